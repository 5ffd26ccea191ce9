/*
 * Receives the result of a track info lookup for one AudioItem and copies it into the player's
 * info fields. It then removes dialog 3 and shows dialog 2 once those fields are filled.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159890317332d65bcf25Closure17
  implements TrackInfoCallback
{
  final Audioplayer_1598903173_32d65bcf25 outer;
  final AudioItem item;

  Audioplayer159890317332d65bcf25Closure17(Audioplayer_1598903173_32d65bcf25 outer, AudioItem item)
  {
    this.outer = outer;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.outer.removeDialog(3);
    Audioplayer_1598903173_32d65bcf25.clearPendingTrackInfo(this.outer);
    this.outer.infoTitle = this.item.title;
    // A null result still opens dialog 2: artist, album and year become empty strings, while title
    // and location still come from the item.
    if (info != null)
    {
      this.outer.infoArtist = info.artist;
      this.outer.infoAlbum = info.album;
      this.outer.infoYear = info.year;
    }
    else
    {
      this.outer.infoArtist = "";
      this.outer.infoAlbum = "";
      this.outer.infoYear = "";
    }
    this.outer.infoComment = "";
    this.outer.infoLocation = this.item.uri;
    Audioplayer_1598903173_32d65bcf25.resetTrackInfoScroll(this.outer);
    this.outer.showingTrackInfo = true;
    Audioplayer_1598903173_32d65bcf25.clearTrackInfoTask(this.outer);
    this.outer.showDialog(2);
  }
}
