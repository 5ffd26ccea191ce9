/*
 * Runnable for a failed track-info lookup: it removes dialog 3 and shows the
 * unable_to_get_track_info message as a long toast on the activity.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer159846300160ea667accClosure19 implements Runnable {
    final Audioplayer_1598463001_60ea667acc activity;

    Audioplayer159846300160ea667accClosure19(Audioplayer_1598463001_60ea667acc audioplayer_1598463001_60ea667acc)
    {
        this.activity = audioplayer_1598463001_60ea667acc;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
