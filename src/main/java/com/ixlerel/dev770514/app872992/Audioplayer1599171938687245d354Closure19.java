/*
 * Closes dialog id 3 and shows a long toast saying the track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1599171938687245d354Closure19 implements Runnable {
    final Audioplayer_1599171938_687245d354 player;

    Audioplayer1599171938687245d354Closure19(Audioplayer_1599171938_687245d354 audioplayer) {
        this.player = audioplayer;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        // The duration value 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
    }
}
