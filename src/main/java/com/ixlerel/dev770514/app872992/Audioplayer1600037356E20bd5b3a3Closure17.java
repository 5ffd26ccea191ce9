/*
 * Track-info callback that closes dialog 3, clears the player's pending lookup, fills the player's
 * track-info fields from the item and the optional TrackInfo, then opens dialog 2 to show them.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600037356E20bd5b3a3Closure17 implements TrackInfoCallback
{
	final Audioplayer_1600037356_e20bd5b3a3 player;
	final AudioItem item;

	@Override
	public final void onTrackInfo(final TrackInfo info)
	{
		player.removeDialog(3);

		Audioplayer_1600037356_e20bd5b3a3.clearPendingTrackInfo(player);

		player.trackInfoTitle = item.title;

			// take the fields from the track info if there is one
		if (info != null)
		{
			player.trackInfoArtist = info.artist;
			player.trackInfoAlbum = info.album;
			player.trackInfoYear = info.year;
		} else
			{
			// A null info gives empty artist, album and year, so values from an earlier track are
			// not shown.
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoYear = "";
		}

		// The shoutcast field is blanked on every call, whichever branch ran above.
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = item.description;

		Audioplayer_1600037356_e20bd5b3a3.resetTrackInfoScroll(player);

		player.showingTrackInfo = true;

		Audioplayer_1600037356_e20bd5b3a3.clearTrackInfoTask(player);
		player.showDialog(2);
	}

	Audioplayer1600037356E20bd5b3a3Closure17(final Audioplayer_1600037356_e20bd5b3a3 activity,
	                                         final AudioItem audioitem)
	{
		player = activity;
		item = audioitem;
	}
}
