/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched; no player fields
 * change.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer16000423272949aaf886Closure19 implements Runnable {
	final Audioplayer_1600042327_2949aaf886 outer;

	Audioplayer16000423272949aaf886Closure19(Audioplayer_1600042327_2949aaf886 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
		.show();
	}

}
