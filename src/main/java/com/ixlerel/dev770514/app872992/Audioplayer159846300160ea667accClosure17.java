/*
 * Receives the looked-up TrackInfo for one audio item and shows it. It first removes dialog 3 and
 * clears the pending lookup, then copies the item's title and description and the artist, album
 * and year into the activity's track-info fields. It resets the scroll, marks the info as showing
 * and clears the task before showDialog(2) opens the dialog that reads them.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159846300160ea667accClosure17 implements TrackInfoCallback {
    final Audioplayer_1598463001_60ea667acc activity;
    final AudioItem item;
   
    Audioplayer159846300160ea667accClosure17(Audioplayer_1598463001_60ea667acc audioplayer_1598463001_60ea667acc,
    		AudioItem audioItem) 
    {
        this.activity = audioplayer_1598463001_60ea667acc;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo (TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        Audioplayer_1598463001_60ea667acc.clearPendingTrackInfo(activity);
        activity.trackInfoTitle = item.title;
        // A null TrackInfo still opens the dialog, with the title and description filled in and
        // the three lookup fields blank.
        if (trackInfo != null)
        {
        	activity.trackInfoArtist = trackInfo.artist;
        	activity.trackInfoAlbum = trackInfo.album;
        	activity.trackInfoYear = trackInfo.year;
        }
        else
        {
        	activity.trackInfoArtist = "";
        	activity.trackInfoAlbum = "";
        	activity.trackInfoYear = "";	 
        }
        // The shoutcast field is blanked in both branches, so a value from an earlier item is
        // never shown.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.description;
        Audioplayer_1598463001_60ea667acc.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audioplayer_1598463001_60ea667acc.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
