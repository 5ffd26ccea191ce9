/*
 * Fills the activity's shared track-info fields for one AudioItem once a lookup result arrives,
 * then replaces dialog 3 with dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15973905850a137759bbClosure17 implements TrackInfoCallback
{
    final AudioItem item;
    final Audioplayer_1597390585_0a137759bb activity;
    
    Audioplayer15973905850a137759bbClosure17(final Audioplayer_1597390585_0a137759bb activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1597390585_0a137759bb.clearPendingTrackInfo(this.activity);
        this.activity.trackInfoTitle = this.item.title;
        // A null result still leads to dialog 2. Artist, album and year become empty strings
        // rather than null, so only the item's title and description carry content.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.artist;
            this.activity.trackInfoAlbum = trackInfo.album;
            this.activity.trackInfoYear = trackInfo.year;
        }
        else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoComment = "";
        this.activity.trackInfoDescription = this.item.description;
        Audioplayer_1597390585_0a137759bb.resetTrackInfoScroll(this.activity);
        // The ready flag is set only after every field is written and the scroll is reset, and
        // before dialog 2 is shown.
        this.activity.trackInfoReady = true;
        Audioplayer_1597390585_0a137759bb.clearTrackInfoTask(this.activity);
        this.activity.showDialog(2);
    }
}
