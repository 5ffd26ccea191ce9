/*
 * Runnable that opens the track-info dialog for one item with no lookup data. It dismisses dialog
 * 3 and clears the pending info and task on the activity. It fills title and description from the
 * item, blanks every other field, marks the info as loaded and shows dialog 2. This matches the
 * null-TrackInfo path of Closure17, except that the task is cleared before the fields are set.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599618312860e652975Closure18
    implements Runnable
{

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_1599618312_860e652975.clearPendingTrackInfo(this.activity);
        Audioplayer_1599618312_860e652975.clearTrackInfoTask(this.activity);
        activity.dialogTitle = this.item.title;
        activity.dialogArtist = "";
        activity.dialogAlbum = "";
        activity.dialogYear = "";
        activity.dialogComment = "";
        activity.dialogDescription = this.item.description;
        Audioplayer_1599618312_860e652975.resetTrackInfoScroll(this.activity);
        activity.trackInfoLoaded = true;
        activity.showDialog(2);
    }

    final Audioplayer_1599618312_860e652975 activity;
    final AudioItem item;

    Audioplayer1599618312860e652975Closure18(Audioplayer_1599618312_860e652975 audioplayer_1599618312_860e652975, AudioItem audioitem)
    {
        this.activity = audioplayer_1599618312_860e652975;
        item = audioitem;
    }
}
