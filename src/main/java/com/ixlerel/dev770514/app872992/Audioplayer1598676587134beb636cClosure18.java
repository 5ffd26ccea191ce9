/*
 * Fallback that opens track-info dialog 2 with only the item's title and URI, leaving artist,
 * album, year and shoutcast as empty strings. It first removes dialog 3 and clears the pending
 * lookup and task state, in that order, before the fields are written.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598676587134beb636cClosure18 implements Runnable {
    final Audioplayer_1598676587_134beb636c activity;
    final AudioItem item;
    
    Audioplayer1598676587134beb636cClosure18(Audioplayer_1598676587_134beb636c audioplayer, AudioItem audioitem) {
        this.activity = audioplayer;
        this.item = audioitem;
    }
    
    @Override
    public final void run() {
        // Here the task is cleared before the fields are filled; the TrackInfo callback clears it
        // only after resetting the scroll.
        activity.removeDialog(3);
        Audioplayer_1598676587_134beb636c.clearPendingTrackInfo(activity);
        Audioplayer_1598676587_134beb636c.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.title;
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.uri;
        Audioplayer_1598676587_134beb636c.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
