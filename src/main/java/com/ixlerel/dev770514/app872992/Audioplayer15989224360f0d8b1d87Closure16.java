/*
 * Receives the outcome of a Downloader lookup for one audio item for the player activity. A result
 * opens the track info dialog for that item. An error is recorded on the activity only when its
 * code is -3 or -1.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15989224360f0d8b1d87Closure16
        implements Downloader.ResultListener
{
    final Audioplayer_1598922436_0f0d8b1d87 activity;
    final AudioItem receivedItem;

    Audioplayer15989224360f0d8b1d87Closure16(final Audioplayer_1598922436_0f0d8b1d87 activity, final AudioItem receivedItem) {
        this.activity = activity;
        this.receivedItem = receivedItem;
    }

    @Override
    public final void onResult(final LookupResult lookupResult) {
        Audioplayer_1598922436_0f0d8b1d87.showTrackInfoDialog(this.activity, this.receivedItem, lookupResult);
    }

    @Override
    public final void onError(final String message, final int code) {
        // For any other code the message is dropped and lookupErrorMessage keeps its earlier
        // value.
        if (code == -3 || -1 == code) {
            this.activity.lookupErrorMessage = message;
        }
    }
}
