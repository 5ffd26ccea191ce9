/*
 * Task that closes dialog 3 and shows a long toast saying the track info could not be got.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer15973905850a137759bbClosure19 implements Runnable
{
    final Audioplayer_1597390585_0a137759bb activity;
    
    Audioplayer15973905850a137759bbClosure19(final Audioplayer_1597390585_0a137759bb activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        // The duration 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
