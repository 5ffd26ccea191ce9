/*
 * Shows the track-info dialog with only the item's own title and description, leaving artist,
 * album, year and shoutcast empty.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599171938687245d354Closure18 implements Runnable {
    final Audioplayer_1599171938_687245d354 player;
    final AudioItem item;

    Audioplayer1599171938687245d354Closure18(Audioplayer_1599171938_687245d354 audioplayer, AudioItem audioItem) {
        this.player = audioplayer;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        Audioplayer_1599171938_687245d354.clearPendingTrackInfo(this.player);
        Audioplayer_1599171938_687245d354.clearTrackInfoTask(this.player);
        this.player.trackInfoTitle = this.item.title;
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.description;
        Audioplayer_1599171938_687245d354.resetTrackInfoScroll(this.player);
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
