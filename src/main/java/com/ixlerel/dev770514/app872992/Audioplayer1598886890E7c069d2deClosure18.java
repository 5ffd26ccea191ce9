/*
 * Fallback for when no track details exist. It removes dialog 3, clears pending and task state,
 * then opens dialog 2 using only the item's own title and description.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598886890E7c069d2deClosure18 implements Runnable
{
    final Audioplayer_1598886890_e7c069d2de player;
    final AudioItem item;

    Audioplayer1598886890E7c069d2deClosure18(Audioplayer_1598886890_e7c069d2de player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        player.removeDialog(3);

        Audioplayer_1598886890_e7c069d2de.clearPendingTrackInfo(player);

        // No track details, so show what the item has
        Audioplayer_1598886890_e7c069d2de.clearTrackInfoTask(player);

        // Each detail field is set here, the shoutcast one included, so nothing from a previous
        // track shows through.
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;

        Audioplayer_1598886890_e7c069d2de.resetTrackInfoScroll(player);

        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
