/*
 * Runnable that removes dialog 3 from the player activity and shows a long toast (duration 1) with
 * the unable_to_get_track_info string.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1598580902606c81c1b9Closure19 implements Runnable {
    final Audioplayer_1598580902_606c81c1b9 playerActivity;

    Audioplayer1598580902606c81c1b9Closure19(Audioplayer_1598580902_606c81c1b9 playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override // Runnable
    public final void run() {
        this.playerActivity.removeDialog(3);
        Toast.makeText(this.playerActivity, R.string.unable_to_get_track_info, 1).show();
    }
}
