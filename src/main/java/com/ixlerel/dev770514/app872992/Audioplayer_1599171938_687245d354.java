/*
 * Shows a playlist of audio tracks with play, pause, seek, shuffle and repeat controls, and drives
 * playback through a bound AudioService and downloads through AudioCacheService. onCreate builds
 * the playlist from resource arrays, or asks the playlist manager service to load or expand a
 * saved one. That result comes back as a local broadcast, which PlaylistManagerReceiver merges
 * with the playlist the audio service already holds. onStart binds the service and registers the
 * receivers, and onStop saves, unbinds and unregisters, so those references are live only between
 * the two. CacheStatusTask, declared after the activity, reconciles cache entries with files on
 * disk and with the player's state.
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
import android.content.res.AssetFileDescriptor;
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

/**
 * Acts as its own click listener for the transport buttons and as the row and context-menu
 * listener for AudioListAdapter. A row tap arrives at onItemClick with the track index, and a long
 * press arrives at onCreateContextMenu with the same index.
 */
public class Audioplayer_1599171938_687245d354 extends AndromoActivity implements View.OnClickListener,
        AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {
    // constants

    private static final String AUDIO_CACHE_DATA_FILENAME = "audio_cache.dat";
	/**
	 * Keys into the saved-instance Bundle. onSaveInstanceState writes them and onCreate reads them
	 * back, so a track info dialog and the now-playing title survive recreation. GET_TRACK_INFO
	 * carries the pending AudioItem as a Parcelable, and its presence on restore means a lookup
	 * was still running.
	 */
	private static final String GET_TRACK_INFO = "GettingTrackInfo";
    private static final String LAST_BAD_HTML = "LastBad7Html";
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
    private static final String START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";

	/**
	 * Bundle key for statusText, restored in onCreate and pushed straight back into the title
	 * view.
	 */
	private static final String STATUS_TEXT = "StatusText";

    // context menu groups
    private static final int SET_RINGTONE = 1;
    /**
     * Context menu group ids. onContextItemSelected switches on the group id and reads the track
     * index from the item id. onCreateContextMenu in this class only adds groups 1, 2, 3, 4 and 6;
     * the download and playback groups are handled when a menu item arrives carrying those ids.
     */
    private static final int SET_NOTIFICATION = 2;
    private static final int SET_ALARM = 3;
    private static final int SHARE_TRACK = 4;
    private static final int TRACK_INFO = 6;
    private static final int DOWNLOAD_AND_PLAY = 11;
    private static final int DOWNLOAD = 12;
    private static final int CANCEL_DOWNLOAD = 13;
    private static final int CLEAR_AND_PLAY = 14;
    private static final int PLAY = 15;
    private static final int PAUSE_PLAYBACK = 16;
    private static final int STOP_PLAYBACK = 17;
    private static final int RESET_PLAYBACK = 18;
    private static final int DELETE_DOWNLOAD = 19;

    /**
     * Ids for the managed dialogs created in onCreateDialog and filled in onPrepareDialog. They
     * share values with the menu groups but live in a separate namespace.
     */
    private static final int TRACK_INFO_DIALOG_ID = 2;
    private static final int GETTING_TRACK_INFO_DIALOG_ID = 3;

    /**
     * Request code for the system write-settings screen; onActivityResult matches on it to resume
     * a pending sound assignment.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 50;

    // extern storage
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	// sound types
	private  final int RINGTONE = 1;	private final int NOTIFICATION = RINGTONE + 1;	private final int ALARM = NOTIFICATION + 1;

    private static boolean sessionStarted = true;
    /**
     * Shared by all instances and used by isParentReachable.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    /**
     * Toolbar background color from onToolbarSwatchReady, also applied to the music controls bar.
     */
    private int toolbarColor;
    /**
     * Mirrors the last text given to setTrackTitle, even when the view is missing. Several places
     * compare it with R.string.no_track to decide whether a new now-playing title may replace what
     * is shown.
     */
    private String statusText;

    // audio service
    private AudioService audioService;

    // broadcast receivers
    private AudioServiceReceiver audioServiceReceiver;

    // audio cache service
    private boolean cacheServiceBound;
    /**
     * Set only in cacheServiceConnection and null until then. Most download actions fall back to
     * sending an intent to AudioCacheService when it is null.
     */
    private AudioCacheService cacheService;

    /**
     * Local broadcast receivers, each registered in onStart only when null and unregistered and
     * nulled in onStop, so each one is registered at most once.
     */
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Cancelled and cleared in onStop.
     */
    private CacheStatusTask cacheStatusTask;

    // show track information
    private View trackInfoView;
    /**
     * Values shown by the track info dialog. showTrackInfo writes them, onPrepareDialog reads
     * them, and they round-trip through the saved Bundle. trackInfoScrollY is the vertical scroll
     * offset of the dialog's ScrollView.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being looked up. It is set by the TRACK_INFO menu action and by
     * onPrepareDialog, and cleared when showTrackInfo runs, when the progress dialog is cancelled,
     * or in onDestroy.
     */
    AudioItem s_pendingItem;
    TrackInfoTask trackInfoTask;
    /**
     * Compared with a stream's uri by isNewHtml; a match makes onPrepareDialog skip the network
     * lookup. It is declared volatile and saved under LAST_BAD_HTML.
     */
    volatile String s_lastBadHtml;

    /**
     * True when the resource template can be expanded. It switches the playlist onto the
     * manager-service path, which saves in onStop and reloads or expands in onRestart.
     */
    private boolean playlistExpandable;
    private boolean autoPlayPlaylist;
    /**
     * Set when a configuration-change instance is retained and cleared again in onPause.
     */
    private boolean retainingInstance;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    /**
     * The refresh action item, kept only while needsRefresh keeps it in the menu, so the animation
     * helpers can expand or collapse it.
     */
    private MenuItem refreshMenuItem;
    /**
     * Set by startRefreshAnimation when there was no menu item to animate yet. onCreateOptionsMenu
     * then starts the animation once the item exists, and the flag survives recreation.
     */
    private boolean refreshingActionReady;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; true whenever the playlist is
     * expandable.
     */
    private boolean needsRefresh;
    /**
     * True while the track info dialog is up. The dialog's OK and cancel handlers clear it, and
     * onPrepareDialog refuses to fill the view without it.
     */
    boolean showingTrackInfo;

    // playlist
	private Playlist playlist;
    /**
     * Dropped when the cache service disconnects.
     */
    private TrackInfoLoader cacheListener;

	// views
	private SeekBar seekBar;
    /**
     * Views are looked up lazily and cached. onStop clears titleView and seekBar, and playTrackAt
     * clears titleView, so the next use looks them up again.
     */
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private ImageButton playButton;
    private ImageButton pauseButton;

	// theme
	int appNameIndex = -1;

	// setting ringtones on newer API's requires write settings permission,
	// which opens another activity for user input on Android 6.0+.
	// save enough data needed to complete setting the ringtone on return.
    private int s_pendingType = -1;
    /**
     * Sound type (RINGTONE, NOTIFICATION or ALARM) and track index waiting for a permission
     * answer. The value -1 means nothing is pending, and every branch of the permission flow
     * resets both together.
     */
    private int s_pendingTrack = -1;

    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

	// locals
	private Toast statusToast = null;

	/**
	 * Kept until applyThemeColors assigns toolbar-derived colors. The shuffle and repeat icons use
	 * foregroundColor for an active mode and accentColor for an inactive one.
	 */
	private int foregroundColor = -536870913;
	private int accentColor = -536870913;

	// service
    private boolean serviceConnected = false;
    /**
     * True between a bindService call and the matching disconnect or onStop. onStart checks it so
     * a second bind is not issued while one is pending.
     */
    private boolean serviceConnecting = false;

    /**
     * Gate both which context menu entries appear and whether the chosen action runs.
     * shareActionEnabled also decides whether the toolbar keeps its share item.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = true;
    /**
     * Flipped on every blink tick, so the time label alternates between visible and invisible.
     */
    private boolean timeBlinkVisible = false;

    /**
     * Bound to the looper of the thread that constructs the activity. Dialog work is posted here
     * from task callbacks so it runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Captured once in onCreate from the default display.
     */
    private int displayRotation = -1;
    /**
     * Track to start playing, from the launching intent's AutoPlayTrack extra. Both
     * onServiceConnected and refreshPlaylistView consume it and reset it to -1, so it plays at
     * most once.
     */
    private int autoPlayIndex = -1;

    /**
     * Callback for binding AudioService. It reconciles the activity's playlist with the service's
     * and performs any pending auto-play.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // The binder is only usable within the same process. serviceRef.get() may yield null,
            // which is why the later steps check audioService again.
            final ServiceBinder binder = (ServiceBinder) service;
            audioService = (AudioService) binder.serviceRef.get();

            serviceConnected = true;

            // Draws the seek bar and title from the service before the playlists are reconciled,
            // so the controls reflect what is playing right away.
            refreshPlaybackUi();

            // Resumes the blinking time label if the service is paused on this same playlist.
            if (audioService != null && isPlayingCurrentPlaylist()
                    && audioService.getState() == AudioService.PlaybackState.Paused) {
                startTimeBlink();
            }
            if (playlist != null && audioService != null) {
                final Playlist servicePlaylist = audioService.getPlaylist();

                // When the service already has a non-empty playlist identical to ours, the
                // activity adopts the service's instance, so both share one current index and
                // state. When the service's playlist differs, it is left alone. When it has none,
                // ours is handed over. Either handover rewinds the start position and turns off
                // auto-play.
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    if (playlist.isSameAs(servicePlaylist)) {
                        playlist = servicePlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        final AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }
                // A specific auto-play track takes precedence over playing the whole list from
                // index 0. Both flags are cleared afterwards so the next reconnect does not
                // replay.
                if (autoPlayIndex >= 0) {
                    // auto-play specific track if requested
                    playTrackAt(autoPlayIndex);

                    autoPlayIndex = -1;
                    autoPlayPlaylist = false;

                } else if (autoPlayPlaylist) {
                    // auto-play playlist if refresh requested
                    playTrackAt(0);

                    autoPlayPlaylist = false;
                }
            }

            // update action bar icons
            updateModeIcons();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Only the flag is cleared; audioService keeps its last value until onDestroy.
            serviceConnected = false;
        }
    };

    /**
     * Callback for the cache service binding.
     */
    private final ServiceConnection cacheServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // A cache file is selected first so the merge that follows has a target. The merge
            // moves the activity-specific cache file's entries into it and deletes that file.
            cacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheServiceBound = true;
            cacheService.selectCache(AUDIO_CACHE_DATA_FILENAME);
            cacheService.mergeAndDeleteCache("Audioplayer_1599171938_687245d354_cache.dat");
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Dropping the listener here means nothing keeps a reference into the disconnected
            // service.
            cacheServiceBound = false;
            cacheListener = null;
        }
    };

    // toggles the current time view while playback is paused
    private BlinkTimer timeBlinker = new BlinkTimer(new Runnable() {
        // Each tick applies the current flag and then inverts it. Example: with the flag false the
        // label hides, and on the next tick it shows again.
        @Override
        public void run() {
            if (currentTimeView != null) {
                if (timeBlinkVisible) {
                    currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }
                timeBlinkVisible = !timeBlinkVisible;
            }
        }
    });

    /**
     * Moves the seek bar and time label once per second while the service reports playing. It
     * stops rescheduling itself as soon as playback stops, so no separate cancel is needed on
     * pause.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {

            if (audioService != null) {

                if (seekBar != null) {

                    final int currentSeekPosition = audioService.getCurrentPosition();

                     // A position of -1 means the service has none, so the label shows 0:00
                     // instead of a formatted time.
                     if (currentSeekPosition != -1) {
                         seekBar.setProgress(currentSeekPosition);

                         String timeString = TimeFormatter.format(currentSeekPosition);

                          setCurrentTime(timeString);
                     } else {

                         seekBar.setProgress(currentSeekPosition);
                         String timeString = "0:00";
                          setCurrentTime(timeString);
                     }
                    // Rescheduling happens only while playing; the runnable is posted on the seek
                    // bar, so it runs on that view's thread.
                    if (audioService.isPlaying()) {
                        af_postDelayed();
                    }
                }
            }
        }

        private void af_postDelayed() {
            seekBar.postDelayed(this, 1000L);
        }
    };

    /**
     * Builds the share text from the item's tags. Example: title Song, artist X, album Y and no
     * year gives "Song (X, Y)". URL items then get a space and the uri appended. When the title is
     * empty, only the uri is used. The result is wrapped in R.string.listening_to.
     */
    private String getNowPlayingText(AudioItem audioItem) {

        String suffix = "";
        boolean hasArtist = false;
        boolean hasAlbum = false;
        boolean hasYear = false;

        if (audioItem != null) {

            String title = audioItem.title;
            if (title != null && title.length() > 0) {

                String artist = audioItem.artist;
                hasArtist = artist != null && artist.length() > 0;
                String album = audioItem.album;
                hasAlbum = album != null && album.length() > 0;
                String year = audioItem.year;
                hasYear = year != null && year.length() > 0;

                String newTitle = title;
                // The parentheses are added only when at least one tag exists, and tags are joined
                // with ", " in the fixed order artist, album, year.
                if (hasArtist || hasAlbum || hasYear) {
                    newTitle += " ";
                    newTitle += "(";
                    if (hasArtist) {
                        newTitle += artist;
                        if (hasAlbum) {
                            newTitle += ", ";
                            newTitle += album;
                        }
                        if (hasYear) {
                            newTitle += ", ";
                            newTitle += year;
                        }
                    } else if (hasAlbum) {
                        newTitle += album;
                        if (hasYear) {
                            newTitle += ", ";
                            newTitle += year;
                        }
                    } else {
                        if (hasYear) {
                            newTitle += year;
                        }
                    }
                    newTitle += ")";
                }
                title = newTitle;

                if (audioItem.isUrl()) {

                    final String result = audioItem.uri;
                    if (title.length() > 0) title += " ";
                    title += result;
                }

                suffix = title;
            } else {

                // Untitled items fall back to their uri. If that is empty as well, the suffix
                // stays "".
                final String alternateTrackTitle = audioItem.uri;
                if (alternateTrackTitle != null && alternateTrackTitle.length() > 0) {

                    suffix = audioItem.uri;
                }
            }
        }
        final String nowPlaying = getString(R.string.listening_to, suffix);
        return nowPlaying;
    }

  /**
   * Records the request first, so a permission answer that arrives later can complete it. Without
   * storage permission it either shows a rationale dialog or asks directly, passing the sound type
   * (1 to 3) as the request code that onRequestPermissionsResult switches on. With permission, it
   * maps the type to a RingtoneManager type and applies it now.
   */
  private void applySoundWithPermission(int type, int trackIndex) {

      s_pendingType = type;
      s_pendingTrack = trackIndex;

      if (android.support.v4.content.ContextCompat.checkSelfPermission(this, EXTERNAL_STORAGE_PERMISSION)
              != PackageManager.PERMISSION_GRANTED) {

          // True when the user denied before without choosing never to ask again. The confirm
          // dialog then re-requests on OK and clears the pending values on cancel or any other
          // button.
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  EXTERNAL_STORAGE_PERMISSION)) {

              // Provide an additional rationale to the user. This would happen if the user
              // denied the request previously, but didn't check the "Don't ask again" checkbox.

              final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(final DialogInterface dialogInterface, final int which) {
                      // Both buttons share this listener, so the which argument tells OK from
                      // Cancel.
                      switch (which) {
                          case DialogInterface.BUTTON_NEGATIVE:
                              s_pendingType = -1;
                              s_pendingTrack = -1;
                              break;
                          case DialogInterface.BUTTON_POSITIVE:
                              // Request for storage permission.
                              ActivityCompat.requestPermissions(Audioplayer_1599171938_687245d354.this,
                                      new String[]{EXTERNAL_STORAGE_PERMISSION}, s_pendingType);
                              break;
                          default:
                              s_pendingType = -1;
                              s_pendingTrack = -1;
                      }
                  }
              };
              final DialogInterface.OnCancelListener cancelled =
                      new DialogInterface.OnCancelListener() {
                          @Override
                          public void onCancel(final DialogInterface dialogInterface) {
                              s_pendingType = -1;
                              s_pendingTrack = -1;
                          }
                      };

              showConfirmDialog(getString(R.string.file_save_permission_request),
                      buttonListener, cancelled);

              return;
          }
          // Request for storage permission.
          ActivityCompat.requestPermissions(this,
                  new String[]{EXTERNAL_STORAGE_PERMISSION}, type);

          // The pending values stay set here; onRequestPermissionsResult clears them.
          return;
      }

    // RINGTONE, NOTIFICATION and ALARM are this class's own codes (1, 2 and 3). They are
    // translated to RingtoneManager constants before setRingtoneForTrack, which checks its type
    // against those constants.
    switch (type) {
        case RINGTONE: {
            setRingtoneForTrack(trackIndex, RingtoneManager.TYPE_RINGTONE);
        }
            break;
        case NOTIFICATION: {
            setRingtoneForTrack(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
        }
            break;
        case ALARM: {
            setRingtoneForTrack(trackIndex, RingtoneManager.TYPE_ALARM);
        }
            break;
    }
      // Cleared after a direct apply, so a later activity result cannot replay it.
      s_pendingType = -1;
      s_pendingTrack = -1;
  }

    /**
     * Asks the playlist manager service to load the saved JSON playlist, passing the maximum age
     * as an extra. The answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast
     * handled by PlaylistManagerReceiver.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1599171938_687245d354_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599171938_687245d354_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
	   * Populate track info dialog view.
	   */
	private void showTrackInfo(final AudioItem item, final LookupResult result) {
			// Clears the task and pending item immediately, so a new lookup can start. The dialog
			// work itself is posted to the handler.
			trackInfoTask = null;
			s_pendingItem = null;
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
		    // Closes the progress dialog and discards it, so the next lookup creates and prepares
		    // a fresh one.
		    removeDialog(GETTING_TRACK_INFO_DIALOG_ID);

			final String shoutcastInfo;
			// Compares by reference against the shared empty result, so any other non-null result
			// counts as having data.
			if (result != null && result != LookupResult.empty()) {
				final String TEXT_SEPARATOR = System.getProperty("line.separator");

				// With a stream song title the dialog title becomes the item title, two line
				// separators, then that song title; otherwise just the item title.
				Audioplayer_1599171938_687245d354.this.trackInfoTitle = result.getSongTitle().length() > 0
						? item.title + TEXT_SEPARATOR + TEXT_SEPARATOR + result.getSongTitle() : item.title;

				// Five lines: online or offline status (nonzero status means online), current and
				// unique listeners, peak, max, and bitrate, each joined by the platform line
				// separator.
				shoutcastInfo = new StringBuilder()
						.append(getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline))
						.append(TEXT_SEPARATOR)
						.append(getString(R.string.metadata_current_listeners,
								Integer.valueOf(result.currentListeners), Integer.valueOf(result.uniqueListeners)))
						.append(TEXT_SEPARATOR)
						.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(result.peakListeners)))
						.append(TEXT_SEPARATOR)
						.append(getString(R.string.metadata_max_listeners, Integer.valueOf(result.maxListeners)))
						.append(TEXT_SEPARATOR)
						.append(getString(R.string.metadata_bitrate, Integer.valueOf(result.bitrate)))
						.toString();
			} else {
				Audioplayer_1599171938_687245d354.this.trackInfoTitle = item.title;
				shoutcastInfo = "";
			}
			Audioplayer_1599171938_687245d354.this.trackInfoShoutcast = shoutcastInfo;
			// Artist, album and year are always emptied here, so onPrepareDialog hides those
			// sections for every looked-up track.
			Audioplayer_1599171938_687245d354.this.trackInfoArtist = "";
			Audioplayer_1599171938_687245d354.this.trackInfoAlbum = "";
			Audioplayer_1599171938_687245d354.this.trackInfoYear = "";
			Audioplayer_1599171938_687245d354.this.trackInfoDescription = item.description;
			// New info starts scrolled to the top, and showingTrackInfo must be true before
			// showDialog, because onPrepareDialog fills the view only when it is set.
			Audioplayer_1599171938_687245d354.this.trackInfoScrollY = 0;
			Audioplayer_1599171938_687245d354.this.showingTrackInfo = true;
			showDialog(TRACK_INFO_DIALOG_ID);

			isNewHtml(item.uri);
					}
				});
			}
	}

    /**
     * Takes the activity explicitly and forwards to its private showTrackInfo.
     */
    static void showTrackInfoDialog(Audioplayer_1599171938_687245d354 activity, AudioItem item, LookupResult result) {
        activity.showTrackInfo(item, result);
    }

    /**
     * Zeroes the saved scroll offset and returns the new value, 0.
     */
    static int resetTrackInfoScroll(Audioplayer_1599171938_687245d354 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Clears the pending lookup item and returns the new value, null.
     */
    static AudioItem clearPendingTrackInfo(Audioplayer_1599171938_687245d354 activity) {
        activity.s_pendingItem = null;
        return null;
    }

    /**
     * Clears the running track info task reference and returns the new value, null.
     */
    static TrackInfoTask clearTrackInfoTask(Audioplayer_1599171938_687245d354 activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Tints the shuffle button by mode. SHUFFLE uses the foreground color and keeps the current
     * drawable; SEQUENTIAL and any other mode reset the drawable and use the accent color. Returns
     * early when the button is not in the layout.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode shuffleMode) {
        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton == null) {
            return;
        }

        switch (shuffleMode) {
            case SEQUENTIAL: {
                shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                shuffleButton.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            break;
            case SHUFFLE: {
                shuffleButton.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            break;
            default: {
                shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                shuffleButton.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Applies the mode to the activity's playlist and then to the service's. The service's list is
     * reshuffled only when its order differs from ours, so one shared instance, adopted in
     * onServiceConnected, is not shuffled twice. The mode is stored under PLAYLIST_MODE, and a
     * toast is shown only for a non-empty message.
     */
    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, final String toastMessage) {
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                boolean orderDiffers = playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true;
                if (orderDiffers) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIcon(shuffleMode);

        final SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                // commit writes synchronously, so getSavedShuffleMode sees the new value at once.
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Tints the repeat button. ONE_TRACK switches to the repeat-one drawable, ONE_TRACK and
     * ALL_TRACKS use the foreground color, and OFF and any other mode use the accent color.
     */
    private void updateRepeatIcon(Playlist.RepeatMode repeatMode) {
        ImageView repeatButton = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatButton == null) {
            return;
        }

        switch (repeatMode) {
            case OFF: {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatButton.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            break;
            case ONE_TRACK: {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                repeatButton.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            break;
            case ALL_TRACKS: {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatButton.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                repeatButton.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            break;
            default: {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatButton.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Sets the mode on the service and the playlist when present, refreshes the icon and stores it
     * under REPEAT_MODE. A null or empty message suppresses the toast, which is how the
     * options-menu path stays silent.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, final String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }

        updateRepeatIcon(repeatMode);

        final SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

	/**
	 * OK and Cancel share one listener that tells them apart by the which argument. Dismissing by
	 * back or outside touch goes to the cancel listener instead.
	 */
	private void showConfirmDialog(String text, final DialogInterface.OnClickListener buttonListener,
                                   final DialogInterface.OnCancelListener cancelled) {
		  new android.support.v7.app.AlertDialog.Builder(Audioplayer_1599171938_687245d354.this)
		  .setMessage(text)
		  .setPositiveButton(android.R.string.ok, buttonListener)
		  .setNegativeButton(android.R.string.cancel, buttonListener)
		  .setOnCancelListener(cancelled)
		  .create()
		  .show();
	}

    /**
     * Shows the pause button only when the caller says playing and the service holds this
     * activity's playlist. Example: playing with another screen's playlist in the service still
     * shows play here.
     */
    private void updatePlayPauseButtons(final boolean playing) {
        boolean is_playing = false;

    	if (playing) {
    		is_playing = isPlayingCurrentPlaylist();
        }
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
        }
		if (playButton != null) {
			if (is_playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
            }
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
        }
		if (pauseButton != null) {
			if (is_playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
            }
        }
	}

    /**
     * False when the cache service is missing or the path is empty. Otherwise the cache service
     * maps the name to a file path and the file is checked on disk.
     */
    private boolean cachedFileExists(String path) {
        return cacheService != null && path != null && path.length() > 0
                && new File(cacheService.getFilePath(path)).exists();
    }

	/**
	 * Returns false for a null uri and otherwise true unless the uri equals s_lastBadHtml.
	 */
	private boolean isNewHtml(final String uri) {

	  if (uri == null) {
		  return false;
      }
	  boolean newHtml = !uri.equals(s_lastBadHtml);
	  return newHtml;
  }

    /**
     * Used when writing system settings is not yet allowed. It stores the request and, on OK,
     * opens the system screen for this package with request code 50, so onActivityResult can
     * recheck and resume. Cancel and dismiss clear the pending values.
     */
    private void requestWriteSettingsPermission(int type, int trackIndex) {
        s_pendingType = type;
        s_pendingTrack = trackIndex;
        showConfirmDialog(getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                s_pendingType = -1;
                                s_pendingTrack = -1;
                                break;
                            case DialogInterface.BUTTON_POSITIVE: {
                                // let the user grant the write settings permission
                                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                // The package: scheme tells the settings screen which app the
                                // permission is for.
                                intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                            }
                                break;
                            default:
                                s_pendingType = -1;
                                s_pendingTrack = -1;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialogInterface) {
                        s_pendingType = -1;
                        s_pendingTrack = -1;
                    }
                });
    }

    // hands the loaded playlist to the audio service, keeping the current track if it is still there
    private void syncServicePlaylist(Playlist newPlaylist) {
        // Returns without any change when the service has no playlist binding or the new one is
        // null. A service playlist that neither matches the activity's current one nor is the same
        // list as the new one is kept, and the method returns early. Otherwise the new list takes
        // over the service's playback state and, where possible, its current track.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // Prepares the Playlist merge before any comparison is made.
                Playlist.prepareMerge();
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.isSameAs(newPlaylist)) {
                        return;
                    }
                    // The service's own index is trusted only when its item is the one actually
                    // playing. Otherwise the playing item is searched for in the new list, first
                    // by identity and then by uri. Example: playing uri U sits at index 5 of the
                    // new list, so index becomes 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(item.uri);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1, or one past the end, leaves the new list's current index
                    // untouched.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copies the playback state so list rows can show the playing or paused marker.
                newPlaylist.state = audioService.getState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queueing. Null
     * or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    /**
     * Derives the control colors and tints the player views. The value -1 means no selected
     * toolbar color was supplied, so the text color of the toolbar theme is used when that theme
     * attribute resolves. The accent color starts as the foreground color and becomes the theme's
     * secondary text color when the toolbar theme exists.
     */
    private void applyThemeColors(int tbSelectedColor) {
        if (tbSelectedColor == -1) {
            final int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                tbSelectedColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarTheme));
                foregroundColor = tbSelectedColor;
            }
        } else {
            foregroundColor = tbSelectedColor;
        }
        accentColor = foregroundColor;
        final int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            accentColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarTheme), foregroundColor);
        }

        ImageView imageView = (ImageView) findViewById(R.id.play);
        if (imageView != null) {
            imageView.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.pause);
        if (imageView != null) {
            imageView.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        TextView textView = (TextView) findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(foregroundColor);
        }
        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(foregroundColor);
        }
        imageView = (ImageView) findViewById(R.id.prev);
        if (imageView != null) {
            imageView.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.next);
        if (imageView != null) {
            imageView.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // Shuffle and repeat get the accent color here; updateShuffleIcon and updateRepeatIcon
        // later switch an active mode to the foreground color.
        imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            imageView.setColorFilter(accentColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        textView = (TextView) findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(foregroundColor);
        }
    }

	/**
	 * Checks run in order: storage mounted, playlist present, valid index, not a live stream, and
	 * telephony present for ringtones. Each failure shows a long toast and stops. Success hands
	 * the item, playlist folder and RingtoneManager type to SetRingtoneService. getSoundTypeName
	 * throws for any type other than the three RingtoneManager ones.
	 */
	private void setRingtoneForTrack(int trackIndex, int type) {

		if (!isExternalStorageMounted()) {
			Toast.makeText(Audioplayer_1599171938_687245d354.this,
					getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)),
					Toast.LENGTH_LONG).show();

			return;
		}
		if (playlist == null) {
			Toast.makeText(Audioplayer_1599171938_687245d354.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			return;
		}
		AudioItem item = null;
		if (playlist.isValidIndex(trackIndex)) {
			item = playlist.getItem(trackIndex);
		}
		if (item == null) {
			Toast.makeText(Audioplayer_1599171938_687245d354.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			return;
		}

        if (item.type.isLiveStream()) {
            Toast.makeText(Audioplayer_1599171938_687245d354.this,
                    getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)), Toast.LENGTH_LONG)
                    .show();

            return;
        }

        // Only the ringtone type needs telephony; notification and alarm sounds are still allowed
        // on devices without a phone.
        if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(Audioplayer_1599171938_687245d354.this,
                        R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
                    .show();

            return;
        }

		// call a service to set the ringtone
		final Intent intent = new Intent(Audioplayer_1599171938_687245d354.this, SetRingtoneService.class);
		// The AudioItem goes into the intent as an extra, and the service reports back through
		// RINGTONE_SET or ERROR broadcasts.
		intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
		intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", type);
		startService(intent);

	}

    /**
     * Looks up the total time view lazily and sets its text when the view exists.
     */
    private void setTotalTime(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * The current index is set on the playlist even when nothing can be played. Playback needs
     * both a track from the adapter and a service reference. The play intent carries the index,
     * and titleView is cleared so setTrackTitle looks it up again.
     */
    private void playTrackAt(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }

        final AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
        final AudioItem track = adapter != null ? adapter.getItem(trackIndex) : null;

        if (track != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);
            final Intent intent = new Intent(audioService.getPlayAction(),
                    null, this, audioService.getClass());

            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);

            startService(intent);

            titleView = null;

            // If the service is not yet connected, the same intent is used to bind. The UI refresh
            // is then left to onServiceConnected.
            if (!serviceConnected) {
                serviceConnecting = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            refreshPlaybackUi();
        }
    }

    /**
     * Looks up the current time view lazily and sets its text when the view exists.
     */
    private void setCurrentTime(String timeString) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeString);
        }
    }

    private static String getEventName() {
        return "Audio".toLowerCase() + "_event";
    }

	private String getSoundTypeName(int type) {
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		default:
			// Any other type is rejected by throwing, so callers must pass a RingtoneManager type,
			// not this class's 1 to 3 codes.
			throw new IllegalArgumentException("Invalid type: " + Integer.toString(type));
		}
	}

    /**
     * Stores the text before touching the view, so a missing view still leaves statusText right
     * for saving.
     */
    private void setTrackTitle(String trackTitle) {
        statusText = trackTitle;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(trackTitle);
        }
    }

    /**
     * Starts a playlist expansion in the manager service. An expander configured with this
     * activity's id, modes and owner is stored as the last playlist. The resource array ids go in
     * the intent with a request to save afterwards. The result arrives as PLAYLIST_EXPANDED, which
     * stops the refresh animation started here.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1599171938_687245d354_PlaylistManager.class);
        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
        expander.id = "Audioplayer_1599171938_687245d354/playlist_22";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.ownerClassName = getClass().getName();
        Audioplayer_1599171938_687245d354_PlaylistManager.setLastPlaylist(expander.build());
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1599171938_687245d354_track_files);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1599171938_687245d354_track_titles);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1599171938_687245d354_track_descriptions);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1599171938_687245d354_track_types);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599171938_687245d354_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        startRefreshAnimation();
    }

   /**
    * Attaches an adapter on the first call and swaps its playlist afterwards, then restores the
    * saved scroll position. Auto-play runs when the service is stopped, or paused on a different
    * playlist, because && binds tighter than ||. Example: paused on this same list plays nothing,
    * but the request is still consumed.
    */
   void refreshPlaylistView() {
       if (recyclerView == null) {
           return;
       }
       if (recyclerView.getAdapter() == null) {
           recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist,
                   R.layout.audio_list_row_audioplayer_1599171938_687245d354));
       } else {
           final AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
           if (adapter != null) {
               adapter.setPlaylist(playlist);
           }
       }
       restoreListPosition();
       if (playlist != null && audioService != null) {
           if (autoPlayIndex >= 0) {
               boolean samePlaylist = playlist.isSameAs(audioService.getPlaylist());
               if (audioService.isStopped() || audioService.isPaused() && !samePlaylist) {
                   playTrackAt(autoPlayIndex);
               }
               autoPlayIndex = -1;
           } else {
               // With no track and no whole-list request pending, the flags stay untouched.
               if (!autoPlayPlaylist) {
                   return;
               }
               boolean samePlaylist = playlist.isSameAs(audioService.getPlaylist());
               if (audioService.isStopped() || audioService.isPaused() && !samePlaylist) {
                   playTrackAt(0);
               }
           }
           autoPlayPlaylist = false;
       }
	}

    /**
     * Modes live in a private preferences file shared by name with other screens that open it,
     * separate from the per-activity file used for list position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * The saved value wins. Because the lookup supplies OFF as default whenever preferences exist,
     * the playlist and service fallbacks apply only if getPrefs returns null.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode value = getSavedRepeatMode();
        if (value == null) {
            if (playlist != null) {
                value = playlist.repeatMode;
            } else if (audioService != null) {
                value = audioService.getRepeatMode();
            } else {
                value = Playlist.RepeatMode.OFF;
            }
        }
        return value;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode value = getSavedShuffleMode();
        if (value == null) {
            if (playlist != null) {
                value = playlist.shuffleMode;
            } else if (audioService != null) {
                value = audioService.getShuffleMode();
            } else {
                value = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return value;
    }

    private Playlist.RepeatMode getSavedRepeatMode() {
        Playlist.RepeatMode value = null;
        final SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            // valueOf throws IllegalArgumentException if the stored string is not a RepeatMode
            // constant name.
            value = Playlist.RepeatMode.valueOf(preferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        return value;
    }

    private Playlist.ShuffleMode getSavedShuffleMode() {
        Playlist.ShuffleMode value = null;
        final SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            value = Playlist.ShuffleMode.valueOf(preferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return value;
    }

    /**
     * Reads from the activity's own preferences file and scrolls to the saved first-visible row,
     * or to row 0 if none was saved.
     */
    private void restoreListPosition() {
        final SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            int index = preferences.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * Stores the first fully visible row, with -1 (no fully visible row) stored as 0, plus the
     * playlist's state name and current index. It runs in onPause and before a manual refresh, so
     * the list returns to the same place.
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == -1) {
                position = 0;
            }
            final SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                final SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putInt("listIndex", position);
                    if (playlist != null) {
                        editor.putString("playerState", playlist.state.name());
                        editor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    private void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * True when the service holds a playlist the same as ours, whether or not it is playing right
     * now.
     */
    boolean isPlayingCurrentPlaylist() {
        boolean result = false;
        if (audioService != null && playlist != null) {

            final Playlist servicePlaylist = audioService.getPlaylist();
            result = playlist.isSameAs(servicePlaylist);
        }
        return result;
    }

    /**
     * Below API 23 apps may write system settings without asking, so the check only applies from
     * API 23 up.
     */
    private boolean canWriteSettings() {

        boolean canWriteSettings = true;
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 23) {
            canWriteSettings = Settings.System.canWrite(this);
        }

        return canWriteSettings;
    }

	   private boolean hasPhoneService() {
		     TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		     // A missing TelephonyManager counts as having phone service; only an explicit
		     // PHONE_TYPE_NONE disables ringtones.
		     return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	    }

    private void startTimeBlink() {
        if (timeBlinker != null) {
            timeBlinker.start();
        }
    }

  private static boolean isExternalStorageMounted() {
      boolean isMounted = false;
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state)) {
          isMounted = true;
      }
      return isMounted;
  }

    /**
     * If the refresh menu item already exists, it is expanded and the ready flag is cleared.
     * Otherwise the flag is set, so onCreateOptionsMenu starts the animation once the item has
     * been created.
     */
    private void startRefreshAnimation() {
        boolean ready;
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            ready = false;
        } else {
            ready = true;
        }

        refreshingActionReady = ready;
    }

    /**
     * Collapses the refresh item when present and clears the deferred-start flag, so a menu
     * rebuilt later does not restart it.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }

        refreshingActionReady = false;
    }

    /**
     * Redraws the transport from the service. When the service holds this playlist and is
     * prepared, it sets the seek range to the duration, the title, both times, the seek listener
     * and the play or pause buttons. Otherwise it resets everything to an idle, no-track state and
     * redraws the list.
     */
    protected void refreshPlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {

            if (audioService != null
                    && isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(true);

                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());

                    // The title is only taken from the service when nothing meaningful is shown
                    // yet, so a more specific title set by a broadcast is not overwritten.
                    if (titleView == null
                            || statusText == null
                            || statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int currentTime = audioService.getCurrentPosition();
                    String currentTimeString;
                    if (currentTime != -1) {
                        seekBar.setProgress(currentTime);

                        currentTimeString = TimeFormatter.format(currentTime);
                    } else {
                        seekBar.setProgress(0);
                        currentTimeString = "0:00";
                    }

                    setCurrentTime(currentTimeString);

                    // A duration of -1 means the service has no length, so the total is shown as
                    // 0:00.
                    final int totalDuration = audioService.getDuration();
                    String totalTimeString = "0:00";
                    if (totalDuration != -1) {
                        totalTimeString = TimeFormatter.format(totalDuration);
                    }

                    setTotalTime(totalTimeString);

                    // Starts the one-second progress loop only while playing; progressUpdater
                    // stops rescheduling itself once playback ends.
                    boolean is_playing = audioService.isPlaying();
                    if (is_playing) {
                        // periodically update the playback position in the SeekBar when updated
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }

                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromTouch) {
                        // Only user drags seek, and only when the service plays this playlist; the
                        // time label follows the thumb either way.
                        if (fromTouch && audioService != null) {
                            if (isPlayingCurrentPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            final String timeText = TimeFormatter.format(progress);
                            setCurrentTime(timeText);

                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });

                updatePlayPauseButtons(audioService.isPlaying());
                return;
            }
            // Idle path: no service, or the service is on another playlist.
            seekBar.setEnabled(false);

            seekBar.setProgress(0);
            updatePlayPauseButtons( false);

            setCurrentTime("0:00");
            setTotalTime("0:00");

            setTrackTitle(getString(R.string.no_track));
            resetTimeBlink();

            // A full redraw clears any playing marker in the list rows.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The playlist goes into the manager's static slot before the SAVE intent, which names the
     * JSON file.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1599171938_687245d354_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1599171938_687245d354_playlist.json");
        Audioplayer_1599171938_687245d354_PlaylistManager.setLastPlaylist(playlist);
        startService(intent);
    }

    private void updateModeIcons() {
        updateShuffleIcon(getShuffleMode());
        updateRepeatIcon(getRepeatMode());
    }

    /**
     * Stops blinking and leaves the label visible, so it never stays hidden after playback resumes
     * or stops. It does nothing until the time view has been looked up.
     */
    private void resetTimeBlink() {
        if (timeBlinker != null && currentTimeView != null) {
            timeBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Negative indexes, such as a row with no adapter position, are ignored.
     */
    @Override
    public final void onItemClick(int trackIndex) {
        if (trackIndex < 0) {
            return;
        }
        playTrackAt(trackIndex);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Each entry's group id is the action and its item id is the track index, which is how
     * onContextItemSelected recovers both. Track info is offered only when the item exists, and
     * ringtone only when ringtoneMenuEnabled is set and the device has telephony.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, int index) {
        if (playlist == null || !playlist.isValidIndex(index)) {
            return;
        }

        final AudioItem playable = playlist.getItem(index);
        if (playable != null) {
            menu.setHeaderTitle(playable.title);
            menu.add(TRACK_INFO, index, Menu.NONE, R.string.audio_context_menu_track_info);

        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        if (ringtoneMenuEnabled && hasPhoneService()) {
            menu.add(SET_RINGTONE, index, Menu.NONE, R.string.audio_context_menu_ringtone);
        }
        if (notificationMenuEnabled) {
            menu.add(SET_NOTIFICATION, index, Menu.NONE, R.string.audio_context_menu_notification_sound);
        }
        if (alarmMenuEnabled) {
            menu.add(SET_ALARM, index, Menu.NONE, R.string.audio_context_menu_alarm_sound);
        }
        if (shareMenuEnabled) {
            menu.add(SHARE_TRACK, index, Menu.NONE, R.string.audio_context_menu_share);
        }
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Audioplayer_1599171938_687245d354_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Audio";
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided by the shared helper with the material
        // style key.
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Handles the return from the write-settings screen. With permission granted it resumes the
     * stored request through applySoundWithPermission, which may still need storage permission.
     * Otherwise the request is dropped. Other request codes pass straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (canWriteSettings()) {
                if (s_pendingType != -1 && s_pendingTrack != -1) {
                    applySoundWithPermission(s_pendingType, s_pendingTrack);
                }
            } else {
                s_pendingType = -1;
                s_pendingTrack = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
  	}

    /**
     * A null view is ignored. Play sends the service the playlist and its current index, or 0
     * without a playlist. Pause and stop forward actions. Prev and next command the service when
     * it plays this list, and otherwise only move the local cursor and redraw. Shuffle toggles,
     * and repeat cycles OFF, ONE_TRACK, ALL_TRACKS, OFF.
     */
    @Override
    public void onClick(final View view) {

        if (view == null) {

            return;
        }

        final int id = view.getId();
        if (id == R.id.play) {
            if (audioService == null) {

                return;
            }

            // Handing over the playlist before the play intent means the service plays this list
            // even if it held another.
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;

            final Intent intent = new Intent(audioService.getPlayAction(),
                    null,
                    Audioplayer_1599171938_687245d354.this, audioService.getClass());

            final int currentIndex = playlist != null ? playlist.getCurrentIndex() : 0;
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", currentIndex);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

            startService(intent);

            getEventName();
            getActivityTitleForAnalytics();

        } else if (id == R.id.pause) {
            if (audioService == null) {

                return;
            }
            final Intent intent = new Intent(audioService.getPauseAction(),
                    null, Audioplayer_1599171938_687245d354.this, audioService.getClass());

            startService(intent);

        } else if (id == R.id.stop) {
            if (audioService == null) {

                return;
            }
            final Intent intent = new Intent(audioService.getStopAction(),
                    null, Audioplayer_1599171938_687245d354.this, audioService.getClass());

            startService(intent);

        } else if (id == R.id.prev) {
            if (isPlayingCurrentPlaylist()) {
                final Intent intent = new Intent(audioService.getPreviousAction(),
                        null, Audioplayer_1599171938_687245d354.this, audioService.getClass());

                startService(intent);
            } else if (playlist != null) {
                // Not playing this list, so only the cursor moves; the rows redraw to show the new
                // current track.
                playlist.previous();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(Audioplayer_1599171938_687245d354.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isPlayingCurrentPlaylist()) {
                final Intent intent = new Intent(audioService.getNextAction(),
                        null, Audioplayer_1599171938_687245d354.this, audioService.getClass());

                startService(intent);
            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(Audioplayer_1599171938_687245d354.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            // The toggle reads the effective mode, so a saved SHUFFLE flips to SEQUENTIAL even
            // before a playlist exists.
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {

            final Playlist.RepeatMode repeatMode1 = getRepeatMode();
            switch (repeatMode1) {
                case OFF: {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                }
                break;
                case ONE_TRACK: {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                }
                break;
                case ALL_TRACKS: {
                    setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The track index travels as the menu item id; -1 marks items that did not come from this
        // menu.
        final int trackIndex = item.getItemId();
        if (trackIndex == -1) {
            return super.onContextItemSelected(item);
        }

        final int type = item.getGroupId();
        switch (type) {
            // Stores the item and shows the progress dialog; onPrepareDialog for that dialog
            // starts the actual lookup task.
            case TRACK_INFO: {
                if (playlist != null) {
                    // remember the item for the track info dialog
                    final AudioItem audioItem = playlist.getItem(trackIndex);
                    if (audioItem != null) {

                        s_pendingItem = audioItem;
                        showDialog(GETTING_TRACK_INFO_DIALOG_ID);
                    }
                }
            }
            break;
            // Each sound action first needs the write-settings permission. If it is missing, the
            // request is stored and the system screen is offered; otherwise it moves on to the
            // storage-permission step.
            case SET_RINGTONE: {
                if (ringtoneMenuEnabled) {
                    if (canWriteSettings()) {
                        applySoundWithPermission(RINGTONE, trackIndex);
                    } else {
                        requestWriteSettingsPermission(RINGTONE, trackIndex);
                    }
                }
            }
            break;
            case SET_NOTIFICATION: {
                if (notificationMenuEnabled) {
                    if (canWriteSettings()) {
                        applySoundWithPermission(NOTIFICATION, trackIndex);
                    } else {
                        requestWriteSettingsPermission(NOTIFICATION, trackIndex);
                    }
                }
            }
            break;
            case SET_ALARM: {
                if (alarmMenuEnabled) {
                    if (canWriteSettings()) {
                        applySoundWithPermission(ALARM, trackIndex);
                    } else {
                        requestWriteSettingsPermission(ALARM, trackIndex);
                    }
                }
            }
            break;
            // Shares getNowPlayingText for the chosen item as plain text, falling back to the app
            // name in the listening-to message if that text is empty. A missing item or playlist
            // shows a toast and sends nothing.
            case SHARE_TRACK: {
                if (shareMenuEnabled) {
                    String msg = null;
                    Intent intent = null;
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null) {

                            msg = getNowPlayingText(audioItem);
                            if (msg.length() == 0) {
                                msg = getString(R.string.listening_to, AppInfo.getAppName(this, appNameIndex));
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, msg);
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
            }
            break;
            // Downloads a track and then starts it. Only downloadable items that are not live
            // streams qualify. The play command is wrapped in a PendingIntent that the cache side
            // fires when the download is done.
            case DOWNLOAD_AND_PLAY: {
                if (playlist != null) {
                    final AudioItem audioItem = playlist.getItem(trackIndex);
                    if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {

                        // Each PendingIntent gets a fresh request code from PendingIntentIds.
                        // Intents that differ only in extras would otherwise match an existing
                        // PendingIntent rather than create a new one.
                        final int pendingIntentProviderRequestCode = PendingIntentIds.next();

                        final Playlist savedPlaylist = playlist;
                        final String title = audioItem.title;
                        Intent playIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                        if (savedPlaylist != null) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", savedPlaylist.id);
                        }
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1599171938_687245d354_PlaylistManager.getKeyPrefix());
                        if (title != null && !title.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                        }

                        // add playlist load pending intent extra with custom playlist manager preferences file name
                        Intent loadIntent = Audioplayer_1599171938_687245d354_PlaylistManager.createLoadIntent(this,
                                "Audioplayer_1599171938_687245d354_playlist.json");
                        // The nested PendingIntent lets the play step reload this activity's saved
                        // playlist before playing it.
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(this, PendingIntentIds.next(), loadIntent, 0));

                        final PendingIntent pendingPlayIntent = PendingIntent.getService(this,
                                pendingIntentProviderRequestCode,
                                playIntent, 0);
                        if (pendingPlayIntent != null) {
                            // With a bound cache service the download starts directly; otherwise
                            // the same request goes to AudioCacheService as an intent with the
                            // autoplay flag and the PendingIntent.
                            if (cacheService != null) {
                                cacheService.download(audioItem.uri, false, true, pendingPlayIntent);
                            } else {
                                Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", pendingPlayIntent);

                                startService(intent);
                            }
                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            break;
            // Same eligibility as download-and-play, but no playback follows; the service path
            // sends AUTOPLAY false.
            case DOWNLOAD: {
                if (playlist != null) {
                    final AudioItem audioItem = playlist.getItem(trackIndex);
                    if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {

                        if (cacheService == null) {

                            Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);

                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);

                            startService(intent);
                        } else {
                            cacheService.startDownload(audioItem.uri);
                        }
                    }
                }
            }
            break;
            // Cancelling needs the bound cache service; without it nothing happens.
            case CANCEL_DOWNLOAD: {
                if (playlist != null && cacheService != null) {
                    final AudioItem audioItem = playlist.getItem(trackIndex);
                    if (audioItem != null) {
                        cacheService.cancelDownload(audioItem.uri);
                    }
                }
            }
            break;
            // Both groups just play the chosen track.
            case CLEAR_AND_PLAY:
            case PLAY: {
                playTrackAt(trackIndex);
                getEventName();
                getActivityTitleForAnalytics();
            }
            break;
            // Pause and stop act only on the service's current track, and only when the service
            // holds this playlist; any other row is ignored.
            case PAUSE_PLAYBACK: {
                if (audioService != null && playlist != null
                        && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);

                    final Intent intent = new Intent(audioService.getPauseAction(),
                            null,
                            Audioplayer_1599171938_687245d354.this,
                            audioService.getClass());

                    startService(intent);
                }
            }
            break;
            case STOP_PLAYBACK: {
                if (audioService != null && playlist != null
                        && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);

                    final Intent intent = new Intent(audioService.getStopAction(),
                            null,
                            Audioplayer_1599171938_687245d354.this,
                            audioService.getClass());

                    startService(intent);
                }
            }
            break;
            // When the row is the service's current track, playback also rewinds to 0. The cache
            // value for the item's uri is set to 0 whenever a cache service exists. The list
            // redraws only if something changed.
            case RESET_PLAYBACK: {
                if (audioService != null && playlist != null) {
                    boolean changed = false;
                    if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                        // the selected track is the current one: rewind it first
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);

                        audioService.seekTo(0);
                        if (cacheService != null) {
                            cacheService.setItemValue(playlist.getItemUri(trackIndex), 0);
                        }
                        changed = true;
                    } else if (cacheService != null) {
                        cacheService.setItemValue(playlist.getItemUri(trackIndex), 0);
                        changed = true;
                    }
                    if (changed) {
                        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
            // Deletes the cached file for the item, directly through the bound service or with a
            // DELETE intent to AudioCacheService.
            case DELETE_DOWNLOAD: {
                if (playlist != null) {
                    final AudioItem audioItem = playlist.getItem(trackIndex);
                    if (audioItem != null) {
                        if (cacheService == null) {
                            Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null,
                                    getApplicationContext(), AudioCacheService.class);

                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);

                            startService(intent);
                        } else {
                            cacheService.deleteItem(audioItem.uri);
                        }
                    }
                }
            }
            break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

  /**
   * Sets up views and listeners, restores dialog and refresh state, reads the auto-play extra,
   * then chooses where the playlist comes from. When the manager service is idle, an expandable
   * template triggers a load; otherwise the list is built from resource arrays. When a load is
   * already running, only the flags and animation are restored.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      broadcastManager = LocalBroadcastManager.getInstance(this);

      setToolbarTitle(R.string.Audioplayer_1599171938_687245d354_activity_title);

      ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
      if (stub != null) {
          stub.setLayoutResource(R.layout.music_controls);
          // NO_ID lets the inflated controls keep the id from their own layout instead of taking
          // the stub's.
          stub.setInflatedId(View.NO_ID);

          if (stub.inflate() == null) {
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
      final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
      if (prevButton != null) {
          prevButton.setOnClickListener(this);
      }
      final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
      if (nextButton != null) {
          nextButton.setOnClickListener(this);
      }
      final ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
      if (shuffleButton != null) {
          shuffleButton.setOnClickListener(this);
      }
      final ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
      if (repeatButton != null) {
          repeatButton.setOnClickListener(this);
      }

      recyclerView = (RecyclerView) findViewById(R.id.recycler);

      // Fixed size lets RecyclerView skip a relayout of itself when rows change.
      recyclerView.setHasFixedSize(true);

      // use a linear layout manager
      layoutManager = new LinearLayoutManager(this);
      recyclerView.setLayoutManager(layoutManager);

      if (appNameIndex == -1) {
          appNameIndex = AppInfo.getThemeId(this);
      }

      // if app restored, restore the last track info state
      boolean gettingTrackInfo;
      // A saved dialog flag or a saved pending item means track info was open or loading, and it
      // also shortens the playlist age limit below.
      if (savedInstanceState != null) {
          gettingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
          showingTrackInfo = gettingTrackInfo;
          s_lastBadHtml = savedInstanceState.getString(LAST_BAD_HTML);

          s_pendingItem = (AudioItem) savedInstanceState
                  .getParcelable(GET_TRACK_INFO);
          if (s_pendingItem != null) {
              gettingTrackInfo = true;
          }
          trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
          trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
          trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
          trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
          trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
          trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
          trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);

          statusText = savedInstanceState.getString(STATUS_TEXT);

          if (statusText != null) {
              setTrackTitle(statusText);
          }

          // Restores the deferred refresh flags, so the menu built after recreation can restart
          // the animation.
          refreshingActionReady = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY);
          needsRefresh = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);

          playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
      } else {
          gettingTrackInfo = false;
      }

      final Intent intent = getIntent();
      if (intent != null) {
          // -1 when the extra is absent, so nothing auto-plays.
          autoPlayIndex = intent.getIntExtra("AutoPlayTrack", -1);
          intent.getBooleanExtra("fromNotification", false);
      }
      autoPlayPlaylist = false;

      if (!Audioplayer_1599171938_687245d354_PlaylistManager.isLoading(this)) {
          // use playlist template in resources
          playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599171938_687245d354_track_types, R.array.Audioplayer_1599171938_687245d354_track_files);

          if (playlistExpandable) {
              needsRefresh = true;

              // call a service to load the saved playlist
              long maxAgeMillis = !showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L;
              // The limit is 86,400,000 ms (24 × 60 × 60 × 1000, one day) normally, and 0 when a
              // track info dialog was open or pending.
              loadPlaylist(maxAgeMillis);
          } else {
              // create playlist from the resources
              Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
              // Non-expandable templates are built synchronously with the saved modes and drawn at
              // once; no manager broadcast follows.
              expander.id = "Audioplayer_1599171938_687245d354/playlist_22";
              Playlist.PlaylistExpander tracksExpander = expander.fromResources(this,
                      R.array.Audioplayer_1599171938_687245d354_track_files,
                      R.array.Audioplayer_1599171938_687245d354_track_titles,
                      R.array.Audioplayer_1599171938_687245d354_track_descriptions,
                      R.array.Audioplayer_1599171938_687245d354_track_types);
              tracksExpander.source = Playlist.PlaylistSource.AUTOMATIC;
              tracksExpander.shuffleMode = getShuffleMode();
              tracksExpander.repeatMode = getRepeatMode();
              tracksExpander.ownerClassName = getClass().getName();
              playlist = tracksExpander.build();

              refreshPlaylistView();
          }
      } else {
          // A load is already running in the manager service. On a fresh start the flags are
          // computed from the template; on recreation they came from the Bundle.
          if (savedInstanceState == null) {
              // use playlist template in resources
              needsRefresh = playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1599171938_687245d354_track_types, R.array.Audioplayer_1599171938_687245d354_track_files);
          }
          if (Audioplayer_1599171938_687245d354_PlaylistManager.isExpanding(this)) {
              startRefreshAnimation();
          }
      }

      // Makes the hardware volume keys adjust the music stream while this screen is visible.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      // kick off ad display
      AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    if (display != null) {
        displayRotation = display.getRotation();
    }

    // -1 asks applyThemeColors to take the colors from the toolbar theme until
    // onToolbarSwatchReady supplies real ones.
    applyThemeColors(-1);

  }

	/**
	 * Managed dialogs are created once per id and prepared on every show, so the content goes in
	 * onPrepareDialog. OK or cancel on the info dialog clears showingTrackInfo, so
	 * onSaveInstanceState stops saving it as open.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
	    case TRACK_INFO_DIALOG_ID:

			    trackInfoView = LayoutInflater.from(Audioplayer_1599171938_687245d354.this)
					    .inflate(R.layout.audio_track_info, null);

			    dialog = new android.support.v7.app.AlertDialog.Builder(Audioplayer_1599171938_687245d354.this)
					    .setCancelable(true)
					    .setView(trackInfoView)
					    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface di, int whichButton) {
							    showingTrackInfo = false;
						    }
					    })
					    .setOnCancelListener(new DialogInterface.OnCancelListener() {
						    @Override
						    public void onCancel(DialogInterface di) {
							    showingTrackInfo = false;
						    }
					    })
					    .create();

		    break;
		case GETTING_TRACK_INFO_DIALOG_ID:
			{
				final ProgressDialog customDialog = new ProgressDialog(Audioplayer_1599171938_687245d354.this);
				dialog = customDialog;
				customDialog.setMessage(getString(R.string.getting_track_info));
				customDialog.setIndeterminate(true);
				// Cancelling the progress dialog cancels the lookup task and discards the dialog,
				// so a new request starts clean.
				customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface di) {
						if (trackInfoTask != null) {
							trackInfoTask.cancel(true);
                            trackInfoTask = null;
							s_pendingItem = null;
							removeDialog(GETTING_TRACK_INFO_DIALOG_ID);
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

    /**
     * The share item is pinned to the toolbar when enabled and removed otherwise. The refresh item
     * is kept only when needsRefresh is true, and its animation starts here if it was requested
     * before the item existed.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // show Share icon in action bar if activated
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

        if (needsRefresh) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshingActionReady) {
                startRefreshAnimation();
            }
        } else {
            // Nulling the reference keeps the animation helpers from touching a removed item.
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        boolean result = super.onCreateOptionsMenu(inflater, menu, true);
        return result;
    }

	@Override
	public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	/**
	 * Cancels a running lookup and drops the pending item and the service reference before the
	 * activity goes away.
	 */
	@Override
	public void onDestroy() {
		// If a Background Task is currently running, cancel it
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
            trackInfoTask = null;
		}

	    s_pendingItem = null;

		audioService = null;

		super.onDestroy();
	}

    /**
     * Items that set consumed return true; everything else, including the shuffle submenu items,
     * also goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed = false;

        switch (item.getItemId()) {
            case R.id.goto_current_track: {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                consumed = true;
            }
            break;
            case R.id.refresh: {
                // Saves the list position before expanding, so refreshPlaylistView can scroll back
                // to it.
                saveListPosition();

                expandPlaylist();

                getEventName();
                getActivityTitleForAnalytics();

                consumed = true;
            }
            break;
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    consumed = true;
                }
            }
            break;
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    consumed = true;
                }
            }
            break;
            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    consumed = true;
                }
            }
            break;
            // Prefers the service's now-playing text while it is prepared, appending the uri for
            // URL tracks. Otherwise the playlist's current item is used, and finally the app name
            // in the listening-to message.
            case R.id.share: {

                String msg = "";
                if (audioService != null && audioService.isPrepared()) {

                    String text = audioService.getNowPlayingText();

                    // The no-track placeholder must never be shared as if it were a title.
                    if (text != null && text.length() > 0 && !text.equals(getString(R.string.no_track))) {
                        msg = getString(R.string.listening_to, text);
                    }

                    AudioItem trackItem = audioService.getCurrentItem();
                    if (trackItem != null && trackItem.isUrl()) {
                        String result = trackItem.uri;
                        if (msg.length() > 0) msg += " ";
                        msg += result;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    msg = getNowPlayingText(playlist.getCurrentItem());
                }
                if (msg.length() == 0) {
                    msg = getString(R.string.listening_to, AppInfo.getAppName(this, appNameIndex));
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(intent);

                consumed = true;
            }
            break;
            case R.id.shuffle_mode_off: {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
            }
            break;
            case R.id.shuffle_mode_on: {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
            }
            break;
            case R.id.stop: {
                if (audioService != null) {
                    final Intent intent = new Intent(audioService.getStopAction(),
                            null,
                            Audioplayer_1599171938_687245d354.this,
                            audioService.getClass());
                    startService(intent);
                }

                consumed = true;
            }
            break;
            default:
                break;
        }

        if (consumed)
            return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the list position each time the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        retainingInstance = false;
    }

	/**
	 * Fills the track info dialog, or starts the task that looks up the track info.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// For the info dialog it shows each section only when its text is non-empty, then restores
		// the scroll offset. For the progress dialog it starts the lookup matching the pending
		// item: stream metadata, asset tags or file info. Each task gets the closure for its kind
		// of item.
		super.onPrepareDialog(id, dialog);

		if (id == TRACK_INFO_DIALOG_ID) {
			// After recreation the dialog can be re-shown before the view or the flag is set;
			// filling is skipped then.
			if (!showingTrackInfo || trackInfoView == null) {
				return;
			}
			TextView textView = null;
			View lineView = null;
			View headingView = null;
            textView = (TextView) trackInfoView.findViewById(R.id.title_text);
			if (textView != null) {
                textView.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ?
						trackInfoTitle : getString(R.string.track_has_no_title));
			}
			// Artist, album, year, shoutcast and description each have a heading, divider line and
			// text that are shown or hidden together.
			headingView = trackInfoView.findViewById(R.id.artist_heading);
			lineView = trackInfoView.findViewById(R.id.artist_line);
			textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
			if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoArtist);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
			headingView = trackInfoView.findViewById(R.id.album_heading);
			lineView = trackInfoView.findViewById(R.id.album_line);
			textView = (TextView) trackInfoView.findViewById(R.id.album_text);
			if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoAlbum);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
			headingView = trackInfoView.findViewById(R.id.year_heading);
			lineView = trackInfoView.findViewById(R.id.year_line);
			textView = (TextView) trackInfoView.findViewById(R.id.year_text);
			if (trackInfoYear != null && trackInfoYear.length() > 0) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoYear);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
			headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
			lineView = trackInfoView.findViewById(R.id.shoutcast_line);
			textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
			if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoShoutcast);
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
			headingView = trackInfoView.findViewById(R.id.description_heading);
			lineView = trackInfoView.findViewById(R.id.description_line);
			textView = (TextView) trackInfoView.findViewById(R.id.description_text);
			if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
				if (headingView != null) {
					headingView.setVisibility(View.VISIBLE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.VISIBLE);
				}
				if (textView != null) {
					textView.setText(trackInfoDescription);
					textView.setVisibility(View.VISIBLE);

					final ScrollView scrollview = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
					if (scrollview != null) {
						// The scroll is posted so it runs after layout, when the ScrollView has
						// its content height.
						scrollview.post(new Runnable() {
							@Override
							public void run() {
								scrollview.scrollTo(0, trackInfoScrollY);
							}
						});
					}
					// Returns once the description is shown, since it is the last section.
					return;
				}
			} else {
				if (headingView != null) {
					headingView.setVisibility(View.GONE);
				}
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}

				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == GETTING_TRACK_INFO_DIALOG_ID) {
			  final AudioItem pendingItem = s_pendingItem;
			  // With no pending item there is nothing to look up, and the progress dialog's
			  // follow-up is posted instead.
			  if (pendingItem == null) {
				  if (handler != null) {
					  handler.post(new Audioplayer1599171938687245d354Closure19(this));
				  }
				  return;
			  }
			  // Streams are queried over the network unless this uri already failed; a known-bad
			  // uri shows the dialog with an empty result instead.
			  if (pendingItem.type.isLiveStream()) {
				  // this is a stream: look up its metadata unless it failed before
				  if (isNewHtml(pendingItem.uri)) {
					  s_pendingItem = pendingItem;
					  Audioplayer1599171938687245d354Closure16 callback =
							  new Audioplayer1599171938687245d354Closure16(this, pendingItem);
					  ShoutcastInfoTask task = new ShoutcastInfoTask(callback);
					  // The task is kept in trackInfoTask, so cancelling the dialog or destroying
					  // the activity can cancel it.
					  trackInfoTask = task;
					  task.execute(new String[]{pendingItem.uri});
					  return;
				  }
				  showTrackInfo(pendingItem, LookupResult.empty());
				  return;
			  }
			  s_pendingItem = pendingItem;
			  Audioplayer1599171938687245d354Closure17 callback =
					  new Audioplayer1599171938687245d354Closure17(this, pendingItem);
			  if (pendingItem.isAsset()) {
				  // get metadata
				  AssetMetadataTask task = new AssetMetadataTask(callback);
				  trackInfoTask = task;
				  try {
					  final String uri = pendingItem.uri;
					  final String folder = playlist != null ? playlist.folder : null;
					  // Asset paths are relative to the playlist folder. Example: folder audio and
					  // uri a.mp3 give audio/a.mp3; an empty or missing folder uses the uri alone.
					  String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
					  task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
					  return;
				  } catch (IOException e) {
					  e.printStackTrace();

					  // When openFd fails, the lookup state is cleared and a closure carrying the
					  // item is posted.
					  trackInfoTask = null;
					  s_pendingItem = null;
					  if (handler != null) {
						  handler.post(new Audioplayer1599171938687245d354Closure18(this, pendingItem));
					  }
					  return;
				  }
			  }
			  // this is not a stream and not an asset
			  FileInfoTask task = new FileInfoTask(callback);
			  // Items that are neither streams nor assets are read as files by uri.
			  trackInfoTask = task;
			  task.execute(new String[]{pendingItem.uri});
		}
	}

    /**
     * Checks the shuffle and repeat submenu entries that match the current effective modes before
     * the menu opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu subMenu = shuffleItem.getSubMenu();
            if (subMenu != null) {
                MenuItem checkedItem = subMenu.findItem(getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL
                        ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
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
     * The request code is the sound type given in applySoundWithPermission; it maps to
     * RingtoneManager types here. An empty or denied grant does nothing, and the pending values
     * are cleared after every code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RINGTONE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneForTrack(s_pendingTrack, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case NOTIFICATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneForTrack(s_pendingTrack, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case ALARM: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneForTrack(s_pendingTrack, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        s_pendingType = -1;
        s_pendingTrack = -1;
    }

    /**
     * When returning to an expandable playlist, one the manager has expanded is expanded again and
     * a saved one is reloaded with the one-day age limit.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1599171938_687245d354_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
                return;
            }
            if (status == PlaylistStatus.SAVED) {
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

    /**
     * The pending item is written only when present, while the other fields are always written,
     * possibly as null.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (s_pendingItem != null) {
            outState.putParcelable(GET_TRACK_INFO, s_pendingItem);
        }
        outState.putString(LAST_BAD_HTML, s_lastBadHtml);
        outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
        // get the scroll offset of the track info view for restoring if currently displayed
        if (showingTrackInfo && trackInfoView != null) {
            // The scroll offset is taken from the live view, because the field is only updated at
            // save time.
            final View scrollview = trackInfoView.findViewById(R.id.scrollview);
            if (scrollview != null) {
                trackInfoScrollY = scrollview.getScrollY();
                outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);

        // save refresh action state
        outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY, refreshingActionReady);
        outState.putBoolean(NEED_REFRESH_ACTION, needsRefresh);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);

        outState.putString(STATUS_TEXT, statusText);
    }

	/**
	 * Binds the audio service unless a bind is live or pending, then registers the three local
	 * receivers and refreshes the UI. Everything set up here is undone in onStop.
	 */
	@Override
	public void onStart() {
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to audio service for playback.
        if (!serviceConnected && !serviceConnecting) {
            // The flag is set before binding, so a second onStart before the callback does not
            // bind again.
            serviceConnecting = true;
            final Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START",
                    null, this, AudioService.class);

            // Player type 0 is sent with the start action, as with every play intent in this
            // class.
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(intent,
                    audioServiceConnection,
                    Context.BIND_AUTO_CREATE);

        }

        if (audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null)
                broadcastManager.registerReceiver(audioServiceReceiver, intentFilter);
        }

        if (setRingtoneReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null)
                broadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
        }

        if (playlistManagerReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null)
                broadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
        }

        // Draws the current state at once, before the service connection callback arrives.
        refreshPlaybackUi();
    }

    /**
     * Saves an expandable playlist unless a save is already in progress, cancels the cache task,
     * then unbinds and unregisters. The cached views are cleared, because views found now could
     * belong to a layout replaced before the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playlistExpandable && !Audioplayer_1599171938_687245d354_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (cacheStatusTask != null) {
            cacheStatusTask.cancel(true);
            cacheStatusTask = null;
        }
        // Unbinding only happens for a live connection; both flags reset, so onStart binds again.
        if (serviceConnected) {
            unbindService(audioServiceConnection);
            serviceConnected = false;
            serviceConnecting = false;
        }
        if (audioServiceReceiver != null) {
            broadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            broadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            broadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        titleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

  /**
   * -1 means no toolbar color; the controls bar is recolored only for a real one, and the icons
   * always are.
   */
  @Override
  protected void onToolbarSwatchReady(int tbColor, int tbSelectedColor) {
      if (tbColor != -1) {
          toolbarColor = tbColor;
          LinearLayout barLayout = (LinearLayout)findViewById(R.id.music_controls);
          if (barLayout != null) {
              barLayout.setBackgroundColor(toolbarColor);
          }
      }
      applyThemeColors(tbSelectedColor);
  }

    @Override
    protected void onUserLeaveHint() {
    }

	@Override
	protected void setContentView() {
		// inflate content layout
		setContentView(R.layout.audio_main);
	}

    /**
     * Errors are shown in the title area instead of a dialog.
     */
    private void showError(final String m) {
        setTrackTitle(m);
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (!"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action);
            }
        }
    }

    /**
     * Loaded and expanded playlists are adopted with the saved modes and synced into the service,
     * then redrawn. Not-loaded triggers an expansion. Only an ERROR carrying ERROR_EXPANDING stops
     * the refresh animation.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final boolean loaded = "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action);
            boolean updateService = true;
            // updateService stays true only when a service exists and holds no playlist, or the
            // same one, so the later setPlaylist call never runs on a null service.
            if (loaded) {
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameAs(playlist)) {
                    updateService = false;
                }
                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode = getShuffleMode();
                final Playlist loadedPlaylist = Audioplayer_1599171938_687245d354_PlaylistManager.getLastPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1599171938_687245d354.this.getClass().getName();
                    // Syncing runs before the list is redrawn, so current-track markers come from
                    // the service's state.
                    syncServicePlaylist(playlist);
                    refreshPlaylistView();
                    updateModeIcons();
                    // A freshly loaded list is saved again, which keeps the stored copy current
                    // with the modes just applied.
                    savePlaylist();
                    if (updateService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    refreshPlaybackUi();
                    if (audioService != null && isPlayingCurrentPlaylist()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        startTimeBlink();
                    }
                }
                return;
            }
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                expandPlaylist();
                return;
            }
            // Same adoption as loaded, without saving; the animation started by expandPlaylist
            // stops here.
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSameAs(playlist)) {
                    updateService = false;
                }
                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode = getShuffleMode();
                final Playlist expandedPlaylist = Audioplayer_1599171938_687245d354_PlaylistManager.getLastPlaylist();
                if (expandedPlaylist != null) {
                    playlist = expandedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    playlist.ownerClassName = Audioplayer_1599171938_687245d354.this.getClass().getName();
                    syncServicePlaylist(playlist);
                    refreshPlaylistView();
                    updateModeIcons();
                    if (updateService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                stopRefreshAnimation();
                return;
            }
            if (!"com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)
                    && "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                final String status = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // valueOf throws if the status extra is not a PlaylistStatus name.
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

  public class AudioCacheServiceReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
      }
  }

  /**
   * Mirrors the service's broadcasts in the transport controls. Every broadcast is ignored unless
   * the service holds this activity's playlist.
   */
  public class AudioServiceReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {

          final String action = intent.getAction();

          if (!isPlayingCurrentPlaylist()) {
              return;
          }

          if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
              final String playbackStateString = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
              intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
              // Preparing shows the new title and the pause button with the time reset. Stopped
              // resets position and buttons and clears a real title. Playing redraws fully and
              // Paused starts the blink. The list is redrawn after every state.
              switch (AudioService.PlaybackState.valueOf(playbackStateString)) {
                  case Preparing: {

                      if (audioService != null) {
                          setTrackTitle(audioService.getNowPlayingText());
                      }

                      updatePlayPauseButtons(true);
                      resetTimeBlink();

                      if (seekBar != null) {
                          seekBar.setProgress(0);
                      }
                      setCurrentTime("0:00");
                  }
                  break;
                  case Stopped: {

                      if (seekBar == null) {
                          seekBar = (SeekBar) findViewById(R.id.seekbar);
                      }
                      if (seekBar != null) {
                          seekBar.setProgress(0);
                      }

    					setCurrentTime("0:00");
    					updatePlayPauseButtons( false);
                          resetTimeBlink();

                          // Clearing only a real title keeps the no-track placeholder when nothing
                          // was playing.
                          if (statusText != null &&
                                  !statusText.equals(getString(R.string.no_track))) {

                          setTrackTitle("");
                      }
                  }
                  break;
                  case Playing: {
                      refreshPlaybackUi();

                      updatePlayPauseButtons(true);
                      resetTimeBlink();
                  }
                  break;
                  case Paused: {
                      updatePlayPauseButtons( false);

                      startTimeBlink();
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

              // Position updates arrive as milliseconds in the extra, 0 when absent, and are
              // applied only once the seek bar has been found.
              if (seekBar != null) {
                  final int seekPosition = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                  seekBar.setProgress(seekPosition);
                  String timeString = TimeFormatter.format(seekPosition);
                  setCurrentTime(timeString);
              }
          } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
              final String nowPlayingText =
                      intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");

              String title = nowPlayingText;
              // A missing or empty text shows the no-track placeholder; a stopped service blanks
              // any real title instead of showing stale text.
              if (title == null || title != null && title.length() == 0) {
                  title = getString(R.string.no_track);
              } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
                  if (statusText != null &&
                          !statusText.equals(getString(R.string.no_track))) {

                      title = "";
                  }
              }
              setTrackTitle(title);

          } else if (!"com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)
                  && "com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {

            // Error broadcasts with a message replace the title through showError.
            final String message = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
            if (message != null) {
                showError(message);
            }
        }
    }
}

    // brings the cache state of the playlist items in line with the files and the player
    final class CacheStatusTask extends AsyncTask {
        Audioplayer_1599171938_687245d354 activity;

        /**
         * With the audio service present, it also corrects states for the playing track and queues
         * downloads. Without it, only the cached flags are checked against the files. The result
         * is whether any entry changed, which onPostExecute uses to redraw.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            Playlist currentPlaylist = activity.playlist;
            boolean changed = false;
            if (currentPlaylist != null && activity.cacheService != null) {
                boolean storageAvailable = CachePreferences.isCacheEnabled();
                boolean networkAvailable = CachePreferences.isQueueEnabled();
                if (activity.audioService != null) {
                    boolean samePlaylist = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    // When the service plays another playlist, the empty item is compared instead,
                    // and the current-item update below is skipped because it also requires
                    // samePlaylist.
                    AudioItem currentItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int count = activity.playlist.size();
                    changed = false;
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            boolean isCurrent = item.isSameAs(currentItem);
                            if (activity.cacheService.hasItem(uri)) {
                                CacheItem cacheItem = activity.cacheService.getItem(uri);
                                // A cached entry whose file is gone, or whose storage is disabled,
                                // loses its flag. A DOWNLOADED entry without the flag gains it if
                                // the file exists, and otherwise drops back to NONE.
                                if (cacheItem.cached) {
                                    if (!(storageAvailable && activity.cachedFileExists(cacheItem.fileName))) {
                                        activity.cacheService.setItemFlag(uri, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (storageAvailable && activity.cachedFileExists(cacheItem.fileName)) {
                                        activity.cacheService.setItemFlag(uri, true);
                                    } else {
                                        activity.cacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                CacheItem.CacheState status = cacheItem.state;
                                // Queued items start downloading only when queueing is enabled and
                                // the item is downloadable and not a live stream. PLAYING or
                                // STREAMING marks on any item other than the service's current one
                                // become STOPPED.
                                if (networkAvailable && status == CacheItem.CacheState.QUEUED) {
                                    if (item.isDownloadable() && !item.type.isLiveStream()) {
                                        activity.cacheService.startDownload(item.uri);
                                    }
                                } else if ((status == CacheItem.CacheState.PLAYING || status == CacheItem.CacheState.STREAMING)
                                        && (!samePlaylist || !isCurrent)) {
                                    activity.cacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The service's current item gets STREAMING, PLAYING or PAUSED to
                            // match the player; a stopped player leaves its entry unchanged.
                            if (samePlaylist && isCurrent) {
                                AudioCacheService service;
                                CacheItem.CacheState newStatus;
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        service = activity.cacheService;
                                        newStatus = CacheItem.CacheState.STREAMING;
                                    } else {
                                        service = activity.cacheService;
                                        newStatus = CacheItem.CacheState.PLAYING;
                                    }
                                } else {
                                    if (!activity.audioService.isPaused()) {
                                        continue;
                                    }
                                    service = activity.cacheService;
                                    newStatus = CacheItem.CacheState.PAUSED;
                                }
                                service.setItemState(uri, newStatus);
                                changed = true;
                            }
                        }
                    }
                } else {
                    int count = activity.playlist.size();
                    changed = false;
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            if (activity.cacheService.hasItem(uri)) {
                                CacheItem cacheItem = activity.cacheService.getItem(uri);
                                // Entries already consistent with the files are skipped, and only
                                // corrected ones count as changes.
                                if (cacheItem.cached) {
                                    if (storageAvailable && activity.cachedFileExists(cacheItem.fileName)) {
                                        continue;
                                    }
                                    activity.cacheService.setItemFlag(uri, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (storageAvailable && activity.cachedFileExists(cacheItem.fileName)) {
                                        activity.cacheService.setItemFlag(uri, true);
                                    } else {
                                        activity.cacheService.setItemState(uri, CacheItem.CacheState.NONE);
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.cacheService;
            }
            return changed;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean changed = (Boolean) result;
            // A cancelled task, or one with no changes, leaves the list as it is.
            if (!isCancelled() && changed && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
