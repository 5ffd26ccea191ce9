/*
 * Runs AudioCacheService under Robolectric against a local HTTP server that answers every path
 * with the same short body and counts its requests. Cache broadcasts are collected by their last
 * action segment. Services that the code under test starts are run by hand, one intent at a time,
 * through a reflective call to onHandleIntent. Each test selects a cache file, drives the service
 * with onStartCommand, and checks files, records, broadcasts, foreground state and request counts.
 * Several tests read the record back through a fresh service to show it was written to disk.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest
{
	private static final String P = "com.ixlerel.dev770514.app872992.";
	/**
	 * Only compared byte for byte after a download; it is never played.
	 */
	private static final byte[] AUDIO = "RIFF....WAVEfmt audio bytes".getBytes();

	private HttpServer server;
	private int requests;
	private String url;
	private Application app;
	private final List<String> broadcasts = new ArrayList<>();
	/**
	 * Holds one IntentService instance per class, reused for later intents the way the system
	 * keeps a running service, so anything a service keeps between intents is seen by later ones.
	 */
	private final Map<Class<?>, IntentService> running = new HashMap<>();

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back to build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests++;
			exchange.getResponseHeaders().set("Content-Type", "audio/wav");
			exchange.sendResponseHeaders(200, AUDIO.length);
			exchange.getResponseBody().write(AUDIO);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/track.wav";

		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTasks run at once on the calling thread, so work the service hands to them is
		// finished before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Tests that read the same file through a new service call this again first.
		AudioCacheService.registerCache("audio_cache.dat", null);

		IntentFilter filter = new IntentFilter();
		for (String action : new String[] {"DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "ERROR"})
			filter.addAction(P + "AudioCache.broadcast." + action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Only the part after the shared prefix is kept, so assertions compare against
				// names such as DOWNLOADED or ERROR.
				broadcasts.add(intent.getAction().substring((P + "AudioCache.broadcast.").length()));
			}
		}, filter);
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	// the services started so far handle their intents in order, as the system would run them
	private void runStartedServices() throws Exception
	{
		// The main looper is idled before each lookup, so services started from posted callbacks
		// are found as well.
		ShadowLooper.idleMainLooper();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ShadowLooper.idleMainLooper())
		{
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			if (!running.containsKey(cls))
				running.put(cls, (IntentService) Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().get());
			// onHandleIntent is protected, so it is called reflectively on the test thread instead
			// of on the IntentService worker thread.
			Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(running.get(cls), intent);
		}
	}

	private Intent request(String action)
	{
		// The action suffix picks DOWNLOAD or DELETE, and FROM_URI carries the track URL.
		return new Intent(P + "AudioCache.action." + action).putExtra(P + "extra.FROM_URI", url);
	}

	private AudioCacheService startCache() throws Exception
	{
		// Any services started while selecting the cache are run before the service is returned.
		AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
		service.selectCache("audio_cache.dat");
		runStartedServices();
		return service;
	}

	@Test
	public void downloadIsCachedRecordedAndReadBackByANewService() throws Exception
	{
		// The controller is kept so the service can be destroyed before a new one reads the same
		// file.
		ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
		AudioCacheService service = controller.get();
		service.selectCache("audio_cache.dat");
		service.onStartCommand(request("DOWNLOAD"), 0, 1);
		runStartedServices();

		String path = service.getFilePath(url);
		assertTrue(path.startsWith(service.getCacheDirectory()));
		assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
		assertTrue(broadcasts.contains("DOWNLOADED"));
		// The record file is kept among the app's private files under the selected name.
		assertTrue(app.getFileStreamPath("audio_cache.dat").exists());

		controller.destroy();
		// Registered again before the new service loads the file, as setUp did for the first one.
		AudioCacheService.registerCache("audio_cache.dat", null);
		AudioCacheService again = startCache();
		assertTrue(again.isDownloaded(url));
		assertEquals(path, again.getFilePath(url));
		assertEquals(CacheItem.CacheState.DOWNLOADED, again.getItem(url).state);
	}

	@Test
	public void aCachedTrackIsPlayedWithoutFetchingItAgainOrLeavingTheNotification() throws Exception
	{
		AudioCacheService service = startCache();
		service.onStartCommand(request("DOWNLOAD"), 0, 1);
		runStartedServices();

		Intent play = new Intent(P + "audio.action.PLAY").setPackage(app.getPackageName());
		// The second request asks to autoplay a track that is already cached, so the service must
		// fire the PLAY PendingIntent itself instead of starting a download.
		service.onStartCommand(request("DOWNLOAD").putExtra(P + "extra.AUTOPLAY", true)
				.putExtra(P + "extra.AUTOPLAY_INTENT", PendingIntent.getService(app, 0, play, PendingIntent.FLAG_IMMUTABLE)), 0, 2);
		ShadowLooper.idleMainLooper();

		// The PLAY intent is the only service started; no download follows it.
		assertEquals(P + "audio.action.PLAY", shadowOf(app).getNextStartedService().getAction());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(broadcasts.contains("ALREADY_IN_CACHE"));
		// The foreground notification is removed even though no download ran, and the server saw
		// only the first download.
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(1, requests);
	}

	@Test
	public void deleteRemovesTheFileAndItsRecord() throws Exception
	{
		ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
		AudioCacheService service = controller.get();
		service.selectCache("audio_cache.dat");
		service.onStartCommand(request("DOWNLOAD"), 0, 1);
		runStartedServices();
		String path = service.getFilePath(url);

		// Only the main looper is idled, so the file and the DELETED broadcast must be handled
		// without running any started service.
		service.onStartCommand(request("DELETE"), 0, 2);
		ShadowLooper.idleMainLooper();
		assertFalse(new File(path).exists());
		assertTrue(broadcasts.contains("DELETED"));

		controller.destroy();
		// Anything started while the service is destroyed runs before a new service reads the file
		// back.
		runStartedServices();
		AudioCacheService.registerCache("audio_cache.dat", null);
		assertFalse(startCache().isDownloaded(url));
	}

	@Test
	public void cancelOfAQueuedDownloadLeavesNoFile() throws Exception
	{
		AudioCacheService service = startCache();
		service.onStartCommand(request("DOWNLOAD"), 0, 1);
		// The download intent is taken off the started list before cancelling, so it can be handed
		// to the downloader afterwards.
		Intent download = shadowOf(app).getNextStartedService();
		service.cancelDownload(url);
		FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class).create().get();
		// Registered so that runStartedServices later reuses this same downloader instance.
		running.put(FileDownloader.class, downloader);
		// The intent started after the download reaches onStartCommand first, as a new intent
		// reaches a running service, before the queued download is handled.
		downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		downloader.onHandleIntent(download);
		ShadowLooper.idleMainLooper();

		assertFalse(new File(service.getFilePath(url)).exists());
		assertEquals(CacheItem.CacheState.CANCELLED, service.getItem(url).state);
		// The server was never contacted, and the notification is removed.
		assertEquals(0, requests);
		assertTrue(shadowOf(service).isForegroundStopped());

		// the same downloader still fetches what is asked next
		service.onStartCommand(request("DOWNLOAD"), 0, 3);
		runStartedServices();
		assertTrue(new File(service.getFilePath(url)).exists());
		assertEquals(CacheItem.CacheState.DOWNLOADED, service.getItem(url).state);
	}

	@Test
	public void aDownloadFinishingAfterTheCacheFileChangedIsRecordedInItsOwnFileByTheUpdater() throws Exception
	{
		AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
		service.selectCache("first.dat");
		service.onStartCommand(request("DOWNLOAD"), 0, 1);
		// The cache file is switched while the download is still queued; the result must not show
		// up in the second file's records but must be written to the first.
		service.selectCache("second.dat");
		runStartedServices();

		assertFalse(service.hasItem(url));
		assertTrue(broadcasts.contains("DOWNLOADED"));
		// A new service on the first file, run after any started services have finished, must find
		// the track and its file.
		AudioCacheService.registerCache("first.dat", null);
		AudioCacheService first = Robolectric.buildService(AudioCacheService.class).create().get();
		first.selectCache("first.dat");
		runStartedServices();
		assertTrue(first.isDownloaded(url));
		assertTrue(new File(first.getFilePath(url)).exists());
	}

	@Test
	public void aDownloadFailingAfterTheCacheFileChangedTakesDownItsNotification() throws Exception
	{
		// Binding and then closing a socket leaves a local port with nothing listening, so the
		// download connection is refused.
		try (ServerSocket refusing = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
			url = "http://127.0.0.1:" + refusing.getLocalPort() + "/track.wav";
		}
		AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
		service.selectCache("first.dat");
		service.onStartCommand(request("DOWNLOAD"), 0, 1);
		service.selectCache("second.dat");
		runStartedServices();

		// Even though the cache was switched, the failure is broadcast, the notification is
		// removed, and the URL is no longer pending.
		assertTrue(broadcasts.contains("ERROR"));
		assertTrue(shadowOf(service).isForegroundStopped());
		assertFalse(service.isPending(url));
	}
}
