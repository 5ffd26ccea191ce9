/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and reports each outcome through local broadcasts. The current status is kept in a
 * volatile field and also written to shared preferences, so other components can query it through
 * the static readStatus helpers. A loaded or expanded playlist is held in a static field, and
 * EXPAND and SAVE intents operate on it. Those two actions therefore only succeed after a prior
 * LOAD or setLoadedPlaylist call. CANCEL intents are handled in onStartCommand on the main thread,
 * so they can interrupt work already running on the worker thread.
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

public class Audioplayer_1600044093_9f32b0d7b6_PlaylistManager extends IntentService
{
  /**
   * Prefix for every action and broadcast name; extra keys use a different, shorter prefix, so the
   * two must not be built from each other.
   */
  public static String getPrefix()
  {
    return "com.ixlerel.dev770514.app872992.Audioplayer_1600044093_9f32b0d7b6.PlaylistManager.";
  }

  /**
   * Null until a successful load or expand, or a call to setLoadedPlaylist, stores a playlist.
   */
  static Playlist getLoadedPlaylist()
  {
    return loadedPlaylist;
  }

  static void setLoadedPlaylist(Playlist playlist)
  {
    loadedPlaylist = playlist;
  }

  /**
   * A maximum age of 0 makes loadPlaylist accept the stored file however old it is; an intent
   * without this extra defaults to 86400000 ms, one day.
   */
  static Intent createLoadIntent(Context context, String fileName)
  {
    Intent intent = new Intent(getPrefix() + "action.LOAD", null, context, Audioplayer_1600044093_9f32b0d7b6_PlaylistManager.class);
    intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
    intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }

  /**
   * EXPANDING counts as loading as well.
   */
  static boolean isLoading(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
  }

  static boolean isExpanding(ContextWrapper context)
  {
    return readStatus(context) == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }

