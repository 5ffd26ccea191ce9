/*
 * Receives track info for one AudioItem and shows it. It removes dialog 3, clears the outer
 * player's pending lookup and fills the player's info fields from the item and the returned
 * TrackInfo. It then resets the info scroll, sets showingTrackInfo and clears the task before
 * calling showDialog(2).
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601080785231673633cClosure17 implements TrackInfoCallback {
    final Audioplayer_1601080785_231673633c outer;
    final AudioItem item;

    Audioplayer1601080785231673633cClosure17(Audioplayer_1601080785_231673633c audioplayer_1601080785_231673633c,
                                         AudioItem item) {
        outer = audioplayer_1601080785_231673633c;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Audioplayer_1601080785_231673633c.clearPendingTrackInfo(outer);
        outer.infoTitle = item.title;
        // A null TrackInfo blanks artist, album and year rather than keeping the values left from
        // an earlier item.
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoYear = trackInfo.year;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoYear = "";
        }
        outer.infoShoutcast = "";
        outer.infoDescription = item.description;
        Audioplayer_1601080785_231673633c.resetTrackInfoScroll(outer);
        outer.showingTrackInfo = true;
        Audioplayer_1601080785_231673633c.clearTrackInfoTask(outer);
        outer.showDialog(2);
    }
}
