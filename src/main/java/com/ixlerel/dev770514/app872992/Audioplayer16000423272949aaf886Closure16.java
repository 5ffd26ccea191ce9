/*
 * Passes the result of a downloader lookup for one audio item to the outer player's track info
 * dialog; on an error it stores the response body on the player only for the two listed status
 * codes.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000423272949aaf886Closure16 implements Downloader.ResultListener {
	final Audioplayer_1600042327_2949aaf886 outer;
	final AudioItem item;

	Audioplayer16000423272949aaf886Closure16(Audioplayer_1600042327_2949aaf886 outer, AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onResult(LookupResult result) {
		Audioplayer_1600042327_2949aaf886.showTrackInfoDialog(outer, item, result);
	}

	@Override
	public final void onError(String responseBody, int statusCode) {
		// keep the response for these two status codes
		if(statusCode == -3 
				|| statusCode == -1) {
			outer.lastBadHtml = responseBody;
		}
	}

}
