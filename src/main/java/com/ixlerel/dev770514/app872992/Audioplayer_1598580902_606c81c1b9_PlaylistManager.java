/*
 * Runs playlist work on a background worker: loading a playlist file, expanding the loaded
 * playlist from string-array resources, and saving it, with each outcome sent as a local
 * broadcast. onHandleIntent takes queued intents one at a time, while a cancel is acted on at once
 * in onStartCommand on the main thread, hence the volatile fields. Every phase change goes through
 * setStatus, which also persists it so other components can poll it with readStatus and the is...
 * helpers. The static loadedPlaylist links the steps: a load stores it, an expand reads and
 * replaces it, and a save writes it out.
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

public class Audioplayer_1598580902_606c81c1b9_PlaylistManager extends IntentService {

    /**
     * Action strings matched by onHandleIntent and onStartCommand; an intent with any other action
     * does nothing.
     */
    private static final String ACTION_LOAD_PLAYLIST = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND_PLAYLIST = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE_PLAYLIST = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.action.CANCEL";

    private static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Ids of the four string-array resources (files, titles, descriptions, track types) read by
     * the expand action; each defaults to 0 when the extra is absent.
     */
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Maximum playlist age for a load; 0 or less turns the age check off, and
     * DEFAULT_MAX_AGE_MILLISECS applies only when the extra is missing.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";

    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.ERROR";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, well inside int range, so the int product does not
     * overflow before widening to long.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000; // 1 day

    private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager";

    /**
     * Single preferences key under which saveStatus stores the enum name and readStatus reads it
     * back.
     */
    private static final String PREFS_STATUS = "STATUS";

    /**
     * Written by onStartCommand on the main thread and read by the worker after a load or before
     * an expand.
     */
    private volatile boolean cancelled;

    /**
     * Last status set by this instance; broadcastError and the not-loaded broadcast send its name,
     * so it must be updated before those calls.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Replaced on each load or save and kept so onStartCommand and onDestroy can mark it cancelled
     * from another thread.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistExpander expander;

    /**
     * Static so the playlist outlives a single intent; the load and expand paths assign it by
     * class name because local variables of the same name shadow it.
     */
    private static Playlist loadedPlaylist;

    private LocalBroadcastManager localBroadcastManager;

    public Audioplayer_1598580902_606c81c1b9_PlaylistManager() {
        super("Audioplayer_1598580902_606c81c1b9_PlaylistManager");
    }

    /**
     * Builds a load request with max age 0, which disables the staleness check so an existing file
     * is accepted whatever its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD_PLAYLIST, null, context, Audioplayer_1598580902_606c81c1b9_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the playlist, or null when the file is stale, missing or unreadable, or the loader
     * ends cancelled or failed; in that last case status stays as the caller set it, LOADING. The
     * time is read before load, so age counts from the request. Example: max age 86,400,000 and a
     * timestamp 90,000,000 ms old give STALE; a timestamp in the future gives a negative age, also
     * STALE.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist newPlaylist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long curTime = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    long playlistAge = curTime - loader.timestamp;
                    if (maxAgeMillisecs > 0) {
                        if ((playlistAge < 0) || (playlistAge > maxAgeMillisecs )) {
                            setStatus(PlaylistStatus.STALE );
                            return null;
                        }
                    }
                    newPlaylist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH );
                    // The audio service hears of the new playlist before onHandleIntent broadcasts
                    // it.
                    AudioService.onPlaylistLoaded(newPlaylist);
                }
            } catch(FileNotFoundException ffe) {
                setStatus(PlaylistStatus.NOT_FOUND );
            } catch(IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING );
            }
        }
        return newPlaylist;
    }

    /**
     * Gives UNKNOWN when no status was ever stored; saveStatus writes status.name(), which valueOf
     * maps back to the enum.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        if (prefs != null && prefs.contains(PREFS_STATUS )) {
            status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getPrefsName() {
        return PREFS_NAME + ".";
    }

    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * Keeps the field used by broadcasts and the persisted copy in step; commit blocks until the
     * write completes, so a readStatus after this returns sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PREFS_STATUS, status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The status extra tells receivers which phase failed; filename and playlist id are added only
     * when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename );
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(broadcast);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename );
        localBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * These checks read the persisted status rather than the field, so callers need only a
     * context, not the running service.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException from save all end at
     * ERROR_SAVING with an error broadcast naming the filename; only a successful save returns
     * early with SAVED and a saved broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            } catch(IOException ioe) {
                ioe.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING );
        broadcastError(filename, null );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * While a save is in progress the loader is left alone so the write can finish; otherwise a
     * pending or running loader is marked cancelled. A pending or running expander is cancelled in
     * every case.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING ) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD_PLAYLIST.equals(action)) {
                // LOADING is persisted first so isLoadingOrExpanding reports true while the file
                // is read.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                boolean filenameError = false;

                if (filename == null || "".equals(filename)) {
                    filenameError = true;
                }

                if (filenameError) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Blocks the worker; loadPlaylist sets the status for every outcome except a
                // cancelled or failed loader.
                final Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);


                // Checked after the load, so a cancel arriving mid-load wins over any result and
                // reports CANCELLED_LOADING.
                if (cancelled ||
                        (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())
                        ) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (loadedPlaylist != null) {
                        if (loadedPlaylist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before the broadcast so a receiver calling getLoadedPlaylist
                            // already sees it.
                            Audioplayer_1598580902_606c81c1b9_PlaylistManager.loadedPlaylist = loadedPlaylist;
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                            localBroadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        // The status extra tells receivers why nothing loaded, such as STALE,
                        // NOT_FOUND or ERROR_LOADING.
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        localBroadcastManager.sendBroadcast(broadcast);
                    }
                }
            } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
                // Expanding needs a playlist from an earlier load; without one it ends at
                // ERROR_EXPANDING with neither filename nor id in the broadcast.
                setStatus(PlaylistStatus.EXPANDING);

                final Playlist loadedPlaylist = getLoadedPlaylist();
                String loadedPlaylistId = null;
                if (loadedPlaylist != null) {
                    loadedPlaylistId = loadedPlaylist.id;
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                Playlist expandedPlaylist = null;
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);

                // The save flag is read only when filename is not empty; a null filename still
                // reads it, and savePlaylist then rejects it with ERROR_SAVING.
                boolean saveAfterExpanding = false;
                if (!"".equals(filename)) {
                    saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                }

                if (cancelled) {
                    expandedPlaylist = null;
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedPlaylistId);
                } else if (loadedPlaylist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The expander copies id, name, title, subtitle, description and cover art
                        // from the loaded playlist; expand receives the four arrays and build
                        // produces the new playlist.
                        expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.name);
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descResId);
                            String[] trackTypes = resources.getStringArray(typesResId);

                            expander.title = loadedPlaylist.title;
                            expander.subtitle = loadedPlaylist.subtitle;
                            expander.description = loadedPlaylist.description;
                            expander.coverArt = loadedPlaylist.coverArt;

                            expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // The expander can be cancelled from the main thread during expand, so this check
                // comes before the result is used.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedPlaylistId);
                } else {
                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // The audio service receives the playlist as it was loaded, before the
                        // static field is replaced by the expanded one below.
                        AudioService.onPlaylistExpanded(loadedPlaylist);

                        if (expandedPlaylist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            Audioplayer_1598580902_606c81c1b9_PlaylistManager.loadedPlaylist = expandedPlaylist;
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            localBroadcastManager.sendBroadcast(broadcast);
                        }

                        // The save runs in this same worker call, so its saved or error broadcast
                        // follows the expanded broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, loadedPlaylistId);
                    }
                }

            } else if (ACTION_SAVE_PLAYLIST.equals(action)) {
                // Saves whatever the last load or expand left in the static field; a null playlist
                // ends at ERROR_SAVING.
                final Playlist playlist = getLoadedPlaylist();
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(playlist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is done in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued, so a cancel takes
     * effect while the worker is still busy: it sets the flag, marks the current loader and
     * expander cancelled and stops the service, then hands the intent to super as usual.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
