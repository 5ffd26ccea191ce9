/*
 * Removes dialog 3 and shows a long toast built from the unable_to_get_track_info string resource.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer160106801538b9fef10aClosure19 implements Runnable {
	final Audioplayer_1601068015_38b9fef10a owner;

	Audioplayer160106801538b9fef10aClosure19(Audioplayer_1601068015_38b9fef10a owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.removeDialog(3);
		Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
