/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * Every step records its status both in a volatile field and in private shared preferences, so
 * other components can query progress through the static isLoading, isExpanding and isSaving
 * methods. Results go out as local broadcasts that carry the status name, the filename and the
 * playlist id. The loaded or expanded playlist is kept in a static field, which EXPAND and SAVE
 * read, so a LOAD or a setCurrentPlaylist call must come before them. CANCEL is handled in
 * onStartCommand rather than waiting in the queue.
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

public class Audioplayer_1598886890_e7c069d2de_PlaylistManager extends IntentService {
	  /**
	   * The loader is used both for loading and for saving. The field is volatile because
	   * onStartCommand and onDestroy read it on the main thread while the worker thread uses it.
	   */
	  private volatile Playlist.PlaylistLoader playlistLoader;
	  private volatile Playlist.PlaylistExpander playlistExpander;
	  /**
	   * The field is static, so the playlist outlives each service instance and is shared by the
	   * EXPAND and SAVE actions and by the static accessors.
	   */
	  private static Playlist currentPlaylist;
	  /**
	   * Once this is set, later LOAD and EXPAND requests handled by this instance report
	   * cancellation.
	   */
	  private volatile boolean cancelled;
	  /**
	   * This mirrors the persisted status, and broadcasts send its name as EXTRA_STATUS.
	   */
	  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	  private LocalBroadcastManager broadcaster;

	  private static final String PACKAGE_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de";
	  private static final String PREFERENCES_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager";
	  private static final String ACTION_PREFIX = PACKAGE_NAME + ".PlaylistManager.";
	  private static final String BROADCAST_PREFIX = PACKAGE_NAME + ".PlaylistManager.broadcast.";
	  private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.";
	  /**
	   * The value is 86,400,000 ms, which is 24 hours. It applies only when a LOAD intent has no
	   * max-age extra.
	   */
	  private static final long DEFAULT_FRESHNESS_THRESHOLD = 86400000;
	  private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	  private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	  private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	  private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	  private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	  /**
	   * This is the preference key under which setStatus stores the status name.
	   */
	  private static final String STATUS = "STATUS";
	  private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	  private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	  private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	  private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	  private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	  // Action extras

	  private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	  private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	  private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	  private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	  private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	  private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	  // Broadcast extras

	  private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	  private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	  public Audioplayer_1598886890_e7c069d2de_PlaylistManager() {
	    super("Audioplayer_1598886890_e7c069d2de_PlaylistManager");
	  }

	  /**
	   * Both LOADING and EXPANDING count as loading. isSaving also counts EXPANDING, so while an
	   * expand is running, both methods return true.
	   */
	  static boolean isLoading(ContextWrapper c) {
	    PlaylistStatus status = readStatus(c);
	    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	  }

	  static boolean isExpanding(ContextWrapper c) {
	    PlaylistStatus status = readStatus(c);
	    return status == PlaylistStatus.EXPANDING;
	  }

	  static boolean isSaving(ContextWrapper c) {
	    PlaylistStatus status = readStatus(c);
	    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	  }

	  /**
	   * This lets a caller seed the playlist that EXPAND and SAVE work on without running a LOAD.
	   */
	  static void setCurrentPlaylist(Playlist playlist) {
	    Audioplayer_1598886890_e7c069d2de_PlaylistManager.currentPlaylist = playlist;
	  }

	  static Playlist getCurrentPlaylist() {
	    return Audioplayer_1598886890_e7c069d2de_PlaylistManager.currentPlaylist;
	  }

	  public static String getActionPrefix() {
	    return ACTION_PREFIX;
	  }

	  @Override
	  public void onCreate() {
	    super.onCreate();
	    broadcaster = LocalBroadcastManager.getInstance(this);
	  }

