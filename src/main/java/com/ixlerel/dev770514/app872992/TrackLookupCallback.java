/*
 * Receives a downloader lookup for one audio item: a result goes straight to showTrackInfoDialog,
 * while an error only stores its detailed message, and only for codes -3 and -1.
 */
package com.ixlerel.dev770514.app872992;

final class TrackLookupCallback implements Downloader.ResultListener
{
	final Audioplayer_1599168405_1ad0b8f595 outer;
	final AudioItem item;
	
	TrackLookupCallback(Audioplayer_1599168405_1ad0b8f595 $outer, AudioItem $item)
	{
		outer = $outer;
		item = $item;
	}
	
	@Override
	public final void onResult(LookupResult result)
	{
		Audioplayer_1599168405_1ad0b8f595.showTrackInfoDialog(outer, item, result);
	}
	
	@Override
	public final void onError(String detailedErrorMessage, int errorCode)
	{
		if (errorCode == -3 || errorCode == -1)
			outer.lookupErrorMessage = detailedErrorMessage;
	}
}
