package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

/**
 * Closes dialog 3 on the player and shows a long toast built from the unable_to_get_track_info
 * string resource.
 */
final class Audioplayer159897009574e0378b0aClosure19 implements Runnable {
      final Audioplayer_1598970095_74e0378b0a outer;

      Audioplayer159897009574e0378b0aClosure19(final Audioplayer_1598970095_74e0378b0a audioplayer) {
         this.outer = audioplayer;
      }

      @Override
      public final void run() {
         outer.removeDialog(3);

         Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
      }
   }
