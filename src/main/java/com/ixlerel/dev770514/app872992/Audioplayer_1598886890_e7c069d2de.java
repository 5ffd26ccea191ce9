/*
 * Shows a list of audio tracks with play, pause, previous, next, shuffle, repeat and seek
 * controls, and drives playback by binding to AudioService and sending it action intents. The
 * playlist is either built right away from four resource arrays or requested from the playlist
 * manager service, which answers through local broadcasts that PlaylistManagerReceiver turns into
 * a new playlist, a service sync and a refreshed list. onStart binds the service and registers
 * three local receivers, onStop undoes all of that, and refreshPlaybackUi plus
 * AudioServiceReceiver keep the seek bar, times, title and buttons in step with the service.
 * Shuffle and repeat modes are stored in shared preferences and applied to both the activity's
 * playlist and the service's playlist. A row's context menu can play a track, manage its cache
 * entry, share it, show its track info through two dialogs, or set it as a ringtone, notification
 * or alarm sound through a permission flow that keeps its request in two fields.
 */
package com.ixlerel.dev770514.app872992;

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
import android.graphics.Color;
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
 * Acts as the click listener for the transport buttons and as the adapter's row-tap and row
 * context-menu listener; refreshTrackList passes this activity to AudioListAdapter in all three
 * roles.
 */
public class Audioplayer_1598886890_e7c069d2de extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {
    /**
     * -1 means not yet set; onCreate fills it from AppInfo.getThemeId, and it is later passed to
     * AppInfo.getAppName to build the fallback share text.
     */
    int accentColor = -1;
    private LocalBroadcastManager localBroadcastManager;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;
    private static boolean firstRun = true;
    /**
     * Request code for the system write-settings screen, matched in onActivityResult; the next
     * three are runtime-permission request codes that also pick the sound type (1 gives type 1, 2
     * gives type 2, 3 gives type 4 in startRingtoneService).
     */
    private final static int REQUEST_CODE_WRITE_SETTINGS = 50;
    private final static int REQUEST_CODE_PERMISSION_RINGTONE = 1;
    private final static int REQUEST_CODE_PERMISSION_NOTIFICATION = 2;
    private final static int REQUEST_CODE_PERMISSION_ALARM = 3;
    /**
     * Context menu items carry the action in their group id and the track index in their item id;
     * onCreateContextMenu adds only groups 6, 1, 2, 3 and 4, while onContextItemSelected also
     * handles the offset groups.
     */
    private static final int RSID_CONTEXT_MENU_RINGTONE = 1;
    private static final int RSID_CONTEXT_MENU_NOTIFICATION_SOUND = 2;
    private static final int RSID_CONTEXT_MENU_ALARM_SOUND = 3;
    private static final int RSID_CONTEXT_MENU_SHARE = 4;
    private static final int RSID_CONTEXT_MENU_TRACK_INFO = 6;
    /**
     * Offset groups run from 11 to 19 so they stay apart from the sound, share and info groups;
     * group 15 has no constant but is handled together with RSID_CONTEXT_MENU_PLAY.
     */
    private static final int RSID_CONTEXT_MENU_OFFSET = 10;
    private static final int RSID_CONTEXT_MENU_QUEUE_AND_PLAY = RSID_CONTEXT_MENU_OFFSET + 1;
    private static final int RSID_CONTEXT_MENU_CACHE = RSID_CONTEXT_MENU_OFFSET + 2;
    private static final int RSID_CONTEXT_MENU_UNCACHE = RSID_CONTEXT_MENU_OFFSET + 3;
    private static final int RSID_CONTEXT_MENU_PLAY = RSID_CONTEXT_MENU_OFFSET + 4;
    private static final int RSID_CONTEXT_MENU_PAUSE = RSID_CONTEXT_MENU_OFFSET + 6;
    private static final int RSID_CONTEXT_MENU_STOP = RSID_CONTEXT_MENU_OFFSET + 7;
    private static final int RSID_CONTEXT_MENU_RESET = RSID_CONTEXT_MENU_OFFSET + 8;
    private static final int RSID_CONTEXT_MENU_REMOVE_CACHE = RSID_CONTEXT_MENU_OFFSET + 9;
    /**
     * Pending sound request kept across the permission dialog and the settings-screen round trip;
     * -1 means none, and each exit path of the flow resets both fields to -1.
     */
    private int permissionRequestCode = -1;
    private int permissionTrackIndex = -1;
    /**
     * Root of the inflated track-info dialog, kept so onPrepareDialog can fill its sections and
     * onSaveInstanceState can read its scroll offset.
     */
    private View trackInfoView;
    /**
     * Vertical scroll of the info dialog, saved across recreation and reapplied after the
     * description is set; loadTrackInfo resets it to 0 for each new track.
     */
    int trackInfoScrollY;
    /**
     * Texts shown in the info dialog; loadTrackInfo fills them and onPrepareDialog reads them, and
     * they are saved in the instance state so the dialog can be rebuilt after rotation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Running metadata lookup; cancelled by the progress dialog's cancel listener and in
     * onDestroy.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Track whose info is being fetched; a non-null value at save time is written under
     * GettingTrackInfo so onCreate knows a lookup was in progress.
     */
    AudioItem pendingTrackItem;
    /**
     * True while the info dialog is open; both dialog buttons and cancel set it back to false.
     */
    boolean showingTrackInfo;
    private TrackInfoLoader trackInfo;
    /**
     * Compared by isHtmlChanged against a live stream's uri to decide whether a fresh Shoutcast
     * lookup is started; it is saved and restored with the instance state.
     */
    volatile String lastTrackInfoHtml;
    private AudioService audioService;
    private AudioCacheService audioCacheService;
    /**
     * Read again from PodcastPreferences in each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private Playlist playlist;
    private Toast toast = null;
    /**
     * White with the 0x20000000 bit of the alpha cleared, so 0xFFFFFFFF becomes 0xDFFFFFFF, white
     * at alpha 223; applyToolbarColor replaces both colors once the theme or toolbar swatch is
     * known.
     */
    private int primaryColor = Color.WHITE & ~0x20000000;
    private int secondaryColor = Color.WHITE & ~0x20000000;
    /**
     * serviceBound is true from onServiceConnected until onStop unbinds or the service
     * disconnects; bindRequested stops onStart from calling bindService again while a bind is
     * still pending, and onStop clears both.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Set and cleared by cacheConnection; audioCacheService is what the cache menu actions check.
     */
    private boolean cacheBound;
    /**
     * Feature switches for the context menu entries and the toolbar share action; each is checked
     * both when building the menu and when handling the selection.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = true;
    private TextView titleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private SeekBar seekBar;
    /**
     * Flipped by the blinker runnable on each tick so the current-time text alternates between
     * visible and invisible.
     */
    private boolean blinkVisible = false;
    /**
     * Created on the thread that constructs the activity, so posted runnables run on the UI
     * thread; metadata results and dialog changes go through it.
     */
    private final Handler handler = new Handler();
    private static ActivityHelper themeHelper = new ActivityHelper();
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Cancelled and dropped in onStop.
     */
    private CacheSyncTask cacheTask;
    /**
     * Last text given to the title view through setTrackTitle; saved as StatusText and compared
     * against the no_track string to decide whether to overwrite the title.
     */
    private String statusText;
    /**
     * Set when showRefreshAction runs before the menu exists, so onCreateOptionsMenu expands the
     * refresh item once it is created.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the refresh item stays in the options menu; it is true only when the playlist is
     * expandable.
     */
    private boolean needRefreshAction;
    /**
     * Whether the track list must be loaded or expanded by the playlist manager instead of built
     * right away from resources.
     */
    private boolean playlistExpandable;
    /**
     * Refresh menu item, null when the menu has not been built or the item was removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * Track index from the launch intent's AutoPlayTrack extra; -1 means none, and it is consumed
     * once by onServiceConnected or refreshTrackList.
     */
    private int autoPlayTrack = -1;
    /**
     * When true and no explicit track is requested, track 0 is played once the service and
     * playlist are both ready; onCreate sets it to false.
     */
    private boolean autoPlayPending;

