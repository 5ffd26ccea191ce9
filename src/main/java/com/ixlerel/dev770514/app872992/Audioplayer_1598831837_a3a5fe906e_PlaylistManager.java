/*
 * Background service that loads, expands and saves one shared playlist and reports each outcome
 * through local broadcasts. Intents queue up and run one at a time on a worker thread in
 * onHandleIntent. A cancel intent is caught earlier, in onStartCommand, so it can flag the work
 * already running. The static currentPlaylist carries a loaded playlist into a later expand or
 * save. Status is kept both in a volatile field and in shared preferences, so other components can
 * query it through the static helpers without binding to the service.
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

public class Audioplayer_1598831837_a3a5fe906e_PlaylistManager extends IntentService {

    /**
     * Prefix for both action and broadcast names; it also gives the preferences file name below.
     */
    private static final String ACTION_NAMESPACE =
            "com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.";

    /**
     * Extra keys use this shorter prefix, not the action namespace.
     */
    private static final String EXTRA_NAMESPACE =
            "com.ixlerel.dev770514.app872992.PlaylistManager.";

    // Status of playlist loading process
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // Currently loaded/expanded playlist
    private static Playlist currentPlaylist = null;

    // Actions
    public static final String ACTION_LOAD = ACTION_NAMESPACE + "action.LOAD";
    public static final String ACTION_EXPAND = ACTION_NAMESPACE + "action.EXPAND";
    public static final String ACTION_SAVE = ACTION_NAMESPACE + "action.SAVE";
    public static final String ACTION_CANCEL = ACTION_NAMESPACE + "action.CANCEL";

    // Broadcasts
    public static final String BROADCAST_PLAYLIST_LOADED = ACTION_NAMESPACE + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_NAMESPACE + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_NAMESPACE + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = ACTION_NAMESPACE + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = ACTION_NAMESPACE + "broadcast.ERROR";

    // Action extras
    private static final String EXTRA_FILENAME = EXTRA_NAMESPACE + "extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_NAMESPACE + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = EXTRA_NAMESPACE + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_NAMESPACE + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_NAMESPACE + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_NAMESPACE + "extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_NAMESPACE + "extra.SAVE_AFTER_EXPANDING";

    // Broadcast extras
    private static final String EXTRA_STATUS = EXTRA_NAMESPACE + "extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_NAMESPACE + "extra.PLAYLIST_ID";

    /**
     * The preferences name is the action namespace minus its trailing dot, so it ends in
     * "PlaylistManager".
     */
    private static final String PREFS_NAME = ACTION_NAMESPACE.substring(0,
            ACTION_NAMESPACE.length() - 1);
    private static final String PREFS_KEY_STATUS = "STATUS";

    /**
     * Set in onCreate; every broadcast method depends on it, so none may run before onCreate.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Volatile because the worker thread assigns these while onStartCommand and onDestroy read
     * them on the main thread.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;

    /**
     * Written by onStartCommand on the main thread and read by the worker between steps of a load
     * or expand.
     */
    private volatile boolean cancelled;

    public static String getActionPrefix() {
        return ACTION_NAMESPACE;
    }

    /**
     * Static, so the playlist outlives this service instance; a successful load or expand replaces
     * it.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audioplayer_1598831837_a3a5fe906e_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Reads the persisted status, so it answers even when the service is not running.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {

        return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING also counts as loading here.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {

        PlaylistStatus status = readStatus(contextWrapper);

        return ((status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING));
    }

    /**
     * Busy means saving or expanding; a plain load is not counted.
     */
    static boolean isBusy(ContextWrapper contextWrapper) {

        PlaylistStatus status = readStatus(contextWrapper);

        return ((status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING));
    }

    /**
     * Returns UNKNOWN when the key is absent. A stored string that is not a constant name makes
     * valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {

        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, 0);

        if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * commit writes synchronously, so a readStatus call right after sees the new value.
     */
    private void writeStatus(String key, PlaylistStatus status) {

        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, 0);

        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {

                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * A max age of 0 makes loadPlaylist accept the file whatever its timestamp, since its check
     * passes for any ageLimit <= 0.
     */
    static Intent createLoadIntent(Context context, String filename) {

        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1598831837_a3a5fe906e_PlaylistManager.class);

        intent.putExtra(Audioplayer_1598831837_a3a5fe906e_PlaylistManager.EXTRA_FILENAME, filename);
        intent.putExtra(Audioplayer_1598831837_a3a5fe906e_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    public Audioplayer_1598831837_a3a5fe906e_PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super("Audioplayer_1598831837_a3a5fe906e_PlaylistManager");
    }

    @Override
    public void onCreate() {

        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {

        // A pending or running loader is marked cancelled, unless the status is SAVING. In that
        // case the loader is the one savePlaylist created to write the file, and it is left alone.
        if (status != PlaylistStatus.SAVING && playlistLoader != null
                && (playlistLoader.isPending() || playlistLoader.isRunning())) {
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();

            // Cancel is handled here on the main thread, because onHandleIntent runs queued
            // intents one by one and would reach it only after the current work ends.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (playlistLoader != null) {
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }

                stopSelf();
            }
        }

        // The cancel intent is still queued by super; onHandleIntent then ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra, the limit defaults to 86400000 ms (24 × 60 × 60 × 1000, one day);
                // createLoadIntent always sets 0 instead.
                final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);

                // A null or empty name fails at once with ERROR_LOADING and never touches the
                // loader.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Load the playlist from the file
                Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);

                // Check if we've been cancelled
                if (cancelled
                        || (playlistLoader != null && playlistLoader
                                .isCancelled())
                        || (playlistExpander != null && playlistExpander.isCancelled())) {
                    // Cancellation takes priority: a playlist that did load is dropped and
                    // reported as an error.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);

                } else if (playlist != null) {
                    // Playlist loaded successfully, broadcast result

                    if (playlist != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The static is replaced before the broadcast, so receivers calling
                        // getCurrentPlaylist get the new playlist.
                        currentPlaylist = playlist;
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);
                        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(loadedIntent);
                    }

                } else {
                    // Failed to load playlist, broadcast why
                    Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The status here comes from loadPlaylist, such as NOT_FOUND, STALE or
                    // ERROR_LOADING. It stays LOADING if the loader reported failure without
                    // throwing.
                    notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                    notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(notLoadedIntent);
                }

            } else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                Playlist expandedPlaylist = null;
                String expandedPlaylistId = null;
                boolean saveAfterExpanding = false;
                String filename = null;

                // The static is copied once so the whole expand works on the same playlist.
                final Playlist playlistToExpand = currentPlaylist;

                if (playlistToExpand != null) {
                    expandedPlaylistId = playlistToExpand.id;

                    // A missing id extra yields 0, and getStringArray rejects 0 with
                    // Resources.NotFoundException.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    filename = intent.getStringExtra(EXTRA_FILENAME);

                    // Saving needs the flag and a non-empty name. A null name passes this test,
                    // but savePlaylist then refuses it and reports ERROR_SAVING.
                    saveAfterExpanding = (!"".equals(filename) && intent
                            .getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.id);
                    } else if (playlistToExpand != null) {
                        Resources res = getResources();

                        if (res != null) {
                            playlistExpander = new Playlist.PlaylistExpander(playlistToExpand.id,
                                    playlistToExpand.title);

                            if (playlistExpander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);

                                // Insert the current playlists properties into
                                // the one
                                // that will be returned
                                playlistExpander.description = playlistToExpand.description;
                                // Metadata is copied from the source playlist so the expanded one
                                // keeps it; the expander's constructor only takes id and title.
                                playlistExpander.artwork = playlistToExpand.artwork;
                                playlistExpander.author = playlistToExpand.author;
                                playlistExpander.category = playlistToExpand.category;

                                expandedPlaylist = playlistExpander.expand(files, titles,
                                        descriptions, trackTypes).build();
                            }
                        }
                    }
                }

                // An expander cancelled from the main thread during expand turns any result into a
                // CANCELLED_EXPANDING error.
                if (playlistToExpand != null && playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, expandedPlaylistId);
                } else if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);

                    // AudioService receives the pre-expansion playlist object, not
                    // expandedPlaylist.
                    AudioService.onPlaylistExpanded(playlistToExpand);

                    if (expandedPlaylist != null) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                    }

                    // The save runs on the same worker thread, so its SAVED or ERROR_SAVING status
                    // replaces EXPANDED.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    // Reached when there was no current playlist, getResources returned null, or
                    // expand produced null.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, expandedPlaylistId);
                }
            } else if (ACTION_SAVE.equals(action)) {

                setStatus(PlaylistStatus.SAVING);

                // This uses whatever the static holds; if nothing was loaded, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

            } else if (ACTION_CANCEL.equals(action)) {

                // Handled in onStartCommand
            }
        }
    }

    /**
     * Both a null playlist and a null or empty name end in ERROR_SAVING plus an error broadcast,
     * and the file is not written.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        boolean saved = false;

        if (playlist != null && filename != null && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            // The new loader is stored in the shared field, so onDestroy sees it and knows from
            // the SAVING status not to cancel it.
            playlistLoader = new Playlist.PlaylistLoader(playlist);

            if (playlistLoader != null) {
                try {
                    playlistLoader.save(this, filename);

                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (saved) {
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Keeps the field and the persisted value in step; broadcasts read the field, and the static
     * helpers read preferences.
     */
    private void setStatus(PlaylistStatus status) {

        this.status = status;

        writeStatus(PREFS_KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename) {

        Intent savedIntent = new Intent();
        savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(savedIntent);
    }

    /**
     * The current status name always goes in; filename and playlist id are added only when
     * non-null, so load errors carry a name and expand errors an id.
     */
    private void broadcastError(String filename, String playlistId) {

        Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(errorIntent);
    }

    // Load playlist from the given filename
    private Playlist loadPlaylist(String filename, long ageLimit) {

        // Returns null unless the file loads, is neither cancelled nor failed, and passes the age
        // check; the status records which outcome happened.
        Playlist playlist = null;
        playlistLoader = new Playlist.PlaylistLoader();

        if (playlistLoader != null) {
            try {
                // Try to load the playlist from file
                long now = System.currentTimeMillis();
                // The time is taken before loading, so the time spent loading does not count
                // toward the playlist's age.
                playlistLoader.load(this, filename);

                if (!playlistLoader.isCancelled() && !playlistLoader.isFailed()) {
                    // Playlist age
                    long playlistAge = now - playlistLoader.timestamp;

                    // Example with limit 86400000: a timestamp 2 h old gives age 7200000, which
                    // passes (FRESH); 25 h old gives 90000000, which fails (STALE). A future
                    // timestamp gives a negative age and is STALE unless the limit is <= 0.
                    if (ageLimit <= 0 || (playlistAge >= 0 && playlistAge <= ageLimit)) {
                        // Playlist is young enough, or we want to load
                        // it regardless of age
                        playlist = playlistLoader.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                        // AudioService hears about the load here, before the caller's cancel
                        // check, so it is notified even if the load is later reported cancelled.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {

                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to get NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }
}
