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

public class Audioplayer_1598925321_b4ddc1ff12 extends AndromoActivity implements View.OnClickListener,
        AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {
    /**
     * File name handed to the playlist manager as the FILENAME extra for expanding, loading and
     * saving, and used again to build the reload intent attached to a download that plays on
     * completion.
     */
    private static final String PLAYLIST_FILENAME = "Audioplayer_1598925321_b4ddc1ff12_playlist.json";

    /**
     * Per-activity cache file; when the cache service connects it is passed to mergeAndDeleteCache
     * after the service has selected the shared "audio_cache.dat" file.
     */
    private static final String CACHE_FILENAME = "Audioplayer_1598925321_b4ddc1ff12_cache.dat";

    /**
     * Managed dialog id for the track info dialog, built in onCreateDialog and filled from the
     * trackInfo fields in onPrepareDialog.
     */
    private static final int DIALOG_TRACKINFO = 2;

    /**
     * Managed dialog id for the indeterminate progress dialog; preparing it is what starts the
     * metadata lookup for pendingTrackInfoItem.
     */
    private static final int DIALOG_PROGRESS = 3;

    /**
     * Request code for the system write-settings screen; it differs from the sound type codes 1 to
     * 3, which are used as runtime permission request codes, so onActivityResult can tell it
     * apart.
     */
    private static final int REQUEST_WRITE_SETTINGS = 50;

    /**
     * 24 h x 60 min x 60 s x 1000 ms = 86400000; used as the maximum age passed when loading the
     * saved playlist.
     */
    private static final long ONE_DAY_MILLISECS = 86400000L;

    private static boolean firstRun = true;

    // Selective activity transition support.
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    /**
     * Background color of the music controls bar, stored from onToolbarSwatchReady only when that
     * callback supplies a value other than -1.
     */
    private int toolbarColor;

    /**
     * Last text given to setTitleText, even if the title view was not found; compared with the
     * no_track string to decide whether the title may be replaced, and saved in the instance
     * state.
     */
    private String statusText;

    /**
     * Service obtained from the binder in onServiceConnected; null before the first connection and
     * after onDestroy, so most callers check it before use.
     */
    private AudioService audioService;

    /**
     * Registered with the local broadcast manager in onStart and unregistered in onStop; null
     * while unregistered, which is how onStart knows to register it again.
     */
    private AudioServiceReceiver audioServiceReceiver;

    /**
     * Set and cleared by cacheServiceConnection.
     */
    private boolean cacheBound;

    /**
     * Cache service from cacheServiceConnection; when it is null the context menu falls back to
     * starting AudioCacheService with DOWNLOAD or DELETE intents.
     */
    private AudioCacheService audioCacheService;

    private SetRingtoneReceiver setRingtoneReceiver;

    /**
     * Receives load, expand, save and error broadcasts from the playlist manager; registered and
     * unregistered with the same pattern as audioServiceReceiver.
     */
    private PlaylistManagerReceiver playlistManagerReceiver;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Background cache reconciliation task; cancelled and dropped in onStop.
     */
    private CacheSyncTask cacheSyncTask;

    /**
     * Root of the track info dialog, inflated in onCreateDialog; onPrepareDialog and
     * onSaveInstanceState look up its child views.
     */
    View trackInfoView;

    /**
     * Vertical scroll offset of the track info dialog, read from its ScrollView when the state is
     * saved, restored in onCreate, and applied again after the description is laid out.
     */
    int trackInfoScrollY;

    /**
     * The trackInfo strings are what the track info dialog shows; an empty or null value hides
     * that section's heading, divider line and text.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    /**
     * Multi-line stream status block built by showTrackInfo from a lookup result; empty when no
     * result was available.
     */
    String trackInfoShoutcast;

    String trackInfoDescription;

    /**
     * Track whose metadata is being fetched; set before the progress dialog is shown, consumed in
     * onPrepareDialog, cleared when the result arrives or the lookup is cancelled, and saved as
     * "GettingTrackInfo" so a recreated activity knows a lookup was under way.
     */
    AudioItem pendingTrackInfoItem;

    /**
     * Running metadata lookup; kept so the progress dialog's cancel listener and onDestroy can
     * cancel it.
     */
    TrackInfoLoader trackInfoTask;

    /**
     * Compared with a live stream's URI by isDifferentHtml; the stream lookup only starts when the
     * URI differs. Marked volatile because it may be touched off the main thread; saved under the
     * "LastBad7Html" key.
     */
    volatile String lastBadHtml;

    /**
     * Set in onCreate from Playlist.isExpandable on the track types and files arrays, or restored
     * from the saved state; it gates saving in onStop and reloading in onRestart.
     */
    private boolean playlistExpandable; // true if there is a files.xml resource

    /**
     * When true, the next service connection or playlist refresh that reaches playback starts
     * track 0 and clears the flag; onCreate starts it false.
     */
    private boolean refreshOnResume; // workaround when associated service is not bound

    /**
     * Set when a configuration-change instance is being retained and cleared again in onPause.
     */
    private boolean retainingInstance;

    /**
     * Assigned in onCreate and dereferenced without null checks by several handlers, so those
     * handlers rely on onCreate having run.
     */
    protected RecyclerView playlistView;

    protected LinearLayoutManager layoutManager;

    /**
     * Refresh action item; null when the options menu has not been created yet or the refresh item
     * was removed.
     */
    private MenuItem refreshMenuItem;

    /**
     * True when the refresh spinner was requested before the menu item existed;
     * onCreateOptionsMenu starts the spinner then. Saved as "StartProgressWhenActionReady".
     */
    private boolean refreshSpinning;

    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; set when the playlist can be
     * expanded from resources.
     */
    private boolean needRefreshAction;

    /**
     * True while the track info dialog is open; its OK button and cancel listener clear it, and
     * onCreate uses it to force an immediate playlist reload.
     */
    boolean showingTrackInfo;

    /**
     * The activity's playlist; after a service connection or sync it can be the very object the
     * service holds, so changes made through either reference are seen by both.
     */
    private Playlist playlist;

    /**
     * Cleared when the cache service disconnects.
     */
    private AdManager pendingAd;

    private SeekBar seekBar;

    private TextView currentTimeView;

    private TextView totalTimeView;

    private TextView titleView;

    private ImageButton playButton;

    private ImageButton pauseButton;

    /**
     * -1 means not yet resolved; onCreate fills it from AppInfo, and it is used to look up the app
     * name for share texts.
     */
    int appTheme = -1;

    /**
     * While a set-as-sound request waits for a permission, holds the sound type code 1 (ringtone),
     * 2 (notification) or 3 (alarm); -1 when nothing is pending.
     */
    private int permissionRequestCode = -1;

    /**
     * While a set-as-sound request waits for a permission, holds the index of the chosen track; -1
     * when nothing is pending. Every exit path of the permission flow resets it to -1 together
     * with permissionRequestCode.
     */
    private int pendingSoundType = -1;

    /**
     * Read from PodcastPreferences in onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    private Toast toast = null;

    /**
     * Tint for the active controls; applyThemeColors replaces this initial value.
     */
    private int activeColor = -536870913;

    /**
     * Tint for the shuffle and repeat indicators when their mode is off; derived from activeColor
     * in applyThemeColors.
     */
    private int inactiveColor = -536870913;

    /**
     * serviceBound and bindRequested together keep onStart and playTrack from binding twice;
     * onStop clears both after unbinding.
     */
    private boolean serviceBound = false;

    private boolean bindRequested = false;

    /**
     * The four enable flags decide which entries onCreateContextMenu adds and are checked again
     * when an entry is chosen.
     */
    private boolean ringtoneEnabled = true;

    private boolean notificationSoundEnabled = true;

    private boolean alarmSoundEnabled = true;

    private boolean shareEnabled = true;

    private boolean shareOptionEnabled = true;

    /**
     * Visibility to apply on the next blink tick; flipped after each tick.
     */
    private boolean titleBlinkVisible = false;

    /**
     * Created when the activity is constructed, so posted runnables run on the main thread; used
     * to move dialog work there from lookup callbacks.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation captured in onCreate.
     */
    private int displayRotation = -1;

    /**
     * Track index from the launching intent's "AutoPlayTrack" extra, -1 for none; consumed by the
     * first service connection or playlist refresh that can act on it.
     */
    private int autoPlayTrackIndex = -1;

    /**
     * Reconciles the activity's playlist with the service's on connection: adopts the service's
     * object when both describe the same list, hands ours over when the service has none, then
     * runs any pending auto-play.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // The binder is expected to be a ServiceBinder; its serviceRef can yield null, which
            // is why the steps below check audioService again.
            audioService = (AudioService) ((ServiceBinder) serviceBinder).serviceRef.get();
            serviceBound = true;
            updateControls();

            // A service already paused on our playlist gets the blinking time display, the same
            // cue the Paused broadcast gives.
            if (audioService != null && isPlaylistPlaying()
                    && audioService.getState() == AudioService.PlaybackState.Paused) {
                startTitleBlink();
            }

            if (playlist != null && audioService != null) {
                Playlist newPlaylist = audioService.getPlaylist();
                // A service holding a non-empty playlist that is not ours is left alone, so
                // connecting never interrupts another playlist.
                if (newPlaylist != null && newPlaylist.size() != 0) {
                    // Use the service's playlist if it is the same as ours.
                    if (playlist.isSameAs(newPlaylist)) {
                        // Taking the service's instance means index and state changes made by the
                        // service are what the adapter shows.
                        playlist = newPlaylist;
                        // startPosition 0 and autoplay off make handing over or adopting a
                        // playlist a silent step rather than a playback start.
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        AudioListAdapter adapter = (AudioListAdapter) playlistView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(newPlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }

                // An auto-play index from the launching intent wins over refreshOnResume; both are
                // cleared afterwards so each fires at most once.
                if (autoPlayTrackIndex >= 0) {
                    playTrack(autoPlayTrackIndex);
                    autoPlayTrackIndex = -1;
                    refreshOnResume = false;
                } else if (refreshOnResume) {
                    playTrack(0);
                    refreshOnResume = false;
                }
            }

            // Indicators read the saved modes first, so they reflect preferences even before a
            // playlist exists.
            updateModeIndicators();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // Once connected, the shared cache file is selected before this activity's own cache
            // file is merged in, so the merge has a target.
            audioCacheService = (AudioCacheService) ((ServiceBinder) serviceBinder).serviceRef.get();
            cacheBound = true;
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache(CACHE_FILENAME);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cacheBound = false;
            // The pending ad is dropped together with the cache connection.
            pendingAd = null;
        }
    };

    // Used for blinking the current time display when paused.
    private BlinkTimer titleBlinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            // Each tick toggles the current time view; stopTitleBlink leaves it visible again. The
            // null check covers ticks before setCurrentTimeText has looked the view up.
            if (currentTimeView != null) {
                currentTimeView.setVisibility(titleBlinkVisible ? View.VISIBLE : View.INVISIBLE);
                titleBlinkVisible = !titleBlinkVisible;
            }
        }
    });

    /**
     * Used to update the current time string.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Copies the service position into the seek bar and current time text once per second;
            // a position of -1 means unknown and shows "0:00".
            if (audioService != null) {
                if (seekBar != null) {
                    int currentPos = audioService.getCurrentPosition();
                    if (currentPos != -1) {
                        seekBar.setProgress(currentPos);
                        setCurrentTimeText(TimeFormatter.format(currentPos));
                    } else {
                        seekBar.setProgress(currentPos);
                        setCurrentTimeText("0:00");
                    }

                    // The chain reschedules itself only while the service is playing, so pausing
                    // or stopping ends it; updateControls starts a new one.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                }
            }
        }
    };

    /**
     * Static entry points take the activity explicitly so code outside this class can reach its
     * package-private track info state; each setter returns the value it stored (0 or null),
     * letting a caller use it as an expression.
     */
    static void showTrackInfoDialog(Audioplayer_1598925321_b4ddc1ff12 activity, AudioItem item, LookupResult result) {
        activity.showTrackInfo(item, result);
    }

    static int resetTrackInfoScroll(Audioplayer_1598925321_b4ddc1ff12 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1598925321_b4ddc1ff12 activity) {
        activity.pendingTrackInfoItem = null;
        return null;
    }

    static TrackInfoLoader clearTrackInfoTask(Audioplayer_1598925321_b4ddc1ff12 activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Yields "audio_event"; callers in this class discard the result.
     */
    private static String getEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided by the shared static helper under the
        // "material" key.
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1598925321_b4ddc1ff12_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Stores the first fully visible row (0 when no row is fully visible, where the layout manager
     * reports -1) under "listIndex", plus the playlist's state name and current index; commit
     * writes synchronously. Uses the activity-private preferences, not getPreferences2.
     */
    private void saveScrollPosition() {
        if (layoutManager != null) {
            int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstItem == -1) {
                firstItem = 0;
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", firstItem);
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
     * Reads back only "listIndex" and scrolls to it; the default 0 scrolls to the top.
     */
    private void restoreScrollPosition() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int firstItem = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(firstItem);
            }
        }
    }

    /**
     * Named preferences file holding REPEAT_MODE and PLAYLIST_MODE; unlike getPreferences its name
     * does not depend on the activity class.
     */
    private SharedPreferences getPreferences2() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", MODE_PRIVATE);
    }

    /**
     * Defaults to OFF when nothing is stored; Enum.valueOf throws IllegalArgumentException if the
     * stored string names no constant. It returns null only when the preferences object is null,
     * which is the only case in which getRepeatMode's fallbacks run.
     */
    private Playlist.RepeatMode getSavedRepeatMode() {
        SharedPreferences prefs = getPreferences2();
        Playlist.RepeatMode repeatMode = null;
        if (prefs != null) {
            repeatMode = Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        return repeatMode;
    }

    /**
     * Same rules as getSavedRepeatMode, with SEQUENTIAL as the default and PLAYLIST_MODE as the
     * key.
     */
    private Playlist.ShuffleMode getSavedShuffleMode() {
        SharedPreferences prefs = getPreferences2();
        Playlist.ShuffleMode shuffleMode = null;
        if (prefs != null) {
            shuffleMode = Playlist.ShuffleMode.valueOf(
                    prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return shuffleMode;
    }

    /**
     * True whenever the service holds a playlist that isSameAs ours, whether it is playing, paused
     * or stopped.
     */
    private boolean isPlaylistPlaying() {
        return (audioService != null && playlist != null &&
                playlist.isSameAs(audioService.getPlaylist()));
    }

    /**
     * Before API 23 writing system settings needs no runtime grant, so this is true; from
     * Marshmallow on it asks Settings.System.canWrite.
     */
    private boolean canWriteSettings() {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * True when no TelephonyManager is available or the phone type is anything but
     * PHONE_TYPE_NONE; a device without a radio gives false, which hides the ringtone entry and
     * blocks setting a ringtone.
     */
    private boolean hasPhoneService() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (telManager == null || telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Requires a connected cache service and a non-empty file name, then checks that the file at
     * the service's path for that name exists.
     */
    private boolean isCachedFileAvailable(String fileName) {
        return audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audioCacheService.getFilePath(fileName)).exists();
    }

    /**
     * Expands the refresh item's action view as a spinner; if the menu item does not exist yet,
     * refreshSpinning stays true so onCreateOptionsMenu can start it later.
     */
    private void updateRefreshSpinner() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }

        // Start the spinner once the menu item exists.
        refreshSpinning = (refreshMenuItem == null);
    }

    /**
     * Collapses the spinner if present and clears the pending flag in either case, so a later menu
     * creation does not restart it.
     */
    private void stopRefreshSpinner() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }

        refreshSpinning = false;
    }

    /**
     * Refreshes every playback control from the service; the seek bar is looked up again on each
     * call because onStop drops the cached reference.
     */
    private void updateControls() {
        if ((seekBar = (SeekBar) findViewById(R.id.seekbar)) != null) {

            // Controls are live only when the service holds our playlist; otherwise everything is
            // reset to the idle "0:00" / no_track look.
            if (audioService != null && isPlaylistPlaying()) {
                seekBar.setEnabled(true);

                // Until the service is prepared there is no duration, so only the progress is
                // zeroed and the time texts are left as they are.
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());

                    // Either no title has been set or user resumed playback after a stop.
                    if (titleView == null ||
                            statusText == null ||
                            statusText.equals(getString(R.string.no_track))) {
                        setTitleText(audioService.getNowPlayingText());
                    }

                    String currentTimeText;
                    // A position of -1 means unknown and is shown as 0 progress and "0:00"; the
                    // same rule applies to the duration below.
                    final int CURRENT_POSITION = audioService.getCurrentPosition();
                    if (CURRENT_POSITION != -1) {
                        seekBar.setProgress(CURRENT_POSITION);
                        currentTimeText = TimeFormatter.format(CURRENT_POSITION);
                    } else {
                        seekBar.setProgress(0);
                        currentTimeText = "0:00";
                    }
                    setCurrentTimeText(currentTimeText);

                    String totalTimeText;
                    final int TRACK_DURATION = audioService.getDuration();
                    if (TRACK_DURATION != -1) {
                        totalTimeText = TimeFormatter.format(TRACK_DURATION);
                    } else {
                        totalTimeText = "0:00";
                    }

                    setTotalTimeText(totalTimeText);

                    // Starts the once-a-second progressUpdater chain only while audio is actually
                    // playing.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                // The listener is installed again on each call and replaces the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress,
                                                  boolean fromUser) {
                        // Only drags by the user seek; progressUpdater's own setProgress calls
                        // also fire this callback, and without the check each tick would seek the
                        // service.
                        if (fromUser) {
                            if (audioService != null) {
                                // The time text follows the drag even when the service holds
                                // another playlist, but the seek itself only goes to a service
                                // playing ours.
                                if (isPlaylistPlaying()) {
                                    audioService.seekTo(progress);
                                }
                                setCurrentTimeText(TimeFormatter.format(progress));
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });

                // A playing service shows the pause button; setPlayPauseVisibility treats its
                // argument as "show pause".
                setPlayPauseVisibility(audioService.isPlaying());

            } else {
                // No service or the service is not playing our playlist.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                setPlayPauseVisibility(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTitleText(getString(R.string.no_track));
                stopTitleBlink();
                // Clear indication of currently playing song.
                RecyclerView.Adapter adapter = playlistView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Update the indicator information.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode playlistMode) {
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            int shuffleColor = inactiveColor;

            // SEQUENTIAL tints the shuffle icon with the inactive color and restores the default
            // drawable; SHUFFLE only switches the tint to the active color; any other mode falls
            // back to the inactive tint.
            switch (playlistMode) {
                case SEQUENTIAL:
                    shuffleColor = inactiveColor;
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(shuffleColor, PorterDuff.Mode.SRC_IN);
                    break;

                case SHUFFLE:
                    shuffleColor = activeColor;
                    shuffleIndicator.setColorFilter(shuffleColor, PorterDuff.Mode.SRC_IN);
                    break;

                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(shuffleColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    private void updateRepeatIndicator(Playlist.RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);

        if (repeatIndicator != null) {
            int repeatColor;

            // OFF uses the plain repeat icon in the inactive color, ONE_TRACK the repeat-one icon
            // and ALL_TRACKS the plain icon, both in the active color.
            switch (repeatMode) {
                case OFF:
                    repeatColor = inactiveColor;
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(repeatColor, PorterDuff.Mode.SRC_IN);
                    break;

                case ONE_TRACK:
                    repeatColor = activeColor;
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIndicator.setColorFilter(repeatColor, PorterDuff.Mode.SRC_IN);
                    break;

                case ALL_TRACKS:
                    repeatColor = activeColor;
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    repeatIndicator.setColorFilter(repeatColor, PorterDuff.Mode.SRC_IN);
                    break;

                default:
                    repeatColor = inactiveColor;
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(repeatColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Both modes come from getShuffleMode and getRepeatMode, which prefer the saved preferences
     * over the playlist.
     */
    private void updateModeIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Exactly one of the two buttons is visible: pause when the argument is true and the service
     * holds our playlist, play otherwise. For example, with the service playing another playlist,
     * isPlaylistPlaying is false, so play shows even when true is passed.
     */
    private void setPlayPauseVisibility(boolean paused) {
        final boolean IS_PLAYING = (paused && isPlaylistPlaying());
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (IS_PLAYING) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (IS_PLAYING) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The blinker is started here and stopped in stopTitleBlink; only the current time view
     * blinks.
     */
    private void startTitleBlink() {
        if (titleBlinker != null) {
            titleBlinker.start();
        }
    }

    /**
     * Stopping also forces the time view visible, because the last tick may have left it hidden.
     */
    private void stopTitleBlink() {
        if (titleBlinker != null && currentTimeView != null) {
            titleBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    // A color of -1 means the active color is taken from the toolbar theme.
    private void applyThemeColors(int color) {
        // With -1 the active color comes from the toolbar theme's text color when that theme
        // attribute resolves; the inactive color starts equal to the active one and is replaced by
        // the theme's secondary text color derived from it. Play, pause, previous, next and the
        // texts get the active tint, the indicators the inactive one, and updateModeIndicators
        // later retints the indicators by mode.
        int tinterTheme;
        if (color == -1) {
            tinterTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (tinterTheme != 0) {
                activeColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, tinterTheme));
            }
        } else {
            activeColor = color;
        }

        inactiveColor = activeColor;

        tinterTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (tinterTheme != 0) {
            inactiveColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, tinterTheme), activeColor);
        }

        ImageView playButton = (ImageView) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView pauseButton = (ImageView) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        TextView titleView = (TextView) findViewById(R.id.track_title);
        if (titleView != null) {
            titleView.setTextColor(activeColor);
        }

        TextView currentTimeView = (TextView) findViewById(R.id.time_current);
        if (currentTimeView != null) {
            currentTimeView.setTextColor(activeColor);
        }

        ImageView prevButton = (ImageView) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView nextButton = (ImageView) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            shuffleIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            repeatIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }

        TextView totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null) {
            totalTimeView.setTextColor(activeColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int toolbarColor, int itemsColor) {
        // A toolbar color of -1 leaves the controls background unchanged; the items color is
        // always applied, and -1 there means the toolbar theme decides.
        if (toolbarColor != -1) {
            this.toolbarColor = toolbarColor;
            LinearLayout controls = (LinearLayout) findViewById(R.id.music_controls);
            if (controls != null) {
                controls.setBackgroundColor(this.toolbarColor);
            }
        }

        applyThemeColors(itemsColor);
    }

    /**
     * Sets the mode on our playlist and reshuffles it when switching to SHUFFLE, then on the
     * service's playlist, which is reshuffled only when we have no playlist or hasSameOrder
     * reports an order different from ours. The mode is persisted with commit, and a non-empty
     * message is shown as a toast.
     */
    private void setShuffleMode(Playlist.ShuffleMode playlistMode, String message) {
        if (playlist != null) {
            playlist.shuffleMode = playlistMode;
            if (playlistMode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist serviceList = (audioService != null ? audioService.getPlaylist() : null);
        if (serviceList != null) {
            serviceList.shuffleMode = playlistMode;
            if (playlistMode == Playlist.ShuffleMode.SHUFFLE) {
                if (playlist == null || !serviceList.hasSameOrder(playlist)) {
                    serviceList.shuffle();
                }
            }
        }

        updateShuffleIndicator(playlistMode);

        SharedPreferences prefs = getPreferences2();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * The saved preference wins; the playlist, then the service, then SEQUENTIAL are used only
     * when the preferences object is null.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode playlistMode = getSavedShuffleMode();
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.shuffleMode;
            } else if (audioService != null) {
                playlistMode = audioService.getShuffleMode();
            } else {
                playlistMode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    /**
     * The service is told first through its setter, then our playlist's field is changed; the mode
     * is saved and a non-empty message is toasted.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences prefs = getPreferences2();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private Playlist.RepeatMode getRepeatMode() {
        // Same precedence as getShuffleMode: saved value, then playlist, then service, then OFF.
        Playlist.RepeatMode repeatMode = getSavedRepeatMode();
        // No saved repeat mode?
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.repeatMode;
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = Playlist.RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Asks the playlist manager to rebuild the playlist from the four resource arrays and save the
     * result; the outcome arrives as PLAYLIST_EXPANDED or ERROR in PlaylistManagerReceiver, and
     * the refresh spinner runs until then.
     */
    private void expandPlaylist() {
        // Kick off the expansion of the playlist.
        Intent startIntent = new Intent(
                "com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.EXPAND",
                null,
                getApplicationContext(),
                Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.class);

        // Use resource files as the source of the playlist.
        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
        // The expander's playlist carries the id, source, current modes and owner class; it is
        // handed to the manager statically before startService, so it is in place when the intent
        // is delivered.
        expander.id = "Audioplayer_1598925321_b4ddc1ff12/playlist_17";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.ownerClassName = this.getClass().getName();
        Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.setPlaylist(expander.build());

        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1598925321_b4ddc1ff12_track_files);
        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1598925321_b4ddc1ff12_track_titles);
        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1598925321_b4ddc1ff12_track_descriptions);
        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1598925321_b4ddc1ff12_track_types);
        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
        // SAVE_AFTER_EXPANDING asks the manager to save after expanding, which is why the EXPANDED
        // handler does not save again.
        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                true);
        startService(startIntent);

        updateRefreshSpinner();
    }

    /**
     * Asks the manager to load the saved playlist file with maxAge as MAX_AGE_MILLISECS; onCreate
     * passes 0 while track info is open or being fetched and one day otherwise. Results arrive as
     * PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, which triggers expandPlaylist.
     */
    private void loadPlaylist(long maxAge) {
        Intent startIntent = new Intent(
                "com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.LOAD",
                null,
                this,
                Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.class);

        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAge);
        startService(startIntent);
    }

    /**
     * The playlist goes to the manager statically and the SAVE intent names the file; the
     * PLAYLIST_SAVED broadcast that follows needs no handling.
     */
    private void savePlaylist() {
        // Kick off saving the playlist.
        Intent startIntent = new Intent(
                "com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.action.SAVE",
                null,
                this,
                Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.class);
        startIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
        Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.setPlaylist(playlist);
        startService(startIntent);
    }

    /**
     * Gives a newly loaded playlist to the audio service, keeping the current track where possible.
     */
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist serviceList = audioService.getPlaylist();

            if (serviceList != null) {
                Playlist.prepareMerge();
                // When the service list no longer matches ours, the current track is carried over
                // by index; for example, a service current item at index 2 that appears at index 3
                // of the new list makes 3 the new current index.
                if (!serviceList.matches(playlist)) {
                    if (!serviceList.isSameAs(newPlaylist)) {
                        return;
                    }

                    // Try to keep the currently playing track playing.
                    int pos = serviceList.getCurrentIndex();
                    // The service's index is trusted only if the item there is the one the service
                    // is actually playing; otherwise the current item is looked up in the new
                    // list, first as an item and then by URI.
                    if (pos == -1 ||
                            !AudioItem.areSame(serviceList.getItem(pos), audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            pos = newPlaylist.indexOf(current);
                            if (pos == -1) {
                                // Maybe the list contains a track that points to the same URI.
                                pos = newPlaylist.indexOfUri(current.uri);
                            }
                        } else {
                            pos = -1;
                        }
                    }

                    // An index of -1 or one outside the new list leaves the new list's current
                    // index unchanged.
                    if (newPlaylist.isValidIndex(pos)) {
                        newPlaylist.setCurrentIndex(pos);
                    }
                }

                // Playback state is copied so the new list reports the same state as the one it
                // replaces.
                newPlaylist.state = audioService.getState();
            }

            // Put the new playlist into effect.
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    /**
     * Mirrors service broadcasts into the controls; every broadcast is ignored unless the service
     * holds our playlist.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String ACTION = intent.getAction();

            if (!isPlaylistPlaying())
                return;

            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(ACTION)) {
                String stateString = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                // The STATE extra must name a PlaybackState constant; Enum.valueOf throws for an
                // unknown name and for null.
                switch (AudioService.PlaybackState.valueOf(stateString)) {
                    // Preparing shows the new track's text, shows the pause button, stops blinking
                    // and zeroes the time display.
                    case Preparing:
                        if (audioService != null) {
                            setTitleText(audioService.getNowPlayingText());
                        }
                        setPlayPauseVisibility(true);
                        stopTitleBlink();
                        if (seekBar != null)
                            seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                        break;

                    // Stopped resets the time display and clears the title unless it already shows
                    // the no_track text; the seek bar is looked up here because onStop may have
                    // dropped it.
                    case Stopped:
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        setPlayPauseVisibility(false);

                        stopTitleBlink();
                        if (statusText != null) {
                            if (!statusText.equals(getString(R.string.no_track))) {
                                setTitleText("");
                            }
                        }
                        break;

                    // Playing goes through updateControls, which sets the duration and restarts
                    // the progress chain.
                    case Playing:
                        updateControls();
                        setPlayPauseVisibility(true);
                        stopTitleBlink();
                        break;

                    // Paused shows the play button and blinks the current time.
                    case Paused:
                        setPlayPauseVisibility(false);
                        startTitleBlink();
                        break;

                    default:
                        break;
                }

                // Refresh the list so the playing indicator follows the new state.
                final RecyclerView.Adapter ADAPTER = playlistView.getAdapter();
                if (ADAPTER != null) {
                    ADAPTER.notifyDataSetChanged();
                }

            } else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(ACTION)) {
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(ACTION)) {
                // An empty text means no track; a non-empty text is blanked while the service is
                // stopped, unless the title already reads no_track.
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.no_track);
                } else {
                    // Don't show the text while the service is stopped.
                    if (audioService != null) {
                        if (audioService.getState() == AudioService.PlaybackState.Stopped) {
                            if (statusText != null) {
                                if (!statusText.equals(getString(R.string.no_track))) {
                                    nowPlayingText = "";
                                }
                            }
                        }
                    }
                }
                setTitleText(nowPlayingText);
            } else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(ACTION)) {
            } else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(ACTION)) {
                // A service error replaces the title text; a missing message leaves the title
                // unchanged.
                String errorMessage = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    setTitleText(errorMessage);
                }
            }
        }
    }

    /**
     * Receiver handler for the SetRingtoneService.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String ACTION = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(ACTION)) {
            } else if ("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(ACTION)) {
            }
        }
    }

    /**
     * Playlist receiver.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles manager results; on load or expand the new playlist replaces ours and is
            // synced into the service with the saved modes reapplied.
            final String ACTION = intent.getAction();
            boolean restartService;

            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(ACTION)) {
                // Must be computed before playlist is reassigned: it is true when the service has
                // no playlist or still holds the old one, meaning the service should be given the
                // new one afterwards.
                restartService = (audioService != null &&
                        (audioService.getPlaylist() == null ||
                        audioService.getPlaylist().isSameAs(playlist)));

                // Keep the repeat and shuffle modes.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode playlistMode = getShuffleMode();

                Playlist newPlaylist = Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.getPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = playlistMode;
                    playlist.ownerClassName = Audioplayer_1598925321_b4ddc1ff12.this.getClass().getName();

                    syncServicePlaylist(playlist);

                    refreshPlaylistView();
                    updateModeIndicators();

                    // A loaded playlist is saved again right after it is applied.
                    savePlaylist();

                    // After syncServicePlaylist, a service that held the old list or none is
                    // handed the new list explicitly, with startPosition reset.
                    if (restartService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }

                    updateControls();
                    // A service already paused on our playlist gets the blinking time display
                    // again after the reload.
                    if (audioService != null && isPlaylistPlaying()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        startTitleBlink();
                    }
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(ACTION)) {
                // Kick off the expansion of the playlist.
                expandPlaylist();

            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(ACTION)) {
                // Same sequence as PLAYLIST_LOADED without saving, because the expand request
                // already asked the manager to save.
                restartService = (audioService != null &&
                        (audioService.getPlaylist() == null ||
                        audioService.getPlaylist().isSameAs(playlist)));

                // Keep the repeat and shuffle modes.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode playlistMode = getShuffleMode();

                Playlist newPlaylist = Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.getPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = playlistMode;
                    playlist.ownerClassName = Audioplayer_1598925321_b4ddc1ff12.this.getClass().getName();

                    syncServicePlaylist(playlist);

                    refreshPlaylistView();
                    updateModeIndicators();

                    if (restartService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }

                // The spinner stops even when the manager returned no playlist.
                stopRefreshSpinner();

            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(ACTION)) {

            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.ERROR"
                    .equals(ACTION)) {
                final String statusName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    // The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING
                    // changes the UI, by stopping the spinner.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                    switch (status) {
                        case ERROR_EXPANDING:
                            stopRefreshSpinner();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * AudioCacheService receiver.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Task that synchronizes cache contents with the playlist.
     */
    final class CacheSyncTask extends AsyncTask {
        /**
         * Must be assigned before execute, because doInBackground dereferences it without a check.
         */
        Audioplayer_1598925321_b4ddc1ff12 activity;

        @Override
        protected Object doInBackground(Object[] object) {
            Playlist playlist = activity.playlist;
            boolean updateList = false;

            if (playlist != null && activity.audioCacheService != null) {
                // Both preferences are read once per run, so a change mid-run takes effect on the
                // next run.
                final boolean CACHING_ENABLED = CachePreferences.isCacheEnabled();

                final boolean KEEP_QUEUED_DOWNLOADS = CachePreferences.isQueueEnabled();

                if (activity.audioService != null) {
                    // When the service plays another playlist, AudioItem.empty() stands in as the
                    // current track so no row counts as current.
                    boolean playlistPlaying = activity.playlist.isSameAs(activity.audioService.getPlaylist());

                    AudioItem currentTrack = (playlistPlaying ? activity.audioService.getCurrentItem() : AudioItem.empty());

                    int playlistSize = activity.playlist.size();
                    // The loop checks isCancelled between tracks, so a cancel from onStop ends it
                    // early.
                    for (int trackIndex = 0; trackIndex < playlistSize && !isCancelled(); ++trackIndex) {
                        AudioItem item = activity.playlist.getItem(trackIndex);
                        if (item == null) {
                            continue;
                        }

                        String trackUri = item.uri;

                        boolean currentlyPlaying = item.isSameAs(currentTrack);
                        // Is this track in the cache?
                        if (activity.audioCacheService.hasItem(trackUri)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(trackUri);

                            // A cached flag survives only while caching is enabled and the file
                            // still exists; otherwise the flag is cleared.
                            if (cacheItem.cached) {
                                // Is the cached file missing?
                                if (!(CACHING_ENABLED && activity.isCachedFileAvailable(cacheItem.fileName))) {
                                    activity.audioCacheService.setItemFlag(trackUri, false);
                                    updateList = true;
                                }
                            } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                if (CACHING_ENABLED && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                    activity.audioCacheService.setItemFlag(trackUri, true);
                                } else {
                                    activity.audioCacheService.setItemState(trackUri, CacheItem.CacheState.NONE);
                                }

                                updateList = true;
                            }

                            CacheItem.CacheState saveState = cacheItem.state;

                            // With queued downloads kept, a QUEUED entry restarts its download,
                            // except for live streams and items that are not downloadable.
                            if (KEEP_QUEUED_DOWNLOADS &&
                                    saveState == CacheItem.CacheState.QUEUED) {

                                if (item.isDownloadable() && !item.type.isLiveStream()) {
                                    activity.audioCacheService.startDownload(item.uri);
                                }
                            }
                            // A track can be left in one of these states while not playing.
                            else if ((saveState == CacheItem.CacheState.PLAYING ||
                                    saveState == CacheItem.CacheState.STREAMING) &&
                                    (!playlistPlaying || !currentlyPlaying)) {
                                activity.audioCacheService.setItemState(trackUri, CacheItem.CacheState.STOPPED);
                                updateList = true;
                            }
                        }

                        // The current track gets STREAMING or PLAYING while the service plays,
                        // PAUSED while it is paused, and is skipped in any other service state.
                        if (playlistPlaying && currentlyPlaying) {
                            CacheItem.CacheState playState;
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    playState = CacheItem.CacheState.STREAMING;
                                } else {
                                    playState = CacheItem.CacheState.PLAYING;
                                }
                            } else {
                                if (!activity.audioService.isPaused()) {
                                    continue;
                                }
                                playState = CacheItem.CacheState.PAUSED;
                            }
                            activity.audioCacheService.setItemState(trackUri, playState);

                            updateList = true;
                        }
                    }
                }
                // No service to consult.
                else {
                    // Without a service only the cached flags and DOWNLOADED entries are
                    // reconciled, with the same file-existence rules as above.
                    int playlistSize = activity.playlist.size();
                    for (int trackIndex = 0; trackIndex < playlistSize && !isCancelled(); ++trackIndex) {
                        AudioItem item = activity.playlist.getItem(trackIndex);
                        if (item == null) {
                            continue;
                        }

                        String trackUri = item.uri;

                        if (activity.audioCacheService.hasItem(trackUri)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(trackUri);

                            if (cacheItem.cached) {
                                if (CACHING_ENABLED && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                    continue;
                                }
                                activity.audioCacheService.setItemFlag(trackUri, false);
                            } else {
                                if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                    continue;
                                }
                                if (CACHING_ENABLED && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                    activity.audioCacheService.setItemFlag(trackUri, true);
                                } else {
                                    activity.audioCacheService.setItemState(trackUri, CacheItem.CacheState.NONE);
                                }
                            }

                            updateList = true;
                        }
                    }
                }
            }
            // No audio cache service.
            else if (activity.playlist != null) {
                AudioCacheService cacheService = activity.audioCacheService;
            }

            return updateList;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Object object) {
            // doInBackground returns a Boolean on every path, so the cast holds; a cancelled task
            // does not redraw the list.
            final Boolean UPDATE_LIST = (Boolean) object;

            if (!isCancelled() && UPDATE_LIST && activity.playlistView != null) {
                RecyclerView.Adapter adapter = activity.playlistView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        // Every view looked up in onCreate comes from the audio_main layout.
        setContentView(R.layout.audio_main);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that an instance is being retained across a configuration change; onPause clears
        // the mark.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case DIALOG_TRACKINFO:
                {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

                    // Both the OK button and a cancel clear showingTrackInfo, so a recreated
                    // activity does not reopen the dialog.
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
                            })
                            .create();
                }
                break;

            case DIALOG_PROGRESS:
                {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    dialog = progressDialog;
                    progressDialog.setMessage(getString(R.string.getting_track_info));
                    progressDialog.setIndeterminate(true);
                    // Cancelling the progress dialog aborts a running lookup and removes the
                    // dialog so it is built fresh next time; with no task running the cancel
                    // changes nothing.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancel the task that is getting the metadata.
                            if (trackInfoTask != null) {
                                trackInfoTask.cancel(true);
                                trackInfoTask = null;
                                pendingTrackInfoItem = null;
                                removeDialog(DIALOG_PROGRESS);
                            }
                        }
                    });
                }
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

        switch (id) {
            case DIALOG_PROGRESS:
                {
                    final AudioItem ITEM = pendingTrackInfoItem;
                    if (ITEM != null) {
                        // A live stream's URI is looked up with ShoutcastInfoTask only when it
                        // differs from lastBadHtml; otherwise the dialog opens at once with an
                        // empty result.
                        if (ITEM.type.isLiveStream()) {
                            if (isDifferentHtml(ITEM.uri)) {
                                pendingTrackInfoItem = ITEM;
                                Audioplayer1598925321B4ddc1ff12Closure16 listener =
                                        new Audioplayer1598925321B4ddc1ff12Closure16(this, ITEM);
                                ShoutcastInfoTask shoutcastTask = new ShoutcastInfoTask(listener);
                                trackInfoTask = shoutcastTask;
                                shoutcastTask.execute(new String[] { ITEM.uri });
                                return;
                            }
                            showTrackInfo(ITEM, LookupResult.empty());
                            return;
                        }

                        pendingTrackInfoItem = ITEM;
                        Audioplayer1598925321B4ddc1ff12Closure17 listener =
                                new Audioplayer1598925321B4ddc1ff12Closure17(this, ITEM);

                        // Asset tracks are opened as file descriptors inside the playlist folder;
                        // an IOException clears the pending state and posts Closure18 with the
                        // item to the handler.
                        if (ITEM.isAsset()) {
                            AssetMetadataTask assetTask = new AssetMetadataTask(listener);
                            trackInfoTask = assetTask;
                            try {
                                String fileName = ITEM.uri;
                                String audioFolder = playlist != null ? playlist.folder : null;
                                // With folder "audio" and uri "a.mp3" the path is "audio/a.mp3"; a
                                // null or empty folder leaves just "a.mp3".
                                String path = (audioFolder != null && !"".equals(audioFolder)
                                        ? audioFolder + "/" + fileName : fileName);
                                assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
                                return;
                            } catch (IOException exc) {
                                exc.printStackTrace();
                                trackInfoTask = null;
                                pendingTrackInfoItem = null;
                                if (handler != null) {
                                    handler.post(new Audioplayer1598925321B4ddc1ff12Closure18(this, ITEM));
                                }
                                return;
                            }
                        }

                        // Tracks that are neither live streams nor assets are read by FileInfoTask
                        // from their URI.
                        FileInfoTask streamTask = new FileInfoTask(listener);
                        trackInfoTask = streamTask;
                        streamTask.execute(new String[] { ITEM.uri });
                        return;
                    }

                    // With no pending item, Closure19 is posted to the handler.
                    if (handler != null) {
                        handler.post(new Audioplayer1598925321B4ddc1ff12Closure19(this));
                    }
                }
                break;

            case DIALOG_TRACKINFO:
                // The views are filled only while showingTrackInfo is set and the dialog view
                // exists; an empty title falls back to the track_has_no_title string.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView view = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (view != null) {
                        view.setText((trackInfoTitle != null && trackInfoTitle.length() > 0 ?
                                    trackInfoTitle :
                                    getString(R.string.track_has_no_title)));
                    }

                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    view = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    // Each optional section shows its heading, divider line and text together, or
                    // hides all three with GONE so no empty gap remains.
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoArtist);
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    view = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoAlbum);
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    view = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoYear);
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    view = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoShoutcast);
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    view = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (view != null) {
                            view.setText(trackInfoDescription);
                            view.setVisibility(View.VISIBLE);

                            final ScrollView scrollView = (ScrollView)
                                trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted so the scroll runs after the new description is laid out;
                                // applied earlier, scrollTo would be limited by the old content
                                // height.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private String getSoundTypeName(int soundType) {
        // Maps a RingtoneManager type to its display name; any other value throws
        // IllegalArgumentException.
        int nameRes;

        switch (soundType) {
            case RingtoneManager.TYPE_RINGTONE:
                nameRes = R.string.ringtone;
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                nameRes = R.string.notification_sound;
                break;

            case RingtoneManager.TYPE_ALARM:
                nameRes = R.string.alarm_sound;
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }

        return getString(nameRes);
    }

    /**
     * The view is looked up lazily and cached; onStop clears some of these cached references so
     * they are found again after a restart.
     */
    private void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    private void setTotalTimeText(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    private void setTitleText(String status) {
        // statusText is recorded even if the title view cannot be found, so later no_track
        // comparisons still work.
        statusText = status;

        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }

        if (titleView != null) {
            titleView.setText(status);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1598925321_b4ddc1ff12_activity_title);

        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id from their own layout, which
            // onToolbarSwatchReady later finds as music_controls.
            musicControls.setInflatedId(-1);
            if (musicControls.inflate() == null) {
                musicControls.setVisibility(View.GONE);
            }
        }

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

        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }
        ImageButton repeatIndicator = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        playlistView = (RecyclerView) findViewById(R.id.recycler);
        // Rows never change the RecyclerView's own size, which lets it skip relayouts when items
        // change.
        playlistView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        playlistView.setLayoutManager(layoutManager);

        if (appTheme == -1) {
            appTheme = AppInfo.getThemeId(this);
        }

        boolean gettingTrackInfo = false;

        // These keys must match the ones written in onSaveInstanceState, including "LastBad7Html".
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");

            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A saved pending item means a lookup was interrupted, which forces the playlist to be
            // reloaded at once below.
            gettingTrackInfo = (pendingTrackInfoItem != null);

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTitleText(statusText);
            }

            refreshSpinning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = getIntent();
        if (intent != null) {
            // -1 means no auto-play; the index is acted on once the service and playlist are both
            // available.
            autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);

            intent.getBooleanExtra("fromNotification", false);
        }

        refreshOnResume = false;

        // When the manager is not already loading or expanding, an expandable playlist is loaded
        // from its saved file; otherwise the simple playlist is built from the four resource
        // arrays synchronously and shown at once.
        if (!Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1598925321_b4ddc1ff12_track_types,
                    R.array.Audioplayer_1598925321_b4ddc1ff12_track_files);

            if (playlistExpandable) {
                // Reload right away when track info is being shown or fetched.
                final boolean REFRESH_DATA = (showingTrackInfo || gettingTrackInfo);

                needRefreshAction = true;

                // A maximum age of 0 when track info is shown or being fetched, one day otherwise.
                loadPlaylist(REFRESH_DATA ? 0L : ONE_DAY_MILLISECS);

            } else {
                // No playlist resource, just use the simple manual playlist.
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                expander.id = "Audioplayer_1598925321_b4ddc1ff12/playlist_17";
                Playlist.PlaylistExpander resourceExpander = expander.fromResources(this,
                        R.array.Audioplayer_1598925321_b4ddc1ff12_track_files,
                        R.array.Audioplayer_1598925321_b4ddc1ff12_track_titles,
                        R.array.Audioplayer_1598925321_b4ddc1ff12_track_descriptions,
                        R.array.Audioplayer_1598925321_b4ddc1ff12_track_types);
                resourceExpander.source = Playlist.PlaylistSource.AUTOMATIC;
                resourceExpander.shuffleMode = getShuffleMode();
                resourceExpander.repeatMode = getRepeatMode();
                resourceExpander.ownerClassName = getClass().getName();
                playlist = resourceExpander.build();
                refreshPlaylistView();
            }
        }
        // The playlist manager is already working on the playlist.
        else {
            // While the manager is busy, the expandable flag is computed only on a fresh start,
            // since a recreated activity already restored it; the result will arrive at the
            // receiver registered in onStart.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1598925321_b4ddc1ff12_track_types,
                        R.array.Audioplayer_1598925321_b4ddc1ff12_track_files);
            }
            if (Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.isExpanding(this)) {
                updateRefreshSpinner();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        final Display DISPLAY = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (DISPLAY != null) {
            displayRotation = DISPLAY.getRotation();
        }

        // -1 takes the colors from the toolbar theme until onToolbarSwatchReady supplies real
        // ones.
        applyThemeColors(-1);
    }

    private void refreshPlaylistView() {
        // Creates the adapter on first use with this activity as its click and context-menu
        // listeners, and afterwards only swaps the playlist; then restores the saved scroll row.
        if (playlistView == null)
            return;

        if (playlistView.getAdapter() == null) {
            playlistView.setAdapter(new AudioListAdapter(this, this, this,
                        playlist, R.layout.audio_list_row_audioplayer_1598925321_b4ddc1ff12));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) playlistView.getAdapter();
            if (adapter != null)
                adapter.setPlaylist(playlist);
        }

        restoreScrollPosition();

        // With service and playlist both present, a pending auto-play index, or track 0 for
        // refreshOnResume, plays only if the service is stopped or is paused on another playlist,
        // so active playback is never interrupted.
        if (playlist != null && audioService != null) {
            if (autoPlayTrackIndex >= 0) {
                boolean samePlaylists = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !samePlaylists)) {
                    playTrack(autoPlayTrackIndex);
                }
                // The auto-play index is consumed even when playback was not started, so it fires
                // at most once.
                autoPlayTrackIndex = -1;

            } else if (refreshOnResume) {
                boolean samePlaylists = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !samePlaylists)) {
                    playTrack(0);
                }
            } else {
                // With neither auto-play nor refreshOnResume pending there is nothing to clear.
                return;
            }

            refreshOnResume = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.audio_list_options_menu, menu);

        // Show or hide the share item.
        if (shareOptionEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // Refresh is only available for expandable playlists.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshSpinning) {
                updateRefreshSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(mi, menu, true);
    }

    /**
     * This method is called once just before the menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shuffle radio checks "off" for SEQUENTIAL and "on" for anything else; the repeat
        // radio defaults to "off" and is switched for ONE_TRACK or ALL_TRACKS.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                MenuItem chosenItem = subMenu.findItem(getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ?
                        R.id.shuffle_mode_off :
                        R.id.shuffle_mode_on);
                if (chosenItem != null) {
                    chosenItem.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                int chosenId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        chosenId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        chosenId = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }

                MenuItem chosenItem = subMenu.findItem(chosenId);
                if (chosenItem != null) {
                    chosenItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument; dismissing
     * the dialog goes to the cancel listener.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener yesNoClickListener,
            DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, yesNoClickListener)
            .setNegativeButton(android.R.string.cancel, yesNoClickListener)
            .setOnCancelListener(cancelListener)
            .create()
            .show();
    }

    /**
     * soundType 1, 2 and 3 stand for ringtone, notification and alarm, matching the context menu
     * group ids. The pair is recorded first so the permission callbacks can resume the request;
     * without storage permission the method returns after showing a rationale dialog or requesting
     * the permission.
     */
    private void setTrackAsSound(int soundType, int trackIndex) {
        permissionRequestCode = soundType;
        pendingSoundType = trackIndex;

        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Storage access permission needed?
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        permissionRequestCode = -1;
                                        pendingSoundType = -1;
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Audioplayer_1598925321_b4ddc1ff12.this,
                                                new String[] { permission },
                                                permissionRequestCode);
                                        break;
                                    default:
                                        permissionRequestCode = -1;
                                        pendingSoundType = -1;
                                        break;
                                }
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                permissionRequestCode = -1;
                                pendingSoundType = -1;
                            }
                        });
                return;
            }

            // The sound type doubles as the request code, which onRequestPermissionsResult
            // switches on.
            ActivityCompat.requestPermissions(this, new String[] { permission }, soundType);
            return;
        }

        // With permission granted the code is mapped to a RingtoneManager type; any other code
        // does nothing, and the pending pair is cleared either way.
        switch (soundType) {
            case 1:
                setTrackAsSoundOfType(trackIndex, RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                setTrackAsSoundOfType(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 3:
                setTrackAsSoundOfType(trackIndex, RingtoneManager.TYPE_ALARM);
                break;
            default:
                break;
        }

        permissionRequestCode = -1;
        pendingSoundType = -1;
    }

    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queueing
     * behind it.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (canWriteSettings()) {
                if (permissionRequestCode != -1 && pendingSoundType != -1) {
                    setTrackAsSound(permissionRequestCode, pendingSoundType);
                }
            } else {
                permissionRequestCode = -1;
                pendingSoundType = -1;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is the sound type; on a grant the track index held in pendingSoundType
        // is set as that type. Other codes go to the superclass, and the pending pair is cleared
        // in every case.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackAsSoundOfType(pendingSoundType, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackAsSoundOfType(pendingSoundType, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackAsSoundOfType(pendingSoundType, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        permissionRequestCode = -1;
        pendingSoundType = -1;
    }

    /**
     * OK opens the system write-settings screen for this package and the answer returns through
     * onActivityResult with REQUEST_WRITE_SETTINGS; cancelling or declining clears the pending
     * pair.
     */
    private void requestWriteSettingsPermission(int soundType, int trackIndex) {
        permissionRequestCode = soundType;
        pendingSoundType = trackIndex;

        showConfirmDialog(getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                permissionRequestCode = -1;
                                pendingSoundType = -1;
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                                    startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                                }
                                break;
                            default:
                                permissionRequestCode = -1;
                                pendingSoundType = -1;
                                break;
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        permissionRequestCode = -1;
                        pendingSoundType = -1;
                    }
                });
    }

    /**
     * Here pendingSoundType is the RingtoneManager type. Checks run in order: mounted external
     * storage, a playlist, a valid item, not a live stream, and phone service for ringtones; each
     * failure ends with a long toast, and success hands the item, folder and type to
     * SetRingtoneService.
     */
    private void setTrackAsSoundOfType(int selectedPosition, int pendingSoundType) {
        // Make sure we have an external storage location where the ringtone can be stored.
        if (!isExternalStorageMounted()) {
            String message = getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(pendingSoundType));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }

        if (playlist != null) {
            AudioItem item = null;
            if (playlist.isValidIndex(selectedPosition)) {
                item = playlist.getItem(selectedPosition);
            }

            if (item != null) {
                if (item.type.isLiveStream()) {
                    String message = getString(R.string.unable_to_set_live_stream, getSoundTypeName(pendingSoundType));
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    return;
                }

                // Without phone service a ringtone can't be set.
                if (!hasPhoneService() && pendingSoundType == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    return;
                }

                // Set the sound in the background service.
                Intent startIntent = new Intent(this, SetRingtoneService.class);
                startIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
                startIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                startIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", pendingSoundType);
                startService(startIntent);
                return;
            }

            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
    }

    /**
     * Moves our playlist's cursor first, so even without a service the chosen row becomes current;
     * with an adapter item and a service, the playlist is handed over and a play intent for that
     * index is started.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioListAdapter adapter = (AudioListAdapter) playlistView.getAdapter();
        AudioItem item = (adapter != null ? adapter.getItem(position) : null);

        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(),
                    null,
                    this,
                    audioService.getClass());
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);

            startService(intent);

            // Dropping the cached title view makes the next setTitleText look it up again.
            titleView = null;

            // An unbound service is bound here, and onServiceConnected refreshes the controls; a
            // bound one is refreshed directly.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateControls();
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;

            case R.id.refresh:
                // The scroll row is saved before re-expanding, so refreshPlaylistView can restore
                // it once the new list arrives.
                saveScrollPosition();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.share:
                {
                    // Get the currently playing track info.
                    String nowPlayingText = "";
                    // A prepared service supplies the now-playing text, skipped when it is the
                    // no_track string, followed by the track URI for URL items; otherwise the
                    // playlist's current item is described; an empty result falls back to the app
                    // name.
                    if (audioService != null && audioService.isPrepared()) {
                        String serviceText = audioService.getNowPlayingText();
                        if (serviceText != null && serviceText.length() > 0 &&
                                !serviceText.equals(getString(R.string.no_track))) {
                            nowPlayingText = getString(R.string.listening_to, serviceText);
                        }

                        AudioItem current = audioService.getCurrentItem();
                        if (current != null && current.isUrl()) {
                            if (nowPlayingText.length() > 0) {
                                nowPlayingText += " ";
                            }
                            nowPlayingText += current.uri;
                        }
                    } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                        nowPlayingText = buildNowPlayingText(playlist.getCurrentItem());
                    }

                    if (nowPlayingText.length() == 0) {
                        nowPlayingText = getString(R.string.listening_to,
                                AppInfo.getAppName(this, appTheme));
                    }

                    // Create the intent to share the data.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
                    startActivity(sendIntent);
                }
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                handled = false;
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                handled = false;
                break;

            // Stop is sent to the service whether or not it holds our playlist.
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                                null,
                                this,
                                audioService.getClass()));
                }
                break;

            default:
                handled = false;
                break;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int itemIndex) {
        // Negative indices from the adapter are ignored.
        if (itemIndex < 0) {
            return;
        }
        playTrack(itemIndex);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Creates a context menu for a playlist item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, int itemIndex) {
        // The group id encodes the action and the item id the track index, which
        // onContextItemSelected decodes; groups 1 to 4 and 6 are added here, and the track info
        // entry only when the item exists.
        if (playlist != null && playlist.isValidIndex(itemIndex)) {
            AudioItem item = playlist.getItem(itemIndex);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, itemIndex, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasPhoneService()) {
                menu.add(1, itemIndex, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(2, itemIndex, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(3, itemIndex, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, itemIndex, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        final int MENU_ID = menuItem.getItemId();
        // An item id of -1 carries no track index, so the superclass handles it.
        if (MENU_ID == -1) {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId()) {
            case 1:
                // Each set-as-sound entry first checks the write-settings grant and otherwise asks
                // for it, keeping the request pending.
                if (ringtoneEnabled) {
                    if (canWriteSettings()) {
                        setTrackAsSound(1, MENU_ID);
                    } else {
                        requestWriteSettingsPermission(1, MENU_ID);
                    }
                }
                break;

            case 2:
                if (notificationSoundEnabled) {
                    if (canWriteSettings()) {
                        setTrackAsSound(2, MENU_ID);
                    } else {
                        requestWriteSettingsPermission(2, MENU_ID);
                    }
                }
                break;

            case 3:
                if (alarmSoundEnabled) {
                    if (canWriteSettings()) {
                        setTrackAsSound(3, MENU_ID);
                    } else {
                        requestWriteSettingsPermission(3, MENU_ID);
                    }
                }
                break;

            // Shares the chosen track's text, falling back to the app name when the text is empty;
            // missing playlists or items produce an error toast instead.
            case 4:
                if (shareEnabled) {
                    Intent sendIntent = null;
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(MENU_ID);
                        if (item != null) {
                            String message = buildNowPlayingText(item);
                            // No track info available?
                            if (message.length() == 0) {
                                message = getString(R.string.listening_to, AppInfo.getAppName(this, appTheme));
                            }

                            // Create the intent to share the data.
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;

            // Storing the item and showing the progress dialog is enough: onPrepareDialog starts
            // the lookup.
            case 6:
                if (playlist != null) {
                    AudioItem item = playlist.getItem(MENU_ID);
                    if (item != null) {
                        pendingTrackInfoItem = item;
                        showDialog(DIALOG_PROGRESS);
                    }
                }
                break;

            // Downloads the track and plays it when done: the play intent carries the track index,
            // playlist id, manager prefix, title and a nested intent to reload the saved playlist.
            // Each PendingIntent takes a fresh request code from PendingIntentIds so one for
            // another track is not reused, since extras do not count when PendingIntents are
            // compared.
            case 11:
                if (playlist != null) {
                    AudioItem item = playlist.getItem(MENU_ID);
                    // Live streams can't be saved.
                    if (item != null && item.isDownloadable() && !item.type.isLiveStream()) {
                        // Build a pending intent to play this track once it is saved.
                        int requestCode = PendingIntentIds.next();
                        Playlist trackList = playlist;
                        String title = item.title;

                        Intent pendingIntentSource = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY",
                                null,
                                this,
                                AudioService.class);

                        pendingIntentSource.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", MENU_ID);
                        pendingIntentSource.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

                        if (trackList != null) {
                            pendingIntentSource.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID",
                                    trackList.id);
                        }

                        pendingIntentSource.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.getIntentPrefix());

                        if (title != null && !title.isEmpty()) {
                            pendingIntentSource.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                        }

                        // Lets the service reload the playlist if the activity is gone.
                        Intent loadIntent = Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.newLoadIntent(this,
                                PLAYLIST_FILENAME);
                        pendingIntentSource.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(this, PendingIntentIds.next(), loadIntent, 0));

                        PendingIntent pendingIntent = PendingIntent.getService(
                                this,
                                requestCode,
                                pendingIntentSource,
                                0);

                        // With the cache service bound the download is requested directly;
                        // otherwise AudioCacheService is started with a DOWNLOAD intent carrying
                        // the URI and the autoplay intent.
                        if (pendingIntent != null) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item.uri, false, true, pendingIntent);
                            } else {
                                Intent cacheIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                        null,
                                        getApplicationContext(),
                                        AudioCacheService.class);
                                cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                                cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT",
                                        pendingIntent);
                                startService(cacheIntent);
                            }

                            getEventName();
                            getActivityTitleForAnalytics();

                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            // Download without autoplay; live streams and items that are not downloadable are
            // skipped.
            case 12:
                if (playlist != null) {
                    AudioItem item = playlist.getItem(MENU_ID);
                    // Live streams can't be saved.
                    if (item != null && item.isDownloadable() && !item.type.isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.startDownload(item.uri);
                        } else {
                            Intent cacheIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                            cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            startService(cacheIntent);
                        }
                    }
                }
                break;

            case 13:
                if (playlist != null && audioCacheService != null) {
                    AudioItem item = playlist.getItem(MENU_ID);
                    if (item != null) {
                        audioCacheService.cancelDownload(item.uri);
                    }
                }
                break;

            case 14:
            case 15:
                playTrack(MENU_ID);
                getEventName();
                getActivityTitleForAnalytics();
                break;

            // Pause and stop are only sent when the chosen row is the current track of the
            // playlist the service holds.
            case 16:
                if (audioService != null && playlist != null) {
                    if (playlist.isSameAs(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(MENU_ID)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);

                        startService(new Intent(audioService.getPauseAction(),
                                null,
                                this,
                                audioService.getClass()));
                    }
                }
                break;

            case 17:
                if (audioService != null && playlist != null) {
                    if (playlist.isSameAs(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(MENU_ID)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);

                        startService(new Intent(audioService.getStopAction(),
                                null,
                                this,
                                audioService.getClass()));
                    }
                }
                break;

            // Rewinds the current track to 0 and resets its stored cache value; for another track
            // only the stored value is reset. The list is redrawn when anything changed.
            case 18:
                if (audioService != null && playlist != null) {
                    boolean update = false;

                    if (playlist.isSameAs(audioService.getPlaylist()) &&
                            playlist.isCurrentIndex(MENU_ID)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setItemValue(playlist.getItemUri(MENU_ID), 0);
                        }
                        update = true;

                    } else if (audioCacheService != null) {
                        audioCacheService.setItemValue(playlist.getItemUri(MENU_ID), 0);
                        update = true;
                    }

                    if (update) {
                        RecyclerView.Adapter adapter = playlistView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            // Deletes the cached copy, directly through the bound service or by starting it with a
            // DELETE intent.
            case 19:
                if (playlist != null) {
                    AudioItem item = playlist.getItem(MENU_ID);
                    if (item != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteItem(item.uri);
                        } else {
                            Intent cacheIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                            startService(cacheIntent);
                        }
                    }
                }
                break;

            default:
                return super.onContextItemSelected(menuItem);
        }

        return true;
    }

    /**
     * Builds "title (album, artist, year)" with missing parts omitted, e.g. title "Song", album
     * "A", artist "B", no year gives "Song (A, B)", and only year "1999" gives "Song (1999)". URL
     * items get " " plus the URI appended; without a title the URI alone is used. The result is
     * wrapped in the listening_to string.
     */
    private String buildNowPlayingText(final AudioItem ITEM) {
        String result = "";
        if (ITEM != null) {
            String title = ITEM.title;
            if (title != null && title.length() > 0) {
                final String ALBUM = ITEM.album;
                final String ARTIST = ITEM.artist;
                final String YEAR = ITEM.year;
                boolean haveAlbum = (ALBUM != null && ALBUM.length() > 0);
                boolean haveArtist = (ARTIST != null && ARTIST.length() > 0);
                boolean haveYear = (YEAR != null && YEAR.length() > 0);

                if (haveAlbum || haveArtist || haveYear) {
                    // Put the details in parentheses after the title.
                    title += " (";
                    if (haveAlbum) {
                        title += ALBUM;
                        if (haveArtist) {
                            title += ", " + ARTIST;
                        }
                        if (haveYear) {
                            title += ", " + YEAR;
                        }
                    } else if (haveArtist) {
                        title += ARTIST;
                        if (haveYear) {
                            title += ", " + YEAR;
                        }
                    } else if (haveYear) {
                        title += YEAR;
                    }
                    title += ")";
                }

                result = title;
                if (ITEM.isUrl()) {
                    // Separate URI from preceding field(s).
                    if (result.length() > 0) {
                        result += " ";
                    }
                    result += ITEM.uri;
                }
            } else {
                String source = ITEM.uri;

                if (source != null && source.length() > 0) {
                    result = ITEM.uri;
                }
            }
        }

        return getString(R.string.listening_to, result);
    }

    /**
     * May be reached from a lookup callback, so the task references are cleared at once and the
     * dialog work is posted to the main-thread handler.
     */
    private void showTrackInfo(final AudioItem ITEM, final LookupResult RESULT) {
        trackInfoTask = null;
        pendingTrackInfoItem = null;

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(DIALOG_PROGRESS);

                    String shoutcastInfoString;

                    // A reference comparison with the shared empty result: only a real lookup adds
                    // the song title below the track title and builds the status block from the
                    // result's status and listener figures.
                    if (RESULT != null && RESULT != LookupResult.empty()) {
                        final String LINE_SEPARATOR = System.getProperty("line.separator");
                        trackInfoTitle = (RESULT.getSongTitle().length() > 0 ?
                                ITEM.title + LINE_SEPARATOR + LINE_SEPARATOR + RESULT.getSongTitle() :
                                ITEM.title);

                        StringBuilder builder = new StringBuilder(getString(RESULT.status != 0
                                    ? R.string.metadata_status_online :
                                    R.string.metadata_status_offline));
                        builder.append(LINE_SEPARATOR);
                        builder.append(getString(R.string.metadata_current_listeners,
                                    RESULT.currentListeners,
                                    RESULT.uniqueListeners));
                        builder.append(LINE_SEPARATOR);
                        builder.append(getString(R.string.metadata_peak_listeners,
                                    RESULT.peakListeners));
                        builder.append(LINE_SEPARATOR);
                        builder.append(getString(R.string.metadata_max_listeners,
                                    RESULT.maxListeners));
                        builder.append(LINE_SEPARATOR);
                        builder.append(getString(R.string.metadata_bitrate,
                                    RESULT.bitrate));

                        shoutcastInfoString = builder.toString();
                    } else {
                        trackInfoTitle = ITEM.title;
                        shoutcastInfoString = "";
                    }

                    trackInfoShoutcast = shoutcastInfoString;
                    // Artist, album and year are cleared, so those sections are hidden; the
                    // description comes from the playlist item.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = ITEM.description;

                    // A new dialog opens at the top; only a recreated one restores the saved
                    // offset.
                    trackInfoScrollY = 0;

                    showingTrackInfo = true;
                    showDialog(DIALOG_TRACKINFO);
                    isDifferentHtml(ITEM.uri);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveScrollPosition();
        retainingInstance = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }

        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if (showingTrackInfo && trackInfoView != null) {
            final View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", refreshSpinning);

        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            final int VIEW_ID = v.getId();

            if (VIEW_ID == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;

                    Intent startIntent = new Intent(audioService.getPlayAction(),
                            null,
                            this,
                            audioService.getClass());

                    startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX",
                            (playlist != null ? playlist.getCurrentIndex() : 0));
                    startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

                    startService(startIntent);

                    getEventName();
                    getActivityTitleForAnalytics();
                }
            } else if (VIEW_ID == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(),
                            null,
                            this,
                            audioService.getClass()));
                }
            } else if (VIEW_ID == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                            null,
                            this,
                            audioService.getClass()));
                }
            } else if (VIEW_ID == R.id.prev) {
                if (isPlaylistPlaying()) {
                    startService(new Intent(audioService.getPreviousAction(),
                            null,
                            this,
                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    RecyclerView.Adapter adapter = playlistView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (VIEW_ID == R.id.next) {
                if (isPlaylistPlaying()) {
                    startService(new Intent(audioService.getNextAction(),
                            null,
                            this,
                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter adapter = playlistView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (VIEW_ID == R.id.indicator_shuffle) {
                final Playlist.ShuffleMode MODE = getShuffleMode();
                if (MODE == Playlist.ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }

            } else if (VIEW_ID == R.id.indicator_repeat) {
                final Playlist.RepeatMode MODE = getRepeatMode();
                switch (MODE) {
                    case OFF:
                        setRepeatMode(Playlist.RepeatMode.ONE_TRACK,
                                        getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(Playlist.RepeatMode.ALL_TRACKS,
                                        getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(Playlist.RepeatMode.OFF,
                                        getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        pendingTrackInfoItem = null;

        audioService = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (playlistExpandable && !Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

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

        // Cached views are dropped so the next lookup after a restart finds the current ones.
        titleView = null;

        seekBar = null;

        // The spinner is collapsed and its pending flag cleared, so it does not resume on return.
        stopRefreshSpinner();
    }

    @Override
    public void onStart() {
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);

        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent startIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START",
                    null,
                    this,
                    AudioService.class);
            startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            final IntentFilter FILTER = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            FILTER.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(audioServiceReceiver, FILTER);
            }
        }
        if (setRingtoneReceiver == null) {
            final IntentFilter FILTER = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            FILTER.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            FILTER.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, FILTER);
            }
        }
        if (playlistManagerReceiver == null) {
            final IntentFilter FILTER = new IntentFilter(
                    "com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_LOADED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_SAVED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            FILTER.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598925321_b4ddc1ff12.PlaylistManager.broadcast.ERROR");
            FILTER.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, FILTER);
            }
        }

        updateControls();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {
            AdManager.reset();

            final PlaylistStatus STATUS = Audioplayer_1598925321_b4ddc1ff12_PlaylistManager.getStatus(this);
            if (STATUS == PlaylistStatus.EXPANDED) {
                expandPlaylist();
                return;
            }
            if (STATUS == PlaylistStatus.SAVED) {
                loadPlaylist(ONE_DAY_MILLISECS);
            }
        }
    }

    /**
     * True for a non-null value different from lastBadHtml; null gives false, and while
     * lastBadHtml is null any non-null URI gives true.
     */
    private boolean isDifferentHtml(final String NEW_HTML) {
        return NEW_HTML != null && !NEW_HTML.equals(lastBadHtml);
    }
}
