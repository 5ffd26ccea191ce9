/*
 * As a Runnable, shows the info dialog for one AudioItem with only its title and description. It
 * removes dialog 3 and clears the player's pending lookup and task. It blanks artist, album, year
 * and shoutcast so no earlier track's values remain, resets scrolling, sets showingTrackInfo and
 * then calls showDialog(2).
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1601080785231673633cClosure18 implements Runnable {
    final Audioplayer_1601080785_231673633c outer;
    final AudioItem item;

    Audioplayer1601080785231673633cClosure18(Audioplayer_1601080785_231673633c localAudioplayer, AudioItem paramAudioItem) {
        this.outer = localAudioplayer;
        this.item = paramAudioItem;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1601080785_231673633c.clearPendingTrackInfo(this.outer);
        Audioplayer_1601080785_231673633c.clearTrackInfoTask(this.outer);
        this.outer.infoTitle = this.item.title;
        this.outer.infoArtist = "";
        this.outer.infoAlbum = "";
        this.outer.infoYear = "";
        this.outer.infoShoutcast = "";
        this.outer.infoDescription = this.item.description;
        Audioplayer_1601080785_231673633c.resetTrackInfoScroll(this.outer);
        this.outer.showingTrackInfo = true;
        this.outer.showDialog(2);
    }
}
