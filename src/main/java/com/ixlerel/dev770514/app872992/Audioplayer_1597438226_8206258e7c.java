/*
 * Runs an audio playlist screen. It builds or loads a playlist, shows it in a RecyclerView, and
 * hands playback to a bound AudioService while mirroring that service's state in the seek bar,
 * time labels, title and play/pause buttons. Loading, expanding and saving the playlist go through
 * the playlist manager service, which answers with local broadcasts handled by
 * PlaylistManagerReceiver; AudioServiceReceiver turns player broadcasts into UI updates, but only
 * while this activity's list is the one the service holds. Binding and receiver registration
 * happen in onStart and are undone in onStop. Shuffle and repeat modes persist in shared
 * preferences and are pushed into both the local list and the service's list, while context menu
 * actions set sounds, share, show track metadata or drive AudioCacheService.
 */
package com.ixlerel.dev770514.app872992;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Handles the control buttons through its own onClick, and gets row clicks and context-menu
 * creation from the track list adapter through the two AudioListAdapter listener interfaces.
 */
public class Audioplayer_1597438226_8206258e7c extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {

    // Analytics Helper

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1597438226_8206258e7c_activity_title);
    }

    /**
     * Builds the analytics event name from the category label: "Audio" lower-cased plus "_event"
     * gives "audio_event".
     */
    private static String getEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * Persists the current playlist through the playlist manager service. The intent carries only
     * the target file name, so the list itself goes through the manager's static current-playlist
     * slot, which is filled before the service is started.
     */
    private void savePlaylistFile() {

        Intent savePlaylistIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.action.SAVE",
                null, Audioplayer_1597438226_8206258e7c.this, Audioplayer_1597438226_8206258e7c_PlaylistManager.class);

        savePlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1597438226_8206258e7c_playlist.json");

        Audioplayer_1597438226_8206258e7c_PlaylistManager.setCurrentPlaylist(playlist);

        startService(savePlaylistIntent);
    }


    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Background pass that reconciles AudioCacheService entries with the playlist and with the
     * player. The host field must be assigned before execute, because every step dereferences it.
     * doInBackground returns true when it changed any entry, and onPostExecute then redraws the
     * list unless the task was cancelled. onStop cancels a running pass, and both loops check
     * isCancelled between items.
     */
    final class CacheSyncTask extends AsyncTask {

        Audioplayer_1597438226_8206258e7c host;

        @Override
        protected final void onPostExecute(Object obj) {
            // The boolean from doInBackground arrives boxed as an Object because the task is
            // declared with raw types.
            Boolean ret = (Boolean) obj;
            if (!isCancelled()) {
                if (ret && host.trackList != null) {
                    RecyclerView.Adapter adapter = host.trackList.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected final void onCancelled()  {
        }

        @Override
        protected final Object doInBackground(Object[]  params) {

            // Becomes true whenever an entry's flag or state is written, and that is what triggers
            // the list redraw.
            boolean caching = false;
            // Nothing is reconciled without both a playlist and a bound cache service, so the
            // result then stays false.
            if (host.playlist != null && host.audioCacheService != null) {
                // Both settings are read once per run, so every item in the pass is judged by the
                // same values.
                final boolean cacheEnabled = CachePreferences.isCacheEnabled();
                final boolean autoDownload = CachePreferences.isQueueEnabled();
                // With the player bound, the pass also writes live playback states. Without it,
                // the else branch runs only the file checks.
                if (host.audioService != null) {
                    // The current item matters only when this activity's list is the one the
                    // service plays; otherwise AudioItem.empty() is compared instead, and the
                    // later checks that use match also require currentListPlaying.
                    final boolean currentListPlaying = host.playlist.isSameAs(host.audioService.getPlaylist());
                    final AudioItem currentItem =
                            currentListPlaying ?
                                    host.audioService.getCurrentItem() :
                                    AudioItem.empty();
                    int count = host.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem item = host.playlist.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            final boolean match = item.isSameAs(currentItem);
                            // Items the cache does not know skip the file checks but can still
                            // receive a playback state further down.
                            if (host.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = host.audioCacheService.getItem(uri);
                                // An entry flagged as cached must still have its file on disk.
                                // When caching is disabled, or the entry has no file name,
                                // fileFound stays false and the flag is cleared, so with the cache
                                // disabled every cached flag this pass visits is cleared.
                                if (cacheItem.cached) {
                                    boolean fileFound = false;
                                    if (cacheEnabled &&
                                            host.audioCacheService != null &&
                                            cacheItem.fileName != null &&
                                            cacheItem.fileName.length() > 0) {
                                        String fileName = host.audioCacheService.getFilePath(cacheItem.fileName);
                                        File file = new File(fileName);
                                        fileFound = file.exists();
                                    }
                                    if (!fileFound) {
                                        caching = true;
                                        host.audioCacheService.setItemFlag(uri, false);
                                    }
                                } else {
                                    // For an unflagged entry only the DOWNLOADED state is checked:
                                    // a file on disk promotes it to cached, and a missing file
                                    // resets its state to NONE.
                                    CacheItem.CacheState state = cacheItem.state;
                                    if (state == CacheItem.CacheState.DOWNLOADED) {
                                        boolean fileFound = false;
                                        if (cacheEnabled &&
                                                host.audioCacheService != null &&
                                                cacheItem.fileName != null &&
                                                cacheItem.fileName.length() > 0) {
                                            String fileName = host.audioCacheService.getFilePath(cacheItem.fileName);
                                            File file = new File(fileName);
                                            fileFound = file.exists();
                                        }
                                        if (fileFound) {
                                            caching = true;
                                            host.audioCacheService.setItemFlag(uri, true);
                                        } else {
                                            caching = true;
                                            host.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                        }
                                    }
                                }
                                // Download and playback states are examined after the file checks.
                                // With the queue preference on, a QUEUED item that is downloadable
                                // and not a live stream starts downloading. An entry still marked
                                // PLAYING or STREAMING that is not the service's current item in
                                // this list is set to STOPPED.
                                CacheItem.CacheState state = cacheItem.state;
                                if (autoDownload && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isDownloadable() && !item.type.isLiveStream()) {
                                        host.audioCacheService.startDownload(item.uri);
                                    }
                                } else if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                                    if (!currentListPlaying || !match) {
                                        caching = true;
                                        host.audioCacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                                    }
                                }
                            }
                            // The service's current item gets its live state: STREAMING or PLAYING
                            // while playing, depending on isStreaming, or PAUSED. A stopped player
                            // leaves the entry unchanged here.
                            if (currentListPlaying && match) {
                                if (host.audioService.isPlaying()) {
                                    if (host.audioService.isStreaming()) {
                                        host.audioCacheService.setItemState(uri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        host.audioCacheService.setItemState(uri, CacheItem.CacheState.PLAYING);
                                    }
                                    caching = true;
                                } else if (host.audioService.isPaused()) {
                                    host.audioCacheService.setItemState(uri, CacheItem.CacheState.PAUSED);
                                    caching = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a bound player only the cached-file reconciliation runs; queued and
                    // playback states are left as they are.
                    int count = host.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem item = host.playlist.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            if (host.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = host.audioCacheService.getItem(uri);
                                if (cacheItem.cached) {
                                    boolean fileFound = false;
                                    if (cacheEnabled &&
                                            host.audioCacheService != null &&
                                            cacheItem.fileName != null &&
                                            cacheItem.fileName.length() > 0) {
                                        String fileName = host.audioCacheService.getFilePath(cacheItem.fileName);
                                        File file = new File(fileName);
                                        fileFound = file.exists();
                                    }
                                    if (!fileFound) {
                                        caching = true;
                                        host.audioCacheService.setItemFlag(uri, false);
                                    }
                                } else {
                                    CacheItem.CacheState state = cacheItem.state;
                                    if (state == CacheItem.CacheState.DOWNLOADED) {
                                        boolean fileFound = false;
                                        if (cacheEnabled &&
                                                host.audioCacheService != null &&
                                                cacheItem.fileName != null &&
                                                cacheItem.fileName.length() > 0) {
                                            String fileName = host.audioCacheService.getFilePath(cacheItem.fileName);
                                            File file = new File(fileName);
                                            fileFound = file.exists();
                                        }
                                        if (fileFound) {
                                            caching = true;
                                            host.audioCacheService.setItemFlag(uri, true);
                                        } else {
                                            caching = true;
                                            host.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (host.playlist != null) {
                AudioCacheService service = host.audioCacheService;
            }
            return caching;
        }
    }

    /**
     * onStart creates and registers each receiver only when its field is null, and onStop
     * unregisters and nulls it. The null check is what keeps a receiver from being registered
     * twice.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Kept so onStop can cancel a running cache pass and drop it.
     */
    private CacheSyncTask cacheSyncTask;

    /**
     * Turns player broadcasts into UI updates. Every action is ignored unless the service holds
     * this activity's own list, so playback of another screen's list never changes these controls.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isCurrentPlaylistPlaying()) return;
            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                int playerType = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                // The state extra must be the name of a PlaybackState constant; Enum.valueOf
                // throws for a null or unknown name.
                AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateName);
                switch (state) {
                // Preparing resets the seek bar and time to zero and already shows the pause
                // button before playback begins.
                case Preparing:
                    if (audioService != null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    updatePlayPauseButtons(true);
                    stopTitleBlink();
                    if (seekBar != null)
                        seekBar.setProgress(0);
                    setCurrentTime("0:00");
                    break;
                case Playing:
                    updateControls();
                    updatePlayPauseButtons(true);
                    stopTitleBlink();
                    break;
                // Paused keeps the position but blinks the current-time label until playback
                // resumes or stops.
                case Paused:
                    updatePlayPauseButtons(false);
                    startTitleBlink();
                    break;
                // onStop may have nulled the seek bar, so it is looked up again before it is
                // reset.
                case Stopped:
                    if (seekBar == null)
                        seekBar = (SeekBar)findViewById(R.id.seekbar);
                    if (seekBar != null)
                        seekBar.setProgress(0);
                    setCurrentTime("0:00");
                    updatePlayPauseButtons(false);
                    stopTitleBlink();
                    // The title is blanked unless it already shows the no-track text, which then
                    // stays visible.
                    if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                        String text = "";
                        setTrackTitle(text);
                    }
                    break;
                }
                // Every state change redraws the rows, so each row can show the current track's
                // state.
                RecyclerView.Adapter adapter = trackList.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // The position extra defaults to 0 when absent, and the same value drives both
                    // the bar and the formatted time.
                    int secs = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(secs);
                    setCurrentTime(TimeFormatter.format(secs));
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                // Blank text becomes the no-track string. Non-empty text is replaced by "" while
                // the player is stopped and the title is not the no-track string, which matches
                // how the Stopped case clears the title.
                if (text != null && text.length() != 0) {
                    if (audioService != null &&
                            audioService.getState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(getString(R.string.no_track)))
                        text = ""; // indicate NO TEXT DISPLAY
                } else {
                    text = getString(R.string.no_track);
                }
                setTrackTitle(text);
            } else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                // Only a non-null error message replaces the title; the control state is left as
                // it is.
                String message = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (message != null)
                    setTrackTitle(message);
            }
        }
    }


    /**
     * Handles results from the playlist manager service. Loaded and expanded lists replace the
     * local playlist, keep the current shuffle and repeat modes, are merged into the player and
     * redrawn. A list that could not be loaded triggers an expansion, and an expansion error hides
     * the refresh progress.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Computed before playlist is replaced, so it compares the service's list with the
                // old local list. It is true when the service has no list or holds the same one,
                // and in that case the new list is pushed to the service below. Moving this after
                // the assignment would compare against the new list instead.
                boolean playlistChanged = audioService != null
                        && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist));
                // Captured before the swap, so the fallback inside getRepeatMode and
                // getShuffleMode, when it is used, still reads the old list.
                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode = getShuffleMode();
                // The manager hands over its result through its static current-playlist slot; a
                // null there leaves the old list in place.
                Playlist list = Audioplayer_1597438226_8206258e7c_PlaylistManager.getCurrentPlaylist();
                if (list != null) {
                    playlist = list;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1597438226_8206258e7c.this.getClass().getName();
                    syncServicePlaylist(playlist);
                    refreshTrackList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // A freshly loaded list is written back at once. The expanded branch does not
                    // do this, because the expand intent already asks the manager to save after
                    // expanding.
                    savePlaylistFile();
                    if (playlistChanged) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    updateControls();
                    // Restarts the blinking time label if the player is paused on this list.
                    if (audioService != null && isCurrentPlaylistPlaying()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        startTitleBlink();
                    }
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // The saved file could not be used, so the list is rebuilt from the resource
                // arrays instead.
                expandPlaylist();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean playlistChanged = audioService != null
                        && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist));
                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist list = Audioplayer_1597438226_8206258e7c_PlaylistManager.getCurrentPlaylist();
                if (list != null) {
                    playlist = list;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1597438226_8206258e7c.this.getClass().getName();
                    syncServicePlaylist(playlist);
                    refreshTrackList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    if (playlistChanged) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                // Hidden whether or not a list came back, which ends the progress started by
                // expandPlaylist.
                hideRefreshAction();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.ERROR".equals(action)) {
                String status = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // The status extra must be the name of a PlaylistStatus constant. Only
                    // ERROR_EXPANDING is acted on; other errors leave the refresh progress as it
                    // is.
                    PlaylistStatus ps = PlaylistStatus.valueOf(status);
                    switch (ps) {
                    case ERROR_EXPANDING:
                        hideRefreshAction();
                        break;
                    }
                }
            }
        }
    }


    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {

            } else if ("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action)) {

            }
        }
    }

    /**
     * Shared by every instance; isParentReachable asks it whether the parent screen can be
     * reached, passing "material".
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();

    private static boolean initialized = true;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * -1 means not yet resolved. onCreate fills it from AppInfo.getThemeId, and it is passed to
     * AppInfo.getAppName when share text falls back to the app name.
     */
    int themeIndex = -1;
    /**
     * Hold a set-as-sound request across the permission and write-settings round trips. The
     * request type is 1 for ringtone, 2 for notification and 3 for alarm, and -1 in either field
     * means nothing is pending. Both are reset to -1 once a request completes, is declined or is
     * cancelled.
     */
    private int pendingRequestType = -1;
    private int pendingTrackIndex = -1;

    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Control tints until applyThemeColors replaces them. accentColor tints the main controls and
     * the active modes, and iconColor tints the inactive shuffle and repeat indicators.
     */
    private int accentColor = 0xDFFFFFFF;
    private int iconColor = 0xDFFFFFFF;

    /**
     * serviceBound is set by the connection callback and bindPending when a bind is requested.
     * onStart binds only when both are false, and onStop clears both after unbinding.
     */
    private boolean serviceBound = false;
    private boolean bindPending = false;
    /**
     * Switches for the context menu entries and the share action, all starting true.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;

    /**
     * When set, the first track plays as soon as both the list and the service are ready; onCreate
     * starts it as false.
     */
    private boolean playFirstPending;
    protected RecyclerView trackList;
    protected LinearLayoutManager layoutManager;
    /**
     * Compared with a live stream's uri to decide whether its metadata must be fetched again; kept
     * across recreation through the saved instance state.
     */
    volatile String lastHtml;
    /**
     * Mirror of the title label's text, written by setTrackTitle. It is kept in the saved state
     * and compared with the no-track string to decide when the title may be overwritten.
     */
    private String statusText;
    /**
     * Track index from the launching intent's AutoPlayTrack extra. -1 means none, and the field is
     * reset to -1 once the track has been started.
     */
    private int autoPlayTrack = -1;
    @Override
    protected boolean isDetailActivity() { return false; }
    @Override
    protected boolean isToolbarEnabled() { return true; }
    @Override
    protected boolean isParentReachable() { return parentChecker.isReachable(this,"material"); }

    private int toolbarColor;
    /**
     * refreshNeeded keeps the refresh menu item, and progressWhenReady defers showing the refresh
     * progress until that item exists.
     */
    private boolean refreshNeeded;
    private MenuItem refreshMenuItem;
    private boolean progressWhenReady;

    /**
     * The list this screen shows. It may be swapped for the service's own instance when both
     * describe the same list.
     */
    private Playlist playlist;
    private TrackInfoLoader pendingCacheCheck;

    /**
     * Track-info state: pendingItem is the item being looked up, infoTask is its background task,
     * and the trackInfo fields hold the text shown by dialog 2. All of them except infoTask are
     * carried across recreation in the saved instance state.
     */
    AudioItem pendingItem;
    TrackInfoTask infoTask;
    boolean showingTrackInfo;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * Set when the activity hands over a non-configuration instance, and cleared again in onPause.
     */
    private boolean retainingConfig;

    /**
     * True when the playlist can be expanded rather than taken only from resources; it gates
     * loading, saving and refreshing of the playlist file.
     */
    private boolean playlistExpandable;

    /**
     * Preferences under one fixed name, holding REPEAT_MODE and PLAYLIST_MODE. They are separate
     * from the activity preferences that hold the list position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", MODE_PRIVATE);
    }

    /**
     * Shows the refresh progress by expanding the refresh item's action view. Before the menu
     * exists, the request is recorded in progressWhenReady and replayed by onCreateOptionsMenu.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }

    /**
     * Also drops any deferred request, so a menu created later shows no progress.
     */
    private void hideRefreshAction() {
        if (refreshMenuItem != null)
            MenuItemCompat.collapseActionView(refreshMenuItem);
        progressWhenReady = false;
    }

    /**
     * Asks the playlist manager service to load the saved playlist file, passing a maximum age in
     * milliseconds. The result arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadSavedPlaylist(long maxAgeMillis) {

        Intent loadPlaylistIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.action.LOAD",
                null, Audioplayer_1597438226_8206258e7c.this, Audioplayer_1597438226_8206258e7c_PlaylistManager.class);

        loadPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1597438226_8206258e7c_playlist.json");

        loadPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

        startService(loadPlaylistIntent);
    }

    /**
     * Rebuilds the playlist from the track resource arrays through the playlist manager. A list
     * built by PlaylistExpander with this screen's id and current modes is placed in the manager's
     * static slot first. The intent then carries the resource ids and the file name, and asks for
     * a save afterwards. The manager answers with PLAYLIST_EXPANDED or an ERROR broadcast, and
     * both hide the progress shown here.
     */
    private void expandPlaylist() {
        Intent expandPlaylistIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1597438226_8206258e7c_PlaylistManager.class);

        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
        expander.id = "Audioplayer_1597438226_8206258e7c/playlist_4";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.ownerClassName = getClass().getName();
        Audioplayer_1597438226_8206258e7c_PlaylistManager.setCurrentPlaylist(expander.build());

        expandPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1597438226_8206258e7c_track_files);
        expandPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1597438226_8206258e7c_track_titles);
        expandPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1597438226_8206258e7c_track_descriptions);
        expandPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1597438226_8206258e7c_track_types);
        expandPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1597438226_8206258e7c_playlist.json");
        expandPlaylistIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(expandPlaylistIntent);

        showRefreshAction();
    }

    /**
     * Setting a sound needs external storage in the mounted state; any other state, such as
     * read-only or removed, counts as unavailable.
     */
    private static boolean playlistStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Entry point for setting a track as a sound once write-settings access is granted. It records
     * the request, then either asks for storage permission, after an explanation dialog when the
     * system says one is due, or, if permission is already held, maps the type to a sound type and
     * applies it: 1 ringtone, 2 notification, and 3 becomes alarm type 4. Permission answers come
     * back in onRequestPermissionsResult.
     */
    private void setAsSoundWithPermission(int soundType, int itemIndex) {
        pendingRequestType = soundType;
        pendingTrackIndex = itemIndex;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we request it, or warn why it's needed?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showConfirmDialog(getString(R.string.file_save_permission_request),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // The request type doubles as the permission request code, and
                                // onRequestPermissionsResult maps it back to a sound type.
                                ActivityCompat.requestPermissions(Audioplayer_1597438226_8206258e7c.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestType);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingRequestType = -1;
                                pendingTrackIndex = -1;
                                break;
                            default:
                                pendingRequestType = -1;
                                pendingTrackIndex = -1;
                                break;
                            }
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            pendingRequestType = -1;
                            pendingTrackIndex = -1;
                        }
                    }
                );
            } else {
                // Just ask for the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        soundType);
            }
        } else {
            // We already have permission.
            switch (soundType) {
                // For example, the alarm menu entry arrives as type 3 and calls
                // setItemAsSound(index, 4).
                case 1:
                    setItemAsSound(itemIndex, 1);
                    break;
                case 2:
                    setItemAsSound(itemIndex, 2);
                    break;
                case 3:
                    setItemAsSound(itemIndex, 4);
                    break;
            }
            // Reset state on completion.
            pendingRequestType = -1;
            pendingTrackIndex = -1;
        }
    }

    /**
     * Maps sound type codes 1, 2 and 4 to display names for messages. Any other code, including
     * request type 3, throws IllegalArgumentException, so callers must pass the converted sound
     * type.
     */
    private String getSoundTypeName(int soundType) {
        int resId;
        switch (soundType) {
        case 1:
            resId = R.string.ringtone;
            break;
        case 2:
            resId = R.string.notification_sound;
            break;
        case 4:
            resId = R.string.alarm_sound;
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + soundType);
        }
        return getString(resId);
    }

    /**
     * Validates a track and hands it to SetRingtoneService. It shows a toast instead when external
     * storage is not mounted, there is no playlist, the index gives no item, the item is a live
     * stream, or a ringtone is asked for on a device without telephony. Otherwise the service gets
     * the item, the playlist folder and the sound type.
     */
    private void setItemAsSound(int itemIndex, int soundType) {
        if (playlistStorageMounted()) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(itemIndex))
                    item = playlist.getItem(itemIndex);
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                    } else {
                        if (!hasTelephony() && soundType == 1)
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                            intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", soundType);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the controls and the track list, restores saved state, then chooses how to get the
     * playlist. If the manager is idle, an expandable list is loaded from its saved file and a
     * resource-only list is built at once; if the manager is still busy, its pending broadcast
     * will deliver the list. trackList and layoutManager must be set before refreshTrackList runs
     * here.
     */
    @Override
    public void onCreate(Bundle inState)  {
        super.onCreate(inState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1597438226_8206258e7c_activity_title);

        // The controls layout is inflated into the stub, and the stub is hidden if inflation
        // yields nothing.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            if (stub.inflate() == null)
                stub.setVisibility(View.GONE);
        }

        // Play and pause are kept in fields so their visibility can be switched later; prev, next,
        // shuffle and repeat only need the click listener.
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);
        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null)
            prevButton.setOnClickListener(this);
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null)
            nextButton.setOnClickListener(this);

        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null)
            shuffleButton.setOnClickListener(this);
        ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatButton != null)
            repeatButton.setOnClickListener(this);

        // setHasFixedSize tells the recycler that changes to its items do not change its own size.
        trackList = (RecyclerView)findViewById(R.id.recycler);
        trackList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        trackList.setLayoutManager(layoutManager);

        if (themeIndex == -1)
            themeIndex = AppInfo.getThemeId(this);

        // saved marks a recreation while a track-info dialog was open or a lookup was pending. It
        // makes the load below pass a maximum age of 0 rather than one day.
        boolean saved = false;
        if (inState != null) {
            showingTrackInfo = inState.getBoolean("ShowingTrackInfo");
            saved = showingTrackInfo;

            lastHtml = inState.getString("LastBad7Html");
            pendingItem = inState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) saved = true;

            trackInfoTitle = inState.getString("TrackInfoTitle");
            trackInfoAlbum = inState.getString("TrackInfoAlbum");
            trackInfoArtist = inState.getString("TrackInfoArtist");
            trackInfoYear = inState.getString("TrackInfoYear");
            trackInfoShoutcast = inState.getString("TrackInfoShoutcast");
            trackInfoDescription = inState.getString("TrackInfoDescription");
            trackInfoScrollY = inState.getInt("TrackInfoScrollY", 0);

            statusText = inState.getString("StatusText");
            if (statusText != null) setTrackTitle(statusText);

            progressWhenReady = inState.getBoolean("StartProgressWhenActionReady");
            refreshNeeded = inState.getBoolean("NeedRefreshAction");
            playlistExpandable = inState.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Stays -1 unless the launching intent sets AutoPlayTrack; refreshTrackList or the
            // service connection starts that track once both the list and the service are ready.
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
        }

        playFirstPending = false;
        // isLoadingOrExpanding tells whether a request from an earlier instance is still running.
        // If so, its broadcast will deliver the list and no new request is made.
        if (!Audioplayer_1597438226_8206258e7c_PlaylistManager.isLoadingOrExpanding(this)) {
            // Decide if the playlist can be expanded
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1597438226_8206258e7c_track_types,
                    R.array.Audioplayer_1597438226_8206258e7c_track_files);
            // An expandable list needs the refresh action and starts from the saved file. If that
            // file cannot be used, PLAYLIST_NOT_LOADED triggers an expansion.
            if (playlistExpandable) {
                refreshNeeded = true;
                if (!saved)
                    loadSavedPlaylist(DateUtils.DAY_IN_MILLIS);
                else loadSavedPlaylist(0L);
            } else {
                // The playlist is defined in resources, so expand it right away.
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                expander.id = "Audioplayer_1597438226_8206258e7c/playlist_4";
                Playlist.PlaylistExpander tracks = expander.fromResources(this,
                        R.array.Audioplayer_1597438226_8206258e7c_track_files,
                        R.array.Audioplayer_1597438226_8206258e7c_track_titles,
                        R.array.Audioplayer_1597438226_8206258e7c_track_descriptions,
                        R.array.Audioplayer_1597438226_8206258e7c_track_types);
                tracks.source = Playlist.PlaylistSource.AUTOMATIC;
                tracks.shuffleMode = getShuffleMode();
                tracks.repeatMode = getRepeatMode();
                tracks.ownerClassName = getClass().getName();
                // This list is built right here, so the adapter is attached at once.
                playlist = tracks.build();
                refreshTrackList();
            }
        } else {
            // Only a fresh start recomputes expandability; after recreation the saved values are
            // kept.
            if (inState == null) {
                playlistExpandable = refreshNeeded = Playlist.isExpandable(this,
                        R.array.Audioplayer_1597438226_8206258e7c_track_types,
                        R.array.Audioplayer_1597438226_8206258e7c_track_files);
            }
            if (Audioplayer_1597438226_8206258e7c_PlaylistManager.isExpanding(this))
                showRefreshAction();
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null)
            displayRotation = display.getRotation();

        // -1 makes applyThemeColors derive the accent from the toolbar theme until
        // onToolbarSwatchReady supplies one.
        applyThemeColors(-1);
    }

    /**
     * Managed dialogs: 2 is the track-info view and 3 the indeterminate progress shown while a
     * lookup runs. Cancelling 3 cancels the lookup task and removes the dialog so that it is built
     * afresh next time. Closing 2 either way clears showingTrackInfo, so the saved state no longer
     * reports it as open.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 2:
            LayoutInflater controlInflater = LayoutInflater.from(this);
            trackInfoView = controlInflater.inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showingTrackInfo = false;
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showingTrackInfo = false;
                        }
                    })
                    .create();
            break;
        case 3:
            final ProgressDialog dlg = new ProgressDialog(this);
            dialog = dlg;
            dlg.setMessage(getString(R.string.getting_track_info));
            dlg.setIndeterminate(true);
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel the task
                    if (infoTask != null) {
                        infoTask.cancel(true);
                        infoTask = null;
                        pendingItem = null;
                        removeDialog(3);
                    }
                }
            });
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Runs each time a managed dialog is shown. For dialog 2 it fills the view from the trackInfo
     * fields, and for dialog 3 it starts the lookup for pendingItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
        case 2:
            // Each section (artist, album, year, stream stats, description) shows its heading,
            // divider line and text only when its text is non-empty; otherwise all three are
            // hidden.
            if (showingTrackInfo && trackInfoView != null) {
                View view;
                TextView text;
                TextView tvTitle;
                {
                    tvTitle = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (tvTitle != null) {
                        String title = null;
                        // An empty or null title falls back to the track_has_no_title string.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                            title = trackInfoTitle;
                        else title = getString(R.string.track_has_no_title);
                        tvTitle.setText(title);
                    }
                }

                view = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                text = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null)
                        view.setVisibility(View.GONE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.GONE);
                    if (text != null)
                        text.setVisibility(View.GONE);
                }

                view = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                text = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null)
                        view.setVisibility(View.GONE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.GONE);
                    if (text != null)
                        text.setVisibility(View.GONE);
                }

                view = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                text = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null)
                        view.setVisibility(View.GONE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.GONE);
                    if (text != null)
                        text.setVisibility(View.GONE);
                }

                view = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutLine = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    if (shoutLine != null)
                        shoutLine.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null)
                        view.setVisibility(View.GONE);
                    if (shoutLine != null)
                        shoutLine.setVisibility(View.GONE);
                    if (text != null)
                        text.setVisibility(View.GONE);
                }

                view = trackInfoView.findViewById(R.id.description_heading);
                View descLine = trackInfoView.findViewById(R.id.description_line);
                text = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    if (descLine != null)
                        descLine.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackInfoDescription);
                        text.setVisibility(View.VISIBLE);

                        final ScrollView scrollView =
                            (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs after layout, when the restored
                            // trackInfoScrollY can be reached.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (view != null)
                        view.setVisibility(View.GONE);
                    if (descLine != null)
                        descLine.setVisibility(View.GONE);
                    if (text != null)
                        text.setVisibility(View.GONE);
                }
            }
            break;
        case 3:
            // Chooses the kind of lookup. A live stream queries its stream info unless its uri
            // equals lastHtml, in which case the dialog opens at once with an empty result. An
            // asset reads metadata from its file descriptor, and any other item is read by
            // FileInfoTask from its uri. infoTask holds the running task so that cancelling and
            // onDestroy can stop it.
            final AudioItem item = pendingItem;
            if (item != null) {
                if (item.type.isLiveStream()) {
                    if (isDifferentHtml(item.uri)) {
                        pendingItem = item;
                        Audioplayer15974382268206258e7cClosure16 loader = new Audioplayer15974382268206258e7cClosure16(this, item);
                        ShoutcastInfoTask streamTask = new ShoutcastInfoTask(loader);
                        infoTask = streamTask;
                        streamTask.execute(new String[]{item.uri});
                    } else {
                        showTrackInfo(item, LookupResult.empty());
                    }
                } else {
                    pendingItem = item;
                    Audioplayer15974382268206258e7cClosure17 loader = new Audioplayer15974382268206258e7cClosure17(this, item);
                    if (item.isAsset()) {
                        AssetMetadataTask assetTask = new AssetMetadataTask(loader);
                        infoTask = assetTask;
                        try {
                            String fileName = item.uri;
                            // Assets in a playlist folder are opened by relative path: folder
                            // "tracks" and uri "a.mp3" give "tracks/a.mp3". An empty or null
                            // folder leaves the uri as it is.
                            String folder = playlist != null ? playlist.folder : null;
                            if (folder != null && !"".equals(folder)) {
                                fileName = folder + "/" + fileName;
                            }

                            assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(fileName)});
                        } catch (IOException ex) {
                            // If the asset cannot be opened, the lookup state is cleared and a
                            // runnable is posted to the handler instead of starting a task.
                            ex.printStackTrace();
                            infoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new Audioplayer15974382268206258e7cClosure18(this, item));
                            }
                        }
                    }
                    else {
                        FileInfoTask fileTask = new FileInfoTask(loader);
                        infoTask = fileTask;
                        fileTask.execute(new String[]{item.uri});
                    }
                }

            } else {
                // Without a pending item no task starts; a runnable is posted to the handler
                // instead.
                if (handler != null) {
                    handler.post(new Audioplayer15974382268206258e7cClosure19(this));
                }
            }
            break;
        }
    }

    /**
     * True only for a non-null value that differs from lastHtml; the method itself does not update
     * lastHtml.
     */
    private boolean isDifferentHtml(String html) {
        return html != null && !html.equals(lastHtml);
    }

    /**
     * Builds share text for an item. A titled item becomes its title followed by any non-empty
     * album, year and genre in parentheses, separated by commas, plus its uri when it is a URL; an
     * untitled item uses its uri. For example, title "Song", album "Live", no year and genre
     * "Rock" give "Song (Live, Rock)". The text is always wrapped in the listening_to string, so
     * even a null item yields that template with an empty argument.
     */
    private String buildListeningText(AudioItem item) {
        String text = "";

        if (item != null) {
            if (item.title != null && item.title.length() > 0) {
                String album = item.album;
                String year = item.year;
                String genre = item.genre;

                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                boolean hasGenre = genre != null && genre.length() > 0;

                text = item.title;

                if (hasAlbum || hasYear || hasGenre) {
                    text += " (";
                    if (hasAlbum) {
                        text += album;
                        if (hasYear) {
                            text += ", " + year;
                            if (hasGenre)
                                text += ", " + genre;
                        } else if (hasGenre) {
                            text += ", " + genre;
                        }
                    } else if (hasYear) {
                        text += year;
                        if (hasGenre)
                            text += ", " + genre;
                    } else {
                        if (hasGenre)
                            text += genre;
                    }
                    text += ")";
                }
                if (item.isUrl())
                    text = (text.length() > 0 ? text + " " : text) + item.uri;
            } else {
                if (item.uri != null && item.uri.length() > 0)
                    text = item.uri;
            }
        }
        return getString(R.string.listening_to, text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Set from the default display in onCreate.
     */
    private int displayRotation = -1;

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * A primary color other than -1 recolors the controls bar. The accent is applied next, and -1
     * there again means it is derived from the theme.
     */
    @Override
    protected void onToolbarSwatchReady(int primaryColor, int accentColor) {
        if (primaryColor != -1) {
            toolbarColor = primaryColor;

            LinearLayout lay = (LinearLayout)findViewById(R.id.music_controls);
            if (lay != null) lay.setBackgroundColor(toolbarColor);
        }
        applyThemeColors(accentColor);
    }

    /**
     * Share is shown as an always-visible action when enabled. The refresh item is kept only when
     * refreshNeeded, and its field is set here, so a progress request deferred in
     * progressWhenReady is replayed now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        if (refreshNeeded) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWhenReady)
                showRefreshAction();
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menuInflater, menu, true);
    }

    /**
     * Binds to AudioService once and registers the three local receivers; onStop undoes both.
     * updateControls then sets the controls from what is known before the connection callback
     * arrives.
     */
    @Override
    public void onStart() {
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);

        // bindPending stops a second bind while the first one is still waiting for its callback.
        if (!serviceBound && !bindPending) {
            bindPending = true;
            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START",
                    null, Audioplayer_1597438226_8206258e7c.this, AudioService.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        IntentFilter filter;
        if (audioServiceReceiver == null) {
            filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null)
                localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
        }

        if (setRingtoneReceiver == null) {
            filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null)
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
        }

        if (playlistManagerReceiver == null) {
            filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1597438226_8206258e7c.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null)
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
        }

        updateControls();
    }

    /**
     * On return from the stopped state, an expandable list is refreshed according to the manager's
     * last status: EXPANDED rebuilds it and SAVED reloads a file up to one day old; any other
     * status leaves it as it is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {

            AdManager.reset();

            PlaylistStatus ps =
                    Audioplayer_1597438226_8206258e7c_PlaylistManager.getStatus(this);
            if (ps == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (ps == PlaylistStatus.SAVED) {
                loadSavedPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The visible list position is saved on every pause so that restoreListPosition can return to
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        retainingConfig = false;
    }

    /**
     * Tears down what onStart set up, in this order: saves the playlist, cancels the cache pass,
     * unbinds the player and unregisters the receivers. The cached seekBar and titleView are
     * dropped so the next start looks them up again.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (playlistExpandable) {
            // No save is started while the manager is still saving or expanding.
            boolean configChange = Audioplayer_1597438226_8206258e7c_PlaylistManager.isSavingOrExpanding(this);
            if (!configChange)
                savePlaylistFile();
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinds only when bound; clearing bindPending as well lets the next onStart bind again.
        if (serviceBound) {
            unbindService(playerConnection);
            serviceBound = false;
            bindPending = false;
        }

        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        titleView = null;
        seekBar = null;

        hideRefreshAction();
    }

    /**
     * Cancels any metadata lookup and drops the service reference before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        audioService = null;
        super.onDestroy();
    }

    /**
     * Handles the control bar. Play always hands this activity's list to the service and starts it
     * at the list's current index, or 0 without a list. Prev and next go through the service only
     * while it holds this list; otherwise they just move the local current index and redraw the
     * rows. The shuffle indicator toggles between two modes, and the repeat indicator cycles OFF,
     * ONE_TRACK, ALL_TRACKS.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Replaces whatever list the service held and resets its start position before
                    // the play intent is sent.
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    Intent intent = new Intent(audioService.getPlayAction(), null,
                            Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                    startService(intent);

                    String action = getActivityTitleForAnalytics();
                    String event = getEventName();
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null,
                            Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                if (isCurrentPlaylistPlaying()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null,
                            Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();

                    RecyclerView.Adapter adapter = trackList.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isCurrentPlaylistPlaying()) {
                    Intent intent = new Intent(audioService.getNextAction(), null,
                            Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(Playlist.AdvanceReason.MANUAL);

                    RecyclerView.Adapter adapter = trackList.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle) {
                if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    setPlaylistMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat) {
                Playlist.RepeatMode mode = getRepeatMode();
                switch (mode) {
                case OFF:
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                }
            }
        }
    }

    /**
     * Static pass-through to the private showTrackInfo for callers that hold only an activity
     * reference.
     */
    static void showTrackInfoDialog(Audioplayer_1597438226_8206258e7c activity, AudioItem item, LookupResult result) {
        activity.showTrackInfo(item, result);
    }

    /**
     * Resets the dialog scroll and returns the new value 0, so a caller can use the call as an
     * expression.
     */
    static int resetTrackInfoScroll(Audioplayer_1597438226_8206258e7c activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Clears the pending lookup item and returns the new value, null.
     */
    static AudioItem clearPendingTrackInfo(Audioplayer_1597438226_8206258e7c activity) {
        activity.pendingItem = null;
        return null;
    }

    /**
     * Clears the running lookup task reference and returns the new value, null.
     */
    static TrackInfoTask clearTrackInfoTask(Audioplayer_1597438226_8206258e7c activity) {
        activity.infoTask = null;
        return null;
    }

    /**
     * Completes a lookup. It clears the task and pending item at once, then, on the main thread,
     * removes the progress dialog, fills the trackInfo fields and opens dialog 2. With a non-empty
     * result the song title is appended after a blank line, so "My Station" and "Song" give "My
     * Station", two line breaks, then "Song", and listener statistics fill the stream section.
     * Otherwise only the item's title and description are shown.
     */
    private void showTrackInfo(AudioItem item, LookupResult result) {
        infoTask = null;
        final AudioItem oldItem = item;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(3);
                    String shoutcast = "";
                    if (result != null && result != LookupResult.empty()) {
                        String crlf = System.getProperty("line.separator");
                        trackInfoTitle = result.getSongTitle().length() > 0 ?
                            oldItem.title + crlf + crlf + result.getSongTitle() : oldItem.title;
                        // A status other than 0 selects the online text; the listener counts and
                        // bitrate fill format strings.
                        shoutcast = getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) +
                                crlf +
                                getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) +
                                crlf +
                                getString(R.string.metadata_peak_listeners, result.peakListeners) +
                                crlf +
                                getString(R.string.metadata_max_listeners, result.maxListeners) +
                                crlf +
                                getString(R.string.metadata_bitrate, result.bitrate);
                    } else {
                        trackInfoTitle = oldItem.title;
                    }
                    trackInfoShoutcast = shoutcast;
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = oldItem.description;
                    trackInfoScrollY = 0;

                    showingTrackInfo = true;
                    showDialog(2);

                    isDifferentHtml(oldItem.uri);
                }
            });
        }
    }

    private View trackInfoView;

    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * The pause button shows only when the player is playing this activity's list; in every other
     * case the play button shows. Both buttons are looked up lazily.
     */
    private void updatePlayPauseButtons(boolean playing) {
        playing = playing && isCurrentPlaylistPlaying();
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else
                playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null) {
            if (playing)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps statusText in step with the label, so the text survives recreation and can be compared
     * later.
     */
    private void setTrackTitle(String title) {
        statusText = title;
        if (titleView == null)
            titleView = (TextView)findViewById(R.id.track_title);
        if (titleView != null)
            titleView.setText(title);
    }

    private void setCurrentTime(String time) {
        if (currentTimeView == null)
            currentTimeView = (TextView)findViewById(R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(time);
    }

    private void setTotalTime(String time) {
        if (totalTimeView == null)
            totalTimeView = (TextView)findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(time);
    }

    /**
     * One Toast is reused for every message, so a new message replaces the text of the one already
     * created.
     */
    private Toast toast = null;

    /**
     * Null or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Each time the menu opens, checks the submenu entry that matches the current shuffle and
     * repeat mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        SubMenu shuffleMenu;
        if (shuffleItem != null && (shuffleMenu = shuffleItem.getSubMenu()) != null) {
            Playlist.ShuffleMode shuffleMode = getShuffleMode();
            MenuItem item = shuffleMenu.findItem(shuffleMode == Playlist.ShuffleMode.SEQUENTIAL ?
                    R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            if (item != null)
                item.setChecked(true);
        }

        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        SubMenu repeatMenu;
        if (repeatItem != null && (repeatMenu = repeatItem.getSubMenu()) != null) {
            Playlist.RepeatMode repeatMode = getRepeatMode();
            int id = R.id.repeat_mode_off;
            switch (repeatMode) {
            case OFF:
                id = R.id.repeat_mode_off;
                break;
            case ONE_TRACK:
                id = R.id.repeat_mode_single;
                break;
            case ALL_TRACKS:
                id = R.id.repeat_mode_all;
                break;
            }
            MenuItem item = repeatMenu.findItem(id);
            if (item != null)
                item.setChecked(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The saved preference wins. The playlist, then the service, then OFF apply only when no
     * preference object is returned, because the lookup itself defaults to OFF.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode mode = getSavedRepeatMode();
        if (mode == null) {
            if (playlist != null)
                mode = playlist.repeatMode;
            else if (audioService != null)
                mode = audioService.getRepeatMode();
            else
                mode = Playlist.RepeatMode.OFF;
        }
        return mode;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode mode = getSavedShuffleMode();
        if (mode == null) {
            if (playlist != null)
                mode = playlist.shuffleMode;
            else if (audioService != null)
                mode = audioService.getShuffleMode();
            else
                mode = Playlist.ShuffleMode.SEQUENTIAL;
        }
        return mode;
    }

    /**
     * Stored as the enum name; a stored name that matches no constant makes valueOf throw.
     */
    private Playlist.RepeatMode getSavedRepeatMode() {
        SharedPreferences prefs = getPrefs();
        return prefs != null ?
                Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
    }

    private Playlist.ShuffleMode getSavedShuffleMode() {
        SharedPreferences prefs = getPrefs();
        return prefs != null ?
                Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
    }

    /**
     * Applies a shuffle mode to both lists and persists it. Turning shuffle on reshuffles the
     * local list; the service's list is reshuffled too, unless it already has the same order as
     * the local list, and always when there is no local list. commit writes the preference
     * synchronously.
     */
    private void setPlaylistMode(Playlist.ShuffleMode mode, String message) {

        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE)
                playlist.shuffle();
        }
        final Playlist currentPlaylist = audioService != null ?
            audioService.getPlaylist() : null;
        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                boolean sync = playlist != null ? !currentPlaylist.hasSameOrder(playlist) : true;
                if (sync)
                    currentPlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                String stringValue = mode.name();
                editor.putString("PLAYLIST_MODE", stringValue);
                editor.commit();
            }
        }
        if (message != null && message.length() > 0)
            showToast(message);
    }

    /**
     * SHUFFLE only switches the tint to the accent and keeps the current image; the other modes
     * reset the shuffle image and use the plain icon color.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        ImageButton button = (ImageButton)findViewById(R.id.indicator_shuffle);
        if (button != null) {
            switch (mode) {
            case SEQUENTIAL:
                button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                button.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                break;
            case SHUFFLE:
                button.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                break;
            default:
                button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                button.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }

    /**
     * Applies a repeat mode to the service and the local list, redraws the indicator and persists
     * the mode under REPEAT_MODE; a non-empty message is shown as a toast.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String message) {
        if (audioService != null)
            audioService.setRepeatMode(mode);
        if (playlist != null)
            playlist.repeatMode = mode;
        updateRepeatIndicator(mode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                String stringValue = mode.name();
                editor.putString("REPEAT_MODE", stringValue);
                editor.commit();
            }
        }
        if (message != null && message.length() > 0)
            showToast(message);
    }

    /**
     * OFF uses the plain repeat icon in the icon color. ONE_TRACK switches to the repeat-one icon,
     * and both repeating modes are tinted with the accent.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode mode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
            case OFF:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                indicator.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                break;
            case ONE_TRACK:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                indicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                break;
            case ALL_TRACKS:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                indicator.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                indicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                indicator.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }

    /**
     * Resolves and applies control tints. An actionColor of -1 derives the accent from the toolbar
     * theme's text color, and keeps the previous accent if no toolbar theme is set; any other
     * value is used as it is. iconColor is the theme's secondary text color derived from the
     * accent, or the accent itself without a toolbar theme. It tints shuffle and repeat, and the
     * accent tints the rest.
     */
    private void applyThemeColors(int actionColor) {
        if (actionColor == -1) {
            int toolbarTheme = ThemeUtils.resolveResourceId(Audioplayer_1597438226_8206258e7c.this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                actionColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarTheme));
                accentColor = actionColor;
            }
        } else accentColor = actionColor;
        iconColor = accentColor;
        int toolbarTheme = ThemeUtils.resolveResourceId(Audioplayer_1597438226_8206258e7c.this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            iconColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarTheme), accentColor);
        }

        ImageView playIcon = (ImageView)findViewById(R.id.play);
        if (playIcon != null)
            playIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        ImageView pauseIcon = (ImageView)findViewById(R.id.pause);
        if (pauseIcon != null)
            pauseIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        TextView trackTitle = (TextView)findViewById(R.id.track_title);
        if (trackTitle != null)
            trackTitle.setTextColor(accentColor);
        TextView timeText = (TextView)findViewById(R.id.time_current);
        if (timeText != null)
            timeText.setTextColor(accentColor);
        ImageView prevIcon = (ImageView)findViewById(R.id.prev);
        if (prevIcon != null)
            prevIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        ImageView nextIcon = (ImageView)findViewById(R.id.next);
        if (nextIcon != null)
            nextIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        ImageView shuffleIcon = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffleIcon != null)
            shuffleIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        ImageView repeatIcon = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeatIcon != null)
            repeatIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        TextView timeTextTotal = (TextView)findViewById(R.id.time_total);
        if (timeTextTotal != null)
            timeTextTotal.setTextColor(accentColor);
    }

    /**
     * Before API 23 writing system settings needs no runtime grant, so it counts as allowed.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    /**
     * Records the request and offers to open the system screen for this package's write-settings
     * access. The answer returns in onActivityResult with request code 50; declining or cancelling
     * clears the pending request.
     */
    private void requestWriteSettingsPermission(int soundType, int itemIndex) {
        pendingRequestType = soundType;
        pendingTrackIndex = itemIndex;
        showConfirmDialog(getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent manageIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            manageIntent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                            startActivityForResult(manageIntent, 50);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            pendingRequestType = -1;
                            pendingTrackIndex = -1;
                            break;
                        default:
                            pendingRequestType = -1;
                            pendingTrackIndex = -1;
                            break;
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestType = -1;
                        pendingTrackIndex = -1;
                    }
                }
        );
    }

    /**
     * On return from the settings screen, granted access resumes the recorded request through the
     * storage-permission step; otherwise the request is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingRequestType != -1 && pendingTrackIndex != -1) {
                    setAsSoundWithPermission(pendingRequestType, pendingTrackIndex);
                }
            } else {
                pendingRequestType = -1;
                pendingTrackIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request codes are the set-as-sound request types: 1 and 2 map to the same sound type, and 3
     * maps to alarm type 4. The sound is applied only when the first result is granted, and other
     * codes go to the base class. The pending request is cleared in every case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setItemAsSound(pendingTrackIndex, 1);
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setItemAsSound(pendingTrackIndex, 2);
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setItemAsSound(pendingTrackIndex, 4);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestType = -1;
        pendingTrackIndex = -1;
    }

    /**
     * The same listener receives both OK and Cancel, and tells them apart by its which argument.
     */
    private void showConfirmDialog(String message,
                                   DialogInterface.OnClickListener confirmListener,
                                   DialogInterface.OnCancelListener cancelListener) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(message)
                .setPositiveButton(android.R.string.ok, confirmListener)
                .setNegativeButton(android.R.string.cancel, confirmListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // This entry always reports that there is no current track.
        if (id == R.id.goto_current_track) {
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
        }
        else if (id == R.id.shuffle_mode_on) {
            // The shuffle entries leave handled false, so the base class also receives them.
            Playlist.ShuffleMode shuffleMode = Playlist.ShuffleMode.SHUFFLE;
            setPlaylistMode(shuffleMode, null);
        }
        else if (id == R.id.shuffle_mode_off) {
            Playlist.ShuffleMode shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
            setPlaylistMode(shuffleMode, null);
        }
        else if (id == R.id.repeat_mode_off) {
            // The repeat entries count as handled only when a playlist exists.
            if (playlist != null) {
                Playlist.RepeatMode repeatMode = Playlist.RepeatMode.OFF;
                setRepeatMode(repeatMode, null);
                handled = true;
            }
        }
        else if (id == R.id.repeat_mode_single) {
            if (playlist != null) {
                Playlist.RepeatMode repeatMode = Playlist.RepeatMode.ONE_TRACK;
                setRepeatMode(repeatMode, null);
                handled = true;
            }
        }
        else if (id == R.id.repeat_mode_all) {
            if (playlist != null) {
                Playlist.RepeatMode repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                setRepeatMode(repeatMode, null);
                handled = true;
            }
        }
        else if (id == R.id.share) {
            // Share text comes from the prepared player (now-playing text plus the URL), else from
            // the local current item, and falls back to the app name when it is still empty.
            String listening = "";
            if (audioService != null && audioService.isPrepared()) {
                String title = audioService.getNowPlayingText();
                if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
                listening = getString(R.string.listening_to, title);
                AudioItem item2 = audioService.getCurrentItem();
                if (item2 != null && item2.isUrl()) {
                    listening += listening.length() > 0 ? " " + item2.uri : item2.uri;
                }
            } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                listening = buildListeningText(playlist.getCurrentItem());
            }
            if (listening.length() == 0)
                listening = getString(R.string.listening_to, AppInfo.getAppName(this, themeIndex));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, listening);
            startActivity(shareIntent);
            handled = true;
        }
        else if (id == R.id.refresh) {
            // The list position is saved before refreshing so the rebuilt list can scroll back to
            // it.
            saveListPosition();
            expandPlaylist();

            String action = getActivityTitleForAnalytics();
            String event = getEventName();

            handled = true;
        }
        else if (id == R.id.stop) {
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null,
                        Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                startService(intent);
            }
            handled = true;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Saves track-info and UI state for onCreate. The dialog's scroll offset is read only while it
     * is showing; otherwise no offset is written and it restores as 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingItem != null)
            outState.putParcelable("GettingTrackInfo", pendingItem);
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View view;
            view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);

        outState.putBoolean("NeedRefreshAction", refreshNeeded);

        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    /**
     * Updates the seek bar and the time once a second, reposting itself while the service is
     * playing; it stops when playback stops or when the seek bar is gone. A position of -1 shows
     * 0:00.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioService == null) return;

            if (seekBar != null) {
                int secs = audioService.getCurrentPosition();
                if (secs != -1) {
                    seekBar.setProgress(secs);
                    setCurrentTime(TimeFormatter.format(secs));
                } else {
                    seekBar.setProgress(secs);
                    setCurrentTime("0:00");
                }
                if (audioService.isPlaying())
                    seekBar.postDelayed(progressRunnable, 1000);
            }
        }
    };

    private AudioCacheService audioCacheService;
    private boolean cacheBound;

    /**
     * On connecting, selects the shared audio cache file and merges this screen's own cache file
     * into it; a disconnect drops the pending cache check.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ServiceBinder boundService = (ServiceBinder)binder;
            audioCacheService = (AudioCacheService)boundService.serviceRef.get();
            cacheBound = true;
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache("Audioplayer_1597438226_8206258e7c_cache.dat");
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheBound = false;
            pendingCacheCheck = null;
        }
    };

    private AudioService audioService;
    /**
     * On connecting, refreshes the controls and restarts the blink when paused, then reconciles
     * the playlists. A service with no list or an empty one gets this list without autoplay. If
     * the service already holds the same list, this activity adopts the service's instance and
     * gives it to the adapter. A pending autoplay track, or else the first track, is played
     * afterwards.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ServiceBinder boundService = (ServiceBinder)binder;
            audioService = (AudioService)boundService.serviceRef.get();
            serviceBound = true;
            updateControls();
            if (audioService != null && isCurrentPlaylistPlaying()
                    && audioService.getState() == AudioService.PlaybackState.Paused) {
                startTitleBlink();
            }

            if (playlist != null && audioService != null) {
                final Playlist currentPlaylist = audioService.getPlaylist();
                if (currentPlaylist == null || currentPlaylist.size() == 0) {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                } else {
                    if (playlist.isSameAs(currentPlaylist)) {
                        playlist = currentPlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        RecyclerView.Adapter adapter = trackList.getAdapter();
                        if (adapter != null)
                            ((AudioListAdapter)adapter).setPlaylist(currentPlaylist);
                    }
                }
                if (autoPlayTrack >= 0) {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    playFirstPending = false;
                } else if (playFirstPending) {
                    playTrack(0);
                    playFirstPending = false;
                }
            }

            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


    /**
     * BlinkTimer runs this runnable repeatedly while paused, switching the current-time label
     * between visible and invisible.
     */
    private boolean titleBlinkVisible = false;
    private BlinkTimer titleBlinkTask = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                if (titleBlinkVisible)
                    currentTimeView.setVisibility(View.VISIBLE);
                else
                    currentTimeView.setVisibility(View.INVISIBLE);
                titleBlinkVisible = !titleBlinkVisible;
            }
        }
    });

    private void startTitleBlink() {
        if (titleBlinkTask != null)
            titleBlinkTask.start();
    }

    /**
     * Acts only once the time label has been looked up, and leaves the label visible when the
     * blinking stops.
     */
    private void stopTitleBlink() {
        if (titleBlinkTask != null && currentTimeView != null) {
            titleBlinkTask.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the bound service holds a list that isSameAs this activity's list; most control
     * updates and broadcasts depend on this.
     */
    private boolean isCurrentPlaylistPlaying() {
        return  audioService != null && playlist != null &&
                playlist.isSameAs(audioService.getPlaylist());
    }

    /**
     * With no telephony manager the device is treated as a phone; otherwise any phone type except
     * NONE counts.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Hands a new list to the service while keeping its current track. When the service's list
     * does not match the local one but is the same list, the current index is carried over: the
     * service list's own index if that item is what the service plays, otherwise the playing item
     * found in the new list by item, then by uri. For example, a track playing at index 3 that
     * sits at index 5 in the new list makes 5 current. An unrelated service list is left as it is.
     * Callers set playlist first, since the match test reads that field.
     */
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            final Playlist currentPlaylist = audioService.getPlaylist();
            if (currentPlaylist != null) {
                Playlist.prepareMerge();
                if (!currentPlaylist.matches(playlist)) {
                    if (!currentPlaylist.isSameAs(newPlaylist))
                        return;
                    // This is the same list, but needs updating.
                    int index = currentPlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(currentPlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentlyPlaying = audioService.getCurrentItem();
                        if (currentlyPlaying != null) {
                            index = newPlaylist.indexOf(currentlyPlaying);
                            if (index == -1)
                                index = newPlaylist.indexOfUri(currentlyPlaying.uri);
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index))
                        newPlaylist.setCurrentIndex(index);
                }
                newPlaylist.state = audioService.getState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    /**
     * Rebuilds the control state from the service. While the service holds this list, the seek bar
     * is enabled and, once prepared, its range, position, title and times are filled in; progress
     * updates start if it is playing, and a new seek listener is attached. Otherwise everything
     * resets to zero and the no-track title. The seek bar is looked up on every call because
     * onStop drops it.
     */
    private void updateControls() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService != null && isCurrentPlaylistPlaying()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is taken from the service only when none is shown yet or it reads
                    // no-track, so an error or status message stays in place.
                    if (titleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int secs = audioService.getCurrentPosition();
                    if (secs != -1) {
                        seekBar.setProgress(secs);
                        setCurrentTime(TimeFormatter.format(secs));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    secs = audioService.getDuration();
                    setTotalTime(secs != -1 ? TimeFormatter.format(secs) : "0:00");
                    if (audioService.isPlaying())
                        seekBar.postDelayed(progressRunnable, 1000);
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek, and only while the service holds this list;
                        // updates from progressRunnable arrive with fromUser false.
                        if (fromUser) {
                            if (audioService != null) {
                                if (isCurrentPlaylistPlaying())
                                    audioService.seekTo(progress);
                                setCurrentTime(TimeFormatter.format(progress));
                            }

                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                updatePlayPauseButtons(audioService.isPlaying());

            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopTitleBlink();
                RecyclerView.Adapter adapter = trackList.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts a track of this list. The local current index is set first, and the item comes from
     * the adapter; only when both an item and a service exist is the list handed to the service
     * and the play intent sent with the index. The title label is dropped so it is looked up
     * again. Without a binding the same intent is used to bind; otherwise the controls are
     * refreshed.
     */
    private void playTrack(int position) {

        Playlist myList = playlist;
        if (myList != null) {
            myList.setCurrentIndex(position);
        }

        AudioListAdapter adapter = (AudioListAdapter) trackList.getAdapter();
        AudioItem item = adapter != null ?
                adapter.getItem(position) : null;

        if (item != null && audioService != null) {

            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null,
                    Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);
            startService(intent);

            titleView = null;
            if (!serviceBound) {
                bindPending = true;
                bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateControls();
            }
        }
    }

    /**
     * Negative indices are ignored.
     */
    @Override
    public void onItemClick(int index) {
        if (index < 0)
            return;

        playTrack(index);

        String action = getActivityTitleForAnalytics();
        String event = getEventName();
    }

    /**
     * Item ids carry the track index and group ids the action, so onContextItemSelected decodes
     * both from the chosen item: 6 info, 1 ringtone (only on telephony devices), 2 notification, 3
     * alarm, 4 share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, int index) {
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, index, 0, R.string.audio_context_menu_track_info);
            } else
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            if (ringtoneEnabled && hasTelephony())
                menu.add(1, index, 0, R.string.audio_context_menu_ringtone);
            if (notificationEnabled)
                menu.add(2, index, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
                menu.add(3, index, 0, R.string.audio_context_menu_alarm_sound);
            if (shareEnabled)
                menu.add(4, index, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Decodes the action from the group id and the track index from the item id; an id of -1 goes
     * to the base class. Sound actions first check write-settings access. Groups 14 and 15 play
     * the track; 16 pauses and 17 stops it when it is the service's current track in this list; 18
     * rewinds it or resets its cache value; 11 and 12 queue a download, 11 with autoplay; 13
     * cancels a download; 19 deletes the cached file.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        int type = index != -1 ? item.getGroupId() : -1;

        if (index == -1)
            return super.onContextItemSelected(item);
        else {
            switch (type) {
            // pendingItem is set before showDialog(3), because that dialog's prepare step reads it
            // to start the lookup.
            case 6:
                if (playlist != null) {
                    AudioItem info = playlist.getItem(index);
                    if (info != null) {
                        pendingItem = info;
                        showDialog(3);
                    }
                }
                break;
            case 1:
                if (ringtoneEnabled) {
                    if (canWriteSettings()) {
                        setAsSoundWithPermission(type, index);
                    } else {
                        requestWriteSettingsPermission(type, index);
                    }
                }
                break;
            case 2:
                if (notificationEnabled) {
                    if (canWriteSettings()) {
                        setAsSoundWithPermission(type, index);
                    } else {
                        requestWriteSettingsPermission(type, index);
                    }
                }
                break;
            case 3:
                if (alarmEnabled) {
                    if (canWriteSettings()) {
                        setAsSoundWithPermission(type, index);
                    } else {
                        requestWriteSettingsPermission(type, index);
                    }
                }
                break;
            case 4:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (playlist != null) {
                        AudioItem shareItem = playlist.getItem(index);
                        if (shareItem != null) {
                            String listening = buildListeningText(shareItem);
                            if (listening.length() == 0)
                                listening = getString(R.string.listening_to, AppInfo.getAppName(this, themeIndex));
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, listening);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;
            case 14:
            case 15:
                playTrack(index);

                getEventName();
                getActivityTitleForAnalytics();
                break;
            case 16:
                if (audioService != null && playlist != null) {
                    boolean needsRestore = playlist != null && playlist.isSameAs(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(index);
                    if (needsRestore) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null,
                                Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                        startService(intent);
                    }
                }
                break;
            case 17:
                if (audioService != null && playlist != null) {
                    boolean needsRestore = playlist != null && playlist.isSameAs(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(index);
                    if (needsRestore) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getStopAction(), null,
                                Audioplayer_1597438226_8206258e7c.this, audioService.getClass());
                        startService(intent);
                    }
                }
                break;
            case 18:
                boolean updated = false;
                if (audioService != null && playlist != null) {
                    boolean needsRestore = playlist != null && playlist.isSameAs(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(index);
                    if (needsRestore) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        updated = true;
                        // setItemValue(uri, 0) resets the track's value in the cache, and the rows
                        // are redrawn whenever something was changed.
                        if (audioCacheService != null) {
                            audioCacheService.setItemValue(playlist.getItemUri(index), 0);
                        }
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemValue(playlist.getItemUri(index), 0);
                        updated = true;
                    }
                    if (updated) {
                        RecyclerView.Adapter adapter = trackList.getAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 11:
                if (playlist != null) {
                    AudioItem itemToCache = playlist.getItem(index);
                    if (itemToCache != null && itemToCache.isDownloadable() && !itemToCache.type.isLiveStream()) {
                        // Two separate request codes keep the two PendingIntents from replacing
                        // each other. The play intent carries the index, the playlist id, the
                        // manager prefix, the title and a pending intent that loads the saved
                        // playlist file.
                        int reqCode = PendingIntentIds.next();
                        Playlist currentPlaylist = playlist;
                        String trackTitle = itemToCache.title;
                        Intent playIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                        if (currentPlaylist != null) {
                            String id = currentPlaylist.id;
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", id);
                        }
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1597438226_8206258e7c_PlaylistManager.getPrefix());
                        if (trackTitle != null && !trackTitle.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", trackTitle);
                        }
                        Intent playlistIntent = Audioplayer_1597438226_8206258e7c_PlaylistManager.createLoadIntent(
                                Audioplayer_1597438226_8206258e7c.this, "Audioplayer_1597438226_8206258e7c_playlist.json");
                        PendingIntent playlistPending = PendingIntent.getService(this, PendingIntentIds.next(), playlistIntent, 0);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT", playlistPending);
                        PendingIntent autoPlay = PendingIntent.getService(this, reqCode, playIntent, 0);
                        if (autoPlay != null) {
                            // With the cache service bound, the download is requested directly;
                            // otherwise the same request goes out as a DOWNLOAD intent carrying
                            // the uri, the autoplay flag and the play intent.
                            if (audioCacheService != null)
                                audioCacheService.download(itemToCache.uri, false, true, autoPlay);
                            else {
                                Intent queueIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                queueIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", itemToCache.uri);
                                queueIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                queueIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", autoPlay);
                                startService(queueIntent);
                            }

                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 12:
                if (playlist != null) {
                    AudioItem itemToCache = playlist.getItem(index);
                    if (itemToCache != null && itemToCache.isDownloadable() && !itemToCache.type.isLiveStream()) {
                        Intent queueIntent;
                        // Without a bound cache service the download is requested by a DOWNLOAD
                        // intent with autoplay off; otherwise it is started directly.
                        if (audioCacheService == null) {
                            queueIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            queueIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", itemToCache.uri);
                            queueIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            startService(queueIntent);
                        } else {
                            audioCacheService.startDownload(itemToCache.uri);
                        }
                    }
                }
                break;
            case 13:
                if (playlist != null && audioCacheService != null) {
                    AudioItem itemToDelete = playlist.getItem(index);
                    if (itemToDelete != null) {
                        audioCacheService.cancelDownload(itemToDelete.uri);
                    }
                }
                break;
            case 19:
                if (playlist != null) {
                    AudioItem itemToDelete = playlist.getItem(index);
                    if (itemToDelete != null) {
                        Intent deleteIntent;
                        // Deletion likewise goes through the bound cache service or, when not
                        // bound, a DELETE intent.
                        if (audioCacheService == null) {
                            deleteIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", itemToDelete.uri);
                            startService(deleteIntent);
                        } else {
                            audioCacheService.deleteItem(itemToDelete.uri);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Attaches an adapter on first use or hands the existing one the new list, restores the scroll
     * position, then handles a pending autoplay. A requested track plays only when the player is
     * stopped, or paused on another list, so it does not interrupt a playing track. The autoplay
     * index is used up either way, and playFirstPending is cleared whenever either request was
     * present. Without a playlist or a service both requests stay pending for the service
     * connection.
     */
    private void refreshTrackList() {
        if (trackList == null)
            return;
        if (trackList.getAdapter() == null) {
            trackList.setAdapter(
                    new AudioListAdapter(this,
                            this,
                            Audioplayer_1597438226_8206258e7c.this,
                            playlist,
                            R.layout.audio_list_row_audioplayer_1597438226_8206258e7c));
        } else {
            AudioListAdapter adapter = (AudioListAdapter)trackList.getAdapter();
            if (adapter != null)
                adapter.setPlaylist(playlist);
        }

        restoreListPosition();

        if (playlist != null && audioService != null) {
            if (autoPlayTrack >= 0) {
                boolean sameList = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !sameList))
                    playTrack(autoPlayTrack);
                autoPlayTrack = -1;
            } else if (playFirstPending) {
                boolean sameList = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !sameList))
                    playTrack(0);
            } else return;
            playFirstPending = false;
        }
    }

    /**
     * Scrolls to the row saved by saveListPosition, or to row 0 if none was saved.
     */
    private void restoreListPosition() {

        final SharedPreferences activityPrefs =
                getPreferences(MODE_PRIVATE);

        if (activityPrefs != null) {
            int index = activityPrefs.getInt("listIndex", 0);
            if (layoutManager != null)
                layoutManager.scrollToPosition(index);
        }
    }

    /**
     * Saves the first completely visible row, or 0 when there is none, in the activity's own
     * preferences, along with the playlist's state name and current index; commit writes
     * synchronously.
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1)
                index = 0;
            final SharedPreferences activityPrefs =
                    getPreferences(MODE_PRIVATE);
            if (activityPrefs != null) {
                SharedPreferences.Editor editor = activityPrefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", index);
                    if (playlist != null) {
                        editor.putString("playerState", playlist.state.name());
                        editor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * Created on the thread that constructs the activity, so runnables posted to it run on the UI
     * thread.
     */
    private final Handler handler = new Handler();

}
