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
 * Acts as the click listener for the control bar buttons and as the adapter's callback for row
 * taps and row context menus, so all three kinds of input end up in this class.
 */
public class Audioplayer_1600042327_2949aaf886 extends AndromoActivity implements View.OnClickListener,
	AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {

	private static boolean autoResumeEnabled = true;
	/**
	 * Static, so every instance of this activity shares one helper; isParentReachable delegates to
	 * it with the "material" key.
	 */
	private static AndromoActivity.ActivityHelper navigationChecker = new AndromoActivity.ActivityHelper();

	/**
	 * Request code for the system write-settings screen, matched in onActivityResult; it differs
	 * from the values 1 to 3 that serve as runtime storage permission request codes.
	 */
	private static final int REQUEST_CODE_WRITE_SETTINGS_PERMISSION = 50;

	/**
	 * Sound type values passed to SetRingtoneService and to getSoundLabel. They are not the
	 * SET_AS_* menu group ids: alarm is 4 here but 3 as a menu group, so every switch maps group
	 * ids to these values before calling setAsSound.
	 */
	private static final int RINGTONE_TYPE_RINGTONE = 1;
	private static final int RINGTONE_TYPE_NOTIFICATION = 2;
	private static final int RINGTONE_TYPE_ALARM = 4;

	// Context menu groups; the first three also serve as permission request codes.
	private static final int SET_AS_RINGTONE = 1;
	private static final int SET_AS_NOTIFICATION = 2;
	private static final int SET_AS_ALARM = 3;
	private static final int AUDIO_SHARE = 4;
	private static final int AUDIO_TRACK_INFO = 6;
	private static final int AUDIO_DOWNLOAD = 11;
	private static final int AUDIO_DOWNLOAD_ONLY = 12;
	private static final int AUDIO_CANCEL_DOWNLOAD = 13;
	private static final int AUDIO_PAUSE = 16;
	private static final int AUDIO_STOP = 17;
	private static final int AUDIO_RESTART = 18;
	private static final int AUDIO_DELETE = 19;

	private int toolbarColor;
	private String statusText;
	/**
	 * Set from the binder in audioConnection and cleared in onDestroy; almost every method checks
	 * it for null before use, because the service may not be bound yet.
	 */
	private AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	private boolean cacheBound;
	/**
	 * Filled in only by cacheConnection; while it is null, download and delete actions fall back
	 * to starting AudioCacheService with an intent instead of calling it directly.
	 */
	private AudioCacheService cacheService;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistReceiver;
	private LocalBroadcastManager localBroadcaster;
	/**
	 * Background cache reconciliation job; onStop cancels it and drops the reference so it cannot
	 * touch the list after the activity stops.
	 */
	private Audioplayer_1600042327_2949aaf886.CacheSyncTask cacheTask;
	private View trackInfoView;
	/**
	 * Scroll offset and text fields of the track info dialog; all are written to and restored from
	 * the instance state bundle so the dialog can be rebuilt with the same content after
	 * recreation.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Track whose details are being looked up while progress dialog 3 is showing; non-null means a
	 * lookup is in flight, and it is saved under "GettingTrackInfo" so the lookup restarts after
	 * recreation.
	 */
	AudioItem pendingItem;
	/**
	 * Running metadata lookup; cancelled when the progress dialog is cancelled or the activity is
	 * destroyed.
	 */
	TrackInfoLoader metadataTask;
	/**
	 * Compared against stream URIs in isNewBadHtml and carried through the instance state bundle;
	 * volatile makes the latest value visible to any thread that reads it.
	 */
	volatile String lastBadHtml;
	/**
	 * True when the track arrays have to be expanded by PlaylistManager; decides whether onStop
	 * saves and onRestart reloads the playlist.
	 */
	private boolean playlistExpandable;
	/**
	 * Requests playback of track 0 once both the service and the playlist are available; whichever
	 * of the service connection or setupPlaylistList runs with both present starts it and clears
	 * the flag.
	 */
	private boolean startPlaybackPending;
	private boolean retainingInstance;
	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	private MenuItem refreshMenuItem;
	/**
	 * Remembers a request to show the refresh progress made before the options menu existed;
	 * onCreateOptionsMenu replays it once the refresh item is found.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Keeps the refresh action in the options menu; set when the playlist is expandable.
	 */
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	private Playlist playlist;
	private TrackInfoLoader trackInfoLoader;
	private SeekBar seekBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageButton playButton, pauseButton;
	int themeIndex = -1;
	/**
	 * These two hold a set-as-sound request while permission dialogs and the settings screen are
	 * shown; -1 in either means no request is pending.
	 */
	private int pendingRequestType = -1;
	private int pendingTrackIndex = -1;
	/**
	 * Overwritten in onStart from PodcastPreferences.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;
	/**
	 * Both tint colors start at this fixed value and are replaced by applyThemeColor during
	 * onCreate and again when the toolbar swatch arrives.
	 */
	private int primaryColor = -536870913;
	private int secondaryColor = -536870913;
	/**
	 * serviceConnected is true between onServiceConnected and onStop or a disconnect;
	 * serviceBinding is set before each bindService call so onStart does not bind twice while a
	 * bind is in progress.
	 */
	private boolean serviceConnected = false;
	private boolean serviceBinding = false;
	/**
	 * These flags gate the matching context menu entries and the share action in the options menu.
	 */
	private boolean showRingtoneOption = true;
	private boolean showNotificationOption = true;
	private boolean showAlarmOption = true;
	private boolean showShareOption = true;
	private boolean showShareAction = true;
	private boolean blinkVisible = false;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread even when posted from a lookup callback.
	 */
	private final Handler handler = new Handler();
	private int displayRotation = -1;
	/**
	 * Track index from the launching intent's "AutoPlayTrack" extra; -1 means none, and it is
	 * reset to -1 once playback of it has been requested so it fires only once.
	 */
	private int autoPlayTrack = -1;

	/**
	 * Reconciles the cache service's entries for every playlist item with the files on disk and
	 * with the audio service's playback state, off the UI thread. It returns whether any entry was
	 * changed so that onPostExecute redraws the list. The activity field has to be assigned before
	 * execute, because doInBackground reads it unchecked.
	 */
	final class CacheSyncTask extends AsyncTask<Void, Void, Boolean> {
		Audioplayer_1600042327_2949aaf886 activity;

		@Override
		protected Boolean doInBackground(Void[] params) {
			boolean changed = false;
			if (activity.playlist != null && activity.cacheService != null) {
				boolean cacheEnabled = CachePreferences.isCacheEnabled();
				boolean autoDownload = CachePreferences.isQueueEnabled();

				if (activity.audioService != null) {
					// The current item only matters when the service is playing this activity's
					// list; otherwise AudioItem.empty() is used in its place for the comparisons
					// below.
					boolean active = activity.playlist.isSameAs(activity.audioService.getPlaylist());
					AudioItem currentItem = active ? activity.audioService.getCurrentItem() : AudioItem.empty();

					int count = activity.playlist.size();
					for (int i = 0; i < count; i++) {
						// Checked on each item so that a cancel from onStop ends the loop between
						// items rather than after the whole list.
						if (isCancelled()) break;
						AudioItem wp = activity.playlist.getItem(i);
						if (wp != null) {
							final String key = wp.uri;
							boolean isCurrentItem = wp.isSameAs(currentItem);
							if (activity.cacheService.hasItem(key)) {
								CacheItem item = activity.cacheService.getItem(key);
								// A cached flag is only trusted if caching is enabled and the
								// named file exists; for example, with caching turned off in
								// preferences, every flagged item has its flag cleared and the
								// list is reported as changed.
								if (item.cached) {
									boolean cacheExists = false;
									if (cacheEnabled && (activity.cacheService != null &&
										item.fileName != null && item.fileName.length() > 0)) {
										File f = new File(activity.cacheService.getFilePath(item.fileName));
										boolean exists = f.exists();
										if (exists) {
											boolean ok = cacheEnabled && exists;
											if (ok) {
												cacheExists = true;
											}
										}
									}
									if (!cacheExists) {
										activity.cacheService.setItemFlag(key, false);
										changed = true;
									}
								} else {
									// An item in the DOWNLOADED state without the cached flag gets
									// the flag set if its file is present, or is reset to NONE if
									// not; either way the list counts as changed.
									if (item.state == CacheItem.CacheState.DOWNLOADED) {
										boolean cacheExists = false;
										if (cacheEnabled && (activity.cacheService != null &&
											item.fileName != null && item.fileName.length() > 0)) {
											File f = new File(activity.cacheService.getFilePath(item.fileName));
											boolean exists = f.exists();
											if (exists) {
												boolean ok = cacheEnabled && exists;
												if (ok) {
													cacheExists = true;
												}
											}
										}
										if (cacheExists) {
											activity.cacheService.setItemFlag(key, true);
										} else {
											activity.cacheService.setItemState(key, CacheItem.CacheState.NONE);
										}
										changed = true;
									}
								}
								CacheItem.CacheState state = item.state;

								// Queued items start downloading only when automatic downloads are
								// enabled and the item is downloadable and not a live stream.
								if (autoDownload && state == CacheItem.CacheState.QUEUED) {
									if (wp.isDownloadable() && !wp.type.isLiveStream()) {
										activity.cacheService.startDownload(wp.uri);
									}
								} else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) &&
									(!active || !isCurrentItem)) {
									activity.cacheService.setItemState(key, CacheItem.CacheState.STOPPED);
									changed = true;
								}
							}
							// The current item's state is then written from the service: STREAMING
							// or PLAYING while playing, PAUSED while paused, and left alone when
							// stopped.
							if (active && isCurrentItem) {
								if (activity.audioService.isPlaying()) {
									CacheItem.CacheState newState = activity.audioService.isStreaming() ?
										CacheItem.CacheState.STREAMING : CacheItem.CacheState.PLAYING;
									activity.cacheService.setItemState(key, newState);
									changed = true;
								} else if (activity.audioService.isPaused()) {
									activity.cacheService.setItemState(key, CacheItem.CacheState.PAUSED);
									changed = true;
								}
							}
						}
					}
				} else {
					int count = activity.playlist.size();
					for (int i = 0; i < count; i++) {
						if (isCancelled()) break;
						AudioItem wp = activity.playlist.getItem(i);
						if (wp != null) {
							final String key = wp.uri;
							if (activity.cacheService.hasItem(key)) {
								CacheItem item = activity.cacheService.getItem(key);

								if (item.cached) {
									boolean cacheExists = false;
									if (cacheEnabled && (activity.cacheService != null &&
										item.fileName != null && item.fileName.length() > 0)) {
										File f = new File(activity.cacheService.getFilePath(item.fileName));
										boolean exists = f.exists();
										if (exists) {
											boolean ok = cacheEnabled && exists;
											if (ok) {
												cacheExists = true;
											}
										}
									}
									if (!cacheExists) {
										activity.cacheService.setItemFlag(key, false);
									} else {
										continue;
									}
								} else {
									if (item.state == CacheItem.CacheState.DOWNLOADED) {
										boolean cacheExists = false;
										if (cacheEnabled && (activity.cacheService != null &&
											item.fileName != null && item.fileName.length() > 0)) {
											File f = new File(activity.cacheService.getFilePath(item.fileName));
											boolean exists = f.exists();
											if (exists) {
												boolean ok = cacheEnabled && exists;
												if (ok) {
													cacheExists = true;
												}
											}
										}
										if (cacheExists) {
											activity.cacheService.setItemFlag(key, true);
										} else {
											activity.cacheService.setItemState(key, CacheItem.CacheState.NONE);
										}
									} else {
										continue;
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
		protected void onPostExecute(Boolean changed) {
			// Runs on the UI thread; the adapter is redrawn only when the task was not cancelled
			// and at least one entry changed.
			if (!isCancelled() && changed &&
				activity.recyclerView != null) {
				RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Do nothing
		}
	}

	/**
	 * Receives the AudioService instance when the bind in onStart or playTrack completes, then
	 * syncs the controls, hands over or adopts the playlist, and starts any pending playback.
	 */
	private ServiceConnection audioConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
			serviceConnected = true;
			// Called before the playlist handoff below so the seek bar, title and times show the
			// service's state as soon as it connects.
			refreshPlaybackUi();

			// A paused service makes the elapsed time blink, the same as a Paused state broadcast
			// does.
			if (audioService != null && isPlaylistActive()) {
				AudioService.PlaybackState state = audioService.getState();
				if (state == AudioService.PlaybackState.Paused) {
					if (blinkHandler != null) {
						blinkHandler.start();
					}
				}
			}
			if (playlist != null && audioService != null) {
				Playlist p = audioService.getPlaylist();
				// If the service has no tracks it gets this activity's playlist without autoplay;
				// if it already plays the same list, the activity adopts the service's instance so
				// both share one current index and state, and the adapter is pointed at it.
				if (p == null || p.size() == 0) {
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);
				} else {
					if (playlist.isSameAs(p)) {
						playlist = p;
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);

						AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
						if (adapter != null) {
							adapter.setPlaylist(p);
						}
					}
				}
				// An explicit autoPlayTrack wins over startPlaybackPending; both are cleared so
				// playback is requested only once. setupPlaylistList has the same logic for the
				// case where the playlist arrives after the service.
				if (autoPlayTrack >= 0) {
					playTrack(autoPlayTrack);
					autoPlayTrack = -1;
					startPlaybackPending = false;
				} else {
					if (startPlaybackPending) {
						playTrack(0);
						startPlaybackPending = false;
					}
				}
			}
			// Icons are refreshed from the saved modes once the service can also supply them.
			updateShuffleIcon(getShuffleMode());
			updateRepeatIcon(getRepeatMode());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the flag is cleared; audioService keeps its last reference until onDestroy.
			serviceConnected = false;
		}
	};

	private ServiceConnection cacheConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// We've bound to AudioCacheService, cast the IBinder and get AudioCacheService instance
			cacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
			cacheBound = true;
			cacheService.selectCache("audio_cache.dat");
			cacheService.mergeAndDeleteCache("Audioplayer_1600042327_2949aaf886_cache.dat");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			cacheBound = false;
			trackInfoLoader = null;
		}
	};

	/**
	 * Each tick flips the elapsed time view between visible and invisible; blinkVisible starts
	 * false, so the first tick hides the text and the next shows it again.
	 */
	private BlinkTimer blinkHandler = new BlinkTimer(new Runnable() {

		@Override
		public void run() {
			if (currentTimeView != null) {
				int flag;
				if (blinkVisible) {
					flag = View.VISIBLE;
				} else {
					flag = View.INVISIBLE;
				}
				currentTimeView.setVisibility(flag);
				blinkVisible = !blinkVisible;
			}
		}
	});

	/**
	 * Updates the seek bar and elapsed time, then reschedules itself one second later while the
	 * service is playing; once playback pauses or seekBar is cleared in onStop, the loop ends on
	 * its next run.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (audioService != null) {
				if (seekBar != null) {
					int pos = audioService.getCurrentPosition();
					// A position of -1 shows "0:00" as the elapsed time.
					if (pos != -1) {
						seekBar.setProgress(pos);
						setCurrentTime(TimeFormatter.format(pos));
					} else {
						seekBar.setProgress(pos);
						setCurrentTime("0:00");
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				}
			}
		}
	};

	/**
	 * Builds the share text for one track from its tags and formats it into the listening_to
	 * string. For example, title "Song", artist "A", no album and year "1999" gives "Song (A,
	 * 1999)"; a URL item then has a space and its URI added, and an item without a title uses its
	 * URI alone.
	 */
	private String buildListeningText(AudioItem wp) {
		String text = "";
		if (wp != null) {
			String title = wp.title;
			if (title != null && title.length() > 0) {
				String artist = wp.artist;
				String album = wp.album;
				String year = wp.year;
				boolean showArtist = artist != null && artist.length() > 0;
				boolean showAlbum = album != null && album.length() > 0;
				boolean showYear = year != null && year.length() > 0;

				if (showArtist || showAlbum || showYear) {
					text = title + " (";
					if (showArtist) {
						text += artist;
						if (showAlbum) {
							text += ", " + album;
						}
						if (showYear) {
							text += ", " + year;
						}
					} else if (showAlbum) {
						text += album;
						if (showYear) {
							text += ", " + year;
						}
					} else if (showYear) {
						text += year;
					}
					text += ")";
				} else {
					text = title;
				}
				if (wp.isUrl()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += wp.uri;
				}
			} else {
				String url = wp.uri;
				if (url != null && url.length() > 0) {
					text = wp.uri;
				}
			}
		}
		return getString(R.string.listening_to, text);
	}

	/**
	 * Second step of setting a sound: makes sure the storage permission is granted, requesting it
	 * with the SET_AS_* value as the request code, or calls setAsSound directly when it is already
	 * granted. The pending fields are written first so that onRequestPermissionsResult knows which
	 * track the answer is for.
	 */
	private void setAsSoundWithPermission(int requestType, int trackIndex) {
		pendingRequestType = requestType;
		pendingTrackIndex = trackIndex;
		if (ContextCompat.checkSelfPermission(this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The rationale dialog's OK button starts the permission request with
			// pendingRequestType; Cancel, any other button, or dismissing the dialog clears the
			// pending request.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String text = getString(R.string.file_save_permission_request);
				showRationaleDialog(text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int button) {
						switch (button) {
							case DialogInterface.BUTTON_NEGATIVE: {
								pendingRequestType = -1;
								pendingTrackIndex = -1;
								break;
							}
							case DialogInterface.BUTTON_POSITIVE: {
								ActivityCompat.requestPermissions(Audioplayer_1600042327_2949aaf886.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									pendingRequestType);
								break;
							}
							default: {
								pendingRequestType = -1;
								pendingTrackIndex = -1;
								break;
							}
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						pendingRequestType = -1;
						pendingTrackIndex = -1;
					}
				});
			} else {
				ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					requestType);
			}
			// Returns with the request still pending; onRequestPermissionsResult clears it once
			// the user has answered.
			return;
		}
		// Permission has already been granted
		switch (requestType) {
			case SET_AS_RINGTONE: {
				setAsSound(trackIndex, RINGTONE_TYPE_RINGTONE);
				break;
			}
			case SET_AS_NOTIFICATION: {
				setAsSound(trackIndex, RINGTONE_TYPE_NOTIFICATION);
				break;
			}
			case SET_AS_ALARM: {
				setAsSound(trackIndex, RINGTONE_TYPE_ALARM);
				break;
			}
		}
		pendingRequestType = -1;
		pendingTrackIndex = -1;
	}

	/**
	 * Asks the PlaylistManager service to load the saved playlist JSON, passing the maximum
	 * accepted age in milliseconds. onCreate passes 0 while a track info dialog is being restored
	 * and otherwise 24 * 60 * 60 * 1000 = 86,400,000 (one day). The answer arrives as a
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long playlistExpiry) {
		Intent loaderIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.action.LOAD", null,
			this,
			Audioplayer_1600042327_2949aaf886_PlaylistManager.class);
		loaderIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
			"Audioplayer_1600042327_2949aaf886_playlist.json");
		loaderIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", playlistExpiry);

		startService(loaderIntent);
	}

	/**
	 * Ends a metadata lookup: clears the in-flight markers right away, then posts the UI work to
	 * the handler so callers on any thread can use it. On the UI thread it removes progress dialog
	 * 3, fills the track info fields and shows info dialog 2.
	 */
	private void fetchTrackInfo(final AudioItem item, final LookupResult result) {
		metadataTask = null;
		pendingItem = null;

		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					removeDialog(3);
					String sc;
					// With a non-empty lookup result the title gains the stream's current song
					// after a blank line, for example "Radio X", separator, separator, "Track",
					// and the status text lists online state, current and unique listeners, peak,
					// maximum and bitrate, one per line.
					if (result != null && result != LookupResult.empty()) {
						String separator = System.getProperty("line.separator");
						if (result.getSongTitle().length() > 0) {
							trackInfoTitle = item.title + separator + separator + result.getSongTitle();
						} else {
							trackInfoTitle = item.title;
						}
						sc = (getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)) + separator +
							(getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners)) + separator +
							(getString(R.string.metadata_peak_listeners, result.peakListeners)) + separator +
							(getString(R.string.metadata_max_listeners, result.maxListeners)) + separator +
							(getString(R.string.metadata_bitrate, result.bitrate));
					} else {
						trackInfoTitle = item.title;
						sc = "";
					}
					trackInfoShoutcast = sc;
					// These are blanked so that onPrepareDialog hides the artist, album and year
					// sections for this dialog.
					trackInfoArtist = "";
					trackInfoAlbum = "";
					trackInfoYear = "";
					trackInfoDescription = item.description;
					trackInfoScrollY = 0;

					showingTrackInfo = true;
					showDialog(2);

					isNewBadHtml(item.uri);
				}
			});
		}
	}

	/**
	 * Static entry points that let other classes in the package act on an activity instance:
	 * showing the info dialog, resetting the scroll offset, and clearing the pending item or task;
	 * each reset returns the value it stored.
	 */
	static void showTrackInfoDialog(Audioplayer_1600042327_2949aaf886 activity, AudioItem item, LookupResult result) {
		activity.fetchTrackInfo(item, result);
	}

	static int resetTrackInfoScroll(Audioplayer_1600042327_2949aaf886 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static AudioItem clearPendingTrackInfo(Audioplayer_1600042327_2949aaf886 activity) {
		activity.pendingItem = null;
		return null;
	}

	static TrackInfoLoader clearTrackInfoTask(Audioplayer_1600042327_2949aaf886 activity) {
		activity.metadataTask = null;
		return null;
	}

	/**
	 * SHUFFLE tints the icon with the primary color and keeps its current drawable; SEQUENTIAL and
	 * any other mode reload the plain shuffle drawable and tint it with the dimmer secondary
	 * color.
	 */
	private void updateShuffleIcon(final Playlist.ShuffleMode mode) {
		ImageButton v = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (v != null) {
			switch (mode) {
				case SEQUENTIAL: {
					v.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					v.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;
				}
				case SHUFFLE: {
					v.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
					break;
				}
				default: {
					v.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
					v.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;
				}
			}
		}
	}

	/**
	 * Applies a shuffle mode to both the local playlist and the service's playlist, updates the
	 * icon, stores the mode under "PLAYLIST_MODE" and optionally shows a toast. The service list
	 * is only reshuffled when its order differs from the local one, so when both are the same
	 * object the shuffle done above is not repeated. commit() writes the preference synchronously
	 * before the toast appears.
	 */
	private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
		if (playlist != null) {
			playlist.shuffleMode = mode;
			if (mode == Playlist.ShuffleMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist p = audioService != null ? audioService.getPlaylist() : null;
		if (p != null) {
			p.shuffleMode = mode;
			if (mode == Playlist.ShuffleMode.SHUFFLE) {
				if (playlist == null || !p.hasSameOrder(playlist)) {
					p.shuffle();
				}
			}
		}
		updateShuffleIcon(mode);

		// Save playlist state.
		SharedPreferences prefs = getPlayerPreferences();
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showMessage(message);
		}
	}

	/**
	 * OFF and unknown modes show the plain repeat icon in the secondary color; ONE_TRACK switches
	 * to the repeat-one drawable and ALL_TRACKS keeps the plain one, both tinted with the primary
	 * color.
	 */
	private void updateRepeatIcon(final Playlist.RepeatMode mode) {
		ImageView v = (ImageView) findViewById(R.id.indicator_repeat);
		if (v != null) {
			switch (mode) {
				case OFF: {
					v.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					v.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;
				}
				case ONE_TRACK: {
					v.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
					v.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
					break;
				}
				case ALL_TRACKS: {
					v.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					v.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
					v.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
					break;
				}
				default: {
					v.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					v.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
					break;
				}
			}
		}
	}

	/**
	 * The service receives the mode first so playback already running follows it; the local
	 * playlist, the icon and the "REPEAT_MODE" preference are updated afterwards.
	 */
	private void setRepeatMode(Playlist.RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.repeatMode = mode;
		}
		updateRepeatIcon(mode);

		// Save playlist state.
		SharedPreferences prefs = getPlayerPreferences();
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showMessage(message);
		}
	}

	/**
	 * Both buttons share one listener, which tells them apart by the button constant; dismissing
	 * the dialog by back press or by touching outside goes to cancelListener instead.
	 */
	private void showRationaleDialog(String text,
									 DialogInterface.OnClickListener retryListener,
									 DialogInterface.OnCancelListener cancelListener) {
		new android.support.v7.app.AlertDialog.Builder(this)
			.setMessage(text)
			.setPositiveButton(android.R.string.ok, retryListener)
			.setNegativeButton(android.R.string.cancel, retryListener)
			.setOnCancelListener(cancelListener)
			.create()
			.show();
	}

	/**
	 * The pause button is shown only while playing and while this activity's list is the one in
	 * the service; in every other case the play button is shown. Buttons are looked up lazily
	 * because they may not be found at first.
	 */
	private void updatePlayPause(boolean playing) {
		boolean hasContent = (playing && isPlaylistActive());
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			int newVisibility = hasContent ? View.GONE : View.VISIBLE;
			playButton.setVisibility(newVisibility);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			int newVisibility = hasContent ? View.VISIBLE : View.GONE;
			pauseButton.setVisibility(newVisibility);
		}
	}

	/**
	 * True for any non-null URI that differs from lastBadHtml; while lastBadHtml is null every
	 * non-null URI counts as new. onPrepareDialog uses this to skip the network lookup for a
	 * stream URI equal to lastBadHtml.
	 */
	private boolean isNewBadHtml(String html) {
		return html != null && !html.equals(lastBadHtml);
	}

	/**
	 * First step of setting a sound on API 23 and later: explains the need, then opens the system
	 * write-settings screen for this package. The pending fields survive the round trip, and the
	 * answer comes back through onActivityResult with REQUEST_CODE_WRITE_SETTINGS_PERMISSION.
	 */
	private void requestWriteSettingsPermission(final int requestType, final int trackIndex) {
		this.pendingRequestType = requestType;
		this.pendingTrackIndex = trackIndex;
		String text = getString(R.string.write_settings_permission_request);
		showRationaleDialog(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int type) {
				switch (type) {
					case DialogInterface.BUTTON_NEGATIVE: {
						pendingRequestType = -1;
						pendingTrackIndex = -1;
						break;
					}
					case DialogInterface.BUTTON_POSITIVE: {
						String pkg = "com.ixlerel.dev770514.app872992";
						Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						i.setData(Uri.parse("package:" + pkg));
						startActivityForResult(i, REQUEST_CODE_WRITE_SETTINGS_PERMISSION);
						break;
					}
					default: {
						pendingRequestType = -1;
						pendingTrackIndex = -1;
						break;
					}
				}
			}
		}, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				pendingRequestType = -1;
				pendingTrackIndex = -1;
			}
		});
	}

	// Hands the given playlist to the AudioService, keeping the current track when the service plays the same list.
	private void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareMerge();
				// When the service's list already matches the current one, the index is left as
				// is; when it plays an unrelated list, the method returns without touching the
				// service at all.
				if (!servicePlaylist.matches(playlist)) {
					if (!servicePlaylist.isSameAs(newPlaylist)) {
						return;
					}
					// Carries the playing track over to the new list: for example, if the
					// service's current item sits at index 7 of the new list, the new list's
					// current index becomes 7; matching by URI is tried when the item itself is
					// not found.
					int newCurrentIndex = servicePlaylist.getCurrentIndex();
					if (newCurrentIndex == -1 || !AudioItem.areSame(servicePlaylist.getItem(newCurrentIndex), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							// Try to find the matching item in the newly loaded playlist.
							newCurrentIndex = newPlaylist.indexOf(item);
							if (newCurrentIndex == -1) {
								// Try to match by URL.
								newCurrentIndex = newPlaylist.indexOfUri(item.uri);
							}
						} else {
							newCurrentIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(newCurrentIndex)) {
						newPlaylist.setCurrentIndex(newCurrentIndex);
					}
				}
				// The new list takes over the service's playback state so the rows show playing or
				// paused correctly.
				newPlaylist.state = audioService.getState();
			}
			audioService.setPlaylist(newPlaylist);
			audioService.startPosition = 0;
		}
	}

	/**
	 * One Toast is kept and reused, so quick successive messages, such as repeated shuffle
	 * toggles, replace each other's text rather than queueing up.
	 */
	private void showMessage(String msg) {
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
	 * Works out the primary tint (from the toolbar theme's text color when -1 is passed) and a
	 * secondary tint derived from it, then tints each control. If -1 is passed and the theme has
	 * no toolbar theme, the previous primary color stays. The shuffle and repeat icons get the
	 * secondary tint here, and updateShuffleIcon and updateRepeatIcon later retint them by mode.
	 */
	private void applyThemeColor(int primaryColor) {
		if (primaryColor == -1) {
			int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
			if (toolbarTheme != 0) {
				Context colorIndex = ThemeUtils.getThemedContext(this, toolbarTheme);
				primaryColor = ThemeUtils.getTextColor(colorIndex);
				this.primaryColor = primaryColor;
			}
		} else {
			this.primaryColor = primaryColor;
		}
		this.secondaryColor = this.primaryColor;

		int toolbarTheme = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
		if (toolbarTheme != 0) {
			Context colorIndex = ThemeUtils.getThemedContext(this, toolbarTheme);
			this.secondaryColor = ThemeUtils.getSecondaryTextColor(colorIndex, this.primaryColor);
		}
		ImageView iv;
		if ((iv = (ImageView) findViewById(R.id.play)) != null) {
			iv.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
		}
		if ((iv = (ImageView) findViewById(R.id.pause)) != null) {
			iv.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
		}
		TextView tv;
		if ((tv = (TextView) findViewById(R.id.track_title)) != null) {
			tv.setTextColor(this.primaryColor);
		}
		if ((tv = (TextView) findViewById(R.id.time_current)) != null) {
			tv.setTextColor(this.primaryColor);
		}
		if ((iv = (ImageView) findViewById(R.id.prev)) != null) {
			iv.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
		}
		if ((iv = (ImageView) findViewById(R.id.next)) != null) {
			iv.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
		}
		if ((iv = (ImageView) findViewById(R.id.indicator_shuffle)) != null) {
			iv.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
		}
		if ((iv = (ImageView) findViewById(R.id.indicator_repeat)) != null) {
			iv.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
		}
		if ((tv = (TextView) findViewById(R.id.time_total)) != null) {
			tv.setTextColor(this.primaryColor);
		}
	}

	/**
	 * Checks storage, playlist, index and track type, then hands the item, its folder and the
	 * sound type to SetRingtoneService; the service reports back through SET_RINGTONE broadcasts.
	 * Live streams are refused for every type, and the ringtone type is refused on devices
	 * reported as having no telephony.
	 */
	private void setAsSound(int trackIndex, int type) {
		if (isExternalStorageMounted()) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(trackIndex) ? (AudioItem)playlist.getItem(trackIndex) : null;
				if (item != null) {
					if (item.type.isLiveStream()) {
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream, getSoundLabel(type)),
							Toast.LENGTH_LONG).show();
						return;
					} else {
						if (!hasTelephony() && type == RINGTONE_TYPE_RINGTONE) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
							return;
						}
					}
					Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
					intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
					intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", type);

					startService(intent);
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
					Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,
				getString(R.string.unable_to_set_no_external_storage, getSoundLabel(type)),
				Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Views are looked up lazily and cached; onStop clears some of these caches so they are found
	 * again after restart.
	 */
	private void setTotalTime(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}

	/**
	 * Sets the local current index, gives the playlist to the service and sends it a play intent
	 * carrying the track index; startService keeps the service running beyond the binding. Nothing
	 * is sent when the adapter lacks the item or the service is not bound, though the local index
	 * still changes. recyclerView must already be set.
	 */
	private void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		AudioListAdapter adapter = (AudioListAdapter)recyclerView.getAdapter();
		AudioItem item = adapter != null ? adapter.getItem(trackIndex) : null;
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.startPosition = 0;
				audioService.setAutoPlay(false);

				Intent serviceIntent = new Intent(audioService.getPlayAction(),
					null, this, audioService.getClass());
				serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
				startService(serviceIntent);

				// Clearing the cached title view makes refreshPlaybackUi replace the title with
				// the service's now-playing text.
				trackTitleView = null;

				// If the connection dropped, the same intent is used to bind again, and the
				// connection callback refreshes the UI; otherwise the UI is refreshed now.
				if (!serviceConnected) {
					serviceBinding = true;
					bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					refreshPlaybackUi();
				}
			}
		}
	}

	private void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	/**
	 * Returns "audio_event".
	 */
	private static String getEventName() {
		String eventName = ("Audio").toLowerCase() + "_event";
		return eventName;
	}

	/**
	 * Accepts only the RINGTONE_TYPE_* values and throws IllegalArgumentException for anything
	 * else, so callers must map menu group ids first; SET_AS_ALARM (3) would throw.
	 */
	private String getSoundLabel(int type) {
		int id;
		switch (type) {
			case RINGTONE_TYPE_RINGTONE:
				id = R.string.ringtone;
				break;
			case RINGTONE_TYPE_NOTIFICATION:
				id = R.string.notification_sound;
				break;
			case RINGTONE_TYPE_ALARM:
				id = R.string.alarm_sound;
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + String.valueOf(type));
		}
		return getString(id);
	}

	/**
	 * statusText is stored even if the view is missing, so onSaveInstanceState still keeps the
	 * title and later checks against the no-track text still work.
	 */
	private void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Asks PlaylistManager to expand the playlist from the four track resource arrays and save the
	 * result as JSON, then starts the refresh progress. A placeholder playlist carrying the
	 * current modes is published as the manager's current playlist before the service starts.
	 * Completion arrives as a PLAYLIST_EXPANDED or ERROR broadcast.
	 */
	private void expandPlaylist() {
		Intent serviceIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.action.EXPAND", null,
			getApplicationContext(), Audioplayer_1600042327_2949aaf886_PlaylistManager.class);
		Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
		expander.id = "Audioplayer_1600042327_2949aaf886/playlist_24";
		expander.source = Playlist.PlaylistSource.AUTOMATIC;
		expander.shuffleMode = getShuffleMode();
		expander.repeatMode = getRepeatMode();
		expander.ownerClassName = getClass().getName();
		// This local shadows the field; the activity's playlist is only replaced when the
		// expanded-playlist broadcast arrives.
		Playlist playlist = expander.build();

		Audioplayer_1600042327_2949aaf886_PlaylistManager.setCurrentPlaylist(playlist);
		serviceIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
			R.array.Audioplayer_1600042327_2949aaf886_track_files);
		serviceIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
			R.array.Audioplayer_1600042327_2949aaf886_track_titles);
		serviceIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			R.array.Audioplayer_1600042327_2949aaf886_track_descriptions);
		serviceIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
			R.array.Audioplayer_1600042327_2949aaf886_track_types);

		serviceIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
			"Audioplayer_1600042327_2949aaf886_playlist.json");
		serviceIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		startService(serviceIntent);
		startRefreshAnimation();
	}

	/**
	 * Creates the adapter once and afterwards only swaps its playlist, then restores the scroll
	 * position. Pending playback starts only if the service is stopped, or paused on a different
	 * list, so playback already under way is not interrupted; for example, a paused service on
	 * this same list keeps its place and the flags are still cleared.
	 */
	private void setupPlaylistList() {
		if (recyclerView != null) {
			if (recyclerView.getAdapter() == null) {
				AudioListAdapter adapter = new AudioListAdapter(this,
					this, this, playlist,
					R.layout.audio_list_row_audioplayer_1600042327_2949aaf886);
				recyclerView.setAdapter(adapter);
			} else {
				AudioListAdapter adapter = (AudioListAdapter)recyclerView.getAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			restoreListPosition();

			if (playlist != null && audioService != null) {
				if (autoPlayTrack >= 0) {
					Playlist p = audioService.getPlaylist();
					boolean sameAs = playlist.isSameAs(p);
					if (audioService.isStopped() || (audioService.isPaused() && !sameAs)) {
						playTrack(autoPlayTrack);
					}
					autoPlayTrack = -1;
				} else {
					if (startPlaybackPending) {
						Playlist p = audioService.getPlaylist();
						boolean sameAs = playlist.isSameAs(p);
						if (audioService.isStopped() || (audioService.isPaused() && !sameAs)) {
							playTrack(0);
						}
					} else {
						// Nothing is pending, so there is nothing to clear.
						return;
					}
				}
				startPlaybackPending = false;
			}
		}
	}

	/**
	 * Opens a fixed preference file by name, so the shuffle and repeat modes are shared with any
	 * code that opens the same name.
	 */
	private SharedPreferences getPlayerPreferences() {
		return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", MODE_PRIVATE);
	}

	/**
	 * A saved preference wins; since readSavedRepeatMode substitutes OFF when nothing is saved,
	 * the playlist and service fallbacks are reached only when it returns null.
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
	 * Same order as getRepeatMode: the saved preference (SEQUENTIAL when unset), then the
	 * playlist, then the service, then SEQUENTIAL.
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

	private Playlist.RepeatMode readSavedRepeatMode() {
		Playlist.RepeatMode mode = null;
		SharedPreferences prefs = getPlayerPreferences();
		if (prefs != null) {
			String text = prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
			// valueOf throws IllegalArgumentException if the stored text does not name a
			// RepeatMode constant.
			mode = Playlist.RepeatMode.valueOf(text);
		}
		return mode;
	}

	private Playlist.ShuffleMode readSavedShuffleMode() {
		Playlist.ShuffleMode mode = null;
		SharedPreferences prefs = getPlayerPreferences();
		if (prefs != null) {
			String modeText = prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
			mode = Playlist.ShuffleMode.valueOf(modeText);
		}
		return mode;
	}

	/**
	 * Uses the activity-private preferences from getPreferences, separate from the player
	 * preferences; with nothing saved, the list scrolls to position 0.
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
	 * Stores the first fully visible row (0 when none is fully visible) together with the playlist
	 * state and current track; called from onPause and before a refresh.
	 */
	private void saveListPosition() {
		if (layoutManager != null) {
			int firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (firstIndex == RecyclerView.NO_POSITION) {
				firstIndex = 0;
			}
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putInt("listIndex", firstIndex);
					if (playlist != null) {
						editor.putString("playerState", 
							playlist.state.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	/**
	 * True only when the service is bound and plays a list that isSameAs this one; most control
	 * updates and every AudioServiceReceiver broadcast are gated by it.
	 */
	private boolean isPlaylistActive() {
		return audioService != null && playlist != null &&
			playlist.isSameAs(audioService.getPlaylist());
	}

	/**
	 * Below API 23 writing system settings needs no runtime grant, so it reports true; from 23 on,
	 * Settings.System.canWrite decides.
	 */
	private boolean canWriteSettings() {
		boolean canWrite = true;
		if (Build.VERSION.SDK_INT >= 23) {
			canWrite = Settings.System.canWrite(this);
		}
		return canWrite;
	}

	/**
	 * Only a device whose phone type is PHONE_TYPE_NONE counts as lacking telephony; that hides
	 * the ringtone menu entry and makes setAsSound refuse the ringtone type.
	 */
	private boolean hasTelephony() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (tm == null) {
			// this device does not support phone calls
			return true;
		} else {
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				// this device is not capable of phone calls
				return false;
			} else {
				// the device is capable of making calls
				return true;
			}
		}
	}

	private static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return true;
		}
		return false;
	}

	/**
	 * Expands the refresh item's action view when the menu exists; otherwise it records the
	 * request so onCreateOptionsMenu can start it once the item is found.
	 */
	private void startRefreshAnimation() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * The recorded request is cleared even when there is no menu item, so a later menu build does
	 * not start a stale animation.
	 */
	private void stopRefreshAnimation() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Looks the seek bar up again on each call, because onStop clears it. When this list is active
	 * and the service is prepared, it sets the bar's range to the duration, the position and the
	 * times, and starts the one-second updater while playing; when inactive, it resets everything
	 * to "0:00" and the no-track title and redraws the rows.
	 */
	private void refreshPlaybackUi() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlaylistActive()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());

					// The title is only replaced when none is shown yet or the no-track text is
					// showing, so a title already set by broadcasts is kept.
					if (trackTitleView == null || statusText == null ||
						statusText.equals(getString(R.string.no_track))) {
						String trackTitle = audioService.getNowPlayingText();
						setTrackTitle(trackTitle);
					}

					int currentPosition = audioService.getCurrentPosition();
					if (currentPosition != -1) {
						seekBar.setProgress(currentPosition);
						setCurrentTime(TimeFormatter.format(currentPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					setTotalTime(duration != -1 ? TimeFormatter.format(duration) : "0:00");

					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new listener is set on each refresh; it reacts only to user drags, so
				// setProgress calls from the updater never cause a seek, and it seeks only while
				// this list is active.
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser && audioService != null) {
							if (isPlaylistActive()) {
								audioService.seekTo(progress);
							}
							setCurrentTime(TimeFormatter.format(progress));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
				updatePlayPause(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
				seekBar.setProgress(0);
				updatePlayPause(false);
				setCurrentTime("0:00");
				setTotalTime("0:00");
				setTrackTitle(getString(R.string.no_track));
				stopTimeBlink();

				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The playlist is published to PlaylistManager before the SAVE intent is sent, because the
	 * manager saves its current playlist.
	 */
	private void savePlaylist() {
		Intent serviceIntent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.action.SAVE", null, this,
			Audioplayer_1600042327_2949aaf886_PlaylistManager.class);
		serviceIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
			"Audioplayer_1600042327_2949aaf886_playlist.json");
		Audioplayer_1600042327_2949aaf886_PlaylistManager.setCurrentPlaylist(playlist);
		startService(serviceIntent);
	}

	/**
	 * Leaves the time view visible after stopping, because the blink may have stopped on an
	 * invisible phase.
	 */
	private void stopTimeBlink() {
		if (blinkHandler != null && currentTimeView != null) {
			blinkHandler.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onItemClick(int position) {
		// Negative positions, such as RecyclerView.NO_POSITION, are ignored.
		if (position < 0) return;
		playTrack(position);
		// Log event
		getEventName();
		getActivityTitleForAnalytics();
	}

	/**
	 * Each entry uses its action as the group id and the track position as the item id, which is
	 * how onContextItemSelected recovers both. The ringtone entry also requires telephony.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, final int position) {
		if (playlist == null || !playlist.isValidIndex(position)) {
			return;
		}
		AudioItem item = playlist.getItem(position);
		if (item != null) {
			menu.setHeaderTitle(item.title);
			menu.add(AUDIO_TRACK_INFO, position, 0, R.string.audio_context_menu_track_info);
		} else {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}
		if (showRingtoneOption && hasTelephony()) {
			menu.add(SET_AS_RINGTONE, position, 0, R.string.audio_context_menu_ringtone);
		}
		if (showNotificationOption) {
			menu.add(SET_AS_NOTIFICATION, position, 0, R.string.audio_context_menu_notification_sound);
		}
		if (showAlarmOption) {
			menu.add(SET_AS_ALARM, position, 0, R.string.audio_context_menu_alarm_sound);
		}
		if (showShareOption) {
			menu.add(AUDIO_SHARE, position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		String title = getString(R.string.Audioplayer_1600042327_2949aaf886_activity_title);
		return title;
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
		// Delegates the reachability check to the shared static helper.
		return navigationChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * When returning from the write-settings screen with the permission now granted, a recorded
	 * request continues into the storage permission step; if it was refused, the request is
	 * dropped. Other request codes go straight to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_WRITE_SETTINGS_PERMISSION : {
				if (canWriteSettings()) {
					// Permission granted.
					if (pendingRequestType != -1 &&
						pendingTrackIndex != -1) {
						setAsSoundWithPermission(pendingRequestType, pendingTrackIndex);
					}
				} else {
					// Permission denied.
					pendingRequestType = -1;
					pendingTrackIndex = -1;
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches the control bar buttons. Play hands the playlist to the service and plays its
	 * current index (0 without a playlist). Previous and next go through the service when this
	 * list is active; otherwise they only move the local index and redraw the rows. Shuffle
	 * toggles between two modes, and repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					Intent intent = new Intent(audioService.getPlayAction(), null,
						this, audioService.getClass());
					int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
					startService(intent);
	
					// Log event
					getEventName();
					getActivityTitleForAnalytics();
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null,
						this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				if (isPlaylistActive()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null,
						this, audioService.getClass());
					startService(intent);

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
			} else if (id == R.id.next) {
				if (isPlaylistActive()) {
					Intent intent = new Intent(audioService.getNextAction(), null,
						this, audioService.getClass());
					startService(intent);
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
			} else if (id == R.id.indicator_shuffle) {
				Playlist.ShuffleMode mode = getShuffleMode();
				if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
					setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat) {
				Playlist.RepeatMode mode = getRepeatMode();
				switch (mode) {
					case OFF: {
						setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					}
					case ONE_TRACK: {
						setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					}
					case ALL_TRACKS: {
						setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
					}
				}
			}
		}
	}

	/**
	 * The menu item id carries the track index and the group id carries the action, as set up in
	 * onCreateContextMenu; unknown groups and NO_POSITION go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int trackIndex = item.getItemId();
		if (trackIndex == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
		switch (item.getGroupId()) {
			case AUDIO_TRACK_INFO: {
				if (playlist != null) {
					AudioItem wp = playlist.getItem(trackIndex);
					if (wp != null) {
						pendingItem = wp;
						showDialog(3);
					}
				}
				break;
			}
			// Each set-as action first needs the write-settings grant; without it,
			// requestWriteSettingsPermission records the request and onActivityResult resumes it
			// later.
			case SET_AS_RINGTONE: {
				if (showRingtoneOption) {
					if (canWriteSettings()) {
						setAsSoundWithPermission(SET_AS_RINGTONE, trackIndex);
					} else {
						requestWriteSettingsPermission(SET_AS_RINGTONE, trackIndex);
					}
				}
				break;
			}
			case SET_AS_NOTIFICATION: {
				if (showNotificationOption) {
					if (canWriteSettings()) {
						setAsSoundWithPermission(SET_AS_NOTIFICATION, trackIndex);
					} else {
						requestWriteSettingsPermission(SET_AS_NOTIFICATION, trackIndex);
					}
				}
				break;
			}
			case SET_AS_ALARM: {
				if (showAlarmOption) {
					if (canWriteSettings()) {
						setAsSoundWithPermission(SET_AS_ALARM, trackIndex);
					} else {
						requestWriteSettingsPermission(SET_AS_ALARM, trackIndex);
					}
				}
				break;
			}
			case AUDIO_SHARE: {
				Intent intent = null;
				if (showShareOption) {
					if (playlist != null) {
						AudioItem item1 = playlist.getItem(trackIndex);
						if (item1 != null) {
							String listeningText = buildListeningText(item1);
							// Falls back to a text naming the app when the built text is empty.
							if (listeningText.length() == 0) {
								listeningText = getString(R.string.listening_to, com.ixlerel.dev770514.app872992.AppInfo.getAppName(this, themeIndex));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, listeningText);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			}
			// Queues a download that plays the track when finished: a play intent for AudioService
			// carries the track index, playlist id, manager prefix, title and a PendingIntent that
			// reloads the playlist, and is wrapped in a PendingIntent given to the cache download.
			// Each of the two PendingIntents gets its own request code from
			// PendingIntentIds.next().
			case AUDIO_DOWNLOAD: {
				if (playlist != null) {
					AudioItem ae = playlist.getItem(trackIndex);
					if (ae != null && ae.isDownloadable() && !ae.type.isLiveStream()) {
						int requestCode = PendingIntentIds.next();
						Playlist p = playlist;
						String hint = ae.title;
						Intent localIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY",
							null, this, AudioService.class);
						localIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
						localIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
						if (p != null) {
							localIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", p.id);
						}
						localIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
							Audioplayer_1600042327_2949aaf886_PlaylistManager.getActionPrefix());
						if (hint != null && !hint.isEmpty()) {
							localIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", hint);
						}
						Intent loadIntent = Audioplayer_1600042327_2949aaf886_PlaylistManager.createLoadIntent(this, "Audioplayer_1600042327_2949aaf886_playlist.json");
						localIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
							PendingIntent.getService(this, PendingIntentIds.next(), loadIntent, 0));
						PendingIntent playIntent = PendingIntent.getService(this, requestCode, localIntent, 0);
						if (playIntent != null) {
							if (cacheService != null) {
								cacheService.download(ae.uri, false, true,
									playIntent);
							} else {
								// Fallback solution, if the cache service connection failed to initialize.
								Intent service = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
								service.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", ae.uri);
								service.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
								service.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", playIntent);
								startService(service);
							}
							// Log event
							getEventName();
							getActivityTitleForAnalytics();
						} else {
							Toast.makeText(this,
								R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			}
			// Download without playback, either directly through the bound cache service or
			// through a DOWNLOAD intent with AUTOPLAY false.
			case AUDIO_DOWNLOAD_ONLY: {
				if (playlist != null) {
					AudioItem item1 = playlist.getItem(trackIndex);
					if (item1 != null && item1.isDownloadable() && !item1.type.isLiveStream()) {
						if (cacheService == null) {
							Intent service = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
							service.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item1.uri);
							service.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
							startService(service);
						} else {
							cacheService.startDownload(item1.uri);
						}
					}
				}
				break;
			}
			case AUDIO_CANCEL_DOWNLOAD: {
				if (playlist != null && cacheService != null) {
					AudioItem item1 = playlist.getItem(trackIndex);
					if (item1 != null) {
						cacheService.cancelDownload(item1.uri);
					}
				}
				break;
			}
			// Both groups start playback of the selected track.
			case 14:
			case 15: {
				playTrack(trackIndex);
				// Log event
				getEventName();
				getActivityTitleForAnalytics();
				break;
			}
			// Pause and stop act only when the chosen row is the current track of the list the
			// service is playing, so a menu opened on another row never affects playback.
			case AUDIO_PAUSE: {
				if (audioService != null && playlist != null
					&& playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);

					Intent intent = new Intent(audioService.getPauseAction(), null,
						this, audioService.getClass());
					startService(intent);
				}
				break;
			}
			case AUDIO_STOP: {
				if (audioService != null && playlist != null
					&& playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);

					Intent intent = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
					startService(intent);
				}
				break;
			}
			// For the playing track it seeks the service to 0 and resets the cache service's
			// stored value for the item's URI to 0; for any other track it only resets that value,
			// which requires a bound cache service. The rows are redrawn only when something was
			// reset.
			case AUDIO_RESTART: {
				if (audioService != null && playlist != null) {
					boolean needUpdate = false;
					if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setItemValue(playlist.getItemUri(trackIndex), 0);
						}
						needUpdate = true;
					} else if (cacheService != null) {
						cacheService.setItemValue(playlist.getItemUri(trackIndex), 0);
						needUpdate = true;
					}
					if (needUpdate) {
						RecyclerView.Adapter adapter = recyclerView.getAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			// Deletes the track's cache entry, directly or through a DELETE intent when the cache
			// service is not bound.
			case AUDIO_DELETE: {
				if (playlist != null) {
					AudioItem item1 = playlist.getItem(trackIndex);
					if (item1 != null) {
						if (cacheService == null) {
							Intent service = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null,
								getApplicationContext(), AudioCacheService.class);
							service.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", item1.uri);
							startService(service);
						} else {
							cacheService.deleteItem(item1.uri);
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

	/**
	 * Sets up the screen in a fixed order: the control ViewStub is inflated before the buttons are
	 * looked up, and the RecyclerView, which the layout must provide, gets its layout manager.
	 * Saved dialog state is restored, and the playlist is then either requested from
	 * PlaylistManager (expandable arrays) or built at once from resources. If the manager is
	 * already loading, no second load starts, and only the refresh progress is resumed while it
	 * expands.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localBroadcaster = LocalBroadcastManager.getInstance(this);
		setToolbarTitle(R.string.Audioplayer_1600042327_2949aaf886_activity_title);

		ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
		if (viewStub != null) {
			// Inflate ViewStub before set the contents.
			viewStub.setLayoutResource(R.layout.music_controls);
			viewStub.setInflatedId(View.NO_ID);
			if (viewStub.inflate() == null) {
				viewStub.setVisibility(View.GONE);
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
		ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (shuffleButton != null) {
			shuffleButton.setOnClickListener(this);
		}
		ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
		if (repeatButton != null) {
			repeatButton.setOnClickListener(this);
		}

		// Get a reference to the RecyclerView defined in the layout.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		if (themeIndex == -1) {
			themeIndex = com.ixlerel.dev770514.app872992.AppInfo.getThemeId(this);
		}

		boolean showingInfo = false;
		if (savedInstanceState != null) {
			showingInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			showingTrackInfo = showingInfo;
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A lookup that was in flight counts as showing info, so the playlist is requested
			// with a maximum age of 0.
			if (pendingItem != null) {
				showingInfo = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		final Intent intent = getIntent();
		if (intent != null) {
			autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1); 
			intent.getBooleanExtra("fromNotification", false);
		}

		startPlaybackPending = false;

		// Only when the manager is idle is the expandable check made here; while it is loading,
		// the check runs only on a fresh start, because otherwise playlistExpandable came from the
		// saved bundle.
		if (!Audioplayer_1600042327_2949aaf886_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this,
			  R.array.Audioplayer_1600042327_2949aaf886_track_types,
			  R.array.Audioplayer_1600042327_2949aaf886_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Expandable playlists arrive later through PlaylistManagerReceiver; the
				// non-expandable branch below builds the list synchronously with the saved modes
				// and fills the RecyclerView immediately.
				loadPlaylist(showingTrackInfo || showingInfo ? 0L : 24 * 60 * 60 * 1000L);
			} else {
				Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
				expander.id = "Audioplayer_1600042327_2949aaf886/playlist_24";
				expander = expander.fromResources(this,
					R.array.Audioplayer_1600042327_2949aaf886_track_files,
					R.array.Audioplayer_1600042327_2949aaf886_track_titles,
					R.array.Audioplayer_1600042327_2949aaf886_track_descriptions,
					R.array.Audioplayer_1600042327_2949aaf886_track_types);
				expander.source = Playlist.PlaylistSource.AUTOMATIC;
				expander.shuffleMode = getShuffleMode();
				expander.repeatMode = getRepeatMode();
				expander.ownerClassName = getClass().getName();
				playlist = expander.build();
				setupPlaylistList();
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = needRefreshAction = Playlist.isExpandable(this,
					R.array.Audioplayer_1600042327_2949aaf886_track_types,
					R.array.Audioplayer_1600042327_2949aaf886_track_files);
			}
			if (Audioplayer_1600042327_2949aaf886_PlaylistManager.isExpanding(this)) {
				startRefreshAnimation();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdManager.loadAd(this,
				(LinearLayout)findViewById(R.id.contentAdLayout));

		// The current display rotation is recorded into displayRotation.
		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (d != null) {
			displayRotation = d.getRotation();
		}

		// -1 makes applyThemeColor take the primary color from the toolbar theme until
		// onToolbarSwatchReady supplies a real one.
		applyThemeColor(-1);
	}

	/**
	 * Managed dialogs: id 2 inflates the track info layout and keeps the view in trackInfoView for
	 * onPrepareDialog to fill; id 3 is an indeterminate progress dialog whose cancel stops the
	 * lookup and removes the dialog, so the next showDialog(3) builds a new one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 2:
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showingTrackInfo = false;
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// user touched outside dialog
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
						public void onCancel(DialogInterface dialog) {
							if (metadataTask != null) {
								metadataTask.cancel(true);
								metadataTask = null;
								pendingItem = null;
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
	 * The share action is forced into the toolbar as an icon, or removed when disabled. The
	 * refresh item is kept only when needRefreshAction is set and is remembered in refreshMenuItem
	 * for the progress animation; a request recorded before the menu existed is replayed here.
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
		AdManager.loadAd(this,
			(LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
		pendingItem = null;
		audioService = null;
		super.onDestroy();
	}

	/**
	 * Prefers the service's now-playing text plus the stream URL while it is prepared; otherwise
	 * it uses the local playlist's current track, and finally a text naming the app. Always
	 * returns true so the caller reports the item as handled.
	 */
	private boolean doShare() {
		String sharingText = "";
		if (audioService != null && audioService.isPrepared()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 &&
				!title.equals(getString(R.string.no_track))) {
				sharingText = getString(R.string.listening_to, title);
			}
			AudioItem wp = audioService.getCurrentItem();
			if (wp != null && wp.isUrl()) {
				if (sharingText.length() > 0) {
					sharingText += " ";
				}
				sharingText += wp.uri;
			}
		} else {
			if (playlist != null) {
				int trackIndex = playlist.getCurrentIndex();
				if (trackIndex != -1) {
					// Share the last remembered track's data instead.
					sharingText = buildListeningText(playlist.getCurrentItem());
				}
			}
		}
		if (sharingText.length() == 0) {
			sharingText = getString(R.string.listening_to, com.ixlerel.dev770514.app872992.AppInfo.getAppName(this, themeIndex));
		}
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
		return true;
	}

	/**
	 * Maps the shuffle and repeat submenu items to modes and applies them after the if-chain; a
	 * repeat choice is applied and counted as handled only when a playlist exists. Refresh saves
	 * the list position before expanding, so the scroll position can be restored once the new list
	 * arrives.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Playlist.ShuffleMode shuffle = null;
		Playlist.RepeatMode repeat = null;
		int id = item.getItemId();
		if (id == R.id.shuffle_mode_off) {
			shuffle = Playlist.ShuffleMode.SEQUENTIAL;
		} else if (id == R.id.shuffle_mode_on) {
			shuffle = Playlist.ShuffleMode.SHUFFLE;
		} else if (id == R.id.repeat_mode_off) {
			repeat = Playlist.RepeatMode.OFF;
		} else if (id == R.id.repeat_mode_single) {
			repeat = Playlist.RepeatMode.ONE_TRACK;
		} else if (id == R.id.repeat_mode_all) {
			repeat = Playlist.RepeatMode.ALL_TRACKS;
		} else if (id == R.id.goto_current_track) {
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
		} else if (id == R.id.share) {
			handled = doShare();
		} else if (id == R.id.refresh) {
			saveListPosition();
			expandPlaylist();

			// Log event
			getEventName();
			getActivityTitleForAnalytics();

			handled = true;
		} else if (id == R.id.stop) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null,
					this, audioService.getClass());
				startService(intent);
			}
			handled = true;
		}
		if (shuffle != null) {
			setShuffleMode(shuffle, null);
		} else if (repeat != null) {
			if (playlist != null) {
				setRepeatMode(repeat, null);
				handled = true;
			}
		}
		if (handled) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the scroll position and playlist state on each pause; retainingInstance is reset here
	 * and set again in onRetainCustomNonConfigurationInstance.
	 */
	@Override
	public void onPause() {
		super.onPause();
		saveListPosition();
		retainingInstance = false;
	}

	/**
	 * For id 2 it fills each section of the info view and hides the heading, divider and text of
	 * any empty field; the saved scroll offset is applied in a posted runnable so it runs after
	 * layout. For id 3 it starts the lookup that suits the pending item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case 2:
				if (showingTrackInfo && trackInfoView != null) {
					TextView tv;
					if ((tv = (TextView) trackInfoView.findViewById(R.id.title_text)) != null) {
						tv.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle : getString(R.string.track_has_no_title));
					}

					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View line = trackInfoView.findViewById(R.id.artist_line);
					TextView text = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(trackInfoArtist);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.album_heading);
					line = trackInfoView.findViewById(R.id.album_line);
					text = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(trackInfoAlbum);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.year_heading);
					line = trackInfoView.findViewById(R.id.year_line);
					text = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(trackInfoYear);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					line = trackInfoView.findViewById(R.id.shoutcast_line);
					text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(trackInfoShoutcast);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.description_heading);
					line = trackInfoView.findViewById(R.id.description_line);
					text = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(trackInfoDescription);
							text.setVisibility(View.VISIBLE);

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
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}
				}
				break;
			case 3:
				AudioItem item = pendingItem;
				if (item != null) {
					// Live streams use ShoutcastInfoTask on the URI unless that URI equals
					// lastBadHtml, in which case the info dialog opens at once with an empty
					// result.
					if (item.type.isLiveStream()) {
						if (isNewBadHtml(item.uri)) {
							pendingItem = item;
							Audioplayer16000423272949aaf886Closure16 callback = new Audioplayer16000423272949aaf886Closure16(this, item);
							ShoutcastInfoTask task = new ShoutcastInfoTask(callback);
							metadataTask = task;
							task.execute(new String[]{item.uri});
						} else {
							fetchTrackInfo(item, LookupResult.empty());
						}
						break;
					}
					pendingItem = item;
					Audioplayer16000423272949aaf886Closure17 callback = new Audioplayer16000423272949aaf886Closure17(this, item);
					// Asset tracks are opened from the playlist folder when one is set; for
					// example, folder "music" and URI "a.mp3" give "music/a.mp3". If opening
					// fails, the in-flight markers are cleared and a callback is posted to the
					// handler.
					if (item.isAsset()) {
						AssetMetadataTask task = new AssetMetadataTask(callback);
						metadataTask = task;
						try {
							String url = item.uri;
							String folder = playlist != null ? playlist.folder : null;
							String path = folder != null && !"".equals(folder) ? folder + "/" + url : url;
							task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
						} catch (IOException e) {
							e.printStackTrace();
							metadataTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new Audioplayer16000423272949aaf886Closure18(this, item));
							}
						}
						break;
					}
					// Any other track is looked up by URI with FileInfoTask.
					FileInfoTask task = new FileInfoTask(callback);
					metadataTask = task;
					task.execute(new String[]{item.uri});
				} else {
					if (handler != null) {
						handler.post(new Audioplayer16000423272949aaf886Closure19(this));
					}
				}
				break;
		}
	}

	/**
	 * Checks the submenu entries that match the saved shuffle and repeat modes each time the menu
	 * opens; any repeat mode other than ONE_TRACK or ALL_TRACKS checks the off entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				int idx;
				Playlist.ShuffleMode shuffle = getShuffleMode();
				if (shuffle == Playlist.ShuffleMode.SEQUENTIAL) {
					idx = R.id.shuffle_mode_off;
				} else {
					idx = R.id.shuffle_mode_on;
				}
				MenuItem checkable = subMenu.findItem(idx);
				if (checkable != null) {
					checkable.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				int idx = R.id.repeat_mode_off;
				Playlist.RepeatMode repeat = getRepeatMode();
				switch (repeat) {
					case ONE_TRACK: {
						idx = R.id.repeat_mode_single;
						break;
					}
					case ALL_TRACKS: {
						idx = R.id.repeat_mode_all;
						break;
					}
					default: {
						break;
					}
				}
				MenuItem checkable = subMenu.findItem(idx);
				if (checkable != null) {
					checkable.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The request code is the SET_AS_* group used in setAsSoundWithPermission and is mapped to the
	 * matching sound type when granted; an empty result array means the request was cancelled. The
	 * pending request is cleared afterwards in every case, including denial and unrelated codes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case SET_AS_RINGTONE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsSound(pendingTrackIndex, RINGTONE_TYPE_RINGTONE);
				}
				break;
			}
			case SET_AS_NOTIFICATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsSound(pendingTrackIndex, RINGTONE_TYPE_NOTIFICATION);
				}
				break;
			}
			case SET_AS_ALARM: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsSound(pendingTrackIndex, RINGTONE_TYPE_ALARM);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
		pendingRequestType = -1;
		pendingTrackIndex = -1;
	}

	/**
	 * When returning to an expandable playlist, the manager's saved status decides: EXPANDED
	 * expands again, SAVED loads with a one-day maximum age, and any other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (Audioplayer_1600042327_2949aaf886.this.playlistExpandable) {
			AdManager.reset();

			PlaylistStatus status = Audioplayer_1600042327_2949aaf886_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Let the system restore the state of views with assigned id.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Marks that this instance is being retained across a configuration change; onPause resets the
	 * flag.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	/**
	 * Writes the keys read back in onCreate; the info dialog's scroll offset is read from its view
	 * only while the dialog is showing, and otherwise the previous value is kept.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save the state of views with assigned id.
		super.onSaveInstanceState(outState);

		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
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
	 * Reads the player type, binds AudioService once (guarded by both connection flags), and
	 * registers each local receiver only if it is not registered yet, mirroring the unregister
	 * calls in onStop. The UI is refreshed at the end in case the service is already bound.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Check preference for player type.
		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceConnected) {
			// Bind AudioService
			if (!serviceBinding) {
				serviceBinding = true;
				Intent serviceIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null,
						this, AudioService.class);
				serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
				bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
 			}
		}

		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
			filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();
			if (audioServiceReceiver != null) {
				localBroadcaster.registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver();
			if (ringtoneReceiver != null) {
				localBroadcaster.registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PlaylistManagerReceiver();
			if (playlistReceiver != null) {
				localBroadcaster.registerReceiver(playlistReceiver, filter);
			}
		}

		refreshPlaybackUi();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
	 * cache task, unbinds only after a completed connection, and unregisters the receivers.
	 * Clearing seekBar also ends the progress updater loop on its next tick, and the cached title
	 * view is looked up again on the next refresh.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (playlistExpandable && !Audioplayer_1600042327_2949aaf886_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheTask != null) {
			cacheTask.cancel(true);
			cacheTask = null;
		}

		if (serviceConnected) {
			unbindService(audioConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		if (audioServiceReceiver != null) {
			localBroadcaster.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			localBroadcaster.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null) {
			localBroadcaster.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		trackTitleView = null;
		seekBar = null;

		stopRefreshAnimation();
	}

	/**
	 * A background of -1 leaves the control bar color alone, and the foreground color goes to
	 * applyThemeColor, where -1 again means taking it from the theme.
	 */
	@Override
	protected void onToolbarSwatchReady(int backgroundColor, int foregroundColor) {
		if (backgroundColor != -1) {
			toolbarColor = backgroundColor;
			LinearLayout controls = (LinearLayout) findViewById(R.id.music_controls);
			if (controls != null) {
				controls.setBackgroundColor(toolbarColor);
			}
		}
		applyThemeColor(foregroundColor);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_main);
	}

	/**
	 * Registered in onStart for the SetRingtoneService result and error broadcasts.
	 */
	public class SetRingtoneReceiver extends BroadcastReceiver {

		public SetRingtoneReceiver() {
			// Do nothing here.
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action);
			}
		}
	}

	/**
	 * Handles PlaylistManager results. A loaded or expanded playlist replaces the local one, keeps
	 * the current shuffle and repeat modes, is synced to the service and shown; a
	 * PLAYLIST_NOT_LOADED answer starts an expansion from the resource arrays, and an
	 * ERROR_EXPANDING status stops the refresh progress.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver {

		public PlaylistManagerReceiver() {
			// Do nothing here.
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before the field is replaced: true when the service has no list or
				// plays the old local one, in which case the service is given the new list after
				// the sync.
				boolean samePlaylists = audioService != null && (audioService.getPlaylist() == null ||
					audioService.getPlaylist().isSameAs(playlist));

				Playlist.RepeatMode oldRepeatMode = getRepeatMode();
				Playlist.ShuffleMode oldShuffleMode = getShuffleMode();
				Playlist p = Audioplayer_1600042327_2949aaf886_PlaylistManager.getCurrentPlaylist();
				if (p != null) {
					playlist = p;
					playlist.repeatMode = oldRepeatMode;
					playlist.shuffleMode = oldShuffleMode;
					playlist.ownerClassName = Audioplayer_1600042327_2949aaf886.this.getClass().getName();
					syncServicePlaylist(playlist);
					setupPlaylistList();
					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());

					// Only the loaded path saves and refreshes the controls; the expanded path
					// relies on the manager having saved after expanding.
					savePlaylist();
					if (samePlaylists) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
					refreshPlaybackUi();

					if (audioService != null && isPlaylistActive()) {
						AudioService.PlaybackState state = audioService.getState();
						if (state == AudioService.PlaybackState.Paused) {
							if (blinkHandler != null) {
								blinkHandler.start();
							}
						}
					}
				}
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				expandPlaylist();
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean samePlaylists = audioService != null && (audioService.getPlaylist() == null ||
					audioService.getPlaylist().isSameAs(playlist));

				Playlist.RepeatMode oldRepeatMode = getRepeatMode();
				Playlist.ShuffleMode oldShuffleMode = getShuffleMode();
				Playlist p = Audioplayer_1600042327_2949aaf886_PlaylistManager.getCurrentPlaylist();
				if (p != null) {
					playlist = p;
					playlist.repeatMode = oldRepeatMode;
					playlist.shuffleMode = oldShuffleMode;
					playlist.ownerClassName = Audioplayer_1600042327_2949aaf886.this.getClass().getName();
					syncServicePlaylist(playlist);
					setupPlaylistList();
					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());
					if (samePlaylists) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
				}
				stopRefreshAnimation();
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1600042327_2949aaf886.PlaylistManager.broadcast.ERROR".equals(action)) {
				String text = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
				if (text != null) {
					// valueOf throws if the status text does not name a PlaylistStatus constant.
					PlaylistStatus status = PlaylistStatus.valueOf(text);
					switch (status) {
						case ERROR_EXPANDING: {
							stopRefreshAnimation();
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

	public class AudioCacheServiceReceiver extends BroadcastReceiver {
		public AudioCacheServiceReceiver() {
			// Do nothing
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Updates the controls from AudioService broadcasts, and ignores all of them while the service
	 * plays a list other than this one.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver {

		public AudioServiceReceiver() {
			// Do nothing here.
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!isPlaylistActive()) {
				return;
			}
			if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
				// valueOf needs the STATE extra to be a valid state name; after any state change
				// the rows are redrawn so per-track indicators follow.
				switch (AudioService.PlaybackState.valueOf(stateName)) {
					case Preparing: {
						if (audioService != null) {
							String title = audioService.getNowPlayingText();
							setTrackTitle(title);
						}
						updatePlayPause(true);
						stopTimeBlink();
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						setCurrentTime("0:00");
						break;
					}
					// On stop, any title other than the no-track text is blanked, and the seek bar
					// is looked up again since onStop may have cleared it.
					case Stopped: {
						if (seekBar == null) {
							seekBar = (SeekBar)findViewById(R.id.seekbar);
						}
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						setCurrentTime("0:00");
						updatePlayPause(false);
						stopTimeBlink();
						if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
							setTrackTitle("");
						}
						break;
					}
					case Playing: {
						refreshPlaybackUi();
						updatePlayPause(true);
						stopTimeBlink();
						break;
					}
					// Pausing shows the play button and starts the elapsed-time blink; Playing and
					// Preparing stop it again.
					case Paused: {
						updatePlayPause(false);
						if (blinkHandler != null) {
							blinkHandler.start();
						}
						break;
					}
					default: {
						break;
					}
				}
				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
				if (seekBar != null) {
					int pos = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
					seekBar.setProgress(pos);
	
					setCurrentTime(TimeFormatter.format(pos));
				}
			} else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String title = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
				// An empty or missing text shows the no-track title; while the service is stopped,
				// a new text is blanked unless the no-track title is already showing.
				if (title != null && title.length() != 0) {
					if (audioService != null) {
						AudioService.PlaybackState state = audioService.getState();
						if (state == AudioService.PlaybackState.Stopped) {
							if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
								title = "";
							}
						}
					}
				} else {
					title = getString(R.string.no_track);
				}
				setTrackTitle(title);
			} else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {
				// Handled with NOW_PLAYING_TEXT_CHANGED
			} else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
				String msg = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
				if (msg != null) {
					setTrackTitle(msg);
				}
			}
		}
	}
}
