/*
 * Runnable that closes dialog 3 and opens dialog 2 for one item, showing only its title and
 * description. Artist, album, year and shoutcast are blanked. The pending request and task are
 * cleared before the fields are filled.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601086298086b6c6f9bClosure18 implements Runnable {

	final Audioplayer_1601086298_086b6c6f9b owner;
	final AudioItem item;
	Audioplayer1601086298086b6c6f9bClosure18(Audioplayer_1601086298_086b6c6f9b audioplayer_1601086298_086b6c6f9b, AudioItem audioitem) {
		owner = audioplayer_1601086298_086b6c6f9b;
		item  = audioitem;
	}

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1601086298_086b6c6f9b.clearPendingTrackInfo(owner);
        Audioplayer_1601086298_086b6c6f9b.clearTrackInfoTask(owner);
        // Title and description come from the item itself, so they appear even though no lookup
        // data exists.
        owner.trackInfoTitle = item.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        Audioplayer_1601086298_086b6c6f9b.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
