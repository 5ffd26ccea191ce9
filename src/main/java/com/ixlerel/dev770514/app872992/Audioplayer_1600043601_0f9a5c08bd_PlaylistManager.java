/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through LocalBroadcastManager broadcasts. Every step records a
 * PlaylistStatus both in a volatile field and in private SharedPreferences, so the static status
 * queries can read progress from any context without a service instance. The playlist from a load
 * or expand is kept in a static field that later expand and save requests work on, so it must be
 * set first, by a load or setCurrentPlaylist. Cancel requests are acted on in onStartCommand,
 * which flags the running loader or expander.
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

/** An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1600043601_0f9a5c08bd_PlaylistManager extends IntentService {

    /**
     * Prefix for action names; without its trailing dot it is also the name of the
     * SharedPreferences file that holds the status.
     */
    private static final String PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1600043601_0f9a5c08bd.PlaylistManager.";

    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";

    /**
     * Has the same value as BROADCAST_EXTRA_PREFIX but differs from PREFIX.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.";

    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";

    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

    /**
     * Each broadcast action replaces the percent sign; for example PLAYLIST_LOADED gives PREFIX
     * followed by broadcast.PLAYLIST_LOADED.
     */
    private static final String ACTION_BROADCAST_PATTERN = PREFIX + "broadcast.%";

    private static final String ACTION_BROADCAST_PLAYLIST_LOADED = ACTION_BROADCAST_PATTERN.replace("%", "PLAYLIST_LOADED");
    private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = ACTION_BROADCAST_PATTERN.replace("%", "PLAYLIST_NOT_LOADED");
    private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = ACTION_BROADCAST_PATTERN.replace("%", "PLAYLIST_EXPANDED");
    private static final String ACTION_BROADCAST_PLAYLIST_SAVED = ACTION_BROADCAST_PATTERN.replace("%", "PLAYLIST_SAVED");
    private static final String ACTION_BROADCAST_ERROR = ACTION_BROADCAST_PATTERN.replace("%", "ERROR");

    private static final String BROADCAST_EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.";

    private static final String BROADCAST_EXTRA_PLAYLIST_ID = BROADCAST_EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String BROADCAST_EXTRA_FILENAME = BROADCAST_EXTRA_PREFIX + "extra.FILENAME";

    private static final String BROADCAST_EXTRA_STATUS = BROADCAST_EXTRA_PREFIX + "extra.STATUS";

    /**
     * Volatile because the worker thread writes these while onStartCommand and onDestroy read or
     * change them on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Set only by a CANCEL request in onStartCommand; load and expand check it to report a
     * cancelled outcome.
     */
    private volatile boolean cancelled;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Static, so it outlives each service instance, which IntentService stops once its queue is
     * empty; load and expand replace it, and expand and save read it.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1600043601_0f9a5c08bd_PlaylistManager() {
        super("Audioplayer_1600043601_0f9a5c08bd_PlaylistManager");
    }

    /**
     * Create an intent for loading a playlist.
     *
     * @see android.app.IntentService
     */
    static Intent createLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600043601_0f9a5c08bd_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so a playlist loaded
        // through this intent is accepted however old its timestamp is.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Handle action LOAD in the provided background thread with the provided
     * parameters.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        // Kept in the field, not a local, so a CANCEL handled on the main thread can mark this
        // loader cancelled while load runs.
        playlistLoader = new Playlist.PlaylistLoader();
        Playlist loadedPlaylist = null;
        if (playlistLoader != null) {
            try {
                // Taken before load, so the age is measured from when the request started.
                final long now = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                // A loader that was cancelled or failed without throwing leaves the status as the
                // caller set it and makes this method return null.
                if (!playlistLoader.isCancelled() && !playlistLoader.isFailed()) {
                    // Worked example: with maxAge 86400000 and a timestamp two days old, timeDiff
                    // is 172800000, above maxAge, so the status is STALE and null is returned; a
                    // timestamp in the future gives a negative timeDiff and counts as stale too.
                    final long timeDiff = now - playlistLoader.timestamp;
                    if (maxAge > 0 && (timeDiff < 0 || timeDiff > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        loadedPlaylist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(loadedPlaylist);
                    }
                }
            } catch (final FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return loadedPlaylist;
    }

    /**
     * Reads the status last persisted by setStatus and falls back to UNKNOWN when no STATUS key
     * exists; valueOf throws IllegalArgumentException for a stored name that is not a
     * PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        String status = PlaylistStatus.UNKNOWN.name();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFIX.substring(0, PREFIX.length() - 1), MODE_PRIVATE);
        if (sharedPreferences != null) {
            if (sharedPreferences.contains("STATUS")) {
                status = sharedPreferences.getString("STATUS", status);
            }
        }
        return PlaylistStatus.valueOf(status);
    }

    public static String getPrefix() {
        return PREFIX;
    }

    /**
     * Lets other code supply the playlist that later EXPAND and SAVE requests work on, without a
     * load.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1600043601_0f9a5c08bd_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Handle action SAVE in the provided background thread with the provided
     * parameters.
     */
    private void savePlaylist(Playlist save, String filename) {
        // A null playlist or a null or empty filename skips straight to ERROR_SAVING; success
        // returns early, so the error tail runs only for bad input or an IOException.
        if (save != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Stored in the shared field while status is SAVING, so onDestroy leaves this loader
            // uncancelled.
            playlistLoader = new Playlist.PlaylistLoader(save);
            if (playlistLoader == null) {
                return;
            }
            try {
                playlistLoader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Updates the field for this process and persists the name for readStatus; callers set the
     * status before broadcasting an error because broadcastError sends the current status.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        writePreference("STATUS", newStatus);
    }

    private void broadcastPlaylistSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_FILENAME has the same value as BROADCAST_EXTRA_FILENAME, so receivers read the
        // name with either key.
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void writePreference(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFIX.substring(0, PREFIX.length() - 1), MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the status is stored before the worker goes on
                // and before another context calls readStatus.
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status name plus whichever of filename and playlist id are non-null, so
     * receivers must allow either one to be absent.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(BROADCAST_EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These read the persisted status rather than the field, so they work from any ContextWrapper
     * even when no service instance exists.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is left alone during SAVING so an unfinished save is not marked cancelled;
        // otherwise any loader, and in every case any expander, still running or pending is
        // cancelled before the service goes away.
        if (status != PlaylistStatus.SAVING) {
            if (playlistLoader != null && (playlistLoader.isRunning() || playlistLoader.isPending())) {
                playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method is finished, the
     * Service dies.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is persisted first, so isLoadingOrExpanding answers true for the whole
                // request, even if the filename check then fails.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxPlaylistAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                final Playlist loadedPlaylist = loadPlaylist(filename, maxPlaylistAge);
                // Cancellation wins over any result: even a playlist loaded just before a CANCEL
                // is dropped and CANCELLED_LOADING is broadcast instead.
                if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if (loadedPlaylist != null) {
                    if (loadedPlaylist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Only this success path makes the loaded playlist the base for later
                        // EXPAND and SAVE requests.
                        currentPlaylist = loadedPlaylist;
                        broadcastIntent.putExtra(BROADCAST_EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // The status sent here gives the reason: STALE, NOT_FOUND, ERROR_LOADING, or
                    // still LOADING when the loader failed without throwing.
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(BROADCAST_EXTRA_FILENAME, filename);
                    localBroadcastManager.sendBroadcast(broadcastIntent);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is set first, so isExpanding and both combined queries answer true
                // while the work runs.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist expandPlaylist = null;
                final Playlist base = currentPlaylist;
                if (base == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final String baseId = base.id;
                // Each resource id defaults to 0; getStringArray throws
                // Resources.NotFoundException for an id that names no array, so callers must pass
                // all four.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving needs the flag set and a filename other than empty; a null filename
                // passes this check, and savePlaylist then reports ERROR_SAVING.
                final boolean saveCurrentPlaylist = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, base.id);
                } else if (base != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        // The expander gets the base playlist's id and name here, and its
                        // metadata, attributes, options and extras below.
                        playlistExpander = new Playlist.PlaylistExpander(base.id, base.name);
                        if (playlistExpander != null) {
                            final String[] files = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);
                            playlistExpander.metadata = base.metadata;
                            playlistExpander.attributes = base.attributes;
                            playlistExpander.options = base.options;
                            playlistExpander.extras = base.extras;
                            expandPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // Checked after expand returns, so a CANCEL that arrived during expansion discards
                // its result.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, baseId);
                    return;
                }
                if (expandPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is passed the base playlist, before currentPlaylist is switched
                    // to the expanded one below.
                    AudioService.onPlaylistExpanded(base);
                    if (expandPlaylist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandPlaylist;
                        broadcastIntent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, expandPlaylist.id);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                    // The save runs in this same worker call, moving the status from EXPANDED to
                    // SAVING and then to SAVED or ERROR_SAVING.
                    if (saveCurrentPlaylist) {
                        savePlaylist(expandPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, baseId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is set here even when savePlaylist then rejects its input and sets
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves the shared playlist, so a null one, when no load, expand or
                // setCurrentPlaylist has set it, ends in ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // see onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread when an intent arrives, before IntentService queues it, which
        // lets CANCEL reach a load or expand still running on the worker.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistLoader != null) {
                    // The loader is cancelled by setting its state directly, the expander through
                    // its own cancel method.
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                stopSelf();
            }
        }

        // CANCEL is still passed on to the queue, where onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}
