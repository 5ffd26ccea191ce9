/*
 * Runnable that does the same dialog swap as the track-info callback but with no metadata: it
 * closes dialog 3, clears the pending and task state, and opens dialog 2 with only the URL and
 * type filled.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15989224360f0d8b1d87Closure18 implements Runnable
{
    final Audioplayer_1598922436_0f0d8b1d87 activity;
    final AudioItem receivedItem;
    
    Audioplayer15989224360f0d8b1d87Closure18(final Audioplayer_1598922436_0f0d8b1d87 activity, final AudioItem receivedItem) {
        this.activity = activity;
        this.receivedItem = receivedItem;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1598922436_0f0d8b1d87.clearPendingTrackInfo(this.activity);
        Audioplayer_1598922436_0f0d8b1d87.clearTrackInfoTask(this.activity);
        // Only uri and type come from the received item; every text field below is reset to an
        // empty string.
        this.activity.editUrl = this.receivedItem.uri;
        this.activity.editTitle = "";
        this.activity.editArtist = "";
        this.activity.editAlbum = "";
        this.activity.editYear = "";
        this.activity.editDescription = "";
        this.activity.editTrackType = this.receivedItem.type;
        Audioplayer_1598922436_0f0d8b1d87.resetTrackInfoScroll(this.activity);
        this.activity.editDialogRequested = true;
        this.activity.showDialog(2);
    }
}
