package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An {@link IntentService} subclass for downloading a file from an URI.
 * <p/>
 * <b>Intent Actions</b>
 * <ul>
 * <li>{@link #ACTION_CANCEL_DOWNLOAD}: Stops a currently running file download.</li>
 * <li>Any other intent handled by the service starts downloading of a file from a given URI.</li>
 * </ul>
 * <p/>
 * <b>Extras for a download</b> in additional to the data set to the intent
 * <ul>
 * <li>{@link #EXTRA_FROM_URI}: The remote URI of the file to be downloaded.</li>
 * <li>{@link #EXTRA_TO_PATH}: The local path where to store the downloaded file.</li>
 * <li>{@link #EXTRA_OVERWRITE}: Overwrites the file, if it exists (default true).</li>
 * <li>{@link #EXTRA_ACCEPT_HEADER}: The Accept HTTP header.</li>
 * <li>{@link #EXTRA_UNACCEPTABLE_MIME_TYPES}: An optional list of unacceptable mime types.</li>
 * <li>{@link #EXTRA_TIMESTAMP}: The time the download was requested.</li>
 * </ul>
 * <p/>
 * <b>{@link #ACTION_CANCEL_DOWNLOAD}</b>
 * <ul>
 * <li>{@link #EXTRA_FROM_URI}: The remote URI of a file that's currently being downloaded. If this is not set,
 * this service instance will cancel any currently running file download.</li>
 * <li>{@link #EXTRA_TIMESTAMP}: A cancel request older than the running download is ignored.</li>
 * </ul>
 * <p/>
 * <b>Broadcast Actions</b> The reported extras info per action is in additional to the data as set in the initiating intent.
 * <ul>
 * <li>{@link #BROADCAST_DOWNLOADING} Sent when the download starts. Reported extras include {@link #EXTRA_FROM_URI}, and
 * {@link #EXTRA_TO_PATH}.</li>
 * <li>{@link #BROADCAST_PROGRESS} Returns the current progress of download in bytes. Reported extras include {@link #EXTRA_FROM_URI},
 * {@link #EXTRA_PROGRESS_BYTES}, and {@link #EXTRA_TOTAL_BYTES}.</li>
 * <li>{@link #BROADCAST_DOWNLOADED} Returns the URI and the path of the downloaded file. Reported extras include {@link #EXTRA_FROM_URI}, and
 * {@link #EXTRA_TO_PATH}.</li>
 * <li>{@link #BROADCAST_CANCELLED} Returns the URI of the download that's cancelled. Reported extras include {@link #EXTRA_FROM_URI}.</li>
 * <li>{@link #BROADCAST_ERROR} Returns an error message of the concerned file download. Reported extras include {@link #EXTRA_FROM_URI}, and
 * {@link #EXTRA_ERROR_MESSAGE}.</li>
 * </ul>
 *
 * @see android.app.IntentService
 */
public class FileDownloader extends IntentService
{
	public static final String ACTION_CANCEL_DOWNLOAD = "com.ixlerel.dev770514.app872992.FileDownloader.action.CANCEL";

	public static final String BROADCAST_DOWNLOADING = "com.ixlerel.dev770514.app872992.FileDownloader.broadcast.DOWNLOADING";
	public static final String BROADCAST_DOWNLOADED = "com.ixlerel.dev770514.app872992.FileDownloader.broadcast.DOWNLOADED";
	public static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.FileDownloader.broadcast.ERROR";
	public static final String BROADCAST_PROGRESS = "com.ixlerel.dev770514.app872992.FileDownloader.broadcast.PROGRESS";
	public static final String BROADCAST_CANCELLED = "com.ixlerel.dev770514.app872992.FileDownloader.broadcast.CANCELLED";

	private static final String EXTRA_FROM_URI = "com.ixlerel.dev770514.app872992.extra.FROM_URI";
	private static final String EXTRA_TO_PATH = "com.ixlerel.dev770514.app872992.extra.TO_PATH";
	private static final String EXTRA_ACCEPT_HEADER = "com.ixlerel.dev770514.app872992.extra.ACCEPT_HEADER";
	private static final String EXTRA_OVERWRITE = "com.ixlerel.dev770514.app872992.extra.OVERWRITE";
	private static final String EXTRA_TIMESTAMP = "com.ixlerel.dev770514.app872992.extra.TIMESTAMP";

	private static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.ixlerel.dev770514.app872992.extra.UNACCEPTABLE_MIME_TYPES";
	public static final String EXTRA_PROGRESS_BYTES = "com.ixlerel.dev770514.app872992.extra.PROGRESS_BYTES";
	public static final String EXTRA_TOTAL_BYTES = "com.ixlerel.dev770514.app872992.extra.TOTAL_BYTES";
	public static final String EXTRA_ERROR_MESSAGE = "com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE";

	/**
	 * Volatile because onStartCommand writes these on the main thread while onHandleIntent reads
	 * them on the worker thread.
	 */
	private volatile String fromUri;
	private volatile long timestamp;
	private volatile boolean cancelled;
	/**
	 * Cancels for URIs that are not downloading yet, keyed by URI with the cancel's timestamp. It
	 * is written on the main thread and drained on the worker thread.
	 */
	private final Map<String, Long> cancelledUris = new ConcurrentHashMap<>();
	LocalBroadcastManager broadcaster;
	DownloadProgressListener listener;

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 */
	public FileDownloader()
	{
		super(FileDownloader.class.getSimpleName());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// The worker thread may still be fetching, so flag both the service and the listener to
		// stop it.
		cancelled = true;
		if (listener != null)
		{// stop current download from listener
			listener.cancelled = true;
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Cancel intents take effect in onStartCommand. By the time one reaches this queued
		// handler there is nothing left to do.
		if (ACTION_CANCEL_DOWNLOAD.equals(intent.getAction()))
			return;
		// The flag outlives each intent, so reset it or an earlier cancel would abort this
		// download.
		cancelled = false;
		this.fromUri = intent.getStringExtra(EXTRA_FROM_URI);
		this.timestamp = intent.getLongExtra(EXTRA_TIMESTAMP, 0);
		String toPath = intent.getStringExtra(EXTRA_TO_PATH);
		String acceptHeader = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
		boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, true);

		if (fromUri == null || toPath == null)
		{
			sendError(fromUri, getString(R.string.error_invalid_parameters), intent);
			return;
		}

		// A cancel that arrived while this request was queued counts only if it is no older than
		// the request. For example, a cancel at 100 stops a request stamped 90 but not one stamped
		// 120. The entry is removed either way.
		Long cancelledAt = cancelledUris.remove(fromUri);
		if (cancelledAt != null && cancelledAt >= timestamp)
			cancelled = true;
		File f = cancelled ? null : downloadFile(fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite, intent);

		// Checked after the fetch because onStartCommand can set the flag mid-download from
		// another thread.
		if (cancelled)
		{
			sendCancelled(fromUri, intent);
			return;
		}

		// Null means the error was already broadcast. An existing file kept by overwrite=false
		// still counts as downloaded.
		if (f != null)
			sendDownloaded(fromUri, f.getAbsolutePath(), intent);
	}

	private void sendError(String fromUri, String errorMessage, Intent originalIntent)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		if (originalIntent != null)
			broadcastIntent.putExtras(originalIntent.getExtras());
		broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
		broadcastIntent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
		broadcaster.sendBroadcast(broadcastIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			if (action != null && action.equals(FileDownloader.ACTION_CANCEL_DOWNLOAD))
			{
				String fromUri = intent.getStringExtra(FileDownloader.EXTRA_FROM_URI);
				long timestamp = intent.getLongExtra(EXTRA_TIMESTAMP, 0);
				boolean timestampOk = true;
				// An older cancel is ignored only when both timestamps are set, since a missing
				// timestamp reads as 0.
				if (timestamp != 0 && this.timestamp != 0 && timestamp < this.timestamp)
					timestampOk = false;
				// A null URI cancels whatever is running. Otherwise the URI must match the running
				// download exactly.
				if (fromUri == null || (fromUri.length() > 0 && fromUri.equals(this.fromUri) && timestampOk))
				{
					cancelled = true;
					if (listener != null)
					{// stop current download from listener
						listener.cancelled = true;
					}
				}
				else if (fromUri != null)
					cancelledUris.put(fromUri, timestamp);
			}
		}
		// This also queues cancel intents, which onHandleIntent then discards.
		return super.onStartCommand(intent, flags, startId);
	}

	private void sendCancelled(String fromUri, Intent originalIntent)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_CANCELLED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		if (originalIntent != null)
			broadcastIntent.putExtras(originalIntent.getExtras());
		broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
		broadcaster.sendBroadcast(broadcastIntent);
	}

	private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection<String> unacceptableMimeTypes, boolean overwrite, Intent originalIntent
	)
	{
		if (fromUri == null || toPath == null)
			return null;

		File to = new File(toPath);

		if (to.isDirectory())
		{
			// generate filename based on the URL
			String filename = URLUtil.guessFileName(fromUri, null, null);

			if (filename == null)
				throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));

			to = new File(to, filename);
		}

		// The file is returned untouched, with no fetch and no DOWNLOADING broadcast.
		if (!overwrite && to.exists())
			return to;

		Context context = getApplicationContext();
		WifiManager.WifiLock wifiLock = ((WifiManager) context.getSystemService(WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "Andromo-FileDownloader");

		try
		{
			if (wifiLock != null)
			{
				// Not reference counted, so the single release in finally fully drops the lock.
				wifiLock.setReferenceCounted(false);
				try
				{
					wifiLock.acquire();
				}
				catch (UnsupportedOperationException e)
				{
					// The download goes on without the lock if acquiring it is unsupported.
					e.printStackTrace();
				}
			}

			// @formatter:off
			String toPathStr = to.getAbsolutePath();
			Intent intent = new Intent();
			intent.setAction(BROADCAST_DOWNLOADING);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			if (originalIntent != null)
				intent.putExtras(originalIntent.getExtras());
			intent.putExtra(EXTRA_FROM_URI, fromUri);
			intent.putExtra(EXTRA_TO_PATH, toPathStr);
			broadcaster.sendBroadcast(intent);
			// @formatter:on

			listener = new DownloadProgressListener(fromUri, new Intent(originalIntent));

			FileFetcher.fetch(fromUri, to, acceptHeader, unacceptableMimeTypes, listener);
			return to;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			sendError(fromUri, e.getMessage(), originalIntent);
		}
		finally
		{
			// acquire may have failed, so release only a lock that is actually held.
			if (wifiLock != null && wifiLock.isHeld())
				wifiLock.release();
		}

		return null;
	}

	private void sendDownloaded(String fromUri, String toPath, Intent originalIntent)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (originalIntent != null)
			intent.putExtras(originalIntent.getExtras());
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, toPath);
		broadcaster.sendBroadcast(intent);
	}

	final class DownloadProgressListener implements FileFetcher.ProgressListener
	{
		private String fromUri;
		private long totalBytes;
		private Intent intent;
		boolean cancelled;

		DownloadProgressListener(String fromUri, Intent intent)
		{
			this.fromUri = fromUri;
			this.intent = intent;
		}

		@Override
		public void onContentLength(long contentLength)
		{
			totalBytes = contentLength;
		}

		@Override
		public boolean onProgress(long progressBytes)
		{
			if (!cancelled)
				sendProgress(fromUri, progressBytes, totalBytes, intent);
			// The cancel state is handed back to FileFetcher on every call. No progress is
			// broadcast after a cancel.
			return cancelled;
		}

		// 5% of the total size, but no less than 2 MiB
		@Override
		public int getProgressInterval()
		{
			// For example, 100 MiB gives 5 MiB steps, while 10 MiB would give 0.5 MiB and so uses
			// 2 MiB. An unknown length of 0 also uses 2 MiB.
			return Math.max((int) (totalBytes * 0.05), 2097152);
		}
	}

	private void sendProgress(String fromUri, long progressBytes, long totalBytes, Intent originalIntent)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PROGRESS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (originalIntent != null)
			intent.putExtras(originalIntent.getExtras());
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_PROGRESS_BYTES, progressBytes);
		intent.putExtra(EXTRA_TOTAL_BYTES, totalBytes);
		broadcaster.sendBroadcast(intent);
	}
}
