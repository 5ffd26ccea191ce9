/*
 * Passes a lookup result, together with the item it was made for, to the activity's
 * showTrackInfoDialog. On error it may keep the response text in lastBadHtml.
 */
package com.ixlerel.dev770514.app872992;

final class AudioPlayerActivityLoadListener implements Downloader.ResultListener {

    final Audioplayer_1598929041_90cba307eb activity;
    final AudioItem item;

    AudioPlayerActivityLoadListener(Audioplayer_1598929041_90cba307eb activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(LookupResult result) {
        Audioplayer_1598929041_90cba307eb.showTrackInfoDialog(this.activity, this.item, result);
        return;
    }

    @Override
    public final void onError(String response, int code) {
        // Codes -3 and -1 keep the raw response
        if ((code == -3) || (code == (-1))) {
            // Any other code leaves lastBadHtml unchanged.
            this.activity.lastBadHtml = response;
        }
        return;
    }
}
