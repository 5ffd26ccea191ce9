/*
 * Shows a list of audio tracks and drives playback by sending intents to a bound AudioService,
 * while AudioCacheService downloads tracks and tracks which ones are cached. On creation the
 * playlist is either built at once from resource arrays, or requested from the PlaylistManager
 * service, which loads or expands a saved file and answers with a local broadcast;
 * PlaylistManagerReceiver then replaces the playlist field, syncs it into the service and
 * refreshes the list. onStart binds the service and registers three local receivers, and onStop
 * saves an expandable playlist, unbinds and unregisters them, so service updates reach the UI only
 * between those calls. Shuffle and repeat modes are stored in shared preferences and copied onto
 * both the activity's playlist and the service's. Context and options menus route per-track
 * actions: setting sounds after permission checks, sharing, track info dialogs backed by
 * background lookups, and cache operations.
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
import android.media.RingtoneManager;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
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

/*
 * Allow the user to play audio files and streams.
 */
public class Audioplayer_1601168271_319795093d extends AndromoActivity
        implements View.OnClickListener, AudioListAdapter.AudioItemClickListener,
        AudioListAdapter.AudioContextMenuListener {

    /**
     * Ids for the two managed dialogs. GET_TRACK_INFO_DIALOG_ID is the progress dialog whose
     * onPrepareDialog starts the metadata lookup, and TRACK_INFO_DIALOG_ID shows the finished
     * result; showTrackInfo removes the first before showing the second.
     */
    static final int TRACK_INFO_DIALOG_ID = 2;
    static final int GET_TRACK_INFO_DIALOG_ID = 3;

    // context menu groups
    private static final int SET_RINGTONE = 1;
    private static final int SET_NOTIFICATION = 2;
    private static final int SET_ALARM = 3;
    private static final int SHARE_TEXT = 4;
    private static final int TRACK_INFO = 6;
    /**
     * The group id of a context menu item picks the branch in onContextItemSelected, and the item
     * id carries the track index. onCreateContextMenu in this class adds only the TRACK_INFO,
     * SET_RINGTONE, SET_NOTIFICATION, SET_ALARM and SHARE_TEXT groups; the cache and playback
     * groups from 11 up are handled in onContextItemSelected as well.
     */
    private static final int TRACK_CACHE_STREAM = 11;
    private static final int TRACK_CACHE_DOWNLOAD = 12;
    private static final int TRACK_CACHE_CANCEL = 13;
    private static final int TRACK_PLAY = 14;
    private static final int TRACK_TOUCH = 15;
    private static final int TRACK_PAUSE = 16;
    private static final int TRACK_STOP = 17;
    private static final int TRACK_RESET = 18;
    private static final int TRACK_CACHE_REMOVE = 19;

    // permission request codes
    private static final int REQUEST_SET_RINGTONE = 1;
    /**
     * These codes are also the values kept in permissionRequestCode, so setSoundWithPermission and
     * onRequestPermissionsResult map them back to RingtoneManager types.
     * REQUEST_CODE_WRITE_SETTINGS is used only for the system write-settings screen and is checked
     * in onActivityResult.
     */
    private static final int REQUEST_SET_NOTIFICATION = 2;
    private static final int REQUEST_SET_ALARM = 3;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 50;

    /**
     * Evaluates to "audio"; getAudioEventName appends "_event" to it.
     */
    private static final String EVENT_TYPE = "Audio".toLowerCase();

    /**
     * Bundle keys for the track info dialog's texts and scroll offset. onSaveInstanceState writes
     * them and onCreate reads them, so the dialog can be refilled after the activity is recreated.
     */
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";

    /**
     * PLAYLIST_FILENAME names the file the PlaylistManager service loads, expands into and saves.
     * CACHE_FILENAME is the per-activity cache file that the cache service connection hands to
     * mergeAndDeleteCache once bound.
     */
    private static final String PLAYLIST_FILENAME = "Audioplayer_1601168271_319795093d_playlist.json";
    private static final String CACHE_FILENAME = "Audioplayer_1601168271_319795093d_cache.dat";

    /**
     * The SetRingtoneService extras below and the RINGTONE_SET and ERROR actions registered in
     * onStart are all built from this prefix, so changing it changes every one of them.
     */
    private static final String SET_RINGTONE_SERVICE =
            "com.ixlerel.dev770514.app872992.SetRingtoneService";
    private static final String SET_RINGTONE_ARG_AUDIO_ITEM = SET_RINGTONE_SERVICE + ".AUDIO_ITEM";
    private static final String SET_RINGTONE_ARG_AUDIO_FOLDER = SET_RINGTONE_SERVICE + ".AUDIO_FOLDER";
    private static final String SET_RINGTONE_ARG_RINGTONE_TYPE = SET_RINGTONE_SERVICE + ".RINGTONE_TYPE";

    /**
     * Extra keys for intents sent to AudioService. playTrack and onClick put the chosen track
     * index under AUDIO_EXTRA_TRACK_INDEX right after handing the playlist to the service.
     */
    private static final String AUDIO_EXTRA_PLAYER_TYPE = "com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE";
    private static final String AUDIO_EXTRA_TITLE = "com.ixlerel.dev770514.app872992.extra.TITLE";
    private static final String AUDIO_EXTRA_TRACK_INDEX = "com.ixlerel.dev770514.app872992.extra.TRACK_INDEX";
    private static final String AUDIO_EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID";

    private static boolean defaultFlag = true;
    /**
     * Shared by every instance of this activity; isParentReachable asks it whether a parent screen
     * can be reached.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();

    private int toolbarColor;
    String statusText;
    /**
     * Set only when audioServiceConnection connects and cleared in onDestroy. Binding completes
     * asynchronously, so the uses in this class check it for null first.
     */
    private AudioService audioService;
    // Receiver for the AudioService
    private AudioServiceReceiver audioServiceReceiver;
    private boolean cacheBound;
    /**
     * When this is null, the cache actions in onContextItemSelected fall back to starting
     * AudioCacheService with DOWNLOAD or DELETE intents, cancelling a download does nothing, and
     * CacheSyncTask makes no changes.
     */
    private AudioCacheService audioCacheService;
    // Receiver for setting ringtones
    private SetRingtoneReceiver setRingtoneReceiver;
    // Receiver for the PlaylistManager
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cancelled and cleared in onStop, so a running sync does not continue after the activity
     * stops being visible.
     */
    private CacheSyncTask cacheTask;
    /**
     * Inflated in onCreateDialog and filled in onPrepareDialog; onSaveInstanceState reads the
     * scroll offset from it while the result dialog is showing.
     */
    private View trackInfoView;
    /**
     * The scroll offset and the track info strings below hold what onPrepareDialog puts into the
     * result dialog; setTrackInfo writes them and they survive recreation through the saved
     * instance state.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose details are being looked up, non-null while the progress dialog's lookup is
     * pending. It is saved in the bundle, so after recreation onCreate treats the lookup as still
     * loading and onPrepareDialog starts it again.
     */
    AudioItem pendingItem;
    /**
     * The running lookup task; the progress dialog's cancel listener and onDestroy cancel it with
     * interruption.
     */
    TrackInfoLoader trackInfoTask;
    /**
     * A stream URL compared with each live stream in isNewBadHtml; when they match, the network
     * lookup is skipped and empty stream info is shown. volatile makes a write from another thread
     * visible to the UI thread without locking.
     */
    volatile String lastBadHtml;
    /**
     * True when the resource track arrays describe a playlist that PlaylistManager must expand.
     * Only then is the playlist loaded from PLAYLIST_FILENAME, saved in onStop and reloaded or
     * re-expanded in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * When true, track 0 is played once both the playlist and the bound service are available;
     * onServiceConnected and refreshPlaylistView clear it after use, and onCreate resets it to
     * false.
     */
    private boolean pendingFirstTrack;
    /**
     * Set in onRetainCustomNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingInstance;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * The refresh action item, non-null only after onCreateOptionsMenu kept it;
     * startRefreshAnimation and stopRefreshAnimation expand and collapse its action view.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a refresh animation requested before the options menu existed; onCreateOptionsMenu
     * starts it once refreshMenuItem is found, and the flag is saved across recreation.
     */
    private boolean startProgressWhenReady;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is set for expandable
     * playlists and saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * True from showTrackInfo until the result dialog is confirmed or cancelled; onPrepareDialog
     * fills the dialog only while it is set, and onCreate restores it from the bundle.
     */
    boolean showingTrackInfo;
    /**
     * The activity's playlist. After onServiceConnected adopts the service's object, or after
     * syncPlaylist hands this one over, it can be the very object the service holds, so index and
     * mode changes made here reach the service too.
     */
    private Playlist playlist;
    private AdManager cacheBinding;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Theme id from AppInfo.getThemeId, used to look up the app name for share text when no track
     * text is available.
     */
    int appTitleId = -1;
    /**
     * Remember which sound type (a REQUEST_SET_* code) and which track index a sound-setting
     * request is for while the user goes through permission dialogs or the settings screen; -1
     * means no request is pending.
     */
    private int permissionRequestCode = -1;
    private int permissionItemId = -1;
    private PlayerType playerType = PlayerType.STREAM;
    private Toast toast = null;
    private int primaryColor = -536870913;
    private int secondaryColor = -536870913;
    /**
     * serviceBound becomes true in onServiceConnected. bindRequested is set when bindService is
     * called, so onStart does not bind again while a connection is still pending; onStop resets
     * both after unbinding.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Switches that decide which context menu entries are added and acted on; they all start out
     * true here.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;
    /**
     * The visibility the next blink tick applies to the current-time label.
     */
    private boolean timeLabelVisible = false;
    /**
     * Constructed on the thread that creates the activity, which is the main thread, so runnables
     * posted to it can touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Rotation of the default display, captured in onCreate.
     */
    private int displayRotation = -1;
    /**
     * Track index from the launching intent's "AutoPlayTrack" extra, -1 when absent. Whichever of
     * onServiceConnected and refreshPlaylistView first finds both the playlist and the service
     * plays it and resets it to -1.
     */
    private int autoPlayTrack = -1;

    private ServiceConnection audioServiceConnection = new ServiceConnection() {

        // Runs when the bind from onStart or playTrack completes. It takes the service from the
        // binder, refreshes the controls and reconciles playlists: a non-empty service playlist
        // that isSameAs ours replaces ours, a missing or empty one is replaced by ours, and a
        // different non-empty one is left alone. Then a pending track is played and the mode icons
        // are repainted.
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is expected to be a ServiceBinder whose serviceRef yields the
            // AudioService; get() may return null, which the checks below allow for.
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
            serviceBound = true;

            // Refreshing before the playlist hand-over shows the service's current position and
            // buttons straight away.
            updatePlaybackUi();

            // blink time label if paused
            if (audioService != null && isPlayingThisPlaylist()
                    && audioService.getState() == AudioService.PlaybackState.Paused) {
                // A paused playback of this playlist makes the time label blink, just as the
                // Paused broadcast does in AudioServiceReceiver.
                if (timeBlinker != null) {
                    timeBlinker.start();
                }
            }

            // Get the playlist from the service if available, otherwise set it
            if (playlist != null && audioService != null) {
                // Adopting the service's object keeps the service's current index and state in the
                // list, and pointing the adapter at it keeps the highlighted row in step with the
                // service.
                Playlist servicePlaylist = audioService.getPlaylist();

                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    if (playlist.isSameAs(servicePlaylist)) {
                        playlist = servicePlaylist;
                        // The same pair of resets, start position 0 and auto-play off, also
                        // follows the hand-over in playTrack.
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);

                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }

                // autoPlayTrack takes priority over pendingFirstTrack. Both are cleared, so a
                // later reconnection, such as after onStop and onStart, does not start the track
                // again.
                if (autoPlayTrack >= 0) {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    pendingFirstTrack = false;
                } else if (pendingFirstTrack) {
                    // Select the first track
                    playTrack(0);
                    pendingFirstTrack = false;
                }
            }

            // getShuffleMode and getRepeatMode prefer the saved preferences, so the icons show the
            // stored modes rather than the service's.
            updateShuffleIcon(getShuffleMode());
            updateRepeatIcon(getRepeatMode());
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; audioService keeps its reference until onDestroy.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheServiceConnection = new ServiceConnection() {

        // Takes the cache service from the binder, selects the shared "audio_cache.dat" cache, and
        // then hands this activity's CACHE_FILENAME to mergeAndDeleteCache.
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheBound = true;
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache(CACHE_FILENAME);
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            cacheBound = false;
            cacheBinding = null;
        }
    };

    /**
     * Each tick flips the current-time label: with timeLabelVisible false the tick hides the label
     * and sets the flag true, so the next tick shows it again. stopTimeBlinking stops the timer
     * and forces the label visible so it is not left hidden.
     */
    private BlinkTimer timeBlinker = new BlinkTimer(new Runnable() {
        @Override
        public final void run() {
            if (currentTimeView != null) {
                currentTimeView.setVisibility(timeLabelVisible ? View.VISIBLE : View.INVISIBLE);
                timeLabelVisible = !timeLabelVisible; // for next update
            }
        }
    });

    /**
     * Copies the service position into the seek bar and time label, then reposts itself after 1000
     * ms only while the service reports playing, so the loop ends by itself on pause or stop and
     * updatePlaybackUi starts it again. A position of -1 means none is available and is shown as
     * 0:00.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(position);
                        setCurrentTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // repeat every second
                        seekBar.postDelayed(Audioplayer_1601168271_319795093d.this.progressUpdater, 1000L);
                    }
                }
            }
        }
    };

    /**
     * Builds share text as "title (artist, album, year)" with missing parts and their commas left
     * out, adds the URI for URL items, and uses the URI alone when there is no title. Example:
     * title "Song", no artist, album "LP", year "1999" gives "Song (LP, 1999)". The result is
     * always wrapped by the listening_to string resource, even when the built text is empty.
     */
    private String buildListeningToText(AudioItem item) {
        String filename = "";
        if (item != null) {
            boolean hasTitle = (item.title != null && item.title.length() > 0);

            // Allow sharing of sub-title also
            if (hasTitle) {
                // Artist, album and year are added only when the item has a title; an untitled
                // item shows just its URI.
                String a = item.artist;
                String al = item.album;
                String y = item.year;
                boolean hasArtist = (a != null && a.length() > 0);
                boolean hasAlbum = (al != null && al.length() > 0);
                boolean hasYear = (y != null && y.length() > 0);

                String tt = item.title;
                if (hasArtist || hasAlbum || hasYear) {
                    tt += " (";
                    if (hasArtist) {
                        tt += a;
                        if (hasAlbum) {
                            tt += ", " + al;
                        }
                        if (hasYear) {
                            tt += ", " + y;
                        }
                    } else if (hasAlbum) {
                        tt += al;
                        if (hasYear) {
                            tt += ", " + y;
                        }
                    } else if (hasYear) {
                        tt += y;
                    }
                    tt += ")";
                }

                filename = tt;
                // For a URL item the address follows the title and its parenthesis after one
                // space.
                if (item.isUrl()) {
                    if (filename.length() > 0) {
                        filename += " ";
                    }
                    filename += item.uri;
                }

            } else {
                boolean hasUrl = (item.uri != null && item.uri.length() > 0);
                if (hasUrl) {
                    filename = item.uri;
                }
            }
        }
        return getString(R.string.listening_to, filename);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE before a sound is set. The request is stored in the fields
     * first because the answer comes back later in onRequestPermissionsResult, which reads
     * permissionItemId from there. When the permission is already held, the sound is set at once
     * and the stored request is cleared.
     */
    private void setSoundWithPermission(final int requestCode, final int itemId) {
        permissionRequestCode = requestCode;
        permissionItemId = itemId;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // When the platform says a rationale should be shown, the request waits until the user
            // confirms in the dialog. showPermissionDialog gives this listener to both buttons, so
            // the switch on which tells confirm from decline.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dlg, final int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        permissionRequestCode = -1;
                                        permissionItemId = -1;
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Uses the stored field, not the requestCode argument; it
                                        // holds the same value unless another request replaced it
                                        // while the dialog was open.
                                        ActivityCompat.requestPermissions(Audioplayer_1601168271_319795093d.this,
                                                new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                },
                                                permissionRequestCode);
                                        break;
                                    default:
                                        permissionRequestCode = -1;
                                        permissionItemId = -1;
                                        break;
                                }
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(final DialogInterface dlg) {
                                permissionRequestCode = -1;
                                permissionItemId = -1;
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    requestCode);
            return;
        }

        // Maps the stored request code to a RingtoneManager type; any other code sets nothing.
        switch (requestCode) {
            case REQUEST_SET_RINGTONE:
                setSoundFromItem(itemId, RingtoneManager.TYPE_RINGTONE);
                break;
            case REQUEST_SET_NOTIFICATION:
                setSoundFromItem(itemId, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case REQUEST_SET_ALARM:
                setSoundFromItem(itemId, RingtoneManager.TYPE_ALARM);
                break;
            default:
                break;
        }
        permissionRequestCode = -1;
        permissionItemId = -1;
    }

    /**
     * Asks the PlaylistManager service to read PLAYLIST_FILENAME, passing maxAge in milliseconds.
     * The answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, and the latter
     * makes PlaylistManagerReceiver expand the playlist from resources.
     */
    private void loadSavedPlaylist(long maxAge) {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1601168271_319795093d_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Ends a lookup and shows its result. The task and pending item are cleared at once, and the
     * dialog work is posted to the main-thread handler, so the method can be called from a task
     * callback. Inside, showingTrackInfo must be set before showDialog because onPrepareDialog
     * fills the view only when it is true, and the scroll offset is reset so a new result opens at
     * the top.
     */
    private void showTrackInfo(final AudioItem item, final LookupResult result) {
        trackInfoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    removeDialog(GET_TRACK_INFO_DIALOG_ID);
                    setTrackInfo(item, result);
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(TRACK_INFO_DIALOG_ID);
                    isNewBadHtml(item.uri);
                }
            });
        }
    }

    /**
     * Static helpers that let the callback classes created in onPrepareDialog reach this
     * activity's package-level state; the last three return a constant rather than the value they
     * cleared.
     */
    static void showTrackInfoDialog(Audioplayer_1601168271_319795093d activity, AudioItem item, LookupResult result) {
        activity.showTrackInfo(item, result);
    }

    static int resetTrackInfoScroll(Audioplayer_1601168271_319795093d activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1601168271_319795093d activity) {
        activity.pendingItem = null;
        return null;
    }

    static TrackInfoLoader clearTrackInfoTask(Audioplayer_1601168271_319795093d activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Fills the dialog fields from a lookup. A result that is neither null nor the
     * LookupResult.empty() instance puts its song title under the item title after two line
     * separators, so "Radio" and "Song" show with a blank line between them, and builds the stream
     * status block: online or offline, then current and unique listeners, peak, maximum and
     * bitrate, one per line. Artist, album and year are always set to empty strings, so those
     * dialog sections stay hidden.
     */
    private void setTrackInfo(final AudioItem item, final LookupResult result) {
        String m;
        if (result != null && result != LookupResult.empty()) {
            String sep = System.getProperty("line.separator");
            trackInfoTitle = result.getSongTitle().length() > 0 ? item.title + sep + sep + result.getSongTitle() : item.title;
            m = getString(result.status != 0 ?
                    R.string.metadata_status_online :
                    R.string.metadata_status_offline)
                    + sep + getString(R.string.metadata_current_listeners,
                    result.currentListeners, result.uniqueListeners)
                    + sep + getString(R.string.metadata_peak_listeners, result.peakListeners)
                    + sep + getString(R.string.metadata_max_listeners, result.maxListeners)
                    + sep + getString(R.string.metadata_bitrate, result.bitrate);
        } else {
            trackInfoTitle = item.title;
            m = "";
        }
        trackInfoShoutcast = m;
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        // The description comes from the playlist item itself, so it shows even when the lookup
        // returned nothing.
        trackInfoDescription = item.description;
    }

    /**
     * Tints the shuffle indicator: SEQUENTIAL resets the drawable and uses secondaryColor, SHUFFLE
     * keeps the drawable and uses primaryColor, and any other mode gets the secondary look and
     * returns early.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode mode) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);

        if (imageButton != null) {
            int color;
            switch (mode) {
                case SEQUENTIAL:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    color = secondaryColor;
                    break;
                case SHUFFLE:
                    color = primaryColor;
                    break;
                default:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    return;
            }
            imageButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Applies a shuffle mode to the activity's playlist and to the service's, reshuffling them for
     * SHUFFLE. The stored mode is written under "PLAYLIST_MODE" with a synchronous commit, and a
     * toast appears only for a non-empty message, which the options menu path does not pass.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist p = null;
        if (audioService != null) {
            p = audioService.getPlaylist();
        }
        if (p != null) {
            p.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                // The service's playlist is reshuffled only when its order differs from ours; when
                // both fields point to the same object, hasSameOrder keeps it from being shuffled
                // a second time.
                if (playlist == null || !p.hasSameOrder(playlist)) {
                    p.shuffle();
                }
            }
        }

        updateShuffleIcon(mode);

        SharedPreferences prefs = getAudioPreferences();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", mode.name());
                edit.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Shows the repeat mode on the indicator: OFF uses the plain repeat drawable in
     * secondaryColor, ONE_TRACK the repeat-one drawable in primaryColor, and ALL_TRACKS the plain
     * drawable in primaryColor.
     */
    private void updateRepeatIcon(Playlist.RepeatMode mode) {
        ImageView imageButton = (ImageView) findViewById(R.id.indicator_repeat);

        if (imageButton != null) {
            int color;
            switch (mode) {
                case OFF:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    color = secondaryColor;
                    break;
                case ONE_TRACK:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    color = primaryColor;
                    break;
                case ALL_TRACKS:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imageButton.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    color = primaryColor;
                    break;
                default:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    return;
            }
            imageButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sets the repeat mode on the service and on the activity's playlist, repaints the icon,
     * stores the name under "REPEAT_MODE" and shows the message if it is not empty. onClick cycles
     * through the modes with messages, while the options menu sets them with null.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.repeatMode = mode;
        }

        updateRepeatIcon(mode);

        SharedPreferences prefs = getAudioPreferences();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", mode.name());
                edit.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * The same click listener is used for both buttons, so each listener given here must switch on
     * the button; dismissing with back or a touch outside goes to the cancel listener instead.
     */
    private void showPermissionDialog(final String message,
                                      final DialogInterface.OnClickListener okListener,
                                      final DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, okListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    /**
     * Shows one of the play and pause buttons: pause only when the caller reports playing and the
     * service is on this playlist, play otherwise. The buttons are looked up on first use and kept
     * in the fields.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean paused;

        if (playing && isPlayingThisPlaylist()) {
            paused = false;
        } else {
            paused = true;
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (paused) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (paused) {
                pauseButton.setVisibility(View.GONE);
            } else {
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static so CacheSyncTask can call it with its activity reference. True only when the cache
     * service is known, the file name is non-empty and a file exists at the path the service gives
     * for it.
     */
    private static boolean isCachedFile(final Audioplayer_1601168271_319795093d activity, final String filename) {
        return activity.audioCacheService != null && filename != null && filename.length() > 0
                && new File(activity.audioCacheService.getFilePath(filename)).exists();
    }

    /**
     * True for a non-null URL that differs from lastBadHtml; onPrepareDialog uses it to decide
     * whether a live stream's details are fetched over the network.
     */
    private boolean isNewBadHtml(final String streamUrl) {
        return streamUrl != null && !streamUrl.equals(lastBadHtml);
    }

    /**
     * Used on API level 23 (M) and above when this app may not write system settings. Confirming
     * opens the system screen for this package with REQUEST_CODE_WRITE_SETTINGS, and
     * onActivityResult then re-checks the permission and resumes with setSoundWithPermission using
     * the stored request; declining or cancelling clears it.
     */
    private void setSoundWithSettingsPermission(final int requestCode, final int itemId) {
        permissionRequestCode = requestCode;
        permissionItemId = itemId;

        showPermissionDialog(
                getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dlg, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                permissionRequestCode = -1;
                                permissionItemId = -1;
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                                break;
                            default:
                                permissionRequestCode = -1;
                                permissionItemId = -1;
                                break;
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dlg) {
                        permissionRequestCode = -1;
                        permissionItemId = -1;
                    }
                });
    }

    /**
     * Hands a newly loaded or expanded playlist to the service while keeping its position. If the
     * service's playlist matches ours, only its playback state is copied. If it does not match but
     * isSameAs the new one, the service's current index is carried over. If the service holds an
     * unrelated playlist, the method returns and leaves that playlist untouched.
     */
    private void syncPlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareMerge();
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.isSameAs(newPlaylist)) {
                        return;
                    }
                    int pendingIndex = servicePlaylist.getCurrentIndex();
                    // When the service playlist's index is -1 or no longer points at the playing
                    // item, the playing item is searched in the new playlist. Example: the service
                    // plays item X but its index is -1; if indexOf(X) finds it at 5, index 5
                    // becomes current; if not found by identity, indexOfUri tries X's URI.
                    if (pendingIndex == -1 ||
                            !AudioItem.areSame(servicePlaylist.getItem(pendingIndex), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            pendingIndex = newPlaylist.indexOf(item);
                            if (pendingIndex == -1) {
                                pendingIndex = newPlaylist.indexOfUri(item.uri);
                            }
                        } else {
                            pendingIndex = -1;
                        }
                    }
                    // An index that stays -1 or falls outside the new playlist leaves the new
                    // playlist's own current index unchanged.
                    if (newPlaylist.isValidIndex(pendingIndex)) {
                        newPlaylist.setCurrentIndex(pendingIndex);
                    }
                }
                // Copying the playback state lets the list show the service's state on the new
                // object.
                newPlaylist.state = audioService.getState();
            }
            // Without a service playlist the new one is handed over directly, with no index
            // carried over.
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    /**
     * Reuses one Toast, created with empty text on first use, so a new message replaces the
     * previous text instead of queueing another toast.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Picks the control colours and tints the player controls. A colour of -1 means none was
     * given, so the text colour of the toolbar theme is used; if that theme attribute is missing,
     * primaryColor keeps its value. secondaryColor starts equal to primaryColor and is replaced by
     * the theme's secondary text colour derived from it.
     */
    private void applyThemeColors(int color) {
        if (color == -1) {
            int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                color = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarTheme));
                primaryColor = color;
            }
        } else {
            primaryColor = color;
        }

        secondaryColor = primaryColor;

        int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            secondaryColor = ThemeUtils.getSecondaryTextColor(
                    ThemeUtils.getThemedContext(this, toolbarTheme), primaryColor);
        }

        ImageView playButton = (ImageView) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView pauseButton = (ImageView) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView trackTitleText = (TextView) findViewById(R.id.track_title);
        if (trackTitleText != null) {
            trackTitleText.setTextColor(primaryColor);
        }
        TextView timeCurrentText = (TextView) findViewById(R.id.time_current);
        if (timeCurrentText != null) {
            timeCurrentText.setTextColor(primaryColor);
        }
        ImageView prevButton = (ImageView) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextButton = (ImageView) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        // Shuffle and repeat get the secondary colour here; updateShuffleIcon and updateRepeatIcon
        // recolour them by mode afterwards.
        ImageView shuffleButton = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatButton = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView timeTotalText = (TextView) findViewById(R.id.time_total);
        if (timeTotalText != null) {
            timeTotalText.setTextColor(primaryColor);
        }
    }

    /**
     * Checks in order that external storage is mounted, that a playlist exists, that the index
     * names an item, that it is not a live stream and, for ringtones, that the device has
     * telephony; each failure shows a long toast. On success SetRingtoneService is started with
     * the item, the playlist folder and the RingtoneManager type.
     */
    private void setSoundFromItem(int itemId, int type) {
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                AudioItem item;
                if (playlist.isValidIndex(itemId)) {
                    item = playlist.getItem(itemId);
                } else {
                    item = null;
                }
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra(SET_RINGTONE_ARG_AUDIO_ITEM, item);
                    intent.putExtra(SET_RINGTONE_ARG_AUDIO_FOLDER, playlist.folder);
                    intent.putExtra(SET_RINGTONE_ARG_RINGTONE_TYPE, type);
                    startService(intent);
                    return;
                }
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this,
                getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Looked up on first use and kept; onStop does not clear this field.
     */
    private void setTotalTimeText(final String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Makes trackId current in the activity's playlist even when nothing else can happen. If the
     * adapter has an item there and the service is known, the playlist is handed to the service
     * and a play intent for that index is sent; startService keeps the service running apart from
     * the binding.
     */
    private void playTrack(int trackId) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackId);
        }

        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        if ((adapter != null ? adapter.getItem(trackId) : null) != null && audioService != null) {
            // Make sure playlists match
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra(AUDIO_EXTRA_TRACK_INDEX, trackId);
            startService(intent);

            // Clearing titleView makes updatePlaybackUi fetch the now-playing text again instead
            // of keeping the old title.
            titleView = null;
            // When not yet bound, the same play intent is used to bind, and onServiceConnected
            // refreshes the controls once the connection is made.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
                return;
            }
            updatePlaybackUi();
        }
    }

    private void setCurrentTimeText(final String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Returns "audio_event".
     */
    private static String getAudioEventName() {
        return EVENT_TYPE + "_event";
    }

    /**
     * Returns the display name for a RingtoneManager type. Only the alarm, ringtone and
     * notification types are accepted and others throw IllegalArgumentException; the callers in
     * this class pass only those three.
     */
    private String getSoundTypeName(int type) {
        int resId;
        if (type != RingtoneManager.TYPE_ALARM) {
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    resId = R.string.ringtone;
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    resId = R.string.notification_sound;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(type)));
            }
        } else {
            resId = R.string.alarm_sound;
        }
        return getString(resId);
    }

    /**
     * statusText mirrors the shown title: it is saved with the instance state and compared with
     * the no_track string to decide when the title may be replaced.
     */
    private void setTrackTitle(final String title) {
        statusText = title;

        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Rebuilds the playlist from the resource track arrays in the PlaylistManager service. A
     * playlist with the same id as in onCreate, the current modes and this class name is published
     * as the manager's current playlist before the service starts, and the intent asks for the
     * result to be saved to PLAYLIST_FILENAME. The refresh animation runs until PLAYLIST_EXPANDED
     * or an ERROR_EXPANDING status arrives.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1601168271_319795093d_PlaylistManager.class);
        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
        expander.id = "Audioplayer_1601168271_319795093d/playlist_39";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.ownerClassName = getClass().getName();
        Audioplayer_1601168271_319795093d_PlaylistManager.setCurrentPlaylist(expander.build());
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1601168271_319795093d_track_files);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1601168271_319795093d_track_titles);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1601168271_319795093d_track_descriptions);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1601168271_319795093d_track_types);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        startRefreshAnimation();
    }

    /**
     * Points the list at the current playlist, creating the adapter the first time with this
     * activity as click and context-menu listener, and scrolls to the saved position. When both
     * playlist and service exist, a pending autoPlayTrack or first track is played; without either
     * of them nothing is consumed and onServiceConnected handles it later.
     */
    private void refreshPlaylistView() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist,
                    R.layout.audio_list_row_audioplayer_1601168271_319795093d));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }
        restoreListPosition();
        if (playlist != null && audioService != null) {
            if (autoPlayTrack >= 0) {
                boolean same = playlist.isSameAs(audioService.getPlaylist());
                // && binds tighter than ||: the track starts when the service is stopped, or
                // paused on a different playlist, so a service paused on this playlist is not
                // restarted.
                if (audioService.isStopped() || audioService.isPaused() && !same) {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
            } else {
                if (!pendingFirstTrack) {
                    return;
                }
                boolean same = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || audioService.isPaused() && !same) {
                    playTrack(0);
                }
            }
            // The first-track flag is cleared whether or not the track was actually started.
            pendingFirstTrack = false;
        }
    }

    /**
     * Named preferences in private mode (0) holding PLAYLIST_MODE and REPEAT_MODE, separate from
     * this activity's own getPreferences store.
     */
    private SharedPreferences getAudioPreferences() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", 0);
    }

    /**
     * The saved preference wins. getSavedRepeatMode supplies OFF as its default whenever a
     * preferences object exists, so the playlist and service fallbacks apply only if none is
     * returned.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode mode = getSavedRepeatMode();

        if (mode == null) {
            if (playlist != null) {
                mode = playlist.repeatMode;
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = Playlist.RepeatMode.OFF;
            }
        }

        return mode;
    }

    /**
     * Same order as getRepeatMode: saved preference, then the activity's playlist, then the
     * service, then SEQUENTIAL.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode mode = getSavedShuffleMode();

        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;
            } else if (audioService != null) {
                mode = audioService.getShuffleMode();
            } else {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * valueOf throws IllegalArgumentException if the stored text is not a RepeatMode name.
     */
    private Playlist.RepeatMode getSavedRepeatMode() {
        SharedPreferences prefs = getAudioPreferences();
        return (prefs != null) ?
                Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
    }

    /**
     * valueOf throws IllegalArgumentException if the stored text is not a ShuffleMode name.
     */
    private Playlist.ShuffleMode getSavedShuffleMode() {
        SharedPreferences prefs = getAudioPreferences();
        return (prefs != null) ?
                Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()))
                : null;
    }

    /**
     * Reads "listIndex" from this activity's private preferences, 0 when missing, and scrolls the
     * list there.
     */
    private void restoreListPosition() {
        SharedPreferences prefs = getPreferences(0);
        if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * Stores the first fully visible row, 0 when none is fully visible, with the playlist's state
     * name and current index in this activity's preferences; restoreListPosition scrolls back to
     * the row.
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstCompletelyVisible == RecyclerView.NO_POSITION) {
                firstCompletelyVisible = 0;
            }
            SharedPreferences prefs = getPreferences(0);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                if (edit != null) {
                    edit.putInt("listIndex", firstCompletelyVisible);
                    if (playlist != null) {
                        edit.putString("playerState", playlist.state.name());
                        edit.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
        }
    }

    /**
     * True when the service's playlist isSameAs ours, whether or not audio is playing; the seek
     * bar, buttons and broadcast handling follow the service only while this holds.
     */
    private boolean isPlayingThisPlaylist() {
        return (audioService != null && playlist != null &&
                playlist.isSameAs(audioService.getPlaylist()));
    }

    /**
     * Below API level 23 the permission is granted at install, so true is returned.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }

    /**
     * Only a phone type of PHONE_TYPE_NONE counts as no telephony; a missing TelephonyManager is
     * treated as telephony present.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * When the refresh item exists its action view is expanded now; otherwise
     * startProgressWhenReady remembers the request for onCreateOptionsMenu.
     */
    private void startRefreshAnimation() {
        boolean showProgressBarWhenReady;
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            showProgressBarWhenReady = false;
        } else {
            showProgressBarWhenReady = true;
        }
        startProgressWhenReady = showProgressBarWhenReady;
    }

    /**
     * Also clears the pending request, so onCreateOptionsMenu does not start the animation later.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Redraws the player controls from the service. The seek bar is looked up on every call
     * because onStop clears it. While the service is on this playlist the bar is enabled and, once
     * the track is prepared, takes the duration as maximum and the position as progress; otherwise
     * the controls reset to 0:00 and no_track.
     */
    private void updatePlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                // the player is running
                seekBar.setEnabled(true);

                // get status of current track
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is replaced with the service's now-playing text only when no title
                    // view is cached, no title is known or the no_track placeholder is showing, so
                    // a title set by a broadcast is kept.
                    if (titleView == null ||
                            statusText == null ||
                            statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    // -1 means the service has no position yet and shows as 0:00; the duration
                    // below is treated the same way.
                    final int position = audioService.getCurrentPosition();
                    String time;
                    if (position != -1) {
                        seekBar.setProgress(position);
                        time = TimeFormatter.format(position);
                    } else {
                        seekBar.setProgress(0);
                        time = "0:00";
                    }
                    setCurrentTimeText(time);

                    int duration = audioService.getDuration();
                    setTotalTimeText(duration != -1 ? TimeFormatter.format(duration) : "0:00");

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                // Only user drags seek; progress set by code arrives with fromUser false and is
                // ignored. The service seeks only while it is on this playlist, but the label
                // follows the thumb either way.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        if (fromUser && audioService != null) {
                            if (isPlayingThisPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTimeText(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public final void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public final void onStopTrackingTouch(SeekBar bar) {
                    }
                });

                updatePlayPauseButtons(audioService.isPlaying());
                return;
            }
            // the player is not running
            seekBar.setEnabled(false);
            // Reached when the service is unknown or on another playlist: the bar is disabled,
            // blinking stops and the list is redrawn so no row looks active.
            seekBar.setProgress(0);

            updatePlayPauseButtons(false);
            setCurrentTimeText("0:00");
            setTotalTimeText("0:00");
            setTrackTitle(getString(R.string.no_track));

            stopTimeBlinking();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Publishes the current playlist as the PlaylistManager's current one before asking the
     * service to write it to PLAYLIST_FILENAME; the publish must come first because the intent
     * carries only the filename. A PLAYLIST_SAVED broadcast follows, which PlaylistManagerReceiver
     * ignores.
     */
    private void savePlaylist() {
        // save to file
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1601168271_319795093d_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        Audioplayer_1601168271_319795093d_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Both timer and label must exist; the label is forced visible because the last tick may have
     * hidden it.
     */
    private void stopTimeBlinking() {
        if (timeBlinker != null && currentTimeView != null) {
            timeBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when an item is clicked.
     * @param itemId The item ID
     */
    @Override
    public final void onItemClick(int itemId) {
        // Negative ids, such as RecyclerView.NO_POSITION, are ignored.
        if (itemId < 0) {
            return;
        }

        playTrack(itemId);

        getAudioEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Create context menu for a track.
     * @param menu   The menu
     * @param itemId The track ID that was clicked
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, int itemId) {
        // Builds a track's context menu. Each entry uses its action as group id and the track
        // index as item id, which onContextItemSelected reads back. Track info is added only when
        // the item exists, and the ringtone entry only on devices with telephony, matching the
        // check in setSoundFromItem.
        if (playlist != null && playlist.isValidIndex(itemId)) {
            AudioItem item = playlist.getItem(itemId);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(TRACK_INFO, itemId, Menu.NONE, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(SET_RINGTONE, itemId, Menu.NONE, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(SET_NOTIFICATION, itemId, Menu.NONE, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(SET_ALARM, itemId, Menu.NONE, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(SHARE_TEXT, itemId, Menu.NONE, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Returns the activity title.
     * @return The title
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1601168271_319795093d_activity_title);
    }

    /**
     * Returns the activity type.
     * @return The type
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    /** {@inheritDoc} */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent activities, read from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Handle activity result.
     * @param requestCode The request code
     * @param resultCode  The result code
     * @param data        The data
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // On return from the write-settings screen the permission is read again with
        // canWriteSettings instead of from resultCode. If granted and a request is stored, the
        // storage permission step follows, which may prompt again; otherwise the stored request is
        // dropped.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (canWriteSettings()) {
                if (permissionRequestCode != -1 && permissionItemId != -1) {
                    setSoundWithPermission(permissionRequestCode, permissionItemId);
                }
            } else {
                permissionRequestCode = -1;
                permissionItemId = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Respond to click of a play/pause/next/prev button.
     */
    @Override
    public void onClick(View view) {

        // Handles the player controls. Play hands the playlist to the service and plays its
        // current index, or 0 without a playlist; pause and stop send the service's actions.
        // Previous and next go to the service only while it is on this playlist; otherwise they
        // only move this playlist's current index and redraw the list, with no sound.
        if (view == null) {
            return;
        }

        Intent intent;
        int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;

                intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra(AUDIO_EXTRA_TRACK_INDEX, playlist != null ? playlist.getCurrentIndex() : 0);
                // Player type 0 is also sent by the download autoplay intent and by onStart's bind
                // intent.
                intent.putExtra(AUDIO_EXTRA_PLAYER_TYPE, 0);
                startService(intent);

                getAudioEventName();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.prev) {
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
            } else {
                if (playlist != null) {
                    playlist.previous();
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.next) {
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            } else {
                if (playlist != null) {
                    playlist.next(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.indicator_shuffle) {
            // Shuffle toggles between SEQUENTIAL and SHUFFLE, judged by the stored mode rather
            // than the playlist's.
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            Playlist.RepeatMode mode = getRepeatMode();
            // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each step with a toast.
            switch (mode) {
                case OFF: // switch from off to repeat one track
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK: // switch from repeat one track to repeat all tracks
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS: // switch from repeat all tracks to off
                    setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On context item selected.
     * @param menuItem The menu item that was clicked
     * @return True if the item was handled here
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        // The item id is the track index and the group id picks the action. Id -1 and unknown
        // groups go to the base class; every handled group returns true, even when its conditions
        // stop it from doing anything.
        int itemId = menuItem.getItemId();
        if (itemId == -1) { // no item
            return super.onContextItemSelected(menuItem);
        }

        Intent intent;
        AudioItem item;
        int groupId = menuItem.getGroupId();
        switch (groupId) {
            case TRACK_INFO:
                if (playlist != null) {
                    item = playlist.getItem(itemId);
                    if (item != null) {
                        // pendingItem must be set before showDialog, because onPrepareDialog for
                        // the progress dialog reads it to start the lookup.
                        pendingItem = item;
                        showDialog(GET_TRACK_INFO_DIALOG_ID);
                    }
                }
                break;
            case SET_RINGTONE:
                if (ringtoneEnabled) {
                    // Setting a sound needs write-settings permission first on API level 23 and
                    // above, then storage permission; each step stores the request so it can
                    // resume after the user answers.
                    if (canWriteSettings()) {
                        setSoundWithPermission(REQUEST_SET_RINGTONE, itemId);
                    } else {
                        setSoundWithSettingsPermission(REQUEST_SET_RINGTONE, itemId);
                    }
                }
                break;
            case SET_NOTIFICATION:
                if (notificationEnabled) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(REQUEST_SET_NOTIFICATION, itemId);
                    } else {
                        setSoundWithSettingsPermission(REQUEST_SET_NOTIFICATION, itemId);
                    }
                }
                break;
            case SET_ALARM:
                if (alarmEnabled) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(REQUEST_SET_ALARM, itemId);
                    } else {
                        setSoundWithSettingsPermission(REQUEST_SET_ALARM, itemId);
                    }
                }
                break;
            case SHARE_TEXT:
                if (shareEnabled) {
                    // Share text comes from buildListeningToText; an empty text is replaced by the
                    // listening_to string with the app name, and it is sent as plain text with
                    // ACTION_SEND.
                    intent = null;
                    if (playlist != null) {
                        item = playlist.getItem(itemId);
                        if (item != null) {
                            String filename = buildListeningToText(item);

                            if (filename.length() == 0) {
                                filename = getString(R.string.listening_to,
                                        AppInfo.getAppName(this, appTitleId));
                            }

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, filename);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case TRACK_CACHE_STREAM:
                if (playlist != null) {
                    item = playlist.getItem(itemId);
                    // Downloads a non-live, downloadable track and plays it when done. A PLAY
                    // intent for AudioService carries the track index, the playlist id, the
                    // manager's action prefix, the title and a PendingIntent that reloads
                    // PLAYLIST_FILENAME; it is wrapped in a PendingIntent given to the cache as
                    // the autoplay intent.
                    if (item != null && item.isDownloadable() && !item.type.isLiveStream()) {
                        int reqCode = PendingIntentIds.next();
                        Playlist currentPlaylist = playlist;
                        String title = item.title;

                        // Play after an autoplay download
                        intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY",
                                null, this, AudioService.class);
                        intent.putExtra(AUDIO_EXTRA_TRACK_INDEX, itemId);
                        intent.putExtra(AUDIO_EXTRA_PLAYER_TYPE, 0);
                        if (currentPlaylist != null) {
                            intent.putExtra(AUDIO_EXTRA_PLAYLIST_ID, currentPlaylist.id);
                        }
                        intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1601168271_319795093d_PlaylistManager.getActionPrefix());
                        if (title != null && !title.isEmpty()) {
                            intent.putExtra(AUDIO_EXTRA_TITLE, title);
                        }

                        Intent loadPlaylistIntent = Audioplayer_1601168271_319795093d_PlaylistManager.createLoadIntent(
                                this, PLAYLIST_FILENAME);
                        // Each PendingIntent gets its own request code from
                        // PendingIntentIds.next(), so the reload intent and the play intent are
                        // created as separate entries.
                        intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(this, PendingIntentIds.next(), loadPlaylistIntent, 0));

                        PendingIntent pendingIntent = PendingIntent.getService(this, reqCode, intent, 0);
                        if (pendingIntent != null) {
                            // With the cache service known the download starts directly; otherwise
                            // a DOWNLOAD intent with AUTOPLAY true starts AudioCacheService and
                            // passes the autoplay intent along.
                            if (audioCacheService != null) {
                                audioCacheService.download(item.uri, false, true, pendingIntent);
                            } else {
                                Intent downloadIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                                downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT",
                                        pendingIntent);
                                startService(downloadIntent);
                            }
                            getAudioEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case TRACK_CACHE_DOWNLOAD:
                if (playlist != null) {
                    item = playlist.getItem(itemId);
                    // A plain download without autoplay, again either directly through the known
                    // cache service or through a DOWNLOAD intent.
                    if (item != null && item.isDownloadable() && !item.type.isLiveStream()) {
                        if (audioCacheService == null) {
                            intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            startService(intent);
                        } else {
                            audioCacheService.startDownload(item.uri);
                        }
                    }
                }
                break;
            case TRACK_CACHE_CANCEL:
                // Cancelling needs the cache service reference; without it nothing happens.
                if (playlist != null && audioCacheService != null) {
                    item = playlist.getItem(itemId);
                    if (item != null) {
                        audioCacheService.cancelDownload(item.uri);
                    }
                }
                break;
            case TRACK_PLAY:
            case TRACK_TOUCH:
                playTrack(itemId);

                getAudioEventName();
                getActivityTitleForAnalytics();
                break;
            case TRACK_PAUSE:
                // Pause and stop act only when the service is on this playlist and this row is its
                // current track, so the menu of another row cannot pause the playing one.
                if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) &&
                        playlist.isCurrentIndex(itemId)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);

                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            case TRACK_STOP:
                if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) &&
                        playlist.isCurrentIndex(itemId)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);

                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;
            case TRACK_RESET:
                // For the current track of this playlist the service seeks to 0 and the cache's
                // stored value for the item's URI is set to 0; for other tracks only the cache
                // value is reset. The list is redrawn when either happened.
                if (audioService != null && playlist != null) {
                    boolean dirty = false;

                    if (playlist.isSameAs(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(itemId)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setItemValue(playlist.getItemUri(itemId), 0);
                        }
                        dirty = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemValue(playlist.getItemUri(itemId), 0);
                        dirty = true;
                    }

                    if (dirty) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case TRACK_CACHE_REMOVE:
                // Removes the item from the cache through the known service, or with a DELETE
                // intent when there is none.
                if (playlist != null) {
                    item = playlist.getItem(itemId);
                    if (item != null) {
                        if (audioCacheService == null) {
                            intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                            startService(intent);
                        } else {
                            audioCacheService.deleteItem(item.uri);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Builds the screen and the playlist. The controls stub is inflated before the buttons are
        // looked up, and saved state is restored before the playlist decision, because
        // showingTrackInfo and a pending lookup change how the saved playlist is loaded.
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1601168271_319795093d_activity_title);

        // set activity layout
        ViewStub music_controls = (ViewStub) findViewById(R.id.music_controls);
        // setInflatedId(View.NO_ID) lets the inflated layout keep its own id; if inflation returns
        // nothing the stub is hidden.
        if (music_controls != null) {
            music_controls.setLayoutResource(R.layout.music_controls);
            music_controls.setInflatedId(View.NO_ID);
            View controls = music_controls.inflate();
            if (controls == null) {
                music_controls.setVisibility(View.GONE);
            }
        }

        // wire up controls
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }

        ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        // recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The layout must contain R.id.recycler; no null check is made before use.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // get app title
        if (appTitleId == -1) {
            // Only looked up while still -1, the initial value.
            appTitleId = AppInfo.getThemeId(this);
        }

        boolean loadingTrack = false;

        // restore from saved instance state if necessary
        if (savedInstanceState != null) {
            // The keys must match those written in onSaveInstanceState; "LastBad7Html" is spelled
            // the same in both places.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A restored pendingItem means a lookup was interrupted; the restored progress
            // dialog's onPrepareDialog starts it again.
            loadingTrack = (pendingItem != null);
            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // get extras
        final Intent intent = getIntent();
        // The "AutoPlayTrack" extra picks a track to start once playlist and service are ready; -1
        // means none.
        if (intent != null) {
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }

        // initialize the track list from a playlist file or from resources
        pendingFirstTrack = false;
        // If the PlaylistManager is not already loading, the playlist is either loaded from file
        // for expandable playlists or built from the resource arrays at once. If it is loading,
        // for example after a rotation, the activity waits for its broadcast instead.
        if (!Audioplayer_1601168271_319795093d_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(
                    this,
                    R.array.Audioplayer_1601168271_319795093d_track_types,
                    R.array.Audioplayer_1601168271_319795093d_track_files);

            if (playlistExpandable) {
                needRefreshAction = true;
                // load existing playlist
                long maxAge = 24 * 3_600_000L; // default is to expand after a day
                // Default maximum age is 24 × 3,600,000 ms = 86,400,000 ms, one day; while track
                // info is shown or being fetched, 0 is passed instead.
                if (showingTrackInfo || loadingTrack) { // if we show track info, don't expand
                    maxAge = 0L;
                }
                loadSavedPlaylist(maxAge);
            } else {
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                // Same id as expandPlaylist uses. Non-expandable playlists are built synchronously
                // from the resource arrays with the stored modes and shown straight away.
                expander.id = "Audioplayer_1601168271_319795093d/playlist_39";
                Playlist.PlaylistExpander withResources = expander.fromResources(
                        this,
                        R.array.Audioplayer_1601168271_319795093d_track_files,
                        R.array.Audioplayer_1601168271_319795093d_track_titles,
                        R.array.Audioplayer_1601168271_319795093d_track_descriptions,
                        R.array.Audioplayer_1601168271_319795093d_track_types);
                withResources.source = Playlist.PlaylistSource.AUTOMATIC;
                withResources.shuffleMode = getShuffleMode();
                withResources.repeatMode = getRepeatMode();
                withResources.ownerClassName = getClass().getName();
                playlist = withResources.build();
                // Show the tracks
                refreshPlaylistView();
            }
        } else {
            // A recreated activity already restored playlistExpandable and needRefreshAction from
            // its bundle, so they are computed only on a fresh start.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(
                        this,
                        R.array.Audioplayer_1601168271_319795093d_track_types,
                        R.array.Audioplayer_1601168271_319795093d_track_files);
            }
            // Resumes the refresh animation if an expansion is still running.
            if (Audioplayer_1601168271_319795093d_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }

        // Called last so all control views exist; onToolbarSwatchReady may recolour them later
        // with swatch colours.
        applyThemeColors(-1);
    }

    /**
     * On create dialog.
     * @param id Dialog ID
     * @return The dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        // The result dialog keeps its inflated view in trackInfoView for onPrepareDialog, and OK
        // or cancel clear showingTrackInfo so it is not restored. The progress dialog's cancel
        // stops a running lookup, forgets the pending item so it is not saved, and removes the
        // dialog so the next request creates a new one.
        Dialog dialog;
        switch (id) {
            case TRACK_INFO_DIALOG_ID:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dlg, int which) {
                                showingTrackInfo = false;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dlg) {
                                showingTrackInfo = false;
                            }
                        }).create();
                break;

            case GET_TRACK_INFO_DIALOG_ID:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dlg) {
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingItem = null;
                            removeDialog(GET_TRACK_INFO_DIALOG_ID);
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
     * On create options menu.
     * @param menu The menu
     * @return True
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The share item is shown as an action when enabled and removed otherwise. The refresh
        // item is kept only while needRefreshAction holds, and a refresh requested before the menu
        // existed starts now.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
            MenuItem mi = menu.findItem(R.id.share);
            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (mi != null) {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mi.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, true);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {

        // Cancels a running lookup and drops references; unbinding and unregistering already
        // happened in onStop.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingItem = null;
        audioService = null;

        super.onDestroy();
    }

    /**
     * On options item selected.
     * @param item The item
     * @return True if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh saves the list position first, so refreshPlaylistView can scroll back after the
        // expanded playlist arrives. The repeat items are handled only with a playlist. The
        // shuffle items apply the mode and return false, so the base class's handler also runs.
        boolean result;

        switch (item.getItemId()) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();

                getAudioEventName();
                getActivityTitleForAnalytics();

                result = true;
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    result = true;
                    break;
                }
                result = false;
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    result = true;
                    break;
                }
                result = false;
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    result = true;
                    break;
                }
                result = false;
                break;
            case R.id.share: {
                String filename = "";
                // Share text prefers the service's now-playing text once its track is prepared,
                // adding the current item's URI for URL items; otherwise this playlist's current
                // item is used, and if the text is still empty the app name is shared.
                if (audioService != null && audioService.isPrepared()) {
                    String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 &&
                            !title.equals(getString(R.string.no_track))) {
                        filename = getString(R.string.listening_to, title);
                    }
                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null && currentItem.isUrl()) {
                        if (filename.length() > 0) {
                            filename += " ";
                        }
                        filename += currentItem.uri;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    filename = buildListeningToText(playlist.getCurrentItem());
                }

                if (filename.length() == 0) {
                    filename = getString(R.string.listening_to, AppInfo.getAppName(this, appTitleId));
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, filename);
                startActivity(intent);

                result = true;
                break;
            }
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                result = false;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                result = false;
                break;
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                // Returns true even when no service is known and no stop was sent.
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        // Saved on each pause, so restoreListPosition finds it after a refresh or a restart.
        super.onPause();

        saveListPosition();

        retainingInstance = false;
    }

    /**
     * On prepare dialog.
     * @param id     Dialog ID
     * @param dialog Dialog to prepare
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        // Runs before each showing. For the result dialog, each of the five sections is shown with
        // its text only when that text is non-empty and hidden otherwise. For the progress dialog,
        // it starts the lookup that fits the pending item: stream details for a live stream, asset
        // metadata for an asset and file info for anything else.
        super.onPrepareDialog(id, dialog);

        // set dialog text before showing it
        if (id == TRACK_INFO_DIALOG_ID) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    titleText.setText((trackInfoTitle != null && trackInfoTitle.length() > 0) ?
                            trackInfoTitle :
                            getString(R.string.track_has_no_title));
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);

                        // The scroll is posted so it runs after the dialog has laid out the
                        // description; trackInfoScrollY is 0 for a new result and the saved offset
                        // after recreation.
                        final ScrollView scroll = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroll != null) {
                            scroll.post(new Runnable() {
                                @Override
                                public final void run() {
                                    scroll.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == GET_TRACK_INFO_DIALOG_ID) {
            final AudioItem item = pendingItem;
            if (item != null) {
                // A live stream whose URL equals lastBadHtml skips the network lookup and shows
                // only the item's own title and description.
                if (item.type.isLiveStream()) {
                    if (isNewBadHtml(item.uri)) {
                        pendingItem = item;
                        Audioplayer1601168271319795093dClosure16 callback =
                                new Audioplayer1601168271319795093dClosure16(this, item);
                        ShoutcastInfoTask downloader = new ShoutcastInfoTask(callback);
                        trackInfoTask = downloader;
                        downloader.execute(new String[]{item.uri});
                        return;
                    }
                    showTrackInfo(item, LookupResult.empty());
                    return;
                }
                pendingItem = item;
                Audioplayer1601168271319795093dClosure17 callback =
                        new Audioplayer1601168271319795093dClosure17(this, item);

                // Assets are opened relative to the playlist folder: folder "music" and URI
                // "a.mp3" give "music/a.mp3", and a null or empty folder uses the URI as it is. If
                // openFd fails, the lookup state is cleared and a callback is posted instead.
                if (item.isAsset()) {
                    AssetMetadataTask assetInfoTask = new AssetMetadataTask(callback);
                    trackInfoTask = assetInfoTask;
                    // open the asset from the playlist folder
                    try {
                        String path = item.uri;
                        String folder = playlist != null ? playlist.folder : null;
                        String assetPath = folder != null && !"".equals(folder) ? folder + "/" + path : path;
                        assetInfoTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        return;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        trackInfoTask = null;
                        pendingItem = null;
                        if (handler != null) {
                            handler.post(new Audioplayer1601168271319795093dClosure18(this, item));
                        }
                        return;
                    }
                }
                FileInfoTask streamInfoTask = new FileInfoTask(callback);
                trackInfoTask = streamInfoTask;
                streamInfoTask.execute(new String[]{item.uri});
                return;
            }
            // Without a pending item no lookup starts, and a callback is posted on the handler.
            if (handler != null) {
                handler.post(new Audioplayer1601168271319795093dClosure19(this));
            }
        }
    }

    /**
     * On prepare options menu. Check the current shuffle mode and repeat mode.
     * @param menu The menu
     * @return True
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries that match the current modes; any repeat mode other than
        // ONE_TRACK or ALL_TRACKS checks the off entry.
        SubMenu subMenu;
        MenuItem mi;

        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            subMenu = shuffleModeItem.getSubMenu();
            if (subMenu != null) {
                mi = subMenu.findItem((getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) ?
                        R.id.shuffle_mode_off :
                        R.id.shuffle_mode_on);
                if (mi != null) {
                    mi.setChecked(true);
                }
            }
        }

        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            subMenu = repeatModeItem.getSubMenu();
            if (subMenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                int itemId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                mi = subMenu.findItem(itemId);
                if (mi != null) {
                    mi.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * On request permissions result.
     * @param requestCode  The request code
     * @param permissions  The permissions
     * @param grantResults The results
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Only the first grant result is checked, and the track comes from permissionItemId stored
        // before the request. The stored request is cleared in every case, including codes passed
        // on to the base class.
        switch (requestCode) {
            case REQUEST_SET_RINGTONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundFromItem(permissionItemId, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case REQUEST_SET_NOTIFICATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundFromItem(permissionItemId, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case REQUEST_SET_ALARM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundFromItem(permissionItemId, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        permissionRequestCode = -1;
        permissionItemId = -1;
    }

    @Override
    protected void onRestart() {

        // For expandable playlists the manager's stored status decides: EXPANDED expands again
        // from resources, SAVED reloads the file with a one-day maximum age, and other statuses do
        // nothing.
        super.onRestart();

        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1601168271_319795093d_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
                return;
            }
            if (status == PlaylistStatus.SAVED) {
                loadSavedPlaylist(24 * 3_600_000L); // reload from file
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {

        retainingInstance = true;

        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the lookup and dialog state for onCreate. The scroll offset is read from the live
        // view only while the result dialog is showing; otherwise that key is not written and
        // onCreate falls back to 0.
        super.onSaveInstanceState(outState);

        // save track info dialog content
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scroll = trackInfoView.findViewById(R.id.scrollview);
            if (scroll != null) {
                trackInfoScrollY = scroll.getScrollY();
                outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    public void onStart() {

        super.onStart();

        // The player type is read from preferences on each start. The bind intent carries the
        // START action, and BIND_AUTO_CREATE creates the service if it is not running; the guard
        // keeps a pending bind from being repeated.
        playerType = PodcastPreferences.getPlayerType(this);

        // start and bind the service in case not already running
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra(AUDIO_EXTRA_PLAYER_TYPE, 0);
            bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
        }

        // create and add the audio receiver
        if (audioServiceReceiver == null) {
            // Receivers are registered only while their field is null, which onStop restores after
            // unregistering. LocalBroadcastManager delivers these actions only within this
            // process.
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }

        // create and add receiver for ringtones
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(SET_RINGTONE_SERVICE + ".RINGTONE_SET");
            filter.addAction(SET_RINGTONE_SERVICE + ".ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Until onServiceConnected runs, this shows the stopped state; the connection callback
        // refreshes the controls again.
        updatePlaybackUi();
    }

    @Override
    public void onStop() {

        // Saves an expandable playlist unless the manager is already saving, cancels the cache
        // sync, unbinds and unregisters the receivers. Clearing titleView and seekBar makes the UI
        // look them up again after the next start.
        super.onStop();

        if (playlistExpandable && !Audioplayer_1601168271_319795093d_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }

        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }

        // unbind and unregister receivers
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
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

        stopRefreshAnimation();
    }

    /** {@inheritDoc} */
    @Override
    protected void onToolbarSwatchReady(final int swatchRgb, final int swatchTitleRgb) {
        // -1 means no swatch colour: the controls background changes only for a real colour, while
        // the title colour is always passed on, where -1 selects the theme colours.
        if (swatchRgb != -1) {
            toolbarColor = swatchRgb;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(swatchTitleRgb);
    }

    /** {@inheritDoc} */
    @Override
    protected void onUserLeaveHint() {
    }

    /** {@inheritDoc} */
    @Override
    protected void setContentView() {
        // audio_main must contain the ids looked up in onCreate, including the recycler and the
        // music_controls stub.
        setContentView(R.layout.audio_main);
    }

    /**
     * Registered in onStart for SetRingtoneService's RINGTONE_SET and ERROR broadcasts; its
     * onReceive changes no state for either action.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (!(SET_RINGTONE_SERVICE + ".RINGTONE_SET").equals(action)) {
                // nothing to do on error either
                (SET_RINGTONE_SERVICE + ".ERROR").equals(action);
            }
        }
    }

    /**
     * Receives PlaylistManager results. LOADED and EXPANDED replace the playlist with the
     * manager's current one, copy the stored modes onto it, sync it into the service and refresh
     * the list and icons; LOADED also saves it again and refreshes the controls. NOT_LOADED
     * expands from resources, and an ERROR with status ERROR_EXPANDING stops the refresh
     * animation.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                // Computed before the playlist field is replaced, so it compares the service with
                // the old playlist; a service without a playlist counts as playing this one.
                boolean isPlayingThisPlaylist = (audioService != null &&
                        (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist)));
                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1601168271_319795093d_PlaylistManager.getCurrentPlaylist();

                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    // The loaded file may carry other modes; the stored preferences take
                    // precedence.
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1601168271_319795093d.this.getClass().getName();
                    syncPlaylist(playlist);
                    refreshPlaylistView();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    savePlaylist();
                    // When the service was on the old playlist, it gets the new object directly,
                    // with its start position reset.
                    if (isPlayingThisPlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }

                    updatePlaybackUi();

                    // Restarts the blink for a paused playback, since the new playlist object
                    // replaced the one the earlier blink was started for.
                    if (audioService != null && isPlayingThisPlaylist()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (timeBlinker != null) {
                            timeBlinker.start();
                        }
                    }
                }
                return;
            }
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                expandPlaylist();
                return;
            }
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                boolean isPlayingThisPlaylist = (audioService != null &&
                        (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist)));
                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist expandedPlaylist = Audioplayer_1601168271_319795093d_PlaylistManager.getCurrentPlaylist();

                if (expandedPlaylist != null) {
                    playlist = expandedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1601168271_319795093d.this.getClass().getName();
                    syncPlaylist(playlist);
                    refreshPlaylistView();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    if (isPlayingThisPlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }

                // Runs even when the manager had no playlist, so the animation ends in either
                // case.
                stopRefreshAnimation();
                return;
            }
            // Only the ERROR action passes this test, and PLAYLIST_SAVED needs no handling. The
            // STATUS extra is parsed with valueOf, which throws on a name that is not a
            // PlaylistStatus.
            if (!"com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)
                    && "com.ixlerel.dev770514.app872992.Audioplayer_1601168271_319795093d.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                String status = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");

                if (status != null) {
                    switch (PlaylistStatus.valueOf(status)) {
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    // Receiver for the AudioCacheService (not used)
    public class AudioCacheServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Follows AudioService broadcasts but ignores all of them while the service is on another
     * playlist. STATE_CHANGED updates buttons, blink and progress per state and redraws the list;
     * POSITION_CHANGED moves the seek bar; NOW_PLAYING_TEXT_CHANGED sets the title; ERROR shows
     * the error message as the title.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (!isPlayingThisPlaylist()) {
                return;
            }

            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra(AUDIO_EXTRA_PLAYER_TYPE, 0);

                // Preparing shows the pause button and zeroes progress; Stopped resets progress
                // and clears a real title; Playing refreshes all controls, which restarts
                // progressUpdater; Paused shows the play button and starts the blink.
                switch (AudioService.PlaybackState.valueOf(state)) {
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        stopTimeBlinking();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    case Stopped:
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        stopTimeBlinking();
                        if (statusText != null &&
                                !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Playing:
                        updatePlaybackUi();
                        updatePlayPauseButtons(true);
                        stopTimeBlinking();
                        break;
                    case Paused:
                        updatePlayPauseButtons(false);
                        if (timeBlinker != null) {
                            timeBlinker.start();
                        }
                        break;
                    default:
                        break;
                }

                // The list is redrawn after every state change so each row shows the new state.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    final int position = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                }
                return;
            }
            if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                // An empty text becomes no_track; while stopped, a real title is replaced by an
                // empty one instead of the new text.
                if (text == null || text.length() == 0) {
                    text = getString(R.string.no_track);
                } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped &&
                        statusText != null && !statusText.equals(getString(R.string.no_track))) {
                    text = "";
                }
                setTrackTitle(text);
                return;
            }
            if (!"com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                String text = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (text != null) {
                    setTrackTitle(text);
                }
            }
        }
    }

    /**
     * Checks and enforces the cache states of the playlist items.
     */
    final class CacheSyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Must be set before execute(); doInBackground uses it without a null check.
         */
        Audioplayer_1601168271_319795093d activity;

        /** {@inheritDoc} */
        @Override
        protected Boolean doInBackground(final Void... params) {
            // Runs on a background thread and compares each playlist item's cache record with the
            // files on disk. A flagged item whose file is gone, or any flagged item while caching
            // is off, loses its flag; a DOWNLOADED item without the flag gets it if its file
            // exists and otherwise returns to NONE. The loops check isCancelled, so cancel(true)
            // from onStop ends them early.
            boolean anyChanges = false;

            if (activity.playlist != null && activity.audioCacheService != null) {
                boolean isCacheEnabled = CachePreferences.isCacheEnabled();
                boolean isAutoDownload = CachePreferences.isQueueEnabled();

                if (activity.audioService != null) {
                    boolean isCaching = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    // When the service is on another playlist, AudioItem.empty() is compared with
                    // each item, and the checks below do not depend on isHit because isCaching is
                    // false.
                    AudioItem itemPlaying = isCaching ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int size = activity.playlist.size();

                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String key = item.uri;
                            boolean isHit = item.isSameAs(itemPlaying);
                            if (activity.audioCacheService.hasItem(key)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(key);
                                if (cacheItem.cached) {
                                    // Example: cached is true and caching is on, but the file was
                                    // deleted, so isCachedFile returns false, the flag is cleared
                                    // and the change is counted.
                                    if (!(isCacheEnabled && isCachedFile(activity, cacheItem.fileName))) {
                                        activity.audioCacheService.setItemFlag(key, false);
                                        anyChanges = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (isCacheEnabled && isCachedFile(activity, cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(key, true);
                                    } else {
                                        activity.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
                                    }
                                    anyChanges = true;
                                }

                                CacheItem.CacheState state = cacheItem.state;
                                // Queued items start downloading only with auto-download on and
                                // only if downloadable and not live; a PLAYING or STREAMING record
                                // for an item the service is not playing becomes STOPPED.
                                if (isAutoDownload && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isDownloadable() && !item.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING ||
                                        state == CacheItem.CacheState.STREAMING) && (!isCaching || !isHit)) {
                                    activity.audioCacheService.setItemState(key, CacheItem.CacheState.STOPPED);
                                    anyChanges = true;
                                }
                            }

                            // The item the service is on gets STREAMING or PLAYING while playing
                            // and PAUSED while paused.
                            if (isCaching && isHit) {
                                CacheItem.CacheState state;
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        state = CacheItem.CacheState.STREAMING;
                                    } else {
                                        state = CacheItem.CacheState.PLAYING;
                                    }
                                } else {
                                    // An item that is neither playing nor paused keeps its state
                                    // and is not counted as a change.
                                    if (!activity.audioService.isPaused()) {
                                        continue;
                                    }
                                    state = CacheItem.CacheState.PAUSED;
                                }
                                activity.audioCacheService.setItemState(key, state);
                                anyChanges = true;
                            }
                        }
                    }
                } else {
                    // Without the service only the cached flags and DOWNLOADED records are
                    // reconciled; play states are left alone.
                    int size = activity.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String key = item.uri;
                            if (activity.audioCacheService.hasItem(key)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(key);
                                if (cacheItem.cached) {
                                    if (isCacheEnabled && isCachedFile(activity, cacheItem.fileName)) {
                                        continue;
                                    }
                                    activity.audioCacheService.setItemFlag(key, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (isCacheEnabled && isCachedFile(activity, cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(key, true);
                                    } else {
                                        activity.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
                                    }
                                }
                                anyChanges = true;
                            }
                        }
                    }
                }
            }

            return anyChanges;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(final Boolean anyChanges) {
            // Runs on the UI thread; the list is redrawn only when the sync changed something and
            // was not cancelled.
            if (!isCancelled() && anyChanges && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
