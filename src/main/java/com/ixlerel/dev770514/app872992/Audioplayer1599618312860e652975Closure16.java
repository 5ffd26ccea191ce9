/*
 * Receives the outcome of a Downloader lookup for one audio item. A result opens the activity's
 * track-info dialog for that item. An error only stores its message on the activity.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1599618312860e652975Closure16
    implements Downloader.ResultListener
{

    @Override
    public final void onResult(LookupResult lookupresult)
    {
        AudioItem audioitem = item;
        Audioplayer_1599618312_860e652975.showTrackInfoDialog(this.activity, audioitem, lookupresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 record the message; any other code is dropped without touching the
        // activity.
        if (i == -3 || i == -1)
        {
            activity.lastErrorMessage = s;
        }
    }

    final Audioplayer_1599618312_860e652975 activity;
    final AudioItem item;

    Audioplayer1599618312860e652975Closure16(Audioplayer_1599618312_860e652975 audioplayer_1599618312_860e652975, AudioItem audioitem)
    {
        this.activity = audioplayer_1599618312_860e652975;
        item = audioitem;
    }
}
