/*
 * Listener for a track lookup on behalf of one activity and audio item. A result goes to the
 * activity's showTrackInfoDialog, while an error with code -3 or -1 stores its message in the
 * activity's lastBad7Html field.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598676587134beb636cClosure16 implements Downloader.ResultListener {
    final Audioplayer_1598676587_134beb636c activity;
    final AudioItem item;
    
    Audioplayer1598676587134beb636cClosure16(Audioplayer_1598676587_134beb636c audioplayer, AudioItem audioitem) {
        this.activity = audioplayer;
        this.item = audioitem;
    }
    
    @Override
    public final void onResult(LookupResult lookupResult) {
        Audioplayer_1598676587_134beb636c.showTrackInfoDialog(activity, item, lookupResult);
    }
    
    @Override
    public final void onError(String s, int i) {
        // Only codes -3 and -1 keep the message; any other error code is dropped without effect.
        if (i == -3 || i == -1)
            activity.lastBad7Html = s;
        
    }
}
