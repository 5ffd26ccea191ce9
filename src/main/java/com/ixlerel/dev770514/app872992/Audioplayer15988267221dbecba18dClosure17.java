/*
 * Handles the track info for one audio item once it arrives. It closes dialog 3, fills the owner's
 * track info fields from the item and the result, and then opens dialog 2 with the showing flag
 * set.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15988267221dbecba18dClosure17 implements TrackInfoCallback {
	final Audioplayer_1598826722_1dbecba18d owner;
	final AudioItem item;

	Audioplayer15988267221dbecba18dClosure17(final Audioplayer_1598826722_1dbecba18d owner,
			final AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo info) {
		this.owner.removeDialog(3);
		Audioplayer_1598826722_1dbecba18d.clearPendingTrackInfo(this.owner);

		this.owner.trackInfoTitle = this.item.title;

		// we have info -> show it
		if (info != null) {
			this.owner.trackInfoArtist = info.artist;
			this.owner.trackInfoAlbum = info.album;
			this.owner.trackInfoYear = info.year;
		} else {
			// not available? -> blank
			this.owner.trackInfoArtist = "";
			this.owner.trackInfoAlbum = "";
			this.owner.trackInfoYear = "";
		}

		// The Shoutcast text is blanked whether or not info arrived, while title and description
		// always come from the item.
		this.owner.trackInfoShoutcast = "";
		this.owner.trackInfoDescription = this.item.description;
		Audioplayer_1598826722_1dbecba18d.resetTrackInfoScroll(this.owner);

		this.owner.showingTrackInfo = true;

		Audioplayer_1598826722_1dbecba18d.clearTrackInfoTask(this.owner);

		this.owner.showDialog(2);
	}
}
