/*
 * Receives the outcome of a Downloader lookup for one AudioItem on behalf of the outer player. A
 * result goes to showTrackInfoDialog together with the item, and an error may record the returned
 * HTML on the player.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601080785231673633cClosure16 implements Downloader.ResultListener {
    final Audioplayer_1601080785_231673633c outer;

    Audioplayer1601080785231673633cClosure16(Audioplayer_1601080785_231673633c audioplayer_1601080785_231673633c,
                                         AudioItem item) {
        outer = audioplayer_1601080785_231673633c;
        this.item = item;
    }


    @Override
    public final void onResult(LookupResult result) {
        Audioplayer_1601080785_231673633c.showTrackInfoDialog(outer, item, result);
    }

    final AudioItem item;

    @Override
    public final void onError(String badHtml, int statusCode) {
        // Only status codes -3 and -1 store badHtml in the player's lastBadHtml; any other code
        // leaves it unchanged.
        switch (statusCode) {
            case -3:
                outer.lastBadHtml = badHtml;
                break;

            case -1:
                outer.lastBadHtml = badHtml;
                break;

            default:
                break;
        }
    }
}
