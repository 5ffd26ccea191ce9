/*
 * Runnable that closes dialog 3 and shows a long toast saying the track info could not be
 * retrieved.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1600037356E20bd5b3a3Closure19 implements Runnable
{
	final Audioplayer_1600037356_e20bd5b3a3 player;

	@Override
	public final void run()
	{
		player.removeDialog(3);
		Toast.makeText(player,
			R.string.unable_to_get_track_info,
			1).show();
	}

	Audioplayer1600037356E20bd5b3a3Closure19(Audioplayer_1600037356_e20bd5b3a3 thisptr)
	{
		player = thisptr;
	}
}
