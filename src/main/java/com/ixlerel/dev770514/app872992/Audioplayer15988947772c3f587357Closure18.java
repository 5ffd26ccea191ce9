/*
 * Shows dialog 2 for one item without waiting for a lookup. It clears dialog 3 and any pending
 * lookup state, keeps only the item's title and description, and blanks the artist, album, year
 * and shoutcast fields.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15988947772c3f587357Closure18
    implements Runnable {
  private final Audioplayer_1598894777_2c3f587357 owner;
  private final AudioItem item;

  Audioplayer15988947772c3f587357Closure18(Audioplayer_1598894777_2c3f587357 audioplayer_1598894777_2c3f587357, AudioItem audioItem) {
    owner = audioplayer_1598894777_2c3f587357;
    item = audioItem;
  }

  @Override
  public final void run()
  {
    owner.removeDialog(3);
    Audioplayer_1598894777_2c3f587357.clearPendingTrackInfo(owner);
    // The task is cleared before the fields are written, unlike the TrackInfo callback, which
    // clears it just before showing the dialog.
    Audioplayer_1598894777_2c3f587357.clearTrackInfoTask(owner);
    owner.trackInfoTitle = item.title;
    owner.trackInfoArtist = "";
    owner.trackInfoAlbum = "";
    owner.trackInfoYear = "";
    owner.trackInfoShoutcast = "";
    owner.trackInfoDescription = item.description;
    Audioplayer_1598894777_2c3f587357.resetTrackInfoScroll(owner);
    owner.showingTrackInfo = true;
    owner.showDialog(2);
  }
}
