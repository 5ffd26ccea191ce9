/*
 * Closes dialog 3 and shows a long toast telling the user that track info could not be fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class  Audioplayer15974022895455f35225Closure19
    implements Runnable
{
	final Audioplayer_1597402289_5455f35225 outer;

	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	Audioplayer15974022895455f35225Closure19(Audioplayer_1597402289_5455f35225 audioplayer)
	{
		super();
		outer = audioplayer;
	}
}
