/*
 * Completes a track info request for one AudioItem by closing dialog 3, clearing the owner's
 * pending request, filling the track fields from the item and trackInfo, marking them ready,
 * clearing the task and opening dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600051011C3354624a8Closure17 implements TrackInfoCallback {
	final Audioplayer_1600051011_c3354624a8 owner;
	final AudioItem audioItem;

	Audioplayer1600051011C3354624a8Closure17(Audioplayer_1600051011_c3354624a8 owner, AudioItem audioItem) {
		this.owner = owner;
		this.audioItem = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		owner.removeDialog(3);
		Audioplayer_1600051011_c3354624a8.clearPendingTrackInfo(owner);
		owner.trackTitle = audioItem.title;
		// A null trackInfo leaves artist, album and year as empty strings rather than null, and
		// the comment is always empty.
		if (trackInfo != null) {
			owner.trackArtist = trackInfo.artist;
			owner.trackAlbum = trackInfo.album;
			owner.trackYear = trackInfo.year;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackYear = "";
		}
		owner.trackComment = "";
		owner.trackDescription = audioItem.description;
		Audioplayer_1600051011_c3354624a8.resetTrackInfoScroll(owner);
		owner.trackInfoReady = true;
		Audioplayer_1600051011_c3354624a8.clearTrackInfoTask(owner);
		owner.showDialog(2);
	}
}
