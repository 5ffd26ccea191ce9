/*
 * Receives the outcome of a Downloader lookup for one AudioItem. A result goes, with the player
 * and item, to the player's track-info dialog method. An error stores the last HTML on the player
 * only for reason codes -3 and -1.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600045627143feed39eClosure16 implements Downloader.ResultListener
{
  final Audioplayer_1600045627_143feed39e player;
  final AudioItem item;

  Audioplayer1600045627143feed39eClosure16(Audioplayer_1600045627_143feed39e player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  public final void onResult(LookupResult result)
  {
    Audioplayer_1600045627_143feed39e.showTrackInfoDialog(this.player, this.item, result);
  }

  public final void onError(String lastHtml, int callReason)
  {
    if ((callReason == -3) || (callReason == -1))
      this.player.lookupError = lastHtml;
  }
}
