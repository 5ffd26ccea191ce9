/*
 * Routes a Downloader lookup outcome for one AudioItem back to the player: results go to the
 * player's static track info dialog helper, while errors only record a message.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601070261F55e16d48eClosure16 implements Downloader.ResultListener {
    final Audioplayer_1601070261_f55e16d48e player;
    final AudioItem item;

    Audioplayer1601070261F55e16d48eClosure16(Audioplayer_1601070261_f55e16d48e player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onResult(LookupResult result) {
        Audioplayer_1601070261_f55e16d48e.showTrackInfoDialog(this.player, this.item, result);
    }

    @Override
    public final void onError(String message, int reason) {
        // Other reason codes are dropped, leaving lookupError as it was.
        if (reason == -3 || reason == -1) {
            this.player.lookupError = message;
        }
    }
}
