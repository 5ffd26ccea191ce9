/*
 * Runnable that removes the activity's dialog 3 and shows a long toast saying the track info could
 * not be obtained.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class AudioPlayerActivityErrorTask implements Runnable {

    final Audioplayer_1598929041_90cba307eb activity;

    AudioPlayerActivityErrorTask(Audioplayer_1598929041_90cba307eb activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
        return;
    }
}
