/*
 * Runnable that removes dialog 3 from the activity and shows a long toast saying track info could
 * not be fetched; no dialog field changes.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1599618312860e652975Closure19
    implements Runnable
{

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1599618312_860e652975 activity;

    Audioplayer1599618312860e652975Closure19(Audioplayer_1599618312_860e652975 audioplayer_1599618312_860e652975)
    {
        this.activity = audioplayer_1599618312_860e652975;
    }
}
