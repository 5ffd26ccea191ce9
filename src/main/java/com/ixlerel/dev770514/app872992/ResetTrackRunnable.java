/*
 * Replaces the player's track details with only the item's title and URI, blanking the other
 * fields. It marks the details as changed and swaps dialog 3 for dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class ResetTrackRunnable implements Runnable {

	final Audioplayer_1599169911_473fccd072 player;
	final AudioItem item;

	ResetTrackRunnable(final Audioplayer_1599169911_473fccd072 player, final AudioItem audioItem) {
		this.player = player;
		this.item = audioItem;
	}

	@Override
	public final void run() {
		this.player.removeDialog(3);
		Audioplayer_1599169911_473fccd072.clearPendingTrackInfo(this.player);
		Audioplayer_1599169911_473fccd072.clearTrackInfoTask(this.player);
		this.player.infoTitle = this.item.title;
		// Artist, album, year and comment are set to empty strings, not null.
		this.player.infoArtist = "";
		this.player.infoAlbum = "";
		this.player.infoYear = "";
		this.player.infoComment = "";
		this.player.infoLocation = this.item.uri;
		Audioplayer_1599169911_473fccd072.resetTrackInfoScroll(this.player);
		this.player.trackInfoChanged = true;
		this.player.showDialog(2);
	}
}