	  @Override
	  public void onDestroy() {
	    // During a save the loader holds the playlist being written, so it is left untouched.
	    // Otherwise a pending or running load is marked cancelled, and the expander is cancelled
	    // whatever the status.
	    if (status != PlaylistStatus.SAVING) {
	      if ((playlistLoader != null) && (playlistLoader.isPending() || playlistLoader.isRunning()))
	        playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	    }
	    if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()))
	      playlistExpander.cancel();
	    super.onDestroy();
	  }

	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
	    // This runs on the main thread, so cancellation reaches a running load or expansion at
	    // once. onHandleIntent would only see the intent after the current job finished.
	    if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
	      cancelled = true;
	      if (playlistLoader != null)
	        playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	      if (playlistExpander != null)
	        playlistExpander.cancel();
	      stopSelf();
	    }
	    // The CANCEL intent still goes to super and is queued, but it reaches an empty branch in
	    // onHandleIntent.
	    return super.onStartCommand(intent, flags, startId);
	  }

	  /**
	   * A max age of 0 turns off the freshness check, so a playlist loaded this way is accepted
	   * whatever its timestamp.
	   */
	  static Intent createLoadIntent(Context context, String filename) {
	    Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598886890_e7c069d2de_PlaylistManager.class);
	    intent.putExtra(EXTRA_FILENAME, filename);
	    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
	    return intent;
	  }

	  @Override
	  protected void onHandleIntent(Intent intent) {
	    if (intent == null)
	      return;
	    String action = intent.getAction();
	    if (ACTION_LOAD.equals(action)) {
	      setStatus(PlaylistStatus.LOADING);
	      String filename = intent.getStringExtra(EXTRA_FILENAME);
	      // With the default, a file whose timestamp is 25 hours old has an age of 90,000,000 ms,
	      // which exceeds 86,400,000, so the load ends as STALE.
	      long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_FRESHNESS_THRESHOLD);
	      // A null or empty filename ends with ERROR_LOADING. When the filename is null, the error
	      // broadcast carries no filename extra.
	      if ((filename == null) || "".equals(filename)) {
	        setStatus(PlaylistStatus.ERROR_LOADING);
	        broadcastError(filename, null);
	        return;
	      }
	      Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
	      // Cancellation is checked before the result, so even a playlist that loaded successfully
	      // is discarded once a cancel has arrived.
	      if (cancelled || ((playlistLoader != null) && playlistLoader.isCancelled()) ||
	                       ((playlistExpander != null) && playlistExpander.isCancelled())) {
	        setStatus(PlaylistStatus.CANCELLED_LOADING);
	        broadcastError(filename, null);
	      } else if (playlist == null) {
	        Intent notLoadedIntent = new Intent();
	        notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
	        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
	        notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
	        broadcaster.sendBroadcast(notLoadedIntent);
	      } else if (playlist != null) {
	        Intent loadedIntent = new Intent();
	        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
	        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        // currentPlaylist is replaced before the broadcast goes out, so a receiver that calls
	        // getCurrentPlaylist sees the new playlist.
	        Audioplayer_1598886890_e7c069d2de_PlaylistManager.currentPlaylist = playlist;
	        loadedIntent.putExtra(EXTRA_FILENAME, filename);
	        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	        broadcaster.sendBroadcast(loadedIntent);
	      }
	    } else if (ACTION_EXPAND.equals(action)) {
	      setStatus(PlaylistStatus.EXPANDING);
	      Playlist playlist = Audioplayer_1598886890_e7c069d2de_PlaylistManager.currentPlaylist;
	      if (playlist == null) {
	        setStatus(PlaylistStatus.ERROR_EXPANDING);
	        broadcastError(null, null);
	        return;
	      }
	      // The original id is kept for the error broadcasts below.
	      String trackTypesPlaylistId = playlist.id;
	      // Callers must supply all four array ids, because the default 0 is not a valid resource
	      // id for getStringArray.
	      int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
	      int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
	      int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
	      int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
	      String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
	      // A null filename passes the empty-string test, so when the flag is set, savePlaylist
	      // still runs and then reports ERROR_SAVING.
	      boolean saveAfterExpanding = !"".equals(saveFilename) &&
	                                   intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

	      Playlist expandedPlaylist = null;
	      if (cancelled) {
	        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        broadcastError(null, playlist.id);
	      } else if (playlist != null) {
	        Resources resources = getResources();
	        if (resources != null) {
	          playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
	          if (playlistExpander != null) {
	            String[] files = resources.getStringArray(filesResId);
	            String[] titles = resources.getStringArray(titlesResId);
	            String[] descriptions = resources.getStringArray(descriptionsResId);
	            String[] trackTypes = resources.getStringArray(trackTypesResId);
	            // The metadata is copied from the current playlist to the expander before expand,
	            // which takes the four arrays read above.
	            playlistExpander.description = playlist.description;
	            playlistExpander.author = playlist.author;
	            playlistExpander.artwork = playlist.artwork;
	            playlistExpander.category = playlist.category;
	            expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
	          }
	        }
	      }
	      // Cancellation during expansion is checked before the null test, so it is reported as
	      // CANCELLED_EXPANDING and not as an error.
	      if ((playlistExpander != null) && playlistExpander.isCancelled()) {
	        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        broadcastError(null, trackTypesPlaylistId);
	        return;
	      }
	      if (expandedPlaylist == null) {
	        setStatus(PlaylistStatus.ERROR_EXPANDING);
	        broadcastError(null, trackTypesPlaylistId);
	      } else if (expandedPlaylist != null) {
	        setStatus(PlaylistStatus.EXPANDED);
	        AudioService.onPlaylistExpanded(playlist);
	        Intent trackTypesIntent = new Intent();
	        trackTypesIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
	        trackTypesIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        // The expanded playlist replaces the current one before the broadcast, so a later SAVE
	        // writes the expanded version.
	        Audioplayer_1598886890_e7c069d2de_PlaylistManager.currentPlaylist = expandedPlaylist;
	        trackTypesIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
	        broadcaster.sendBroadcast(trackTypesIntent);
	        // Saving happens after the EXPANDED broadcast, so receivers first get EXPANDED and
	        // then SAVED or an error.
	        if (saveAfterExpanding)
	          savePlaylist(expandedPlaylist, saveFilename);
	      }
	    } else if (ACTION_SAVE.equals(action)) {
	      setStatus(PlaylistStatus.SAVING);
	      // SAVE writes whatever currentPlaylist holds at that moment. A null playlist ends with
	      // ERROR_SAVING.
	      savePlaylist(Audioplayer_1598886890_e7c069d2de_PlaylistManager.currentPlaylist,
	                   intent.getStringExtra(EXTRA_FILENAME));
	    } else if (ACTION_CANCEL.equals(action)) {
	      // Cancellation is handled in onStartCommand
	    }
	  }

	  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
	    playlistLoader = new Playlist.PlaylistLoader();
	    if (playlistLoader != null) {
	      try {
	        // The time is taken before load, so the time spent reading the file does not add to
	        // the playlist's age.
	        long now = System.currentTimeMillis();
	        playlistLoader.load(this, filename);
	        if (playlistLoader.isCancelled() || playlistLoader.isFailed())
	          return null;
	        // A positive max age rejects playlists that are too old or dated in the future
	        long age = now - playlistLoader.timestamp;
	        // For example, with a max age of one day, a timestamp one hour in the future gives an
	        // age below zero and is rejected as STALE.
	        if ((maxAgeMillisecs > 0) &&
	            ((age < 0) || (age > maxAgeMillisecs))) {
	          setStatus(PlaylistStatus.STALE);
	          return null;
	        }
	        // The playlist is built only after the age check passes, and the status becomes FRESH
	        // before AudioService is notified.
	        Playlist playlist = playlistLoader.getPlaylist(this);
	        setStatus(PlaylistStatus.FRESH);
	        AudioService.onPlaylistLoaded(playlist);
	        return playlist;
	      } catch (FileNotFoundException e) {
	        setStatus(PlaylistStatus.NOT_FOUND);
	      } catch (IOException e) {
	        e.printStackTrace();
	        setStatus(PlaylistStatus.ERROR_LOADING);
	      }
	    }
	    return null;
	  }

	  private void savePlaylist(Playlist playlist, String saveFilename) {
	    if ((playlist == null) || (saveFilename == null) || "".equals(saveFilename)) {
	      setStatus(PlaylistStatus.ERROR_SAVING);
	      broadcastError(saveFilename, null);
	    } else {
	      setStatus(PlaylistStatus.SAVING);
	      // A new loader wrapping the playlist replaces the field. Because the status is SAVING,
	      // onDestroy leaves this loader alone.
	      playlistLoader = new Playlist.PlaylistLoader(playlist);
	      if (playlistLoader == null)
	        return;
	      try {
	        playlistLoader.save(this, saveFilename);
	        setStatus(PlaylistStatus.SAVED);
	        broadcastSaved(saveFilename);
	      } catch (IOException e) {
	        e.printStackTrace();
	        setStatus(PlaylistStatus.ERROR_SAVING);
	        broadcastError(saveFilename, null);
	      }
	    }
	  }

	  private void broadcastSaved(String filename) {
	    Intent savedIntent = new Intent();
	    savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
	    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    savedIntent.putExtra(EXTRA_FILENAME, filename);
	    broadcaster.sendBroadcast(savedIntent);
	  }

	  /**
	   * The status name is read from the field, so setStatus must be called first. Null arguments
	   * are left out of the intent.
	   */
	  private void broadcastError(String filename, String trackTypesPlaylistId) {
	    Intent errorIntent = new Intent();
	    errorIntent.setAction(BROADCAST_ERROR);
	    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    errorIntent.putExtra(EXTRA_STATUS, status.name());
	    if (filename != null)
	      errorIntent.putExtra(EXTRA_FILENAME, filename);
	    if (trackTypesPlaylistId != null)
	      errorIntent.putExtra(EXTRA_PLAYLIST_ID, trackTypesPlaylistId);
	    broadcaster.sendBroadcast(errorIntent);
	  }

	  /**
	   * This reads the persisted status, so any component with a context can check it without
	   * binding to the service. The stored string must be a PlaylistStatus constant name, or
	   * valueOf throws. When the key is absent, the result is UNKNOWN.
	   */
	  static PlaylistStatus readStatus(ContextWrapper c) {
	    PlaylistStatus status = PlaylistStatus.UNKNOWN;
	    SharedPreferences preferences = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	    if (preferences != null) {
	      if (preferences.contains(STATUS)) {
	        String statusValue = preferences.getString(STATUS, PlaylistStatus.UNKNOWN.name());
	        status = PlaylistStatus.valueOf(statusValue);
	      }
	    }
	    return status;
	  }

	  /**
	   * The field is updated for the broadcasts and the value is also persisted for the static
	   * readers. Callers rely on both being set.
	   */
	  private void setStatus(PlaylistStatus status) {
	    this.status = status;
	    putStatus(STATUS, status);
	  }

	  private void putStatus(String key, PlaylistStatus status) {
	    SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	    if (preferences != null) {
	      SharedPreferences.Editor editor = preferences.edit();
	      if (editor != null) {
	        editor.putString(key, status.name());
	        // commit writes synchronously, so once setStatus returns, readStatus already sees the
	        // new value.
	        editor.commit();
	      }
	    }
	  }
	}
