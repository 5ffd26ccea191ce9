/*
 * Opens the track info dialog for one audio item without any lookup data. It closes dialog 3,
 * clears the pending lookup and its task, then sets title and URL from the item, leaves every
 * other info field blank and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600903357E6ff1d7d0fClosure18 implements Runnable
{
	final AudioItem item;
	final Audioplayer_1600903357_e6ff1d7d0f activity;

	Audioplayer1600903357E6ff1d7d0fClosure18(Audioplayer_1600903357_e6ff1d7d0f audioplayer_1600903357_e6ff1d7d0f, AudioItem audioitem)
	{
		activity = audioplayer_1600903357_e6ff1d7d0f;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audioplayer_1600903357_e6ff1d7d0f.clearPendingTrackInfo(activity);
		Audioplayer_1600903357_e6ff1d7d0f.clearTrackInfoTask(activity);
		activity.infoTitle = item.title;
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";
		activity.infoComment = "";
		activity.infoUrl = item.uri;
		Audioplayer_1600903357_e6ff1d7d0f.resetTrackInfoScroll(activity);
		activity.trackInfoReady = true;
		activity.showDialog(2);
	}
}
