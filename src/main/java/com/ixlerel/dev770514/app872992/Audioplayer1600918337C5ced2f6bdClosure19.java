/*
 * Closes dialog 3 and shows the unable_to_get_track_info string as a long toast, leaving the
 * pending lookup state and info fields untouched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1600918337C5ced2f6bdClosure19 implements Runnable
{
    final Audioplayer_1600918337_c5ced2f6bd activity;

    Audioplayer1600918337C5ced2f6bdClosure19(Audioplayer_1600918337_c5ced2f6bd activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
