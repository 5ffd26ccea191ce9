/*
 * Removes dialog 3 from the player and shows a long toast saying the track info could not be
 * fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1597377400048016326dClosure19 implements Runnable {

	final Audioplayer_1597377400_048016326d player;

	Audioplayer1597377400048016326dClosure19(Audioplayer_1597377400_048016326d player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.removeDialog(3);
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
