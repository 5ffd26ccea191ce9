/*
 * Runnable that fills the player's info fields from an AudioItem alone, leaving artist, album,
 * year and comment empty. It then removes dialog 3 and shows dialog 2, much like the
 * TrackInfoCallback path with a null result.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159890317332d65bcf25Closure18
  implements Runnable
{
  final Audioplayer_1598903173_32d65bcf25 outer;
  final AudioItem item;

  Audioplayer159890317332d65bcf25Closure18(Audioplayer_1598903173_32d65bcf25 paramAudioplayer_1598903173_32d65bcf25, AudioItem paramAudioItem)
  {
    this.outer = paramAudioplayer_1598903173_32d65bcf25;
    this.item = paramAudioItem;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    Audioplayer_1598903173_32d65bcf25.clearPendingTrackInfo(this.outer);
    Audioplayer_1598903173_32d65bcf25.clearTrackInfoTask(this.outer);
    this.outer.infoTitle = this.item.title;
    this.outer.infoArtist = "";
    this.outer.infoAlbum = "";
    this.outer.infoYear = "";
    this.outer.infoComment = "";
    this.outer.infoLocation = this.item.uri;
    Audioplayer_1598903173_32d65bcf25.resetTrackInfoScroll(this.outer);
    // showingTrackInfo is set before showDialog(2), so the flag already reads true when dialog 2
    // is requested.
    this.outer.showingTrackInfo = true;
    this.outer.showDialog(2);
  }
}
