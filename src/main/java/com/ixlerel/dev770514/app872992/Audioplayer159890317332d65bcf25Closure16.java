package com.ixlerel.dev770514.app872992;

final class Audioplayer159890317332d65bcf25Closure16
  implements Downloader.ResultListener
{
  final Audioplayer_1598903173_32d65bcf25 outer;
  final AudioItem item;

  Audioplayer159890317332d65bcf25Closure16(Audioplayer_1598903173_32d65bcf25 paramAudioplayer_1598903173_32d65bcf25, AudioItem paramAudioItem)
  {
    this.outer = paramAudioplayer_1598903173_32d65bcf25;
    this.item = paramAudioItem;
  }

  @Override
  public final void onResult(LookupResult paramLookupResult)
  {
    Audioplayer_1598903173_32d65bcf25.showTrackInfoDialog(this.outer, this.item, paramLookupResult);
  }

  @Override
  public final void onError(String paramString, int paramInt)
  {
    if ((paramInt == -3) || (paramInt == -1))
      this.outer.lookupMessage = paramString;
  }
}
