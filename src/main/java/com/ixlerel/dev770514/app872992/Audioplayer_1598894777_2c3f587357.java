/*
 * Shows a list of audio tracks and drives their playback through a bound AudioService, with play,
 * pause, seek, previous, next, shuffle and repeat controls. In onCreate the playlist is either
 * built at once from resource arrays or requested from a separate playlist-manager service. In the
 * second case PlaylistManagerReceiver later installs the returned list as currentPlaylist, carries
 * the service's current track into it and hands it to the service. Playback commands go out as
 * intents to the audio service. Its local broadcasts and the bind callback flow back into
 * updatePlaybackUi, the seek bar and a blinking elapsed-time label. Shuffle and repeat choices are
 * kept in shared preferences, which take precedence over the playlist's or the service's values,
 * and a long-press menu offers track info, sharing, cache actions and setting a track as ringtone,
 * notification or alarm sound through a chain of permission prompts.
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

public class Audioplayer_1598894777_2c3f587357 extends AndromoActivity
        implements
        View.OnClickListener,
        AudioListAdapter.AudioItemClickListener,
        AudioListAdapter.AudioContextMenuListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate. Both sides must use
     * the same key, or the restored value silently falls back to the Bundle default (false, null
     * or 0).
     */
    private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String LAST_BAD_7HTML = "LastBad7Html";
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String STATE_TRACKINFO_SCROLLY = "TrackInfoScrollY";
    private static final String STATUS_TEXT = "StatusText";
    private static final String STATE_START_PROGRESS = "StartProgressWhenActionReady";
    private static final String STATE_NEED_REFRESH = "NeedRefreshAction";
    private static final String STATE_IS_EXPANDABLE = "PlaylistIsExpandable";
    private static final String STATE_LIST_INDEX = "listIndex";
    private static final String STATE_PLAYER_STATE = "playerState";
    private static final String STATE_CURRENT_TRACK = "currentTrack";
    /**
     * Keys in the audio preferences file that hold the enum name written by setRepeatMode and
     * setShuffleMode. getSavedRepeatMode and getSavedShuffleMode parse them back with valueOf, so
     * the stored text must stay the exact name of an enum constant. The shuffle key is stored
     * under the text PLAYLIST_MODE.
     */
    private static final String REPEAT_MODE = "REPEAT_MODE";
    private static final String SHUFFLE_MODE = "PLAYLIST_MODE";
    /**
     * Dialogs.
     */
    private static final int TRACKINFO_DIALOG = 2;
    /**
     * Id of the indeterminate spinner shown while track metadata loads. Showing it is what starts
     * the lookup, because onPrepareDialog for this id creates and runs the loader for
     * pendingTrackItem.
     */
    private static final int WAIT_DIALOG = 3;
    private static boolean defaultEnabled = true;
    /**
     * Shared by every instance of this screen and used only by isParentReachable.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * -1 means not resolved yet. onCreate fills it from AppInfo.getThemeId, and the share paths
     * pass it to AppInfo.getAppName when there is no track text to share.
     */
    int appTheme = -1;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * True while the track-info dialog is open. It is saved across recreation, and together with a
     * pending lookup it makes onCreate load the playlist with a maximum age of 0 instead of a day.
     */
    boolean showingTrackInfo;
    /**
     * Text shown in the track-info dialog. fillTrackInfo sets these fields, onPrepareDialog copies
     * them into the views and hides any section whose value is null or empty, and
     * onSaveInstanceState keeps them so the dialog can be refilled after recreation without a new
     * lookup.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Vertical scroll offset of the dialog's ScrollView. It is captured in onSaveInstanceState,
     * reapplied through a posted scrollTo in onPrepareDialog, and reset to 0 by showTrackInfo for
     * a freshly opened dialog.
     */
    int trackInfoScrollY;
    /**
     * Item whose metadata is being fetched. It is set before showDialog(WAIT_DIALOG) and read by
     * onPrepareDialog, parcelled into the Bundle during recreation, and cleared once the info is
     * shown or the wait is cancelled.
     */
    AudioItem pendingTrackItem;
    /**
     * The running metadata task, held so that the wait dialog's cancel listener and onDestroy can
     * cancel it with interruption.
     */
    TrackInfoLoader trackInfoLoader;
    /**
     * URI compared by isNewHtml; a live-stream item whose URI equals it skips the Shoutcast lookup
     * and shows blank info. The volatile modifier makes a write made on one thread visible to
     * reads on the UI thread.
     */
    volatile String lastBadHtml;
    /**
     * Set from the binder in onServiceConnected and cleared in onDestroy. Most playback paths
     * check it for null, because clicks, broadcasts and playlist callbacks can arrive before the
     * bind completes.
     */
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private Playlist currentPlaylist;
    /**
     * Remember which sound type (1 ringtone, 2 notification, 3 alarm) and which list row the user
     * picked while a permission prompt or the system settings screen is open. -1 in either field
     * means nothing is pending, and each accept, decline, cancel or result path resets both.
     */
    private int pendingRequestCode = -1;
    private int pendingItemPosition = -1;
    /**
     * True when the resource track list must be expanded by the playlist manager service rather
     * than built in place. It decides whether onCreate loads through the service, whether onStop
     * saves, and whether onRestart reloads.
     */
    private boolean playlistExpandable;
    /**
     * Whether the options menu keeps its refresh item. Set when the playlist is expandable, and
     * saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * Records a refresh animation requested before the options menu existed, so
     * onCreateOptionsMenu can start it once refreshItem has been found.
     */
    private boolean startProgressWhenReady;
    /**
     * Set true when the activity hands over a non-configuration instance and back to false in
     * onPause.
     */
    private boolean retainingInstance;
    private View trackInfoView;
    /**
     * Menu item whose action view is expanded to show refresh progress; null when the menu has not
     * been built or the refresh item was removed.
     */
    private MenuItem refreshItem;
    private TextView trackTitleView;
    private String statusText;
    private TextView totalTimeView;
    private TextView currentTimeView;
    /**
     * Refreshed from PodcastPreferences each time the screen starts.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * One Toast object reused by showToast, so a new message replaces the text of the same toast
     * rather than creating another.
     */
    private Toast toast = null;
    /**
     * Background colour of the music-controls strip, kept only when onToolbarSwatchReady receives
     * a value other than -1.
     */
    private int toolbarColor;
    /**
     * accentColor tints active controls and secondaryColor inactive indicators. Both start at the
     * same fixed value and are replaced by applyThemeColors, first from the toolbar theme in
     * onCreate and later from the toolbar swatch.
     */
    private int accentColor = -536870913;
    private int secondaryColor = -536870913;
    /**
     * serviceBinding stops a second bindService while one is in flight, and serviceConnected is
     * set by the connection callback. onStop clears both together after unbinding, which lets the
     * next onStart bind again.
     */
    private boolean serviceConnected = false;
    private boolean serviceBinding = false;
    /**
     * When set, the connect callback and refreshPlaylistView play track 0 once both a playlist and
     * the service exist, then clear the flag; onCreate starts it as false.
     */
    private boolean pendingAutoRefresh;
    /**
     * For communication with the audio cache service.
     */
    private AudioCacheService audioCacheService;
    private boolean cacheBound;
    /**
     * Cancelled and dropped in onStop, so a background sync stops touching the playlist and cache
     * service once the screen is hidden.
     */
    private CacheSyncTask cacheSyncTask;
    private SetRingtoneReceiver setRingtoneReceiver;
    /**
     * Switches for the long-press menu. Each one adds its entry in onCreateContextMenu and is
     * checked again in onContextItemSelected. shareInMenu instead decides whether the toolbar
     * shows a share action.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareInMenu = true;
    /**
     * For the blink timer
     */
    private boolean blinkOn = false;
    /**
     * For playlist management.
     */
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Built on the thread that constructs the activity, so runnables posted through it, such as
     * showing track info or the fallback after a failed asset open, run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Rotation of the default display, recorded once in onCreate; -1 until then.
     */
    private int displayRotation = -1;
    private AdManager adHelper;
    /**
     * Track index from the launching intent's AutoPlayTrack extra, or -1 for none. It is played
     * and reset to -1 once the service connects or the playlist view refreshes, whichever can act
     * first.
     */
    private int autoPlayTrack = -1;
    /**
     * Connection for the AudioService bind. The binder is cast to ServiceBinder and the service is
     * read from its serviceRef reference.
     */
    private ServiceConnection playbackConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The code below checks audioService for null before each use, so a binder whose
            // reference yields null leaves the screen in its not-playing state.
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
            serviceConnected = true;

            // Controls are refreshed first so the seek bar, buttons and title match the service
            // before the playlist is reconciled below.
            updatePlaybackUi();

            // Receivers are unregistered while the screen is stopped, so a Paused state reached in
            // that time is only noticed here, and the elapsed-time label starts blinking as the
            // Paused broadcast would have made it.
            if (audioService != null
                    && isPlayingCurrentPlaylist()
                    && audioService.getState() == AudioService.PlaybackState.Paused) {
                if (blinkTimer != null) {
                    blinkTimer.start();
                }
            }

            // If the service is not playing a playlist then fill it
            if (currentPlaylist != null && audioService != null) {
                Playlist serviceList = audioService.getPlaylist();

                // An empty or missing service list receives ours without starting playback. When
                // the service already holds the same list, the activity adopts the service's
                // instance, so the index and state shown match what is playing.
                if (serviceList == null || serviceList.size() == 0) {
                    // Service has no playlist, give it ours.
                    audioService.setPlaylist(currentPlaylist);
                    audioService.startPosition = 0;
                    // Don't start playing until user chooses list item.
                    audioService.setAutoPlay(false);
                } else if (currentPlaylist.isSameAs(serviceList)) {
                    // Activity list is the same one the service is already playing or has queued.
                    currentPlaylist = serviceList;
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);

                    // The adapter may still hold the old object, so it is pointed at the adopted
                    // list to draw the service's current row.
                    AudioListAdapter audioListAdapter = (AudioListAdapter) recyclerView.getAdapter();
                    if (audioListAdapter != null) {
                        audioListAdapter.setPlaylist(serviceList);
                    }
                }

                // If from notification then a track has been chosen for playing
                if (autoPlayTrack >= 0) {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    pendingAutoRefresh = false;
                } else if (pendingAutoRefresh) {
                    playTrack(0);
                    pendingAutoRefresh = false;
                }
            }

            // The indicators read saved preferences first (see getShuffleMode), so they are
            // correct even when no playlist is loaded yet.
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            serviceConnected = false;
        }
    };
    /**
     * For connecting with the cache service.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            // Cache-service connection. On connect it selects the audio_cache.dat cache, then
            // merges this screen's own cache file into it and deletes that file.
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheBound = true;

            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache("Audioplayer_1598894777_2c3f587357_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            cacheBound = false;
            adHelper = null;
        }
    };
    /**
     * For the blink timer.
     */
    private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {

        @Override
        public void run() {
            // Alternate the visibility of elapsed time.
            if (currentTimeView != null) {
                // Each tick shows or hides the elapsed-time view and flips blinkOn, so the label
                // blinks while playback is paused. resetBlink stops the timer and forces the view
                // visible again.
                if (blinkOn) {
                    currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }
                blinkOn = !blinkOn;
            }
        }
    });
    /**
     * Polls the service about once a second while it plays. Each run writes the position to the
     * seek bar and time label and reposts itself only if still playing, so the loop ends by itself
     * when playback pauses or stops.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    // -1 means the service has no position. The bar receives -1, which ProgressBar
                    // clamps to its minimum, and the label shows 0:00.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(position);
                        setCurrentTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Keep updating progress
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
            }
        }
    };

    /**
     * Static entry points that act on an activity passed in, for code that holds only that
     * reference. Each clearing helper returns the value it just stored, so a caller can use the
     * call inside an expression.
     */
    static void showTrackInfoDialog(Audioplayer_1598894777_2c3f587357 activity, AudioItem audioItem, LookupResult result) {
        activity.showTrackInfo(audioItem, result);
    }

    /**
     * Sets the stored dialog scroll offset back to the top.
     */
    static int resetTrackInfoScroll(Audioplayer_1598894777_2c3f587357 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Forgets the item whose metadata was being fetched.
     */
    static AudioItem clearPendingTrackInfo(Audioplayer_1598894777_2c3f587357 activity) {
        activity.pendingTrackItem = null;
        return null;
    }

    /**
     * Forgets the running metadata task without cancelling it.
     */
    static TrackInfoLoader clearTrackInfoTask(Audioplayer_1598894777_2c3f587357 activity) {
        activity.trackInfoLoader = null;
        return null;
    }

    /**
     * Builds share text for an item: the title, then whichever of album, artist and year are
     * present in parentheses, separated by commas, then the URI for URL items. For example title
     * Song, no album, artist Band, no year gives Song (Band). An item without a title uses its URI
     * alone, and the joined text becomes the argument of the listening_to string.
     */
    private String getListeningText(AudioItem ai) {
        String listeningText = "";

        if (ai != null) {
            String title = ai.title;
            if (title != null && title.length() > 0) {
                String album = ai.album;
                boolean albumOk = (album != null && album.length() > 0);
                String artist = ai.artist;
                boolean artistOk = (artist != null && artist.length() > 0);
                String year = ai.year;
                boolean yearOk = (year != null && year.length() > 0);
                // Parentheses appear only if at least one part is present. The first present part
                // never gets a leading comma: album, then artist, then year decide which part
                // starts the list.
                if (albumOk || artistOk || yearOk) {
                    title += " (";
                    if (albumOk) {
                        title += album;
                        if (artistOk) {
                            title += ", " + artist;
                        }
                        if (yearOk) {
                            title += ", " + year;
                        }
                    } else {
                        if (artistOk) {
                            title += artist;
                            if (yearOk) {
                                title += ", " + year;
                            }
                        } else if (yearOk) {
                            title += year;
                        }
                    }
                    title += ")";
                }
                // URL items get their address appended after a space, so the shared text carries
                // the link to the stream or file.
                if (ai.isUrl()) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += ai.uri;
                }
                listeningText = title;
            } else {
                // Without a title the raw URI is used, or an empty string when that is missing
                // too.
                String path = ai.uri;
                if (path == null || path.length() <= 0) {
                    listeningText = "";
                } else {
                    listeningText = ai.uri;
                }
            }
        }
        return getString(R.string.listening_to, listeningText);
    }

    /**
     * Request permission to write to external storage if necessary, then set the sound.
     *
     * @param requestCode  Request code
     * @param itemPosition Item position
     */
    private void requestRingtonePermission(int requestCode, int itemPosition) {
        // Stored before any prompt, so the rationale dialog's Yes button and
        // onRequestPermissionsResult know which sound type and row to use. The same request code
        // doubles as the permission request code.
        pendingRequestCode = requestCode;
        pendingItemPosition = itemPosition;

        // Check if we have write permission
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Three outcomes: if a rationale is due, a confirm dialog whose Yes asks again; otherwise
        // a direct system request; and when the permission is already granted, the sound is set
        // immediately.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user.
                DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            // Positive (Yes) button clicked
                            case DialogInterface.BUTTON_POSITIVE:
                                // Ask again
                                ActivityCompat.requestPermissions(Audioplayer_1598894777_2c3f587357.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestCode);
                                break;
                            // Negative (No) button clicked
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Declining or dismissing drops the pending request, so a later
                                // unrelated result cannot act on the old row.
                                pendingRequestCode = -1;
                                pendingItemPosition = -1;
                                break;
                            default:
                                pendingRequestCode = -1;
                                pendingItemPosition = -1;
                                break;
                        }
                    }
                };
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingItemPosition = -1;
                    }
                };
                showConfirmDialog(getString(R.string.file_save_permission_request),
                        dialogButtonListener, cancelListener);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        } else {
            // Codes 1, 2 and 3 map to the ringtone, notification and alarm types. Any other code
            // sets nothing but still clears the pending state below.
            switch (requestCode) {
                case 1:
                    setSoundFor(itemPosition, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setSoundFor(itemPosition, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setSoundFor(itemPosition, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            pendingRequestCode = -1;
            pendingItemPosition = -1;
        }
    }

    /**
     * Starts the playlist manager service with a LOAD action for this screen's JSON file and
     * passes maxAgeMillis through as an extra. Callers pass 86400000 (24 × 60 × 60 × 1000, one
     * day) or 0. The outcome arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast handled
     * by PlaylistManagerReceiver.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intentLoad = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1598894777_2c3f587357_PlaylistManager.class);
        intentLoad.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1598894777_2c3f587357_playlist.json");
        intentLoad.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intentLoad);
    }

    /**
     * Clears the loader and pending item, then posts the dialog switch to the handler, so the UI
     * work runs on the UI thread even when called from a task callback. Inside the runnable the
     * wait spinner is removed, and fillTrackInfo must run before showDialog because
     * onPrepareDialog copies the fields into the views.
     */
    private void showTrackInfo(final AudioItem audioItem, final LookupResult ls) {
        trackInfoLoader = null;
        pendingTrackItem = null;

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(WAIT_DIALOG);
                    fillTrackInfo(audioItem, ls);
                    // Give this to dialog preparation function.
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(TRACKINFO_DIALOG);
                    isNewHtml(audioItem.uri);
                }
            });
        }
    }

    /**
     * With no lookup result, the title is the item's title and the Shoutcast section is set empty,
     * so it is hidden. Otherwise the stream's song title is added after a blank line, and a block
     * of status, current and unique listeners, peak, maximum and bitrate lines fills the Shoutcast
     * section. Artist, album and year are always cleared, which hides those sections in
     * onPrepareDialog.
     */
    private void fillTrackInfo(AudioItem audioItem,
                               LookupResult ls) {
        if (ls == null || ls == LookupResult.empty()) {
            // Show simple content from item
            trackInfoTitle = audioItem.title;
            trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");
            String title = ls.getSongTitle();
            // Example: item title A and stream song B give A, a blank line, then B; an empty song
            // title leaves just A.
            title = (title.length() > 0 ? (audioItem.title + newline + newline + title) : audioItem.title);
            trackInfoTitle = title;
            String status;
            // Any non-zero status counts as online and zero as offline.
            if (ls.status != 0) {
                status = getString(R.string.metadata_status_online);
            } else {
                status = getString(R.string.metadata_status_offline);
            }
            status += newline;
            status += getString(R.string.metadata_current_listeners, ls.currentListeners, ls.uniqueListeners);
            status += newline;
            status += getString(R.string.metadata_peak_listeners, ls.peakListeners);
            status += newline;
            status += getString(R.string.metadata_max_listeners, ls.maxListeners);
            status += newline;
            status += getString(R.string.metadata_bitrate, ls.bitrate);
            trackInfoShoutcast = status;
        }
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = audioItem.description;
    }

    /**
     * SHUFFLE tints the current drawable with the accent colour. Every other mode resets the
     * shuffle drawable and tints it with the secondary colour. A missing button view is skipped.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode smode) {
        ImageButton ib = (ImageButton) this.findViewById(R.id.indicator_shuffle);
        if (ib != null) {
            switch (smode) {
                case SHUFFLE:
                    ib.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SEQUENTIAL:
                    ib.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    ib.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    ib.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    ib.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Applies the mode to the activity list, then to the service's list, updates the button, saves
     * the mode name and toasts a non-empty message. Switching to SHUFFLE reorders the activity
     * list, and the service list is shuffled again only when hasSameOrder reports an order
     * different from the activity list, or when there is no activity list.
     */
    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String message) {
        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                currentPlaylist.shuffle();
            }
        }
        Playlist update = (audioService != null ? audioService.getPlaylist() : null);
        if (update != null) {
            update.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE
                    && (currentPlaylist != null ? !update.hasSameOrder(currentPlaylist) : true)) {
                update.shuffle();
            }
        }

        updateShuffleIndicator(shuffleMode);

        // commit writes before returning, so a getShuffleMode call right after this sees the new
        // value.
        SharedPreferences prefs = this.getAudioPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(SHUFFLE_MODE, shuffleMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * OFF shows the plain repeat icon in the secondary colour, ONE_TRACK the repeat-one icon in
     * the accent colour, and ALL_TRACKS the plain icon in the accent colour. Any other value is
     * drawn like OFF.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode repeatMode) {
        ImageView iv = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (iv != null) {
            switch (repeatMode) {
                case OFF: {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case ONE_TRACK: {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    iv.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case ALL_TRACKS: {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    iv.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    iv.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                default: {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }

    /**
     * Pushes the mode to the service and to the activity list, refreshes the indicator and saves
     * the mode name, which getRepeatMode reads before either of those two values.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (currentPlaylist != null) {
            currentPlaylist.repeatMode = repeatMode;
        }

        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = this.getAudioPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Both buttons share one listener, which tells them apart through its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). Back or a tap outside goes to the cancel listener, so
     * all three exits must clear any pending state.
     */
    private void showConfirmDialog(String yesNoMessage,
                                   DialogInterface.OnClickListener clickListener,
                                   DialogInterface.OnCancelListener cancelListener) {
        // Ask the user.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(yesNoMessage)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    /**
     * Shows exactly one of the play and pause buttons. A playing service that is on another list
     * still shows play, because isPlaying is combined with isPlayingCurrentPlaylist. The two views
     * are looked up once and then cached.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        isPlaying = (isPlaying && isPlayingCurrentPlaylist());
        if (playButton == null) {
            playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) this.findViewById(R.id.pause);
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
     * Checks the file at the cache service's path for the name. Returns false when the cache
     * service is not connected or the name is null or empty. It runs on a background thread inside
     * CacheSyncTask.
     */
    private boolean isFileCached(String cacheFileName) {
        if (audioCacheService != null && cacheFileName != null && cacheFileName.length() > 0) {
            boolean exists = new File(audioCacheService.getFilePath(cacheFileName)).exists();
            return exists;
        }
        return false;
    }

    /**
     * True for a non-null URI that differs from lastBadHtml. A null URI counts as not new, which
     * sends a live stream to the blank-info path in onPrepareDialog.
     */
    private boolean isNewHtml(String html) {
        if (html != null && !html.equals(lastBadHtml)) {
            return true;
        }
        return false;
    }

    /**
     * Used when Settings.System.canWrite is false. Yes opens the system write-settings screen for
     * this package with request code 50. onActivityResult then re-checks and continues with
     * requestRingtonePermission using the stored code and row. No or cancel clears the pending
     * state.
     */
    private void requestWriteSettingsPermission(int requestCode, int itemPosition) {
        pendingRequestCode = requestCode;
        pendingItemPosition = itemPosition;

        // Ask the user.
        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    // Positive (Yes) button clicked
                    case DialogInterface.BUTTON_POSITIVE:
                        // Let the user grant the settings change in the system settings panel.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                        startActivityForResult(intent, 50);
                        break;
                    // Negative (No) button clicked
                    case DialogInterface.BUTTON_NEGATIVE:
                        pendingRequestCode = -1;
                        pendingItemPosition = -1;
                        break;
                    default:
                        pendingRequestCode = -1;
                        pendingItemPosition = -1;
                        break;
                }
            }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingRequestCode = -1;
                pendingItemPosition = -1;
            }
        };
        showConfirmDialog(getString(R.string.write_settings_permission_request), dialogButtonListener, cancelListener);
    }

    /**
     * Gives the service a newly loaded or expanded list while keeping the service's current track.
     * prepareMerge runs first. If the service list already matches currentPlaylist, the index
     * search is skipped. If it is the same playlist in another object, the current index is
     * carried over. A service list for a different playlist causes an early return and is left
     * untouched.
     */
    private void mergePlaylist(Playlist intentPlayList) {
        if (audioService != null
                && intentPlayList != null) {
            Playlist audioServicePlayList = audioService.getPlaylist();
            if (audioServicePlayList != null) {
                Playlist.prepareMerge();
                if (!audioServicePlayList.matches(currentPlaylist)) {
                    if (audioServicePlayList.isSameAs(intentPlayList)) {
                        // Keep the service's current track: use the same index if the track is in the same
                        // list position, otherwise find it by item or by path.
                        int serviceIndex = audioServicePlayList.getCurrentIndex();
                        // Example: the service index is 3, but the item at 3 is no longer the
                        // service's current item. indexOf finds that item at 5, so the new list's
                        // current index becomes 5. If neither the item search nor the URI search
                        // finds it, the index stays as it was.
                        if (serviceIndex == -1
                                || !AudioItem.areSame(audioServicePlayList.getItem(serviceIndex), audioService.getCurrentItem())) {
                            AudioItem currentTrackFromAudioService = audioService.getCurrentItem();
                            if (currentTrackFromAudioService != null) {
                                serviceIndex = intentPlayList.indexOf(currentTrackFromAudioService);
                                if (serviceIndex == -1) {
                                    serviceIndex = intentPlayList.indexOfUri(currentTrackFromAudioService.uri);
                                }
                            } else {
                                serviceIndex = -1;
                            }
                        }
                        // Update intent current track if found
                        if (intentPlayList.isValidIndex(serviceIndex)) {
                            intentPlayList.setCurrentIndex(serviceIndex);
                        }
                    } else {
                        // The service has its own separate playlist; leave it as it is.
                        return;
                    }
                }
                // The playback state is copied, so the new list reports the same playing or paused
                // state as the list it replaces.
                intentPlayList.state = audioService.getState();
            }

            // Assign the service
            audioService.setPlaylist(intentPlayList);
            audioService.startPosition = 0;
        }
    }

    /**
     * Null or empty text is ignored. The shared toast is created on first use with an empty
     * message and then reused.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * -1 means the accent comes from the toolbar theme's text colour; if that theme attribute is
     * missing, the accent keeps its previous value. secondaryColor is derived from the accent
     * through the theme's secondary text colour. Play, pause, previous, next, title and both times
     * get the accent, and the shuffle and repeat indicators get the secondary colour until the
     * indicator update methods retint them by mode.
     */
    private void applyThemeColors(int accentRgb) {
        if (accentRgb == -1) {
            // Use theme default.
            int toolbarThemeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarThemeId != 0) {
                accentRgb = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarThemeId));
                accentColor = accentRgb;
            }
        } else {
            accentColor = accentRgb;
        }
        secondaryColor = accentColor;

        int toolbarThemeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarThemeId != 0) {
            secondaryColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarThemeId), accentColor);
        }

        ImageView iv = (ImageView) this.findViewById(R.id.play);
        if (iv != null) {
            iv.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        iv = (ImageView) this.findViewById(R.id.pause);
        if (iv != null) {
            iv.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        TextView tv = (TextView) this.findViewById(R.id.track_title);
        if (tv != null) {
            tv.setTextColor(accentColor);
        }
        tv = (TextView) this.findViewById(R.id.time_current);
        if (tv != null) {
            tv.setTextColor(accentColor);
        }
        iv = (ImageView) this.findViewById(R.id.prev);
        if (iv != null) {
            iv.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        iv = (ImageView) this.findViewById(R.id.next);
        if (iv != null) {
            iv.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        iv = (ImageView) this.findViewById(R.id.indicator_shuffle);
        if (iv != null) {
            iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        iv = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (iv != null) {
            iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        tv = (TextView) this.findViewById(R.id.time_total);
        if (tv != null) {
            tv.setTextColor(accentColor);
        }
    }

    /**
     * Set one of the sound options to the file associated with a numbered item array position.<br>
     * <br>
     * ringtoneType values:<br>
     * Ringtone = RingtoneManager.TYPE_RINGTONE (1)<br>
     * Notification = RingtoneManager.TYPE_NOTIFICATION (2)<br>
     * Alarm = RingtoneManager.TYPE_ALARM (4)
     *
     * @param sourcePosition Source array position
     * @param ringtoneType   Ringtone type
     * @throws IllegalArgumentException if the given type is invalid.
     */
    private void setSoundFor(int sourcePosition, int ringtoneType) {
        // Checks run in order: storage mounted, playlist present, valid row, not a live stream,
        // and, for the ringtone type only, a device with telephony. Each failure shows a long
        // toast and stops. Success passes the item, the playlist folder and the type to
        // SetRingtoneService.
        if (isExternalStorageMounted()) {
            if (currentPlaylist != null) {
                AudioItem sourceItem = (currentPlaylist.isValidIndex(sourcePosition)
                        ? currentPlaylist.getItem(sourcePosition)
                        : null);
                if (sourceItem != null) {
                    if (sourceItem.type.isLiveStream()) {
                        // Can't set a live stream as a ringtone
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        // Can't be an incoming call on a wifi-only tablet
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", sourceItem);
                    intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", currentPlaylist.folder);
                    intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                    startService(intent);
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The view is looked up once and cached; onStop does not clear this cache.
     */
    private void setTotalTime(String timeString) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) this.findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeString);
        }
    }

    /**
     * Sets the index on the activity list. Then, only if the adapter has an item at the position
     * and the service is bound, gives the service this list and sends a play intent carrying
     * TRACK_INDEX. trackTitleView is cleared so the next updatePlaybackUi looks the view up again
     * and rewrites the title from the service.
     */
    private void playTrack(final int position) {
        if (currentPlaylist != null) {
            currentPlaylist.setCurrentIndex(position);
        }

        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem audioItem = (adapter != null ? adapter.getItem(position) : null);
        if (audioItem != null && audioService != null) {
            // Update service playlist
            audioService.setPlaylist(currentPlaylist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);
            startService(intent);
            trackTitleView = null;
            // If not connected yet, the same intent is bound so the connect callback refreshes the
            // controls; otherwise they are refreshed now.
            if (!serviceConnected) {
                serviceBinding = true;
                bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }

    /**
     * The view is looked up once and cached; the blink timer shows and hides this same view.
     */
    private void setCurrentTime(String timeString) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) this.findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeString);
        }
    }

    /**
     * Always returns audio_event.
     */
    private static String getEventName() {
        return ("Audio".toLowerCase() + "_event");
    }

    /**
     * Returns the display name for the given ringtone type.
     *
     * @param ringtoneType The ringtone type
     * @return The display name for the given ringtone type
     * @throws IllegalArgumentException if the given type is invalid.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        int titleNum;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                titleNum = R.string.ringtone;
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                titleNum = R.string.notification_sound;
                break;

            case RingtoneManager.TYPE_ALARM:
                titleNum = R.string.alarm_sound;
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return getString(titleNum);
    }

    /**
     * Fill in the now playing text title with the given text.
     *
     * @param text New text
     */
    private void setTrackTitle(final String text) {
        // statusText is stored even when the view is missing. It is saved in the Bundle and
        // compared with the no_track string elsewhere to decide whether a title may be
        // overwritten.
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    // Ask the playlist manager to expand the default playlist
    private void expandPlaylist() {
        Intent intentExpand = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.action.EXPAND",
                null, this.getApplicationContext(), Audioplayer_1598894777_2c3f587357_PlaylistManager.class);

        // Create default playlist
        Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);
        builder.id = "Audioplayer_1598894777_2c3f587357/playlist_9";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = this.getShuffleMode();
        builder.repeatMode = this.getRepeatMode();
        builder.ownerClassName = getClass().getName();
        Playlist expandList;
        expandList = builder.build();

        Audioplayer_1598894777_2c3f587357_PlaylistManager.setCurrentPlaylist(expandList);
        intentExpand.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1598894777_2c3f587357_track_files);
        intentExpand.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1598894777_2c3f587357_track_titles);
        intentExpand.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1598894777_2c3f587357_track_descriptions);
        intentExpand.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1598894777_2c3f587357_track_types);
        intentExpand.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598894777_2c3f587357_playlist.json");
        intentExpand.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intentExpand);

        // The refresh animation runs until a PLAYLIST_EXPANDED broadcast, or an ERROR broadcast
        // with status ERROR_EXPANDING, stops it.
        startRefreshProgress();
    }

    /**
     * Creates the adapter on the first call and swaps the playlist on later ones, then restores
     * the saved scroll row. With both a list and a service, a pending launch track or auto refresh
     * plays only if the service is stopped, or is paused on a different list, so a paused session
     * of this same list is not restarted. The pending value is cleared either way.
     */
    private void refreshPlaylistView() {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AudioListAdapter(this, this, this, currentPlaylist, R.layout.audio_list_row_audioplayer_1598894777_2c3f587357));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(currentPlaylist);
            }
        }

        restoreScrollPosition();

        if (currentPlaylist != null
                && audioService != null) {
            if (autoPlayTrack >= 0) {
                Playlist audioServicePlayList = audioService.getPlaylist();
                boolean queuedOrPlaying = currentPlaylist.isSameAs(audioServicePlayList);
                if (audioService.isStopped() || (audioService.isPaused() && !queuedOrPlaying)) {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
            } else if (pendingAutoRefresh) {
                Playlist audioServicePlayList = audioService.getPlaylist();
                boolean queuedOrPlaying = currentPlaylist.isSameAs(audioServicePlayList);
                if (audioService.isStopped() || (audioService.isPaused() && !queuedOrPlaying)) {
                    playTrack(0);
                }
            } else {
                return;
            }
            pendingAutoRefresh = false;
        }
    }

    /**
     * Named private preferences that hold the repeat and shuffle choices. Scroll and player state
     * use getPreferences instead, which is keyed by the activity class.
     */
    private SharedPreferences getAudioPreferences() {
        return this.getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * Returns the saved repeat mode if it exists, otherwise the playlist's or the service's.
     *
     * @return the repeat mode to use
     */
    private Playlist.RepeatMode getRepeatMode() {
        // The saved value wins whenever preferences exist, because a missing key reads back as
        // OFF. The playlist and service fallbacks are used only when getAudioPreferences returns
        // null.
        Playlist.RepeatMode repeatMode = getSavedRepeatMode();
        if (repeatMode == null) {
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

    /**
     * Returns the saved shuffle mode if it exists, otherwise the playlist's or the service's.
     *
     * @return the shuffle mode to use
     */
    private Playlist.ShuffleMode getShuffleMode() {
        // The saved value wins whenever preferences exist, because a missing key reads back as
        // SEQUENTIAL. The playlist and service fallbacks are used only when no preferences object
        // is returned.
        Playlist.ShuffleMode shuffleMode = getSavedShuffleMode();
        if (shuffleMode == null) {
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
     * Parses the stored enum name with OFF as the default, and is null only when no preferences
     * object is returned.
     */
    private Playlist.RepeatMode getSavedRepeatMode() {
        SharedPreferences prefs = this.getAudioPreferences();
        Playlist.RepeatMode repeatMode = (prefs != null ? Playlist.RepeatMode.valueOf(prefs.getString(REPEAT_MODE, Playlist.RepeatMode.OFF.name())) : null);
        return repeatMode;
    }

    /**
     * Parses the stored enum name with SEQUENTIAL as the default, and is null only when no
     * preferences object is returned.
     */
    private Playlist.ShuffleMode getSavedShuffleMode() {
        SharedPreferences prefs = this.getAudioPreferences();
        Playlist.ShuffleMode shuffleMode = (prefs != null ? Playlist.ShuffleMode.valueOf(prefs.getString(SHUFFLE_MODE, Playlist.ShuffleMode.SEQUENTIAL.name())) : null);
        return shuffleMode;
    }

    /**
     * Scrolls so the saved first-visible row is shown, or row 0 when nothing was saved. Nothing
     * happens if the layout manager does not exist yet.
     */
    private void restoreScrollPosition() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            // Display the first visible item.
            int listIndex = prefs.getInt(STATE_LIST_INDEX, 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    // Save scroll position and other preferences
    private void saveScrollPosition() {
        // Called on pause and before a refresh. Stores the first fully visible row, or 0 when
        // there is none (for example an empty list), plus the playlist's state name and current
        // index.
        if (this.layoutManager != null) {
            SharedPreferences prefs = null;
            // Save the first completely visible item or item 0
            int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (listIndex == RecyclerView.NO_POSITION) {
                listIndex = 0;
            }
            prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt(STATE_LIST_INDEX, listIndex);

                    if (currentPlaylist != null) {
                        editor.putString(STATE_PLAYER_STATE, currentPlaylist.state.name());
                        editor.putInt(STATE_CURRENT_TRACK, currentPlaylist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * Resets the bar and the label together so they cannot disagree after a stop.
     */
    private void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * The test behind most UI decisions: the service is bound, a list is loaded, and isSameAs
     * reports the service's list as this one.
     */
    private boolean isPlayingCurrentPlaylist() {
        return (audioService != null
                && currentPlaylist != null
                && currentPlaylist.isSameAs(audioService.getPlaylist()));
    }

    /**
     * Below API level 23 (M) writing system settings needs no runtime grant, so true is reported
     * there.
     */
    private boolean canWriteSettings() {
        boolean hasPermission = true;
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.M) {
            hasPermission = Settings.System.canWrite(this);
        }
        return hasPermission;
    }

    /**
     * A missing TelephonyManager counts as telephony present. Only PHONE_TYPE_NONE rules it out,
     * which hides the ringtone menu entry and blocks setting a ringtone.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    private static boolean isExternalStorageMounted() {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return mounted;
    }

    // Shows the refresh action button in animated state
    private void startRefreshProgress() {
        // If the menu item exists, its action view is expanded now to show the animated state;
        // otherwise the request is remembered so onCreateOptionsMenu can start it.
        boolean startWhenReady = true;
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            startWhenReady = false;
        }
        startProgressWhenReady = startWhenReady;
    }

    /**
     * Also clears any remembered request, so a later menu rebuild does not restart the animation.
     */
    private void stopRefreshProgress() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Re-reads the seek bar and draws one of two states. When the service is missing or on another
     * list: disable the bar, zero both times, show play, set the no_track title, stop blinking and
     * redraw the rows. Otherwise: enable the bar and, when the service is prepared, set max to the
     * duration and show position and duration (-1 shown as 0:00). The seek listener is installed
     * again on each call.
     */
    private void updatePlaybackUi() {
        seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService == null
                    || !isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                resetBlink();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            seekBar.setEnabled(true);

            if (audioService.isPrepared()) {
                seekBar.setMax(audioService.getDuration());
                // Keeps a title set earlier, for example by an error broadcast, unless no view is
                // cached yet or the title still shows no_track.
                if (trackTitleView == null
                        || statusText == null
                        || statusText.equals(getString(R.string.no_track))) {
                    setTrackTitle(audioService.getNowPlayingText());
                }

                int progress = audioService.getCurrentPosition();

                if (progress != -1) {
                    seekBar.setProgress(progress);
                    setCurrentTime(TimeFormatter.format(progress));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                progress = audioService.getDuration();
                if (progress != -1) {
                    setTotalTime(TimeFormatter.format(progress));
                } else {
                    setTotalTime("0:00");
                }

                // The polling loop starts only while playing; progressRunnable then keeps itself
                // going.
                if (audioService.isPlaying()) {
                    // Keep updating progress
                    seekBar.postDelayed(progressRunnable, 1000);
                }
            } else {
                seekBar.setProgress(0);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek. Programmatic setProgress also fires this callback with
                    // fromUser false and must not move playback. The label follows the drag even
                    // when another list is playing.
                    if (fromUser) {
                        if (audioService != null) {
                            if (isPlayingCurrentPlaylist()) {
                                audioService.seekTo(progress);
                            }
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
        }
    }

    /**
     * Hands currentPlaylist to the manager class and starts a SAVE to the JSON file.
     * PlaylistManagerReceiver takes no action on the PLAYLIST_SAVED broadcast.
     */
    private void savePlaylistState() {
        Intent intentSave = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1598894777_2c3f587357_PlaylistManager.class);
        intentSave.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598894777_2c3f587357_playlist.json");
        Audioplayer_1598894777_2c3f587357_PlaylistManager.setCurrentPlaylist(currentPlaylist);
        startService(intentSave);
    }

    /**
     * Does nothing until the time view has been looked up.
     */
    private void resetBlink() {
        if (blinkTimer != null && currentTimeView != null) {
            blinkTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1598894777_2c3f587357_activity_title);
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.audio_main);
    }

    /**
     * Colours the music-controls strip with the toolbar colour unless it is -1, then reapplies the
     * control colours; an accent of -1 falls back to the theme.
     */
    @Override
    protected void onToolbarSwatchReady(int toolbarColor,
                                        int accentColor) {
        if (toolbarColor != -1) {
            this.toolbarColor = toolbarColor;
            {
                LinearLayout ll = (LinearLayout) findViewById(R.id.music_controls);
                if (ll != null) {
                    ll.setBackgroundColor(this.toolbarColor);
                }
            }
        }
        applyThemeColors(accentColor);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    /**
     * Request 50 is the return from the system write-settings screen. If the grant now holds and
     * both pending values are set, the flow continues to the storage-permission step; otherwise
     * the pending request is dropped. Every code is also passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        switch (requestCode) {
            case 50:
                if (canWriteSettings()) {
                    if (pendingRequestCode != -1 && pendingItemPosition != -1) {
                        requestRingtonePermission(pendingRequestCode, pendingItemPosition);
                    }
                } else {
                    pendingRequestCode = -1;
                    pendingItemPosition = -1;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Play gives the service this list and sends play for its current index, or 0 with no list.
     * Pause and stop send actions only when bound. Previous and next go through the service when
     * it plays this list; otherwise they move the list's own index and redraw rows without
     * starting playback. Shuffle toggles two modes, and repeat cycles OFF, ONE_TRACK, ALL_TRACKS
     * and back to OFF.
     */
    @Override
    public void onClick(View v) {
        // Identify the event
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Update service playlist
                    audioService.setPlaylist(currentPlaylist);
                    audioService.startPosition = 0;
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", (currentPlaylist != null ? currentPlaylist.getCurrentIndex() : 0));
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                    startService(intent);
                    String currentSet = getEventName();
                    String currentStatus = getActivityTitleForAnalytics();
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // Stepping through the service keeps its index and the activity list in step,
                // since both hold the same list when it plays this one.
                if (isPlayingCurrentPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    // If nothing playing then select prev manually.
                    if (currentPlaylist != null) {
                        currentPlaylist.previous();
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
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else {
                    // If nothing playing then select next manually.
                    if (currentPlaylist != null) {
                        currentPlaylist.next(Playlist.AdvanceReason.MANUAL);
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle) {
                // The mode is read through getShuffleMode, so the saved preference decides which
                // way the toggle goes.
                Playlist.ShuffleMode shuffleMode = this.getShuffleMode();
                if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat) {
                Playlist.RepeatMode repeatMode = this.getRepeatMode();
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

    @Override
    public void onItemClick(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position < 0) {
            return;
        }
        playTrack(position);
        String currentSet = getEventName();
        String currentStatus = getActivityTitleForAnalytics();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, int position) {
        // Each entry's item id is the row position and its group id the action: 6 track info, 1
        // ringtone, 2 notification, 3 alarm, 4 share. onContextItemSelected decodes them the same
        // way. An invalid position adds nothing, and a null item gets a generic header and no
        // track-info entry.
        if (currentPlaylist != null && currentPlaylist.isValidIndex(position)) {
            AudioItem audioItem = currentPlaylist.getItem(position);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.title);
                // Allow track information
                menu.add(6, position, Menu.NONE, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // If telephony available it's a phone.
            if (this.ringtoneEnabled && hasTelephony()) {
                menu.add(1, position, Menu.NONE, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                menu.add(2, position, Menu.NONE, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                menu.add(3, position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                menu.add(4, position, Menu.NONE, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row comes from getItemId and the action from getGroupId. Groups 1 to 3 check
        // write-settings and then storage, 4 shares text, 6 opens the wait dialog, and 11 to 19
        // cover download, queue, cancel, play, pause, stop, reset and cache delete. Handled groups
        // return true; any other group goes to the superclass.
        int position = item.getItemId();
        if (position != -1) {
            int id = item.getGroupId();
            switch (id) {
                case 1:
                    // Ringtone
                    if (this.ringtoneEnabled) {
                        // Write-settings is checked first. The settings screen returns through
                        // onActivityResult, which then continues with the same storage step
                        // through requestRingtonePermission.
                        if (canWriteSettings()) {
                            requestRingtonePermission(1, position);
                        } else {
                            requestWriteSettingsPermission(1, position);
                        }
                    }
                    break;
                case 2:
                    // Notification sound
                    if (this.notificationEnabled) {
                        if (canWriteSettings()) {
                            requestRingtonePermission(2, position);
                        } else {
                            requestWriteSettingsPermission(2, position);
                        }
                    }
                    break;
                case 3:
                    // Alarm sound
                    if (this.alarmEnabled) {
                        if (canWriteSettings()) {
                            requestRingtonePermission(3, position);
                        } else {
                            requestWriteSettingsPermission(3, position);
                        }
                    }
                    break;
                case 4:
                    // Share
                    if (this.shareEnabled) {
                        int messageId;
                        Intent intent = null;
                        if (currentPlaylist != null) {
                            AudioItem audioItem = currentPlaylist.getItem(position);
                            if (audioItem != null) {
                                // The text is built from the long-pressed row, not from the track
                                // that is currently playing.
                                String listeningText = getListeningText(audioItem);
                                if (listeningText.length() == 0) {
                                    listeningText = getString(R.string.listening_to, AppInfo.getAppName(this, appTheme));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, listeningText);
                            } else {
                                messageId = R.string.error_could_not_get_selected_item;
                                Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            messageId = R.string.error_no_playlist;
                            Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    // Track information
                    if (currentPlaylist != null) {
                        AudioItem audioItem = currentPlaylist.getItem(position);
                        if (audioItem != null) {
                            // The lookup is started by onPrepareDialog for WAIT_DIALOG, which
                            // reads this field, so it must be set before showDialog.
                            pendingTrackItem = audioItem;
                            // Show a spinner while the information is loaded
                            showDialog(WAIT_DIALOG);
                        }
                    }
                    break;
                case 11: {
                    // Download and play when downloaded.
                    if (currentPlaylist != null) {
                        AudioItem audioItem = currentPlaylist.getItem(position);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                            // Builds a PendingIntent that plays this row of this playlist and
                            // carries a second PendingIntent that reloads the playlist file, then
                            // asks the cache service to download the URI and fire it. Each
                            // PendingIntent takes a fresh request code from PendingIntentIds, so
                            // one does not replace the other. Live streams and items that are not
                            // downloadable are skipped.
                            int requestCode = PendingIntentIds.next();
                            Playlist thisPlaylist = currentPlaylist;
                            String title = audioItem.title;
                            Intent playIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                            if (thisPlaylist != null) {
                                playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", thisPlaylist.id);
                            }
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1598894777_2c3f587357_PlaylistManager.getActionPrefix());
                            if ((title != null) && !title.isEmpty()) {
                                playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                            }
                            Intent intentLoad = Audioplayer_1598894777_2c3f587357_PlaylistManager.createLoadIntent(this, "Audioplayer_1598894777_2c3f587357_playlist.json");
                            playIntent.putExtra(
                                    "com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                    PendingIntent.getService(
                                            this,
                                            PendingIntentIds.next(),
                                            intentLoad,
                                            0));
                            PendingIntent pendingIntent = PendingIntent.getService(this,
                                    requestCode,
                                    playIntent,
                                    0);
                            if (pendingIntent != null) {
                                // With the cache service bound the call is direct; otherwise a
                                // DOWNLOAD intent with AUTOPLAY true carries the same
                                // PendingIntent.
                                if (audioCacheService != null) {
                                    audioCacheService.download(audioItem.uri,
                                            false,
                                            true,
                                            pendingIntent);
                                } else {
                                    Intent downloadIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                            null,
                                            this.getApplicationContext(),
                                            AudioCacheService.class);
                                    downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                    downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                    downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", pendingIntent);
                                    startService(downloadIntent);
                                }
                                String currentSet = getEventName();
                                String currentStatus = getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
                case 12: {
                    // Add to download queue.
                    if (currentPlaylist != null) {
                        AudioItem audioItem = currentPlaylist.getItem(position);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                            // Queues the download without autoplay, directly when the cache
                            // service is bound and by intent otherwise.
                            if (audioCacheService == null) {
                                Intent putInQueue = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                        null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                putInQueue.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                putInQueue.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                                startService(putInQueue);
                            } else {
                                audioCacheService.startDownload(audioItem.uri);
                            }
                        }
                    }
                    break;
                }
                case 13: {
                    // Cancel download.
                    if (currentPlaylist != null && audioCacheService != null) {
                        AudioItem ai = currentPlaylist.getItem(position);
                        if (ai != null) {
                            audioCacheService.cancelDownload(ai.uri);
                        }
                    }
                    break;
                }
                case 14:
                case 15: {
                    // Both groups play the chosen row through playTrack.
                    playTrack(position);
                    String currentSet = getEventName();
                    String currentStatus = getActivityTitleForAnalytics();
                    break;
                }
                case 16: {
                    // Pause
                    if (audioService != null
                            && currentPlaylist != null
                            && currentPlaylist.isSameAs(audioService.getPlaylist())
                            && currentPlaylist.isCurrentIndex(position)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                case 17: {
                    // Stop
                    if (audioService != null
                            && currentPlaylist != null
                            && currentPlaylist.isSameAs(audioService.getPlaylist())
                            && currentPlaylist.isCurrentIndex(position)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                    break;
                }
                case 18: {
                    // Stop the player if it is on this track and stop the cache item.
                    if (audioService != null && currentPlaylist != null) {
                        // For the row the service is playing, seek to the start and zero the
                        // item's cache value. For any other row only the cache value is zeroed,
                        // which needs the bound cache service. Rows are redrawn when either
                        // happened.
                        boolean changed = false;
                        if (currentPlaylist.isSameAs(audioService.getPlaylist())
                                && currentPlaylist.isCurrentIndex(position)) {
                            audioService.startPosition = 0;
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setItemValue(currentPlaylist.getItemUri(position), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setItemValue(currentPlaylist.getItemUri(position), 0);
                            changed = true;
                        }
                        if (changed) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    // Delete from cache.
                    if (currentPlaylist != null) {
                        AudioItem audioItem = currentPlaylist.getItem(position);
                        if (audioItem != null) {
                            // Deletes through the bound cache service when possible, otherwise
                            // through a DELETE intent.
                            if (audioCacheService == null) {
                                Intent clearIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE",
                                        null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                clearIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                startService(clearIntent);
                            } else {
                                audioCacheService.deleteItem(audioItem.uri);
                            }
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
        return super.onContextItemSelected(item);
    }

    /**
     * Inflates the controls stub and wires click listeners, sets up the list, restores dialog and
     * status state from the Bundle, and reads AutoPlayTrack from the launching intent. When the
     * manager is idle, an expandable playlist is loaded through the service; otherwise the list is
     * built from the resource arrays and shown at once. If the manager is busy only the flags are
     * set. Ads, display rotation and default theme colours come last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1598894777_2c3f587357_activity_title);

        ViewStub vs = (ViewStub) findViewById(R.id.music_controls);
        if (vs != null) {
            vs.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated view keeps the id its own layout gives it instead of taking
            // one from the stub.
            vs.setInflatedId(View.NO_ID);
            View v = vs.inflate();
            if (v == null) {
                vs.setVisibility(View.GONE);
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton ib = (ImageButton) this.findViewById(R.id.prev);
        if (ib != null) {
            ib.setOnClickListener(this);
        }

        ib = (ImageButton) this.findViewById(R.id.next);
        if (ib != null) {
            ib.setOnClickListener(this);
        }

        ib = (ImageButton) this.findViewById(R.id.indicator_shuffle);
        if (ib != null) {
            ib.setOnClickListener(this);
        }

        ib = (ImageButton) this.findViewById(R.id.indicator_repeat);
        if (ib != null) {
            ib.setOnClickListener(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Row changes do not change the RecyclerView's own size, so it can skip measuring itself
        // again.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (appTheme == -1) {
            appTheme = AppInfo.getThemeId(this);
        }
        boolean gettingTrackInfoOnCreate = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(STATE_SHOWING_TRACK_INFO);

            lastBadHtml = savedInstanceState.getString(LAST_BAD_7HTML);

            // A parcelled pending item marks a lookup as under way, which also makes the playlist
            // load below use a maximum age of 0.
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);
            gettingTrackInfoOnCreate = (pendingTrackItem != null);
            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(STATE_TRACKINFO_SCROLLY, 0);

            statusText = savedInstanceState.getString(STATUS_TEXT);
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean(STATE_START_PROGRESS);
            needRefreshAction = savedInstanceState.getBoolean(STATE_NEED_REFRESH);
            playlistExpandable = savedInstanceState.getBoolean(STATE_IS_EXPANDABLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Checked in onServiceConnected so it waits till then to start playing.
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
        }

        pendingAutoRefresh = false;

        if (!Audioplayer_1598894777_2c3f587357_PlaylistManager.isLoadingOrExpanding(this)) {
            // Expandable means the resource arrays need the manager service. The maximum age is
            // one day (86400000 ms), or 0 when the info dialog is up or a lookup is pending.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1598894777_2c3f587357_track_types, R.array.Audioplayer_1598894777_2c3f587357_track_files);
            if (playlistExpandable) {
                // Ask the playlist manager to load the expanded playlist.
                needRefreshAction = true;
                // Don't reload the playlist if just changing orientation
                loadPlaylist((!showingTrackInfo && !gettingTrackInfoOnCreate) ? 86400000L : 0L);
            } else {
                // The non-expandable path builds the list right away from the four track resource
                // arrays, so the view can be filled without waiting for a broadcast.
                Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);
                builder.id = "Audioplayer_1598894777_2c3f587357/playlist_9";
                builder = builder.fromResources(this, R.array.Audioplayer_1598894777_2c3f587357_track_files, R.array.Audioplayer_1598894777_2c3f587357_track_titles,
                        R.array.Audioplayer_1598894777_2c3f587357_track_descriptions,
                        R.array.Audioplayer_1598894777_2c3f587357_track_types);
                builder.source = Playlist.PlaylistSource.AUTOMATIC;
                builder.shuffleMode = this.getShuffleMode();
                builder.repeatMode = this.getRepeatMode();
                builder.ownerClassName = getClass().getName();
                currentPlaylist = builder.build();
                refreshPlaylistView();
            }
        } else {
            // While the manager is busy, the flags come from the Bundle when there is one and are
            // recomputed otherwise. The list itself arrives later by broadcast.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1598894777_2c3f587357_track_types, R.array.Audioplayer_1598894777_2c3f587357_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1598894777_2c3f587357_PlaylistManager.isExpanding(this)) {
                startRefreshProgress();
            }
        }

        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        // Keep track of display rotation.
        {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                displayRotation = display.getRotation();
            }
        }

        // Start with the default colors of the toolbar theme
        applyThemeColors(-1);
    }

    /**
     * TRACKINFO_DIALOG inflates the info layout and keeps it in trackInfoView for onPrepareDialog
     * and onSaveInstanceState; OK or cancel clears showingTrackInfo. WAIT_DIALOG is an
     * indeterminate spinner. When a loader is running, cancelling it stops the loader, clears the
     * pending item and removes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater inflater = null;
        switch (id) {
            case TRACKINFO_DIALOG:
                // Keep a reference to the view to fill it in on prepare.
                inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

                dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showingTrackInfo = false;
                    }
                }).create();
                break;
            case WAIT_DIALOG:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog) dialog).setIndeterminate(true);
                dialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (trackInfoLoader != null) {
                                    trackInfoLoader.cancel(true);
                                    trackInfoLoader = null;
                                    pendingTrackItem = null;
                                    removeDialog(WAIT_DIALOG);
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
     * With shareInMenu the share item is forced onto the toolbar with its icon; otherwise it is
     * removed. The refresh item is kept only with needRefreshAction, and a refresh requested
     * earlier starts now that the item exists. The call at the end uses the superclass overload
     * that also takes the inflater.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (this.shareInMenu) {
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
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                startRefreshProgress();
            }
        } else {
            // Remove refresh option.
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, true);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retries the content ad in the same layout that onCreate used.
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        // cancel(true) stops the task's onPostExecute from running, so a finished lookup does not
        // act on the destroyed activity. Unbinding has already happened in onStop.
        if (trackInfoLoader != null) {
            // Try to cancel
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        pendingTrackItem = null;

        audioService = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // rv false means the superclass gets the item too. Both shuffle entries always pass
        // through, and the repeat entries pass through only when there is no list. Share builds
        // its text from the service's now-playing text and URL when prepared, otherwise from the
        // list's current item, otherwise from the app name.
        boolean rv = true;
        int id = item.getItemId();
        if (id == R.id.goto_current_track) {
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
        } else if (id == R.id.shuffle_mode_off) {
            setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
            rv = false;
        } else if (id == R.id.shuffle_mode_on) {
            setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
            rv = false;
        } else if (id == R.id.repeat_mode_off) {
            if (currentPlaylist != null) {
                setRepeatMode(Playlist.RepeatMode.OFF, null);
            } else {
                rv = false;
            }
        } else if (id == R.id.repeat_mode_single) {
            if (currentPlaylist != null) {
                setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
            } else {
                rv = false;
            }
        } else if (id == R.id.repeat_mode_all) {
            if (currentPlaylist != null) {
                setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
            } else {
                rv = false;
            }
        } else if (id == R.id.share) {
            String playListMessage = "";
            if (audioService != null
                    && audioService.isPrepared()) {
                String title = audioService.getNowPlayingText();
                // The no_track placeholder is not shared as a title.
                if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                    playListMessage = getString(R.string.listening_to, title);
                }
                AudioItem audioItem = audioService.getCurrentItem();
                if (audioItem != null && audioItem.isUrl()) {
                    if (playListMessage.length() > 0) {
                        playListMessage += " ";
                    }
                    playListMessage += audioItem.uri;
                }
            } else {
                // If we have a current track then use it, otherwise just tell them the name of the app.
                if (currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
                    playListMessage = getListeningText(currentPlaylist.getCurrentItem());
                }
            }
            if (playListMessage.length() == 0) {
                playListMessage = getString(R.string.listening_to, AppInfo.getAppName(this, appTheme));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, playListMessage);
            startActivity(intent);
        } else if (id == R.id.refresh) {
            // Scroll is saved before the list is replaced, so refreshPlaylistView can restore it
            // after expansion.
            saveScrollPosition();
            expandPlaylist();
            String currentSet = getEventName();
            String currentStatus = getActivityTitleForAnalytics();
        } else if (id == R.id.stop) {
            if (audioService != null) {
                Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(stopIntent);
            }
        } else {
            rv = false;
        }

        // fall through to the super class
        if (!rv) {
            rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here covers both leaving the screen and recreation.
        saveScrollPosition();
        retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id,
                                   Dialog dialog) {
        TextView tv = null;
        View v = null;
        // Called on each showDialog. For TRACKINFO_DIALOG each section shows its heading,
        // separator and text only when its value is non-empty, and the title falls back to
        // track_has_no_title. For WAIT_DIALOG it starts the loader for pendingTrackItem: Shoutcast
        // lookup for a new live-stream URI, blank info for one that is not new, asset metadata for
        // an asset, and file info otherwise.
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case TRACKINFO_DIALOG:
                // Nothing is filled when the dialog is not flagged as showing or its view has not
                // been inflated.
                if (showingTrackInfo && trackInfoView != null) {
                    tv = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (tv != null) {
                        tv.setText((trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle
                                : getString(R.string.track_has_no_title)));
                    }
                    v = trackInfoView.findViewById(R.id.artist_heading);
                    View w = trackInfoView.findViewById(R.id.artist_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                        }
                        if (w != null) {
                            w.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoArtist);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                        if (w != null) {
                            w.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                    v = trackInfoView.findViewById(R.id.album_heading);
                    w = trackInfoView.findViewById(R.id.album_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                        }
                        if (w != null) {
                            w.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoAlbum);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                        if (w != null) {
                            w.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                    v = trackInfoView.findViewById(R.id.year_heading);
                    w = trackInfoView.findViewById(R.id.year_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                        }
                        if (w != null) {
                            w.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoYear);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                        if (w != null) {
                            w.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                    v = trackInfoView.findViewById(R.id.shoutcast_heading);
                    w = trackInfoView.findViewById(R.id.shoutcast_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                        }
                        if (w != null) {
                            w.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoShoutcast);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                        if (w != null) {
                            w.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                    v = trackInfoView.findViewById(R.id.description_heading);
                    w = trackInfoView.findViewById(R.id.description_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                        }
                        if (w != null) {
                            w.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoDescription);
                            tv.setVisibility(View.VISIBLE);
                            // Restore the scroll position of the text
                            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted so the scroll runs after the new text is laid out;
                                // ScrollView clamps scrollTo to the child's current height, so an
                                // earlier call could stop short.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                        if (w != null) {
                            w.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case WAIT_DIALOG: {
                final AudioItem audioItem = pendingTrackItem;
                if (audioItem != null) {
                    // Live streams get a Shoutcast lookup only when isNewHtml accepts the URI;
                    // otherwise blank info is shown at once without a task.
                    if (audioItem.type.isLiveStream()) {
                        if (isNewHtml(audioItem.uri)) {
                            pendingTrackItem = audioItem;
                            Audioplayer15988947772c3f587357Closure16 listener = new Audioplayer15988947772c3f587357Closure16(this, audioItem);
                            ShoutcastInfoTask shoutcastLoader = new ShoutcastInfoTask(listener);
                            trackInfoLoader = shoutcastLoader;
                            shoutcastLoader.execute(new String[]{audioItem.uri});
                        } else {
                            // Blank information
                            showTrackInfo(audioItem, LookupResult.empty());
                        }
                    } else {
                        // Read the information from the file
                        pendingTrackItem = audioItem;
                        Audioplayer15988947772c3f587357Closure17 listener = new Audioplayer15988947772c3f587357Closure17(this, audioItem);
                        if (audioItem.isAsset()) {
                            // Asset file
                            AssetMetadataTask firstLoader = new AssetMetadataTask(listener);
                            trackInfoLoader = firstLoader;
                            try {
                                String filename = audioItem.uri;
                                String folder = currentPlaylist != null ? currentPlaylist.folder : null;
                                // Example: folder music and URI a.mp3 give music/a.mp3; a null or
                                // empty folder uses a.mp3 alone.
                                String assetPath = (folder == null || "".equals(folder) ? filename : (folder + "/" + filename));
                                // openFd throws an IOException for a missing asset, or for one
                                // stored compressed. The catch clears the loader state and posts a
                                // fallback for the item to the handler.
                                AssetFileDescriptor afd = getAssets().openFd(assetPath);
                                firstLoader.execute(new AssetFileDescriptor[]{afd});
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                trackInfoLoader = null;
                                pendingTrackItem = null;
                                if (handler != null) {
                                    handler.post(new Audioplayer15988947772c3f587357Closure18(this, audioItem));
                                }
                            }
                        } else {
                            // Non-asset items are passed by their URI string to a file info task.
                            FileInfoTask firstLoader = new FileInfoTask(listener);
                            trackInfoLoader = firstLoader;
                            String filename = audioItem.uri;
                            firstLoader.execute(new String[]{filename});
                        }
                    }
                } else {
                    // With no pending item, a runnable is posted to the handler instead of
                    // starting a loader.
                    if (handler != null) {
                        handler.post(new Audioplayer15988947772c3f587357Closure19(this));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries that match the current modes each time the menu opens, so
        // changes made with the buttons are shown. Any repeat mode other than ALL_TRACKS or
        // ONE_TRACK checks repeat off.
        MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenuItem != null) {
            SubMenu shuffleSubMenu = shuffleMenuItem.getSubMenu();
            if (shuffleSubMenu != null) {
                Playlist.ShuffleMode shuffleMode = this.getShuffleMode();

                int subItemToCheck = -1;
                if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
                    subItemToCheck = R.id.shuffle_mode_off;
                } else {
                    subItemToCheck = R.id.shuffle_mode_on;
                }
                MenuItem subMenuItem = shuffleSubMenu.findItem(subItemToCheck);
                if (subMenuItem != null) {
                    subMenuItem.setChecked(true);
                }
            }
        }
        MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatMenuItem != null) {
            SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
            if (repeatSubMenu != null) {
                Playlist.RepeatMode repeatMode = this.getRepeatMode();

                int subItemToCheck = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ALL_TRACKS:
                        subItemToCheck = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        subItemToCheck = R.id.repeat_mode_single;
                        break;
                    default:
                        break;
                }
                MenuItem subMenuItem = repeatSubMenu.findItem(subItemToCheck);
                if (subMenuItem != null) {
                    subMenuItem.setChecked(true);
                }
            }
        }
        return (super.onPrepareOptionsMenu(menu));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Codes 1 to 3 come from requestRingtonePermission and set the sound for the stored row
        // only if the first result is granted. An empty result array, as delivered for an
        // interrupted request, counts as denied. The pending values are cleared on every path,
        // including unrelated codes handled by the superclass.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundFor(pendingItemPosition, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundFor(pendingItemPosition, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundFor(pendingItemPosition, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestCode = -1;
        pendingItemPosition = -1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable lists are refreshed here: ads are reset, then the list is expanded again
        // if the manager's status is EXPANDED, or reloaded with a one-day age if it is SAVED. Any
        // other status does nothing.
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1598894777_2c3f587357_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // Load if older than a day
                loadPlaylist(86400000L);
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The dialog's live scroll offset is read just before saving, because it is not tracked
        // while the user scrolls.
        super.onSaveInstanceState(savedInstanceState);
        if (pendingTrackItem != null) {
            savedInstanceState.putParcelable(GETTING_TRACK_INFO, pendingTrackItem);
        }
        savedInstanceState.putString(LAST_BAD_7HTML, lastBadHtml);
        savedInstanceState.putBoolean(STATE_SHOWING_TRACK_INFO, showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedInstanceState.putInt(STATE_TRACKINFO_SCROLLY, trackInfoScrollY);
            }
        }
        savedInstanceState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        savedInstanceState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        savedInstanceState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        savedInstanceState.putString(TRACK_INFO_YEAR, trackInfoYear);
        savedInstanceState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        savedInstanceState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);

        savedInstanceState.putBoolean(STATE_START_PROGRESS, startProgressWhenReady);
        savedInstanceState.putBoolean(STATE_NEED_REFRESH, needRefreshAction);
        savedInstanceState.putBoolean(STATE_IS_EXPANDABLE, playlistExpandable);
        savedInstanceState.putString(STATUS_TEXT, statusText);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binds unless already connected or binding, registers the three local receivers when they
        // are not registered yet, then refreshes the controls. onStop unregisters and nulls each
        // receiver, so every start pairs with one stop.
        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to the audio service
        if (!serviceConnected && !serviceBinding) {
            serviceBinding = true;
            // BIND_AUTO_CREATE creates the service if it is not running; the START action and
            // player type 0 go with the bind intent.
            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
        }
        // Register the broadcast receiver to get play status info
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
        // Register the broadcast receiver for setting the ringtone
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }
        // Register the receiver for the playlist manager
        if (playlistManagerReceiver == null) {
            IntentFilter filter2 = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter2.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter2.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter2.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter2.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.ERROR");
            filter2.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter2);
            }
        }
        updatePlaybackUi();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saves an expandable list unless the manager is already saving or expanding, cancels the
        // cache sync, unbinds, unregisters the receivers, drops cached views so they are looked up
        // again, and stops the refresh animation. Broadcasts sent while stopped are missed, so
        // onStart's updatePlaybackUi and the connect callback bring the controls up to date.
        if (playlistExpandable && !Audioplayer_1598894777_2c3f587357_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistState();
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbind from the audio service
        if (serviceConnected) {
            unbindService(playbackConnection);
            serviceConnected = false;
            serviceBinding = false;
        }

        // Unregister the broadcast receivers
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
        // Drop references to views
        trackTitleView = null;
        seekBar = null;
        stopRefreshProgress();
    }

    @Override
    protected void onUserLeaveHint() {
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            final String action = intent.getAction();
            // Registered in onStart and unregistered in onStop for the ringtone service's
            // RINGTONE_SET and ERROR actions.
            if (!"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action);
            }
        }
    }

    /**
     * Receive intents from playlist manager service.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            // LOADED and EXPANDED both take the manager's current list, apply the saved modes and
            // this class as owner, merge in the service's current track and redraw. LOADED also
            // saves the list, refreshes the controls and resumes blinking for a paused session;
            // EXPANDED stops the refresh animation. NOT_LOADED falls back to expanding, and ERROR
            // with status ERROR_EXPANDING stops the animation.
            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // playing is decided before the swap. Example: a bound service with a null
                // playlist counts as playing and receives the new list below, while a service
                // holding some other list does not.
                boolean playing = true;
                if (audioService == null
                        || (audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameAs(currentPlaylist))) {
                    playing = false;
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist workingList = Audioplayer_1598894777_2c3f587357_PlaylistManager.getCurrentPlaylist();
                if (workingList != null) {
                    currentPlaylist = workingList;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    currentPlaylist.ownerClassName = Audioplayer_1598894777_2c3f587357.this.getClass().getName();
                    // Carry the service's current track over into the loaded list.
                    mergePlaylist(currentPlaylist);
                    refreshPlaylistView();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // The save runs after the merge, so the stored file carries the service's
                    // index.
                    savePlaylistState();
                    // Update the service if we are playing.
                    if (playing) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.startPosition = 0;
                    }
                    updatePlaybackUi();
                    // A paused session of this list restarts the blinking label, which the earlier
                    // updatePlaybackUi call does not do.
                    if (audioService != null
                            && isPlayingCurrentPlaylist()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                    }
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // Expand it
                expandPlaylist();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean playing = true;
                if (audioService == null
                        || (audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameAs(currentPlaylist))) {
                    playing = false;
                }
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist workingList = Audioplayer_1598894777_2c3f587357_PlaylistManager.getCurrentPlaylist();
                if (workingList != null) {
                    currentPlaylist = workingList;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    currentPlaylist.ownerClassName = Audioplayer_1598894777_2c3f587357.this.getClass().getName();
                    // Carry the service's current track over into the expanded list.
                    mergePlaylist(currentPlaylist);
                    refreshPlaylistView();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // Update the service if we are playing.
                    if (playing) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.startPosition = 0;
                    }
                }
                stopRefreshProgress();
            } else if (!"com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixlerel.dev770514.app872992.Audioplayer_1598894777_2c3f587357.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusString = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status) {
                        case ERROR_EXPANDING:
                            // Expanding failed
                            stopRefreshProgress();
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
        public void onReceive(Context context,
                              Intent intent) {
        }
    }

    /**
     * Updates the playback controls from the audio service broadcasts.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            // Every broadcast is ignored unless the service is playing this screen's list, so
            // playback of another list never touches these controls. STATE_CHANGED updates title,
            // buttons, progress and blinking and redraws the rows. POSITION_CHANGED moves the bar
            // and the label, NOW_PLAYING_TEXT_CHANGED sets the title, ERROR shows its message as
            // the title, and TRACK_CHANGED takes no action.
            if (!isPlayingCurrentPlaylist()) {
                return;
            }

            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                // Stopped, playing, etc.
                String stateName = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                int playerTypeIndex = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                switch (AudioService.PlaybackState.valueOf(stateName)) {
                    // Preparing already counts as playing for the buttons, and progress is reset
                    // to 0:00.
                    case Preparing:
                        if (audioService != null) {
                            String currentText = audioService.getNowPlayingText();
                            setTrackTitle(currentText);
                        }
                        updatePlayPauseButtons(true);
                        resetBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    // Stopped clears a real title but leaves the no_track placeholder in place.
                    case Stopped:
                        resetProgress();
                        updatePlayPauseButtons(false);
                        resetBlink();
                        if (statusText != null
                                && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Playing:
                        updatePlaybackUi();
                        updatePlayPauseButtons(true);
                        resetBlink();
                        break;
                    // Paused keeps the position and starts the blinking label instead of resetting
                    // it.
                    case Paused:
                        // Update playing button and start blinking.
                        updatePlayPauseButtons(false);
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                        break;
                    default:
                        break;
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                // Update seek position
                if (seekBar != null) {
                    int progress = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(progress);
                    setCurrentTime(TimeFormatter.format(progress));
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String newText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                String displayText = "";
                // Empty text shows the no_track placeholder. When the service is stopped and a
                // real title is already shown, the new text is replaced by an empty string rather
                // than shown.
                if (newText == null || newText.length() == 0) {
                    displayText = getString(R.string.no_track);
                } else {
                    displayText = newText;
                    if (audioService != null
                            && audioService.getState() == AudioService.PlaybackState.Stopped) {
                        if (statusText != null
                                && !statusText.equals(getString(R.string.no_track))) {
                            displayText = "";
                        }
                    }
                }
                setTrackTitle(displayText);
            } else if (!"com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                String errorText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (errorText != null) {
                    setTrackTitle(errorText);
                }
            }
        }
    }

    /**
     * Synchronizes the cache states of the playlist items with the stored files and the audio service.
     */
    final class CacheSyncTask extends AsyncTask<Object, Object, Object> {

        /**
         * Must be set before execute, because doInBackground reads the activity's playlist and
         * both services through it without a null check on the field itself.
         */
        Audioplayer_1598894777_2c3f587357 activity;

        @Override
        protected Object doInBackground(Object... params) {
            // Walks every playlist item and reconciles its cache entry. A cached flag is cleared
            // when the file is gone or long-term caching is off, and a DOWNLOADED entry gets the
            // flag when the file exists or goes back to NONE otherwise. With the audio service
            // bound, QUEUED entries also start downloading when queueing is on, and the play
            // states are matched to the service. The result tells whether anything changed.
            boolean changed = false;

            if (activity.currentPlaylist != null
                    && activity.audioCacheService != null) {
                boolean keepOfflineFilesLongTerm = CachePreferences.isCacheEnabled();
                boolean speculativeDownloads = CachePreferences.isQueueEnabled();
                if (activity.audioService != null) {
                    boolean playingCurrentPlaylist = activity.currentPlaylist.isSameAs(activity.audioService.getPlaylist());
                    // ai is the service's current item only when it plays this list; otherwise
                    // AudioItem.empty() is compared against each row.
                    AudioItem ai = (playingCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty());
                    int trackCount = activity.currentPlaylist.size();
                    for (int trackNum = 0; trackNum < trackCount; trackNum++) {
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem audioItem = activity.currentPlaylist.getItem(trackNum);
                        if (audioItem != null) {
                            String path = audioItem.uri;
                            boolean currentTrackForSure = audioItem.isSameAs(ai);
                            if (activity.audioCacheService.hasItem(path)) {
                                CacheItem ci = activity.audioCacheService.getItem(path);
                                if (ci.cached) {
                                    // present is false whenever long-term caching is off, even if
                                    // the file exists, so turning that setting off clears the
                                    // cached flags.
                                    boolean present = (keepOfflineFilesLongTerm && activity.isFileCached(ci.fileName));
                                    if (!present) {
                                        // File is no longer there, update it.
                                        activity.audioCacheService.setItemFlag(path, false);
                                        changed = true;
                                    }
                                } else if (ci.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean present = (keepOfflineFilesLongTerm && activity.isFileCached(ci.fileName));
                                    if (present) {
                                        activity.audioCacheService.setItemFlag(path, true);
                                    } else {
                                        // File is no longer there, reset it back to none.
                                        activity.audioCacheService.setItemState(path, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                CacheItem.CacheState state = ci.state;
                                if (speculativeDownloads && state == CacheItem.CacheState.QUEUED) {
                                    if (audioItem.isDownloadable()) {
                                        if (!audioItem.type.isLiveStream()) {
                                            activity.audioCacheService.startDownload(audioItem.uri);
                                        }
                                    }
                                } else if (state == CacheItem.CacheState.PLAYING
                                        || state == CacheItem.CacheState.STREAMING) {
                                    // Example: row 2 was left PLAYING, but the service has moved
                                    // to row 4 of this list, so row 2 is set to STOPPED. Row 4 is
                                    // then matched to the service just below.
                                    if (!playingCurrentPlaylist || !currentTrackForSure) {
                                        // it must now be stopped.
                                        activity.audioCacheService.setItemState(path, CacheItem.CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                            if (playingCurrentPlaylist
                                    && currentTrackForSure) {
                                // Match the cache state of the current track to the service.
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setItemState(path, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setItemState(path, CacheItem.CacheState.PLAYING);
                                    }
                                    changed = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setItemState(path, CacheItem.CacheState.PAUSED);
                                    changed = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without the audio service only the file checks run, and play states are left
                    // as they are.
                    int trackCount = activity.currentPlaylist.size();
                    for (int trackNum = 0; trackNum < trackCount; trackNum++) {
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem audioItem = activity.currentPlaylist.getItem(trackNum);
                        if (audioItem != null) {
                            String path = audioItem.uri;
                            if (activity.audioCacheService.hasItem(path)) {
                                CacheItem ci = activity.audioCacheService.getItem(path);
                                if (ci.cached) {
                                    boolean present = (keepOfflineFilesLongTerm && activity.isFileCached(ci.fileName));
                                    if (!present) {
                                        // File is no longer there, update it.
                                        activity.audioCacheService.setItemFlag(path, false);
                                        changed = true;
                                    }
                                } else if (ci.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean present = (keepOfflineFilesLongTerm && activity.isFileCached(ci.fileName));
                                    if (present) {
                                        activity.audioCacheService.setItemFlag(path, true);
                                    } else {
                                        // File is no longer there, reset it back to none.
                                        activity.audioCacheService.setItemState(path, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
            return Boolean.valueOf(changed);
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread and redraws the rows only when the task was not cancelled and
            // something changed. The cast holds because doInBackground always returns a Boolean.
            Boolean complete = (Boolean) result;
            if (!isCancelled()
                    && complete
                    && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
