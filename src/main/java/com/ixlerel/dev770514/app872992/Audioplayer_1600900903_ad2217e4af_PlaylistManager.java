/*
 * Loads, expands and saves one playlist on the IntentService worker thread, one queued intent at a
 * time. A load reads a file, checks its age and hands the result to AudioService and the static
 * sharedPlaylist. An expand builds a full playlist from four string-array resources plus the
 * shared playlist's metadata, and can save it afterwards. Each step records its status both in a
 * field and in SharedPreferences, so the static helpers can query it, and it ends with a local
 * broadcast. A cancel is caught in onStartCommand on the main thread, which sets flags that the
 * worker checks.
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

public class Audioplayer_1600900903_ad2217e4af_PlaylistManager extends IntentService
{
    /**
     * Action names, the broadcast names and the preference file all start with this prefix; the
     * extras use a shorter one without the class segment.
     */
    private static final String BASE = "com.ixlerel.dev770514.app872992.Audioplayer_1600900903_ad2217e4af.";
    /**
     * IntentService ACTIONS
     */
    private static final String ACTION_LOAD = BASE + "PlaylistManager.action.LOAD";
    /**
     * A cancel takes effect in onStartCommand as soon as it arrives, even while another intent is
     * still running on the worker.
     */
    private static final String ACTION_CANCEL = BASE + "PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = BASE + "PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = BASE + "PlaylistManager.action.SAVE";
    /**
     * IntentService EXTRAS
     */
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    /**
     * Zero or a negative value turns off the age check in loadPlaylist; when the extra is missing,
     * the one-day default is used.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Honoured only when the filename extra is not empty; a null filename still passes that test
     * and is then rejected by savePlaylist.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * IntentService EXTRAS (Return)
     */
    private static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    /**
     * Carries the playlist id in loaded and expanded broadcasts and, when it is known, in error
     * broadcasts.
     */
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Loading actions - Preferences
     */
    private static final String SHARED_PREF_ID = BASE + "PlaylistManager";
    /**
     * The single key under which the name of the latest status is kept.
     */
    static private final String SHARED_PREF_STATUS = "STATUS";
    /**
     * Returns UNKNOWN when no status has been stored yet; a stored string that is not a
     * PlaylistStatus name makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper inCW) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences pref = inCW.getSharedPreferences(SHARED_PREF_ID, 0);
        if (pref != null) {
            if (pref.contains(SHARED_PREF_STATUS)) {
                String status = pref.getString(SHARED_PREF_STATUS,
                        PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(status);
            }
        }
        return result;
    }
    /**
     * Default maximal age of a loaded playlist file, in milliseconds
     */
    private static final long PLIST_TIMEOUT_SECONDS = 86400 * 1000; /* One Day */
    /**
     * Prefix of the action and broadcast names of this service
     */
    public static String getActionPrefix(){
        // Every action name and broadcast name of this service starts with this string, so a
        // receiver can match them all by prefix.
        return BASE + "PlaylistManager.";
    }
    /**
     * Broadcast actions sent by this service.
     */
    private static final String ACTION_PREFIX = BASE + "PlaylistManager.broadcast.";
    private static final String ACTION_PLAYLIST_LOADED = ACTION_PREFIX + "PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_SAVED = ACTION_PREFIX + "PLAYLIST_SAVED";
    private static final String ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX + "PLAYLIST_EXPANDED";
    /**
     * Error broadcasts carry the status name in EXTRA_STATUS, so listeners can tell whether a
     * load, an expand or a save failed.
     */
    private static final String ACTION_ERROR = ACTION_PREFIX + "ERROR";

    /**
     * Loader for playlist files.
     * NOTE: This variable is volatile because it is used from onDestroy to
     * determine if a reference is available, to then set the cancelled state
     * in the referenced PlaylistLoader object.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Expander that builds the full playlist from resource arrays.
     * NOTE: This variable is volatile because it is used from onDestroy to
     * determine if a reference is available, to then cancel the
     * referenced PlaylistExpander object.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * The playlist maintained by this service as long as it exists.
     * Don't use directly from outside code, nor attempt to modify it,
     * rather use the service accessors.
     */
    private static Playlist sharedPlaylist;
    /**
     * Sends the success or failure broadcasts
     */
    private LocalBroadcastManager broadcaster;
    /**
     * Reports the comprehensive result status of the last loading or expanding operation.
     * This status is saved in Shared Preferences and may possible be queried by the client
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * This PlaylistManager has been cancelled (this flag is necessary only
     * while the loader or expander do not run yet, otherwise it may be
     * ignored)
     */
    private volatile boolean cancelled;

    /**
     * The name passed to IntentService names the worker thread that runs onHandleIntent.
     */
    public Audioplayer_1600900903_ad2217e4af_PlaylistManager() {
        super("Audioplayer_1600900903_ad2217e4af_PlaylistManager");
    }

    // region Intent Helpers (public interface)

    /**
     * Creates an intent that makes this service load the playlist from the
     * given file. If the service is already performing a task this intent
     * will be queued.
     *
     * @see IntentService
     */
    static Intent newLoadIntent(Context inContext, String inFilename) {
        // An explicit intent naming this service; its action selects the load branch in
        // onHandleIntent.
        Intent intent = new Intent(ACTION_LOAD, null, inContext,
                Audioplayer_1600900903_ad2217e4af_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, inFilename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); /* zero means the content will never be outdated */
        return intent;
    }

    // endregion

    /**
     * Tries to load a playlist from the given file
     * @param filename - the name of the local file
     * @param maxAgeMillisecs - maximal age of the file content (last-modified stamp) in milliseconds
     * @return the loaded playlist, if successful, otherwise null
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        // The loader field is replaced before loading, so onDestroy and onStartCommand mark this
        // run as cancelled rather than an older one.
        loader = new Playlist.PlaylistLoader();
        Playlist result = null;
        if (loader != null) {
            PlaylistStatus errorStatus;
            try {
                // The time is taken before the load, and the file age is this time minus the
                // timestamp the loader reports for the file.
                long modTimestamp = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    long thataAge = modTimestamp - loader.timestamp;
                    // Example: with the one-day limit of 86,400,000 ms and a file last modified
                    // 90,000,000 ms ago, the age exceeds the limit and the result is STALE with
                    // null returned. A negative age, meaning a timestamp later than now, is also
                    // STALE.
                    if (maxAgeMillisecs > 0 && (thataAge < 0 || thataAge > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                        return result;
                    }
                    /* Process new contents and build new playlist */
                    result = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    /* Now share the freshly loaded playlist (may get expanded later) */
                    AudioService.onPlaylistLoaded(result);
                }
                // When the loader was cancelled or failed, null comes back and the status stays as
                // the caller set it, usually LOADING.
                return result;
            } catch (FileNotFoundException e) {
                /* Inform that file doesn't yet exist */
                errorStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException e) {
                /* Print and report error loading playlist */
                e.printStackTrace();
                errorStatus = PlaylistStatus.ERROR_LOADING;
            }
            // Reached only from the two catch blocks; the type of the exception chooses NOT_FOUND
            // or ERROR_LOADING.
            setStatus(errorStatus);
        }
        return result;
    }

    /**
     * Stores the given playlist as the shared playlist.
     * @param playlist - the playlist
     */
    static void setSharedPlaylist(Playlist playlist) {
        // Replaces the static reference; setting null makes a later expand end in ERROR_EXPANDING
        // and a later save end in ERROR_SAVING.
        sharedPlaylist = playlist;
    }

    /**
     * Saves the given playlist to the given file and reports the result
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips the write and falls through to
        // ERROR_SAVING with an error broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // The save reuses the loader field, and onDestroy leaves the loader alone while the
            // status is SAVING, so a save in progress is not marked cancelled.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on bad input or after an IOException during the write; the broadcast carries the
        // filename but no playlist id.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, (String) null);
    }

    /**
     * Sets the status and stores it in the shared preferences
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field feeds broadcasts and onDestroy, while the stored copy feeds the static status
        // helpers, which other components can call.
        this.status = newStatus;
        storeStatus(SHARED_PREF_STATUS, newStatus);
    }

    /**
     * Sent through LocalBroadcastManager, so receivers must register there to get it.
     */
    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    private void storeStatus(String key, PlaylistStatus value) {
        SharedPreferences pref = getSharedPreferences(SHARED_PREF_ID, 0);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // Every call of setStatus runs inside onHandleIntent, so this blocking commit runs
                // on the worker thread and not on the main thread.
                editor.commit();
            }
        }
    }

    /**
     * The status name comes from the field, so callers set the status first; a null filename or
     * playlist id leaves out that extra.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Returns the shared reference itself, which is null until a load or expand succeeds or
     * setSharedPlaylist is called.
     */
    static Playlist getSharedPlaylist() {
        return sharedPlaylist;
    }

    /**
     * Reads the stored status, so the answer reflects the last recorded step even after the
     * service has stopped.
     */
    static boolean isExpanding(ContextWrapper inCW) {
        return readStatus(inCW) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper inCW) {
        PlaylistStatus current = readStatus(inCW);
        return current == PlaylistStatus.LOADING || current == PlaylistStatus.EXPANDING;
    }

    /**
     * Pairs SAVING with EXPANDING because an expand may go on to save in the same step.
     */
    static boolean isSavingOrExpanding(ContextWrapper inCW) {
        PlaylistStatus current = readStatus(inCW);
        return current == PlaylistStatus.SAVING || current == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any intent is handled, since every branch of onHandleIntent may
        // broadcast.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A pending or running load is marked CANCELLED, unless the status is SAVING, when the
        // loader field holds the one used for saving.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // An expander that has already finished is left as it is, so its completed result is not
        // marked cancelled.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // The status is set to LOADING before any check, so isLoadingOrExpanding reports
                // true for the whole step.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A missing extra falls back to one day, that is 86,400,000 ms; intents from
                // newLoadIntent pass 0, which skips the age check.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, PLIST_TIMEOUT_SECONDS);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Checks the service flag and both workers, because a cancel can arrive from
                    // the main thread while loadPlaylist is running.
                    if (!cancelled && (loader == null || !loader.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent loadedIntent = new Intent();
                                loadedIntent.setAction(ACTION_PLAYLIST_LOADED);
                                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static playlist is replaced before the broadcast is sent, so
                                // a receiver that calls getSharedPlaylist gets the new playlist.
                                sharedPlaylist = playlist;
                                loadedIntent.putExtra(EXTRA_FILENAME, filename);
                                loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcaster.sendBroadcast(loadedIntent);
                            }
                            return;
                        }
                        // No playlist and no cancel: the status sent is STALE, NOT_FOUND or
                        // ERROR_LOADING, or still LOADING when the loader failed.
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        notLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
                        notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(notLoadedIntent);
                        return;
                    }
                    // A cancel during the load is reported as an error broadcast with status
                    // CANCELLED_LOADING.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, (String) null);
                    return;
                }
                // A missing or empty filename ends here without any file access.
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, (String) null);
                return;
            }
            if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion starts from whatever playlist a load or an earlier expand left in
                // sharedPlaylist.
                Playlist source = sharedPlaylist;
                if (source != null) {
                    String playlistId = source.id;
                    boolean saveAfterExpanding = false;
                    // Each resource id is 0 when its extra is missing, and is passed as it is to
                    // getStringArray.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    if (!"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
                        saveAfterExpanding = true;
                    }
                    Playlist playlist;
                    // A cancel that came before this step starts is reported with the source id,
                    // and nothing is built.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, source.id);
                        playlist = null;
                    } else if (source != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before expand runs, so a cancel
                            // or onDestroy can reach it while it works.
                            this.expander = new Playlist.PlaylistExpander(source.id, source.name);
                            if (this.expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Album, artist, artwork URL and genre are copied from the source
                                // onto the expander before expand and build.
                                Playlist.PlaylistExpander currentExpander = this.expander;
                                currentExpander.album = source.album;
                                currentExpander.artist = source.artist;
                                currentExpander.artworkUrl = source.artworkUrl;
                                currentExpander.genre = source.genre;
                                playlist = currentExpander.expand(files, titles, descriptions, trackTypes).build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                    // Checked before the result, so a cancel during expand wins even when a
                    // playlist was built.
                    if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                        return;
                    }
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is passed the source playlist, while the broadcast and
                        // sharedPlaylist get the expanded one.
                        AudioService.onPlaylistExpanded(source);
                        if (playlist != null) {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            sharedPlaylist = playlist;
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(expandedIntent);
                        }
                        // The save runs in the same step after the expanded broadcast, and sets
                        // its own final status and broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                            return;
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String) null, playlistId);
                    }
                    return;
                }
                // With no shared playlist to expand from, the error broadcast carries neither a
                // filename nor an id.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError((String) null, (String) null);
                return;
            }
            if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again when its input is valid, then SAVED or
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(sharedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
                return;
            }
            // Nothing happens here, because the flags were already set when the intent arrived.
            if (ACTION_CANCEL.equals(action)) {
                /* Cancelling is handled in onStartCommand */
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as each intent is delivered, so a cancel reaches the running
        // step at once instead of waiting in the queue.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Stopping the service runs onDestroy, which checks the loader and expander once more.
            stopSelf();
        }
        // The intent is still handed to IntentService, and onHandleIntent takes no action for a
        // cancel.
        return super.onStartCommand(intent, flags, startId);
    }
}
