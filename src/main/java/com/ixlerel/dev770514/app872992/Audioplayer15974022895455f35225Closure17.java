/*
 * Receives track info for one audio item and fills the player's info fields from it. It then
 * closes dialog 3 and shows dialog 2, with the info view flagged as showing.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15974022895455f35225Closure17 implements TrackInfoCallback {
  final Audioplayer_1597402289_5455f35225 outer;
  final AudioItem item;

  @Override
  public final void onTrackInfo(TrackInfo trackinfo)
  {
    outer.removeDialog(3);
    Audioplayer_1597402289_5455f35225.clearPendingTrackInfo(outer);
    outer.infoTitle = item.title;
    // A null result still opens the dialog, with artist, album and year blanked. Title and
    // location always come from the item, and the comment is always blank.
    if (trackinfo != null)
    {
      outer.infoArtist = trackinfo.artist;
      outer.infoAlbum = trackinfo.album;
      outer.infoYear = trackinfo.year;
    } else
    {
      outer.infoArtist = "";
      outer.infoAlbum = "";
      outer.infoYear = "";
    }
    outer.infoComment = "";
    outer.infoLocation = item.uri;
    Audioplayer_1597402289_5455f35225.resetTrackInfoScroll(outer);
    outer.showingTrackInfo = true;
    // The lookup task is cleared only after the fields are filled and the flag is set, just before
    // dialog 2 is shown.
    Audioplayer_1597402289_5455f35225.clearTrackInfoTask(outer);
    outer.showDialog(2);
  }

  Audioplayer15974022895455f35225Closure17(Audioplayer_1597402289_5455f35225 audioplayer, AudioItem audioitem)
  {
    super();
    outer = audioplayer;
    item = audioitem;
  }
}
