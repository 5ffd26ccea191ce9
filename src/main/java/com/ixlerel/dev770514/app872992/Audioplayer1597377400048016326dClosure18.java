/*
 * Shows dialog 2 holding only the AudioItem's title and description, with the other fields blank,
 * after removing dialog 3. It matches Audioplayer1597377400048016326dClosure17 given a null
 * TrackInfo, except that the task is cleared before the fields are set.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1597377400048016326dClosure18 implements Runnable {

	final Audioplayer_1597377400_048016326d player;
	final AudioItem item;

	Audioplayer1597377400048016326dClosure18(Audioplayer_1597377400_048016326d player, AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void run() {
		player.removeDialog(3);
		player.clearPendingTrackInfo();
		player.clearTrackInfoTask();
		player.trackInfoTitle = item.title;
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = item.description;
		player.resetTrackInfoScroll();
		player.showingTrackInfo = true;
		player.showDialog(2);
	}
}
