/*
 * An immutable holder for the numbers and song title parsed from a SHOUTCAST status page.
 */
package com.ixlerel.dev770514.app872992;

// the values of a SHOUTCAST status page (7.html), in the page's order
final class LookupResult
{
	/**
	 * empty() returns this same object on every call: all counts zero and an empty title.
	 */
	private static final LookupResult EMPTY = new LookupResult(0, 0, 0, 0, 0, 0, "");

	final int currentListeners;
	final int status;
	final int peakListeners;
	final int maxListeners;
	final int uniqueListeners;
	final int bitrate;
	private final String songTitle;

	/**
	 * The parameters follow the page's field order, and swapping two ints would still compile but
	 * mislabel the values.
	 */
	LookupResult(int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners, int bitrate, String songTitle)
	{
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	static LookupResult empty()
	{
		return EMPTY;
	}

	String getSongTitle()
	{
		return songTitle;
	}
}
