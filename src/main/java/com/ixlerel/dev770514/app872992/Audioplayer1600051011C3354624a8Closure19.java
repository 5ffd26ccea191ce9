/*
 * Closes dialog 3 and shows a long toast saying track info could not be retrieved, leaving every
 * track field untouched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1600051011C3354624a8Closure19 implements Runnable {
	final Audioplayer_1600051011_c3354624a8 owner;

	Audioplayer1600051011C3354624a8Closure19(Audioplayer_1600051011_c3354624a8 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
