/*
 * Closes dialog 3 and shows a long toast saying that track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1598676587134beb636cClosure19 implements Runnable {
    final Audioplayer_1598676587_134beb636c activity;
    
    Audioplayer1598676587134beb636cClosure19(Audioplayer_1598676587_134beb636c audioplayer) {
        this.activity = audioplayer;
    }
    
    @Override
    public final void run() {
        activity.removeDialog(3);
        // The duration argument 1 equals Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
