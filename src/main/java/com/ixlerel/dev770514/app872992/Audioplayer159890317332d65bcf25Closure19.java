/*
 * Closes dialog 3 and tells the user, with a toast, that the track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer159890317332d65bcf25Closure19
  implements Runnable
{
  final Audioplayer_1598903173_32d65bcf25 outer;

  Audioplayer159890317332d65bcf25Closure19(Audioplayer_1598903173_32d65bcf25 paramAudioplayer_1598903173_32d65bcf25)
  {
    this.outer = paramAudioplayer_1598903173_32d65bcf25;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    // The duration value 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
  }
}
