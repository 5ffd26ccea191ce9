/*
 * Handles a finished track-info lookup for one AudioItem: it removes dialog 3, clears the owner's
 * pending lookup, copies the item's URI and description plus any returned tags into the owner's
 * info fields, resets scrolling and shows dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600900903Ad2217e4afClosure17 implements TrackInfoCallback {
    
    final Audioplayer_1600900903_ad2217e4af owner;
    
    final AudioItem item;
    
    Audioplayer1600900903Ad2217e4afClosure17(final Audioplayer_1600900903_ad2217e4af owner, final AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.owner.removeDialog(3);
        Audioplayer_1600900903_ad2217e4af.clearPendingTrackInfo(this.owner);
        this.owner.infoUrl = this.item.uri;
        // A null result leaves title, artist, album and year as empty strings rather than null,
        // and dialog 2 is still shown.
        if (trackInfo != null) {
            this.owner.infoTitle = trackInfo.title;
            this.owner.infoArtist = trackInfo.artist;
            this.owner.infoAlbum = trackInfo.album;
            this.owner.infoYear = trackInfo.year;
        } else {
            this.owner.infoTitle = "";
            this.owner.infoArtist = "";
            this.owner.infoAlbum = "";
            this.owner.infoYear = "";
        }
        // TrackInfo supplies no comment here, so it is blanked in both cases.
        this.owner.infoComment = "";
        this.owner.infoDescription = this.item.description;
        Audioplayer_1600900903_ad2217e4af.resetTrackInfoScroll(this.owner);
        this.owner.showingTrackInfo = true;
        Audioplayer_1600900903_ad2217e4af.clearTrackInfoTask(this.owner);
        this.owner.showDialog(2);
    }
}
