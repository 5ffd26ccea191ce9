/*
 * Bridges a downloader lookup for one audio item back to the activity: a result opens the
 * track-info dialog through the activity's static helper, and some errors keep their text on the
 * activity.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160116609378993944eaClosure16
    implements Downloader.ResultListener
{

    Audioplayer160116609378993944eaClosure16(Audioplayer_1601166093_78993944ea audioplayer_1601166093_78993944ea, AudioItem audioitem)
    {
        this.activity = audioplayer_1601166093_78993944ea;
        item = audioitem;
    }

    @Override
    public final void onResult(LookupResult lookupresult)
    {
        Audioplayer_1601166093_78993944ea.showTrackInfoDialog(activity, item, lookupresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 store the text. Any other error is dropped without effect.
        if (i == -3 || i == -1)
            activity.lastBadHtml = s;
    }

    final AudioItem item;
    final Audioplayer_1601166093_78993944ea activity;
}
