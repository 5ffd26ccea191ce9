/*
 * As a Runnable, closes dialog 3 on the outer player and shows a long toast with the
 * unable_to_get_track_info string, using the player as the context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1601080785231673633cClosure19 implements Runnable {
    final Audioplayer_1601080785_231673633c outer;

    Audioplayer1601080785231673633cClosure19(Audioplayer_1601080785_231673633c audioplayer_1601080785_231673633c) {
        outer = audioplayer_1601080785_231673633c;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
