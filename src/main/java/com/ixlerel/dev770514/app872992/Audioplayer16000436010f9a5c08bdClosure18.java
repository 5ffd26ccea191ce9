/*
 * Shows the track info dialog for the stored item using only its title and description, with
 * artist, album, year and shoutcast set to empty text, the same values the TrackInfoCallback
 * closure sets for a null result.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000436010f9a5c08bdClosure18 implements Runnable {

    final Audioplayer_1600043601_0f9a5c08bd activity;
    final AudioItem item;

    Audioplayer16000436010f9a5c08bdClosure18(Audioplayer_1600043601_0f9a5c08bd audioplayer_1600043601_0f9a5c08bd, AudioItem audioitem)
    {
        super();
        activity = audioplayer_1600043601_0f9a5c08bd;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_1600043601_0f9a5c08bd.clearPendingTrackInfo(activity);
        // Unlike the callback closure, the pending task is cleared before the fields are assigned
        // rather than after.
        Audioplayer_1600043601_0f9a5c08bd.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.title;
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.description;
        Audioplayer_1600043601_0f9a5c08bd.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
