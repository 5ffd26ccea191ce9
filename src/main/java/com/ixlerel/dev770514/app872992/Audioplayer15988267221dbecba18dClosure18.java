/*
 * Opens the track info dialog for one item without any looked-up data. It closes dialog 3, clears
 * the pending request and task, and takes title and description from the item. It blanks every
 * other field, then shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15988267221dbecba18dClosure18 implements Runnable {
	final Audioplayer_1598826722_1dbecba18d owner;
	final AudioItem item;

	Audioplayer15988267221dbecba18dClosure18(final Audioplayer_1598826722_1dbecba18d owner,
			final AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		this.owner.removeDialog(3);
		Audioplayer_1598826722_1dbecba18d.clearPendingTrackInfo(this.owner);

		Audioplayer_1598826722_1dbecba18d.clearTrackInfoTask(this.owner);

		this.owner.trackInfoTitle = this.item.title;
		this.owner.trackInfoArtist = "";
		this.owner.trackInfoAlbum = "";
		this.owner.trackInfoYear = "";
		this.owner.trackInfoShoutcast = "";
		this.owner.trackInfoDescription = this.item.description;
		Audioplayer_1598826722_1dbecba18d.resetTrackInfoScroll(this.owner);

		this.owner.showingTrackInfo = true;
		this.owner.showDialog(2);
	}
}
