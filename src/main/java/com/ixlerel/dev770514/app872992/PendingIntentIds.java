package com.ixlerel.dev770514.app872992;

import java.util.concurrent.atomic.AtomicInteger;

public class PendingIntentIds
{
	private static final AtomicInteger lastId = new AtomicInteger();

	// a request code no other PendingIntent of the app has used
	public static int next()
	{
		// Starts at 1 and is unique only within this process; a new process starts again at 1.
		return lastId.incrementAndGet();
	}
}
