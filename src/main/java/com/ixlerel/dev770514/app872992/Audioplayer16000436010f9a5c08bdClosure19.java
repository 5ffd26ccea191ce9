/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer16000436010f9a5c08bdClosure19
    implements Runnable
{

    final Audioplayer_1600043601_0f9a5c08bd activity;

    Audioplayer16000436010f9a5c08bdClosure19(Audioplayer_1600043601_0f9a5c08bd audioplayer_1600043601_0f9a5c08bd)
    {
        super();
        activity = audioplayer_1600043601_0f9a5c08bd;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        // The literal 1 is the duration argument, the value of Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
