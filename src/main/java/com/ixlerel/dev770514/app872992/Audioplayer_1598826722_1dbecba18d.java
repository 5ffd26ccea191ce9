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
 * The activity is its own click listener for the control-strip buttons and implements both adapter
 * listener interfaces; refreshPlaylistAdapter passes `this` three times to the AudioListAdapter
 * constructor.
 */
public class Audioplayer_1598826722_1dbecba18d extends AndromoActivity
        implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {
    private static boolean autoScrollEnabled = true;
    /**
     * Static, so every instance of this activity shares it; isParentReachable asks it about the
     * "material" key.
     */
    private static ActivityHelper parentNavigator = new ActivityHelper();
    private int toolbarColor;
    /**
     * Starts at -1 and is filled from AppInfo.getThemeId in onCreate; it is passed to
     * AppInfo.getAppName when share text falls back to the app name.
     */
    int themeColor = -1;
    /**
     * Last text passed to setTrackTitle, kept even when no title view exists; the broadcast
     * handlers compare it with the no_track string to decide whether to blank the title, and it is
     * saved and restored as "StatusText".
     */
    private String statusText;
    /**
     * Set-as-sound request waiting on the write-settings screen or the storage permission dialog:
     * the request code (1 ringtone, 2 notification, 3 alarm) and the list position, both -1 when
     * nothing waits. onActivityResult and onRequestPermissionsResult read them and then reset
     * them.
     */
    private int pendingRequestCode = -1;
    private int pendingTrackIndex = -1;
    private Playlist playlist;
    /**
     * Reloaded from PodcastPreferences in every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Assigned by audioServiceConnection and cleared in onDestroy but not in
     * onServiceDisconnected, so a non-null value does not by itself show that the binding is live;
     * serviceBound tracks that.
     */
    private AudioService audioService;
    private Toast toast = null;
    private TrackInfoLoader adSession;
    /**
     * serviceBound is true from onServiceConnected until onStop unbinds; bindRequested is set as
     * soon as bindService is called, so onStart and playTrackAt do not issue a second bind while
     * the first connection is still pending.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    private boolean cacheBound;
    /**
     * Each flag decides whether onCreateContextMenu adds its entry and is checked again in
     * onContextItemSelected before acting; showShareMenuItem plays the same role for the toolbar
     * share item.
     */
    private boolean showRingtoneOption = true;
    private boolean showNotificationOption = true;
    private boolean showAlarmOption = true;
    private boolean showShareOption = true;
    private boolean showShareMenuItem = true;
    /**
     * Set by cacheServiceConnection; while it is null, several context actions start
     * AudioCacheService with an intent instead of calling it.
     */
    private AudioCacheService audioCacheService;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private AudioServiceReceiver audioServiceReceiver;
    /**
     * Background reconciliation task; onStop cancels it and clears the field.
     */
    private CacheSyncTask cacheSyncTask;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView trackTitleView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Created while the activity is constructed, so runnables posted to it run on that thread, the
     * UI thread; showTrackInfo and onPrepareDialog post dialog work through it.
     */
    private final Handler handler = new Handler();
    private LocalBroadcastManager broadcastManager;
    private MenuItem refreshMenuItem;
    /**
     * Content view of dialog 2, inflated in onCreateDialog; onPrepareDialog fills it and
     * onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * Vertical scroll of the description in dialog 2: captured in onSaveInstanceState while the
     * dialog shows, restored in onCreate, and applied by a post in onPrepareDialog after layout.
     */
    int trackInfoScrollY;
    /**
     * Texts shown by dialog 2, written by showTrackInfo and carried across recreation in the
     * saved-state bundle so the dialog can be rebuilt with the same content.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose details are being looked up while progress dialog 3 is up; saved as a parcelable
     * so a recreated activity knows a lookup was under way.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * Running lookup task; cancelling dialog 3 and onDestroy cancel it with interruption allowed.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Volatile; when a live stream's uri equals this value, onPrepareDialog skips the network
     * lookup and shows the dialog with an empty result. Saved and restored under the
     * "LastBad7Html" key.
     */
    volatile String lastErrorHtml;

    /**
     * accentColor tints play, pause, previous, next and the time and title text; iconColor tints
     * shuffle and repeat while those modes are off. These initial values remain when no toolbar
     * theme attribute resolves.
     */
    private int accentColor = 0xDFFFFFFF;
    private int iconColor = 0xDFFFFFFF;
    /**
     * Rotation of the default display when onCreate ran, -1 before that.
     */
    private int displayRotation = -1;
    /**
     * Track index from the "AutoPlayTrack" intent extra, -1 for none; refreshPlaylistAdapter or
     * onServiceConnected consumes it once both playlist and service exist and resets it to -1.
     */
    private int autoPlayTrack = -1;

    /**
     * True when Playlist.isExpandable reports that the track resources need the playlist manager
     * service; then the playlist is loaded or expanded asynchronously, saved back in onStop, and
     * possibly reloaded in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * Request to start track 0 once playlist and service are both available; onCreate sets it
     * false and the auto-play branches clear it after use.
     */
    private boolean pendingAutoPlay;
    private boolean retainingInstance;
    /**
     * True while dialog 2 is open; cleared by its OK button or by cancel, and saved so onCreate
     * can pass a zero maximum age to the playlist load.
     */
    boolean showingTrackInfo;
    /**
     * Set when showRefreshItem runs before the options menu exists, so onCreateOptionsMenu expands
     * the refresh item once it is created; hideRefreshItem clears it.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the options menu keeps the refresh item; set in onCreate when the playlist is
     * expandable and saved across recreation.
     */
    private boolean needRefreshAction;

    /**
     * Lowercases "Audio" and appends the suffix, so the result is "audio_event".
     */
    private static String getAudioEventName() {
        String eventName = "Audio";
        eventName = eventName.toLowerCase();
        eventName = eventName + "_event";
        return eventName;
    }

    /**
     * MEDIA_MOUNTED means mounted with read and write access; a read-only mount or any other state
     * returns false.
     */
    private static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    /**
     * Builds the share text for one item: the title, then album, artist and year in parentheses
     * joined by ", " with empty parts skipped, then the uri for URL items. Title "Song" with album
     * "A", empty artist and year "Y" gives "Song (A, Y)". An untitled item contributes just its
     * uri and a null item an empty string; every path ends in the listening_to format string.
     */
    private String getListeningText(AudioItem audioItem) {
        String listeningTo = "", title = "", album = "", artist = "", year = "";
        if (audioItem != null) {
            title = audioItem.title;
            if (title != null && title.length() > 0) {
                album = audioItem.album;
                artist = audioItem.artist;
                year = audioItem.year;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                // Parentheses are added only when at least one of album, artist or year is
                // non-empty, so a bare title stays as it is.
                if (hasAlbum || hasArtist || hasYear) {
                    title += " (";
                    // The first non-empty part is written without a separator and each later part
                    // is prefixed with ", ", which is why the three branches nest.
                    if (hasAlbum) {
                        title += album;
                        if (hasArtist) {
                            title += ", " + artist;
                        }
                        if (hasYear) {
                            title += ", " + year;
                        }
                    } else {
                        if (hasArtist) {
                            title += artist;
                            if (hasYear) {
                                title += ", " + year;
                            }
                        } else {
                            if (hasYear) {
                                title += year;
                            }
                        }
                    }
                    title += ")";
                }
                listeningTo = title;
                // For URL items the uri follows the formatted title after a space, so the shared
                // text carries the address; file and asset items leave it out.
                if (audioItem.isUrl()) {
                    if (listeningTo.length() > 0) {
                        listeningTo += " ";
                    }
                    listeningTo += audioItem.uri;
                }
            } else {
                final String url = audioItem.uri;
                if (url != null && url.length() > 0) {
                    listeningTo = audioItem.uri;
                }
            }
        }
        return getString(R.string.listening_to, listeningTo);
    }

    /**
     * Records the request and position, then makes sure storage write permission is held before
     * setAsSound runs. Request codes 1, 2 and 3 double as permission request codes and map to
     * sound types 1, 2 and 4. If permission must be requested, the pending fields stay set so
     * onRequestPermissionsResult can finish; if it is already granted, the sound is set at once
     * and the fields are cleared.
     */
    private void prepareSetAsSound(int requestCode, int trackIndex) {
        pendingRequestCode = requestCode;
        pendingTrackIndex = trackIndex;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system asks for a rationale, the permission request is made only after the
            // user confirms the explanation; the negative button or a cancel drops the pending
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // showPermissionRationale installs this one listener on both buttons, so
                        // the switch on which tells OK from Cancel.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingRequestCode = -1;
                                pendingTrackIndex = -1;
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // Passes the stored request code so onRequestPermissionsResult
                                // sees the same 1, 2 or 3 and uses pendingTrackIndex to find the
                                // item.
                                ActivityCompat.requestPermissions(Audioplayer_1598826722_1dbecba18d.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                break;
                            default:
                                pendingRequestCode = -1;
                                pendingTrackIndex = -1;
                                break;
                        }
                    }

                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                    }

                });
            } else {
                // Asks directly; the pending fields remain set until onRequestPermissionsResult
                // resets them.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            // previously granted - go ahead and set the sound
            switch (requestCode) {
                case 1:
                    setAsSound(trackIndex, 1);
                    break;
                case 2:
                    setAsSound(trackIndex, 2);
                    break;
                case 3:
                    setAsSound(trackIndex, 4);
                    break;
            }
            pendingRequestCode = -1;
            pendingTrackIndex = -1;
        }
    }

    /**
     * Before Android M there is no separate runtime grant for writing system settings, so the
     * check passes; from M on it reflects Settings.System.canWrite.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    /**
     * A missing TelephonyManager is treated as having telephony, so only a device reporting
     * PHONE_TYPE_NONE loses the ringtone option.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Explains why the write-settings permission is needed; OK opens the system screen with
     * request code 50, which onActivityResult answers by re-checking canWriteSettings and
     * continuing into prepareSetAsSound with the stored request.
     */
    private void requestSettingsPermission(int requestCode, int trackIndex) {
        pendingRequestCode = requestCode;
        pendingTrackIndex = trackIndex;
        showPermissionRationale(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // The intent data names this application's package so the system screen
                        // opens on its entry.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                        // 50 is the code onActivityResult matches; the pending fields stay set
                        // here because the flow resumes after that screen closes.
                        startActivityForResult(intent, 50);
                        break;
                    default:
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                        break;
                }
            }

        }, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                pendingRequestCode = -1;
                pendingTrackIndex = -1;
            }

        });
    }

    /**
     * The same click listener goes on OK and Cancel, so callers tell them apart by the which
     * argument; the cancel listener covers back presses and outside taps.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, positiveListener).setNegativeButton(android.R.string.cancel, positiveListener)
                .setOnCancelListener(cancelListener).create().show();
    }

    /**
     * Reuses one Toast instance, replacing its text before each show, instead of creating a toast
     * per message; null or empty messages are ignored.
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
     * Chooses the control-strip colours and applies them to whichever views exist. With -1 the
     * accent is the toolbar theme's text colour, otherwise the given swatch colour; iconColor then
     * becomes the toolbar theme's secondary text colour relative to that accent, or equals the
     * accent when no toolbar theme resolves. Called from onCreate with -1 and from
     * onToolbarSwatchReady.
     */
    private void applyThemeColors(int toolbarSwatch) {
        TextView textView;
        ImageView imageView;
        int toolbarTheme;
        if (toolbarSwatch == -1) {
            toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                Context toolbarContext = ThemeUtils.getThemedContext(this, toolbarTheme);
                accentColor = ThemeUtils.getTextColor(toolbarContext);
            }
        } else {
            accentColor = toolbarSwatch;
        }
        iconColor = accentColor;
        // The toolbar theme is resolved again outside the branch above because iconColor is
        // derived from it whichever way the accent was chosen.
        toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            Context toolbarContext = ThemeUtils.getThemedContext(this, toolbarTheme);
            iconColor = ThemeUtils.getSecondaryTextColor(toolbarContext, accentColor);
        }
        imageView = (ImageView) findViewById(R.id.play);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.pause);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        textView = (TextView) findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }
        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }
        imageView = (ImageView) findViewById(R.id.prev);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.next);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        // Shuffle and repeat start with iconColor; updateShuffleIndicator and
        // updateRepeatIndicator switch them to accentColor when a mode is on.
        imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }
        textView = (TextView) findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(accentColor);
        }
    }

    /**
     * Checks in turn that external storage is mounted, a playlist exists, the position is valid
     * and the item is present, showing a long toast for the first check that fails. Live streams
     * are refused, and so is a ringtone on a device without telephony. Otherwise the item, the
     * playlist folder and the sound type go to SetRingtoneService, whose results come back as the
     * RINGTONE_SET and ERROR broadcasts registered in onStart.
     */
    private void setAsSound(int trackIndex, int soundType) {
        if (isExternalStorageMounted()) {
            final Playlist pl = this.playlist;
            if (pl != null) {
                AudioItem audioItem = null;
                // An invalid index leaves audioItem null, which leads to the
                // could-not-get-selected-item toast rather than an exception.
                if (pl.isValidIndex(trackIndex)) {
                    audioItem = pl.getItem(trackIndex);
                }
                if (audioItem != null) {
                    if (audioItem.type.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                    } else {
                        // Only type 1 is blocked here; notification and alarm sounds are allowed
                        // without telephony.
                        if (!hasTelephony() && soundType == 1) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent ssIntent = new Intent(this, SetRingtoneService.class);
                        ssIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", audioItem);
                        ssIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", pl.folder);
                        ssIntent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", soundType);
                        startService(ssIntent);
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
     * Maps sound types to display names: 1 ringtone, 2 notification sound, 4 alarm sound. Any
     * other value throws IllegalArgumentException, so callers must translate request code 3 to
     * type 4 first.
     */
    private String getSoundTypeName(int soundType) {
        int res;
        switch (soundType) {
            case 1:
                res = R.string.ringtone;
                break;
            case 2:
                res = R.string.notification_sound;
                break;
            case 4:
                res = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(soundType)));
        }
        return getString(res);
    }

    /**
     * Scrolls back to the position saveListPosition stored, or to the top when nothing was stored.
     */
    private void restoreListPosition() {
        final SharedPreferences prefs;
        int listIndex;
        prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            listIndex = prefs.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    /**
     * Stores the list position together with the playlist's state name and current index in this
     * activity's private preferences, using commit so the write finishes before returning. Runs
     * from onPause and before a manual refresh, and does nothing before layoutManager exists.
     */
    private void saveListPosition() {
        if (this.layoutManager != null) {
            int listIndex = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION, returned when no row is fully visible, is stored as 0 so
            // restoreListPosition scrolls to the top rather than to an invalid position.
            if (listIndex == RecyclerView.NO_POSITION) {
                listIndex = 0;
            }
            final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                final SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", listIndex);
                    final Playlist pl = this.playlist;
                    if (pl != null) {
                        editor.putString("playerState", pl.state.name());
                        editor.putInt("currentTrack", pl.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * True when the service is known and holds a playlist that isSameAs this activity's; control
     * updates and broadcast handling depend on it, so a list that is shown but not loaded in the
     * service keeps its controls reset.
     */
    private boolean isPlayingCurrentPlaylist() {
        AudioService as = this.audioService;
        return as != null && this.playlist != null && this.playlist.isSameAs(as.getPlaylist());
    }

    /**
     * SHUFFLE keeps the current drawable and tints it with accentColor; SEQUENTIAL and any other
     * mode restore the shuffle drawable tinted with iconColor.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        ImageButton view = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (view != null) {
            int color = this.iconColor;
            switch (mode) {
                case SEQUENTIAL:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    color = this.iconColor;
                    break;
                case SHUFFLE:
                    color = this.accentColor;
                    break;
                default:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    color = this.iconColor;
                    break;
            }
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * ONE_TRACK switches to the repeat-one drawable while ALL_TRACKS and OFF use the plain repeat
     * drawable; both active modes end tinted with accentColor and OFF keeps iconColor, because the
     * filter set after the switch decides the final tint.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode mode) {
        ImageView view = (ImageView) findViewById(R.id.indicator_repeat);
        if (view != null) {
            int color = this.iconColor;
            switch (mode) {
                case ALL_TRACKS:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    view.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    color = this.accentColor;
                    break;
                case ONE_TRACK:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    color = this.accentColor;
                    break;
                case OFF:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    break;
                default:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    color = this.iconColor;
                    break;
            }
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Applies the mode to the activity's playlist and to the service's playlist, updates the
     * indicator, stores the mode name under PLAYLIST_MODE and toasts the message if one is given.
     * Switching to SHUFFLE reshuffles the activity's playlist; switching back only changes the
     * mode field.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
        boolean changed = false;
        Playlist pl = this.playlist;
        if (pl != null) {
            pl.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                pl.shuffle();
            }
        }
        AudioService as = this.audioService;
        pl = as != null ? as.getPlaylist() : null;
        // The service's playlist is reshuffled only when hasSameOrder reports that it differs from
        // the activity's freshly shuffled one. With no activity playlist, changed stays true and
        // the service playlist is shuffled.
        if (pl != null) {
            pl.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                changed = true;
                if (this.playlist != null) {
                    changed = !pl.hasSameOrder(this.playlist);
                }
                if (changed) {
                    pl.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        // Persisting the mode lets resolveShuffleMode, which reads the preference first, return it
        // on later visits and for reloaded playlists.
        final SharedPreferences prefs = getPlayerPreferences();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Sends the mode to the service first, then mirrors it on the activity's playlist, the
     * indicator and the REPEAT_MODE preference, and toasts the message if one is given.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String message) {
        AudioService as = this.audioService;
        if (as != null) {
            as.setRepeatMode(mode);
        }
        if (this.playlist != null) {
            this.playlist.repeatMode = mode;
        }
        updateRepeatIndicator(mode);
        final SharedPreferences prefs = getPlayerPreferences();
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Shared by both mode preferences; the file name is fixed, so every instance of this activity
     * reads and writes the same shuffle and repeat settings.
     */
    private SharedPreferences getPlayerPreferences() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * Takes the saved preference first. Because loadSavedRepeatMode supplies OFF as the default
     * string, the playlist, service and OFF fallbacks here are reached only when
     * getSharedPreferences returns null.
     */
    private Playlist.RepeatMode resolveRepeatMode() {
        Playlist.RepeatMode mode = loadSavedRepeatMode();
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.repeatMode;
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = Playlist.RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same lookup order as resolveRepeatMode: saved preference defaulting to SEQUENTIAL, then the
     * playlist, the service, and SEQUENTIAL when preferences are unavailable.
     */
    private Playlist.ShuffleMode resolveShuffleMode() {
        Playlist.ShuffleMode mode = loadSavedShuffleMode();
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.shuffleMode;
            } else if (this.audioService != null) {
                mode = this.audioService.getShuffleMode();
            } else {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * valueOf throws IllegalArgumentException if the stored string is not a RepeatMode constant
     * name; setRepeatMode writes mode.name(), which keeps the value parseable.
     */
    private Playlist.RepeatMode loadSavedRepeatMode() {
        Playlist.RepeatMode mode = null;
        final SharedPreferences prefs = getPlayerPreferences();
        if (prefs != null) {
            mode = Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        return mode;
    }

    /**
     * Same parsing rule as loadSavedRepeatMode, with the PLAYLIST_MODE key and SEQUENTIAL as
     * default.
     */
    private Playlist.ShuffleMode loadSavedShuffleMode() {
        Playlist.ShuffleMode mode = null;
        final SharedPreferences prefs = getPlayerPreferences();
        if (prefs != null) {
            mode = Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return mode;
    }

    /**
     * Publishes the current playlist through the manager's static setCurrentPlaylist before
     * starting the SAVE action; the JSON file name is the same one used by LOAD and EXPAND.
     */
    private void savePlaylistToService() {
        Intent plmIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.action.SAVE", null,
                this, Audioplayer_1598826722_1dbecba18d_PlaylistManager.class);
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598826722_1dbecba18d_playlist.json");
        Audioplayer_1598826722_1dbecba18d_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(plmIntent);
    }

    /**
     * Starts the LOAD action for the saved JSON file with a maximum age in milliseconds; the
     * outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED in PlaylistManagerReceiver, and
     * the latter falls back to expanding. Callers pass 86400000 (24 hours) or 0.
     */
    private void loadPlaylistFromService(long maxAgeMillis) {
        Intent plmIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.action.LOAD", null,
                this, Audioplayer_1598826722_1dbecba18d_PlaylistManager.class);
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598826722_1dbecba18d_playlist.json");
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(plmIntent);
    }

    /**
     * False when the cache service is not bound or the name is null or empty; otherwise the cache
     * service supplies the file path and the result is whether that file exists.
     */
    private boolean isCacheFilePresent(String fileName) {
        boolean result = false;
        if (audioCacheService != null) {
            if (fileName != null && fileName.length() > 0) {
                File file = new File(audioCacheService.getFilePath(fileName));
                result = file.exists();
            }
        }
        return result;
    }

    /**
     * True for any non-null value that differs from lastErrorHtml, so a null argument gives false
     * and, while lastErrorHtml is unset, every non-null uri counts as new.
     */
    private boolean isNewErrorHtml(String html) {
        return html != null && !html.equals(lastErrorHtml);
    }

    /**
     * Static entry points for code holding a reference to the activity: show the result dialog,
     * reset the description scroll, or clear the pending item or the task. Each setter returns the
     * value it stored.
     */
    static void showTrackInfoDialog(Audioplayer_1598826722_1dbecba18d activity, AudioItem audioItem, LookupResult result) {
        activity.showTrackInfo(audioItem, result);
    }

    static int resetTrackInfoScroll(Audioplayer_1598826722_1dbecba18d activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1598826722_1dbecba18d activity) {
        activity.pendingTrackInfoItem = null;
        return null;
    }

    static TrackInfoTask clearTrackInfoTask(Audioplayer_1598826722_1dbecba18d activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Called when a lookup finishes, possibly off the UI thread: it clears the task and pending
     * item at once, then posts the dialog work to the handler so views are touched on the UI
     * thread.
     */
    private void showTrackInfo(final AudioItem audioItem, final LookupResult result) {
        trackInfoTask = null;
        pendingTrackInfoItem = null;
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Removes the progress dialog so it is created fresh for the next lookup, then
                    // fills the fields that onPrepareDialog reads when dialog 2 is shown.
                    removeDialog(3);
                    String shoutcast = "";
                    // A non-null result other than LookupResult.empty() adds the stream's song
                    // title under the item title and builds the station lines: online or offline
                    // by a non-zero status, current and unique listeners, peak, maximum and
                    // bitrate, one per line.
                    if (result != null && result != LookupResult.empty()) {
                        final String eolString = System.getProperty("line.separator");
                        // The item title and song title are separated by a blank line made of two
                        // system line separators.
                        if (result.getSongTitle().length() > 0) {
                            trackInfoTitle = audioItem.title + eolString + eolString + result.getSongTitle();
                        } else {
                            trackInfoTitle = audioItem.title;
                        }
                        shoutcast = getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + eolString;
                        shoutcast += getString(R.string.metadata_current_listeners, new Object[]{
                                result.currentListeners, result.uniqueListeners}) + eolString;
                        shoutcast += getString(R.string.metadata_peak_listeners, new Object[]{
                                result.peakListeners}) + eolString;
                        shoutcast += getString(R.string.metadata_max_listeners, new Object[]{
                                result.maxListeners}) + eolString;
                        shoutcast += getString(R.string.metadata_bitrate, new Object[]{result.bitrate});
                    } else {
                        trackInfoTitle = audioItem.title;
                    }
                    trackInfoShoutcast = shoutcast;
                    // Artist, album and year are blanked on this path, so their sections of dialog
                    // 2 are hidden.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = audioItem.description;
                    trackInfoScrollY = 0;
                    // Set before showDialog so onPrepareDialog, which checks this flag, fills the
                    // view.
                    showingTrackInfo = true;
                    showDialog(2);
                    isNewErrorHtml(audioItem.uri);
                }
            });
        }
    }

    /**
     * Both time setters look the view up lazily and keep it; if the layout has no such view the
     * text is dropped.
     */
    private void setTotalTimeText(String totalTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    private void setCurrentTimeText(String currentTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentTime);
        }
    }

    /**
     * Starts a track from the beginning: sets it current on the activity's playlist, hands that
     * playlist to the service with position 0 and auto-play off, and sends the play action with
     * the index through startService so playback continues after unbinding. Nothing is sent if the
     * adapter has no item at that index or the service is not yet connected. recyclerView must
     * already exist.
     */
    private void playTrackAt(int trackIndex) {
        final Playlist pl = this.playlist;
        if (pl != null) {
            pl.setCurrentIndex(trackIndex);
        }
        AudioListAdapter adapter = (AudioListAdapter) this.recyclerView.getAdapter();
        AudioItem audioItem = adapter != null ? adapter.getItem(trackIndex) : null;
        if (audioItem != null) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.startPosition = 0;
                this.audioService.setAutoPlay(false);
                Intent startIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
                startService(startIntent);
                // Dropping the cached title view makes updatePlayerControls look it up again and
                // take the title from the service.
                trackTitleView = null;
                // If not bound yet, binding here brings onServiceConnected, which updates the
                // controls; when already bound the controls are updated straight away.
                if (!this.serviceBound) {
                    this.bindRequested = true;
                    bindService(startIntent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updatePlayerControls();
                }
            }
        }
    }

    /**
     * statusText is updated even when the view is missing, so saved state and the no_track
     * comparisons follow what the title should show.
     */
    private void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    /**
     * Asks the playlist manager service to rebuild the playlist from the four resource arrays. A
     * playlist built from an expander carrying this screen's id, the resolved shuffle and repeat
     * modes and this class name is published as the manager's current playlist before the intent
     * starts. The result is saved to the JSON file and announced as PLAYLIST_EXPANDED, and the
     * refresh item is expanded meanwhile.
     */
    private void startPlaylistExpand() {
        Intent plmIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audioplayer_1598826722_1dbecba18d_PlaylistManager.class);
        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
        expander.id = "Audioplayer_1598826722_1dbecba18d/playlist_12";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        expander.shuffleMode = resolveShuffleMode();
        expander.repeatMode = resolveRepeatMode();
        expander.ownerClassName = getClass().getName();
        Audioplayer_1598826722_1dbecba18d_PlaylistManager.setCurrentPlaylist(expander.build());
        // files array resId
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1598826722_1dbecba18d_track_files);
        // titles array resId
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1598826722_1dbecba18d_track_titles);
        // descriptions array resId
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1598826722_1dbecba18d_track_descriptions);
        // track types array resId
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1598826722_1dbecba18d_track_types);
        // playlist save filename
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598826722_1dbecba18d_playlist.json");
        // save after expanding flag
        plmIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(plmIntent);
        showRefreshItem();
    }

    /**
     * Creates the adapter on first use or hands it the new playlist, restores the saved scroll
     * position, then handles a pending auto-play. An explicit autoPlayTrack wins over
     * pendingAutoPlay, and playback starts only if the service is stopped or paused on a different
     * playlist, so a track already playing or paused in this list is left alone. Without a
     * playlist or service, both requests wait for onServiceConnected.
     */
    private void refreshPlaylistAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            AudioListAdapter adapter = new AudioListAdapter(this, this, this, this.playlist,
                    R.layout.audio_list_row_audioplayer_1598826722_1dbecba18d);
            recyclerView.setAdapter(adapter);
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(this.playlist);
            }
        }
        restoreListPosition();
        final Playlist pl = this.playlist;
        final AudioService as = this.audioService;
        if (pl != null && as != null) {
            if (this.autoPlayTrack >= 0) {
                boolean playlistsEqual = pl.isSameAs(as.getPlaylist());
                // Evaluated as isStopped() || (isPaused() && !playlistsEqual), because && binds
                // tighter than ||.
                if (as.isStopped() || as.isPaused() && !playlistsEqual) {
                    playTrackAt(this.autoPlayTrack);
                }
                // The explicit track is consumed even when playback did not start, so a later
                // refresh does not replay it.
                this.autoPlayTrack = -1;
            } else if (this.pendingAutoPlay) {
                boolean playlistsEqual = pl.isSameAs(as.getPlaylist());
                if (as.isStopped() || as.isPaused() && !playlistsEqual) {
                    playTrackAt(0);
                }
            } else {
                // Neither request is pending, so there is nothing to clear.
                return;
            }
            this.pendingAutoPlay = false;
        }
    }

    /**
     * Runs when the AudioService binding is established: it keeps the service from the binder's
     * serviceRef, refreshes the controls, resumes the paused-time blink, reconciles playlists,
     * performs any pending auto-play and shows the current modes.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
            serviceBound = true;
            updatePlayerControls();
            // If this playlist is paused in the service, the time label starts blinking just as a
            // Paused broadcast would make it.
            if (audioService != null && isPlayingCurrentPlaylist()) {
                if (audioService.getState() == AudioService.PlaybackState.Paused) {
                    if (blinkTimer != null) {
                        blinkTimer.start();
                    }
                }
            }
            if (playlist != null && audioService != null) {
                Playlist svcPlaylist = audioService.getPlaylist();
                // A service with no playlist, or an empty one, receives the activity's playlist. A
                // non-empty service playlist that isSameAs ours replaces the activity's copy so
                // both share one instance and its current index; a different one is left
                // untouched.
                boolean replacePlaylist = svcPlaylist == null || svcPlaylist.size() == 0;
                if (!replacePlaylist) {
                    if (playlist.isSameAs(svcPlaylist)) {
                        playlist = svcPlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(svcPlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }
                // Unlike refreshPlaylistAdapter, this path starts the requested track without
                // checking whether the service is already playing. Example: launched with
                // AutoPlayTrack 3, this calls playTrackAt(3) and resets autoPlayTrack to -1.
                if (autoPlayTrack >= 0) {
                    playTrackAt(autoPlayTrack);
                    autoPlayTrack = -1;
                    pendingAutoPlay = false;
                } else {
                    if (pendingAutoPlay) {
                        playTrackAt(0);
                        pendingAutoPlay = false;
                    }
                }
            }
            // Indicators use the resolved modes, which prefer the saved preferences over the
            // service's own modes.
            Playlist.ShuffleMode shuffleMode = resolveShuffleMode();
            updateShuffleIndicator(shuffleMode);
            Playlist.RepeatMode repeatMode = resolveRepeatMode();
            updateRepeatIndicator(repeatMode);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * On connect it stores the cache service, selects the "audio_cache.dat" cache and passes this
     * screen's own cache file name to mergeAndDeleteCache.
     */
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheBound = true;
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache("Audioplayer_1598826722_1dbecba18d_cache.dat");
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            cacheBound = false;
            adSession = null;
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags act: the service seeks only when this activity's playlist is the one
            // it holds, while the time label follows the thumb either way. Progress uses the same
            // scale as getDuration, which sets the bar's maximum.
            if (fromUser && audioService != null) {
                if (isPlayingCurrentPlaylist()) {
                    audioService.seekTo(progress);
                }
                setCurrentTimeText(TimeFormatter.format(progress));
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }

    };

    // toggles the current time label while playback is paused
    private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
        @Override
        public final void run() {
            if (currentTimeView != null) {
                // Each tick shows or hides the label according to timeVisible and then inverts it,
                // so successive ticks alternate; nothing happens before the view has been looked
                // up.
                currentTimeView.setVisibility(timeVisible ? View.VISIBLE : View.INVISIBLE);
                timeVisible = !timeVisible;
            }
        }
    });

    /**
     * Declared after blinkTimer; the runnable reads it only when it runs, not during construction.
     */
    private boolean timeVisible = false;

    /**
     * Shows pause and hides play when doLookup is true and this playlist is the one in the
     * service; otherwise shows play and hides pause. Visibility is changed only when it differs
     * from the current value.
     */
    private void updatePlayPauseButtons(boolean doLookup) {
        boolean isPlaying = doLookup && isPlayingCurrentPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (!isPlaying) {
                if (playButton.getVisibility() != View.VISIBLE) {
                    playButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (playButton.getVisibility() != View.GONE) {
                    playButton.setVisibility(View.GONE);
                }
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (!isPlaying) {
                if (pauseButton.getVisibility() != View.GONE) {
                    pauseButton.setVisibility(View.GONE);
                }
            } else {
                if (pauseButton.getVisibility() != View.VISIBLE) {
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stops the blink and forces the time label visible; does nothing until currentTimeView has
     * been looked up.
     */
    private void resetTimeBlink() {
        if (blinkTimer != null && currentTimeView != null) {
            blinkTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the seek bar and time label once a second while the service is playing, re-posting
     * itself on the seek bar; the chain ends on the first run after playback stops, or when
     * seekBar is null.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            AudioService as = audioService;
            if (as != null) {
                if (seekBar != null) {
                    int sp = as.getCurrentPosition();
                    // A position of -1 shows "0:00" in the label.
                    if (sp != -1) {
                        seekBar.setProgress(sp);
                        setCurrentTimeText(TimeFormatter.format(sp));
                    } else {
                        seekBar.setProgress(sp);
                        setCurrentTimeText("0:00");
                    }
                    boolean repeat = audioService.isPlaying();
                    if (repeat) {
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
            }
        }
    };

    /**
     * Brings the control strip in line with the service. When this playlist is loaded there, the
     * seek bar is enabled, and once the player is prepared it gets the duration as maximum, the
     * current position and total time, possibly the now-playing title, and polling starts if
     * playback runs. Otherwise everything resets to zero, the title becomes no_track, the blink
     * stops and the list is redrawn. The seek bar is looked up on each call because onStop clears
     * it.
     */
    private void updatePlayerControls() {
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && isPlayingCurrentPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.isPrepared()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is taken from the service only when none is shown yet or it still
                    // reads no_track, so an error or metadata title already set is kept.
                    if (this.trackTitleView == null || this.statusText == null ||
                            this.statusText.equals(getString(R.string.no_track))) {
                        String title = this.audioService.getNowPlayingText();
                        setTrackTitle(title);
                    }
                    int sp = this.audioService.getCurrentPosition();
                    if (sp != -1) {
                        this.seekBar.setProgress(sp);
                        setCurrentTimeText(TimeFormatter.format(sp));
                    } else {
                        this.seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int tp = this.audioService.getDuration();
                    String totalTime = "0:00";
                    if (tp != -1) {
                        totalTime = TimeFormatter.format(tp);
                    }
                    setTotalTimeText(totalTime);
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(seekBarListener);
                // isPlaying is passed as doLookup, so a prepared but paused track shows the play
                // button.
                updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
                this.seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitle(getString(R.string.no_track));
                resetTimeBlink();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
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
     * Handles playback broadcasts from the audio service delivered through LocalBroadcastManager;
     * each one is ignored unless this activity's playlist is the one loaded in the service, so
     * another screen's playback does not move these controls.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isPlayingCurrentPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                String sps = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                // valueOf throws if the STATE extra is null or not a PlaybackState name.
                final AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(sps);
                switch (state) {
                    // Stopped resets position and buttons, stops the blink, and blanks the title
                    // unless it already reads no_track.
                    case Stopped:
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        resetTimeBlink();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    // Preparing shows the new track's title and the pause button with the position
                    // reset, before the player reports Playing.
                    case Preparing:
                        if (audioService != null) {
                            String title = audioService.getNowPlayingText();
                            setTrackTitle(title);
                        }
                        updatePlayPauseButtons(true);
                        resetTimeBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    // Paused shows the play button and starts blinking the time label until
                    // resetTimeBlink stops it.
                    case Paused:
                        updatePlayPauseButtons(false);
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                        break;
                    // Playing runs the full control update, which also restarts the one-second
                    // polling.
                    case Playing:
                        updatePlayerControls();
                        updatePlayPauseButtons(true);
                        resetTimeBlink();
                        break;
                    default:
                        break;
                }
                // Each state change redraws the list so row state follows the service.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                // Position broadcasts carry the new position, default 0, and update bar and label
                // without asking the service.
                if (seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekPosition);
                    setCurrentTimeText(TimeFormatter.format(seekPosition));
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                // An empty text becomes no_track. A non-empty text while the service is stopped is
                // replaced by an empty title unless the title already reads no_track; for example,
                // service stopped and title "Song" leads to "".
                if (title == null || title.length() == 0) {
                    title = getString(R.string.no_track);
                } else {
                    if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            title = "";
                        }
                    }
                }
                setTrackTitle(title);
            } else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                // An error message replaces the title; a missing message leaves the title
                // unchanged.
                String message = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (message != null) {
                    setTrackTitle(message);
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
     * Reacts to playlist manager results. A loaded or expanded playlist replaces the activity's
     * one with the saved modes applied, is reconciled with the service's playlist and redrawn; a
     * missing saved playlist triggers expansion, and an expansion error collapses the refresh
     * item.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Computed before the playlist is replaced, against the old one: true when the
                // service exists and holds either no playlist or one that isSameAs the current. A
                // service holding a different list gives false.
                boolean startNewQueue = !(audioService == null || audioService.getPlaylist() != null &&
                        !audioService.getPlaylist().isSameAs(playlist));
                Playlist.RepeatMode repeatMode = resolveRepeatMode();
                Playlist.ShuffleMode shuffleMode = resolveShuffleMode();
                // The manager's result is read from its static holder; a null value leaves the
                // activity unchanged.
                final Playlist loadedPlaylist = Audioplayer_1598826722_1dbecba18d_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    // Modes come from resolveRepeatMode and resolveShuffleMode, so the saved
                    // preferences override whatever the stored playlist carried.
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1598826722_1dbecba18d.this.getClass().getName();
                    // Reconciling before refreshPlaylistAdapter lets the adapter and any auto-play
                    // see the index and state copied from the service.
                    syncLoadedPlaylistWithServicePlaylist();
                    refreshPlaylistAdapter();
                    updateShuffleIndicator(resolveShuffleMode());
                    updateRepeatIndicator(resolveRepeatMode());
                    // The loaded playlist is saved back at once so the file carries the applied
                    // modes and owner.
                    savePlaylistToService();
                    // Reached only with a non-null service, since startNewQueue is false whenever
                    // audioService was null.
                    if (startNewQueue) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    // Controls refresh after the service may have received the new instance, then
                    // the blink restarts if that playback is paused.
                    updatePlayerControls();
                    if (audioService != null && isPlayingCurrentPlaylist()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                    }
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved playlist exists, so it is rebuilt from resources.
                startPlaylistExpand();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same handling as PLAYLIST_LOADED except that no save is started here, because
                // startPlaylistExpand asked the manager to save after expanding, and the refresh
                // item is collapsed even when no playlist came back.
                boolean startNewQueue = !(audioService == null || audioService.getPlaylist() != null &&
                        !audioService.getPlaylist().isSameAs(playlist));
                Playlist.RepeatMode repeatMode = resolveRepeatMode();
                Playlist.ShuffleMode shuffleMode = resolveShuffleMode();
                final Playlist loadedPlaylist = Audioplayer_1598826722_1dbecba18d_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1598826722_1dbecba18d.this.getClass().getName();
                    syncLoadedPlaylistWithServicePlaylist();
                    refreshPlaylistAdapter();
                    updateShuffleIndicator(resolveShuffleMode());
                    updateRepeatIndicator(resolveRepeatMode());
                    if (startNewQueue) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                hideRefreshItem();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.ERROR".equals(action)) {
                // Only ERROR_EXPANDING has a visible effect; valueOf throws for a status string
                // that is not a PlaylistStatus name.
                String statusStr = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (statusStr != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
                    switch (status) {
                        case ERROR_EXPANDING:
                            hideRefreshItem();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Reconciles a newly loaded playlist with the one the service holds, then gives it to the
     * service with start position 0. When the service's playlist neither matches nor isSameAs the
     * new one, it returns without handing over. For the same list, the current index is carried
     * over: the service's own index if it still points at the service's current item, otherwise
     * that item's index in the new list, found by item and then by uri.
     */
    private void syncLoadedPlaylistWithServicePlaylist() {
        final Playlist playlist = this.playlist;
        if (this.audioService != null && playlist != null) {
            final Playlist svcPlaylist = this.audioService.getPlaylist();
            if (svcPlaylist != null) {
                // prepareMerge is called before matches, and only when the service has a playlist.
                Playlist.prepareMerge();
                if (!svcPlaylist.matches(this.playlist)) {
                    if (!svcPlaylist.isSameAs(playlist)) {
                        return;
                    }
                    int currentIndex = svcPlaylist.getCurrentIndex();
                    // -1, or an index whose item is not the one the service is on, means the
                    // stored index no longer fits. Example: the service's current entry sat at
                    // index 4 and is at 2 in the new list, so indexOf finds 2.
                    if (currentIndex == -1 || !AudioItem.areSame(svcPlaylist.getItem(currentIndex), this.audioService.getCurrentItem())) {
                        AudioItem svcItem = this.audioService.getCurrentItem();
                        if (svcItem != null) {
                            currentIndex = playlist.indexOf(svcItem);
                            if (currentIndex == -1) {
                                currentIndex = playlist.indexOfUri(svcItem.uri);
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    // An index of -1 or outside the list leaves the new playlist's current index
                    // unchanged.
                    if (playlist.isValidIndex(currentIndex)) {
                        playlist.setCurrentIndex(currentIndex);
                    }
                }
                // The playback state is copied whenever the service had a playlist and the method
                // did not return early.
                playlist.state = this.audioService.getState();
            }
            this.audioService.setPlaylist(playlist);
            this.audioService.startPosition = 0;
        }
    }

    @Override
    public final void onItemClick(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
        if (position < 0) {
            return;
        }
        playTrackAt(position);
        getAudioEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Builds the per-track menu with the list position as each entry's item id and the action as
     * its group id; onContextItemSelected decodes that pair. Group 6 is track info, 1 ringtone, 2
     * notification sound, 3 alarm sound, 4 share. Invalid positions get no entries.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, int position) {
        Playlist pl = this.playlist;
        if (pl != null && pl.isValidIndex(position)) {
            AudioItem audioItem = pl.getItem(position);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.title);
                // Track info is offered only when the item exists; the sound and share entries are
                // added regardless, and their handlers report a missing item.
                menu.add(6, position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // Ringtone needs telephony as well as the flag, matching the check in setAsSound.
            if (showRingtoneOption && hasTelephony()) {
                menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }
            if (showNotificationOption) {
                menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (showAlarmOption) {
                menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (showShareOption) {
                menu.add(4, position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1598826722_1dbecba18d_activity_title);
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
    protected boolean isParentReachable() {
        return parentNavigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Request code 50 returns from the write-settings screen. If writing is now allowed and a
     * request is pending, it continues into prepareSetAsSound, which still checks storage
     * permission; otherwise the request is dropped. The superclass is called afterwards for every
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingRequestCode != -1 && pendingTrackIndex != -1) {
                    prepareSetAsSound(pendingRequestCode, pendingTrackIndex);
                }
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

    /**
     * Dispatches the control strip. Play hands the activity's playlist to the service and starts
     * its current index (0 without a playlist) with player type 0; pause and stop forward the
     * service's actions. Previous and next go to the service when this playlist is loaded there;
     * otherwise they only move the activity's current index and redraw the list. Shuffle toggles,
     * and repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back, each with a toast.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            final int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Play resets the start position to 0 and replaces the service's playlist even
                    // if a different list was loaded there.
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    Intent startIntent = new Intent(audioService.getPlayAction(), null, this, this.audioService.getClass());
                    startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                    startService(startIntent);
                    getAudioEventName();
                    getActivityTitleForAnalytics();
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else {
                    // Without this playlist in the service, previous and next only change the
                    // current index, which play then starts from.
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
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, this.audioService.getClass()));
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
                // The current mode comes from resolveShuffleMode, so the toggle follows the saved
                // preference rather than the playlist field.
                Playlist.ShuffleMode mode = resolveShuffleMode();
                if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat) {
                Playlist.RepeatMode mode = resolveRepeatMode();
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
     * Decodes the context action: the item id is the list position and the group id the action.
     * Groups 1 to 3 pass the write-settings check and then prepareSetAsSound, 4 shares text, 6
     * opens the track-info progress dialog, and 11 to 19 drive playback and the audio cache.
     * Unknown groups and an id of -1 go to the superclass; handled groups return true even when
     * nothing could be done.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int trackIndex = item.getItemId();
        if (trackIndex != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1: {
                    if (showRingtoneOption) {
                        // Without the write-settings grant the request is parked and the settings
                        // screen requested; otherwise storage permission is checked next.
                        if (!canWriteSettings()) {
                            requestSettingsPermission(1, trackIndex);
                        } else {
                            prepareSetAsSound(1, trackIndex);
                        }
                    }
                    break;
                }
                case 2: {
                    if (showNotificationOption) {
                        if (!canWriteSettings()) {
                            requestSettingsPermission(2, trackIndex);
                        } else {
                            prepareSetAsSound(2, trackIndex);
                        }
                    }
                    break;
                }
                case 3: {
                    if (showAlarmOption) {
                        if (!canWriteSettings()) {
                            requestSettingsPermission(3, trackIndex);
                        } else {
                            prepareSetAsSound(3, trackIndex);
                        }
                    }
                    break;
                }
                case 4: {
                    if (showShareOption) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            AudioItem audioItem = this.playlist.getItem(trackIndex);
                            if (audioItem != null) {
                                String listeningTo = getListeningText(audioItem);
                                if (listeningTo.length() == 0) {
                                    listeningTo = getString(R.string.listening_to, AppInfo.getAppName(this, themeColor));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, listeningTo);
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
                }
                // Stores the item and shows progress dialog 3; onPrepareDialog then starts the
                // lookup, whose result replaces it with dialog 2.
                case 6: {
                    Playlist pl = this.playlist;
                    if (pl != null) {
                        AudioItem audioItem = pl.getItem(trackIndex);
                        if (audioItem != null) {
                            pendingTrackInfoItem = audioItem;
                            showDialog(3);
                        }
                    }
                    break;
                }
                // Downloads the track into the cache and plays it afterwards. A PendingIntent for
                // the audio service's PLAY action carries the index, player type 0, playlist id,
                // manager action prefix, title when present, and a nested PendingIntent wrapping
                // the manager's load intent for the saved playlist file. Live streams and items
                // that are not downloadable are skipped.
                case 11: {
                    final Playlist pl = this.playlist;
                    if (pl != null) {
                        AudioItem audioItem = pl.getItem(trackIndex);
                        if (audioItem != null && audioItem.isDownloadable() &&
                                !audioItem.type.isLiveStream()) {
                            // Each PendingIntent gets its own request code from
                            // PendingIntentIds.next(), because PendingIntents that differ only in
                            // extras would otherwise resolve to the same existing entry.
                            int pendingIntentRequestCode = PendingIntentIds.next();
                            Playlist queue = this.playlist;
                            String title = audioItem.title;
                            Intent audioIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null,
                                    this, AudioService.class);
                            audioIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
                            audioIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                            if (queue != null) {
                                audioIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", queue.id);
                            }
                            audioIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1598826722_1dbecba18d_PlaylistManager.getActionPrefix());
                            if (title != null && !title.isEmpty()) {
                                audioIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                            }
                            Intent plmIntent = Audioplayer_1598826722_1dbecba18d_PlaylistManager.
                                    createLoadIntent(this, "Audioplayer_1598826722_1dbecba18d_playlist.json");
                            audioIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                    PendingIntent.getService(this, PendingIntentIds.next(), plmIntent, 0));
                            PendingIntent playIntent = PendingIntent.getService(this, pendingIntentRequestCode, audioIntent, 0);
                            if (playIntent != null) {
                                // A bound cache service gets the download call directly; otherwise
                                // AudioCacheService is started with the DOWNLOAD action, the uri,
                                // auto-play on and the play PendingIntent.
                                if (audioCacheService != null) {
                                    audioCacheService.download(audioItem.uri, false, true, playIntent);
                                } else {
                                    Intent startIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                            getApplicationContext(), AudioCacheService.class);
                                    startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                    startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                    startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", playIntent);
                                    startService(startIntent);
                                }
                                getAudioEventName();
                                getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
                // Downloads without auto-play, through the bound cache service or by starting it
                // with AUTOPLAY false; live streams and non-downloadable items are skipped.
                case 12: {
                    final Playlist pl = this.playlist;
                    if (pl != null) {
                        AudioItem audioItem = pl.getItem(trackIndex);
                        if (audioItem != null && audioItem.isDownloadable() &&
                                !audioItem.type.isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(audioItem.uri);
                            } else {
                                Intent startIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                                startService(startIntent);
                            }
                        }
                    }
                    break;
                }
                // Cancelling needs the bound cache service; without it nothing happens.
                case 13: {
                    final Playlist pl = this.playlist;
                    if (pl != null && audioCacheService != null) {
                        AudioItem audioItem = pl.getItem(trackIndex);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.uri);
                        }
                    }
                    break;
                }
                // Both groups play the chosen track through playTrackAt.
                case 14:
                case 15: {
                    playTrackAt(trackIndex);
                    getAudioEventName();
                    getActivityTitleForAnalytics();
                    break;
                }
                // Pause and stop act only on the track the service is currently on within this
                // same playlist; any other position breaks out without sending anything. Start
                // position 0 and auto-play off are set before the action goes out.
                case 16: {
                    AudioService as = this.audioService;
                    final Playlist pl = this.playlist;
                    boolean matches = as != null && pl != null && pl.isSameAs(as.getPlaylist());
                    if (!matches || !pl.isCurrentIndex(trackIndex)) {
                        break;
                    }
                    as.startPosition = 0;
                    as.setAutoPlay(false);
                    Intent ctrlIntent = new Intent(as.getPauseAction(), null, this, this.audioService.getClass());
                    startService(ctrlIntent);
                    break;
                }
                case 17: {
                    AudioService as = this.audioService;
                    final Playlist pl = this.playlist;
                    boolean matches = as != null && pl != null && pl.isSameAs(as.getPlaylist());
                    if (!matches || !pl.isCurrentIndex(trackIndex)) {
                        break;
                    }
                    as.startPosition = 0;
                    as.setAutoPlay(false);
                    Intent ctrlIntent = new Intent(as.getStopAction(), null, this, this.audioService.getClass());
                    startService(ctrlIntent);
                    break;
                }
                // Sets the cache item value for the track's uri to 0. If it is the current track
                // of this playlist in the service, playback also seeks to 0 and the list is
                // redrawn; otherwise the value is changed and the list redrawn only when the cache
                // service is bound.
                case 18: {
                    AudioService as = this.audioService;
                    final Playlist pl = this.playlist;
                    if (as != null && pl != null) {
                        boolean update = false;
                        if (pl.isSameAs(as.getPlaylist()) && pl.isCurrentIndex(trackIndex)) {
                            as.startPosition = 0;
                            as.setAutoPlay(false);
                            as.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setItemValue(pl.getItemUri(trackIndex), 0);
                            }
                            update = true;
                        } else {
                            if (audioCacheService != null) {
                                audioCacheService.setItemValue(pl.getItemUri(trackIndex), 0);
                                update = true;
                            }
                        }
                        if (update) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Deletes the track's cached copy, through the bound cache service or by starting
                // it with the DELETE action.
                case 19: {
                    final Playlist pl = this.playlist;
                    if (pl != null) {
                        AudioItem audioItem = pl.getItem(trackIndex);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(audioItem.uri);
                            } else {
                                Intent startIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                startService(startIntent);
                            }
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Sets up the screen in a fixed order: controls inflated from the stub and wired, list
     * created, saved state restored, auto-play read from the intent, then the playlist built or
     * requested, and finally volume stream, ad, display rotation and colours. recyclerView is
     * dereferenced directly, so the layout must contain R.id.recycler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean showTrackInfo = false;
        super.onCreate(savedInstanceState);
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1598826722_1dbecba18d_activity_title);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated root keeps the id declared in its own layout
            // instead of being given a new one.
            stub.setInflatedId(-1);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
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
        ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        imageButton = (ImageButton) findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        imageButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        if (this.themeColor == -1) {
            this.themeColor = AppInfo.getThemeId(this);
        }
        // Restores what onSaveInstanceState wrote, under the same keys; a stored pending
        // track-info item means a lookup was running.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastErrorHtml = savedInstanceState.getString("LastBad7Html");
            this.pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            showTrackInfo = this.pendingTrackInfoItem != null;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null)  {
                this.setTrackTitle(this.statusText);
            }
            this.startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is absent; consumed later by refreshPlaylistAdapter or
            // onServiceConnected.
            this.autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        this.pendingAutoPlay = false;
        // When the manager is idle, a non-expandable playlist is built at once from the resource
        // arrays and shown, while an expandable one keeps the refresh item in the menu and is
        // loaded from the saved JSON. While the manager is busy, its pending broadcast supplies
        // the playlist instead.
        if (!Audioplayer_1598826722_1dbecba18d_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1598826722_1dbecba18d_track_types, R.array.Audioplayer_1598826722_1dbecba18d_track_files);
            if (!this.playlistExpandable) {
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                expander.id = "Audioplayer_1598826722_1dbecba18d/playlist_12";
                Playlist.PlaylistExpander resourceExpander = expander.fromResources(this, R.array.Audioplayer_1598826722_1dbecba18d_track_files,
                        R.array.Audioplayer_1598826722_1dbecba18d_track_titles,
                        R.array.Audioplayer_1598826722_1dbecba18d_track_descriptions,
                        R.array.Audioplayer_1598826722_1dbecba18d_track_types);
                resourceExpander.source = Playlist.PlaylistSource.AUTOMATIC;
                resourceExpander.shuffleMode = resolveShuffleMode();
                resourceExpander.repeatMode = resolveRepeatMode();
                resourceExpander.ownerClassName = this.getClass().getName();
                this.playlist = resourceExpander.build();
                refreshPlaylistAdapter();
            } else {
                this.needRefreshAction = true;
                // 86400000 ms is 24 hours; 0 is passed instead while a track-info lookup is
                // pending or its dialog is showing.
                long maxAge = showTrackInfo || showingTrackInfo ? 0L : 86400000L;
                loadPlaylistFromService(maxAge);
            }
        } else {
            // On a fresh launch during a running load or expansion, the expandable flag is
            // computed here; after recreation it came from the bundle.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1598826722_1dbecba18d_track_types, R.array.Audioplayer_1598826722_1dbecba18d_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            // Expands the refresh item again for an expansion that is already running.
            if (Audioplayer_1598826722_1dbecba18d_PlaylistManager.isExpanding(this)) {
                showRefreshItem();
            }
        }
        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        final Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d != null) {
            displayRotation = d.getRotation();
        }
        // -1 picks the toolbar theme's text colour; onToolbarSwatchReady can reapply with a swatch
        // colour.
        applyThemeColors(-1);
    }

    /**
     * Managed dialogs: 2 is the track-info dialog and 3 the indeterminate progress shown during a
     * lookup. Each is created once per id until removeDialog discards it, while onPrepareDialog
     * runs on every showDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 2:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        showingTrackInfo = false;
                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        showingTrackInfo = false;
                    }

                }).create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog cancels the lookup, forgets the pending
                        // item and removes the dialog so the next request creates a fresh one.
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingTrackInfoItem = null;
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
     * The share item is pinned to the toolbar or removed according to showShareMenuItem. The
     * refresh item is kept only when needRefreshAction is set; its reference is stored for
     * showRefreshItem and hideRefreshItem, and a request made before the menu existed
     * (startProgressWhenReady) is replayed here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.showShareMenuItem) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.startProgressWhenReady) {
                showRefreshItem();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(inflater, menu, true);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Cancels a running lookup and drops the service reference; the binding itself is released in
     * onStop.
     */
    @Override
    public void onDestroy() {
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingTrackInfoItem = null;
        this.audioService = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean processed = false;
        switch (id) {
            // Share text comes from the service when it has a prepared track: the now-playing text
            // in the listening_to format, plus the uri for URL items. Otherwise it is built from
            // the playlist's current item, and with neither it names the app.
            case R.id.share: {
                String listeningTo = "";
                if (this.audioService != null && this.audioService.isPrepared()) {
                    String title = this.audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                        listeningTo = getString(R.string.listening_to, title);
                    }
                    AudioItem item2 = this.audioService.getCurrentItem();
                    if (item2 != null && item2.isUrl()) {
                        if (listeningTo.length() > 0) {
                            listeningTo += " ";
                        }
                        listeningTo += item2.uri;
                    }
                } else {
                    final Playlist pl = this.playlist;
                    if (pl != null && pl.getCurrentIndex() != -1) {
                        listeningTo = getListeningText(pl.getCurrentItem());
                    }
                }
                if (listeningTo.length() == 0) {
                    listeningTo = getString(R.string.listening_to, AppInfo.getAppName(this, this.themeColor));
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, listeningTo);
                startActivity(intent);
                processed = true;
                break;
            }
            // The scroll position is saved first because expansion replaces the playlist and
            // refreshPlaylistAdapter restores that position afterwards.
            case R.id.refresh: {
                saveListPosition();
                startPlaylistExpand();
                getAudioEventName();
                getActivityTitleForAnalytics();
                processed = true;
                break;
            }
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            this.audioService.getClass()));
                }
                processed = true;
                break;
            // Just shows the no-current-track toast.
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                processed = true;
                break;
            // The shuffle items leave processed false, so the superclass also sees them.
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;
            // Repeat items count as handled only with a playlist; without one nothing changes and
            // the superclass gets the item.
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    processed = true;
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    processed = true;
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    processed = true;
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                }
                break;
        }
        return processed || super.onOptionsItemSelected(item);
    }

    /**
     * Persists the list position each time the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        this.retainingInstance = false;
    }

    /**
     * For dialog 2 it copies the stored fields into the inflated view: the title, or
     * track_has_no_title when empty, then the artist, album, year, station and description
     * sections, each shown with its heading and divider only when its text is non-empty. For
     * dialog 3 it starts the lookup for pendingTrackInfoItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView tv = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (tv != null) {
                    tv.setText(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0 ? this.trackInfoTitle : getString(R.string.track_has_no_title));
                }
                View heading = this.trackInfoView.findViewById(R.id.artist_heading);
                View line = this.trackInfoView.findViewById(R.id.artist_line);
                tv = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(this.trackInfoArtist);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.album_heading);
                line = this.trackInfoView.findViewById(R.id.album_line);
                tv = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(this.trackInfoAlbum);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.year_heading);
                line = this.trackInfoView.findViewById(R.id.year_line);
                tv = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(this.trackInfoYear);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                line = this.trackInfoView.findViewById(R.id.shoutcast_line);
                tv = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(this.trackInfoShoutcast);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.description_heading);
                line = this.trackInfoView.findViewById(R.id.description_line);
                tv = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(this.trackInfoDescription);
                        tv.setVisibility(View.VISIBLE);
                        // The saved scroll offset is applied in a post so it runs after the newly
                        // set text has been laid out.
                        final ScrollView sv = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (sv != null) {
                            sv.post(new Runnable() {
                                @Override
                                public final void run() {
                                    sv.scrollTo(0, Audioplayer_1598826722_1dbecba18d.this.trackInfoScrollY);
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
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem pti = this.pendingTrackInfoItem;
            if (pti != null) {
                // Live streams are queried with ShoutcastInfoTask only when the uri differs from
                // lastErrorHtml; a matching uri goes straight to the dialog with an empty result.
                if (pti.type.isLiveStream()) {
                    if (isNewErrorHtml(pti.uri)) {
                        this.pendingTrackInfoItem = pti;
                        Audioplayer15988267221dbecba18dClosure16 lis = new Audioplayer15988267221dbecba18dClosure16(this, pti);
                        ShoutcastInfoTask ltask = new ShoutcastInfoTask(lis);
                        this.trackInfoTask = ltask;
                        ltask.execute(new String[]{pti.uri});
                    } else {
                        showTrackInfo(pti, LookupResult.empty());
                    }
                } else {
                    // Non-stream items get a Closure17 listener; assets are opened through
                    // AssetManager and read by AssetMetadataTask, other uris go to FileInfoTask.
                    // The task is stored before execute so dialog cancel and onDestroy can stop
                    // it.
                    this.pendingTrackInfoItem = pti;
                    Audioplayer15988267221dbecba18dClosure17 listener = new Audioplayer15988267221dbecba18dClosure17(this, pti);
                    String uri = pti.uri;
                    if (pti.isAsset()) {
                        AssetMetadataTask mtask = new AssetMetadataTask(listener);
                        this.trackInfoTask = mtask;
                        try {
                            String uri2 = uri;
                            String playlistFolder = this.playlist != null ? this.playlist.folder : null;
                            // A non-empty playlist folder is prefixed to asset paths: folder
                            // "music" and uri "a.mp3" open "music/a.mp3".
                            if (playlistFolder != null && !"".equals(playlistFolder)) {
                                uri2 = playlistFolder + "/" + uri;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(uri2);
                            mtask.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            this.trackInfoTask = null;
                            this.pendingTrackInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new Audioplayer15988267221dbecba18dClosure18(this, pti));
                            }
                        }
                    } else {
                        FileInfoTask ftask = new FileInfoTask(listener);
                        this.trackInfoTask = ftask;
                        ftask.execute(new String[]{uri});
                    }
                }
            } else if (this.handler != null) {
                this.handler.post(new Audioplayer15988267221dbecba18dClosure19(this));
            }
        }
    }

    /**
     * Checks the submenu entries that match the resolved shuffle and repeat modes each time the
     * menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu sub = item.getSubMenu();
            if (sub != null) {
                Playlist.ShuffleMode shuffleMode = resolveShuffleMode();
                item = sub.findItem(shuffleMode == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu sub = item.getSubMenu();
            if (sub != null) {
                Playlist.RepeatMode rm = resolveRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (rm) {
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
                item = sub.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Completes a storage permission request from prepareSetAsSound: codes 1, 2 and 3 set sound
     * types 1, 2 and 4 for pendingTrackIndex when granted. The pending request is cleared
     * afterwards whatever the outcome, including codes passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(pendingTrackIndex, 1);
                }
                break;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(pendingTrackIndex, 2);
                }
                break;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(pendingTrackIndex, 4);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestCode = -1;
        pendingTrackIndex = -1;
    }

    /**
     * After returning from the background, an expandable playlist is refreshed from the manager's
     * last recorded status: EXPANDED runs the expansion again, SAVED reloads the file with the
     * one-day limit, and other statuses do nothing. AdManager is reset first.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1598826722_1dbecba18d_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                startPlaylistExpand();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylistFromService(86400000L);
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
    protected void onUserLeaveHint() {
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Writes every field that onCreate restores. The description scroll is read from the live
     * dialog view only while the dialog shows; otherwise no scroll value is written and onCreate
     * falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putString("LastBad7Html", this.lastErrorHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo) {
            View trackInfoView = this.trackInfoView;
            if (trackInfoView != null) {
                View sv = trackInfoView.findViewById(R.id.scrollview);
                if (sv != null) {
                    int y = sv.getScrollY();
                    this.trackInfoScrollY = y;
                    outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds to AudioService unless a binding exists or is pending, registers each of the three
     * local receivers that is not yet registered, and refreshes the controls. onStop reverses each
     * step and nulls the fields, so registration and binding stay paired across start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        playerType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            // BIND_AUTO_CREATE creates the service if needed; playback itself is started with
            // startService elsewhere so it outlives the unbind in onStop.
            Intent startIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this, AudioService.class);
            startIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(startIntent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new AudioServiceReceiver();
            if (this.audioServiceReceiver != null) {
                this.broadcastManager.registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new SetRingtoneReceiver();
            if (this.setRingtoneReceiver != null) {
                this.broadcastManager.registerReceiver(this.setRingtoneReceiver, filter);
            }
        }
        if (this.playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598826722_1dbecba18d.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new PlaylistManagerReceiver();
            if (this.playlistManagerReceiver != null) {
                this.broadcastManager.registerReceiver(this.playlistManagerReceiver, filter);
            }
        }
        // The service may not be connected yet, in which case the controls show the reset state
        // until onServiceConnected fills them in.
        updatePlayerControls();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * cache task, unbinds, unregisters the receivers and clears the cached seek bar and title
     * views, which onStart and updatePlayerControls look up again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audioplayer_1598826722_1dbecba18d_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistToService();
        }
        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }
        // bindRequested is cleared together with the binding so the next onStart binds again.
        if (this.serviceBound) {
            unbindService(this.audioServiceConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshItem();
    }

    /**
     * A swatch colour other than -1 becomes the background of the control strip; the control
     * colour is applied either way, and -1 there falls back to the toolbar theme's text colour.
     */
    @Override
    protected void onToolbarSwatchReady(int swatchColor, int controlColor) {
        if (swatchColor != -1) {
            this.toolbarColor = swatchColor;
            LinearLayout layout = (LinearLayout) findViewById(R.id.music_controls);
            if (layout != null) {
                layout.setBackgroundColor(this.toolbarColor);
            }
        }
        applyThemeColors(controlColor);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    /**
     * Collapses the refresh item's action view when the menu exists and clears any deferred
     * request; called when expansion finishes or fails and when the activity stops.
     */
    private void hideRefreshItem() {
        if (this.refreshMenuItem != null) {
            MenuItemCompat.collapseActionView(this.refreshMenuItem);
        }
        this.startProgressWhenReady = false;
    }

    /**
     * Expands the refresh item's action view while an expansion runs. If the options menu has not
     * been created yet, startProgressWhenReady records the request for onCreateOptionsMenu.
     */
    private void showRefreshItem() {
        this.startProgressWhenReady = this.refreshMenuItem == null;
        if (this.refreshMenuItem != null) {
            MenuItemCompat.expandActionView(this.refreshMenuItem);
        }
    }

    // reconciles cache item states with the playlist and the current playback
    final class CacheSyncTask extends AsyncTask {
        /**
         * Must be set before execute; doInBackground reads the activity's playlist and both
         * services through it.
         */
        Audioplayer_1598826722_1dbecba18d activity;

        /**
         * Runs off the UI thread and returns whether any cache entry changed, proceeding only with
         * a playlist and a bound cache service. With the audio service present it also starts
         * queued downloads, stops entries marked playing or streaming that are no longer current,
         * and marks the current item's state; without it only cached flags are checked against the
         * files.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            Playlist playlist = activity.playlist;
            boolean changed = false;
            if (playlist != null && activity.audioCacheService != null) {
                boolean storageAvailable = CachePreferences.isCacheEnabled();
                boolean networkAvailable = CachePreferences.isQueueEnabled();
                if (activity.audioService != null) {
                    boolean isCurrentPlaylist = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    AudioItem currentItem = isCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int count = activity.playlist.size();
                    changed = false;
                    // isCancelled is checked before each item so cancelling from onStop ends the
                    // loop early.
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem audioItem = activity.playlist.getItem(i);
                        if (audioItem != null) {
                            String uri = audioItem.uri;
                            boolean isCurrentItem = audioItem.isSameAs(currentItem);
                            if (activity.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                // An entry flagged cached loses the flag when isCacheEnabled is
                                // false or its file is gone. An unflagged DOWNLOADED entry gains
                                // the flag if the file is there, or drops back to NONE.
                                if (cacheItem.cached) {
                                    if (!(storageAvailable && activity.isCacheFilePresent(cacheItem.fileName))) {
                                        activity.audioCacheService.setItemFlag(uri, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (storageAvailable && activity.isCacheFilePresent(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(uri, true);
                                    } else {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                // state comes from the entry fetched before the updates above. A
                                // QUEUED entry starts downloading when isQueueEnabled is true and
                                // the item is downloadable and not a live stream; a PLAYING or
                                // STREAMING entry that is not the service's current item in this
                                // playlist is set to STOPPED.
                                CacheItem.CacheState state = cacheItem.state;
                                if (networkAvailable && state == CacheItem.CacheState.QUEUED) {
                                    if (audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(audioItem.uri);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING)
                                        && (!isCurrentPlaylist || !isCurrentItem)) {
                                    activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The service's current item in this playlist is marked STREAMING or
                            // PLAYING while playing, PAUSED while paused, and left alone
                            // otherwise; this runs even for items without a cache entry.
                            if (isCurrentPlaylist && isCurrentItem) {
                                AudioCacheService service;
                                CacheItem.CacheState newState;
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        service = activity.audioCacheService;
                                        newState = CacheItem.CacheState.STREAMING;
                                    } else {
                                        service = activity.audioCacheService;
                                        newState = CacheItem.CacheState.PLAYING;
                                    }
                                } else {
                                    if (!activity.audioService.isPaused()) {
                                        continue;
                                    }
                                    service = activity.audioCacheService;
                                    newState = CacheItem.CacheState.PAUSED;
                                }
                                service.setItemState(uri, newState);
                                changed = true;
                            }
                        }
                    }
                } else {
                    int count = activity.playlist.size();
                    changed = false;
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem audioItem = activity.playlist.getItem(i);
                        if (audioItem != null) {
                            String uri = audioItem.uri;
                            if (activity.audioCacheService.hasItem(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                if (cacheItem.cached) {
                                    if (storageAvailable && activity.isCacheFilePresent(cacheItem.fileName)) {
                                        continue;
                                    }
                                    activity.audioCacheService.setItemFlag(uri, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (storageAvailable && activity.isCacheFilePresent(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(uri, true);
                                    } else {
                                        activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }
            return changed;
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * The list is redrawn only when the task finished uncancelled and reported a change.
         */
        @Override
        protected final void onPostExecute(Object result) {
            Boolean changed = (Boolean) result;
            if (!isCancelled() && changed && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
