/*
 * Each intent names a .dat file. The worker reads it into a new AudioCacheMap and registers the
 * map with AudioCacheService only when the read finished without being cancelled. It announces the
 * outcome by local broadcast as LOADED, CANCELLED, FILE_NOT_FOUND or ERROR, and copies the
 * request's extras so receivers can tell which file it was. onDestroy cancels a load in progress
 * through the shared signal.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

// Reads an audio cache .dat file into a new AudioCacheMap and registers it with AudioCacheService
public class AudioCacheLoader extends IntentService
{
	/**
	 * Volatile because onDestroy reads it on the main thread while onHandleIntent sets and clears
	 * it on the worker thread.
	 */
	private volatile CancelSignal cancelSignal;

	public AudioCacheLoader()
	{
		super("AudioCacheLoader");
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
		AudioCacheMap cache = new AudioCacheMap();
		String action;
		cancelSignal = new BasicCancelSignal();
		try
		{
			cache.expand(this, filename, cancelSignal);
			// expand stops early once cancelled, so a partly read map is dropped here and never
			// registered.
			if (cancelSignal.isCancelled())
			{
				action = "com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.CANCELLED";
			}
			else
			{
				AudioCacheService.registerCache(filename, cache);
				action = "com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.LOADED";
			}
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException is a subclass of IOException, so it has to be caught first. It
			// marks a cache file that does not exist yet, not a read failure.
			action = "com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.FILE_NOT_FOUND";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			action = "com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.ERROR";
		}
		cancelSignal = null;

		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action)
				.addCategory(Intent.CATEGORY_DEFAULT)
				.putExtras(intent.getExtras()));
	}
}
