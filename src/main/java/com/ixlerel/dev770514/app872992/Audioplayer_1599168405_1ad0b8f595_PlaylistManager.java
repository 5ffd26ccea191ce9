/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a local broadcast that carries a filename, playlist id or status
 * name. Every status change is stored both in a volatile field and in private shared preferences,
 * so static helpers such as isLoadingOrExpanding can read it through any ContextWrapper without a
 * service instance. The loaded or expanded playlist lives in a static field, and EXPAND and SAVE
 * act on whatever that field holds, so a successful LOAD or a setCurrentPlaylist call has to come
 * first. CANCEL is caught in onStartCommand on the main thread, before queued intents run; it sets
 * a flag and cancels the active loader or expander.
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
 * An {@link IntentService} subclass for loading, expanding and saving playlist in background.
 */
public class Audioplayer_1599168405_1ad0b8f595_PlaylistManager extends IntentService {
    private static final String PACKAGE_NAME = "com.ixlerel.dev770514.app872992.";
    private static final String APP_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1599168405_1ad0b8f595.";
    /**
     * Namespace for the public broadcast actions; the extras and request actions below are built
     * on PACKAGE_NAME instead.
     */
    public static final String PREFIX = APP_PREFIX + "PlaylistManager.";
    /**
     * Preferences file that readStatus and putStatus both open, so the stored status outlives this
     * service instance.
     */
    private static final String PREFS_NAME = APP_PREFIX + "PlaylistManager";

    public final static String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    /**
     * This action is also sent for save and expand failures and for cancellations, not only for
     * load errors.
     */
    public final static String BROADCAST_PLAYLIST_LOAD_ERROR = PREFIX + "broadcast.ERROR";
    public final static String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
    public final static String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public final static String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";

    /**
     * Keys used both for extras of incoming request intents and for extras of outgoing broadcasts.
     */
    private final static String EXTRA_TRACK_TYPES_RES_ID = PACKAGE_NAME + "PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private final static String EXTRA_DESCRIPTIONS_RES_ID = PACKAGE_NAME + "PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private final static String EXTRA_FILES_RES_ID = PACKAGE_NAME + "PlaylistManager.extra.FILES_RES_ID";
    private final static String EXTRA_TITLES_RES_ID = PACKAGE_NAME + "PlaylistManager.extra.TITLES_RES_ID";
    private final static String EXTRA_SAVE_AFTER_EXPANDING = PACKAGE_NAME + "PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private final static String EXTRA_FILENAME = PACKAGE_NAME + "PlaylistManager.extra.FILENAME";
    private final static String EXTRA_MAX_AGE_MILLISECS = PACKAGE_NAME + "PlaylistManager.extra.MAX_AGE_MILLISECS";
    private final static String EXTRA_PLAYLIST_ID = PACKAGE_NAME + "PlaylistManager.extra.PLAYLIST_ID";
    private final static String EXTRA_STATUS = PACKAGE_NAME + "PlaylistManager.extra.STATUS";

    private static final String ACTION_CANCEL = PACKAGE_NAME + "Audioplayer_1599168405_1ad0b8f595.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = PACKAGE_NAME + "Audioplayer_1599168405_1ad0b8f595.PlaylistManager.action.EXPAND";
    private static final String ACTION_LOAD = PACKAGE_NAME + "Audioplayer_1599168405_1ad0b8f595.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = PACKAGE_NAME + "Audioplayer_1599168405_1ad0b8f595.PlaylistManager.action.SAVE";

