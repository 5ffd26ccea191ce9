package com.ixlerel.dev770514.app872992;

interface TrackInfoLoader
{
	/**
	 * Told each time the cached item under a key changes state.
	 */
	interface StatusListener
	{
		void onStatusChanged(String key, CacheItem.CacheState state);
	}

	// the tasks answer with AsyncTask's cancel; a loader with nothing running has nothing to cancel
	default boolean cancel(boolean mayInterruptIfRunning)
	{
		return false;
	}
}
