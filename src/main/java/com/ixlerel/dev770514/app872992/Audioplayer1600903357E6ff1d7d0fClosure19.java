/*
 * Closes dialog 3 and tells the user in a toast that track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1600903357E6ff1d7d0fClosure19 implements Runnable
{
	final Audioplayer_1600903357_e6ff1d7d0f activity;

	Audioplayer1600903357E6ff1d7d0fClosure19(Audioplayer_1600903357_e6ff1d7d0f audioplayer_1600903357_e6ff1d7d0f)
	{
		activity = audioplayer_1600903357_e6ff1d7d0f;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		// The 1 is the duration argument, the value of Toast.LENGTH_LONG.
		Toast.makeText(activity, com.ixlerel.dev770514.app872992.R.string.unable_to_get_track_info, 1).show();
	}
}
