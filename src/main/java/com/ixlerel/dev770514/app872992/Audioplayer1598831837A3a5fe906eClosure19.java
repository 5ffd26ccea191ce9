/*
 * Runnable for a failed track-info fetch: it closes dialog 3 and shows a long toast, leaving every
 * track-info field of the player unchanged.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1598831837A3a5fe906eClosure19 implements Runnable {
    final Audioplayer_1598831837_a3a5fe906e outer;

    Audioplayer1598831837A3a5fe906eClosure19(Audioplayer_1598831837_a3a5fe906e audioplayer_1598831837_a3a5fe906e) {
        this.outer = audioplayer_1598831837_a3a5fe906e;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
