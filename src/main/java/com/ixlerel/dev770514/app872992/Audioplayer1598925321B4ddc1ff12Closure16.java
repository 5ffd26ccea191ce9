/*
 * Receives a downloader's outcome for one audio item: a result goes, with owner and item, to the
 * owner's static track-info dialog routine, and certain errors keep the returned HTML on the
 * owner.
 */
package com.ixlerel.dev770514.app872992;

final class Audioplayer1598925321B4ddc1ff12Closure16 implements Downloader.ResultListener {
    final Audioplayer_1598925321_b4ddc1ff12 owner;
    final AudioItem item;
    
    Audioplayer1598925321B4ddc1ff12Closure16(Audioplayer_1598925321_b4ddc1ff12 audioplayer_1598925321_b4ddc1ff, AudioItem m)
    {
        this.owner = audioplayer_1598925321_b4ddc1ff;
        item = m;
    }

    @Override
    public final void onResult(LookupResult r)
    {
        Audioplayer_1598925321_b4ddc1ff12.showTrackInfoDialog(owner, item, r);
    }

    @Override
    public final void onError(String bad_html, int error_code)
    {
        // Only codes -3 and -1 store the HTML; any other error code leaves lastBadHtml as it was.
        if ( error_code == -3 ||
             error_code == -1 ) {
            // save the html
            owner.lastBadHtml = bad_html;
        }
    }
}
