/*
 * IntentService that loads, expands and saves playlists on its worker thread, one queued intent at
 * a time, chosen by the intent action under getActionPrefix(). Each step records a PlaylistStatus
 * both in a field and in a private SharedPreferences file, so other components can read it through
 * the static status helpers, and outcomes are reported as local broadcasts. The loaded or expanded
 * playlist is kept in the static currentPlaylist, which EXPAND and SAVE read, so a LOAD or
 * setCurrentPlaylist must come first. CANCEL is acted on in onStartCommand on the main thread,
 * reaching the running job through volatile fields.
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

public class Audioplayer_1599618312_860e652975_PlaylistManager extends IntentService {
    /**
     * Shared across the process; replaced when a loaded or expanded playlist is broadcast, or
     * through setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    // current status, also persisted to the preferences
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Set by CANCEL on the main thread and read by the worker thread; nothing resets it, so it
     * stays true for the rest of this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Loader and expander of the current job are kept in fields so onStartCommand and onDestroy
     * can cancel them from another thread; savePlaylist also replaces loader.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1599618312_860e652975_PlaylistManager() {
        super("Audioplayer_1599618312_860e652975_PlaylistManager");
    }

    /**
     * Builds a LOAD intent with max age 0, which turns off the staleness check in loadPlaylist, so
     * a stored copy of any age is accepted.
     */
    static Intent createLoadIntent(final Context context, final String fileName) {
        Intent intent = new Intent(
                getActionPrefix() + "action.LOAD", null, context,
                Audioplayer_1599618312_860e652975_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", (long) 0L);
        return intent;
    }

    public static String getActionPrefix() {
        return "com.ixlerel.dev770514.app872992.Audioplayer_1599618312_860e652975.PlaylistManager.";
    }

    /**
     * Reads the status written by saveStatusToPrefs and returns UNKNOWN when none was stored;
     * Enum.valueOf throws IllegalArgumentException if the stored name matches no constant.
     */
    static PlaylistStatus getStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        String sFileName = "com.ixlerel.dev770514.app872992.Audioplayer_1599618312_860e652975.PlaylistManager";
        SharedPreferences prefs = cw.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * These checks read the preferences rather than the instance field, so callers need no
     * reference to the running service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist plist) {
        currentPlaylist = plist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * A pending or running loader is marked cancelled unless the status is SAVING, which leaves a
     * save loader alone; an active expander is cancelled whatever the status.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING &&
                (loader != null && (loader.isPending() || loader.isRunning()))) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ((getActionPrefix() + "action.CANCEL").equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping leads to onDestroy, which cancels any loader or expander still active.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ((getActionPrefix() + "action.LOAD").equals(action)) {
                // Status is set before the parameters are checked, so readers see LOADING at once.
                setStatus(PlaylistStatus.LOADING);
                // get parameters from intent
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                // One day is 86,400,000 ms and applies only when the extra is absent;
                // createLoadIntent always sends 0.
                long maxAge = 1000 * 60 * 60 * 24; // 1 day
                maxAge = intent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
                // check parameters
                if (filename == null || "".equals(filename)) {
                    // A null or empty filename is an error; broadcastError leaves out the filename
                    // extra when it is null.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // load playlist
                final Playlist plist = loadPlaylist(filename, maxAge);
                // check for cancel
                if (cancelled || (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    // Cancellation seen through the flag, the loader or the expander takes
                    // precedence over any loaded result, so no PLAYLIST_LOADED is sent.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // broadcast result
                if (plist != null) {
                    broadcastPlaylistLoaded(filename, plist);
                } else { // not loaded
                    // A null result carries whatever status loadPlaylist left: STALE, NOT_FOUND or
                    // ERROR_LOADING, or still LOADING when the loader reported failure.
                    broadcastPlaylistNotLoaded(filename);
                }
            } else if ((getActionPrefix() + "action.EXPAND").equals(action)) {
                // Expands the static current playlist with local tracks from four resource string
                // arrays whose ids come from the intent.
                setStatus(PlaylistStatus.EXPANDING);
                // get current playlist
                final Playlist cplist = Audioplayer_1599618312_860e652975_PlaylistManager.currentPlaylist;
                if (cplist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // The id is taken early so later error broadcasts can name the playlist.
                final String cplistId = cplist.id;
                // get parameters from intent
                final int filesId, titlesId, descriptionsId, types;
                // Each id extra defaults to 0 when absent; the arrays are passed to the expander
                // in the order files, titles, descriptions, types.
                filesId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
                titlesId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
                descriptionsId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                types = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                // optionally save the playlist after expanding
                final String filename;
                final boolean save;
                filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                // An empty filename forces save off; a null filename leaves the choice to the
                // extra, and savePlaylist then answers the null with ERROR_SAVING.
                save = "".equals(filename) ? false : intent.getBooleanExtra(
                        "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                // expand current playlist, check for cancel
                final Playlist eplist;
                // A cancel flag set before expansion skips the work without returning, so the
                // checks below still run with eplist null and send their own error broadcast.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, cplistId);
                    eplist = null;
                } else {
                    if (cplist != null) {
                        // expand current playlist
                        Resources res = getResources();
                        if (res != null) {
                            // create expander instance
                            expander = new Playlist.PlaylistExpander(cplist.id, cplist.title);
                            if (expander != null) {
                                // get local string arrays from resources
                                String[] files = res.getStringArray(filesId);
                                String[] titles = res.getStringArray(titlesId);
                                String[] descriptions = res.getStringArray(descriptionsId);
                                String[] localtypes = res.getStringArray(types);
                                // set properties on expander
                                expander.creator = cplist.creator;
                                expander.info = cplist.info;
                                expander.annotation = cplist.annotation;
                                expander.image = cplist.image;
                                // expand local tracks
                                eplist = expander.expand(files, titles, descriptions, localtypes).build();
                            } else {
                                eplist = null;
                            }
                        } else {
                            eplist = null;
                        }
                    } else {
                        eplist = null;
                    }
                }
                // check for cancel
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, cplistId);
                    return;
                }
                if (eplist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, cplistId);
                    return;
                }
                // notify the audio service about the expanded playlist
                if (cplist != null) {
                    // AudioService gets cplist, the playlist before expansion, while the broadcast
                    // below carries the expanded one and makes it current.
                    AudioService.onPlaylistExpanded(cplist);
                }
                // broadcast playlist expanded
                broadcastPlaylistExpanded(eplist);
                // check if should save playlist
                if (save) {
                    savePlaylist(eplist, filename);
                }
            } else if ((getActionPrefix() + "action.SAVE").equals(action)) {
                // Saves currentPlaylist unchanged; a null playlist or filename ends in
                // ERROR_SAVING inside savePlaylist.
                setStatus(PlaylistStatus.SAVING);
                // get current playlist
                final Playlist cplist = Audioplayer_1599618312_860e652975_PlaylistManager.currentPlaylist;
                // get filename
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                // save playlist
                savePlaylist(cplist, filename);
            } else if ((getActionPrefix() + "action.CANCEL").equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns the playlist only when the load succeeded and is fresh enough; otherwise returns
     * null, having set STALE, NOT_FOUND or ERROR_LOADING, or no status at all when the loader was
     * cancelled or failed.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist plist = null;
        // create loader and load file
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before loading; with maxAge of one day, a file stamped two
                // days earlier gives an age of about 172,800,000 ms and takes the STALE branch.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) { // check for cancel
                    long age = now - loader.timestamp;
                    if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
                        // skip files older than maxAge; a negative age means a timestamp in the future
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // load playlist
                        plist = loader.getPlaylist(this);
                        // set status
                        setStatus(PlaylistStatus.FRESH);
                        // notify the audio service about the loaded playlist
                        AudioService.onPlaylistLoaded(plist);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so Java requires this
                // handler to come before the general one.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return plist;
    }

    private void setStatus(PlaylistStatus status) {
        // The preferences are written with commit, which is synchronous, so getStatus in other
        // components sees each step once this returns.
        this.status = status;
        // save status to preferences
        saveStatusToPrefs("STATUS", status);
    }

    private void broadcastPlaylistLoaded(String filename, Playlist plist) {
        if (plist != null) {
            Intent i = new Intent();
            String action = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
            i.setAction(action);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // Making plist current here means EXPAND and SAVE intents queued after this LOAD use
            // this playlist.
            currentPlaylist = plist;
            i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
            i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", plist.id);
            localBroadcastManager.sendBroadcast(i);
        }
    }

    private void broadcastPlaylistNotLoaded(String filename) {
        Intent i = new Intent();
        String action = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
        i.setAction(action);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Status is the field value at call time, so callers set the status before broadcasting.
        i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());
        i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(i);
    }

    private void broadcastPlaylistExpanded(Playlist plist) {
        if (plist != null) {
            Intent i = new Intent();
            String action = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
            i.setAction(action);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = plist;
            i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", plist.id);
            localBroadcastManager.sendBroadcast(i);
        }
    }

    private void broadcastError(String filename, String plistId) {
        Intent i = new Intent();
        String action = getActionPrefix() + "broadcast.ERROR";
        i.setAction(action);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // As in the other broadcasts, the status reported is whatever setStatus stored last, so
        // the status must be set before this is called.
        i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        }
        if (plistId != null) {
            i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", plistId);
        }
        localBroadcastManager.sendBroadcast(i);
    }

    private void savePlaylist(Playlist plist, String filename) {
        if (plist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // The new loader replaces the loader field, so onDestroy sees it but skips cancelling
            // it while status is SAVING.
            loader = new Playlist.PlaylistLoader(plist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            // Reached for a null playlist, a null filename or an empty filename, with no file
            // written.
            broadcastError(filename, null);
        }
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent i = new Intent();
        String action = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
        i.setAction(action);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(i);
    }

    /**
     * Uses the same preferences file name as getStatus; changing it in one place breaks the other.
     */
    private void saveStatusToPrefs(String key, PlaylistStatus status) {
        String sFileName = "com.ixlerel.dev770514.app872992.Audioplayer_1599618312_860e652975.PlaylistManager";
        SharedPreferences prefs = getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
}
