/*
 * Fills the player's track-info fields with one AudioItem's title and URI and blanks the rest,
 * after closing dialog 3 and clearing the pending lookup and task, then opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599266391B6a15af6e7Closure18 implements Runnable {
	final Audioplayer_1599266391_b6a15af6e7 player;
	final AudioItem item;

	Audioplayer1599266391B6a15af6e7Closure18(final Audioplayer_1599266391_b6a15af6e7 player, final AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void run() {
		player.removeDialog(3);
		Audioplayer_1599266391_b6a15af6e7.clearPendingTrackInfo(this.player);
		Audioplayer_1599266391_b6a15af6e7.clearTrackInfoTask(player);
		player.trackInfoTitle = item.title;
		// No lookup result is read here, so artist, album, year and comment are overwritten with
		// empty strings rather than kept from an earlier track.
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoComment = "";
		player.trackInfoPath = item.uri;
		Audioplayer_1599266391_b6a15af6e7.resetTrackInfoScroll(player);
		player.trackInfoShown = true;
		player.showDialog(2);
	}
}
