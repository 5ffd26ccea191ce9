/*
 * Handles track details arriving for one audio item: it closes dialog 3, clears the player's
 * pending lookup, copies the item's title and description plus any artist, album and year onto the
 * player, resets scrolling, marks track info as showing and opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16010487051998376c78Closure17 implements TrackInfoCallback
{

    Audioplayer16010487051998376c78Closure17(Audioplayer_1601048705_1998376c78 player, AudioItem audioitem)
    {
        super();
        owner = player;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        owner.removeDialog(3);
        Audioplayer_1601048705_1998376c78.clearPendingTrackInfo(owner);
        owner.trackInfoTitle = item.title;
        // A null result still opens the dialog, with blank artist, album and year.
        if (trackinfo != null)
        {
            owner.trackInfoArtist = trackinfo.artist;
            owner.trackInfoAlbum = trackinfo.album;
            owner.trackInfoYear = trackinfo.year;
        } else
        {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        Audioplayer_1601048705_1998376c78.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        Audioplayer_1601048705_1998376c78.clearTrackInfoTask(owner);
        owner.showDialog(2);
    }

    final Audioplayer_1601048705_1998376c78 owner;
    final AudioItem item;

}
