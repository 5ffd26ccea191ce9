/*
 * Handles playlist work on the IntentService's worker thread. LOAD reads a saved playlist and
 * checks its age, EXPAND rebuilds the current playlist from four string-array resources and can
 * then save it, and SAVE writes the current playlist to a file. Each step records a PlaylistStatus
 * both in a volatile field and in private SharedPreferences, so other components can read progress
 * through readStatus and its helpers. Results go out as local broadcasts carrying the filename,
 * playlist id or status name. CANCEL is intercepted in onStartCommand on the main thread, which
 * flags the loader or expander that the worker thread may be using.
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1598826722_1dbecba18d_PlaylistManager extends IntentService {
    /**
     * Also the base of BCAST_PREFIX, so changing it renames every request action and every
     * broadcast action together.
     */
    public static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.";

    /**
     * writeStatus and readStatus both use this preferences file with the key "STATUS", so the two
     * must stay in step.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager";

    public static final String ACTION_LOAD = ACTION_PREFIX+"action.LOAD";
    public static final String ACTION_EXPAND = ACTION_PREFIX+"action.EXPAND";
    public static final String ACTION_SAVE = ACTION_PREFIX+"action.SAVE";
    public static final String ACTION_CANCEL = ACTION_PREFIX+"action.CANCEL";

    private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX+"FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX+"TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX+"DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX+"TRACK_TYPES_RES_ID";
    public static final String EXTRA_FILENAME = EXTRA_PREFIX+"FILENAME";
    /**
     * A long limit for LOAD. When this extra is absent, onHandleIntent uses 24 hours, and a value
     * of 0 or less accepts a saved playlist of any age.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX+"MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX+"PLAYLIST_ID";
    public static final String EXTRA_STATUS = EXTRA_PREFIX+"STATUS";
    /**
     * Takes effect only when the EXPAND intent also carries a filename that is not empty.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX+"SAVE_AFTER_EXPANDING";

    private static final String BCAST_PREFIX = ACTION_PREFIX+"broadcast.";
    public static final String ACTION_PLAYLIST_LOADED = BCAST_PREFIX+"PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED = BCAST_PREFIX+"PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED = BCAST_PREFIX+"PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED = BCAST_PREFIX+"PLAYLIST_SAVED";
    public static final String ACTION_ERROR = BCAST_PREFIX+"ERROR";

    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it outlives each service instance. LOAD and EXPAND replace it, while EXPAND and
     * SAVE read it; with no load and no setCurrentPlaylist call, both of those report an error.
     */
    private static Playlist currentPlaylist;
    /**
     * The next four fields are volatile because onStartCommand and onDestroy run on the main
     * thread while onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Set by a CANCEL intent. LOAD and EXPAND handling in the same instance check it later.
     */
    private volatile boolean cancelled;

    /**
     * creates a service that manages playlists.
     */
    public Audioplayer_1598826722_1dbecba18d_PlaylistManager() {
        super("Audioplayer_1598826722_1dbecba18d_PlaylistManager");
    }

    /**
     * Builds an explicit LOAD intent with a maximum age of 0, so the saved playlist is accepted
     * however old it is.
     */
    static Intent createLoadIntent(final Context ctx,
                                   final String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1598826722_1dbecba18d_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the playlist only when the loader finished without being cancelled or failing and
     * the save falls within the age limit. Otherwise it returns null, recording STALE, NOT_FOUND
     * or ERROR_LOADING for a stale, missing or unreadable file.
     */
    private Playlist loadPlaylist(String filename, long maxAgeInMilliseconds) {
        Playlist pl = null;
        PlaylistStatus loadStatus = PlaylistStatus.UNKNOWN;

        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            long timestamp, now;

            try {
                // The clock is read before loading, so the time spent loading does not count
                // toward the age.
                now = System.currentTimeMillis();
                loader.load(this, filename);
                /**************** loading ****************/
                if (!loader.isCancelled() && !loader.isFailed()) {
                    timestamp = loader.timestamp;
                    // Example: saved at 1,000 and loaded at 5,000 gives an age of 4,000 ms, which
                    // is STALE under a 3,000 limit and accepted under 0. A negative age, from a
                    // timestamp in the future, passes only when the limit is 0 or less.
                    timestamp = now-timestamp;
                    /* a non-positive maximum age accepts a saved playlist of any age */
                    if (maxAgeInMilliseconds <= 0 || (timestamp >= 0 && (timestamp <= maxAgeInMilliseconds))) {
                        pl = loader.getPlaylist(this);
                        // The status becomes FRESH and AudioService is told before onHandleIntent
                        // sends the LOADED broadcast.
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(pl);
                    }
                    else {
                        loadStatus = PlaylistStatus.STALE;
                    }
                }
            } catch (FileNotFoundException e) {
                loadStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException e) {
                e.printStackTrace();
                loadStatus = PlaylistStatus.ERROR_LOADING;
            }
            // UNKNOWN here means either success, where the status is already FRESH, or a cancelled
            // or failed loader, where the LOADING status set by onHandleIntent is left in place.
            if (loadStatus != PlaylistStatus.UNKNOWN)
                setStatus(loadStatus);
        }
        return pl;
    }

    /**
     * Returns the status last written by any instance, or UNKNOWN when nothing is stored. Enum
     * valueOf throws IllegalArgumentException if the stored text is not a constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = cw.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * Replaces the shared playlist that EXPAND and SAVE work on.
     */
    static void setCurrentPlaylist(Playlist pl) {
        currentPlaylist = pl;
    }

    /**
     * Saves through a new loader that wraps the playlist. A null playlist, a null or empty
     * filename, or an IOException all lead to ERROR_SAVING and an ACTION_ERROR broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader == null) {
                return;
            }
            try {
                this.loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                sendPlaylistSavedBroadcast(filename);
                // The return skips the error status and error broadcast that follow.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(filename, null);
    }

    /**
     * These checks read the stored status rather than the field, so any component with a
     * ContextWrapper can ask about progress. The answer is only as current as the last
     * writeStatus.
     */
    static boolean isExpanding(final ContextWrapper cw) {
        return (readStatus(cw) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(final ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Updates the field that the broadcasts report, and persists it for readStatus.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatus("STATUS", status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader used for saving is left alone while the status is SAVING. An unfinished load is
        // marked CANCELLED, and an active expander is cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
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
        // IntentService delivers intents here one at a time on its worker thread, so LOAD, EXPAND
        // and SAVE never overlap within one instance.
        if (intent != null) {
            final String action = intent.getAction();
            String filename;
            long maxAgeInMilliseconds;
            Playlist pl;

            /**************** loading of playlists ****************/
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default of 24 * 60 * 60 * 1000 is 86,400,000 ms, or one day.
                maxAgeInMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                if (filename != null && !"".equals(filename)) {
                    pl = loadPlaylist(filename, maxAgeInMilliseconds);
                    // Success requires no cancellation from any source: the CANCEL flag, the
                    // loader's own state, or an expander left from an earlier EXPAND in this
                    // instance.
                    if (!this.cancelled && (this.loader == null || !this.loader.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                        if (pl != null) {
                            if (pl != null) {
                                /* send the load broadcast */
                                Intent msgIntent = new Intent();
                                msgIntent.setAction(ACTION_PLAYLIST_LOADED);
                                msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The shared playlist is replaced before the broadcast is sent, so
                                // a receiver that calls getCurrentPlaylist sees the loaded one.
                                setCurrentPlaylist(pl);
                                msgIntent.putExtra(EXTRA_FILENAME, filename);
                                msgIntent.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                                broadcastManager.sendBroadcast(msgIntent);
                            }
                            /**************** end load broadcasting ****************/
                        } else {
                            Intent msgIntent = new Intent();
                            msgIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status name tells receivers why loading failed: STALE, NOT_FOUND
                            // or ERROR_LOADING, or LOADING when the loader failed without
                            // throwing.
                            msgIntent.putExtra(EXTRA_STATUS, this.status.name());
                            msgIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(msgIntent);
                        }
                    } else {
                        /**************** cancelled loading broadcasting ****************/
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                    }
                } else
                    /**************** Loading null playlist ****************/
                {
                    // A null or empty filename skips loading. With null, the error broadcast
                    // carries no filename extra.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                }
                /**************** end of loading of playlists ****************/
                /**************** expanding playlist ****************/
            } else if (ACTION_EXPAND.equals(action)) {
                // sourcePlaylist keeps the playlist as it was before expansion, for AudioService.
                // playlistId keeps its id for error broadcasts after pl is replaced or set to
                // null.
                setStatus(PlaylistStatus.EXPANDING);
                pl = currentPlaylist;
                final Playlist sourcePlaylist = pl;
                String playlistId = pl != null ? pl.id : null;
                if (pl != null) {
                    // A missing extra gives id 0, which getStringArray cannot resolve, so it
                    // throws Resources.NotFoundException.
                    int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename still passes the empty check. If the flag is set,
                    // savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, pl.id);
                        pl = null;
                    }
                    else {
                        if (pl != null) {
                            final Resources res = this.getResources();
                            if (res != null) {
                                // The expander is stored in the field before expanding, so a
                                // CANCEL or onDestroy on the main thread can cancel it while it
                                // runs.
                                this.expander = new Playlist.PlaylistExpander(pl.id, pl.name);
                                if (this.expander != null) {
                                    final String[] fileList = res.getStringArray(filesId);
                                    final String[] titleList = res.getStringArray(titlesId);
                                    final String[] descriptionList = res.getStringArray(descriptionsId);
                                    final String[] trackTypeList = res.getStringArray(trackTypesId);
                                    this.expander.sourceType = pl.sourceType;
                                    this.expander.sourceKey = pl.sourceKey;
                                    this.expander.sourceUri = pl.sourceUri;
                                    this.expander.sourceExtra = pl.sourceExtra;
                                    pl = this.expander.expand(fileList, titleList, descriptionList, trackTypeList).build();
                                } else
                                    pl = null;
                            } else
                                pl = null;
                        }
                    }
                    // Cancellation wins even when a playlist was built: the status becomes
                    // CANCELLED_EXPANDING, the error broadcast carries the original id, and
                    // currentPlaylist is not replaced.
                    if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                        return;
                    } else if (pl != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the playlist from before expansion, while the
                        // broadcast and currentPlaylist get the expanded one.
                        AudioService.onPlaylistExpanded(sourcePlaylist);
                        /**************** start expand broadcasting ****************/
                        if (pl != null) {
                            /* send the expand broadcast */
                            Intent msgIntent = new Intent();
                            msgIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(pl);
                            msgIntent.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                            broadcastManager.sendBroadcast(msgIntent);
                        }
                        /**************** end expand broadcasting ****************/
                        if (saveAfterExpanding) {
                            savePlaylist(pl, filename);
                        }
                        return;
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    }
                } else {
                    // No current playlist, so the error broadcast carries neither a filename nor
                    // an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                }
                /**************** end of expanding playlist ****************/
                /**************** saving playlist ****************/
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again when its arguments are valid. If they are not,
                // this value is soon replaced by ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
                /**************** end of saving playlist ****************/
            } else if (ACTION_CANCEL.equals(action)) {
                /* cancellation is handled in onStartCommand */
                return;
            }
        }
    }

    private void sendPlaylistSavedBroadcast(String filename) {
        /**************** start save broadcasting ****************/
        Intent msgIntent = new Intent();
        msgIntent.setAction(ACTION_PLAYLIST_SAVED);
        msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
        msgIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(msgIntent);
        /**************** end save broadcasting ****************/
    }

    /**
     * The status name is always included. The filename and playlist id are added only when they
     * are not null.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        Intent msgIntent = new Intent();
        msgIntent.setAction(ACTION_ERROR);
        msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
        msgIntent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null)
            msgIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            msgIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(msgIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * commit writes synchronously, so the new status is stored by the time setStatus returns.
     */
    private void writeStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = this.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, which lets CANCEL reach a loader or
     * expander the worker thread may be using. The CANCEL intent still goes to super and later
     * reaches onHandleIntent, which returns at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // Asks the service to stop once the flags are set.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
