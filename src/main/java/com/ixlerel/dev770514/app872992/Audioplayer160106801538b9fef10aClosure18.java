/*
 * Runs the same teardown and shows dialog 2 without any metadata result: only title and
 * description come from the item, while album, artist, year and notes are blanked.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160106801538b9fef10aClosure18 implements Runnable {
	final Audioplayer_1601068015_38b9fef10a owner;
	final AudioItem item;

	Audioplayer160106801538b9fef10aClosure18(Audioplayer_1601068015_38b9fef10a owner,
			AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		this.owner.removeDialog(3);
		Audioplayer_1601068015_38b9fef10a.clearPendingTrackInfo(this.owner);
		// The lookup task is cleared before the fields are filled here, whereas the callback path
		// clears it afterwards.
		Audioplayer_1601068015_38b9fef10a.clearTrackInfoTask(this.owner);
		this.owner.trackTitle = this.item.title;
		this.owner.trackAlbum = "";
		this.owner.trackArtist = "";
		this.owner.trackYear = "";
		this.owner.trackNotes = "";
		this.owner.trackDescription = this.item.description;
		Audioplayer_1601068015_38b9fef10a.resetTrackInfoScroll(this.owner);
		this.owner.trackInfoLoaded = true;
		this.owner.showDialog(2);
	}
}
