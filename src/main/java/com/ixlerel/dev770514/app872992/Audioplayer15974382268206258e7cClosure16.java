/*
 * Listener bound to one player and one audio item: a lookup result goes with both to the player's
 * static track-info dialog routine, while an error only stores the returned text, and only for two
 * codes.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15974382268206258e7cClosure16 implements Downloader.ResultListener {

	final AudioItem item;
	final Audioplayer_1597438226_8206258e7c owner;


	Audioplayer15974382268206258e7cClosure16(Audioplayer_1597438226_8206258e7c naPlayer, AudioItem audioitem)
	{
		this.owner = naPlayer;
		this.item = audioitem;
	}

	@Override
	public final void onResult(LookupResult result) {
		Audioplayer_1597438226_8206258e7c.showTrackInfoDialog(owner, item, result);
	}

	@Override
	public final void onError(String html, int errorCode) {
		// only these codes keep the returned text
		if (errorCode == -3 || errorCode == -1) {
			owner.lastHtml = html;
		}
	}

}
