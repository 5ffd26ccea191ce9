package com.ixlerel.dev770514.app872992;

final class Audioplayer16000436010f9a5c08bdClosure18 implements Runnable {

    final Audioplayer_1600043601_0f9a5c08bd this$0;
    final AudioItem val$item;

    Audioplayer16000436010f9a5c08bdClosure18(Audioplayer_1600043601_0f9a5c08bd audioplayer_1600043601_0f9a5c08bd, AudioItem audioitem)
    {
        super();
        this$0 = audioplayer_1600043601_0f9a5c08bd;
        val$item = audioitem;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1600043601_0f9a5c08bd.clearPendingTrackInfo(this$0);
        Audioplayer_1600043601_0f9a5c08bd.clearTrackInfoTask(this$0);
        this$0.trackInfoTitle = val$item.title;
        this$0.trackInfoArtist = "";
        this$0.trackInfoAlbum = "";
        this$0.trackInfoYear = "";
        this$0.trackInfoShoutcast = "";
        this$0.trackInfoDescription = val$item.description;
        Audioplayer_1600043601_0f9a5c08bd.resetTrackInfoScroll(this$0);
        this$0.showingTrackInfo = true;
        this$0.showDialog(2);
    }
}
