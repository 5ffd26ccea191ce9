/*
 * Listener for a track-info lookup on one item: a result opens the player's track-info dialog for
 * that item, and some error codes store the error message on the player.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600037356E20bd5b3a3Closure16 implements Downloader.ResultListener
{
	final Audioplayer_1600037356_e20bd5b3a3 player;
	final AudioItem item;

	@Override
	public final void onError(String message, int errorcode)
	{
		// Only codes -1 and -3 keep the message in lastBadHtml; other errors are ignored and no
		// dialog is shown.
		if (errorcode == -3 || errorcode == -1)
		{
			player.lastBadHtml = message;
		}
	}

	@Override
	public final void onResult(LookupResult lookupresult)
	{
		Audioplayer_1600037356_e20bd5b3a3.showTrackInfoDialog(player, item, lookupresult);
	}

	Audioplayer1600037356E20bd5b3a3Closure16(Audioplayer_1600037356_e20bd5b3a3 thisptr,
	                                         AudioItem audioitem)
	{
		player = thisptr;
		item = audioitem;
	}
}
