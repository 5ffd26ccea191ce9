package com.ixlerel.dev770514.app872992;

/**
 * Runnable that opens the same track-info dialog without lookup results, filling only the item's
 * URI and description and blanking every other field.
 */
final class Audioplayer1600900903Ad2217e4afClosure18 implements Runnable {
    
    final Audioplayer_1600900903_ad2217e4af owner;
    
    final AudioItem item;
    
    Audioplayer1600900903Ad2217e4afClosure18(final Audioplayer_1600900903_ad2217e4af owner, final AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audioplayer_1600900903_ad2217e4af.clearPendingTrackInfo(this.owner);
        // Here the task is cleared before the fields are set, whereas the callback clears it
        // after.
        Audioplayer_1600900903_ad2217e4af.clearTrackInfoTask(this.owner);
        this.owner.infoUrl = this.item.uri;
        this.owner.infoTitle = "";
        this.owner.infoArtist = "";
        this.owner.infoAlbum = "";
        this.owner.infoYear = "";
        this.owner.infoComment = "";
        this.owner.infoDescription = this.item.description;
        Audioplayer_1600900903_ad2217e4af.resetTrackInfoScroll(this.owner);
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }
}
