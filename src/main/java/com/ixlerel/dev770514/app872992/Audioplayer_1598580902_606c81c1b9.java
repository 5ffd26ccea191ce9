/*
 * Presents one audio playlist as a scrolling list with transport controls, and keeps that UI in
 * step with a bound playback service in three ways: the binder callback, local broadcasts from the
 * service, and a one-second polling runnable while audio plays. The playlist is either built at
 * once from string-array resources or, when it needs expanding, loaded from or expanded into a
 * JSON file by a separate manager service that answers with a broadcast. Shuffle and repeat modes
 * persist in shared preferences. Context-menu actions set system sounds behind storage and
 * write-settings permissions, share text, fetch track info into dialogs and drive cache downloads.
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

/**
 * The activity is its own click listener for the transport buttons and its own item-click and
 * context-menu listener for the list adapter, so those callbacks arrive in onClick, onItemClick
 * and onCreateContextMenu below. The player service is bound mainly in onStart and unbound in
 * onStop; audioService stays null until the first connection completes, so code that touches it
 * checks it first, directly or through isPlayingThisPlaylist.
 */
public class Audioplayer_1598580902_606c81c1b9 extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {

    /**
     * Shared by all instances; isParentReachable asks it whether a parent screen can be reached,
     * passing the string "material".
     */
    private static ActivityHelper sParentChecker = new ActivityHelper();

    /**
     * Starts at -1 and is filled in onCreate from AppInfo when still unset; the share actions pass
     * it to AppInfo.getAppName to build their fallback message.
     */
    int toolbarThemeId = -1;
    /**
     * Palette color delivered by onToolbarSwatchReady, which also paints the music-controls layout
     * with it.
     */
    private int toolbarColor;
    private static boolean sFirstStart = true;

    /**
     * Last text written through setTrackTitleText, kept even when the title view cannot be found.
     * Other methods compare it with the no_track string to decide whether the title may be
     * replaced or cleared, and it survives recreation through the saved instance state.
     */
    private String statusText;

    /**
     * Assigned only in playerConnection and set back to null in onDestroy.
     */
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;

    /**
     * Assigned by cacheConnection; while it is null, the cache actions in the context menu start
     * the cache service with an intent instead of calling it.
     */
    private AudioCacheService cacheService;
    private boolean cacheServiceBound;
    /**
     * Cancelled and dropped in onStop; the task reads this activity's fields from its background
     * thread.
     */
    private PlaylistCacheSyncTask cacheSyncTask;

    /**
     * Every register and unregister of the three receivers in onStart and onStop goes through this
     * manager.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Sound request waiting on a permission: 1 ringtone, 2 notification sound, 3 alarm, -1 none.
     * The same numbers double as runtime-permission request codes, so onRequestPermissionsResult
     * can tell the three apart.
     */
    private int pendingSoundType = -1;
    /**
     * Playlist index the waiting sound request applies to, -1 for none; it is cleared together
     * with pendingSoundType on the denial, cancel and completion paths.
     */
    private int pendingItemIndex = -1;

    /**
     * Receivers are created and registered in onStart and unregistered and nulled in onStop, so a
     * null field means not registered.
     */
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;

    /**
     * Refreshed from PodcastPreferences in each onStart.
     */
    private PlayerType streamType = PlayerType.STREAM;

    /**
     * One Toast is reused by showToast, so a new message replaces the text of the one on screen
     * rather than queuing another.
     */
    private Toast toast = null;

    /**
     * Near-opaque white until applyThemeColors replaces it; tints the active controls and the "on"
     * state of the shuffle and repeat icons.
     */
    private int accentColor = 0xDFFFFFFF;
    /**
     * Tint for inactive shuffle and repeat icons; applyThemeColors first copies accentColor into
     * it and then asks ThemeUtils for a secondary text color when a toolbar theme exists.
     */
    private int secondaryColor = accentColor;

    /**
     * True only between onServiceConnected and either onStop or an unexpected disconnect.
     */
    private boolean serviceBound = false;
    /**
     * Set as soon as bindService is called, so onStart does not bind a second time while a bind is
     * still pending; onStop clears it together with serviceBound after unbinding.
     */
    private boolean bindRequested = false;

    /**
     * Root of the track-info dialog, inflated in onCreateDialog and read by onPrepareDialog and
     * onSaveInstanceState.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the info dialog, captured in onSaveInstanceState and reapplied by a posted
     * scroll in onPrepareDialog.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo strings are filled by setTrackInfoFields, rendered by onPrepareDialog and
     * saved and restored across recreation; a null or empty string hides its section of the
     * dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info lookup is under way: set before the waiting dialog is shown and cleared when
     * the result is shown or the lookup is cancelled. Finding it in the saved state makes onCreate
     * treat track info as being restored.
     */
    AudioItem pendingInfoItem;
    /**
     * Running lookup task; cancelled when the waiting dialog is cancelled and in onDestroy.
     */
    TrackInfoLoader infoTask;

    /**
     * Compared by isNewErrorHtml with a live stream's URI to decide whether a stream lookup runs;
     * saved and restored under the "LastBad7Html" key.
     */
    volatile String lastErrorHtml;

    /**
     * Feature switches, all starting true; each gates both its entry in onCreateContextMenu and
     * its handler in onContextItemSelected.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    /**
     * Decides in onCreateOptionsMenu whether the share action is pinned to the toolbar or removed
     * from the menu.
     */
    private boolean showShareAction = true;

    /**
     * True when the track resources need expansion by the playlist manager; the playlist is then
     * saved in onStop and reloaded or re-expanded in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * Set in onRetainCustomNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingInstance;
    /**
     * Request to start the first track once both the playlist and the service are available;
     * whichever of refreshList and the service connection sees both first consumes it.
     */
    private boolean refreshPending;

    /**
     * Both are created in onCreate; the list is restored and saved through layoutManager.
     */
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    /**
     * Refresh action item; null when the menu is not built yet or has no refresh entry.
     */
    private MenuItem refreshMenuItem;
    /**
     * True when a refresh animation was asked for before the menu item existed;
     * onCreateOptionsMenu then starts it, and the flag survives recreation in the saved state.
     */
    private boolean refreshProgressActive;
    /**
     * Whether the options menu keeps its refresh entry; set when the playlist is expandable.
     */
    private boolean needRefreshAction;
    /**
     * True while the track-info dialog is meant to be visible; the dialog's OK and cancel handlers
     * clear it.
     */
    boolean showingTrackInfo;

    /**
     * Local playlist; when it matches the service's playlist it may be replaced by the service's
     * instance, so mode changes then reach both.
     */
    private Playlist playlist;
    private AdManager currentInfo;

