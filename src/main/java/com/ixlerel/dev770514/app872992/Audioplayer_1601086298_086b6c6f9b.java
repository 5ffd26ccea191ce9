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

public class Audioplayer_1601086298_086b6c6f9b extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {

  private static boolean firstRun = true;
  /**
   * One static helper shared by every instance; isParentReachable asks it whether a parent
   * activity matching "material" can be reached.
   */
  private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
  /**
   * -1 means not yet resolved; onCreate fills it from AppInfo, and the share actions use it to
   * look up the app name for the fallback message.
   */
  int themeId = -1;
  protected RecyclerView recyclerView;
  protected LinearLayoutManager layoutManager;
  /**
   * Saved vertical scroll of the track info dialog, written in onSaveInstanceState from the live
   * ScrollView and reapplied by onPrepareDialog after layout.
   */
  int trackInfoScrollY;
  /**
   * Text shown in track info dialog 2; showTrackInfo fills these, onPrepareDialog reads them, and
   * they round-trip through the instance state bundle so a recreated activity can redraw an open
   * dialog.
   */
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * Track whose info is being fetched: context menu group 6 sets it before showDialog(3),
   * onPrepareDialog(3) starts a loader for it, and showTrackInfo or a cancel clears it. It is
   * saved as a Parcelable so a recreated activity knows a lookup was in progress.
   */
  AudioItem pendingTrackInfoItem;
  /**
   * The loader started by onPrepareDialog(3); cancelled when the progress dialog is cancelled and
   * in onDestroy.
   */
  TrackInfoTask trackInfoTask;
  /**
   * Compared against a stream URI in isNewHtml; volatile so a value written on one thread is seen
   * on another.
   */
  volatile String lastBadHtml;
  /**
   * True while dialog 2 is meant to be open; the dialog's OK button and cancel reset it. If it was
   * true when the activity was recreated, onCreate loads the playlist with a max age of 0 instead
   * of 24 hours.
   */
  boolean showingTrackInfo;
  private Playlist playlist;
  private ServiceConnection audioCacheConnection;
  private CacheSyncTask cacheSyncTask;
  /**
   * Request code 1, 2 or 3 (ringtone, notification, alarm) of a sound action waiting for a
   * permission; -1 means none. It survives the prompt dialog and the round trip to the system
   * settings screen, and every outcome path resets it.
   */
  private int pendingPermissionRequest = -1;
  /**
   * Despite the name, holds the playlist index of the track to apply, since callers pass the menu
   * position as the type argument; -1 means none.
   */
  private int pendingRingtoneType = -1;
  private View trackInfoView;
  private PlayerType playerType = PlayerType.STREAM;
  /**
   * One Toast reused by showToast, so quick repeated toggles replace the text of the visible toast
   * instead of queuing new ones.
   */
  private Toast toast = null;
  private SeekBar seekBar;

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

  private static String getEventName() {
    String activityTypeAnalytics = "Audio";
    return activityTypeAnalytics.toLowerCase() + "_event";
  }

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

