/*
 * Listener for a lookup on one audio item. A result is passed with the player and item to the
 * player's static track-info dialog method. An error stores its html on the player, but only for
 * codes -3 and -1.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598886890E7c069d2deClosure16 implements Downloader.ResultListener
{
    final Audioplayer_1598886890_e7c069d2de player;
    final AudioItem item;

    Audioplayer1598886890E7c069d2deClosure16(Audioplayer_1598886890_e7c069d2de player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onResult(LookupResult lookupResult) {
        Audioplayer_1598886890_e7c069d2de.showTrackInfoDialog(player, item, lookupResult);
    }

    @Override
    public final void onError(final String html, final int retval) {
        // Other codes fall out of the switch without storing anything, so lastTrackInfoHtml keeps
        // its earlier value.
        switch (retval) {
            case -3:
            case -1:
                player.lastTrackInfoHtml = html;
        }
    }
}
