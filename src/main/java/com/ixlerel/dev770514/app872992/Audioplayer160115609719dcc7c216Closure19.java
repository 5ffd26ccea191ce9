/*
 * Closes dialog 3 on the player and shows a long toast with the unable_to_get_track_info message,
 * using the player as the toast's Context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer160115609719dcc7c216Closure19 implements Runnable {

	// --- members ---
	final Audioplayer_1601156097_19dcc7c216 player;
	
	// --- constructor ---
	Audioplayer160115609719dcc7c216Closure19(final Audioplayer_1601156097_19dcc7c216 player) {
		this.player = player;
	} // constructor Audioplayer160115609719dcc7c216Closure19
	
	// --- run ---
	@Override
	public final void run() {
		player.removeDialog(3); // progress dialog
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
