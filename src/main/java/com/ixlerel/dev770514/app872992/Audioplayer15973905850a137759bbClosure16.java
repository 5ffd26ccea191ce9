/*
 * Forwards the outcome of a lookup for one audio item back to the player activity. A result opens
 * the track info dialog for that item, and an error can only store its message on the activity.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15973905850a137759bbClosure16 implements Downloader.ResultListener
{
    final AudioItem item;
    final Audioplayer_1597390585_0a137759bb activity;
    
    Audioplayer15973905850a137759bbClosure16(final Audioplayer_1597390585_0a137759bb activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onResult(final LookupResult lookupResult) {
        // The item captured at construction is passed along, so the dialog describes the track the
        // lookup was started for.
        Audioplayer_1597390585_0a137759bb.showTrackInfoDialog(this.activity, this.item, lookupResult);
    }
    
    @Override
    public final void onError(final String message, final int n) {
        // Only the codes -3 and -1 keep their message
        if (n == -3 || n == -1) {
            this.activity.lastErrorMessage = message;
        }
    }
}
