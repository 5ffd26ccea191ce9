/*
 * Closes dialog 3 on the player and shows a toast saying track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1600045627143feed39eClosure19 implements Runnable
{
  final Audioplayer_1600045627_143feed39e player;

  Audioplayer1600045627143feed39eClosure19(Audioplayer_1600045627_143feed39e paramAudioplayer_1600045627_143feed39e)
  {
    this.player = paramAudioplayer_1600045627_143feed39e;
  }

  public final void run()
  {
    this.player.removeDialog(3);
    // A duration of 1 equals Toast.LENGTH_LONG.
    Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
  }
}
