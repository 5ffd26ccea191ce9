/*
 * Runnable that shows the track-info dialog for the captured item with only its title and
 * description, blanking artist, album, year and shoutcast. It matches the null-TrackInfo path of
 * the track-info callback, except that the pending task is cleared before the fields are filled
 * rather than after.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598831837A3a5fe906eClosure18 implements Runnable {
    final Audioplayer_1598831837_a3a5fe906e outer;
    final AudioItem item;

    Audioplayer1598831837A3a5fe906eClosure18(Audioplayer_1598831837_a3a5fe906e audioplayer_1598831837_a3a5fe906e, AudioItem item) {
        this.outer = audioplayer_1598831837_a3a5fe906e;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1598831837_a3a5fe906e.clearPendingTrackInfo(outer);
        Audioplayer_1598831837_a3a5fe906e.clearTrackInfoTask(outer);
        outer.trackInfoTitle = item.title;
        outer.trackInfoArtist = "";
        outer.trackInfoAlbum = "";
        outer.trackInfoYear = "";
        outer.trackInfoShoutcast = "";
        outer.trackInfoDescription = item.description;
        Audioplayer_1598831837_a3a5fe906e.resetTrackInfoScroll(outer);
        outer.showingTrackInfo = true;
        outer.showDialog(2);
    }
}
