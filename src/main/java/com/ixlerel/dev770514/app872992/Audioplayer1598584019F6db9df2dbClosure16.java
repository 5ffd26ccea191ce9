/*
 * Listener for one audio item's lookup: a result is passed with the player and item to
 * showTrackInfoDialog, while an error with code -1 or -3 stores its message in the player's
 * lastBadHtml and any other error is dropped.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598584019F6db9df2dbClosure16 implements Downloader.ResultListener {
	final Audioplayer_1598584019_f6db9df2db outer;
	final AudioItem item;
	Audioplayer1598584019F6db9df2dbClosure16(Audioplayer_1598584019_f6db9df2db outer0, AudioItem item) {
		super();
		outer=outer0;
		this.item=item;
	}
	@Override
	public final void onError(String msg, int retcode) {
		// only these error codes keep their message for display
		if ((retcode == -3) || (retcode == -1)) {
			outer.lastBadHtml = msg;
		}
	}


	@Override
	public final void onResult(LookupResult results) {
		Audioplayer_1598584019_f6db9df2db.showTrackInfoDialog(outer, item, results);
	}
}
