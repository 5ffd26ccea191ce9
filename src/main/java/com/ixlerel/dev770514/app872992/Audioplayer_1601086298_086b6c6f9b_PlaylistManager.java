/*
 * Background IntentService that loads, expands and saves a playlist on its worker thread and
 * reports each outcome through local broadcasts. Load, expand and save intents are handled one at
 * a time by onHandleIntent. Cancel is caught earlier in onStartCommand, so it can mark a running
 * loader or expander cancelled without waiting in the queue. Each status change goes both into a
 * field and into SharedPreferences, so the static isLoading, isSaving and isExpanding checks work
 * from any context. The last loaded or expanded playlist is kept in a static field, which expand
 * uses as its template and save writes out.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlerel.dev770514.app872992.Playlist.PlaylistExpander;
import com.ixlerel.dev770514.app872992.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1601086298_086b6c6f9b_PlaylistManager extends IntentService {
	// --- constants ---
	private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.";
	static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	
	/**
	 * Broadcast names share the action prefix, so receivers must filter on these exact constants.
	 */
	private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	
	/**
	 * Extras use a separate prefix from actions and broadcasts.
	 */
	private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID"; 
	static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	/**
	 * Maximum age of the stored file before a load is reported stale. loadPlaylist checks age only
	 * when this value is above zero.
	 */
	static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS"; 
	static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * Status and playlist id travel on the result and error broadcasts, not on requests.
	 */
	static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	
	/**
	 * Used only when a load intent lacks the max-age extra: 1000*60*60*24 = 86,400,000 ms.
	 * createLoadIntent always puts 0 there, so the intents it builds skip the age check.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24; // 24 hours
	
	private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager";
	
	// --- members ---
	private LocalBroadcastManager broadcastManager;
	/**
	 * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Both fields are volatile because onStartCommand and onDestroy cancel them from the main
	 * thread while the worker uses them.
	 */
	private volatile PlaylistLoader playlistStore;
	private volatile PlaylistExpander playlistBuilder;
	
	/**
	 * Static, so it outlives each service instance and is shared with other classes through
	 * setSharedPlaylist and getSharedPlaylist.
	 */
	private static Playlist sharedPlaylist; // transient shared playlist
	/**
	 * Set by a cancel intent and never cleared by this class. Later load or expand intents handled
	 * by the same instance are reported as cancelled.
	 */
	private volatile boolean cancelled;
	
	
	// --- constructor ---
	public Audioplayer_1601086298_086b6c6f9b_PlaylistManager() {
		super("Audioplayer_1601086298_086b6c6f9b_PlaylistManager");
	}
	
	// --- Intent creation ---
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1601086298_086b6c6f9b_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
		return intent;
	}
	

	/**
	 * Returns the playlist only when loading finishes without cancellation or failure and the file
	 * is fresh, and returns null otherwise. STALE, NOT_FOUND and ERROR_LOADING are set here. A
	 * cancelled or failed load sets nothing, so the status stays LOADING as set by the caller.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		playlistStore = new PlaylistLoader();
		Playlist playlist = null;
		if (playlistStore != null) {
			try {
				// Taken before loading, so the age is measured from when the request began.
				long currentTime = System.currentTimeMillis();

				playlistStore.load(this, filename);

				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					// check expiration date
					final long fileTime = playlistStore.timestamp;
					final long age = currentTime - fileTime;
					// Example: with maxAge 86,400,000 and a file stamped 90,000,000 ms ago, age
					// exceeds maxAge, so the result is STALE and null is returned. A future
					// timestamp gives a negative age and is also stale.
					if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	// --- status serialization helpers ---
	static PlaylistStatus getStatus(ContextWrapper ctx) {
		PlaylistStatus retVal = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				retVal = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return retVal;
	}
	
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	
	/**
	 * Saves only a non-null playlist to a non-empty filename. Success broadcasts PLAYLIST_SAVED
	 * and returns early.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistLoader(playlist);
			if (playlistStore == null) {
				return;
			}
			try {
				playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached for invalid arguments and for an IOException alike, because only the success
		// path returns before this line.
		setStatus(PlaylistStatus.ERROR_SAVING); // general error (can have multiple causes - see log for details)
		broadcastError(filename, null);
	}
	
	static void setSharedPlaylist(final Playlist playlist) {
		sharedPlaylist = playlist;
	}
	
	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}
	
	/**
	 * EXPANDING counts as loading here.
	 */
	static boolean isLoading(ContextWrapper ctx) {
		final PlaylistStatus status = getStatus(ctx);
		if ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING)) {
			return true;
		} else {
			return false;
		}
	}
	
	static boolean isSaving(ContextWrapper ctx) {
		final PlaylistStatus status = getStatus(ctx);
		// EXPANDING counts as saving too, because an expand intent may end by saving.
		if ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING)) {
			return true;
		} else {
			return false;
		}
	}
	
	static boolean isExpanding(ContextWrapper ctx) {
		if (getStatus(ctx) == PlaylistStatus.EXPANDING) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The field feeds the broadcast extras, and the stored copy feeds the static checks.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		saveStatus("STATUS", this.status);
	}
	
	// --- status serialization helpers ---
	private void saveStatus(final String key, final PlaylistStatus value) {
		// Mode 0 is private mode. commit writes synchronously, so the stored status is current
		// before the next broadcast goes out.
		final SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, 0);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(key, value.name());
				edit.commit();
			}
		}
	}
	
	private void broadcastPlaylistSaved(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastError(final String filename, final String id) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// Carries the current status name, so receivers can tell which stage failed. Filename and
		// id are added only when they are not null.
		intent.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (id != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, id);
		}
		broadcastManager.sendBroadcast(intent);
	}

	// --- methods ---
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any broadcast. onCreate runs before onHandleIntent, which guarantees
		// this.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// cancel unfinished loading and expanding
		if ((status != PlaylistStatus.SAVING) && (playlistStore != null) && (playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = PlaylistLoader.LoaderState.CANCELLED;
		}
		
		if ((playlistBuilder != null) && (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
			playlistBuilder.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as soon as the intent arrives. The work in onHandleIntent
		// happens later, on the worker thread, after earlier intents finish.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = PlaylistLoader.LoaderState.CANCELLED;
				}
				
				if (playlistBuilder != null) {
					playlistBuilder.cancel();
				}
				stopSelf();
			}
		}
		// The cancel intent is still passed on and queued, but onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				if ((filename != null) && !("".equals(filename))) {
					final Playlist playlist = loadPlaylist(filename, maxAge);
					// Any of the three cancellation signals makes the load count as cancelled,
					// even when a playlist was returned.
					if ((!cancelled) && ((playlistStore == null) || !playlistStore.isCancelled()) && ((playlistBuilder == null) || !playlistBuilder.isCancelled())) {
						if (playlist != null) {
							// success
							if (playlist != null) {
								final Intent result = new Intent();
								result.setAction(BROADCAST_PLAYLIST_LOADED);
								result.addCategory(Intent.CATEGORY_DEFAULT);
								
								// Publishes the loaded playlist as the template for later expand
								// and save intents.
								this.sharedPlaylist = playlist;
								
								result.putExtra(EXTRA_FILENAME, filename);
								result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
								
								broadcastManager.sendBroadcast(result);
							}
						} else {
							// failure
							final Intent result = new Intent();
							result.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							result.addCategory(Intent.CATEGORY_DEFAULT);
							
							// The status explains the failure, for example STALE, NOT_FOUND or
							// ERROR_LOADING. It is LOADING when the loader failed without
							// throwing.
							result.putExtra(EXTRA_STATUS, status.name());
							result.putExtra(EXTRA_FILENAME, filename);
							broadcastManager.sendBroadcast(result);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					// A null or empty filename ends here without any load attempt.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return; // invalid filename
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist playlist = null;
				// Expanding needs a playlist that was already loaded or set. Without one the
				// result is ERROR_EXPANDING with no id.
				Playlist template = sharedPlaylist;
				if (template != null) {
					final String id = template.id;
					// Each array resource id defaults to 0 when its extra is missing.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test. savePlaylist then rejects it and reports
					// ERROR_SAVING.
					final boolean saveAfterExpanding = ((!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, template.id);
					} else if (template != null) {
						final Resources res = getResources();
						if (res != null) {
							// The builder takes id and title from the template, and the next lines
							// copy the remaining metadata.
							playlistBuilder = new PlaylistExpander(template.id, template.title);
							
							if (playlistBuilder != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
									
								final String[] descriptions = res.getStringArray(descriptionResId);
									
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								
								playlistBuilder.author = template.author;
								playlistBuilder.imageUrl = template.imageUrl;
								playlistBuilder.description = template.description;
								playlistBuilder.link = template.link;
								
								// The four arrays are read from resources and handed to the
								// expander together.
								playlist = playlistBuilder.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// Cancellation is checked first, so a cancelled build is never reported as
					// expanded.
					if ((playlistBuilder != null) && playlistBuilder.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
						return;
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						// AudioService receives the template, while the broadcast carries the id
						// of the new playlist.
						AudioService.onPlaylistExpanded(template);
						
						if (playlist != null) {
							final Intent result = new Intent();
							result.setAction(BROADCAST_PLAYLIST_EXPANDED);
							result.addCategory(Intent.CATEGORY_DEFAULT);
							
							// The expanded playlist replaces the template, so a later save intent
							// writes the expanded form.
							this.sharedPlaylist = playlist;
							
							result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							
							broadcastManager.sendBroadcast(result);
						}
						
						// Saving comes after the expanded broadcast, and the status moves from
						// EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING); // general error (can have multiple causes - see log for details) 
						broadcastError(null, id);
						return;
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING); // general error (can have multiple causes - see log for details)
					broadcastError(null, null);
					return;
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Writes whatever playlist the last load or expand left in the shared field. A
				// null playlist ends in ERROR_SAVING.
				savePlaylist(sharedPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// handled in onStartCommand()
			}
		}
	}
}
