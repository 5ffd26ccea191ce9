/*
 * Loads, expands and saves playlists in the background. LOAD, EXPAND and SAVE intents are queued
 * and handled one at a time on the worker thread. CANCEL acts at once in onStartCommand by
 * flagging the running loader and expander. Each step writes its status to a field and to shared
 * preferences, so other components can query it through readStatus and the isLoading, isExpanding
 * and isSaving helpers. The loaded or expanded playlist goes into a static field, and results are
 * announced as local broadcasts. EXPAND and SAVE both work on that stored playlist, so without one
 * they report an error.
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

public class Audioplayer_1597390585_0a137759bb_PlaylistManager extends IntentService {
  private static final String PACKAGE_NAME = "com.ixlerel.dev770514.app872992.";
  /**
   * This is the name of the preferences file that holds the status. It is also the base of every
   * action and broadcast name.
   */
  private static final String SHARED_PREFS = PACKAGE_NAME + "Audioplayer_1597390585_0a137759bb.PlaylistManager";
  private static final String ACTION_PREFIX = SHARED_PREFS + ".";
  /**
   * Extras use a shorter prefix than actions, without the class name.
   */
  private static final String EXTRA_PREFIX = PACKAGE_NAME + "PlaylistManager.extra.";

  private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
  private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
  private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
  private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

  private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
  private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
  private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
  private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
  private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

  private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
  private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
  private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
  private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
  private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

  private static final String STATUS_KEY = "STATUS";
  /**
   * A max age of 0 turns off the freshness check in loadPlaylist. createLoadIntent always sends
   * this value.
   */
  private static final long NO_EXPIRATION = 0L;
  /**
   * 24 hours (24 × 60 × 60 × 1000 ms). It applies only when a LOAD intent carries no max-age
   * extra.
   */
  private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

  /**
   * Static, so the playlist outlives a service instance and is shared with every caller of
   * getCurrentPlaylist. EXPAND and SAVE read it.
   */
  private static Playlist currentPlaylist = null;
  /**
   * These fields are volatile because onStartCommand and onDestroy run on the main thread, while
   * onHandleIntent reads and replaces them on the worker thread.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Only ever set, never cleared. Once CANCEL arrives, every later LOAD or EXPAND handled by this
   * instance reports a cancellation.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;

  public Audioplayer_1597390585_0a137759bb_PlaylistManager() {
    super("Audioplayer_1597390585_0a137759bb_PlaylistManager");
  }

  /**
   * Every action and broadcast name starts with this prefix, so receivers can build their filters
   * from it.
   */
  public static String getActionPrefix() {
    return ACTION_PREFIX;
  }

  static void setCurrentPlaylist(Playlist currentPlaylist) {
    Audioplayer_1597390585_0a137759bb_PlaylistManager.currentPlaylist = currentPlaylist;
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Reads the persisted status, so callers need no service instance. A missing key gives UNKNOWN,
   * and a stored string that names no constant makes valueOf throw.
   */
  static PlaylistStatus readStatus(ContextWrapper context) {
    PlaylistStatus result = PlaylistStatus.UNKNOWN;
    final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
    if (prefs != null && prefs.contains(STATUS_KEY)) {
      result = (PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name())));
    }
    return result;
  }

  static Intent createLoadIntent(Context context, String filename) {
    final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1597390585_0a137759bb_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, NO_EXPIRATION);
    return intent;
  }

  /**
   * EXPANDING counts as loading here, and also as saving in isSaving.
   */
  static boolean isLoading(ContextWrapper context) {
    final PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isExpanding(ContextWrapper context) {
    final PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.EXPANDING;
  }

  static boolean isSaving(ContextWrapper context) {
    final PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  /**
   * Runs on the main thread as each intent arrives, before the intent is queued. This lets a
   * cancel reach a load or expand that the worker thread is still running.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // check arguments
    if (intent != null) {
      final String action = intent.getAction();

      if (ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if (loader != null) {
          // onHandleIntent checks this loader's isCancelled as well as the flag once loadPlaylist
          // returns.
          loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null) {
          expander.cancel();
        }
        stopSelf();
      }
    }

    // The CANCEL intent is still queued, and onHandleIntent does nothing with it.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    // cancel running processes
    if (status != PlaylistStatus.SAVING) {
      if (loader != null && (loader.isRunning() || loader.isPending())) {
        loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
    }
    if (expander != null && (expander.isRunning() || expander.isPending())) {
      expander.cancel();
    }

    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // check arguments
    if (intent == null) {
      return; // abort!
    }

    final String action = intent.getAction();

    // The status moves to LOADING first. It ends as ERROR_LOADING, CANCELLED_LOADING, or whatever
    // loadPlaylist set (FRESH, STALE, NOT_FOUND and so on).
    if (ACTION_LOAD.equals(action)) {
      updateStatus(PlaylistStatus.LOADING);
      final String filename = intent.getStringExtra(EXTRA_FILENAME);
      // Intents from createLoadIntent send 0, so the age check is skipped. An intent without the
      // extra gets the 24 hour limit.
      final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
      if (filename == null || "".equals(filename)) {
        updateStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(filename, null);
        return;
      }

      final Playlist loaded = loadPlaylist(filename, maxAgeMillisecs);
      // Checked after loading because a cancel can land while load runs. A playlist that loaded
      // anyway is then dropped and never made current.
      if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
        updateStatus(PlaylistStatus.CANCELLED_LOADING);
        broadcastError(filename, null);
        return;
      }

      // On success the playlist becomes current, and the broadcast carries both the filename and
      // the playlist id.
      if (loaded != null) {
        if (loaded != null) {
          setCurrentPlaylist(loaded);

          final Intent broadcast = new Intent();
          broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
          broadcast.addCategory(Intent.CATEGORY_DEFAULT);
          broadcast.putExtra(EXTRA_FILENAME, filename);
          broadcast.putExtra(EXTRA_PLAYLIST_ID, loaded.id);
          broadcastManager.sendBroadcast(broadcast);
        }
      } else {
        // This broadcast carries whatever status loadPlaylist left, such as STALE, NOT_FOUND or
        // ERROR_LOADING, so receivers can tell why no playlist came back.
        final Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
      }
    } else if (ACTION_EXPAND.equals(action)) {
      updateStatus(PlaylistStatus.EXPANDING);

      Playlist expanded = null;
      final Playlist playlist = getCurrentPlaylist();
      String playlistId = null;
      // EXPAND has nothing to work on without a current playlist from a previous load or
      // setCurrentPlaylist.
      if (playlist != null) {
        playlistId = playlist.id;
      } else {
        updateStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }

      // read arguments
      final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
      final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
      final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
      final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
      final String filename = intent.getStringExtra(EXTRA_FILENAME);
      // "".equals(null) is false, so a null filename with the flag set still reaches savePlaylist.
      // savePlaylist then reports ERROR_SAVING after the expand itself has succeeded.
      final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

      // check arguments
      if (cancelled) {
        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, playlist.id);
      } else if (playlist != null) {
        final Resources res = getResources();
        if (res != null) {
          // Kept in the field so that onStartCommand and onDestroy can cancel it mid-expand.
          this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
          if (expander != null) {
            final String[] files = res.getStringArray(filesResId);
            final String[] titles = res.getStringArray(titlesResId);
            final String[] descriptions = res.getStringArray(descriptionsResId);
            final String[] trackTypes = res.getStringArray(trackTypesResId);

            // The new playlist keeps the description, metadata, properties and options of the
            // current one.
            expander.description = playlist.description;
            expander.metadata = playlist.metadata;
            expander.properties = playlist.properties;
            expander.options = playlist.options;
            expanded = expander.expand(files, titles, descriptions, trackTypes).build();
          }
        }
      }

      // A cancel during the expand wins over any result that expand produced.
      if (expander != null && expander.isCancelled()) {
        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, playlistId);
        return;
      }

      // Only after EXPANDED is the expanded playlist made current and announced. If save is set,
      // it is then written under the given filename.
      if (expanded != null) {
        updateStatus(PlaylistStatus.EXPANDED);
        AudioService.onPlaylistExpanded(playlist);

        if (expanded != null) {
          setCurrentPlaylist(expanded);

          final Intent broadcast = new Intent();
          broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
          broadcast.addCategory(Intent.CATEGORY_DEFAULT);
          broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
          broadcastManager.sendBroadcast(broadcast);
        }
      } else {
        updateStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, playlistId);
        return;
      }

      if (save) {
        savePlaylist(expanded, filename);
      }
    } else if (ACTION_SAVE.equals(action)) {
      // SAVE writes the current playlist. A missing playlist or filename gives ERROR_SAVING
      // without any save attempt.
      updateStatus(PlaylistStatus.SAVING);
      final Playlist playlist = getCurrentPlaylist();
      final String filename = intent.getStringExtra(EXTRA_FILENAME);

      // check arguments
      if (playlist == null || filename == null || "".equals(filename)) {
        updateStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
        return;
      }

      savePlaylist(playlist, filename);
    } else if (ACTION_CANCEL.equals(action)) {
      // cancelling is handled in onStartCommand
    }
  }

  private void broadcastPlaylistSaved(String filename) {
    final Intent broadcast = new Intent();
    broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    broadcast.putExtra(EXTRA_FILENAME, filename);
    broadcastManager.sendBroadcast(broadcast);
  }

  /**
   * Every error broadcast carries the current status name, which tells the causes apart, for
   * example ERROR_LOADING, CANCELLED_EXPANDING or ERROR_SAVING. The filename and id are added only
   * when they are known.
   */
  private void broadcastError(String filename, String playlistId) {
    final Intent broadcast = new Intent();
    broadcast.setAction(BROADCAST_ERROR);
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    broadcast.putExtra(EXTRA_STATUS, status.name());
    if (filename != null) {
      broadcast.putExtra(EXTRA_FILENAME, filename);
    }
    if (playlistId != null) {
      broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }
    broadcastManager.sendBroadcast(broadcast);
  }

  /**
   * This check repeats the one in the SAVE branch because the EXPAND branch also calls this
   * method.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    // check arguments
    if (playlist == null || filename == null || "".equals(filename)) {
      updateStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    }

    updateStatus(PlaylistStatus.SAVING);

    // This replaces the loader field, so a cancel arriving during the save marks this loader.
    // onDestroy leaves it alone because the status is SAVING.
    loader = new Playlist.PlaylistLoader(playlist);
    if (loader == null) {
      return;
    }

    // save playlist
    try {
      loader.save(this, filename);
      updateStatus(PlaylistStatus.SAVED);
      broadcastPlaylistSaved(filename);
    } catch (IOException e) {
      e.printStackTrace();
      updateStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    }
  }

  /**
   * Returns the playlist only when it loaded and is fresh enough. Otherwise it returns null and
   * sets the status that tells why.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    Playlist result = null;

    PlaylistStatus newStatus = null;
    loader = new Playlist.PlaylistLoader();
    if (loader != null) {
      try {
        // The time is taken before load, so the time spent loading does not count toward the age.
        final long nowMillisec = System.currentTimeMillis();
        loader.load(this, filename);
        // A cancelled or failed load sets no new status and returns null, so the status stays
        // LOADING unless the caller's cancel check changes it.
        if (!loader.isCancelled() && !loader.isFailed()) {
          final long acquiredMillisec = loader.timestamp;
          final long playlistAgeMillisecs = nowMillisec - acquiredMillisec;
          // Example: with maxAge 86400000 and a timestamp 172800000 ms before now, the age exceeds
          // the limit and gives STALE. A timestamp after now gives a negative age, which is STALE
          // as well.
          if (maxAgeMillisecs > 0 && (playlistAgeMillisecs < 0 || playlistAgeMillisecs > maxAgeMillisecs)) {
            newStatus = PlaylistStatus.STALE;
          } else {
            result = loader.getPlaylist(this);
            updateStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(result);
          }
        }
      } catch (FileNotFoundException e) {
        newStatus = PlaylistStatus.NOT_FOUND;
      } catch (IOException e) {
        e.printStackTrace();
        newStatus = PlaylistStatus.ERROR_LOADING;
      }
    }

    if (newStatus != null) {
      updateStatus(newStatus);
    }
    return result;
  }

  /**
   * The field is set first so that broadcasts sent later on this thread read the new value. The
   * status is then persisted for readStatus callers.
   */
  private void updateStatus(PlaylistStatus newStatus) {
    this.status = newStatus;
    writeStatus(STATUS_KEY, newStatus);
  }

  private void writeStatus(String key, PlaylistStatus status) {
    final SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
    if (prefs != null) {
      final SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        // commit writes synchronously, so the status is stored before any broadcast that follows
        // goes out.
        editor.commit();
      }
    }
  }

}