  /**
   * On connect, switches the cache service to "audio_cache.dat" first and then merges this
   * activity's own cache file into it, so per-activity entries end up in the shared file;
   * disconnect clears the bound flag and the connection reference.
   */
  private ServiceConnection cacheServiceConnection = new ServiceConnection() {

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
      audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
      cacheBound = true;
      audioCacheService.selectCache("audio_cache.dat");
      audioCacheService.mergeAndDeleteCache("Audioplayer_1601086298_086b6c6f9b_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
      cacheBound = false;
      audioCacheConnection = null;
    }
  };
  /**
   * Set when the track resources need expanding by the playlist manager; controls whether onStop
   * saves the playlist and onRestart reloads it.
   */
  private boolean playlistExpandable;
  /**
   * Request to start track 0 once both the playlist and the service are ready; onCreate sets it to
   * false and the consumers clear it after use.
   */
  private boolean autoPlayPending;
  private boolean retainingConfig;
  private MenuItem refreshMenuItem;
  /**
   * Records that the refresh spinner was requested before the options menu existed;
   * onCreateOptionsMenu starts it once refreshMenuItem is found.
   */
  private boolean startProgressWhenReady;
  /**
   * Whether the options menu keeps its refresh item; true only for expandable playlists.
   */
  private boolean needRefreshAction;
  /**
   * Last text passed to setTrackTitle, kept even when the view is missing so it can be saved and
   * compared against the no_track string.
   */
  private String statusText;
  private int toolbarColor;
  /**
   * Starting tint values; applyThemeColors replaces both in onCreate and again when the toolbar
   * swatch is ready.
   */
  private int primaryColor = -0x20000001, secondaryColor = -0x20000001;
  private boolean cacheBound;
  /**
   * serviceBound becomes true in onServiceConnected; serviceBinding is set before bindService so
   * onStart does not bind a second time while a bind is in flight. onStop clears both after
   * unbinding.
   */
  private boolean serviceBound = false;
  private boolean serviceBinding = false;
  /**
   * Feature switches; each gates both the matching long-press menu entry and the handler in
   * onContextItemSelected.
   */
  private boolean ringtoneEnabled = true;
  private boolean notificationEnabled = true;
  private boolean alarmEnabled = true;
  private boolean shareEnabled = true;
  private boolean showShareAction = true;
  private AudioServiceReceiver audioServiceReceiver;
  private SetRingtoneReceiver setRingtoneReceiver;
  private PlaylistManagerReceiver playlistManagerReceiver;
  private ImageButton pauseButton;
  private ImageButton playButton;
  private AudioCacheService audioCacheService;
  private AudioService audioService;
  private TextView titleView;
  private TextView currentTimeView;
  private TextView totalTimeView;
  private LocalBroadcastManager broadcastManager;
  private boolean titleBlinkOn = false;
  /**
   * Created when the activity is constructed, so it posts to the main thread; showTrackInfo and
   * the track info error paths use it to run dialog work there.
   */
  private final Handler handler = new Handler();
  private ServiceConnection audioServiceConnection = new ServiceConnection() {

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
      audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
      serviceBound = true;
      refreshPlayerUi();

      if (audioService != null) {
        if (isPlayingCurrentPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
          if (titleBlinker != null) {
            titleBlinker.start();
          }
        }
      }

      if (playlist != null && audioService != null) {
        Playlist servicePlaylist = audioService.getPlaylist();
        // If the service holds no tracks it takes the local playlist without auto-play; if it
        // already holds the same playlist, the activity adopts the service's instance so the list
        // shows the service's current track and state.
        if (servicePlaylist == null || servicePlaylist.size() == 0) {
          audioService.setPlaylist(playlist);
          audioService.startPosition = 0;
          audioService.setAutoPlay(false);
        } else {
          if (playlist.isSameAs(servicePlaylist)) {
            Playlist servicePlaylistCopy = servicePlaylist;
            playlist = servicePlaylistCopy;
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);
            AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
              adapter.setPlaylist(servicePlaylistCopy);
            }
          }
        }
        // A track index from the launching intent wins over the generic request to play track 0;
        // both are cleared once acted on so a later reconnect does not replay them.
        if (autoPlayTrack >= 0) {
          playTrackAt(autoPlayTrack);
          autoPlayTrack = -1;
          autoPlayPending = false;
        } else if (autoPlayPending) {
          playTrackAt(0);
          autoPlayPending = false;
        }
      }

      updateShuffleIcon(getShuffleMode());
      updateRepeatIcon(getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
      serviceBound = false;
    }
  };
  /**
   * Index from the launching intent's "AutoPlayTrack" extra; -1 means no auto-play.
   */
  private int autoPlayTrack = -1;
  /**
   * Each tick flips the current-time view between visible and invisible, so while started the time
   * blinks; it is started when playback is paused and stopped via startTitleBlink.
   */
  private BlinkTimer titleBlinker = new BlinkTimer(new Runnable() {

    @Override
    public final void run() {
      if (currentTimeView != null) {
        int visibility = View.VISIBLE;
        if (!titleBlinkOn) {
          visibility = View.INVISIBLE;
        }
        currentTimeView.setVisibility(visibility);
        titleBlinkOn = !titleBlinkOn;
      }
    }
  });
  /**
   * Screen rotation read in onCreate from the default display; -1 until then.
   */
  private int displayRotation = -1;
  /**
   * Ticks once per second while the service is playing: each run copies the position into the seek
   * bar and time text, then reposts itself only if still playing, so pausing ends the loop. A
   * position of -1 shows "0:00".
   */
  private Runnable progressUpdater = new Runnable() {

    @Override
    public final void run() {
      if (audioService == null) {
        return;
      }

      if (seekBar == null) {
        return;
      }

      int position = audioService.getCurrentPosition();
      if (position != -1) {
        seekBar.setProgress(position);
        String timestr = TimeFormatter.format(position);
        setCurrentTime(timestr);
      } else {
        seekBar.setProgress(position);
        setCurrentTime("0:00");
      }

      if (audioService.isPlaying()) {
        seekBar.postDelayed(progressUpdater, 1000);
      }
    }
  };

  /**
   * Static helpers that let other classes in the package drive the activity's track info state;
   * each clearing helper stores null or 0 in its field and returns that same value.
   */
  static void showTrackInfoDialog(Audioplayer_1601086298_086b6c6f9b activity, AudioItem item, LookupResult result) {
    activity.showTrackInfo(item, result);
  }

  static int resetTrackInfoScroll(Audioplayer_1601086298_086b6c6f9b activity) {
    activity.trackInfoScrollY = 0;
    return 0;
  }

  static AudioItem clearPendingTrackInfo(Audioplayer_1601086298_086b6c6f9b activity) {
    activity.pendingTrackInfoItem = null;
    return null;
  }

  static TrackInfoTask clearTrackInfoTask(Audioplayer_1601086298_086b6c6f9b activity) {
    activity.trackInfoTask = null;
    return null;
  }

  /**
   * Builds the share text for a track: the title, then any present album, artist and year in
   * brackets, then the URI for URL items, wrapped in the listening_to string. For title "Song", no
   * album, artist "Band", year "1999" the inner text is "Song (Band, 1999)". Without a title the
   * URI alone is used; a null item gives listening_to with an empty argument.
   */
  private String describeTrack(AudioItem item) {
    String description = "";
    if (item != null) {
      String title = item.title;
      if (title != null && title.length() > 0) {
        String album = item.album;
        String artist = item.artist;
        String year = item.year;
        boolean hasAlbum = (album != null && album.length() > 0);
        boolean hasArtist = (artist != null && artist.length() > 0);
        boolean hasYear = (year != null && year.length() > 0);
        if (hasAlbum || hasArtist || hasYear) {
          description = title + " (";
          if (hasAlbum) {
            description += album;
            if (hasArtist) {
              description += ", " + artist;
            }
            if (hasYear) {
              description += ", " + year;
            }
          } else if (hasArtist) {
            description += artist;
            if (hasYear) {
              description += ", " + year;
            }
          } else if (hasYear) {
            description += year;
          }
          description += ")";
        } else {
          description = title;
        }

        if (item.isUrl()) {
          if (description.length() > 0) {
            description += " ";
          }
          description += item.uri;
        }
      } else {
        String uri = item.uri;
        if (uri != null && uri.length() > 0) {
          description = item.uri;
        }
      }
    }
    return getString(R.string.listening_to, description);
  }

  /**
   * Second step of setting a sound: needs WRITE_EXTERNAL_STORAGE. With the permission, the track
   * at index type is applied at once using the RingtoneManager type for requestCode 1, 2 or 3.
   * Without it, a rationale prompt or the system request runs, and onRequestPermissionsResult
   * finishes the job using the pending fields stored first here.
   */
  private void applySoundWithPermission(int requestCode, int type) {
    pendingPermissionRequest = requestCode;
    pendingRingtoneType = type;
    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String message = getString(R.string.file_save_permission_request);
        showPermissionPrompt(message, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int id) {

            // The prompt uses one listener for both buttons; only the positive button asks for the
            // permission, while negative or any other id drops the pending request.
            switch (id) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(
                    Audioplayer_1601086298_086b6c6f9b.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    pendingPermissionRequest
                );
                break;
              case DialogInterface.BUTTON_NEGATIVE:
              default:
                pendingPermissionRequest = -1;
                pendingRingtoneType = -1;
                break;
            }
          }
        }, new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            pendingPermissionRequest = -1;
            pendingRingtoneType = -1;
          }
        });
      } else {
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            requestCode);
      }
    } else {
      // Maps the request code to a sound type: 1 ringtone, 2 notification, 3 alarm; other codes do
      // nothing but still clear the pending fields.
      switch (requestCode) {
        case 1:
          setRingtoneFromItem(type, RingtoneManager.TYPE_RINGTONE);
          break;
        case 2:
          setRingtoneFromItem(type, RingtoneManager.TYPE_NOTIFICATION);
          break;
        case 3:
          setRingtoneFromItem(type, RingtoneManager.TYPE_ALARM);
          break;
      }
      pendingPermissionRequest = -1;
      pendingRingtoneType = -1;
    }
  }

  /**
   * Asks the playlist manager service to load the saved playlist JSON, accepting a file no older
   * than maxAge milliseconds (86400000 ms is 24 hours). The answer comes back as a PLAYLIST_LOADED
   * or PLAYLIST_NOT_LOADED broadcast to PlaylistManagerReceiver.
   */
  private void loadPlaylist(long maxAge) {
    Intent loadService = new Intent(
        "com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.action.LOAD",
        null,
        Audioplayer_1601086298_086b6c6f9b.this,
        Audioplayer_1601086298_086b6c6f9b_PlaylistManager.class
    );
    loadService.putExtra(
        "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
        "Audioplayer_1601086298_086b6c6f9b_playlist.json"
    );
    loadService.putExtra(
        "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS",
        maxAge
    );
    startService(loadService);
  }

  /**
   * Turns a finished lookup into dialog 2: clears the task and pending item, then on the main
   * thread removes progress dialog 3, fills the trackInfo fields and shows the info dialog. Album,
   * artist and year are always reset to empty here, so only title, stream statistics and
   * description can appear.
   */
  private void showTrackInfo(final AudioItem item, final LookupResult result) {
    trackInfoTask = null;
    pendingTrackInfoItem = null;
    if (handler != null) {
      handler.post(new Runnable() {

        @Override
        public void run() {
          removeDialog(3);
          String shoutcast = "";
          if (result != null && result != LookupResult.empty()) {
            String eol = System.getProperty("line.separator");
            // With a stream song title, the dialog title becomes the item title, two line breaks,
            // then the song; for "Radio" and "Hit" it reads "Radio", blank line, "Hit". A non-zero
            // status selects the online label, 0 the offline label.
            trackInfoTitle = result.getSongTitle().length() > 0 ? item.title + eol + eol + result.getSongTitle() : item.title;
            int resId = (result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline);
            shoutcast = getString(resId) + eol + getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) + eol + getString(R.string.metadata_peak_listeners, result.peakListeners) + eol + getString(R.string.metadata_max_listeners, result.maxListeners) + eol + getString(R.string.metadata_bitrate, result.bitrate);
          } else {
            trackInfoTitle = item.title;
          }
          trackInfoShoutcast = shoutcast;
          trackInfoArtist = "";
          trackInfoAlbum = "";
          trackInfoYear = "";
          trackInfoDescription = item.description;
          trackInfoScrollY = 0;
          showingTrackInfo = true;
          showDialog(2);
          isNewHtml(item.uri);
        }
      });
    }
  }

  /**
   * SHUFFLE keeps the current drawable and tints it with the primary color; SEQUENTIAL and
   * anything else reset the drawable and tint it with the secondary color.
   */
  private void updateShuffleIcon(Playlist.ShuffleMode mode) {
    ImageButton button = (ImageButton) findViewById(R.id.indicator_shuffle);
    if (button != null) {
      switch (mode) {
        case SHUFFLE:
          button.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
          break;
        case SEQUENTIAL:
        default:
          button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
          button.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
          break;
      }
    }
  }

  /**
   * Applies the mode to the local playlist, then to the service's playlist, updates the icon,
   * stores the mode name under "PLAYLIST_MODE" and shows the message if any. Callers from the
   * options menu pass null, so no toast appears there.
   */
  private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
    if (playlist != null) {
      playlist.shuffleMode = mode;
      if (mode == Playlist.ShuffleMode.SHUFFLE) {
        playlist.shuffle();
      }
    }

    Playlist servicePlaylist = (audioService != null ? audioService.getPlaylist() : null);
    if (servicePlaylist != null) {
      servicePlaylist.shuffleMode = mode;
      if (mode == Playlist.ShuffleMode.SHUFFLE) {
        // Skips a second shuffle when the service's list already has the local order, for example
        // when both hold one playlist object that was just shuffled above; it shuffles when the
        // orders differ or there is no local playlist.
        if (playlist != null && !servicePlaylist.hasSameOrder(playlist) || playlist == null) {
          servicePlaylist.shuffle();
        }
      }
    }

    updateShuffleIcon(mode);

    SharedPreferences prefs = getPrefs();
    if (prefs != null) {
      SharedPreferences.Editor edit = prefs.edit();
      if (edit != null) {
        edit.putString("PLAYLIST_MODE", mode.name());
        // commit writes synchronously, so the new mode is in preferences before getShuffleMode
        // reads it again.
        edit.commit();
      }
    }

    if (message != null && message.length() > 0) {
      showToast(message);
    }
  }

  /**
   * OFF and unknown modes use the plain repeat icon in the secondary color; ONE_TRACK uses the
   * repeat-one icon and ALL_TRACKS the plain icon, both in the primary color.
   */
  private void updateRepeatIcon(Playlist.RepeatMode mode) {
    ImageView iv = (ImageView) findViewById(R.id.indicator_repeat);
    if (iv != null) {
      switch (mode) {
        case OFF:
          iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
          iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
          break;
        case ONE_TRACK:
          iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
          iv.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
          break;
        case ALL_TRACKS:
          iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
          iv.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
          iv.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
          break;
        default:
          iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
          iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
          break;
      }
    }
  }

  /**
   * Pushes the mode to the service and the local playlist, redraws the icon and stores the name
   * under "REPEAT_MODE"; getRepeatMode reads that stored value before any playlist.
   */
  private void setRepeatMode(Playlist.RepeatMode mode, String message) {
    if (audioService != null) {
      audioService.setRepeatMode(mode);
    }
    if (playlist != null) {
      playlist.repeatMode = mode;
    }

    updateRepeatIcon(mode);

    SharedPreferences prefs = getPrefs();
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
   * OK and Cancel share one click listener, which tells them apart by the button id; dismissing
   * without a button goes to the cancel listener.
   */
  private void showPermissionPrompt(String message,
      DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
    new android.support.v7.app.AlertDialog.Builder(this)
        .setMessage(message).setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
  }

  /**
   * Shows the pause button only when asked for the playing look and the service is on this
   * activity's playlist; otherwise the play button shows. If another playlist is playing, passing
   * true still shows play.
   */
  private void updatePlayPauseVisibility(boolean setToPaused) {
    boolean paused = setToPaused && isPlayingCurrentPlaylist();

    if (playButton == null) {
      playButton = (ImageButton) findViewById(R.id.play);
    }
    if (playButton != null) {
      if (paused) {
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }

    if (pauseButton == null) {
      pauseButton = (ImageButton) findViewById(R.id.pause);
    }
    if (pauseButton != null) {
      if (paused) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * True when html is non-null and differs from lastBadHtml; a null argument gives false.
   */
  private boolean isNewHtml(String html) {
    if (html != null && !html.equals(lastBadHtml)) {
      return true;
    }
    return false;
  }

  /**
   * First step when the app may not write system settings: after the prompt, opens the system
   * screen for this package with request code 50, and onActivityResult resumes with the pending
   * fields. Declining or cancelling clears them.
   */
  private void requestSettingsPermission(final int requestCode, final int type) {
    pendingPermissionRequest = requestCode;
    pendingRingtoneType = type;
    String message = getString(R.string.write_settings_permission_request);
    showPermissionPrompt(message, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int id) {
        switch (id) {
          case DialogInterface.BUTTON_POSITIVE:
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
            startActivityForResult(intent, 50);
            break;
          case DialogInterface.BUTTON_NEGATIVE:
          default:
            pendingPermissionRequest = -1;
            pendingRingtoneType = -1;
            break;
        }
      }
    }, new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        pendingPermissionRequest = -1;
        pendingRingtoneType = -1;
      }
    });
  }

  /**
   * Ignores null or empty text; the toast is created once with empty text and then reused.
   */
  private void showToast(String message) {
    if (message != null && message.length() > 0) {
      if (toast == null) {
        toast = Toast.makeText(Audioplayer_1601086298_086b6c6f9b.this, "", Toast.LENGTH_SHORT);
      }
      if (toast != null) {
        toast.setText(message);
        toast.show();
      }
    }
  }

  private void setTotalTime(String timestr) {
    if (totalTimeView == null) {
      totalTimeView = (TextView) findViewById(R.id.time_total);
    }
    if (totalTimeView != null) {
      totalTimeView.setText(timestr);
    }
  }

  /**
   * Chooses the control colors. -1 means derive the primary color from the toolbar theme's text
   * color; any other value is used as is. The secondary color starts equal to the primary and,
   * when a toolbar theme exists, becomes that theme's secondary text color. Play, pause, prev,
   * next, title and times get the primary color; shuffle and repeat get the secondary.
   */
  private void applyThemeColors(int newColor) {
    if (newColor == -1) {
      int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
      if (toolbarTheme != 0) {
        newColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, toolbarTheme));
        primaryColor = newColor;
      }
    } else {
      primaryColor = newColor;
    }
    secondaryColor = primaryColor;

    int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
    if (toolbarTheme != 0) {
      secondaryColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, toolbarTheme), primaryColor);
    }

    ImageView iv = (ImageView) findViewById(R.id.play);
    if (iv != null) {
      iv.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }
    iv = (ImageView) findViewById(R.id.pause);
    if (iv != null) {
      iv.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }
    TextView tv = (TextView) findViewById(R.id.track_title);
    if (tv != null) {
      tv.setTextColor(primaryColor);
    }
    tv = (TextView) findViewById(R.id.time_current);
    if (tv != null) {
      tv.setTextColor(primaryColor);
    }
    iv = (ImageView) findViewById(R.id.prev);
    if (iv != null) {
      iv.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }
    iv = (ImageView) findViewById(R.id.next);
    if (iv != null) {
      iv.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }
    iv = (ImageView) findViewById(R.id.indicator_shuffle);
    if (iv != null) {
      iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
    }
    iv = (ImageView) findViewById(R.id.indicator_repeat);
    if (iv != null) {
      iv.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
    }
    tv = (TextView) findViewById(R.id.time_total);
    if (tv != null) {
      tv.setTextColor(primaryColor);
    }
  }

  /**
   * Validates and hands off one sound change: external storage must be mounted, a playlist must
   * exist, index must point to an item, and live streams are refused. The work is done by
   * SetRingtoneService, which receives the item, the playlist folder and the sound type; each
   * failure shows a long toast instead.
   */
  private void setRingtoneFromItem(int index, int type) {
    if (isExternalStorageMounted()) {
      if (playlist != null) {
        AudioItem item = null;
        if (playlist.isValidIndex(index)) {
          item = playlist.getItem(index);
        }
        if (item != null) {
          if (item.type.isLiveStream()) {
            String typeStr = getRingtoneTypeLabel(type);
            String message = getString(R.string.unable_to_set_live_stream, typeStr);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
          } else {
            boolean hasPhone = hasPhoneService();
            // A ringtone needs phone hardware, but notification and alarm sounds are allowed on
            // any device.
            if (hasPhone || type != RingtoneManager.TYPE_RINGTONE) {
              Intent intent = new Intent(this, SetRingtoneService.class);
              intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
              intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
              intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", type);
              startService(intent);
            } else {
              Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            }
          }
        } else {
          Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
    } else {
      String typeStr = getRingtoneTypeLabel(type);
      String message = getString(R.string.unable_to_set_no_external_storage, typeStr);
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
  }

  private void setCurrentTime(String timestr) {
    if (currentTimeView == null) {
      currentTimeView = (TextView) findViewById(R.id.time_current);
    }
    if (currentTimeView != null) {
      currentTimeView.setText(timestr);
    }
  }

  /**
   * Plays one list entry: moves the local cursor, hands the playlist to the service with auto-play
   * off and sends a play intent carrying the index. Nothing happens unless the adapter returns an
   * item for the index and the service is bound; if the bind was lost, it binds again and
   * onServiceConnected redraws.
   */
  private void playTrackAt(int index) {
    if (playlist != null) {
      playlist.setCurrentIndex(index);
    }
    AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
    AudioItem item = (adapter != null ? adapter.getItem(index) : null);
    if (item != null) {
      if (audioService != null) {
        audioService.setPlaylist(playlist);
        audioService.startPosition = 0;
        audioService.setAutoPlay(false);
        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
        startService(intent);
        // Clear the cached title view so it is looked up again.
        titleView = null;
        if (!serviceBound) {
          serviceBinding = true;
          bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
          refreshPlayerUi();
        }
      }
    }
  }

  /**
   * Returns the label used in error toasts; any type other than ringtone, notification or alarm
   * throws IllegalArgumentException.
   */
  private String getRingtoneTypeLabel(int type) {
    int resId = -1;
    switch (type) {
      case RingtoneManager.TYPE_RINGTONE:
        resId = R.string.ringtone;
        break;
      case RingtoneManager.TYPE_NOTIFICATION:
        resId = R.string.notification_sound;
        break;
      case RingtoneManager.TYPE_ALARM:
        resId = R.string.alarm_sound;
        break;
      default:
        throw new IllegalArgumentException("Invalid type: " + type);
    }
    return getString(resId);
  }

  /**
   * Stores the text in statusText before touching the view, so the text is kept for saving and
   * comparison even when the view is not found.
   */
  private void setTrackTitle(String timestr) {
    statusText = timestr;
    if (titleView == null) {
      titleView = (TextView) findViewById(R.id.track_title);
    }
    if (titleView != null) {
      titleView.setText(timestr);
    }

  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Audioplayer_1601086298_086b6c6f9b_activity_title);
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
    // Asks the shared helper whether a parent activity of the "material" kind can be reached.
    String wantedClass = "material";
    return parentChecker.isReachable(this, wantedClass);
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  /**
   * Rebuilds the playlist from resource arrays through the playlist manager service: an empty
   * playlist configured with the id, current modes and owner class is published as the shared
   * playlist, and the service fills it from the file, title, description and type arrays, then
   * saves it to JSON. The refresh spinner runs until PLAYLIST_EXPANDED or ERROR_EXPANDING arrives.
   */
  private void expandPlaylist() {
    Intent expandService = new Intent(
        "com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.action.EXPAND",
        null,
        getApplicationContext(),
        Audioplayer_1601086298_086b6c6f9b_PlaylistManager.class);
    Playlist.PlaylistExpander configurator = new Playlist.PlaylistExpander(this);
    configurator.id = "Audioplayer_1601086298_086b6c6f9b/playlist_37";
    configurator.source = Playlist.PlaylistSource.AUTOMATIC;
    configurator.shuffleMode = getShuffleMode();
    configurator.repeatMode = getRepeatMode();
    configurator.ownerClassName = getClass().getName();
    Audioplayer_1601086298_086b6c6f9b_PlaylistManager.setSharedPlaylist(configurator.build());
    expandService.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
        R.array.Audioplayer_1601086298_086b6c6f9b_track_files);
    expandService.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
        R.array.Audioplayer_1601086298_086b6c6f9b_track_titles);
    expandService.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
        R.array.Audioplayer_1601086298_086b6c6f9b_track_descriptions);
    expandService.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
        R.array.Audioplayer_1601086298_086b6c6f9b_track_types);
    expandService.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
        "Audioplayer_1601086298_086b6c6f9b_playlist.json");
    expandService.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
    startService(expandService);
    startRefreshAnimation();
  }

  /**
   * Shows the current playlist, creating the adapter the first time and swapping its playlist
   * later, then restores the saved scroll position. It then consumes any pending auto-play.
   */
  private void refreshPlaylistView() {
    if (recyclerView == null) {
      return;
    }
    if (recyclerView.getAdapter() == null) {
      recyclerView.setAdapter(new AudioListAdapter(this, this, this,
          playlist, R.layout.audio_list_row_audioplayer_1601086298_086b6c6f9b));
    } else {
      AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
      if (adapter != null) {
        adapter.setPlaylist(playlist);
      }
    }

    restoreListPosition();

    if (playlist != null && audioService != null) {
      if (autoPlayTrack >= 0) {
        boolean isCurrent = playlist.isSameAs(audioService.getPlaylist());
        // Because && binds tighter than ||, playback starts when the service is stopped, or paused
        // on a different playlist; a playing service, or one paused on this playlist, is left
        // alone.
        if (audioService.isStopped() || audioService.isPaused() && !isCurrent) {
          playTrackAt(autoPlayTrack);
        }
        // The requested index is dropped even if it was not played, so a later refresh never plays
        // it.
        autoPlayTrack = -1;
      } else if (autoPlayPending) {
        boolean isCurrent = playlist.isSameAs(audioService.getPlaylist());
        if (audioService.isStopped() || audioService.isPaused() && !isCurrent) {
          playTrackAt(0);
        }
      } else {
        // Nothing was pending, so autoPlayPending needs no reset.
        return;
      }
      autoPlayPending = false;
    }
  }

  /**
   * A named file, not the per-activity file from getPreferences, holds the shuffle and repeat
   * modes, so any code opening the same name shares them.
   */
  private SharedPreferences getPrefs() {
    return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", MODE_PRIVATE);
  }

  /**
   * Defaults to OFF when nothing is stored, so getRepeatMode falls back to the playlist or service
   * only when preferences are unavailable. valueOf throws IllegalArgumentException if the stored
   * name is not a RepeatMode constant.
   */
  private Playlist.RepeatMode loadSavedRepeatMode() {
    SharedPreferences prefs = getPrefs();
    return (prefs != null ? Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null);
  }

  /**
   * Same scheme as the repeat mode, defaulting to SEQUENTIAL under "PLAYLIST_MODE".
   */
  private Playlist.ShuffleMode loadSavedShuffleMode() {
    SharedPreferences prefs = getPrefs();
    return (prefs != null ? Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null);
  }

  /**
   * Scrolls to the index written by saveListPosition in this activity's own preferences, or to 0
   * if none was saved.
   */
  private void restoreListPosition() {
    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    if (prefs != null) {
      int index = prefs.getInt("listIndex", 0);
      if (layoutManager != null) {
        layoutManager.scrollToPosition(index);
      }
    }
  }

  /**
   * Records the first fully visible row; findFirstCompletelyVisibleItemPosition returns -1 when no
   * row is fully visible, which is stored as 0. It also records the playlist's state name and
   * current index.
   */
  private void saveListPosition() {
    if (layoutManager != null) {
      int index = layoutManager.findFirstCompletelyVisibleItemPosition();
      if (index == -1) {
        index = 0;
      }

      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      if (prefs != null) {
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
          edit.putInt("listIndex", index);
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
   * Hands a freshly loaded or expanded playlist to the service while keeping playback continuity.
   * If the service's list differs from the old local one, it is replaced only when it is the same
   * as the new one, and then the playing track's index is carried over; otherwise the method
   * returns and the service keeps its list.
   */
  private void syncServicePlaylist(Playlist newPlaylist) {
    if (audioService != null && newPlaylist != null) {
      Playlist servicePlaylist = audioService.getPlaylist();
      if (servicePlaylist != null) {
        Playlist.prepareMerge();
        if (!servicePlaylist.matches(playlist)) {
          if (!servicePlaylist.isSameAs(newPlaylist)) {
            return;
          }
          // Carry the service's current track over to the new playlist.
          int index = servicePlaylist.getCurrentIndex();
          // The service's own index is kept when it still points at the playing item; otherwise
          // the item is searched in the new list, first as an item and then by URI. Example: the
          // service is at index 2 but the playing item is now at 5 in the new list, so 5 is used.
          // Invalid indexes are not applied.
          if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null) {
              index = newPlaylist.indexOf(currentItem);
              if (index == -1) {
                index = newPlaylist.indexOfUri(currentItem.uri);
              }
            } else {
              index = -1;
            }
          }
          if (newPlaylist.isValidIndex(index)) {
            newPlaylist.setCurrentIndex(index);
          }
        }
        // The new playlist takes the service's playback state, so the list shows the right state
        // after the swap.
        newPlaylist.state = audioService.getState();
      }
      audioService.setPlaylist(newPlaylist);
      audioService.startPosition = 0;
    }
  }

  /**
   * True when the service holds a playlist that the local one isSameAs, whether it is playing,
   * paused or stopped.
   */
  private boolean isPlayingCurrentPlaylist() {
    return (audioService != null && playlist != null) &&
        playlist.isSameAs(audioService.getPlaylist());
  }

  private boolean canWriteSettings() {
    // Before API 23 this always succeeds
    if (Build.VERSION.SDK_INT >= 23) {
      return Settings.System.canWrite(this);
    }
    return true;
  }

  /**
   * A missing TelephonyManager counts as having phone service; only PHONE_TYPE_NONE counts as
   * none.
   */
  private boolean hasPhoneService() {
    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
  }

  private static boolean isExternalStorageMounted() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * Request 50 returns from the write-settings screen. If the permission is now granted, the
   * pending sound action moves on to the storage permission step; if not, it is dropped. The call
   * to super runs for every request code.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 50) {
      if (canWriteSettings()) {
        if (pendingPermissionRequest != -1 && pendingRingtoneType != -1) {
          applySoundWithPermission(pendingPermissionRequest, pendingRingtoneType);
        }
      } else {
        pendingPermissionRequest = -1;
        pendingRingtoneType = -1;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Handles the player control buttons. Play sends the playlist's current index with player type
   * 0, pause and stop send the service's matching actions, and prev and next go to the service
   * only while it is on this playlist.
   */
  @Override
  public void onClick(View v) {
    if (v == null) {
      return;
    }

    int vId = v.getId();

    if (vId == R.id.play) {
      if (audioService != null) {
        audioService.setPlaylist(playlist);
        audioService.startPosition = 0;
        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", (playlist != null ? playlist.getCurrentIndex() : 0));
        intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
        startService(intent);

        getEventName();
        getActivityTitleForAnalytics();
      }

    } else if (vId == R.id.pause) {
      if (audioService != null) {
        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
        startService(intent);
      }

    } else if (vId == R.id.stop) {
      if (audioService != null) {
        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
        startService(intent);
      }

    } else if (vId == R.id.prev) {
      if (isPlayingCurrentPlaylist()) {
        Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
        startService(intent);

      } else {
        // When the service is on another playlist, previous and next only move the local cursor
        // and redraw the list, without starting playback.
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

    } else if (vId == R.id.next) {
      if (isPlayingCurrentPlaylist()) {
        Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
        startService(intent);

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

    } else if (vId == R.id.indicator_shuffle) {
      // The shuffle button toggles between SEQUENTIAL and SHUFFLE with a toast.
      if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
        String msg = getString(R.string.audio_shuffle_is_on);
        setShuffleMode(Playlist.ShuffleMode.SHUFFLE, msg);
      } else {
        String msg = getString(R.string.audio_shuffle_is_off);
        setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, msg);
      }

    } else if (vId == R.id.indicator_repeat) {
      // The repeat button cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each
      // step.
      Playlist.RepeatMode repeatMode = getRepeatMode();
      switch (repeatMode) {
        case ONE_TRACK:
          String msg = getString(R.string.repeating_all_songs);
          setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, msg);
          break;

        case ALL_TRACKS:
          msg = getString(R.string.repeat_is_off);
          setRepeatMode(Playlist.RepeatMode.OFF, msg);
          break;

        case OFF:
          msg = getString(R.string.repeating_current_song);
          setRepeatMode(Playlist.RepeatMode.ONE_TRACK, msg);
          break;

        default:
          break;
      }
    }
  }

  /**
   * Plays the tapped row; negative positions are ignored.
   */
  @Override
  public void onItemClick(int position) {
    if (position < 0) {
      return;
    }

    playTrackAt(position);

    getEventName();
    getActivityTitleForAnalytics();
  }

  /**
   * Builds the long-press menu for one row. The group id names the action (6 info, 1 ringtone, 2
   * notification, 3 alarm, 4 share) and the item id carries the row position, which
   * onContextItemSelected reads back as the playlist index. The ringtone entry needs phone
   * hardware as well as its switch.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, int position) {
    if (playlist == null) {
      return;
    }

    if (!playlist.isValidIndex(position)) {
      return;
    }

    AudioItem item = playlist.getItem(position);
    if (item != null) {
      menu.setHeaderTitle(item.title);

      // The track info entry is offered only when the row has an item.
      menu.add(6, position, Menu.NONE, R.string.audio_context_menu_track_info);

    } else {
      menu.setHeaderTitle(R.string.audio_context_menu_title);
    }

    if (ringtoneEnabled && hasPhoneService()) {
      menu.add(1, position, Menu.NONE, R.string.audio_context_menu_ringtone);
    }
    if (notificationEnabled) {
      menu.add(2, position, Menu.NONE, R.string.audio_context_menu_notification_sound);
    }
    if (alarmEnabled) {
      menu.add(3, position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
    }
    if (shareEnabled) {
      menu.add(4, position, Menu.NONE, R.string.audio_context_menu_share);
    }
  }

  /**
   * Dispatches long-press actions by group id, with the item id as the playlist index; an id of -1
   * or an unknown group goes to super. Every handled group returns true, including those whose
   * feature switch is off.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int index = item.getItemId();
    if (index == -1) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
      case 4:
        // Share builds plain text from describeTrack and opens the system share chooser through
        // ACTION_SEND.
        if (!shareEnabled) {
          return true;
        }
        Intent shareIntent = null;
        if (playlist != null) {
          AudioItem playlistItem = playlist.getItem(index);
          if (playlistItem != null) {
            String message = describeTrack(playlistItem);
            if (message.length() == 0) {
              message = getString(R.string.listening_to, AppInfo.getAppName(this, themeId));
            }

            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
          } else {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
        break;
      case 1:
        if (!ringtoneEnabled) {
          return true;
        }
        // Sound actions check write-settings access first and then go to the storage permission
        // step; the group number doubles as the request code.
        if (canWriteSettings()) {
          applySoundWithPermission(1, index);
        } else {
          requestSettingsPermission(1, index);
        }
        break;
      case 2:
        if (!notificationEnabled) {
          return true;
        }
        if (canWriteSettings()) {
          applySoundWithPermission(2, index);
        } else {
          requestSettingsPermission(2, index);
        }
        break;
      case 3:
        if (!alarmEnabled) {
          return true;
        }
        if (canWriteSettings()) {
          applySoundWithPermission(3, index);
        } else {
          requestSettingsPermission(3, index);
        }
        break;
      // Stop takes effect only when the service is on this playlist and index is its current
      // track, so other rows cannot stop unrelated playback.
      case 17:
        if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
          audioService.startPosition = 0;
          audioService.setAutoPlay(false);

          Intent svcIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
          startService(svcIntent);
        }
        break;
      case 14:
      case 15:
        playTrackAt(index);

        getEventName();
        getActivityTitleForAnalytics();

        break;
      // Pause follows the same rule as stop: only for the current track of this playlist in the
      // service.
      case 16:
        if (audioService != null) {
          if (playlist != null && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);

            Intent svcIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
            startService(svcIntent);
          }
        }
        break;
      // Restart from the beginning: for the current track it seeks to 0 and zeroes the cache
      // service's stored value for the URI; for any other track only that stored value is zeroed.
      // The list is redrawn when something changed.
      case 18:
        if (audioService != null && playlist != null) {
          boolean doNotification = false;
          if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);
            audioService.seekTo(0);

            if (audioCacheService != null) {
              audioCacheService.setItemValue(playlist.getItemUri(index), 0);
            }

            doNotification = true;
          } else {
            if (audioCacheService != null) {
              audioCacheService.setItemValue(playlist.getItemUri(index), 0);
              doNotification = true;
            }
          }
          if (doNotification) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
        }
        break;
      // Download only, for downloadable non-stream items, through the bound cache service or, if
      // unbound, through a DOWNLOAD intent with auto-play off.
      case 12:
        if (playlist != null) {
          AudioItem audioItem = playlist.getItem(index);
          if (audioItem != null) {
            if (audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
              if (audioCacheService != null) {
                audioCacheService.startDownload(audioItem.uri);
              } else {
                Intent svcIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                    getApplicationContext(), AudioCacheService.class);
                svcIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                svcIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                startService(svcIntent);
              }
            }
          }
        }
        break;
      // Download and then play: builds a play intent for the track index, playlist id, manager
      // prefix, title and a PendingIntent that reloads the saved playlist, and passes it as the
      // success PendingIntent to the download. Each PendingIntent gets its own request code from
      // PendingIntentIds.next(), so the two are not merged into one.
      case 11:
        if (playlist != null) {
          AudioItem audioItem = playlist.getItem(index);
          if (audioItem != null) {
            if (audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
              int requestCode = PendingIntentIds.next();

              Playlist curPlaylist = playlist;
              String audioItemTitle = audioItem.title;
              Intent appIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY",
                  null, this, AudioService.class);
              appIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
              appIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
              if (curPlaylist != null) {
                appIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID",
                    curPlaylist.id);
              }
              appIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                  Audioplayer_1601086298_086b6c6f9b_PlaylistManager.getActionPrefix());
              if (audioItemTitle != null && !audioItemTitle.isEmpty()) {
                appIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE",
                    audioItemTitle);
              }
              Intent loadIntent = Audioplayer_1601086298_086b6c6f9b_PlaylistManager
                  .createLoadIntent(this, "Audioplayer_1601086298_086b6c6f9b_playlist.json");
              appIntent.putExtra(
                  "com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                  PendingIntent.getService(this, PendingIntentIds.next(), loadIntent, 0));
              PendingIntent successIntent = PendingIntent.getService(this,
                  requestCode, appIntent, 0);

              // Without a PendingIntent the download is not started and an error toast is shown.
              if (successIntent != null) {
                if (audioCacheService != null) {
                  audioCacheService.download(audioItem.uri, false, true, successIntent);
                } else {
                  Intent svcIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                      getApplicationContext(), AudioCacheService.class);
                  svcIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
                  svcIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                  svcIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", successIntent);
                  startService(svcIntent);
                }

                getEventName();
                getActivityTitleForAnalytics();
              } else {
                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG)
                    .show();
              }
            }
          }
        }
        break;
      // Cancelling a download needs the bound cache service; without it nothing happens.
      case 13:
        if (playlist != null && audioCacheService != null) {
          AudioItem audioItem = playlist.getItem(index);
          if (audioItem != null) {
            audioCacheService.cancelDownload(audioItem.uri);
          }
        }
        break;
      // Delete goes through the bound cache service, or through a DELETE intent when unbound.
      case 19:
        if (playlist != null) {
          AudioItem audioItem = playlist.getItem(index);
          if (audioItem != null) {
            if (audioCacheService != null) {
              audioCacheService.deleteItem(audioItem.uri);
            } else {
              Intent svcIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null,
                  getApplicationContext(), AudioCacheService.class);
              svcIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
              startService(svcIntent);
            }
          }
        }
        break;
      // Track info: remembers the item and shows progress dialog 3, whose onPrepareDialog starts
      // the lookup.
      case 6:
        if (playlist != null) {
          AudioItem audioItem = playlist.getItem(index);
          if (audioItem != null) {
            pendingTrackInfoItem = audioItem;
            showDialog(3);
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
    }
    return true;
  }

  /**
   * Sets up the screen, restores saved state, reads the auto-play request and then picks where the
   * playlist comes from; the service binding itself waits until onStart.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    broadcastManager = LocalBroadcastManager.getInstance(this);

    setToolbarTitle(R.string.Audioplayer_1601086298_086b6c6f9b_activity_title);

    // Inflates the player controls into the stub; if inflation gives nothing, the stub is hidden.
    final ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
    if (stub != null) {
      stub.setLayoutResource(R.layout.music_controls);
      stub.setInflatedId(View.NO_ID);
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
    ImageButton iv = (ImageButton) findViewById(R.id.prev);
    if (iv != null) {
      iv.setOnClickListener(this);
    }
    iv = (ImageButton) findViewById(R.id.next);
    if (iv != null) {
      iv.setOnClickListener(this);
    }
    iv = (ImageButton) findViewById(R.id.indicator_shuffle);
    if (iv != null) {
      iv.setOnClickListener(this);
    }
    iv = (ImageButton) findViewById(R.id.indicator_repeat);
    if (iv != null) {
      iv.setOnClickListener(this);
    }

    // The recycler must exist in the layout; it is used without a null check here and in several
    // handlers.
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    if (themeId == -1) {
      themeId = AppInfo.getThemeId(this);
    }

    // Stays true unless a track info lookup was in progress when the state was saved; it is used
    // below to choose the playlist max age.
    boolean trackWasNull = true;
    if (savedInstanceState != null) {
      showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      lastBadHtml = savedInstanceState.getString("LastBad7Html");
      pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
      trackWasNull = (pendingTrackInfoItem == null);
      trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
      trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
      statusText = savedInstanceState.getString("StatusText");
      // Puts the last track title back at once, before the service is bound.
      if (statusText != null) {
        setTrackTitle(statusText);
      }
      startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    }

    Intent intent = getIntent();
    if (intent != null) {
      autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
      intent.getBooleanExtra("fromNotification", false);
    }

    autoPlayPending = false;
    // When the playlist manager is already loading, for example after recreation, no new request
    // is sent; the flags come from the saved state, or from the resources on a cold start, and the
    // spinner is restarted if an expansion is running.
    if (!Audioplayer_1601086298_086b6c6f9b_PlaylistManager.isLoading(this)) {
      playlistExpandable = Playlist
          .isExpandable(this, R.array.Audioplayer_1601086298_086b6c6f9b_track_types,
              R.array.Audioplayer_1601086298_086b6c6f9b_track_files);
      // Expandable playlists are loaded from the saved JSON, up to 24 hours old, or with max age 0
      // if a track info dialog was open or pending. Others are built here directly from the
      // resource arrays and shown at once.
      if (playlistExpandable) {
        needRefreshAction = true;
        long maxAge = 86400000L;
        if (showingTrackInfo || !trackWasNull) {
          maxAge = 0;
        }
        loadPlaylist(maxAge);
      } else {
        Playlist.PlaylistExpander configurator = new Playlist.PlaylistExpander(this);
        configurator.id = "Audioplayer_1601086298_086b6c6f9b/playlist_37";
        Playlist.PlaylistExpander builder = configurator.fromResources(this,
            R.array.Audioplayer_1601086298_086b6c6f9b_track_files,
            R.array.Audioplayer_1601086298_086b6c6f9b_track_titles,
            R.array.Audioplayer_1601086298_086b6c6f9b_track_descriptions,
            R.array.Audioplayer_1601086298_086b6c6f9b_track_types
        );
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = getClass().getName();
        playlist = builder.build();
        refreshPlaylistView();
      }
    } else {
      if (savedInstanceState == null) {
        playlistExpandable = Playlist
            .isExpandable(this, R.array.Audioplayer_1601086298_086b6c6f9b_track_types,
                R.array.Audioplayer_1601086298_086b6c6f9b_track_files);
        needRefreshAction = playlistExpandable;
      }
      if (Audioplayer_1601086298_086b6c6f9b_PlaylistManager.isExpanding(this)) {
        startRefreshAnimation();
      }
    }

    // Makes the hardware volume keys adjust music volume while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    AdManager.loadAd(Audioplayer_1601086298_086b6c6f9b.this, (LinearLayout) findViewById(R.id.contentAdLayout));

    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    Display d = wm.getDefaultDisplay();
    if (d != null) {
      displayRotation = d.getRotation();
    }

    // Starts with colors derived from the toolbar theme; onToolbarSwatchReady recolors later.
    applyThemeColors(-1);
  }

  /**
   * Creates dialog 2, the track info view whose OK or cancel clears showingTrackInfo, and dialog
   * 3, an indeterminate progress dialog. Cancelling dialog 3 stops the running loader, drops the
   * pending item and removes the dialog, but only when a loader exists.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog ret = null;
    switch (id) {
      case 2:
        LayoutInflater inflater = LayoutInflater.from(this);
        trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
        ret = new android.support.v7.app.AlertDialog.Builder(this)
            .setCancelable(true)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                showingTrackInfo = false;
              }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {

              public void onCancel(DialogInterface dialog) {
                showingTrackInfo = false;
              }
            }).create();
        break;
      case 3:
        ProgressDialog pDlg = new ProgressDialog(this);
        pDlg.setMessage(getString(R.string.getting_track_info));
        pDlg.setIndeterminate(true);
        pDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

          public void onCancel(DialogInterface dialog) {
            if (trackInfoTask != null) {
              trackInfoTask.cancel(true);
              trackInfoTask = null;
              pendingTrackInfoItem = null;
              removeDialog(3);
            }
          }
        });
        ret = pDlg;
        break;
      default:
        ret = super.onCreateDialog(id);
        break;
    }
    return ret;
  }

  /**
   * Inflates the options menu, keeps share as an always-shown icon unless disabled, and keeps the
   * refresh item only when needRefreshAction is set. A spinner requested before this point starts
   * here, once refreshMenuItem is known.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.audio_list_options_menu, menu);

    if (showShareAction) {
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
    AdManager.loadAd(Audioplayer_1601086298_086b6c6f9b.this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  /**
   * Cancels a running track info lookup and drops the references to the pending item and service
   * before the activity goes away.
   */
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

  /**
   * Handles the options menu. Repeat choices need a playlist and stop the handling here; shuffle
   * choices leave ret false, so super also sees them. Refresh saves the list position before
   * expanding so the list returns to the same place.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = false;
    int id = item.getItemId();

    if (id == R.id.goto_current_track) {
      Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
      ret = true;

    } else if (id == R.id.repeat_mode_all) {
      if (playlist != null) {
        Playlist.RepeatMode mode = Playlist.RepeatMode.ALL_TRACKS;
        setRepeatMode(mode, null);
        ret = true;
      }

    } else if (id == R.id.repeat_mode_off) {
      if (playlist != null) {
        Playlist.RepeatMode mode = Playlist.RepeatMode.OFF;
        setRepeatMode(mode, null);
        ret = true;
      }

    } else if (id == R.id.repeat_mode_single) {
      if (playlist != null) {
        Playlist.RepeatMode mode = Playlist.RepeatMode.ONE_TRACK;
        setRepeatMode(mode, null);
        ret = true;
      }

    } else if (id == R.id.shuffle_mode_off) {
      Playlist.ShuffleMode mode = Playlist.ShuffleMode.SEQUENTIAL;
      setShuffleMode(mode, null);

    } else if (id == R.id.shuffle_mode_on) {
      Playlist.ShuffleMode mode = Playlist.ShuffleMode.SHUFFLE;
      setShuffleMode(mode, null);

    } else if (id == R.id.share) {
      // Share text prefers the service's now-playing text, unless it is the no_track placeholder,
      // followed by the URL for URL items; without a prepared service it describes the local
      // current track, and with nothing at all it names the app.
      String message = "";
      if (audioService != null && audioService.isPrepared()) {
        String trackTitle = audioService.getNowPlayingText();
        if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
          message = getString(R.string.listening_to, trackTitle);
        }
        AudioItem audioItem = audioService.getCurrentItem();
        if (audioItem != null) {
          if (audioItem.isUrl()) {
            if (message.length() > 0) {
              message += " ";
            }
            message += audioItem.uri;
          }
        }
      } else if (playlist != null && playlist.getCurrentIndex() != -1) {
        message = describeTrack(playlist.getCurrentItem());
      }
      if (message.length() == 0) {
        message = getString(R.string.listening_to, AppInfo.getAppName(this, themeId));
      }
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
      startActivity(shareIntent);
      ret = true;

    } else if (id == R.id.stop) {
      if (audioService != null) {
        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
        startService(intent);
      }
      ret = true;

    } else if (id == R.id.refresh) {
      saveListPosition();

      expandPlaylist();

      getEventName();
      getActivityTitleForAnalytics();

      ret = true;
    }
    return ret || super.onOptionsItemSelected(item);
  }

  /**
   * Saves the scroll position each time the screen leaves the foreground, so restoreListPosition
   * can return to it.
   */
  @Override
  public void onPause() {
    super.onPause();
    saveListPosition();

    retainingConfig = false;
  }

  /**
   * Runs each time a dialog is shown. For dialog 2 it writes the stored text into the view, hiding
   * the heading, rule and text of each empty section; the scroll offset is applied in a posted
   * runnable so it happens after the text is laid out. For dialog 3 it starts the lookup for the
   * pending item.
   */
  @Override
  protected void onPrepareDialog(int id, final Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    if (id == 2) {
      if (showingTrackInfo && trackInfoView != null) {
        TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
        if (titleText != null) {
          titleText.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle :
              getString(R.string.track_has_no_title));
        }
        View heading = trackInfoView.findViewById(R.id.artist_heading);
        View line = trackInfoView.findViewById(R.id.artist_line);
        TextView tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
          if (heading != null) {
            heading.setVisibility(View.VISIBLE);
          }
          if (line != null) {
            line.setVisibility(View.VISIBLE);
          }
          if (tv != null) {
            tv.setText(trackInfoArtist);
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
        heading = trackInfoView.findViewById(R.id.album_heading);
        line = trackInfoView.findViewById(R.id.album_line);
        tv = (TextView) trackInfoView.findViewById(R.id.album_text);
        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
          if (heading != null) {
            heading.setVisibility(View.VISIBLE);
          }
          if (line != null) {
            line.setVisibility(View.VISIBLE);
          }
          if (tv != null) {
            tv.setText(trackInfoAlbum);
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
        heading = trackInfoView.findViewById(R.id.year_heading);
        line = trackInfoView.findViewById(R.id.year_line);
        tv = (TextView) trackInfoView.findViewById(R.id.year_text);
        if (trackInfoYear != null && trackInfoYear.length() > 0) {
          if (heading != null) {
            heading.setVisibility(View.VISIBLE);
          }
          if (line != null) {
            line.setVisibility(View.VISIBLE);
          }
          if (tv != null) {
            tv.setText(trackInfoYear);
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
        heading = trackInfoView.findViewById(R.id.shoutcast_heading);
        line = trackInfoView.findViewById(R.id.shoutcast_line);
        tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
          if (heading != null) {
            heading.setVisibility(View.VISIBLE);
          }
          if (line != null) {
            line.setVisibility(View.VISIBLE);
          }
          if (tv != null) {
            tv.setText(trackInfoShoutcast);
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
        heading = trackInfoView.findViewById(R.id.description_heading);
        line = trackInfoView.findViewById(R.id.description_line);
        tv = (TextView) trackInfoView.findViewById(R.id.description_text);
        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
          if (heading != null) {
            heading.setVisibility(View.VISIBLE);
          }
          if (line != null) {
            line.setVisibility(View.VISIBLE);
          }
          if (tv != null) {
            tv.setText(trackInfoDescription);
            tv.setVisibility(View.VISIBLE);
            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
              scrollView.post(new Runnable() {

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
          if (tv != null) {
            tv.setVisibility(View.GONE);
          }
        }
      }
    } else if (id == 3) {
      // Picks a loader by item kind: asset files are opened with AssetFileDescriptor, prefixed
      // with the playlist folder when one is set; other non-stream items use FileInfoTask on the
      // URI; live streams use ShoutcastInfoTask when isNewHtml allows it, otherwise an empty
      // result is shown at once.
      if (pendingTrackInfoItem != null) {
        if (!pendingTrackInfoItem.type.isLiveStream()) {
          final AudioItem item = pendingTrackInfoItem;

          Audioplayer1601086298086b6c6f9bClosure17 completionHandler =
              new Audioplayer1601086298086b6c6f9bClosure17(this, item);

          if (pendingTrackInfoItem.isAsset()) {
            pendingTrackInfoItem = item;
            final AssetMetadataTask loader = new AssetMetadataTask(completionHandler);
            trackInfoTask = loader;
            boolean success = false;
            try {
              String path = item.uri;
              String audioFolder = playlist != null ? playlist.folder : null;
              if (audioFolder != null && !"".equals(audioFolder)) {
                path = audioFolder + "/" + path;
              }
              AssetFileDescriptor afd = getAssets().openFd(path);
              loader.execute(new AssetFileDescriptor[]{afd});
              success = true;
            } catch (IOException ex) {
              ex.printStackTrace();
              trackInfoTask = null;
              pendingTrackInfoItem = null;
            }
            if (!success) {
              if (handler != null) {
                handler.post(new Audioplayer1601086298086b6c6f9bClosure18(this, item));
              }
            }
          } else {
            pendingTrackInfoItem = item;
            FileInfoTask loader = new FileInfoTask(completionHandler);
            trackInfoTask = loader;
            loader.execute(new String[]{item.uri});
          }
        } else {
          if (isNewHtml(pendingTrackInfoItem.uri)) {
            final AudioItem item = pendingTrackInfoItem;
            pendingTrackInfoItem = item;
            Audioplayer1601086298086b6c6f9bClosure16 completionHandler =
                new Audioplayer1601086298086b6c6f9bClosure16(this, item);
            ShoutcastInfoTask loader = new ShoutcastInfoTask(completionHandler);
            trackInfoTask = loader;
            loader.execute(new String[]{item.uri});
          } else {
            showTrackInfo(pendingTrackInfoItem, LookupResult.empty());
          }
        }
      } else if (handler != null) {
        handler.post(new Audioplayer1601086298086b6c6f9bClosure19(this));
      }
    }
  }

  /**
   * Checks the shuffle and repeat submenu entries that match the stored modes, so the menu
   * reflects changes made with the toolbar buttons.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem mainItem = menu.findItem(R.id.shuffle_mode);
    if (mainItem != null) {
      SubMenu subMenu = mainItem.getSubMenu();
      if (subMenu != null) {
        Playlist.ShuffleMode mode = getShuffleMode();
        int id = R.id.shuffle_mode_on;
        if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
          id = R.id.shuffle_mode_off;
        }
        MenuItem selected = subMenu.findItem(id);
        if (selected != null) {
          selected.setChecked(true);
        }
      }
    }
    mainItem = menu.findItem(R.id.repeat_mode);
    if (mainItem != null) {
      SubMenu subMenu = mainItem.getSubMenu();
      if (subMenu != null) {
        Playlist.RepeatMode mode = getRepeatMode();
        int id = R.id.repeat_mode_off;
        switch (mode) {
          case ALL_TRACKS:
            id = R.id.repeat_mode_all;
            break;
          case ONE_TRACK:
            id = R.id.repeat_mode_single;
            break;
          default:
            break;
        }
        MenuItem selected = subMenu.findItem(id);
        if (selected != null) {
          selected.setChecked(true);
        }
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Finishes a sound action after the storage permission answer; the pending index is the value in
   * pendingRingtoneType. Denial does nothing, and the pending fields are cleared for every request
   * code.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case 1: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          setRingtoneFromItem(pendingRingtoneType, RingtoneManager.TYPE_RINGTONE);
        }
        break;
      }
      case 2: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          setRingtoneFromItem(pendingRingtoneType, RingtoneManager.TYPE_NOTIFICATION);
        }
        break;
      }
      case 3: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          setRingtoneFromItem(pendingRingtoneType, RingtoneManager.TYPE_ALARM);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
      }
    }
    pendingPermissionRequest = -1;
    pendingRingtoneType = -1;
  }

  /**
   * Returning to a stopped activity refreshes an expandable playlist: EXPANDED expands again from
   * resources, and SAVED reloads the JSON if it is under 24 hours old.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (playlistExpandable) {
      AdManager.reset();
      PlaylistStatus playlistStatus = Audioplayer_1601086298_086b6c6f9b_PlaylistManager.getStatus(this);
      if (playlistStatus == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if (playlistStatus == PlaylistStatus.SAVED) {
        loadPlaylist(86400000L);
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle inState) {
    super.onRestoreInstanceState(inState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Set when the activity hands over state for a configuration change; onPause clears it again.
   */
  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    retainingConfig = true;
    return super.onRetainCustomNonConfigurationInstance();
  }

  /**
   * Saves what onCreate reads back. The key strings, including "LastBad7Html", must match those in
   * onCreate exactly, or the values come back as defaults. The scroll offset is taken live from
   * the dialog's ScrollView only while the dialog is showing.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (pendingTrackInfoItem != null) {
      outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
    }
    outState.putString("LastBad7Html", lastBadHtml);
    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if (showingTrackInfo && trackInfoView != null) {
      View scrollView = trackInfoView.findViewById(R.id.scrollview);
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
    outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
    outState.putBoolean("NeedRefreshAction", needRefreshAction);
    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    outState.putString("StatusText", statusText);
  }

  /**
   * Reads the player type, binds to AudioService with a START intent, registers the three local
   * receivers and redraws the controls. Each receiver is registered only when its field is null,
   * so repeated starts do not register twice. Before the service connects, refreshPlayerUi shows
   * the no-track state.
   */
  @Override
  public void onStart() {
    super.onStart();
    playerType = PodcastPreferences.getPlayerType(this);

    if (!serviceBound && !serviceBinding) {
      serviceBinding = true;
      Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, Audioplayer_1601086298_086b6c6f9b.this, AudioService.class);
      intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
      bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    if (audioServiceReceiver == null) {
      IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      audioServiceReceiver = new AudioServiceReceiver();
      if (audioServiceReceiver != null) {
        broadcastManager.registerReceiver(audioServiceReceiver, intentFilter);
      }
    }

    if (setRingtoneReceiver == null) {
      IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      setRingtoneReceiver = new SetRingtoneReceiver();
      if (setRingtoneReceiver != null) {
        broadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
      }
    }

    if (playlistManagerReceiver == null) {
      IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_LOADED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_SAVED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.ERROR");
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistManagerReceiver = new PlaylistManagerReceiver();
      if (playlistManagerReceiver != null) {
        broadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
      }
    }

    refreshPlayerUi();
  }

  /**
   * Undoes onStart: saves an expandable playlist unless a save is already running, cancels the
   * cache sync, unbinds, unregisters all three receivers and drops the cached views, so the next
   * start looks them up again. The audioService reference itself is cleared only in onDestroy.
   */
  @Override
  public void onStop() {
    super.onStop();

    if (playlistExpandable && !Audioplayer_1601086298_086b6c6f9b_PlaylistManager.isSaving(this)) {
      savePlaylist();
    }
    if (cacheSyncTask != null) {
      cacheSyncTask.cancel(true);
      cacheSyncTask = null;
    }

    if (serviceBound) {
      unbindService(audioServiceConnection);
      serviceBound = false;
      serviceBinding = false;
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
   * Paints the control bar with the toolbar's main color when one is given (-1 means none) and
   * recolors the controls from the status bar color, where -1 again means derive from the theme.
   */
  @Override
  protected void onToolbarSwatchReady(int mainColor, int statusBarColor) {
    if (mainColor != -1) {
      toolbarColor = mainColor;
      LinearLayout layout = (LinearLayout) findViewById(R.id.music_controls);
      if (layout != null) {
        layout.setBackgroundColor(toolbarColor);
      }
    }
    applyThemeColors(statusBarColor);
  }

  @Override
  protected void onUserLeaveHint() {
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.audio_main);
  }

  /**
   * If the refresh item exists, expands its action view; otherwise sets startProgressWhenReady so
   * onCreateOptionsMenu starts the spinner later.
   */
  private void startRefreshAnimation() {
    if (refreshMenuItem != null) {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
      startProgressWhenReady = false;
    } else {
      startProgressWhenReady = true;
    }
  }

  private void stopRefreshAnimation() {
    if (refreshMenuItem != null) {
      android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
    }
    startProgressWhenReady = false;
  }

  /**
   * Redraws the controls from the service. The seek bar is enabled only while the service is on
   * this playlist; then, if the track is prepared, max becomes the duration, the title is filled
   * when none is shown, and the current and total times are set, with -1 shown as "0:00".
   * Otherwise everything resets to the no-track state.
   */
  private void refreshPlayerUi() {
    seekBar = (SeekBar) findViewById(R.id.seekbar);

    if (seekBar != null) {
      boolean enabled = false;
      if (audioService != null && isPlayingCurrentPlaylist()) {
        enabled = true;
      }
      seekBar.setEnabled(enabled);
      if (enabled) {
        if (enabled && audioService.isPrepared()) {
          int maxValue = audioService.getDuration();
          seekBar.setMax(maxValue);
          if (titleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
            setTrackTitle(audioService.getNowPlayingText());
          }
          int position = audioService.getCurrentPosition();
          String timeStr;
          if (position != -1) {
            seekBar.setProgress(position);
            timeStr = TimeFormatter.format(position);
          } else {
            seekBar.setProgress(0);
            timeStr = "0:00";
          }
          setCurrentTime(timeStr);

          int duration = audioService.getDuration();
          if (duration != -1) {
            timeStr = TimeFormatter.format(duration);
          } else {
            timeStr = "0:00";
          }
          setTotalTime(timeStr);

          // Starts the once-per-second progress loop only while playing; the loop stops itself
          // when playback stops.
          if (audioService.isPlaying()) {
            seekBar.postDelayed(progressUpdater, 1000);
          }
        } else {
          seekBar.setProgress(0);
        }

        // Replaces any earlier listener. Only drags by the user act, and seeking happens only
        // while the service is on this playlist; the time text follows the thumb in either case.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && audioService != null) {
              if (isPlayingCurrentPlaylist()) {
                audioService.seekTo(progress);
              }
              String timeStr = TimeFormatter.format(progress);
              setCurrentTime(timeStr);
            }
          }

          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          public void onStopTrackingTouch(SeekBar seekBar) {
          }
        });

        updatePlayPauseVisibility(audioService.isPlaying());

      } else {
        seekBar.setProgress(0);
        updatePlayPauseVisibility(false);
        setCurrentTime("0:00");
        setTotalTime("0:00");
        setTrackTitle(getString(R.string.no_track));
        startTitleBlink();

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Hands the playlist to the manager through the static shared slot and then asks it to save to
   * the JSON file; the slot must be filled before the SAVE intent is sent.
   */
  private void savePlaylist() {
    Intent saveService = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.action.SAVE",
        null,
        Audioplayer_1601086298_086b6c6f9b.this,
        Audioplayer_1601086298_086b6c6f9b_PlaylistManager.class);
    saveService.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", "Audioplayer_1601086298_086b6c6f9b_playlist.json");
    Audioplayer_1601086298_086b6c6f9b_PlaylistManager.setSharedPlaylist(playlist);
    startService(saveService);
  }

  // Stops the blinking and leaves the current time visible.
  private void startTitleBlink() {
    if (titleBlinker != null && currentTimeView != null) {
      titleBlinker.stop();
      currentTimeView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Background pass that reconciles cache entries with the files on disk and with the playback
   * state, returning whether the list needs a redraw. doInBackground dereferences activity, so the
   * field must be assigned before the task is executed.
   */
  final class CacheSyncTask extends AsyncTask {

    Audioplayer_1601086298_086b6c6f9b activity;

    @Override
    protected final void onCancelled() {

    }

    @Override
    protected final Object doInBackground(Object[] params) {
      boolean doRefreshAdapter = false;
      if (activity.playlist != null && activity.audioCacheService != null) {

        boolean cacheSongs = CachePreferences.isCacheEnabled();
        boolean downloadQueueing = CachePreferences.isQueueEnabled();

        if (activity.audioService != null) {
          // The playing item is compared only when the service is on this playlist; otherwise an
          // empty item stands in and no row counts as playing.
          boolean isCurrent = activity.playlist.isSameAs(activity.audioService.getPlaylist());

          AudioItem currentItem;
          if (isCurrent) {
            currentItem = activity.audioService.getCurrentItem();
          } else {
            currentItem = AudioItem.empty();
          }

          AudioItem item;
          String uri;
          boolean playing;
          int count = activity.playlist.size();
          for (int index = 0; index < count; index++) {
            if (isCancelled()) {
              break;
            }
            item = activity.playlist.getItem(index);
            if (item == null) {
              continue;
            }
            uri = item.uri;
            playing = item.isSameAs(currentItem);

            if (activity.audioCacheService.hasItem(uri)) {
              CacheItem cacheItem = activity.audioCacheService.getItem(uri);
              // An entry flagged as cached loses the flag when caching is off or its file is gone.
              // An entry in DOWNLOADED state without the flag gains it if the file exists, or
              // falls back to NONE if it does not.
              if (cacheItem.cached) {
                boolean availableLocally = cacheSongs && activity.audioCacheService != null &&
                    cacheItem.fileName != null && cacheItem.fileName.length() > 0 &&
                    new File(activity.audioCacheService.getFilePath(cacheItem.fileName)).exists();
                if (!availableLocally) {
                  activity.audioCacheService.setItemFlag(uri, false);
                  doRefreshAdapter = true;
                }

              } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                boolean availableLocally = cacheSongs && activity.audioCacheService != null &&
                    cacheItem.fileName != null && cacheItem.fileName.length() > 0 &&
                    new File(activity.audioCacheService.getFilePath(cacheItem.fileName)).exists();
                if (availableLocally) {
                  activity.audioCacheService.setItemFlag(uri, true);

                } else {
                  activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                }
                doRefreshAdapter = true;
              }
              CacheItem.CacheState state = cacheItem.state;
              // With queueing enabled, queued downloadable non-stream items are started; PLAYING
              // or STREAMING marks left on rows that are not the current track become STOPPED.
              if (downloadQueueing && state == CacheItem.CacheState.QUEUED) {
                if (item.isDownloadable() && !item.type.isLiveStream()) {
                  activity.audioCacheService.startDownload(item.uri);
                }
              } else if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                if (!isCurrent || !playing) {
                  activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STOPPED);
                  doRefreshAdapter = true;
                }
              }
            }
            // The current track gets STREAMING, PLAYING or PAUSED from the service; in any other
            // service state the row is left as it is and no redraw is requested for it.
            if (isCurrent && playing) {
              if (activity.audioService.isPlaying()) {
                if (activity.audioService.isStreaming()) {
                  activity.audioCacheService.setItemState(uri, CacheItem.CacheState.STREAMING);
                } else {
                  activity.audioCacheService.setItemState(uri, CacheItem.CacheState.PLAYING);
                }
              } else if (activity.audioService.isPaused()){
                activity.audioCacheService.setItemState(uri, CacheItem.CacheState.PAUSED);
              } else {
                continue;
              }
              doRefreshAdapter = true;
            }
          }
        } else {
          // Without a service, only the file checks run; queue and playback states are left
          // untouched.
          AudioItem item;
          String uri;
          int count = activity.playlist.size();
          for (int index = 0; index < count; index++) {
            if (isCancelled()) {
              break;
            }
            item = activity.playlist.getItem(index);
            if (item == null) {
              continue;
            }
            uri = item.uri;

            if (activity.audioCacheService.hasItem(uri)) {
              CacheItem cacheItem = activity.audioCacheService.getItem(uri);
              if (cacheItem.cached) {
                boolean availableLocally = cacheSongs && activity.audioCacheService != null &&
                    cacheItem.fileName != null && cacheItem.fileName.length() > 0 &&
                    new File(activity.audioCacheService.getFilePath(cacheItem.fileName)).exists();
                if (!availableLocally) {
                  activity.audioCacheService.setItemFlag(uri, false);
                  doRefreshAdapter = true;
                }

              } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                boolean availableLocally = cacheSongs && activity.audioCacheService != null &&
                    cacheItem.fileName != null && cacheItem.fileName.length() > 0 &&
                    new File(activity.audioCacheService.getFilePath(cacheItem.fileName)).exists();
                if (availableLocally) {
                  activity.audioCacheService.setItemFlag(uri, true);

                } else {
                  activity.audioCacheService.setItemState(uri, CacheItem.CacheState.NONE);
                }
                doRefreshAdapter = true;
              }
            }
          }
        }

      }
      return doRefreshAdapter;
    }

    @Override
    protected final void onPostExecute(Object result) {
      // The list is redrawn only when the pass changed something and the task was not cancelled.
      boolean doRefreshAdapter = (Boolean) result;
      if (!isCancelled() && doRefreshAdapter && activity.recyclerView != null) {
        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Applies results from the playlist manager. Loaded and expanded playlists replace the local one
   * but keep the locally stored shuffle and repeat modes, go through syncServicePlaylist and
   * redraw the list and icons. A failed load falls back to expanding from resources.
   */
  public class PlaylistManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if ("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        // Decided before the local playlist is replaced: the service follows the new list only if
        // it had none or held the old local one.
        boolean playlistSwapped = false;
        if (audioService != null) {
          if (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist)) {
            playlistSwapped = true;
          }
        }
        Playlist.RepeatMode localRepeatMode = getRepeatMode();
        Playlist.ShuffleMode localShuffleMode = getShuffleMode();

        Playlist sharedPlaylist = Audioplayer_1601086298_086b6c6f9b_PlaylistManager.getSharedPlaylist();
        if (sharedPlaylist != null) {
          playlist = sharedPlaylist;
          playlist.repeatMode = localRepeatMode;
          playlist.shuffleMode = localShuffleMode;
          playlist.ownerClassName = Audioplayer_1601086298_086b6c6f9b.this.getClass().getName();

          syncServicePlaylist(playlist);

          refreshPlaylistView();
          updateShuffleIcon(getShuffleMode());
          updateRepeatIcon(getRepeatMode());
        } else {
          return;
        }

        // Writes the loaded playlist back to the JSON file; the resulting PLAYLIST_SAVED broadcast
        // is ignored below.
        savePlaylist();

        if (playlistSwapped) {
          if (audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
          }
        }

        refreshPlayerUi();

        if (audioService != null) {
          if (isPlayingCurrentPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
            if (titleBlinker != null) {
              titleBlinker.start();
            }
          }
        }

      } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        // No usable saved file, so the playlist is rebuilt from the resources.
        expandPlaylist();

      } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        boolean playlistSwapped = false;
        if (audioService != null) {
          if (audioService.getPlaylist() == null || audioService.getPlaylist().isSameAs(playlist)) {
            playlistSwapped = true;
          }
        }
        Playlist.RepeatMode localRepeatMode = getRepeatMode();
        Playlist.ShuffleMode localShuffleMode = getShuffleMode();

        // The expansion already saved the file through SAVE_AFTER_EXPANDING, so this branch does
        // not save again.
        final Playlist sharedPlaylist = Audioplayer_1601086298_086b6c6f9b_PlaylistManager.getSharedPlaylist();
        if (sharedPlaylist != null) {
          playlist = sharedPlaylist;
          playlist.repeatMode = localRepeatMode;
          playlist.shuffleMode = localShuffleMode;
          playlist.ownerClassName = Audioplayer_1601086298_086b6c6f9b.this.getClass().getName();

          syncServicePlaylist(playlist);

          refreshPlaylistView();
          updateShuffleIcon(getShuffleMode());
          updateRepeatIcon(getRepeatMode());

          if (playlistSwapped) {
            if (audioService != null) {
              audioService.setPlaylist(playlist);
              audioService.startPosition = 0;
            }
          }
        }

        stopRefreshAnimation();

      } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

      } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601086298_086b6c6f9b.PlaylistManager.broadcast.ERROR".equals(action)) {

        // The status extra is a PlaylistStatus name; only ERROR_EXPANDING has an effect, stopping
        // the spinner. valueOf throws for a name that is not a constant.
        String statusId = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
        if (statusId != null) {
          PlaylistStatus playlistStatus = PlaylistStatus.valueOf(statusId);
          switch (playlistStatus) {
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
   * Turns service broadcasts into UI updates. Every broadcast is ignored unless the service is on
   * this playlist, so playback of another playlist never changes these controls.
   */
  public class AudioServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if (!isPlayingCurrentPlaylist()) {
        return;
      }

      if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
        String stateStr = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
        intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
        // The STATE extra must carry a PlaybackState constant name. Preparing and Playing show the
        // pause button; Stopped resets the bar and time and clears the title unless it already
        // reads no_track; Paused shows the play button and starts the blinking time.
        AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateStr);
        switch (state) {
          case Preparing:
            if (audioService != null) {
              setTrackTitle(audioService.getNowPlayingText());
            }
            updatePlayPauseVisibility(true);
            startTitleBlink();
            if (seekBar != null) {
              seekBar.setProgress(0);
            }
            setCurrentTime("0:00");
            break;
          case Stopped:
            if (seekBar == null) {
              seekBar = (SeekBar) findViewById(R.id.seekbar);
            }
            if (seekBar != null) {
              seekBar.setProgress(0);
            }
            setCurrentTime("0:00");
            updatePlayPauseVisibility(false);
            startTitleBlink();
            if (statusText != null) {
              if (!statusText.equals(getString(R.string.no_track))) {
                String trackTitle = "";
                setTrackTitle(trackTitle);
              }
            }
            break;
          case Playing:
            refreshPlayerUi();
            updatePlayPauseVisibility(true);
            startTitleBlink();
            break;
          case Paused:
            updatePlayPauseVisibility(false);
            if (titleBlinker != null) {
              titleBlinker.start();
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
        // Position updates move the seek bar and time text directly, alongside the once-per-second
        // loop.
        if (seekBar != null) {
          int position = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
          seekBar.setProgress(position);
          String timeStr = TimeFormatter.format(position);
          setCurrentTime(timeStr);
        }

      } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        String nowPlayingText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
        // An empty text shows no_track; while the service is stopped, new text blanks a title that
        // is not already no_track, as the Stopped branch above does.
        if (nowPlayingText == null || nowPlayingText.length() == 0) {
          nowPlayingText = getString(R.string.no_track);
        } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
          if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
            nowPlayingText = "";
          }
        }
        setTrackTitle(nowPlayingText);

      } else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {

      } else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {

        // Playback errors replace the track title with the message from the service.
        String errorMessage = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
        if (errorMessage != null) {
          setTrackTitle(errorMessage);
        }
      }
    }
  }

  public class AudioCacheServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
  }
}