    /**
     * Views are looked up lazily; the title and seek bar references are dropped in onStop and
     * found again later.
     */
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * Flipped on each blink tick so the elapsed-time label alternates between visible and
     * invisible while playback is paused.
     */
    private boolean blinkVisible = false;
    /**
     * Started when this playlist is paused in the service; stopBlinking stops it and leaves the
     * label visible.
     */
    private BlinkTimer blinkController = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                currentTimeView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);
                blinkVisible = !blinkVisible;
            }
        }
    });

    /**
     * Created while the activity is constructed, normally on the main thread, so runnables posted
     * from lookup callbacks run there.
     */
    private final Handler handler = new Handler();
    /**
     * Rotation of the default display captured at the end of onCreate.
     */
    private int displayRotation = -1;

    /**
     * Read from the "AutoPlayTrack" intent extra in onCreate and consumed once, by refreshList or
     * the service connection, whichever first has both a playlist and a service.
     */
    private int autoPlayTrack = -1; // -1 = none, otherwise 0-based track index

    /**
     * On connection the UI is refreshed, the service and local playlists are reconciled and any
     * pending autoplay is started; all of this needs the service reference, which is why it
     * happens here rather than in onStart.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The result is checked for null below before any direct service call; refreshSeekBar
            // handles a null service itself.
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
            serviceBound = true;
            // update UI
            refreshSeekBar();
            // If the service is already paused on this playlist, the blinking time label is
            // resumed here, since no Paused broadcast will arrive for it.
            if (audioService != null) {
                if (isPlayingThisPlaylist()) {
                    if (audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (blinkController != null)
                            blinkController.start();
                    }
                }
            }
            if (playlist != null && audioService != null) {
                Playlist activePlaylist = audioService.getPlaylist();
                if (activePlaylist == null || activePlaylist.size() == 0) { // no playlist
                    // service has no current playlist, so hand it the local one
                    audioService.setPlaylist(playlist);
                    // Resetting startPosition and turning autoplay off keeps the handover from
                    // starting playback on its own.
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                } else {
                    if (playlist.isSameAs(activePlaylist)) {
                        // Service is playing this playlist, so synchronize local
                        // playlist with service playlist
                        // This ensures repeat and shuffle modes are synchronized
                        playlist = activePlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        // The adapter then shows the same instance, so its rows follow the
                        // service's current index and modes.
                        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(activePlaylist);
                        }
                    }
                }
                // An explicit track from the launch intent wins over refreshPending; both are
                // cleared here so refreshList does not start a second track.
                if (autoPlayTrack >= 0) {
                    playTrackAt(autoPlayTrack);
                    autoPlayTrack = -1;
                    refreshPending = false;
                } else if (refreshPending) {
                    playTrackAt(0);
                    refreshPending = false;
                }
            }
            // Icons follow the saved modes, since getCurrentShuffleMode and getCurrentRepeatMode
            // read preferences first.
            updateShuffleIcon(getCurrentShuffleMode());
            updateRepeatIcon(getCurrentRepeatMode());
        }
    };

    /**
     * On connection the cache service is switched to the shared "audio_cache.dat" store and this
     * screen's own cache file is merged into it; a disconnect also drops currentInfo.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheServiceBound = false;
            currentInfo = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheServiceBound = true;
            cacheService.selectCache("audio_cache.dat");
            cacheService.mergeAndDeleteCache("Audioplayer_1598580902_606c81c1b9_cache.dat");
        }
    };

    // convenience function to ease constructing "Now Playing: ..." message
    private String buildNowPlayingText(AudioItem ai) {
        String res = "";
        if (ai != null) {
            String title = ai.title;
            if (title != null && title.length() > 0) {
                res = title;
                String album = ai.album;
                String artist = ai.artist;
                String genre = ai.genre;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasGenre = genre != null && genre.length() > 0;
                if (hasAlbum || hasArtist || hasGenre) {
                    res += " (";
                    if (hasAlbum) {
                        res += album;
                        if (hasArtist) {
                            res += ", " + artist;
                        }
                        if (hasGenre) {
                            res += ", " + genre;
                        }
                    } else {
                        if (hasArtist) {
                            res += artist;
                            if (hasGenre) {
                                res += ", " + genre;
                            }
                        } else {
                            if (hasGenre) {
                                res += genre;
                            }
                        }
                    }
                    res += ")";
                }
                if (ai.isUrl())
                    res += (res.length() > 0 ? " " : "") + ai.uri;
            } else {
                String uri = ai.uri;
                if (uri != null && uri.length() > 0) {
                    res = ai.uri;
                }
            }
        }
        return getString(R.string.listening_to, res);
    }

    // check to see if we have permission to write external storage, request if needed
    // request codes: 1 = ringtone, 2 = notification sound, 3 = alarm sound
    private void setSoundWithPermission(final int setSoundType, final int itemIndex) {
        // Stored first because the rationale dialog and the permission result arrive later and
        // read these fields.
        pendingSoundType = setSoundType;
        pendingItemIndex = itemIndex;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // explain why storage permission is needed
                String msg = getString(R.string.file_save_permission_request);
                // OK starts the permission request with the sound type as request code; Cancel,
                // back or an outside touch clears the pending request.
                showChoiceDialog(msg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Audioplayer_1598580902_606c81c1b9.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingSoundType);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingSoundType = -1;
                                pendingItemIndex = -1;
                                break;
                            default:
                                pendingSoundType = -1;
                                pendingItemIndex = -1;
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingSoundType = -1;
                        pendingItemIndex = -1;
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        setSoundType);
            }
        } else {
            // permission already granted so just perform the set sound action
            switch (setSoundType) {
                // Already granted: codes 1, 2 and 3 map to ringtone, notification and alarm types
                // and run now; any other code does nothing but still clears the pending fields.
                case 1:
                    setMediaAsSound(itemIndex, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setMediaAsSound(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setMediaAsSound(itemIndex, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            pendingSoundType = -1;
            pendingItemIndex = -1;
        }
    }

    /**
     * Asks the playlist manager service to load the saved JSON playlist; the answer comes back as
     * a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to PlaylistManagerReceiver. Callers pass
     * 86400000 ms, one day, or zero while track info is being restored.
     */
    private void loadPlaylistFromFile(final long maxAgeMillisecs) {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.action.LOAD", null, this,
                Audioplayer_1598580902_606c81c1b9_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1598580902_606c81c1b9_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        startService(intent);
    }

    private void handleStatusChange(String stateString) {
        // Enum.valueOf throws for a null or unknown name, so the STATE extra must hold the exact
        // name of a PlaybackState constant.
        AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateString);
        switch (state) {
            // Playing resyncs the seek bar, which also restarts the one-second position updater.
            case Playing:
                refreshSeekBar();
                updatePlayPauseButtons(true);
                stopBlinking();
                break;
            case Paused:
                updatePlayPauseButtons(false);
                if (blinkController != null)
                    blinkController.start();
                break;
            // Stopped zeroes the position and clears the title, unless the title currently reads
            // no_track.
            case Stopped:
                resetSeekBar();
                updatePlayPauseButtons(false);
                stopBlinking();
                if (statusText != null && !statusText.equals(getString(R.string.no_track)))
                    setTrackTitleText("");
                break;
            // Preparing shows the new title and the pause button before any audio plays, and
            // zeroes the progress because the old position no longer applies.
            case Preparing:
                if (audioService != null)
                    setTrackTitleText(audioService.getNowPlayingText());
                updatePlayPauseButtons(true);
                stopBlinking();
                if (seekBar != null)
                    seekBar.setProgress(0);
                setCurrentTimeText("0:00");
                break;
            default:
                break;
        }
        // Rows are redrawn for every state so per-item play indicators match the service.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The seek bar is null after onStop; a missing position extra reads as zero.
     */
    private void handlePositionChange(Intent intent) {
        if (seekBar != null) {
            int pos = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
            seekBar.setProgress(pos);
            setCurrentTimeText(TimeFormatter.format(pos));
        }
    }

    /**
     * Empty text becomes no_track; non-empty text is blanked while the service is stopped unless
     * the title currently shows no_track, matching the Stopped handling in handleStatusChange.
     */
    private void handleTitleChange(Intent intent) {
        String text = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
        if (text == null || text.length() == 0) {
            text = getString(R.string.no_track);
        } else {
            if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped &&
                    statusText != null && !statusText.equals(getString(R.string.no_track)))
                text = "";
        }
        setTrackTitleText(text);
    }

    /**
     * A broadcast without a message leaves the title as it was.
     */
    private void handlePlaybackError(Intent intent) {
        String msg = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
        if (msg != null) {
            setTrackTitleText(msg);
        }
    }

    // show the track info dialog for the given item on the UI thread
    private void showTrackInfo(final AudioItem item, final LookupResult info) {
        infoTask = null;
        pendingInfoItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                             public void run() {
                                 removeDialog(DIALOG_WAITING);
                                 setTrackInfoFields(item, info);
                                 trackInfoScrollY = 0;
                                 showingTrackInfo = true;
                                 showDialog(DIALOG_TRACKINFO);
                                 isNewErrorHtml(item.uri);
                             }
                         }
            );
        }
    }

    /**
     * Static entry points that take the activity explicitly, so code holding only an instance
     * reference can show results and reset lookup state; each clear or reset helper returns the
     * value it just stored.
     */
    static void showTrackInfoDialog(Audioplayer_1598580902_606c81c1b9 activity, AudioItem item, LookupResult info) {
        activity.showTrackInfo(item, info);
    }

    static int resetTrackInfoScroll(Audioplayer_1598580902_606c81c1b9 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1598580902_606c81c1b9 activity) {
        activity.pendingInfoItem = null;
        return null;
    }

    static TrackInfoLoader clearTrackInfoTask(Audioplayer_1598580902_606c81c1b9 activity) {
        activity.infoTask = null;
        return null;
    }

    /**
     * Lazy lookup: the view is kept after the first successful find.
     */
    private void setCurrentTimeText(String timeString) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null)
            currentTimeView.setText(timeString);
    }

    /**
     * Leaves the label visible so an interrupted blink cycle cannot strand it invisible.
     */
    private void stopBlinking() {
        if (blinkController != null && currentTimeView != null) {
            blinkController.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the seek bar's queue and reposts itself every 1000 ms only while the service reports
     * playing, so a pause or stop ends the loop until refreshSeekBar starts it again. A position
     * of -1 means unknown: SeekBar clamps the negative progress to zero and the label shows 0:00.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService == null) return;
            if (seekBar != null) {
                int streamPos = audioService.getCurrentPosition();
                if (streamPos != -1) {
                    seekBar.setProgress(streamPos);
                    setCurrentTimeText(TimeFormatter.format(streamPos));
                } else {
                    seekBar.setProgress(streamPos);
                    setCurrentTimeText("0:00");
                }
                if (audioService.isPlaying())
                    seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    };

    private static boolean isStorageMounted() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status))
            return true;
        return false;
    }

    /**
     * The reference comparison with LookupResult.empty() treats the shared empty result as no
     * data. With a stream song title "Live Mix" the dialog title becomes the item title, two line
     * breaks, then "Live Mix"; a nonzero status picks the online text, followed by the listener
     * and bitrate lines, one per line.
     */
    private void setTrackInfoFields(AudioItem item, LookupResult lookup) {
        if (lookup != null && lookup != LookupResult.empty()) {
            final String newLine = System.getProperty("line.separator");
            String songName = lookup.getSongTitle();
            songName = songName.length() > 0 ? item.title + newLine + newLine + songName : item.title;
            trackInfoTitle = songName;
            StringBuilder sb = new StringBuilder();
            String status = getString(lookup.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline);
            sb.append(status);
            sb.append(newLine);
            String curList = getString(R.string.metadata_current_listeners, lookup.currentListeners, lookup.uniqueListeners);
            sb.append(curList);
            sb.append(newLine);
            String peakList = getString(R.string.metadata_peak_listeners, lookup.peakListeners);
            sb.append(peakList);
            sb.append(newLine);
            String maxList = getString(R.string.metadata_max_listeners, lookup.maxListeners);
            sb.append(maxList);
            sb.append(newLine);
            String bitrate = getString(R.string.metadata_bitrate, lookup.bitrate);
            sb.append(bitrate);
            trackInfoShoutcast = sb.toString();
        } else {
            trackInfoTitle = item.title;
            trackInfoShoutcast = "";
        }
        // These three are always emptied, so their dialog sections stay hidden and only title,
        // stream details and description can show.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.description;
    }

    /**
     * SHUFFLE only recolors whatever drawable is set; the other modes also reset the drawable.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode mode) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (imageButton != null) {
            switch (mode) {
                case SEQUENTIAL:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SHUFFLE:
                    imageButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * The local playlist is reshuffled first so the service playlist can compare its order with
     * the new local order before deciding to reshuffle.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String msg) {
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist activePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (activePlaylist != null) {
            activePlaylist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                // create a new shuffle order for the service playlist unless it matches the local one
                if (playlist == null || !activePlaylist.hasSameOrder(playlist)) {
                    activePlaylist.shuffle();
                }
            }
        }
        updateShuffleIcon(mode);
        // save modes
        SharedPreferences pref = getPrefs();
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE, mode.name());
                editor.commit();
            }
        }
        if (msg != null && msg.length() > 0)
            showToast(msg);
    }

    /**
     * ONE_TRACK switches to the repeat-one drawable; ONE_TRACK and ALL_TRACKS are tinted with
     * accentColor, OFF with secondaryColor.
     */
    private void updateRepeatIcon(Playlist.RepeatMode mode) {
        ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIcon != null) {
            switch (mode) {
                case OFF:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIcon.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    repeatIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Repeat goes to the service through its setter while the local playlist field is set
     * directly; the icon, the REPEAT_MODE preference and the optional toast follow.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String msg) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.repeatMode = mode;
        }
        updateRepeatIcon(mode);
        // save modes
        SharedPreferences pref = getPrefs();
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE, mode.name());
                editor.commit();
            }
        }
        if (msg != null && msg.length() > 0)
            showToast(msg);
    }

    /**
     * The same listener serves OK and Cancel, so it must branch on the button code; back or an
     * outside touch goes to cancelListener instead.
     */
    private void showChoiceDialog(String msg, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener);
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Pause shows only when playing and the service plays this activity's playlist; otherwise play
     * shows, so exactly one of the two is visible when both exist.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        boolean forThisPlaylist = isPlaying && isPlayingThisPlaylist();
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null)
            playButton.setVisibility(forThisPlaylist ? View.GONE : View.VISIBLE);
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setVisibility(forThisPlaylist ? View.VISIBLE : View.GONE);
    }

    // true if the cached file for the given name exists on disk
    private boolean cachedFileExists(String fileName) {
        return cacheService != null && fileName != null && fileName.length() > 0
                && new File(cacheService.getFilePath(fileName)).exists();
    }

    /**
     * While lastErrorHtml is null every non-null URI counts as new; a null URI never does.
     */
    private boolean isNewErrorHtml(String badHtml) {
        boolean result = badHtml != null && !badHtml.equals(lastErrorHtml);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50: // write settings request
                if (canWriteSystemSettings()) {
                    // Permission granted, complete the pending set sound action
                    if (pendingSoundType != -1 && pendingItemIndex != -1) {
                        setSoundWithPermission(pendingSoundType, pendingItemIndex);
                    }
                } else {
                    pendingSoundType = -1;
                    pendingItemIndex = -1;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A tint of -1 means derive it from the toolbar theme's text color; if no toolbar theme
     * resolves, the earlier accentColor stays. Play, pause, prev, next, title and both time labels
     * get accentColor; shuffle and repeat start in secondaryColor until their update methods
     * recolor them.
     */
    private void applyThemeColors(int tintColor) {
        // apply theme-based tint to icons
        // play/pause
        if (tintColor == -1) {
            // use primary color from toolbar theme for music controls
            int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                tintColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarTheme));
                accentColor = tintColor;
            }
        } else {
            accentColor = tintColor;
        }
        secondaryColor = accentColor;
        int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            secondaryColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarTheme), accentColor);
        }
        ImageView icon = (ImageView) findViewById(R.id.play);
        if (icon != null)
            icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        icon = (ImageView) findViewById(R.id.pause);
        if (icon != null)
            icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        TextView tv = (TextView) findViewById(R.id.track_title);
        if (tv != null)
            tv.setTextColor(accentColor);
        tv = (TextView) findViewById(R.id.time_current);
        if (tv != null)
            tv.setTextColor(accentColor);
        // prev/next
        icon = (ImageView) findViewById(R.id.prev);
        if (icon != null)
            icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        icon = (ImageView) findViewById(R.id.next);
        if (icon != null)
            icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        // shuffle/repeat icons
        icon = (ImageView) findViewById(R.id.indicator_shuffle);
        if (icon != null)
            icon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        icon = (ImageView) findViewById(R.id.indicator_repeat);
        if (icon != null)
            icon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        // track time
        tv = (TextView) findViewById(R.id.time_total);
        if (tv != null)
            tv.setTextColor(accentColor);
    }

    /**
     * Accepts only the three RingtoneManager types; anything else throws IllegalArgumentException.
     */
    private String getSoundTypeLabel(int setSoundType) {
        int labelId;
        switch (setSoundType) {
            case RingtoneManager.TYPE_RINGTONE:
                labelId = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                labelId = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_ALARM:
                labelId = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + setSoundType);
        }
        return getString(labelId);
    }

    /**
     * Checks run in a fixed order, each ending with a toast: mounted storage, a playlist, a valid
     * index, not a live stream, and for ringtones a phone radio. The work itself runs in
     * SetRingtoneService, which receives the item, the playlist folder and the type.
     */
    private void setMediaAsSound(int id, int setSoundType) {
        boolean isMounted = isStorageMounted();
        if (!isMounted) {
            String storageMsg = getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(setSoundType));
            Toast.makeText(this, storageMsg, Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        // lookup clicked item in playlist
        AudioItem item = playlist.isValidIndex(id) ? playlist.getItem(id) : null;
        if (item == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (item.type.isLiveStream()) {
            String streamMsg = getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(setSoundType));
            Toast.makeText(this, streamMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // ringtones need a phone radio
        if (!hasCellularRadio() && setSoundType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, SetRingtoneService.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", setSoundType);
        startService(intent);
    }

    private void setTotalTimeText(String timeString) {
        if (totalTimeView == null)
            totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(timeString);
    }

    /**
     * The item comes from the adapter, not the playlist, so both must hold the same order. Without
     * a service nothing but the local index changes; with one, the playlist is handed over and a
     * play intent with the index is started.
     */
    private void playTrackAt(int id) {
        // set current track index on local playlist
        if (playlist != null)
            playlist.setCurrentIndex(id);
        AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ? adapter.getItem(id) : null;
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                audioService.setAutoPlay(false);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", id);
                startService(intent);
                // Forces the title view to be looked up again on the next title update.
                trackTitleView = null;
                // If the connection is not up yet, binding with the same intent lets
                // onServiceConnected refresh the UI; otherwise the seek bar is refreshed now.
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
                } else {
                    refreshSeekBar();
                }
            }
        }
    }

    /**
     * Returns "audio_event".
     */
    private static String getAnalyticsEvent() {
        return "Audio".toLowerCase() +
                "_event";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Mode settings live in a named preferences file, separate from getPreferences, which holds
     * the list position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", Context.MODE_PRIVATE);
    }

    private static final String PLAYLIST_MODE = "PLAYLIST_MODE";
    private static final String REPEAT_MODE = "REPEAT_MODE";

    /**
     * readSavedRepeatMode returns OFF when nothing is stored and is null only when getPrefs is
     * null, so the playlist and service fallbacks apply only then.
     */
    private Playlist.RepeatMode getCurrentRepeatMode() {
        Playlist.RepeatMode mode = readSavedRepeatMode();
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

    /**
     * Same lookup order as for repeat, with SEQUENTIAL as the stored default.
     */
    private Playlist.ShuffleMode getCurrentShuffleMode() {
        Playlist.ShuffleMode mode = readSavedShuffleMode();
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
     * valueOf throws if the stored string is not a RepeatMode name.
     */
    private Playlist.RepeatMode readSavedRepeatMode() {
        SharedPreferences pref = getPrefs();
        return pref != null ? Playlist.RepeatMode.valueOf(
                pref.getString(REPEAT_MODE, Playlist.RepeatMode.OFF.name())) : null;
    }

    private Playlist.ShuffleMode readSavedShuffleMode() {
        SharedPreferences pref = getPrefs();
        return pref != null ? Playlist.ShuffleMode.valueOf(
                pref.getString(PLAYLIST_MODE, Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
    }

    /**
     * Scrolls to the index saved by saveListPosition, or to the top when none is saved.
     */
    private void restoreListPosition() {
        int lpos = 0;
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        if (pref != null) {
            lpos = pref.getInt("listIndex", 0);
            if (layoutManager != null)
                layoutManager.scrollToPosition(lpos);
        }
    }

    /**
     * -1, no fully visible row, is stored as 0; the playlist state and current index are saved
     * alongside.
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int curFirst = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (curFirst == -1)
                curFirst = 0;
            SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    editor.putInt("listIndex", curFirst);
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
     * Null or empty messages are ignored.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    private void resetSeekBar() {
        if (seekBar == null)
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    /**
     * statusText is updated even when the view is missing, so later comparisons still see the
     * intended text.
     */
    private void setTrackTitleText(String title) {
        statusText = title; // save status text
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(title);
    }

    /**
     * False when either side is missing; isSameAs decides whether the service's playlist is this
     * one.
     */
    private boolean isPlayingThisPlaylist() {
        return audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist());
    }

    // check to see if we have permission to change system settings in Android M
    private boolean canWriteSystemSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = Settings.System.canWrite(this);
            return granted;
        }
        return true;
    }

    /**
     * A missing TelephonyManager counts as having a radio, so only PHONE_TYPE_NONE hides the
     * ringtone option and blocks setting one.
     */
    private boolean hasCellularRadio() {
        boolean hasCellular = false;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int phoneType = telephonyManager.getPhoneType();
            hasCellular = phoneType != TelephonyManager.PHONE_TYPE_NONE;
        } else {
            hasCellular = true;
        }
        return hasCellular;
    }

    /**
     * The manager's static slot is seeded with a playlist built from the id, modes and owner only;
     * the service then expands it from the four resource arrays and saves it to the JSON file. The
     * result arrives as PLAYLIST_EXPANDED, which stops the refresh animation.
     */
    private void startPlaylistExpansion() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.action.EXPAND", null, getApplicationContext(),
                Audioplayer_1598580902_606c81c1b9_PlaylistManager.class);
        Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);
        builder.id = "Audioplayer_1598580902_606c81c1b9/playlist_6";
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getCurrentShuffleMode();
        builder.repeatMode = getCurrentRepeatMode();
        builder.ownerClassName = getClass().getName();
        Audioplayer_1598580902_606c81c1b9_PlaylistManager.setLoadedPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1598580902_606c81c1b9_track_files);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1598580902_606c81c1b9_track_titles);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1598580902_606c81c1b9_track_descriptions);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1598580902_606c81c1b9_track_types);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598580902_606c81c1b9_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true); // save after processing
        startService(intent);
        startRefreshAnimation();
    }

    /**
     * Creates the adapter on first use and otherwise swaps in the playlist. Pending playback
     * starts only when the service is stopped, or paused on a different playlist, since && binds
     * tighter than ||; a service playing or paused on this list is left alone. Once the check runs
     * the request is dropped whether or not playback started.
     */
    private void refreshList() {
        if (recyclerView == null)
            return;
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1598580902_606c81c1b9));
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }
        restoreListPosition();
        if (playlist != null && audioService != null && (autoPlayTrack >= 0 || refreshPending)) {
            Playlist activePlaylist = audioService.getPlaylist();
            boolean isSamePlaylist = playlist.isSameAs(activePlaylist);
            if (autoPlayTrack >= 0) {
                if (audioService.isStopped() || audioService.isPaused() && !isSamePlaylist) {
                    playTrackAt(autoPlayTrack);
                }
                autoPlayTrack = -1;
            } else if (refreshPending) {
                if (audioService.isStopped() || audioService.isPaused() && !isSamePlaylist) {
                    playTrackAt(0);
                }
            }
            refreshPending = false;
        }
    }

    /**
     * Without a menu item the request is remembered and onCreateOptionsMenu replays it.
     */
    private void startRefreshAnimation() {
        // start progress animation now, or once the menu item is ready
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            refreshProgressActive = false;
        } else {
            refreshProgressActive = true;
        }
    }

    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        refreshProgressActive = false;
    }

    /**
     * The seek bar is always looked up again. When the service plays another playlist or none, the
     * controls reset to idle; otherwise the bar is enabled, its maximum set from the duration once
     * prepared, position and total time shown, and the updater started while playing.
     */
    private void refreshSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService == null || !isPlayingThisPlaylist()) {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitleText(getString(R.string.no_track));
                stopBlinking();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                seekBar.setEnabled(true);
                // Before the service is prepared the duration and position are not read and the
                // bar stays at zero.
                if (audioService.isPrepared()) {
                    int streamDuration = audioService.getDuration();
                    seekBar.setMax(streamDuration);
                    // use current stream title if no valid status text is available
                    if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track)))
                        setTrackTitleText(audioService.getNowPlayingText());
                    int streamPos = audioService.getCurrentPosition();
                    if (streamPos != -1) {
                        seekBar.setProgress(streamPos);
                        setCurrentTimeText(TimeFormatter.format(streamPos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    // A duration of -1 means unknown and shows 0:00.
                    streamDuration = audioService.getDuration();
                    setTotalTimeText(streamDuration != -1 ? TimeFormatter.format(streamDuration) : "0:00");
                    if (audioService.isPlaying())
                        seekBar.postDelayed(progressUpdater, 1000);
                } else {
                    seekBar.setProgress(0);
                }
                // Only user drags seek, and only on this playlist; the label follows the thumb
                // either way.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar s, int progress, boolean fromUI) {
                        if (fromUI && audioService != null) {
                            if (isPlayingThisPlaylist())
                                audioService.seekTo(progress);
                            setCurrentTimeText(TimeFormatter.format(progress));
                        }
                    }
                });
                // updatePlayPauseButtons further limits the pause button to this playlist.
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * The playlist travels through the manager's static slot rather than the intent, so it must be
     * set before the service starts.
     */
    private void savePlaylistToFile() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.action.SAVE", null, this,
                Audioplayer_1598580902_606c81c1b9_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1598580902_606c81c1b9_playlist.json");
        Audioplayer_1598580902_606c81c1b9_PlaylistManager.setLoadedPlaylist(playlist);
        startService(intent);
    }

    /**
     * Reconciles cache records with disk and playback: pinned items lose the pin unless their file
     * is still cached, downloaded items are pinned or reset, queued items start downloading when
     * auto-download is on, and stale playing marks become STOPPED. The returned flag makes
     * onPostExecute redraw the list only when a row-visible record changed.
     */
    final class PlaylistCacheSyncTask extends AsyncTask<Object, Integer, Boolean> {

        /**
         * Must be assigned before execute; its fields are read from the background thread.
         */
        Audioplayer_1598580902_606c81c1b9 activity;

        @Override
        protected Boolean doInBackground(Object... params) {
            Playlist currentPlaylist = activity.playlist;
            boolean dataSetChanged = false;
            if (currentPlaylist != null && activity.cacheService != null) {
                boolean diskCachingEnabled = CachePreferences.isCacheEnabled();
                boolean autoDLEnabled = CachePreferences.isQueueEnabled();
                if (activity.audioService != null) {
                    boolean inCurrentPlaylist = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    // isCurItem is only used together with inCurrentPlaylist, so the placeholder
                    // empty item never decides an outcome.
                    AudioItem curItem = inCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int count = activity.playlist.size();
                    for (int i = 0; i < count; i++) {
                        // Checked per item so a cancel from onStop ends the loop early.
                        if (isCancelled())
                            break;
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String url = item.uri;
                            boolean isCurItem = item.isSameAs(curItem);

                            if (activity.cacheService.hasItem(url)) {
                                CacheItem ci = activity.cacheService.getItem(url);
                                // The cached flag is the pin; it stays only while disk caching is
                                // on and the file exists.
                                if (ci.cached) {
                                    // is pinned: unpin unless still downloaded to disk cache
                                    if (!(diskCachingEnabled && activity.cachedFileExists(ci.fileName))) {
                                        activity.cacheService.setItemFlag(url, false);
                                        dataSetChanged = true;
                                    }
                                } else if (ci.state == CacheItem.CacheState.DOWNLOADED) {
                                    // item is marked as downloaded, verify it is still on disk
                                    if (diskCachingEnabled && activity.cachedFileExists(ci.fileName)) {
                                        // still downloaded, so pin it
                                        activity.cacheService.setItemFlag(url, true);
                                    } else {
                                        // file is gone, so reset state
                                        activity.cacheService.setItemState(url, CacheItem.CacheState.NONE);
                                    }
                                    // Counted as a change whichever branch ran.
                                    dataSetChanged = true;
                                }
                                // check current play state
                                CacheItem.CacheState state = ci.state;
                                // Uses the state of the record fetched above; queued items are
                                // handed to the download queue only if downloadable and not live
                                // streams.
                                if (autoDLEnabled && state == CacheItem.CacheState.QUEUED) {
                                    // auto download enabled, so make sure it's in the download list
                                    if (item.isDownloadable() && !item.type.isLiveStream()) {
                                        activity.cacheService.startDownload(item.uri);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) &&
                                        (!inCurrentPlaylist || !isCurItem)) {
                                    // item is marked as playing but isn't current, so mark it stopped
                                    activity.cacheService.setItemState(url, CacheItem.CacheState.STOPPED);
                                    dataSetChanged = true;
                                }
                            }

                            // update state of the current item
                            if (inCurrentPlaylist && isCurItem) {
                                // The current item's record mirrors the player: STREAMING or
                                // PLAYING while playing, PAUSED when paused; a stopped player
                                // leaves it unchanged.
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.cacheService.setItemState(url, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.cacheService.setItemState(url, CacheItem.CacheState.PLAYING);
                                    }
                                    dataSetChanged = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.cacheService.setItemState(url, CacheItem.CacheState.PAUSED);
                                    dataSetChanged = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a playback service only pins and downloads are reconciled; playback
                    // marks stay as they are.
                    int count = activity.playlist.size();
                    for (int i = 0; i < count; i++) {
                        if (isCancelled())
                            break;
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String url = item.uri;
                            if (activity.cacheService.hasItem(url)) {
                                CacheItem ci = activity.cacheService.getItem(url);
                                if (ci.cached) {
                                    // keep pin if still downloaded to disk cache
                                    if (diskCachingEnabled && activity.cachedFileExists(ci.fileName))
                                        continue;
                                    activity.cacheService.setItemFlag(url, false);
                                } else {
                                    // Unpinned records other than DOWNLOADED need no change and
                                    // are skipped without marking one.
                                    if (ci.state != CacheItem.CacheState.DOWNLOADED)
                                        continue;
                                    if (diskCachingEnabled && activity.cachedFileExists(ci.fileName)) {
                                        // still downloaded, so pin it
                                        activity.cacheService.setItemFlag(url, true);
                                    } else {
                                        // file is gone, so reset state
                                        activity.cacheService.setItemState(url, CacheItem.CacheState.NONE);
                                    }
                                }
                                // Reached only after a write, since the unchanged cases continue
                                // above.
                                dataSetChanged = true;
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.cacheService;
            }
            return dataSetChanged;
        }

        @Override
        protected void onPostExecute(Boolean dataSetChanged) {
            // A cancelled task must not touch the list, because onStop cancels it as the activity
            // stops.
            if (!isCancelled() && dataSetChanged && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {
        }

    }

    @Override
    public void onItemClick(final int id) {
        // Negative positions are ignored.
        if (id < 0)
            return;
        playTrackAt(id);
        getAnalyticsEvent();
        getActivityTitleForAnalytics();
    }

    @Override
    public void onClick(View view) {
        if (view == null)
            return;
        int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                // Play hands over the local playlist and starts at its current index, or 0 without
                // a playlist.
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                startService(intent);
                getAnalyticsEvent();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null)
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
        } else if (id == R.id.stop) {
            if (audioService != null)
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
        } else if (id == R.id.prev) {
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.previous();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            // The toggle reads the saved mode, so it flips whatever setShuffleMode last stored.
            if (getCurrentShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL)
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            else
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
        } else if (id == R.id.indicator_repeat) {
            // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
            switch (getCurrentRepeatMode()) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1598580902_606c81c1b9_activity_title);

        final ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated layout keeps its own root id.
            stub.setInflatedId(-1);
            View controls = stub.inflate();
            if (controls == null) {
                // hide the placeholder view
                stub.setVisibility(View.GONE);
            }
        }

        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);

        ImageButton prev = (ImageButton) findViewById(R.id.prev);
        if (prev != null)
            prev.setOnClickListener(this);

        ImageButton next = (ImageButton) findViewById(R.id.next);
        if (next != null)
            next.setOnClickListener(this);

        ImageButton shuffleIcon = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIcon != null)
            shuffleIcon.setOnClickListener(this);

        ImageButton repeatIcon = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatIcon != null)
            repeatIcon.setOnClickListener(this);
        // set up playlist
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Not null-checked, so the layout must contain R.id.recycler.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // configure activity based on theme
        if (toolbarThemeId == -1)
            toolbarThemeId = AppInfo.getThemeId(this);

        boolean restoringTrackInfo = false;
        // A saved pendingInfoItem means a lookup was running when the activity went away, so it
        // also counts as restoring track info.
        if (savedInstanceState != null) {
            restoringTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = restoringTrackInfo;
            lastErrorHtml = savedInstanceState.getString("LastBad7Html");
            pendingInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingInfoItem != null)
                restoringTrackInfo = true;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // A restored title is shown at once, before the service reports anything.
            if (statusText != null)
                setTrackTitleText(statusText);
            refreshProgressActive = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is absent.
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        refreshPending = false;
        // While the manager is idle, an expandable playlist is loaded from its JSON file, with a
        // one-day maximum age or zero when track info is being restored; a plain one is built from
        // the four resource arrays and shown immediately.
        if (!Audioplayer_1598580902_606c81c1b9_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1598580902_606c81c1b9_track_types, R.array.Audioplayer_1598580902_606c81c1b9_track_files);
            if (playlistExpandable) {
                // playlist needs expanding, so load it from storage (or expand it later)
                needRefreshAction = true;
                // use default max age unless restoring track info
                loadPlaylistFromFile(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                // basic playlist can be loaded here, so do it right away
                Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);
                builder.id = "Audioplayer_1598580902_606c81c1b9/playlist_6";
                Playlist.PlaylistExpander sourceBuilder = builder.fromResources(
                        this,
                        R.array.Audioplayer_1598580902_606c81c1b9_track_files,
                        R.array.Audioplayer_1598580902_606c81c1b9_track_titles,
                        R.array.Audioplayer_1598580902_606c81c1b9_track_descriptions,
                        R.array.Audioplayer_1598580902_606c81c1b9_track_types
                );
                sourceBuilder.source = Playlist.PlaylistSource.AUTOMATIC;
                sourceBuilder.shuffleMode = getCurrentShuffleMode();
                sourceBuilder.repeatMode = getCurrentRepeatMode();
                sourceBuilder.ownerClassName = getClass().getName();
                playlist = sourceBuilder.build();
                refreshList();
            }
        } else {
            // playlist manager is busy loading
            if (savedInstanceState == null)
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1598580902_606c81c1b9_track_types, R.array.Audioplayer_1598580902_606c81c1b9_track_files);
            // Only an expansion, not a load, shows the refresh animation here.
            if (Audioplayer_1598580902_606c81c1b9_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }
        // volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adLayout);
        // save current rotation
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null)
            displayRotation = defaultDisplay.getRotation();
        // apply toolbar color
        applyThemeColors(-1); // is overwritten after toolbar palette load
    }

    @Override
    public void onStart() {
        super.onStart();

        streamType = PodcastPreferences.getPlayerType(this);

        // Both flags must be false, so a bind already requested by playTrackAt or an earlier start
        // is not repeated.
        if (!serviceBound && !bindRequested) {
            // bind/start media player service
            bindRequested = true;
            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        // Null receivers mean not registered; onStop unregisters and nulls them, so each start
        // registers exactly once.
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

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null)
                localBroadcastManager.registerReceiver(ringtoneReceiver, filter);
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            if (playlistReceiver != null)
                localBroadcastManager.registerReceiver(playlistReceiver, filter);
        }

        refreshSeekBar();
    }

    @Override
    protected void onToolbarSwatchReady(final int paletteColor, final int bestContentColor) {
        if (paletteColor != -1) {
            toolbarColor = paletteColor;
            LinearLayout llTrackInfo = (LinearLayout) findViewById(R.id.music_controls);
            if (llTrackInfo != null)
                llTrackInfo.setBackgroundColor(toolbarColor);
        }
        applyThemeColors(bestContentColor);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingInfoItem = null;
        audioService = null;
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == -1)
            return super.onContextItemSelected(menuItem);
        final int groupId = menuItem.getGroupId();
        switch (groupId) {
            case 1: // ringtone
                if (ringtoneEnabled) {
                    // The system-settings permission is checked first; if it is missing,
                    // requestWriteSettings opens the system screen and onActivityResult resumes
                    // the request.
                    if (canWriteSystemSettings()) {
                        setSoundWithPermission(1, id);
                    } else {
                        requestWriteSettings(1, id);
                    }
                }
                break;
            case 2: // notification sound
                if (notificationEnabled) {
                    if (canWriteSystemSettings()) {
                        setSoundWithPermission(2, id);
                    } else {
                        requestWriteSettings(2, id);
                    }
                }
                break;
            case 3: // alarm sound
                if (alarmEnabled) {
                    if (canWriteSystemSettings()) {
                        setSoundWithPermission(3, id);
                    } else {
                        requestWriteSettings(3, id);
                    }
                }
                break;
            case 4: // share
                if (shareEnabled) {
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(id);
                        if (item != null) {
                            // Share uses the same text format as the player title; an empty text
                            // falls back to the app-name message.
                            String text = buildNowPlayingText(item);
                            if (text.length() == 0)
                                text = getString(R.string.listening_to, AppInfo.getAppName(this, toolbarThemeId));
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                        }
                        else
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case 6: // view info
                if (playlist != null) {
                    AudioItem item = playlist.getItem(id);
                    if (item != null) {
                        pendingInfoItem = item;
                        showDialog(DIALOG_WAITING);
                    }
                }
                break;
            // Builds a PLAY intent for the audio service with the track index, playlist id,
            // manager prefs name and title, plus a nested intent that reloads the saved playlist.
            // Each PendingIntent takes a fresh request code from PendingIntentIds, because intents
            // that differ only in extras would otherwise match an existing PendingIntent.
            case 11: // play through cache
                if (playlist != null) {
                    AudioItem item = playlist.getItem(id);
                    if (item != null && item.isDownloadable() && !item.type.isLiveStream()) {
                        PendingIntent endOfQueue = null;
                        // set up completion intent to return to playlist position
                        int key = PendingIntentIds.next();
                        Playlist lifecyclePlaylist = playlist; // local copy so it doesn't change during the async request
                        String selectedTitle = item.title;
                        Intent completionIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
                        completionIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", id);
                        completionIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                        if (lifecyclePlaylist != null)
                            completionIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", lifecyclePlaylist.id);
                        // add PlaylistManager prefix so callback can start the audio activity
                        completionIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1598580902_606c81c1b9_PlaylistManager.getPrefsName());
                        if (selectedTitle != null && !selectedTitle.isEmpty())
                            completionIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", selectedTitle);
                        // playlist load intent (will reload a saved playlist)
                        Intent endOfQueueIntent = Audioplayer_1598580902_606c81c1b9_PlaylistManager.createLoadIntent(this, "Audioplayer_1598580902_606c81c1b9_playlist.json");
                        endOfQueue = PendingIntent.getService(this, PendingIntentIds.next(), endOfQueueIntent, 0);
                        completionIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT", endOfQueue);
                        PendingIntent completeIntent = PendingIntent.getService(this, key, completionIntent, 0);
                        if (completeIntent != null) {
                            // With the cache service bound the download is queued directly with
                            // the completion intent; otherwise the service is started with a
                            // DOWNLOAD intent and autoplay on.
                            if (cacheService != null) {
                                // service is running, queue item for download and pass completion intent
                                cacheService.download(item.uri, false, true, completeIntent);
                            } else {
                                // caching service is not running, so start it
                                Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", completeIntent);
                                startService(intent);
                            }
                            getAnalyticsEvent();
                            getActivityTitleForAnalytics();
                        } else
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Download only: the same two paths, with autoplay off.
            case 12: // download to cache
                if (playlist != null) {
                    AudioItem item = playlist.getItem(id);
                    if (item != null && item.isDownloadable() && !item.type.isLiveStream()) {
                        Intent intent;
                        if (cacheService == null) {
                            intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            startService(intent);
                        } else {
                            cacheService.startDownload(item.uri);
                        }
                    }
                }
                break;
            // Cancelling needs the bound cache service; without it nothing happens.
            case 13: // cancel download
                if (playlist != null) {
                    if (cacheService != null) {
                        AudioItem item = playlist.getItem(id);
                        if (item != null) {
                            cacheService.cancelDownload(item.uri);
                        }
                    }
                }
                break;
            // Both groups start the chosen item.
            case 14:
            case 15:
                playTrackAt(id);
                getAnalyticsEvent();
                getActivityTitleForAnalytics();
                break;
            case 16: // pause playback
                if (audioService != null && playlist != null) {
                    // Pause applies only when the chosen item is the current one in the playlist
                    // the service is playing.
                    boolean doPause = playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(id);
                    if (doPause) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                break;
            case 17: // stop playback
                if (audioService != null && playlist != null) {
                    boolean doStop = playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(id);
                    if (doStop) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                break;
            case 18: // cancel resume
                if (audioService != null && playlist != null) {
                    // Cancel resume resets the stored position to 0 in the cache; for the current
                    // item the service also seeks to the start. Without a cache service only the
                    // current-item case redraws the rows.
                    boolean isCurrentItem = playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(id);
                    boolean refresh = false;
                    if (isCurrentItem) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        // reset playback position of the current stream
                        audioService.seekTo(0);
                        if (cacheService != null)
                            cacheService.setItemValue(playlist.getItemUri(id), 0); // also reset position in cache
                        refresh = true;
                    } else {
                        if (cacheService != null) {
                            cacheService.setItemValue(playlist.getItemUri(id), 0);
                            refresh = true;
                        }
                    }
                    if (refresh) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 19: // delete from cache
                // A bound cache service deletes the entry directly; otherwise a DELETE intent
                // starts the service.
                if (playlist != null) {
                    AudioItem item = playlist.getItem(id);
                    if (item != null) {
                        if (cacheService != null) {
                            cacheService.deleteItem(item.uri);
                        } else {
                            Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item.uri);
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final int id) {
        if (playlist != null && playlist.isValidIndex(id)) {
            AudioItem item = playlist.getItem(id);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, id, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasCellularRadio()) {
                menu.add(1, id, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, id, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, id, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, id, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Ids for the managed-dialog API; each dialog is created once by onCreateDialog and refilled
     * by onPrepareDialog on each showDialog.
     */
    private static final int DIALOG_WAITING = 3;
    private static final int DIALOG_TRACKINFO = 2;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_WAITING: {
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                // Cancelling the wait stops the lookup and forgets the item, so no info dialog
                // follows.
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (Audioplayer_1598580902_606c81c1b9.this.infoTask != null) {
                            Audioplayer_1598580902_606c81c1b9.this.infoTask.cancel(true);
                            Audioplayer_1598580902_606c81c1b9.this.infoTask = null;
                            Audioplayer_1598580902_606c81c1b9.this.pendingInfoItem = null;
                            removeDialog(DIALOG_WAITING);
                        }
                    }
                });
                break;
            }
            case DIALOG_TRACKINFO:
                LayoutInflater inflater = LayoutInflater.from(this);
                // Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach its
                // children.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                // use support library dialog builder
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setView(trackInfoView);
                // OK and cancel both clear showingTrackInfo so a recreated activity does not
                // reopen the dialog.
                dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Audioplayer_1598580902_606c81c1b9.this.showingTrackInfo = false;
                    }
                });
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Audioplayer_1598580902_606c81c1b9.this.showingTrackInfo = false;
                    }
                });
                dialog = dialogBuilder.create();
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
            case DIALOG_TRACKINFO:
                // Fields are filled only while showingTrackInfo is set; each section's heading,
                // separator line and text are shown together when its string is non-empty and
                // hidden together otherwise. An empty title falls back to track_has_no_title.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView tv = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (tv != null) {
                        tv.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ?
                                trackInfoTitle : getString(R.string.track_has_no_title));
                    }
                    View infoField = trackInfoView.findViewById(R.id.artist_heading);
                    View infoLine = trackInfoView.findViewById(R.id.artist_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (infoField != null)
                            infoField.setVisibility(View.VISIBLE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoArtist);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (infoField != null)
                            infoField.setVisibility(View.GONE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    infoField = trackInfoView.findViewById(R.id.album_heading);
                    infoLine = trackInfoView.findViewById(R.id.album_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (infoField != null)
                            infoField.setVisibility(View.VISIBLE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoAlbum);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (infoField != null)
                            infoField.setVisibility(View.GONE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    infoField = trackInfoView.findViewById(R.id.year_heading);
                    infoLine = trackInfoView.findViewById(R.id.year_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (infoField != null)
                            infoField.setVisibility(View.VISIBLE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoYear);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (infoField != null)
                            infoField.setVisibility(View.GONE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    infoField = trackInfoView.findViewById(R.id.shoutcast_heading);
                    infoLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (infoField != null)
                            infoField.setVisibility(View.VISIBLE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoShoutcast);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (infoField != null)
                            infoField.setVisibility(View.GONE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    infoField = trackInfoView.findViewById(R.id.description_heading);
                    infoLine = trackInfoView.findViewById(R.id.description_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (infoField != null)
                            infoField.setVisibility(View.VISIBLE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoDescription);
                            tv.setVisibility(View.VISIBLE);
                            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted so the scroll runs after the new text is laid out;
                                // ScrollView clamps scrollTo to the content height, so scrolling
                                // earlier could land short.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, Audioplayer_1598580902_606c81c1b9.this.trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if (infoField != null)
                            infoField.setVisibility(View.GONE);
                        if (infoLine != null)
                            infoLine.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                }
                break;
            // Starts the lookup that fits the item: live streams query stream metadata, assets
            // read the file from the app package, and any other item reads its URI. infoTask holds
            // the running task so it can be cancelled.
            case DIALOG_WAITING: {
                final AudioItem curItem = pendingInfoItem;
                if (curItem != null) {
                    // live streams get their info from the stream metadata
                    if (curItem.type.isLiveStream()) {
                        // A live-stream URI equal to lastErrorHtml skips the query and shows the
                        // dialog at once with an empty result.
                        if (isNewErrorHtml(curItem.uri)) {
                            pendingInfoItem = curItem;
                            Audioplayer1598580902606c81c1b9Closure16 streamListener = new Audioplayer1598580902606c81c1b9Closure16(this, curItem);
                            ShoutcastInfoTask streamTask = new ShoutcastInfoTask(streamListener);
                            infoTask = streamTask;
                            streamTask.execute(new String[]{curItem.uri});
                        } else {
                            showTrackInfo(curItem, LookupResult.empty());
                        }
                        break;
                    }
                    pendingInfoItem = curItem;
                    Audioplayer1598580902606c81c1b9Closure17 infoListener = new Audioplayer1598580902606c81c1b9Closure17(this, curItem);
                    if (curItem.isAsset()) {
                        AssetMetadataTask loader = new AssetMetadataTask(infoListener);
                        infoTask = loader;
                        try {
                            String uri = curItem.uri;
                            String folderName = playlist != null ? playlist.folder : null;
                            // Folder "music" and URI "a.mp3" give "music/a.mp3"; a null or empty
                            // folder uses the URI alone. openFd throws an IOException when the
                            // asset cannot be opened as a file descriptor.
                            String path = folderName != null && !"".equals(folderName) ? folderName + "/" + uri : uri;
                            loader.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            infoTask = null;
                            pendingInfoItem = null;
                            if (handler != null) {
                                handler.post(new Audioplayer1598580902606c81c1b9Closure18(this, curItem));
                            }
                        }
                    } else {
                        FileInfoTask remoteLoader = new FileInfoTask(infoListener);
                        infoTask = remoteLoader;
                        remoteLoader.execute(new String[]{curItem.uri});
                    }
                } else {
                    // With no pending item a runnable is posted rather than starting a lookup.
                    if (handler != null) {
                        handler.post(new Audioplayer1598580902606c81c1b9Closure19(this));
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareAction) {
            MenuItem share = menu.findItem(R.id.share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshProgressActive)
                startRefreshAnimation();
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(inflater, menu, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.share: {
                String text = "";
                // With a prepared stream the share text uses the service's now-playing text plus
                // the URI for URL items; otherwise it is built from the local current item. The
                // no_track text is never shared, and an empty result becomes the app-name message.
                if (audioService != null && audioService.isPrepared()) {
                    String stationName = audioService.getNowPlayingText();
                    if (stationName != null && stationName.length() > 0 && !stationName.equals(getString(R.string.no_track)))
                        text = getString(R.string.listening_to, stationName);
                    AudioItem item2 = audioService.getCurrentItem();
                    if (item2 != null && item2.isUrl()) {
                        text += (text.length() > 0 ? " " : "") + item2.uri;
                    }
                } else { // no stream, build message from playlist track
                    if (playlist != null && playlist.getCurrentIndex() != -1) {
                        text = buildNowPlayingText(playlist.getCurrentItem());
                    }
                }
                if (text.length() == 0)
                    text = getString(R.string.listening_to, AppInfo.getAppName(this, toolbarThemeId));
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                startActivity(intent);
                handled = true;
                break;
            }
            case R.id.refresh:
                // The list position is saved before the refresh so refreshList can restore it once
                // the expanded playlist arrives.
                saveListPosition();
                startPlaylistExpansion();
                getAnalyticsEvent();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            // The shuffle cases leave handled false, so the superclass also sees these items.
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // Repeat options need a playlist; without one they fall through to the superclass.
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
            case R.id.stop:
                if (audioService != null) {
                    Intent intent2 = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent2);
                }
                handled = true;
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }
        if (handled)
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenuItem != null) {
            SubMenu shuffleSubMenu = shuffleMenuItem.getSubMenu();
            if (shuffleSubMenu != null) {
                // force state update to current shuffle mode
                MenuItem shuffleOption = shuffleSubMenu.findItem(
                        getCurrentShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (shuffleOption != null)
                    shuffleOption.setChecked(true);
            }
        }
        MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatMenuItem != null) {
            SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
            if (repeatSubMenu != null) {
                // force state update to current repeat mode
                int resID;
                Playlist.RepeatMode repeatMode = getCurrentRepeatMode();
                switch (repeatMode) {
                    default:
                    case OFF:
                        resID = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        resID = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        resID = R.id.repeat_mode_all;
                        break;
                }
                MenuItem repeatOption = repeatSubMenu.findItem(resID);
                if (repeatOption != null)
                    repeatOption.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so the position survives even when the activity is not stopped afterwards.
        saveListPosition();
        retainingInstance = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playlistExpandable && !Audioplayer_1598580902_606c81c1b9_PlaylistManager.isSavingOrExpanding(this))
            savePlaylistToFile();
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        if (serviceBound) {
            unbindService(playerConnection);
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
        // Dropped so both views are looked up again after a restart.
        trackTitleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setMediaAsSound(pendingItemIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setMediaAsSound(pendingItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setMediaAsSound(pendingItemIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingSoundType = -1;
        pendingItemIndex = -1;
    }

    /**
     * OK in the explanation dialog opens the system write-settings screen for this package with
     * request code 50, whose result arrives in onActivityResult; Cancel, back or an outside touch
     * clears the pending request.
     */
    private void requestWriteSettings(final int requestType, final int selectedItem) {
        this.pendingSoundType = requestType;
        this.pendingItemIndex = selectedItem;
        // explain why the write settings permission is needed
        String msg = getString(R.string.write_settings_permission_request);
        showChoiceDialog(msg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        settingsIntent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                        Audioplayer_1598580902_606c81c1b9.this.startActivityForResult(settingsIntent, 50);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        pendingSoundType = -1;
                        pendingItemIndex = -1;
                        break;
                    default:
                        pendingSoundType = -1;
                        pendingItemIndex = -1;
                        break;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingSoundType = -1;
                pendingItemIndex = -1;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (pendingInfoItem != null)
            bundle.putParcelable("GettingTrackInfo", pendingInfoItem);
        bundle.putString("LastBad7Html", lastErrorHtml);
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", refreshProgressActive);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
        bundle.putString("StatusText", statusText);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus initialStatus = Audioplayer_1598580902_606c81c1b9_PlaylistManager.readStatus(this);
            if (initialStatus == PlaylistStatus.EXPANDED) {
                startPlaylistExpansion();
            } else if (initialStatus == PlaylistStatus.SAVED) {
                loadPlaylistFromFile(86400000L);
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    protected void onUserLeaveHint() {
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
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" argument.
        boolean reachable = sParentChecker.isReachable(this, "material");
        return reachable;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screen class names come from the activity_000_classes string array.
        String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        return classNames;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1598580902_606c81c1b9_activity_title);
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

    /**
     * Broadcasts are ignored unless the service is playing this activity's playlist, so another
     * screen's playback never changes this UI; TRACK_CHANGED needs no work.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isPlayingThisPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0); // player type is not used
                handleStatusChange(state);
            } else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
                handlePositionChange(intent);
            } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                handleTitleChange(intent);
            } else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {
                // nothing to do
            } else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                handlePlaybackError(intent);
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * LOADED and EXPANDED both adopt the manager's playlist; serviceUsesThisPlaylist and the modes
     * are read before the local playlist is replaced, so they describe the old list and the saved
     * modes carry over to the new one.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                boolean serviceUsesThisPlaylist = audioService != null &&
                        (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist));
                Playlist.RepeatMode repeatMode = getCurrentRepeatMode();
                Playlist.ShuffleMode shuffleMode = getCurrentShuffleMode();
                Playlist theList = Audioplayer_1598580902_606c81c1b9_PlaylistManager.getLoadedPlaylist();
                if (theList != null) {
                    playlist = theList;
                    // set modes for restored playlist
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1598580902_606c81c1b9.this.getClass().getName();
                    // sync service playlist
                    syncServicePlaylist(playlist);
                    // update UI
                    refreshList();
                    updateShuffleIcon(getCurrentShuffleMode());
                    updateRepeatIcon(getCurrentRepeatMode());
                    // After a load the playlist is written back to file; an expansion is saved by
                    // the manager, since startPlaylistExpansion asks for that.
                    savePlaylistToFile();
                    // sync audio service
                    if (serviceUsesThisPlaylist) {
                        // The service takes the new instance only when it had no playlist or the
                        // same one.
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    // Only the loaded case refreshes the seek bar and resumes blinking for a
                    // paused service.
                    refreshSeekBar();
                    if (audioService != null) {
                        if (isPlayingThisPlaylist()) {
                            if (audioService.getState() == AudioService.PlaybackState.Paused) {
                                if (blinkController != null)
                                    blinkController.start();
                            }
                        }
                    }
                }
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // When the file could not be loaded, expansion from the resource arrays follows.
                startPlaylistExpansion();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean serviceUsesThisPlaylist = audioService != null &&
                        (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist));
                Playlist.RepeatMode repeatMode = getCurrentRepeatMode();
                Playlist.ShuffleMode shuffleMode = getCurrentShuffleMode();
                Playlist theList = Audioplayer_1598580902_606c81c1b9_PlaylistManager.getLoadedPlaylist();
                if (theList != null) {
                    playlist = theList;
                    // set modes for restored playlist
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1598580902_606c81c1b9.this.getClass().getName();
                    // sync service playlist
                    syncServicePlaylist(playlist);
                    // update UI
                    refreshList();
                    updateShuffleIcon(getCurrentShuffleMode());
                    updateRepeatIcon(getCurrentRepeatMode());
                    // sync audio service
                    if (serviceUsesThisPlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                stopRefreshAnimation();
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598580902_606c81c1b9.PlaylistManager.broadcast.ERROR".equals(action)) {
                // Only ERROR_EXPANDING needs a UI response, stopping the refresh animation;
                // valueOf throws for a status name that is not a PlaylistStatus constant.
                String statusString = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status) {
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
     * Carries the service's playing position into a freshly loaded list before handing that list
     * to the service; a service without a playlist simply receives the list.
     */
    private void syncServicePlaylist(final Playlist list) {
        if (audioService != null && list != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareMerge();
                // Compares with the playlist field; callers pass that same field as list.
                if (!servicePlaylist.matches(playlist)) {
                    // A different playlist returns early and leaves the service's playlist
                    // untouched.
                    if (!servicePlaylist.isSameAs(list))
                        return;
                    int index = servicePlaylist.getCurrentIndex();
                    // check whether the service's current item is still the playing item
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem streamItem = audioService.getCurrentItem();
                        if (streamItem != null) {
                            index = list.indexOf(streamItem);
                            // handle case where local item has changed properties since last use
                            if (index == -1)
                                index = list.indexOfUri(streamItem.uri);
                        } else {
                            index = -1;
                        }
                    }
                    if (list.isValidIndex(index)) {
                        // update local item index
                        list.setCurrentIndex(index);
                    }
                }
                // The list takes the service's playback state, then becomes the service's playlist
                // with start position 0.
                list.state = audioService.getState();
            }
            // update service playlist with loaded playlist
            audioService.setPlaylist(list);
            audioService.startPosition = 0;
        }
    }
}
