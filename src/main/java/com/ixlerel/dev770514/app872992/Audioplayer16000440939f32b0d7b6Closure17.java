/*
 * Takes the track-info result for one audio item and loads it into the player's info fields. It
 * first removes dialog 3 and clears the pending lookup, then fills the fields and opens dialog 2
 * with them.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16000440939f32b0d7b6Closure17
    implements TrackInfoCallback
{
    final Audioplayer_1600044093_9f32b0d7b6 player;
    final AudioItem item;

    Audioplayer16000440939f32b0d7b6Closure17(Audioplayer_1600044093_9f32b0d7b6 player, AudioItem audioitem)
    {
        this.player = player;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        player.removeDialog(3);
        Audioplayer_1600044093_9f32b0d7b6.clearPendingTrackInfo(player);
        player.infoArtist = item.artist;
        // A null result still opens dialog 2, with title, lyrics and year set to empty strings, so
        // values from an earlier track are not kept.
        if(trackinfo != null)
        {
            player.infoTitle = trackinfo.title;
            player.infoLyrics = trackinfo.lyrics;
            player.infoYear = trackinfo.year;
        } else
        {
            player.infoTitle = "";
            player.infoLyrics = "";
            player.infoYear = "";
        }
        player.infoDetails = "";
        player.infoTrackTitle = item.title;
        Audioplayer_1600044093_9f32b0d7b6.resetTrackInfoScroll(player);
        player.infoShown = true;
        Audioplayer_1600044093_9f32b0d7b6.clearTrackInfoTask(player);
        player.showDialog(2);
    }
}
