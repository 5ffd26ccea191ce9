/*
 * Fills the activity's track-info fields for one audio item once track info arrives, then shows
 * dialog 2. Dialog 3 is removed and the pending state is cleared first. Title and description
 * always come from the item. Artist, album and year come from the info, or are set to empty when
 * it is null, and the shoutcast text is always empty.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160116609378993944eaClosure17 implements TrackInfoCallback
{

    Audioplayer160116609378993944eaClosure17(Audioplayer_1601166093_78993944ea audioplayer_1601166093_78993944ea, AudioItem audioitem)
    {
        this.activity = audioplayer_1601166093_78993944ea;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audioplayer_1601166093_78993944ea.clearPendingTrackInfo(activity);
        activity.trackInfoTitle = item.title;
        // A null info still shows the dialog, with blank fields instead of failing.
        if(trackinfo != null)
        {
        	activity.trackInfoArtist = trackinfo.artist;
        	activity.trackInfoAlbum = trackinfo.album;
        	activity.trackInfoYear = trackinfo.year;
        	activity.trackInfoShoutcast = "";
        } else
        {
        	activity.trackInfoArtist = "";
        	activity.trackInfoAlbum = "";
        	activity.trackInfoYear = "";
        	activity.trackInfoShoutcast = "";
        }
        activity.trackInfoDescription = item.description;
        Audioplayer_1601166093_78993944ea.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audioplayer_1601166093_78993944ea.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1601166093_78993944ea activity;
}
