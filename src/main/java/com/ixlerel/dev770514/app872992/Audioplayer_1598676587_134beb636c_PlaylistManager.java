/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * while cancel requests act in onStartCommand on the main thread so they reach work under way.
 * Load, expand and save each record a PlaylistStatus both in a field and in private shared
 * preferences, which lets the static isLoading, isExpanding and isSaving queries read it from any
 * ContextWrapper. Results go out as local broadcasts under the action prefix. A loaded or expanded
 * playlist is kept in a static field that expand and save read, so those requests depend on an
 * earlier load or setCurrentPlaylist.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.ixlerel.dev770514.app872992.Playlist.PlaylistExpander;
import com.ixlerel.dev770514.app872992.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598676587_134beb636c_PlaylistManager extends IntentService
{
    /**
     * Ends with a dot so that actions are formed by appending, as in prefix + "action.LOAD". With
     * the dot stripped it equals KEY_PM_PREFS_STUFF, the preferences file name.
     */
    private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c" + '.' + "PlaylistManager" + '.';

    /**
     * Reads the status last persisted by setStatus from that same preferences file, and gives
     * UNKNOWN when nothing has been written yet.
     */
    static PlaylistStatus readStatus(ContextWrapper cw)
    {
        PlaylistStatus retval = PlaylistStatus.UNKNOWN;
        
        SharedPreferences settings = cw.getSharedPreferences(ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1), Context.MODE_PRIVATE);
        if (settings != null && settings.contains("STATUS"))
            retval = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        
        return retval;
    }
    
    /**
     * Builds a load request with a max age of 0, which loadPlaylist treats as no age limit. A load
     * intent that lacks this extra gets one day instead.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(ACTION_PREFIX + "action.LOAD", null, context, Audioplayer_1598676587_134beb636c_PlaylistManager.class);
        intent.putExtra(KEY_FILENAME, filename);
        intent.putExtra(KEY_LD_MAX_AGE_MILLIS, 0L);

        return intent;
    }
    
    // intent actions
    private final static String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private final static String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    
    
    /**
     * Returns the prefix of the actions this service handles and broadcasts.
     * 
     * @return the action prefix
     */
    public static String getActionPrefix()
    {
        return ACTION_PREFIX;
    }

    /**
     * Uses a new PlaylistLoader, kept in the loader field so that onStartCommand and onDestroy can
     * cancel it. Returns null, leaving the status at LOADING, when the loader ends cancelled or
     * failed. Example: with a max age of 86400000 ms and a file timestamp 90000000 ms before now,
     * the age exceeds the limit, so the status is STALE and the result is null.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        Playlist retval = null;
        
        loader = new PlaylistLoader();
        if (loader != null)
        {
            try
            {
                // The time is taken before the load, so time spent loading does not add to the
                // age.
                long currentTime = System.currentTimeMillis();

                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed())
                {
                    long age = currentTime - loader.timestamp;
                    // A max age of 0 or less accepts any age. Otherwise a negative age, meaning a
                    // timestamp later than now, counts as stale.
                    if (maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs))
                    {
                        retval = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        
                        AudioService.onPlaylistLoaded(retval);
                    }
                    else
                        setStatus(PlaylistStatus.STALE);
                }
            }
            catch (FileNotFoundException fnfe)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return retval;
    }

    /**
     * Success sets SAVED, broadcasts PLAYLIST_SAVED and returns early. A null playlist, a null or
     * empty filename, or an IOException all fall through to ERROR_SAVING and an error broadcast
     * carrying the filename.
     */
    private void savePlaylist(Playlist pl, String filename)
    {
        if (pl != null && filename != null && !"".equals(filename))
        {
            // Set before saving so that onDestroy leaves this loader uncancelled while it writes.
            setStatus(PlaylistStatus.SAVING);
            
            loader = new PlaylistLoader(pl);
            if (loader != null)
            {
                try
                {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    
                    return;
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    // local cache of current playlist
    private static Playlist currentPlaylist; 
    static Playlist getCurrentPlaylist() { return currentPlaylist; }
    static void setCurrentPlaylist(Playlist p) { currentPlaylist = p; }

    // intent extras
    private final static String KEY_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    
    /**
     * These four extras hold resource IDs of string arrays, and a missing one reads as 0.
     */
    private final static String KEY_EXP_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    private final static String KEY_EXP_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    private final static String KEY_EXP_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private final static String KEY_EXP_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private final static String KEY_EXP_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private final static String KEY_LD_MAX_AGE_MILLIS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";

    // intent result extras
    static final String KEY_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    /**
     * KEY_PLAYLIST_ID goes with PLAYLIST_LOADED and PLAYLIST_EXPANDED, and with errors when known.
     * KEY_STATUS carries a PlaylistStatus name.
     */
    static final String KEY_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";

    // preference keys
    private static final String KEY_PM_PREFS_STUFF = "com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c" + '.' + "PlaylistManager";
    
    private static final String KEY_STATUS_STUFF = "STATUS";

    public Audioplayer_1598676587_134beb636c_PlaylistManager()
    {
        super("Audioplayer_1598676587_134beb636c_PlaylistManager");
    }

    /**
     * Volatile because the worker thread assigns these fields while onStartCommand and onDestroy
     * read them on the main thread.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistExpander expander;
    /**
     * Set in onCreate, which runs before any onHandleIntent call, so the broadcast helpers can
     * rely on it.
     */
    private LocalBroadcastManager localBroadcaster;

    @Override
    public void onCreate()
    {
        super.onCreate();

        localBroadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Sends the current status name so receivers can tell which failure occurred. The filename and
     * playlist id are added only when not null.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + "broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(KEY_STATUS, status.name());
        if (filename != null)
            intent.putExtra(KEY_FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(KEY_PLAYLIST_ID, playlistId);
        
        localBroadcaster.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(KEY_FILENAME, filename);
        
        localBroadcaster.sendBroadcast(intent);        
    }
    
    /**
     * commit writes synchronously, so a readStatus that follows sees the new value.
     */
    private void writeStatus(String key, PlaylistStatus status)
    {
        SharedPreferences settings = getSharedPreferences(KEY_PM_PREFS_STUFF, Context.MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel intent and never cleared, so it stays true for the rest of this service
     * instance.
     */
    private volatile boolean cancelled;
    
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        
        // persisted so that the static status queries can read it
        writeStatus(KEY_STATUS_STUFF, status);
    }
    
    /**
     * EXPANDING counts as loading here, and isSaving counts it as well.
     */
    static boolean isLoading(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isExpanding(ContextWrapper cw)
    {
        return readStatus(cw) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSaving(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Runs on the main thread as each intent arrives, before the intent is queued, so a cancel
     * takes effect while an earlier intent is still being handled. The cancel intent is still
     * passed to super, and onHandleIntent then ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startid)
    {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
        {
            cancelled = true;

            if (loader != null)
                loader.state = PlaylistLoader.LoaderState.CANCELLED;
            
            if (expander != null)
                expander.cancel();
            
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startid);        
    }
    
    @Override
    public void onDestroy()
    {
        // A loader that is busy saving is left alone so the save is not marked cancelled. An
        // expander is cancelled regardless of the status.
        if (status != PlaylistStatus.SAVING)
        {
            if (loader != null && (loader.isPending() || loader.isRunning()))
                loader.state = PlaylistLoader.LoaderState.CANCELLED;
        }
        
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        
        super.onDestroy();
    }    
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action))
            {
                // Set first so that isLoading reports true while the load runs.
                setStatus(PlaylistStatus.LOADING);
                
                final String playlist = intent.getStringExtra(KEY_FILENAME);
                // The max age defaults to one day when the extra is absent, whereas
                // createLoadIntent always supplies 0.
                final long maxAge = intent.getLongExtra(KEY_LD_MAX_AGE_MILLIS, DateUtils.DAY_IN_MILLIS);

                if (playlist == null || "".equals(playlist))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlist, null);
                }
                else
                {
                    final Playlist pl = loadPlaylist(playlist, maxAge);

                    // Any of the three cancel signals overrides a loaded playlist, so pl is
                    // dropped and CANCELLED_LOADING is reported instead.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(playlist, null);
                        
                        return;
                    }

                    if (pl != null)
                    {
                        if (pl != null)
                        {
                            Intent callbackIntent = new Intent();
                            callbackIntent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_LOADED");
                            callbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Stored before the broadcast so that receivers calling
                            // getCurrentPlaylist see the new playlist.
                            setCurrentPlaylist(pl);
                            
                            callbackIntent.putExtra(KEY_FILENAME, playlist);
                            callbackIntent.putExtra(KEY_PLAYLIST_ID, pl.id);
                            
                            localBroadcaster.sendBroadcast(callbackIntent);
                        }
                    }
                    else
                    {
                        // KEY_STATUS tells receivers why the load failed: STALE, NOT_FOUND or
                        // ERROR_LOADING, or still LOADING when the loader reported failure.
                        Intent callbackIntent = new Intent();
                        callbackIntent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED");
                        callbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        callbackIntent.putExtra(KEY_STATUS, status.name());
                        callbackIntent.putExtra(KEY_FILENAME, playlist);
                        
                        localBroadcaster.sendBroadcast(callbackIntent);
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                // Expansion works on the static current playlist, so without one the request ends
                // in the ERROR_EXPANDING branch below.
                setStatus(PlaylistStatus.EXPANDING);

                final Playlist pl = getCurrentPlaylist();
                if (pl != null)
                {
                    final String playlistId = pl.id;
                    PlaylistExpander px = null;
                    Playlist plx = null;
                    final int filesArrayResId = intent.getIntExtra(KEY_EXP_FILES_RES_ID, 0);
                    final int titlesArrayResId = intent.getIntExtra(KEY_EXP_TITLES_RES_ID, 0);
                    final int descriptionsArrayResId = intent.getIntExtra(KEY_EXP_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesArrayResId = intent.getIntExtra(KEY_EXP_TRACK_TYPES_RES_ID, 0);
                    final String filenameToSaveTo = intent.getStringExtra(KEY_FILENAME);
                    // Saving after expansion needs the flag and a filename other than "". A
                    // missing filename (null) with the flag set still passes this test, and
                    // savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfter = !"".equals(filenameToSaveTo) ? intent.getBooleanExtra(KEY_EXP_SAVE_AFTER_EXPANDING, false) : false;

                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else
                    {
                        // Runs as a single pass in which each break leaves the loop, and plx stays
                        // null unless the expansion completes.
                        while (true)
                        {
                            Resources res = getResources();
                            if (res == null)
                                break;

                            px = new PlaylistExpander(pl.id, pl.name);
                            if (px == null)
                                break;

                            // Published before expanding so that a cancel arriving meanwhile can
                            // reach this expander.
                            expander = px;
                            
                            final String[] fileArr = res.getStringArray(filesArrayResId);
                            final String[] titleArr = res.getStringArray(titlesArrayResId);
                            final String[] descriptionArr = res.getStringArray(descriptionsArrayResId);
                            final String[] trackTypeArr = res.getStringArray(trackTypesArrayResId);
                            
                            // Playlist metadata is copied from the source playlist, while the four
                            // arrays feed expand.
                            px.creator = pl.creator;
                            px.annotation = pl.annotation;
                            px.info = pl.info;
                            px.image = pl.image;
                            
                            plx = px.expand(fileArr, titleArr, descriptionArr, trackTypeArr).build();
                            break;
                        }
                    }

                    // the expander field may also stem from an earlier request
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else
                    {
                        if (plx != null)
                        {
                            // onPlaylistExpanded receives the source playlist pl, and it runs
                            // before plx replaces pl as the current playlist.
                            setStatus(PlaylistStatus.EXPANDED);
                            AudioService.onPlaylistExpanded(pl);
                            
                            if (plx != null)
                            {
                                Intent callbackIntent = new Intent();
                                callbackIntent.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED");
                                callbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                setCurrentPlaylist(plx);
                                callbackIntent.putExtra(KEY_PLAYLIST_ID, plx.id);
                                localBroadcaster.sendBroadcast(callbackIntent);
                            }

                            // The save runs in this same request and moves the status on from
                            // EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
                            if (saveAfter)
                            {
                                savePlaylist(plx, filenameToSaveTo);
                            }
                        }
                        else
                        {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else
                {
                    // With no current playlist, the error carries neither a filename nor a
                    // playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                // With no current playlist, savePlaylist reports ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(KEY_FILENAME));
            }            
            else if (ACTION_CANCEL.equals(action))
            {
                // handled by onStartCommand()
            }
        }
    }    
    
    private final static String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private final static String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";          
}
