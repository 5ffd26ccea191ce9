/*
 * Listens for the result of a track lookup for one audio item. A result opens the track info
 * dialog for that item.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15974022895455f35225Closure16 implements Downloader.ResultListener
{
	final Audioplayer_1597402289_5455f35225 outer;
	final AudioItem item;

	@Override
	public final void onResult(LookupResult searchResult)
	{
		Audioplayer_1597402289_5455f35225.showTrackInfoDialog(outer, item, searchResult);
	}

	@Override
	public final void onError(String url, int errorCode)
	{
		switch (errorCode)
		{
			// Codes -3 and -1 fall through to store the failing URL on the player. Any other code
			// only returns.
			case -3:
			case -1:
				outer.errorUrl = url;
			default:
				return;
		}
	}

	Audioplayer15974022895455f35225Closure16(Audioplayer_1597402289_5455f35225 audioplayer, AudioItem audioitem)
	{
		super();
		outer = audioplayer;
		item = audioitem;
	}
}
