/*
 * Receives fetched track metadata for one audio item and loads it into the activity's info fields.
 * Title and description come from the item, and year, artist and album come from the result. It
 * then marks the info ready and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600918337C5ced2f6bdClosure17 implements TrackInfoCallback
{
    final Audioplayer_1600918337_c5ced2f6bd activity;
    final AudioItem item;

    Audioplayer1600918337C5ced2f6bdClosure17(Audioplayer_1600918337_c5ced2f6bd activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 and the pending request are dropped before any field is written.
        activity.removeDialog(3);
        Audioplayer_1600918337_c5ced2f6bd.clearPendingTrackInfo(activity);
        activity.infoTitle = item.title;
        // A null result blanks year, artist and album, so values from an earlier item are never
        // carried over.
        if (trackInfo != null) {
            activity.infoYear = trackInfo.year;
            activity.infoArtist = trackInfo.artist;
            activity.infoAlbum = trackInfo.album;
        } else {
            activity.infoYear = "";
            activity.infoArtist = "";
            activity.infoAlbum = "";
        }
        activity.infoComment = "";
        activity.infoDescription = item.description;
        Audioplayer_1600918337_c5ced2f6bd.resetTrackInfoScroll(activity);
        // The ready flag is set before dialog 2 is shown.
        activity.trackInfoReady = true;
        Audioplayer_1600918337_c5ced2f6bd.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
