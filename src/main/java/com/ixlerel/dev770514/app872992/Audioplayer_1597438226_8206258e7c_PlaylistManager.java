/*
 * IntentService that loads, expands and saves a playlist on its worker thread, one queued intent
 * at a time. onHandleIntent picks the branch by action, and each branch reports its outcome as a
 * local broadcast carrying filename, playlist id or status extras. Every status change is kept in
 * a field and also committed to private SharedPreferences, so the static getStatus and isX helpers
 * can read the state from any ContextWrapper. The static currentPlaylist links the steps: LOAD
 * sets it, EXPAND reads and replaces it, and SAVE writes it out. CANCEL is caught in
 * onStartCommand on arrival, and the worker reads the flags it sets.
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

public class Audioplayer_1597438226_8206258e7c_PlaylistManager extends IntentService {
    /**
     * Actions for the intents this service accepts. LOAD, EXPAND and SAVE are handled in
     * onHandleIntent; CANCEL takes effect in onStartCommand.
     */
    public static final String ACTION_CANCEL =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.action.CANCEL";
    public static final String ACTION_EXPAND =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.action.SAVE";

    /**
     * Actions of the outcome broadcasts. Each is sent through the local broadcaster with
     * CATEGORY_DEFAULT.
     */
    public static final String BROADCAST_ERROR =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Extra keys use a shorter prefix than the actions, so receivers should use these constants
     * rather than build keys from the action strings.
     */
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILENAME =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    public static final String EXTRA_TITLES_RES_ID =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Name of the private SharedPreferences file that holds the status. getPrefix also builds on
     * it.
     */
    private static final String PLAYLIST_MANAGER_PREFS =
            "com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager";

    private static final String PREF_STATUS = "STATUS";

    /**
     * Static, so it outlives each service instance. Callers can read it through getCurrentPlaylist
     * after a LOADED or EXPANDED broadcast.
     */
    private static Playlist currentPlaylist;

    /**
     * Stays null until onCreate runs. Every broadcast method depends on it.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * These four fields are volatile because onStartCommand and onDestroy write them on the main
     * thread while onHandleIntent reads them on the worker thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    private volatile PlaylistStatus status;
    /**
     * Set only in onStartCommand and never reset. Once it is true, every later LOAD in the same
     * instance ends as CANCELLED_LOADING and every EXPAND starts as CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;

    public Audioplayer_1597438226_8206258e7c_PlaylistManager() {
        // The string passed to super names the worker thread.
        super("Audioplayer_1597438226_8206258e7c_PlaylistManager");
        // UNKNOWN is only set in memory here. Preferences keep whatever the last instance wrote
        // until the first setStatus call.
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Creates an intent that starts this IntentService with the action <b>{@link #ACTION_LOAD}</b>
     * to load the playlist file specified, without any age limit.
     *
     * @param context  The calling context
     * @param filename The file name of the playlist to load.
     */
    static Intent createLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(
                ACTION_LOAD,
                null,
                context,
                Audioplayer_1597438226_8206258e7c_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns the age check off in loadPlaylist. Without this extra,
        // onHandleIntent would fall back to its 24-hour default.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the loaded playlist and sets FRESH, or returns null after setting STALE, NOT_FOUND
     * or ERROR_LOADING. A cancelled or failed loader returns null without touching status, so it
     * stays LOADING. The loader is stored in the field before loading so that onStartCommand or
     * onDestroy can cancel it mid-load.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return null;
        }
        try {
            // The clock is read before load, so age is measured from the start of the load, not
            // its end.
            final long currentTimeMillis = System.currentTimeMillis();
            loader.load(this, filename);
            if (loader.isCancelled() || loader.isFailed()) {
                return null;
            }
            final long timeDelta = currentTimeMillis - loader.timestamp;
            // Example: maxAge 86,400,000 ms (24 h) with a timestamp 90,000,000 ms old gives STALE.
            // A timestamp in the future, giving a negative delta, is also STALE. A maxAge of 0 or
            // less skips the check.
            if (maxAgeMillisecs > 0 && ((timeDelta < 0) || (timeDelta > maxAgeMillisecs))) {
                setStatus(PlaylistStatus.STALE);
                return null;
            }
            final Playlist playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // AudioService is notified here, before onHandleIntent sets currentPlaylist and sends
            // the LOADED broadcast.
            AudioService.onPlaylistLoaded(playlist);
            return playlist;
        } catch (FileNotFoundException fnf_e) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException io_e) {
            io_e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return null;
    }

    /**
     * Reads the status from preferences only, so it works without a running service. It returns
     * UNKNOWN when the key is absent. valueOf would throw on a string that is not a constant name;
     * only setStatus writes the key, and it writes constant names.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = contextWrapper.getSharedPreferences(
                PLAYLIST_MANAGER_PREFS,
                MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getPrefix() {
        return PLAYLIST_MANAGER_PREFS + ".";
    }

    /**
     * Lets other components install the playlist that EXPAND and SAVE will use.
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        Audioplayer_1597438226_8206258e7c_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a null or empty filename, gives ERROR_SAVING and an error broadcast
     * without writing anything. Otherwise it writes through a new loader that wraps the playlist,
     * then sets SAVED and broadcasts, or sets ERROR_SAVING on IOException.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist == null || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // SAVING is set before the loader field is replaced, so onDestroy sees SAVING and leaves
        // this loader running.
        setStatus(PlaylistStatus.SAVING);

        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }

        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        } catch (IOException io_e) {
            io_e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The field and the stored value are updated together. That way broadcastError and the static
     * helpers report the same status.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PREF_STATUS, this.status);
    }

    private void broadcastSaved(final String filename) {
        final Intent playlistLoadedIntent = new Intent();
        playlistLoadedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(playlistLoadedIntent);
    }

    /**
     * commit() writes synchronously, so a getStatus call made after setStatus returns already sees
     * the new value.
     */
    private void putStatus(final String statusKey, final PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(
                PLAYLIST_MANAGER_PREFS,
                MODE_PRIVATE);
        if (prefs == null) {
            return;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putString(statusKey, status.name());
            editor.commit();
        }
    }

    /**
     * The status extra is read from the field, so callers must call setStatus before this.
     * Filename and playlist id are added only when they are non-null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(errorIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here rather than in the constructor because the service's Context is only usable
        // after attach, which happens before onCreate.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Stops the load or expand if in progress. Cannot stop the save once started.
     */
    @Override
    public void onDestroy() {
        // SAVING is checked on the field, so a save that has started is never interrupted here.
        // The loader is cancelled by setting its state directly.
        if (status != PlaylistStatus.SAVING
                && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A null intent has no action to dispatch, so it is ignored.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);

            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // With no extra, the default max age is 24 × 60 × 60,000 = 86,400,000 ms.
            // createLoadIntent always passes 0 instead.
            final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60000L);
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
            // Cancellation outranks the result: even a loaded playlist is dropped and reported as
            // CANCELLED_LOADING.
            if (cancelled
                    || ((loader != null) && loader.isCancelled())
                    || ((expander != null) && expander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            if (playlist != null) {
                if (playlist != null) {
                    final Intent playlistLoadedIntent = new Intent();
                    playlistLoadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // currentPlaylist is set before the broadcast, so receivers that call
                    // getCurrentPlaylist see the new playlist.
                    setCurrentPlaylist(playlist);
                    playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                    playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcaster.sendBroadcast(playlistLoadedIntent);
                }
            } else {
                final Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The status extra says why nothing loaded: STALE, NOT_FOUND or ERROR_LOADING, or
                // LOADING when the loader failed or cancelled without an exception.
                notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                broadcaster.sendBroadcast(notLoadedIntent);
            }
            return;
        }

        if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);

            // EXPAND works on whatever LOAD or setCurrentPlaylist left in the static field.
            Playlist playlist = Audioplayer_1597438226_8206258e7c_PlaylistManager.currentPlaylist;
            if (playlist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            final String playlistId = playlist.id;

            // All four resource ids default to 0. getStringArray throws
            // Resources.NotFoundException for an unknown id, so callers must supply every extra.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

            Playlist expandedPlaylist = null;

            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Saving is requested only when the filename is not empty. A null filename still reads
            // the flag, and savePlaylist then rejects it with ERROR_SAVING.
            boolean save = !"".equals(filename)
                    ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;

            // When already cancelled, no expansion is tried, so expandedPlaylist stays null.
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlist.id);
            } else {
                final Resources resources = getResources();
                if (resources != null) {
                    // The expander goes into the field before expand runs so that onStartCommand
                    // can cancel it mid-run.
                    expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                    if (expander != null) {
                        final String[] files = resources.getStringArray(filesResId);
                        final String[] titles = resources.getStringArray(titlesResId);
                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                        final String[] trackTypes = resources.getStringArray(trackTypesResId);

                        // The expander is built from the id and name only, so the remaining
                        // metadata is copied over from the source playlist.
                        expander.description = playlist.description;
                        expander.artwork = playlist.artwork;
                        expander.author = playlist.author;
                        expander.basePath = playlist.basePath;

                        expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                    }
                }
            }

            // A cancel during expansion outranks any result.
            if ((expander != null) && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }

            if (expandedPlaylist != null) {
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(playlist);
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
            if (expandedPlaylist != null) {
                final Intent playlistExpandedIntent = new Intent();
                playlistExpandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The expanded playlist replaces currentPlaylist, so a later SAVE writes the
                // expanded form.
                setCurrentPlaylist(expandedPlaylist);
                playlistExpandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                broadcaster.sendBroadcast(playlistExpandedIntent);
            }
            // Saving runs after the EXPANDED broadcast, so status moves EXPANDED, then SAVING,
            // then SAVED or ERROR_SAVING.
            if (save) {
                savePlaylist(expandedPlaylist, filename);
            }
            return;
        }

        if (ACTION_SAVE.equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // A null currentPlaylist or filename leads to ERROR_SAVING and an error broadcast in
            // savePlaylist.
            savePlaylist(
                    Audioplayer_1597438226_8206258e7c_PlaylistManager.currentPlaylist,
                    intent.getStringExtra(EXTRA_FILENAME));
            return;
        }

        if (ACTION_CANCEL.equals(action)) {
            // Flag set by onStartCommand()
        }
    }

    /**
     * Handles an ACTION_CANCEL intent as soon as it arrives, before the queued
     * intents reach onHandleIntent().
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread as soon as the intent arrives, while the worker may be
        // inside a load or expand. Setting the flags lets that running step and later checks end
        // as cancelled.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf() asks the service to stop, which leads to onDestroy. The intent is still
            // passed to super below like any other.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
