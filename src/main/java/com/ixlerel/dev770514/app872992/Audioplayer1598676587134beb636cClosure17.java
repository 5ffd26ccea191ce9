/*
 * Callback that turns a track-info answer into the activity's track-info dialog. It removes dialog
 * 3 and clears the pending lookup, then copies the item's title and URI and the returned artist,
 * album and year into the activity's fields. A null answer leaves those three fields as empty
 * strings. Only after every field is filled does it set showingTrackInfo and call showDialog(2).
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598676587134beb636cClosure17 implements TrackInfoCallback {
    final Audioplayer_1598676587_134beb636c activity;
    final AudioItem item;
    
    Audioplayer1598676587134beb636cClosure17(Audioplayer_1598676587_134beb636c audioplayer, AudioItem audioitem) {
        this.activity = audioplayer;
        this.item = audioitem;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        activity.removeDialog(3);
        Audioplayer_1598676587_134beb636c.clearPendingTrackInfo(activity);
        activity.trackInfoTitle = item.title;
        // A null TrackInfo is allowed and still opens the dialog, with empty strings rather than
        // nulls in the artist, album and year fields.
        if (trackinfo != null) {
            activity.trackInfoArtist = trackinfo.artist;
            activity.trackInfoAlbum = trackinfo.album;
            activity.trackInfoYear = trackinfo.year;
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        // The description field receives the item's URI, not a text description.
        activity.trackInfoDescription = item.uri;
        Audioplayer_1598676587_134beb636c.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audioplayer_1598676587_134beb636c.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
