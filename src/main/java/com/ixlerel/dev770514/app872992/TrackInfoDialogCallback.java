/*
 * Receives a track-info lookup result for one item and fills the outer screen's dialog fields. It
 * removes dialog 3, clears the pending lookup, sets the fields, marks the info as ready, clears
 * the task and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class TrackInfoDialogCallback implements TrackInfoCallback
{
	final Audioplayer_1599168405_1ad0b8f595 outer;
	final AudioItem item;
	
	TrackInfoDialogCallback(Audioplayer_1599168405_1ad0b8f595 $outer, AudioItem $track)
	{
		outer = $outer;
		item = $track;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		outer.removeDialog(3);
		Audioplayer_1599168405_1ad0b8f595.clearPendingTrackInfo(outer);
		// The title and description come from the item, whatever the lookup returned.
		outer.dialogTitle = item.title;
		if (trackInfo != null)
		{
			outer.dialogArtist = trackInfo.artist;
			outer.dialogAlbum = trackInfo.album;
			outer.dialogYear = trackInfo.year;
		}
		else
		{
			outer.dialogArtist = "";
			outer.dialogAlbum = "";
			outer.dialogYear = "";
		}
		outer.dialogComment = "";
		outer.dialogDescription = item.description;
		Audioplayer_1599168405_1ad0b8f595.resetTrackInfoScroll(outer);
		outer.trackInfoReady = true;
		Audioplayer_1599168405_1ad0b8f595.clearTrackInfoTask(outer);
		outer.showDialog(2);
	}
}
