/*
 * Callback that holds a player activity and an audio item. A lookup result is passed with both of
 * them to the activity's static track-info dialog method. An error's message is kept only for
 * status codes -3 and -1.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598580902606c81c1b9Closure16 implements Downloader.ResultListener {
    final Audioplayer_1598580902_606c81c1b9 playerActivity;
    final AudioItem audioItem;

    Audioplayer1598580902606c81c1b9Closure16(Audioplayer_1598580902_606c81c1b9 playerActivity, AudioItem audioItem) {
        this.playerActivity = playerActivity;
        this.audioItem = audioItem;
    }

    @Override // LookupTask.ResultListener
    public final void onResult(LookupResult lookupResult) {
        Audioplayer_1598580902_606c81c1b9.showTrackInfoDialog(this.playerActivity, this.audioItem, lookupResult);
    }

    @Override // LookupTask.ResultListener
    public final void onError(String str, int statusCode) {
        // Any other status code leaves lastErrorHtml as it was and drops the error.
        if (statusCode == -3 || statusCode == -1) {
            this.playerActivity.lastErrorHtml = str;
        }
    }
}
