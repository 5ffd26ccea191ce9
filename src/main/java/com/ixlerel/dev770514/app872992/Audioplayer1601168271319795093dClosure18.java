/*
 * Opens the track info dialog for one AudioItem using only the item's own title and description,
 * and blanks the artist, album, year and shoutcast fields. It follows the same steps as the
 * TrackInfo callback, except that the task is cleared before the fields are filled.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601168271319795093dClosure18 implements Runnable {

    final Audioplayer_1601168271_319795093d audioplayer;
    final AudioItem item;

    Audioplayer1601168271319795093dClosure18(Audioplayer_1601168271_319795093d audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    @Override
    public final void run() {
        audioplayer.removeDialog(3);
        Audioplayer_1601168271_319795093d.clearPendingTrackInfo(audioplayer);
        Audioplayer_1601168271_319795093d.clearTrackInfoTask(audioplayer);
        audioplayer.trackInfoTitle = item.title;
        // Blanking these fields keeps values from a previously shown track out of the dialog.
        audioplayer.trackInfoArtist = "";
        audioplayer.trackInfoAlbum = "";
        audioplayer.trackInfoYear = "";
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        Audioplayer_1601168271_319795093d.resetTrackInfoScroll(audioplayer);
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }
}
