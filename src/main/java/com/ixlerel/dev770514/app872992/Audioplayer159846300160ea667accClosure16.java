/*
 * Forwards the outcome of a Downloader lookup for one audio item to the activity. A result goes to
 * the activity's static showTrackInfoDialog together with the item. An error only stores the
 * returned HTML on the activity, and only for two reason codes.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer159846300160ea667accClosure16 implements Downloader.ResultListener {
    final Audioplayer_1598463001_60ea667acc activity;
    final AudioItem item;

    Audioplayer159846300160ea667accClosure16(Audioplayer_1598463001_60ea667acc audioplayer_1598463001_60ea667acc,
            AudioItem audioItem)
    {
        this.activity=audioplayer_1598463001_60ea667acc;
        item=audioItem;
    }

    @Override
    public final void onResult (LookupResult result)
    {  	
    	Audioplayer_1598463001_60ea667acc.showTrackInfoDialog(activity, item, result);
    }

    @Override
    public final void onError(String lastHtml, int callReason)
    {
    	// Only reason codes -3 and -1 keep the HTML. Any other code is ignored, and lastHtml keeps
    	// its previous value.
    	if (callReason == -3 || callReason == -1)
    	{
    		activity.lastHtml = lastHtml;
    	}
    }
}
