/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread.
 * Each outcome is reported as a LocalBroadcastManager broadcast. A PlaylistStatus is recorded both
 * in a volatile field and in private SharedPreferences, so other components can poll it through
 * readStatus. The current Playlist sits in a static field filled by setCurrentPlaylist or by a
 * successful load or expand, and the expand and save actions work on it. A cancel intent is caught
 * in onStartCommand on the main thread, where it flags the running loader and expander. onDestroy
 * cancels unfinished work the same way.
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

public class Audioplayer_1600051011_c3354624a8_PlaylistManager extends IntentService {

    private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1600051011_c3354624a8.PlaylistManager";
    /**
     * The status is kept in a preferences file named after the action prefix, and readStatus and
     * putStatus share it.
     */
    private static final String PREFS_NAME = ACTION_PREFIX;
    
    // Intent actions
    private static final String ACTION_LOAD = ACTION_PREFIX + ".action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + ".action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + ".action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + ".action.CANCEL";
    
    // Intent broadcasts
    private static final String BROADCAST_ERROR = ACTION_PREFIX + ".broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + ".broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + ".broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + ".broadcast.PLAYLIST_SAVED";
    
    // Intent extras
    private static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Every action and broadcast name begins with this dotted string, so it can serve as one
     * prefix filter for all of them.
     */
    public static String getActionPrefix() {
        return ACTION_PREFIX + ".";
    }

    private static final String PREF_STATUS = "STATUS";
    
    /**
     * Static, so it outlives any one service instance; it is written on the worker thread by the
     * loaded and expanded broadcasts.
     */
    private static Playlist sPlaylist;
    
    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Never reset. Once set, every later load handled by this instance reports CANCELLED_LOADING,
     * and every later expand reports CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    private android.support.v4.content.LocalBroadcastManager broadcaster;

    static Playlist getCurrentPlaylist() {
        return sPlaylist;
    }
    
