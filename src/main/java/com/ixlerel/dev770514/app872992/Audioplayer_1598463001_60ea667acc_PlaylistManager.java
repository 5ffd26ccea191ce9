/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * while a cancel request is handled on the main thread in onStartCommand. Each request moves a
 * status through setStatus, which stores it in a volatile field and under one key in private
 * shared preferences. The static isLoading, isExpanding and isSaving checks read that stored copy.
 * Results go out as local broadcasts carrying the filename, playlist id or status name. The
 * current playlist lives in a static field, so EXPAND and SAVE act on whatever an earlier LOAD or
 * EXPAND left there.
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
public class Audioplayer_1598463001_60ea667acc_PlaylistManager extends IntentService {
    /**
     * onHandleIntent dispatches on these actions, but it ignores CANCEL, which takes effect in
     * onStartCommand.
     */
    private static final String ACTION_LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.action.CANCEL";

    /**
     * Local broadcast actions for results; every one is sent with the default category.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys; the four resource-id extras must name string-array resources for an EXPAND.
     */
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * The status is persisted in this private preferences file under PREFS_STATUS, so the static
     * checks can read it from any context without a service instance.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598463001_60ea667acc.PlaylistManager";
    private static final String PREFS_PREFIX = PREFS_NAME + ".";
    private static final String PREFS_STATUS = "STATUS";

