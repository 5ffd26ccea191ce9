package com.ixlerel.dev770514.app872992;

// An entry of the audio cache
public class CacheItem
{
	public enum CacheState
	{
		NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
	}

	// kept offline: the downloaded file stays in the cache
	public boolean cached;
	public String fileName;
	public CacheState state = CacheState.NONE;
	// saved playback position
	public int value;

	/**
	 * A new instance on every call, with state NONE, so callers may change it freely.
	 */
	public static CacheItem empty()
	{
		return new CacheItem();
	}
}