  /**
   * Reads the value persisted by writeStatusPref and falls back to UNKNOWN when the key is absent;
   * valueOf throws IllegalArgumentException if the stored string is not a constant name.
   */
  static PlaylistStatus readStatus(ContextWrapper context)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = context.getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1600044093_9f32b0d7b6.PlaylistManager", 0);
    if ((preferences != null) && (preferences.contains("STATUS")))
      status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return status;
  }

  /**
   * Returns a playlist only when the load was neither cancelled nor failed and the age check
   * passes; otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING. A load that
   * ends cancelled or failed without throwing leaves status at whatever the caller set, which is
   * LOADING.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillis)
  {
    Playlist playlist = null;
    this.loader = new Playlist.PlaylistLoader();
    if (this.loader != null)
    {
      try
      {
        // Taken before loading, so the age is measured from the start of the load.
        long now = System.currentTimeMillis();
        this.loader.load(this, fileName);
        if ((!this.loader.isCancelled()) && (!this.loader.isFailed()))
        {
          // With a limit of 86400000 and a timestamp 90000000 ms before now, age exceeds the limit
          // and the result is STALE; a negative age, meaning a timestamp in the future, is
          // rejected too.
          long age = now - this.loader.timestamp;
          // A non-positive maximum age accepts the stored playlist regardless of its age
          if ((maxAgeMillis <= 0L) || ((age >= 0L) && (age <= maxAgeMillis)))
          {
            playlist = this.loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // AudioService learns of the playlist before onHandleIntent sends PLAYLIST_LOADED.
            AudioService.onPlaylistLoaded(playlist);
          }
          else
          {
            setStatus(PlaylistStatus.STALE);
          }
        }
      }
      catch (FileNotFoundException e)
      {
        // This catch comes ahead of the IOException catch, its superclass, so a missing file gets
        // its own status.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * A null playlist, a null or empty name, or an IOException all end in ERROR_SAVING plus an ERROR
   * broadcast carrying the name; success sets SAVED and broadcasts PLAYLIST_SAVED.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.loader = new Playlist.PlaylistLoader(playlist);
      if (this.loader == null)
        return;
      try
      {
        this.loader.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(fileName);
        // Skips the shared failure handling below.
        return;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }

  private void broadcastPlaylistSaved(String fileName)
  {
    Intent intent = new Intent();
    intent.setAction(getPrefix() + "broadcast.PLAYLIST_SAVED");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
    this.broadcastManager.sendBroadcast(intent);
  }

  /**
   * Updates the field that broadcastError reads and persists the value for readStatus callers in
   * other components.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    writeStatusPref("STATUS", status);
  }

  /**
   * commit writes synchronously, so readStatus sees the new value as soon as setStatus returns.
   */
  private void writeStatusPref(String key, PlaylistStatus status)
  {
    SharedPreferences preferences = getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1600044093_9f32b0d7b6.PlaylistManager", 0);
    if (preferences != null)
    {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null)
      {
        editor.putString(key, status.name());
        editor.commit();
      }
    }
  }

  /**
   * The STATUS extra comes from the current field, so callers must set the error status before
   * calling this.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction(getPrefix() + "broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    this.broadcastManager.sendBroadcast(intent);
  }

  public Audioplayer_1600044093_9f32b0d7b6_PlaylistManager()
  {
    // The name is used by IntentService for its worker thread.
    super("Audioplayer_1600044093_9f32b0d7b6_PlaylistManager");
  }

  public void onCreate()
  {
    super.onCreate();
    // Needs a Context, so it is set here; all broadcasts in this class go through it.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  /**
   * A running or pending loader is cancelled unless a save is in progress, so an active save runs
   * on; a running or pending expander is cancelled in every case.
   */
  public void onDestroy()
  {
    if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isRunning()) || (this.loader.isPending())))
      this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    if ((this.expander != null) && ((this.expander.isRunning()) || (this.expander.isPending())))
      this.expander.cancel();
    super.onDestroy();
  }

  /**
   * Runs on the main thread before the intent is queued, so CANCEL takes effect while
   * onHandleIntent is still busy. The CANCEL intent is still passed to super and queued, and
   * onHandleIntent later does nothing with it.
   */
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ((getPrefix() + "action.CANCEL").equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.loader != null)
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Each branch sets an in-progress status first, then a final status and a broadcast;
   * unrecognised actions do nothing.
   */
  protected void onHandleIntent(Intent intent)
  {
    if (intent == null)
      return;
    String action = intent.getAction();
    String str;
    String fileName;
    if ((getPrefix() + "action.LOAD").equals(action))
    {
      setStatus(PlaylistStatus.LOADING);
      str = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
      long maxAgeMillis = intent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
      // A null or empty file name fails at once, before any loader is created.
      if ((str == null) || ("".equals(str)))
      {
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(str, null);
      }
      else
      {
        Playlist playlist = loadPlaylist(str, maxAgeMillis);
        // Even a completed load is reported as CANCELLED_LOADING if the flag, the loader or the
        // expander shows cancellation; in that case loadedPlaylist is not updated.
        if ((!this.cancelled) && ((this.loader == null) || (!this.loader.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
        {
          if (playlist != null)
          {
            Intent broadcast = new Intent();
            broadcast.setAction(getPrefix() + "broadcast.PLAYLIST_LOADED");
            broadcast.addCategory("android.intent.category.DEFAULT");
            // Stored before the broadcast, so receivers calling getLoadedPlaylist already see it.
            loadedPlaylist = playlist;
            broadcast.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", str);
            broadcast.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            this.broadcastManager.sendBroadcast(broadcast);
          }
          else
          {
            // The receiver uses the STATUS extra to tell a stale, missing or failed load apart.
            Intent broadcast = new Intent();
            broadcast.setAction(getPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
            broadcast.addCategory("android.intent.category.DEFAULT");
            broadcast.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
            broadcast.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", str);
            this.broadcastManager.sendBroadcast(broadcast);
          }
        }
        else
        {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(str, null);
        }
      }
    }
    else
    {
      str = getPrefix() + "action.EXPAND";
      if (str.equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // With no stored playlist, this branch ends in ERROR_EXPANDING with no ids in the
        // broadcast.
        Playlist basePlaylist = loadedPlaylist;
        Playlist expandedPlaylist = null;
        if (basePlaylist != null)
        {
          str = basePlaylist.id;
          // Each id must name a string-array resource; an absent extra yields 0, which is not a
          // valid resource id.
          int filesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          fileName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
          // Requires the flag and a name that is not empty; a null name passes here and is
          // rejected later by savePlaylist.
          boolean saveAfterExpanding = (!"".equals(fileName)) && (intent.getBooleanExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
          // A cancel flagged before this point skips expansion entirely.
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, basePlaylist.id);
          }
          else if (basePlaylist != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              // The new playlist keeps the base id and name and copies creator, artwork,
              // description and tags, then gets its tracks from the four string arrays.
              this.expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.name);
              if (this.expander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                this.expander.creator = basePlaylist.creator;
                this.expander.artwork = basePlaylist.artwork;
                this.expander.description = basePlaylist.description;
                this.expander.tags = basePlaylist.tags;
                expandedPlaylist = this.expander.expand(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          // Cancellation during expand takes precedence over any playlist expand returned.
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, str);
          }
          else if (expandedPlaylist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            // AudioService receives the base playlist, not the expanded one, before loadedPlaylist
            // is replaced.
            AudioService.onPlaylistExpanded(basePlaylist);
            if (expandedPlaylist != null)
            {
              Intent broadcast = new Intent();
              broadcast.setAction(getPrefix() + "broadcast.PLAYLIST_EXPANDED");
              broadcast.addCategory("android.intent.category.DEFAULT");
              // Replaces the base playlist, so a later SAVE writes the expanded version.
              loadedPlaylist = expandedPlaylist;
              broadcast.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
              this.broadcastManager.sendBroadcast(broadcast);
            }
            // Saving runs in this same worker call after the EXPANDED broadcast; its outcome
            // arrives as PLAYLIST_SAVED or ERROR.
            if (saveAfterExpanding)
              savePlaylist(expandedPlaylist, fileName);
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, str);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else
      {
        str = getPrefix() + "action.SAVE";
        if (str.equals(action))
        {
          // Writes whatever loadedPlaylist holds at this moment; savePlaylist sets SAVING again
          // and handles a null playlist or name.
          setStatus(PlaylistStatus.SAVING);
          fileName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
          savePlaylist(loadedPlaylist, fileName);
        }
        else if ((getPrefix() + "action.CANCEL").equals(action))
        {
          // Cancellation is handled in onStartCommand
        }
      }
    }
  }

  /**
   * Written on the worker thread and read by onDestroy on the main thread, so it is volatile.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Replaced on each load or save; onStartCommand and onDestroy mark it cancelled from the main
   * thread.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Set only by a CANCEL intent; nothing in this class sets it back to false.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;
  /**
   * Static, so it outlives a single service instance and is shared with the static accessors.
   */
  private static Playlist loadedPlaylist;
}
