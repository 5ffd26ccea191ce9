package com.ixlerel.dev770514.app872992;

final class Audioplayer1600045627143feed39eClosure17 implements TrackInfoCallback
{
  final Audioplayer_1600045627_143feed39e player;
  final AudioItem item;

  Audioplayer1600045627143feed39eClosure17(Audioplayer_1600045627_143feed39e paramAudioplayer_1600045627_143feed39e, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1600045627_143feed39e;
    this.item = paramAudioItem;
  }

  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    this.player.removeDialog(3);
    Audioplayer_1600045627_143feed39e.clearPendingTrackInfo(this.player);
    this.player.trackTitle = this.item.title;
    if (paramTrackInfo != null)
    {
      this.player.trackArtist = paramTrackInfo.artist;
      this.player.trackAlbum = paramTrackInfo.album;
      this.player.trackGenre = paramTrackInfo.genre;
    }
    else
    {
      this.player.trackArtist = "";
      this.player.trackAlbum = "";
      this.player.trackGenre = "";
    }
    this.player.trackLyrics = "";
    this.player.trackPath = this.item.uri;
    Audioplayer_1600045627_143feed39e.resetTrackInfoScroll(this.player);
    this.player.trackInfoRequested = true;
    Audioplayer_1600045627_143feed39e.clearTrackInfoTask(this.player);
    this.player.showDialog(2);
  }
}
