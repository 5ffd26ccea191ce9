/*
 * Runnable that closes dialog 3 and tells the user, through a toast, that track info could not be
 * fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1601086298086b6c6f9bClosure19 implements Runnable {
	final Audioplayer_1601086298_086b6c6f9b owner;
	Audioplayer1601086298086b6c6f9bClosure19(Audioplayer_1601086298_086b6c6f9b audioplayer_1601086298_086b6c6f9b) {
		owner = audioplayer_1601086298_086b6c6f9b;
	}

	@Override
	public final void run() {
        owner.removeDialog(3);
        // The duration argument 1 equals Toast.LENGTH_LONG.
        Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
	}
}
