/*
 * Fills the owner's track-info fields for one item from a TrackInfo lookup and then opens dialog
 * 2, after removing dialog 3 and clearing the owner's pending lookup and task state.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598925321B4ddc1ff12Closure17 implements TrackInfoCallback {

	Audioplayer1598925321B4ddc1ff12Closure17(
			Audioplayer_1598925321_b4ddc1ff12 audioplayer2, AudioItem item) {
		owner = audioplayer2;
		this.item = item;
	}

	final Audioplayer_1598925321_b4ddc1ff12 owner;
    final AudioItem item;
	@Override
	public final void onTrackInfo(TrackInfo info) {
        owner.removeDialog(3);
        Audioplayer_1598925321_b4ddc1ff12.clearPendingTrackInfo(owner);
        owner.trackInfoTitle = item.title;
        // A null info blanks artist, album and year with empty strings, so values from an earlier
        // track are not left in the fields.
        if ( info != null ) {
            owner.trackInfoArtist = info.artist;
        	owner.trackInfoAlbum = info.album;
        	owner.trackInfoYear = info.year;
        } else {
        	owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        // The shoutcast field is blanked whatever info holds; the title and description come from
        // the item, not from info.
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        Audioplayer_1598925321_b4ddc1ff12.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        Audioplayer_1598925321_b4ddc1ff12.clearTrackInfoTask(owner);
        owner.showDialog(2);
	}

}
