/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through local broadcasts. The last loaded or expanded playlist is kept
 * in a static field that expand and save read back. Every step records a status both in a volatile
 * field and in private shared preferences, so other components can poll it through the static read
 * helpers. Cancel requests are handled in onStartCommand on the main thread, before they join the
 * queue. There they set flags and cancel the live loader or expander, which the worker checks once
 * the current step returns.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1601048705_1998376c78_PlaylistManager extends IntentService {
	/**
	 * Actions are matched with equals in onHandleIntent; the cancel action has its effect in
	 * onStartCommand.
	 */
	public static final String ACTION_PLAYLIST_LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.action.LOAD";
	public static final String ACTION_PLAYLIST_EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.action.EXPAND";
	public static final String ACTION_PLAYLIST_SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.action.SAVE";
	public static final String ACTION_PLAYLIST_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.action.CANCEL";
	
	/**
	 * Extra keys shared by incoming requests and outgoing broadcasts; the filename key appears in
	 * both directions.
	 */
	public static final String EXTRA_PLAYLIST_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_MAXAGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_FILES_RESOURCE_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_PLAYLIST_TITLES_RESOURCE_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_PLAYLIST_DESCRIPTIONS_RESOURCE_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_PLAYLIST_TRACKTYPES_RESOURCE_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_PLAYLIST_SAVE_AFTER_EXPAND = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * The status extra carries a PlaylistStatus name; the id extra carries the playlist's id.
	 */
	public static final String EXTRA_PLAYLIST_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * Sent only through LocalBroadcastManager, so only receivers registered in this process get
	 * them.
	 */
	public final static String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public final static String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public final static String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public final static String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public final static String BROADCAST_PLAYLIST_ERROR = "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.ERROR";
	
	/**
	 * Written by setStatus on the worker thread and read by onDestroy on the main thread, hence
	 * volatile; it starts at UNKNOWN and is never set to null.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set to true by a cancel request and never reset in the shown code, so it lasts for the rest
	 * of this service instance.
	 */
	private volatile boolean cancelled = false;
	/**
	 * The loader for the current load or save; it is kept in a field so the main thread can mark
	 * it cancelled.
	 */
	private volatile Playlist.PlaylistLoader loader;
	/**
	 * The expander for the current expand request; it stays set after the request ends until a
	 * later expand replaces it.
	 */
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * With its last character removed, this prefix also names the preferences file that holds the
	 * status.
	 */
	public static String getActionPrefix() {
		return "com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.";
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Replaced by broadcastLoaded and broadcastExpanded just before they send; read by the expand
	 * and save actions. Being static, it outlives a single service instance.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Assigned in onCreate, so it is only usable after the service has been created.
	 */
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1601048705_1998376c78_PlaylistManager() {
		super("Audioplayer_1601048705_1998376c78_PlaylistManager");
	}
	
	/**
	 * Builds an explicit load request with max age 0, which turns off the staleness check. Without
	 * the extra, onHandleIntent would use 86400000 ms, that is one day.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(Audioplayer_1601048705_1998376c78_PlaylistManager.ACTION_PLAYLIST_LOAD, null, context, Audioplayer_1601048705_1998376c78_PlaylistManager.class);
		intent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME, filename );
		intent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_MAXAGE_MILLISECS, 0L);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// The SAVING check keeps a save in progress from being marked cancelled, since saving also
		// uses the loader field.
		if (!PlaylistStatus.SAVING.equals(status) && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
			this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored and writes no status.
		if (intent == null)
			return;
		final String action = intent.getAction();
		if (ACTION_PLAYLIST_LOAD.equals(action)) {
			// LOADING is persisted before the filename is checked, so pollers see it at once.
			setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME);
			long max_age = intent.getLongExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_MAXAGE_MILLISECS, 86400000L);
			// A missing or empty filename ends in ERROR_LOADING; broadcastError adds the filename
			// extra only when it is non-null, so an empty string is still sent.
			if (filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				this.broadcastError(filename, null);
			} else {
				Playlist loadedPlaylist = loadPlaylist(filename, max_age);
				// The result is published only if no cancel flag is set and neither the loader nor
				// the expander field reports cancellation. Otherwise the status becomes
				// CANCELLED_LOADING, even when the load succeeded.
				if (!cancelled && (this.loader == null || !this.loader.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
					// When null comes back, the not-loaded broadcast carries whatever status
					// loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING, or still LOADING if
					// the loader failed or was cancelled without throwing.
					if (loadedPlaylist != null) {
						Audioplayer_1601048705_1998376c78_PlaylistManager.broadcastLoaded(this.broadcastManager, loadedPlaylist, filename);
					} else {
						this.broadcastNotLoaded(filename);
					}
				} else {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					this.broadcastError(filename, null);
				}
			}
		} else if (ACTION_PLAYLIST_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			
			final Playlist currentPlaylist = Audioplayer_1601048705_1998376c78_PlaylistManager.getCurrentPlaylist();
			// With no current playlist, the error broadcast carries neither a filename nor an id.
			if (currentPlaylist != null) {
				final String playlistId = currentPlaylist.id;
				// A missing resource-id extra defaults to 0.
				final int filesResId = intent.getIntExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILES_RESOURCE_ID, 0);
				final int titlesResId = intent.getIntExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_TITLES_RESOURCE_ID, 0);
				final int descritptionsResId = intent.getIntExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_DESCRIPTIONS_RESOURCE_ID, 0);
				final int trackTypesResId = intent.getIntExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_TRACKTYPES_RESOURCE_ID, 0);
				final String filename = intent.getStringExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME);
				// Saving needs the extra to be true and the filename to differ from ""; a null
				// filename passes this test and is then refused by savePlaylist, which reports
				// ERROR_SAVING.
				final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_SAVE_AFTER_EXPAND, false);
				
				Playlist expandedPlaylist;
				
				// Execution goes on to the check below, so a second error broadcast follows. It
				// carries CANCELLED_EXPANDING if the expander field reports cancellation, and
				// ERROR_EXPANDING otherwise.
				if (cancelled) {
					expandedPlaylist = null;
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null, currentPlaylist.id);
				} else if (currentPlaylist != null) {
					final Resources res = getResources();
					if (res != null) {
						// A fresh expander is made for each request and stored in the field so
						// onStartCommand and onDestroy can cancel it; it takes its id and name
						// from the current playlist and the rest of its metadata below.
						this.expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.name);
						if (this.expander != null) {
							// The four arrays are read from resources and handed to expand in this
							// order: files, titles, descriptions, track types.
							final String[] files = res.getStringArray(filesResId);
							final String[] titles = res.getStringArray(titlesResId);
							final String[] descritptions = res.getStringArray(descritptionsResId);
							final String[] trackTypes = res.getStringArray(trackTypesResId);

							final Playlist.PlaylistExpander tempBuilder = this.expander;
							tempBuilder.description = currentPlaylist.description;
							tempBuilder.artwork = currentPlaylist.artwork;
							tempBuilder.author = currentPlaylist.author;
							tempBuilder.copyright = currentPlaylist.copyright;

							expandedPlaylist = tempBuilder.expand(files, titles, descritptions, trackTypes).build();
						} else {
							expandedPlaylist = null;
						}
					} else {
						expandedPlaylist = null;
					}
				} else {
					expandedPlaylist = null;
				}
				
				// A cancel that arrives during expansion is only noticed here, after build has
				// returned; the built playlist is then discarded.
				if (this.expander != null && this.expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null, playlistId);
				} else {
					if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives currentPlaylist, the playlist as it was before
						// expansion, while the broadcast and the static field get
						// expandedPlaylist.
						AudioService.onPlaylistExpanded(currentPlaylist);
						if (expandedPlaylist != null) {
							Audioplayer_1601048705_1998376c78_PlaylistManager.broadcastExpanded(this.broadcastManager, expandedPlaylist);
						}
						// Saving runs after the expanded broadcast, so the status moves on from
						// EXPANDED to SAVING and then to SAVED or ERROR_SAVING, and a second
						// broadcast follows.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistId);
					}
				}
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				this.broadcastError(null, null);
			}
		} else if (ACTION_PLAYLIST_SAVE.equals(action)) {
			// savePlaylist writes SAVING again itself; a null current playlist ends in
			// ERROR_SAVING.
			setStatus(PlaylistStatus.SAVING);
			String filename = intent.getStringExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME);
			savePlaylist(Audioplayer_1601048705_1998376c78_PlaylistManager.currentPlaylist, filename);
		} else if (ACTION_PLAYLIST_CANCEL.equals(action)) {
			// Cancellation is handled in onStartCommand
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Runs on the main thread while the worker may still be inside a load or expand, so it
			// can only raise flags. The worker sees them once that step returns.
			if (ACTION_PLAYLIST_CANCEL.equals(action)) {
				cancelled = true;
				if (this.loader != null) {
					this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				
				// Stopping the service runs onDestroy, which repeats the cancellation for a loader
				// or expander that is still pending or running.
				stopSelf();
			}
		}
		// The super call queues the intent, including a cancel, which onHandleIntent then passes
		// over.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Writes the playlist through a new loader that wraps it, kept in the loader field so the
	 * SAVING check in onDestroy leaves it alone. A null playlist, a null or empty filename, or an
	 * IOException each end in ERROR_SAVING plus an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			this.loader = new Playlist.PlaylistLoader(playlist);
			if (this.loader != null) {
				try {
					this.loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					this.broadcastSaved(filename);
					// Returning here skips the shared failure tail below.
					return;
				} catch (IOException e) {
					e.printStackTrace();					
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Returns the playlist only when it loaded and is fresh enough, in which case the status is
	 * set to FRESH. A stale file gives STALE, a missing file NOT_FOUND and another IOException
	 * ERROR_LOADING. A loader that was cancelled or failed without throwing leaves the status as
	 * it was.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist loadedPlaylist = null;
		PlaylistStatus status = null;

		this.loader = new Playlist.PlaylistLoader();
		if (this.loader != null) {
			try {
				long start_time = System.currentTimeMillis();
				this.loader.load(this, filename);
				
				if (!this.loader.isCancelled() && !this.loader.isFailed()) {
					// The age is measured against the time just before load was called. Example:
					// start_time 1000000 and timestamp 400000 give diff 600000, which is fresh for
					// the one-day default and stale for a max age of 500000. A timestamp later
					// than start_time gives a negative diff, which is treated as stale.
					long diff_millisecs = start_time - this.loader.timestamp;
					// A max age of zero or less disables the staleness check
					if (maxAgeMillisecs <= 0 || (diff_millisecs >= 0 && diff_millisecs <= maxAgeMillisecs)) {
						loadedPlaylist = this.loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService gets the playlist before the loaded broadcast is sent and
						// before the static field is replaced.
						AudioService.onPlaylistLoaded(loadedPlaylist);
					} else {
						status = PlaylistStatus.STALE;
					}
				}
			} catch (FileNotFoundException e) {
				// This catch has to come before the IOException catch, because
				// FileNotFoundException is a subclass of it.
				status = PlaylistStatus.NOT_FOUND;
			} catch (IOException e) {
				e.printStackTrace();
				status = PlaylistStatus.ERROR_LOADING;
			}
		}

		// The local status shadows the field and is non-null only for the STALE, NOT_FOUND and
		// ERROR_LOADING outcomes, so nothing is written otherwise.
		if (status != null) {
			setStatus(status);
		}

		return loadedPlaylist;
	}

	/**
	 * The static playlist is replaced before sending, so receivers that call getCurrentPlaylist
	 * see the new one; a null playlist sends nothing and leaves the field unchanged.
	 */
	private static void broadcastLoaded(LocalBroadcastManager broadcastManager, Playlist playlist, String sourceFilename) {
		if (playlist != null) {
			final Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			Audioplayer_1601048705_1998376c78_PlaylistManager.setCurrentPlaylist(playlist);

			broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME, sourceFilename);
			broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(broadcastIntent);
		}
	}
	
	private void broadcastNotLoaded(String sourceFilename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

		// The status name is read from the field at send time, so it reflects the last setStatus
		// call.
		broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_STATUS, this.status.name());
		broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME, sourceFilename);
		this.broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	private void broadcastError(String filename, String playlistId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

		broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_STATUS, this.status.name());
		if (filename != null) broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME, filename);
		if (playlistId != null) broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		this.broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Like broadcastLoaded, this replaces the static playlist first, but it sends only the
	 * playlist id.
	 */
	private static void broadcastExpanded(LocalBroadcastManager manager, Playlist playlist) {
		if (playlist != null) {
			final Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			Audioplayer_1601048705_1998376c78_PlaylistManager.setCurrentPlaylist(playlist);

			broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
			manager.sendBroadcast(broadcastIntent);
		}
	}
	
	private void broadcastSaved(String sourceFilename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

		broadcastIntent.putExtra(Audioplayer_1601048705_1998376c78_PlaylistManager.EXTRA_PLAYLIST_FILENAME, sourceFilename);
		this.broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * Keeps the in-memory status and the persisted one in step.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		writeStatus("STATUS", status);
	}
	
	private void writeStatus(String key, PlaylistStatus value) {
		// commit writes synchronously, so a later readStatus in this process sees the new value;
		// its boolean result is ignored.
		SharedPreferences prefs = this.getSharedPreferences(Audioplayer_1601048705_1998376c78_PlaylistManager.getActionPrefix().substring(0, Audioplayer_1601048705_1998376c78_PlaylistManager.getActionPrefix().length()-1), MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when the key is absent. valueOf throws IllegalArgumentException for a stored
	 * name that is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(Audioplayer_1601048705_1998376c78_PlaylistManager.getActionPrefix().substring(0, Audioplayer_1601048705_1998376c78_PlaylistManager.getActionPrefix().length()-1), MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				String status_name = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(status_name);
			}
		}
		return status;
	}

	/**
	 * The value comes from preferences, not from the service, so it reports the last status
	 * written even after the service has stopped.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		final PlaylistStatus status = Audioplayer_1601048705_1998376c78_PlaylistManager.readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		final PlaylistStatus status = Audioplayer_1601048705_1998376c78_PlaylistManager.readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING) ? true : false;
	}

	/**
	 * True for SAVING or EXPANDING; a finished save leaves SAVED, so this then returns false.
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		final PlaylistStatus status = Audioplayer_1601048705_1998376c78_PlaylistManager.readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) ? true : false;
	}
}
