/*
 * Opens dialog 2 for one audio item with no looked-up data: only the item's artist and title are
 * kept, and every other info field is set to empty.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000440939f32b0d7b6Closure18
    implements Runnable
{
    final Audioplayer_1600044093_9f32b0d7b6 player;
    final AudioItem item;

    Audioplayer16000440939f32b0d7b6Closure18(Audioplayer_1600044093_9f32b0d7b6 player, AudioItem audioitem)
    {
        this.player = player;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Audioplayer_1600044093_9f32b0d7b6.clearPendingTrackInfo(player);
        // The task is cleared here before the fields are set. In the callback path it is cleared
        // after them, but both run before dialog 2 opens.
        Audioplayer_1600044093_9f32b0d7b6.clearTrackInfoTask(player);
        player.infoArtist = item.artist;
        player.infoTitle = "";
        player.infoLyrics = "";
        player.infoYear = "";
        player.infoDetails = "";
        player.infoTrackTitle = item.title;
        Audioplayer_1600044093_9f32b0d7b6.resetTrackInfoScroll(player);
        player.infoShown = true;
        player.showDialog(2);
    }
}
