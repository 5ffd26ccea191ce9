/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. The playlist last loaded or expanded lives in a
 * static field, so an expand or save request works on whatever an earlier load left there, and a
 * load must come first. Each step records its status both in a volatile field and in private
 * shared preferences, so other components can query progress through the static status helpers.
 * Cancel requests are caught in onStartCommand on the main thread and set flags that the worker
 * checks after loading or expanding.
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

/**
 * An {@link IntentService} that loads, expands and saves playlists on a separate handler thread
 * and reports the results through local broadcasts.
 */
public class Audioplayer_1601156097_19dcc7c216_PlaylistManager extends IntentService
{
    /**
     * Static, so it outlives each service instance; a successful load or expand sets it, and
     * expand and save read it.
     */
    private static Playlist loadedPlaylist;
    /**
     * Volatile because the worker writes it while onDestroy reads it on the main thread;
     * broadcastError copies its name into the STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The current loader or saver, kept in a field so a cancel request or onDestroy can mark it
     * cancelled from the main thread.
     */
    private volatile Playlist.PlaylistLoader store;
    /**
     * The current expander, cancellable from the main thread in the same way as store.
     */
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set only by a cancel request and never reset within this instance.
     */
    private volatile boolean cancelled;

    public Audioplayer_1601156097_19dcc7c216_PlaylistManager()
    {
        // The name labels the worker thread that IntentService creates.
        super("Audioplayer_1601156097_19dcc7c216_PlaylistManager");
    }


