/*
 * Runnable that opens dialog 2 for an item with only its title and description, after removing
 * dialog 3, clearing pending and task state, and blanking artist, album, year and shoutcast.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598925321B4ddc1ff12Closure18 implements Runnable {
	

    Audioplayer1598925321B4ddc1ff12Closure18(Audioplayer_1598925321_b4ddc1ff12 audioplayer2, AudioItem item) {
		owner = audioplayer2;
		this.item = item;
	}

	final Audioplayer_1598925321_b4ddc1ff12 owner;
    final AudioItem item;

	@Override
	public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1598925321_b4ddc1ff12.clearPendingTrackInfo(owner);
        // The task is cleared before the fields are set, unlike the TrackInfo callback, but the
        // fields and flags end up in the same state.
        Audioplayer_1598925321_b4ddc1ff12.clearTrackInfoTask(owner);
        owner.trackInfoTitle = item.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        Audioplayer_1598925321_b4ddc1ff12.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
