/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome to in-process receivers through LocalBroadcastManager. Each step
 * records a PlaylistStatus both in a volatile field and in private SharedPreferences, so other
 * components can follow progress through readStatus and the isLoading, isExpanding and isSaving
 * helpers. The static currentPlaylist is the hand-off point: a successful load or expand replaces
 * it, and expand and save read it. A CANCEL intent is caught in onStartCommand on the main thread,
 * which flags the current loader and expander that onHandleIntent checks afterwards.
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

public class Audioplayer_1600045627_143feed39e_PlaylistManager extends IntentService {
	private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1600045627_143feed39e.PlaylistManager.";
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";
	private static final String PREFS_PLAYLIST_MANAGER = "com.ixlerel.dev770514.app872992.Audioplayer_1600045627_143feed39e.PlaylistManager";
	private static final String PREFS_KEY_STATUS = "STATUS";
	/**
	 * Written by onHandleIntent on the worker thread and read by onDestroy on the main thread,
	 * hence volatile; every broadcast built from a failure carries its name as EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced for each request so onStartCommand and onDestroy can cancel whichever loader or
	 * expander is current.
	 */
	private volatile Playlist.PlaylistLoader fileLoader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by a CANCEL intent and never reset in this class, so later loads and expands handled by
	 * the same service instance take their cancelled branches.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so it outlives a service instance and is shared with callers through
	 * getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	private LocalBroadcastManager broadcaster;

	public Audioplayer_1600045627_143feed39e_PlaylistManager() {
		super("Audioplayer_1600045627_143feed39e_PlaylistManager");
	}

