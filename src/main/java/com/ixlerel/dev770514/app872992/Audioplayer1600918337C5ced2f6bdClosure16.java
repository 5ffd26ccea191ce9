/*
 * Handles the lookup outcome for one audio item: a result opens the track info dialog for that
 * item, while an error at most records its message on the activity.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600918337C5ced2f6bdClosure16 implements Downloader.ResultListener
{
    final Audioplayer_1600918337_c5ced2f6bd activity;
    final AudioItem item;

    Audioplayer1600918337C5ced2f6bdClosure16(Audioplayer_1600918337_c5ced2f6bd activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(LookupResult result) {
        Audioplayer_1600918337_c5ced2f6bd.showTrackInfoDialog(activity, item, result);
    }

    @Override
    public final void onError(String message, int status) {
        // Only statuses -3 and -1 keep the message; any other error status is dropped without
        // effect.
        if (status == -3 || status == -1) {
            activity.lastErrorMessage = message;
        }
    }
}
