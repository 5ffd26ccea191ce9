/*
 * Runnable that shows dialog 2 without tag data. It dismisses dialog 3, blanks the title, artist,
 * album, year and shoutcast fields, keeps only the captured audio item's description, and then
 * opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598580902606c81c1b9Closure18 implements Runnable {
    final Audioplayer_1598580902_606c81c1b9 playerActivity;
    final AudioItem audioItem;

    Audioplayer1598580902606c81c1b9Closure18(Audioplayer_1598580902_606c81c1b9 playerActivity, AudioItem audioItem) {
        this.playerActivity = playerActivity;
        this.audioItem = audioItem;
    }

    @Override // Runnable
    public final void run() {
        this.playerActivity.removeDialog(3);
        Audioplayer_1598580902_606c81c1b9.clearPendingTrackInfo(this.playerActivity);
        Audioplayer_1598580902_606c81c1b9.clearTrackInfoTask(this.playerActivity);
        // The fields are cleared rather than kept, so the dialog does not show tags from a
        // previous track.
        this.playerActivity.trackInfoTitle = "";
        this.playerActivity.trackInfoArtist = "";
        this.playerActivity.trackInfoAlbum = "";
        this.playerActivity.trackInfoYear = "";
        this.playerActivity.trackInfoShoutcast = "";
        this.playerActivity.trackInfoDescription = this.audioItem.description;
        Audioplayer_1598580902_606c81c1b9.resetTrackInfoScroll(this.playerActivity);
        this.playerActivity.showingTrackInfo = true;
        // Opened last, after the flag and the scroll reset are in place.
        this.playerActivity.showDialog(2);
    }
}
