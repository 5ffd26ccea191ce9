/*
 * Background service that loads, expands and saves the shared playlist, one queued intent at a
 * time on its worker thread. Each step records a status both in a field and in shared preferences,
 * so other components can poll it through the static is... helpers. Results go out as local
 * broadcasts that carry the file name, the playlist id or the status. The static current playlist
 * is written by a LOAD, read and replaced by an EXPAND, and read by a SAVE, so an EXPAND or SAVE
 * needs an earlier LOAD. A CANCEL is caught in onStartCommand on the main thread, which sets flags
 * that the worker checks.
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

public class Audioplayer_1597377400_048016326d_PlaylistManager
    extends IntentService
{
    /**
     * Volatile because the main thread cancels it in onStartCommand or onDestroy while the worker
     * thread runs it.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    private android.support.v4.content.LocalBroadcastManager broadcaster;
    /**
     * Static, so it outlives any one service instance and is shared with the static accessors
     * below.
     */
    private static Playlist currentPlaylist;
    /**
     * Set only by a CANCEL; it is never reset on this instance, so intents still queued on it end
     * as cancelled.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status;

    /**
     * The action string equals getPackagePrefix() plus "action.LOAD". A maximum age of 0 turns off
     * the staleness check in loadPlaylist; without this extra the default is 86400000 ms (24
     * hours).
     */
    static Intent createLoadIntent(final Context context, final String fileName)
    {
        final Intent intent;
        (intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1597377400_048016326d.PlaylistManager.action.LOAD", null, context, Audioplayer_1597377400_048016326d_PlaylistManager.class)).putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null when the loader is cancelled or fails, or when the file is stale, missing or
     * unreadable. Only the stale, missing and unreadable cases change the status; after a cancel
     * or failure it stays LOADING. On success it sets FRESH and tells AudioService before
     * returning.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillis) {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // The time is read before loading, so a slow load does not add to the measured
                // age.
                final long currentTimeMillis = System.currentTimeMillis();
                this.loader.load(this, fileName);
                if (this.loader.isCancelled() || this.loader.isFailed()) {
                    return null;
                }
                // A positive maximum age rejects playlists that are older (or dated in the future)
                final long age = currentTimeMillis - this.loader.timestamp;
                // Example: with a timestamp 100000 ms before now and a maximum of 86400000, the
                // age is 100000 and the playlist is kept; with a maximum of 50000 it is marked
                // STALE.
                if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                    this.setStatus(PlaylistStatus.STALE);
                    return null;
                }
                playlist = this.loader.getPlaylist(this);
                this.setStatus(PlaylistStatus.FRESH);
                AudioService.onPlaylistLoaded(playlist);
            }
            catch (FileNotFoundException ex) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the status that saveStatus stored under "STATUS" and gives UNKNOWN when nothing is
     * stored. The stored text must be an enum constant name, as saveStatus writes it with name();
     * valueOf throws for any other text.
     */
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus unknown = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1597377400_048016326d.PlaylistManager", 0);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            unknown = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return unknown;
    }

    /**
     * The trailing dot lets action and broadcast names be built as prefix plus "action.X" or
     * "broadcast.X". Extras use their own separate keys.
     */
    public static String getPackagePrefix() {
        return "com.ixlerel.dev770514.app872992.Audioplayer_1597377400_048016326d.PlaylistManager.";
    }

    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audioplayer_1597377400_048016326d_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * A null playlist or a null or empty name is rejected with ERROR_SAVING and an error
     * broadcast. On success the status moves SAVING, then SAVED, and the file name is broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(fileName, null);
            return;
        }
        this.setStatus(PlaylistStatus.SAVING);
        if ((this.loader = new Playlist.PlaylistLoader(playlist)) != null) {
            try {
                this.loader.save(this, fileName);
                this.setStatus(PlaylistStatus.SAVED);
                this.broadcastPlaylistSaved(fileName);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_SAVING);
                this.broadcastError(fileName, null);
            }
        }
    }

    /**
     * Every status change goes through here so the field and the stored copy agree.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        this.saveStatus("STATUS", status);
    }

    private void broadcastPlaylistSaved(final String fileName) {
        final Intent intent = new Intent();
        intent.setAction(getPackagePrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
        this.broadcaster.sendBroadcast(intent);
    }

    /**
     * commit() writes synchronously, so a readStatus call made after this returns already sees the
     * new value.
     */
    private void saveStatus(final String key, final PlaylistStatus playlistStatus) {
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1597377400_048016326d.PlaylistManager", 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(key, playlistStatus.name());
                edit.commit();
            }
        }
    }

    /**
     * Sends the current status field, so callers must call setStatus before this. The file name
     * and playlist id are added only when they are non-null.
     */
    private void broadcastError(final String fileName, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(getPackagePrefix() + "broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
        if (fileName != null) {
            intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.broadcaster.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return Audioplayer_1597377400_048016326d_PlaylistManager.currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        // EXPANDING counts as loading as well.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before onHandleIntent runs, since every result goes out through it as an
        // in-process broadcast.
        this.broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving keeps its state. Only a loader that is running or pending is
        // marked CANCELLED, by writing its state directly.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {
            final Playlist.PlaylistLoader loader = this.loader;
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ((getPackagePrefix() + "action.LOAD").equals(action)) {
                // LOADING is stored first, so pollers see it for the whole load, and it is what
                // remains if the loader fails or is cancelled.
                this.setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                if (fileName == null || "".equals(fileName)) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(fileName, null);
                    return;
                }
                final Playlist playlist = this.loadPlaylist(fileName, intent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L));
                // A cancel can come from the service flag, the loader or the expander. Any of them
                // turns the result into CANCELLED_LOADING plus an error broadcast, even if a
                // playlist was loaded.
                if (!this.cancelled && (this.loader == null || !this.loader.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            final Intent intent2 = new Intent();
                            intent2.setAction(getPackagePrefix() + "broadcast.PLAYLIST_LOADED");
                            intent2.addCategory("android.intent.category.DEFAULT");
                            // The loaded playlist becomes the shared current playlist before the
                            // broadcast, so receivers can read it at once.
                            Audioplayer_1597377400_048016326d_PlaylistManager.currentPlaylist = playlist;
                            intent2.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
                            intent2.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            this.broadcaster.sendBroadcast(intent2);
                        }
                        return;
                    }
                    final Intent intent3 = new Intent();
                    intent3.setAction(getPackagePrefix() + "broadcast.PLAYLIST_NOT_LOADED");
                    intent3.addCategory("android.intent.category.DEFAULT");
                    // The status tells receivers why nothing loaded: STALE, NOT_FOUND,
                    // ERROR_LOADING, or LOADING after a failed load.
                    intent3.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
                    intent3.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
                    this.broadcaster.sendBroadcast(intent3);
                }
                else {
                    this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                    this.broadcastError(fileName, null);
                }
            }
            else if ((getPackagePrefix() + "action.EXPAND").equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                final Playlist currentPlaylist = Audioplayer_1597377400_048016326d_PlaylistManager.currentPlaylist;
                // EXPAND works only on a playlist that an earlier LOAD stored; without one it ends
                // with ERROR_EXPANDING.
                if (currentPlaylist == null) {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, null);
                    return;
                }
                final String playlistId = currentPlaylist.id;
                // The four resource ids default to 0. getStringArray throws for id 0, so callers
                // must pass all four.
                final int filesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                final String fileName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                // A null file name passes this test. savePlaylist then rejects it with
                // ERROR_SAVING.
                final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                Playlist expandedPlaylist = null;
                if (this.cancelled) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, currentPlaylist.id);
                }
                else if (currentPlaylist != null) {
                    final Resources resources = this.getResources();
                    if (resources != null) {
                        // The expander starts from the current playlist's id and title, and the
                        // lines below copy its author, cover art, description and category onto
                        // it.
                        this.expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                        if (this.expander != null) {
                            final String[] files = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);
                            final Playlist.PlaylistExpander expander = this.expander;
                            expander.author = currentPlaylist.author;
                            expander.coverArt = currentPlaylist.coverArt;
                            expander.description = currentPlaylist.description;
                            expander.category = currentPlaylist.category;
                            expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // Checked after expanding, since a CANCEL can arrive on the main thread while
                // expand runs.
                if (this.expander != null && this.expander.isCancelled()) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, playlistId);
                }
                else if (expandedPlaylist != null) {
                    this.setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is given the playlist from before expansion; the shared field
                    // is replaced by the expanded one just below.
                    AudioService.onPlaylistExpanded(currentPlaylist);
                    if (expandedPlaylist != null) {
                        final Intent intent5 = new Intent();
                        intent5.setAction(getPackagePrefix() + "broadcast.PLAYLIST_EXPANDED");
                        intent5.addCategory("android.intent.category.DEFAULT");
                        Audioplayer_1597377400_048016326d_PlaylistManager.currentPlaylist = expandedPlaylist;
                        intent5.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                        this.broadcaster.sendBroadcast(intent5);
                    }
                    // Saving runs only after the EXPANDED broadcast, so SAVED or ERROR_SAVING
                    // follows it as its own broadcast.
                    if (saveAfterExpanding) {
                        this.savePlaylist(expandedPlaylist, fileName);
                    }
                }
                else {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, playlistId);
                }
            }
            else if ((getPackagePrefix() + "action.SAVE").equals(action)) {
                // savePlaylist sets SAVING again or moves to ERROR_SAVING, and it saves whatever
                // the shared current playlist is at this point.
                this.setStatus(PlaylistStatus.SAVING);
                this.savePlaylist(Audioplayer_1597377400_048016326d_PlaylistManager.currentPlaylist, intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME"));
            }
            else {
                // CANCEL is handled in onStartCommand
                (getPackagePrefix() + "action.CANCEL").equals(action);
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && (getPackagePrefix() + "action.CANCEL").equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                final Playlist.PlaylistLoader loader = this.loader;
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            // The CANCEL intent is still passed to super, so it is queued as well and reaches
            // onHandleIntent, where it has no effect.
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public Audioplayer_1597377400_048016326d_PlaylistManager() {
        // The name is used for the worker thread. The status starts as UNKNOWN, so broadcastError
        // never reads a null status.
        super("Audioplayer_1597377400_048016326d_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }
}
