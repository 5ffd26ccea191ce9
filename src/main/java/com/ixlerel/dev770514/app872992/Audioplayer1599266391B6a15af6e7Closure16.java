/*
 * Forwards a lookup result for one audio item to the player's track-info dialog. On error codes -3
 * or -1 it stores the message on the player instead.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599266391B6a15af6e7Closure16 implements Downloader.ResultListener {
	final Audioplayer_1599266391_b6a15af6e7 player;
	final AudioItem item;

	Audioplayer1599266391B6a15af6e7Closure16(final Audioplayer_1599266391_b6a15af6e7 player, final AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onResult(final LookupResult result) {
		Audioplayer_1599266391_b6a15af6e7.showTrackInfoDialog(this.player, item, result);
	}

	@Override
	public final void onError(final String message, final int code) {
		// For any other error code, lastLookupMessage keeps its old value.
		if (code == -3 || code == -1)
			player.lastLookupMessage = message;
	}
}
