/*
 * Copies a looked-up TrackInfo into the player's track info fields and swaps dialog 3 for dialog
 * 2. Title and description always come from the AudioItem, while artist, album and year are blank
 * when info is null. Shoutcast is always cleared.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1597377400048016326dClosure17 implements TrackInfoCallback {

	final Audioplayer_1597377400_048016326d player;
	final AudioItem item;

	Audioplayer1597377400048016326dClosure17(Audioplayer_1597377400_048016326d player, AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		player.removeDialog(3);
		player.clearPendingTrackInfo();
		player.trackInfoTitle = item.title;
		if (info != null) {
			player.trackInfoArtist = info.artist;
			player.trackInfoAlbum = info.album;
			player.trackInfoYear = info.year;
		} else {
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoYear = "";
		}
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = item.description;
		player.resetTrackInfoScroll();
		player.showingTrackInfo = true;
		player.clearTrackInfoTask();
		player.showDialog(2);
	}
}
