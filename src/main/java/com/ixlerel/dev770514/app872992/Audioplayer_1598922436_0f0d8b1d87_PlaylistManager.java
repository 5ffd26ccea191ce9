/*
 * Loads, expands and saves playlists on an IntentService worker thread, driven by LOAD, EXPAND and
 * SAVE intent actions, while CANCEL is caught in onStartCommand on the main thread so it can flag
 * work already in progress. Each step records a PlaylistStatus both in the volatile field and in a
 * private SharedPreferences file, so the static isLoading, isSaving and getStatus helpers can read
 * it through any ContextWrapper. Outcomes go out as local broadcasts carrying status, filename and
 * playlist id. The static currentPlaylist is shared with callers: load and expand replace it,
 * expand reads it as input, and SAVE writes it out.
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

public class Audioplayer_1598922436_0f0d8b1d87_PlaylistManager extends IntentService {
    /**
     * Prefix for the preference file name and broadcast action names; the extra keys are written
     * out as full literal strings instead.
     */
    private static final String PKG_PREFIX = "com.ixlerel.dev770514.app872992.";

    /**
     * Static so it outlives each service instance; it is replaced by broadcastLoaded,
     * broadcastExpanded and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * uses these fields on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    /**
     * Mirrors the last status written to preferences; the broadcasts read it for their STATUS
     * extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcaster;

    public Audioplayer_1598922436_0f0d8b1d87_PlaylistManager() {
        super("Audioplayer_1598922436_0f0d8b1d87_PlaylistManager");
    }

    /**
     * A max age of 0 makes loadPlaylist accept a stored playlist of any age; without this extra
     * onHandleIntent would use 86400000 ms.
     */
    static Intent buildLoadIntent(Context context, String playlist_filename) {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.action.LOAD", null, context, Audioplayer_1598922436_0f0d8b1d87_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", playlist_filename);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns a playlist only when it loaded, was not cancelled, did not fail and passed the age
     * check. On cancel or failure the status is not touched here, so it stays at the LOADING set
     * by onHandleIntent.
     */
    private Playlist loadPlaylist(String playlist_filename, long max_age_millisecs) {
        Playlist result = null;

        try {
            loader = new Playlist.PlaylistLoader();

            if ( loader != null ) {
                // Taken before load so the age is measured from when loading began. Example: max
                // 86400000 and loader.timestamp 5000 ms before start gives age 5000, accepted; a
                // timestamp after start gives a negative age, rejected as STALE.
                long start_time = System.currentTimeMillis();
                loader.load(this, playlist_filename);

                if (! loader.isCancelled()) {
                    if (! loader.isFailed()) {
                        long age_millisecs = start_time - loader.timestamp;
                        boolean age_is_ok = max_age_millisecs <= 0;

                        if (! age_is_ok) {
                            age_is_ok = age_millisecs >= 0L && age_millisecs <= max_age_millisecs;
                        }

                        if ( age_is_ok ) {
                            result = loader.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                            // AudioService hears of the playlist before the caller broadcasts it
                            // and sets currentPlaylist.
                            AudioService.onPlaylistLoaded(result);
                        } else {
                            setStatus(PlaylistStatus.STALE);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return result;
    }

    /**
     * Yields UNKNOWN when nothing is stored; valueOf throws IllegalArgumentException if the stored
     * text is not a constant name.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPreferences = context.getSharedPreferences(PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager", Context.MODE_PRIVATE);

        if ( sharedPreferences != null ) {
            if ( sharedPreferences.contains("STATUS") ) {
                status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    /**
     * Ends with a dot, unlike the preference file name built from the same parts.
     */
    public static String getPrefix() {
        return PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.";
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading here and as saving in isSaving, since an expand can be followed
     * by a save.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * While the status is SAVING the loader field holds the saving loader, so it is left to
     * finish; a running or pending expander is cancelled either way.
     */
    @Override
    public void onDestroy() {
        if ( status != PlaylistStatus.SAVING ) {
            if ( loader != null ) {
                if ( loader.isRunning() || loader.isPending() ) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }

        if ( expander != null ) {
            if ( expander.isRunning() || expander.isPending() ) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Resources resources;
        String filename;
        int files_resid, titles_resid, descriptions_resid, track_types_resid;

        if ( intent != null ) {
            final String action = intent.getAction();

            if ( "com.ixlerel.dev770514.app872992.Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.action.LOAD".equals(action) ) {
                setStatus(PlaylistStatus.LOADING);
                final String filename_ = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                final long max_age_millisecs = intent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                // A null or empty filename gives ERROR_LOADING; broadcastError then leaves out
                // FILENAME because the value is null.
                if ( filename_ != null && ! "".equals(filename_) ) {
                    Playlist playlist = loadPlaylist(filename_, max_age_millisecs);

                    // Checked after the load because CANCEL can arrive from the main thread while
                    // loadPlaylist runs.
                    if ( cancelled || ( loader != null && loader.isCancelled() ) || ( expander != null && expander.isCancelled() ) ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename_, (String)null);
                    } else {
                        if ( playlist != null ) {
                            broadcastLoaded(filename_, playlist);
                        } else {
                            // Reached for STALE, NOT_FOUND or ERROR_LOADING, or with status still
                            // LOADING when the loader failed; receivers tell these apart by the
                            // STATUS extra.
                            Intent broadcast_intent = new Intent();
                            broadcast_intent.setAction(PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());
                            broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename_);
                            broadcaster.sendBroadcast(broadcast_intent);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename_, (String)null);
                }
            } else if ( "com.ixlerel.dev770514.app872992.Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.action.EXPAND".equals(action) ) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // The expand works on the current playlist; when there is none the result is
                // ERROR_EXPANDING with neither filename nor id.
                Playlist oldPlaylist = currentPlaylist;

                if ( oldPlaylist != null ) {
                    String playlist_id = oldPlaylist.id;

                    Boolean save_after_expanding;
                    // A missing extra leaves id 0, which getStringArray rejects with
                    // Resources.NotFoundException.
                    files_resid = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
                    titles_resid = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
                    descriptions_resid = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    track_types_resid = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                    // Saving only happens when the extra is true and the filename is not empty. A
                    // null filename does not equal "", so the extra decides, and savePlaylist then
                    // reports ERROR_SAVING for the null name.
                    save_after_expanding = "".equals(filename) ? false : intent.getBooleanExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // A CANCEL seen before the expand starts skips the work but still reaches the
                    // cancellation check below only through this branch's own broadcast.
                    if ( cancelled ) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, oldPlaylist.id);
                    } else {
                        resources = getResources();

                        if ( resources != null ) {
                            expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.name);

                            if ( expander != null ) {
                                String [] file_names = resources.getStringArray(files_resid);
                                String [] titles = resources.getStringArray(titles_resid);
                                String [] descriptions = resources.getStringArray(descriptions_resid);
                                String [] track_types = resources.getStringArray(track_types_resid);

                                // the expander takes over the settings of the current playlist
                                expander.config = oldPlaylist.config;
                                expander.settings = oldPlaylist.settings;
                                expander.options = oldPlaylist.options;
                                expander.preferences = oldPlaylist.preferences;

                                // The expanded builder result becomes the new playlist; the old
                                // one is not modified by these assignments.
                                playlist = expander.expand(file_names, titles, descriptions, track_types)
                                        .build();
                            }
                        }
                    }

                    // Cancellation is checked even when a playlist was built, so a late CANCEL
                    // discards the result.
                    if ( expander != null && expander.isCancelled() ) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, playlist_id);
                    } else if ( playlist != null ) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService gets the old playlist before broadcastExpanded swaps
                        // currentPlaylist to the new one.
                        AudioService.onPlaylistExpanded(oldPlaylist);
                        broadcastExpanded(playlist);

                        // Runs on the same worker thread, moving the status from EXPANDED to
                        // SAVING and then SAVED or ERROR_SAVING.
                        if ( save_after_expanding ) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String)null, playlist_id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String)null, (String)null);
                }
            } else if ( "com.ixlerel.dev770514.app872992.Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.action.SAVE".equals(action) ) {
                setStatus(PlaylistStatus.SAVING);
                filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                // Saves whatever currentPlaylist holds when this intent runs; a null playlist ends
                // in ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ( "com.ixlerel.dev770514.app872992.Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.action.CANCEL".equals(action) ) {

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ( intent != null ) {
            final String action = intent.getAction();

            if ( "com.ixlerel.dev770514.app872992.Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.action.CANCEL".equals(action) ) {
                // Once set, this flag stays true for the life of this instance.
                cancelled = true;

                if ( loader != null ) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if ( expander != null ) {
                    expander.cancel();
                }

                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * playlist_id stays null, so an error broadcast from here carries only the filename. The
     * loader field is replaced by a saving loader, which onDestroy leaves alone while the status
     * is SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean success = false;
        String playlist_id = (String)null;

        if ( playlist != null ) {
            if ( filename != null && ! "".equals(filename) ) {
                setStatus(PlaylistStatus.SAVING);
                loader = new Playlist.PlaylistLoader(playlist);

                if ( loader != null ) {
                    try {
                        loader.save(this, filename);
                        success = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (success) {
                        setStatus(PlaylistStatus.SAVED);
                        broadcastSaved(filename);
                    }
                }
            }
        }

        // Covers a null playlist, a null or empty filename and an IOException from save.
        if (! success) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, playlist_id);
        }
    }

    /**
     * Field and preference are written together so in-process broadcasts and the static helpers
     * agree.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void broadcastLoaded(String filename, Playlist playlist) {
        if ( playlist != null ) {
            Intent broadcast_intent = new Intent();
            broadcast_intent.setAction(PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.broadcast.PLAYLIST_LOADED");
            broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
            // currentPlaylist is set before sending, so receivers that call getCurrentPlaylist see
            // the loaded playlist.
            currentPlaylist = playlist;
            broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
            broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(broadcast_intent);
        }
    }

    private void broadcastSaved(String filename) {
        Intent broadcast_intent = new Intent();
        broadcast_intent.setAction(PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.broadcast.PLAYLIST_SAVED");
        broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(broadcast_intent);
    }

    private void broadcastExpanded(Playlist playlist) {
        if ( playlist != null ) {
            Intent broadcast_intent = new Intent();
            broadcast_intent.setAction(PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
            // As in broadcastLoaded, the shared playlist is replaced before receivers are told.
            currentPlaylist = playlist;
            broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(broadcast_intent);
        }
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager", Context.MODE_PRIVATE);

        if ( sharedPreferences != null ) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if ( editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously on the worker thread, so a getStatus call right
                // after sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * FILENAME and PLAYLIST_ID are added only when non-null; STATUS always comes from the current
     * field value.
     */
    private void broadcastError(String filename, String playlist_id) {
        Intent broadcast_intent = new Intent();
        broadcast_intent.setAction(PKG_PREFIX + "Audioplayer_1598922436_0f0d8b1d87.PlaylistManager.broadcast.ERROR");
        broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());

        if ( filename != null ) {
            broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        }

        if ( playlist_id != null ) {
            broadcast_intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist_id);
        }

        broadcaster.sendBroadcast(broadcast_intent);
    }
}
