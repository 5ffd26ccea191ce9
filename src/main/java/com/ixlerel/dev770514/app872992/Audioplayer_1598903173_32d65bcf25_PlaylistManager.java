/*
 * Background IntentService that loads, expands and saves a shared current playlist, driven by
 * LOAD, EXPAND, SAVE and CANCEL intents, and reports results through local broadcasts.
 * onHandleIntent takes queued intents one at a time on a worker thread. CANCEL is acted on
 * earlier, in onStartCommand, where it flags the service and stops the active loader or expander.
 * Each step records a PlaylistStatus in a volatile field and in private SharedPreferences, so
 * other components can poll it through readStatus and the isLoading, isExpanding and isSaving
 * helpers. The loaded or expanded playlist is kept in a static field, read through
 * getCurrentPlaylist, and AudioService is told after a fresh load or an expansion.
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

public class Audioplayer_1598903173_32d65bcf25_PlaylistManager extends IntentService {
    /**
     * SharedPreferences file and key that hold the name of the last PlaylistStatus. readStatus
     * reads it from any ContextWrapper.
     */
    private static final String PREF_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598903173_32d65bcf25.PlaylistManager";
    private static final String PREF_KEY_STATUS = "STATUS";

    /**
     * onHandleIntent matches these actions, except CANCEL, which does its work in onStartCommand.
     */
    private static final String ACTION_LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1598903173_32d65bcf25.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1598903173_32d65bcf25.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1598903173_32d65bcf25.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1598903173_32d65bcf25.PlaylistManager.action.CANCEL";

    /**
     * Every broadcast action starts with this prefix, and getActionPrefix returns it so receivers
     * can match them.
     */
    private static final String BROADCAST_ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1598903173_32d65bcf25.PlaylistManager.";
    private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_LOADED = BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ACTION_PLAYLIST_SAVED = BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ACTION_ERROR = BROADCAST_ACTION_PREFIX + "broadcast.ERROR";

    /**
     * Extra keys use a shorter prefix than the actions. LOAD reads the filename and the max age.
     * EXPAND reads four string-array resource ids, the filename and the save flag.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";

    private LocalBroadcastManager broadcastManager;
    /**
     * Static so the playlist outlives each service instance and other components can read it. It
     * is replaced only after a successful load or expansion.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand on the main thread and onHandleIntent on the worker thread
     * both read and change these fields.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set by CANCEL and never reset, so every later intent handled by the same instance sees it.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1598903173_32d65bcf25_PlaylistManager() {
        super(Audioplayer_1598903173_32d65bcf25_PlaylistManager.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING the loader is left alone, so a save in progress is not marked
        // cancelled. Otherwise a pending or running load is cancelled.
        if (status != PlaylistStatus.SAVING){
            if (loader != null && (loader.isPending() || loader.isRunning()))
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning())
                expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Keeps the in-memory status and the persisted status in step. Every status change in this
     * class goes through here.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PREF_KEY_STATUS, status);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = contextWrapper.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // An absent key gives UNKNOWN. valueOf throws IllegalArgumentException if the stored
        // string is not a PlaylistStatus name.
        if (sp != null && sp.contains(PREF_KEY_STATUS))
            status = PlaylistStatus.valueOf(sp.getString(PREF_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    /**
     * A max age of 0 turns off the age check in loadPlaylist, so any saved copy is accepted.
     * Without this extra, onHandleIntent would default to one day.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598903173_32d65bcf25_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the playlist only when the loader finished without cancellation or failure and its
     * data is young enough. Otherwise it returns null and the status is left at STALE, NOT_FOUND
     * or ERROR_LOADING, or still LOADING if the loader was cancelled or failed.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis){
        Playlist playlist = null;
        try {
            this.loader = new Playlist.PlaylistLoader();
            if (loader != null) {
                // now is taken before the load, so age is measured from the start of this call.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    long age = now - loader.timestamp;
                    // Example: with maxAgeMillis 86400000 and a timestamp two hours before now,
                    // age is 7200000, which is accepted. A timestamp after now gives a negative
                    // age and is rejected as STALE.
                    if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears of the playlist only on a fresh load, not on a stale
                        // or failed one.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
        } catch(FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch(IOException e){
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException ends as ERROR_SAVING with an
     * error broadcast. Success ends as SAVED with a saved broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename){
        if (playlist != null) {
            if (filename != null && !"".equals(filename)){
                setStatus(PlaylistStatus.SAVING);
                // Keeping the saving loader in the shared field lets CANCEL reach it, while
                // onDestroy skips it because the status is SAVING.
                this.loader = new Playlist.PlaylistLoader(playlist);
                if (loader == null) {
                    return;
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    return;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Carries the current status name so receivers can tell which step failed. Filename and
     * playlist id are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent()
                .setAction(BROADCAST_ACTION_ERROR)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_STATUS, status.name());
        if (filename != null){
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null){
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent()
                .setAction(BROADCAST_ACTION_PLAYLIST_SAVED)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * commit writes synchronously, so the status is stored before the next broadcast goes out. If
     * the prefs or the editor are missing, the write is skipped without notice.
     */
    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (sp == null) return;
        SharedPreferences.Editor spEditor = sp.edit();
        if (spEditor == null) return;
        spEditor.putString(key, value.name());
        spEditor.commit();
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading here and also as saving in isSaving, because an expansion may be
     * followed by a save within the same intent.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    public static String getActionPrefix() {
        return BROADCAST_ACTION_PREFIX;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day (86400000 ms) when the extra is absent. Intents from
                // createLoadIntent always carry 0.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)){
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                // The playlist is published only when neither the CANCEL flag nor the loader or
                // expander reports cancellation. The expander may remain from an earlier EXPAND in
                // this instance.
                if (!cancelled &&
                        !(loader != null && loader.isCancelled()) &&
                        !(this.expander != null && this.expander.isCancelled()) &&
                        playlist != null) {
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent()
                                .setAction(BROADCAST_ACTION_PLAYLIST_LOADED)
                                .addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // Not cancelled but no playlist: the not-loaded broadcast carries whatever
                    // status loadPlaylist left.
                    if (!cancelled &&
                            !(loader != null && loader.isCancelled()) &&
                            !(this.expander != null && this.expander.isCancelled())) {
                        Intent broadcastIntent = new Intent()
                                .setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .putExtra(EXTRA_STATUS, status.name())
                                .putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    } else {
                        // Cancellation overrides that status with CANCELLED_LOADING and is
                        // reported as an error, not as not-loaded.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getCurrentPlaylist();
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = playlist.id;
                // Resource ids default to 0, and getStringArray throws Resources.NotFoundException
                // for an invalid id, so senders must supply all four.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A save needs the flag and a filename other than "". A null filename passes this
                // test, and savePlaylist then reports ERROR_SAVING.
                boolean saveAfterExpanding = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist expanded = null;

                if (cancelled){
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                } else if (playlist != null) {
                    final Resources resources = getResources();
                    if (resources != null){
                        // The expander copies id, name, author, artwork, description and genre
                        // from the current playlist and builds a new playlist from the four string
                        // arrays.
                        this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                        if (this.expander != null) {
                            final String[] files = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);
                            expander.author = playlist.author;
                            expander.artwork = playlist.artwork;
                            expander.description = playlist.description;
                            expander.genre = playlist.genre;
                            expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // Checked after expand returns, so a CANCEL that arrives during expansion discards
                // the result instead of publishing it.
                if (this.expander != null && this.expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if (expanded != null){
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the playlist as it was before expansion, and
                    // currentPlaylist is then replaced by the expanded one.
                    AudioService.onPlaylistExpanded(playlist);
                    if (expanded != null) {
                        Intent broadcastIntent = new Intent()
                                .setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED)
                                .addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expanded;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                    // The save runs inside the same intent, so the status moves from EXPANDED to
                    // SAVING and then to SAVED or ERROR_SAVING.
                    if (saveAfterExpanding){
                        savePlaylist(expanded, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is also set inside savePlaylist. This saves whatever currentPlaylist
                // holds when the intent reaches the front of the queue.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)){
                cancelled = true;
                if (loader != null)
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                // Stopping the service leads to onDestroy, which again cancels any loader or
                // expander that is still pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
