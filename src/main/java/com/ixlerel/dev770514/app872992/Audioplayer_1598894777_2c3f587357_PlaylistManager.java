package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Playlist loading, expanding and saving service. As it does I/O operations, it runs as an Intent service.
 */
public class Audioplayer_1598894777_2c3f587357_PlaylistManager extends IntentService {

	/**
	 * An action for loading a playlist.
	 */
	public static final String ACTION_LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.action.LOAD";

	/**
	 * An action for expanding a playlist.
	 */
	public static final String ACTION_EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.action.EXPAND";

	/**
	 * An action for saving a playlist.
	 */
	public static final String ACTION_SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.action.SAVE";

	/**
	 * An action for cancelling all pending intents and stopping the service.
	 */
	public static final String ACTION_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.action.CANCEL";

	/**
	 * A broadcast constant for a playlist loaded message. Extras: PlaylistManager.extra.FILENAME
	 * PlaylistManager.extra.PLAYLIST_ID
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/**
	 * A broadcast constant for a playlist NOT loaded message. Extras: PlaylistManager.extra.FILENAME
	 * PlaylistManager.extra.STATUS
	 */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * A broadcast constant for a playlist saved message. Extras: PlaylistManager.extra.FILENAME
	 */
	public static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * A broadcast constant for an error message. Extras: PlaylistManager.extra.STATUS
	 * PlaylistManager.extra.FILENAME - if any PlaylistManager.extra.PLAYLIST_ID - if any
	 */
	public static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.ERROR";

	/**
	 * A broadcast constant for a playlist expanded message. Extras: PlaylistManager.extra.PLAYLIST_ID
	 */
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/**
	 * Extras use this shorter prefix, not the action prefix returned by getActionPrefix, so
	 * senders must use the EXTRA_ constants.
	 */
	private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.";

	/**
	 * Extra constant for the filename of the playlist in ACTION_LOAD and ACTION_SAVE.
	 */
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";

	/**
	 * Extra constant for playlist status.
	 */
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

	/**
	 * Extra for the maximum age in milliseconds the playlist will be accepted to be. Always handled as a long.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";

	/**
	 * Default max age in milliseconds (=> 24 hrs) for a playlist to be considered fresh.
	 */
	public static final long DEFAULT_MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24;

	/**
	 * Specifies whether a playlist shall be saved after all has been expanded in an ACTION_EXPAND intent. If this
	 * is true, EXTRA_FILENAME is the name of the playlist - if empty, nothing is saved. Boolean. Default false.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

	/**
	 * An extra constant for the playlist id.
	 */
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";

	/**
	 * An extra constant for the resource id of the files array.
	 */
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";

	/**
	 * An extra constant for the resource id of the titles array.
	 */
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";

	/**
	 * An extra constant for the resource id of the items descriptions array.
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";

	/**
	 * An extra constant for the resource id of the tracks types array.
	 */
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";

