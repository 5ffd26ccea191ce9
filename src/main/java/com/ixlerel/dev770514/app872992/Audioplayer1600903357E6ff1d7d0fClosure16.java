/*
 * Forwards the outcome of a lookup for one audio item to the player activity. A result opens the
 * track info dialog, and an error may only record its message.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600903357E6ff1d7d0fClosure16
	implements Downloader.ResultListener
{
	final AudioItem item;
	final Audioplayer_1600903357_e6ff1d7d0f activity;

	Audioplayer1600903357E6ff1d7d0fClosure16(Audioplayer_1600903357_e6ff1d7d0f audioplayer_1600903357_e6ff1d7d0f, AudioItem audioitem)
	{
		activity = audioplayer_1600903357_e6ff1d7d0f;
		item = audioitem;
	}

	@Override
	public final void onResult(LookupResult lookupresult)
	{
		Audioplayer_1600903357_e6ff1d7d0f.showTrackInfoDialog(activity, item, lookupresult);
	}

	@Override
	public final void onError(String s, int i)
	{
		// Only codes -3 and -1 keep their message; other error codes are dropped without a trace.
		if (i == -3 || i == -1)
			activity.lastErrorMessage = s;
	}
}
