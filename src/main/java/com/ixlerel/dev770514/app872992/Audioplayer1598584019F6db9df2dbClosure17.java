package com.ixlerel.dev770514.app872992;

final class Audioplayer1598584019F6db9df2dbClosure17 implements TrackInfoCallback {
	final Audioplayer_1598584019_f6db9df2db outer;
	final AudioItem item;
	Audioplayer1598584019F6db9df2dbClosure17(Audioplayer_1598584019_f6db9df2db outer0, AudioItem item ) {
		super();
		outer=outer0;
		this.item=item;
	}
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		outer.removeDialog(3);
		Audioplayer_1598584019_f6db9df2db.access$5300(outer);
		outer.infoTitle = item.title;
		if (trackInfo != null) {
			outer.infoArtist = trackInfo.artist;
			outer.infoAlbum = trackInfo.album;
			outer.infoArtworkUrl = trackInfo.artworkUrl;
		} else { 
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.infoArtworkUrl = "";
		}
		outer.infoComment = "";
		outer.infoLocation = item.location;
		Audioplayer_1598584019_f6db9df2db.access$5100(outer);
		outer.showingInfoDialog = true;
		Audioplayer_1598584019_f6db9df2db.access$5500(outer);
		outer.showDialog(2);
	}			

}
