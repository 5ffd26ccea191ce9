/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread.
 * The current playlist sits in a static field that other code reads and replaces through static
 * accessors. Each request moves a PlaylistStatus through its stages, and every change is written
 * to private SharedPreferences so static helpers can query it from any ContextWrapper. Outcomes go
 * out as local broadcasts whose action names share getActionPrefix. A cancel request is acted on
 * in onStartCommand on the main thread, where it flags and cancels the loader and expander that
 * onHandleIntent may be running.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1601070261_f55e16d48e_PlaylistManager extends IntentService {
    /**
     * Current playlist, shared by all instances. Load and expand replace it on the worker thread,
     * and the static accessors read or set it from elsewhere; expand and save work on whatever it
     * holds when their intent is handled.
     */
    private static Playlist sharedPlaylist;

    /**
     * Volatile because onHandleIntent assigns these on the worker thread, while onStartCommand and
     * onDestroy read them on the main thread to cancel them.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander playlistExpander;

    /**
     * Last status set by this instance. broadcastError and the not-loaded broadcast send its name,
     * and onDestroy reads it so a loader is not cancelled while the status is SAVING.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set to true only by a cancel request and never cleared in this class, so every later load
     * handled by this instance reports CANCELLED_LOADING.
     */
    private volatile boolean cancelled;

    /**
     * Assigned in onCreate; broadcasts sent through it stay within the app's process.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Builds a LOAD request for this service. MAX_AGE_MILLISECS is 0, which makes loadPlaylist
     * skip the age check, whereas an intent without that extra gets one day.
     */
    static Intent createLoadIntent(Context context, String filename) {
        String actionLoad = getActionPrefix() + "action.LOAD";
        Intent intent = new Intent(actionLoad, null, context, Audioplayer_1601070261_f55e16d48e_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Loads filename through a fresh PlaylistLoader kept in playlistFile so a cancel can reach it.
     * It returns the playlist only when the file is fresh enough; otherwise it returns null with
     * status STALE, NOT_FOUND or ERROR_LOADING. When the loader ends cancelled or failed, it
     * returns null and leaves the caller's LOADING status in place.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMs) {
        Playlist playlist = null;

        try {
            playlistFile = new Playlist.PlaylistLoader();
            if (playlistFile != null) {
                // The time is taken before loading, so age is measured from the start of the
                // request.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long age = now - playlistFile.timestamp;
                    // A maxAgeMs of zero or less disables the check. Example: with maxAgeMs of one
                    // day and a file timestamp two days old, age exceeds the limit and STALE is
                    // set. A timestamp later than now gives a negative age and is also STALE.
                    if ((maxAgeMs > 0) && (age < 0 || age > maxAgeMs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // The service hears of the new playlist before the caller broadcasts
                        // PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its catch must come first to
            // yield NOT_FOUND instead of ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /**
     * Reads the status persisted by setStatus, giving UNKNOWN when nothing is stored. A stored
     * string that is not an enum constant name makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper c) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // This preferences name must match the one in saveStatusToPrefs, or the status written
        // there is never seen here.
        SharedPreferences prefs =
                c.getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1601070261_f55e16d48e.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    /**
     * Every action and broadcast name in this class is this prefix plus a suffix such as
     * action.LOAD or broadcast.ERROR.
     */
    public static String getActionPrefix() {
        return "com.ixlerel.dev770514.app872992.Audioplayer_1601070261_f55e16d48e.PlaylistManager.";
    }

    /**
     * Lets other code supply the playlist that a later EXPAND or SAVE request will use.
     */
    static void setSharedPlaylist(Playlist playlist) {
        sharedPlaylist = playlist;
    }

    /**
     * Writes the playlist to filename and broadcasts PLAYLIST_SAVED. A null playlist, a null or
     * empty filename, or an IOException falls through to ERROR_SAVING and an error broadcast
     * carrying filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if((playlist != null)
                && (filename != null)
                && (!"".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);

            // Stored in playlistFile like a loader, but onDestroy does not cancel it while the
            // status is SAVING.
            playlistFile = new Playlist.PlaylistLoader(playlist);
            if(playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);

                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here skips the error path below.
                return;
            } catch(IOException ioe) {
                ioe.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Updates the field and the preferences together, so broadcasts and getStatus report the same
     * value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatusToPrefs("STATUS", status);
    }

    private void broadcastPlaylistSaved(String filename) {
        String savedAction = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
        Intent saved = new Intent();
        saved.setAction(savedAction);
        saved.addCategory(Intent.CATEGORY_DEFAULT);
        saved.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(saved);
    }

    private void saveStatusToPrefs(String key, PlaylistStatus value) {
        SharedPreferences prefs =
                getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1601070261_f55e16d48e.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit is synchronous, so a getStatus call made after setStatus returns sees the
                // new value.
                editor.commit();
            }
        }
    }

    /**
     * Sends broadcast.ERROR with the current status name, which tells receivers which stage
     * failed. Filename and playlist id are added only when non-null, so each caller passes null
     * for the one it lacks.
     */
    private void broadcastError(String filename, String playlistId) {
        String action = getActionPrefix() + "broadcast.ERROR";
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * An {@link IntentService} subclass for handling asynchronous task requests in
     * a service on a separate handler thread.
     */
    public Audioplayer_1601070261_f55e16d48e_PlaylistManager() {
        // The name given to super names the worker thread that IntentService creates.
        super("Audioplayer_1601070261_f55e16d48e_PlaylistManager");
    }

    static Playlist getSharedPlaylist() {return sharedPlaylist; }

    /**
     * These checks read the persisted status, so they work from any ContextWrapper without a
     * reference to the running service.
     */
    static boolean isExpanding(ContextWrapper c) {
        return getStatus(c) == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }
    static boolean isSavingOrExpanding(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any request runs, since every broadcast method uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is left to finish, while one still pending or running a load is
        // marked CANCELLED. The expander is cancelled in either case.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            String loadAction = getActionPrefix() + "action.LOAD";
            String expandAction = getActionPrefix() + "action.EXPAND";
            String saveAction = getActionPrefix() + "action.SAVE";
            String cancelAction = getActionPrefix() + "action.CANCEL";

            if (loadAction.equals(action)) {
              setStatus(PlaylistStatus.LOADING);

              String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
              // Defaults to one day when the extra is absent; createLoadIntent sends 0 instead,
              // which disables the age check.
              long maxAgeMs = intent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
              Playlist playlist = null;

              if ((filename != null) && !"".equals(filename)) {
                playlist = loadPlaylist(filename, maxAgeMs);
                // Cancellation is checked after loading, so a request cancelled mid-load reports
                // CANCELLED_LOADING even if a playlist came back.
                if (cancelled
                        || (playlistFile != null) && playlistFile.isCancelled()
                        || (playlistExpander != null) && playlistExpander.isCancelled()) {
                  setStatus(PlaylistStatus.CANCELLED_LOADING);
                  broadcastError(filename, null);
                  return;
                }
              } else {
                // A null or empty filename fails at once without creating a loader.
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
              }

              if (playlist != null) {
                if (playlist != null) {
                  String loadedAction = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
                  Intent loaded = new Intent();
                  loaded.setAction(loadedAction);
                  loaded.addCategory(Intent.CATEGORY_DEFAULT);
                  // The shared playlist is replaced before the broadcast, so receivers calling
                  // getSharedPlaylist get the new one.
                  sharedPlaylist = playlist;
                  loaded.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
                  loaded.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                  broadcastManager.sendBroadcast(loaded);
                }
              } else {
                // A null playlist here carries status STALE, NOT_FOUND or ERROR_LOADING from
                // loadPlaylist, or LOADING when the loader failed without an exception. The status
                // name is sent so receivers can tell these cases apart.
                String notLoadedAction = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
                Intent notLoaded = new Intent();
                notLoaded.setAction(notLoadedAction);
                notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                notLoaded.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());
                notLoaded.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
                broadcastManager.sendBroadcast(notLoaded);
                return;
              }
            } else {
                if (expandAction.equals(action)) {
                    setStatus(PlaylistStatus.EXPANDING);

                    // This local copy shadows the static field. AudioService.onPlaylistExpanded
                    // later receives this original playlist, not the expanded one.
                    Playlist sharedPlaylist = Audioplayer_1601070261_f55e16d48e_PlaylistManager.sharedPlaylist;
                    String sharedPlaylistId = null;

                    Playlist expanded = null;

                    int fileResId = 0;
                    int titleResId = 0;
                    int descriptionResId = 0;
                    int trackTypeResId = 0;

                    boolean expandSuccessful = false;
                    boolean saveAfterExpanding = false;
                    String targetFilename = "";

                    if (sharedPlaylist != null) {
                        sharedPlaylistId = sharedPlaylist.id;

                        // Each resource id extra defaults to 0 when absent; all four arrays are
                        // passed to expand together.
                        fileResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
                        titleResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
                        descriptionResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                        trackTypeResId = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                        targetFilename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                        // Only a non-empty filename with SAVE_AFTER_EXPANDING set triggers a save.
                        // A null filename passes the empty test and then makes savePlaylist report
                        // ERROR_SAVING.
                        saveAfterExpanding = !"".equals(targetFilename) && intent.getBooleanExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                        // With cancelled set, no new expander is built and CANCELLED_EXPANDING is
                        // broadcast. Execution continues, so unless an earlier expander reports
                        // cancelled, expanded stays null and ERROR_EXPANDING follows.
                        if (cancelled) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, sharedPlaylist.id);
                        } else if (sharedPlaylist != null) {
                            Resources r = getResources();

                            if (r != null) {
                                // Kept in playlistExpander so onStartCommand and onDestroy can
                                // cancel it while expand runs.
                                playlistExpander = new Playlist.PlaylistExpander(sharedPlaylist.id, sharedPlaylist.name);

                                if (playlistExpander != null) {
                                    String[] files = r.getStringArray(fileResId);
                                    String[] titles = r.getStringArray(titleResId);
                                    String[] descriptions = r.getStringArray(descriptionResId);
                                    String[] trackTypes = r.getStringArray(trackTypeResId);

                                    Playlist.PlaylistExpander expander = playlistExpander;
                                    // The remaining metadata is copied from the loaded playlist;
                                    // the id and name went into the constructor.
                                    expander.location = sharedPlaylist.location;
                                    expander.author = sharedPlaylist.author;
                                    expander.description = sharedPlaylist.description;
                                    expander.imageUrl = sharedPlaylist.imageUrl;
                                    expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                        // A cancel during expand ends here with CANCELLED_EXPANDING, skipping the
                        // expanded broadcast and any save.
                        if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, sharedPlaylistId);
                            return;
                        } else if (expanded != null) {
                            expandSuccessful = expanded != null;
                        }
                    }

                    // Only a non-null, uncancelled result counts as success. A null shared
                    // playlist also leads to ERROR_EXPANDING, with a null playlist id.
                    if (expandSuccessful) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(sharedPlaylist);
                        if (expanded != null) {
                            String expandedAction = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(expandedAction);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before
                            // PLAYLIST_EXPANDED is sent.
                            Audioplayer_1601070261_f55e16d48e_PlaylistManager.sharedPlaylist = expanded;
                            expandedIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                            broadcastManager.sendBroadcast(expandedIntent);
                        }
                        if(saveAfterExpanding) {
                            // Moves the status on to SAVING and then to SAVED or ERROR_SAVING.
                            savePlaylist(expanded, targetFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, sharedPlaylistId);
                    }
                } else {
                    if (saveAction.equals(action)) {
                        // Saves whatever shared playlist is current; a null playlist or a missing
                        // filename ends as ERROR_SAVING.
                        setStatus(PlaylistStatus.SAVING);

                        Playlist sharedPlaylist = Audioplayer_1601070261_f55e16d48e_PlaylistManager.sharedPlaylist;
                        String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                        savePlaylist(sharedPlaylist, filename);
                    } else {
                        if (cancelAction.equals(action)) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            final String cancelAction = getActionPrefix() + "action.CANCEL";
            if(cancelAction.equals(intent.getAction())) {
                cancelled = true;
                if(playlistFile != null) {
                    playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if(playlistExpander != null) {
                    playlistExpander.cancel();
                }
                stopSelf();
            }
        }
        // Every intent, cancel included, is passed to super so IntentService still queues it for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
