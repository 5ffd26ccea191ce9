/*
 * Runnable that closes dialog 3 and shows a long toast saying track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1599266391B6a15af6e7Closure19 implements Runnable {
	final Audioplayer_1599266391_b6a15af6e7 player;

	Audioplayer1599266391B6a15af6e7Closure19(final Audioplayer_1599266391_b6a15af6e7 player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.removeDialog(3);
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
