/*
 * doInBackground reads a track's tags with MediaMetadataRetriever, and onPostExecute passes the
 * TrackInfo, or null on failure, to the callback.
 */
package com.ixlerel.dev770514.app872992;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

// reads the tags of a local file or of a remote file at an http(s) URL
final class FileInfoTask extends TrackInfoTask<String, TrackInfo>
{
	private final TrackInfoCallback callback;

	FileInfoTask(TrackInfoCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected TrackInfo doInBackground(String... paths)
	{
		String path = paths[0];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			// http and https paths use the overload that takes request headers, here an empty map.
			if (path.startsWith("http://") || path.startsWith("https://"))
				retriever.setDataSource(path, new HashMap<String, String>());
			else
				retriever.setDataSource(path);
			// TrackInfo is built before the finally block releases the retriever, so it must read
			// every tag inside its constructor.
			return new TrackInfo(retriever);
		}
		catch (RuntimeException e)
		{
			// A path the retriever cannot open throws a RuntimeException, so the callback gets
			// null.
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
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
