/*
 * Receives the outcome of a Downloader lookup for one AudioItem: a result goes with the item to
 * the owner's static showTrackInfoDialog, and an error may record its url on the owner.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600900903Ad2217e4afClosure16 implements Downloader.ResultListener {
    
    final Audioplayer_1600900903_ad2217e4af owner;
    
    final AudioItem item;
    
    Audioplayer1600900903Ad2217e4afClosure16(final Audioplayer_1600900903_ad2217e4af owner, final AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void onResult(final LookupResult result) {
        Audioplayer_1600900903_ad2217e4af.showTrackInfoDialog(this.owner, this.item, result);
    }
    
    @Override
    public final void onError(final String url, final int code) {
        // only these error codes remember the failed url
        if (code == -3 || code == -1) {
            // Any other code leaves failedLookupUrl as it was, so an earlier failure's url stays
            // in place.
            this.owner.failedLookupUrl = url;
        }
    }
}
