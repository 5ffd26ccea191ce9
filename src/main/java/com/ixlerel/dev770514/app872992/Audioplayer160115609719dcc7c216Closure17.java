/*
 * Handles track info that arrives for one audio item. It closes dialog 3, clears the player's
 * pending lookup and task, copies the details into the player's trackInfo fields and then shows
 * dialog 2. Title and description always come from the item. The other details come from the info.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160115609719dcc7c216Closure17 implements TrackInfoCallback {

	// --- members ---
	final Audioplayer_1601156097_19dcc7c216 player;
	final AudioItem item;
	
	// --- constructor ---
	Audioplayer160115609719dcc7c216Closure17(final Audioplayer_1601156097_19dcc7c216 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	// --- onTrackInfo ---
	@Override
	public final void onTrackInfo(TrackInfo info) {
		player.removeDialog(3); // progress dialog
		Audioplayer_1601156097_19dcc7c216.clearPendingTrackInfo(player);
		
		player.trackInfoTitle = item.title;
		// A null info still opens the dialog, with artist, album and year left empty instead of
		// keeping values from an earlier item.
		if (info != null) {
			player.trackInfoArtist = info.artist;
			player.trackInfoAlbum = info.album;
			player.trackInfoYear = info.year;
		} else {
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoYear = "";
		}
		// Always blanked on this path, because the info object carries no shoutcast value.
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = item.description;

		Audioplayer_1601156097_19dcc7c216.resetTrackInfoScroll(player);
		player.showingTrackInfo = true;
		Audioplayer_1601156097_19dcc7c216.clearTrackInfoTask(player);
		player.showDialog(2); // track info dialog
	}

} // class Audioplayer160115609719dcc7c216Closure17
