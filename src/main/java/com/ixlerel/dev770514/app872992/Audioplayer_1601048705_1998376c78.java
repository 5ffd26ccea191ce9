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

/**
 * Acts as the click listener for the control bar and as both listeners of AudioListAdapter, which
 * is why refreshList passes this twice when it creates the adapter; taps on rows reach onItemClick
 * and long presses reach onCreateContextMenu with the row position.
 */
public class Audioplayer_1601048705_1998376c78 extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {

    private static boolean isFirstRun = true;

    /**
     * Shared by every instance; isParentReachable asks it whether the parent screen can be
     * reached, passing the key "material".
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();

    /**
     * Dialog ids used with showDialog, onCreateDialog and onPrepareDialog; preparing
     * DIALOG_LOAD_PROGRESS is what starts the track info lookup, and DIALOG_TRACK_INFO then shows
     * the result.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_LOAD_PROGRESS = 3;

    /**
     * Values 1 to 3 serve as storage permission request codes and as values of pendingRequestCode,
     * and setSoundWithPermission maps each to a RingtoneManager type; they share numbers with the
     * dialog ids, but the two sets go to different APIs and never meet.
     */
    private static final int REQUEST_WRITE_PERMISSION_RINGTONE = 1;
    private static final int REQUEST_WRITE_PERMISSION_NOTIFICATION_SOUND = 2;
    private static final int REQUEST_WRITE_PERMISSION_ALARM_SOUND = 3;
    /**
     * Request code for the system write-settings screen; onActivityResult matches it and then
     * checks the grant itself.
     */
    private static final int REQUEST_WRITE_SETTINGS_PERMISSION = 50;

    /**
     * Name of the stored playlist file, given to the PlaylistManager with every load, save and
     * expand request and to the reload intent nested in the download-and-play PendingIntent.
     */
    private static final String PLAYLIST_FILENAME = "Audioplayer_1601048705_1998376c78_playlist.json";
    /**
     * Per-activity cache file; when the cache service connects, it is merged into the shared
     * "audio_cache.dat" cache and then deleted.
     */
    private static final String CACHE_FILENAME = "Audioplayer_1601048705_1998376c78_cache.dat";

    private int toolbarColor;
    /**
     * Mirrors the text last passed to setTrackTitle, even when the title view is missing; it is
     * saved in the instance state and compared with the no_track string to decide whether the
     * title should be cleared.
     */
    private String statusText;
    /**
     * Set from the binder in onServiceConnected and cleared in onDestroy; every use checks it for
     * null, because it stays null until the first connection.
     */
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    private boolean cacheBound;
    /**
     * Reference to the cache service; when it is null, the context-menu download and delete
     * actions fall back to starting AudioCacheService with an intent.
     */
    private AudioCacheService audioCacheService;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Background cache reconciliation; onStop cancels it and drops the reference, so an unfinished
     * pass never redraws a stopped screen.
     */
    private CacheSyncTask cacheTask;

    //the dialog for info
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, written to the bundle only while that dialog shows
     * and restored with a posted scrollTo in onPrepareDialog.
     */
    int trackInfoScrollY;
    /**
     * The six trackInfo fields are written by loadTrackInfo and read by onPrepareDialog; they go
     * into the saved state so the dialog can be rebuilt with the same text after a configuration
     * change.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Track whose info is being looked up; a non-null value means a lookup is under way, and it is
     * saved as a parcelable so a recreated activity counts as restoring the track info.
     */
    AudioItem pendingTrack;
    /**
     * The running lookup task; the progress dialog's cancel listener and onDestroy cancel it
     * through this field.
     */
    TrackInfoLoader trackInfoTask;
    /**
     * URL compared by isNewHtml; a live stream whose URI equals it gets an empty info result
     * instead of a new network lookup. It is saved and restored with the instance state.
     */
    volatile String lastBadHtml;

    /**
     * True when the track list must be loaded or expanded by the PlaylistManager; it decides
     * whether onStop saves the playlist and whether onRestart reloads it.
     */
    private boolean playlistExpandable;
    /**
     * Request to play the first track once both the list and the service are ready; onCreate sets
     * it to false, and refreshList and onServiceConnected clear it after use.
     */
    private boolean autoPlayFirst;
    /**
     * Set to true when a non-configuration instance is retained and back to false in onPause.
     */
    private boolean retainedInstance;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    /**
     * The refresh menu item; it is null until the menu is created or when the menu leaves the
     * refresh action out, and showRefreshAction and hideRefreshAction check this.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a request to show refresh progress made before the menu existed;
     * onCreateOptionsMenu honours it once the item is available.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the options menu should keep the refresh action; it is true for expandable playlists
     * and saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * True while the track info dialog is open; the dialog's OK and cancel handlers reset it, and
     * onPrepareDialog fills the dialog only while it holds.
     */
    boolean showingTrackInfo;

    // link media player with playlist
    private Playlist playlist;
    private TrackInfoLoader metadataTask;

    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * -1 means not yet resolved; onCreate fills it from AppInfo, and it is used to get the app
     * name for share text.
     */
    int themeId = -1;
    /**
     * Request code and track index of a sound-setting action that waits on a permission; -1 in
     * either means nothing is pending, and each path that finishes or gives up resets both.
     */
    private int pendingRequestCode = -1;
    private int pendingTrackIndex = -1;
    /**
     * Player type read from PodcastPreferences on every onStart.
     */
    private PlayerType playbackSource = PlayerType.STREAM;
    private Toast toast = null;
    /**
     * Starting colours only; applyThemeColors at the end of onCreate replaces them before any
     * control is tinted.
     */
    private int accentColor = -0x20000001;
    private int tintColor = -0x20000001;
    /**
     * Together these keep onStart from binding twice: serviceBinding is raised when bindService is
     * called, serviceConnected when the binder arrives, and onStop clears both after unbinding.
     */
    private boolean serviceConnected = false;
    private boolean serviceBinding = false;

    /**
     * Feature switches that decide which entries onCreateContextMenu adds and whether the options
     * menu keeps the share action.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    /**
     * Visibility the blink timer applies on its next tick; each tick flips it.
     */
    private boolean timeVisible = false;

    //a handler to update the activity from a thread
    private final Handler handler = new Handler();

    /**
     * Display rotation recorded in onCreate; -1 means it could not be read.
     */
    private int displayRotation = -1;
    /**
     * Track index from the launching intent's "AutoPlayTrack" extra, -1 for none; it is used once,
     * by onServiceConnected or refreshList, whichever finds both the playlist and the service, and
     * then reset to -1.
     */
    private int autoPlayTrack = -1;

