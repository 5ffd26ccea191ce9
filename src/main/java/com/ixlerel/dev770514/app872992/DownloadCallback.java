/*
 * Forwards a Downloader lookup to the player: a result opens the track info dialog through a
 * static helper, and some errors are kept on the player.
 */
package com.ixlerel.dev770514.app872992;

final class DownloadCallback implements Downloader.ResultListener {
	final Audioplayer_1599169911_473fccd072 player;
	final AudioItem item;

	DownloadCallback(final Audioplayer_1599169911_473fccd072 player, final AudioItem audioItem) {
		this.player = player;
		this.item = audioItem;
	}

	@Override
	public final void onResult(final LookupResult result) {
		Audioplayer_1599169911_473fccd072.showTrackInfoDialog(this.player, this.item, result);
	}

	@Override
	public final void onError(final String message, final int errorCode) {
		// Only codes -1 and -3 record the message; any other code leaves the player unchanged.
		if (errorCode == -3 || errorCode == -1) {
			this.player.downloadErrorMessage = message;
		}
	}
}
