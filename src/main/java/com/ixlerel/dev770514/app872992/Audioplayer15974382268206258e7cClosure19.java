/*
 * Runnable for a failed track-info request: it closes the progress dialog and shows a long toast
 * saying the info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer15974382268206258e7cClosure19 implements Runnable {

	final Audioplayer_1597438226_8206258e7c owner;


	Audioplayer15974382268206258e7cClosure19(Audioplayer_1597438226_8206258e7c naPlayer)
	{
		this.owner = naPlayer;
	}

	@Override
	public final void run() {
		// close the track info progress dialog
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
	}

}
