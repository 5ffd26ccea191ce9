/*
 * Closes dialog 3 on the owner and shows a long toast saying the track info could not be obtained,
 * using the owner as the toast's Context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer15988267221dbecba18dClosure19 implements Runnable {
	final Audioplayer_1598826722_1dbecba18d owner;

	Audioplayer15988267221dbecba18dClosure19(final Audioplayer_1598826722_1dbecba18d owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.removeDialog(3);

		Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
