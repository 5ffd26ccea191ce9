/*
 * Applies fetched track details for one AudioItem to the player. It removes dialog 3 and clears
 * the pending lookup. It copies the title and description from the item, and the artist, album and
 * year from the TrackInfo. It then marks the info as showing and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601168271319795093dClosure17 implements TrackInfoCallback {

    final Audioplayer_1601168271_319795093d audioplayer;
    final AudioItem item;

    Audioplayer1601168271319795093dClosure17(Audioplayer_1601168271_319795093d audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audioplayer.removeDialog(3);
        Audioplayer_1601168271_319795093d.clearPendingTrackInfo(audioplayer);
        audioplayer.trackInfoTitle = item.title;
        // A null TrackInfo still opens the dialog, with artist, album and year blanked rather than
        // left over from an earlier track.
        if (trackInfo != null) {
            audioplayer.trackInfoArtist = trackInfo.artist;
            audioplayer.trackInfoAlbum = trackInfo.album;
            audioplayer.trackInfoYear = trackInfo.year;
        } else {
            audioplayer.trackInfoArtist = "";
            audioplayer.trackInfoAlbum = "";
            audioplayer.trackInfoYear = "";
        }
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        Audioplayer_1601168271_319795093d.resetTrackInfoScroll(audioplayer);
        audioplayer.showingTrackInfo = true;
        Audioplayer_1601168271_319795093d.clearTrackInfoTask(audioplayer);
        audioplayer.showDialog(2);
    }
}
