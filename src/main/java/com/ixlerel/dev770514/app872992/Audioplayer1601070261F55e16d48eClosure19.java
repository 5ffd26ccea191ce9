/*
 * Closes dialog 3 and reports in a long toast that track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1601070261F55e16d48eClosure19 implements Runnable {
    final Audioplayer_1601070261_f55e16d48e player;

    Audioplayer1601070261F55e16d48eClosure19(Audioplayer_1601070261_f55e16d48e player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        // Duration 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
    }
}
