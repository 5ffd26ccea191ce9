/*
 * Turns the result of a track-info lookup for one audio item into the player's info dialog. It
 * removes dialog 3, clears the player's pending lookup and task, sets the player's info fields
 * from the item and the lookup, and then shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class TrackInfoChangedCallback implements TrackInfoCallback {

	final Audioplayer_1599169911_473fccd072 player;
	final AudioItem item;

	TrackInfoChangedCallback(final Audioplayer_1599169911_473fccd072 player, final AudioItem audioItem) {
		this.player = player;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		this.player.removeDialog(3);
		Audioplayer_1599169911_473fccd072.clearPendingTrackInfo(this.player);
		// The title always comes from the item, even when the lookup found a title tag.
		this.player.infoTitle = this.item.title;

		if (trackInfo != null) {
			this.player.infoArtist = trackInfo.artist;
			this.player.infoAlbum = trackInfo.album;
			this.player.infoYear = trackInfo.year;
		} else {
			this.player.infoArtist = "";
			this.player.infoAlbum = "";
			this.player.infoYear = "";
		}

		this.player.infoComment = "";
		// The location is the item's uri, not anything read by the lookup.
		this.player.infoLocation = this.item.uri;
		Audioplayer_1599169911_473fccd072.resetTrackInfoScroll(this.player);
		this.player.trackInfoChanged = true;
		Audioplayer_1599169911_473fccd072.clearTrackInfoTask(this.player);
		this.player.showDialog(2);
	}
}
