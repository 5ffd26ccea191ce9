/*
 * Runs a task on the main thread every 500 ms until stopped, because the runnable posts itself
 * again after each run.
 */
package com.ixlerel.dev770514.app872992;

import android.os.Handler;
import android.os.Looper;

public class BlinkTimer
{
	private static final long PERIOD = 500L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable blink;
	private boolean running;

	public BlinkTimer(final Runnable task)
	{
		blink = new Runnable()
		{
			@Override
			public void run()
			{
				task.run();
				handler.postDelayed(this, PERIOD);
			}
		};
	}

	public void start()
	{
		// The running flag stops a second start() from queuing a second self-reposting chain,
		// which would double the rate.
		if (!running) {
			running = true;
			handler.postDelayed(blink, PERIOD);
		}
	}

	public void stop()
	{
		running = false;
		handler.removeCallbacks(blink);
	}
}
