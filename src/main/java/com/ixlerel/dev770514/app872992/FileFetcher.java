package com.ixlerel.dev770514.app872992;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

// downloads a URL into a file with an HTTP GET
final class FileFetcher
{
	interface ProgressListener
	{
		// -1 when the server does not say
		void onContentLength(long contentLength);

		// returns true to stop the download
		boolean onProgress(long progressBytes);

		// bytes between calls to onProgress
		int getProgressInterval();
	}

	private FileFetcher()
	{
	}

	// throws IOException on an HTTP error or a rejected content type; when stopped it returns and leaves no file
	static void fetch(String fromUri, File to, String acceptHeader, Collection<String> unacceptableMimeTypes, ProgressListener listener) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
		try
		{
			if (acceptHeader != null)
				connection.setRequestProperty("Accept", acceptHeader);
			// 30 s for connecting and 30 s for each read; a stall throws SocketTimeoutException.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			// Any status outside 200..299 fails, e.g. 404 / 100 = 4.
			if (code / 100 != 2)
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + ": " + fromUri);
			String type = connection.getContentType();
			// Only the media type is compared, trimmed and lowercased: "Audio/MPEG; charset=x"
			// becomes "audio/mpeg".
			if (type != null && unacceptableMimeTypes != null
					&& unacceptableMimeTypes.contains(type.split(";")[0].trim().toLowerCase()))
				throw new IOException("Unacceptable content type " + type + ": " + fromUri);

			long length = connection.getContentLength();
			listener.onContentLength(length);
			int interval = listener.getProgressInterval();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(to);
			boolean complete = false;
			try
			{
				byte[] buffer = new byte[8192];
				long total = 0;
				// Reports come at least interval bytes apart: with 8192-byte reads and interval
				// 10000, at 16384, then 32768.
				long nextProgress = interval;
				for (int n; (n = in.read(buffer)) != -1; )
				{
					out.write(buffer, 0, n);
					total += n;
					if (total >= nextProgress)
					{
						// Returning here leaves complete false, so the finally deletes the partial
						// file.
						if (listener.onProgress(total))
							return;
						nextProgress = total + interval;
					}
				}
				complete = true;
			}
			finally
			{
				// The streams are closed before the delete; a read or write exception also ends up
				// deleting the partial file.
				out.close();
				in.close();
				if (!complete)
					to.delete();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
