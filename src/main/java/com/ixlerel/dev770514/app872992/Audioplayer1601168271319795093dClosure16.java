/*
 * Receives the outcome of a Downloader lookup for one AudioItem. A result is handed to the
 * player's static showTrackInfoDialog. An error keeps the returned HTML in lastBadHtml only when
 * the status is -3 or -1; any other status is dropped.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601168271319795093dClosure16 implements Downloader.ResultListener {

    final Audioplayer_1601168271_319795093d audioplayer;
    final AudioItem item;

    Audioplayer1601168271319795093dClosure16(Audioplayer_1601168271_319795093d audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    @Override
    public final void onResult(LookupResult result) {
        Audioplayer_1601168271_319795093d.showTrackInfoDialog(audioplayer, item, result);
    }

    @Override
    public final void onError(String html, int status) {
        if (status == -3 || status == -1) {
            audioplayer.lastBadHtml = html;
        }
    }
}
