/*
 * Applies a track-info lookup result for one AudioItem to the player's track-info fields, after
 * closing dialog 3 and clearing the pending lookup, then opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599266391B6a15af6e7Closure17 implements TrackInfoCallback {
	final Audioplayer_1599266391_b6a15af6e7 player;
	final AudioItem item;

	Audioplayer1599266391B6a15af6e7Closure17(final Audioplayer_1599266391_b6a15af6e7 player, final AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo info) {
		player.removeDialog(3);
		Audioplayer_1599266391_b6a15af6e7.clearPendingTrackInfo(this.player);
		player.trackInfoTitle = item.title;
		// A null result blanks artist, album and year instead of leaving the previous track's
		// values in place.
		if (info != null) {
			player.trackInfoArtist = info.artist;
			player.trackInfoAlbum = info.album;
			player.trackInfoYear = info.year;
		} else {
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoYear = "";
		}

		player.trackInfoComment = "";
		player.trackInfoPath = item.uri;
		Audioplayer_1599266391_b6a15af6e7.resetTrackInfoScroll(player);
		player.trackInfoShown = true;
		Audioplayer_1599266391_b6a15af6e7.clearTrackInfoTask(player);
		player.showDialog(2);
	}
}
