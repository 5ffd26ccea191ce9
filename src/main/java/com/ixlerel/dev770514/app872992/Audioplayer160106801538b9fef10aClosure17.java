/*
 * Receives a track-metadata result, removes dialog 3 and clears the owner's pending lookup, then
 * fills the owner's track fields from the result and the stored item, resets the info scroll,
 * marks info loaded, clears the lookup task and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160106801538b9fef10aClosure17 implements TrackInfoCallback {
	final Audioplayer_1601068015_38b9fef10a owner;
	final AudioItem item;

	Audioplayer160106801538b9fef10aClosure17(Audioplayer_1601068015_38b9fef10a owner,
			AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo result) {
		this.owner.removeDialog(3);
		Audioplayer_1601068015_38b9fef10a.clearPendingTrackInfo(this.owner);
		this.owner.trackTitle = this.item.title;
		// A null result blanks album, artist and year to empty strings rather than leaving them
		// null or stale.
		if (result != null) {
			this.owner.trackAlbum = result.album;
			this.owner.trackArtist = result.artist;
			this.owner.trackYear = result.year;
		} else {
			this.owner.trackAlbum = "";
			this.owner.trackArtist = "";
			this.owner.trackYear = "";
		}
		this.owner.trackNotes = "";
		this.owner.trackDescription = this.item.description;
		Audioplayer_1601068015_38b9fef10a.resetTrackInfoScroll(this.owner);
		// Every track field and the loaded flag are set before dialog 2 is shown.
		this.owner.trackInfoLoaded = true;
		Audioplayer_1601068015_38b9fef10a.clearTrackInfoTask(this.owner);
		this.owner.showDialog(2);
	}
}
