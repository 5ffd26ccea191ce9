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
  public static String getPrefix()
  {
    return "com.ixlerel.dev770514.app872992.Audioplayer_1600044093_9f32b0d7b6.PlaylistManager.";
  }

  static Playlist getLoadedPlaylist()
  {
    return loadedPlaylist;
  }

  static void setLoadedPlaylist(Playlist paramPlaylist)
  {
    loadedPlaylist = paramPlaylist;
  }

  static Intent createLoadIntent(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent(getPrefix() + "action.LOAD", null, paramContext, Audioplayer_1600044093_9f32b0d7b6_PlaylistManager.class);
    localIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", paramString);
    localIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return localIntent;
  }

  static boolean isLoading(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
    return (localPlaylistStatus == PlaylistStatus.LOADING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isExpanding(ContextWrapper paramContextWrapper)
  {
    return readStatus(paramContextWrapper) == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
    return (localPlaylistStatus == PlaylistStatus.SAVING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
  }

  static PlaylistStatus readStatus(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences localSharedPreferences = paramContextWrapper.getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1600044093_9f32b0d7b6.PlaylistManager", 0);
    if ((localSharedPreferences != null) && (localSharedPreferences.contains("STATUS")))
      localPlaylistStatus = PlaylistStatus.valueOf(localSharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return localPlaylistStatus;
  }

  private Playlist loadPlaylist(String paramString, long paramLong)
  {
    Playlist localPlaylist = null;
    this.loader = new Playlist.PlaylistLoader();
    if (this.loader != null)
    {
      try
      {
        long l1 = System.currentTimeMillis();
        this.loader.load(this, paramString);
        if ((!this.loader.isCancelled()) && (!this.loader.isFailed()))
        {
          long l2 = l1 - this.loader.timestamp;
          // A non-positive maximum age accepts the stored playlist regardless of its age
          if ((paramLong <= 0L) || ((l2 >= 0L) && (l2 <= paramLong)))
          {
            localPlaylist = this.loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(localPlaylist);
          }
          else
          {
            setStatus(PlaylistStatus.STALE);
          }
        }
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return localPlaylist;
  }

  private void savePlaylist(Playlist paramPlaylist, String paramString)
  {
    if ((paramPlaylist != null) && (paramString != null) && (!"".equals(paramString)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.loader = new Playlist.PlaylistLoader(paramPlaylist);
      if (this.loader == null)
        return;
      try
      {
        this.loader.save(this, paramString);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(paramString);
        return;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(paramString, null);
  }

  private void broadcastPlaylistSaved(String paramString)
  {
    Intent localIntent = new Intent();
    localIntent.setAction(getPrefix() + "broadcast.PLAYLIST_SAVED");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", paramString);
    this.broadcastManager.sendBroadcast(localIntent);
  }

  private void setStatus(PlaylistStatus paramPlaylistStatus)
  {
    this.status = paramPlaylistStatus;
    writeStatusPref("STATUS", paramPlaylistStatus);
  }

  private void writeStatusPref(String paramString, PlaylistStatus paramPlaylistStatus)
  {
    SharedPreferences localSharedPreferences = getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1600044093_9f32b0d7b6.PlaylistManager", 0);
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString(paramString, paramPlaylistStatus.name());
        localEditor.commit();
      }
    }
  }

  private void broadcastError(String paramString1, String paramString2)
  {
    Intent localIntent = new Intent();
    localIntent.setAction(getPrefix() + "broadcast.ERROR");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
    if (paramString1 != null)
      localIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", paramString1);
    if (paramString2 != null)
      localIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", paramString2);
    this.broadcastManager.sendBroadcast(localIntent);
  }

  public Audioplayer_1600044093_9f32b0d7b6_PlaylistManager()
  {
    super("Audioplayer_1600044093_9f32b0d7b6_PlaylistManager");
  }

  public void onCreate()
  {
    super.onCreate();
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  public void onDestroy()
  {
    if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isRunning()) || (this.loader.isPending())))
      this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    if ((this.expander != null) && ((this.expander.isRunning()) || (this.expander.isPending())))
      this.expander.cancel();
    super.onDestroy();
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    if ((paramIntent != null) && ((getPrefix() + "action.CANCEL").equals(paramIntent.getAction())))
    {
      this.cancelled = true;
      if (this.loader != null)
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      stopSelf();
    }
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }

  protected void onHandleIntent(Intent paramIntent)
  {
    if (paramIntent == null)
      return;
    String str1 = paramIntent.getAction();
    String str;
    String localFilename;
    if ((getPrefix() + "action.LOAD").equals(str1))
    {
      setStatus(PlaylistStatus.LOADING);
      str = paramIntent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
      long l = paramIntent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
      if ((str == null) || ("".equals(str)))
      {
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(str, null);
      }
      else
      {
        Playlist localPlaylist2 = loadPlaylist(str, l);
        if ((!this.cancelled) && ((this.loader == null) || (!this.loader.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
        {
          if (localPlaylist2 != null)
          {
            Intent localIntent3 = new Intent();
            localIntent3.setAction(getPrefix() + "broadcast.PLAYLIST_LOADED");
            localIntent3.addCategory("android.intent.category.DEFAULT");
            loadedPlaylist = localPlaylist2;
            localIntent3.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", str);
            localIntent3.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", localPlaylist2.id);
            this.broadcastManager.sendBroadcast(localIntent3);
          }
          else
          {
            Intent localIntent2 = new Intent();
            localIntent2.setAction(getPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
            localIntent2.addCategory("android.intent.category.DEFAULT");
            localIntent2.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
            localIntent2.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", str);
            this.broadcastManager.sendBroadcast(localIntent2);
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
      if (str.equals(str1))
      {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist localPlaylist1 = loadedPlaylist;
        Playlist localPlaylist2 = null;
        if (localPlaylist1 != null)
        {
          str = localPlaylist1.id;
          int i = paramIntent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
          int j = paramIntent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
          int k = paramIntent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int m = paramIntent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          localFilename = paramIntent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
          boolean bool = (!"".equals(localFilename)) && (paramIntent.getBooleanExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, localPlaylist1.id);
          }
          else if (localPlaylist1 != null)
          {
            Resources localResources = getResources();
            if (localResources != null)
            {
              this.expander = new Playlist.PlaylistExpander(localPlaylist1.id, localPlaylist1.name);
              if (this.expander != null)
              {
                String[] arrayOfString1 = localResources.getStringArray(i);
                String[] arrayOfString2 = localResources.getStringArray(j);
                String[] arrayOfString3 = localResources.getStringArray(k);
                String[] arrayOfString4 = localResources.getStringArray(m);
                this.expander.creator = localPlaylist1.creator;
                this.expander.artwork = localPlaylist1.artwork;
                this.expander.description = localPlaylist1.description;
                this.expander.tags = localPlaylist1.tags;
                localPlaylist2 = this.expander.expand(arrayOfString1, arrayOfString2, arrayOfString3, arrayOfString4).build();
              }
            }
          }
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, str);
          }
          else if (localPlaylist2 != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            AudioService.onPlaylistExpanded(localPlaylist1);
            if (localPlaylist2 != null)
            {
              Intent localIntent1 = new Intent();
              localIntent1.setAction(getPrefix() + "broadcast.PLAYLIST_EXPANDED");
              localIntent1.addCategory("android.intent.category.DEFAULT");
              loadedPlaylist = localPlaylist2;
              localIntent1.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", localPlaylist2.id);
              this.broadcastManager.sendBroadcast(localIntent1);
            }
            if (bool)
              savePlaylist(localPlaylist2, localFilename);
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
        if (str.equals(str1))
        {
          setStatus(PlaylistStatus.SAVING);
          localFilename = paramIntent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
          savePlaylist(loadedPlaylist, localFilename);
        }
        else if ((getPrefix() + "action.CANCEL").equals(str1))
        {
          // Cancellation is handled in onStartCommand
        }
      }
    }
  }

  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;
  private static Playlist loadedPlaylist;
}
