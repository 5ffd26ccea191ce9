/*
 * Failure path for a track-info request: it removes dialog 3 and shows a long toast, using the
 * player as context, saying track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1598886890E7c069d2deClosure19 implements Runnable
{
    final Audioplayer_1598886890_e7c069d2de player;

    Audioplayer1598886890E7c069d2deClosure19(Audioplayer_1598886890_e7c069d2de player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);

        Toast.makeText(player,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
