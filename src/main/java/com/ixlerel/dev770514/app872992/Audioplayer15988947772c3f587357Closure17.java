/*
 * Fills the player's track-info fields for one item from a looked-up TrackInfo, then swaps dialog
 * 3 for dialog 2. The title and description always come from the item, and the artist, album and
 * year come from the lookup.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15988947772c3f587357Closure17
    implements TrackInfoCallback {
  private final Audioplayer_1598894777_2c3f587357 owner;
  private final AudioItem item;

  Audioplayer15988947772c3f587357Closure17(Audioplayer_1598894777_2c3f587357 audioplayer_1598894777_2c3f587357, AudioItem audioItem) {
    owner = audioplayer_1598894777_2c3f587357;
    item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackinfo)
  {
    owner.removeDialog(3);
    Audioplayer_1598894777_2c3f587357.clearPendingTrackInfo(owner);
    owner.trackInfoTitle = item.title;
    // A null result blanks the three looked-up fields. Without this, dialog 2 would show the
    // values left over from the previous track.
    if (trackinfo != null)
    {
      owner.trackInfoArtist = trackinfo.artist;
      owner.trackInfoAlbum = trackinfo.album;
      owner.trackInfoYear = trackinfo.year;
    } else
    {
      owner.trackInfoArtist = "";
      owner.trackInfoAlbum = "";
      owner.trackInfoYear = "";
    }
    owner.trackInfoShoutcast = "";
    owner.trackInfoDescription = item.description;
    Audioplayer_1598894777_2c3f587357.resetTrackInfoScroll(owner);
    // The fields and the showing flag are set before showDialog(2), so the dialog reads this
    // item's values when it is built.
    owner.showingTrackInfo = true;
    Audioplayer_1598894777_2c3f587357.clearTrackInfoTask(owner);
    owner.showDialog(2);
  }
}
