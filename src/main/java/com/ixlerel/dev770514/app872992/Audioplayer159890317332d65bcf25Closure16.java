/*
 * Routes the outcome of a lookup for one audio item back to the player. A result opens the
 * track-info dialog for that item, while an error only stores the returned text on the player.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159890317332d65bcf25Closure16
  implements Downloader.ResultListener
{
  final Audioplayer_1598903173_32d65bcf25 outer;
  final AudioItem item;

  Audioplayer159890317332d65bcf25Closure16(Audioplayer_1598903173_32d65bcf25 outer, AudioItem item)
  {
    this.outer = outer;
    this.item = item;
  }

  @Override
  public final void onResult(LookupResult result)
  {
    Audioplayer_1598903173_32d65bcf25.showTrackInfoDialog(this.outer, this.item, result);
  }

  @Override
  public final void onError(String lastHtml, int callReason)
  {
    // Any other reason code leaves lookupMessage as it was, so only codes -3 and -1 overwrite it
    // with lastHtml.
    if ((callReason == -3) || (callReason == -1))
      this.outer.lookupMessage = lastHtml;
  }
}
