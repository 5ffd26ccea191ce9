/*
 * Callback for a Downloader lookup bound to one player and one audio item. A result goes, with
 * both, to the player's static showTrackInfoDialog, and some errors leave their message in the
 * player's lookupError field.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601045283Ed56a7d324Closure16 implements Downloader.ResultListener {

    final Audioplayer_1601045283_ed56a7d324 audioPlayer;
    final AudioItem audioItem;

    Audioplayer1601045283Ed56a7d324Closure16(Audioplayer_1601045283_ed56a7d324 audioplayer, AudioItem audioitem) {
        audioPlayer = audioplayer;
        audioItem = audioitem;
    }

    @Override
    public final void onResult(LookupResult lookupresult) {
        Audioplayer_1601045283_ed56a7d324.showTrackInfoDialog(audioPlayer, audioItem, lookupresult);
    }

    @Override
    public final void onError(String s, int i) {
        // Only codes -3 and -1 record the message. Any other code is ignored, and lookupError
        // keeps its earlier value.
        if (i == -3 || i == -1) {
            audioPlayer.lookupError = s;
        }
    }

}
