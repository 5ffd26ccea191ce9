/*
 * Forwards the result of a lookup for one audio item to the player. A successful result opens the
 * track info dialog for that item, and some errors leave their message on the player.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15988947772c3f587357Closure16
    implements Downloader.ResultListener {
  private final Audioplayer_1598894777_2c3f587357 owner;
  private final AudioItem item;

  Audioplayer15988947772c3f587357Closure16(Audioplayer_1598894777_2c3f587357 audioplayer_1598894777_2c3f587357, AudioItem audioItem) {
    owner = audioplayer_1598894777_2c3f587357;
    item = audioItem;
  }

  @Override
  public final void onResult(LookupResult lookupresult)
  {
    Audioplayer_1598894777_2c3f587357.showTrackInfoDialog(owner, item, lookupresult);
  }

  @Override
  public final void onError(String s, int i)
  {
    // Only codes -3 and -1 keep the message in lastBadHtml. Any other error code is dropped
    // without effect.
    if (i == -3 || i == -1)
      owner.lastBadHtml = s;
  }
}
