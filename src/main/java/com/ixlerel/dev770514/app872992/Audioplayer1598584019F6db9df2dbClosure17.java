/*
 * Handles track info arriving for one audio item: it closes dialog 3, clears the pending lookup
 * state, fills the player's trackInfo fields from the item and the result, marks the info as
 * showing and opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598584019F6db9df2dbClosure17 implements TrackInfoCallback {
	final Audioplayer_1598584019_f6db9df2db outer;
	final AudioItem item;
	Audioplayer1598584019F6db9df2dbClosure17(Audioplayer_1598584019_f6db9df2db outer0, AudioItem item ) {
		super();
		outer=outer0;
		this.item=item;
	}
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		outer.removeDialog(3);
		Audioplayer_1598584019_f6db9df2db.clearPendingTrackInfo(outer);
		outer.trackInfoTitle = item.title;
		// A null TrackInfo still opens the dialog, just with blank artist, album and year.
		if (trackInfo != null) {
			outer.trackInfoArtist = trackInfo.artist;
			outer.trackInfoAlbum = trackInfo.album;
			outer.trackInfoYear = trackInfo.year;
		} else { 
			outer.trackInfoArtist = "";
			outer.trackInfoAlbum = "";
			outer.trackInfoYear = "";
		}
		outer.trackInfoShoutcast = "";
		outer.trackInfoDescription = item.uri;
		Audioplayer_1598584019_f6db9df2db.resetTrackInfoScroll(outer);
		outer.showingTrackInfo = true;
		Audioplayer_1598584019_f6db9df2db.clearTrackInfoTask(outer);
		outer.showDialog(2);
	}			

}
