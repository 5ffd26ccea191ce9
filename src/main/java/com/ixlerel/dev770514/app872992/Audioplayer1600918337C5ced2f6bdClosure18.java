/*
 * Runnable that fills the activity's info fields for one audio item from the item alone, leaving
 * year, artist, album and comment blank, then shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600918337C5ced2f6bdClosure18 implements Runnable
{
    final Audioplayer_1600918337_c5ced2f6bd activity;
    final AudioItem item;

    Audioplayer1600918337C5ced2f6bdClosure18(Audioplayer_1600918337_c5ced2f6bd activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audioplayer_1600918337_c5ced2f6bd.clearPendingTrackInfo(activity);
        // Unlike the callback path, the task is cleared before the fields are written rather than
        // after.
        Audioplayer_1600918337_c5ced2f6bd.clearTrackInfoTask(activity);
        activity.infoTitle = item.title;
        activity.infoYear = "";
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoComment = "";
        activity.infoDescription = item.description;
        Audioplayer_1600918337_c5ced2f6bd.resetTrackInfoScroll(activity);
        // The flag is set before the dialog is shown, as in the callback.
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }
}