    /**
     * Static, so it outlives a service instance: LOAD and EXPAND set it, and EXPAND and SAVE read
     * it. It stays null until a load succeeds or setLoadedPlaylist is called.
     */
    private static Playlist loadedPlaylist;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and cancel, through
     * these references, the work running on the worker thread.
     */
    private volatile Playlist.PlaylistLoader playlistIo;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    /**
     * Last status set by this instance; broadcastError and the not-loaded broadcast send its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcastManager;

    /**
     * A max age of 0 makes loadPlaylist skip the age check, so any readable saved playlist counts
     * as FRESH.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(Audioplayer_1598463001_60ea667acc_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1598463001_60ea667acc_PlaylistManager.class);
        intent.putExtra(Audioplayer_1598463001_60ea667acc_PlaylistManager.EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    public static String getPrefix() {
        return PREFS_PREFIX;
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    /**
     * Reads the persisted status, so it also reflects work done by another instance; an expand
     * counts as loading.
     */
    static boolean isLoading(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * An expand counts as saving too, since it may end with a save.
     */
    static boolean isSaving(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns UNKNOWN when the key is absent. A stored name that matches no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper ctx) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(PREFS_STATUS)) {
                String name = prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(name);
            }
        }
        return status;
    }

    public Audioplayer_1598463001_60ea667acc_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1598463001_60ea667acc_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // cancel running work, except while saving
        if (status != PlaylistStatus.SAVING) {
            // Only a loader that is still pending or running is marked cancelled, and not while
            // the status is SAVING, so a save in progress is not marked.
            if (playlistIo != null && (playlistIo.isPending() || playlistIo.isRunning())) {
                playlistIo.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        // The expander is cancelled whatever the status.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, one queued intent at a time, in arrival order.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // A null or empty filename fails at once, without creating a loader.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked after the load returns, so a cancel that arrives
                    // during loading discards even a successful result. The expander is checked as
                    // well because an earlier EXPAND on this instance may have left one.
                    if (cancelled || (playlistIo != null && playlistIo.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        // broadcast new playlist

                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The static playlist is replaced before sending, so receivers can
                            // fetch it with getLoadedPlaylist.
                            setLoadedPlaylist(playlist);
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Reached when loadPlaylist returned null. The status extra gives the
                        // reason, e.g. STALE, NOT_FOUND or ERROR_LOADING, or LOADING when the
                        // loader reported cancelled or failed without throwing.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                Playlist playlist = null;
                // EXPANDING is stored first, so isLoading, isExpanding and isSaving all return
                // true until the expand reaches another status.
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist loadedPlaylist = getLoadedPlaylist();
                if (loadedPlaylist != null) {
                    final String playlistId = loadedPlaylist.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A save needs the flag and a filename that is not empty. A null filename
                    // passes this test, but savePlaylist then rejects it with ERROR_SAVING and an
                    // error broadcast.
                    final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // cancelled is set by an earlier CANCEL and stays set, so this instance
                    // reports every later expand as cancelled.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylist.id);
                    } else if (loadedPlaylist != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            // Each expand gets a new expander, replacing any earlier one so that a
                            // cancel reaches the current run.
                            expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.title);
                            if (expander != null) {

                                // An extra left at its default of 0 is not a valid resource id, so
                                // getStringArray throws Resources.NotFoundException.
                                final String[] files = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);


                                // copy properties of the loaded playlist into the expander
                                expander.metadata = loadedPlaylist.metadata;
                                expander.settings = loadedPlaylist.settings;
                                expander.source = loadedPlaylist.source;
                                expander.extras = loadedPlaylist.extras;

                                // expand playlist and retrieve as new playlist
                                playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Checked before the result, so a cancelled expand reports CANCELLED_EXPANDING
                    // and returns without replacing the static playlist or saving.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);

                        return;
                    }

                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService receives the playlist as loaded, before setLoadedPlaylist
                        // below replaces it with the expanded one.
                        AudioService.onPlaylistExpanded(loadedPlaylist);
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            setLoadedPlaylist(playlist);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }

                        // save if requested
                        if (saveAfterExpanding) {
                            // Saves under the same filename from the intent; savePlaylist moves
                            // the status to SAVING, then to SAVED or ERROR_SAVING.
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        // A null Resources from getResources also ends here, since no playlist was
                        // built.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no loaded playlist there is no id to report.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // Saves whatever the static field holds; if nothing has set it, savePlaylist
                // broadcasts an error.
                final Playlist playlist = getLoadedPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    /**
     * Stores a new loader in playlistIo so a cancel can reach it. Returns the playlist only when
     * it is fresh; otherwise it returns null, with the status giving the reason.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        playlistIo = new Playlist.PlaylistLoader();
        if (playlistIo != null) {
            try {
                // The time is read before the load, so time spent loading does not count toward
                // the age.
                final long now = System.currentTimeMillis();

                playlistIo.load(this, filename);
                // A cancelled or failed load sets no status here, leaving LOADING, and returns
                // null.
                if (!playlistIo.isCancelled() && !playlistIo.isFailed()) {
                    final long age = now - playlistIo.timestamp;
                    // With the one-day default, a playlist saved 2 days ago has an age of
                    // 172800000 > 86400000 and is STALE. A timestamp in the future gives a
                    // negative age and is also STALE. A maxAgeMillis of 0 accepts any age.
                    if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                        playlist = playlistIo.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Every status change goes through here, so the field and the persisted copy stay in step.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PREFS_STATUS, status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the status is stored before any broadcast that
                // follows.
                editor.commit();
            }
        }
    }

    /**
     * On success it sets SAVING, then SAVED, and broadcasts that the playlist was saved. A null
     * playlist, a null or empty filename, or an IOException ends at ERROR_SAVING with an error
     * broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replacing playlistIo lets a CANCEL reach this save's loader; onDestroy leaves it
            // alone while the status is SAVING.
            playlistIo = new Playlist.PlaylistLoader(playlist);
            if (playlistIo != null) {
                try {
                    playlistIo.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The status extra carries the current status field, so callers set the failure status before
     * calling this. The filename and id are added only when they are not null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistSaved(final String filename) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Called on the main thread for each start request before the intent is queued, which lets a
     * CANCEL reach work already running in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // cancel current operation
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Never cleared, so it affects every later request that this service instance
                // handles.
                cancelled = true;
                if (playlistIo != null) {
                    playlistIo.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The superclass still queues the CANCEL intent, and onHandleIntent then does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }
}
