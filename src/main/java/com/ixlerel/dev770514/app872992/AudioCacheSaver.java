/*
 * For each intent, writes the map that AudioCacheService holds under the given file name back to
 * that file. It runs in the foreground with a saving notification and broadcasts SAVED, CANCELLED
 * or ERROR along with the file name. ERROR covers both a name with no registered map and a failed
 * write. onDestroy cancels a save in progress; the temp-file step in AudioCacheMap.save then
 * leaves the old file as it was.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

// Writes the AudioCacheMap registered under a file name to that .dat file, in the foreground
public class AudioCacheSaver extends IntentService
{
	private volatile CancelSignal cancelSignal;

	public AudioCacheSaver()
	{
		super("AudioCacheSaver");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Called for every start request before the intent is queued, so the service is in the
		// foreground before the worker begins.
		startForeground(R.id.audio_cache_save_notification, new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
				.setContentTitle(getString(R.string.audio_notification_saving))
				.setCategory(NotificationCompat.CATEGORY_SERVICE)
				.setSmallIcon(R.drawable.ic_save_white_24dp)
				.setShowWhen(false)
				.build());

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		CancelSignal signal = cancelSignal;
		if (signal != null)
		{
			signal.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
		AudioCacheMap cache = AudioCacheService.getCache(filename);
		// Stays ERROR unless save returns normally.
		String action = "com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.ERROR";
		if (cache != null)
		{
			cancelSignal = new BasicCancelSignal();
			try
			{
				cache.save(this, filename, cancelSignal);
				action = cancelSignal.isCancelled()
						? "com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.CANCELLED"
						: "com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.SAVED";
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			cancelSignal = null;
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action)
				.addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("com.ixlerel.dev770514.app872992.extra.FILENAME", filename));

		// The notification is removed after each intent; the next start request shows it again.
		stopForeground(true);
	}
}
