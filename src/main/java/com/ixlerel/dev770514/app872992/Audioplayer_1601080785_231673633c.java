/*
 * Runs a screen that shows an audio playlist in a RecyclerView and controls a bound AudioService
 * by sending it start intents, while a seek bar, time labels, play/pause buttons and a title line
 * mirror what the service reports. Playlists come from a playlist manager service through local
 * broadcasts (loaded, not loaded, expanded, error). Each delivered list replaces the activity's
 * playlist, is handed to the audio service and rebinds the list adapter. Playback changes come
 * back through AudioServiceReceiver, which reacts only while the service plays this activity's
 * playlist. The service connection and all three receivers are set up in onStart and torn down in
 * onStop. Context-menu actions set ringtones through a write-settings then storage-permission
 * chain, download or delete cached copies, and fetch track info in a background task whose result
 * opens a managed dialog; shuffle and repeat modes are kept in shared preferences, and the saved
 * value wins over the playlist's own fields.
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

public class Audioplayer_1601080785_231673633c extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener,
        AudioListAdapter.AudioContextMenuListener {
    /**
     * Taken from the binder in audioConnection and cleared only in onDestroy, so it can be null
     * before the first connection; every use checks it first.
     */
    private AudioService audioService;
    /**
     * Set only by cacheConnection; when cacheService is null, cache actions fall back to sending
     * intents to AudioCacheService.
     */
    private boolean cacheBound;
    private AudioCacheService cacheService;
    private LocalBroadcastManager broadcastManager;

    /**
     * True while the track info dialog is meant to be visible; saved across recreation and cleared
     * by both the dialog's OK button and its cancel listener.
     */
    boolean showingTrackInfo;
    /**
     * Inflated once per dialog creation in onCreateDialog and filled with the info fields each
     * time onPrepareDialog runs.
     */
    private View infoDialogView;
    /**
     * Vertical scroll offset of the info dialog's ScrollView; captured in onSaveInstanceState and
     * reapplied after the description text is set, and reset to 0 whenever new info is shown.
     */
    int infoScrollY;
    /**
     * The info strings are filled by setTrackInfo and restored from the saved bundle; setTrackInfo
     * always sets artist, album and year to empty strings, so onPrepareDialog hides those sections
     * unless restored state supplies text.
     */
    String infoTitle;
    String infoAlbum;
    String infoArtist;
    String infoYear;
    String infoShoutcast;
    String infoDescription;
    /**
     * The item whose info is being looked up; non-null while the progress dialog is pending, saved
     * as a parcelable, and a restored value makes onCreate treat a dialog as pending.
     */
    AudioItem trackInfoItem;
    /**
     * The running metadata lookup; cancelled when the progress dialog is cancelled or the activity
     * is destroyed, and cleared by showTrackInfo once a result arrives.
     */
    TrackInfoTask trackInfoTask;
    /**
     * When a live stream's URI equals this value, onPrepareDialog skips the Shoutcast lookup and
     * opens the info dialog with an empty result; the value is saved and restored with the
     * instance state.
     */
    volatile String lastBadHtml;
    /**
     * Decided in onCreate from the track type and file arrays; when true the playlist is saved in
     * onStop and reloaded or re-expanded in onRestart.
     */
    private boolean playlistExpandable;

    /**
     * Cancelled and cleared in onStop so its background loop stops at the next item check.
     */
    private CacheSyncTask cacheTask;

    /**
     * The refresh menu item, or null before the menu exists or when refresh is removed;
     * startProgressWhenReady records a spinner request made while it is null.
     */
    private MenuItem refreshItem;
    private boolean startProgressWhenReady;
    /**
     * Keeps the refresh menu item in onCreateOptionsMenu; set for expandable playlists and carried
     * through the saved instance state.
     */
    private boolean needRefreshAction;

    /**
     * The playlist shown in the list; replaced by each loaded or expanded list, and it may become
     * the same object the audio service holds after the service connects.
     */
    private Playlist playlist;
    private TrackInfoLoader cacheClient;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing so it survives
     * in onSaveInstanceState; comparisons against the no_track string decide whether later updates
     * may overwrite it.
     */
    private String statusText;
    private SeekBar seekBar;
    private ImageButton pauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    /**
     * Tint for the primary controls and texts; this default stays until applyToolbarTint replaces
     * it with the toolbar theme's or the swatch's text colour.
     */
    private int accentTint = 0xDFFFFFFF;
    private int swatchColor;
    /**
     * Tint for the inactive shuffle and repeat indicators; applyToolbarTint derives it from
     * accentTint and the toolbar theme.
     */
    private int secondaryTint = 0xDFFFFFFF;

    private AudioServiceReceiver audioReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;
    private boolean serviceConnected = false;
    private boolean serviceBinding = false;
    /**
     * Track index from the AutoPlayTrack intent extra, -1 meaning none; consumed once by whichever
     * of onServiceConnected or refreshPlaylistView first sees both the service and a playlist.
     */
    private int pendingAutoPlayTrack = -1;

    /**
     * When true, the first track is played once the service and playlist are both ready; cleared
     * after it is consumed.
     */
    private boolean startAtFirstTrack;
    private boolean retainingConfig;
    private int lastRotation = -1;
    /**
     * The three permission codes double as the permission request code, so
     * onRequestPermissionsResult maps each back to its RingtoneManager type.
     */
    private static final int SET_RINGTONE_PERMISSION_REQUEST = 1;
    private static final int SET_NOTIFICATION_PERMISSION_REQUEST = 2;
    private static final int SET_ALARM_PERMISSION_REQUEST = 3;
    /**
     * Request code for the system write-settings screen; its result resumes the pending ringtone
     * action in onActivityResult.
     */
    private static final int WRITE_SETTINGS_REQUEST = 50;
    /**
     * The action and track index waiting on a permission or settings result; both go back to -1
     * whenever the flow ends, succeeds or is cancelled.
     */
    private int pendingPermissionType = -1;
    private int pendingTrackIndex = -1;
    /**
     * Ids for the managed dialogs built in onCreateDialog and refilled in onPrepareDialog.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_PROGRESS = 3;
    /**
     * Context menu entries use these as the group id and the track index as the item id, and
     * onContextItemSelected switches on the group id.
     */
    private static final int MNU_PLAY_FROM_CACHE = 11;
    private static final int MNU_SAVE_TO_OFFLINE = 12;
    private static final int MNU_CHECK_AUDIO_CACHE = 13;
    private static final int MNU_PLAY = 14;
    private static final int MNU_PLAY_FILE = 15;
    private static final int MNU_PAUSE = 16;
    private static final int MNU_STOP = 17;
    private static final int MNU_RESTART = 18;
    private static final int MNU_DELETE_FROM_AUDIO_CACHE = 19;
    private static final int MNU_SET_RINGTONE = 1;
    private static final int MNU_SET_NOTIFICATION_SOUND = 2;
    private static final int MNU_SET_ALARM_SOUND = 3;
    private static final int MNU_SHARE = 4;
    private static final int MNU_GET_TRACK_INFO = 6;
    // One day in milliseconds
    private static final long ONE_DAY_MILLIS = 86400000L;
    /**
     * Local broadcast actions that onStart registers for AudioServiceReceiver.
     */
    private static final String BROADCAST_STATE_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED";
    private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String BROADCAST_POSITION_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED";
    private static final String BROADCAST_TRACK_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.broadcast.ERROR";
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playbackMode = PlayerType.STREAM;
    /**
     * One Toast reused by showToast, so quick mode changes replace the shown text instead of
     * queuing new toasts.
     */
    private Toast toast = null;
    private static boolean firstRun = true;


    private static final String EVENT_TYPE_SUFFIX = "_event";


    /**
     * Shared by all instances; isParentReachable asks it whether a parent screen can be reached.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
    /**
     * Switches for the context menu and toolbar share entries; each is checked when the menu is
     * built and again when an item is chosen.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = true;


    /**
     * -1 until onCreate reads the theme id; used to pick the app name for share text.
     */
    int themeIndex = -1;


    /**
     * Each blink tick shows or hides the current-time label and flips this flag, so the label
     * alternates while playback is paused.
     */
    private boolean titleBlinkOn = false;
    private BlinkTimer titleBlinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                currentTimeView.setVisibility(titleBlinkOn ? View.VISIBLE : View.INVISIBLE);
                titleBlinkOn = !titleBlinkOn;
            }
        }
    });

    /**
     * Builds the event type as the lower-cased word followed by the suffix, giving "audio_event".
     */
    private static String getEventType() {
        return "Audio".toLowerCase() + EVENT_TYPE_SUFFIX;
    }


    private ImageButton playButton;

    /**
     * Created with the activity on the main thread; background lookups reach the UI by posting to
     * it.
     */
    private final Handler mainHandler = new Handler();


    /**
     * On connect it stores the cache service, selects the shared cache file and then merges this
     * screen's own cache file into it; on disconnect it drops the bound flag.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            cacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheBound = true;
            cacheService.selectCache("audio_cache.dat");
            cacheService.mergeAndDeleteCache("Audioplayer_1601080785_231673633c_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cacheBound = false;
            cacheClient = null;
        }
    };

    /**
     * Static accessors let code outside this class open the info dialog or clear lookup state;
     * each clearing helper returns the value it just stored.
     */
    static void showTrackInfoDialog(Audioplayer_1601080785_231673633c activity, AudioItem item, LookupResult metadata) {
        activity.showTrackInfo(item, metadata);
    }

    static int resetTrackInfoScroll(Audioplayer_1601080785_231673633c activity) {
        activity.infoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1601080785_231673633c activity) {
        activity.trackInfoItem = null;
        return null;
    }

    static TrackInfoTask clearTrackInfoTask(Audioplayer_1601080785_231673633c activity) {
        activity.trackInfoTask = null;
        return null;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    /**
     * Asks the shared helper whether a parent screen is reachable for the "material" style.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }


    /**
     * True only when a service is bound and its playlist is the same list as the one shown; most
     * playback UI and receiver handling is gated on this.
     */
    private boolean isPlayingCurrentPlaylist() {
        return audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist());
    }

    /**
     * Rebuilds the playback controls from the service: if it plays this playlist, the seek bar
     * gets the duration, position, time labels and a seek listener; otherwise everything resets to
     * 0:00 and the no_track title.
     */
    private void refreshPlaybackUi() {
        // Looked up again each time because onStop drops the cached reference.
        seekBar = findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is overwritten only when it was never set, shows no_track, or
                    // titleView was cleared, so error or now-playing text from broadcasts is not
                    // replaced.
                    if (titleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int seekPosition = audioService.getCurrentPosition();
                    // A position or duration of -1 means the service has none yet, and the label
                    // falls back to 0:00.
                    if (seekPosition != -1) {
                        seekBar.setProgress(seekPosition);
                        setCurrentTimeText(TimeFormatter.format(seekPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }

                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }

                    // Starts the once-a-second position updater only while playing; a paused
                    // service leaves the bar where it is.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on every refresh; setProgress calls from code arrive
                // with fromUser false and are ignored by it.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (audioService != null) {
                                // Seeks only when the service plays this playlist; otherwise the
                                // drag just moves the time label.
                                if (isPlayingCurrentPlaylist()) {
                                    audioService.seekTo(progress);
                                }
                                setCurrentTimeText(TimeFormatter.format(progress));
                            }
                        }
                    }
                });
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopTitleBlink();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Finds the label on first use and caches it; a missing view makes the call do nothing.
     */
    private void setTotalTimeText(String timeStr) {
        if (totalTimeView == null) {
            totalTimeView = findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeStr);
        }
    }

    private void setCurrentTimeText(String timeStr) {
        if (currentTimeView == null) {
            currentTimeView = findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeStr);
        }
    }


    /**
     * Remembers the action and track, then checks WRITE_EXTERNAL_STORAGE: when granted the
     * ringtone service starts at once, otherwise a rationale dialog or the system request follows
     * and onRequestPermissionsResult finishes the job.
     */
    private void startSetAudioAction(final int permissionType, final int menuItemId) {
        pendingPermissionType = permissionType;
        pendingTrackIndex = menuItemId;
        boolean hasPermission;

        int permissionCheck = android.support.v4.content.ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When the system asks for a rationale, the explanation dialog's OK triggers the real
            // request and Cancel or dismissal clears the pending state.
            if (showRationale) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        ActivityCompat.requestPermissions(Audioplayer_1601080785_231673633c.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingPermissionType);
                                        break;
                                    }
                                    case DialogInterface.BUTTON_NEGATIVE:
                                    default: {
                                        // Cancel
                                        pendingPermissionType = -1;
                                        pendingTrackIndex = -1;
                                        break;
                                    }
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingPermissionType = -1;
                                pendingTrackIndex = -1;
                            }
                        });
            } else {
                // No rationale needed: ask straight away with the action number as the request
                // code.
                ActivityCompat.requestPermissions(Audioplayer_1601080785_231673633c.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionType);
            }

        } else {
            // Permission already held: map the action to its RingtoneManager type, start the
            // service, then clear the pending state.
            switch (permissionType) {
                case SET_RINGTONE_PERMISSION_REQUEST:
                    startSetRingtoneService(menuItemId, RingtoneManager.TYPE_RINGTONE);
                    break;
                case SET_NOTIFICATION_PERMISSION_REQUEST:
                    startSetRingtoneService(menuItemId, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case SET_ALARM_PERMISSION_REQUEST:
                    startSetRingtoneService(menuItemId, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            pendingPermissionType = -1;
            pendingTrackIndex = -1;
        }
    }

    /**
     * Stores the pending action, then asks the user to open the system write-settings screen;
     * onActivityResult rechecks canWriteSettings and re-enters startSetAudioAction.
     */
    private void requestWriteSettingsThenSetAudio(final int permissionType, final int menuItemId) {
        pendingPermissionType = permissionType;
        pendingTrackIndex = menuItemId;
        showConfirmDialog(getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // A package URI makes the settings screen open on this app's own
                                // entry.
                                intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                                startActivityForResult(intent, WRITE_SETTINGS_REQUEST);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE:
                            default: {
                                // Cancel
                                pendingPermissionType = -1;
                                pendingTrackIndex = -1;
                                break;
                            }
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingPermissionType = -1;
                        pendingTrackIndex = -1;
                    }
                });
    }

    /**
     * A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE reports a
     * device without phone support.
     */
    private boolean hasTelephony() {
        TelephonyManager telephony =
                (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return true;
        }
        return telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Before API 23 there is no runtime write-settings permission, so the answer is always true
     * there.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return true;
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Checks in order: external storage mounted, playlist present, valid index, non-null item, not
     * a live stream, and telephony for ringtones; each failure shows a toast and stops, and only a
     * passing item starts SetRingtoneService.
     */
    private void startSetRingtoneService(int menuItemId, int ringtoneType) {
        if (isExternalStorageMounted()) {
            String audioItemLabel;

            Playlist playlist = this.playlist;
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(menuItemId)) {
                    item = playlist.getItem(menuItemId);
                }
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        audioItemLabel = getSetAudioLabel(ringtoneType);
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, audioItemLabel),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The service gets the item, the playlist's folder and the ringtone type as
                    // extras.
                    Intent svc = new Intent(this, SetRingtoneService.class);
                    svc.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
                    svc.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                    svc.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                    startService(svc);
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            String audioItemLabel = getSetAudioLabel(ringtoneType);
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, audioItemLabel),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to their label strings and throws
     * IllegalArgumentException for any other value; every caller passes one of the three.
     */
    private String getSetAudioLabel(int ringtoneType) {
        int labelResId;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE: {
                labelResId = R.string.ringtone;
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                labelResId = R.string.notification_sound;
                break;
            }
            case RingtoneManager.TYPE_ALARM: {
                labelResId = R.string.alarm_sound;
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
            }
        }
        return getString(labelResId);
    }

    /**
     * Asks the playlist manager service to load the saved JSON playlist with the given maximum
     * age; the result arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void requestPlaylistLoad(long maxAge) {
        Intent svc = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.action.LOAD",
                null, Audioplayer_1601080785_231673633c.this, Audioplayer_1601080785_231673633c_PlaylistManager.class);
        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1601080785_231673633c_playlist.json");
        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

        startService(svc);
    }

    /**
     * Clears the lookup state at once, then on the main thread removes the progress dialog, fills
     * the info fields, resets the scroll and shows the info dialog.
     */
    private void showTrackInfo(final AudioItem item, final LookupResult metadata) {
        trackInfoTask = null;
        trackInfoItem = null;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(DIALOG_PROGRESS);
                    setTrackInfo(item, metadata);
                    infoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(DIALOG_TRACK_INFO);
                    differsFromLastBadHtml(item.uri);
                }
            });
        }
    }

    /**
     * With real metadata, the title gets the current song after a blank line and a status block
     * lists online state, listener counts and bitrate; with null or the empty result, only the
     * item title and description are used.
     */
    private void setTrackInfo(AudioItem item, LookupResult metadata) {
        String shoutcastText;
        if (metadata != null && metadata != LookupResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // An empty song title leaves just the item title; otherwise, for example, title
            // "Radio" and song "Tune" become "Radio", two line breaks, then "Tune".
            infoTitle = metadata.getSongTitle().length() > 0
                    ? item.title + lineSeparator + lineSeparator + metadata.getSongTitle() : item.title;
            // Any non-zero status counts as online.
            shoutcastText = getString(metadata.status != 0
                    ? R.string.metadata_status_online : R.string.metadata_status_offline) + lineSeparator
                    + getString(R.string.metadata_current_listeners, metadata.currentListeners, metadata.uniqueListeners)
                    + lineSeparator
                    + getString(R.string.metadata_peak_listeners, metadata.peakListeners) + lineSeparator
                    + getString(R.string.metadata_max_listeners, metadata.maxListeners) + lineSeparator
                    + getString(R.string.metadata_bitrate, metadata.bitrate);
        } else {
            infoTitle = item.title;
            shoutcastText = "";
        }
        infoShoutcast = shoutcastText;
        infoArtist = "";
        infoAlbum = "";
        infoYear = "";
        infoDescription = item.description;
    }

    /**
     * A null URI gives false, which sends a live stream straight to the empty result in
     * onPrepareDialog.
     */
    private boolean differsFromLastBadHtml(String uri) {
        return uri != null && !uri.equals(lastBadHtml);
    }


    /**
     * On connect it stores the service, refreshes the controls and starts blinking if paused, then
     * reconciles playlists and plays any pending autoplay track; the disconnect callback only
     * clears the connected flag.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
            serviceConnected = true;
            refreshPlaybackUi();
            if (audioService != null && isPlayingCurrentPlaylist()) {
                if (audioService.getState() == AudioService.PlaybackState.Paused) {
                    startTitleBlink();
                }
            }
            // The service's playlist is adopted when it is the same list and non-empty; when it
            // has none or an empty one, the activity's list is handed over instead.
            if (playlist != null && audioService != null) {
                Playlist serviceList = audioService.getPlaylist();
                if (serviceList != null && serviceList.size() != 0) {
                    if (Audioplayer_1601080785_231673633c.this.playlist.isSameAs(serviceList)) {
                        // Adopting the service's instance means the activity and service then
                        // share one playlist object, so index or mode changes made on either side
                        // are seen by both.
                        Audioplayer_1601080785_231673633c.this.playlist = serviceList;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(playlist);
                        }
                    }
                } else {
                    audioService.setPlaylist(Audioplayer_1601080785_231673633c.this.playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }
                // A pending autoplay index wins over startAtFirstTrack; both are consumed here so
                // refreshPlaylistView does not replay them.
                if (pendingAutoPlayTrack >= 0) {
                    playTrackAt(pendingAutoPlayTrack);
                    pendingAutoPlayTrack = -1;
                    startAtFirstTrack = false;
                } else if (startAtFirstTrack) {
                    playTrackAt(0);
                    startAtFirstTrack = false;
                }
            }
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceConnected = false;
        }
    };

    /**
     * Selects the index, then sends the service a play intent for it; nothing is sent when no
     * adapter item exists or the service is not yet bound.
     */
    private void playTrackAt(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ? adapter.getItem(index) : null;
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                audioService.setAutoPlay(false);

                Intent svc = new Intent(audioService.getPlayAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                svc.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
                startService(svc);
                // Clearing the cached title view makes the next refreshPlaybackUi overwrite the
                // title with the service's now-playing text.
                titleView = null;

                // The same play intent is also used to bind when no connection exists, so the UI
                // refreshes once onServiceConnected fires.
                if (!serviceConnected) {
                    serviceBinding = true;
                    bindService(svc, audioConnection, Context.BIND_AUTO_CREATE);
                } else {
                    refreshPlaybackUi();
                }
            }
        }
    }

    /**
     * Moves the seek bar and current-time label to the service's position and reposts itself every
     * 1000 ms while the service plays; once playback stops it is not reposted and the loop ends.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int seekPosition = audioService.getCurrentPosition();
                    if (seekPosition != -1) {
                        seekBar.setProgress(seekPosition);
                        setCurrentTimeText(TimeFormatter.format(seekPosition));
                    } else {
                        seekBar.setProgress(seekPosition);
                        setCurrentTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            }
        }
    };

    /**
     * Stores the text first so it is kept even when the view cannot be found.
     */
    private void setTrackTitle(String text) {
        statusText = text;
        if (titleView == null) {
            titleView = findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }


    /**
     * Play sends the play action with the playlist's current index (0 without a playlist); pause
     * and stop forward their actions; prev and next go to the service only when it plays this
     * list, otherwise they move the local selection and redraw.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;

                    int initialIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                    Intent svc = new Intent(audioService.getPlayAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                    svc.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", initialIndex);
                    svc.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                    startService(svc);

                    // The results of these two calls are discarded.
                    getEventType();
                    getActivityTitleForAnalytics();
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent svc = new Intent(audioService.getPauseAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                    startService(svc);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent svc = new Intent(audioService.getStopAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                    startService(svc);
                }
            } else if (id == R.id.prev) {
                if (isPlayingCurrentPlaylist()) {
                    Intent svc = new Intent(audioService.getPreviousAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                    startService(svc);
                } else if (playlist != null) {
                    playlist.previous();
                    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingCurrentPlaylist()) {
                    Intent svc = new Intent(audioService.getNextAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                    startService(svc);
                } else if (playlist != null) {
                    playlist.next(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle) {
                // Shuffle toggles between SEQUENTIAL and SHUFFLE and shows a toast for the new
                // state.
                Playlist.ShuffleMode mode = getShuffleMode();
                if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
                    setPlaylistMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat) {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step with a
                // toast.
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
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows exactly one of play and pause; a service playing another playlist always counts as not
     * playing here.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        isPlaying = isPlaying && isPlayingCurrentPlaylist();
        if (playButton == null) {
            playButton = findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Negative ids, such as an unpositioned row, are ignored; any other id plays that track.
     */
    @Override
    public final void onItemClick(int itemId) {
        if (itemId < 0) {
            return;
        }
        playTrackAt(itemId);
        getEventType();
        getActivityTitleForAnalytics();
    }


    /**
     * Entries use the action as group id and the track index as item id; the info entry appears
     * only for a non-null item, and the ringtone entry needs both its switch and telephony.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, int index) {
        if (playlist != null) {
            if (playlist.isValidIndex(index)) {
                AudioItem item = playlist.getItem(index);
                if (item != null) {
                    menu.setHeaderTitle(item.title);
                    menu.add(MNU_GET_TRACK_INFO, index, 0, R.string.audio_context_menu_track_info);
                } else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }
                if (ringtoneMenuEnabled && hasTelephony()) {
                    menu.add(MNU_SET_RINGTONE, index, 0, R.string.audio_context_menu_ringtone);
                }
                if (notificationMenuEnabled) {
                    menu.add(MNU_SET_NOTIFICATION_SOUND, index, 0, R.string.audio_context_menu_notification_sound);
                }
                if (alarmMenuEnabled) {
                    menu.add(MNU_SET_ALARM_SOUND, index, 0, R.string.audio_context_menu_alarm_sound);
                }
                if (shareMenuEnabled) {
                    menu.add(MNU_SHARE, index, 0, R.string.audio_context_menu_share);
                }
            }
        }
    }


    /**
     * The item id carries the track index, so -1 is passed to the superclass; unknown group ids
     * also fall through to it, and every handled group returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int menuItemIndex = menuItem.getItemId();
        if (menuItemIndex != -1) {
            Intent svc;
            AudioItem item;
            boolean logEvent = false;
            int category = menuItem.getGroupId();
            switch (category) {
                // Storing the item before showDialog matters: onPrepareDialog reads trackInfoItem
                // to start the lookup.
                case MNU_GET_TRACK_INFO: {
                    if (playlist != null) {
                        item = playlist.getItem(menuItemIndex);
                        if (item != null) {
                            trackInfoItem = item;
                            showDialog(DIALOG_PROGRESS);
                        }
                    }
                    break;
                }
                case MNU_SET_RINGTONE: {
                    if (ringtoneMenuEnabled) {
                        // Ringtone actions check write-settings access first and go through the
                        // settings screen when it is missing; the storage permission is checked
                        // after that.
                        if (canWriteSettings()) {
                            startSetAudioAction(SET_RINGTONE_PERMISSION_REQUEST, menuItemIndex);
                        } else {
                            requestWriteSettingsThenSetAudio(SET_RINGTONE_PERMISSION_REQUEST, menuItemIndex);
                        }
                    }
                    break;
                }
                case MNU_SET_NOTIFICATION_SOUND: {
                    if (notificationMenuEnabled) {
                        if (canWriteSettings()) {
                            startSetAudioAction(SET_NOTIFICATION_PERMISSION_REQUEST, menuItemIndex);
                        } else {
                            requestWriteSettingsThenSetAudio(SET_NOTIFICATION_PERMISSION_REQUEST, menuItemIndex);
                        }
                    }
                    break;
                }
                case MNU_SET_ALARM_SOUND: {
                    if (alarmMenuEnabled) {
                        if (canWriteSettings()) {
                            startSetAudioAction(SET_ALARM_PERMISSION_REQUEST, menuItemIndex);
                        } else {
                            requestWriteSettingsThenSetAudio(SET_ALARM_PERMISSION_REQUEST, menuItemIndex);
                        }
                    }
                    break;
                }
                case MNU_SHARE: {
                    if (shareMenuEnabled) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            item = playlist.getItem(menuItemIndex);
                            if (item != null) {
                                // The share text comes from describeTrack, with the app-name line
                                // as fallback; failures to find a playlist or item only show a
                                // toast.
                                String text = describeTrack(item);
                                if (text.length() == 0) {
                                    text = getString(R.string.listening_to, AppInfo.getAppName(this, themeIndex));
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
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
                }
                // Builds a PendingIntent that plays this index in AudioService, carrying the
                // playlist id, manager prefix, title and a nested PendingIntent that reloads the
                // playlist, then hands it to the cache download so playback can start once the
                // file is ready; live or non-downloadable items are skipped.
                case MNU_PLAY_FROM_CACHE:
                    if (playlist != null) {
                        AudioItem playItem = playlist.getItem(menuItemIndex);

                        if (playItem != null && playItem.isDownloadable() && !playItem.type.isLiveStream()) {
                            // Each PendingIntent gets its own request code from PendingIntentIds,
                            // so the play and reload intents stay distinct.
                            int requestCode = PendingIntentIds.next();
                            Playlist list = playlist;
                            String title = playItem.title;

                            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null,
                                    Audioplayer_1601080785_231673633c.this, AudioService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", menuItemIndex);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                            if (list != null) {
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", list.id);
                            }
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                    Audioplayer_1601080785_231673633c_PlaylistManager.getActionPrefix());
                            if (title != null && !title.isEmpty()) {
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                            }
                            Intent loadIntent = Audioplayer_1601080785_231673633c_PlaylistManager.createLoadIntent(Audioplayer_1601080785_231673633c.this,
                                    "Audioplayer_1601080785_231673633c_playlist.json");
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                    PendingIntent.getService(this, PendingIntentIds.next(),
                                            loadIntent, 0));

                            PendingIntent contentIntent = PendingIntent.getService(Audioplayer_1601080785_231673633c.this,
                                    requestCode, intent, 0);
                            if (contentIntent != null) {
                                // A bound cache service is called directly; otherwise a DOWNLOAD
                                // intent with AUTOPLAY true carries the same PendingIntent.
                                if (cacheService != null) {
                                    cacheService.download(playItem.uri, false, true, contentIntent);
                                } else {
                                    Intent cache = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                            getApplicationContext(), AudioCacheService.class);
                                    cache.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", playItem.uri);
                                    cache.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                    cache.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", contentIntent);
                                    startService(cache);
                                }
                                logEvent = true;
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // Same download path without autoplay, only for downloadable items that are not
                // live streams.
                case MNU_SAVE_TO_OFFLINE:
                    if (playlist != null) {
                        AudioItem saveItem = playlist.getItem(menuItemIndex);

                        if (saveItem != null && saveItem.isDownloadable()) {
                            if (!saveItem.type.isLiveStream()) {
                                if (cacheService == null) {
                                    svc = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                            getApplicationContext(), AudioCacheService.class);
                                    svc.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", saveItem.uri);
                                    svc.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                                    startService(svc);
                                } else {
                                    cacheService.startDownload(saveItem.uri);
                                }
                            }
                        }
                    }
                    break;
                // Cancels the item's download, and only when the cache service is bound.
                case MNU_CHECK_AUDIO_CACHE:
                    if (playlist != null && cacheService != null) {
                        item = playlist.getItem(menuItemIndex);
                        if (item != null) {
                            cacheService.cancelDownload(item.uri);
                        }
                    }
                    break;
                case MNU_PLAY:
                case MNU_PLAY_FILE:
                    playTrackAt(menuItemIndex);
                    logEvent = true;
                    break;
                // Pause and stop act only when the service plays this playlist and the chosen row
                // is its current track.
                case MNU_PAUSE:
                    if (audioService != null) {
                        if (playlist != null) {
                            if (isPlayingCurrentPlaylist() && playlist.isCurrentIndex(menuItemIndex)) {
                                audioService.startPosition = 0;
                                audioService.setAutoPlay(false);
                                svc = new Intent(audioService.getPauseAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                                startService(svc);
                            }
                        }
                    }
                    break;
                case MNU_STOP:
                    if (audioService != null) {
                        if (playlist != null) {
                            if (isPlayingCurrentPlaylist() && playlist.isCurrentIndex(menuItemIndex)) {
                                audioService.startPosition = 0;
                                audioService.setAutoPlay(false);
                                svc = new Intent(audioService.getStopAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                                startService(svc);
                            }
                        }
                    }
                    break;
                // For the current track, seek to 0 and reset its stored value in the cache; for
                // other tracks only the cached value is reset, which needs a bound cache service;
                // the list redraws when either happened.
                case MNU_RESTART:
                    if (audioService != null && playlist != null) {
                        boolean restarted = false;
                        if (isPlayingCurrentPlaylist() && playlist.isCurrentIndex(menuItemIndex)) {
                            audioService.startPosition = 0;
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setItemValue(playlist.getItemUri(menuItemIndex), 0);
                            }
                            restarted = true;
                        } else if (cacheService != null) {
                            cacheService.setItemValue(playlist.getItemUri(menuItemIndex), 0);
                            restarted = true;
                        }
                        if (restarted) {
                            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case MNU_DELETE_FROM_AUDIO_CACHE:
                    if (playlist != null) {
                        item = playlist.getItem(menuItemIndex);
                        if (item != null) {
                            if (cacheService == null) {
                                svc = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                svc.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                                startService(svc);
                            } else {
                                cacheService.deleteItem(item.uri);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            if (logEvent) {
                getEventType();
                getActivityTitleForAnalytics();
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * A colour of -1 means no swatch, so the controls' background stays; the text tint is applied
     * either way.
     */
    @Override
    protected void onToolbarSwatchReady(int color, int textColor) {
        if (color != -1) {
            swatchColor = color;
            LinearLayout layout = (LinearLayout) findViewById(R.id.music_controls);
            if (layout != null) {
                layout.setBackgroundColor(swatchColor);
            }
        }
        applyToolbarTint(textColor);
    }

    /**
     * With -1 the accent comes from the toolbar theme's text colour, and if the theme attribute is
     * unresolved the previous accent stays; the secondary tint is derived from the theme and the
     * accent, or equals the accent when no theme is found.
     */
    private void applyToolbarTint(int color) {
        if (color == -1) {
            int toolbarThemeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarThemeId != 0) {
                color = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarThemeId));
                accentTint = color;
            }
        } else {
            accentTint = color;
        }
        secondaryTint = accentTint;
        int toolbarThemeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarThemeId != 0) {
            secondaryTint = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarThemeId), accentTint);
        }

        ImageView playIcon = findViewById(R.id.play);
        if (playIcon != null) {
            playIcon.setColorFilter(accentTint, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseIcon = findViewById(R.id.pause);
        if (pauseIcon != null) {
            pauseIcon.setColorFilter(accentTint, PorterDuff.Mode.SRC_IN);
        }

        TextView titleText = findViewById(R.id.track_title);
        if (titleText != null) {
            titleText.setTextColor(accentTint);
        }

        TextView currentTimeText = findViewById(R.id.time_current);
        if (currentTimeText != null) {
            currentTimeText.setTextColor(accentTint);
        }

        ImageView prevIcon = findViewById(R.id.prev);
        if (prevIcon != null) {
            prevIcon.setColorFilter(accentTint, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextIcon = findViewById(R.id.next);
        if (nextIcon != null) {
            nextIcon.setColorFilter(accentTint, PorterDuff.Mode.SRC_IN);
        }

        // Shuffle and repeat start with the dimmer secondary tint; the indicator updaters switch
        // to the accent when a mode is active.
        ImageView shuffleIcon = findViewById(R.id.indicator_shuffle);
        if (shuffleIcon != null) {
            shuffleIcon.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatIcon = findViewById(R.id.indicator_repeat);
        if (repeatIcon != null) {
            repeatIcon.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
        }

        TextView totalTimeText = findViewById(R.id.time_total);
        if (totalTimeText != null) {
            totalTimeText.setTextColor(accentTint);
        }
    }

    /**
     * The playlist travels through the manager's static current-playlist slot, set just before the
     * SAVE intent is sent with the file name.
     */
    private void savePlaylist() {
        Intent svc = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.action.SAVE",
                null, Audioplayer_1601080785_231673633c.this, Audioplayer_1601080785_231673633c_PlaylistManager.class);
        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1601080785_231673633c_playlist.json");

        Audioplayer_1601080785_231673633c_PlaylistManager.setCurrentPlaylist(playlist);

        startService(svc);
    }

    /**
     * Applies the mode to the service and the local playlist, updates the icon, persists the mode
     * name under REPEAT_MODE, and shows a toast only for non-empty text (menu selections pass
     * null).
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                // commit writes synchronously, so the saved mode is on disk before the toast
                // shows.
                edit.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * If the refresh item does not exist yet, the request is remembered and onCreateOptionsMenu
     * starts the spinner once the item is found.
     */
    private void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    private void stopRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * The saved preference takes priority; the playlist, then the service, then OFF are used only
     * when no preferences object is returned.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode repeatMode = loadSavedRepeatMode();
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

    private Playlist.RepeatMode loadSavedRepeatMode() {
        Playlist.RepeatMode repeatMode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // valueOf accepts only constant names; setRepeatMode stores name(), and OFF is the
            // default when nothing is saved.
            repeatMode = Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        return repeatMode;
    }


    /**
     * Same precedence as the repeat mode: the saved preference first, then playlist, service and
     * SEQUENTIAL.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode shuffleMode = loadSavedShuffleMode();
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.shuffleMode;
            } else if (audioService != null) {
                shuffleMode = audioService.getShuffleMode();
            } else {
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    private Playlist.ShuffleMode loadSavedShuffleMode() {
        Playlist.ShuffleMode shuffleMode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // Read from the PLAYLIST_MODE key that setPlaylistMode writes with name().
            shuffleMode = Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return shuffleMode;
    }

    /**
     * Sets the mode on the local playlist and shuffles it; the service's list is shuffled
     * separately only when its order differs from the local one, then the icon, preference and
     * toast follow.
     */
    private void setPlaylistMode(Playlist.ShuffleMode mode, String toastText) {
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist serviceList = audioService != null ? audioService.getPlaylist() : null;
        if (serviceList != null) {
            serviceList.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                if (playlist == null || !serviceList.hasSameOrder(playlist)) {
                    serviceList.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", mode.name());
                edit.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * SHUFFLE only retints the current drawable, while SEQUENTIAL also resets the drawable before
     * applying the secondary tint.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        ImageButton shuffleIndicatorView = findViewById(R.id.indicator_shuffle);
        if (shuffleIndicatorView != null) {
            switch (mode) {
                case SHUFFLE:
                    shuffleIndicatorView.setColorFilter(accentTint, PorterDuff.Mode.SRC_IN);
                    break;
                case SEQUENTIAL:
                default: {
                    shuffleIndicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicatorView.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }

    private void updateRepeatIndicator(Playlist.RepeatMode repeatMode) {
        ImageView repeatIndicatorView = findViewById(R.id.indicator_repeat);
        if (repeatIndicatorView != null) {
            switch (repeatMode) {
                case ALL_TRACKS: {
                    repeatIndicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicatorView.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    // This call replaces the colour filter set by the line before, so the accent
                    // tint is what shows for ALL_TRACKS.
                    repeatIndicatorView.setColorFilter(accentTint, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case ONE_TRACK: {
                    repeatIndicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIndicatorView.setColorFilter(accentTint, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case OFF:
                default: {
                    repeatIndicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicatorView.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }


    /**
     * A named preferences file for the shuffle and repeat modes, separate from the per-activity
     * getPreferences file used for list position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * Empty or null messages are ignored; otherwise the single Toast is created once and reused
     * with new text.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Stores the first fully visible row (0 when none is visible), plus the playlist's state name
     * and current index, in the activity's private preferences.
     */
    private void saveListState() {
        if (layoutManager != null) {
            int index;
            index = layoutManager.findFirstCompletelyVisibleItemPosition();
            int listIndex = index == RecyclerView.NO_POSITION ? 0 : index;
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                if (edit != null) {
                    edit.putInt("listIndex", listIndex);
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
     * Scrolls back to the row saved by saveListState, or to the top when none was saved.
     */
    private void restoreListScroll() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int listIndex = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(listIndex);
            }
        }
    }


    /**
     * Publishes an empty automatic playlist shell with this screen's id, modes and owner, then
     * asks the manager to expand it from the track resource arrays and save it; the spinner runs
     * until a PLAYLIST_EXPANDED or ERROR_EXPANDING broadcast.
     */
    private void expandPlaylist() {
        Intent svc = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1601080785_231673633c_PlaylistManager.class);

        Playlist.PlaylistExpander publicPlaylist = new Playlist.PlaylistExpander(this);
        publicPlaylist.id = "Audioplayer_1601080785_231673633c/playlist_36";
        publicPlaylist.source = Playlist.PlaylistSource.AUTOMATIC;
        publicPlaylist.shuffleMode = getShuffleMode();
        publicPlaylist.repeatMode = getRepeatMode();
        publicPlaylist.ownerClassName = getClass().getName();


        Audioplayer_1601080785_231673633c_PlaylistManager.setCurrentPlaylist(publicPlaylist.build());
        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1601080785_231673633c_track_files);
        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1601080785_231673633c_track_titles);
        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1601080785_231673633c_track_descriptions);
        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1601080785_231673633c_track_types);

        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1601080785_231673633c_playlist.json");

        svc.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(svc);

        startRefreshAnimation();
    }

    /**
     * Started when playback is paused; the blink toggles the current-time label.
     */
    private void startTitleBlink() {
        if (titleBlinker != null) {
            titleBlinker.start();
        }
    }

    /**
     * Stopping also forces the label visible, so a blink that ends on the hidden phase does not
     * leave it hidden; nothing happens before the label has been looked up.
     */
    private void stopTitleBlink() {
        if (titleBlinker != null && currentTimeView != null) {
            titleBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1601080785_231673633c_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    /**
     * Reconciles cache entries for each playlist item with the files on disk and the service's
     * playback, returning whether anything changed so onPostExecute can redraw the list.
     */
    final class CacheSyncTask extends AsyncTask<Void, Void, Boolean> {
        Audioplayer_1601080785_231673633c activity;

        @Override
        protected final Boolean doInBackground(Void... params) {
            boolean modified = false;
            if (activity.playlist != null && activity.cacheService != null) {
                final boolean cacheSetting = CachePreferences.isCacheEnabled();
                boolean autoCache = CachePreferences.isQueueEnabled();
                if (activity.audioService != null) {
                    // Auto-caching applies only when the service plays this playlist; otherwise
                    // the empty item stands as current so no row matches it.
                    boolean autoCaching = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    AudioItem currentTrack = autoCaching ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    String currentUri;
                    int sz = activity.playlist.size();
                    for (int i = 0; i < sz; i++) {
                        // Checked per item so the cancel in onStop ends the loop early.
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            currentUri = item.uri;
                            boolean useForAutoCache = item.isSameAs(currentTrack);
                            if (activity.cacheService.hasItem(currentUri)) {
                                CacheItem cacheItem = activity.cacheService.getItem(currentUri);
                                // A cached entry whose caching is disabled, whose file name is
                                // empty or whose file is missing loses its cached flag.
                                if (cacheItem.cached) {
                                    if (!cacheSetting || activity.cacheService == null || cacheItem.fileName == null || cacheItem.fileName.length() <= 0
                                            || !new File(activity.cacheService.getFilePath(cacheItem.fileName)).exists()) {
                                        activity.cacheService.setItemFlag(currentUri, false);
                                        modified = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (cacheSetting && activity.cacheService != null && cacheItem.fileName != null && cacheItem.fileName.length() > 0
                                            && new File(activity.cacheService.getFilePath(cacheItem.fileName)).exists()) {
                                        activity.cacheService.setItemFlag(currentUri, true);
                                    } else {
                                        activity.cacheService.setItemState(currentUri, CacheItem.CacheState.NONE);
                                    }
                                    modified = true;
                                }
                                CacheItem.CacheState cacheState = cacheItem.state;
                                // Queued entries start downloading when auto-queue is on, unless
                                // they are live streams or not downloadable.
                                if (autoCache && cacheState == CacheItem.CacheState.QUEUED) {
                                    if (item.isDownloadable() && !item.type.isLiveStream()) {
                                        activity.cacheService.startDownload(item.uri);
                                    }
                                } else if (cacheState == CacheItem.CacheState.PLAYING || cacheState == CacheItem.CacheState.STREAMING) {
                                    if (!autoCaching || !useForAutoCache) {
                                        activity.cacheService.setItemState(currentUri, CacheItem.CacheState.STOPPED);
                                        modified = true;
                                    }
                                }
                            }

                            // The current track's entry mirrors the service: STREAMING or PLAYING
                            // while playing, PAUSED while paused.
                            if (autoCaching && useForAutoCache) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.cacheService.setItemState(currentUri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.cacheService.setItemState(currentUri, CacheItem.CacheState.PLAYING);
                                    }
                                    modified = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.cacheService.setItemState(currentUri, CacheItem.CacheState.PAUSED);
                                    modified = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a service only the cached-flag and downloaded-file checks run.
                    int sz = activity.playlist.size();
                    String currentUri;
                    for (int i = 0; i < sz; i++) {
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            currentUri = item.uri;
                            if (!activity.cacheService.hasItem(currentUri)) {
                                continue;
                            } else {
                                CacheItem cacheItem = activity.cacheService.getItem(currentUri);
                                if (cacheItem.cached) {
                                    if (!cacheSetting || activity.cacheService == null || cacheItem.fileName == null || cacheItem.fileName.length() <= 0
                                            || !new File(activity.cacheService.getFilePath(cacheItem.fileName)).exists()) {
                                        activity.cacheService.setItemFlag(currentUri, false);
                                        modified = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (cacheSetting && activity.cacheService != null && cacheItem.fileName != null && cacheItem.fileName.length() > 0
                                            && new File(activity.cacheService.getFilePath(cacheItem.fileName)).exists()) {
                                        activity.cacheService.setItemFlag(currentUri, true);
                                    } else {
                                        activity.cacheService.setItemState(currentUri, CacheItem.CacheState.NONE);
                                    }
                                    modified = true;
                                }
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService cache = activity.cacheService;
            }
            return modified;
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * The list redraws only when the task was not cancelled and reported a change.
         */
        @Override
        protected final void onPostExecute(Boolean modifiedResult) {
            if (!isCancelled()) {
                if (modifiedResult.booleanValue()) {
                    if (activity.recyclerView != null) {
                        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "Title (Album, Artist, Year)" with missing parts dropped (title "Song" with only
     * artist "Band" gives "Song (Band)"), adds a space and the URI for URL items, uses the URI
     * alone when there is no title, and wraps the result in the listening_to string.
     */
    private String describeTrack(AudioItem item) {
        String text = "";
        if (item != null) {
            if (item.title != null && item.title.length() > 0) {
                String artist;
                String title;
                String year;
                String album;
                title = item.title;
                album = item.album;
                artist = item.artist;
                year = item.year;

                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                if (hasAlbum || hasArtist || hasYear) {
                    String s = title + " (";
                    if (hasAlbum) {
                        s += album;
                        if (hasArtist) {
                            s += ", " + artist;
                        }
                        if (hasYear) {
                            s += ", " + year;
                        }
                    } else {
                        if (hasArtist) {
                            s += artist;
                            if (hasYear) {
                                s += ", " + year;
                            }
                        } else {
                            if (hasYear) {
                                s += year;
                            }
                        }
                    }
                    s += ")";
                    title = s;
                }
                if (item.isUrl()) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += item.uri;
                }
                text = title;
            } else if (item.uri != null && item.uri.length() > 0) {
                text = item.uri;
            }
        }
        return getString(R.string.listening_to, text);
    }

    /**
     * One click listener serves both OK and Cancel, which tell themselves apart by the which
     * argument; back or outside touches go to the cancel listener.
     */
    private void showConfirmDialog(final String message, DialogInterface.OnClickListener onClickListener,
                                   final DialogInterface.OnCancelListener onCancelListener) {
        new android.support.v7.app.AlertDialog.Builder(Audioplayer_1601080785_231673633c.this).setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setOnCancelListener(onCancelListener)
                .create().show();
    }

    // Hands the service the freshly loaded list, keeping its current track when it plays the same list.
    private void syncServicePlaylist(Playlist list) {
        if (audioService != null && list != null) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.prepareMerge();
                // When the service's list does not match but is the same playlist, the new list's
                // current index is realigned with the track the service is playing.
                if (!serviceList.matches(playlist)) {
                    // A service playing a different playlist is left untouched.
                    if (!serviceList.isSameAs(list)) {
                        return;
                    }
                    int currIndex = serviceList.getCurrentIndex();
                    // A missing index, or one that no longer points at the service's current item,
                    // is recomputed by finding that item in the new list, first by identity and
                    // then by URI, and gives -1 when it is absent.
                    if (currIndex == -1 ||
                            !AudioItem.areSame(serviceList.getItem(currIndex), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            currIndex = list.indexOf(item);
                            if (currIndex == -1) {
                                currIndex = list.indexOfUri(item.uri);
                            }
                        } else {
                            currIndex = -1;
                        }
                    }
                    // Only an index inside the new list is applied, so -1 leaves the list's own
                    // current index in place.
                    if (list.isValidIndex(currIndex)) {
                        list.setCurrentIndex(currIndex);
                    }
                }
                // Carries the service's playback state onto the new list before the service
                // receives it.
                list.state = audioService.getState();
            }
            audioService.setPlaylist(list);
            audioService.startPosition = 0;
        }
    }


    /**
     * Loaded and expanded lists replace the activity's playlist with the saved modes reapplied,
     * are synced with the service and rebind the list; a missing saved list triggers expansion,
     * and an expansion error stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                boolean isPlayingSameList = false;
                // Computed against the old playlist before it is replaced; a service without a
                // playlist counts as the same list, and no service leaves it false.
                if (audioService != null) {
                    if (audioService.getPlaylist() != null) {
                        isPlayingSameList = audioService.getPlaylist().isSameAs(playlist);
                    } else {
                        isPlayingSameList = true;
                    }
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist list = Audioplayer_1601080785_231673633c_PlaylistManager.getCurrentPlaylist();
                if (list != null) {
                    playlist = list;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1601080785_231673633c.this.getClass().getName();
                    syncServicePlaylist(playlist);
                    refreshPlaylistView();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // A loaded list is saved back at once through the manager.
                    savePlaylist();
                    if (isPlayingSameList) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    refreshPlaybackUi();
                    if (audioService != null) {
                        if (isPlayingCurrentPlaylist()) {
                            if (audioService.getState() == AudioService.PlaybackState.Paused) {
                                startTitleBlink();
                            }
                        }
                    }
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                expandPlaylist();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean isPlayingSameList = false;
                if (audioService != null) {
                    if (audioService.getPlaylist() != null) {
                        isPlayingSameList = audioService.getPlaylist().isSameAs(playlist);
                    } else {
                        isPlayingSameList = true;
                    }
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist list = Audioplayer_1601080785_231673633c_PlaylistManager.getCurrentPlaylist();
                if (list != null) {
                    playlist = list;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1601080785_231673633c.this.getClass().getName();
                    syncServicePlaylist(playlist);
                    refreshPlaylistView();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    if (isPlayingSameList) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                stopRefreshAnimation();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (errorMessage != null) {
                    // The status extra must name a PlaylistStatus constant; only ERROR_EXPANDING
                    // is acted on.
                    PlaylistStatus error = PlaylistStatus.valueOf(errorMessage);
                    switch (error) {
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


    /**
     * Creates the adapter on first use with this activity as context and both listeners, otherwise
     * swaps in the current playlist; then restores the scroll and, when a service is bound, plays
     * a pending autoplay track or the first track.
     */
    void refreshPlaylistView() {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new AudioListAdapter(this,
                        this, this,
                        playlist, R.layout.audio_list_row_audioplayer_1601080785_231673633c));
            } else {
                AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            restoreListScroll();
            if (playlist != null) {
                if (audioService != null) {
                    if (pendingAutoPlayTrack >= 0) {
                        boolean isPlayingSameList = playlist.isSameAs(audioService.getPlaylist());
                        // Autoplay starts only when the service is stopped, or paused on a
                        // different playlist, so it never interrupts this list's own paused or
                        // playing track.
                        if (audioService.isStopped() || (audioService.isPaused() && !isPlayingSameList)) {
                            playTrackAt(pendingAutoPlayTrack);
                        }
                        pendingAutoPlayTrack = -1;
                    } else {
                        if (startAtFirstTrack) {
                            boolean isPlayingSameList = playlist.isSameAs(audioService.getPlaylist());
                            if (audioService.isStopped() || (audioService.isPaused() && !isPlayingSameList)) {
                                playTrackAt(0);
                            }
                        } else {
                            // No autoplay is requested, so the startAtFirstTrack flag is left as
                            // it is.
                            return;
                        }
                    }
                    startAtFirstTrack = false;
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
     * Ignores every broadcast unless the service plays this activity's playlist, then maps state
     * changes, now-playing text, position updates and error messages onto the controls.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isPlayingCurrentPlaylist()) {
                return;
            }
            if (BROADCAST_STATE_CHANGED.equals(action)) {
                String stateString = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                switch (AudioService.PlaybackState.valueOf(stateString)) {
                    // Paused shows play and starts blinking; Playing runs a full refresh
                    // (restarting the position updates) and shows pause; Stopped zeroes the bar
                    // and blanks the title; Preparing shows the now-playing text with pause
                    // visible.
                    case Paused:
                        updatePlayPauseButtons(false);
                        startTitleBlink();
                        break;
                    case Playing:
                        refreshPlaybackUi();
                        updatePlayPauseButtons(true);
                        stopTitleBlink();
                        break;
                    case Stopped:
                        if (seekBar == null) {
                            seekBar = findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        stopTitleBlink();
                        // The title is blanked only when it does not already read no_track, so the
                        // no-track message survives a stop.
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        stopTitleBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    default:
                        break;
                }
                // Every state change redraws the rows so the list reflects the new state.
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)) {
                // This local shadows the field: a stopped service blanks the text unless the field
                // already shows no_track, and empty or missing text becomes no_track.
                String statusText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                if (statusText != null && statusText.length() != 0) {
                    if (audioService != null
                            && audioService.getState() == AudioService.PlaybackState.Stopped
                            && Audioplayer_1601080785_231673633c.this.statusText != null
                            && !Audioplayer_1601080785_231673633c.this.statusText.equals(getString(R.string.no_track))) {
                        statusText = "";
                    }
                } else {
                    statusText = getString(R.string.no_track);
                }
                setTrackTitle(statusText);
            } else if (BROADCAST_POSITION_CHANGED.equals(action)) {
                // Position updates are dropped while the seek bar reference is null, as it is
                // after onStop until the next refresh.
                if (seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekPosition);
                    setCurrentTimeText(TimeFormatter.format(seekPosition));
                }
            } else if (BROADCAST_ERROR.equals(action)) {
                String errorMessage = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    setTrackTitle(errorMessage);
                }
            }
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // No feedback is shown for either result.
            if ("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }



    /**
     * The write-settings screen's result is judged by re-checking canWriteSettings rather than
     * resultCode; the pending action resumes only when both pending values are set, and is cleared
     * when access is still missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case WRITE_SETTINGS_REQUEST: {
                if (canWriteSettings()) {
                    if (pendingPermissionType != -1) {
                        if (pendingTrackIndex != -1) {
                            startSetAudioAction(pendingPermissionType, pendingTrackIndex);
                        }
                    }
                } else {
                    // User cancelled
                    pendingPermissionType = -1;
                    pendingTrackIndex = -1;
                }
                break;
            }

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The request code is the pending action number; a grant starts the ringtone service for the
     * remembered track, and the pending state is cleared for every code, including ones passed to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case SET_RINGTONE_PERMISSION_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSetRingtoneService(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case SET_NOTIFICATION_PERMISSION_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSetRingtoneService(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case SET_ALARM_PERMISSION_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSetRingtoneService(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingPermissionType = -1;
        pendingTrackIndex = -1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Inflates the controls, wires the buttons, sets up the list, restores dialog and title state,
     * reads the autoplay extra, and then either requests the saved playlist or builds one from
     * resources.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(this);


        setToolbarTitle(R.string.Audioplayer_1601080785_231673633c_activity_title);

        // NO_ID keeps the id the inflated layout declares instead of replacing it; a failed
        // inflate hides the stub.
        ViewStub stub = findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            if (stub.inflate() == null) {
                stub.setVisibility(View.GONE);
            }
        }

        if (playButton == null) {
            playButton = findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        ImageButton shuffleButton = findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        ImageButton repeatButton = findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }


        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        if (themeIndex == -1) {
            themeIndex = AppInfo.getThemeId(this);
        }

        boolean showDialog;

        // Restores the info dialog texts, lookup item, title and refresh flags; a restored lookup
        // item also counts as a pending dialog.
        if (savedInstanceState != null) {
            boolean showingInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = showingInfo;
            showDialog = showingInfo;

            lastBadHtml = savedInstanceState.getString("LastBad7Html");

            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                showDialog = true;
            }
            infoTitle = savedInstanceState.getString("TrackInfoTitle");
            infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            infoArtist = savedInstanceState.getString("TrackInfoArtist");
            infoYear = savedInstanceState.getString("TrackInfoYear");
            infoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            infoDescription = savedInstanceState.getString("TrackInfoDescription");
            infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            showDialog = false;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // An AutoPlayTrack extra of -1 or absent means nothing is queued.
            pendingAutoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }

        startAtFirstTrack = false;

        // When the manager is idle, an expandable playlist is requested by load (max age 0 while a
        // dialog is being restored, one day otherwise) and a non-expandable one is built directly
        // from the resource arrays and shown.
        if (!Audioplayer_1601080785_231673633c_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1601080785_231673633c_track_types,
                    R.array.Audioplayer_1601080785_231673633c_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                boolean okToRefresh = !showingTrackInfo && !showDialog;
                requestPlaylistLoad(okToRefresh ? ONE_DAY_MILLIS : 0L);
            } else {
                Playlist.PlaylistExpander publicPlaylist = new Playlist.PlaylistExpander(this);
                publicPlaylist.path = "Audioplayer_1601080785_231673633c/playlist_36";
                Playlist.PlaylistExpander expander = publicPlaylist.fromResources(this, R.array.Audioplayer_1601080785_231673633c_track_files,
                        R.array.Audioplayer_1601080785_231673633c_track_titles,
                        R.array.Audioplayer_1601080785_231673633c_track_descriptions,
                        R.array.Audioplayer_1601080785_231673633c_track_types);
                expander.source = Playlist.PlaylistSource.AUTOMATIC;
                expander.shuffleMode = getShuffleMode();
                expander.repeatMode = getRepeatMode();
                expander.ownerClassName = getClass().getName();
                playlist = expander.build();
                refreshPlaylistView();
            }
        } else {
            // While the manager is already loading, only a fresh start recomputes the expandable
            // flag, and an expansion in progress restarts the spinner.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1601080785_231673633c_track_types,
                        R.array.Audioplayer_1601080785_231673633c_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1601080785_231673633c_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }

        // The hardware volume keys then adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        if (disp != null) {
            lastRotation = disp.getRotation();
        }


        // Starts with theme-derived tints; onToolbarSwatchReady may replace them later.
        applyToolbarTint(-1);

    }

    /**
     * Builds the two managed dialogs: the info dialog keeps its inflated view in infoDialogView
     * and clears showingTrackInfo on OK or cancel, and the progress dialog's cancel stops the
     * lookup and removes itself so the next showDialog builds it again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_TRACK_INFO:
                infoDialogView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(infoDialogView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        showingTrackInfo = false;
                    }
                }).create();
                break;
            case DIALOG_PROGRESS: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            trackInfoItem = null;
                            removeDialog(DIALOG_PROGRESS);
                        }
                    }
                });
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * For the info dialog, each of the artist, album, year, stream and description sections
     * appears only when its text is non-empty; for the progress dialog, this is where the metadata
     * lookup for trackInfoItem starts.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && infoDialogView != null) {
                TextView titleText = infoDialogView.findViewById(R.id.title_text);
                if (titleText != null) {
                    titleText.setText(infoTitle != null && infoTitle.length() > 0 ? infoTitle
                            : getString(R.string.track_has_no_title));
                }
                View artistHeading = infoDialogView.findViewById(R.id.artist_heading);
                View artistLine = infoDialogView.findViewById(R.id.artist_line);
                TextView artistText = infoDialogView.findViewById(R.id.artist_text);
                if (infoArtist != null && infoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(infoArtist);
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
                View albumHeading = infoDialogView.findViewById(R.id.album_heading);
                View albumLine = infoDialogView.findViewById(R.id.album_line);
                TextView albumText = infoDialogView.findViewById(R.id.album_text);
                if (infoAlbum != null && infoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(infoAlbum);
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
                View yearHeading = infoDialogView.findViewById(R.id.year_heading);
                View yearLine = infoDialogView.findViewById(R.id.year_line);
                TextView yearText = infoDialogView.findViewById(R.id.year_text);
                if (infoYear != null && infoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(infoYear);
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
                View shoutcastHeading = infoDialogView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = infoDialogView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = infoDialogView.findViewById(R.id.shoutcast_text);
                if (infoShoutcast != null && infoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(infoShoutcast);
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
                View descriptionHeading = infoDialogView.findViewById(R.id.description_heading);
                View descriptionLine = infoDialogView.findViewById(R.id.description_line);
                TextView descriptionText = infoDialogView.findViewById(R.id.description_text);
                if (infoDescription != null && infoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(infoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        final ScrollView scroller = infoDialogView.findViewById(R.id.scrollview);
                        if (scroller != null) {
                            scroller.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted so the scroll runs after layout, when the
                                    // description's height is known.
                                    scroller.scrollTo(0, infoScrollY);
                                }
                            });
                        }
                        return;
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
                return;
            }
        } else if (id == DIALOG_PROGRESS) {
            AudioItem item = this.trackInfoItem;
            if (item != null) {
                // Live streams use the Shoutcast lookup unless their URI equals lastBadHtml, in
                // which case the dialog opens with the empty result.
                if (item.type.isLiveStream()) {
                    if (differsFromLastBadHtml(item.uri)) {
                        this.trackInfoItem = item;
                        Audioplayer1601080785231673633cClosure16 callback = new Audioplayer1601080785231673633cClosure16(this, item);
                        ShoutcastInfoTask task = new ShoutcastInfoTask(callback);
                        trackInfoTask = task;
                        task.execute(new String[]{item.uri});
                        return;
                    }
                    showTrackInfo(item, LookupResult.empty());
                    return;
                }
                this.trackInfoItem = item;
                Audioplayer1601080785231673633cClosure17 callback = new Audioplayer1601080785231673633cClosure17(this, item);
                // Asset items open a file descriptor from the app's assets; a failed open clears
                // the lookup state and posts a callback for the item instead.
                if (item.isAsset()) {
                    AssetMetadataTask assetTask = new AssetMetadataTask(callback);
                    trackInfoTask = assetTask;
                    try {
                        String fileName = item.uri;
                        String folder = playlist != null ? playlist.folder : null;
                        // With folder "music" and URI "a.mp3" the asset path is "music/a.mp3"; a
                        // null or empty folder leaves just "a.mp3".
                        String path = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
                        assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        trackInfoTask = null;
                        this.trackInfoItem = null;
                        if (mainHandler != null) {
                            mainHandler.post(new Audioplayer1601080785231673633cClosure18(this, item));
                        }
                        return;
                    }
                }
                // Anything else is looked up by URI in FileInfoTask.
                FileInfoTask remoteTask = new FileInfoTask(callback);
                trackInfoTask = remoteTask;
                remoteTask.execute(new String[]{item.uri});
                return;
            }
            // With no item to look up, a callback is posted instead.
            if (mainHandler != null) {
                mainHandler.post(new Audioplayer1601080785231673633cClosure19(this));
            }
        }
    }

    /**
     * The share action is kept always visible when enabled; the refresh item is kept only when
     * needRefreshAction is set, and a deferred spinner start runs once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }


        return super.onCreateOptionsMenu(inflater, menu, true);

    }

    /**
     * Checks the sub-menu entries that match the current shuffle and repeat modes before the menu
     * shows.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu subMenu = shuffleItem.getSubMenu();
            if (subMenu != null) {
                MenuItem checkedItem = subMenu.findItem(getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL
                        ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu subMenu = repeatItem.getSubMenu();
            if (subMenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                int checkedId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        checkedId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        checkedId = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem checkedItem = subMenu.findItem(checkedId);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The shuffle entries change the mode but leave handled false, so the superclass also sees
     * them; repeat entries act only with a playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = false;
        switch (itemId) {
            case R.id.shuffle_mode_on:
                setPlaylistMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            // Prefers the service's now-playing text when it is prepared, plus the URI for URL
            // items; otherwise describes the playlist's current item, and falls back to the app
            // name.
            case R.id.share: {
                handled = true;
                String trackDescription = "";
                if (audioService != null && audioService.isPrepared()) {
                    String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0) {
                        if (!title.equals(getString(R.string.no_track))) {
                            trackDescription = getString(R.string.listening_to, title);
                        }
                    }
                    AudioItem item2 = audioService.getCurrentItem();
                    if (item2 != null) {
                        if (item2.isUrl()) {
                            if (trackDescription.length() > 0) {
                                trackDescription += " ";
                            }
                            trackDescription += item2.uri;
                        }
                    }
                } else if (playlist != null) {
                    if (playlist.getCurrentIndex() != -1) {
                        trackDescription = describeTrack(playlist.getCurrentItem());
                    }
                }
                if (trackDescription.length() == 0) {
                    trackDescription = getString(R.string.listening_to, AppInfo.getAppName(this, themeIndex));
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, trackDescription);
                startActivity(sendIntent);
                break;
            }
            case R.id.goto_current_track: {
                handled = true;
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.stop: {
                handled = true;
                if (audioService != null) {
                    Intent svc = new Intent(audioService.getStopAction(), null, Audioplayer_1601080785_231673633c.this, audioService.getClass());
                    startService(svc);
                }
                break;
            }
            // Saves the scroll position, then re-expands the playlist from resources with the
            // spinner running.
            case R.id.refresh: {
                handled = true;
                saveListState();
                expandPlaylist();
                getEventType();
                getActivityTitleForAnalytics();
                break;
            }

            default:
                break;
        }

        if (!handled) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Saves the scroll position each time the screen leaves the foreground and clears the
     * retaining flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListState();
        retainingConfig = false;
    }

    /**
     * Cancels any running lookup and drops the service reference before the superclass tears down.
     */
    @Override
    public void onDestroy() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        super.onDestroy();
    }


    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * cache task, unbinds the service, unregisters all three receivers and drops cached views so
     * onStart can rebuild everything.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (playlistExpandable && !Audioplayer_1601080785_231673633c_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }


        // The service reference itself is kept after unbinding; only the flags are reset.
        if (serviceConnected) {
            unbindService(audioConnection);
            serviceConnected = false;
            serviceBinding = false;
        }


        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            broadcastManager.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            broadcastManager.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }


        titleView = null;
        seekBar = null;

        stopRefreshAnimation();
    }


    /**
     * Binds to AudioService with the START action unless a connection exists or is in progress,
     * registers the three receivers, and refreshes the controls, which show the reset state until
     * the service connects.
     */
    @Override
    public void onStart() {
        super.onStart();

        playbackMode = PodcastPreferences.getPlayerType(this);


        if (!serviceConnected) {
            // serviceBinding prevents a second bind while the first is still pending.
            if (!serviceBinding) {

                serviceBinding = true;
                Intent svc = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null,
                        Audioplayer_1601080785_231673633c.this, AudioService.class);
                svc.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                bindService(svc, audioConnection, Context.BIND_AUTO_CREATE);
            }
        }

        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter(BROADCAST_STATE_CHANGED);
            filter.addAction(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
            filter.addAction(BROADCAST_POSITION_CHANGED);
            filter.addAction(BROADCAST_TRACK_CHANGED);
            filter.addAction(BROADCAST_ERROR);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver();
            if (audioReceiver != null) {
                broadcastManager.registerReceiver(audioReceiver, filter);
            }
        }


        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                broadcastManager.registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601080785_231673633c.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            if (playlistReceiver != null) {
                broadcastManager.registerReceiver(playlistReceiver, filter);
            }
        }

        refreshPlaybackUi();
    }

    /**
     * For expandable playlists, resets ads and reloads from the manager's last status: EXPANDED
     * re-expands, and SAVED reloads with a one-day max age.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {
            AdManager.reset();

            PlaylistStatus status = Audioplayer_1601080785_231673633c_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(ONE_DAY_MILLIS);
            }
        }
    }

    /**
     * Marks that a configuration change is retaining state; onPause clears the flag.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Saves the lookup item, dialog flag and texts, title and refresh flags; the info dialog's
     * scroll offset is captured only while that dialog is showing and its view exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (infoDialogView != null) {
                View scroller = infoDialogView.findViewById(R.id.scrollview);
                if (scroller != null) {
                    infoScrollY = scroller.getScrollY();
                    outState.putInt("TrackInfoScrollY", infoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", infoTitle);
        outState.putString("TrackInfoAlbum", infoAlbum);
        outState.putString("TrackInfoArtist", infoArtist);
        outState.putString("TrackInfoYear", infoYear);
        outState.putString("TrackInfoShoutcast", infoShoutcast);
        outState.putString("TrackInfoDescription", infoDescription);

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
}
