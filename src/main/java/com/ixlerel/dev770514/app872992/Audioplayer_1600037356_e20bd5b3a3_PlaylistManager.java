/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * while a cancel request is caught in onStartCommand on the main thread. Each step records a
 * PlaylistStatus both in a volatile field and in private SharedPreferences, so other components
 * can poll it through the static status readers. A loaded or expanded playlist is kept in a static
 * field that later expand and save requests read, so those two depend on an earlier load or on
 * setSharedPlaylist. Results go out as local broadcasts carrying the filename, playlist id or
 * status.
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

public class Audioplayer_1600037356_e20bd5b3a3_PlaylistManager extends IntentService {
	/**
	 * Holds the loader of the current load or save; it is replaced on each of them, and the main
	 * thread reads it in onDestroy and onStartCommand to cancel it.
	 */
	private volatile Playlist.PlaylistLoader playlistFile;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * The last status set on this instance; the error and not-loaded broadcasts report its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Written on the main thread by onStartCommand and read on the worker thread, which is why it
	 * is volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so the playlist outlives this service instance; EXPAND and SAVE read it, and LOAD
	 * and EXPAND replace it on success.
	 */
	private static Playlist sharedPlaylist;
	private LocalBroadcastManager broadcastManager;

	public static final String ACTION_LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.action.LOAD");
	public static final String ACTION_SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.action.SAVE");
	public static final String ACTION_EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.action.EXPAND");
	public static final String ACTION_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.action.CANCEL");

