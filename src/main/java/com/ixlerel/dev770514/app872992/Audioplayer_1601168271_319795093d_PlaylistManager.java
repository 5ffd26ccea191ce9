/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and announces each outcome through LocalBroadcastManager. Every step records a PlaylistStatus
 * both in the volatile status field and in private SharedPreferences, so other components can poll
 * it through readStatus and the is* helpers. The playlist produced by a load or an expand is kept
 * in a static field, and later expand and save requests read it from there. Cancel requests are
 * caught in onStartCommand on the main thread, which flags the work, cancels the live loader or
 * expander and stops the service.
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
 * An IntentService that handles load/save/expand playlist requests.
 */
public class Audioplayer_1601168271_319795093d_PlaylistManager extends IntentService {

    /**
     * Every action and broadcast name is built from getActionPrefix(), so they all share one
     * namespace; the cancel action is acted on in onStartCommand before it reaches the queue.
     */
    public static final String ACTION_LOAD = //
            getActionPrefix() + "action.LOAD";
    static final String ACTION_SAVE = //
            getActionPrefix() + "action.SAVE";
    static final String ACTION_EXPAND = //
            getActionPrefix() + "action.EXPAND";
    static final String ACTION_CANCEL = //
            getActionPrefix() + "action.CANCEL";

    public static final String BROADCAST_PLAYLIST_LOADED = //
            getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED =
            getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    static final String BROADCAST_PLAYLIST_SAVED = //
            getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_PLAYLIST_EXPANDED =
            getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_ERROR = //
            getActionPrefix() + "broadcast.ERROR";

    public static final String EXTRA_FILENAME = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * When this extra is absent, a load defaults to one day; zero or a negative value turns the
     * age check in loadPlaylist off.
     */
    static final String EXTRA_MAX_AGE_MILLISECS = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_FILES_RES_ID = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Honoured only when the filename extra is not the empty string.
     */
    static final String EXTRA_SAVE_AFTER_EXPANDING = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    static final String EXTRA_STATUS = //
            "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";

    /**
     * Preferences key under which setStatus stores the status's enum name.
     */
    static final String STATUS = //
            "STATUS";

    /**
     * Static, so it outlives one service instance and one intent; load and expand replace it, and
     * expand and save read it.
     */
    private static Playlist currentPlaylist;
    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a cancel intent; no shown code clears it, so it stays true for the rest of this
     * instance's life.
     */
    private volatile boolean cancelled;

    private LocalBroadcastManager broadcaster;

    public Audioplayer_1601168271_319795093d_PlaylistManager() {
        super("Audioplayer_1601168271_319795093d_PlaylistManager");

        // Only the in-memory status starts as UNKNOWN; the stored preference keeps its last value
        // until the first setStatus.
        status = PlaylistStatus.UNKNOWN;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A max age of 0 makes loadPlaylist accept the file however old it is.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1601168271_319795093d_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null and leaves a status explaining why when the file is missing, unreadable, stale,
     * or the loader reports cancelled or failed; the caller chooses the broadcast from that
     * status. For example, with a max age of 86400000 and a file timestamp 25 hours old, ageMillis
     * is 90000000, which exceeds the limit, so the status becomes STALE and null is returned.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        loader = new Playlist.PlaylistLoader();
        Playlist result = null;

        if (loader != null) {
            try {
                // The time is read before loading, so a slow load does not add to the file's
                // measured age.
                long timeNow = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    long lastModified = loader.timestamp;
                    long ageMillis = (timeNow - lastModified);

                    // A negative age, meaning a timestamp later than now, is also treated as stale
                    // whenever a limit is set.
                    if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears of the new playlist before onHandleIntent publishes
                        // it and sends the loaded broadcast.
                        AudioService.onPlaylistLoaded(result);
                    }
                }

            } catch (FileNotFoundException fnfe) {
                // Not logged; the caller passes this status on in the not-loaded broadcast.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException ie) {
                ie.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * A null playlist or a null or empty filename ends the call at once with ERROR_SAVING and an
     * error broadcast that carries no playlist id.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            // The status must be set before broadcastError, because that method copies the current
            // status into the intent.
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Saving goes through a loader that wraps the playlist; onDestroy leaves this loader alone
        // while the status is SAVING.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            //write playlist to file
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The status is stored in both places, so in-process code sees the field and other components
     * see the preference.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatus(STATUS, status);
    }

