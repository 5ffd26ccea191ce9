/*
 * Runnable that opens the track-info dialog (id 2) without lookup data. It removes dialog 3,
 * clears the pending lookup and task, then fills only the item's title and description. Artist,
 * album, year and shoutcast are set to empty strings, so values from a previous item are not
 * carried over.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159846300160ea667accClosure18 implements Runnable {
    final Audioplayer_1598463001_60ea667acc activity;
    final AudioItem item;
   
    Audioplayer159846300160ea667accClosure18(Audioplayer_1598463001_60ea667acc audioplayer_1598463001_60ea667acc,
    		AudioItem audioItem) 
    {
        this.activity = audioplayer_1598463001_60ea667acc;
        this.item = audioItem;
    }

    @Override
    public final void run()
    {
    	 activity.removeDialog(3);
         Audioplayer_1598463001_60ea667acc.clearPendingTrackInfo(activity);
         Audioplayer_1598463001_60ea667acc.clearTrackInfoTask(activity);
         activity.trackInfoTitle = item.title;
         activity.trackInfoArtist = "";
         activity.trackInfoAlbum = "";
         activity.trackInfoYear = "";
         activity.trackInfoShoutcast = "";
         activity.trackInfoDescription = item.description;
         Audioplayer_1598463001_60ea667acc.resetTrackInfoScroll(activity);
         activity.showingTrackInfo = true;
         activity.showDialog(2);
    }
}
