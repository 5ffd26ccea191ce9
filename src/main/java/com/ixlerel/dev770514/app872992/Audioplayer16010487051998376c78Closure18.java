/*
 * Shows track info for one audio item without any lookup data: it closes dialog 3, clears the
 * pending lookup and its task, fills the player's title and description from the item with every
 * other field blank, resets scrolling and opens dialog 2.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16010487051998376c78Closure18 implements Runnable
{

    Audioplayer16010487051998376c78Closure18(Audioplayer_1601048705_1998376c78 player, AudioItem audioitem)
    {
        super();
        owner = player;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1601048705_1998376c78.clearPendingTrackInfo(owner);
        Audioplayer_1601048705_1998376c78.clearTrackInfoTask(owner);
        owner.trackInfoTitle = item.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        Audioplayer_1601048705_1998376c78.resetTrackInfoScroll(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }

    final Audioplayer_1601048705_1998376c78 owner;
    final AudioItem item;
}
