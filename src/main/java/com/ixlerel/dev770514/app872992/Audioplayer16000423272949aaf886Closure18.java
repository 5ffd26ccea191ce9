/*
 * Shows the track info dialog for an item using only its title and description, with artist,
 * album, year and the shoutcast field left empty; dialog 3 is removed and pending state is cleared
 * before the fields are filled.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000423272949aaf886Closure18 implements Runnable {
	final Audioplayer_1600042327_2949aaf886 outer;
	final AudioItem item;

	Audioplayer16000423272949aaf886Closure18(Audioplayer_1600042327_2949aaf886 outer, AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_1600042327_2949aaf886.clearPendingTrackInfo(outer);
		Audioplayer_1600042327_2949aaf886.clearTrackInfoTask(outer);
		outer.trackInfoTitle = item.title;
		outer.trackInfoArtist = "";
		outer.trackInfoAlbum = "";
		outer.trackInfoYear = "";
		outer.trackInfoShoutcast = "";
		outer.trackInfoDescription = item.description;
		Audioplayer_1600042327_2949aaf886.resetTrackInfoScroll(outer);
		outer.showingTrackInfo = true;
		// Comes after every field is set, so the dialog opens with this item's data.
		outer.showDialog(2);
	}

}
