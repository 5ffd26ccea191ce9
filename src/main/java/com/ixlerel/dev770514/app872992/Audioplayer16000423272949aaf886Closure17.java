/*
 * Fills the outer player's track info fields from a fetched TrackInfo for one item, then removes
 * dialog 3 and shows dialog 2; a null TrackInfo leaves artist, album and year empty.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000423272949aaf886Closure17 implements TrackInfoCallback {
	final Audioplayer_1600042327_2949aaf886 outer;
	final AudioItem item;

	Audioplayer16000423272949aaf886Closure17(Audioplayer_1600042327_2949aaf886 outer, AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		outer.removeDialog(3);
		Audioplayer_1600042327_2949aaf886.clearPendingTrackInfo(outer);
		outer.trackInfoTitle = item.title;
		if(trackInfo != null) {
			outer.trackInfoArtist = trackInfo.artist;
			outer.trackInfoAlbum = trackInfo.album;
			outer.trackInfoYear = trackInfo.year;
		}
		else {
			outer.trackInfoArtist = "";
			outer.trackInfoAlbum = "";
			outer.trackInfoYear = "";
		}
		// Cleared on both paths, so no value from an earlier item carries into the dialog.
		outer.trackInfoShoutcast = "";
		outer.trackInfoDescription = item.description;
		Audioplayer_1600042327_2949aaf886.resetTrackInfoScroll(outer);
		outer.showingTrackInfo = true;
		Audioplayer_1600042327_2949aaf886.clearTrackInfoTask(outer);
		// Called last, after every field is filled and showingTrackInfo is set.
		outer.showDialog(2);
	}

}
