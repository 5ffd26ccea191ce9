/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * while CANCEL intents take effect at once in onStartCommand on the main thread. Each request
 * moves a PlaylistStatus through setStatus, which keeps it in a field and persists it to
 * SharedPreferences, so static helpers such as getStatus and isLoadingOrExpanding can read it from
 * any ContextWrapper. Results go out as local broadcasts that carry the file name, the playlist id
 * or the status name. A loaded or expanded playlist is kept in the static currentPlaylist, which
 * later expand and save requests read, so those requests depend on an earlier load or
 * setCurrentPlaylist call.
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

/** An {@link IntentService} that can load, expand, or save a playlist.
 *
 */
public class Audioplayer_1601166093_78993944ea_PlaylistManager extends IntentService {

    /**
     * These are volatile because the worker thread assigns them while onStartCommand and onDestroy
     * read them on the main thread to cancel work in progress.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Created in onCreate, which the framework runs before any onHandleIntent, so the broadcast
     * helpers can rely on it.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * Only a CANCEL intent sets this, and nothing resets it, so it stays true for the rest of this
     * service instance; the load and expand paths both check it.
     */
    private volatile boolean cancelled;

    /**
     * Holds the last status passed to setStatus; onDestroy reads it to spare a save, and the
     * broadcasts send its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Names the preferences file holding the persisted status; with a trailing dot it forms the
     * prefix of every ACTION_ and BROADCAST_ string.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager";

    /**
     * Static so it outlives a single service instance; expand and save act on whatever playlist
     * the last load, expansion or setCurrentPlaylist left here.
     */
    private static Playlist currentPlaylist;

    /** Constants here **/

    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Sent when a load finishes uncancelled but without a playlist, such as a missing or stale
     * file; BROADCAST_ERROR covers empty names, cancellations and expand or save failures.
     */
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.broadcast.PLAYLIST_SAVED";

    private static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.broadcast.ERROR";

    private static final String ACTION_LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1601166093_78993944ea.PlaylistManager.action.CANCEL";

    /**
     * The extra keys use a shorter prefix than the actions, so they do not start with
     * getActionPrefix().
     */
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";

    private static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";

    // Used in load only
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";

