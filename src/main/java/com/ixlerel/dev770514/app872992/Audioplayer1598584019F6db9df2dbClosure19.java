/*
 * Runnable that closes dialog 3 and shows a long toast saying track info could not be fetched,
 * using the player as context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1598584019F6db9df2dbClosure19 implements Runnable {
	final Audioplayer_1598584019_f6db9df2db outer;
	Audioplayer1598584019F6db9df2dbClosure19 (Audioplayer_1598584019_f6db9df2db outer0) {
		super();
		outer=outer0;
	}
	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
