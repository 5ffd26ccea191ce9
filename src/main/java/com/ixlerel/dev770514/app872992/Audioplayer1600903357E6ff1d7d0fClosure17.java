/*
 * Receives track details for one audio item and turns them into the activity's info dialog. It
 * closes dialog 3, clears the pending lookup, fills the info fields and opens dialog 2. A null
 * result still opens the dialog, with blank artist, album and year.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600903357E6ff1d7d0fClosure17
	implements TrackInfoCallback
{
	final AudioItem item;
	final Audioplayer_1600903357_e6ff1d7d0f activity;

	Audioplayer1600903357E6ff1d7d0fClosure17(Audioplayer_1600903357_e6ff1d7d0f audioplayer_1600903357_e6ff1d7d0f, AudioItem audioitem)
	{
		activity = audioplayer_1600903357_e6ff1d7d0f;
		item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		activity.removeDialog(3);
		Audioplayer_1600903357_e6ff1d7d0f.clearPendingTrackInfo(activity);
		// Title and URL always come from the item, not from the lookup, so they are set even when
		// trackinfo is null.
		activity.infoTitle = item.title;
		if (trackinfo != null)
		{
			activity.infoArtist = trackinfo.artist;
			activity.infoAlbum = trackinfo.album;
			activity.infoYear = trackinfo.year;
		} else
		{
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoYear = "";
		}
		activity.infoComment = "";
		activity.infoUrl = item.uri;
		Audioplayer_1600903357_e6ff1d7d0f.resetTrackInfoScroll(activity);
		activity.trackInfoReady = true;
		Audioplayer_1600903357_e6ff1d7d0f.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}
}
