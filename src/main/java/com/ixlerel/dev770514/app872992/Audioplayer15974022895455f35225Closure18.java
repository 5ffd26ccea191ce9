/*
 * Opens the track info dialog for one audio item without any lookup result. Only the title and
 * location are filled, and every other field is blank. It closes dialog 3 and clears the pending
 * lookup first.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer15974022895455f35225Closure18
implements Runnable
{
    final Audioplayer_1597402289_5455f35225 outer;
    final AudioItem item;

@Override
public final void run()
{
	outer.removeDialog(3);
                    // Pending and task state are both cleared before any field is written. The
                    // track info callback clears the task only at the end.
                    Audioplayer_1597402289_5455f35225.clearPendingTrackInfo(outer);
                    Audioplayer_1597402289_5455f35225.clearTrackInfoTask(outer);
                    outer.infoTitle = item.title;
                    outer.infoArtist = "";
                    outer.infoAlbum = "";
                    outer.infoYear = "";
                    outer.infoComment = "";
                    outer.infoLocation = item.uri;
                    Audioplayer_1597402289_5455f35225.resetTrackInfoScroll(outer);
                    outer.showingTrackInfo = true;
                    outer.showDialog(2);
}

    Audioplayer15974022895455f35225Closure18(Audioplayer_1597402289_5455f35225 audioplayer, AudioItem audioitem)
    {
        super();
        outer = audioplayer;
        item = audioitem;
    }
}
