/*
 * Callback that fills the player's track-info fields for one item from a looked-up TrackInfo,
 * clears the pending lookup state, then replaces dialog 3 with dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601070261F55e16d48eClosure17 implements TrackInfoCallback {
    final Audioplayer_1601070261_f55e16d48e player;
    final AudioItem item;

    Audioplayer1601070261F55e16d48eClosure17(Audioplayer_1601070261_f55e16d48e player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.player.removeDialog(3);
        Audioplayer_1601070261_f55e16d48e.clearPendingTrackInfo(this.player);
        this.player.infoTitle = this.item.title;
        // A null result still leads to dialog 2 being shown: artist, album and year become empty
        // strings, while title and URI always come from the item.
        if (trackInfo != null) {
            this.player.infoArtist = trackInfo.artist;
            this.player.infoAlbum = trackInfo.album;
            this.player.infoYear = trackInfo.year;
        } else {
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoYear = "";
        }
        this.player.infoComment = "";
        this.player.infoUrl = this.item.uri;
        Audioplayer_1601070261_f55e16d48e.resetTrackInfoScroll(this.player);
        // All info fields, including the scroll reset, are assigned before the loaded flag is set
        // and dialog 2 is shown.
        this.player.trackInfoLoaded = true;
        Audioplayer_1601070261_f55e16d48e.clearTrackInfoTask(this.player);
        this.player.showDialog(2);
    }
}