	/**
	 * Sent through LocalBroadcastManager, so only receivers in this process get them.
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.broadcast.PLAYLIST_LOADED");
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	public static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.broadcast.PLAYLIST_SAVED");
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	public static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager.broadcast.ERROR");

	public static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	// older playlists are considered "stale".
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";

	private static final String PREFS_PLAYLIST_MANAGER = "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3".concat(".PlaylistManager");
	private static final String KEY_STATUS = "STATUS";

	public Audioplayer_1600037356_e20bd5b3a3_PlaylistManager() {
		super("Audioplayer_1600037356_e20bd5b3a3".concat("_PlaylistManager"));
	}

	/**
	 * A max age of 0 makes loadPlaylist skip the staleness check and accept any saved playlist;
	 * the 24-hour default in onHandleIntent applies only when the extra is absent.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader busy saving is left alone so the save is not marked cancelled; a pending or
		// running load is cancelled by setting its state.
		if(status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
			playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if(expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Each branch ends with a broadcast and never calls stopSelf; IntentService stops itself
		// once its queue is empty.
		if(intent != null) {
			final String action = intent.getAction();
			if(ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A missing extra gives 86400000 ms, that is 24 hours; 0 or a negative value turns
				// the staleness check off.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if(filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result, so a playlist that loaded while a
					// cancel arrived is reported as an error and not published.
					if(cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						sendErrorBroadcast(filename, null);
						// do not stop service here.
					}
					else if(playlist != null) {
						Intent loadedIntent = new Intent();
						loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Stored before the broadcast so receivers can fetch it through
						// getSharedPlaylist while handling it.
						sharedPlaylist = playlist;
						loadedIntent.putExtra(EXTRA_FILENAME, filename);
						loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(loadedIntent);
						// do not stop service here
					}
					else {
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries the status loadPlaylist left, such as STALE or NOT_FOUND, so
						// receivers can tell why no playlist came back.
						notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
						notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(notLoadedIntent);
						// do not stop service here.
					}
				}
				else {
					// A null or empty filename is rejected without creating a loader.
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(filename, null);
					// do not stop service here.
				}
			}
			else if(ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Without a shared playlist the request fails with ERROR_EXPANDING and an error
				// broadcast that has no id.
				Playlist basePlaylist = sharedPlaylist;
				if(basePlaylist != null) {
					String id = basePlaylist.id;
					Playlist playlist = null;
					// create an expanded playlist on background thread.
					final int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test; savePlaylist then rejects it and sends
					// ERROR_SAVING after the expanded broadcast.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if(cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, basePlaylist.id);
						// do not stop service here
					}
					else if(basePlaylist != null) {
						final Resources resources = getResources();
						if(resources != null) {
							expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.title);
							if(expander != null) {
								// The four arrays come from resource ids in the intent extras; an
								// extra left out reads as 0, which names no resource, so callers
								// pass all four.
								String[] files = resources.getStringArray(filesId);
								String[] titles = resources.getStringArray(titlesId);
								String[] descriptions = resources.getStringArray(descriptionsId);
								String[] trackTypes = resources.getStringArray(trackTypesId);
								expander.description = basePlaylist.description;
								expander.source = basePlaylist.source;
								expander.category = basePlaylist.category;
								expander.tags = basePlaylist.tags;
								// The expanded playlist keeps the base playlist's id and title,
								// and the description, source, category and tags are copied onto
								// the expander before it builds.
								playlist = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					// A cancel during expansion wins over any result and leaves the shared
					// playlist unchanged.
					if(expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, id);
						// do not stop service here.
					}
					else if(playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Called with the base playlist, before sharedPlaylist is switched to the
						// expanded one.
						AudioService.onPlaylistExpanded(basePlaylist);
						Intent expandedIntent = new Intent();
						expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						sharedPlaylist = playlist;
						expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(expandedIntent);
						// do not stop service here.
						if(saveAfterExpanding) {
							// Runs after the expanded broadcast, so receivers get EXPANDED first
							// and then a saved or error broadcast.
							savePlaylist(playlist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendErrorBroadcast(null, id);
						// do not stop service here.
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, null);
				}
			}
			else if(ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist is shared when the request is handled; a null one ends
				// in ERROR_SAVING.
				final Playlist playlist = sharedPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
				// do not stop service here.
			}
			else if(ACTION_CANCEL.equals(action)) {
				// handled in onStartCommand.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			// Handled here rather than in onHandleIntent, because the worker thread would only
			// reach the cancel intent after the running request ends.
			if(ACTION_CANCEL.equals(intent.getAction())) {
				cancelled = true;
				if(playlistFile != null) {
					playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// The cancel intent also goes to super, so it reaches onHandleIntent too, where its branch
		// does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		playlistFile = new Playlist.PlaylistLoader();
		if(playlistFile != null) {
			try {
				// Taken before loading, so the time spent reading the file does not count toward
				// the age.
				final long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if(!(playlistFile.isCancelled() || playlistFile.isFailed())) {
					long age = now - playlistFile.timestamp;
					// A timestamp in the future gives a negative age and also counts as stale.
					// Example: maxAge 86400000 with a file saved 25 hours ago gives age 90000000,
					// so the status is STALE and null is returned.
					if(maxAge > 0 && (age < 0 || age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
						// don't stop the service here.
					}
					else {
						// The playlist is built only when fresh, and AudioService hears of it
						// before the loaded broadcast goes out.
						playlist = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			}
			catch(FileNotFoundException e) {
				// A missing file is kept apart from other read errors, so receivers see NOT_FOUND
				// rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null or empty filename, and an IOException from save all fall through
		// to ERROR_SAVING with an error broadcast; only success returns early.
		if(playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new Playlist.PlaylistLoader(playlist);
			if(playlistFile == null) {
				return;
			}
			try {
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				sendPlaylistSavedBroadcast(filename);
				return;
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		sendErrorBroadcast(filename, null);
	}

	/**
	 * Reads the stored status rather than the field, so callers outside the service see the last
	 * status any instance stored, even when the service is not running.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus defaultValue = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = context.getSharedPreferences(PREFS_PLAYLIST_MANAGER, MODE_PRIVATE);
		if(sp != null && sp.contains(KEY_STATUS)) {
			String s = sp.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name());
			// valueOf throws IllegalArgumentException if the stored text is not a PlaylistStatus
			// name.
			return PlaylistStatus.valueOf(s);
		}
		return defaultValue;
	}

	/**
	 * Every status change in this class goes through here, keeping the field and the stored copy
	 * in step.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(KEY_STATUS, status);
	}

	private void sendPlaylistSavedBroadcast(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private void sendErrorBroadcast(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status name tells receivers which step failed, such as CANCELLED_LOADING or
		// ERROR_SAVING.
		intent.putExtra(EXTRA_STATUS, status.name());
		if(filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if(playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

	private void saveStatus(String stringValueName, PlaylistStatus status) {
		SharedPreferences sp = getSharedPreferences(PREFS_PLAYLIST_MANAGER, MODE_PRIVATE);
		if(sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if(editor != null) {
				editor.putString(stringValueName, status.name());
				// commit writes synchronously, so a readStatus right after setStatus returns the
				// new value.
				editor.commit();
			}
		}
	}

	/**
	 * Every action and broadcast name of this class begins with the string returned here.
	 */
	public static String getPrefix() {
		return PREFS_PLAYLIST_MANAGER.concat(".");
	}

	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}

	/**
	 * Lets other code provide the playlist that EXPAND and SAVE work on without a LOAD.
	 */
	static void setSharedPlaylist(Playlist playlist) {
		sharedPlaylist = playlist;
	}
}
