/*
 * Opens dialog 2 with only the item's own title and description. Before that it closes dialog 3
 * and clears the activity's pending track info and task.
 */
package com.ixlerel.dev770514.app872992;

final class AudioPlayerActivityUpdateTask implements Runnable {

    final AudioItem item;
    final Audioplayer_1598929041_90cba307eb activity;

    AudioPlayerActivityUpdateTask(Audioplayer_1598929041_90cba307eb activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1598929041_90cba307eb.clearPendingTrackInfo(this.activity);
        Audioplayer_1598929041_90cba307eb.clearTrackInfoTask(this.activity);
        this.activity.trackInfoTitle = this.item.title;
        // Artist, album, year and shoutcast are set to empty strings so no values from an earlier
        // track remain in these fields.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        Audioplayer_1598929041_90cba307eb.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        return;
    }
}
