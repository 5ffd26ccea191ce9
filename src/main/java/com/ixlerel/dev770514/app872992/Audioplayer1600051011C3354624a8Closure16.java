/*
 * Listener for one AudioItem's lookup: a result opens the owner's track info dialog via
 * showTrackInfoDialog, while only error codes -3 and -1 store the failing URL in
 * failedResourceUrl.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600051011C3354624a8Closure16 implements Downloader.ResultListener {
	final Audioplayer_1600051011_c3354624a8 owner;
	final AudioItem audioItem;

	Audioplayer1600051011C3354624a8Closure16(Audioplayer_1600051011_c3354624a8 owner, AudioItem audioItem) {
		this.owner = owner;
		this.audioItem = audioItem;
	}

	@Override
	public final void onResult(LookupResult result) {
		Audioplayer_1600051011_c3354624a8.showTrackInfoDialog(owner, audioItem, result);
	}

	@Override
	public final void onError(String resourceUrl, int resultCode) {
		switch (resultCode) {
		case -3:
		case -1:
			owner.failedResourceUrl = resourceUrl;
		}
	}
}
