/*
 * Connects a Downloader lookup back to the player activity. A successful lookup passes the
 * captured item and its result to showTrackInfoDialog.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598831837A3a5fe906eClosure16 implements Downloader.ResultListener {
    final Audioplayer_1598831837_a3a5fe906e outer;
    final AudioItem item;

    Audioplayer1598831837A3a5fe906eClosure16(Audioplayer_1598831837_a3a5fe906e audioplayer_1598831837_a3a5fe906e,
                                             AudioItem item) {
        this.outer = audioplayer_1598831837_a3a5fe906e;
        this.item = item;
    }

    @Override
    public final void onResult(final LookupResult results) {
        Audioplayer_1598831837_a3a5fe906e.showTrackInfoDialog(outer, item, results);
    }

    @Override
    public final void onError(final String error, final int responseCode) {
        // Only response codes -3 and -1 record the error text in lastBad7Html. Any other code
        // changes nothing.
        if (responseCode == -3 || responseCode == -1) {
            outer.lastBad7Html = error;
        }
    }
}
