/*
 * Downloader listener for one AudioItem: a result opens the player's track info dialog for it,
 * while errors -3 and -1 keep the html in lastFailedHtml, and other codes are dropped.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1597377400048016326dClosure16 implements Downloader.ResultListener {

	final Audioplayer_1597377400_048016326d player;
	final AudioItem item;

	Audioplayer1597377400048016326dClosure16(Audioplayer_1597377400_048016326d player, AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onResult(LookupResult data) {
		player.showTrackInfoDialog(item, data);
	}

	@Override
	public final void onError(String html, int error) {
		if (error == -3 || error == -1) {
			player.lastFailedHtml = html;
		}
	}
}
