/*
 * Callback that fills the owning player's track-info fields from a lookup for one item and then
 * opens the track-info dialog; title and description come from the item itself in both branches.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15974382268206258e7cClosure17 implements TrackInfoCallback {

	final AudioItem item;
	final Audioplayer_1597438226_8206258e7c owner;


	Audioplayer15974382268206258e7cClosure17(Audioplayer_1597438226_8206258e7c naPlayer, AudioItem audioitem)
	{
		this.owner = naPlayer;
		this.item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo result) {
		// close the track info progress dialog
		owner.removeDialog(3);
		Audioplayer_1597438226_8206258e7c.clearPendingTrackInfo(owner);
		owner.trackInfoTitle = item.title;
		// A null result blanks artist, album and year, so no values from an earlier lookup remain
		// on screen.
		if (result != null) {
			owner.trackInfoArtist = result.artist;
			owner.trackInfoAlbum = result.album;
			owner.trackInfoYear = result.year;
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		Audioplayer_1597438226_8206258e7c.resetTrackInfoScroll(owner);
		owner.showingTrackInfo = true;
		Audioplayer_1597438226_8206258e7c.clearTrackInfoTask(owner);
		// show the track info dialog
		owner.showDialog(2);
	}

}
