/*
 * Forwards a downloader's lookup outcome for one audio item to the owning player: a result opens
 * the track info dialog for that item, and certain errors store the response body on the owner.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601086298086b6c6f9bClosure16 implements Downloader.ResultListener {
	final Audioplayer_1601086298_086b6c6f9b owner;
	final AudioItem item;
	Audioplayer1601086298086b6c6f9bClosure16(Audioplayer_1601086298_086b6c6f9b audioplayer_1601086298_086b6c6f9b, AudioItem audioitem) {
		owner = audioplayer_1601086298_086b6c6f9b;
		item  = audioitem;
	}

    @Override
    public final void onResult(LookupResult lookupresult) {
        Audioplayer_1601086298_086b6c6f9b.showTrackInfoDialog(owner, item, lookupresult);
    }

    @Override
    public final void onError(String body, int responseCode) {
        // Only codes -3 and -1 store the body; any other error code leaves lastBadHtml unchanged.
        if(responseCode == -3 || responseCode == -1)
        {
            owner.lastBadHtml = body;
        }
    }
}