    /**
     * Processes one load, expand or save request on the worker thread.
     *
     * @param intent The value passed to {@link android.content.Context#startService(android.content.Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A restarted service can be handed a null intent, in which case there is nothing to do.
        if (intent == null) return;

        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action))
        {
            setStatus(PlaylistStatus.LOADING);

            final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
            // Without the extra, the limit defaults to one day, 86,400,000 ms; createLoadIntent
            // passes 0 instead.
            final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000L);

            // A null or empty name fails at once: status becomes ERROR_LOADING and the error
            // broadcast carries no file name.
            if (playlistFilename == null || "".equals(playlistFilename))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(playlistFilename, null);
                return;
            }

            // Returns null when the file is missing, unreadable or too old, or the loader stopped;
            // the status it set tells which.
            Playlist playlist = loadPlaylist(playlistFilename, maxAgeMilliseconds);

            // Cancellation outranks the result: a cancel request, a cancelled loader or a
            // cancelled expander left from an earlier expand all discard the playlist.
            if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(playlistFilename, null);
            }
            else
            {
                if (playlist != null)
                {
                    if (playlist != null)
                    {
                        final Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // Published before the broadcast is sent, so receivers can fetch it
                        // through getLoadedPlaylist.
                        loadedPlaylist = playlist;
                        broadcast.putExtra(EXTRA_FILENAME, playlistFilename);
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                }
                else
                {
                    // The status here is whatever loadPlaylist left, for example STALE or
                    // NOT_FOUND, so receivers learn why nothing loaded.
                    final Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(EXTRA_STATUS, status.name());
                    broadcast.putExtra(EXTRA_FILENAME, playlistFilename);
                    broadcastManager.sendBroadcast(broadcast);
                }
            }
        }
        else if (ACTION_EXPAND.equals(action))
        {
            setStatus(PlaylistStatus.EXPANDING);

            // A local copy, so this whole request works on one playlist even if setLoadedPlaylist
            // replaces the static field meanwhile.
            final Playlist loadedPlaylist = Audioplayer_1601156097_19dcc7c216_PlaylistManager.loadedPlaylist;
            if (loadedPlaylist == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            final String loadedPlaylistId = loadedPlaylist.id;
            // Each array ID must name a real resource; with 0, getStringArray throws
            // Resources.NotFoundException.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String saveToFilename = intent.getStringExtra(EXTRA_FILENAME);
            // Saving after the expand needs the flag and a non-empty name; a null name passes this
            // check and is then rejected by savePlaylist with ERROR_SAVING.
            final boolean saveAfterExpanding = !"".equals(saveToFilename) &&
                    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            Playlist expandedPlaylist = null;

            if (cancelled)
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, loadedPlaylist.id);
            }
            else if (loadedPlaylist != null)
            {
                final Resources resources = getResources();
                if (resources != null)
                {
                    // Assigned to the field rather than a local, so a cancel arriving during the
                    // expand can reach it.
                    expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.name);
                    if (expander != null)
                    {
                        final String[] files = resources.getStringArray(filesResId);

                        final String[] titles = resources.getStringArray(titlesResId);

                        final String[] descriptions = resources.getStringArray(descriptionsResId);

                        final String[] trackTypes = resources.getStringArray(trackTypesRes);

                        // The loaded playlist's title, author, description and artwork are copied
                        // onto the expander before it builds.
                        expander.title = loadedPlaylist.title;
                        expander.author = loadedPlaylist.author;
                        expander.description = loadedPlaylist.description;
                        expander.artwork = loadedPlaylist.artwork;
                        expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                    }
                }
            }

            // Checked even after an expand that finished, so a cancel during the expand discards
            // its result.
            if (this.expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, loadedPlaylistId);
            }
            else
            {
                if (expandedPlaylist != null)
                {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the playlist object from before expanding; the static
                    // field is switched to the expanded one just below.
                    AudioService.onPlaylistExpanded(loadedPlaylist);
                    if (expandedPlaylist != null)
                    {
                        final Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        Audioplayer_1601156097_19dcc7c216_PlaylistManager.loadedPlaylist = expandedPlaylist;
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }

                    // Runs on this same worker thread before the next request, so its SAVED or
                    // error broadcast follows the EXPANDED one.
                    if (saveAfterExpanding)
                        savePlaylist(expandedPlaylist, saveToFilename);
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, loadedPlaylistId);
                }
            }
        }
        else if (ACTION_SAVE.equals(action))
        {
            setStatus(PlaylistStatus.SAVING);
            // Saves whatever the static field holds; with nothing loaded, savePlaylist reports
            // ERROR_SAVING.
            savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        }
        else if (ACTION_CANCEL.equals(action))
        {
            // cancelling is handled in onStartCommand
        }
    }

    /**
     * Validates the arguments, writes the playlist through a PlaylistLoader that wraps it, and
     * reports SAVED or ERROR_SAVING. The loader is kept in store, and onDestroy does not cancel it
     * while the status is SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);

        store = new Playlist.PlaylistLoader(playlist);
        if (store == null)
        {
            return;
        }

        try
        {
            // Only IOException is caught; any other exception from save propagates and leaves the
            // status at SAVING.
            store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e)
        {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Reads the file through a new PlaylistLoader held in the field and accepts the playlist only
     * if its timestamp is within the age limit. Example: with a limit of 86,400,000 and a file
     * saved 90,000,000 ms ago, the age exceeds the limit, giving STALE and null. A timestamp in
     * the future gives a negative age and is also STALE, unless the limit is 0 or less.
     */
    private Playlist loadPlaylist(String playlistFilename, long maxAgeMilliseconds)
    {
        Playlist playlist = null;
        store = new Playlist.PlaylistLoader();

        if (store != null)
        {
            try
            {
                // The current time is taken before reading and compared against the stored
                // timestamp.
                final long expiresAt = System.currentTimeMillis();
                store.load(this, playlistFilename);
                // A cancelled or failed loader leaves the status at LOADING and the method returns
                // null.
                if (!store.isCancelled() && !store.isFailed())
                {
                    final long ageExpired = expiresAt - store.timestamp;
                    // a maximum age of zero or less accepts a playlist of any age
                    if (maxAgeMilliseconds <= 0 || !(ageExpired < 0 || ageExpired > maxAgeMilliseconds))
                    {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // Only a fresh playlist reaches AudioService; a stale one is dropped
                        // without notifying it.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    else
                        setStatus(PlaylistStatus.STALE);
                }
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException, so Java requires this catch
                // to come first; that order is what yields NOT_FOUND.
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

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Created before any intent is handled, since every broadcast path uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A loader is not cancelled while the status is SAVING; otherwise a pending or running one
        // is marked cancelled directly.
        if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning()))
            store.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if (expander != null && (expander.isRunning() || expander.isPending()))
            expander.cancel();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread before the intent is queued, so a cancel takes effect while the
        // worker is still busy; the cancel intent is then still queued and ignored by
        // onHandleIntent.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
        {
            cancelled = true;
            if (store != null) store.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (expander != null) expander.cancel();
            // stopSelf without a start ID ends the service regardless of later start IDs.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates an intent that loads the given playlist file regardless of its age.
     *
     * @param context Context
     * @param filename name of the playlist file
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1601156097_19dcc7c216_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 takes the maxAgeMilliseconds <= 0 branch in loadPlaylist.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    private void broadcastPlaylistSaved(final String filename)
    {
        final Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * The status name is always sent, but the filename and playlist ID are added only when
     * non-null, so receivers must treat both as optional.
     */
    private void broadcastError(final String filename, final String playlistId)
    {
        final Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            broadcast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(broadcast);
    }

    private static final String PACKAGE_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1601156097_19dcc7c216.PlaylistManager.";

    /**
     * Name of the preferences file that keeps the last playlist status.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1601156097_19dcc7c216.PlaylistManager";

    /**
     * Extras use a prefix without the class-name part, unlike actions and broadcasts.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.";

    /**
     * Action for service: Load playlist from internal storage and has the extras of:
     * EXTRA_FILENAME and EXTRA_MAX_AGE_MILLISECS.
     */
    private static final String ACTION_LOAD = PACKAGE_PREFIX + "action.LOAD";

    /**
     * Action for service: Expand the currently loaded playlist using the extras of:
     * EXTRA_FILES_RES_ID, EXTRA_TITLES_RES_ID, EXTRA_DESCRIPTIONS_RES_ID, EXTRA_TRACK_TYPES_RES_ID, EXTRA_SAVE_AFTER_EXPANDING and EXTRA_FILENAME.
     */
    private static final String ACTION_EXPAND = PACKAGE_PREFIX + "action.EXPAND";

    /**
     * Action for service: Save the currently loaded playlist using the extra of:
     * EXTRA_FILENAME.
     */
    private static final String ACTION_SAVE = PACKAGE_PREFIX + "action.SAVE";

    /**
     * Action for service: Cancel load, expand or save operations.
     */
    private static final String ACTION_CANCEL = PACKAGE_PREFIX + "action.CANCEL";

    /**
     * Extra used by service and broadcasts: the filename of the playlist.
     */
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

    /**
     * Extra used by service: the maximum age in milliseconds of a playlist that may be loaded.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

    /**
     * Extra used by service: the resource ID of an array of file names for expanding.
     */
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";

    /**
     * Extra used by service: the resource ID of an array of titles for expanding.
     */
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";

    /**
     * Extra used by service: the resource ID of an array of descriptions for expanding.
     */
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

    /**
     * Extra used by service: the resource ID of an array of track types for expanding.
     */
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    /**
     * Extra used by service: whether or not to save the playlist after expanding.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    /**
     * Extra for broadcast: the playlist status as one of the PlaylistStatus names.
     */
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

    /**
     * Extra for broadcast: the playlist ID.
     */
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

    private static final String BROADCAST_PREFIX = PACKAGE_PREFIX + "broadcast.";

    /**
     * Broadcast containing:
     * EXTRA_PLAYLIST_ID and EXTRA_FILENAME.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";

    /**
     * Broadcast containing:
     * EXTRA_STATUS and EXTRA_FILENAME.
     */
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    /**
     * Broadcast containing:
     * EXTRA_PLAYLIST_ID.
     */
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    /**
     * Broadcast containing:
     * EXTRA_FILENAME.
     */
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    /**
     * Broadcast containing:
     * EXTRA_STATUS and, when known, EXTRA_FILENAME and EXTRA_PLAYLIST_ID.
     */
    private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

    /**
     * Lets callers build names matching the actions and broadcasts, which all start with this
     * prefix.
     */
    public static String getPackagePrefix()
    {
        return PACKAGE_PREFIX;
    }

    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }

    /**
     * Replaces the shared playlist from outside the service; an expand already running keeps its
     * local copy.
     */
    static void setLoadedPlaylist(Playlist playlist)
    {
        loadedPlaylist = playlist;
    }

    /**
     * Reads the persisted status, so it works from any context even when the service is not
     * running, and returns UNKNOWN when nothing is stored. A stored name that is not a
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;

        final SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(PREFKEY_STATUS))
            ret = PlaylistStatus.valueOf(preferences.getString(PREFKEY_STATUS,
                    PlaylistStatus.UNKNOWN.name()));

        return ret;
    }

    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading here and also as saving in isSaving, so both can be true at
     * once.
     */
    static boolean isLoading(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Updates the in-memory field and persists the value, keeping getStatus callers in other
     * components in step.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        saveStatus(PREFKEY_STATUS, status);
    }

    private void saveStatus(String key, PlaylistStatus status)
    {
        final SharedPreferences preferences = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (preferences != null)
        {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                // commit writes synchronously, so getStatus sees the new value as soon as
                // setStatus returns.
                editor.commit();
            }
        }
    }

    /**
     * The single preferences key that both saveStatus and getStatus use.
     */
    private static final String PREFKEY_STATUS = "STATUS";
}
