package com.ixlerel.dev770514.app872992;

interface TrackInfoLoader
{
	// the tasks answer with AsyncTask's cancel; a loader with nothing running has nothing to cancel
	default boolean cancel(boolean mayInterruptIfRunning)
	{
		return false;
	}
}