    /**
     * Display rotation recorded in onCreate; -1 until then.
     */
    private int lastRotation = -1;
    /**
     * True only when the external storage state is MEDIA_MOUNTED; startRingtoneService refuses to
     * set a sound otherwise.
     */
    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Named preferences file in private mode (0) that holds PLAYLIST_MODE and REPEAT_MODE; the
     * list scroll position goes to the activity's own getPreferences file instead.
     */
    private SharedPreferences getPlayerPrefs() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", 0);
    }

    /**
     * Defaults to SEQUENTIAL when no value is stored, so it returns null only if the preferences
     * object is null; a stored string that is not a ShuffleMode name makes valueOf throw
     * IllegalArgumentException.
     */
    private Playlist.ShuffleMode loadSavedShuffleMode() {
        Playlist.ShuffleMode mode = null;
        SharedPreferences preferences = getPlayerPrefs();
        if (preferences != null) {
            mode = Playlist.ShuffleMode.valueOf(preferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return mode;
    }

    /**
     * Precedence is saved preference, then the activity's playlist, then the service, then
     * SEQUENTIAL; since the saved lookup yields a value whenever preferences exist, the fallbacks
     * matter only when they don't.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode mode = loadSavedShuffleMode();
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
     * Same pattern as the shuffle lookup: defaults to OFF when nothing is stored and returns null
     * only without a preferences object.
     */
    private Playlist.RepeatMode loadSavedRepeatMode() {
        Playlist.RepeatMode mode = null;
        SharedPreferences preferences = getPlayerPrefs();
        if (preferences != null) {
            mode = Playlist.RepeatMode.valueOf(preferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        return mode;
    }

    /**
     * Precedence is saved preference, then the activity's playlist, then the service, then OFF.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode mode = loadSavedRepeatMode();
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
     * Scrolls the list to the first-visible index stored by saveListPosition, or to row 0 when
     * nothing was stored.
     */
    private void restoreListPosition() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            int index = preferences.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * Stores the first fully visible row, plus the playlist's state name and current index when a
     * playlist exists; commit writes synchronously, so the values are on disk before onPause
     * returns.
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION (-1) is returned when no row is fully visible, for example with an empty
            // list; it is stored as 0 so restoreListPosition always gets a valid scroll target.
            if (index == RecyclerView.NO_POSITION) {
                index = 0;
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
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
     * color -1 means take the text color of the toolbar theme; if that theme attribute is missing,
     * primaryColor keeps its previous value.
     */
    private void applyToolbarColor(int color) {
        if (color == -1) {
            int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                color = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarTheme));
                primaryColor = color;
            }
        } else {
            primaryColor = color;
        }

        // The secondary color starts as the primary one and is replaced by the theme's secondary
        // text color derived from primaryColor when the toolbar theme exists.
        secondaryColor = primaryColor;
        int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            secondaryColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarTheme), primaryColor);
        }
        // Play, pause, prev, next and both time texts get primaryColor, while the shuffle and
        // repeat indicators get secondaryColor, the look of the off state; updateShuffleIcon and
        // updateRepeatIcon later tint those two by mode.
        ImageView playView = (ImageView) findViewById(R.id.play);
        if (playView != null) {
            playView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseView = (ImageView) findViewById(R.id.pause);
        if (pauseView != null) {
            pauseView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null) {
            trackTitleView.setTextColor(primaryColor);
        }
        TextView timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null) {
            timeCurrentView.setTextColor(primaryColor);
        }
        ImageView prevView = (ImageView) findViewById(R.id.prev);
        if (prevView != null) {
            prevView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextView = (ImageView) findViewById(R.id.next);
        if (nextView != null) {
            nextView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleView != null) {
            shuffleView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatView != null) {
            repeatView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        // Local lookup that shadows the field of the same name; the cached field is left untouched
        // here.
        TextView totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null) {
            totalTimeView.setTextColor(primaryColor);
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * audio_main must hold the music_controls stub, recycler, seekbar and contentAdLayout ids that
     * onCreate and refreshPlaybackUi look up.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * toolbarColor -1 means no swatch color, so the controls background is left alone; textColor
     * is always passed on, and applyToolbarColor treats -1 as a request to use the theme.
     */
    @Override
    protected void onToolbarSwatchReady(int toolbarColor, int textColor) {
        if (toolbarColor != -1) {
            this.toolbarColor = toolbarColor;
            LinearLayout controlsLayout = (LinearLayout) findViewById(R.id.music_controls);
            if (controlsLayout != null) {
                controlsLayout.setBackgroundColor(this.toolbarColor);
            }
        }
        applyToolbarColor(textColor);
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Audioplayer_1598886890_e7c069d2de_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Id 2 is the track-info dialog and id 3 the progress dialog shown while metadata loads; the
     * framework caches each dialog after creation, so onPrepareDialog fills in content on each
     * show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 2: {
                // Inflated view is kept in trackInfoView because onPrepareDialog and
                // onSaveInstanceState need its children.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setView(this.trackInfoView)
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
            }
            case 3: {
                // Indeterminate because the metadata tasks report no progress; the dialog stays
                // until loadTrackInfo removes it or the user cancels.
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(this.getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling acts only when a lookup is running; it stops the task,
                        // forgets the pending track and removes dialog 3 so the next showDialog(3)
                        // creates a fresh one.
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingTrackItem = null;
                            Audioplayer_1598886890_e7c069d2de.this.removeDialog(3);
                        }
                    }
                });
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }

        return dialog;
    }

    /**
     * Does nothing when the indicator is missing from the layout.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode mode) {
        ImageButton shuffleView ;
        if ((shuffleView = (ImageButton) findViewById(R.id.indicator_shuffle)) == null) {
            return;
        }
        int color;
        switch (mode) {
            // SHUFFLE keeps the current drawable and is tinted primaryColor; SEQUENTIAL resets the
            // drawable and uses secondaryColor, the dimmed off look.
            case SHUFFLE: {
                color = primaryColor;
                break;
            }

            case SEQUENTIAL: {
                shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                color = secondaryColor;
                break;
            }

            // Any other mode value gets the plain icon tinted secondaryColor and returns early.
            default: {
                shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                shuffleView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                return;
            }
        }

        shuffleView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Applies the mode to the activity's playlist and the service's playlist, updates the icon,
     * stores the mode under PLAYLIST_MODE and shows the toast when text is given.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String toastText) {
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                // The local list is shuffled each time SHUFFLE is chosen, even when it was already
                // shuffling.
                playlist.shuffle();
            }
        }
        Playlist serviceList = null;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }

        if (serviceList != null) {
            // When switching to SHUFFLE, the service list is reshuffled unless hasSameOrder
            // reports it already matches the freshly shuffled local list; with no local playlist
            // it is always reshuffled.
            boolean updateService = true;
            serviceList.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                if (playlist != null) {
                    updateService = !serviceList.hasSameOrder(playlist);
                }
                if (updateService) {
                    serviceList.shuffle();
                }
            }
        }

        updateShuffleIcon(mode);
        SharedPreferences preferences = getPlayerPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Does nothing when the indicator is missing from the layout.
     */
    private void updateRepeatIcon(Playlist.RepeatMode mode) {
        ImageView repeatView ;
        if ((repeatView = (ImageView) findViewById(R.id.indicator_repeat)) == null) {
            return;
        }

        int color;
        switch (mode) {
            // Both ALL_TRACKS and ONE_TRACK end up tinted primaryColor by the SRC_IN filter below,
            // so the last setColorFilter decides the final tint; ONE_TRACK also switches to the
            // repeat-one drawable.
            case ALL_TRACKS: {
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatView.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                color = primaryColor;
                break;
            }

            case ONE_TRACK: {
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                color = primaryColor;
                break;
            }

            // OFF uses the plain repeat drawable tinted secondaryColor.
            case OFF: {
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                color = secondaryColor;
                break;
            }

            default: {
                repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                return;
            }
        }

        repeatView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The service gets the mode through its setter, the local playlist through its field, and the
     * choice is stored under REPEAT_MODE so getRepeatMode returns it later.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.repeatMode = mode;
        }
        updateRepeatIcon(mode);
        SharedPreferences preferences = getPlayerPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * From API 23 (M) on, writing system settings needs a grant from Settings.System.canWrite; on
     * older versions it is always allowed.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                android.provider.Settings.System.canWrite(this) :
                true;
    }

    /**
     * Stores the pending request first, because after the settings screen returns only
     * onActivityResult runs and it resumes the flow from these two fields.
     */
    private void requestWriteSettingsPermission(final int requestCode, final int itemPosition) {
        permissionRequestCode = requestCode;
        permissionTrackIndex = itemPosition;
        showConfirmDialog(getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent;
                        switch (whichButton) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                // Opens the system screen for granting write-settings to this
                                // package; the result comes back with REQUEST_CODE_WRITE_SETTINGS.
                                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                                break;
                            }

                            // Cancel, or any button other than OK, drops the pending request.
                            case DialogInterface.BUTTON_NEGATIVE:
                            default: {
                                permissionRequestCode = -1;
                                permissionTrackIndex = -1;
                                break;
                            }
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        permissionRequestCode = -1;
                        permissionTrackIndex = -1;
                    }
                });
    }

    /**
     * The same click listener serves both buttons; callers tell them apart by the whichButton
     * argument.
     */
    private void showConfirmDialog(String message, final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setOnCancelListener(onCancelListener)
                .create()
                .show();
    }

    /**
     * The pause button shows only when playback is running on this activity's playlist; otherwise
     * the play button shows, so when both exist exactly one is visible.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        boolean visible = isPlaying && isPlayingCurrentPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (visible) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (visible) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks only that the service holds a playlist isSameAs this one, not whether it is playing;
     * it is false while either side is null.
     */
    private boolean isPlayingCurrentPlaylist() {
        return (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()));
    }

    /**
     * A null lastTrackInfoHtml makes any non-null html count as changed; a null html is never a
     * change.
     */
    private boolean isHtmlChanged(String html) {
        return (html != null && !html.equals(lastTrackInfoHtml));
    }

    /**
     * One Toast instance is reused, so a new message replaces the text of the previous toast.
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
     * A missing TelephonyManager is treated as having a phone, so the ringtone entry stays
     * available.
     */
    private boolean hasPhoneHardware() {
        boolean hasPhone;
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            hasPhone = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        } else {
            hasPhone = true;
        }
        return hasPhone;
    }

    /**
     * Maps sound type 1 to the ringtone label, 2 to the notification label and 4 to the alarm
     * label; any other value throws IllegalArgumentException. Callers in this class pass only 1, 2
     * or 4.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        int resId;
        switch (ringtoneType) {
            case 1: {
                resId = R.string.ringtone;
                break;
            }

            case 2: {
                resId = R.string.notification_sound;
                break;
            }

            case 4: {
                resId = R.string.alarm_sound;
                break;
            }

            default: {
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
            }
        }

        return this.getString(resId);
    }

    /**
     * Each failed check ends in a toast: no mounted storage, no playlist, an invalid index
     * (including -1 after a reset), a live stream, or type 1 on a device without phone hardware;
     * otherwise SetRingtoneService gets the item, playlist folder and type.
     */
    private void startRingtoneService(int itemPosition, int ringtoneType) {
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(itemPosition)) {
                    item = playlist.getItem(itemPosition);
                }
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    }
                    else if (!hasPhoneHardware() && (ringtoneType == 1)) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The service reports back through RINGTONE_SET and ERROR local
                        // broadcasts, which SetRingtoneReceiver listens for.
                        Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                        ringtoneIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
                        ringtoneIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                        ringtoneIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(ringtoneIntent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the pending request before the permission check, because the grant arrives later in
     * onRequestPermissionsResult, which reads permissionTrackIndex.
     */
    private void setAudioAsSound(final int requestCode, final int itemPosition) {
        permissionRequestCode = requestCode;
        permissionTrackIndex = itemPosition;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale is due, the confirm dialog explains first and OK
            // then asks for the permission with the stored request code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                switch (whichButton) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        ActivityCompat.requestPermissions(Audioplayer_1598886890_e7c069d2de.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        break;
                                    }

                                    case DialogInterface.BUTTON_NEGATIVE:
                                    default: {
                                        permissionRequestCode = -1;
                                        permissionTrackIndex = -1;
                                        break;
                                    }
                                }
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                permissionRequestCode = -1;
                                permissionTrackIndex = -1;
                            }
                        });
            }
            else {
                // First request, or the user chose not to be asked again: asks directly and lets
                // onRequestPermissionsResult continue.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        else {
            // Permission already held: the request code picks the sound type, 1, 2 or 4, and the
            // pending fields are cleared at once because no callback will follow.
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_RINGTONE: {
                    startRingtoneService(itemPosition, 1);
                    break;
                }

                case REQUEST_CODE_PERMISSION_NOTIFICATION: {
                    startRingtoneService(itemPosition, 2);
                    break;
                }

                case REQUEST_CODE_PERMISSION_ALARM: {
                    startRingtoneService(itemPosition, 4);
                    break;
                }
            }
            permissionRequestCode = -1;
            permissionTrackIndex = -1;
        }
    }

    /**
     * Only the first grant result is checked, since each request asks for a single permission; an
     * empty array (an interrupted request) counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_RINGTONE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRingtoneService(permissionTrackIndex, 1);
                }
                break;
            }

            case REQUEST_CODE_PERMISSION_NOTIFICATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRingtoneService(permissionTrackIndex, 2);
                }
                break;
            }

            case REQUEST_CODE_PERMISSION_ALARM: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRingtoneService(permissionTrackIndex, 4);
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

        // The pending request is cleared after any result, including codes passed on to super.
        permissionRequestCode = -1;
        permissionTrackIndex = -1;
    }

    /**
     * After the write-settings screen, the permission is checked again; the flow resumes only if
     * both pending fields survived, and setAudioAsSound may then start the storage permission
     * request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case REQUEST_CODE_WRITE_SETTINGS: {
                if (canWriteSettings()) {
                    if ((permissionRequestCode != -1) && (permissionTrackIndex != -1)) {
                        setAudioAsSound(permissionRequestCode, permissionTrackIndex);
                    }
                } else {
                    permissionRequestCode = -1;
                    permissionTrackIndex = -1;
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Local broadcasts are used both to receive service events and to unregister in onStop, so
        // this instance must exist before onStart.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1598886890_e7c069d2de_activity_title);

        // The controls stub is replaced by the music_controls layout; NO_ID keeps the inflated
        // root's own id, and the buttons below are found among its children.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
        }
        // Each transport control goes to onClick; controls missing from the layout are skipped.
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
        ImageButton shuffleView = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleView != null) {
            shuffleView.setOnClickListener(this);
        }
        ImageButton repeatView = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatView != null) {
            repeatView.setOnClickListener(this);
        }

        // A fixed-size recycler with a vertical LinearLayoutManager; layoutManager is also used to
        // save and restore the scroll position.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (accentColor == -1) {
            accentColor = AppInfo.getThemeId(this);
        }

        boolean gettingTrackInfo = false;
        // After recreation the track-info fields, title text and refresh-action flags come back
        // from the bundle; a non-null GettingTrackInfo item means a metadata lookup was running.
        if (state != null) {
            showingTrackInfo = state.getBoolean("ShowingTrackInfo");
            lastTrackInfoHtml = state.getString("LastBad7Html");
            pendingTrackItem = (AudioItem) state.getParcelable("GettingTrackInfo");
            gettingTrackInfo = (pendingTrackItem != null);
            trackInfoTitle = state.getString("TrackInfoTitle");
            trackInfoAlbum = state.getString("TrackInfoAlbum");
            trackInfoArtist = state.getString("TrackInfoArtist");
            trackInfoYear = state.getString("TrackInfoYear");
            trackInfoShoutcast = state.getString("TrackInfoShoutcast");
            trackInfoDescription = state.getString("TrackInfoDescription");
            trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);

            statusText = state.getString("StatusText");
            // Puts the saved title back on screen before the service reconnects.
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = state.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = state.getBoolean("NeedRefreshAction");
            playlistExpandable = state.getBoolean("PlaylistIsExpandable");
        }

        // Check for playlist request.
        Intent startIntent = this.getIntent();
        // Reads the track to auto-play; -1 when the launching intent has no such extra.
        if (startIntent != null) {
            this.autoPlayTrack = startIntent.getIntExtra("AutoPlayTrack", -1);
            startIntent.getBooleanExtra("fromNotification", false);
        }
        autoPlayPending = false;

        // Check for playlist.
        if (!Audioplayer_1598886890_e7c069d2de_PlaylistManager.isLoading(this)) {
            // Only when the manager is not already loading is a new load or a direct build
            // started, so a reload does not stack a second request.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1598886890_e7c069d2de_track_types, R.array.Audioplayer_1598886890_e7c069d2de_track_files);
            // Expandable lists are loaded from the saved JSON through the manager; the maximum age
            // is 0 when the info dialog state is being restored and otherwise 24*60*60*1000 =
            // 86,400,000 ms, one day.
            if (playlistExpandable) {
                // Show spinner while we load the playlist.
                needRefreshAction = true;
                // request a refresh if the saved playlist is more than a day old.
                requestPlaylistLoad((showingTrackInfo || gettingTrackInfo) ? 0L : 24 * 60 * 60 * 1000L);
            }
            else {
                // A plain list is built right away from the file, title, description and type
                // arrays, with the saved modes and this class as owner, and shown without waiting
                // for the manager.
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                expander.id = "Audioplayer_1598886890_e7c069d2de" + "/playlist_14";
                Playlist.PlaylistExpander tracks = expander.fromResources(this,
                        R.array.Audioplayer_1598886890_e7c069d2de_track_files,
                        R.array.Audioplayer_1598886890_e7c069d2de_track_titles,
                        R.array.Audioplayer_1598886890_e7c069d2de_track_descriptions,
                        R.array.Audioplayer_1598886890_e7c069d2de_track_types);
                tracks.source = Playlist.PlaylistSource.AUTOMATIC;
                tracks.shuffleMode = getShuffleMode();
                tracks.repeatMode = getRepeatMode();
                tracks.ownerClassName = getClass().getName();
                playlist = tracks.build();
                refreshTrackList();
            }
        }
        else {
            // While the manager is busy, the expandable flag is recomputed only on a fresh start
            // because a restored bundle already carries it; an expansion in progress shows the
            // spinner.
            if (state == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1598886890_e7c069d2de_track_types, R.array.Audioplayer_1598886890_e7c069d2de_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1598886890_e7c069d2de_PlaylistManager.isExpanding(this)) {
                showRefreshAction();
            }
        }

        // Volume keys then change the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, contentAdLayout);

        // The default display may be unavailable, so the rotation stays -1 in that case.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }

        // Initial tint comes from the toolbar theme; onToolbarSwatchReady may recolor later.
        applyToolbarColor(-1);
    }

    private int toolbarColor;

    /**
     * The dialog scroll offset is captured only while the info dialog is open; otherwise no
     * TrackInfoScrollY is written and onCreate restores 0.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (pendingTrackItem != null) {
            state.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        state.putString("LastBad7Html", lastTrackInfoHtml);
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    state.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDescription);

        state.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        state.putBoolean("NeedRefreshAction", needRefreshAction);

        state.putBoolean("PlaylistIsExpandable", playlistExpandable);
        state.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Binds with the START action and player type 0 unless a bind is already active or pending;
     * receivers are registered only when null, which matches onStop setting them to null.
     */
    @Override
    public void onStart() {
        super.onStart();

        // remember which player type we were using.
        playerType = PodcastPreferences.getPlayerType(this);

        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            // BIND_AUTO_CREATE creates the service if needed; audioConnection receives it
            // asynchronously, so audioService may still be unset right after this call.
            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            this.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Listen to audio playback intents.
        if (audioServiceReceiver == null) {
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

        // Listen to ringtone service intents.
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                localBroadcastManager.registerReceiver(ringtoneReceiver, filter);
            }
        }

        // Listen to playlist intents.
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            if (playlistReceiver != null) {
                localBroadcastManager.registerReceiver(playlistReceiver, filter);
            }
        }

        // audioService is not cleared in onStop, so this refresh may use the instance from an
        // earlier bind until onServiceConnected replaces it.
        refreshPlaybackUi();
    }

    /**
     * On connect, the service's playlist and the activity's are reconciled, a pending auto-play
     * runs, and the mode icons are refreshed.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The service comes from the binder's serviceRef; the checks below tolerate a null
            // result.
            audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
            serviceBound = true;

            refreshPlaybackUi();

            // A paused track on this list makes the current time blink, the same cue
            // AudioServiceReceiver gives on a Paused state.
            if ( (audioService != null) &&
                isPlayingCurrentPlaylist() &&
                    (audioService.getState() == AudioService.PlaybackState.Paused) ) {
                if (blinker != null) {
                    blinker.start();
                }
            }

            // check that the playlist we were passed makes sense.
            if ( (playlist != null) && (audioService != null) ) {
                // An empty or missing service list gets the activity's list without auto-play, so
                // binding alone never starts sound.
                Playlist serviceList = audioService.getPlaylist();
                if ( (serviceList == null) || (serviceList.size() == 0) ) {
                    // use our list since the service list was null or empty.
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }
                else if (playlist.isSameAs(serviceList)) {
                    // same list: keep the service's copy with its current item.
                    playlist = serviceList;
                    // For the same list, the activity adopts the service's instance, so the row
                    // selection and current index match what the service is playing.
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    AudioListAdapter playlistAdapter = (AudioListAdapter) recyclerView.getAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(serviceList);
                    }
                }
                // A requested track plays once and the request is cleared; otherwise a pending
                // auto-play starts at track 0. Both need a playlist, so a list still loading
                // leaves them for refreshTrackList.
                if (autoPlayTrack >= 0) {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    autoPlayPending = false;
                }
                else if (autoPlayPending) {
                    playTrack(0);
                    autoPlayPending = false;
                }
            }

            // Icons are refreshed after the sync because getShuffleMode and getRepeatMode can fall
            // back to the playlist or the service.
            Playlist.ShuffleMode shuffleMode = getShuffleMode();
            updateShuffleIcon(shuffleMode);
            Playlist.RepeatMode repeatMode = getRepeatMode();
            updateRepeatIcon(repeatMode);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            serviceBound = false;
        }
    };

    /**
     * On connect, the shared cache file is selected first and then the activity-specific cache
     * file name is handed to mergeAndDeleteCache.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
            cacheBound = true;

            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache("Audioplayer_1598886890_e7c069d2de" + "_cache.dat");
        }

        // Called when the connection with the service disconnects unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // trackInfo is dropped together with the cache binding.
            cacheBound = false;
            trackInfo = null;
        }
    };

    /**
     * Each tick of BlinkTimer toggles the current-time text, so a paused track shows a blinking
     * time.
     */
    private BlinkTimer blinker = new BlinkTimer(
            new Runnable() {
                @Override
                public void run() {
                    if (currentTimeView != null) {
                        currentTimeView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);
                        blinkVisible = !blinkVisible;
                    }
                }
            });

    /**
     * Despite the name, stops the blinker and leaves the time visible; it is called whenever
     * playback starts, prepares or stops.
     */
    private void startBlinking() {
        if (blinker != null && currentTimeView != null) {
            blinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Polls the service once per second while it plays: updates the seek bar and time text and
     * reposts itself on the seek bar; the chain ends once the service stops playing or the service
     * or seek bar is gone.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    // -1 means the service has no position, so the text falls back to 0:00.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        String time = TimeFormatter.format(position);
                        setCurrentTimeText(time);
                    } else {
                        seekBar.setProgress(position);
                        setCurrentTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                }
            }
        }
    };

    /**
     * The view is looked up lazily and cached; onStop clears titleView and seekBar, but the time
     * views stay cached.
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

    /**
     * statusText is updated even when the view is missing, so the saved instance state still
     * carries the latest title.
     */
    private void setTrackTitle(String text) {
        statusText = text;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * The seek bar is looked up again on each call because onStop sets the field to null; nothing
     * happens when the layout has no seek bar.
     */
    private void refreshPlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        SeekBar tempSeekBar = seekBar;
        if ((tempSeekBar != null)) {
            // The service is absent or on another list: the seek bar is disabled and zeroed, both
            // times read 0:00, the title shows no_track, the blink stops and the rows redraw.
            if ((audioService == null) || !isPlayingCurrentPlaylist()) {
                // we're not playing this list so remove progress.
                tempSeekBar.setEnabled(false);
                tempSeekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitle(getString(R.string.no_track));
                startBlinking();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            tempSeekBar.setEnabled(true);
            // Only a prepared player has a duration; the seek bar max is that duration, so
            // progress values are positions in the same unit as getCurrentPosition.
            if (audioService.isPrepared()) {
                // make sure the seek bar reflects the correct length and position.
                tempSeekBar.setMax(audioService.getDuration());

                // The service's now-playing text replaces the title only when no title is set or
                // it still says no_track, so an error or status text from a broadcast is not
                // overwritten.
                if ((titleView == null) || statusText == null || statusText.equals(getString(R.string.no_track))) {
                    setTrackTitle(audioService.getNowPlayingText());
                }

                int position = audioService.getCurrentPosition();
                String time;
                if (position != -1) {
                    tempSeekBar.setProgress(position);
                    time = TimeFormatter.format(position);
                } else {
                    tempSeekBar.setProgress(0);
                    time = "0:00";
                }
                setCurrentTimeText(time);
                // The same -1 rule is applied to the duration for the total-time text.
                position = audioService.getDuration();
                if (position != -1) {
                    time = TimeFormatter.format(position);
                } else {
                    time = "0:00";
                }
                setTotalTimeText(time);

                // Starts the once-per-second progressUpdater chain while playback runs.
                if (audioService.isPlaying()) {
                    // we're playing so start the progress updater.
                    tempSeekBar.postDelayed(progressUpdater, 1000L);
                }
            } else {
                tempSeekBar.setProgress(0);
            }
            // Only user drags change anything: the service seeks only while it is still on this
            // list, and the time text follows the thumb in either case.
            tempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                    if (!fromTouch) {
                        return;
                    }
                    if (audioService != null) {
                        if (isPlayingCurrentPlaylist()) {
                            audioService.seekTo(progress);
                        }
                        String time = TimeFormatter.format(progress);
                        setCurrentTimeText(time);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar sb) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar sb) {
                }
            });
            // Reached only when the service is on this list; the buttons follow its isPlaying
            // state.
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * An expandable list is saved unless the manager is already saving; the cache task is
     * cancelled, the service unbound, all three receivers unregistered, cached views dropped and
     * the spinner collapsed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playlistExpandable && !Audioplayer_1598886890_e7c069d2de_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
        // bindRequested is cleared with serviceBound so the next onStart binds again.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        titleView = null;
        seekBar = null;
        hideRefreshAction();
    }

    /**
     * Saves the list position on each pause, so the position survives both leaving and rotation.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        configChanging = false;
    }

    /**
     * Set to true in onRetainCustomNonConfigurationInstance, which runs while the activity is
     * recreated for a configuration change, and set back to false in onPause.
     */
    private boolean configChanging;
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        configChanging = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops any metadata lookup and drops the service reference before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // close whatever else is going on.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * The share item is forced to always show as an action with its icon when enabled and removed
     * otherwise; the refresh item stays only while a refresh can be needed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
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

        // A showRefreshAction call made before the menu existed left startProgressWhenReady set,
        // so the spinner is expanded now.
        if (needRefreshAction) {
            // Get our refresh item from the menu.
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshAction();
            }
        } else {
            // remove refresh action from menu.
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(mi, menu, true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // update shuffle mode menu state.
        MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
        // The submenu item matching the current shuffle mode is checked; any mode other than
        // SEQUENTIAL checks the on entry.
        if (shuffleMenuItem != null) {
            SubMenu shuffleSubMenu = shuffleMenuItem.getSubMenu();
            if (shuffleSubMenu != null) {
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                int shuffleItemId = (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                shuffleMenuItem = shuffleSubMenu.findItem(shuffleItemId);
                if (shuffleMenuItem != null) {
                    shuffleMenuItem.setChecked(true);
                }
            }
        }

        // update repeat mode menu state.
        MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
        // The repeat submenu checks off by default and switches to the single or all entry for
        // ONE_TRACK or ALL_TRACKS.
        if (repeatMenuItem != null) {
            SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
            if (repeatSubMenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                int repeatItemId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK: {
                        repeatItemId = R.id.repeat_mode_single;
                        break;
                    }

                    case ALL_TRACKS: {
                        repeatItemId = R.id.repeat_mode_all;
                        break;
                    }

                    default: {
                        break;
                    }
                }
                repeatMenuItem = repeatSubMenu.findItem(repeatItemId);
                if (repeatMenuItem != null) {
                    repeatMenuItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not marked handled go on to super; the shuffle cases leave handled false, so super
        // also sees them.
        boolean handled = false;
        switch (item.getItemId()) {
            // Stop goes through a service intent with the service's stop action, so the service
            // handles it like any other transport command.
            case R.id.stop: {
                if (audioService != null) {
                    this.startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            }

            case R.id.refresh: {
                // The scroll position is saved before expanding so the refreshed list can return
                // to it.
                saveListPosition();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            }

            case R.id.share: {
                String title = "";
                // With a prepared service, the share text is the now-playing text (unless empty or
                // no_track) plus the stream uri for URL items, separated by a space.
                if (audioService != null && audioService.isPrepared()) {
                    String nowPlaying = audioService.getNowPlayingText();
                    if (nowPlaying != null &&
                            (nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track)))) {
                        title = this.getString(R.string.listening_to, nowPlaying);
                    }
                    // A non-URL current item adds nothing, so the text may stay empty and get the
                    // app-name fallback below.
                    AudioItem item2 = audioService.getCurrentItem();
                    if (item2 != null && item2.isUrl()) {
                        if (title.length() > 0) {
                            title += " ";
                        }
                        title += item2.uri;
                    }
                } else if (playlist != null &&
                        playlist.getCurrentIndex() != -1) {
                    // return info about current item in playlist.
                    title = buildNowPlayingText(playlist.getCurrentItem());
                }
                // When nothing could be described, the text becomes listening_to filled with the
                // app name.
                if (title.length() == 0) {
                    title = this.getString(R.string.listening_to, AppInfo.getAppName(this, accentColor));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                startActivity(shareIntent);
                handled = true;
                break;
            }

            case R.id.shuffle_mode_off: {
                Playlist.ShuffleMode mode = Playlist.ShuffleMode.SEQUENTIAL;
                setShuffleMode(mode, null);
                break;
            }

            case R.id.shuffle_mode_on: {
                Playlist.ShuffleMode mode = Playlist.ShuffleMode.SHUFFLE;
                setShuffleMode(mode, null);
                break;
            }

            // Repeat changes need a playlist; without one the item falls through to super.
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    Playlist.RepeatMode mode = Playlist.RepeatMode.OFF;
                    setRepeatMode(mode, null);
                    handled = true;
                }
                break;
            }

            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    Playlist.RepeatMode mode = Playlist.RepeatMode.ONE_TRACK;
                    setRepeatMode(mode, null);
                    handled = true;
                }
                break;
            }

            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    Playlist.RepeatMode mode = Playlist.RepeatMode.ALL_TRACKS;
                    setRepeatMode(mode, null);
                    handled = true;
                }
                break;
            }

            // Always only reports that there is no current track.
            case R.id.goto_current_track: {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            }
        }

        return (handled ? handled : super.onOptionsItemSelected(item));
    }

    /**
     * Dialog 2 fills each metadata section and hides its heading, divider and text when the value
     * is empty; dialog 3 starts the lookup whose result later opens dialog 2.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2: {
                if (showingTrackInfo) {
                    if (trackInfoView != null) {
                        TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
                        if (titleTextView != null) {
                            // An empty or null title shows the track_has_no_title text instead of
                            // a blank line.
                            titleTextView.setText((trackInfoTitle != null && trackInfoTitle.length() > 0) ? trackInfoTitle : getString(R.string.track_has_no_title));
                        }

                        View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                        View artistLine = trackInfoView.findViewById(R.id.artist_line);
                        TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                            if (artistHeading != null) { artistHeading.setVisibility(View.VISIBLE); }
                            if (artistLine != null) { artistLine.setVisibility(View.VISIBLE); }
                            if (artistTextView != null) { artistTextView.setText(trackInfoArtist); artistTextView.setVisibility(View.VISIBLE); }
                        } else {
                            if (artistHeading != null) { artistHeading.setVisibility(View.GONE); }
                            if (artistLine != null) { artistLine.setVisibility(View.GONE); }
                            if (artistTextView != null) { artistTextView.setVisibility(View.GONE); }
                        }

                        View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                        View albumLine = trackInfoView.findViewById(R.id.album_line);
                        TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
                        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                            if (albumHeading != null) { albumHeading.setVisibility(View.VISIBLE); }
                            if (albumLine != null) { albumLine.setVisibility(View.VISIBLE); }
                            if (albumTextView != null) { albumTextView.setText(trackInfoAlbum); albumTextView.setVisibility(View.VISIBLE); }
                        } else {
                            if (albumHeading != null) { albumHeading.setVisibility(View.GONE); }
                            if (albumLine != null) { albumLine.setVisibility(View.GONE); }
                            if (albumTextView != null) { albumTextView.setVisibility(View.GONE); }
                        }

                        View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                        View yearLine = trackInfoView.findViewById(R.id.year_line);
                        TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
                        if (trackInfoYear != null && trackInfoYear.length() > 0) {
                            if (yearHeading != null) { yearHeading.setVisibility(View.VISIBLE); }
                            if (yearLine != null) { yearLine.setVisibility(View.VISIBLE); }
                            if (yearTextView != null) { yearTextView.setText(trackInfoYear); yearTextView.setVisibility(View.VISIBLE); }
                        } else {
                            if (yearHeading != null) { yearHeading.setVisibility(View.GONE); }
                            if (yearLine != null) { yearLine.setVisibility(View.GONE); }
                            if (yearTextView != null) { yearTextView.setVisibility(View.GONE); }
                        }

                        View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                        View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                        TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                            if (shoutcastHeading != null) { shoutcastHeading.setVisibility(View.VISIBLE); }
                            if (shoutcastLine != null) { shoutcastLine.setVisibility(View.VISIBLE); }
                            if (shoutcastTextView != null) { shoutcastTextView.setText(trackInfoShoutcast); shoutcastTextView.setVisibility(View.VISIBLE); }
                        } else {
                            if (shoutcastHeading != null) { shoutcastHeading.setVisibility(View.GONE); }
                            if (shoutcastLine != null) { shoutcastLine.setVisibility(View.GONE); }
                            if (shoutcastTextView != null) { shoutcastTextView.setVisibility(View.GONE); }
                        }

                        View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                        View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                        TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
                        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                            if (descriptionHeading != null) { descriptionHeading.setVisibility(View.VISIBLE); }
                            if (descriptionLine != null) { descriptionLine.setVisibility(View.VISIBLE); }
                            if (descriptionTextView != null) {
                                descriptionTextView.setText(trackInfoDescription);
                                descriptionTextView.setVisibility(View.VISIBLE);
                                // Restoring the scroll is posted so it runs after the new
                                // description has been laid out; run at once, it would scroll a
                                // view whose height is not yet known.
                                final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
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
                            if (descriptionHeading != null) { descriptionHeading.setVisibility(View.GONE); }
                            if (descriptionLine != null) { descriptionLine.setVisibility(View.GONE); }
                            if (descriptionTextView != null) { descriptionTextView.setVisibility(View.GONE); }
                        }
                    }
                }
                break;
            }

            case 3: {
                AudioItem audioItem = pendingTrackItem;
                // The lookup depends on the pending item's kind: a live stream, a bundled asset or
                // a file.
                if (audioItem != null) {
                    // get metadata for current audio item.
                    if (audioItem.type.isLiveStream()) {
                        // A Shoutcast query runs only when the stream uri differs from
                        // lastTrackInfoHtml; otherwise the dialog opens with an empty result,
                        // showing only the item's own title and description.
                        if (isHtmlChanged(audioItem.uri)) {
                            this.pendingTrackItem = audioItem;
                            Audioplayer1598886890E7c069d2deClosure16 metadataListener = new Audioplayer1598886890E7c069d2deClosure16(this, audioItem);
                            ShoutcastInfoTask task = new ShoutcastInfoTask(metadataListener);
                            trackInfoTask = task;
                            task.execute(audioItem.uri);
                        } else {
                            loadTrackInfo(audioItem, LookupResult.empty());
                        }
                    } else {
                        this.pendingTrackItem = audioItem;
                        Audioplayer1598886890E7c069d2deClosure17 metadataListener = new Audioplayer1598886890E7c069d2deClosure17(this, audioItem);
                        // Both asset and file lookups report to the same listener object.
                        if (audioItem.isAsset()) {
                            // track is in the assets.
                            AssetMetadataTask task = new AssetMetadataTask(metadataListener);
                            trackInfoTask = task;
                            // The asset path is prefixed with the playlist folder when one is set,
                            // so folder "music" and uri "a.mp3" open "music/a.mp3".
                            try {
                                String path = audioItem.uri;
                                String parentFolder = playlist != null ? playlist.folder : null;
                                if ((parentFolder != null) && !"".equals(parentFolder)) {
                                    path = parentFolder + "/" + path;
                                }

                                task.execute(getAssets().openFd(path));
                            } catch (IOException e) {
                                // An unreadable asset clears the task and pending item and posts a
                                // closure to the handler instead of running it inline inside
                                // onPrepareDialog.
                                e.printStackTrace();
                                trackInfoTask = null;
                                pendingTrackItem = null;
                                if (handler != null) {
                                    handler.post(new Audioplayer1598886890E7c069d2deClosure18(this, audioItem));
                                }
                            }
                        } else {
                            // track is in a folder.
                            FileInfoTask task = new FileInfoTask(metadataListener);
                            // A non-asset track gets a FileInfoTask run on its uri.
                            trackInfoTask = task;
                            task.execute(audioItem.uri);
                        }
                    }
                }
                else {
                    // Without a pending item there is nothing to look up, so a closure is posted
                    // to the handler.
                    if (handler != null) {
                        handler.post(new Audioplayer1598886890E7c069d2deClosure19(this));
                    }
                }
            }
            break;
        }
    }

    /**
     * Static entry points that take the activity as an argument and reach its private state; each
     * clearing helper returns the value it stored.
     */
    static void showTrackInfoDialog(Audioplayer_1598886890_e7c069d2de activity, AudioItem audioItem, LookupResult lookupResult) {
        activity.loadTrackInfo(audioItem, lookupResult);
    }

    static int resetTrackInfoScroll(Audioplayer_1598886890_e7c069d2de activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1598886890_e7c069d2de activity) {
        activity.pendingTrackItem = null;
        return null;
    }

    static TrackInfoTask clearTrackInfoTask(Audioplayer_1598886890_e7c069d2de activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * The task and pending item are cleared at once; the rest is posted to the UI thread so it is
     * safe to call from a background callback.
     */
    private void loadTrackInfo(AudioItem audioItem, LookupResult lookupResult) {
        trackInfoTask = null;
        pendingTrackItem = null;
        if (handler != null) {
            final AudioItem item = audioItem;
            final LookupResult result = lookupResult;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Removes the progress dialog so it closes before the info dialog opens.
                    Audioplayer_1598886890_e7c069d2de.this.removeDialog(3);
                    String newline = System.getProperty("line.separator");

                    trackInfoTitle = "";
                    trackInfoAlbum = "";
                    trackInfoArtist = "";
                    trackInfoYear = "";
                    trackInfoShoutcast = "";
                    trackInfoDescription = "";
                    // LookupResult.empty() is compared by reference, so only that exact instance
                    // counts as no result and falls to the item-only branch.
                    if ( (result != null) && (result != LookupResult.empty())) {
                        String title = result.getSongTitle();
                        // A non-empty song title goes under the item title with a blank line
                        // between: item "Live" and song "Intro" give "Live", newline, newline,
                        // "Intro", using the platform line separator.
                        if (title.length() > 0) {
                            title = item.title + newline + newline + title;
                        } else {
                            title = item.title;
                        }

                        trackInfoTitle = title;

                        // The stream block has five lines: online when status is non-zero and
                        // offline for 0, then current and unique listeners, peak, maximum and
                        // bitrate.
                        trackInfoShoutcast = Audioplayer_1598886890_e7c069d2de.this.getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + newline;
                        trackInfoShoutcast += Audioplayer_1598886890_e7c069d2de.this.getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) + newline;
                        trackInfoShoutcast += Audioplayer_1598886890_e7c069d2de.this.getString(R.string.metadata_peak_listeners, result.peakListeners);
                        trackInfoShoutcast += newline;
                        trackInfoShoutcast += Audioplayer_1598886890_e7c069d2de.this.getString(R.string.metadata_max_listeners, result.maxListeners);
                        trackInfoShoutcast += newline;
                        trackInfoShoutcast += Audioplayer_1598886890_e7c069d2de.this.getString(R.string.metadata_bitrate, result.bitrate);

                        trackInfoDescription = item.description;
                    }
                    else {
                        trackInfoTitle = item.title;
                        trackInfoDescription = item.description;
                    }
                    // Resets the scroll and marks the dialog as showing before showDialog(2),
                    // which runs onPrepareDialog to fill the view from these fields.
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    Audioplayer_1598886890_e7c069d2de.this.showDialog(2);

                    isHtmlChanged(item.uri);
                }
            });
        }
    }

    /**
     * Back from the stopped state, an expandable list is refreshed according to the manager's
     * saved status: EXPANDED triggers a new expansion and SAVED a load with a one-day maximum age.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AdManager.reset();

            // check whether the playlist was expanded or saved in the meantime.
            PlaylistStatus status = Audioplayer_1598886890_e7c069d2de_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                // request a refresh if the saved playlist is more than a day old.
                requestPlaylistLoad(24 * 60 * 60 * 1000L);
            }
        }
    }

    /**
     * Controls not named in the switch are ignored.
     */
    @Override
    public void onClick(View sender) {
        String action;
        if (sender == null) {
            return;
        }
        switch (sender.getId()) {
            // Session transport controls
            case R.id.play: {
                // Play gives the service this playlist and starts the current index (0 without a
                // playlist) as player type 0; without a bound service nothing happens.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                    getEventName();
                    getActivityTitleForAnalytics();
                }

                break;
            }

            case R.id.pause: {
                if (audioService != null) {
                    Intent intent  = new Intent(this, audioService.getClass());
                    intent.setAction(audioService.getPauseAction());
                    startService(intent);
                }
                break;
            }

            case R.id.stop: {
                if (audioService != null) {
                    Intent intent  = new Intent(this, audioService.getClass());
                    intent.setAction(audioService.getStopAction());
                    startService(intent);
                }
                break;
            }

            case R.id.prev: {
                // When the service plays this list it moves the track; otherwise only the local
                // selection moves and the rows redraw, without starting playback.
                if (isPlayingCurrentPlaylist()) {
                    action = audioService.getPreviousAction();
                    Intent intent = new Intent(this, audioService.getClass());
                    intent.setAction(action);
                    startService(intent);
                }
                else {
                    if (playlist != null) {
                        playlist.previous();
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case R.id.next: {
                if (isPlayingCurrentPlaylist()) {
                    action = audioService.getNextAction();
                    Intent intent = new Intent(this, audioService.getClass());
                    intent.setAction(action);
                    startService(intent);
                }
                else {
                    if (playlist != null) {
                        // A manual advance is marked MANUAL so the playlist can treat it apart
                        // from an automatic one.
                        playlist.next(Playlist.AdvanceReason.MANUAL);
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case R.id.indicator_shuffle: {
                // Toggles between SEQUENTIAL and SHUFFLE; any non-sequential mode counts as on, so
                // it switches off.
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
                    shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                    setShuffleMode(shuffleMode, this.getString(R.string.audio_shuffle_is_on));
                }
                else {
                    shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                    setShuffleMode(shuffleMode, this.getString(R.string.audio_shuffle_is_off));
                }
                break;
            }

            case R.id.indicator_repeat: {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
                // naming each new mode.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        repeatMode = Playlist.RepeatMode.ONE_TRACK;
                        setRepeatMode(repeatMode, this.getString(R.string.repeating_current_song));
                        break;
                    }

                    case ONE_TRACK: {
                        repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                        setRepeatMode(repeatMode, this.getString(R.string.repeating_all_songs));
                        break;
                    }

                    case ALL_TRACKS: {
                        repeatMode = Playlist.RepeatMode.OFF;
                        setRepeatMode(repeatMode, this.getString(R.string.repeat_is_off));
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the share text: the title, then album, artist and year that are present, in that
     * order and comma-separated in brackets, then the uri for URL items, all passed through
     * listening_to. Title "Song" with artist "Band" and year "Y" gives "Song (Band, Y)".
     */
    private String buildNowPlayingText(AudioItem item) {
        String title = "";

        if (item != null) {
            title = item.title;
            if (title != null && title.length() > 0) {
                String trackAlbum = item.album;
                String trackArtist = item.artist;
                String trackYear = item.year;
                boolean hasAlbum = (trackAlbum != null && trackAlbum.length() > 0);
                boolean hasArtist = (trackArtist != null && trackArtist.length() > 0);
                boolean hasYear = (trackYear != null && trackYear.length() > 0);
                if (hasAlbum || hasArtist || hasYear) {
                    title += " (";
                    if (hasAlbum) {
                        title += trackAlbum;
                        if (hasArtist) {
                            title += ", " + trackArtist;
                        }
                        if (hasYear) {
                            title += ", " + trackYear;
                        }
                    }
                    else if (hasArtist) {
                        title += trackArtist;
                        if (hasYear) {
                            title += ", " + trackYear;
                        }
                    }
                    else if (hasYear) {
                        title += trackYear;
                    }
                    title += ")";
                }
                if (item.isUrl()) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += item.uri;
                }
            }
            else if (item.uri != null && item.uri.length() > 0) {
                title = item.uri;
            }
        }
        String mediaText = this.getString(R.string.listening_to, title);
        return mediaText;
    }

    /**
     * Negative positions such as RecyclerView.NO_POSITION (-1) are ignored.
     */
    @Override
    public void onItemClick(int adapterPosition) {
        if (adapterPosition < 0) {
            return;
        }

        playTrack(adapterPosition);

        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Moves the selection even when nothing can be played; playback starts only if the adapter has
     * an item at that position and the service is bound.
     */
    private void playTrack(int adapterPosition) {
        if (playlist != null) {
            playlist.setCurrentIndex(adapterPosition);
        }
        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = (adapter != null) ? adapter.getItem(adapterPosition) : null;
        if ((item != null) && (audioService != null)) {
            // The service gets the activity's list without auto-play, and the PLAY intent names
            // the track to start.
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", adapterPosition);
            this.startService(intent);

            // titleView is cleared so the next setTrackTitle looks the view up again.
            titleView = null;
            // If the service was not bound, the same play intent is used to bind, and
            // onServiceConnected refreshes the UI; otherwise the UI is refreshed now.
            if (!serviceBound) {
                bindRequested = true;
                this.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                refreshPlaybackUi();
            }
        }
    }

    /**
     * Invalid indices get no menu at all; the item id of each entry carries the track index so
     * onContextItemSelected can find the track.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, int trackIndex) {
        if ((playlist == null) || !playlist.isValidIndex(trackIndex)) {
            return;
        }

        AudioItem item = playlist.getItem(trackIndex);
        if (item != null) {
            menu.setHeaderTitle(item.title);
            menu.add(RSID_CONTEXT_MENU_TRACK_INFO, trackIndex, 0, R.string.audio_context_menu_track_info);
        }
        else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        // The ringtone entry appears only on devices with phone hardware.
        if (ringtoneMenuEnabled && hasPhoneHardware()) {
            menu.add(RSID_CONTEXT_MENU_RINGTONE, trackIndex, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationMenuEnabled) { menu.add(RSID_CONTEXT_MENU_NOTIFICATION_SOUND, trackIndex, 0, R.string.audio_context_menu_notification_sound); }
        if (alarmMenuEnabled) { menu.add(RSID_CONTEXT_MENU_ALARM_SOUND, trackIndex, 0, R.string.audio_context_menu_alarm_sound); }
        if (shareMenuEnabled) { menu.add(RSID_CONTEXT_MENU_SHARE, trackIndex, 0, R.string.audio_context_menu_share); }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id is the track index; -1 is not one of ours and goes to super.
        final int id = item.getItemId();
        if (id == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            // Deletes the track's cache entry directly when the cache service is bound, otherwise
            // through a DELETE intent to the cache service.
            case RSID_CONTEXT_MENU_REMOVE_CACHE: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(id);
                    if (audioItem != null) {
                        if (audioCacheService == null) {
                            Intent deleteIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                            this.startService(deleteIntent);
                        } else {
                            audioCacheService.deleteItem(audioItem.uri);
                        }
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_UNCACHE: {
                // Cancelling a download needs a bound cache service; otherwise nothing happens.
                if ((playlist != null) && (audioCacheService != null)) {
                    AudioItem audioItem = playlist.getItem(id);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.uri);
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_RESET: {
                if ((audioService != null) && (playlist != null)) {
                    boolean reset = false;
                    // For the track the service is on, playback seeks back to 0 and the cache
                    // value is zeroed; for any other track only the cache value is zeroed, which
                    // needs a bound cache service.
                    if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                        // stop the currently playing item and reset the player.
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setItemValue(playlist.getItemUri(id), 0);
                        }
                        reset = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemValue(playlist.getItemUri(id), 0);
                        reset = true;
                    }
                    if (reset) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_PAUSE: {
                // Pause and stop act only on the service's current track of this playlist;
                // choosing them on any other row does nothing.
                if ((audioService != null) &&
                        (playlist != null) &&
                        (playlist.isSameAs(audioService.getPlaylist())) &&
                        (playlist.isCurrentIndex(id))) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    this.startService(intent);
                }
                break;
            }

            case RSID_CONTEXT_MENU_STOP: {
                if ((audioService != null) &&
                        (playlist != null) &&
                        (playlist.isSameAs(audioService.getPlaylist()) &&
                        (playlist.isCurrentIndex(id)))) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    this.startService(intent);
                }
                break;
            }

            case RSID_CONTEXT_MENU_CACHE: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(id);
                    // Only downloadable, non-live items are cached, directly through the bound
                    // service or through a DOWNLOAD intent with auto-play off.
                    if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                        if (audioCacheService == null) {
                            Intent downloadIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                            downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            this.startService(downloadIntent);
                        } else {
                            audioCacheService.startDownload(audioItem.uri);
                        }
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_QUEUE_AND_PLAY: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(id);
                    if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                        // Two PendingIntents are made with separate request codes from
                        // PendingIntentIds.next(), since request codes are part of what tells
                        // PendingIntents apart.
                        int requestCode = PendingIntentIds.next();

                        Playlist activePlaylist = this.playlist;
                        String title = audioItem.title;
                        Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
                        intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", id);
                        intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

                        if (activePlaylist != null) {
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", activePlaylist.id);
                        }
                        intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1598886890_e7c069d2de_PlaylistManager.getActionPrefix());
                        if ((title != null) && !title.isEmpty()) {
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                        }

                        // The play intent also carries a PendingIntent that asks the manager to
                        // load the saved playlist JSON.
                        Intent loadIntent = Audioplayer_1598886890_e7c069d2de_PlaylistManager.createLoadIntent(this, "Audioplayer_1598886890_e7c069d2de_playlist.json");
                        PendingIntent pi = PendingIntent.getService(this, PendingIntentIds.next(), loadIntent, 0);
                        intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT", pi);

                        PendingIntent resultIntent = PendingIntent.getService(this, requestCode, intent, 0);

                        if (resultIntent != null) {
                            if (audioCacheService != null) {
                                // The bound cache service downloads the track and then fires
                                // resultIntent; otherwise a DOWNLOAD intent with auto-play on
                                // carries it.
                                audioCacheService.download(
                                        audioItem.uri,
                                        false,
                                        true,
                                        resultIntent);
                            } else {
                                Intent startIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", resultIntent);
                                this.startService(startIntent);
                            }
                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }

            // Group 15 is treated like PLAY.
            case RSID_CONTEXT_MENU_PLAY:
            case RSID_CONTEXT_MENU_OFFSET + 5: {
                playTrack(id);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            }

            // Each sound entry first needs write-settings access; without it the settings request
            // runs and onActivityResult resumes the flow.
            case RSID_CONTEXT_MENU_RINGTONE: {
                if (ringtoneMenuEnabled) {
                    if (canWriteSettings()) {
                        setAudioAsSound(REQUEST_CODE_PERMISSION_RINGTONE, id);
                    } else {
                        requestWriteSettingsPermission(REQUEST_CODE_PERMISSION_RINGTONE, id);
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_NOTIFICATION_SOUND: {
                if (notificationMenuEnabled) {
                    if (canWriteSettings()) {
                        setAudioAsSound(REQUEST_CODE_PERMISSION_NOTIFICATION, id);
                    } else {
                        requestWriteSettingsPermission(REQUEST_CODE_PERMISSION_NOTIFICATION, id);
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_ALARM_SOUND: {
                if (alarmMenuEnabled) {
                    if (canWriteSettings()) {
                        setAudioAsSound(REQUEST_CODE_PERMISSION_ALARM, id);
                    } else {
                        requestWriteSettingsPermission(REQUEST_CODE_PERMISSION_ALARM, id);
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_SHARE: {
                if (shareMenuEnabled) {
                    // A missing item or playlist shows an error toast and no share sheet.
                    Intent shareIntent = null;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(id);
                        if (audioItem != null) {
                            String title = buildNowPlayingText(audioItem);
                            if (title.length() == 0) {
                                title = this.getString(R.string.listening_to, AppInfo.getAppName(this, accentColor));
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            }

            case RSID_CONTEXT_MENU_TRACK_INFO: {
                if (playlist != null) {
                    final AudioItem audioItem = playlist.getItem(id);
                    if (audioItem != null) {
                        // Setting the pending item before showDialog(3) matters, because
                        // onPrepareDialog reads it to start the lookup.
                        pendingTrackItem = audioItem;
                        showDialog(3);
                    }
                }
                break;
            }

            default: {
                return super.onContextItemSelected(item);
            }
        }
        return true;
    }

    /**
     * The manager reads the playlist JSON and answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED;
     * the maximum age goes in MAX_AGE_MILLISECS.
     */
    private void requestPlaylistLoad(long maxAgeMillis) {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.action.LOAD", null, this, Audioplayer_1598886890_e7c069d2de_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598886890_e7c069d2de_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * Stores a playlist shell with id, modes and owner as the manager's current playlist, then
     * asks the manager to fill it from the four resource arrays and save it, showing the spinner
     * until PLAYLIST_EXPANDED or an ERROR_EXPANDING status.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audioplayer_1598886890_e7c069d2de_PlaylistManager.class);
        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
        expander.id = "Audioplayer_1598886890_e7c069d2de" + "/playlist_14";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.ownerClassName = getClass().getName();
        Audioplayer_1598886890_e7c069d2de_PlaylistManager.setCurrentPlaylist(expander.build());
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1598886890_e7c069d2de_track_files);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1598886890_e7c069d2de_track_titles);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1598886890_e7c069d2de_track_descriptions);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1598886890_e7c069d2de_track_types);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598886890_e7c069d2de_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        this.startService(intent);

        showRefreshAction();
    }

    /**
     * The manager saves whatever is set as its current playlist, so this list is handed to it
     * before the SAVE action starts.
     */
    private void savePlaylist() {
        // Save list in background.
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.action.SAVE", null, this, Audioplayer_1598886890_e7c069d2de_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598886890_e7c069d2de_playlist.json");
        Audioplayer_1598886890_e7c069d2de_PlaylistManager.setCurrentPlaylist(playlist);
        this.startService(intent);
    }

    /**
     * Creates the adapter on first use and swaps the playlist into it afterwards, then restores
     * the scroll position.
     */
    private void refreshTrackList() {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1598886890_e7c069d2de));
        } else {
            AudioListAdapter playlistAdapter = (AudioListAdapter) recyclerView.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(playlist);
            }
        }
        restoreListPosition();
        if (playlist != null &&
                audioService != null) {

            // An auto-play track starts only when the service is stopped, or paused on another
            // list, so a track already playing or paused here is not interrupted; the request is
            // cleared either way.
            if (autoPlayTrack >= 0) {
                boolean isCurrentPlaylist = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
            } else if (autoPlayPending) {
                boolean isCurrentPlaylist = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                    playTrack(0);
                }
            } else {
                // No auto-play is pending, so autoPlayPending is left as it is.
                return;
            }
            autoPlayPending = false;
        }
    }

    /**
     * Moves the service onto the given playlist, keeping the service's current track selected
     * when the service is already playing a matching list.
     */
    private void syncServicePlaylist(Playlist incomingList) {
        // Callers set the activity's playlist to incomingList before calling, so matches(playlist)
        // compares the service list with the incoming one.
        if ((audioService != null) && (incomingList != null)) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.prepareMerge();
                if (!serviceList.matches(playlist)) {
                    // The service is on an unrelated list, so it is left alone.
                    if (!serviceList.isSameAs(incomingList)) {
                        return;
                    }
                    int serviceIndex = serviceList.getCurrentIndex();
                    // When the service's index is unset or points at another item than the one it
                    // is playing, the playing item is searched in the incoming list by identity,
                    // then by uri; not found gives -1 and the incoming index is left as it was.
                    if ((serviceIndex == -1) || !AudioItem.areSame(serviceList.getItem(serviceIndex), audioService.getCurrentItem())) {
                        // find the player's current item in the incoming list.
                        AudioItem audioItem = audioService.getCurrentItem();
                        if (audioItem != null) {
                            serviceIndex = incomingList.indexOf(audioItem);
                            if (serviceIndex == -1) {
                                serviceIndex = incomingList.indexOfUri(audioItem.uri);
                            }
                        } else {
                            serviceIndex = -1;
                        }
                    }
                    if (incomingList.isValidIndex(serviceIndex)) {
                        incomingList.setCurrentIndex(serviceIndex);
                    }
                }
                // The incoming list takes the service's playback state before replacing the
                // service's list, with the start position reset to 0.
                incomingList.state = audioService.getState();
            }
            audioService.setPlaylist(incomingList);
            audioService.startPosition = 0;
        }
    }

    /**
     * Collapses the spinner if the menu exists and cancels any deferred request.
     */
    private void hideRefreshAction() {
        if (refreshMenuItem != null) {
            MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Before the menu exists, the request is kept in startProgressWhenReady for
     * onCreateOptionsMenu to apply.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Always yields "audio_event".
     */
    private static String getEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action);
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Ignores all events while the service is not on this activity's playlist.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // ignore events unless we're playing the broadcasting list.
            if (!isPlayingCurrentPlaylist()) {
                return;
            }

            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                String status = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                // this parameter is not currently used
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                // The state extra must be a PlaybackState name; a missing extra makes valueOf
                // throw.
                switch (AudioService.PlaybackState.valueOf(status)) {
                    // Paused shows the play button and starts the blinking time.
                    case Paused: {
                        updatePlayPauseButtons(false);
                        if (blinker != null) {
                            blinker.start();
                        }
                        break;
                    }

                    // Preparing shows the new title and the pause button, and resets the seek bar
                    // and time, before the duration is known.
                    case Preparing: {
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        startBlinking();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    }

                    // Playing runs a full refresh, which sets the seek bar max and starts the
                    // progress updater.
                    case Playing: {
                        refreshPlaybackUi();
                        updatePlayPauseButtons(true);
                        startBlinking();
                        break;
                    }

                    // Stopped resets the seek bar and time and blanks the title unless it already
                    // reads no_track.
                    case Stopped: {
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        startBlinking();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }
                // Rows redraw after every state change so the playing row's look follows the
                // service.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                // Seek position comes from the broadcast, with 0 if the extra is missing.
                if (seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekPosition);
                    setCurrentTimeText(TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                // An empty now-playing text shows no_track; while stopped, with a title other than
                // no_track, the title is blanked instead.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.no_track);
                } else if ((audioService != null) &&
                        (audioService.getState() == AudioService.PlaybackState.Stopped) &&
                        (statusText != null && !statusText.equals(getString(R.string.no_track)))) {
                    // show blank instead
                    nowPlayingText = "";
                }
                setTrackTitle(nowPlayingText);
            }
            else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {
            }
            else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                // An error message replaces the title; a null message leaves it unchanged.
                String errorMessage = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    setTrackTitle(errorMessage);
                }
            }
        }
    }

    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isPlaylistLoaded = "com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action);
            // syncPlayer is decided against the old playlist, before the swap below, so the
            // service is moved only if it held no list or the list being replaced.
            if (isPlaylistLoaded) {
                // Replace playlist without interrupting current selection.
                boolean syncPlayer = (audioService != null) &&
                        ((audioService.getPlaylist() == null) ||
                        audioService.getPlaylist().isSameAs(playlist));

                // get the repeat and shuffle mode since new playlist won't have that info.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                // Modes are read before the swap because the loaded list does not carry them.
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                // The manager keeps the loaded list; a null result leaves the current playlist as
                // it is.
                Playlist incomingList = Audioplayer_1598886890_e7c069d2de_PlaylistManager.getCurrentPlaylist();
                if (incomingList != null) {
                    playlist = incomingList;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1598886890_e7c069d2de.this.getClass().getName();
                    syncServicePlaylist(playlist);

                    refreshTrackList();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    // The loaded list is saved back through the manager after being adopted.
                    savePlaylist();

                    // syncServicePlaylist may already have set the service list; this call makes
                    // sure it happens when syncPlayer was true before the swap.
                    if (syncPlayer) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }

                    // A paused track on this list starts the blinking time again after the
                    // refresh.
                    refreshPlaybackUi();
                    if ( (audioService != null) &&
                            isPlayingCurrentPlaylist() &&
                            (audioService.getState() == AudioService.PlaybackState.Paused) ) {
                        if (blinker != null) {
                            blinker.start();
                        }
                    }
                }
            }
            else {
                // No saved list to load, so it is built by expansion instead.
                if ("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                    expandPlaylist();
                }
                else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                    // Replace playlist without interrupting current selection.
                    boolean syncPlayer = (audioService != null) &&
                            ((audioService.getPlaylist() == null) ||
                            audioService.getPlaylist().isSameAs(Audioplayer_1598886890_e7c069d2de.this.playlist));

                    // get the repeat and shuffle mode since new playlist won't have that info.
                    Playlist.RepeatMode repeatMode = getRepeatMode();
                    // Same adoption as for a loaded list, but without saving, because
                    // expandPlaylist asked the manager to save after expanding.
                    Playlist.ShuffleMode shuffleMode = getShuffleMode();

                    Playlist incomingList = Audioplayer_1598886890_e7c069d2de_PlaylistManager.getCurrentPlaylist();
                    if (incomingList != null) {
                        playlist = incomingList;
                        playlist.repeatMode = repeatMode;
                        playlist.shuffleMode = shuffleMode;
                        playlist.ownerClassName = Audioplayer_1598886890_e7c069d2de.this.getClass().getName();
                        syncServicePlaylist(playlist);

                        refreshTrackList();
                        updateShuffleIcon(getShuffleMode());
                        updateRepeatIcon(getRepeatMode());

                        if (syncPlayer) {
                            audioService.setPlaylist(playlist);
                            audioService.startPosition = 0;
                        }
                    }

                    // The spinner is hidden once the expansion result arrives, whether or not a
                    // list came back.
                    hideRefreshAction();
                }
                else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                }
                else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598886890_e7c069d2de.PlaylistManager.broadcast.ERROR".equals(action)) {
                    // Only an ERROR_EXPANDING status hides the spinner; a missing status is
                    // ignored, and a name that is not a PlaylistStatus makes valueOf throw.
                    String statusName = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                    if (statusName != null) {
                        final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                        switch (status) {
                            case ERROR_EXPANDING: {
                                hideRefreshAction();
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Brings cache records in line with files on disk and the player's state in the background,
     * then returns whether the rows need redrawing; activity must be set before execute because
     * doInBackground uses it without a check.
     */
    final class CacheSyncTask extends AsyncTask {
        Audioplayer_1598886890_e7c069d2de activity;

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            boolean needUpdate = false;
            // Runs only with both a playlist and a bound cache service; checks isCancelled before
            // each track so cancelling in onStop stops the loop.
            if ( (activity.playlist != null) && (activity.audioCacheService != null) ) {
                final boolean permanentCacheEnabled = CachePreferences.isCacheEnabled();
                final boolean downloadEnabled = CachePreferences.isQueueEnabled();
                if (activity.audioService == null) {
                    for (int i = 0, len = activity.playlist.size(); i < len; ++i) {
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem feedItem = activity.playlist.getItem(i);
                        if (feedItem != null) {
                            String itemId = feedItem.uri;
                            if (activity.audioCacheService.hasItem(itemId)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(itemId);
                                // A record marked cached keeps the mark only if the permanent
                                // cache is on and its file exists; with the cache off, every
                                // cached record loses its mark.
                                if (cacheItem.cached) {
                                    boolean cacheIsAvailable = false;
                                    if (permanentCacheEnabled && (activity.audioCacheService != null)) {
                                        if ((cacheItem.fileName != null) && (cacheItem.fileName.length() > 0)) {
                                            File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                            cacheIsAvailable = file.exists();
                                        }
                                    }
                                    if (!cacheIsAvailable) {
                                        activity.audioCacheService.setItemFlag(itemId, false);
                                        needUpdate = true;
                                    }
                                } else {
                                    // A DOWNLOADED record without the cached mark gains it when
                                    // its file exists and otherwise drops back to NONE; either way
                                    // the list needs redrawing.
                                    if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                        boolean cacheIsAvailable = false;
                                        if (permanentCacheEnabled && (activity.audioCacheService != null)) {
                                            if ((cacheItem.fileName != null) && (cacheItem.fileName.length() > 0)) {
                                                File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                                cacheIsAvailable = file.exists();
                                            }
                                        }
                                        if (cacheIsAvailable) {
                                            activity.audioCacheService.setItemFlag(itemId, true);
                                        } else {
                                            activity.audioCacheService.setItemState(itemId, CacheItem.CacheState.NONE);
                                        }
                                        needUpdate = true;
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // With the service bound, the same file checks run, and the service's current
                    // item is known only when the service is on this list.
                    final boolean isPlaylist = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    final AudioItem currentItem = (isPlaylist) ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    for (int i = 0, len = activity.playlist.size(); i < len; ++i) {
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem feedItem = activity.playlist.getItem(i);
                        if (feedItem != null) {
                            String itemId = feedItem.uri;
                            final boolean isCurrentItem = feedItem.isSameAs(currentItem);
                            if (activity.audioCacheService.hasItem(itemId)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(itemId);

                                if (cacheItem.cached) {
                                    boolean cacheIsAvailable = false;
                                    if (permanentCacheEnabled && (activity.audioCacheService != null)) {
                                        if ((cacheItem.fileName != null) && (cacheItem.fileName.length() > 0)) {
                                            File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                            cacheIsAvailable = file.exists();
                                        }
                                    }
                                    if (!cacheIsAvailable) {
                                        activity.audioCacheService.setItemFlag(itemId, false);
                                        needUpdate = true;
                                    }
                                } else {
                                    if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                        boolean cacheIsAvailable = false;
                                        if (permanentCacheEnabled && (activity.audioCacheService != null)) {
                                            if ((cacheItem.fileName != null) && (cacheItem.fileName.length() > 0)) {
                                                File file = new File(activity.audioCacheService.getFilePath(cacheItem.fileName));
                                                cacheIsAvailable = file.exists();
                                            }
                                        }
                                        if (cacheIsAvailable) {
                                            activity.audioCacheService.setItemFlag(itemId, true);
                                        } else {
                                            activity.audioCacheService.setItemState(itemId, CacheItem.CacheState.NONE);
                                        }
                                        needUpdate = true;
                                    }
                                }

                                // With queueing on, QUEUED tracks that are downloadable and not
                                // live start downloading.
                                if (downloadEnabled && (cacheItem.state == CacheItem.CacheState.QUEUED)) {
                                    if (feedItem.isDownloadable() && !feedItem.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(feedItem.uri);
                                    }
                                } else if ( (cacheItem.state == CacheItem.CacheState.PLAYING) ||
                                        (cacheItem.state == CacheItem.CacheState.STREAMING)) {
                                    // PLAYING or STREAMING records become STOPPED unless they are
                                    // the service's current track on this list, so when the
                                    // service plays another list, all of them stop.
                                    if (!isPlaylist || !isCurrentItem) {
                                        activity.audioCacheService.setItemState(itemId, CacheItem.CacheState.STOPPED);
                                        needUpdate = true;
                                    }
                                }
                            }

                            // The service's current track on this list is marked STREAMING or
                            // PLAYING while playing and PAUSED while paused; other states leave
                            // its record as it is.
                            if (isPlaylist && isCurrentItem) {
                                // make sure the current playing or paused item is set correctly within the cache.
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setItemState(itemId, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setItemState(itemId, CacheItem.CacheState.PLAYING);
                                    }
                                    needUpdate = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setItemState(itemId, CacheItem.CacheState.PAUSED);
                                    needUpdate = true;
                                }
                            }
                        }
                    }
                }
            }
            else if (activity.playlist != null) {
                AudioCacheService cacheService = activity.audioCacheService;
            }
            return needUpdate;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Rows are redrawn only if something changed and the task was not cancelled in the
            // meantime.
            Boolean needUpdate = (Boolean)result;
            if (!isCancelled() && needUpdate && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