	/**
	 * These fields are volatile because onStartCommand writes them on the main thread while
	 * onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private static final String STATUS_KEY = "STATUS";
	private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager";
	/**
	 * The playlist is static, so it outlives a single service instance and is shared with callers
	 * of getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	public Audioplayer_1598894777_2c3f587357_PlaylistManager() {
		super("Audioplayer_1598894777_2c3f587357_PlaylistManager");
	}

	/**
	 * Creates an intent with which to perform a load action.
	 * 
	 * @param context The context that we need to create the intent.
	 * @param filename The filename to load.
	 * @return The intent for loading the file.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent i = new Intent(Audioplayer_1598894777_2c3f587357_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1598894777_2c3f587357_PlaylistManager.class);
		i.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILENAME, filename);
		// A max age of 0 turns the freshness check off, so these loads accept a playlist of any
		// age. Without this extra, onHandleIntent falls back to 24 hours.
		i.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0l);
		return i;
	}

	/**
	 * Tries to load the playlist and returns it.
	 * 
	 * @param filename The playlist filename.
	 * @param maxAgeMillisec The maximum age in milliseconds the playlist will be accepted to be. (LONG)
	 * @return Returns the playlist, or null if it could not be loaded.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisec) {
		Playlist playlist = null;
		// Kept in the field so onDestroy and a cancel intent can reach the load in progress.
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				long mt = System.currentTimeMillis();
				loader.load(this, filename);
				// On cancel or failure this returns null without setting a status, so the status
				// stays LOADING from the caller.
				if (loader.isCancelled() || loader.isFailed()) {
					// cancelled or failed: nothing to return
					return playlist;
				}
				long pt = loader.timestamp;
				// Example: now 10000 and timestamp 4000 give an age of 6000 ms, fresh for a max
				// age of 24 hours. A timestamp in the future gives a negative age and counts as
				// stale.
				long age = mt - pt;
				// the age is only checked if maxAgeMillisec is above 0
				if (maxAgeMillisec > 0 && (age < 0 || age > maxAgeMillisec)) {
					// playlist is too old => it is not fresh
					setStatus(PlaylistStatus.STALE);
					return playlist;
				}
				playlist = loader.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);

				// AudioService is notified only when a fresh playlist was obtained.
				AudioService.onPlaylistLoaded(playlist);
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Returns the status stored in the shared preferences.
	 * 
	 * @param context The context for fetching the preferences.
	 * @return Returns the status stored in the shared preferences.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// The status lives in shared preferences so other components can read it without binding.
		// valueOf throws IllegalArgumentException if the stored name is not a PlaylistStatus
		// constant.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		if (prefs != null && (prefs.contains(STATUS_KEY))) {
			String name = prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(name);
		}
		return status;
	}

	/**
	 * @return Returns the prefix of the service actions, as in Audioplayer_1598894777_2c3f587357.PlaylistManager.
	 */
	public static String getActionPrefix() {
		return "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.";
	}