    /**
     * Receives the AudioService binder; the order inside matters because the playlist is
     * reconciled before any auto-play request is served.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The service instance comes from the binder's serviceRef; if that gives null, the
            // null checks below skip all playlist syncing and auto-play.
            ServiceBinder b = (ServiceBinder) binder;
            audioService = (AudioService) b.serviceRef.get();
            serviceConnected = true;
            updatePlaybackUi();
            hasImages();
            // If the service is already paused on this playlist when the screen binds, the current
            // time starts blinking at once, as the Paused broadcast would do.
            if (audioService != null && isPlayingThisPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                if (timeBlinker != null)
                    timeBlinker.start();
            }
            // A non-empty service playlist that is the same as ours replaces the local one, since
            // the service's copy holds the current track; an empty or absent one is replaced by
            // ours with auto-play off, because isStream is false.
            if (playlist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    if (playlist.isSameAs(servicePlaylist)) {
                        // prefer the service playlist which has the latest position
                        playlist = servicePlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(isStream());
                        isStream();
                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(isStream());
                }
                isStream();
                // An explicit track index from the intent wins over autoPlayFirst; both are
                // cleared so the request runs only once, even if the service reconnects.
                if (autoPlayTrack >= 0) {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    autoPlayFirst = false;
                } else if (autoPlayFirst) {
                    playTrack(0);
                    autoPlayFirst = false;
                }
            }
            // update the modes also when service connects
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; audioService keeps its last value until onDestroy.
            serviceConnected = false;
        }
    };

    /**
     * Connection for AudioCacheService; once connected, the shared cache file is selected and this
     * activity's own cache file is folded into it.
     */
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            ServiceBinder b = (ServiceBinder) binder;
            audioCacheService = (AudioCacheService) b.serviceRef.get();
            cacheBound = true;
            // Selecting the shared cache must come before the merge, so the entries of
            // CACHE_FILENAME land in "audio_cache.dat" before that file is deleted.
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache(CACHE_FILENAME);
            isStream();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            cacheBound = false;
            // A lost cache connection also drops the metadata task reference.
            metadataTask = null;
            isStream();
        }
    };

    // toggles the visibility of the current time while paused
    private BlinkTimer timeBlinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            // Each tick applies timeVisible and then flips it; starting from false, the first tick
            // hides the current time, the second shows it, and so on until stopTimeBlink forces it
            // visible.
            if (currentTimeView != null) {
                currentTimeView.setVisibility(timeVisible ? View.VISIBLE : View.INVISIBLE);
                timeVisible = !timeVisible;
            }
        }
    });

    /**
     * Polls the service once per second while it plays: each run updates the seek bar and time
     * text, and it posts itself again only when isPlaying is true, so pausing or stopping ends the
     * loop.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    // update seek bar according to the current position
                    int position = audioService.getCurrentPosition();
                    // A position of -1 means the service has no position; the bar gets -1, which
                    // ProgressBar clamps to its minimum, and the text shows "0:00".
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(formatTime(position));
                    } else {
                        seekBar.setProgress(position);
                        setCurrentTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                    // The return skips the hasImages call below; that call runs only when there is
                    // a service but no seek bar, for example after onStop cleared it.
                    return;
                }
                hasImages();
            }
        }
    };

    @Override
    protected void setContentView() {
        // The layout holds the recycler, the music_controls stub, the ad container and the seek
        // bar.
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // control toolbar custom background and text colors
        return false;
    }

    @Override
    protected void onToolbarSwatchReady(int toolbarColor, int accentColor) {
        // -1 means no toolbar colour was found, so the control bar keeps its layout background;
        // the accent is applied in either case.
        if (toolbarColor != -1) {
            this.toolbarColor = toolbarColor;
            final LinearLayout controlBar = (LinearLayout)findViewById(R.id.music_controls);
            if (controlBar != null)
                controlBar.setBackgroundColor(this.toolbarColor);
        }
        applyThemeColors(accentColor);
    }

    /**
     * A value of -1 means the accent is derived from the text colour of the toolbar theme; if that
     * theme attribute does not resolve, the previous accent is kept. tintColor starts as the
     * accent and becomes the theme's secondary text colour when the theme resolves. The play,
     * pause, title, current time, previous, next and total time views take the accent, and the
     * shuffle and repeat indicators take the tint.
     */
    private void applyThemeColors(int accentColor) {
        if (accentColor == -1) {
            int themeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (themeId != 0) {
                accentColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, themeId));
                this.accentColor = accentColor;
            }
        } else {
            this.accentColor = accentColor;
        }

        // start with accent color
        this.tintColor = this.accentColor;
        // Resolved again here because the local above exists only inside the -1 branch; the tint
        // needs it in both cases.
        final int themeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (themeId != 0) {
            this.tintColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, themeId), this.accentColor);
        }

        // music controls bar:

        // play/pause action
        final ImageView imageViewPlay = (ImageView)findViewById(R.id.play);
        if (imageViewPlay != null)
            imageViewPlay.setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        final ImageView imageViewPause = (ImageView)findViewById(R.id.pause);
        if (imageViewPause != null)
            imageViewPause.setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        // info texts
        final TextView trackTitle = (TextView)findViewById(R.id.track_title);
        if (trackTitle != null)
            trackTitle.setTextColor(this.accentColor);
        final TextView currentTime = (TextView)findViewById(R.id.time_current);
        if (currentTime != null)
            currentTime.setTextColor(this.accentColor);
        // skip actions
        final ImageView imageViewPrev = (ImageView)findViewById(R.id.prev);
        if (imageViewPrev != null)
            imageViewPrev.setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        final ImageView imageViewNext = (ImageView)findViewById(R.id.next);
        if (imageViewNext != null)
            imageViewNext.setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        // repeat/shuffle indicators
        final ImageView imageViewShuffle = (ImageView)findViewById(R.id.indicator_shuffle);
        if (imageViewShuffle != null)
            imageViewShuffle.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN);
        final ImageView imageViewRepeat = (ImageView)findViewById(R.id.indicator_repeat);
        if (imageViewRepeat != null)
            imageViewRepeat.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN);
        // also on seek bar
        final TextView totalTime = (TextView)findViewById(R.id.time_total);
        if (totalTime != null)
            totalTime.setTextColor(this.accentColor);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Fixed answers: hasImages and isStream give false, hasSeekBar and hasNowPlayingText give
     * true.
     */
    private static boolean hasImages() {
        return false;
    }

    private static boolean isStream() {
        return false;
    }

    private static boolean hasSeekBar() {
        return true;
    }

    private static boolean hasNowPlayingText() {
        return true;
    }

    private static String getAnalyticsEventName() {
        // Produces "audio_event".
        return "Audio".toLowerCase() + "_event";
    }

    private static String formatTime(int position) {
        // Converts a position in the service's units into display text through TimeFormatter; the
        // same formatter fills both time labels.
        return TimeFormatter.format(position);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1601048705_1998376c78_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent screens come from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtained before anything else, because onStart registers all three receivers on this
        // manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1601048705_1998376c78_activity_title);

        // The control bar comes from a ViewStub; with the inflated id set to NO_ID, the inflated
        // root keeps the id its own layout gives it. The stub is looked up only while it is still
        // in the view tree.
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            if (stub.inflate() == null)
                stub.setVisibility(View.GONE);
        }
        // play button
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        // skip previous button
        ImageButton skipPrevious = (ImageButton)findViewById(R.id.prev);
        if (skipPrevious != null) {
            skipPrevious.setOnClickListener(this);
        }
        // skip next button
        ImageButton skipNext = (ImageButton)findViewById(R.id.next);
        if (skipNext != null) {
            skipNext.setOnClickListener(this);
        }
        // shuffle button
        ImageButton shuffle = (ImageButton)findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            shuffle.setOnClickListener(this);
        }
        // repeat button
        ImageButton repeat = (ImageButton)findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            repeat.setOnClickListener(this);
        }

        // The recycler must exist in the layout, since it is used without a null check here and in
        // several handlers; its size does not follow its content.
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Resolved only once, so a value already set is not replaced.
        if (themeId == -1) {
            // set the default theme ID if not already set
            themeId = AppInfo.getThemeId(this);
        }

        // restore the track info state
        boolean restoringTrackInfo;
        // Restores what onSaveInstanceState wrote; a pending track counts as restoring the track
        // info even if the dialog was not yet showing, and that picks the shorter playlist load
        // age below.
        if (savedInstanceState != null) {
            restoringTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = restoringTrackInfo;
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrack != null) {
                restoringTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // The restored title is shown at once, before any service broadcast arrives.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }

        final Intent intent = getIntent();
        if (intent != null) {
            // A negative or missing extra leaves no track to auto-play.
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        autoPlayFirst = false;

        // Starts a playlist job only when the PlaylistManager is not busy with one; otherwise this
        // screen just follows the job that is already running.
        if (!Audioplayer_1601048705_1998376c78_PlaylistManager.isLoadingOrExpanding(this)) {
            // check if playlist needs expanding
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1601048705_1998376c78_track_types, R.array.Audioplayer_1601048705_1998376c78_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Max age is 86,400,000 ms (24 hours) normally and 0 when the track info dialog is
                // showing or being restored.
                startPlaylistLoad(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                // A non-expandable playlist is built at once from four parallel resource arrays
                // (files, titles, descriptions, types) under a fixed id, with the stored modes and
                // this class as owner, and the list is filled straight away.
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                expander.id = "Audioplayer_1601048705_1998376c78/playlist_33";
                expander = expander.fromResources(
                        this,
                        R.array.Audioplayer_1601048705_1998376c78_track_files,
                        R.array.Audioplayer_1601048705_1998376c78_track_titles,
                        R.array.Audioplayer_1601048705_1998376c78_track_descriptions,
                        R.array.Audioplayer_1601048705_1998376c78_track_types);
                expander.source = Playlist.PlaylistSource.AUTOMATIC;
                expander.shuffleMode = getShuffleMode();
                expander.repeatMode = getRepeatMode();
                expander.ownerClassName = getClass().getName();
                playlist = expander.build();
                refreshList();
            }
        } else {
            // On a fresh start the expandable flags are worked out again; after recreation the
            // values read from the bundle are kept.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1601048705_1998376c78_track_types, R.array.Audioplayer_1601048705_1998376c78_track_files);
            }
            // If the running job is an expansion, the refresh progress is shown, or deferred until
            // the menu exists.
            if (Audioplayer_1601048705_1998376c78_PlaylistManager.isExpanding(this)) {
                showRefreshAction();
            }
        }

        // volume control: use the music stream, not the ringer
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        // note the current rotation
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            displayRotation = display.getRotation();

        // set colors that are not toolbar related,
        // that is, just apply accent and tint colors
        applyThemeColors(-1);
    }

    @Override
    protected void onRestart() {
        // On return to the screen, an expandable playlist is refreshed according to the
        // PlaylistManager's stored status: EXPANDED triggers a new expansion, and SAVED triggers a
        // load that accepts a copy up to 24 hours old.
        super.onRestart();
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1601048705_1998376c78_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
                return;
            }
            if (status == PlaylistStatus.SAVED) {
                startPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        // The ad is loaded again into the same container when the base class signals a delayed
        // load.
        super.onDelayedAdLoad();

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read on every start, so a change made in the preferences takes effect on return.
        playbackSource = PodcastPreferences.getPlayerType(this);

        // Binds only if neither connected nor already binding; BIND_AUTO_CREATE creates the
        // service if needed, and the START intent asks for player type 0.
        if (!serviceConnected && !serviceBinding) {
            serviceBinding = true;
            final Intent audioServiceIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this, AudioService.class);
            audioServiceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(audioServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only when its field is null; onStop unregisters
        // and clears all three, so a start never registers one twice.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null)
                localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
        }

        // Listens for the results SetRingtoneService broadcasts after startSetRingtone starts it.
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null)
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
        }

        // Listens for the outcomes of the load, save and expand requests sent to the
        // PlaylistManager.
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null)
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
        }

        // Brings the control bar in line with the service state, which may have changed while the
        // screen was stopped.
        updatePlaybackUi();
    }

    @Override
    public void onStop() {
        super.onStop();

        // An expandable playlist is saved here, except when the manager is already saving or
        // expanding, which would overlap with a second write.
        if (playlistExpandable && !Audioplayer_1601048705_1998376c78_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        // Cancelling with interrupt set also stops its loops, which check isCancelled.
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }

        // The unbind happens only after a completed connection; the receivers are then
        // unregistered in the same order they were registered.
        if (serviceConnected) {
            unbindService(audioServiceConnection);
            serviceConnected = false;
            serviceBinding = false;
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

        // Cleared so the next updatePlaybackUi and setTrackTitle calls find the views again, and
        // so progressUpdater, which needs seekBar, stops posting itself.
        trackTitleView = null;
        seekBar = null;

        // Collapses any refresh progress and drops a deferred request for it.
        hideRefreshAction();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys here must match those read in onCreate; the scroll offset is stored only while
        // the dialog shows and its scroll view exists, and onCreate reads 0 otherwise.
        super.onSaveInstanceState(outState);
        if (pendingTrack != null)
            outState.putParcelable("GettingTrackInfo", pendingTrack);
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The write-settings screen sends back no useful result, so the grant is checked again
        // here; if it was given and a request is still pending, the flow goes on to the storage
        // permission step, and otherwise the pending pair is cleared.
        if (requestCode == REQUEST_WRITE_SETTINGS_PERMISSION) {
            // The ACTION_MANAGE_WRITE_SETTINGS screen returns nothing, so check if grant was given
            if (canWriteSettings()) {
                // Permission granted, continue with what we were trying to do
                if (pendingRequestCode != -1 && pendingTrackIndex != -1)
                    setSoundWithPermission(pendingRequestCode, pendingTrackIndex);
            } else {
                pendingRequestCode = -1;
                pendingTrackIndex = -1;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // The share action is shown as a toolbar action when enabled and removed from the menu
        // when not.
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // add share action
        if (shareMenuEnabled) {
            final MenuItem shareItem = menu.findItem(R.id.share);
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
        // add refresh action
        if (needRefreshAction) {
            // The refresh item is kept only when needed; a progress request made before the menu
            // existed is carried out now that the item is available.
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady)
                showRefreshAction();
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        // The base class gets the inflater and menu together with true to finish the menu.
        return super.onCreateOptionsMenu(inflater, menu, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = false;
        Playlist.ShuffleMode shuffleMode;
        Playlist.RepeatMode repeatMode;
        switch (itemId) {
            // Always answers with the no_current_track message.
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before the expansion replaces the list, so
                // refreshList can return to it.
                saveScrollPosition();
                expandPlaylist();
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            // Each repeat choice is applied only when a playlist exists; no toast message is
            // passed.
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.OFF;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    repeatMode = Playlist.RepeatMode.ONE_TRACK;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                }
                break;
            case R.id.share:
                // The share text prefers the service's now-playing text when a track is prepared,
                // skipping the no_track placeholder and adding the URI for URL items; without a
                // prepared track it describes the local current item. An empty result falls back
                // to listening_to with the app name.
                String text = "";	// listening to...
                if (audioService != null && audioService.isPrepared()) {
                    String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                        text = getString(R.string.listening_to, title);
                    }
                    // add the track path
                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null && currentItem.isUrl()) {
                        if (text.length() > 0)
                            text += " ";
                        text += currentItem.uri;
                    }
                }
                else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    text = getNowPlayingText(playlist.getCurrentItem());
                }
                // default to the app title
                String shareText = text.length() == 0
                        ? getString(R.string.listening_to, AppInfo.getAppName(this, themeId)) : text;
                // display share dialog
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(intent);
                handled = true;
                break;
            // A shuffle choice changes the mode, but handled stays false, so the returned value
            // comes from super.onOptionsItemSelected.
            case R.id.shuffle_mode_off:
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                setShuffleMode(shuffleMode, null);
                handled = false;
                break;
            case R.id.shuffle_mode_on:
                shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                setShuffleMode(shuffleMode, null);
                handled = false;
                break;
            case R.id.stop:
                // Stopping goes through an intent to the service's stop action rather than a
                // direct call.
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(serviceIntent);
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // keep track of the current playlist's shuffle mode
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        // Ticks the shuffle submenu entry that matches the current mode, as read through
        // getShuffleMode.
        if (shuffleMode != null) {
            SubMenu submenu = shuffleMode.getSubMenu();
            if (submenu != null) {
                int id = getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem item = submenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        // keep track of the current playlist's repeat mode
        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
        if (repeatMode != null) {
            SubMenu submenu = repeatMode.getSubMenu();
            if (submenu != null) {
                // Any repeat mode other than ONE_TRACK or ALL_TRACKS ticks the off entry.
                Playlist.RepeatMode mode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (mode) {
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem item = submenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored.
        if (view == null)
            return;
        int viewId = view.getId();
        if (viewId == R.id.play) {
            if (audioService != null) {
                // Play hands the local playlist to the service, then sends the play action with
                // the current index, which is 0 when there is no playlist.
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                final int playlistIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", playlistIndex);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                startService(intent);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
            }
        } else if (viewId == R.id.pause) {
            if (audioService != null) {
                Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                startService(intent);
            }
        } else if (viewId == R.id.stop) {
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);
            }
        } else if (viewId == R.id.prev) {
            // When the service holds this playlist, previous and next are sent to the service;
            // otherwise only the local cursor moves and the list is redrawn to show the new
            // current row, and with no playlist a message is shown.
            if (isPlayingThisPlaylist()) {
                Intent serviceIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                startService(serviceIntent);
            } else if (playlist != null) {
                playlist.previous();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.next) {
            if (isPlayingThisPlaylist()) {
                Intent serviceIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                startService(serviceIntent);
            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.indicator_shuffle) {
            // The shuffle indicator switches between SEQUENTIAL and SHUFFLE and shows a message
            // for the new state.
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (viewId == R.id.indicator_repeat) {
            // The repeat indicator cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a
            // message at each step.
            Playlist.RepeatMode repeat = getRepeatMode();
            switch (repeat) {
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

    @Override
    public void onItemClick(int position) {
        // Negative positions, which adapters may report for rows no longer bound, are ignored.
        if (position < 0)
            return;
        playTrack(position);
        getAnalyticsEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Builds "listening to" text from a title and whichever of artist, album and year are present,
     * joined by ", " inside parentheses. For title "T", artist "A", no album and year "Y", the
     * result uses "T (A, Y)"; with only album "B" it uses "T (B)". URL items get " " plus the URI,
     * a missing title uses the URI alone, and a null item gives an empty name.
     */
    private String getNowPlayingText(AudioItem item) {
        String trackName = "";
        if (item != null) {
            String a = item.title;
            if (a != null && a.length() > 0) {
                trackName = a;
                a = item.artist; String b = item.album; String c = item.year;
                boolean hasArtist = a != null && a.length() > 0;
                boolean hasAlbum = b != null && b.length() > 0;
                boolean hasYear = c != null && c.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    trackName += " (";
                    if (hasArtist) {
                        trackName += a;
                        if (hasAlbum)
                            trackName = trackName + ", " + b;
                        if (hasYear)
                            trackName = trackName + ", " + c;
                    } else {
                        if (hasAlbum) {
                            trackName += b;
                            if (hasYear)
                                trackName = trackName + ", " + c;
                        } else if (hasYear) {
                            trackName += c;
                        }
                    }
                    trackName += ")";
                }
                if (item.isUrl()) {
                    if (trackName.length() > 0)
                        trackName += " ";
                    trackName += item.uri;
                }
            } else if (item.uri != null && item.uri.length() > 0) {
                trackName = item.uri;
            }
        }
        return getString(R.string.listening_to, trackName);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, int position) {
        if (playlist != null) {
            if (playlist.isValidIndex(position)) {
                AudioItem item = playlist.getItem(position);
                if (item != null) {
                    menu.setHeaderTitle(item.title);
                    menu.add(6, position, 0, R.string.audio_context_menu_track_info);
                } else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }
                if (ringtoneEnabled && hasPhoneService())
                    menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
                if (notificationEnabled)
                    menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
                if (alarmEnabled)
                    menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
                if (shareEnabled)
                    menu.add(4, position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        int index = item.getItemId();
        // An item id of -1 carries no row position, so it goes to the base class.
        if (index == -1)
            return super.onContextItemSelected(item);
        AudioItem audioItem;
        // Groups 1 to 3 first need the system write-settings grant, asked for when missing, and
        // then storage permission in setSoundWithPermission.
        switch (item.getGroupId()) {
            case 1: // ringtone
                if (ringtoneEnabled) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(REQUEST_WRITE_PERMISSION_RINGTONE, index);
                    } else {
                        requestWriteSettingsThenSet(REQUEST_WRITE_PERMISSION_RINGTONE, index);
                    }
                }
                break;
            case 2: // notification sound
                if (notificationEnabled) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(REQUEST_WRITE_PERMISSION_NOTIFICATION_SOUND, index);
                    } else {
                        requestWriteSettingsThenSet(REQUEST_WRITE_PERMISSION_NOTIFICATION_SOUND, index);
                    }
                }
                break;
            case 3: // alarm sound
                if (alarmEnabled) {
                    if (canWriteSettings()) {
                        setSoundWithPermission(REQUEST_WRITE_PERMISSION_ALARM_SOUND, index);
                    } else {
                        requestWriteSettingsThenSet(REQUEST_WRITE_PERMISSION_ALARM_SOUND, index);
                    }
                }
                break;
            case 4: // share
                if (shareEnabled) {
                    // Sharing a single row uses that row's own description rather than the one
                    // playing; an empty description falls back to the app name.
                    intent = null;
                    if (playlist != null) {
                        audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            String trackDesc = getNowPlayingText(audioItem);
                            if (trackDesc.length() == 0)
                                trackDesc = getString(R.string.listening_to, AppInfo.getAppName(this, themeId));
                            // display share dialog
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, trackDesc);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null)
                        startActivity(intent);
                }
                break;
            case 11: // download for offline playback and play
                if (playlist != null) {
                    audioItem = playlist.getItem(index);
                    if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                        // Download and play: a PendingIntent to AudioService's PLAY action carries
                        // the track index, playlist id, manager action prefix and title, plus a
                        // second PendingIntent that reloads the saved playlist, and both go to the
                        // cache service as the auto-play intent of the download.
                        int pendingId = PendingIntentIds.next();
                        Playlist playlist = this.playlist;
                        String trackTitle = audioItem.title;
                        Intent autoPlayIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
                        autoPlayIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
                        autoPlayIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                        if (playlist != null)
                            autoPlayIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", playlist.id);
                        autoPlayIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1601048705_1998376c78_PlaylistManager.getActionPrefix());
                        if (trackTitle != null && !trackTitle.isEmpty())
                            autoPlayIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", trackTitle);

                        // to load the current playlist
                        Intent loadIntent =
                                Audioplayer_1601048705_1998376c78_PlaylistManager.createLoadIntent(this, PLAYLIST_FILENAME);
                        // Each PendingIntent gets its own request code from PendingIntentIds,
                        // because two PendingIntents with the same code and equal intents would be
                        // one and the same.
                        autoPlayIntent.putExtra(
                                "com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(
                                        this,
                                        PendingIntentIds.next(),
                                        loadIntent,
                                        0));

                        PendingIntent pending =
                                PendingIntent.getService(
                                        this,
                                        pendingId,
                                        autoPlayIntent,
                                        0);

                        // Without a PendingIntent nothing is downloaded and an error message is
                        // shown.
                        if (pending == null) {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        } else {
                            // A connected cache service is called directly; otherwise
                            // AudioCacheService is started with a DOWNLOAD intent carrying the
                            // URI, the auto-play flag and the PendingIntent.
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.uri, false, true, pending);
                            } else {
                                Intent updateIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                updateIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                updateIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                updateIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", pending);
                                startService(updateIntent);
                            }
                            getAnalyticsEventName();
                            getActivityTitleForAnalytics();
                        }
                    }
                }
                break;
            case 12: // download for offline playback
                if (playlist != null) {
                    audioItem = playlist.getItem(index);
                    if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                        // Download only: the same two routes as above, with auto-play false and no
                        // PendingIntent; live streams and items that cannot be downloaded are
                        // skipped.
                        if (audioCacheService == null) {
                            Intent updateIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            updateIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                            updateIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            startService(updateIntent);
                        } else {
                            audioCacheService.startDownload(audioItem.uri);
                        }
                    }
                }
                break;
            case 13: // cancel offline download
                // Cancelling needs the connected cache service; there is no intent fallback.
                if (playlist != null && audioCacheService != null) {
                    audioItem = playlist.getItem(index);
                    if (audioItem != null)
                        audioCacheService.cancelDownload(audioItem.uri);
                }
                break;
            case 14: // play
            case 15: // resume
                // Play and resume both go through playTrack.
                playTrack(index);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                break;
            case 16: // pause
                // Pause and stop act only when the row is the current track of this playlist
                // inside the service; auto-play is turned off first so the service does not start
                // playing again on its own.
                if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    Intent serviceIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(serviceIntent);
                }
                break;
            case 17: // stop
                if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    Intent serviceIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(serviceIntent);
                }
                break;
            case 18: // reset pause time
                if (audioService != null && playlist != null) {
                    // Reset pause time: for the current track the service seeks to 0 and the cache
                    // stores 0; for any other row only the cache entry is set to 0. The list is
                    // redrawn only when something changed.
                    boolean needsRefresh = false;
                    // audio is playing/paused on the current track
                    if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null)
                            audioCacheService.setItemValue(playlist.getItemUri(index), 0);
                        needsRefresh = true;
                    } else if (audioCacheService != null) {
                        // simply set the pause time for the selected item
                        audioCacheService.setItemValue(playlist.getItemUri(index), 0);
                        needsRefresh = true;
                    }
                    if (needsRefresh) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 19: // delete offline track
                // Deleting the offline copy uses the connected cache service or, without one,
                // starts AudioCacheService with a DELETE intent.
                if (playlist != null) {
                    audioItem = playlist.getItem(index);
                    if (audioItem != null) {
                        if (audioCacheService == null) {
                            Intent updateIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            updateIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                            startService(updateIntent);
                        } else {
                            audioCacheService.deleteItem(audioItem.uri);
                        }
                    }
                }
                break;
            case 6: // info dialog
                if (playlist != null) {
                    audioItem = playlist.getItem(index);
                    if (audioItem != null) {
                        // The track is recorded before showing the progress dialog, because
                        // onPrepareDialog reads pendingTrack to start the lookup.
                        pendingTrack = audioItem;
                        showDialog(DIALOG_LOAD_PROGRESS);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Every group handled above reports the event as consumed.
        return true;
    }

    /**
     * The request is recorded first, so the rationale dialog, the permission callback and
     * onActivityResult can find it. Without storage permission it either explains and then asks,
     * or asks at once; with it, the code is mapped to a RingtoneManager type and the pending pair
     * is cleared.
     */
    private void setSoundWithPermission(int requestCode, int index) {
        pendingRequestCode = requestCode;
        pendingTrackIndex = index;
        // Check if we have write permission
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Declining or cancelling the explanation clears the pending pair; accepting asks
                // for the permission with the stored request code.
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Audioplayer_1601048705_1998376c78.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                pendingRequestCode = -1;
                                pendingTrackIndex = -1;
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            // Write permission has been granted
            switch (requestCode) {
                case REQUEST_WRITE_PERMISSION_RINGTONE:
                    startSetRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;
                case REQUEST_WRITE_PERMISSION_NOTIFICATION_SOUND:
                    startSetRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case REQUEST_WRITE_PERMISSION_ALARM_SOUND:
                    startSetRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            pendingRequestCode = -1;
            pendingTrackIndex = -1;
        }
    }

    /**
     * Opens the system screen where the user grants this package the right to change settings; the
     * outcome arrives in onActivityResult under REQUEST_WRITE_SETTINGS_PERMISSION, and declining
     * this dialog clears the pending pair.
     */
    private void requestWriteSettingsThenSet(int requestCode, int index) {
        pendingRequestCode = requestCode;
        pendingTrackIndex = index;
        showConfirmDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI takes the user straight to this app's entry in the
                        // settings screen.
                        intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                        startActivityForResult(intent, REQUEST_WRITE_SETTINGS_PERMISSION);
                        // response is in onActivityResult, not here
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                        break;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingRequestCode = -1;
                pendingTrackIndex = -1;
            }
        });
    }

    /**
     * The checks run in this order: mounted external storage, a playlist, a valid index and item,
     * not a live stream, and, for ringtones only, a phone service. Each failure shows its own
     * message; success starts SetRingtoneService with the item, the playlist folder and the sound
     * type.
     */
    private void startSetRingtone(int index, int ringtoneType) {
        if (hasExternalStorage()) {
            if (playlist != null) {
                AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                    intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                    startService(intent);
                    return;
                }
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
    }

    /**
     * Gives the display name used in error messages; it throws for any type other than ringtone,
     * notification or alarm, and callers here pass only those three.
     */
    private String getSoundTypeName(int ringtoneType) {
        int nameId;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                nameId = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                nameId = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_ALARM:
                nameId = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(ringtoneType)));
        }
        return getString(nameId);
    }

    private static boolean hasExternalStorage() {
        // Storage counts as available only in the MEDIA_MOUNTED state; read-only or removed media
        // fail.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Below API 23 writing system settings needs no extra grant, so true is returned.
     */
    private boolean canWriteSettings() {
        // ACTION_MANAGE_WRITE_SETTINGS is needed from API 23
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }

    private boolean hasPhoneService() {
        // A missing TelephonyManager counts as having phone service; only an explicit
        // PHONE_TYPE_NONE, as on devices without a phone radio, counts as none.
        TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each sound code continues only when the first result is a grant, and an empty results
        // array means the request was cancelled. Whatever the outcome, the pending pair is cleared
        // afterwards.
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION_RINGTONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSetRingtone(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case REQUEST_WRITE_PERMISSION_NOTIFICATION_SOUND:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSetRingtone(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case REQUEST_WRITE_PERMISSION_ALARM_SOUND:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSetRingtone(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestCode = -1;
        pendingTrackIndex = -1;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that this instance is being kept across a configuration change before deferring to
        // the base class.
        retainedInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The first fully visible row is stored whenever the screen loses focus, so a later
        // refreshList can return to it.
        saveScrollPosition();
        retainedInstance = false;
    }

    @Override
    public void onDestroy() {

        // A lookup still running is cancelled so its result cannot post a dialog to a destroyed
        // activity.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrack = null;

        audioService = null;

        super.onDestroy();
    }

    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are dropped unless the service's playlist is this one, so a second player
            // screen does not take over this control bar.
            String action = intent.getAction();
            // make sure we're managing the current list
            if (!isPlayingThisPlaylist())
                return;
            if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // The seek bar and time text follow the position the service reports.
                    int seekPosition = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekPosition);
                    setCurrentTimeText(formatTime(seekPosition));
                } else {
                    hasImages();
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                // The STATE extra must hold a PlaybackState name; valueOf throws for null or
                // unknown text.
                AudioService.PlaybackState value = AudioService.PlaybackState.valueOf(state);
                switch (value) {
                    case Playing:
                        hasSeekBar();
                        // On Playing, the playback UI is refreshed so the seek bar has its
                        // maximum, listener and polling, the pause button shows and blinking
                        // stops.
                        updatePlaybackUi();	// make sure seek bar is configured
                        updatePlayPauseButtons(true);
                        stopTimeBlink();
                        break;
                    case Paused:
                        // On Paused, the play button comes back and the current time starts
                        // blinking.
                        updatePlayPauseButtons(false);
                        if (timeBlinker != null)
                            timeBlinker.start();
                        break;
                    case Preparing:
                        // On Preparing, the title is taken from the service and the position
                        // resets to 0 while the pause button already shows.
                        if (audioService != null)
                            setTrackTitle(audioService.getNowPlayingText());
                        updatePlayPauseButtons(true);
                        stopTimeBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    case Stopped:
                        // get the seek bar if not already found
                        if (seekBar == null) {
                            // On Stopped, the seek bar may not have been looked up yet, so it is
                            // found here before being reset; the title is cleared unless it
                            // already reads no_track.
                            seekBar = (SeekBar)findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        stopTimeBlink();
                        // reset track title (if not already showing no track)
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                }
                // also update the track list adapter
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // An empty now-playing text shows no_track; while the service is stopped, real
                // text is replaced by blank unless the title already reads no_track.
                hasNowPlayingText();
                String trackTitle = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                if (trackTitle == null || trackTitle.length() == 0) {
                    trackTitle = getString(R.string.no_track);
                } else {
                    if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
                        // reset track title (if not already showing no track)
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            trackTitle = "";
                        }
                    }
                }
                setTrackTitle(trackTitle);
            }
            else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {

            }
            else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                // Service errors are shown in the title area.
                String trackTitle = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (trackTitle != null) {
                    setTrackTitle(trackTitle);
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

    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // syncPlayer is computed before the field changes, because it compares the service's
            // playlist with the old local one; the modes are also read first, from preferences,
            // and then set on the loaded playlist.
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // check if connected to audio service
                boolean syncPlayer = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist));
                // save repeat mode and shuffle mode before copying
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                Playlist playlist = Audioplayer_1601048705_1998376c78_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    Audioplayer_1601048705_1998376c78.this.playlist = playlist;
                    Audioplayer_1601048705_1998376c78.this.playlist.repeatMode = repeatMode;
                    Audioplayer_1601048705_1998376c78.this.playlist.shuffleMode = shuffleMode;
                    Audioplayer_1601048705_1998376c78.this.playlist.ownerClassName = Audioplayer_1601048705_1998376c78.this.getClass().getName();
                    // The loaded playlist takes the service's current track and state, fills the
                    // list, updates the indicators and is saved again; it goes to the service only
                    // when the service had no playlist or had the old one.
                    syncPlayList(Audioplayer_1601048705_1998376c78.this.playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    savePlaylist();
                    if (syncPlayer) {
                        audioService.setPlaylist(Audioplayer_1601048705_1998376c78.this.playlist);
                        audioService.startPosition = 0;
                    }
                    hasSeekBar();
                    updatePlaybackUi();	// make sure seek bar is updated
                    hasImages();
                    // As on binding, a paused service on this playlist starts the time blink.
                    if (audioService != null && isPlayingThisPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (timeBlinker != null)
                            timeBlinker.start();
                    }
                    isStream();
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No stored playlist could be loaded, so it is built again from the resources.
                expandPlaylist();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // check if connected to audio service
                boolean syncPlayer = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist));
                // save repeat mode and shuffle mode before copying
                Playlist.RepeatMode repeatMode = getRepeatMode();
                // The same takeover as PLAYLIST_LOADED, but without a save here, since
                // expandPlaylist already asked the manager to save after expanding; the refresh
                // progress ends in both branches.
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                Playlist playlist = Audioplayer_1601048705_1998376c78_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    Audioplayer_1601048705_1998376c78.this.playlist = playlist;
                    Audioplayer_1601048705_1998376c78.this.playlist.repeatMode = repeatMode;
                    Audioplayer_1601048705_1998376c78.this.playlist.shuffleMode = shuffleMode;
                    Audioplayer_1601048705_1998376c78.this.playlist.ownerClassName = Audioplayer_1601048705_1998376c78.this.getClass().getName();
                    syncPlayList(Audioplayer_1601048705_1998376c78.this.playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    if (syncPlayer) {
                        audioService.setPlaylist(Audioplayer_1601048705_1998376c78.this.playlist);
                        audioService.startPosition = 0;
                    }
                    isStream();
                }
                hideRefreshAction();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // nothing to do
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.broadcast.ERROR".equals(action)) {
                // The STATUS extra must be a PlaylistStatus name; only ERROR_EXPANDING changes the
                // screen, by ending the refresh progress.
                String state = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (state != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(state);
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
            isStream();
        }
    }

    private void loadTrackInfo(final AudioItem selectedTrack, final LookupResult info) {
        // update transient fields and dismiss ui
        trackInfoTask = null;
        // The task and pending track are cleared on the calling thread right away, so a cancel
        // from the progress dialog no longer finds a running task; the UI work is posted to the
        // main thread.
        pendingTrack = null;
        // on UI thread
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(DIALOG_LOAD_PROGRESS);
                    // With no result, or the value from LookupResult.empty(), only the track title
                    // is shown. Otherwise the song title is added after two line separators, and
                    // the stream block has five lines: online or offline status (any nonzero
                    // status counts as online), current and unique listeners, peak, maximum and
                    // bitrate.
                    if (info == null || info == LookupResult.empty()) {
                        trackInfoTitle = selectedTrack.title;
                        trackInfoShoutcast = "";
                    } else {
                        final String terminator = System.getProperty("line.separator");
                        trackInfoTitle = info.getSongTitle().length() > 0 ? selectedTrack.title + terminator + terminator + info.getSongTitle() : selectedTrack.title;
                        trackInfoShoutcast = getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)
                                + terminator + getString(R.string.metadata_current_listeners, info.currentListeners, info.uniqueListeners)
                                + terminator + getString(R.string.metadata_peak_listeners, info.peakListeners)
                                + terminator + getString(R.string.metadata_max_listeners, info.maxListeners)
                                + terminator + getString(R.string.metadata_bitrate, info.bitrate);
                    }
                    // Artist, album and year are left empty, so onPrepareDialog hides those rows;
                    // the description comes from the track itself and the scroll starts at the
                    // top.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = selectedTrack.description;
                    trackInfoScrollY = 0;
                    // show dialog
                    showingTrackInfo = true;
                    showDialog(DIALOG_TRACK_INFO);
                    isNewHtml(selectedTrack.uri);
                }
            });
        }
    }

    /**
     * Static accessors that other classes in the package use to reach this activity's state; each
     * clearing helper returns the value it stored (0 or null).
     */
    static void showTrackInfoDialog(Audioplayer_1601048705_1998376c78 activity, AudioItem selectedTrack, LookupResult info) {
        activity.loadTrackInfo(selectedTrack, info);
    }

    static int resetTrackInfoScroll(Audioplayer_1601048705_1998376c78 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1601048705_1998376c78 activity) {
        activity.pendingTrack = null;
        return null;
    }

    static TrackInfoLoader clearTrackInfoTask(Audioplayer_1601048705_1998376c78 activity) {
        activity.trackInfoTask = null;
        return null;
    }

    private boolean isNewHtml(String newUrl) {
        // A null URL is never new; while lastBadHtml is null, any non-null URL is.
        return newUrl != null && !newUrl.equals(lastBadHtml);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_TRACK_INFO:
                // The view is kept in trackInfoView, because onPrepareDialog fills it on each
                // showing; both the OK button and cancelling end the showing state.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                showingTrackInfo = false;
                            }
                        })
                        .create();
                break;
            case DIALOG_LOAD_PROGRESS:
                // An indeterminate spinner; cancelling it stops the running lookup and removes the
                // dialog so it is created fresh next time.
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // cancel info task
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingTrack = null;
                            removeDialog(DIALOG_LOAD_PROGRESS);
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

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch(id) {
            case DIALOG_TRACK_INFO:
                // assume that info has been retrieved
                boolean valid = showingTrackInfo && trackInfoView != null;
                if (valid) {
                    // update title
                    TextView titleTextView = ((TextView)trackInfoView.findViewById(R.id.title_text));
                    if (titleTextView != null) {
                        titleTextView.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle : getString(R.string.track_has_no_title));
                    }
                    // show or hide artist row
                    View artistTitleView = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLineView = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistTextView = ((TextView)trackInfoView.findViewById(R.id.artist_text));
                    // Each of the five rows (artist, album, year, stream info, description) shows
                    // its heading, divider and text when the text is non-empty, and is set to GONE
                    // otherwise.
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistTitleView != null) {
                            artistTitleView.setVisibility(View.VISIBLE);
                        }
                        if (artistLineView != null) {
                            artistLineView.setVisibility(View.VISIBLE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setText(trackInfoArtist);
                            artistTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistTitleView != null) {
                            artistTitleView.setVisibility(View.GONE);
                        }
                        if (artistLineView != null) {
                            artistLineView.setVisibility(View.GONE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setVisibility(View.GONE);
                        }
                    }
                    // show or hide album row
                    View albumTitleView = trackInfoView.findViewById(R.id.album_heading);
                    View albumLineView = trackInfoView.findViewById(R.id.album_line);
                    TextView albumTextView = ((TextView)trackInfoView.findViewById(R.id.album_text));
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumTitleView != null) {
                            albumTitleView.setVisibility(View.VISIBLE);
                        }
                        if (albumLineView != null) {
                            albumLineView.setVisibility(View.VISIBLE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setText(trackInfoAlbum);
                            albumTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumTitleView != null) {
                            albumTitleView.setVisibility(View.GONE);
                        }
                        if (albumLineView != null) {
                            albumLineView.setVisibility(View.GONE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setVisibility(View.GONE);
                        }
                    }
                    // show or hide year row
                    View yearTitleView = trackInfoView.findViewById(R.id.year_heading);
                    View yearLineView = trackInfoView.findViewById(R.id.year_line);
                    TextView yearTextView = ((TextView)trackInfoView.findViewById(R.id.year_text));
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearTitleView != null) {
                            yearTitleView.setVisibility(View.VISIBLE);
                        }
                        if (yearLineView != null) {
                            yearLineView.setVisibility(View.VISIBLE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setText(trackInfoYear);
                            yearTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearTitleView != null) {
                            yearTitleView.setVisibility(View.GONE);
                        }
                        if (yearLineView != null) {
                            yearLineView.setVisibility(View.GONE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setVisibility(View.GONE);
                        }
                    }
                    // show or hide shoutcast row
                    View shoutcastTitleView = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastTextView = ((TextView)trackInfoView.findViewById(R.id.shoutcast_text));
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (shoutcastTitleView != null) {
                            shoutcastTitleView.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLineView != null) {
                            shoutcastLineView.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setText(trackInfoShoutcast);
                            shoutcastTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastTitleView != null) {
                            shoutcastTitleView.setVisibility(View.GONE);
                        }
                        if (shoutcastLineView != null) {
                            shoutcastLineView.setVisibility(View.GONE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setVisibility(View.GONE);
                        }
                    }
                    // show or hide description row
                    View descriptionTitleView = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionTextView = ((TextView)trackInfoView.findViewById(R.id.description_text));
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (descriptionTitleView != null) {
                            descriptionTitleView.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLineView != null) {
                            descriptionLineView.setVisibility(View.VISIBLE);
                        }
                        if (descriptionTextView != null) {
                            descriptionTextView.setText(trackInfoDescription);
                            descriptionTextView.setVisibility(View.VISIBLE);

                            // restore scrolled position
                            final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            // The scroll is posted so it runs after layout, when the scroll view
                            // knows its content height; it is restored only when a description is
                            // present.
                            if (scrollView != null) {
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if (descriptionTitleView != null) {
                            descriptionTitleView.setVisibility(View.GONE);
                        }
                        if (descriptionLineView != null) {
                            descriptionLineView.setVisibility(View.GONE);
                        }
                        if (descriptionTextView != null) {
                            descriptionTextView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case DIALOG_LOAD_PROGRESS:
                // Preparing the progress dialog starts the lookup: live streams with a new URL use
                // ShoutcastInfoTask, and a live stream whose URL equals lastBadHtml goes straight
                // to an empty result. Assets use AssetMetadataTask, and other tracks use
                // FileInfoTask on the URI.
                final AudioItem selectedTrack = pendingTrack;
                if (selectedTrack != null) {
                    if (selectedTrack.type.isLiveStream()) {
                        if (isNewHtml(selectedTrack.uri)) {
                            pendingTrack = selectedTrack;
                            Audioplayer16010487051998376c78Closure16 listener = new Audioplayer16010487051998376c78Closure16(this, selectedTrack);
                            ShoutcastInfoTask downloader = new ShoutcastInfoTask(listener);
                            trackInfoTask = downloader;
                            downloader.execute(new String[]{selectedTrack.uri});
                        } else {
                            loadTrackInfo(selectedTrack, LookupResult.empty());
                        }
                    } else {
                        pendingTrack = selectedTrack;
                        Audioplayer16010487051998376c78Closure17 listener = new Audioplayer16010487051998376c78Closure17(this, selectedTrack);
                        if (selectedTrack.isAsset()) {
                            AssetMetadataTask assetLoader = new AssetMetadataTask(listener);
                            trackInfoTask = assetLoader;
                            try {
                                String fileUrl = selectedTrack.uri;
                                // prepend folder if needed
                                String folder = playlist != null ? playlist.folder : null;
                                // A non-empty playlist folder is put in front: folder "music" and
                                // URI "a.mp3" open "music/a.mp3", and an empty or null folder
                                // opens "a.mp3".
                                String assetPath = folder != null && !"".equals(folder) ? folder + "/" + fileUrl : fileUrl;
                                assetLoader.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                            } catch (IOException e) {
                                e.printStackTrace();
                                // update transient fields and dismiss ui
                                trackInfoTask = null;
                                // If the asset cannot be opened, the lookup state is cleared at
                                // once and a posted closure takes over on the main thread.
                                pendingTrack = null;
                                if (handler != null) {
                                    handler.post(new Audioplayer16010487051998376c78Closure18(this, selectedTrack));
                                }
                            }
                        } else {
                            FileInfoTask urlLoader = new FileInfoTask(listener);
                            trackInfoTask = urlLoader;
                            urlLoader.execute(new String[]{selectedTrack.uri});
                        }
                    }
                }
                else {
                    // dismiss the dialog on the UI thread
                    if (handler != null) {
                        // With no pending track, for example after a restore without one, closing
                        // the dialog is posted to the main thread.
                        handler.post(new Audioplayer16010487051998376c78Closure19(this));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updatePlayPauseButtons(boolean isPlaying) {
        // Playing counts only when the service plays this playlist; when both buttons exist
        // exactly one of play or pause is visible.
        final boolean playing = isPlaying && isPlayingThisPlaylist();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void stopTimeBlink() {
        // Stopping leaves the current time visible whatever phase the blink was in.
        if (timeBlinker != null && currentTimeView != null) {
            timeBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    // hands the given playlist to the service, keeping the service's current track where possible
    private void syncPlayList(Playlist playlist) {
        // prepareMerge runs before the comparison. When the service playlist does not match the
        // field, it must still be the same as the argument or the call returns without handing
        // anything over. The current index is then kept from the service playlist if its item
        // equals the service's current item; otherwise it is found in the new playlist by item,
        // then by URI. The service state is copied before the new playlist is handed over. At both
        // call sites the field already holds the argument.
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareMerge();
                if (!servicePlaylist.matches(this.playlist)) {
                    if (!servicePlaylist.isSameAs(playlist)) {
                        return;
                    }
                    int currentTrack = servicePlaylist.getCurrentIndex();
                    if (currentTrack == -1 || !AudioItem.areSame(servicePlaylist.getItem(currentTrack), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentTrack = playlist.indexOf(currentItem);
                            if (currentTrack == -1) {
                                currentTrack = playlist.indexOfUri(currentItem.uri);
                            }
                        } else {
                            currentTrack = -1;
                        }
                    }
                    if (playlist.isValidIndex(currentTrack)) {
                        playlist.setCurrentIndex(currentTrack);
                    }
                }
                playlist.state = audioService.getState();
            }
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
        }
    }

    private boolean cacheFileExists(String url) {
        // Needs a connected cache service and a non-empty URL; the file path comes from the cache
        // service's own mapping.
        return audioCacheService != null && url != null && url.length() > 0
                && new File(audioCacheService.getFilePath(url)).exists();
    }

    void setCurrentTimeText(String timeText) {
        // The view is looked up lazily, since the control bar may be inflated or cleared while
        // this runs.
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeText);
        }
    }

    void setTotalTimeText(String timeText) {
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeText);
        }
    }

    private boolean isPlayingThisPlaylist() {
        // A null service playlist compares as not the same, by way of isSameAs.
        return audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist());
    }

    void setTrackTitle(String value) {
        // statusText is updated even when the title view is missing, so the text survives into the
        // saved state.
        statusText = value;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null)
            trackTitleView.setText(value);
    }

    private void updatePlaybackUi() {
        // The seek bar is found again on each call, because onStop clears it.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            boolean currentSong = audioService != null && isPlayingThisPlaylist();
            if (currentSong) {
                seekBar.setEnabled(true);
                // For a prepared track the bar's maximum becomes the duration, the position and
                // both time texts are set, and polling starts if it is playing; an unprepared
                // track only resets the bar.
                if (audioService.isPrepared()) {
                    // update the seek bar and current time
                    seekBar.setMax(audioService.getDuration());

                    // The service's text replaces the title only when the view was not yet found,
                    // no title is recorded, or the title reads no_track, so an error message stays
                    // shown.
                    if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    String timeText;
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        timeText = TimeFormatter.format(position);
                    } else {
                        seekBar.setProgress(0);
                        timeText = "0:00";
                    }
                    setCurrentTimeText(timeText);

                    // also show the total time
                    int duration = audioService.getDuration();
                    // A duration of -1 shows as "0:00".
                    String totalTimeText = duration != -1 ? TimeFormatter.format(duration) : "0:00";
                    setTotalTimeText(totalTimeText);
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user seek, and only while the service plays this
                        // playlist; the time text follows the drag either way.
                        if (fromUser && audioService != null) {
                            if (isPlayingThisPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTimeText(formatTime(progress));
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
                // When the service is not on this playlist, the bar is disabled and every control
                // shows its idle state: play button, "0:00" times, the no_track title and no
                // blink.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopTimeBlink();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateRepeatIndicator(Playlist.RepeatMode mode) {
        // indicate the current mode
        ImageView imgView = (ImageView)findViewById(R.id.indicator_repeat);
        // OFF uses the plain repeat icon in the tint colour, ONE_TRACK the repeat-one icon in the
        // accent, and ALL_TRACKS the plain icon in the accent, since the accent filter set last is
        // the one that applies.
        if (imgView != null) {
            final int normalColor = tintColor;
            switch (mode) {
                case OFF:
                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imgView.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    imgView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imgView.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    imgView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imgView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        // indicate the current mode
        ImageButton imgBtn = (ImageButton)findViewById(R.id.indicator_shuffle);
        // SEQUENTIAL sets the shuffle icon in the tint colour; SHUFFLE keeps the current icon and
        // recolours it with the accent.
        if (imgBtn != null) {
            final int normalColor = tintColor;
            switch (mode) {
                case SEQUENTIAL:
                    imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imgBtn.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SHUFFLE:
                    imgBtn.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imgBtn.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    private Playlist.ShuffleMode getShuffleMode() {
        // Preferences come first; since they are read with a SEQUENTIAL default, the playlist,
        // service and SEQUENTIAL fallbacks apply only when no preferences object is returned.
        Playlist.ShuffleMode mode = loadShufflePref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;
            } else {
                if (audioService != null) {
                    mode = audioService.getShuffleMode();
                } else {
                    mode = Playlist.ShuffleMode.SEQUENTIAL;
                }
            }
        }
        return mode;
    }

    private Playlist.RepeatMode getRepeatMode() {
        // The same order as getShuffleMode, with OFF as the stored default and final fallback.
        Playlist.RepeatMode mode = loadRepeatPref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.repeatMode;
            } else {
                if (audioService != null) {
                    mode = audioService.getRepeatMode();
                } else {
                    mode = Playlist.RepeatMode.OFF;
                }
            }
        }
        return mode;
    }

    private void showConfirmDialog(
            String message,
            DialogInterface.OnClickListener clickListener,
            DialogInterface.OnCancelListener cancelListener) {
        // One listener serves both buttons and tells them apart by the which argument; dismissing
        // the dialog goes to the cancel listener instead.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    private void startPlaylistLoad(long maxAgeMillis) {
        // The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED; a stored copy older
        // than maxAgeMillis is not accepted.
        Intent loadIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.action.LOAD", null, this, Audioplayer_1601048705_1998376c78_PlaylistManager.class);
        loadIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        loadIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(loadIntent);
    }

    void expandPlaylist() {
        Intent expandIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1601048705_1998376c78_PlaylistManager.class);
        // The manager's current playlist is seeded with the id, modes and owner before expanding,
        // and the track arrays go along as resource ids for the service to read; it broadcasts
        // PLAYLIST_EXPANDED and saves the result.
        Playlist.PlaylistExpander playlistExpander = new Playlist.PlaylistExpander(this);
        playlistExpander.id = "Audioplayer_1601048705_1998376c78/playlist_33";
        playlistExpander.source = Playlist.PlaylistSource.AUTOMATIC;
        playlistExpander.shuffleMode = getShuffleMode();
        playlistExpander.repeatMode = getRepeatMode();
        playlistExpander.ownerClassName = getClass().getName();
        Audioplayer_1601048705_1998376c78_PlaylistManager.setCurrentPlaylist(playlistExpander.build());
        // track source files
        expandIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1601048705_1998376c78_track_files);
        expandIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1601048705_1998376c78_track_titles);
        expandIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1601048705_1998376c78_track_descriptions);
        expandIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1601048705_1998376c78_track_types);
        expandIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        expandIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(expandIntent);
        showRefreshAction();
    }

    void savePlaylist() {
        Intent saveIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601048705_1998376c78.PlaylistManager.action.SAVE", null, this, Audioplayer_1601048705_1998376c78_PlaylistManager.class);
        saveIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        // The manager saves its static current playlist, so that is set before the SAVE intent
        // goes out; the playlist field may be null.
        Audioplayer_1601048705_1998376c78_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    void playTrack(int index) {
        // The local current index moves even without a service; the item is looked up through the
        // adapter, so nothing is sent before refreshList has created it.
        if (playlist != null)
            playlist.setCurrentIndex(index);
        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ? adapter.getItem(index) : null;
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);
            // call onStartCommand in audio service
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            // Playing goes through an intent so the service's onStartCommand handles it; auto-play
            // is turned off so the service plays only the requested track.
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
            startService(intent);
            // force an update of the ui
            trackTitleView = null;
            // If the screen is not yet bound, it binds with the same intent and returns; the UI is
            // updated later by onServiceConnected.
            if (!serviceConnected) {
                serviceBinding = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            updatePlaybackUi();
        }
    }

    void restoreScrollPosition() {
        // Reads the row index saved by saveScrollPosition from the activity's own preferences,
        // defaulting to row 0.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            final int listIndex = preferences.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    void saveScrollPosition() {
        if (layoutManager != null) {
            // NO_POSITION, reported when no row is fully visible, is stored as 0; the playlist's
            // state and current index are stored alongside, and commit writes synchronously.
            int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (listIndex == RecyclerView.NO_POSITION)
                listIndex = 0;
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putInt("listIndex", listIndex);
                    if (playlist != null) {
                        editor.putString("playerState", playlist.state.name());
                        editor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    // commit to storage
                    editor.commit();
                }
            }
        }
    }

    private SharedPreferences getPrefs() {
        // A named preferences file separate from the activity's own preferences; the shuffle and
        // repeat modes are kept here.
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", Context.MODE_PRIVATE);
    }

    private Playlist.RepeatMode loadRepeatPref() {
        SharedPreferences preferences = getPrefs();
        // The stored text must be a RepeatMode name; valueOf throws otherwise.
        return preferences != null ? Playlist.RepeatMode.valueOf(preferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
    }

    private Playlist.ShuffleMode loadShufflePref() {
        SharedPreferences preferences = getPrefs();
        return preferences != null ? Playlist.ShuffleMode.valueOf(preferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
    }

    void setShuffleMode(Playlist.ShuffleMode mode, String toastMsg) {
        // update currently active lists if not null
        if (playlist != null) {
            // The local playlist is reshuffled on every switch to SHUFFLE; the service copy is
            // reshuffled only when its order differs from the local one or there is no local
            // playlist. The mode is then shown, stored, and announced only for a non-empty
            // message, so menu choices, which pass null, show no toast.
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist serviceList = audioService != null ? audioService.getPlaylist() : null;
        if (serviceList != null) {
            serviceList.shuffleMode = mode;
            // avoid unnecessary shuffling
            if (mode == Playlist.ShuffleMode.SHUFFLE && (playlist != null ? !serviceList.hasSameOrder(playlist) : true)) {
                serviceList.shuffle();
            }
        }
        // indicate the current mode
        updateShuffleIndicator(mode);
        SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0) {
            showToast(toastMsg);
        }
    }

    void setRepeatMode(Playlist.RepeatMode mode, String toastMsg) {
        // Repeat mode goes to the service, the local playlist, the indicator and preferences, in
        // that order.
        if (audioService != null)
            audioService.setRepeatMode(mode);
        if (playlist != null)
            playlist.repeatMode = mode;
        // indicate the current mode
        updateRepeatIndicator(mode);
        SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0) {
            showToast(toastMsg);
        }
    }

    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                // One Toast is created and kept; later calls replace its text and show it again.
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    void showRefreshAction() {
        // when the refresh menu item is not available yet,
        // start the progress once it is
        boolean startProgress = false;
        // With the menu item present, expanding its action view shows the progress; without it the
        // request is remembered for onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        } else {
            startProgress = true;
        }
        startProgressWhenReady = startProgress;
    }

    void hideRefreshAction() {
        // Collapses the progress if the item exists and always drops a deferred request.
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        // and make sure we don't start on the next request
        startProgressWhenReady = false;
    }

    protected void refreshList() {
        if (recyclerView == null)
            return;
        // The adapter is created on the first call and only given the new playlist on later ones;
        // scrolling back to the saved row follows either way.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1601048705_1998376c78));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null)
                adapter.setPlaylist(playlist);
        }
        // go to the stored location
        restoreScrollPosition();

        // autoplay the requested track once the list is available
        if (playlist != null && audioService != null) {
            // A requested track plays if the service is stopped, or is paused on another playlist,
            // so a paused session of this same list is not restarted; the request is cleared in
            // either case.
            if (autoPlayTrack >= 0) {
                boolean loadedPlayList = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !loadedPlayList)) {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
            } else {
                // With no explicit track and no request to play the first one, nothing more is
                // done; without a service or playlist both requests wait for onServiceConnected.
                if (!autoPlayFirst)
                    return;
                boolean loadedPlayList = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !loadedPlayList)) {
                    playTrack(0);
                }
            }
            autoPlayFirst = false;
        }
    }

    /**
     * Reconciles the cache service's records for each playlist item with the files on disk and the
     * service's playback state, off the main thread; it returns whether any record changed, and
     * onPostExecute then redraws the list.
     */
    final class CacheSyncTask extends AsyncTask {
        /**
         * Must be set before execute; the task reads the playlist and both services through it.
         */
        Audioplayer_1601048705_1998376c78 activity;

        @Override
        protected final Object doInBackground(Object[] args) {
            Playlist playlist = activity.playlist;
            boolean result = false;
            // check if the current playlist is stored in the cache
            if (playlist != null && activity.audioCacheService != null) {
                // keepOffline decides whether downloaded files count as kept, and autoDownload
                // whether queued items start downloading during this pass.
                boolean keepOffline = CachePreferences.isCacheEnabled();
                boolean autoDownload = CachePreferences.isQueueEnabled();
                if (activity.audioService != null) {
                    // check if current track
                    boolean loadedPlayList = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    // When the service holds another playlist, a placeholder from
                    // AudioItem.empty() stands in for the current item.
                    AudioItem currItem = loadedPlayList ? activity.audioService.getCurrentItem() : AudioItem.empty();

                    int count = activity.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String audioPath = item.uri;
                            boolean isCurrentTrack = item.isSameAs(currItem);
                            // check if audio is cached
                            if (activity.audioCacheService.hasItem(audioPath)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(audioPath);
                                // A cached flag is cleared when offline keeping is off or the file
                                // is gone; a DOWNLOADED item gets the flag if its file exists and
                                // is kept, and otherwise falls back to NONE.
                                if (cacheItem.cached) {
                                    // clear the flag if file no longer exists
                                    if (!(keepOffline && activity.cacheFileExists(cacheItem.fileName))) {
                                        activity.audioCacheService.setItemFlag(audioPath, false);
                                        result = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (keepOffline && activity.cacheFileExists(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(audioPath, true);
                                    } else {
                                        // file no longer exists
                                        activity.audioCacheService.setItemState(audioPath, CacheItem.CacheState.NONE);
                                    }
                                    result = true;
                                }
                                // check if cached audio should be downloaded
                                CacheItem.CacheState state = cacheItem.state;
                                // Queued items start downloading only when auto-download is on and
                                // they can be downloaded and are not live; a PLAYING or STREAMING
                                // record that is not the service's current track becomes STOPPED.
                                if (autoDownload && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isDownloadable() && !item.type.isLiveStream())
                                        activity.audioCacheService.startDownload(item.uri);
                                } else if ((state == CacheItem.CacheState.PLAYING ||
                                        state == CacheItem.CacheState.STREAMING) && (!loadedPlayList || !isCurrentTrack)) {
                                    activity.audioCacheService.setItemState(audioPath, CacheItem.CacheState.STOPPED);
                                    result = true;
                                }
                            }
                            // update state of current playing audio item
                            if (loadedPlayList && isCurrentTrack) {
                                // The current track's record follows the service: STREAMING or
                                // PLAYING while it plays, PAUSED while paused.
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setItemState(audioPath, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setItemState(audioPath, CacheItem.CacheState.PLAYING);
                                    }
                                    result = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setItemState(audioPath, CacheItem.CacheState.PAUSED);
                                    result = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without the audio service only the files are reconciled; entries whose flag
                    // already matches their file are skipped with continue and do not mark the
                    // result as changed.
                    int count = activity.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String audioPath = item.uri;
                            // check if audio is cached
                            if (activity.audioCacheService.hasItem(audioPath)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(audioPath);
                                if (cacheItem.cached) {
                                    if (keepOffline && activity.cacheFileExists(cacheItem.fileName)) {
                                        continue;
                                    }
                                    activity.audioCacheService.setItemFlag(audioPath, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (keepOffline && activity.cacheFileExists(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(audioPath, true);
                                    } else {
                                        // file no longer exists
                                        activity.audioCacheService.setItemState(audioPath, CacheItem.CacheState.NONE);
                                    }
                                }
                                result = true;
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }
            return result;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object o) {
            // The background result is a Boolean; a cancelled task or a pass with no changes
            // leaves the list as it is.
            boolean dirty = (Boolean)o;
            // don't update ui if cancelled or if there were no changes
            if (isCancelled() || !dirty)
                return;
            if (activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }
}
