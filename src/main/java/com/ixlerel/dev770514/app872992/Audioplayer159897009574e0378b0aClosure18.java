/*
 * Shows the track-info dialog with only the item's own title and description: it closes dialog 3,
 * clears the pending lookup and task, blanks artist, album, year and shoutcast, and opens dialog
 * 2. The player ends in the same state as a null result in the TrackInfoCallback closure.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159897009574e0378b0aClosure18 implements Runnable {
      final Audioplayer_1598970095_74e0378b0a outer;
      final AudioItem audioItem;

      Audioplayer159897009574e0378b0aClosure18(final Audioplayer_1598970095_74e0378b0a audioplayer,
            final AudioItem audioItem) {
         this.outer = audioplayer;
         this.audioItem = audioItem;
      }

      @Override
      public final void run() {
         outer.removeDialog(3);
         Audioplayer_1598970095_74e0378b0a.clearPendingTrackInfo(outer);
         Audioplayer_1598970095_74e0378b0a.clearTrackInfoTask(outer);
         outer.trackInfoTitle = audioItem.title;
         outer.trackInfoArtist = "";
         outer.trackInfoAlbum = "";
         outer.trackInfoYear = "";
         outer.trackInfoShoutcast = "";
         outer.trackInfoDescription = audioItem.description;
         Audioplayer_1598970095_74e0378b0a.resetTrackInfoScroll(outer);
         outer.showingTrackInfo = true;
         outer.showDialog(2);
      }
   }