    /**
     * Assigned in onCreate; every broadcast helper depends on it.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Written on the main thread in onStartCommand and read on the worker thread, hence volatile;
     * the only write sets it to true, so later LOAD and EXPAND requests to the same instance
     * report as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Replaced for each request and kept here so onStartCommand and onDestroy can cancel whichever
     * one is in progress.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Last status set; broadcastError and the NOT_LOADED broadcast send its name as EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Process-wide playlist that EXPAND and SAVE read; it is replaced only after a successful load
     * or expand, or by setCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Default constructor.
     */
    public Audioplayer_1599168405_1ad0b8f595_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super(Audioplayer_1599168405_1ad0b8f595_PlaylistManager.class.getSimpleName());
    }

    /**
     * Creates new intent for loading a playlist from a file.
     *
     * @param context  Context
     * @param filename Playlist filename
     * @return New PlaylistManager.LOAD intent
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599168405_1ad0b8f595_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist; if the extra were missing,
        // onHandleIntent would default to 86400000 ms (24 h).
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the playlist only when the load is neither cancelled nor failed and is fresh enough;
     * in that case it also passes the playlist to AudioService. If the load is cancelled or
     * failed, it returns null and leaves the status as it was.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        this.loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;

        if (this.loader != null) {
            try {
                // The time is taken before loading, so the age is measured from when the load
                // started.
                final long ts = System.currentTimeMillis();
                this.loader.load(this, filename);

                if (!this.loader.isCancelled() && !this.loader.isFailed()) {
                    final long age = ts - this.loader.timestamp;
                    // Example: with maxAgeMillis 86400000 and a loader timestamp two days old, age
                    // is 172800000, which is greater than the limit, so the result is STALE and
                    // null. A negative age, meaning a timestamp in the future, is also treated as
                    // stale.
                    if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (final FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored. valueOf throws on a name that matches no
     * constant, but putStatus only ever stores status.name().
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getPrefix() {
        return PREFIX;
    }

    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, a null filename or an empty filename skips the save and goes straight to
     * ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader != null) {
                try {
                    this.loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    // Returning here keeps the error tail from running after a successful save; an
                    // IOException falls through to it.
                    return;
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * commit writes synchronously, so the static status helpers see the new value as soon as this
     * returns.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        putStatus("STATUS", status);
    }

    private void broadcastSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(final String key, final PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor e = prefs.edit();
            if (e != null) {
                e.putString(key, status.name());
                e.commit();
            }
        }
    }

    /**
     * Sends this.status, so callers must call setStatus before this method for the broadcast to
     * carry the right reason.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_LOAD_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Reads the stored status, which stays at whatever was last committed even if the service
     * stopped in the middle of an operation.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is not interrupted; only a pending or running load is marked
        // cancelled, whereas the expander is cancelled in any state.
        if (this.status != PlaylistStatus.SAVING) {
            if (this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (this.expander != null) {
            if (this.expander.isRunning() || this.expander.isPending()) {
                this.expander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Handle intent actions. Called in background thread.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // IntentService calls this once per queued intent, one after another, on its single worker
        // thread.
        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is set before the filename is checked, so a rejected request still
                // overwrites the previous status.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                    // loadPlaylist may already have handed the playlist to AudioService at this
                    // point; a cancel only keeps it from becoming current and from being broadcast
                    // as loaded.
                    if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                    if (playlist != null) {
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is made current before the broadcast goes out, so
                            // receivers that call getCurrentPlaylist see the new one.
                            setCurrentPlaylist(playlist);
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // The status sent here is STALE, NOT_FOUND or ERROR_LOADING, or LOADING
                        // when the loader was cancelled or failed without throwing.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                final Playlist playlist = getCurrentPlaylist();
                if (playlist != null) {
                    final String playlistId = playlist.id;
                    Playlist expandedPlaylist = null;


                    // All four resource ids are required; 0 is not a valid string-array id, and
                    // getStringArray throws for it.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Example: a null filename with the save flag set gives true here, because
                    // "".equals(null) is false, and savePlaylist then reports ERROR_SAVING.
                    final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                    } else if (playlist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // The expander starts from the source playlist's id and title, and the
                            // remaining metadata is copied over before expanding.
                            this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (this.expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                this.expander.creator = playlist.creator;
                                this.expander.info = playlist.info;
                                this.expander.annotation = playlist.annotation;
                                this.expander.image = playlist.image;
                                expandedPlaylist = this.expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }

                    }

                    // Catches a cancel that arrived through onStartCommand while expand was
                    // running.
                    if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the playlist as it was before expansion, while the
                        // expanded one becomes current below.
                        AudioService.onPlaylistExpanded(playlist);
                        if (expandedPlaylist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(expandedPlaylist);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // The save runs only after the EXPANDED broadcast has been sent, and it
                        // then moves the status on to SAVING and then SAVED or ERROR_SAVING.
                        if (save) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // Reached when nothing has been loaded or set as current yet.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = getCurrentPlaylist();
                // With no current playlist, savePlaylist reports ERROR_SAVING.
                savePlaylist(playlist, intent.getStringExtra(EXTRA_FILENAME));

            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand()
            }
        }
    }

    /**
     * Callback when intent for this service is send to the service. Called in UI thread.
     *
     * @param intent  Intent
     * @param flags   Flags
     * @param startId Start id
     * @return One of Service.START_* values
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // checking for 'cancel' intent here, before the queued commands are handled
        if (intent != null) {
            // This runs on the main thread as each intent arrives, so a cancel takes effect while
            // earlier intents are still queued or running.
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // stopSelf leads to onDestroy, which repeats the cancellation of the loader and
                // expander if they are still pending or running.
                stopSelf();
            }
        }
        // The CANCEL intent is queued as well and later reaches onHandleIntent, which does nothing
        // with it.
        return super.onStartCommand(intent, flags, startId);
    }
}
