/*
 * Callback that fills the player's track-info fields for one item and opens dialog 2. It first
 * removes dialog 3 and clears pending state. It then takes title and description from the item,
 * and artist, album and year from the lookup. Finally it resets scrolling, marks info as showing
 * and clears the task.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598886890E7c069d2deClosure17 implements TrackInfoCallback
{
    final Audioplayer_1598886890_e7c069d2de player;
    final AudioItem item;

    Audioplayer1598886890E7c069d2deClosure17(Audioplayer_1598886890_e7c069d2de player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        player.removeDialog(3);
        Audioplayer_1598886890_e7c069d2de.clearPendingTrackInfo(player);

        player.trackInfoTitle = item.title;

        // A null lookup still opens the dialog, with empty artist, album and year, so values from
        // an earlier track don't remain.
        if (trackInfo != null) {
            player.trackInfoArtist = trackInfo.artist;
            player.trackInfoAlbum = trackInfo.album;
            player.trackInfoYear = trackInfo.year;
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }

        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;

        Audioplayer_1598886890_e7c069d2de.resetTrackInfoScroll(player);

        player.showingTrackInfo = true;

        Audioplayer_1598886890_e7c069d2de.clearTrackInfoTask(player);

        player.showDialog(2);
    }
}
