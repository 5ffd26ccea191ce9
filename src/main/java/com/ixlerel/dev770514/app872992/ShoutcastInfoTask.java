/*
 * On a background thread, fetches the status page at a stream's host and port and parses its seven
 * comma-separated fields into a LookupResult. Back on the main thread, any error code is passed to
 * the Downloader.ResultListener, followed by the result. The url and error fields carry what
 * doInBackground saw over to onPostExecute, and error stays 0 on success.
 */
package com.ixlerel.dev770514.app872992;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// reads a live stream's SHOUTCAST status page (7.html) from the stream's URL
final class ShoutcastInfoTask extends TrackInfoTask<String, LookupResult>
{
	/**
	 * The codes are negative so that 0 can mean success; onError receives them unchanged.
	 */
	private static final int NOT_STATUS_PAGE = -1;
	private static final int IO_ERROR = -2;
	private static final int HTTP_ERROR = -3;

	private final Downloader.ResultListener listener;
	private String url;
	private int error;

	ShoutcastInfoTask(Downloader.ResultListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected LookupResult doInBackground(String... urls)
	{
		url = urls[0];
		HttpURLConnection connection = null;
		try
		{
			URL streamUrl = new URL(url);
			URL statusUrl = new URL(streamUrl.getProtocol(), streamUrl.getHost(), streamUrl.getPort(), "/7.html");
			connection = (HttpURLConnection) statusUrl.openConnection();
			// the server sends the stream itself, not the page, to agents other than browsers
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 ends with HTTP_ERROR and an empty result.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				error = HTTP_ERROR;
				return LookupResult.empty();
			}
			String type = connection.getContentType();
			// A response without an HTML content type is not the status page.
			if (type == null || !type.startsWith("text/html"))
			{
				error = NOT_STATUS_PAGE;
				return LookupResult.empty();
			}
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
				page.write(buffer, 0, n);
			in.close();

			// <html><body>current,status,peak,max,unique,bitrate,song title</body></html>
			String[] values = page.toString("UTF-8").replaceAll("<[^>]*>", "").trim().split(",", 7);
			// Tags are stripped before the split, and the limit of 7 keeps commas in the song
			// title inside values[6]. For "<body>12,1,40,100,9,128,A, B</body>", values[6] is "A,
			// B". Fewer than seven fields means this is not the page.
			if (values.length < 7)
			{
				error = NOT_STATUS_PAGE;
				return LookupResult.empty();
			}
			// A non-numeric field makes parseInt throw NumberFormatException, which is caught
			// below as NOT_STATUS_PAGE.
			return new LookupResult(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
					Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()),
					Integer.parseInt(values[4].trim()), Integer.parseInt(values[5].trim()), values[6]);
		}
		catch (MalformedURLException | NumberFormatException e)
		{
			// A malformed stream URL is classed as having no status page, not as an I/O failure.
			error = NOT_STATUS_PAGE;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			error = IO_ERROR;
		}
		finally
		{
			// Disconnecting in finally releases the connection on every path, the early returns
			// included.
			if (connection != null)
				connection.disconnect();
		}
		return LookupResult.empty();
	}

	// not called once cancelled; the listener always gets onResult, which closes the waiting dialog
	@Override
	protected void onPostExecute(LookupResult result)
	{
		// onError comes before onResult, so the listener knows about the error before it gets the
		// empty result.
		if (error != 0)
			listener.onError(url, error);
		listener.onResult(result);
	}
}
