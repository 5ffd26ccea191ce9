/*
 * Receives the result of a download lookup for one audio item: a result opens the player's track
 * info dialog for that item, and an error may record the returned text on the player.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000436010f9a5c08bdClosure16 implements Downloader.ResultListener {

    final Audioplayer_1600043601_0f9a5c08bd activity;
    final AudioItem item;

    Audioplayer16000436010f9a5c08bdClosure16(Audioplayer_1600043601_0f9a5c08bd paramPlayer, AudioItem paramAudioItem)
    {
        super();
        activity=paramPlayer;
        item=paramAudioItem;
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 store the text in lastBadHtml; any other code is ignored.
        if(i == -3 || i == -1) activity.lastBadHtml=s;
    }

    @Override
    public final void onResult(LookupResult lookupresult)
    {
        Audioplayer_1600043601_0f9a5c08bd.showTrackInfoDialog(activity, item, lookupresult);
    }
}
