/*
 * Callback that, once a track-info lookup returns, closes dialog 3, clears the activity's pending
 * lookup state and fills the activity's edit fields from the received item plus the returned
 * metadata. It then sets editDialogRequested and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15989224360f0d8b1d87Closure17
        implements TrackInfoCallback
{
    final Audioplayer_1598922436_0f0d8b1d87 activity;
    final AudioItem receivedItem;

    Audioplayer15989224360f0d8b1d87Closure17(final Audioplayer_1598922436_0f0d8b1d87 activity, final AudioItem receivedItem) {
        this.activity = activity;
        this.receivedItem = receivedItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1598922436_0f0d8b1d87.clearPendingTrackInfo(this.activity);
        this.activity.editUrl = this.receivedItem.uri;
        // A null trackInfo falls back to empty strings for title, artist, album and year, so no
        // earlier edit's values carry over.
        if (trackInfo != null) {
            this.activity.editTitle = trackInfo.title;
            this.activity.editArtist = trackInfo.artist;
            this.activity.editAlbum = trackInfo.album;
            this.activity.editYear = trackInfo.year;
        }
        else {
            this.activity.editTitle = "";
            this.activity.editArtist = "";
            this.activity.editAlbum = "";
            this.activity.editYear = "";
        }
        // Description and track type are set on both branches; only the four tag fields depend on
        // trackInfo.
        this.activity.editDescription = "";
        this.activity.editTrackType = this.receivedItem.type;
        Audioplayer_1598922436_0f0d8b1d87.resetTrackInfoScroll(this.activity);
        this.activity.editDialogRequested = true;
        Audioplayer_1598922436_0f0d8b1d87.clearTrackInfoTask(this.activity);
        this.activity.showDialog(2);
    }
}
