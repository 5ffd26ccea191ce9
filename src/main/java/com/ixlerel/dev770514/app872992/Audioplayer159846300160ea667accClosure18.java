package com.ixlerel.dev770514.app872992;

final class Audioplayer159846300160ea667accClosure18 implements Runnable {
    final Audioplayer_1598463001_60ea667acc this$0;
    final AudioItem val$item;
   
    Audioplayer159846300160ea667accClosure18(Audioplayer_1598463001_60ea667acc audioplayer_1598463001_60ea667acc,
    		AudioItem audioItem) 
    {
        this.this$0 = audioplayer_1598463001_60ea667acc;
        this.val$item = audioItem;
    }

    @Override
    public final void run()
    {
    	 this$0.removeDialog(3);
         Audioplayer_1598463001_60ea667acc.clearPendingTrackInfo(this$0);
         Audioplayer_1598463001_60ea667acc.clearTrackInfoTask(this$0);
         this$0.trackInfoTitle = val$item.title;
         this$0.trackInfoArtist = "";
         this$0.trackInfoAlbum = "";
         this$0.trackInfoYear = "";
         this$0.trackInfoShoutcast = "";
         this$0.trackInfoDescription = val$item.description;
         Audioplayer_1598463001_60ea667acc.resetTrackInfoScroll(this$0);
         this$0.showingTrackInfo = true;
         this$0.showDialog(2);
    }
}
