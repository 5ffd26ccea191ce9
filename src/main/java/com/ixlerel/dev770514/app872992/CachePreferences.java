package com.ixlerel.dev770514.app872992;

// The app's cache configuration: cached files are kept, queued downloads are started.
public class CachePreferences
{
	/**
	 * Fixed when built: both switches are always on.
	 */
	private static final boolean CACHE_ENABLED = true;
	private static final boolean QUEUE_ENABLED = true;

	public static boolean isCacheEnabled()
	{
		return CACHE_ENABLED;
	}

	public static boolean isQueueEnabled()
	{
		return QUEUE_ENABLED;
	}
}
