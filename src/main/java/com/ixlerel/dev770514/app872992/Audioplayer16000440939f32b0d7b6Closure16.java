/*
 * Receives a Downloader lookup outcome for one audio item. A result goes to the player's track
 * info dialog; an error with code -3 or -1 stores its message on the player, and any other code is
 * ignored.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000440939f32b0d7b6Closure16 implements Downloader.ResultListener {
    final Audioplayer_1600044093_9f32b0d7b6 player;
    final AudioItem item;

    Audioplayer16000440939f32b0d7b6Closure16(Audioplayer_1600044093_9f32b0d7b6 player, AudioItem audioitem)
    {
        this.player = player;
        item = audioitem;
    }

    @Override public final void onResult(LookupResult lookupresult)
    {
        Audioplayer_1600044093_9f32b0d7b6.showTrackInfoDialog(player, item, lookupresult);
    }

    @Override public final void onError(String message, int code)
    {
        if(code == -3 || code == -1)
            player.lookupMessage = message;
    }
}