    // Used in expand only
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Used in expand only
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * The maximum age of 0 disables the staleness check in loadPlaylist, so any saved copy that
     * reads without error is returned, whatever its age.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1601166093_78993944ea_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, filename);
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;
    }

    /**
     * A missing key yields UNKNOWN; persistStatus stores enum names, which valueOf maps back to
     * the constant.
     */
    static PlaylistStatus getStatus(ContextWrapper s) {
        PlaylistStatus retVal = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = s.getSharedPreferences(PREFS_NAME, 0);
        if (settings != null && settings.contains("STATUS")) {
            retVal = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return retVal;
    }

    public static String getActionPrefix() {
        return PREFS_NAME + ".";
    }


    static void setCurrentPlaylist(Playlist p) {
        currentPlaylist = p;
    }


    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper s) {
        return (getStatus(s) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper s) {
        PlaylistStatus st = getStatus(s);
        return (st == PlaylistStatus.LOADING || st == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper s) {
        PlaylistStatus st = getStatus(s);
        return (st == PlaylistStatus.SAVING || st == PlaylistStatus.EXPANDING);
    }

    /**
     * Constructor
     */
    public Audioplayer_1601166093_78993944ea_PlaylistManager() {
        super("Audioplayer_1601166093_78993944ea_PlaylistManager");
    }

    /**
     * Set up a local broadcast manager for messages
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Kill any loaders or expanders that might still be going.
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // During a save the loader field holds the saving loader, so only the loader is spared; a
        // running expander is cancelled either way.
        if (status != PlaylistStatus.SAVING) {
            // Once a save has been initiated, don't cancel it
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                // Loaders are cancelled by setting their state directly, while expanders use
                // cancel().
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handle any requests to cancel.
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // This runs on the main thread as each intent arrives, so a cancel acts at once instead of
        // waiting behind queued requests.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // The flag reaches requests that have not yet created a loader or expander, which
                // the state changes below cannot touch.
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Close service.
                // Should cause onDestroy() to be called.
                stopSelf();
            }
        }
        // Every intent, CANCEL included, is still queued for onHandleIntent, where CANCEL does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gets called on a background thread.
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, the limit defaults to 86400000 ms, which is one day; intents
                // built by createLoadIntent carry 0.
                long ageInMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                Playlist p = loadPlaylist(fileName, ageInMillis);
                // A cancel can arrive while loadPlaylist runs, so the flag and both worker objects
                // are checked afterwards; a cancellation replaces any loaded or not-loaded result.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                } else {
                    if (p != null) {
                        // Yay, loaded!
                        if (p != null) {
                            // Send message to listeners
                            final Intent in = new Intent();
                            in.setAction(BROADCAST_PLAYLIST_LOADED);
                            in.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist becomes current before the broadcast, so a receiver
                            // calling getCurrentPlaylist sees the new one.
                            setCurrentPlaylist(p);
                            in.putExtra(EXTRA_FILENAME, fileName);
                            in.putExtra(EXTRA_PLAYLIST_ID, p.id);
                            broadcaster.sendBroadcast(in);
                        }
                    } else {
                        // Failed to load playlist
                        final Intent in = new Intent();
                        in.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        in.addCategory(Intent.CATEGORY_DEFAULT);
                        in.putExtra(EXTRA_STATUS, status.name());
                        in.putExtra(EXTRA_FILENAME, fileName);
                        broadcaster.sendBroadcast(in);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist np = null;
                // Without a current playlist the request ends at the outer else with
                // ERROR_EXPANDING and no file name or id.
                Playlist current = getCurrentPlaylist();
                if (current != null) {
                    String id = current.id;
                    // All four ids must be supplied, because 0 is not a valid resource id and
                    // getStringArray would throw Resources.NotFoundException.
                    int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int typesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving is skipped for an empty name; a null name still sets saveAfter when
                    // requested, and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfter = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.id);
                    } else if (current != null) {
                        Resources res = getResources();
                        // Create lists from expanded arrays
                        if (res != null) {
                            // Kept in the field so onStartCommand or onDestroy can cancel it while
                            // expand runs.
                            expander = new Playlist.PlaylistExpander(current.id, current.name);
                            if (expander != null) {
                                String[] trackFiles = res.getStringArray(filesId);
                                String[] trackTitles = res.getStringArray(titlesId);
                                String[] trackDescriptions = res.getStringArray(descId);
                                String[] trackTypes = res.getStringArray(typesId);

                                // The expander starts from the current playlist's files,
                                // descriptions, titles and track types before the resource arrays
                                // are passed to expand.
                                expander.files = current.files;
                                expander.descriptions = current.descriptions;
                                expander.titles = current.titles;
                                expander.trackTypes = current.trackTypes;

                                np = expander.expand(trackFiles, trackTitles, trackDescriptions, trackTypes).build();
                            }
                        }
                    }
                    // Expansion was cancelled
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                        return;
                    }
                    // Broadcast message
                    if (np != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(current);
                        // Send message to listeners
                        final Intent in = new Intent();
                        in.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        in.addCategory(Intent.CATEGORY_DEFAULT);
                        setCurrentPlaylist(np);
                        in.putExtra(EXTRA_PLAYLIST_ID, np.id);
                        broadcaster.sendBroadcast(in);
                        // Save the playlist, if requested
                        if (saveAfter) {
                            savePlaylist(np, fileName);
                        }
                    } else {
                        // Failed to expand playlist
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // If no playlist is current, savePlaylist reports ERROR_SAVING.
                final Playlist p = getCurrentPlaylist();
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(p, fileName);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    /** Private methods here **/

    /**
     * Load playlist from a file
     * @param fileName - name of file to load
     * @return playlist
     */
    private Playlist loadPlaylist(final String fileName, long ageInMillis) {
        Playlist p = null;
        // Stored in the field before loading so a cancel that arrives during the load can reach
        // it.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before the file is read, so the file's age is measured from
                // when loading began.
                long now = System.currentTimeMillis();
                // Try to load the saved one first
                loader.load(this, fileName);
                // A cancelled or failed load leaves p null and the status unchanged.
                if (loader.isCancelled() || loader.isFailed()) {
                    // Cancelled or error loading
                } else {
                    long fileAgeInMillis = now - loader.timestamp;
                    // For example, with a limit of 86400000 ms a file saved 90000000 ms ago is
                    // stale. A timestamp in the future gives a negative age and also counts as
                    // stale. A limit of 0 or less never marks a file stale.
                    boolean shouldDownload = (ageInMillis > 0 && (fileAgeInMillis < 0 || fileAgeInMillis > ageInMillis));
                    if (shouldDownload) {
                        // Let caller know the saved one is stale
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Only a fresh copy is built into a Playlist and reported to AudioService;
                        // a stale one returns null with the status STALE.
                        p = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(p);
                    }
                }
            } catch (FileNotFoundException f) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                // Unable to read file
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return p;
    }

    /**
     * Used by both the save path and the expand-then-save path; it reports its outcome by
     * broadcast, not by a return value.
     */
    private void savePlaylist(final Playlist p, final String fileName) {
        if (p == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // The loader field now wraps p while the status is SAVING, so onDestroy leaves this
            // save running.
            loader = new Playlist.PlaylistLoader(p);
            if (loader != null) {
                try {
                    // Save the playlist
                    loader.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
                }
            }
        }
    }

    /**
     * Every status change goes through here, so the field and the persisted copy read by getStatus
     * stay in step.
     */
    private void setStatus(PlaylistStatus s) {
        this.status = s;
        persistStatus("STATUS", s);
    }

    private void persistStatus(String name, PlaylistStatus value) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                // Save state
                editor.putString(name, value.name());
                // commit() writes synchronously on the worker thread, so getStatus elsewhere sees
                // the new value once setStatus returns.
                editor.commit();
            }
        }
    }

    /**
     * Used for every failure and cancellation; receivers tell them apart by the status name, and
     * the file name and playlist id are added only when known.
     */
    private void broadcastError(String fileName, String playlistId) {
        final Intent in = new Intent();
        in.setAction(BROADCAST_ERROR);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            in.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            in.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(in);
    }

    private void broadcastPlaylistSaved(String fileName) {
        // Send message to listeners
        final Intent in = new Intent();
        in.setAction(BROADCAST_PLAYLIST_SAVED);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra(EXTRA_FILENAME, fileName);
        broadcaster.sendBroadcast(in);
    }

}
