/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * records each step's PlaylistStatus in private SharedPreferences so static helpers can check
 * progress from any component, and reports outcomes through local broadcasts. Callers build
 * intents with createLoadIntent or the public ACTION_ and EXTRA_ names, and results land in the
 * static loadedPlaylist read through getLoadedPlaylist. An expand or a plain save reads that
 * static playlist, so a load has to come first. Cancellation arrives through onStartCommand on the
 * main thread and reaches the worker through volatile fields it checks after loading and around
 * expanding.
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

public class Audioplayer_1601045283_ed56a7d324_PlaylistManager extends IntentService {
    /**
     * Extra keys use their own prefix, unlike the action and broadcast names below, so
     * getActionPrefix does not cover them.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.";
    private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.action.";
    private static final String BROADCAST_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.";

    private static final String PLAYLIST_MANAGER_PREFPREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager";
    /**
     * This key and EXTRA_STATUS_NAME are both "STATUS", which is why setStatus writes where
     * getStoredStatus reads; keep them equal.
     */
    private static final String PLAYLIST_MANAGER_PREF_STATUS = "STATUS";

    private static final String EXTRA_STATUS_NAME = "STATUS";
    public static final String EXTRA_FILES_RES_ID_NAME = "FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID_NAME = "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID_NAME = "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID_NAME = "TRACK_TYPES_RES_ID";
    public static final String EXTRA_FILENAME_NAME = "FILENAME";
    private static final String EXTRA_PLAYLIST_ID_NAME = "PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS_NAME = "MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING_NAME = "SAVE_AFTER_EXPANDING";

