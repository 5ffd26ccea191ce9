/*
 * Runnable that fills the player's track fields from the item alone, with artist, album, year and
 * lyrics blank, then replaces dialog 3 with dialog 2, matching the null-info case of the
 * track-info callback.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600045627143feed39eClosure18 implements Runnable
{
  final Audioplayer_1600045627_143feed39e player;
  final AudioItem item;

  Audioplayer1600045627143feed39eClosure18(Audioplayer_1600045627_143feed39e paramAudioplayer_1600045627_143feed39e, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1600045627_143feed39e;
    this.item = paramAudioItem;
  }

  public final void run()
  {
    this.player.removeDialog(3);
    Audioplayer_1600045627_143feed39e.clearPendingTrackInfo(this.player);
    Audioplayer_1600045627_143feed39e.clearTrackInfoTask(this.player);
    this.player.trackTitle = this.item.title;
    this.player.trackArtist = "";
    this.player.trackAlbum = "";
    this.player.trackYear = "";
    this.player.trackLyrics = "";
    this.player.trackPath = this.item.uri;
    Audioplayer_1600045627_143feed39e.resetTrackInfoScroll(this.player);
    // Marked as requested before the dialog opens, as in the callback path.
    this.player.trackInfoRequested = true;
    this.player.showDialog(2);
  }
}
