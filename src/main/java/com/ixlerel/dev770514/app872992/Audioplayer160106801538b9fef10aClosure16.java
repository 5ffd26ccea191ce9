/*
 * Relays a downloader lookup for the captured audio item to the player. A result opens the owner's
 * track-info dialog for that item; only error ids -1 and -3 store their message on the owner, and
 * other ids are ignored.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160106801538b9fef10aClosure16 implements Downloader.ResultListener {
	final Audioplayer_1601068015_38b9fef10a owner;
	final AudioItem item;

	Audioplayer160106801538b9fef10aClosure16(Audioplayer_1601068015_38b9fef10a owner,
			AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onResult(LookupResult result) {
		Audioplayer_1601068015_38b9fef10a.showTrackInfoDialog(this.owner, this.item, result);
	}

	@Override
	public final void onError(String defaultValue, int resultId) {
		switch (resultId) {
		case -1:
		case -3:
			this.owner.lastLookupError = defaultValue;
			break;
		}
	}
}
