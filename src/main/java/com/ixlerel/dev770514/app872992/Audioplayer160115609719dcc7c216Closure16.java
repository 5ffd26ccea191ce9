/*
 * Receives the outcome of a lookup for one audio item. A result opens the player's track info
 * dialog, an error with status -3 or -1 stores the returned HTML in the player's lastBadHtml, and
 * any other status is ignored.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160115609719dcc7c216Closure16 implements Downloader.ResultListener {

// --- members ---
final Audioplayer_1601156097_19dcc7c216 player;
final AudioItem item;

// --- constructor ---
Audioplayer160115609719dcc7c216Closure16(final Audioplayer_1601156097_19dcc7c216 player, final AudioItem item) {
	this.player = player;
	this.item = item;
}

// --- implement ResultListener ---
@Override
public final void onResult(LookupResult result) {
	Audioplayer_1601156097_19dcc7c216.showTrackInfoDialog(player, item, result);
}

// ---- implement ResultListener ---
@Override
public final void onError(String html, int status) {
	switch (status) {
	case -3:
		player.lastBadHtml = html;
		break;	
	case -1:
		player.lastBadHtml = html;
		break;
	}
}

} // class Audioplayer160115609719dcc7c216Closure16
