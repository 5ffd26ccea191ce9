/*
 * Receives the outcome of a lookup for one audio item on behalf of a player, passing any result to
 * the player's static track-info dialog routine.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer16010487051998376c78Closure16 implements Downloader.ResultListener
{

    Audioplayer16010487051998376c78Closure16(Audioplayer_1601048705_1998376c78 player, AudioItem audioitem)
    {
        super();
        owner = player;
        item = audioitem;
    }

    @Override
    public final void onResult(LookupResult lookupresult)
    {
        Audioplayer_1601048705_1998376c78.showTrackInfoDialog(owner, item, lookupresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -1 and -3 keep the error text on the player; any other code is dropped.
        if (i == -1 || i == -3)
        {
            owner.lastBadHtml = s;
            return;
        } else
        {
            return;
        }
    }

    final Audioplayer_1601048705_1998376c78 owner;
    final AudioItem item;
}
