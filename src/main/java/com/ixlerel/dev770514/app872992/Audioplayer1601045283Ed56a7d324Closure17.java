/*
 * Callback run when a track-info lookup for one audio item returns. It removes dialog 3 and clears
 * the player's pending lookup, then fills the player's info fields from the item's uri and
 * description and from the returned tags. Last, it resets the info scroll, sets the refresh flag,
 * clears the lookup task and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601045283Ed56a7d324Closure17 implements TrackInfoCallback {

    final Audioplayer_1601045283_ed56a7d324 audioPlayer;
    final AudioItem audioItem;

    Audioplayer1601045283Ed56a7d324Closure17(Audioplayer_1601045283_ed56a7d324 audioplayer, AudioItem audioitem) {
        audioPlayer = audioplayer;
        audioItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        audioPlayer.removeDialog(3);
        Audioplayer_1601045283_ed56a7d324.clearPendingTrackInfo(audioPlayer);
        audioPlayer.infoFile = audioItem.uri;
        // A null result blanks all four tag fields, so values from an earlier item never remain.
        if (trackinfo != null) {
            audioPlayer.infoTitle = trackinfo.title;
            audioPlayer.infoArtist = trackinfo.artist;
            audioPlayer.infoAlbum = trackinfo.album;
            audioPlayer.infoYear = trackinfo.year;
        } else {
            audioPlayer.infoTitle = "";
            audioPlayer.infoArtist = "";
            audioPlayer.infoAlbum = "";
            audioPlayer.infoYear = "";
        }
        // The comment field is always cleared, even when tags were returned.
        audioPlayer.infoComment = "";
        audioPlayer.infoDescription = audioItem.description;
        Audioplayer_1601045283_ed56a7d324.resetTrackInfoScroll(audioPlayer);
        audioPlayer.refreshInfoDialog = true;
        Audioplayer_1601045283_ed56a7d324.clearTrackInfoTask(audioPlayer);
        // Shown only after every info field is set.
        audioPlayer.showDialog(2);
    }

}