    /**
     * Lets other code supply the playlist that EXPAND and SAVE operate on.
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        Audioplayer_1600051011_c3354624a8_PlaylistManager.sPlaylist = playlist;
    }
    
    /**
     * Goes by the persisted status, so it reflects the last setStatus even when no service
     * instance is running.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isExpanding(final ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * A max age of 0 accepts a cached playlist of any age. Without this extra, onHandleIntent
     * would default to one day.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600051011_c3354624a8_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    
    /**
     * Returns UNKNOWN when nothing is stored. valueOf throws IllegalArgumentException if the
     * stored text is not a PlaylistStatus name.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
    
    public Audioplayer_1600051011_c3354624a8_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1600051011_c3354624a8_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Created before any intent is handled; every broadcast method depends on it.
        this.broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING, the loader field holds the playlist being written by
        // savePlaylist, so it is not marked cancelled then.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && 
                (this.loader.isPending() || this.loader.isRunning())) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // IntentService queues intents behind the running one, so a cancel is acted on here as it
        // arrives. The loader or expander that is currently working can then see the flag.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            // Stopping leads to onDestroy, which again cancels any loader or expander still
            // pending or running.
            this.stopSelf();
        }
        // The cancel intent is still queued, and it later reaches onHandleIntent, where its branch
        // does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            // LOADING is persisted before validation, so pollers see it as soon as handling
            // starts.
            this.setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
            // A null filename leaves the error broadcast with no filename extra; its status extra
            // carries ERROR_LOADING.
            if (filename == null || "".equals(filename)) {
                this.setStatus(PlaylistStatus.ERROR_LOADING);
                this.broadcastError(filename, null);
                return;
            }
            final Playlist playlist = this.loadPlaylist(filename, maxAgeMillisecs);
            // The expander field survives from an earlier EXPAND in the same instance, so a
            // cancelled expansion also makes this load report CANCELLED_LOADING.
            if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                this.broadcastError(filename, null);
            } else if (playlist != null) {
                this.broadcastPlaylistLoaded(playlist, filename);
            } else {
                this.broadcastPlaylistNotLoaded(filename);
            }
        } else if (ACTION_EXPAND.equals(action)) {
            this.setStatus(PlaylistStatus.EXPANDING);
            // Expansion needs a playlist placed earlier by a load, an expand or
            // setCurrentPlaylist.
            final Playlist playlist = getCurrentPlaylist();
            if (playlist == null) {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, null);
                return;
            }
            // The id is captured before expansion, so error broadcasts name the original playlist.
            final String playlistId = playlist.id;
            // A missing extra gives 0, which getStringArray rejects with
            // Resources.NotFoundException, so all four ids must be sent.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // A null filename passes the empty-string test. If the flag is set, savePlaylist then
            // reports ERROR_SAVING.
            final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            final Playlist expandedPlaylist;
            // When cancelled beforehand, expandedPlaylist is null. Unless the existing expander is
            // cancelled, the last branch below also runs, setting ERROR_EXPANDING and sending a
            // second error broadcast.
            if (this.cancelled) {
                this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.broadcastError(null, playlist.id);
                expandedPlaylist = null;
            } else {
                expandedPlaylist = this.expandPlaylist(playlist, filesResId, titlesResId, descriptionsResId, trackTypesResId);
            }
            
            if (this.expander != null && this.expander.isCancelled()) {
                this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.broadcastError(null, playlistId);
            } else if (expandedPlaylist != null) {
                this.setStatus(PlaylistStatus.EXPANDED);
                // AudioService receives the playlist as it was before expansion, while the
                // broadcast and sPlaylist get the expanded one.
                AudioService.onPlaylistExpanded(playlist);
                this.broadcastPlaylistExpanded(expandedPlaylist);
                // Saving comes after the expanded broadcast, so receivers get PLAYLIST_EXPANDED
                // before the saved or error broadcast.
                if (saveAfterExpanding) {
                    this.savePlaylist(expandedPlaylist, filename);
                }
            } else {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, playlistId);
            }
        } else if (ACTION_SAVE.equals(action)) {
            this.setStatus(PlaylistStatus.SAVING);
            final Playlist playlist = getCurrentPlaylist();
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // savePlaylist itself reports ERROR_SAVING when no current playlist or filename is
            // available.
            this.savePlaylist(playlist, filename);
        } else if (ACTION_CANCEL.equals(action)) {
            // handled in onStartCommand
        }
    }

    /**
     * Returns a playlist only if the loader finished without being cancelled or failing, and the
     * data is fresh enough. It sets FRESH, STALE, NOT_FOUND or ERROR_LOADING. If the loader is
     * cancelled or fails without throwing, the status stays LOADING.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
        final Context context = this;
        Playlist playlist = null;
        PlaylistStatus status = null;
        // Kept in a field so onStartCommand and onDestroy can cancel it from the main thread.
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader == null) {
            return null;
        }
        try {
            // Captured before load, so the age is measured from when this request started.
            final long start = System.currentTimeMillis();
            this.loader.load(context, filename);
            if (!this.loader.isCancelled() && !this.loader.isFailed()) {
                // Example: start 1,000,000 and timestamp 940,000 give an age of 60,000, which is
                // within a one-day limit of 86,400,000, so the result is FRESH. A timestamp later
                // than start gives a negative age, which is STALE unless the max age is 0 or less.
                final long ageMillisecs = start - this.loader.timestamp;
                // a non-positive max age accepts a playlist of any age
                if (maxAgeMillisecs <= 0L || (ageMillisecs >= 0L && ageMillisecs <= maxAgeMillisecs)) {
                    playlist = this.loader.getPlaylist(context);
                    this.setStatus(PlaylistStatus.FRESH);
                    // AudioService hears of the playlist before the loaded broadcast, which
                    // onHandleIntent sends after this returns.
                    AudioService.onPlaylistLoaded(playlist);
                } else {
                    this.setStatus(PlaylistStatus.STALE);
                }
            }
        } catch (FileNotFoundException e) {
            status = PlaylistStatus.NOT_FOUND;
        } catch (IOException e) {
            e.printStackTrace();
            status = PlaylistStatus.ERROR_LOADING;
        }
        // Exceptions record their status here, after the try; the success and stale paths have
        // already set theirs.
        if (status != null) {
            this.setStatus(status);
        }
        return playlist;
    }
    
    private void savePlaylist(final Playlist playlist, final String filename) {
        final Context context = this;
        // Empty input is rejected before the loader field is replaced, so a running loader stays
        // reachable for cancelling.
        if (playlist == null || filename == null || "".equals(filename)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, null);
            return;
        }
        this.setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field with one that wraps the playlist; onDestroy's SAVING check
        // keeps it from being cancelled.
        this.loader = new Playlist.PlaylistLoader(playlist);
        if (this.loader == null) {
            return;
        }
        try {
            this.loader.save(context, filename);
            // SAVED is recorded only after save returns without throwing.
            this.setStatus(PlaylistStatus.SAVED);
            this.broadcastSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, null);
        }
    }
    
    /**
     * Returns the built playlist, or null when there is no input playlist or no Resources.
     */
    private Playlist expandPlaylist(final Playlist playlist, final int filesResId, final int titlesResId, final int descriptionsResId, final int trackTypesResId) {
        final Context context = this;
        final Resources res = context.getResources();
        if (playlist == null || res == null) {
            return null;
        }
        // expand from the base playlist
        final Playlist base = playlist;
        // The new expander takes the base id and name, and below it also takes the description,
        // folder, author and artwork. It is stored in a field so a cancel can reach it.
        this.expander = new Playlist.PlaylistExpander(base.id, base.name);
        if (this.expander == null) {
            return null;
        }
        final String[] filenames = res.getStringArray(filesResId);
        final String[] tracks = res.getStringArray(titlesResId);
        final String[] descriptions = res.getStringArray(descriptionsResId);
        final String[] trackTypes = res.getStringArray(trackTypesResId);
        this.expander.description = base.description;
        this.expander.folder = base.folder;
        this.expander.author = base.author;
        this.expander.artwork = base.artwork;
        // The four resource arrays are passed in this order: files, titles, descriptions, track
        // types.
        return this.expander.expand(filenames, tracks, descriptions, trackTypes).build();
    }
    
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Every error carries the current status name, which is how receivers tell loading,
        // expanding, saving and cancellation errors apart.
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcaster.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistLoaded(final Playlist playlist, final String filename) {
        if (playlist == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The playlist is published before sending, so receivers calling getCurrentPlaylist see
        // it; LocalBroadcastManager delivers asynchronously on the main thread.
        sPlaylist = playlist;
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        this.broadcaster.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistNotLoaded(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status here is whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING or
        // LOADING.
        intent.putExtra(EXTRA_STATUS, this.status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcaster.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistExpanded(final Playlist playlist) {
        if (playlist == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The expanded playlist replaces the current one, so a later SAVE writes the expanded
        // version.
        sPlaylist = playlist;
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        this.broadcaster.sendBroadcast(intent);
    }
    
    private void broadcastSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcaster.sendBroadcast(intent);
    }

    /**
     * The field feeds the broadcast extras, and the preference feeds readStatus in other
     * components, so both are always updated together.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PREF_STATUS, status);
    }
    
    private void putStatus(String key, PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the new status is readable as soon as setStatus
                // returns.
                editor.commit();
            }
        }
    }
}
