/*
 * Handles a failed track info lookup: it closes dialog 3 and shows a long toast with the
 * unable-to-get-track-info message, using the player as context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer16000440939f32b0d7b6Closure19
    implements Runnable
{

    final Audioplayer_1600044093_9f32b0d7b6 player;

    Audioplayer16000440939f32b0d7b6Closure19(Audioplayer_1600044093_9f32b0d7b6 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
