/*
 * Fills the activity's track-info dialog fields when track info for one audio item arrives, then
 * removes dialog 3 and shows dialog 2. Title and description always come from the item, and the
 * comment is always blanked. Artist, album and year come from the TrackInfo.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599618312860e652975Closure17
    implements TrackInfoCallback
{

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audioplayer_1599618312_860e652975.clearPendingTrackInfo(this.activity);
        activity.dialogTitle = this.item.title;
        // A null TrackInfo still opens the dialog, with artist, album and year set to empty
        // strings, so values from an earlier item are overwritten.
        if (trackinfo != null)
        {
            activity.dialogArtist = trackinfo.artist;
            activity.dialogAlbum = trackinfo.album;
            activity.dialogYear = trackinfo.year;
        } else
        {
            activity.dialogArtist = "";
            activity.dialogAlbum = "";
            activity.dialogYear = "";
        }
        activity.dialogComment = "";
        activity.dialogDescription = this.item.description;
        Audioplayer_1599618312_860e652975.resetTrackInfoScroll(this.activity);
        activity.trackInfoLoaded = true;
        Audioplayer_1599618312_860e652975.clearTrackInfoTask(this.activity);
        activity.showDialog(2);
    }

    final Audioplayer_1599618312_860e652975 activity;
    final AudioItem item;

    Audioplayer1599618312860e652975Closure17(Audioplayer_1599618312_860e652975 audioplayer_1599618312_860e652975, AudioItem audioitem)
    {
        this.activity = audioplayer_1599618312_860e652975;
        item = audioitem;
    }
}
