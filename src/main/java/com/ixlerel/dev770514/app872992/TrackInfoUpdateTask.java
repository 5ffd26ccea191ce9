/*
 * Runnable that swaps dialog 3 for dialog 2, filling the outer player's dialog fields from one
 * item's title and description.
 */
package com.ixlerel.dev770514.app872992;

final class TrackInfoUpdateTask implements Runnable
{
	final Audioplayer_1599168405_1ad0b8f595 outer;
	final AudioItem item;
	
	TrackInfoUpdateTask(Audioplayer_1599168405_1ad0b8f595 $outer, AudioItem $track)
	{
		outer = $outer;
		item = $track;
	}
	
	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Audioplayer_1599168405_1ad0b8f595.clearPendingTrackInfo(outer);
		Audioplayer_1599168405_1ad0b8f595.clearTrackInfoTask(outer);
		outer.dialogTitle = item.title;
		// Artist, album, year and comment are blanked so that no values from an earlier item
		// remain.
		outer.dialogArtist = "";
		outer.dialogAlbum = "";
		outer.dialogYear = "";
		outer.dialogComment = "";
		outer.dialogDescription = item.description;
		Audioplayer_1599168405_1ad0b8f595.resetTrackInfoScroll(outer);
		// Set only after every field is filled, just before dialog 2 is shown.
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}
}
