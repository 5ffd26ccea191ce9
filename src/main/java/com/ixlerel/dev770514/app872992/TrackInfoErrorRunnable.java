package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast saying that track info could not be fetched.
 */
final class TrackInfoErrorRunnable implements Runnable {

	final Audioplayer_1599169911_473fccd072 player;

	TrackInfoErrorRunnable(final Audioplayer_1599169911_473fccd072 player) {
		this.player = player;
	}

	@Override
	public final void run() {
		this.player.removeDialog(3);
		// The duration 1 is the value of Toast.LENGTH_LONG.
		Toast.makeText(this.player,
				R.string.unable_to_get_track_info, 1).show();
	}
}
