/*
 * Ends a failed track-info lookup by closing dialog 3 and showing the unable-to-get-track-info
 * message as a toast.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer16010487051998376c78Closure19 implements Runnable
{

    Audioplayer16010487051998376c78Closure19(Audioplayer_1601048705_1998376c78 player)
    {
        super();
        owner = player;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1601048705_1998376c78 owner;
}
