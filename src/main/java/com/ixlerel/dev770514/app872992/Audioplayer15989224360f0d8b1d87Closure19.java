/*
 * Closes dialog 3 on the activity and shows a long toast saying that track info could not be
 * fetched.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer15989224360f0d8b1d87Closure19 implements Runnable
{
    final Audioplayer_1598922436_0f0d8b1d87 activity;
    
    Audioplayer15989224360f0d8b1d87Closure19(final Audioplayer_1598922436_0f0d8b1d87 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
