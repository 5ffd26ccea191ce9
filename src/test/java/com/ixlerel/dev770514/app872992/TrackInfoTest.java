/*
 * Tests the app's background lookups under Robolectric: tags read from a bundled asset, a stream
 * server's status page fetched over HTTP, and a download refused by its content type. The HTTP
 * tests start a local server with a fixed answer, run a task, block on it with await and then
 * check what reached its listener. stopServer shuts down whichever server the field holds after
 * each test.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest
{
	/**
	 * Holds only the latest server from serve, so a test that serves twice must stop the earlier
	 * one itself.
	 */
	private HttpServer server;

	@After
	public void stopServer()
	{
		if (server != null)
			server.stop(0);
	}

	// serves body as contentType at path, answering with code
	private String serve(String path, int code, String contentType, String body) throws IOException
	{
		// Port 0 lets the system pick a free port, which goes into the returned base URL, so each
		// call gets a new address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void await(AsyncTask<?, ?, ?> task) throws Exception
	{
		// get waits only for the background work; idling the main looper then runs what AsyncTask
		// posts back to it, such as onPostExecute, before the test reads results.
		task.get(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
	}

	private static final class Recorder implements Downloader.ResultListener
	{
		final List<Object> calls = new ArrayList<>();

		@Override
		public void onResult(LookupResult result)
		{
			calls.add(result);
		}

		@Override
		public void onError(String url, int code)
		{
			calls.add(url + " " + code);
		}
	}

	@Test
	public void assetTagsReachTheCallback() throws Exception
	{
		AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("track1.wav");
		// The shadow looks up tags by data source, so this must match the descriptor, offset and
		// length the task hands the retriever, or no tags are found.
		DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
		TrackInfo[] got = new TrackInfo[1];

		await(new AssetMetadataTask(info -> got[0] = info).execute(afd));

		assertEquals("Artist", got[0].artist);
		assertEquals("Album", got[0].album);
		assertEquals("1999", got[0].year);
	}

	@Test
	public void statusPageGivesTheStreamValues() throws Exception
	{
		String base = serve("/7.html", 200, "text/html",
				"<html><body>12,1,40,100,9,128,Artist - Song, live</body></html>");
		Recorder listener = new Recorder();

		// The server answers only under /7.html, so a result here shows the task turned the stream
		// URL into the status page's address.
		await(new ShoutcastInfoTask(listener).execute(base + "/;stream.mp3"));

		assertEquals(1, listener.calls.size());
		LookupResult result = (LookupResult) listener.calls.get(0);
		// Fields map by position: 12 is first, 1 second, 9 fifth and 128 sixth; the title keeps
		// its own comma, so everything after the sixth field counts as one title.
		assertEquals(12, result.currentListeners);
		assertEquals(1, result.status);
		assertEquals(9, result.uniqueListeners);
		assertEquals(128, result.bitrate);
		assertEquals("Artist - Song, live", result.getSongTitle());
	}

	private static void assertLookupFails(String base, int code) throws Exception
	{
		Recorder listener = new Recorder();
		await(new ShoutcastInfoTask(listener).execute(base + "/stream"));
		assertEquals(base + "/stream " + code, listener.calls.get(0));
		// The error comes first and the empty result second; assertSame needs empty() to return
		// one shared instance.
		assertSame(LookupResult.empty(), listener.calls.get(1));
	}

	@Test
	public void failedLookupsReportTheirCodeAndUrlThenAnEmptyResult() throws Exception
	{
		// -1: the page comes back with 200 but holds no status line.
		assertLookupFails(serve("/7.html", 200, "text/html", "<html><body>Not a status page</body></html>"), -1);
		// Stopped before serving again, since serve overwrites the field and would leave this
		// server running.
		server.stop(0);
		String base = serve("/7.html", 404, "text/html", "missing");
		assertLookupFails(base, -3);
		server.stop(0);
		// -2: base still names the stopped server's port, so the connection itself fails, unlike
		// the 404 above that gives -3.
		assertLookupFails(base, -2);
	}

	@Test
	public void fetcherRejectsAnUnacceptableTypeAndKeepsNoFile() throws Exception
	{
		String base = serve("/track.mp3", 200, "text/html; charset=utf-8", "<html>login</html>");
		File to = new File(RuntimeEnvironment.getApplication().getCacheDir(), "track.mp3");
		try
		{
			// fail throws AssertionError, which this catch does not take, so a fetch that returns
			// normally fails the test.
			FileFetcher.fetch(base + "/track.mp3", to, "audio/*", Collections.singletonList("text/html"), null);
			fail();
		}
		catch (IOException expected)
		{
			assertFalse(to.exists());
		}
	}
}
