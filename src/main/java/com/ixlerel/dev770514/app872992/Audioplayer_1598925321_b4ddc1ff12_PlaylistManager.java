/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome through local broadcasts. Each step records a PlaylistStatus both in a
 * volatile field and in private SharedPreferences, so the static query helpers can read progress
 * from any ContextWrapper. The loaded or expanded playlist is kept in a static field that outlives
 * the service instance, and EXPAND and SAVE work on whatever that field holds, so a LOAD or
 * setPlaylist must come first. CANCEL is caught in onStartCommand on the main thread, which marks
 * the current loader or expander before the queue reaches it.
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

public class Audioplayer_1598925321_b4ddc1ff12_PlaylistManager
extends IntentService {

    /**
     * Replaced by each load or save. onDestroy and onStartCommand read it from the main thread to
     * cancel work, which is why it is volatile.
     */
    private volatile Playlist.PlaylistLoader loader = null;
    private volatile Playlist.PlaylistExpander expander = null;
    /**
     * Set only by a CANCEL request and not reset in this class, so later LOAD and EXPAND requests
     * handled by the same instance report cancellation.
     */
    private volatile boolean cancelled = false;
    /**
     * Static, so the playlist survives between service instances while the process lives. It is
     * set by a successful load or expand and by setPlaylist.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Assigned in onCreate, and every broadcast below depends on it.
     */
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Holds the value last written to preferences. broadcastError and the PLAYLIST_NOT_LOADED
     * broadcast send its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Loads fileName through a fresh PlaylistLoader and returns the playlist, or null with the
     * status explaining why: STALE, NOT_FOUND or ERROR_LOADING. The status stays at the caller's
     * LOADING when the loader reports cancelled or failed.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // Taken before loading, so the time spent loading does not count toward the file's
                // age.
                long now = System.currentTimeMillis();
                this.loader.load(this, fileName);
                if (this.loader.isCancelled() || this.loader.isFailed()) {
                    return null;
                }
                // A positive maximum age rejects files that are too old or dated in the future
                long age = now - this.loader.timestamp;
                // Example: with the one-day default of 86400000 ms, a file stamped two days
                // earlier gives an age of 172800000 and is STALE. The zero passed by newLoadIntent
                // skips this check.
                if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                    setStatus(PlaylistStatus.STALE);
                    return null;
                }
                playlist = this.loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                // AudioService hears of the playlist before onHandleIntent publishes it in the
                // static field.
                AudioService.onPlaylistLoaded(playlist);
                return playlist;
            } catch (FileNotFoundException fileNotFoundException) {
                setStatus(PlaylistStatus.NOT_FOUND);
                return null;
            } catch (IOException ioException) {
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
                return null;
            }
        }
        return playlist;
    }

    /**
     * Writes playlist to fileName and broadcasts PLAYLIST_SAVED. A null playlist, a null or empty
     * name, or an IOException each fall through to ERROR_SAVING and an ERROR broadcast carrying
     * the name.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
        } else {
            // The SAVING status also makes onDestroy leave this loader alone while it writes.
            setStatus(PlaylistStatus.SAVING);
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader == null) {
                return;
            }
            try {
                this.loader.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(fileName);
                return;
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Keeps the field and the persisted copy in step. Call it before any broadcast that reports
     * this.status.
     */
    private void setStatus(PlaylistStatus playlistStatus) {
        this.status = playlistStatus;
        saveStatus("STATUS", playlistStatus);
    }

    private void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Mode 0 is MODE_PRIVATE. commit writes synchronously, and every caller runs on the worker
     * thread.
     */
    private void saveStatus(String key, PlaylistStatus playlistStatus) {
        SharedPreferences sharedPreferences = getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager", 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, playlistStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends ERROR with the current status name. The filename and playlist id extras are added only
     * when non-null, so receivers must cope with their absence.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
        if (fileName != null) {
            intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Builds an explicit LOAD request for this service. Its zero max age turns off the staleness
     * check in loadPlaylist, whereas a LOAD intent without that extra gets a one-day limit.
     */
    static Intent newLoadIntent(Context context, String fileName) {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.LOAD", null, context, Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    public static String getIntentPrefix() {
        return "com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.";
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus2 = Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.getStatus(contextWrapper);
        return playlistStatus2 == PlaylistStatus.LOADING || playlistStatus2 == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus2 = Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.getStatus(contextWrapper);
        return playlistStatus2 == PlaylistStatus.SAVING || playlistStatus2 == PlaylistStatus.EXPANDING;
    }

    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status, so it reflects the last setStatus even when called from another
     * component or after the service has stopped. It returns UNKNOWN when no key is stored, and a
     * stored name that is not a PlaylistStatus constant makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus2 = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager", 0);
        return sharedPreferences != null && sharedPreferences.contains("STATUS") ? PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())) : playlistStatus2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is not interrupted. Only a loader that is still running or pending is
        // marked cancelled.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time in arrival order.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the file name is checked, so status queries see the
                // request at once.
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                long maxAge = intent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                Playlist playlist = loadPlaylist(fileName, maxAge);
                // Cancellation is checked before the null result, so a cancelled load reports
                // CANCELLED_LOADING on ERROR rather than PLAYLIST_NOT_LOADED.
                if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                } else if (playlist == null) {
                    // The STATUS extra tells receivers why: STALE, NOT_FOUND, ERROR_LOADING, or
                    // LOADING when the loader reported failure.
                    Intent intent2 = new Intent();
                    intent2.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    intent2.addCategory("android.intent.category.DEFAULT");
                    intent2.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", this.status.name());
                    intent2.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
                    this.broadcastManager.sendBroadcast(intent2);
                } else if (playlist != null) {
                    Intent intent3 = new Intent();
                    intent3.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    intent3.addCategory("android.intent.category.DEFAULT");
                    // Stored before the broadcast so receivers that call getPlaylist see the new
                    // playlist.
                    currentPlaylist = playlist;
                    intent3.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
                    intent3.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    this.broadcastManager.sendBroadcast(intent3);
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.EXPAND".equals(action)) {
                // Expands the current static playlist using track data taken from string-array
                // resources named by the intent.
                int saveAfterExpanding = 0;
                setStatus(PlaylistStatus.EXPANDING);
                Playlist basePlaylist = getPlaylist();
                if (basePlaylist != null) {
                    String playlistId = basePlaylist.id;
                    // A missing resource id extra gives 0, and getStringArray throws
                    // Resources.NotFoundException for an id it cannot resolve.
                    int filesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String fileName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                    // A save is queued only when the flag is set and the name is not the empty
                    // string. savePlaylist itself rejects a null name.
                    if (!"".equals(fileName) && intent.getBooleanExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                        saveAfterExpanding = 1;
                    }
                    Playlist expandedPlaylist = null;
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, basePlaylist.id);
                    } else if (basePlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander keeps the base playlist's id and name, and it is stored
                            // in the field so CANCEL or onDestroy can reach it.
                            Playlist.PlaylistExpander playlistExpander = (this.expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.name));
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Carry the playlist's own settings over to the expanded one
                                playlistExpander.basePath = basePlaylist.basePath;
                                playlistExpander.category = basePlaylist.category;
                                playlistExpander.author = basePlaylist.author;
                                playlistExpander.coverImage = basePlaylist.coverImage;
                                expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // A cancel that arrives during expansion takes priority over any playlist that
                    // was built.
                    if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the base playlist, not the expanded one.
                        AudioService.onPlaylistExpanded(basePlaylist);
                        if (expandedPlaylist != null) {
                            Intent intent4 = new Intent();
                            intent4.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intent4.addCategory("android.intent.category.DEFAULT");
                            // Replaces the base playlist for later SAVE and EXPAND requests before
                            // receivers hear of it.
                            currentPlaylist = expandedPlaylist;
                            intent4.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                            this.broadcastManager.sendBroadcast(intent4);
                        }
                        // Saving moves the persisted status on to SAVING and then to SAVED or
                        // ERROR_SAVING, so EXPANDED does not stay the last status in this case.
                        if (saveAfterExpanding != 0) {
                            savePlaylist(expandedPlaylist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no playlist loaded there is no id to report.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever the static field holds, which may be the expanded playlist.
                savePlaylist(getPlaylist(), intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME"));
            } else {
                // Cancellation is handled in onStartCommand
                "com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.CANCEL".equals(action);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so it can reach the loader or
        // expander that onHandleIntent is busy with.
        if (!(intent == null || !"com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            stopSelf();
        }
        // The CANCEL intent is still passed to super here, and onHandleIntent takes no action for
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    public Audioplayer_1598925321_b4ddc1ff12_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1598925321_b4ddc1ff12_PlaylistManager");
    }

}
