/*
 * IntentService that loads, expands and saves a playlist on its worker thread and reports each
 * outcome as a local broadcast. onHandleIntent dispatches on the intent action. Each step records
 * a PlaylistStatus through setStatus, both in a field and in shared preferences, so the static
 * readStatus helpers can query it from any ContextWrapper. The loaded or expanded playlist is kept
 * in the static currentPlaylist, which the expand and save actions read. A cancel intent is caught
 * in onStartCommand on the main thread, which sets a volatile flag and cancels the live loader and
 * expander that the worker checks afterwards.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1600918337_c5ced2f6bd_PlaylistManager extends IntentService {
    /**
     * Name of the preferences file that holds the persisted status; getPrefix returns it with a
     * trailing dot.
     */
    private static final String PREFS = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";
    private static final String ACTION_LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys use a shorter namespace than the action and broadcast strings, so senders and
	 * receivers must use these exact constants.
	 */
	private static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Sent only through LocalBroadcastManager with CATEGORY_DEFAULT, so only receivers in this
     * process registered for these actions get them.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.Audioplayer_1600918337_c5ced2f6bd.PlaylistManager.broadcast.ERROR";

    /**
     * Default maximum age of a cached playlist in milliseconds.
     */
    private static final long MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24;

    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel intent in onStartCommand; the load branch checks it after loading, and the
     * expand branch checks it before expanding.
     */
    private volatile boolean cancelled;
    /**
     * Assigned in onCreate; every broadcast in this class goes through it.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    /* Active playlist */
    private static Playlist currentPlaylist;

    /**
     * Hold the most recent loader and expander so that onStartCommand and onDestroy, on the main
     * thread, can cancel the worker's running operation. savePlaylist also replaces loader.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public Audioplayer_1600918337_c5ced2f6bd_PlaylistManager() {
        super("Audioplayer_1600918337_c5ced2f6bd_PlaylistManager");
    }

    /**
     * Builds an explicit ACTION_LOAD intent with max age 0, which turns off the age check in
     * loadPlaylist. An intent without that extra gets the one-day default of 86,400,000 ms
     * instead.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600918337_c5ced2f6bd_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Loads a local playlist.
     * 
     * @param filename Playlist filename
     * @param maxAgeMillis Maximum age in milliseconds; older playlists are rejected, 0 or less disables the check
     * @return the loaded playlist or null when loading fails
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // now is taken before loading, so the age is measured from the start of the load,
                // not its end.
                long now = System.currentTimeMillis();
                // If the loader reports cancelled or failed, no status is set here: it stays
                // LOADING from onHandleIntent, and null is returned.
                this.loader.load(this, filename);
                /* Only use the result when loading was neither cancelled nor failed. */
                if (!this.loader.isCancelled() && !this.loader.isFailed()) {
                    long age = now - this.loader.timestamp;
                    // Example: with a limit of 86,400,000 and a timestamp 90,000,000 ms before
                    // now, the age is over the limit, so the status is STALE and null is returned.
                    // A negative age (a timestamp after now) is also STALE unless the check is
                    // turned off.
                    if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                        playlist = this.loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified before onHandleIntent's cancel check, so it
                        // hears of the playlist even if that result is then dropped as cancelled.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file gives NOT_FOUND; any other IOException gives ERROR_LOADING. In
                // both cases playlist stays null.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Read status from preferences and return it.
     * @return the status from last call of {@link #setStatus(PlaylistStatus)}.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // With no stored value, this returns UNKNOWN. valueOf throws IllegalArgumentException if
        // the stored string is not a PlaylistStatus name.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(PREFS, MODE_PRIVATE);
        if (preferences != null && preferences.contains(KEY_STATUS)) {
            result = PlaylistStatus.valueOf(preferences.getString(
                    KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Returns the key prefix of this class.
     * @return the prefix
     */
    public static String getPrefix() {
        return PREFS + ".";
    }

    /**
     * Replaces the playlist that the expand and save actions read; a successful load or expand
     * also overwrites it.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist outPlaylist, final String filename) {
        // A null playlist or a null or empty filename fails at once with ERROR_SAVING and an ERROR
        // broadcast. Nothing is written in that case.
        if (outPlaylist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // SAVING is set here as well as in the ACTION_SAVE branch, because the expand path calls
        // this method directly.
        setStatus(PlaylistStatus.SAVING);
        // The new loader wraps outPlaylist and replaces this.loader, so onDestroy sees that a save
        // is running and leaves it alone.
        this.loader = new Playlist.PlaylistLoader(outPlaylist);
        if (this.loader != null) {
            try {
                // Success sets SAVED and broadcasts the filename; only an IOException leads to
                // ERROR_SAVING.
                this.loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    private void setStatus(PlaylistStatus status) {
        // The field is written before the preference, so the in-process value and the value read
        // by readStatus both change.
        this.status = status;
        saveStatus(KEY_STATUS, status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        // Store status in preferences so readStatus can return it
        SharedPreferences preferences = getSharedPreferences(
                PREFS, MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously on the worker thread, so a readStatus call made
                // after setStatus returns sees the new value.
                editor.commit();
            }
        }
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status extra is the field's current name, so callers set the failing status before
        // calling this. The filename and id extras are added only when not null.
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * @return the current playlist, may be null.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Checks if the stored state is {@link PlaylistStatus#EXPANDING}.
     * @return true if expanding, else false.
     */
    static boolean isExpanding(ContextWrapper context) {
        // Like the two helpers below, this reads the persisted status rather than the field, so it
        // works from any context without a service instance.
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any intent is handled, because every broadcast goes through
        // broadcastManager.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        /* Leave a running save alone */
        if (status != PlaylistStatus.SAVING) {
            // The loader is cancelled by writing its state field, while the expander below uses
            // its cancel method. Both checks skip objects that are neither pending nor running.
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                /* Stop loading */
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            /* Stop expansion */
            expander.cancel();
        }
        // super.onDestroy is called after the cancellations are marked; IntentService stops its
        // worker looper there.
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread one intent at a time, so load, expand and save never overlap
        // within this service.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the filename is checked, so an empty filename passes
                // through LOADING before ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillis = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    /* Check if cancelled or cancelling */
                    if (cancelled
                            || (this.loader != null && this.loader.isCancelled())
                            || (this.expander != null && this.expander.isCancelled())) {
                        // A playlist loaded before the cancel is dropped here and never stored. An
                        // expander still marked cancelled from an earlier expand intent also leads
                        // to this branch.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                    // On success the playlist becomes currentPlaylist, and the broadcast carries
                    // the filename and playlist.id.
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist; // Save the loaded one.
                            loadedIntent.putExtra(EXTRA_FILENAME, filename);
                            loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(loadedIntent);
                        }
                    } else {
                        // A failed load sends PLAYLIST_NOT_LOADED rather than ERROR. Its status is
                        // whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING, or LOADING
                        // when the loader reported failure.
                        Intent errorIntent = new Intent();
                        errorIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        errorIntent.putExtra(EXTRA_STATUS, this.status.name());
                        errorIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(errorIntent);
                    }
                } else {
                    // A null or empty filename is reported through the generic ERROR broadcast,
                    // unlike a failed load.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // The static reference is read once, so every later step of this expansion uses
                // the same playlist object.
                final Playlist localPlaylist = currentPlaylist;
                if (localPlaylist != null) {
                    Playlist expandedPlaylist = null;
                    final String localPlaylistId = localPlaylist.id;
                    // Each resource id defaults to 0 when its extra is absent; getStringArray
                    // throws Resources.NotFoundException for an id that does not exist.
                    final int filesResId = intent.getIntExtra(
                            EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(
                            EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(
                            EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(
                            EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag and a filename that is not empty. A null filename
                    // passes this test but then fails in savePlaylist with ERROR_SAVING.
                    final boolean saveAfterExpanding =
                            !"".equals(filename) && intent.getBooleanExtra(
                                    EXTRA_SAVE_AFTER_EXPANDING, false);

                    // The flag is checked only before expansion starts. A cancel that arrives
                    // during expand is seen through expander.isCancelled below.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, localPlaylistId);
                    } else if (localPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before expand runs, so the main
                            // thread can cancel it mid-way.
                            expander = new Playlist.PlaylistExpander(localPlaylist.id, localPlaylist.name);
                            if (expander != null) {
                                // The four arrays go to expand in this order; the array named
                                // filenames comes from titlesResId.
                                String[] files = resources.getStringArray(
                                        filesResId);
                                String[] filenames = resources.getStringArray(
                                        titlesResId);
                                String[] descriptions = resources.getStringArray(
                                        descriptionsResId);
                                String[] trackTypes = resources.getStringArray(
                                        trackTypesResId);

                                // initialize values from loaded playlist
                                expander.description = localPlaylist.description;
                                expander.artwork = localPlaylist.artwork;
                                expander.genre = localPlaylist.genre;
                                expander.options = localPlaylist.options;

                                expandedPlaylist = expander.expand(files, filenames, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // A cancelled expander takes priority over any built playlist, which is then
                    // dropped without being stored, broadcast or saved.
                    if (expander != null && (expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, localPlaylistId);
                        return;
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService gets localPlaylist, the object before expansion, while
                        // currentPlaylist and the broadcast use expandedPlaylist.
                        AudioService.onPlaylistExpanded(localPlaylist);
                        if (expandedPlaylist != null) {
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist; // Save the expanded one.
                            loadedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(loadedIntent);
                        }
                        // The save runs after the EXPANDED broadcast, so listeners get
                        // PLAYLIST_EXPANDED before PLAYLIST_SAVED or ERROR. The status then moves
                        // on from EXPANDED to SAVING, then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        // Reached when no expanded playlist was built, for example when
                        // getResources returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, localPlaylistId);
                    }
                } else {
                    // With no current playlist, the error broadcast carries neither a filename nor
                    // a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever currentPlaylist holds now. A null playlist or a missing filename
                // ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(
                        currentPlaylist,
                        intent.getStringExtra(EXTRA_FILENAME)
                );
            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Runs on the main thread before the intent is queued, which lets a cancel reach work
            // already running on the worker thread.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf() with no start id asks the service to stop whatever else is queued,
                // and onDestroy then applies its own cancellation.
                stopSelf();
            }
        }
        // super still queues every intent, including a cancel, which onHandleIntent then ignores.
        return super.onStartCommand(intent, flags, startId);
    }
}
