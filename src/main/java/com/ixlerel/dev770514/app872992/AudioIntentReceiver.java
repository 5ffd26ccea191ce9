/*
 * Turns the audio-becoming-noisy broadcast, such as headphones being unplugged, into an
 * AudioService start with ACTION_PAUSE; any other action is ignored.
 */
package com.ixlerel.dev770514.app872992;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AudioIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
            context.startService(new Intent(AudioService.ACTION_PAUSE, null, context, AudioService.class));
    }

}
