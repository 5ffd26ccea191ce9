/*
 * Handles a failed track info lookup by removing dialog 3 and showing a long toast with the
 * unable_to_get_track_info string, using the player as the Context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1601168271319795093dClosure19 implements Runnable {

    final Audioplayer_1601168271_319795093d audioplayer;

    Audioplayer1601168271319795093dClosure19(Audioplayer_1601168271_319795093d audioplayer) {
        this.audioplayer = audioplayer;
    }

    @Override
    public final void run() {
        audioplayer.removeDialog(3);
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
