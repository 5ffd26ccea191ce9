/*
 * Runnable that shows the info dialog for an item without tags. It removes dialog 3, clears the
 * pending lookup and its task, and then shows dialog 2 with only the uri and description filled.
 * Unlike the track-info callback, it clears the task before the fields are set.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601045283Ed56a7d324Closure18 implements Runnable {

    final Audioplayer_1601045283_ed56a7d324 audioPlayer;
    final AudioItem audioItem;

    Audioplayer1601045283Ed56a7d324Closure18(Audioplayer_1601045283_ed56a7d324 audioplayer, AudioItem audioitem) {
        audioPlayer = audioplayer;
        audioItem = audioitem;
    }

    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        Audioplayer_1601045283_ed56a7d324.clearPendingTrackInfo(audioPlayer);
        Audioplayer_1601045283_ed56a7d324.clearTrackInfoTask(audioPlayer);
        audioPlayer.infoFile = audioItem.uri;
        // No tags are read here, so all five text fields become empty strings.
        audioPlayer.infoTitle = "";
        audioPlayer.infoArtist = "";
        audioPlayer.infoAlbum = "";
        audioPlayer.infoYear = "";
        audioPlayer.infoComment = "";
        audioPlayer.infoDescription = audioItem.description;
        Audioplayer_1601045283_ed56a7d324.resetTrackInfoScroll(audioPlayer);
        audioPlayer.refreshInfoDialog = true;
        audioPlayer.showDialog(2);
    }

}
