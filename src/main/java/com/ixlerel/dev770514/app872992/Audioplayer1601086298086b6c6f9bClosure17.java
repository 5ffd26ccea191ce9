/*
 * Receives track info for one audio item, closes dialog 3 and clears the pending request, fills
 * the owner's track info fields from the item and the result, then opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601086298086b6c6f9bClosure17 implements TrackInfoCallback {

	final Audioplayer_1601086298_086b6c6f9b owner;
	final AudioItem item;
	Audioplayer1601086298086b6c6f9bClosure17(Audioplayer_1601086298_086b6c6f9b audioplayer_1601086298_086b6c6f9b, AudioItem audioitem) {
		owner = audioplayer_1601086298_086b6c6f9b;
		item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo ti) {
		owner.removeDialog(3);
		Audioplayer_1601086298_086b6c6f9b.clearPendingTrackInfo(owner);
		owner.trackInfoTitle = item.title;
		// A null result still opens the dialog, with artist, album and year set to empty strings
		// rather than keeping values from an earlier track.
		if(ti != null) {
			owner.trackInfoArtist = ti.artist;
			owner.trackInfoAlbum = ti.album;
			owner.trackInfoYear = ti.year;
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		// The shoutcast field is cleared on both branches.
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		Audioplayer_1601086298_086b6c6f9b.resetTrackInfoScroll(owner);
		owner.showingTrackInfo = true;
		Audioplayer_1601086298_086b6c6f9b.clearTrackInfoTask(owner);
		owner.showDialog(2);
	}
}
