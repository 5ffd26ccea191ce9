/*
 * Relays the outcome of a track lookup. A successful result is passed to the player's track-info
 * dialog. An error with code -3 or -1 stores its text on the player, and any other code is
 * ignored.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599171938687245d354Closure16 implements Downloader.ResultListener {
    final Audioplayer_1599171938_687245d354 player;
    final AudioItem item;

    Audioplayer1599171938687245d354Closure16(Audioplayer_1599171938_687245d354 audioplayer, AudioItem audioItem) {
        this.player = audioplayer;
        this.item = audioItem;
    }

    @Override
    public final void onResult(LookupResult lookupResult) {
        Audioplayer_1599171938_687245d354.showTrackInfoDialog(this.player, this.item, lookupResult);
    }

    @Override
    public final void onError(String str, int i) {
        if (i == -3 || i == -1) {
            this.player.s_lastBadHtml = str;
        }
    }
}
