/*
 * Ends a track-info lookup with no result. It removes dialog 3, clears the pending lookup and
 * task, fills the fields from the AudioItem alone, and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15973905850a137759bbClosure18 implements Runnable
{
    final AudioItem item;
    final Audioplayer_1597390585_0a137759bb activity;
    
    Audioplayer15973905850a137759bbClosure18(final Audioplayer_1597390585_0a137759bb activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1597390585_0a137759bb.clearPendingTrackInfo(this.activity);
        Audioplayer_1597390585_0a137759bb.clearTrackInfoTask(this.activity);
        this.activity.trackInfoTitle = this.item.title;
        // Artist, album, year and comment are blanked, so values left in these activity fields by
        // an earlier lookup never appear in dialog 2.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoComment = "";
        this.activity.trackInfoDescription = this.item.description;
        Audioplayer_1597390585_0a137759bb.resetTrackInfoScroll(this.activity);
        this.activity.trackInfoReady = true;
        this.activity.showDialog(2);
    }
}
