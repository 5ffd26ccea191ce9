/*
 * Shows a list of audio tracks, binds to an audio playback service, and keeps a control bar in
 * step with that service. The bar has a seek bar, time labels, play and pause buttons, previous
 * and next buttons, and shuffle and repeat indicators. The playlist is either built directly from
 * resource arrays in onCreate or loaded and expanded by a playlist manager service, which reports
 * back through local broadcasts to PlaylistManagerReceiver. syncServicePlaylist then reconciles
 * the new list with the list the audio service already holds. Playback changes reach the UI
 * through AudioServiceReceiver. Binding and receiver registration happen in onStart and are undone
 * in onStop. The list's context menu sets tones after permission checks, manages cached downloads
 * and opens a track-info dialog filled by background lookup tasks.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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

/**
 * The activity supplies its own click, item-click and context-menu callbacks, so refreshList
 * passes "this" to AudioListAdapter three times and the adapter reports row taps and long-presses
 * straight back here.
 */
public class Audioplayer_1598676587_134beb636c extends AndromoActivity
        implements View.OnClickListener,
        AudioListAdapter.AudioItemClickListener,
        AudioListAdapter.AudioContextMenuListener {

    /**
     * Ids for the legacy showDialog/onCreateDialog/onPrepareDialog mechanism. Showing
     * DIALOG_TRACK_INFO_PROGRESS starts a lookup inside onPrepareDialog, and the lookup result
     * path later shows DIALOG_TRACK_INFO through showTrackInfo.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_TRACK_INFO_PROGRESS = 3;
    /**
     * Request code for the system write-settings screen opened by requestWriteSettings.
     * onActivityResult matches it and then retries the pending tone request.
     */
    private static final int WRITE_SETTINGS_REQUEST_CODE = 50;

    private static boolean firstRun = true;

    /**
     * A value of -1 means the theme id has not been resolved yet. onCreate fills it from
     * AppInfo.getThemeId, and both share actions pass it to AppInfo.getAppName for their fallback
     * text.
     */
    int appId = -1;
    /**
     * This single static helper is shared by every instance and is only consulted by
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();

    private int toolbarColor;
    private String statusText;
    /**
     * The STATE_ keys below name entries in the instance-state Bundle. onSaveInstanceState writes
     * them and onCreate reads them back, so the track-info dialog and the status line survive
     * activity recreation.
     */
    private static final String STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String STATE_LAST_BAD7_HTML = "LastBad7Html";
    private static final String STATE_INFO_TITLE = "TrackInfoTitle";
    private static final String STATE_INFO_ALBUM = "TrackInfoAlbum";
    private static final String STATE_INFO_ARTIST = "TrackInfoArtist";
    private static final String STATE_INFO_YEAR = "TrackInfoYear";
    private static final String STATE_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String STATE_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String STATE_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String STATE_STATUS_TEXT = "StatusText";
    private static final String STATE_START_PROGRESS = "StartProgressWhenActionReady";
    private static final String STATE_NEED_REFRESH = "NeedRefreshAction";
    private static final String STATE_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

    /**
     * Keys in the activity-private preferences returned by getPreferences. saveListPosition writes
     * all three, and restoreListPosition reads back only the list index.
     */
    private static final String LAST_LIST_INDEX = "listIndex";
    private static final String LAST_LIST_TRACK = "currentTrack";
    private static final String LAST_LIST_STATE = "playerState";

    /**
     * Extra on the launching intent that carries a track index. onCreate copies it to
     * autoPlayTrackIndex, and playback starts once both the playlist and the service are
     * available.
     */
    private static final String EXTRA_AUTO_PLAY = "AutoPlayTrack";
    private static final String EXTRA_FROM_NOTIFICATION = "fromNotification";

    /**
     * Keys in the shared preferences file from getPrefs. The values are enum constant names, so
     * loadRepeatMode and loadShuffleMode can parse them with valueOf.
     */
    private static final String REPEAT_MODE = "REPEAT_MODE";
    private static final String PLAYLIST_MODE = "PLAYLIST_MODE";

    /**
     * File name sent with every load, save and expand request to the playlist manager service, so
     * all three operations act on the same stored playlist.
     */
    private static final String PLAYLIST_FILENAME = "Audioplayer_1598676587_134beb636c_playlist.json";
    private PlaylistManagerReceiver playlistManagerReceiver;

    @NonNull
    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    /**
     * Each receiver field is null while unregistered. onStart creates and registers a receiver
     * only when its field is null, and onStop unregisters it and nulls the field, so each
     * start/stop cycle registers each receiver exactly once.
     */
    @Nullable
    private AudioServiceReceiver audioServiceReceiver;
    @Nullable
    private SetRingtoneReceiver setRingtoneReceiver;

    /**
     * onStop cancels any instance held here and clears the field.
     */
    private Audioplayer_1598676587_134beb636c.CacheUpdateTask cacheUpdateTask;

    /**
     * Inflated in onCreateDialog for DIALOG_TRACK_INFO. onPrepareDialog fills its sections, and
     * onSaveInstanceState reads the scroll offset of its scroll view.
     */
    @Nullable
    private View trackInfoView;
    /**
     * The track-info dialog's text and scroll offset. showTrackInfo sets them, and they are saved
     * and restored with the instance state so the dialog can be rebuilt after recreation without a
     * new lookup.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is currently being looked up; non-null means a lookup is in progress. It
     * is saved as a Parcelable, so after recreation onCreate treats it as a track-info request and
     * asks for a playlist load with no age limit.
     */
    @Nullable
    AudioItem pendingTrack;
    @Nullable
    TrackInfoTask trackInfoTask;

    @Nullable
    volatile String lastBad7Html;

    /**
     * True when the resource arrays describe a playlist that the manager service must expand. It
     * decides whether the refresh action is offered, whether onStop saves the playlist and whether
     * onRestart reloads it.
     */
    private boolean playlistIsExpandable;
    /**
     * A request to play track 0 once the playlist and the service are both present.
     * onServiceConnected and refreshList consume it and then reset it.
     */
    private boolean autoPlayPending;

    private boolean retainingInstance;

    @NonNull protected RecyclerView recyclerView;
    @NonNull protected LinearLayoutManager layoutManager;

    /**
     * Set in onCreateOptionsMenu only when needRefreshAction is true. While it is null,
     * showRefreshAction can only record startProgressWhenReady for later.
     */
    @Nullable
    private MenuItem refreshMenuItem;

    /**
     * Deferred request to expand the refresh action's progress view. onCreateOptionsMenu consumes
     * it once the menu item exists, and it is kept in the instance state.
     */
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;

    /**
     * True from showTrackInfo until the dialog's OK button or a cancel clears it. onPrepareDialog
     * and onSaveInstanceState use it to decide whether the dialog contents matter.
     */
    boolean showingTrackInfo;

    /**
     * The list this activity displays. It is replaced by the service's own instance when both
     * describe the same playlist, and by the manager service's result when a load or expansion
     * finishes.
     */
    @Nullable private Playlist currentPlaylist;

    @Nullable
    private TrackInfoLoader trackInfoLoader;

    /**
     * These view references are looked up lazily with findViewById. onStop nulls seekBar and
     * trackTitleView, and refreshPlaybackUi always looks seekBar up again.
     */
    @Nullable private SeekBar seekBar;
    @Nullable private TextView timeCurrentView;
    @Nullable private TextView timeTotalView;

    @Nullable private TextView trackTitleView;
    @Nullable private ImageButton playButton;
    @Nullable private ImageButton pauseButton;

    /**
     * The tone type (1 ringtone, 2 notification, 3 alarm, matching the context-menu group ids) and
     * the list position kept while the permission dialog or the settings screen is open. A value
     * of -1 means no request is pending.
     */
    private int pendingRingtoneType = -1;
    private int pendingItemIndex = -1;

    private PlayerType playerType = PlayerType.STREAM;

    /**
     * A single Toast is reused so a new message replaces the text of one still on screen instead
     * of queuing behind it.
     */
    @Nullable private Toast toast = null;

    /**
     * Replaced by applyThemeColors, which runs from onCreate and again from onToolbarSwatchReady.
     * The indicators use accentColor for an active mode and secondaryColor for an inactive one.
     */
    private int accentColor = -536870913;
    private int secondaryColor = -536870913;

    /**
     * audioService is null until the first connection. serviceBound marks a live binding, and
     * bindPending stops a second bindService call while one is outstanding. onStop clears both
     * flags after unbinding.
     */
    @Nullable private AudioService audioService;
    private boolean serviceBound = false;
    private boolean bindPending = false;


    @Nullable
    private AudioCacheService audioCacheService;
    private boolean cacheBound;

    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;

    private boolean shareEnabled = true;
    private boolean showShareAction = true;

    private boolean blinkOn = false;
    /**
     * Created in a field initializer, so it is tied to the thread that constructs the activity,
     * which for Android activities is the main thread. Posting through it moves dialog work onto
     * the UI thread.
     */
    private final Handler handler = new Handler();

    private int lastRotation = -1;

    /**
     * Track index from the launch intent, or -1. Whichever of onServiceConnected and refreshList
     * first sees both a playlist and a service plays it and resets it to -1.
     */
    private int autoPlayTrackIndex = -1;

    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder holds a reference to the service. Its get() result is used as is, and the
            // later steps each check audioService for null.
            ServiceBinder binder = (ServiceBinder) service;
            audioService = (AudioService) binder.serviceRef.get();

            serviceBound = true;

            // Redraws the control bar as soon as the service is known, so a track already playing
            // shows its position, duration and title.
            refreshPlaybackUi();

            // When the activity returns to a paused track from its own list, the current-time
            // label starts blinking to signal the pause.
            if((audioService != null) && isPlayingCurrent()) {
                if(audioService.getState() == AudioService.PlaybackState.Paused) {
                    if(blinkController != null) {
                        blinkController.start();
                    }
                }
            }

            if((currentPlaylist != null) && (audioService != null)) {
                Playlist audioServicePlaylist = audioService.getPlaylist();
                // When the service holds no tracks, it is given this activity's list without
                // auto-play, so binding alone never starts playback.
                if((audioServicePlaylist == null) || (audioServicePlaylist.size() == 0)) {
                    // If audio service has no playlist, give it ours
                    audioService.setPlaylist(currentPlaylist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                } else {
                    // When both sides hold the same playlist, the activity adopts the service's
                    // instance so that the current index and shuffle order shown in the list are
                    // the ones actually playing; the adapter is switched to that instance as well.
                    if (currentPlaylist.isSameAs(audioServicePlaylist)) {
                        // Adopt the service's copy of the same playlist
                        currentPlaylist = audioServicePlaylist;

                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);

                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if(adapter != null) {
                            adapter.setPlaylist(audioServicePlaylist);
                        }
                    }
                }

                // Handles auto-play requests that refreshList could not carry out because the
                // service was not bound yet. An explicit track index wins over autoPlayPending,
                // and unlike refreshList this path does not check whether the service is already
                // playing.
                if(autoPlayTrackIndex >= 0) {
                    playTrack(autoPlayTrackIndex);
                    autoPlayTrackIndex = -1;
                    autoPlayPending = false;
                } else if(autoPlayPending) {
                    playTrack(0);
                    autoPlayPending = false;
                }
            }

            // The indicators read the modes stored in preferences, which take precedence over the
            // playlist's own fields.
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared here; audioService keeps its last reference until
            // onDestroy.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ServiceBinder binder = (ServiceBinder) service;
            audioCacheService = (AudioCacheService) binder.serviceRef.get();
            cacheBound = true;

            // The shared cache file is selected first, and then the cache file named after this
            // activity is passed to mergeAndDeleteCache.
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache("Audioplayer_1598676587_134beb636c_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            cacheBound = false;
            // The loader is dropped together with the cache service connection.
            trackInfoLoader = null;
        }
    };

    /**
     * Each time BlinkTimer runs this, the current-time label swaps between visible and invisible.
     * It is started when playback pauses, and resetBlink stops it and forces the label visible.
     */
    private BlinkTimer blinkController = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if(timeCurrentView != null) {
                if (blinkOn) {
                    timeCurrentView.setVisibility(View.VISIBLE);
                } else {
                    timeCurrentView.setVisibility(View.INVISIBLE);
                }

                // Toggle the on/off setting of the blink
                blinkOn = !blinkOn;
            }
        }
    });

    /**
     * Polls the service's position and reposts itself every 1000 ms for as long as the service
     * reports that it is playing, so the chain ends on its own after a pause or stop.
     * refreshPlaybackUi starts it.
     */
    private Runnable trackProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int pos = audioService.getCurrentPosition();
                    // A position of -1 means the service has none. setProgress clamps -1 up to the
                    // seek bar's minimum, and the label shows 0:00.
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setCurrentTime(TimeFormatter.format(pos));
                    } else {
                        seekBar.setProgress(pos);
                        setCurrentTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    /**
     * Every broadcast is ignored unless the service is playing this activity's playlist, so
     * another player's state never changes this bar.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!isPlayingCurrent()) {
                return;
            }
            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                // Playback state changed
                String state = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                // The state extra must be the name of a PlaybackState constant; valueOf throws for
                // any other string and for null.
                switch (AudioService.PlaybackState.valueOf(state)) {
                    // A new track is starting: the bar shows its now-playing text, the pause
                    // button, a seek bar at 0 and a time of 0:00.
                    case Preparing:
                        if(audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        setPlayingControls(true);
                        resetBlink();
                        if(seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    case Playing:
                        // A full refresh reads the duration and position, sets the seek bar's
                        // maximum and starts the one-second progress polling.
                        refreshPlaybackUi();

                        setPlayingControls(true);
                        resetBlink();
                        break;
                    case Paused:
                        setPlayingControls(false);
                        if(blinkController != null) {
                            // While paused, the current-time label blinks until resetBlink runs.
                            blinkController.start();
                        }
                        break;
                    case Stopped:
                        // onStop may have cleared seekBar, so it is looked up again before it is
                        // reset.
                        if(seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if(seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        setPlayingControls(false);

                        resetBlink();

                        // After a stop, the title is blanked unless it already shows the no-track
                        // placeholder, so the placeholder is kept but a stale track name is not.
                        if(statusText != null) {
                            if(!statusText.equals(getString(R.string.no_track))) {
                                setTrackTitle("");
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Rows show per-track playback state, so every state change redraws the list.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                // Playback position changed
                if(seekBar != null) {
                    int pos = intent.getIntExtra(
                            "com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(pos);
                    setCurrentTime(TimeFormatter.format(pos));
                }
            } else if("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Now playing text has changed
                String nowPlaying = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no-track placeholder. Non-empty text that arrives while
                // the service is stopped, with a title other than the placeholder showing, becomes
                // an empty string instead.
                if ((nowPlaying == null) || (nowPlaying.length() == 0)) {
                    nowPlaying = getString(R.string.no_track);
                } else {
                    if((audioService != null) && (audioService.getState() == AudioService.PlaybackState.Stopped)) {
                        if ((statusText != null) && (!statusText.equals(getString(R.string.no_track)))) {
                            nowPlaying = "";
                        }
                    }
                }
                setTrackTitle(nowPlaying);
            } else if("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {
                // No specific action for track changed
            } else if("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                // Service encountered an error
                String errMsg = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                // When the service reports an error, its message replaces the title line.
                if(errMsg != null) {
                    setTrackTitle(errMsg);
                }
            }
        }
    }

    /**
     * Registered for both SetRingtoneService results; neither action changes anything here.
     */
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
     * Applies the results of the playlist manager service's load, expand, save and error
     * broadcasts to the displayed list and to the service.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // This is computed before currentPlaylist is replaced, so it compares against the
                // old list. A service with no playlist counts as playing it, so the new list will
                // be pushed to it.
                boolean playlistIsPlaying = ((audioService != null) &&
                        ((audioService.getPlaylist() == null) ||
                                audioService.getPlaylist().isSameAs(currentPlaylist)));

                // Use the "old" settings as we could have loaded
                // a shuffled playlist saved earlier
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                // The manager service leaves its result in a static slot, and the activity reads
                // it from there.
                Playlist pl = Audioplayer_1598676587_134beb636c_PlaylistManager.getCurrentPlaylist();
                if (pl != null) {
                    currentPlaylist = pl;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    // Marks the playlist as belonging to this activity class.
                    currentPlaylist.ownerClassName = Audioplayer_1598676587_134beb636c.this.getClass().getName();

                    // The steps run in this order: reconcile with the service, rebind the list,
                    // update the indicators, then save, so the stored copy carries the modes
                    // restored just above.
                    syncServicePlaylist(currentPlaylist);

                    refreshList();

                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());

                    savePlaylist();

                    // playlistIsPlaying can only be true when audioService is non-null, so the
                    // dereference here is guarded.
                    if (playlistIsPlaying) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.startPosition = 0;
                    }
                    refreshPlaybackUi();

                    // Restores the paused blink, in the same way as onServiceConnected.
                    if ((audioService != null) && isPlayingCurrent()) {
                        AudioService.PlaybackState state = audioService.getState();
                        if (state == AudioService.PlaybackState.Paused) {
                            if (blinkController != null) {
                                blinkController.start();
                            }
                        }
                    }
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // With no usable saved playlist, the list is rebuilt from the resource arrays
                // through the expand action.
                openExpandedPlaylist();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // This follows the PLAYLIST_LOADED handling, but does not call savePlaylist,
                // because the expand request asked the manager to save after expanding. The
                // refresh spinner is hidden even when no playlist was produced.
                boolean playlistIsPlaying = ((audioService != null) &&
                        ((audioService.getPlaylist() == null) ||
                                audioService.getPlaylist().isSameAs(currentPlaylist)));

                // Use the "old" settings as we could have loaded
                // a shuffled playlist saved earlier
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                Playlist pl = Audioplayer_1598676587_134beb636c_PlaylistManager.getCurrentPlaylist();
                if (pl != null) {
                    currentPlaylist = pl;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    currentPlaylist.ownerClassName = Audioplayer_1598676587_134beb636c.this.getClass().getName();

                    syncServicePlaylist(currentPlaylist);

                    refreshList();

                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());

                    if (playlistIsPlaying) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.startPosition = 0;
                    }
                }

                hideRefreshAction();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                //
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.ERROR".equals(action)) {
                // The status extra must be a PlaylistStatus constant name. Only ERROR_EXPANDING
                // has an effect, which is to stop the refresh spinner; other statuses are ignored.
                String stat = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (stat != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(stat);
                    switch (status) {
                        case ERROR_EXPANDING:
                            hideRefreshAction();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Static accessors that operate on a given activity's package-private track-info state. Each
     * clearing helper returns the value it stored, 0 or null.
     */
    static void showTrackInfoDialog(Audioplayer_1598676587_134beb636c activity, AudioItem item, LookupResult result) {
        activity.showTrackInfo(item, result);
    }

    static int resetTrackInfoScroll(Audioplayer_1598676587_134beb636c activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1598676587_134beb636c activity) {
        activity.pendingTrack = null;
        return null;
    }

    static TrackInfoTask clearTrackInfoTask(Audioplayer_1598676587_134beb636c activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Before API 23 (M) the write-settings permission is granted at install, so only newer
     * releases ask Settings.System.canWrite.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }

        return true;
    }

    /**
     * The tone type doubles as the permission request code, so onRequestPermissionsResult can map
     * codes 1, 2 and 3 back to ringtone, notification and alarm. The pending fields survive the
     * dialogs and are reset on refusal, on cancel or after the tone is set.
     */
    private void requestSetTone(int type, int itemIndex) {
        pendingRingtoneType = type;
        pendingItemIndex = itemIndex;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                // Request the permission
                                ActivityCompat.requestPermissions(Audioplayer_1598676587_134beb636c.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRingtoneType);
                                break;
                            // showConfirmDialog wires the Cancel button to this same listener, so
                            // every button other than OK discards the pending request.
                            default:
                                pendingRingtoneType = -1;
                                pendingItemIndex = -1;
                                break;
                        }
                    }
                };

                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRingtoneType = -1;
                        pendingItemIndex = -1;
                    }
                };

                showConfirmDialog(msg, clickListener, cancelListener);
            } else {
                // No explanation needed - request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        type);
            }
        } else {
            // Permission has already been granted
            int rt = -1;
            switch (type) {
                case 1:
                    rt = RingtoneManager.TYPE_RINGTONE;
                    break;
                case 2:
                    rt = RingtoneManager.TYPE_NOTIFICATION;
                    break;
                case 3:
                    rt = RingtoneManager.TYPE_ALARM;
                    break;
            }

            switch (rt) {
                case RingtoneManager.TYPE_RINGTONE:
                    setAsTone(itemIndex, RingtoneManager.TYPE_RINGTONE);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    setAsTone(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case RingtoneManager.TYPE_ALARM:
                    setAsTone(itemIndex, RingtoneManager.TYPE_ALARM);
                    break;
            }

            pendingRingtoneType = -1;
            pendingItemIndex = -1;
        }
    }

    /**
     * Without write-settings permission, a confirm dialog is shown and OK opens the system screen
     * that manages it for this package. The pending type and index wait for onActivityResult,
     * which retries requestSetTone.
     */
    private void requestWriteSettings(int type, int itemIndex) {
        pendingRingtoneType = type;
        pendingItemIndex = itemIndex;

        String msg = getString(R.string.write_settings_permission_request);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // A package: URI makes the settings screen open on this app's own entry.
                        intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                        startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE);
                        break;
                    default:
                        pendingRingtoneType = -1;
                        pendingItemIndex = -1;
                        break;
                }
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingRingtoneType = -1;
                pendingItemIndex = -1;
            }
        };

        showConfirmDialog(msg, clickListener, cancelListener);
    }

    /**
     * Request codes 1 to 3 come from requestSetTone. An empty result array counts as a refusal.
     * The pending fields are reset after every result, including results passed on to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                    final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission was granted
                    setAsTone(pendingItemIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission was granted
                    setAsTone(pendingItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission was granted
                    setAsTone(pendingItemIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);

                break;
            }
        }

        pendingRingtoneType = -1;
        pendingItemIndex = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WRITE_SETTINGS_REQUEST_CODE) {
            if (canWriteSettings()) {
                // Both pending values must still be set; a cancelled dialog resets them to -1, and
                // then nothing is retried.
                if (pendingRingtoneType != -1 && pendingItemIndex != -1) {
                    requestSetTone(pendingRingtoneType, pendingItemIndex);
                }
            } else  {
                pendingRingtoneType = -1;
                pendingItemIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the playlist manager service to load the saved playlist file and passes the age limit
     * along. The outcome arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void requestPlaylistLoad(long maxAgeMilliSecs) {
        Intent pmIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1598676587_134beb636c_PlaylistManager.class);
        pmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        pmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliSecs);
        startService(pmIntent);
    }

    /**
     * Builds share text from an item: the title, followed by whichever of artist, album artist and
     * album are non-empty in parentheses, then the URI for URL items. For example, title "Song",
     * artist "A" and album "B" give "Song (A, B)". An item with no title falls back to its URI.
     * The result is always wrapped in the listening_to format string.
     */
    private String buildNowPlayingText(@Nullable AudioItem audioItem) {
        String nowPlaying = "";

        if (audioItem != null) {
            String title = audioItem.title;
            if ((title != null) && (title.length() > 0)) {
                String artistText = audioItem.artist;
                String albumArtistText = audioItem.albumArtist;
                String albumText = audioItem.album;

                boolean hasArtistText = ((artistText != null) && (artistText.length() > 0));
                boolean hasAlbumArtistText = ((albumArtistText != null) && (albumArtistText.length() > 0));
                boolean hasAlbumText = ((albumText != null) && (albumText.length() > 0));

                // Parentheses are added only when at least one detail exists, so a bare title
                // stays unchanged.
                if (hasArtistText || hasAlbumArtistText || hasAlbumText) {
                    String details = title + " (";
                    if (hasArtistText) {
                        details += artistText;
                        if (hasAlbumArtistText) {
                            details += ", " + albumArtistText;
                        }
                        if (hasAlbumText) {
                            details += ", " + albumText;
                        }
                    } else if (!hasAlbumArtistText) {
                        if (hasAlbumText) {
                            details += albumText;
                        }
                    } else {
                        details += albumArtistText;
                        if (hasAlbumText) {
                            details += ", " + albumText;
                        }
                    }
                    title = details + ")";
                }

                // URL items also show their address, so the shared text points at the stream.
                if (audioItem.isUrl()) {
                    nowPlaying = ((title.length() > 0) ? title + " " : title) + audioItem.uri;
                } else {
                    nowPlaying = title;
                }
            } else {
                String url = audioItem.uri;
                if ((url != null) && (url.length() > 0)) {
                    nowPlaying = audioItem.uri;
                }
            }
        }

        nowPlaying = getString(R.string.listening_to, nowPlaying);

        return nowPlaying;
    }

    /**
     * Expanding the refresh item's action view shows its progress indicator. If the menu has not
     * been created yet, the request is stored and onCreateOptionsMenu replays it.
     */
    private void showRefreshAction() {
        if(refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * The deferred flag is cleared even when there is no menu item, so a later menu creation does
     * not start the spinner.
     */
    private void hideRefreshAction() {
        if(refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Task and pending references are cleared at once, so a progress-dialog cancel arriving
     * afterwards finds nothing to cancel. Filling the fields and showing the dialog are posted to
     * the handler so they run on the UI thread whatever thread delivers the result.
     */
    private void showTrackInfo(@NonNull final AudioItem audioItem, @Nullable final LookupResult result) {
        trackInfoTask = null;
        pendingTrack = null;

        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(DIALOG_TRACK_INFO_PROGRESS);

                    String nl = System.getProperty("line.separator");

                    trackInfoTitle = null;
                    trackInfoShoutcast = null;

                    // Only a result other than the LookupResult.empty() instance adds stream
                    // details. A non-empty song title is placed below the item title after two
                    // line separators, for example "Radio", a blank line, then "Song".
                    if ((result != null) && (result != LookupResult.empty())) {
                        if (result.getSongTitle().length() > 0) {
                            trackInfoTitle = audioItem.title + nl + nl + result.getSongTitle();
                        } else {
                            trackInfoTitle = audioItem.title;
                        }

                        // A non-zero status selects the online text. Current and unique listeners,
                        // peak listeners, maximum listeners and bitrate follow, one per line.
                        trackInfoShoutcast = getString((result.status != 0) ?
                                        R.string.metadata_status_online :
                                        R.string.metadata_status_offline) + nl +
                                getString(R.string.metadata_current_listeners,
                                        result.currentListeners,
                                        result.uniqueListeners) + nl +
                                getString(R.string.metadata_peak_listeners,
                                        result.peakListeners) + nl +
                                getString(R.string.metadata_max_listeners,
                                        result.maxListeners) + nl +
                                getString(R.string.metadata_bitrate, result.bitrate);
                    } else {
                        trackInfoTitle = audioItem.title;
                    }

                    // null becomes "" so that onPrepareDialog hides the stream section instead of
                    // showing empty text.
                    trackInfoShoutcast = (trackInfoShoutcast == null) ? "" : trackInfoShoutcast;

                    // This path fills only the title, the stream details and the item's
                    // description, so the artist, album and year sections are hidden.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = audioItem.description;

                    trackInfoScrollY = 0;

                    showingTrackInfo = true;
                    showDialog(DIALOG_TRACK_INFO);

                    differsFromLastHtml(audioItem.uri);
                }
            });
        }
    }

    /**
     * SHUFFLE only recolours the icon with the accent colour, while every other mode also resets
     * the drawable and uses the secondary colour.
     */
    private void updateShuffleIndicator (@NonNull Playlist.ShuffleMode shuffleMode) {
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (shuffleMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SHUFFLE:
                    shuffleIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * The shuffle mode is applied to the activity's list, then to the service's list, then shown,
     * stored and announced. Because the service's list is reshuffled only when its order differs
     * from the activity's, a shared instance that was just shuffled is not shuffled a second time.
     */
    private void setShuffleMode(@NonNull Playlist.ShuffleMode shuffleMode, String notification) {
        Playlist pl = null;

        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                currentPlaylist.shuffle();
            }
        }
        if (audioService != null) {
            pl = audioService.getPlaylist();
        }
        if (pl != null) {
            pl.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                boolean reshuffle = true;
                if (currentPlaylist != null) {
                    reshuffle = !pl.hasSameOrder(currentPlaylist);
                }
                if (reshuffle) {
                    pl.shuffle();
                }
            }
        }

        updateShuffleIndicator(shuffleMode);

        SharedPreferences prefs = getPrefs();
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null) {
                // commit writes synchronously, so getShuffleMode, which reads preferences first,
                // sees the new value at once.
                editor.putString(PLAYLIST_MODE, shuffleMode.name());
                editor.commit();
            }
        }

        // The options menu passes null, so choices made there change the mode without a toast.
        if ((notification != null) && (notification.length() > 0)) {
            showToast(notification);
        }
    }

    /**
     * ONE_TRACK switches to the repeat-one icon. ALL_TRACKS keeps the normal icon, and the accent
     * colour set by the last call is the filter in effect.
     */
    private void updateRepeatIndicator (@NonNull Playlist.RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    repeatIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * The repeat mode goes to the service, the activity's playlist, the indicator and preferences,
     * in that order, so that whichever of them is asked next returns the same mode.
     */
    private void setRepeatMode(@NonNull Playlist.RepeatMode repeatMode, String notification) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (currentPlaylist != null) {
            currentPlaylist.repeatMode = repeatMode;
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences prefs = getPrefs();
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null) {
                editor.putString(REPEAT_MODE, repeatMode.name());
                editor.commit();
            }
        }

        if ((notification != null) && (notification.length() > 0)) {
            showToast(notification);
        }
    }

    /**
     * OK and Cancel share one click listener, so callers branch on the button value. Pressing back
     * or tapping outside the dialog reaches cancelListener instead.
     */
    private void showConfirmDialog(String title, DialogInterface.OnClickListener clickListener,
                           DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(title)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    /**
     * The gate used throughout the activity: true only when a service reference exists and the
     * activity's playlist is the same playlist as the service's.
     */
    private boolean isPlayingCurrent() {
        return (audioService != null) &&
                (currentPlaylist != null) &&
                (currentPlaylist.isSameAs(audioService.getPlaylist()));
    }

    /**
     * Exactly one of play and pause is visible. Pause appears only when playback is reported and
     * the service is playing this activity's list.
     */
    private void setPlayingControls(boolean isPlaying) {
        boolean playing = isPlaying && isPlayingCurrent();
        if(playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if(playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if(pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if(pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void setTimeTotal(String time) {
        if(timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }

        if(timeTotalView != null) {
            timeTotalView.setText(time);
        }
    }

    private void setCurrentTime(String time) {
        if(timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }

        if(timeCurrentView != null) {
            timeCurrentView.setText(time);
        }
    }

    /**
     * The label is forced visible after the timer stops, so a blink caught in its hidden phase
     * does not leave the time invisible.
     */
    private void resetBlink() {
        if((blinkController != null) && (timeCurrentView != null)) {
            blinkController.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * statusText is stored even when the view is missing, because later code compares it with the
     * no-track placeholder and onSaveInstanceState saves it.
     */
    private void setTrackTitle(@Nullable String title) {
        statusText = title;
        if(trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }

        if(trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * The name is built at run time and gives "audio_event".
     */
    private static String getAnalyticsEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * Puts a seed playlist carrying the id, source, current modes and owner into the manager's
     * static slot, then sends the resource array ids to be expanded into it. The manager is asked
     * to save after expanding, and the refresh spinner runs until PLAYLIST_EXPANDED or an
     * ERROR_EXPANDING status arrives.
     */
    private void openExpandedPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1598676587_134beb636c_PlaylistManager.class);

        Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);
        builder.id = "Audioplayer_1598676587_134beb636c/playlist_11";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = this.getClass().getName();

        Audioplayer_1598676587_134beb636c_PlaylistManager.setCurrentPlaylist(builder.build());

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1598676587_134beb636c_track_files);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1598676587_134beb636c_track_titles);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1598676587_134beb636c_track_descriptions);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1598676587_134beb636c_track_types);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(intent);

        showRefreshAction();
    }

    /**
     * Accepts only the three RingtoneManager type constants and throws IllegalArgumentException
     * for any other value.
     */
    private String getToneLabel(int toneType) {
        int typeResId;
        switch (toneType) {
            case RingtoneManager.TYPE_RINGTONE:
                typeResId = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeResId = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_ALARM:
                typeResId = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + String.valueOf(toneType));
        }

        return getString(typeResId);
    }

    /**
     * False for a null URI. Otherwise true unless the URI equals lastBad7Html, which is the case
     * where onPrepareDialog skips the online lookup.
     */
    private boolean differsFromLastHtml(String html) {
        return (html != null) && (!html.equals(lastBad7Html));
    }

    /**
     * A named, app-private file holds the shuffle and repeat modes. It is separate from the
     * activity-private getPreferences file that holds the list position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity",
                Context.MODE_PRIVATE);
    }

    /**
     * The default is the OFF constant's name, so the result is null only when no preferences
     * object is available. A stored string that is not a constant name makes valueOf throw.
     */
    private Playlist.RepeatMode loadRepeatMode() {
        Playlist.RepeatMode repeatMode = null;
        SharedPreferences prefs = getPrefs();
        if(prefs != null) {
            String repeat = prefs.getString(REPEAT_MODE,
                    Playlist.RepeatMode.OFF.name());
            repeatMode = Playlist.RepeatMode.valueOf(repeat);
        }
        return repeatMode;
    }

    private Playlist.ShuffleMode loadShuffleMode() {
        Playlist.ShuffleMode shuffleMode = null;
        SharedPreferences prefs = getPrefs();
        if(prefs != null) {
            String shuffle = prefs.getString(PLAYLIST_MODE,
                    Playlist.ShuffleMode.SEQUENTIAL.name());
            shuffleMode = Playlist.ShuffleMode.valueOf(shuffle);
        }
        return shuffleMode;
    }

    /**
     * The stored preference comes first; then the activity's playlist; then the service; then OFF.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode repeatMode = loadRepeatMode();
        if(repeatMode == null) {
            if (currentPlaylist != null) {
                repeatMode = currentPlaylist.repeatMode;
            } else {
                if (audioService != null) {
                    repeatMode = audioService.getRepeatMode();
                } else {
                    repeatMode = Playlist.RepeatMode.OFF;
                }
            }
        }
        return repeatMode;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode shuffleMode = loadShuffleMode();
        if(shuffleMode == null) {
            if (currentPlaylist != null) {
                shuffleMode = currentPlaylist.shuffleMode;
            } else {
                if (audioService != null) {
                    shuffleMode = audioService.getShuffleMode();
                } else {
                    shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                }
            }
        }
        return shuffleMode;
    }

    /**
     * Scrolls to the stored first-visible index, or to 0 when none is stored.
     */
    private void restoreListPosition() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if(prefs != null) {
            int index = prefs.getInt(LAST_LIST_INDEX, 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, and that
     * case is stored as index 0. The playlist's state and current index are saved alongside.
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            int index = (firstVisible == -1) ? 0 : firstVisible;
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt(LAST_LIST_INDEX, index);
                    if (currentPlaylist != null) {
                        editor.putString(LAST_LIST_STATE, currentPlaylist.state.name());
                        editor.putInt(LAST_LIST_TRACK, currentPlaylist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * The intent carries only the file name, so the playlist must be placed in the manager's
     * static slot before the service starts, or the manager would save a different list.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1598676587_134beb636c_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
        Audioplayer_1598676587_134beb636c_PlaylistManager.setCurrentPlaylist(currentPlaylist);
        startService(intent);
    }

    // Hands the given playlist to the audio service, keeping the service's current track when both lists match
    private void syncServicePlaylist(Playlist playlist) {
        if ((audioService != null) && (playlist != null)) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // Every caller shown passes currentPlaylist itself, so the two comparisons below
                // test the service's list against the same list.
                Playlist.prepareMerge();
                if (!servicePlaylist.matches(currentPlaylist)) {
                    // If the service holds a different playlist, the method returns without
                    // handing anything over, so that playback keeps its own list.
                    if (!servicePlaylist.isSameAs(playlist)) {
                        return;
                    }
                    // The service's current index is trusted only if it points at the item the
                    // service is actually playing. Otherwise the track is looked up in the new
                    // list by item and then by URI; for example, a reshuffled list finds the track
                    // at its new position.
                    int index = servicePlaylist.getCurrentIndex();
                    if ((index == -1) || (!AudioItem.areSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = playlist.indexOf(currentItem);
                            if (index == -1) {
                                index = playlist.indexOfUri(currentItem.uri);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // A -1 or out-of-range index leaves the new list's own current index
                    // unchanged.
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // Copying the service's state lets the list rows reflect it.
                playlist.state = audioService.getState();
            }
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
        }
    }

    /**
     * A missing TelephonyManager counts as having telephony. Only a PHONE_TYPE_NONE device reports
     * false, and on such a device the ringtone menu entry is hidden.
     */
    private boolean hasTelephony() {
        TelephonyManager telMgr = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        return (telMgr == null) || (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    private static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Runs a chain of checks: external storage must be mounted, a playlist must exist, the index
     * must be valid, the item must not be a live stream, and a ringtone needs telephony. Only then
     * are the item, its folder and the tone type sent to SetRingtoneService. Each failure shows
     * its own long toast.
     */
    private void setAsTone(int index, int toneType) {
        if (isStorageMounted()) {
            if(currentPlaylist != null) {
                AudioItem audioItem = currentPlaylist.isValidIndex(index) ? currentPlaylist.getItem(index) : null;
                if (audioItem != null) {
                    if (audioItem.type.isLiveStream()) {
                        String msg = getString(R.string.unable_to_set_live_stream,
                                getToneLabel(toneType));
                        Toast.makeText(this, msg, Toast.LENGTH_LONG)
                                .show();
                    } else if ((!hasTelephony()) && (toneType == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", currentPlaylist.folder);
                        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", toneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            String msg = getString(R.string.unable_to_set_no_external_storage,
                    getToneLabel(toneType));
            Toast.makeText(this, msg,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Null or empty messages are ignored.
     */
    private void showToast(String msg) {
        if ((msg != null) && (msg.length() > 0)) {
            if (toast == null) {
                toast = Toast.makeText(this, "",
                        Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * -1 means no swatch colour is available, and the control bar keeps its background.
     */
    @Override
    protected void onToolbarSwatchReady(int titleTextColor, int bodyTextColor) {
        int swatchColor = titleTextColor;
        if (swatchColor != -1) {
            toolbarColor = swatchColor;
            LinearLayout ll = (LinearLayout) findViewById(R.id.music_controls);
            if(ll != null) {
                ll.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(bodyTextColor);
    }

    /**
     * With -1, the accent colour comes from the toolbar theme's text colour; otherwise the given
     * body colour is used. The secondary colour is derived from the accent colour through the same
     * theme, and it equals the accent colour when the theme attribute is missing.
     */
    private void applyThemeColors(int bodyTextColor) {
        int swatchColor = bodyTextColor;
        if (swatchColor == -1) {
            int toolbarThemeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if(toolbarThemeId != 0) {
                accentColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarThemeId));
            }
        } else {
            accentColor = bodyTextColor;
        }
        secondaryColor = accentColor;
        int toolbarThemeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if(toolbarThemeId != 0) secondaryColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarThemeId), accentColor);

        ImageView controlIcon = (ImageView) findViewById(R.id.play);
        if (controlIcon != null) {
            controlIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        controlIcon = (ImageView) findViewById(R.id.pause);
        if (controlIcon != null) {
            controlIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        TextView textView = (TextView) findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }

        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }

        controlIcon = (ImageView) findViewById(R.id.prev);
        if (controlIcon != null) {
            controlIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        controlIcon = (ImageView) findViewById(R.id.next);
        if (controlIcon != null) {
            controlIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        controlIcon = (ImageView) findViewById(R.id.indicator_shuffle);
        if (controlIcon != null) {
            controlIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        controlIcon = (ImageView) findViewById(R.id.indicator_repeat);
        if (controlIcon != null) {
            controlIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        textView = (TextView) findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }

    }

    private void refreshPlaybackUi() {
        // The seek bar is looked up on every call because onStop clears the cached reference.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if(seekBar != null) {
            // Only the service's own playlist enables seeking and shows live times. Any other case
            // shows a disabled bar, 0:00 for both times and the no-track title.
            boolean bPlayingCurrentList = (audioService != null) && isPlayingCurrent();
            if (bPlayingCurrentList) {
                seekBar.setEnabled(true);

                // Duration and position are only read once the service reports the track as
                // prepared; before that, the seek bar stays at 0.
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());

                    // The title is replaced only when it is missing or shows the placeholder, so
                    // an error or now-playing text already showing is kept.
                    if(trackTitleView == null || statusText == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    } else if(statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int pos = audioService.getCurrentPosition();
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setCurrentTime(TimeFormatter.format(pos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int dur = audioService.getDuration();
                    if (dur != -1) {
                        setTimeTotal(TimeFormatter.format(dur));
                    } else {
                        setTimeTotal("0:00");
                    }

                    // Progress polling starts only while playing; trackProgressRunnable stops
                    // reposting when playback stops.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(trackProgressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                // Only user drags seek the service, and only while this activity's list is the one
                // playing. Programmatic setProgress calls arrive with fromTouch false and are
                // ignored.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar sBar, int value, boolean fromTouch) {
                        if (fromTouch && audioService != null) {
                            if (isPlayingCurrent()) {
                                audioService.seekTo(value);
                            }
                            setCurrentTime(TimeFormatter.format(value));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar sBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar sBar) {
                    }
                });

                setPlayingControls(audioService.isPlaying());

            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);

                setPlayingControls(false);
                setCurrentTime("0:00");
                setTimeTotal("0:00");

                setTrackTitle(getString(R.string.no_track));

                resetBlink();

                // Rows are redrawn so that none of them still shows a playing state.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The adapter is created on the first call and fed the new playlist on later calls. The saved
     * scroll position is then restored.
     */
    private void refreshList() {
        if(recyclerView == null) {
            return;
        }
        if(recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AudioListAdapter(
                    this,
                    this,
                    this,
                    currentPlaylist,
                    R.layout.audio_list_row_audioplayer_1598676587_134beb636c));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if(adapter != null) {
                adapter.setPlaylist(currentPlaylist);
            }
        }
        restoreListPosition();

        if((currentPlaylist != null) && (audioService != null)) {
            // Auto-play starts only when the service is stopped, or paused on some other playlist,
            // so a list that is playing or paused on this activity's list is never interrupted.
            // The request is consumed in either case.
            if (autoPlayTrackIndex >= 0) {
                // Start playback only if the service is stopped, or paused on another playlist
                boolean playlistIsPlaying = currentPlaylist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && (!playlistIsPlaying))) {
                    playTrack(autoPlayTrackIndex);
                }
                autoPlayTrackIndex = -1;
                autoPlayPending = false;
            } else {
                if(autoPlayPending) {
                    boolean playlistIsPlaying = currentPlaylist.isSameAs(audioService.getPlaylist());
                    if (audioService.isStopped() || (audioService.isPaused() && (!playlistIsPlaying))) {
                        playTrack(0);
                    }
                    autoPlayPending = false;
                }
            }
        }
    }

    /**
     * Sets the playlist's current index, hands the whole list to the service and sends the
     * service's play action with the track index. Nothing starts when the adapter has no item at
     * that position or there is no service.
     */
    private void playTrack(int index) {
        if(currentPlaylist != null) {
            currentPlaylist.setCurrentIndex(index);
        }

        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem selectedItem = (adapter != null) ? adapter.getItem(index) : null;
        if (selectedItem != null) {
            if(audioService != null) {
                audioService.setPlaylist(currentPlaylist);
                audioService.startPosition = 0;
                audioService.setAutoPlay(false);

                Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
                startService(serviceIntent);
                // Clearing the title view forces setTrackTitle to look it up again.
                trackTitleView = null;
                // A service that is not bound yet is bound with the same intent, and
                // onServiceConnected then refreshes the UI; a bound service is refreshed right
                // away.
                if(!serviceBound) {
                    bindPending = true;
                    bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
                } else {
                    refreshPlaybackUi();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // A negative position is not a row, so the tap is ignored.
        if (position < 0) {
            return;
        }
        playTrack(position);
        getAnalyticsEventName();
        getActivityTitleForAnalytics();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1598676587_134beb636c_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Create a local manager for broadcasting messages
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1598676587_134beb636c_activity_title);

        // The control bar is inflated from a stub. setInflatedId(View.NO_ID) lets the inflated
        // root keep the id from its own layout.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if(stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View controls = stub.inflate();
            if(controls == null) {
                stub.setVisibility(View.GONE);
            }
        }

        if(playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if(playButton != null) {
            playButton.setOnClickListener(this);
        }

        if(pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if(pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton stopButton = (ImageButton) findViewById(R.id.prev);
        if(stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        stopButton = (ImageButton) findViewById(R.id.next);
        if(stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        stopButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if(stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        stopButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if(stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The list's own size does not depend on adapter changes, so RecyclerView can skip
        // relayout of the container when rows change.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (appId == -1) {
            appId = AppInfo.getThemeId(this);
        }

        // Restore persistent states, if applicable
        boolean gettingTrack = false;
        if(savedState != null) {
            // Restore whether we're showing info for selected track
            showingTrackInfo = savedState.getBoolean(STATE_SHOWING_TRACK_INFO);
            // Showing or fetching track info counts as "getting track", so the playlist load below
            // ignores the age of the saved file.
            gettingTrack = showingTrackInfo;
            lastBad7Html = savedState.getString(STATE_LAST_BAD7_HTML);
            pendingTrack = savedState.getParcelable(STATE_GETTING_TRACK_INFO);
            if (pendingTrack != null) {
                gettingTrack = true;
            }

            trackInfoTitle = savedState.getString(STATE_INFO_TITLE);
            trackInfoAlbum = savedState.getString(STATE_INFO_ALBUM);
            trackInfoArtist = savedState.getString(STATE_INFO_ARTIST);
            trackInfoYear = savedState.getString(STATE_INFO_YEAR);
            trackInfoShoutcast = savedState.getString(STATE_INFO_SHOUTCAST);
            trackInfoDescription = savedState.getString(STATE_INFO_DESCRIPTION);
            trackInfoScrollY = savedState.getInt(STATE_INFO_SCROLL_Y, 0);

            // The restored title is shown at once, before any service broadcast arrives.
            statusText = savedState.getString(STATE_STATUS_TEXT);
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedState.getBoolean(STATE_START_PROGRESS);
            needRefreshAction = savedState.getBoolean(STATE_NEED_REFRESH);
            playlistIsExpandable = savedState.getBoolean(STATE_PLAYLIST_IS_EXPANDABLE);
        }

        Intent intent = this.getIntent();
        if(intent != null) {
            autoPlayTrackIndex = intent.getIntExtra(EXTRA_AUTO_PLAY, -1);
            intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        }

        // Auto-play from the launch intent goes through autoPlayTrackIndex; this flag starts out
        // cleared on every create.
        autoPlayPending = false;
        // Only when no load is running does this activity start one; otherwise, for example after
        // a rotation mid-load, it waits for the running load's broadcasts.
        if(!Audioplayer_1598676587_134beb636c_PlaylistManager.isLoading(this)) {
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1598676587_134beb636c_track_types,
                    R.array.Audioplayer_1598676587_134beb636c_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // Reload regardless of age when track info is being shown or fetched
                requestPlaylistLoad((!showingTrackInfo && !gettingTrack) ? 86400000L : 0L);
            } else {
                // A playlist that needs no expansion is built synchronously from the four resource
                // arrays and shown at once.
                Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);
                builder.id = "Audioplayer_1598676587_134beb636c/playlist_11";
                Playlist.PlaylistExpander trackBuilder = builder.fromResources(this,
                        R.array.Audioplayer_1598676587_134beb636c_track_files,
                        R.array.Audioplayer_1598676587_134beb636c_track_titles,
                        R.array.Audioplayer_1598676587_134beb636c_track_descriptions,
                        R.array.Audioplayer_1598676587_134beb636c_track_types);
                trackBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
                trackBuilder.shuffleMode = getShuffleMode();
                trackBuilder.repeatMode = getRepeatMode();
                trackBuilder.ownerClassName = getClass().getName();
                currentPlaylist = trackBuilder.build();
                refreshList();
            }
        } else {
            // After recreation the saved expandability flags are kept; they are computed only on a
            // fresh start.
            if(savedState == null) {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1598676587_134beb636c_track_types,
                        R.array.Audioplayer_1598676587_134beb636c_track_files);
                needRefreshAction = playlistIsExpandable;
            }
            // If an expansion is still running, the refresh spinner is shown again.
            if (Audioplayer_1598676587_134beb636c_PlaylistManager.isExpanding(this)) {
                showRefreshAction();
            }
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }

        // -1 makes the initial colours come from the toolbar theme until a swatch arrives.
        applyThemeColors(-1);
    }

    @Override
    protected void setContentView() {
        // Display the content layout
        setContentView(R.layout.audio_main);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // The key is written only for a pending lookup, so getParcelable returns null on restore
        // when there is none.
        if(pendingTrack != null) {
            state.putParcelable(STATE_GETTING_TRACK_INFO, pendingTrack);
        }
        state.putString(STATE_LAST_BAD7_HTML, lastBad7Html);
        state.putBoolean(STATE_SHOWING_TRACK_INFO, showingTrackInfo);
        // The live scroll offset is captured only while the dialog's view exists; otherwise the
        // key is absent and onCreate falls back to 0.
        if(showingTrackInfo && (trackInfoView != null)) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if(scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                state.putInt(STATE_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        state.putString(STATE_INFO_TITLE, trackInfoTitle);
        state.putString(STATE_INFO_ALBUM, trackInfoAlbum);
        state.putString(STATE_INFO_ARTIST, trackInfoArtist);
        state.putString(STATE_INFO_YEAR, trackInfoYear);
        state.putString(STATE_INFO_SHOUTCAST, trackInfoShoutcast);
        state.putString(STATE_INFO_DESCRIPTION, trackInfoDescription);
        state.putBoolean(STATE_START_PROGRESS, startProgressWhenReady);
        state.putBoolean(STATE_NEED_REFRESH, needRefreshAction);
        state.putBoolean(STATE_PLAYLIST_IS_EXPANDABLE, playlistIsExpandable);
        state.putString(STATE_STATUS_TEXT, statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Binds to AudioService with its start action, registers the three local receivers, then
     * refreshes the bar. The refresh can run before the connection completes, and
     * onServiceConnected refreshes again once it does.
     */
    @Override
    public void onStart() {
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to AudioService
        if((!serviceBound) && (!bindPending)) {
            bindPending = true;
            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Create AudioService update receiver
        if(audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if(audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Create SetRingtoneService receiver
        if(setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if(setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            // Create a filter for broadcasts
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598676587_134beb636c.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            // Create a receiver to get these broadcasts
            playlistManagerReceiver = new PlaylistManagerReceiver();

            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        refreshPlaybackUi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * After returning from the background, an expandable playlist is re-expanded if the manager's
     * status is EXPANDED, or reloaded with the 24-hour age limit if it is SAVED; any other status
     * changes nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // An expandable playlist is re-expanded or reloaded when the user returns
        if(playlistIsExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1598676587_134beb636c_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                openExpandedPlaylist();
            } else if(status == PlaylistStatus.SAVED) {
                // Load saved playlist data if expanded data not found
                requestPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The list position is saved on every pause, so restoreListPosition can use it the next
        // time the list is built.
        saveListPosition();

        retainingInstance = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // An expandable playlist is saved once on stop, unless a save is already running.
        if(playlistIsExpandable && (!Audioplayer_1598676587_134beb636c_PlaylistManager.isSaving(this))) {
            // Save the playlist if possible
            savePlaylist();
        }

        if (cacheUpdateTask != null) {
            cacheUpdateTask.cancel(true);
            cacheUpdateTask = null;
        }

        // Unbind from the service
        if (serviceBound) {
            // The binding is released on every stop, and onStart binds again.
            unbindService(audioConnection);
            serviceBound = false;
            bindPending = false;
        }

        // Stop the service from listening for updates
        if(audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        // Stop the ringtone manager service from listening for updates
        if(setRingtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // Stop the playlist manager from listening for updates
        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // View references are dropped here and looked up again when next needed.
        trackTitleView = null;
        seekBar = null;

        // Hide the refresh button
        hideRefreshAction();
    }

    @Override
    public void onDestroy() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        pendingTrack = null;
        audioService = null;

        // Always call the superclass
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Play hands the activity's playlist to the service and plays its current index (0 when
        // there is no playlist). Previous and next go to the service only while it plays this
        // list; otherwise they just move the list's cursor and redraw. Shuffle toggles, and repeat
        // cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
        if(v == null) {
            // Nothing to do
        } else if((v.getId() == R.id.play) && (audioService != null)) {
            audioService.setPlaylist(currentPlaylist);
            audioService.startPosition = 0;

            Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
            serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", (currentPlaylist != null) ?
                    currentPlaylist.getCurrentIndex() : 0);
            serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            startService(serviceIntent);
            getAnalyticsEventName();
            getActivityTitleForAnalytics();
        } else if((v.getId() == R.id.pause) && (audioService != null)) {
            Intent serviceIntent = new Intent(
                    audioService.getPauseAction(), null, this,
                    audioService.getClass());
            startService(serviceIntent);
        } else if((v.getId() == R.id.stop) && (audioService != null)) {
            Intent serviceIntent = new Intent(
                    audioService.getStopAction(), null, this,
                    audioService.getClass());
            startService(serviceIntent);
        } else if(v.getId() == R.id.prev) {
            // isPlayingCurrent is true only with a non-null service, which makes the dereference
            // below safe.
            if(isPlayingCurrent()) {
                Intent serviceIntent = new Intent(
                        audioService.getPreviousAction(), null, this,
                        audioService.getClass());
                startService(serviceIntent);
            } else {
                if(currentPlaylist != null) {
                    currentPlaylist.previous();
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if(v.getId() == R.id.next) {
            if (isPlayingCurrent()) {
                Intent serviceIntent = new Intent(
                        audioService.getNextAction(), null, this,
                        audioService.getClass());
                startService(serviceIntent);
            } else {
                if(currentPlaylist != null) {
                    currentPlaylist.next(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if(v.getId() == R.id.indicator_shuffle) {
                if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else {
                if (v.getId() == R.id.indicator_repeat) {
                    Playlist.RepeatMode repeatMode = getRepeatMode();
                    switch (repeatMode) {
                        case OFF:
                            setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                            break;
                        case ONE_TRACK:
                            setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                            break;
                        case ALL_TRACKS:
                            setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Checks the submenu entry that matches the current mode, for example shuffle_mode_on
        // while getShuffleMode returns SHUFFLE.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu sub = item.getSubMenu();
            if (sub != null) {
                int id = (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem mitem = sub.findItem(id);
                if (mitem != null) {
                    mitem.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu sub = item.getSubMenu();
            if (sub != null) {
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
                MenuItem mitem = sub.findItem(id);
                if (mitem != null) {
                    mitem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share item is forced into the toolbar with its icon, or removed when the share
        // action is turned off.
        if (showShareAction) {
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

        // The refresh item exists only when a refresh action is needed. Its reference is kept so
        // the spinner can be toggled, and a deferred spinner request is replayed here.
        if(needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if(startProgressWhenReady) {
                showRefreshAction();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mitem) {
        boolean handled = false;

        Intent intent = null;

        switch(mitem.getItemId()) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                handled = true;
                break;
            // The shuffle choices leave handled false, so the item is also passed to super.
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;
            // Repeat choices act only when a playlist exists; otherwise super receives the item.
            case R.id.repeat_mode_off:
                if (currentPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (currentPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (currentPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.stop:
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(serviceIntent);
                }
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before re-expanding, so the rebuilt list reopens at
                // the same place.
                saveListPosition();
                openExpandedPlaylist();
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            case R.id.share:
                // The text is built from the service's now-playing text when a track is prepared
                // (skipping the placeholder), with the URI appended for URL items. Otherwise it
                // comes from the activity's playlist current item, and as a last resort from the
                // app name.
                String nowPlaying = "";
                if((audioService != null) && audioService.isPrepared()) {
                    String trackTitle = audioService.getNowPlayingText();
                    if ((trackTitle != null) && (trackTitle.length() > 0) && (!trackTitle.equals(getString(R.string.no_track)))) {
                        nowPlaying = getString(R.string.listening_to, trackTitle);
                    }
                    AudioItem trackAudioItem = audioService.getCurrentItem();
                    if ((trackAudioItem != null) && (trackAudioItem.isUrl())) {
                        if (nowPlaying.length() > 0) {
                            nowPlaying += " ";
                        }
                        nowPlaying += trackAudioItem.uri;
                    }
                } else {
                    if((currentPlaylist != null) && (currentPlaylist.getCurrentIndex() != -1)) {
                        nowPlaying = buildNowPlayingText(currentPlaylist.getCurrentItem());
                    }
                }

                if (nowPlaying.length() == 0) {
                    nowPlaying = getString(R.string.listening_to, AppInfo.getAppName(this, appId));
                }

                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, nowPlaying);

                startActivity(intent);

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled || super.onOptionsItemSelected(mitem);
    }

    @Override
    public boolean onContextItemSelected(MenuItem mitem) {
        // The item id carries the track position and the group id selects the action. An id of -1
        // is not a track entry, so super receives the item.
        int selectedIndex = mitem.getItemId();
        if (selectedIndex == -1) {
            return super.onContextItemSelected(mitem);
        }

        String msg = null;
        int groupId = mitem.getGroupId();
        switch (groupId) {
            case 1: // Ringtone
                if (ringtoneEnabled) {
                    // The write-settings permission is needed first; requestSetTone then checks
                    // the storage permission.
                    if (canWriteSettings()) {
                        requestSetTone(1, selectedIndex);
                    } else {
                        requestWriteSettings(1, selectedIndex);
                    }
                }
                break;
            case 2: // Notification
                if (notificationEnabled) {
                    if (canWriteSettings()) {
                        requestSetTone(2, selectedIndex);
                    } else {
                        requestWriteSettings(2, selectedIndex);
                    }
                }
                break;
            case 3: // Alarm
                if (alarmEnabled) {
                    if (canWriteSettings()) {
                        requestSetTone(3, selectedIndex);
                    } else {
                        requestWriteSettings(3, selectedIndex);
                    }
                }
                break;
            case 4: // Share selected audio
                if(shareEnabled) {
                    Intent intent = null;
                    AudioItem audioItem = null;
                    if (currentPlaylist != null) {
                        audioItem = currentPlaylist.getItem(selectedIndex);
                        if (audioItem != null) {
                            String nowPlaying = buildNowPlayingText(audioItem);

                            if (nowPlaying.length() == 0) {
                                nowPlaying = getString(R.string.listening_to, AppInfo.getAppName(this, appId));
                            }

                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, nowPlaying);
                        } else {
                            msg = getString(R.string.error_could_not_get_selected_item);
                            Toast.makeText(this, msg,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        msg = getString(R.string.error_no_playlist);
                        Toast.makeText(this, msg,
                                Toast.LENGTH_LONG).show();
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 6: // Track info
                if (currentPlaylist != null) {
                    AudioItem audioItem = currentPlaylist.getItem(selectedIndex);
                    if (audioItem != null) {
                        // The lookup itself starts in onPrepareDialog, which reads pendingTrack
                        // when the progress dialog is shown.
                        pendingTrack = audioItem;
                        showDialog(DIALOG_TRACK_INFO_PROGRESS);
                    }
                }
                break;
            case 11: // Download and play
                if (currentPlaylist != null) {
                    AudioItem audioItem = currentPlaylist.getItem(selectedIndex);
                    // Only downloadable, non-live items can be cached and then played.
                    if ((audioItem != null) && (audioItem.isDownloadable()) && (!audioItem.type.isLiveStream())) {
                        // Each PendingIntent gets its own request code from PendingIntentIds, so
                        // it is not merged with an earlier one whose intent differs only in its
                        // extras.
                        int reqCode = PendingIntentIds.next();
                        Playlist playlist = currentPlaylist;
                        String title = audioItem.title;
                        Intent playIntent = new Intent(
                                "com.ixlerel.dev770514.app872992.audio.action.PLAY",
                                null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", selectedIndex);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                        if (playlist != null) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", playlist.id);
                        }
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1598676587_134beb636c_PlaylistManager.getActionPrefix());
                        if ((title != null) && (!title.isEmpty())) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                        }
                        // The service also receives a pending load intent, which lets it reload
                        // the saved playlist of this screen.
                        Intent loadIntent = Audioplayer_1598676587_134beb636c_PlaylistManager.createLoadIntent(this, PLAYLIST_FILENAME);
                        PendingIntent pi = PendingIntent.getService(this,
                                PendingIntentIds.next(), loadIntent, 0);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT", pi);
                        PendingIntent intent = PendingIntent.getService(this, reqCode, playIntent, 0);
                        if (intent != null) {
                            // A bound cache service downloads directly and fires the play intent
                            // when done; otherwise the same request is sent as a start intent with
                            // AUTOPLAY true.
                            if(audioCacheService != null) {
                                audioCacheService.download(audioItem.uri, false, true, intent);
                            } else {
                                Intent dlIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                dlIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                dlIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                dlIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", intent);
                                startService(dlIntent);
                            }
                            getAnalyticsEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            msg = getString(R.string.error_unable_to_start_audio_service);
                            Toast.makeText(this, msg,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 12: // Download
                if (currentPlaylist != null) {
                    AudioItem audioItem = currentPlaylist.getItem(selectedIndex);
                    if ((audioItem != null) && (audioItem.isDownloadable()) && (!audioItem.type.isLiveStream())) {
                        // With no bound cache service, the download is requested through a start
                        // intent with AUTOPLAY false; a bound service is called directly.
                        if(audioCacheService == null) {
                            Intent dlIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            dlIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                            dlIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            startService(dlIntent);
                        } else {
                            audioCacheService.startDownload(audioItem.uri);
                        }
                    }
                }
                break;
            case 13: // Cancel download
                // Cancelling needs a bound cache service; otherwise the entry does nothing.
                if ((currentPlaylist != null) && (audioCacheService != null)) {
                    AudioItem audioItem = currentPlaylist.getItem(selectedIndex);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.uri);
                    }
                }
                break;
            case 14: // Play
            case 15: // Play when playlist is playing
                playTrack(selectedIndex);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                break;
            case 16: // Pause the selected track when it is playing
                // Pause and stop act only on the track that the service is playing from this
                // activity's list.
                if ((audioService != null) && (currentPlaylist != null) &&
                        (currentPlaylist.isSameAs(audioService.getPlaylist()))) {
                    if(currentPlaylist.isCurrentIndex(selectedIndex)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent serviceIntent = new Intent(
                                audioService.getPauseAction(), null, this,
                                audioService.getClass());
                        startService(serviceIntent);
                    }
                }
                break;
            case 17: // Stop the selected track when it is playing
                if ((audioService != null) && (currentPlaylist != null) &&
                        (currentPlaylist.isSameAs(audioService.getPlaylist()))) {
                    if(currentPlaylist.isCurrentIndex(selectedIndex)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent serviceIntent = new Intent(
                                audioService.getStopAction(), null, this,
                                audioService.getClass());
                        startService(serviceIntent);
                    }
                }
                break;
            case 18: // Reset position
                // For the track that is playing, the service seeks to 0 and its stored cache value
                // is reset. For any other track, only the stored value is reset, which needs a
                // bound cache service. The rows are redrawn if anything changed.
                if ((audioService != null) && (currentPlaylist != null)) {
                    boolean refreshUi = false;

                    if(currentPlaylist.isSameAs(audioService.getPlaylist())
                            && currentPlaylist.isCurrentIndex(selectedIndex)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);

                        if(audioCacheService != null) {
                            audioCacheService.setItemValue(
                                    currentPlaylist.getItemUri(selectedIndex), 0);
                        }

                        refreshUi = true;
                    } else {
                        if(audioCacheService != null) {
                            audioCacheService.setItemValue(
                                    currentPlaylist.getItemUri(selectedIndex), 0);
                            refreshUi = true;
                        }
                    }
                    if(refreshUi) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19: // Delete cached item
                if (currentPlaylist != null) {
                    AudioItem audioItem = currentPlaylist.getItem(selectedIndex);
                    if (audioItem != null) {
                        // With no bound cache service, deletion is requested through a start
                        // intent; a bound service is called directly.
                        if(audioCacheService == null) {
                            Intent deleteIntent = new Intent(
                                    "com.ixlerel.dev770514.app872992.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                            startService(deleteIntent);
                        } else {
                            audioCacheService.deleteItem(audioItem.uri);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(mitem);
        }

        return true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch(id) {
            case DIALOG_TRACK_INFO:
                // Each section is shown only when its text is non-empty, and its heading and
                // divider hide with it. The title falls back to the no-title string.
                if(showingTrackInfo && (trackInfoView != null))
                {
                    TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if(titleView != null) {
                        titleView.setText(((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) ?
                                trackInfoTitle : getString(R.string.track_has_no_title));
                    }

                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    TextView textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                        if(heading != null) heading.setVisibility(View.VISIBLE);
                        if(line != null) line.setVisibility(View.VISIBLE);
                        if(textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) heading.setVisibility(View.GONE);
                        if(line != null) line.setVisibility(View.GONE);
                        if(textView != null) textView.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                        if(heading != null) heading.setVisibility(View.VISIBLE);
                        if(line != null) line.setVisibility(View.VISIBLE);
                        if(textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) heading.setVisibility(View.GONE);
                        if(line != null) line.setVisibility(View.GONE);
                        if(textView != null) textView.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                        if(heading != null) heading.setVisibility(View.VISIBLE);
                        if(line != null) line.setVisibility(View.VISIBLE);
                        if(textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) heading.setVisibility(View.GONE);
                        if(line != null) line.setVisibility(View.GONE);
                        if(textView != null) textView.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                        if(heading != null) heading.setVisibility(View.VISIBLE);
                        if(line != null) line.setVisibility(View.VISIBLE);
                        if(textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) heading.setVisibility(View.GONE);
                        if(line != null) line.setVisibility(View.GONE);
                        if(textView != null) textView.setVisibility(View.GONE);
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                        if(heading != null) heading.setVisibility(View.VISIBLE);
                        if(line != null) line.setVisibility(View.VISIBLE);
                        if(textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);

                            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posting delays the scroll until after layout, when the restored
                                // offset can actually be reached.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if(heading != null) heading.setVisibility(View.GONE);
                        if(line != null) line.setVisibility(View.GONE);
                        if(textView != null) textView.setVisibility(View.GONE);
                    }
                }
                break;
            case DIALOG_TRACK_INFO_PROGRESS:
                AudioItem track = pendingTrack;
                if (track != null) {
                    // A live stream is looked up online unless its URI equals lastBad7Html, in
                    // which case the info dialog opens at once with an empty result.
                    if (track.type.isLiveStream()) {
                        // Live streams are looked up online unless the last lookup failed for this address
                        if (differsFromLastHtml(track.uri)) {
                            pendingTrack = track;
                            Audioplayer1598676587134beb636cClosure16 streamListener =
                                    new Audioplayer1598676587134beb636cClosure16(this, track);
                            ShoutcastInfoTask streamTask = new ShoutcastInfoTask(streamListener);
                            trackInfoTask = streamTask;
                            streamTask.execute(new String[]{track.uri});
                        } else {
                            showTrackInfo(track, LookupResult.empty());
                        }
                        break;
                    }

                    pendingTrack = track;
                    Audioplayer1598676587134beb636cClosure17 listener =
                            new Audioplayer1598676587134beb636cClosure17(this, track);
                    // Asset tracks are read through a file descriptor from the app's assets; other
                    // tracks go to FileInfoTask with their URI.
                    if (track.isAsset()) {
                        AssetMetadataTask metadataTask = new AssetMetadataTask(listener);
                        trackInfoTask = metadataTask;
                        try {
                            String filename = track.uri;
                            String folder = currentPlaylist != null ? currentPlaylist.folder : null;
                            // The playlist folder is prefixed when it is non-empty; for example,
                            // folder "audio" and URI "a.mp3" give "audio/a.mp3", and an empty
                            // folder gives "a.mp3".
                            String path = ((folder != null) && (!"".equals(folder))) ? folder + "/" + filename : filename;
                            metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            // A missing asset clears the lookup state before the error runnable is
                            // posted.
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingTrack = null;
                            if(handler != null) {
                                handler.post(new Audioplayer1598676587134beb636cClosure18(this, track));
                            }
                        }
                    } else {
                        FileInfoTask infoTask = new FileInfoTask(listener);
                        trackInfoTask = infoTask;
                        infoTask.execute(new String[]{track.uri});
                    }
                } else {
                    if(handler != null) {
                        handler.post(new Audioplayer1598676587134beb636cClosure19(this));
                    }
                }
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int code) {
        Dialog dialog;
        ProgressDialog pdialog;

        switch(code) {
            case DIALOG_TRACK_INFO: {
                // The dialog's view is kept in a field so that onPrepareDialog and
                // onSaveInstanceState can reach its child views.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setView(trackInfoView)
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
                        }).create();
                break;
            }
            case DIALOG_TRACK_INFO_PROGRESS: {
                pdialog = new ProgressDialog(this);
                dialog = pdialog;
                pdialog.setMessage(getString(R.string.getting_track_info));
                pdialog.setIndeterminate(true);
                // Cancelling stops the lookup and clears its state. removeDialog discards the
                // cached dialog so the next showDialog builds a fresh one.
                pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingTrack = null;

                            removeDialog(DIALOG_TRACK_INFO_PROGRESS);
                        }
                    }
                });
                break;
            }
            default:
                dialog = super.onCreateDialog(code);
                break;
        }

        return dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, int position) {
        // Entries are added only for a valid position. The group id picks the action and the item
        // id carries the position, which onContextItemSelected reads back. Track info appears only
        // when the item exists, and the ringtone entry only on devices with telephony.
        if ((currentPlaylist != null) && (currentPlaylist.isValidIndex(position))) {
            AudioItem audioItem = currentPlaylist.getItem(position);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.title);
                menu.add(6, position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && (hasTelephony())) {
                menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }

            if (notificationEnabled) {
                menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (alarmEnabled) {
                menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if(shareEnabled) {
                menu.add(4, position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    // Brings the cache states of the playlist's items in line with the files on disk and the playback state
    final class CacheUpdateTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * doInBackground dereferences this field, so it must be set before execute.
         */
        Audioplayer_1598676587_134beb636c activity;

        @Override
        protected Boolean doInBackground(Void[] params) {
            boolean dirty = false;
            if((activity.currentPlaylist != null) &&
                    (activity.audioCacheService != null)) {
                boolean keepNormalItems = CachePreferences.isCacheEnabled();
                boolean autoPlay = CachePreferences.isQueueEnabled();
                if(activity.audioService != null) {
                    boolean currentPlaying = activity.currentPlaylist.isSameAs(activity.audioService.getPlaylist());
                    // When the service plays some other list, playingItem is AudioItem.empty() and
                    // currentPlaying is false.
                    AudioItem playingItem = currentPlaying ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int max = activity.currentPlaylist.size();
                    for(int i = 0; (i < max) && (!isCancelled()); i++) {
                        AudioItem item = activity.currentPlaylist.getItem(i);
                        if(item != null) {
                            String fromUri = item.uri;
                            boolean playingThis = item.isSameAs(playingItem);
                            if (activity.audioCacheService.hasItem(fromUri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(fromUri);
                                if(cacheItem.cached) {
                                    String toUri = cacheItem.fileName;
                                    // With caching disabled, hasCopy is false without checking the
                                    // disk; for example, a cached item then always has its flag
                                    // cleared.
                                    boolean hasCopy = ((keepNormalItems) && (activity.audioCacheService != null) && (toUri != null) && (toUri.length() > 0));
                                    if (hasCopy) {
                                        String filePath = activity.audioCacheService.getFilePath(toUri);
                                        File file = new File(filePath);
                                        hasCopy = file.exists();
                                    }
                                    if (!hasCopy) {
                                        activity.audioCacheService.setItemFlag(fromUri, false);
                                        dirty = true;
                                    }
                                } else {
                                    if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                        String toUri = cacheItem.fileName;
                                        boolean hasCopy = ((keepNormalItems) && (activity.audioCacheService != null) && (toUri != null) && (toUri.length() > 0));
                                        if (hasCopy) {
                                            String filePath = activity.audioCacheService.getFilePath(toUri);
                                            File file = new File(filePath);
                                            hasCopy = file.exists();
                                        }
                                        if (hasCopy) {
                                            activity.audioCacheService.setItemFlag(fromUri, true);
                                        } else {
                                            // Reset status to downloadable
                                            activity.audioCacheService.setItemState(fromUri,
                                                    CacheItem.CacheState.NONE);
                                        }
                                        dirty = true;
                                    }
                                }
                                CacheItem.CacheState cacheState = cacheItem.state;
                                // When queuing is enabled, queued downloadable non-live items are
                                // started. Otherwise an item still marked PLAYING or STREAMING
                                // that is not the playing one is set to STOPPED.
                                if ((autoPlay) && (cacheState == CacheItem.CacheState.QUEUED)) {
                                    // Start queued downloads
                                    if (item.isDownloadable() && (!item.type.isLiveStream())) {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                } else {
                                    if (((cacheState == CacheItem.CacheState.PLAYING) ||
                                            (cacheState == CacheItem.CacheState.STREAMING))
                                            && ((!currentPlaying) || (!playingThis))) {
                                        activity.audioCacheService.setItemState(fromUri,
                                                CacheItem.CacheState.STOPPED);
                                        dirty = true;
                                    }
                                }
                            }
                            // The playing item's state is set to STREAMING, PLAYING or PAUSED from
                            // the service. NONE means neither playing nor paused and leaves the
                            // state unchanged.
                            if(currentPlaying) {
                                if(playingThis) {
                                    CacheItem.CacheState cacheState = CacheItem.CacheState.NONE;
                                    if (activity.audioService.isPlaying()) {
                                        cacheState = (activity.audioService.isStreaming()) ?
                                                CacheItem.CacheState.STREAMING :
                                                CacheItem.CacheState.PLAYING;
                                    } else if (activity.audioService.isPaused()) {
                                        cacheState = CacheItem.CacheState.PAUSED;
                                    }
                                    if (cacheState != CacheItem.CacheState.NONE) {
                                        activity.audioCacheService.setItemState(fromUri, cacheState);
                                        dirty = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a service there is no playback state to apply, so only the file
                    // checks run.
                    int max = activity.currentPlaylist.size();
                    for(int i = 0; (i < max) && (!isCancelled()); i++) {
                        AudioItem item = activity.currentPlaylist.getItem(i);
                        if(item != null) {
                            String fromUri = item.uri;
                            if (activity.audioCacheService.hasItem(fromUri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(fromUri);
                                if(cacheItem.cached) {
                                    String toUri = cacheItem.fileName;
                                    boolean hasCopy = ((keepNormalItems) && (activity.audioCacheService != null) && (toUri != null) && (toUri.length() > 0));
                                    if (hasCopy) {
                                        String filePath = activity.audioCacheService.getFilePath(toUri);
                                        File file = new File(filePath);
                                        hasCopy = file.exists();
                                    }
                                    if(!hasCopy) {
                                        activity.audioCacheService.setItemFlag(fromUri, false);
                                        dirty = true;
                                    }
                                } else {
                                    if(cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                        String toUri = cacheItem.fileName;
                                        boolean hasCopy = ((keepNormalItems) && (activity.audioCacheService != null) && (toUri != null) && (toUri.length() > 0));
                                        if (hasCopy) {
                                            String filePath = activity.audioCacheService.getFilePath(toUri);
                                            File file = new File(filePath);
                                            hasCopy = file.exists();
                                        }
                                        if (hasCopy) {
                                            activity.audioCacheService.setItemFlag(fromUri, true);
                                        } else {
                                            // Reset status to downloadable
                                            activity.audioCacheService.setItemState(fromUri,
                                                    CacheItem.CacheState.NONE);
                                        }
                                        dirty = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return dirty;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Boolean dirty) {
            // The list is redrawn only when the task was not cancelled and at least one cache
            // entry changed.
            if(!isCancelled()) {
                if(dirty) {
                    if(activity.recyclerView != null) {
                        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner into the content ad container again once the delayed load fires.
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
}
