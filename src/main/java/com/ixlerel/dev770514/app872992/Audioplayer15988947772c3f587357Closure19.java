/*
 * Closes dialog 3 and tells the user, in a long toast, that track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer15988947772c3f587357Closure19
    implements Runnable {
  private final Audioplayer_1598894777_2c3f587357 owner;

  Audioplayer15988947772c3f587357Closure19(Audioplayer_1598894777_2c3f587357 audioplayer_1598894777_2c3f587357) {
    owner = audioplayer_1598894777_2c3f587357;
  }

  @Override
  public final void run()
  {
    owner.removeDialog(3);
    // The duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
  }
}