    public static final String EXTRA_STATUS = EXTRA_PREFIX + EXTRA_STATUS_NAME;
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + EXTRA_FILES_RES_ID_NAME;
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + EXTRA_TITLES_RES_ID_NAME;
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + EXTRA_DESCRIPTIONS_RES_ID_NAME;
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + EXTRA_TRACK_TYPES_RES_ID_NAME;
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + EXTRA_FILENAME_NAME;
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + EXTRA_PLAYLIST_ID_NAME;
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + EXTRA_MAX_AGE_MILLISECS_NAME;
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + EXTRA_SAVE_AFTER_EXPANDING_NAME;
    public static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
    public static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
    public static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";
    private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    /**
     * Static, so it outlives each service instance and is shared with every caller of
     * getLoadedPlaylist and setLoadedPlaylist.
     */
    private static Playlist loadedPlaylist;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    /**
     * Volatile because the worker thread writes these while onStartCommand and onDestroy read them
     * on the main thread.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1601045283_ed56a7d324_PlaylistManager() {
        // The simple class name becomes the name of the worker thread.
        super(Audioplayer_1601045283_ed56a7d324_PlaylistManager.class.getSimpleName());
    }

    /**
     * Returns the part shared by ACTION_PREFIX and BROADCAST_PREFIX, before "action." or
     * "broadcast.".
     */
    public static String getActionPrefix()
    {
        return "com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.";
    }

    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1601045283_ed56a7d324_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so any saved copy is
        // accepted; without this extra onHandleIntent uses 24 hours.
        long maxAge = 0; // in milliseconds
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);
        return intent;
    }

    static void setLoadedPlaylist(Playlist playlist)
    {
        Audioplayer_1601045283_ed56a7d324_PlaylistManager.loadedPlaylist = playlist;
    }

    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as both loading and saving, since an expand can end with a save.
     */
    static boolean isLoading(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @SuppressWarnings({"WrongConstant"})
    static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper)
    {
        // Stays UNKNOWN when the preferences hold no status yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences settings = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_PREFPREFIX, Context.MODE_PRIVATE);
        if (settings != null)
        {
            if (settings.contains(PLAYLIST_MANAGER_PREF_STATUS)){
                String storedStatus = settings.getString(PLAYLIST_MANAGER_PREF_STATUS, status.name());
                // valueOf needs an exact constant name, which saveStatus provides by writing
                // status.name().
                status = PlaylistStatus.valueOf(storedStatus);
            }
        }
        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A store in the SAVING state is left to finish; only a pending or running load, or a
        // pending or running expansion, is cancelled.
        if (status != PlaylistStatus.SAVING && playlistStore != null
                && (playlistStore.isPending() || playlistStore.isRunning()))
            playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if (playlistExpander != null
                && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so a cancel
            // takes effect while the worker is still busy with an earlier request.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistStore != null)
                    playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (playlistExpander != null)
                    playlistExpander.cancel();
                stopSelf();
            }
        }

        // The intent is still queued, CANCEL included; onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                //playlist will be reloaded whenever it's older than 24 hrs by default
                long maxAge = 1000 * 60 * 60 * 24; // in milliseconds
                if (intent.hasExtra(EXTRA_MAX_AGE_MILLISECS))
                    maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);
                Playlist playlist = null;
                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAge);
                    // Any one of three cancel signals aborts the load; an expander left from an
                    // earlier EXPAND in this instance is also checked.
                    if (!cancelled &&
                            (playlistStore == null || !playlistStore.isCancelled())
                            && (playlistExpander == null || !playlistExpander.isCancelled()))
                    {
                        // A null playlist yields PLAYLIST_NOT_LOADED carrying the status
                        // loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING, or still LOADING if
                        // the loader failed without throwing.
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static playlist is set before sending so receivers can read
                                // it through getLoadedPlaylist straight away.
                                setLoadedPlaylist(playlist);
                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(broadcastIntent);
                            }
                        } else {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        return;
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                // an error occurred or cancelled
                broadcastError(filename, null);
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Works on a snapshot of the static playlist so a concurrent setLoadedPlaylist
                // cannot swap it mid-expand; its id is kept for the error broadcasts.
                Playlist tmpPlaylist = loadedPlaylist;
                Playlist playlist = null;
                if (tmpPlaylist != null) {
                    final String srcPlaylistId = tmpPlaylist.id;

                    // These are string-array resource ids; a missing extra reads as 0.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0), titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0),
                            descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0), trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename keeps the flag false; a null filename still reads it, and
                    // savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = false;
                    if (!"".equals(filename))
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, saveAfterExpanding);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tmpPlaylist.id);
                    } else if (tmpPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Storing the expander in the field lets onStartCommand and onDestroy
                            // cancel it; the source playlist's metadata is copied on before
                            // expanding.
                            playlistExpander = new Playlist.PlaylistExpander(tmpPlaylist.id, tmpPlaylist.name);

                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId),
                                        titles = resources.getStringArray(titlesResId),
                                        descriptions = resources.getStringArray(descriptionsResId),
                                        trackTypes = resources.getStringArray(trackTypesResId);
                                playlistExpander.description = tmpPlaylist.description;
                                playlistExpander.category = tmpPlaylist.category;
                                playlistExpander.author = tmpPlaylist.author;
                                playlistExpander.image = tmpPlaylist.image;
                                playlist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Checked before success, so a cancelled expansion is reported as cancelled
                    // even if build returned a playlist.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, srcPlaylistId);
                        return;
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // The service is told about the source playlist, while the static playlist
                        // is replaced with the expanded result just below.
                        AudioService.onPlaylistExpanded(tmpPlaylist);
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setLoadedPlaylist(playlist);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // The save runs after the broadcast, moving the status from EXPANDED to
                        // SAVING and then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding)
                            savePlaylist(playlist, filename);
                        return;
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                    }
                    broadcastError(null, srcPlaylistId);
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Status is set here and again inside savePlaylist, so it reads SAVING before any
                // argument check.
                setStatus(PlaylistStatus.SAVING);

                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Keeps the field and the stored value together; the field supplies EXTRA_STATUS in
     * broadcastError and PLAYLIST_NOT_LOADED.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        saveStatus(EXTRA_STATUS_NAME, status);
    }

    @SuppressWarnings({"WrongConstant"})
    private void saveStatus(String key, PlaylistStatus status)
    {
        SharedPreferences settings = getSharedPreferences(PLAYLIST_MANAGER_PREFPREFIX, Context.MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                // commit writes synchronously, so getStoredStatus in another component sees the
                // new value as soon as this returns.
                editor.commit();
            }
        }
    }

    private void broadcastPlaylistSaved(String filename)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Carries the current status name every time, the filename and playlist id only when non-null,
     * e.g. broadcastError(null, id) from an expand sends status and id only.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist or a null or empty name fails at once, before any store is created.
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);

        // Replacing the field means onDestroy sees status SAVING and leaves this store running.
        playlistStore = new Playlist.PlaylistLoader(playlist);
        if (playlistStore != null)
        {
            try {
                playlistStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Returns null when the copy is stale, missing, unreadable, failed or cancelled, leaving the
     * matching status set; only a fresh load sets FRESH and notifies AudioService.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {

        Playlist playlist = null;

        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null)
        {
            try {
                // The time is taken before loading, so the load's own duration does not count
                // toward the age.
                long curTimestamp = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.isFailed())
                {
                    long age = curTimestamp - playlistStore.timestamp;
                    // With the 24-hour default and a timestamp 25 hours old, age is 90,000,000 ms,
                    // over 86,400,000, so the result is STALE; a timestamp in the future gives a
                    // negative age and is also STALE.
                    if (maxAgeMilliSecs > 0 && (age < 0 || age > maxAgeMilliSecs)) {
                        // playlist is too old and we have to reload it
                        setStatus(PlaylistStatus.STALE);
                        return null;
                    }

                    playlist = playlistStore.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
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
}
