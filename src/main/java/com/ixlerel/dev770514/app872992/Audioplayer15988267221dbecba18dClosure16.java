/*
 * Receives the lookup outcome for one audio item on behalf of its player. A result opens the track
 * info dialog for that item, while an error stores its buffer as the owner's last error HTML only
 * for statuses -3 and -1.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15988267221dbecba18dClosure16 implements Downloader.ResultListener {
	final Audioplayer_1598826722_1dbecba18d owner;
	final AudioItem item;

	Audioplayer15988267221dbecba18dClosure16(final Audioplayer_1598826722_1dbecba18d owner,
			final AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onResult(final LookupResult result) {
		Audioplayer_1598826722_1dbecba18d.showTrackInfoDialog(this.owner, this.item, result);
	}

	@Override
	public final void onError(final String buffer, final int status) {
		// keep the content delivered with the status codes -3 and -1
		if (status == -3
				|| status == -1)
			this.owner.lastErrorHtml = buffer;
	}
}
