/*
 * Callback for a track-info lookup. It closes dialog 3 and copies the item's title and
 * description, plus the info's artist, album and year, into the activity. It then empties the
 * shoutcast field, sets showingTrackInfo and opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class AudioPlayerActivityInfoCallback implements TrackInfoCallback {

    final AudioItem item;
    final Audioplayer_1598929041_90cba307eb activity;

    AudioPlayerActivityInfoCallback(Audioplayer_1598929041_90cba307eb activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.activity.removeDialog(3);
        Audioplayer_1598929041_90cba307eb.clearPendingTrackInfo(this.activity);
        this.activity.trackInfoTitle = this.item.title;
        // A null info still opens the dialog, but artist, album and year are set to empty strings
        // instead.
        if (info != null) {
            this.activity.trackInfoArtist = info.artist;
            this.activity.trackInfoAlbum = info.album;
            this.activity.trackInfoYear = info.year;
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        Audioplayer_1598929041_90cba307eb.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        Audioplayer_1598929041_90cba307eb.clearTrackInfoTask(this.activity);
        this.activity.showDialog(2);
        return;
    }
}