	/**
	 * A max age of 0 makes loadPlaylist accept a saved playlist of any age, unlike the one-day
	 * default onHandleIntent uses when the extra is absent.
	 */
	static Intent createLoadIntent(Context context,
			String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600045627_143feed39e_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	/**
	 * Returns the playlist only when the loader neither failed nor was cancelled and the file is
	 * fresh enough; otherwise returns null and leaves the reason in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
		// load playlist
		Playlist playlist = null;
		Playlist.PlaylistLoader loader = fileLoader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The clock is read before loading, so the age is measured from the start of the
				// request.
				long currentTime = System.currentTimeMillis();
				fileLoader.load(this, filename);
				if (!fileLoader.isCancelled() && !fileLoader.isFailed()) {
					long loadTime = fileLoader.timestamp;
					long timeDiff = currentTime - loadTime;
					// Example: with maxAge 86400000, a timestamp 1000 ms in the past gives
					// timeDiff 1000 and passes; a timestamp in the future gives a negative
					// timeDiff and counts as stale unless maxAge is 0 or less.
					if (maxAgeMilliseconds <= 0L || (timeDiff >= 0L && timeDiff <= maxAgeMilliseconds)) {
						playlist = fileLoader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					} else {
						// the saved playlist is older than the allowed maximum age
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException ex) {
				// Caught ahead of IOException because it is a subclass, giving a missing file its
				// own NOT_FOUND status.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Every change is persisted, so readStatus in other components sees the same value as the
	 * field.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		writeStatus(PREFS_KEY_STATUS, status);
	}
	
	/**
	 * Returns UNKNOWN when nothing was stored yet; a stored name matching no PlaylistStatus
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper
				.getSharedPreferences(PREFS_PLAYLIST_MANAGER, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
			String statusName = prefs.getString(
					PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}
	
	private void writeStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFS_PLAYLIST_MANAGER,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the status is stored before the next step of
				// onHandleIntent runs.
				editor.commit();
			}
		}
	}
	
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
	
	/**
	 * EXPANDING counts as loading here and as saving in isSaving, since an expand can be followed
	 * by savePlaylist.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// A loader that is saving is left to finish; otherwise a busy loader is marked CANCELLED
		// directly through its state field, while a busy expander is cancelled regardless of
		// status.
		if (status != PlaylistStatus.SAVING) {
			if (fileLoader != null) {
				if (fileLoader.isRunning() || fileLoader.isPending()) {
					fileLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		if (expander != null) {
			if (expander.isRunning() || expander.isPending()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel takes effect while an
		// earlier request is still inside onHandleIntent.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (fileLoader != null) {
				fileLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
		// The CANCEL intent is still passed on and queued, and onHandleIntent then ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist or a null or empty filename fails at once with ERROR_SAVING and an error
		// broadcast carrying the filename if there is one.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// The new loader wraps the playlist for writing and becomes fileLoader, so onDestroy
			// sees it while status is SAVING.
			fileLoader = new Playlist.PlaylistLoader(playlist);
			if (fileLoader != null) {
				try {
					fileLoader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
				} catch (IOException ex) {
					ex.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					// broadcast error
					broadcastError(filename, null);
				}
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			// broadcast error
			broadcastError(filename, null);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// LOAD: a missing or empty filename fails at once; otherwise the result is broadcast
			// as LOADED or NOT_LOADED, unless a cancel arrived, which becomes CANCELLED_LOADING
			// with an error broadcast.
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				// input
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// 86400000 ms is one day; createLoadIntent always sets 0, so this default applies
				// only when the extra is absent.
				long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					// broadcast error
					broadcastError(filename, null);
					return;
				}
				// broadcast
				Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
				// The shared flag, the loader's own state and the expander's state are all
				// checked, because onStartCommand may set any of them while loadPlaylist runs.
				if (!cancelled && ((fileLoader == null || !fileLoader.isCancelled())
						&& (expander == null || !expander.isCancelled()))) {
					if (playlist != null) {
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(broadcast);
						}
					} else {
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Status explains the null result: STALE, NOT_FOUND, ERROR_LOADING, or
						// still LOADING when the loader failed without throwing.
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					// broadcast cancelled
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				// EXPAND: rebuilds currentPlaylist from four parallel string-array resources named
				// by id extras, keeping its id, title, author, category, description and image
				// URL.
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				Playlist originalPlaylist = currentPlaylist;
				if (originalPlaylist != null) {
					String playlistId = originalPlaylist.id;
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename disables saving; a null one still reads the flag, and
					// savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpand = "".equals(filename) ? false :
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					if (!cancelled) {
						if (originalPlaylist != null) {
							Resources res = this.getResources();
							if (res != null) {
								expander = new Playlist.PlaylistExpander(originalPlaylist.id,
										originalPlaylist.title);
								if (expander != null) {
									String[] audioFiles = res.getStringArray(filesResId);
									String[] audioTitles = res.getStringArray(titlesResId);
									String[] audioDescriptions = res.getStringArray(descriptionsResId);
									String[] audioTrackTypes = res.getStringArray(trackTypesId);
									expander.author = originalPlaylist.author;
									expander.category = originalPlaylist.category;
									expander.description = originalPlaylist.description;
									expander.imageUrl = originalPlaylist.imageUrl;
									playlist = expander.expand(audioFiles, audioTitles, audioDescriptions, audioTrackTypes).build();
								}
							}
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// broadcast cancelled
						broadcastError(null, originalPlaylist.id);
					}
					// Checked after the build so a cancel arriving during expand wins over its
					// result and no expanded broadcast is sent.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// broadcast cancelled
						broadcastError(null, playlistId);
						return;
					}
					// AudioService receives the original playlist, then currentPlaylist is
					// replaced by the expanded one before the broadcast.
					if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(originalPlaylist);
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(broadcast);
						}
						// save after expanding?
						if (saveAfterExpand) {
							// Runs in the same worker pass, so status moves from EXPANDED to
							// SAVING and then to SAVED or ERROR_SAVING.
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						// broadcast error
						broadcastError(null, playlistId);
					}
				} else {
					// No playlist was loaded, so there is nothing to expand and no id to report.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// broadcast error
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever currentPlaylist holds now, such as the result of an earlier load
				// or expand.
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Shared by every failure and cancel path; the current status name tells receivers which one,
	 * and filename and playlist id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(broadcast);
	}
	
	/**
	 * Sent only after save returned without an IOException and status became SAVED.
	 */
	private void broadcastSaved(String filename) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(broadcast);
	}
}