    private void writeStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(
                "com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit() writes synchronously, so a readStatus made right after this call
                // already sees the new value; it blocks the worker thread, not the UI.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet; PlaylistStatus.valueOf throws
     * IllegalArgumentException if the stored text is not a constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS)) {
            result = PlaylistStatus.valueOf(
                    prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name())
            );
        }

        return result;
    }

    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        // EXPANDING counts as loading here and as saving in isSaving, since an expand can end with
        // a save.
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return status == PlaylistStatus.EXPANDING;
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers learn why the request failed from the status name; filename and playlist id
        // are added only when non-null.
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcaster.sendBroadcast(intent);
    }

    public static String getActionPrefix() {
        return "com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All broadcast helpers depend on this; IntentService calls onHandleIntent only after
        // onCreate has run.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A pending or running load is marked cancelled, but a loader working on a save (status
        // SAVING) is left to finish.
        if (status != PlaylistStatus.SAVING && loader != null &&
                (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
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
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAgeMillis =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                86400000L);
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist =
                            loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked first and overrides whatever status loadPlaylist
                    // left, so a playlist that did load is discarded here.
                    if (cancelled || loader != null && loader.isCancelled() ||
                            expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);

                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent bint = new Intent();
                            bint.setAction(BROADCAST_PLAYLIST_LOADED);
                            bint.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist becomes current before the broadcast, so a receiver
                            // calling getCurrentPlaylist sees the new one.
                            currentPlaylist = playlist;
                            bint.putExtra(EXTRA_FILENAME, filename);
                            bint.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(bint);
                        }

                    } else {
                        Intent bint = new Intent();
                        bint.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        bint.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is what loadPlaylist set, such as STALE, NOT_FOUND or
                        // ERROR_LOADING, so receivers can tell these cases apart.
                        bint.putExtra(EXTRA_STATUS, status.name());
                        bint.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(bint);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                // An expand needs a current playlist; without one it ends at once with
                // ERROR_EXPANDING and an error broadcast with no id or filename.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    String playlistId = playlist.id;
                    // Each id must name a string-array resource; getStringArray throws
                    // Resources.NotFoundException for any other value, including the default 0.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename passes this test, and savePlaylist then reports
                    // ERROR_SAVING.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(
                                EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    Playlist resultPlaylist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);

                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(
                                        descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // These fields are carried over from the source playlist so the
                                // expanded playlist keeps its metadata, options, settings and
                                // extras.
                                expander.metadata = playlist.metadata;
                                expander.options = playlist.options;
                                expander.settings = playlist.settings;
                                expander.extras = playlist.extras;

                                resultPlaylist = expander.expand(files,
                                        titles,
                                        descriptions,
                                        trackTypes
                                ).build();
                            }
                        }
                    }

                    // Checked after expand() returns, because onStartCommand can cancel the
                    // expander while it runs.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);

                    } else {
                        if (resultPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService receives the source playlist, and the call happens
                            // before currentPlaylist is replaced.
                            AudioService.onPlaylistExpanded(playlist);
                            if (resultPlaylist != null) {
                                Intent bint = new Intent();
                                bint.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                bint.addCategory(Intent.CATEGORY_DEFAULT);
                                // The expanded playlist becomes current before the broadcast and
                                // before the optional save, so both see the new playlist.
                                currentPlaylist = resultPlaylist;
                                bint.putExtra(EXTRA_PLAYLIST_ID, resultPlaylist.id);
                                broadcaster.sendBroadcast(bint);
                            }

                            if (saveAfterExpanding) {
                                // The save then replaces EXPANDED with SAVED or ERROR_SAVING and
                                // sends its own broadcast after the expanded one.
                                savePlaylist(resultPlaylist, filename);
                            }

                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is current at this point; when there is none,
                // savePlaylist reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // nothing to do ...
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
