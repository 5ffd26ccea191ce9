/*
 * Shows the track-info dialog for one audio item with only its title and description, leaving
 * artist, album, year and shoutcast text empty. It removes dialog 3 and clears the pending and
 * task state before filling the fields, giving the same result as the null-info path of the
 * track-info callback but without any lookup.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer160116609378993944eaClosure18
    implements Runnable
{

    Audioplayer160116609378993944eaClosure18(Audioplayer_1601166093_78993944ea audioplayer_1601166093_78993944ea, AudioItem audioitem)
    {
        this.activity = audioplayer_1601166093_78993944ea;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_1601166093_78993944ea.clearPendingTrackInfo(activity);
        Audioplayer_1601166093_78993944ea.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.title;
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.description;
        Audioplayer_1601166093_78993944ea.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1601166093_78993944ea activity;
}
