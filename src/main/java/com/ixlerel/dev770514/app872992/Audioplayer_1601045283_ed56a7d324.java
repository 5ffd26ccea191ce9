/*
 * Runs a music-player screen that lists a playlist, drives a bound playback service through
 * intents, and mirrors that service's state in a seek bar, time labels, a title line and play,
 * pause, shuffle and repeat controls. The playlist is either built at once from resource arrays
 * or, when expandable, loaded, expanded and saved by a separate playlist-manager service whose
 * answers come back as local broadcasts. onStart binds the playback service and registers three
 * receivers, and onStop undoes them, so the UI code checks for a null service or a cleared view
 * before use. Per-track context-menu actions set system sounds, share, show track info through two
 * managed dialogs, and drive a separate cache service for downloads.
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
 * Implements the click listener for the control buttons plus the list adapter's item-click and
 * context-menu callbacks, so taps on rows, long-press menus and the transport controls all route
 * back into this one activity and its shared playlist and service fields.
 */
public class Audioplayer_1601045283_ed56a7d324 extends AndromoActivity implements
        View.OnClickListener, AudioListAdapter.AudioItemClickListener,
        AudioListAdapter.AudioContextMenuListener {

    private static boolean active = true;
    /**
     * Shared by every instance; isParentReachable asks it whether the "material" key is reachable
     * for this activity.
     */
    private static AndromoActivity.ActivityHelper themeChecker = new AndromoActivity.ActivityHelper();

	/**
	 * Resolved in onCreate only while still -1, then passed to AppInfo.getAppName when share text
	 * has to fall back to the app's name.
	 */
	int themeId = -1;

	private int swatchColor;

	/**
	 * Set from the binder in onServiceConnected and only cleared in onDestroy, so it can outlive
	 * an unbind; binding is asynchronous, which is why nearly every use is guarded by a null
	 * check.
	 */
	private AudioService audioService;
	private boolean cacheBound;
	/**
	 * Cache service reference; when it is null, download and delete requests fall back to starting
	 * the cache service with an intent instead of calling it directly.
	 */
	private AudioCacheService audioCacheService;

	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;

	/**
	 * Background reconciliation of cache records against files on disk; cancelled and dropped in
	 * onStop.
	 */
	private CacheSyncTask cacheSyncTask;

	private SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView trackTitleView;
	private TextView currentTimeView;
	private TextView totalTimeView;

    /**
     * Text for the track-info dialog, filled by showTrackInfo or access$2700 and written to and
     * read from the saved instance state so the dialog can be rebuilt after recreation with the
     * same content.
     */
    String infoTitle;
    String infoAlbum;
    String infoArtist;
    String infoFile;
    String infoYear;
    String infoComment;
    String infoDescription;
    /**
     * Vertical scroll offset of the track-info dialog, captured on save while the dialog is active
     * and reapplied after the description text is set.
     */
    int trackInfoScrollY;

	/**
	 * Content view of dialog 2, kept so onPrepareDialog can fill its children and
	 * onSaveInstanceState can read the scroll position.
	 */
	private View trackInfoView;

	private Toast toast = null;

	/**
	 * True while dialog 2 should show freshly gathered info; set by showTrackInfo, cleared when
	 * the dialog is confirmed or cancelled, and it decides whether onPrepareDialog fills the views
	 * at all.
	 */
	boolean refreshInfoDialog;
	/**
	 * Item whose info is being fetched; non-null means the dialog 3 lookup is outstanding. It is
	 * parcelled on save so the lookup can be restarted after recreation.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * Mirror of the last text passed to setTrackTitle; several paths compare it to the no_track
	 * string to decide whether a title may be replaced or blanked.
	 */
	private String statusText;
	TrackInfoLoader trackInfoTask;
	/**
	 * URL compared by isNewHtml: a live-stream item whose URL equals this value skips the network
	 * lookup. Declared volatile, so a write on one thread is visible to reads on others.
	 */
	volatile String lookupError;

	/**
	 * Whether the playlist is handled by the playlist manager (load, expand, save to JSON) rather
	 * than built directly from fixed resource arrays.
	 */
	private boolean playlistExpandable;
	/**
	 * Request to start track 0 once both the playlist and the service exist; consumed by
	 * onServiceConnected or refreshAdapter.
	 */
	private boolean autoPlayPending;

	/**
	 * Set when the refresh spinner was requested before the options menu existed;
	 * onCreateOptionsMenu starts the spinner once the refresh item is found.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Whether the options menu keeps its refresh item; only expandable playlists set it.
	 */
	private boolean needRefreshAction;
	private boolean retainedInstance;
	private MenuItem refreshMenuItem;

	/**
	 * Permission flow state: the sound code (1 ringtone, 2 notification, 3 alarm) and the list
	 * position waiting on a grant, with -1 meaning nothing pending. Each exit of the flow,
	 * granted, denied or cancelled, resets both.
	 */
	private int pendingRequestCode = -1;
	private int pendingTrackIndex = -1;

	/**
	 * Playlist shown in the list; after reconciliation it may be the very instance the service
	 * plays, which isCurrentPlaylistActive tests through isSameAs.
	 */
	private Playlist playlist;

	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;

	private AdManager nowPlayingLoader;

    private PlayerType playerType = PlayerType.STREAM;

	/**
	 * Control colors, replaced by applyThemeColors in onCreate and again when the toolbar swatch
	 * is ready. accentColor tints play controls and time text; tintColor tints the shuffle and
	 * repeat indicators in their inactive state.
	 */
	private int accentColor = -536870913;
	private int tintColor = -536870913;

	/**
	 * serviceBound is true between connection and unbind; bindRequested stops onStart and
	 * playTrackAt from issuing a second bindService while one is still pending, and both reset
	 * together in onStop.
	 */
	private boolean serviceBound = false;
	private boolean bindRequested = false;

    /**
     * Feature switches for the per-track context menu and the share action; each gates both adding
     * the menu entry and acting on it when chosen.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
	private boolean showShareAction = true;

	/**
	 * Visibility the next blink tick applies to the current-time label; it flips on every tick.
	 */
	private boolean blinkVisible = false;

	/**
	 * Main-thread handler used to post dialog work coming from lookup results or lookup failures.
	 */
	private final Handler handler = new Handler();

	/**
	 * Display rotation recorded once in onCreate.
	 */
	private int displayRotation = -1;
	/**
	 * Track index from the launching intent's "AutoPlayTrack" extra, -1 meaning none. It is played
	 * once the playlist and service are both ready, then reset to -1 so it fires only once.
	 */
	private int autoPlayTrack = -1;

	/**
	 * Playback-service connection. On connect it reconciles this activity's playlist with the
	 * service's before any auto-play runs, so playTrackAt acts on the playlist both sides agree
	 * on.
	 */
	private ServiceConnection playerConnection = new ServiceConnection() {

		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			// Unwraps the service object from the binder's reference field.
			audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();

			serviceBound = true;

			// The UI refresh runs before reconciliation, so it first reflects whatever playlist
			// the service already held.
			updatePlaybackUi();

            // A session that is paused starts the time label blinking as soon as the screen
            // reconnects to it.
            if (audioService != null && isCurrentPlaylistActive()) {
                if (audioService.getState() == AudioService.PlaybackState.Paused) {
                    if (blinkTimer != null) {
                        blinkTimer.start();
                    }
                }
            }

			if (playlist != null && audioService != null) {
				final Playlist servicePlaylist = audioService.getPlaylist();

				// If the service already has a non-empty playlist that is this one, the service's
				// instance is adopted so both sides share state such as the current index; an
				// empty or absent service playlist receives ours; a different non-empty one is
				// left alone.
				if (servicePlaylist != null && servicePlaylist.size() != 0) {
					if (playlist.isSameAs(servicePlaylist)) {
						playlist = servicePlaylist;
						// Start position is reset to 0 and the service's auto-play is turned off
						// for this handoff.
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);
						AudioListAdapter adapter = (AudioListAdapter)
								recyclerView.getAdapter();
						if (adapter != null) {
							adapter.setPlaylist(servicePlaylist);
						}
					}
				} else {
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);
				}

				// An explicit track from the launching intent takes priority over the generic
				// start-at-0 request; both flags are cleared once either is used.
				if (autoPlayTrack >= 0) {
					playTrackAt(autoPlayTrack);
					autoPlayTrack = -1;
					autoPlayPending = false;
				} else if (autoPlayPending) {
					playTrackAt(0);
					autoPlayPending = false;
				}
			}

			// Indicators are refreshed last, once the service is known, from the saved or current
			// shuffle and repeat modes.
			updateShuffleIndicator(getShuffleMode());
			updateRepeatIndicator(getRepeatMode());
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			// Only the flag is cleared here; audioService keeps its last value until onDestroy
			// sets it to null.
			serviceBound = false;
		}
	};

	/**
	 * Cache-service connection: selects the shared cache file, then calls mergeAndDeleteCache with
	 * this screen's own cache file name.
	 */
	private ServiceConnection cacheConnection = new ServiceConnection() {

		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
			cacheBound = true;
			audioCacheService.selectCache("audio_cache.dat");
			audioCacheService.mergeAndDeleteCache(
					"Audioplayer_1601045283_ed56a7d324_cache.dat");
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			cacheBound = false;
			nowPlayingLoader = null;
		}
	};

	/**
	 * Each tick flips the current-time label between visible and invisible, giving the
	 * paused-state blink; playback state decides when the timer starts and stops.
	 */
	private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
		@Override
		public final void run() {
			if (currentTimeView != null) {
				currentTimeView.setVisibility(blinkVisible
						? View.VISIBLE : View.INVISIBLE);
				blinkVisible = !blinkVisible;
			}
		}
	});

	/**
	 * Progress poller: copies the service position into the seek bar and time label, then reposts
	 * itself after 1000 ms only while the service is playing, so it ends by itself on pause or
	 * stop. Posting through the seek bar ties the callbacks to that view.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public final void run() {
			if (audioService == null) {
				return;
			}
			if (seekBar != null) {
				final int position = audioService.getCurrentPosition();
				// A position of -1 still goes into the seek bar as is, while the label shows 0:00.
				if (position != -1) {
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormatter.format(position));
				} else {
					seekBar.setProgress(position);
					setCurrentTimeText("0:00");
				}

				// The repost check runs after the update, so one last position is shown even when
				// playback has just stopped.
				if (audioService.isPlaying()) {
					seekBar.postDelayed(progressRunnable, 1000L);
				}
			}
		}
	};

	/**
	 * Clears the pending auto-play track and returns the new value, -1.
	 */
	static int access$1000(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.autoPlayTrack = -1;
		return -1;
	}

	/**
	 * Clears the pending start-at-0 request and returns the new value, false.
	 */
	static boolean access$1300(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.autoPlayPending = false;
		return false;
	}

	/**
	 * Drops the loader reference and returns the new value, null.
	 */
	static AdManager access$1800(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.nowPlayingLoader = null;
		return null;
	}

	/**
	 * Fills the track-info fields from a lookup result without showing the dialog. Example: item
	 * title "Radio" and song title "Tune" give infoTitle "Radio", two line separators, then
	 * "Tune"; an empty song title leaves just "Radio". LookupResult.empty() is compared by
	 * identity, so only that exact instance counts as no result.
	 */
	static void access$2700(Audioplayer_1601045283_ed56a7d324 activity, AudioItem item, LookupResult result) {
		String shoutcastText;
		if (result != null && result != LookupResult.empty()) {
			String nl = System.getProperty("line.separator");
			activity.infoTitle = result.getSongTitle().length() > 0
					? item.title + nl + nl + result.getSongTitle() : item.title;
			// Status line reads online when status is non-zero, offline when zero, followed by
			// current and unique listeners, peak, maximum and bitrate, one per line.
			shoutcastText = activity.getString(result.status != 0
					? R.string.metadata_status_online
					: R.string.metadata_status_offline)
					+ nl
					+ activity.getString(R.string.metadata_current_listeners,
							result.currentListeners, result.uniqueListeners)
					+ nl
					+ activity.getString(R.string.metadata_peak_listeners,
							result.peakListeners)
					+ nl
					+ activity.getString(R.string.metadata_max_listeners,
							result.maxListeners)
					+ nl
					+ activity.getString(R.string.metadata_bitrate,
							result.bitrate);
		} else {
			activity.infoTitle = item.title;
			shoutcastText = "";
		}
		activity.infoComment = shoutcastText;
		// Blank artist, album and year make onPrepareDialog hide those sections; the description
		// comes straight from the item.
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";
		activity.infoDescription = item.description;
	}

	static boolean access$2800() {
		return true;
	}

	static boolean access$2900(Audioplayer_1601045283_ed56a7d324 activity, String filename) {
		// True only when the cache service is bound, the file name is non-empty and the path it
		// resolves to exists on disk.
		return activity.audioCacheService != null && filename != null && filename.length() > 0
				&& new File(activity.audioCacheService.getFilePath(filename)).exists();
	}

	static String access$3200(int position) {
		return TimeFormatter.format(position);
	}

	/**
	 * Route by which code outside this instance can deliver a lookup result into showTrackInfo.
	 */
	static void showTrackInfoDialog(Audioplayer_1601045283_ed56a7d324 activity, AudioItem item, LookupResult result) {
		activity.showTrackInfo(item, result);
	}

	/**
	 * Hands a newly loaded playlist to the service while keeping the service's place. When the
	 * service list doesn't match ours but is the same playlist as merged, the current index is
	 * found again: kept if it still points at the service's current item, else searched in merged
	 * by item, then by URI. Otherwise the method returns without touching the service.
	 */
	static void access$3400(Audioplayer_1601045283_ed56a7d324 activity, Playlist merged) {
		if (activity.audioService != null && merged != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareMerge();
				if (!servicePlaylist.matches(activity.playlist)) {
					if (!servicePlaylist.isSameAs(merged)) {
						return;
					}
					// Example: service index 3 pointing at the playing item stays 3; if index 3
					// now holds another item, merged.indexOf finds the playing item, or indexOfUri
					// its URI, and -1 leaves merged's own index untouched.
					int currentIndex = servicePlaylist.getCurrentIndex();
					if (currentIndex == -1 || !AudioItem.areSame(servicePlaylist.getItem(currentIndex),
							activity.audioService.getCurrentItem())) {
						AudioItem audioItem = activity.audioService.getCurrentItem();
						if (audioItem != null) {
							currentIndex = merged.indexOf(audioItem);
							if (currentIndex == -1) {
								currentIndex = merged.indexOfUri(audioItem.uri);
							}
						} else {
							currentIndex = -1;
						}
					}
					if (merged.isValidIndex(currentIndex)) {
						merged.setCurrentIndex(currentIndex);
					}
				}
				// The merged list takes the service's playback state so it reports what the
				// service is actually doing.
				merged.state = activity.audioService.getState();
			}
			// With no service playlist at all, merged is handed over directly, skipping the index
			// search.
			activity.audioService.setPlaylist(merged);
			activity.audioService.startPosition = 0;
		}
	}

	static boolean access$3600() {
		return false;
	}

	static boolean access$4000() {
		return true;
	}

	static boolean access$4400() {
		return false;
	}

	/**
	 * Clears the pending sound code and returns -1.
	 */
	static int access$4600(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.pendingRequestCode = -1;
		return -1;
	}

	/**
	 * Clears the pending track position and returns -1.
	 */
	static int access$4900(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.pendingTrackIndex = -1;
		return -1;
	}

	/**
	 * Resets the info dialog's scroll offset to the top and returns 0.
	 */
	static int resetTrackInfoScroll(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static AudioItem clearPendingTrackInfo(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.pendingTrackInfoItem = null;
		return null;
	}

	/**
	 * Drops the lookup task reference without cancelling it and returns null.
	 */
	static TrackInfoLoader clearTrackInfoTask(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.trackInfoTask = null;
		return null;
	}

	/**
	 * Resets the seek bar and time label to the start, looking the seek bar up again if onStop
	 * cleared it.
	 */
	static void access$6400(Audioplayer_1601045283_ed56a7d324 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}
		activity.setCurrentTimeText("0:00");
	}

	/**
	 * Stops the time-label blink when the timer exists.
	 */
	static void access$6700(Audioplayer_1601045283_ed56a7d324 activity) {
		if (activity.blinkTimer != null) {
			activity.blinkTimer.stop();
		}
	}

	/**
	 * Redraws both indicators from the current modes.
	 */
	static void access$7100(Audioplayer_1601045283_ed56a7d324 activity) {
		activity.updateShuffleIndicator(activity.getShuffleMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Audio";
	}

	/**
	 * Example: produces "audio_event".
	 */
	private static String getAnalyticsEventName() {
		return "Audio".toLowerCase() + "_event";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_main);
	}

	/**
	 * Maps a RingtoneManager type to its display name for toasts; any other value throws
	 * IllegalArgumentException, so callers pass only the three ringtone types.
	 */
	private String
	getRingtoneTypeName(int type) {
        int nameResId;

        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                nameResId = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                nameResId = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_ALARM:
                nameResId = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

		return getString(nameResId);
	}

	/**
	 * From API 23 writing system settings needs a per-app user grant, checked with
	 * Settings.System.canWrite; earlier versions report true without asking.
	 */
	private boolean canWriteSettings() {
	    if (Build.VERSION.SDK_INT >= 23) {
            return Settings.System.canWrite(this);
        } else {
	        return true;
        }
	}

	/**
	 * Records the pending sound request, then asks through a dialog. OK opens the system
	 * write-settings screen for this package with request code 50, which onActivityResult picks
	 * up; Cancel, back or any other button clears the pending state.
	 */
	private void
	requestWriteSettingsPermission(int requestCode, int trackIndex) {
		pendingRequestCode = requestCode;
		pendingTrackIndex = trackIndex;
		showPermissionDialog(
				getString(R.string.write_settings_permission_request),
				new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE: {
								Intent intent = new Intent(Settings.
										ACTION_MANAGE_WRITE_SETTINGS);
								Uri packageUri = Uri.parse(
										"package:com.ixlerel.dev770514.app872992");
								intent.setData(packageUri);
								startActivityForResult(intent, 50);
								break;
							}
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
	 * Back from the settings screen: if the grant now holds and a request is pending, the flow
	 * continues into the storage-permission step; without the grant the request is dropped. Other
	 * request codes pass straight to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 50) {
			if (canWriteSettings()) {
				if (pendingRequestCode != -1 && pendingTrackIndex != -1) {
					setAsSoundWithPermission(pendingRequestCode,
							pendingTrackIndex);
				}
			} else {
				pendingRequestCode = -1;
				pendingTrackIndex = -1;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Request codes 1, 2 and 3 are the sound codes given to requestPermissions by
	 * setAsSoundWithPermission and map back to ringtone, notification and alarm. The pending index
	 * is read before the final reset; a denial or an empty result only clears it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0 && grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {

					startSetRingtone(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			}
			case 2: {
				if (grantResults.length > 0 && grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {

					startSetRingtone(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			}
			case 3: {
				if (grantResults.length > 0 && grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {

					startSetRingtone(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		pendingRequestCode = -1;
		pendingTrackIndex = -1;
	}

    /**
     * True when there is no TelephonyManager or its phone type isn't PHONE_TYPE_NONE, so only a
     * device known to lack a phone radio reports false.
     */
    private boolean hasCellularRadio() {
        final TelephonyManager telephonyManager = (TelephonyManager)
                getSystemService(TELEPHONY_SERVICE);
        return (telephonyManager == null
                || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Sound files are written to external storage, so every sound action first requires it to be
     * mounted.
     */
    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the list position and the group id the action, as set in
        // onCreateContextMenu. Groups handled: 1 ringtone, 2 notification, 3 alarm, 4 share, 6
        // track info, 11 download then play, 12 download, 13 cancel download, 14 and 15 play, 16
        // pause, 17 stop, 18 reset position, 19 delete cached copy.
        final int position = item.getItemId();

        // NO_POSITION (-1) ids come from elsewhere, so they go to the base class unhandled.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {

            case 1: {
                // Sound actions need write-settings permission first; with it they go to the
                // storage-permission step, without it through the settings request, which
                // remembers the code and position.
                if (ringtoneEnabled) {
                    if (canWriteSettings()) {
                        setAsSoundWithPermission(1, position);
                    } else {
                        requestWriteSettingsPermission(1, position);
                    }
                }
                break;
            }
            case 2: {
                if (notificationSoundEnabled) {
                    if (canWriteSettings()) {
                        setAsSoundWithPermission(2, position);
                    } else {
                        requestWriteSettingsPermission(2, position);
                    }
                }
                break;
            }
            case 3: {
                if (alarmSoundEnabled) {
                    if (canWriteSettings()) {
                        setAsSoundWithPermission(3, position);
                    } else {
                        requestWriteSettingsPermission(3, position);
                    }
                }
                break;
            }
            case 4: {
                if (shareEnabled) {
                    Intent intent = null;
                    // Sharing builds text from the selected item and sends it as plain text; a
                    // missing playlist or item shows an error toast instead.
                    if (playlist != null) {
                        final AudioItem item1 = playlist.getItem(position);
                        if (item1 != null) {
                            String message = buildNowPlayingText(item1);
                            // Empty text falls back to the listening_to string with the app's
                            // name.
                            if (message.length() == 0) {
                                message = getString(R.string.listening_to,
                                        AppInfo.getAppName(this, themeId));
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                .show();
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            }
            case 6: {
                if (playlist != null) {
                    final AudioItem item1 = playlist.getItem(position);
                    if (item1 != null) {
                        pendingTrackInfoItem = item1;
                        showDialog(3);
                    }
                }
                break;
            }
            case 11: {
                // download the track and play it once the download is done
                if (playlist != null) {
                    final AudioItem item1 = playlist.getItem(position);
                    if (item1 != null && item1.isDownloadable() &&
                            !item1.type.isLiveStream()) {
                        // Each PendingIntent takes its own PendingIntentIds.next() value as
                        // request code, so the play and reload PendingIntents are kept apart by
                        // the system.
                        final int pendingIntentId = PendingIntentIds.next();
                        Playlist currentPlaylist = playlist;
                        String title = item1.title;
                        // The play intent carries the track position, player type 0, the playlist
                        // id when present, the manager's action prefix and a non-empty title, so
                        // the service can start this exact track once the download is done.
                        Intent playIntent = new Intent(
                                "com.ixlerel.dev770514.app872992.audio.action.PLAY",
                                null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX",
                                position);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE",
                                0);
                        if (currentPlaylist != null) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID",
                                    currentPlaylist.id);
                        }
                        playIntent.putExtra(
                                "com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1601045283_ed56a7d324_PlaylistManager.getActionPrefix());
                        if (title != null && !title.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE",
                                    title);
                        }
                        // A load intent for this screen's JSON playlist file is wrapped as a
                        // service PendingIntent and attached to the play intent.
                        Intent loadIntent = Audioplayer_1601045283_ed56a7d324_PlaylistManager
                                .createLoadIntent(this, "Audioplayer_1601045283_ed56a7d324_playlist.json");
                        playIntent.putExtra(
                                "com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(this, PendingIntentIds.next(),
                                        loadIntent, 0));
                        PendingIntent autoplayIntent = PendingIntent.getService(this,
                                pendingIntentId, playIntent, 0);
                        if (autoplayIntent != null) {
                            // A bound cache service gets a direct download call; otherwise the
                            // same request, with AUTOPLAY true and the play PendingIntent, goes
                            // out as a DOWNLOAD intent that starts the cache service.
                            if (audioCacheService != null) {
                                audioCacheService.download(item1.uri, false, true,
                                        autoplayIntent);
                            } else {
                                Intent intent = new Intent(
                                        "com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI",
                                        item1.uri);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY",
                                        true);
                                intent.putExtra(
                                        "com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT",
                                        autoplayIntent);
                                startService(intent);
                            }
                            getAnalyticsEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
            case 12: {
                if (playlist != null) {
                    final AudioItem item1 = playlist.getItem(position);
                    if (item1 != null && item1.isDownloadable() &&
                            !item1.type.isLiveStream()) {
                        // Download without auto-play: a direct call when bound, else a DOWNLOAD
                        // intent with AUTOPLAY false. Live streams and non-downloadable items are
                        // skipped.
                        if (audioCacheService == null) {
                            Intent intent = new Intent(
                                    "com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI",
                                    item1.uri);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY",
                                    false);
                            startService(intent);
                        } else {
                            audioCacheService.startDownload(item1.uri);
                        }
                    }
                }
                break;
            }
            case 13: {
                // Cancelling needs a bound cache service; without one nothing happens.
                if (playlist != null && audioCacheService != null) {
                    final AudioItem item1 = playlist.getItem(position);
                    if (item1 != null) {
                        audioCacheService.cancelDownload(item1.uri);
                    }
                }
                break;
            }
            // Both play groups take the same path as tapping the row.
            case 14:
            case 15: {
                playTrackAt(position);
                getAnalyticsEventName();
                getActivityTitleForAnalytics();
                break;
            }
            case 16: {
                // Pause applies only when this row is the current track of the playlist the
                // service is playing; otherwise nothing is sent.
                if (audioService != null && playlist != null
                        && playlist.isSameAs(audioService.getPlaylist())
                        && playlist.isCurrentIndex(position)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    startService(new Intent(audioService.getPauseAction(), null,
                            this,
                            audioService.getClass()));
                }
                break;
            }
            case 17: {
                // Stop has the same guard as pause: this playlist, this row, the service's current
                // track.
                if (audioService != null && playlist != null
                        && playlist.isSameAs(audioService.getPlaylist())
                        && playlist.isCurrentIndex(position)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    startService(new Intent(audioService.getStopAction(), null,
                            this,
                            audioService.getClass()));
                }
                break;
            }
            // For the service's current track it seeks to 0; for any track it stores 0 as the
            // cache item's value when the cache service is bound. The list redraws only if one of
            // these happened.
            case 18: {
                if (audioService != null && playlist != null) {
                    boolean changed = false;
                    if (playlist.isSameAs(audioService.getPlaylist())
                            && playlist.isCurrentIndex(position)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setItemValue(playlist.getItemUri(position), 0);
                        }
                        changed = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemValue(playlist.getItemUri(position), 0);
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
                if (playlist != null) {
                    final AudioItem item1 = playlist.getItem(position);
                    if (item1 != null) {
                        // Deletes the cached copy through a direct call when bound, else through a
                        // DELETE intent that starts the cache service.
                        if (audioCacheService == null) {
                            Intent intent = new Intent(
                                    "com.ixlerel.dev770514.app872992.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI",
                                    item1.uri);
                            startService(intent);
                        } else {
                            audioCacheService.deleteItem(item1.uri);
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

	/**
	 * Second permission step, external storage. The pending state is set first so the rationale
	 * dialog and onRequestPermissionsResult can use it later. With the grant already held, the
	 * code maps to a ringtone type and the work starts at once; without it, the system request
	 * reuses the same code so the answer lands in the matching case.
	 */
	private void setAsSoundWithPermission(int requestCode, int trackIndex) {
		pendingRequestCode = requestCode;
		pendingTrackIndex = trackIndex;

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// When the platform says a rationale should be shown, the explanation dialog asks
			// first and only its OK button issues the request.
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionDialog(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat
												.requestPermissions(Audioplayer_1601045283_ed56a7d324.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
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
				return;
			}

			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					requestCode);
			return;
		}

		// Codes outside 1 to 3 start nothing but still clear the pending state below.
		switch (requestCode) {
			case 1:
				startSetRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:
				startSetRingtone(trackIndex,
						RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				startSetRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
				break;
		}

		pendingRequestCode = -1;
		pendingTrackIndex = -1;
	}

	/**
	 * Checks in order: storage mounted, a valid index, not a live stream, and, for ringtones only,
	 * a phone radio. Each failure shows a toast naming the sound type and stops. Passing items go
	 * to SetRingtoneService with the item, the playlist folder and the ringtone type.
	 */
	private void startSetRingtone(int trackIndex, int ringtoneType) {
		if (!isExternalStorageMounted()) {
			final String message = getString(
					R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(ringtoneType));

			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			return;
		}

		if (playlist != null) {
			AudioItem item = playlist.isValidIndex(trackIndex)
					? playlist.getItem(trackIndex) : null;

			if (item != null) {
                if (item.type.isLiveStream()) {
                    final String message = getString(
							R.string.unable_to_set_live_stream,
							getRingtoneTypeName(ringtoneType));

                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the ringtone type needs a phone radio; notification and alarm sounds are
                // allowed without one.
                if (!hasCellularRadio() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                            Toast.LENGTH_LONG).show();
                    return;
                }

			    Intent intent = new Intent(this, SetRingtoneService.class);
				intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM",
						item);
				intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER",
						playlist.folder);
				intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE",
						ringtoneType);
				startService(intent);
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
					.show();
		}
	}

    /**
     * Builds share text. Example: title "Song", artist "Band", no album, year "1999" gives "Song
     * (Band, 1999)"; a URL item then gets a space and its URI appended. Without a title only the
     * URI is used. The result is always wrapped in the listening_to string, even for a null item.
     */
    private String buildNowPlayingText(AudioItem item) {
        String infoText = "";

        if (item != null) {
            final String title = item.title;
            if (title != null && title.length() > 0) {
                infoText = title;

                final String artist = item.artist;
                final String album = item.album;
                final String year = item.year;

                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;

                // The bracket lists artist, album and year in that order, comma-separated,
                // skipping absent ones; with none of them no bracket is added.
                if (hasArtist || hasAlbum || hasYear) {
                    infoText += " (";
                    if (hasArtist) {
                        infoText += artist;
                        if (hasAlbum) {
                            infoText += ", " + album;
                        }
                        if (hasYear) {
                            infoText += ", " + year;
                        }
                    } else if (hasAlbum) {
                        infoText += album;
                        if (hasYear) {
                            infoText += ", " + year;
                        }
                    } else if (hasYear) {
                        infoText += year;
                    }
                    infoText += ")";
                }

                if (item.isUrl()) {
                    final String path = item.uri;
                    if (infoText.length() > 0) {
                        infoText += " ";
                    }
                    infoText += path;
                }
            } else {
                final String path = item.uri;
                if (path != null && path.length() > 0) {
                    infoText = item.uri;
                }
            }
        }

        return getString(R.string.listening_to, infoText);
    }

	/**
	 * Looks the label up lazily because onStop clears some cached views; a missing view is
	 * ignored.
	 */
	private void setCurrentTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * Moves the playlist cursor, gives the service this playlist and sends a PLAY intent with the
	 * index. Nothing is sent if the adapter has no item at that index or the service isn't bound.
	 * When unbound, the same intent is also used to bind, and the UI refresh waits for
	 * onServiceConnected.
	 */
	private void playTrackAt(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		AudioListAdapter adapter = (AudioListAdapter)
				recyclerView.getAdapter();
		AudioItem item = adapter != null ? (AudioItem)
				adapter.getItem(trackIndex) : null;
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.startPosition = 0;
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(),
					null,
					this,
					audioService.getClass());
			intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
			startService(intent);

			// Cleared so updatePlaybackUi treats the title as blank and writes the new track's
			// text.
			trackTitleView = null;

			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
				return;
			}
			updatePlaybackUi();
		}
	}

	/**
	 * Stores the text in statusText even when the view is absent, so the title is saved with
	 * instance state.
	 */
	private void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Stops the blink timer and leaves the time label visible; called whenever playback is not
	 * paused.
	 */
	private void startBlinking() {
		if (blinkTimer != null) {
			if (currentTimeView != null) {
				blinkTimer.stop();
				currentTimeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sequential restores the normal icon in the inactive tint; shuffle keeps the icon and
	 * switches to the accent tint; any other value resets to the inactive look.
	 */
	private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
		ImageButton button = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (button != null) {
			int tintForMode;
			switch (mode) {
				case SEQUENTIAL:
					button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					tintForMode = tintColor;
					break;
				case SHUFFLE:
					tintForMode = accentColor;
					break;
				default:
					button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					button.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
					return;
			}
			button.setColorFilter(tintForMode, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Applies a mode to both the local and the service playlists, updates the indicator, persists
	 * it as PLAYLIST_MODE and shows the message when given. The service list is shuffled only if
	 * its order doesn't already match ours, so a shared instance isn't shuffled twice.
	 */
	private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
		if (playlist != null) {
			playlist.shuffleMode = mode;
			if (mode == Playlist.ShuffleMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = audioService != null
				? audioService.getPlaylist() : null;

		if (servicePlaylist != null) {
			servicePlaylist.shuffleMode = mode;
			if (mode == Playlist.ShuffleMode.SHUFFLE) {
				boolean isSame = playlist != null
						&& servicePlaylist.hasSameOrder(playlist);
				if (!isSame) {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		// commit writes synchronously, so the saved mode is in place before any later read by
		// getShuffleMode.
		SharedPreferences prefs = getAudioPreferences();
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE",
						mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Off shows the repeat icon in the inactive tint; one-track shows the repeat-one icon and
	 * all-tracks the repeat icon, both in the accent tint. For all-tracks the primary-color filter
	 * is replaced by the accent filter applied after the switch.
	 */
	private void updateRepeatIndicator(Playlist.RepeatMode mode) {
		ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			int tintForMode;
			switch (mode) {
				case OFF:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					tintForMode = tintColor;
					break;
				case ONE_TRACK:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
					tintForMode = accentColor;
					break;
				case ALL_TRACKS:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					indicator.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
					tintForMode = accentColor;
					break;
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					indicator.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
					return;
			}
			indicator.setColorFilter(tintForMode, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Same pattern as setShuffleMode, except that the service is told directly and the mode is
	 * saved under REPEAT_MODE.
	 */
	private void setRepeatMode(Playlist.RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.repeatMode = mode;
		}

		updateRepeatIndicator(mode);

		SharedPreferences prefs = getAudioPreferences();
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE",
						mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Reuses one Toast for shuffle and repeat messages, changing its text, so rapid toggles update
	 * the same toast.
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
	 * Re-finds the seek bar each call, then takes one of two paths. If this playlist is the
	 * service's, the bar is enabled and, once prepared, sized to the duration and positioned, the
	 * title is filled when blank or no_track, and the poller runs while playing. Otherwise
	 * everything resets to 0:00 and no_track and the list redraws.
	 */
	private void updatePlaybackUi() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isCurrentPlaylistActive()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					// The title is replaced only when nothing specific is showing, so text set by
					// broadcasts stays.
					if (trackTitleView == null || statusText == null ||
							statusText.equals(getString(R.string.no_track))) {
						final String nowPlaying = audioService.getNowPlayingText();
						setTrackTitle(nowPlaying);
					}

					String currentText = "";
					int currentTime = audioService.getCurrentPosition();
					if (currentTime != -1) {
						seekBar.setProgress(currentTime);
						currentText = TimeFormatter.format(currentTime);
					} else {
						seekBar.setProgress(0);
						currentText = "0:00";
					}

					setCurrentTimeText(currentText);

					String totalText = "";
					int totalTime = audioService.getDuration();
					// A duration of -1 shows 0:00 in the total label, while setMax above still
					// received the raw value.
					if (totalTime != -1) {
						totalText = TimeFormatter.format(totalTime);
					} else {
						totalText = "0:00";
					}

					setTotalTimeText(totalText);
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// User drags seek the service only for the active playlist, but the time label
				// follows the thumb whenever a service is bound.
				seekBar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener() {
							@Override
							public final void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser) {
									if (audioService != null) {
										if (isCurrentPlaylistActive()) {
											audioService.seekTo(progress);
										}
										String text = TimeFormatter.format(progress);
										setCurrentTimeText(text);
									}
								}
							}

							@Override
							public final void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public final void onStopTrackingTouch(SeekBar seekBar) {
							}
						});
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				// A foreign or absent playlist disables dragging, so user seeks can't reach a
				// service playing something else.
				seekBar.setEnabled(false);
				seekBar.setProgress(0);

				updatePlayPauseButtons(false);
				setCurrentTimeText("0:00");
				setTotalTimeText("0:00");
				setTrackTitle(getString(R.string.no_track));
				startBlinking();

				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Play and pause buttons are mutually exclusive; playback on another playlist always shows
	 * play.
	 */
	private void updatePlayPauseButtons(boolean playing) {
		playing = playing && isCurrentPlaylistActive();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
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
	 * Creates or updates the adapter, restores the scroll position, then resolves pending
	 * auto-play. Because && binds tighter than ||, playback starts when the service is stopped, or
	 * when it is paused on another playlist; a playing service is not interrupted. The request is
	 * consumed either way.
	 */
	private void refreshAdapter() {
		if (recyclerView == null) {
			return;
		}

		if (recyclerView.getAdapter() == null) {
			recyclerView.setAdapter(new AudioListAdapter(this, this, this, playlist,
					R.layout.audio_list_row_audioplayer_1601045283_ed56a7d324));
		} else {
			AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
			if (adapter != null) {
				adapter.setPlaylist(playlist);
			}
		}

		restoreListPosition();

		if (playlist != null && audioService != null) {
			if (autoPlayTrack >= 0) {
				boolean isSame = playlist.isSameAs(audioService.getPlaylist());
				if (audioService.isStopped() || audioService.isPaused() && !isSame) {
					playTrackAt(autoPlayTrack);
				}
				autoPlayTrack = -1;
			} else {
				if (!autoPlayPending) {
					// With no auto-play pending it returns without touching the flags.
					return;
				}
				boolean isSame = playlist.isSameAs(audioService.getPlaylist());
				if (audioService.isStopped() || audioService.isPaused() && !isSame) {
					playTrackAt(0);
				}
			}
			autoPlayPending = false;
		}
	}

	/**
	 * Negative positions carry no item and are ignored.
	 */
	@Override
	public void onItemClick(int position) {
		if (position < 0) {
			return;
		}

		playTrackAt(position);

		getAnalyticsEventName();
		getActivityTitleForAnalytics();
	}

	/**
	 * Builds the per-row menu: the item id is the position and the group id the action code that
	 * onContextItemSelected reads. An invalid position adds nothing; the ringtone entry also needs
	 * a phone radio.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, int position) {
		if (playlist != null && playlist.isValidIndex(position)) {
			final AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.title);

                menu.add(6,
                        position,
                        Menu.NONE,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasCellularRadio()) {
                menu.add(1,
						position,
                        Menu.NONE,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(2,
						position,
                        Menu.NONE,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(3,
						position,
                        Menu.NONE,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4,
						position,
                        Menu.NONE,
                        R.string.audio_context_menu_share);
            }
        }
    }

	/**
	 * Inflates the controls, wires the buttons, restores dialog and title state, then obtains the
	 * playlist: through the manager when expandable, or straight from resource arrays. While the
	 * manager is busy, only the flags are set and the spinner shown if it is expanding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

		setToolbarTitle(R.string.Audioplayer_1601045283_ed56a7d324_activity_title);

		ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
		if (controls != null) {
			controls.setLayoutResource(R.layout.music_controls);
			// View.NO_ID, so the inflated layout keeps its own id.
			controls.setInflatedId(-1);
			View view = controls.inflate();
			if (view == null) {
				controls.setVisibility(View.GONE);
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

		ImageButton prev = (ImageButton) findViewById(R.id.prev);
		if (prev != null) {
			prev.setOnClickListener(this);
		}

		ImageButton next = (ImageButton) findViewById(R.id.next);
		if (next != null) {
			next.setOnClickListener(this);
		}

		ImageButton shuffle = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (shuffle != null) {
			shuffle.setOnClickListener(this);
		}

		ImageButton repeat = (ImageButton) findViewById(R.id.indicator_repeat);
		if (repeat != null) {
			repeat.setOnClickListener(this);
		}

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		recyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		if (themeId == -1) {
			themeId = AppInfo.getThemeId(this);
		}

		boolean trackInfoPending;
		// A restored pending item means a lookup was running, so the track-info flow counts as
		// pending even if dialog 2 wasn't showing.
		if (savedInstanceState != null) {
			trackInfoPending = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			refreshInfoDialog = trackInfoPending;
			lookupError = savedInstanceState.getString("LastBad7Html");
			pendingTrackInfoItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			if (pendingTrackInfoItem != null) {
				trackInfoPending = true;
			}
			infoTitle = savedInstanceState.getString("TrackInfoTitle");
			infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			infoArtist = savedInstanceState.getString("TrackInfoArtist");
			infoYear = savedInstanceState.getString("TrackInfoYear");
			infoComment = savedInstanceState
					.getString("TrackInfoShoutcast");
			infoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY",
					0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			startProgressWhenReady = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		} else {
			trackInfoPending = false;
		}

		// A launching intent may name a track to start once everything is ready.
		final Intent intent = getIntent();
		if (intent != null) {
			autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
			intent.getBooleanExtra("fromNotification", false);
		}

		autoPlayPending = false;

		if (!Audioplayer_1601045283_ed56a7d324_PlaylistManager
				.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(
					this,
					R.array.Audioplayer_1601045283_ed56a7d324_track_types,
					R.array.Audioplayer_1601045283_ed56a7d324_track_files);
			// Expandable playlists load from the saved JSON file, accepting one up to 86400000 ms
			// (one day) old; a max age of 0 is passed when a track-info dialog is being restored.
			// NOT_LOADED then falls back to expansion.
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(!refreshInfoDialog && !trackInfoPending
						? 86400000L : 0L);
			} else {
				// Fixed playlist: built from the four resource arrays with a fixed id, the saved
				// modes and this class as owner, then shown at once.
				Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
				expander.id = "Audioplayer_1601045283_ed56a7d324/playlist_32";
				Playlist.PlaylistExpander withResources = expander.fromResources(this,
						R.array.Audioplayer_1601045283_ed56a7d324_track_files,
						R.array.Audioplayer_1601045283_ed56a7d324_track_titles,
						R.array.Audioplayer_1601045283_ed56a7d324_track_descriptions,
						R.array.Audioplayer_1601045283_ed56a7d324_track_types);
				withResources.source = Playlist.PlaylistSource.AUTOMATIC;
				withResources.shuffleMode = getShuffleMode();
				withResources.repeatMode = getRepeatMode();
				withResources.ownerClassName = getClass().getName();
				playlist = withResources.build();
				refreshAdapter();
			}
		} else {
			// On a fresh start during a manager operation the flags are recomputed; after
			// recreation the restored values stand.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audioplayer_1601045283_ed56a7d324_track_types,
						R.array.Audioplayer_1601045283_ed56a7d324_track_files);
			}
			if (Audioplayer_1601045283_ed56a7d324_PlaylistManager
					.isExpanding(this)) {
				showRefreshSpinner();
			}
		}

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdManager.loadAd(this, (LinearLayout) findViewById(
				R.id.contentAdLayout));

		Display display = ((WindowManager)
				getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}

		// -1 tells applyThemeColors to derive the colors from the toolbar theme.
		applyThemeColors(-1);
	}

	/**
	 * Preference file holding PLAYLIST_MODE and REPEAT_MODE, separate from the activity-private
	 * preferences used for the list position.
	 */
	private SharedPreferences getAudioPreferences() {
		return getSharedPreferences(
				"com.ixlerel.dev770514.app872992.AudioActivity",
				Context.MODE_PRIVATE);
	}

	/**
	 * Saved preference first, then the local playlist, then the service, then SEQUENTIAL; the
	 * fallbacks are reached only when readSavedShuffleMode returns null.
	 */
	private Playlist.ShuffleMode getShuffleMode() {
		Playlist.ShuffleMode mode = readSavedShuffleMode();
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
	 * Same order as getShuffleMode, ending with OFF.
	 */
	private Playlist.RepeatMode getRepeatMode() {
		Playlist.RepeatMode mode = readSavedRepeatMode();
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
	 * A missing key yields SEQUENTIAL; a stored name that isn't a constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	private Playlist.ShuffleMode readSavedShuffleMode() {
		SharedPreferences prefs = getAudioPreferences();
		if (prefs != null) {
			String name = prefs.getString("PLAYLIST_MODE",
					Playlist.ShuffleMode.SEQUENTIAL.name());
			Playlist.ShuffleMode mode = Playlist.ShuffleMode.valueOf(name);
			return mode;
		}
		return null;
	}

	private Playlist.RepeatMode readSavedRepeatMode() {
		SharedPreferences prefs = getAudioPreferences();
		if (prefs != null) {
			String name = prefs.getString("REPEAT_MODE",
					Playlist.RepeatMode.OFF.name());
			Playlist.RepeatMode mode = Playlist.RepeatMode.valueOf(name);
			return mode;
		}
		return null;
	}

    /**
     * Both buttons share one click listener, which tells them apart by its which argument; back or
     * outside-touch goes to the separate cancel listener.
     */
    private void
    showPermissionDialog(String message,
    		DialogInterface.OnClickListener clickListener,
            DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
        		.setMessage(message)
				.setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

	/**
	 * If the menu isn't built yet, the spinner request is remembered in startProgressWhenReady for
	 * onCreateOptionsMenu.
	 */
	private void showRefreshSpinner() {
		boolean pendingStart = true;
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
			pendingStart = false;
		}
		startProgressWhenReady = pendingStart;
	}

	private void hideRefreshSpinner() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Seeds the manager's static slot with a playlist carrying this screen's id, modes and owner,
	 * then asks it to expand from the four resource arrays and save to the JSON file afterwards;
	 * the answer comes back as PLAYLIST_EXPANDED or ERROR.
	 */
	private void expandPlaylist() {
		Intent intent = new Intent(
				"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(), Audioplayer_1601045283_ed56a7d324_PlaylistManager.class);

		Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
		expander.id = "Audioplayer_1601045283_ed56a7d324/playlist_32";
		expander.source = Playlist.PlaylistSource.AUTOMATIC;
		expander.shuffleMode = getShuffleMode();
		expander.repeatMode = getRepeatMode();
		expander.ownerClassName = getClass().getName();

		Audioplayer_1601045283_ed56a7d324_PlaylistManager.setLoadedPlaylist(expander.build());

		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audioplayer_1601045283_ed56a7d324_track_files);
		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audioplayer_1601045283_ed56a7d324_track_titles);
		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audioplayer_1601045283_ed56a7d324_track_descriptions);
		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audioplayer_1601045283_ed56a7d324_track_types);
		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
				"Audioplayer_1601045283_ed56a7d324_playlist.json");
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
				true);

		startService(intent);
		showRefreshSpinner();
	}

	/**
	 * Places the current playlist in the manager's static slot before starting SAVE for the JSON
	 * file, so the service saves this exact instance.
	 */
	private void savePlaylist() {
		Intent intent = new Intent(
				"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.action.SAVE",
				null, this,
				Audioplayer_1601045283_ed56a7d324_PlaylistManager.class);

		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
				"Audioplayer_1601045283_ed56a7d324_playlist.json");

		Audioplayer_1601045283_ed56a7d324_PlaylistManager.setLoadedPlaylist(playlist);

		startService(intent);
	}

	/**
	 * Requests a LOAD of the JSON file with a maximum age; the answer arrives as PLAYLIST_LOADED
	 * or PLAYLIST_NOT_LOADED, and the latter triggers expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent(
				"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.action.LOAD",
				null, this,
				Audioplayer_1601045283_ed56a7d324_PlaylistManager.class);

		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
				"Audioplayer_1601045283_ed56a7d324_playlist.json");

		intent.putExtra(
				"com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);

		startService(intent);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Audioplayer_1601045283_ed56a7d324_activity_title);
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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdManager.loadAd(this, (LinearLayout) findViewById(
				R.id.contentAdLayout));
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
		return themeChecker.isReachable(this, "material");
	}

	/**
	 * Saves what is needed to resume the track-info flow, the manager flags and the title; the
	 * scroll offset is saved only while dialog 2 is active and its scroll view exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo",
					pendingTrackInfoItem);
		}
		outState.putString("LastBad7Html", lookupError);
		outState.putBoolean("ShowingTrackInfo", refreshInfoDialog);
		if (refreshInfoDialog) {
			if (trackInfoView != null) {
				View scrollview = trackInfoView
						.findViewById(R.id.scrollview);
				if (scrollview != null) {
					trackInfoScrollY = scrollview.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", infoTitle);
		outState.putString("TrackInfoAlbum", infoAlbum);
		outState.putString("TrackInfoArtist", infoArtist);
		outState.putString("TrackInfoYear", infoYear);
		outState.putString("TrackInfoShoutcast", infoComment);
		outState.putString("TrackInfoDescription", infoDescription);
		outState.putBoolean("StartProgressWhenActionReady",
				startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable",
				playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The share action is pinned to the toolbar or removed. The refresh item is kept only for
	 * expandable playlists, and a spinner requested earlier starts now that the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(
				R.menu.audio_list_options_menu, menu);

		if (showShareAction) {
			MenuItem itemShare = menu.findItem(R.id.share);
			if (itemShare != null) {
				itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (itemShare != null) {
					itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					itemShare.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
				showRefreshSpinner();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(inflater, menu, true);
	}

	/**
	 * Checks the submenu entries that match the current shuffle and repeat modes, defaulting to
	 * repeat off for any other value.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
		if (shuffleMode != null) {
			SubMenu shuffleMenu = shuffleMode.getSubMenu();
			if (shuffleMenu != null) {
				int itemId = getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL
						? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem menuItem = shuffleMenu.findItem(itemId);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
		if (repeatMode != null) {
			SubMenu repeatMenu = repeatMode.getSubMenu();
			if (repeatMenu != null) {
				Playlist.RepeatMode mode = getRepeatMode();
				int itemId = R.id.repeat_mode_off;
				switch (mode) {
					case ONE_TRACK:
						itemId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						itemId = R.id.repeat_mode_all;
						break;
					default:
						break;
				}
				MenuItem menuItem = repeatMenu.findItem(itemId);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shuffle choices change the mode but leave handled false, so the base class also receives
	 * them; repeat choices need a playlist.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.goto_current_track:
				Toast.makeText(this, R.string.no_current_track,
						Toast.LENGTH_LONG).show();
				handled = true;
				break;

			case R.id.shuffle_mode_on:
				setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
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

			// List position is saved before expansion replaces the list, so refreshAdapter can
			// scroll back to it.
			case R.id.refresh: {
				handled = true;
				saveListPosition();
				expandPlaylist();
				getAnalyticsEventName();
				getActivityTitleForAnalytics();
			}
			break;
			// Prefers the prepared service's now-playing text, plus the URI for URL items;
			// otherwise describes the playlist's current item; if still empty, falls back to the
			// app's name.
			case R.id.share: {
				String nowPlayingText = "";
				if (audioService != null && audioService.isPrepared()) {
					final String audioServiceNowPlaying = audioService
							.getNowPlayingText();
					if (audioServiceNowPlaying != null
							&& audioServiceNowPlaying.length() > 0
							&& !audioServiceNowPlaying.equals(getString(
							R.string.no_track))) {
						nowPlayingText = getString(R.string.listening_to,
								audioServiceNowPlaying);
					}
					AudioItem currentItem = audioService.getCurrentItem();
					if (currentItem != null && currentItem.isUrl()) {
						if (nowPlayingText.length() > 0) {
							nowPlayingText = nowPlayingText + " ";
						}
						nowPlayingText = nowPlayingText + currentItem.uri;
					}
				} else {
					if (playlist != null) {
						int current = playlist.getCurrentIndex();
						if (current != -1) {
							AudioItem currentItem = playlist
									.getCurrentItem();
							nowPlayingText = buildNowPlayingText(currentItem);
						}
					}
				}
				if (nowPlayingText.length() == 0) {
					nowPlayingText = getString(R.string.listening_to,
							AppInfo.getAppName(this, themeId));
				}

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
				startActivity(intent);
				handled = true;
			}
			break;
			// Stop is sent when a service is bound and the item counts as handled either way.
			case R.id.stop: {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(),
							null,
							this,
							audioService.getClass()));
				}
				handled = true;
			}
			break;
		}

		if (!handled) {
			return super.onOptionsItemSelected(item);
		} else {
			return true;
		}
	}

	/**
	 * For expandable playlists, resumes by the manager's stored status: expand again if the last
	 * step was an expansion, or reload a saved file up to one day old.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			AdManager.reset();
			final PlaylistStatus status = Audioplayer_1601045283_ed56a7d324_PlaylistManager
					.getStoredStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	/**
	 * Binds with the START action and player type 0 unless a bind is already made or pending,
	 * registers the three local receivers if absent, and refreshes the playback UI.
	 */
	@Override
	public void onStart() {
		super.onStart();

		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceBound && !bindRequested) {
			bindRequested = true;

			Intent service = new Intent("com.ixlerel.dev770514.app872992.audio.action.START",
					null, this, AudioService.class);
			service.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
			bindService(service, playerConnection, Context.BIND_AUTO_CREATE);
		}

		// Playback broadcasts: state, now-playing text, position, track change and error.
		if (audioServiceReceiver == null) {
			IntentFilter broadcastFilter = new IntentFilter(
					"com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
			broadcastFilter.addAction(
					"com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
			broadcastFilter.addAction(
					"com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
			broadcastFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
			broadcastFilter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();
			if (audioServiceReceiver != null) {
				localBroadcastManager.registerReceiver(audioServiceReceiver, broadcastFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter broadcastFilter = new IntentFilter(
					"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
			broadcastFilter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver();
			if (setRingtoneReceiver != null) {
				localBroadcastManager.registerReceiver(setRingtoneReceiver,
						broadcastFilter);
			}
		}

		// Playlist-manager broadcasts: loaded, not loaded, saved, expanded and error.
		if (playlistManagerReceiver == null) {
			IntentFilter broadcastFilter = new IntentFilter(
					"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_LOADED");
			broadcastFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			broadcastFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_SAVED");
			broadcastFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			broadcastFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.ERROR");
			broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver();
			if (playlistManagerReceiver != null) {
				localBroadcastManager.registerReceiver(playlistManagerReceiver,
						broadcastFilter);
			}
		}

		updatePlaybackUi();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Persists the list position on every pause and clears the retained-instance flag.
	 */
	@Override
	public void onPause() {
		super.onPause();

		saveListPosition();
		retainedInstance = false;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Marks that this instance is being retained across a configuration change.
		retainedInstance = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	/**
	 * Stores the first fully visible row (0 when none), plus the playlist state name and current
	 * index, in this activity's private preferences.
	 */
	private void saveListPosition() {
		if (layoutManager != null) {
			int visiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (visiblePos == RecyclerView.NO_POSITION) {
				visiblePos = 0;
			}
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putInt("listIndex", visiblePos);

					if (playlist != null) {
						editor.putString("playerState", playlist
								.state.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	/**
	 * Scrolls to the saved row, defaulting to the top.
	 */
	private void restoreListPosition() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			int listIndex = prefs.getInt("listIndex", 0);
			if (layoutManager != null) {
				layoutManager.scrollToPosition(listIndex);
			}
		}
	}

	/**
	 * A palette of -1 means no swatch, so only the contrast color goes on to applyThemeColors.
	 */
	@Override
	protected void onToolbarSwatchReady(int palette, int contrast) {
		if (palette != -1) {
			swatchColor = palette;
			LinearLayout layout = (LinearLayout) findViewById(R.id.music_controls);
			if (layout != null) {
				layout.setBackgroundColor(swatchColor);
			}
		}
		applyThemeColors(contrast);
	}

	/**
	 * A contrast of -1 takes the accent from the toolbar theme's text color, leaving it unchanged
	 * if no toolbar theme resolves. The indicator tint then becomes that theme's secondary text
	 * color for the accent. Play, pause, prev, next and time text get the accent.
	 */
	private void applyThemeColors(int contrastColor) {
		if (contrastColor == -1) {
			int toolbarThemeResId = ThemeUtils.resolveResourceId(this,
					R.attr.toolbar_theme);
			if (toolbarThemeResId != 0) {
				contrastColor = ThemeUtils.getTextColor(ThemeUtils
						.getThemedContext(this, toolbarThemeResId));
				accentColor = contrastColor;
			}
		}
		else {
			accentColor = contrastColor;
		}
		tintColor = accentColor;

		int toolbarThemeResId = ThemeUtils.resolveResourceId(this,
				R.attr.toolbar_theme);
		if (toolbarThemeResId != 0) {
			tintColor = ThemeUtils.getSecondaryTextColor(ThemeUtils
					.getThemedContext(this, toolbarThemeResId), accentColor);
		}

		ImageView playView = (ImageView) findViewById(R.id.play);
		if (playView != null) {
			playView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		ImageView pauseView = (ImageView) findViewById(R.id.pause);
		if (pauseView != null) {
			pauseView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		TextView titleView = (TextView) findViewById(R.id.track_title);
		if (titleView != null) {
			titleView.setTextColor(accentColor);
		}
		TextView currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null) {
			currentTimeView.setTextColor(accentColor);
		}

		ImageView prevView = (ImageView) findViewById(R.id.prev);
		if (prevView != null) {
			prevView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView nextView = (ImageView) findViewById(R.id.next);
		if (nextView != null) {
			nextView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleView != null) {
			shuffleView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatView != null) {
			repeatView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}

		TextView totalTimeView = (TextView) findViewById(R.id.time_total);
		if (totalTimeView != null) {
			totalTimeView.setTextColor(accentColor);
		}
	}

	/**
	 * Saves an expandable playlist unless a save is already running, cancels the sync task,
	 * unbinds, unregisters the receivers, clears cached views so the next start finds them again,
	 * and stops the spinner.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (playlistExpandable) {
			final boolean isSaving = Audioplayer_1601045283_ed56a7d324_PlaylistManager
					.isSaving(this);
			if (!isSaving) {
				savePlaylist();
			}
		}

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

		if (setRingtoneReceiver != null) {
			localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;

		hideRefreshSpinner();
	}

	/**
	 * Cancels any running lookup, clears the pending item and drops the service reference before
	 * the base class tears down.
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
	 * Play sends the playlist's current index, or 0 without a playlist; prev and next go to the
	 * service only for the active playlist, else they move the local cursor and redraw. The repeat
	 * button cycles OFF, ONE_TRACK, ALL_TRACKS, back to OFF.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		int resourceId = v.getId();

		if (resourceId == R.id.play) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.startPosition = 0;
				Intent intent = new Intent(audioService.getPlayAction(), null,
						this,
						audioService.getClass());

                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0);

                intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                startService(intent);

				getAnalyticsEventName();
				getActivityTitleForAnalytics();
			}
		} else if (resourceId == R.id.pause) {
			if (audioService != null) {
				startService(new Intent(audioService.getPauseAction(), null,
						this,
						audioService.getClass()));
			}
		} else if (resourceId == R.id.stop) {
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null,
						this,
						audioService.getClass()));
			}
		} else if (resourceId == R.id.prev) {
			if (isCurrentPlaylistActive()) {
				startService(new Intent(audioService.getPreviousAction(),
						null,
						this,
						audioService.getClass()));
			} else {
				if (playlist != null) {
					playlist.previous();
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (resourceId == R.id.next) {
			if (isCurrentPlaylistActive()) {
				startService(new Intent(audioService.getNextAction(), null,
						this,
						audioService.getClass()));
			} else {
				if (playlist != null) {
					playlist.next(Playlist.AdvanceReason.MANUAL);
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (resourceId == R.id.indicator_shuffle) {
			Playlist.ShuffleMode shuffleMode = getShuffleMode();
			if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
				setShuffleMode(Playlist.ShuffleMode.SHUFFLE,
						getString(R.string.audio_shuffle_is_on));
			} else {
				setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));
			}
		} else if (resourceId == R.id.indicator_repeat) {
			Playlist.RepeatMode repeatMode = getRepeatMode();
			switch (repeatMode) {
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

	/**
	 * True when the service holds this very playlist by isSameAs; it gates most service-driven UI
	 * updates and the receiver.
	 */
	private boolean isCurrentPlaylistActive() {
		return audioService != null && playlist != null
				&& playlist.isSameAs(audioService.getPlaylist());
	}

	/**
	 * Dialog 2 shows the track-info layout and clears refreshInfoDialog on OK or cancel. Dialog 3
	 * is an indeterminate progress dialog whose cancel stops the lookup.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	    switch (id) {
	    	case 2:
	    		trackInfoView = LayoutInflater.from(this)
	    				.inflate(R.layout.audio_track_info, null);
	    		dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView)
	    				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    					@Override
	    					public final void onClick(DialogInterface dialog, int which) {
	    						refreshInfoDialog = false;
	    					}
	    				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
	    					@Override
	    					public final void onCancel(DialogInterface dialog) {
	    						refreshInfoDialog = false;
	    					}
	    				}).create();
	    		break;
	        case 3: {
	        	ProgressDialog progressDialog = new ProgressDialog(this);
	        	dialog = progressDialog;
	        	progressDialog.setMessage(getString(R.string.getting_track_info));
	        	progressDialog.setIndeterminate(true);
	        	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        		@Override
	        		public final void onCancel(DialogInterface dialog) {
	        			if (trackInfoTask != null) {
	        				trackInfoTask.cancel(true);
	        				trackInfoTask = null;

	        				pendingTrackInfoItem = null;

	        				// removeDialog discards the managed dialog, so the next showDialog(3)
	        				// builds and prepares it again.
	        				removeDialog(3);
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
	 * Dialog 2 fills each section and hides its heading, divider and text when the value is empty.
	 * Dialog 3 starts the lookup that fits the item: live stream, bundled asset or file.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case 2: {
			    if (!refreshInfoDialog) {
			    	break;
			    }

				if (trackInfoView != null) {
					TextView titleTextView = (TextView) trackInfoView
							.findViewById(R.id.title_text);
					if (titleTextView != null) {
						titleTextView.setText(infoTitle != null && infoTitle.length() > 0
								? infoTitle : getString(R.string.track_has_no_title));
					}

					View artistHeading = trackInfoView.findViewById(
							R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(
							R.id.artist_line);
					TextView artistText = (TextView) trackInfoView
							.findViewById(R.id.artist_text);
					if (infoArtist == null
							|| infoArtist.length() <= 0) {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}
					} else {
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
					}

					View albumHeading = trackInfoView.findViewById(
							R.id.album_heading);
					View albumLine = trackInfoView.findViewById(
							R.id.album_line);
					TextView albumText = (TextView) trackInfoView
							.findViewById(R.id.album_text);
					if (infoAlbum == null
							|| infoAlbum.length() <= 0) {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					} else {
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
					}

					View yearHeading = trackInfoView.findViewById(
							R.id.year_heading);
					View yearLine = trackInfoView.findViewById(
							R.id.year_line);
					TextView yearText = (TextView) trackInfoView
							.findViewById(R.id.year_text);
					if (infoYear == null
							|| infoYear.length() <= 0) {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					} else {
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
					}

					View shoutcastHeading = trackInfoView
							.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView
							.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView) trackInfoView
							.findViewById(R.id.shoutcast_text);
					if (infoComment == null
							|| infoComment.length() <= 0) {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}
					} else {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (shoutcastText != null) {
							shoutcastText.setText(infoComment);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					}

					View descriptionHeading = trackInfoView
							.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView
							.findViewById(R.id.description_line);
					TextView descriptionText = (TextView) trackInfoView
							.findViewById(R.id.description_text);
					if (infoDescription == null
							|| infoDescription.length() <= 0) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.GONE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}
					} else {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText
									.setText(infoDescription);
							descriptionText.setVisibility(View.VISIBLE);

							/* restore the saved scroll position */
							final ScrollView scrollView = (ScrollView)
									trackInfoView
									.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posted so the scroll runs after the view has been laid out with
								// its new text.
								scrollView.post(new Runnable() {
									@Override
									public final void run() {
										scrollView.scrollTo(0, trackInfoScrollY);
									}
								});
							}
						}
					}
				}
				break;
			}
			case 3: {
				final AudioItem item = pendingTrackInfoItem;
				if (item != null) {
					if (item.type.isLiveStream()) {
						// A stream whose URL equals lookupError skips the lookup and shows the
						// empty result straight away.
						if (isNewHtml(item.uri)) {
							/* Live stream */
							pendingTrackInfoItem = item;
							Audioplayer1601045283Ed56a7d324Closure16 listener =
									new Audioplayer1601045283Ed56a7d324Closure16(this, item);
							ShoutcastInfoTask task = new ShoutcastInfoTask(listener);
							trackInfoTask = task;
							task.execute(new String[]{item.uri});
						} else {
							showTrackInfo(item, LookupResult.empty());
						}
					} else {
						/* not a live stream */
						pendingTrackInfoItem = item;
						Audioplayer1601045283Ed56a7d324Closure17 listener =
								new Audioplayer1601045283Ed56a7d324Closure17(this, item);

						if (item.isAsset()) {
							AssetMetadataTask task = new AssetMetadataTask(listener);

							trackInfoTask = task;
							try {
								String path = item.uri;
								String folder = playlist != null ? playlist.folder : null;
								// Example: folder "audio" and URI "a.mp3" open "audio/a.mp3"; a
								// null or empty folder opens the URI as is.
								String sourcePath = folder != null && !"".equals(folder)
										? folder + "/" + path : path;
								task.execute(new AssetFileDescriptor[]{getAssets()
										.openFd(sourcePath)});
							} catch (IOException e) {
								e.printStackTrace();

								// The asset couldn't be opened: the lookup state is cleared and a
								// runnable built from this item is posted to the handler.
								trackInfoTask = null;
								pendingTrackInfoItem = null;

								if (handler != null) {
									handler.post(new Audioplayer1601045283Ed56a7d324Closure18(this, item));
								}
							}
						} else {
							FileInfoTask task = new FileInfoTask(listener);
							trackInfoTask = task;
							task.execute(new String[]{item.uri});
						}
					}
				} else {
					// With no pending item, a runnable is posted instead of starting any task.
					if (handler != null) {
						handler.post(new Audioplayer1601045283Ed56a7d324Closure19(this));
					}
				}
				break;
			}
		}
	}

	/**
	 * Clears the lookup state at once, then on the main thread closes dialog 3, fills the info
	 * fields as access$2700 does, scrolls to the top and opens dialog 2 with refreshInfoDialog set
	 * so it gets filled.
	 */
	private void showTrackInfo(final AudioItem item,
			final LookupResult result) {
		trackInfoTask = null;
		pendingTrackInfoItem = null;

		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					removeDialog(3);

					String http7 = "";
					if (result == null || result == LookupResult.empty()) {
						infoTitle = item.title;
					} else {
						String nowPlaying = result.getSongTitle();
						String nl = System.getProperty("line.separator");
						infoTitle = nowPlaying.length() > 0
								? item.title + nl + nl + result.getSongTitle() : item.title;

						String status = getString(result.status != 0
								? R.string.metadata_status_online
								: R.string.metadata_status_offline);

						http7 += status;
						http7 += nl;
						http7 += getString(
								R.string.metadata_current_listeners,
										result.currentListeners,
										result.uniqueListeners);
						http7 += nl;
						http7 += getString(
								R.string.metadata_peak_listeners,
										result.peakListeners);
						http7 += nl;
						http7 += getString(
								R.string.metadata_max_listeners,
										result.maxListeners);
						http7 += nl;
						http7 += getString(R.string.metadata_bitrate,
								result.bitrate);
					}
					infoComment = http7;
					infoArtist = "";
					infoAlbum = "";
					infoYear = "";
					infoDescription = item.description;
					trackInfoScrollY = 0;
					refreshInfoDialog = true;
					showDialog(2);

					isNewHtml(item.uri);
				}
			});
		}
	}

	/**
	 * True for a non-null URL that differs from lookupError.
	 */
	private boolean isNewHtml(String url) {
		return url != null && !url.equals(lookupError);
	}

	public class AudioServiceReceiver extends BroadcastReceiver {

		/**
		 * Reacts only while the service holds this playlist. State changes update buttons, blink
		 * and progress and always redraw the list; position, text and error broadcasts update the
		 * seek bar or title.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

            if (!isCurrentPlaylistActive()) {
				return;
			}

			if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
				final String stateText = intent.getStringExtra(
						"com.ixlerel.dev770514.app872992.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
				// valueOf throws if the state extra is null or not a constant name.
				final AudioService.PlaybackState state = AudioService.PlaybackState
						.valueOf(stateText);

                switch (state) {
                    // Preparing shows the pause button early, stops the blink and resets progress
                    // to 0:00.
                    case Preparing:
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
                    // Stopped resets progress, shows play and blanks a title that isn't no_track.
                    case Stopped:
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(
                                    R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        startBlinking();
                        if (statusText != null && !statusText
								.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Playing: {
                        updatePlaybackUi();
                        updatePlayPauseButtons(true);
                        startBlinking();
                    }
                    break;
                    // Paused shows play and starts the time-label blink.
                    case Paused:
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
                // Applies the seek position from the broadcast, defaulting to 0.
                if (seekBar != null) {
                    final int seekTo = intent.getIntExtra(
                            "com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekTo);
                    setCurrentTimeText(TimeFormatter.format(seekTo));
                }
            } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra(
                        "com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");

                // Empty text shows no_track; while stopped, a title other than no_track is blanked
                // instead of replaced.
                if (text == null || text.length() == 0) {
                    text = getString(R.string.no_track);
                } else if (audioService != null) {
                    if (audioService.getState() == AudioService.PlaybackState.Stopped) {
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                }

                setTrackTitle(text);
            } else if (!"com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                // Only an ERROR broadcast reaches this branch; its message, when present, replaces
                // the title.
                final String message = intent.getStringExtra(
						"com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (message != null) {
                    setTrackTitle(message);
                }
            }
		}
	}

	public class SetRingtoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {

			} else if ("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action)) {

			}
		}
	}

	public class PlaylistManagerReceiver extends BroadcastReceiver {

		/**
		 * LOADED and EXPANDED adopt the manager's playlist and merge it into the service;
		 * NOT_LOADED falls back to expanding; an expansion error stops the spinner.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action)) {

				// Computed before the playlist is replaced: true when the service has no playlist
				// or holds the old one.
				boolean playlistSame = false;
				if (audioService != null) {
					Playlist servicePlaylist = audioService.getPlaylist();
					if (servicePlaylist == null || servicePlaylist.isSameAs(playlist)) {
						playlistSame = true;
					}
				}

				final Playlist.RepeatMode repeatMode = getRepeatMode();
				final Playlist.ShuffleMode shuffleMode = getShuffleMode();

				Playlist loadedPlaylist = Audioplayer_1601045283_ed56a7d324_PlaylistManager
						.getLoadedPlaylist();
				if (loadedPlaylist != null) {
					playlist = loadedPlaylist;
					// Modes come from preferences, not from the loaded file, and the owner is set
					// to this class.
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					playlist.ownerClassName = Audioplayer_1601045283_ed56a7d324.this.getClass().getName();

					final Playlist merged = playlist;

					if (audioService != null && merged != null) {
						Playlist servicePlaylist = audioService.getPlaylist();
						boolean applyPlaylist = true;

						if (servicePlaylist != null) {
							Playlist.prepareMerge();
							if (!servicePlaylist.matches(playlist)) {
								if (servicePlaylist.isSameAs(merged)) {
									int currentIndex = servicePlaylist.getCurrentIndex();

									/* try by specified index, then by current audio service track */
									if (currentIndex == -1 || !AudioItem.areSame(
											servicePlaylist.getItem(currentIndex),
											audioService.getCurrentItem())) {
										AudioItem audioItem = audioService.getCurrentItem();
										if (audioItem != null) {
											currentIndex = merged.indexOf(audioItem);
											if (currentIndex == -1) {
												currentIndex = merged
														.indexOfUri(audioItem.uri);
											}
										} else {
											currentIndex = -1;
										}
									}
									if (merged.isValidIndex(currentIndex)) {
										merged.setCurrentIndex(currentIndex);
									}
								} else {
									applyPlaylist = false;
								}
							}
							if (applyPlaylist) {
								merged.state = audioService.getState();
							}
						}

						if (applyPlaylist) {
							audioService.setPlaylist(merged);
							audioService.startPosition = 0;
						}
					}

					refreshAdapter();
					updateShuffleIndicator(getShuffleMode());
					updateRepeatIndicator(getRepeatMode());
					// After a load the adopted playlist is written back to the JSON file.
					savePlaylist();

					if (playlistSame) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}

					// Redraws controls for the adopted playlist and starts the blink if the
					// service is paused on it.
					updatePlaybackUi();

					if (audioService != null && isCurrentPlaylistActive()) {
						if (audioService.getState() == AudioService.PlaybackState.Paused) {
							if (blinkTimer != null) {
								blinkTimer.start();
							}
						}
					}
				}
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {

				expandPlaylist();
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {

				boolean playlistSame = false;
				if (audioService != null) {
					Playlist servicePlaylist = audioService.getPlaylist();
					if (servicePlaylist == null || servicePlaylist.isSameAs(playlist)) {
						playlistSame = true;
					}
				}

				final Playlist.RepeatMode repeatMode = getRepeatMode();
				final Playlist.ShuffleMode shuffleMode = getShuffleMode();

				Playlist loadedPlaylist = Audioplayer_1601045283_ed56a7d324_PlaylistManager
						.getLoadedPlaylist();
				if (loadedPlaylist != null) {
					playlist = loadedPlaylist;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					playlist.ownerClassName = Audioplayer_1601045283_ed56a7d324.this.getClass().getName();

					final Playlist merged = playlist;

					if (audioService != null && merged != null) {
						Playlist servicePlaylist = audioService.getPlaylist();
						boolean applyPlaylist = true;

						if (servicePlaylist != null) {
							Playlist.prepareMerge();
							if (!servicePlaylist.matches(playlist)) {
								if (servicePlaylist.isSameAs(merged)) {
									int currentIndex = servicePlaylist.getCurrentIndex();

									/* try by specified index, then by current audio service track */
									if (currentIndex == -1 || !AudioItem.areSame(
											servicePlaylist.getItem(currentIndex),
											audioService.getCurrentItem())) {
										AudioItem audioItem = audioService.getCurrentItem();
										if (audioItem != null) {
											currentIndex = merged.indexOf(audioItem);
											if (currentIndex == -1) {
												currentIndex = merged
														.indexOfUri(audioItem.uri);
											}
										} else {
											currentIndex = -1;
										}
									}
									if (merged.isValidIndex(currentIndex)) {
										merged.setCurrentIndex(currentIndex);
									}
								} else {
									applyPlaylist = false;
								}
							}
							if (applyPlaylist) {
								merged.state = audioService.getState();
							}
						}

						if (applyPlaylist) {
							audioService.setPlaylist(merged);
							audioService.startPosition = 0;
						}
					}

					refreshAdapter();
					updateShuffleIndicator(getShuffleMode());
					updateRepeatIndicator(getRepeatMode());

					if (playlistSame) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
				}

				// The spinner stops after an expansion answer whether or not a playlist came back.
				hideRefreshSpinner();
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)) {

			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1601045283_ed56a7d324.PlaylistManager.broadcast.ERROR"
					.equals(action)) {

				// The status extra names a PlaylistStatus; only ERROR_EXPANDING needs action here,
				// ending the spinner.
				final String statusText = intent.getStringExtra(
						"com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
				if (statusText != null) {
					final PlaylistStatus status = PlaylistStatus.valueOf(statusText);
					switch (status) {
						case ERROR_EXPANDING:
							hideRefreshSpinner();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Background pass reconciling each playlist item's cache record with the disk and with
     * playback; it returns whether any record changed so onPostExecute can redraw the list.
     * Cancellation is checked before each item.
     */
    final class CacheSyncTask extends AsyncTask {
        Audioplayer_1601045283_ed56a7d324 activity;

        @Override
        protected void onCancelled() { }

        @Override
        protected Object doInBackground(final Object[] params) {
            boolean anyChanged = false;

            if (activity.playlist != null && activity.audioCacheService != null) {
                final boolean cacheEnabled = CachePreferences.isCacheEnabled();
                final boolean queueEnabled = CachePreferences.isQueueEnabled();

                if (activity.audioService != null) {
                    boolean isCurrentList = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    AudioItem currentItem = isCurrentList ? activity.audioService.getCurrentItem()
                            : AudioItem.empty();
                    int upper = activity.playlist.size();
                    for (int i = 0; i < upper && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);

                        if (item == null) {
                            continue;
                        }

                        final String path = item.uri;

                        final boolean isSameItem = item.isSameAs(currentItem);

                        if (activity.audioCacheService.hasItem(path)) {
                            final CacheItem cacheItem = activity.audioCacheService
                                    .getItem(path);

                            // A record marked cached loses the flag when its file is absent or
                            // caching is disabled.
                            if (cacheItem.cached) {
                                boolean exists = false;

                                if (cacheEnabled && activity.audioCacheService != null &&
                                        cacheItem.fileName != null
                                        && cacheItem.fileName.length() > 0) {
                                    exists = new File(activity.audioCacheService
                                            .getFilePath(cacheItem.fileName))
                                            .exists();
                                }

                                if (!exists) {
                                    activity.audioCacheService.setItemFlag(path, false);
                                    anyChanged = true;
                                }
                            } else {
                                // A downloaded but unflagged record becomes cached if its file
                                // exists, else falls back to NONE.
                                if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean exists = false;

                                    if (cacheEnabled && activity.audioCacheService != null &&
                                            cacheItem.fileName != null
                                            && cacheItem.fileName.length() > 0) {
                                        exists = new File(activity.audioCacheService
                                                .getFilePath(cacheItem.fileName))
                                                .exists();
                                    }

                                    if (exists) {
                                        activity.audioCacheService.setItemFlag(path, true);
                                    } else {
                                        activity.audioCacheService.setItemState(path,
                                                CacheItem.CacheState.NONE);
                                    }
                                    anyChanged = true;
                                }
                            }

                            final CacheItem.CacheState cacheState =
                                    cacheItem.state;

                            // Queued downloadable non-stream items are started when queueing is
                            // on; PLAYING or STREAMING records for any track other than the
                            // service's current one are set to STOPPED.
                            if (queueEnabled &&
                                    cacheState == CacheItem.CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.type.isLiveStream()) {
                                    activity.audioCacheService.startDownload(item.uri);
                                }
                            } else if ((cacheState == CacheItem.CacheState.PLAYING
                                    || cacheState == CacheItem.CacheState.STREAMING)
                                    &&
                                    (!isCurrentList || !isSameItem)) {
                                activity.audioCacheService.setItemState(path,
                                        CacheItem.CacheState.STOPPED);
                                anyChanged = true;
                            }
                        }

                        // The service's current item gets STREAMING, PLAYING or PAUSED to match
                        // the service's state.
                        if (isCurrentList && isSameItem) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setItemState(path,
                                            CacheItem.CacheState.STREAMING);
                                } else {
                                    activity.audioCacheService.setItemState(path,
                                            CacheItem.CacheState.PLAYING);
                                }
                                anyChanged = true;
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setItemState(path,
                                        CacheItem.CacheState.PAUSED);
                                anyChanged = true;
                            }
                        }
                    }
                } else {
                    // Without a service only the file checks run: flagged records whose files
                    // exist are skipped, others lose the flag, and downloaded records are flagged
                    // or reset.
                    int upper = activity.playlist.size();
                    for (int i = 0; i < upper && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);

                        if (item == null) {
                            continue;
                        }

                        final String path = item.uri;

                        if (activity.audioCacheService.hasItem(path)) {
                            final CacheItem cacheItem = activity.audioCacheService
                                    .getItem(path);

                            if (cacheItem.cached) {
                                boolean exists = false;

                                if (cacheEnabled && activity.audioCacheService != null &&
                                        cacheItem.fileName != null &&
                                        cacheItem.fileName.length() > 0) {
                                    exists = new File(activity.audioCacheService
                                            .getFilePath(cacheItem.fileName))
                                            .exists();
                                }

                                if (exists) {
                                    continue;
                                }
                                activity.audioCacheService.setItemFlag(path, false);
                            } else {
                                if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                    continue;
                                }
                                boolean exists = false;

                                if (cacheEnabled && activity.audioCacheService != null &&
                                        cacheItem.fileName != null &&
                                        cacheItem.fileName.length() > 0) {
                                    exists = new File(activity.audioCacheService
                                            .getFilePath(cacheItem.fileName))
                                            .exists();
                                }

                                if (exists) {
                                    activity.audioCacheService.setItemFlag(path, true);
                                } else {
                                    activity.audioCacheService.setItemState(path,
                                            CacheItem.CacheState.NONE);
                                }
                            }
                            anyChanged = true;
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }

            return anyChanged;
        }

        /**
         * Redraws only when the pass changed something and wasn't cancelled.
         */
        @Override
        protected void onPostExecute(Object isDirty) {
            Boolean dirty = (Boolean) isDirty;
            if (!isCancelled() && dirty && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
