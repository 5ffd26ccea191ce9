/*
 * Shows the track info dialog for one item without any looked-up details. It closes dialog 3 and
 * clears the pending lookup and task. Title and description come from the item, and artist, album,
 * year and shoutcast are blanked. It then resets the scroll and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160115609719dcc7c216Closure18 implements Runnable {

	// --- members ---
	final Audioplayer_1601156097_19dcc7c216 player;
	final AudioItem item;
	
	// --- constructor ---
	Audioplayer160115609719dcc7c216Closure18(final Audioplayer_1601156097_19dcc7c216 player, final AudioItem item) {
		this.player = player;
		this.item = item;
	} // constructor Audioplayer160115609719dcc7c216Closure18
	
	// --- run ---
	@Override
	public final void run() {
		player.removeDialog(3); // progress dialog
		Audioplayer_1601156097_19dcc7c216.clearPendingTrackInfo(player); 
		Audioplayer_1601156097_19dcc7c216.clearTrackInfoTask(player);
		player.trackInfoTitle = item.title;
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoShoutcast = "";
		player.trackInfoDescription = item.description;
		
		Audioplayer_1601156097_19dcc7c216.resetTrackInfoScroll(player);
		player.showingTrackInfo = true;
		player.showDialog(2); // track info dialog
	}
}
