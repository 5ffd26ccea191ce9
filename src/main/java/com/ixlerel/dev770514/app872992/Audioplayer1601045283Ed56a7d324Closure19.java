/*
 * Runnable that closes dialog 3 and shows a long toast with the unable_to_get_track_info message,
 * using the player itself as the Context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1601045283Ed56a7d324Closure19 implements Runnable {

    final Audioplayer_1601045283_ed56a7d324 audioPlayer;

    Audioplayer1601045283Ed56a7d324Closure19(Audioplayer_1601045283_ed56a7d324 audioplayer) {
        audioPlayer = audioplayer;
    }

    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

}
