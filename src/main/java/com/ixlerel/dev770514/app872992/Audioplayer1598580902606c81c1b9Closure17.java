package com.ixlerel.dev770514.app872992;

final class Audioplayer1598580902606c81c1b9Closure17 implements TrackInfoCallback {
    final Audioplayer_1598580902_606c81c1b9 playerActivity;
    final AudioItem audioItem;

    Audioplayer1598580902606c81c1b9Closure17(Audioplayer_1598580902_606c81c1b9 playerActivity, AudioItem audioItem) {
        this.playerActivity = playerActivity;
        this.audioItem = audioItem;
    }

    @Override // TrackInfoCallback
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.playerActivity.removeDialog(3);
        Audioplayer_1598580902_606c81c1b9.access$5300(this.playerActivity);
        if (trackInfo != null) {
            this.playerActivity.trackInfoTitle = trackInfo.title;
            this.playerActivity.trackInfoArtist = trackInfo.artist;
            this.playerActivity.trackInfoAlbum = trackInfo.album;
        } else {
            this.playerActivity.trackInfoTitle = "";
            this.playerActivity.trackInfoArtist = "";
            this.playerActivity.trackInfoAlbum = "";
        }
        this.playerActivity.trackInfoShoutcast = "";
        this.playerActivity.trackInfoDescription = this.audioItem.description;
        Audioplayer_1598580902_606c81c1b9.access$5100(this.playerActivity);
        this.playerActivity.showingTrackInfo = true;
        Audioplayer_1598580902_606c81c1b9.access$5500(this.playerActivity);
        this.playerActivity.showDialog(2);
    }
}
