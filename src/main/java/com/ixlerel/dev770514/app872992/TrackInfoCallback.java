package com.ixlerel.dev770514.app872992;

/**
 * Receives the tags read for one track.
 */
interface TrackInfoCallback
{
	// called on the UI thread, with null when the tags could not be read
	void onTrackInfo(TrackInfo info);
}
