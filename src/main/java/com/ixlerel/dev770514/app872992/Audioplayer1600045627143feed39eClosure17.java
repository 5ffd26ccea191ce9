/*
 * Callback that, once track details are delivered, closes dialog 3, drops the player's pending
 * lookup, copies the item's title and path plus any received artist, album and year into the
 * player, then opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600045627143feed39eClosure17 implements TrackInfoCallback
{
  final Audioplayer_1600045627_143feed39e player;
  final AudioItem item;

  Audioplayer1600045627143feed39eClosure17(Audioplayer_1600045627_143feed39e player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  public final void onTrackInfo(TrackInfo info)
  {
    this.player.removeDialog(3);
    Audioplayer_1600045627_143feed39e.clearPendingTrackInfo(this.player);
    this.player.trackTitle = this.item.title;
    // A null info yields empty strings, so fields left from an earlier track are not shown.
    if (info != null)
    {
      this.player.trackArtist = info.artist;
      this.player.trackAlbum = info.album;
      this.player.trackYear = info.year;
    }
    else
    {
      this.player.trackArtist = "";
      this.player.trackAlbum = "";
      this.player.trackYear = "";
    }
    this.player.trackLyrics = "";
    this.player.trackPath = this.item.uri;
    Audioplayer_1600045627_143feed39e.resetTrackInfoScroll(this.player);
    this.player.trackInfoRequested = true;
    Audioplayer_1600045627_143feed39e.clearTrackInfoTask(this.player);
    this.player.showDialog(2);
  }
}
