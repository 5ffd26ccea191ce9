/*
 * Removes the activity's dialog 3 and shows a long toast with the unable-to-get-track-info string
 * when track info cannot be obtained.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable
{
	final Audioplayer_1599168405_1ad0b8f595 outer;
	
	TrackInfoErrorTask(Audioplayer_1599168405_1ad0b8f595 $outer)
	{
		outer = $outer;
	}
	
	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
