/*
 * Takes a fetched TrackInfo and fills the player's track-info fields from it and the stored item,
 * then swaps dialog 3 for dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000436010f9a5c08bdClosure17 implements TrackInfoCallback {

    final Audioplayer_1600043601_0f9a5c08bd activity;
    final AudioItem item;

    Audioplayer16000436010f9a5c08bdClosure17(Audioplayer_1600043601_0f9a5c08bd audioplayer_1600043601_0f9a5c08bd, AudioItem audioitem)
    {
        super();
        activity = audioplayer_1600043601_0f9a5c08bd;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audioplayer_1600043601_0f9a5c08bd.clearPendingTrackInfo(activity);
        activity.trackInfoTitle = item.title;
        // A null result still shows the dialog, with artist, album and year set to empty text
        // rather than keeping values from an earlier track.
        if(trackinfo != null) {
            activity.trackInfoArtist = trackinfo.artist;
            activity.trackInfoAlbum = trackinfo.album;
            activity.trackInfoYear = trackinfo.year;
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // The shoutcast field is always cleared on this path, whatever the result holds.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.description;
        Audioplayer_1600043601_0f9a5c08bd.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audioplayer_1600043601_0f9a5c08bd.clearTrackInfoTask(activity);
        // Dialog 2 is requested only after every track-info field and showingTrackInfo have been
        // assigned.
        activity.showDialog(2);
    }
}
