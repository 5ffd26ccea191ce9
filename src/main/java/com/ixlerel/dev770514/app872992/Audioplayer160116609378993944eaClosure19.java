/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched; the literal
 * 1 passed to makeText equals Toast.LENGTH_LONG.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer160116609378993944eaClosure19
    implements Runnable
{

    Audioplayer160116609378993944eaClosure19(Audioplayer_1601166093_78993944ea audioplayer_1601166093_78993944ea)
    {
        this.activity = audioplayer_1601166093_78993944ea;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1601166093_78993944ea activity;
}
