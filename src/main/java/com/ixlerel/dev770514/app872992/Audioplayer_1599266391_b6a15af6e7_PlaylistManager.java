/*
 * An IntentService that loads, expands and saves a Playlist on its worker thread and reports each
 * outcome through local broadcasts. Every step records a PlaylistStatus both in a volatile field
 * and in private SharedPreferences, so other components can poll it through readStatus and the is*
 * helpers. A loaded or expanded playlist is kept in a static field. EXPAND and SAVE act on
 * whatever that field holds, so a LOAD or a setCurrentPlaylist call must come first. CANCEL is
 * intercepted on the main thread in onStartCommand, where it flags cancellation and cancels the
 * live loader or expander while the worker may still be busy.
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

public class Audioplayer_1599266391_b6a15af6e7_PlaylistManager extends IntentService {

    private static final String LPREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1599266391_b6a15af6e7.PlaylistManager";
    public static final String ACTION_LOAD = LPREFIX + ".action.LOAD";
    public static final String ACTION_EXPAND = LPREFIX + ".action.EXPAND";
    public static final String ACTION_SAVE = LPREFIX + ".action.SAVE";
    public static final String ACTION_CANCEL = LPREFIX + ".action.CANCEL";

    public static final String BROADCAST_PLAYLIST_LOADED = LPREFIX + ".broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = LPREFIX + ".broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = LPREFIX + ".broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = LPREFIX + ".broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = LPREFIX + ".broadcast.ERROR";

    /**
     * Extra keys use this shorter prefix rather than LPREFIX.
     */
    protected static final String PREFIX = "com.ixlerel.dev770514.app872992.";

    public static final String EXTRA_FILENAME = PREFIX + "PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = PREFIX + "PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = PREFIX + "PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = PREFIX + "PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = PREFIX + "PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = PREFIX + "PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = PREFIX + "PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = PREFIX + "PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    public static final String EXTRA_STATUS = PREFIX + "PlaylistManager.extra.STATUS";

    /**
     * The preference file is named after LPREFIX, so readStatus called from any context reads the
     * same file that setStatus writes.
     */
    private static final String STATUS_SP = LPREFIX;
    private static final String SP_STATUS = "STATUS";

    /**
     * Static so the playlist outlives each service instance; an IntentService stops itself once
     * its queue drains, and later EXPAND or SAVE intents and getCurrentPlaylist callers still need
     * it.
     */
    private static Playlist currentPlaylist;

    private LocalBroadcastManager broadcastManager;

    /**
     * These four fields are volatile because onStartCommand and onDestroy run on the main thread
     * while onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by CANCEL and never reset in this instance, so every later LOAD or EXPAND handled by the
     * same instance reports cancellation.
     */
    private volatile boolean cancelRequested;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1599266391_b6a15af6e7_PlaylistManager() {
        super("Audioplayer_1599266391_b6a15af6e7_PlaylistManager");
    }

    /**
     * Without this extra, onHandleIntent would fall back to a one-day limit (86400000 ms); passing
     * 0 accepts a saved playlist of any age.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1599266391_b6a15af6e7_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);

        // 0 disables the age check in loadPlaylist
        long maxAge = 0L;
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);

        return intent;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Every broadcast helper uses this manager; onHandleIntent only runs after onCreate, so it
        // is set before any broadcast.
        broadcastManager = LocalBroadcastManager.getInstance(this);

    }

    @Override
    public void onDestroy() {

        // While status is SAVING, the loader wraps a playlist being written and is left alone;
        // otherwise a running or pending loader is set to CANCELLED, and a running or pending
        // expander is cancelled.
        if (status != PlaylistStatus.SAVING
                && loader != null) {
            if (loader.isRunning() || loader.isPending()) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }

        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                // LOADING is recorded before the filename is checked, so a null or empty name
                // moves the status straight on to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {

                    Playlist result = loadPlaylist(filename, maxAgeMillisecs);

                    // Cancellation is tested before the result and also covers an expander left
                    // from an earlier EXPAND in this instance, so a cancelled expander turns this
                    // LOAD into CANCELLED_LOADING too.
                    if (cancelRequested
                            || (loader != null && loader.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (result != null) {

                        if (result != null) {

                            Intent nintent = new Intent();
                            nintent.setAction(BROADCAST_PLAYLIST_LOADED);
                            nintent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before broadcasting, so a receiver reacting to
                            // PLAYLIST_LOADED finds the playlist through getCurrentPlaylist.
                            currentPlaylist = result;

                            nintent.putExtra(EXTRA_FILENAME, filename);
                            nintent.putExtra(EXTRA_PLAYLIST_ID, result.id);

                            broadcastManager.sendBroadcast(nintent);

                        }

                    } else {

                        // A null result without cancellation leaves the status set by
                        // loadPlaylist: STALE, NOT_FOUND or ERROR_LOADING, or still LOADING if the
                        // loader failed. EXTRA_STATUS lets receivers tell these apart.
                        Intent nintent = new Intent();
                        nintent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        nintent.addCategory(Intent.CATEGORY_DEFAULT);
                        nintent.putExtra(EXTRA_STATUS, status.name());
                        nintent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(nintent);

                    }
                }

            } else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // EXPAND works on the static playlist; with none, ERROR_EXPANDING is broadcast
                // with neither filename nor id.
                Playlist pls = getCurrentPlaylist();

                if (pls == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {

                    String plsId = (pls != null ? pls.id : null);

                    // Each resource id defaults to 0 when the extra is absent, and that value is
                    // passed as is to getStringArray below.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // True only when the extra is set and the filename is not empty; a null
                    // filename still passes here and is later rejected by savePlaylist with
                    // ERROR_SAVING.
                    boolean canSaveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)
                            && !"".equals(filename);

                    Playlist result = null;

                    if (cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, (pls != null ? pls.id : null));
                    } else if (pls != null) {

                        Resources res = getResources();

                        if (res != null) {

                            expander = new Playlist.PlaylistExpander((pls != null ? pls.id : null),
                                    (pls != null ? pls.name : null));

                            if (expander != null) {

                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);

                                // The expander inherits the source playlist's base URL, access
                                // secret and dynamic thumbnail settings before expand runs.
                                Playlist.PlaylistExpander pending = expander;
                                pending.baseUrl = pls.baseUrl;
                                pending.accessSecret = pls.accessSecret;
                                pending.dynamicThumbInfo = pls.dynamicThumbInfo;
                                pending.dynamicThumbFormat = pls.dynamicThumbFormat;

                                result = pending
                                        .expand(files, titles, descriptions, trackTypes)
                                        .build();

                            }

                        }

                    }

                    // The expander's own cancel flag outranks a result, since CANCEL can arrive on
                    // the main thread while expand is running.
                    if (expander != null
                            && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, plsId);
                    } else if (result != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService is given the source playlist pls, not the expanded result.
                        AudioService.onPlaylistExpanded(pls);

                        if (result != null) {

                            Intent nintent = new Intent();
                            nintent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            nintent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the loaded one as the current
                            // playlist before receivers are told.
                            currentPlaylist = result;

                            nintent.putExtra(EXTRA_PLAYLIST_ID, result.id);

                            broadcastManager.sendBroadcast(nintent);

                        }

                        // Saving runs on this same worker thread after the broadcast, so status
                        // moves on from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (canSaveAfterExpanding) {
                            savePlaylist(result, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, plsId);
                    }

                }

            } else if (ACTION_SAVE.equals(action)) {

                setStatus(PlaylistStatus.SAVING);

                // SAVE writes the current static playlist; if there is none, savePlaylist reports
                // ERROR_SAVING.
                Playlist result = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(result, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            final String action = intent.getAction();

            // onStartCommand runs on the main thread before the intent is queued, so CANCEL
            // reaches a loader or expander that onHandleIntent is busy with. super still queues
            // the CANCEL intent, and onHandleIntent ignores it.
            if (ACTION_CANCEL.equals(action)) {

                cancelRequested = true;

                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // Stopping leads to onDestroy, which cancels again anything still running unless a
                // save is in progress.
                stopSelf();

            }

        }

        return super.onStartCommand(intent, flags, startId);

    }

    private Playlist loadPlaylist(String filename,
                                  long maxAgeMillisecs) {

        Playlist result = null;

        // Publishing the loader in the field lets onStartCommand and onDestroy cancel this load.
        loader = new Playlist.PlaylistLoader();

        if (loader != null) {

            try {

                // Taken just before load, so age is measured from the start of this request. With
                // a one-day limit and a playlist stamped 90000000 ms earlier, age exceeds 86400000
                // and the load ends as STALE.
                long curTime = System.currentTimeMillis();

                loader.load(this, filename);

                if ((loader != null && loader.isCancelled())
                        || (loader != null && loader.isFailed())) {

                    // A cancelled or failed load returns null without changing status, so a
                    // failure leaves LOADING in place.
                    return result; // cancelled or failed

                }

                long age = curTime - loader.timestamp;

                // a negative age (clock set back) counts as stale
                if (maxAgeMillisecs > 0
                        && (age < 0 || age > maxAgeMillisecs)) {
                    setStatus(PlaylistStatus.STALE);
                    return result;
                }

                // On the fresh path, AudioService hears of the playlist before onHandleIntent
                // stores it and broadcasts PLAYLIST_LOADED.
                result = loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);

                AudioService.onPlaylistLoaded(result);

            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException and is caught first, so a
                // missing file gives NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }

        }

        return result;

    }

    /**
     * Every call ends in exactly one broadcast, PLAYLIST_SAVED or ERROR. Called from EXPAND as
     * well as SAVE, so status may already be EXPANDED on entry.
     */
    private void savePlaylist(Playlist result, String filename) {

        if (result == null
                || filename == null
                || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {

            setStatus(PlaylistStatus.SAVING);

            // Reusing the loader field means a CANCEL during the save sets CANCELLED on this
            // loader, while onDestroy leaves it alone because status is SAVING.
            loader = new Playlist.PlaylistLoader(result);

            if (loader != null) {

                try {

                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    broadcastPlaylistSaved(filename);

                    // The early return skips the error lines below, so reaching them means save
                    // threw an IOException.
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }

    }

    /**
     * The current status is always attached; filename and id are added only when non-null, so
     * receivers must treat both as optional.
     */
    private void broadcastError(String filename, String id) {

        Intent nintent = new Intent();
        nintent.setAction(BROADCAST_ERROR);
        nintent.addCategory(Intent.CATEGORY_DEFAULT);
        nintent.putExtra(Audioplayer_1599266391_b6a15af6e7_PlaylistManager.EXTRA_STATUS, status.name());
        if (filename != null)
            nintent.putExtra(EXTRA_FILENAME, filename);
        if (id != null)
            nintent.putExtra(EXTRA_PLAYLIST_ID, id);

        broadcastManager.sendBroadcast(nintent);

    }

    private void broadcastPlaylistSaved(String filename) {

        Intent nintent = new Intent();
        nintent.setAction(BROADCAST_PLAYLIST_SAVED);
        nintent.addCategory(Intent.CATEGORY_DEFAULT);

        nintent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(nintent);

    }

    /**
     * The field is updated before the preference write; commit writes synchronously on the calling
     * thread, which is the worker thread inside onHandleIntent.
     */
    private void setStatus(PlaylistStatus status) {

        this.status = status;

        saveStatus(SP_STATUS, this.status);

    }

    private void saveStatus(String key, PlaylistStatus status) {

        SharedPreferences sp = getSharedPreferences(STATUS_SP, MODE_PRIVATE);

        if (sp != null) {

            SharedPreferences.Editor e = sp.edit();

            if (e != null) {
                e.putString(key, status.name());
                e.commit();
            }

        }

    }

    public static String getPrefix() {
        return LPREFIX + ".";
    }

    /**
     * Returns UNKNOWN when no status was ever written; a stored name is turned back into the enum
     * with valueOf, which throws IllegalArgumentException for a name PlaylistStatus does not have.
     */
    static PlaylistStatus readStatus(ContextWrapper container) {

        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = container.getSharedPreferences(STATUS_SP, MODE_PRIVATE);

        if (sp != null
                && sp.contains(SP_STATUS)) {

            return PlaylistStatus.valueOf(sp.getString(SP_STATUS,
                    PlaylistStatus.UNKNOWN.name()));

        }

        return result;

    }

    static boolean isExpanding(ContextWrapper container) {

        return (readStatus(container) == PlaylistStatus.EXPANDING);

    }

    /**
     * EXPANDING counts as loading here, so during an expand both isLoading and isSavingOrExpanding
     * return true.
     */
    static boolean isLoading(ContextWrapper container) {

        PlaylistStatus status = readStatus(container);

        return (status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING);

    }

    static boolean isSavingOrExpanding(ContextWrapper container) {

        PlaylistStatus status = readStatus(container);

        return (status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING);

    }

    static Playlist getCurrentPlaylist() {

        return currentPlaylist;

    }

    /**
     * Lets other code supply the playlist that a later EXPAND or SAVE will act on.
     */
    static void setCurrentPlaylist(Playlist value) {

        currentPlaylist = value;

    }

}
