/*
 * Fills the player's track-info fields when a TrackInfo arrives for the captured item, then
 * removes dialog 3 and shows dialog 2. Title and description always come from the item. Artist,
 * album and year come from the TrackInfo, and the shoutcast field is always blanked.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598831837A3a5fe906eClosure17 implements TrackInfoCallback {
    final Audioplayer_1598831837_a3a5fe906e outer;
    final AudioItem item;

    Audioplayer1598831837A3a5fe906eClosure17(Audioplayer_1598831837_a3a5fe906e audioplayer_1598831837_a3a5fe906e,
                                             AudioItem item) {
        this.outer = audioplayer_1598831837_a3a5fe906e;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo ti) {
        outer.removeDialog(3);
        Audioplayer_1598831837_a3a5fe906e.clearPendingTrackInfo(outer);
        outer.trackInfoTitle = item.title;
        // A null TrackInfo still opens the dialog. Artist, album and year are set to empty strings
        // so values from a previous track do not remain.
        if (ti != null) {
            outer.trackInfoArtist = ti.artist;
            outer.trackInfoAlbum = ti.album;
            outer.trackInfoYear = ti.year;
        }
        else {
            outer.trackInfoArtist = "";
            outer.trackInfoAlbum = "";
            outer.trackInfoYear = "";
        }
        outer.trackInfoShoutcast = "";
        outer.trackInfoDescription = item.description;
        Audioplayer_1598831837_a3a5fe906e.resetTrackInfoScroll(outer);
        outer.showingTrackInfo = true;
        Audioplayer_1598831837_a3a5fe906e.clearTrackInfoTask(outer);
        // Dialog 2 is requested last, so every field, the scroll reset and showingTrackInfo are
        // already set when it is shown.
        outer.showDialog(2);
    }
}