	/**
	 * Sets the current playlist.
	 * 
	 * @param playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1598894777_2c3f587357_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Saves the currently loaded playlist.
	 * 
	 * @param p The playlist to save.
	 * @param filename The filename.
	 */
	private void savePlaylist(Playlist p, String filename) {
		// A null playlist or a null or empty filename skips saving and ends in ERROR_SAVING plus
		// an error broadcast.
		if (p != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(p);
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This is also reached when save throws IOException, after the stack trace is printed.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Sets the status of the playlist manager.
	 * 
	 * @param newStatus The new status.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		// The status is kept in memory for broadcasts and persisted for getStatus.
		status = newStatus;
		putStatus(STATUS_KEY, newStatus);
	}

	/**
	 * Broadcasts that the playlist has been saved and is valid.
	 * 
	 * @param filename The saved playlist file.
	 */
	private void broadcastPlaylistSaved(String filename) {
		Intent in = new Intent();
		in.setAction(Audioplayer_1598894777_2c3f587357_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		in.addCategory(Intent.CATEGORY_DEFAULT);
		in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(in);
	}

	/**
	 * Put a status into the shared preferences.
	 * 
	 * @param key Preference key.
	 * @param status Status.
	 */
	private void putStatus(String key, PlaylistStatus status) {

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the status is stored before the next broadcast
				// goes out.
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts an error.
	 * 
	 * @param filename The filename.
	 * @param playlistId The playlist id.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent in = new Intent();
		in.setAction(Audioplayer_1598894777_2c3f587357_PlaylistManager.BROADCAST_ERROR);
		in.addCategory(Intent.CATEGORY_DEFAULT);

		// The broadcast carries the latest status, so callers must call setStatus before
		// broadcastError.
		in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_STATUS, status.name());

		if (filename != null) {
			in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(in);
	}

	// -------- static utility methods -----------

	/**
	 * Util for making it more readable.
	 * 
	 * @return Returns the current playlist. May be null.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Util for making it more readable.
	 * 
	 * @param context The context whose preferences will be checked.
	 * @return Returns true if we are expanding the playlist.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Util for making it more readable.
	 * 
	 * @param context The context whose preferences will be checked.
	 * @return Returns true if we are loading or expanding the playlist.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Util for making it more readable.
	 * 
	 * @param context The context whose preferences will be checked.
	 * @return Returns true if we are saving or expanding the playlist.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While SAVING, the loader is not marked cancelled, so a save in progress is left alone.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null) {
				if (loader.isRunning() || loader.isPending()) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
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
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				// Getting our parameters
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default of 24 hours applies only when the extra is absent. createLoadIntent
				// always sends 0.
				long lres = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, Audioplayer_1598894777_2c3f587357_PlaylistManager.DEFAULT_MAX_AGE_MILLISECS);
				if (filename != null && !"".equals(filename)) {
					Playlist p = loadPlaylist(filename, lres);
					// check whether the playlist has been cancelled in the
					// meantime
					if (cancelled || (loader != null && loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (p != null) {
							broadcastPlaylistLoaded(filename, p);
						} else {
							// EXTRA_STATUS tells why: STALE, NOT_FOUND, ERROR_LOADING, or still
							// LOADING if the loader failed or was cancelled.
							broadcastPlaylistNotLoaded(filename);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}

			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// The static field is copied once, so a concurrent setCurrentPlaylist cannot
				// change the playlist mid-expansion.
				final Playlist current = currentPlaylist;
				if (current != null) {

					final String playlistId = current.id;

					// Getting our parameters
					final int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// "".equals(null) is false, so a null filename can still make eval true.
					// savePlaylist then ends in ERROR_SAVING.
					final boolean eval = !"".equals(filename) ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;

					Playlist p = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.id);
					} else if (current != null) {
						final Resources res = getResources();
						if (res != null) {
							expander = new Playlist.PlaylistExpander(current.id, current.title);
							if (expander != null) {
								final String[] files = res.getStringArray(filesId);
								final String[] titles = res.getStringArray(titlesId);
								final String[] descriptions = res.getStringArray(descriptionsId);
								final String[] trackTypes = res.getStringArray(trackTypesId);

								expander.description = current.description;
								expander.link = current.link;
								expander.author = current.author;
								expander.image = current.image;

								p = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					// Broadcast
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (p != null) {
							setStatus(PlaylistStatus.EXPANDED);
							// Notify the audio service that the playlist has been expanded.
							AudioService.onPlaylistExpanded(current);
							broadcastPlaylistExpanded(p);
							if (eval) {
								// Saving runs after the expanded broadcast and moves the status
								// from EXPANDED to SAVING and then SAVED or ERROR_SAVING.
								savePlaylist(p, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// This saves whatever the static currentPlaylist holds. If it is null, the result
				// is ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {

				// cancelling is handled in onStartCommand

			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean cancel = false;
		// cancels the intent service if we receive a cancel intent
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued, so a cancel acts
			// at once instead of waiting behind earlier queued intents.
			cancel = ACTION_CANCEL.equals(action);
		}
		if (cancel) {
			// The flag is never reset, so later load or expand intents handled by this instance
			// end as cancelled.
			cancelled = true;
			// stop the currently running tasks: first the loader, then the expander
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// The cancel intent is still passed to super and queued. onHandleIntent ignores it.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Sends a broadcast.
	 * 
	 * @param filename The filename we tried to load.
	 * @param p The playlist.
	 */
	private void broadcastPlaylistLoaded(String filename, Playlist p) {
		Intent in = new Intent();
		in.setAction(Audioplayer_1598894777_2c3f587357_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
		in.addCategory(Intent.CATEGORY_DEFAULT);
		// currentPlaylist is set before sending, so receivers can read the playlist through
		// getCurrentPlaylist.
		currentPlaylist = p;
		// only the filename and the playlist id are sent, the playlist itself is kept in currentPlaylist
		in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILENAME, filename);
		in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_PLAYLIST_ID, p.id);

		broadcastManager.sendBroadcast(in);
	}

	/**
	 * Sends a broadcast.
	 * 
	 * @param filename The filename that we fail to load.
	 */
	private void broadcastPlaylistNotLoaded(String filename) {
		Intent in = new Intent();
		in.setAction(Audioplayer_1598894777_2c3f587357_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
		in.addCategory(Intent.CATEGORY_DEFAULT);
		in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_STATUS, status.name());
		in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILENAME, filename);

		broadcastManager.sendBroadcast(in);
	}

	/**
	 * Publishes the expanded playlist as current and broadcasts only its id.
	 */
	private void broadcastPlaylistExpanded(Playlist p) {
		Intent in = new Intent();
		in.setAction(Audioplayer_1598894777_2c3f587357_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
		in.addCategory(Intent.CATEGORY_DEFAULT);
		// currentPlaylist is replaced by the expanded playlist before receivers are told.
		currentPlaylist = p;
		in.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_PLAYLIST_ID, p.id);
		broadcastManager.sendBroadcast(in);
	}
}
