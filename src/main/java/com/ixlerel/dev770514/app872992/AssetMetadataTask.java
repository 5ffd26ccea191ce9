/*
 * Reads the tags of an asset's file descriptor into a TrackInfo and passes the result to the
 * callback from onPostExecute. On a RuntimeException the result is null. The finally block closes
 * the descriptor and releases the retriever whether or not reading worked.
 */
package com.ixlerel.dev770514.app872992;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

// reads the tags of an asset
final class AssetMetadataTask extends TrackInfoTask<AssetFileDescriptor, TrackInfo>
{
	private final TrackInfoCallback callback;

	AssetMetadataTask(TrackInfoCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected TrackInfo doInBackground(AssetFileDescriptor... afds)
	{
		// Only the first descriptor passed in is read.
		AssetFileDescriptor afd = afds[0];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			return new TrackInfo(retriever);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				afd.close();
				retriever.release();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info)
	{
		callback.onTrackInfo(info);
	}
}
