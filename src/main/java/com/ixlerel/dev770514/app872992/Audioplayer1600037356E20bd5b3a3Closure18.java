/*
 * Runnable that shows the track-info dialog with only the item's title and description: it closes
 * dialog 3, clears the pending lookup and task, fills the player's fields and opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1600037356E20bd5b3a3Closure18 implements Runnable
{
    final Audioplayer_1600037356_e20bd5b3a3 player;
    final AudioItem item;

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Audioplayer_1600037356_e20bd5b3a3.clearPendingTrackInfo(player);
        Audioplayer_1600037356_e20bd5b3a3.clearTrackInfoTask(player);
        player.trackInfoTitle = item.title;
        // Blank fields match the null-info branch of Audioplayer1600037356E20bd5b3a3Closure17, so
        // both paths leave the dialog in the same state.
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        Audioplayer_1600037356_e20bd5b3a3.resetTrackInfoScroll(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    Audioplayer1600037356E20bd5b3a3Closure18(Audioplayer_1600037356_e20bd5b3a3 amediaplayer, AudioItem audioitem)
    {
        player = amediaplayer;
        item = audioitem;
    }
}
