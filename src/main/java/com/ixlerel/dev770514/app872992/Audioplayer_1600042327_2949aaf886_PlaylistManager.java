/*
 * Background IntentService that loads, saves and expands playlists one queued request at a time,
 * reporting each outcome through local broadcasts and a status kept both in a field and in
 * SharedPreferences. LOAD reads a playlist file and checks its age; EXPAND rebuilds the static
 * currentPlaylist from four string-array resources and can save the result; SAVE writes
 * currentPlaylist to a file. The static currentPlaylist is shared with other components through
 * getCurrentPlaylist and setCurrentPlaylist, and is replaced whenever a loaded or expanded
 * playlist is broadcast. CANCEL is acted on in onStartCommand on the main thread, so it can flag
 * the loader and expander while onHandleIntent is still running on the worker thread.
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

public class Audioplayer_1600042327_2949aaf886_PlaylistManager extends IntentService
{

  /**
   * Static, so it outlives the service instance, which IntentService stops once its queue is
   * empty.
   */
  private static Playlist currentPlaylist;

  /**
   * Volatile because onStartCommand and onDestroy cancel these on the main thread while
   * onHandleIntent uses them on the worker thread.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  private LocalBroadcastManager broadcaster;
  /**
   * In-memory copy of the last status; the broadcast methods read this field, while readStatus
   * reads the persisted copy.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Set by CANCEL and never reset, so every later LOAD or EXPAND handled by this instance reports
   * as cancelled.
   */
  private volatile boolean cancelled;

  public Audioplayer_1600042327_2949aaf886_PlaylistManager()
  {
    super("Audioplayer_1600042327_2949aaf886_PlaylistManager");
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Max age 0 turns off the staleness check in loadPlaylist, so a file of any age is accepted.
   */
  static Intent createLoadIntent(Context context, String playlistFileName)
  {
    Intent intent = new Intent(Action.LOAD, null,
      context, Audioplayer_1600042327_2949aaf886_PlaylistManager.class);
    intent.putExtra(Extra.FILENAME, playlistFileName);
    intent.putExtra(Extra.MAX_AGE_MILLISECS, 0L);
    return intent;
  }

  public static String getActionPrefix()
  {
    return Action.PREFIX;
  }

  static boolean isExpanding(ContextWrapper context)
  {
    return readStatus(context) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoading(ContextWrapper context)
  {
    // EXPANDING also counts as loading, so a caller waiting on isLoading waits for an expansion
    // too.
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  /**
   * Lets other components query progress without binding to the service; a missing key gives
   * UNKNOWN, and a stored value must be an enum constant name because valueOf rejects anything
   * else.
   */
  static PlaylistStatus readStatus(ContextWrapper context)
  {
    SharedPreferences prefs = context.getSharedPreferences(
      Preference.NAME, Context.MODE_PRIVATE);
    if (prefs != null && prefs.contains(Preference.STATUS)) {
      return PlaylistStatus.valueOf(prefs.getString(Preference.STATUS, PlaylistStatus.UNKNOWN.name()));
    }
    return PlaylistStatus.UNKNOWN;
  }

  private static class Action
  {
    static final String PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.";

    // Actions to request the service
    static final String LOAD = PREFIX +"action.LOAD";
    static final String SAVE = PREFIX +"action.SAVE";
    static final String CANCEL = PREFIX +"action.CANCEL";
    static final String EXPAND = PREFIX +"action.EXPAND";

    // Broadcast events from the service.
    static final String BROADCAST_ERROR = PREFIX +"broadcast.ERROR";
    static final String BROADCAST_PLAYLIST_SAVED = PREFIX +"broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_PLAYLIST_LOADED = PREFIX +"broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX +"broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX +"broadcast.PLAYLIST_NOT_LOADED";

  }

  private static class Extra
  {
    /**
     * Extras use a shorter prefix than actions, so extra keys cannot be derived from
     * getActionPrefix.
     */
    static final String PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.";
    static final String PLAYLIST_ID = PREFIX +"PLAYLIST_ID";
    static final String FILENAME = PREFIX +"FILENAME";
    static final String STATUS = PREFIX +"STATUS";
    static final String MAX_AGE_MILLISECS = PREFIX +"MAX_AGE_MILLISECS";
    static final String FILES_RES_ID = PREFIX +"FILES_RES_ID";
    static final String TITLES_RES_ID = PREFIX +"TITLES_RES_ID";
    static final String DESCRIPTIONS_RES_ID = PREFIX +"DESCRIPTIONS_RES_ID";
    static final String TRACK_TYPES_RES_ID = PREFIX +"TRACK_TYPES_RES_ID";
    static final String SAVE_AFTER_EXPANDING = PREFIX +"SAVE_AFTER_EXPANDING";
  }

  private static final class Preference
  {
    static final String NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager";
    static final String STATUS = "STATUS";
  }

  /**
   * 24 * 3600 * 1000 = 86,400,000 ms; the default max age when a LOAD intent carries no max-age
   * extra.
   */
  private static final long ONE_DAY_IN_MILLISECS = 24 * 3600 * 1000L;

  /**
   * Updates both copies: the field used by this instance's broadcasts and the preference read by
   * readStatus.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    saveStatus(Preference.STATUS, status);
  }

  private void saveStatus(String key, PlaylistStatus status) {
    SharedPreferences prefs = getSharedPreferences(Preference.NAME,
      Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      if (prefsEditor != null){
        prefsEditor.putString(key, status.name());
        // commit writes synchronously, so readStatus sees the new value once setStatus returns.
        prefsEditor.commit();
      }
    }
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Every broadcast method uses this, so it must exist before any intent is handled.
    broadcaster = LocalBroadcastManager.getInstance(this);
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent == null) return;
    final String action = intent.getAction();
    // Status goes to LOADING, then loadPlaylist moves it to FRESH, STALE, NOT_FOUND or
    // ERROR_LOADING, or leaves LOADING when the loader ends cancelled or failed without an
    // exception.
    if (Action.LOAD.equals(action)) {
      setStatus(PlaylistStatus.LOADING);
      final String fileName = intent.getStringExtra(Extra.FILENAME);
      final long maxAge = intent.getLongExtra(Extra.MAX_AGE_MILLISECS, ONE_DAY_IN_MILLISECS);
      if (fileName == null || "".equals(fileName)) {
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(fileName, null);
      } else {
        Playlist playlist = loadPlaylist(fileName, maxAge);
        // Cancellation is checked after the load returns, so even a playlist that finished loading
        // is reported as cancelled, although loadPlaylist may already have passed it to
        // AudioService.onPlaylistLoaded.
        if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(fileName, null);
        } else if (playlist != null) {
          // Only this path replaces currentPlaylist after a load, inside broadcastPlaylist.
          broadcastPlaylist(fileName, playlist);
        } else {
          // The broadcast carries the status loadPlaylist left, for example STALE for a file two
          // days old (172,800,000 ms) when maxAge is one day (86,400,000 ms).
          broadcastNotLoaded(fileName);
        }
      }
    } else if (Action.EXPAND.equals(action)) {
      setStatus(PlaylistStatus.EXPANDING);
      Playlist playlist = null;
      String playlistId = null;
      // Expansion needs currentPlaylist; without one it ends as ERROR_EXPANDING with no playlist
      // id in the broadcast.
      if (currentPlaylist != null) {
        playlistId = currentPlaylist.id;
        // Each id is passed straight to getStringArray, so it must name a string-array resource.
        int filesResId = intent.getIntExtra(Extra.FILES_RES_ID, 0);
        int titlesResId = intent.getIntExtra(Extra.TITLES_RES_ID, 0);
        int descriptionsResId = intent.getIntExtra(Extra.DESCRIPTIONS_RES_ID, 0);
        int trackTypesResId = intent.getIntExtra(Extra.TRACK_TYPES_RES_ID, 0);
        String fileName = intent.getStringExtra(Extra.FILENAME);
        // A null file name passes this test, but savePlaylist then ends in ERROR_SAVING.
        boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(Extra.SAVE_AFTER_EXPANDING, false);
        // A cancel that arrived earlier skips expansion; playlist stays null, so one of the
        // branches below sends a second error broadcast as well.
        if (cancelled) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, currentPlaylist.id);
        } else {
          playlist = expandCurrentPlaylist(filesResId, titlesResId, descriptionsResId, trackTypesResId);
        }
        // A cancelled expander overrides its result, so a finished expansion is discarded.
        if (expander != null && expander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlistId);
        } else if (playlist != null) {
          setStatus(PlaylistStatus.EXPANDED);
          // AudioService receives currentPlaylist, which is still the unexpanded playlist;
          // broadcastPlaylistExpanded replaces it only on the next line.
          AudioService.onPlaylistExpanded(currentPlaylist);
          broadcastPlaylistExpanded(playlist);
          if (saveAfterExpanding) {
            // savePlaylist moves the status to SAVED or ERROR_SAVING, so the persisted status no
            // longer reads EXPANDED after a save.
            savePlaylist(playlist, fileName);
          }
        } else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
        }
      } else {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null,playlistId);
      }
    } else if (Action.SAVE.equals(action)) {
      setStatus(PlaylistStatus.SAVING);
      // Saves whatever currentPlaylist holds; a null playlist or a missing name ends in
      // ERROR_SAVING.
      savePlaylist(currentPlaylist, intent.getStringExtra(Extra.FILENAME));
    } else if (Action.CANCEL.equals(action)) {
      // cancelling is handled in onStartCommand
    }
  }

  /**
   * Returns a playlist only when the load finished and is fresh enough; otherwise returns null and
   * leaves the reason in status.
   */
  private Playlist loadPlaylist(String fileName, long maxAge)
  {
    Playlist playlist = null;
    loader = new Playlist.PlaylistLoader();
    if (loader != null) {
      try {
        // The time is read before loading, so time spent reading the file is not counted in the
        // age.
        long currTime = System.currentTimeMillis();
        loader.load(this, fileName);
        if (!loader.isCancelled() && !loader.isFailed()) {
          long onDiskTime = loader.timestamp;
          long age = currTime - onDiskTime;
          // An age outside 0..maxAge is stale, and a negative age means the stored timestamp is
          // ahead of the clock. Example: maxAge 86,400,000 and an age of 90,000,000 gives STALE,
          // while maxAge 0 accepts any age.
          if (maxAge > 0 && (age < 0 || age > maxAge)) {
            setStatus(PlaylistStatus.STALE);
          } else {
            playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
          }
        }
      } catch (FileNotFoundException ste) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * A null playlist, a null or empty name, or an IOException all end in ERROR_SAVING and an error
   * broadcast carrying the file name.
   */
  private void savePlaylist(Playlist playlist,String fileName )
  {
    boolean saved = false;
    if (playlist != null) {
      if (fileName != null && !"".equals(fileName)) {
        setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field, so a later cancel acts on this save loader.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader != null) {
          try {
            loader.save(this, fileName);
            saved = true;
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(fileName);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    if (!saved) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(fileName, null);
    }
  }

  /**
   * Needs currentPlaylist to be non-null, which onHandleIntent checks; builds a new playlist with
   * the same id, name, path, category, url and extra, filled from four string-array resources.
   */
  private Playlist expandCurrentPlaylist(int filesRes, int titlesRes, int descriptionsRes, int trackTypesRes)
  {
    Playlist expandedPlaylist = null;
    Resources resources = getResources();
    if (resources != null) {
      // Stored in the field before expand runs, so onStartCommand or onDestroy can cancel it
      // mid-way.
      expander = new Playlist.PlaylistExpander(currentPlaylist.id,currentPlaylist.name);
      if (expander != null) {
        String[] files=resources.getStringArray(filesRes);
        String[] titles=resources.getStringArray(titlesRes);
        String[] descriptions=resources.getStringArray(descriptionsRes);
        String[] trackTypes=resources.getStringArray(trackTypesRes);
        Playlist.PlaylistExpander playlistExpander = expander;
        playlistExpander.path = currentPlaylist.path;
        playlistExpander.category = currentPlaylist.category;
        playlistExpander.url = currentPlaylist.url;
        playlistExpander.extra = currentPlaylist.extra;
        expandedPlaylist=playlistExpander
          .expand(files,titles,descriptions,trackTypes)
          .build();
      }
    }
    return expandedPlaylist;
  }

  /**
   * Runs on the main thread for every start request before the intent is queued, so CANCEL takes
   * effect while onHandleIntent may still be busy.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if (intent != null && Action.CANCEL.equals(intent.getAction())) {
      cancelled = true;
      // The loader is cancelled by setting its state directly; the expander has its own cancel
      // method.
      if (loader != null) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      if (expander != null) expander.cancel();
      // stopSelf without a start id asks the service to stop regardless of requests still queued.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy()
  {
    // While saving, the loader is left running, so an in-progress save is not cancelled here.
    if (status != PlaylistStatus.SAVING) {
      if (loader != null && (loader.isPending() || loader.isRunning())) {
        loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
    }
    if (expander != null) {
      if (expander.isRunning() || expander.isPending()) {
        expander.cancel();
      }
    }
    super.onDestroy();
  }

  /**
   * Replaces the playlist that EXPAND and SAVE work on.
   */
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  private void broadcastPlaylist(String fileName, Playlist playlist)
  {
    if (playlist != null) {
      Intent intent = new Intent();
      intent.setAction(Action.BROADCAST_PLAYLIST_LOADED);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // currentPlaylist is set before sending, so receivers of PLAYLIST_LOADED can fetch it with
      // getCurrentPlaylist.
      currentPlaylist = playlist;
      intent.putExtra(Extra.FILENAME, fileName);
      intent.putExtra(Extra.PLAYLIST_ID, playlist.id);
      broadcaster.sendBroadcast(intent);
    }
  }

  private void broadcastSaved(String fileName)
  {
    Intent intent = new Intent();
    intent.setAction(Action.BROADCAST_PLAYLIST_SAVED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(Extra.FILENAME, fileName);
    broadcaster.sendBroadcast(intent);
  }

  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction(Action.BROADCAST_ERROR);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The status name tells receivers which kind of error occurred; the file name and id are added
    // only when not null.
    intent.putExtra(Extra.STATUS, status.name());
    if (fileName != null) {
      intent.putExtra(Extra.FILENAME, fileName);
    }
    if (playlistId != null) {
      intent.putExtra(Extra.PLAYLIST_ID, playlistId);
    }
    broadcaster.sendBroadcast(intent);
  }

  private void broadcastNotLoaded(String fileName)
  {
    Intent intent = new Intent();
    intent.setAction(Action.BROADCAST_PLAYLIST_NOT_LOADED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // send the status name
    intent.putExtra(Extra.STATUS, status.name());
    intent.putExtra(Extra.FILENAME, fileName);
    broadcaster.sendBroadcast(intent);
  }

  private void broadcastPlaylistExpanded(Playlist playlist)
  {
    if (playlist != null) {
      Intent intent = new Intent();
      intent.setAction(Action.BROADCAST_PLAYLIST_EXPANDED);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // As with loading, currentPlaylist is replaced before the broadcast goes out.
      currentPlaylist = playlist;
      intent.putExtra(Extra.PLAYLIST_ID, playlist.id);
      broadcaster.sendBroadcast(intent);
    }
  }

}
