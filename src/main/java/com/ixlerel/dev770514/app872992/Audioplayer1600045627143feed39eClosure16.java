package com.ixlerel.dev770514.app872992;

final class Audioplayer1600045627143feed39eClosure16 implements Downloader.ResultListener
{
  final Audioplayer_1600045627_143feed39e player;
  final AudioItem item;

  Audioplayer1600045627143feed39eClosure16(Audioplayer_1600045627_143feed39e paramAudioplayer_1600045627_143feed39e, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1600045627_143feed39e;
    this.item = paramAudioItem;
  }

  public final void onResult(LookupResult paramLookupResult)
  {
    Audioplayer_1600045627_143feed39e.showTrackInfoDialog(this.player, this.item, paramLookupResult);
  }

  public final void onError(String paramString, int paramInt)
  {
    if ((paramInt == -3) || (paramInt == -1))
      this.player.lookupError = paramString;
  }
}
