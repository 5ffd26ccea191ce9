/*
 * Plays a list of audio tracks: the activity shows them in a RecyclerView with transport, shuffle
 * and repeat controls, and hands playback to a bound AudioService, caching to AudioCacheService
 * and playlist loading, expanding and saving to a playlist-manager service. onCreate either builds
 * a fixed playlist from resource arrays or asks the manager to load a saved expanded one. onStart
 * binds the audio service and registers three local broadcast receivers, and onStop undoes both.
 * When the manager broadcasts a loaded or expanded playlist, it replaces the activity's copy and
 * is merged into the service. Per-track context-menu actions such as setting a ringtone pass
 * through a write-settings step and a storage-permission step, which share the
 * pendingRequest/pendingType pair until each outcome resets it.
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
 * The activity is its own click, item-click and context-menu listener; refreshList passes this
 * instance to AudioListAdapter for all three roles, and onCreate passes it to each control button.
 */
public class Audioplayer_1598584019_f6db9df2db extends AndromoActivity implements View.OnClickListener,
		AudioListAdapter.AudioItemClickListener,
		AudioListAdapter.AudioContextMenuListener {
	private static boolean isFirstLaunch = true;
	/**
	 * Static, so every instance of this activity shares one checker; isParentReachable queries it.
	 */
	private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
	/**
	 * -1 means not yet resolved; onCreate fills it from AppInfo.getThemeId, and the share paths
	 * use it to look up the app name for fallback text.
	 */
	int themeIndex = -1;
	/**
	 * Request code of a pending ringtone-style action (1 ringtone, 2 notification, 3 alarm), or -1
	 * when none. It must survive the permission dialog or the system settings screen, and each
	 * outcome path resets it.
	 */
	private int pendingRequest = -1;
	/**
	 * Playlist position the pending action applies to, paired with pendingRequest; -1 when nothing
	 * is pending.
	 */
	private int pendingType = -1;
	private int accentColor;
	private PlayerType playerType = PlayerType.STREAM;
	private LocalBroadcastManager broadcastManager;
	private Toast toast = null;
	/**
	 * Starting tints for control icons; applyThemeColors replaces both with colors taken from the
	 * toolbar theme or the swatch.
	 */
	private int activeColor = 0xdfffffff;
	private int inactiveColor = 0xdfffffff;
	/**
	 * serviceBound turns true only in onServiceConnected. serviceBinding is set as soon as
	 * bindService is called, so a second onStart does not bind again while the first bind is still
	 * pending. onStop clears both.
	 */
	private boolean serviceBound = false;
	private boolean serviceBinding = false;
	private boolean cacheBound;
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	private View trackInfoView;
	/**
	 * Visibility phase for the next blink tick of the current-time text; it flips on every tick.
	 */
	private boolean titleBlinkOn = false;
	private final Handler handler = new Handler();
	private AudioService audioService;
	private AudioCacheService audioCacheService;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	private Playlist playlist;
	private int displayRotation = -1;
	/**
	 * Track index from the launching intent's "AutoPlayTrack" extra, or -1. It is consumed once,
	 * as soon as both a playlist and the service are available, either in onServiceConnected or in
	 * refreshList.
	 */
	private int pendingAutoPlayTrack = -1;
	/**
	 * When true, track 0 is played once the playlist and the service are both ready; onCreate
	 * clears it, and every path that consumes it clears it again.
	 */
	private boolean playFirstOnLoad;
	/**
	 * Refresh menu item, or null before the menu is created or when refresh is hidden.
	 * refreshAnimating records a requested animation that could not start because this item did
	 * not exist yet; onCreateOptionsMenu then starts it.
	 */
	private MenuItem refreshItem;
	private boolean refreshAnimating;
	/**
	 * Whether the refresh action is shown. It is true only for playlists the manager can expand,
	 * and it is kept across recreation through the saved state.
	 */
	private boolean needRefresh;
	boolean showingTrackInfo;
	/**
	 * True from onRetainCustomNonConfigurationInstance until the next onPause, so it marks a
	 * configuration change in progress.
	 */
	private boolean retainingInstance;
	private boolean playlistIsExpandable;
	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	/**
	 * Last text given to setTitle. It is kept even when the title view is missing, saved in the
	 * instance state, and compared against the no_track string to tell a real title from the
	 * placeholder.
	 */
	private String statusText;
	private SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private CacheSyncTask cacheSyncTask;
	/**
	 * Binding callbacks for AudioService. On connect, the activity's playlist and the service's
	 * playlist are made to agree before any pending autoplay runs.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Because we have bound to an explicit
			// service that is running in our own process, we can
			// cast its IBinder to a concrete class and directly access it.
			audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
			// Set before updatePlaybackUi so that a later playTrack updates the UI directly
			// instead of binding again.
			serviceBound = true;

			updatePlaybackUi();

			// If the service is paused on this same playlist, the time text starts blinking again,
			// just as a Paused broadcast would make it.
			if ((audioService != null) && isCurrentPlaylistActive()) {
				AudioService.PlaybackState playbackState = audioService.getState();

				if (playbackState == AudioService.PlaybackState.Paused) {
					if (blinkController != null) {
						blinkController.start();
					}
				}
			}

			if ((playlist != null) && (audioService != null)) {
				Playlist playlist1 = audioService.getPlaylist();

				// The service has no tracks yet, so it takes this playlist without starting
				// playback from a stored position.
				if ((playlist1 == null) || (playlist1.size() == 0)) {
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);
				} else {
					// Same playlist identity: the activity adopts the service's instance so both
					// share one current index and one state, and the adapter is pointed at that
					// shared instance.
					if (playlist.isSameAs(playlist1)) {
						playlist = playlist1;

						audioService.startPosition = 0;
						audioService.setAutoPlay(false);

						AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();

						if (adapter != null) {
							adapter.setPlaylist(playlist1);
						}
					}
				}

				// An explicit autoplay index takes precedence over playFirstOnLoad. Both are
				// cleared so that a later reconnect does not restart playback.
				if (pendingAutoPlayTrack >= 0) {
					playTrack(pendingAutoPlayTrack);
					pendingAutoPlayTrack = -1;
					playFirstOnLoad = false;
				} else if (playFirstOnLoad) {
					playTrack(0);
					playFirstOnLoad = false;
				}
			}

			// Icons are refreshed here because getShuffleMode/getRepeatMode may fall back to the
			// service's modes, which are only readable once the service is bound.
			final Playlist.ShuffleMode shuffleMode = getShuffleMode();
			updateShuffleIcon(shuffleMode);

			final Playlist.RepeatMode repeatMode = getRepeatMode();
			updateRepeatIcon(repeatMode);
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			serviceBound = false;
		}
	};
	/**
	 * Binding callbacks for the cache service. On connect it selects the shared cache file and
	 * folds this activity's own cache file into it.
	 */
	private ServiceConnection cacheConnection = new ServiceConnection() {
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Because we have bound to an explicit
			// service that is running in our own process, we can
			// cast its IBinder to a concrete class and directly access it.
			audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
			cacheBound = true;

			audioCacheService.selectCache("audio_cache.dat");
			audioCacheService.mergeAndDeleteCache("Audioplayer_1598584019_f6db9df2db_cache.dat");
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			cacheBound = false;
			// Losing the cache service also drops the track-info loader.
			trackInfoLoader = null;
		}
	};
	/**
	 * Each tick either shows or hides the current-time text, which makes it blink while playback
	 * is paused. resetBlink stops the timer and forces the text visible again.
	 */
	private BlinkTimer blinkController = new BlinkTimer(new Runnable() {
		@Override
		public void run() {
			if (currentTimeView != null) {
				if (titleBlinkOn) {
					currentTimeView.setVisibility(View.VISIBLE);
				} else {
					currentTimeView.setVisibility(View.INVISIBLE);
				}

				titleBlinkOn = !titleBlinkOn;
			}
		}
	});
	/**
	 * Progress loop. It copies the service position into the seek bar and the time text, then
	 * reposts itself after 1000 ms only while the service reports playing, so the chain ends on
	 * its own after a pause or stop.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if ((audioService == null) || (seekBar == null)) {
				return;
			}

			int ms = audioService.getCurrentPosition();

			// -1 means the service has no position to report; the text then reads "0:00".
			if (ms != -1) {
				seekBar.setProgress(ms);
				setCurrentTime(TimeFormatter.format(ms));
			} else {
				seekBar.setProgress(ms);
				setCurrentTime("0:00");
			}

			if (audioService.isPlaying()) {
				seekBar.postDelayed(progressRunnable, 1000);
			}
		}
	};
	private TrackInfoLoader trackInfoLoader;

	/**
	 * Builds the share text for an item. Only the parts that are present go into the parentheses,
	 * separated by commas; for example title "Song", artist "Band", year "1999" and no album give
	 * "Song (Band, 1999)". A URL item gets its uri appended after a space. With no title the uri
	 * alone is used, and a null item gives an empty string. The result is always wrapped in the
	 * listening_to format string.
	 */
	private String listeningText(AudioItem item) {
		String text = "";

		if (item != null) {
			String title = item.title;

			if ((title != null) && (title.length() > 0)) {
				String album = item.album;
				String artist = item.artist;
				String year = item.year;

				final boolean hasAlbum = (album != null) && (album.length() > 0);
				final boolean hasArtist = (artist != null) && (artist.length() > 0);
				final boolean hasYear = (year != null) && (year.length() > 0);

				if (hasAlbum || hasArtist || hasYear) {
					text = title;
					text += " (";

					if (hasAlbum) {
						text += album;

						if (hasArtist) {
							text += ", " + artist;
						}

						if (hasYear) {
							text += ", " + year;
						}
					} else {
						if (hasArtist) {
							text += artist;

							if (hasYear) {
								text += ", " + year;
							}
						} else {
							if (hasYear) {
								text += year;
							}
						}
					}

					text += ")";
				} else {
					text = title;
				}

				if (item.isUrl()) {
					if (text.length() > 0) {
						text += " ";
					}

					text += item.uri;
				}
			} else {
				String title2 = item.uri;

				if ((title2 != null) && (title2.length() > 0)) {
					text = item.uri;
				}
			}
		}

		return getString(R.string.listening_to, text);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		// Request codes 1, 2 and 3 match those used by applyWithStoragePermission and map to the
		// ringtone, notification and alarm types; pendingType holds the playlist position. A
		// denial or an empty result array does nothing, and the pending pair is reset afterwards
		// for every code, including those passed to super.
		final int length = grantResults.length;
		boolean granted;

		switch (requestCode) {
			case 1: {
				granted = (length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);

				if (granted) {
					setAsRingtoneOrSound(pendingType, RingtoneManager.TYPE_RINGTONE);
				}

				break;
			}

			case 2: {
				granted = (length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);

				if (granted) {
					setAsRingtoneOrSound(pendingType, RingtoneManager.TYPE_NOTIFICATION);
				}

				break;
			}

			case 3: {
				granted = (length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);

				if (granted) {
					setAsRingtoneOrSound(pendingType, RingtoneManager.TYPE_ALARM);
				}

				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		pendingRequest = -1;
		pendingType = -1;
	}

	/**
	 * Second step of a ringtone-style action, which needs WRITE_EXTERNAL_STORAGE. If the
	 * permission is already granted the action runs at once and the pending pair is cleared.
	 * Otherwise it asks the system, showing a rationale dialog first when the system says to, and
	 * the answer comes back through onRequestPermissionsResult with the same request code.
	 */
	private void applyWithStoragePermission(int requestCode, int type) {
		pendingRequest = requestCode;
		pendingType = type;

		int permissionCheck = ContextCompat.checkSelfPermission(this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE);

		boolean granted = permissionCheck == PackageManager.PERMISSION_GRANTED;

		if (!granted) {
			boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (shouldShow) {
				showConfirmDialog(getString(R.string.file_save_permission_request),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both buttons share this listener, so the button constant decides the
							// outcome; any other value counts as negative.
							boolean positive;

							switch (which) {
								case DialogInterface.BUTTON_POSITIVE: {
									positive = true;
									break;
								}

								case DialogInterface.BUTTON_NEGATIVE: {
									positive = false;
									break;
								}

								default:
									positive = false;
							}

							if (positive) {
								// The request code is read from the field set above, so
								// onRequestPermissionsResult receives the same code that the menu
								// action chose.
								ActivityCompat.requestPermissions(Audioplayer_1598584019_f6db9df2db.this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									pendingRequest);
							} else {
								pendingRequest = -1;
								pendingType = -1;
							}
						}
					},
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							pendingRequest = -1;
							pendingType = -1;
						}
					});
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
					new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
					requestCode);
			}
		} else {
			// Permission already held: request code 1, 2 or 3 maps straight to its ringtone type,
			// and type is the playlist position.
			switch (requestCode) {
				case 1: {
					setAsRingtoneOrSound(type, RingtoneManager.TYPE_RINGTONE);

					break;
				}

				case 2: {
					setAsRingtoneOrSound(type, RingtoneManager.TYPE_NOTIFICATION);

					break;
				}

				case 3: {
					setAsRingtoneOrSound(type, RingtoneManager.TYPE_ALARM);

					break;
				}
			}

			pendingRequest = -1;
			pendingType = -1;
		}
	}

	/**
	 * Asks the playlist manager to read the saved expanded playlist file. The answer arrives as a
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast; the second makes PlaylistManagerReceiver
	 * expand the playlist afresh. maxAgeMillis is handed to the manager to decide whether the
	 * saved file is still usable.
	 */
	private void loadSavedPlaylist(long maxAgeMillis) {
		// Call playlist manager service to load the expanded playlist.

		final Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.action.LOAD",
			null, this, Audioplayer_1598584019_f6db9df2db_PlaylistManager.class);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
			"Audioplayer_1598584019_f6db9df2db_playlist.json");
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	@Override
	public void onItemClick(final int position) {
		// A negative position, such as a click not bound to a row, is ignored.
		if (position < 0) {
			return;
		}

		playTrack(position);

		getAnalyticsEventName();
		getActivityTitleForAnalytics();
	}

	/**
	 * The group id of each entry encodes the action (1 ringtone, 2 notification, 3 alarm, 4 share,
	 * 6 track info) and the item id carries the row position; onContextItemSelected decodes both.
	 * Nothing is added for an invalid position or a missing playlist.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu,
	                                    final int position) {
		if (playlist == null) {
			return;
		}

		// Get the selected item out of the playlist by its position.
		if (playlist.isValidIndex(position)) {
			final AudioItem item = playlist.getItem(position);

			if (item != null) {
				menu.setHeaderTitle(item.title);

				// Track info.
				menu.add(6, position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// A ringtone entry is offered only on a device that reports telephony; see
			// hasTelephony for how a missing manager is treated.
			if (ringtoneEnabled && hasTelephony()) {
				// Select ringtone.
				menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
			}

			if (notificationEnabled) {
				// Select notification sound.
				menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
			}

			if (alarmEnabled) {
				// Select alarm sound.
				menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled) {
				// Share the track.
				menu.add(4, position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Builds an OK/Cancel dialog where one click listener serves both buttons and tells them apart
	 * by the button constant, while dismissal by back or an outside touch reaches cancelListener
	 * instead.
	 */
	private void showConfirmDialog(String question,
	                               DialogInterface.OnClickListener clickListener,
	                               DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		alertBuilder.setMessage(question)
			.setPositiveButton(android.R.string.ok, clickListener)
			.setNegativeButton(android.R.string.cancel, clickListener)
			.setOnCancelListener(cancelListener)
			.create()
			.show();
	}

	/**
	 * The shuffle indicator is tinted with activeColor while shuffling and inactiveColor
	 * otherwise. The SHUFFLE case keeps whatever drawable is already set.
	 */
	private void updateShuffleIcon(Playlist.ShuffleMode mode) {
		ImageButton imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);

		if (imageButton != null) {
			int color;

			switch (mode) {
				case SEQUENTIAL:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable
						.ic_shuffle_black_24dp));

					color = inactiveColor;
					break;

				case SHUFFLE:
					color = activeColor;
					break;

				default:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable
						.ic_shuffle_black_24dp));

					imageButton.setColorFilter(inactiveColor, android.graphics.PorterDuff.Mode.SRC_IN);

					return;
			}

			imageButton.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Applies a shuffle mode to the activity's playlist and to the service's playlist. When both
	 * are the same shuffled instance, hasSameOrder stops a second shuffle of it. The mode is saved
	 * under PLAYLIST_MODE, which savedShuffleMode reads back, and a toast shows only for a
	 * non-empty message.
	 */
	private void setShuffleMode(Playlist.ShuffleMode mode,
	                            String message) {
		if (playlist != null) {
			playlist.shuffleMode = mode;

			if (mode == Playlist.ShuffleMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist serviceListCopy = null;

		if (audioService != null) {
			serviceListCopy = audioService.getPlaylist();
		}

		if (serviceListCopy != null) {
			serviceListCopy.shuffleMode = mode;

			if (mode == Playlist.ShuffleMode.SHUFFLE) {
				if (playlist != null) {
					if (!serviceListCopy.hasSameOrder(playlist)) {
						serviceListCopy.shuffle();
					}
				} else {
					serviceListCopy.shuffle();
				}
			}
		}

		updateShuffleIcon(mode);

		// Save mode.
		SharedPreferences prefs = getPrefs();

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	/**
	 * Shows the repeat state: ONE_TRACK uses the repeat-one drawable, and ALL_TRACKS and OFF use
	 * the plain repeat drawable. The final SRC_IN tint is activeColor for either active mode and
	 * inactiveColor for OFF.
	 */
	private void updateRepeatIcon(Playlist.RepeatMode mode) {
		ImageView imageButton = (ImageView) findViewById(R.id.indicator_repeat);

		if (imageButton != null) {
			int color;

			switch (mode) {
				case OFF:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable
						.ic_repeat_black_24dp));

					color = inactiveColor;
					break;

				case ONE_TRACK:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable
						.ic_repeat_one_black_24dp));

					color = activeColor;
					break;

				case ALL_TRACKS:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable
						.ic_repeat_black_24dp));

					imageButton.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));

					color = activeColor;
					break;

				default:
					imageButton.setImageDrawable(getResources().getDrawable(R.drawable
						.ic_repeat_black_24dp));

					imageButton.setColorFilter(inactiveColor, android.graphics.PorterDuff.Mode.SRC_IN);

					return;
			}

			imageButton.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * The service is told before the local playlist, so playback follows the new mode even when
	 * the activity has no playlist. The mode is saved under REPEAT_MODE for savedRepeatMode.
	 */
	private void setRepeatMode(Playlist.RepeatMode mode,
	                           String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.repeatMode = mode;
		}

		updateRepeatIcon(mode);

		// Save mode.
		SharedPreferences prefs = getPrefs();

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	/**
	 * Pause is visible, and play hidden, only when playing is true and the service's playlist is
	 * this activity's; in every other case play is shown. Both buttons are looked up lazily,
	 * because they live in the inflated music-controls stub.
	 */
	private void updateControls(boolean playing) {
		boolean isCurrentPlayList = playing && isCurrentPlaylistActive();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			if (isCurrentPlayList) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (isCurrentPlayList) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns false for null or for a value equal to lastBadHtml. onPrepareDialog uses it to skip
	 * a stream query for a uri stored in lastBadHtml.
	 */
	private boolean differsFromLastBad(String likelyHtml) {
		return (likelyHtml != null) && (!likelyHtml.equals(lastBadHtml));
	}

	/**
	 * volatile so writes from a background task are seen on the UI thread. It is saved and
	 * restored under the key "LastBad7Html".
	 */
	volatile String lastBadHtml;
	/**
	 * Contents of the track-info dialog. showTrackInfo fills them, onPrepareDialog(2) renders
	 * them, and they are kept in the instance state so the dialog comes back after recreation.
	 * trackInfoScrollY is the dialog's scroll offset.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched and the task doing it. Both are non-null only while the
	 * progress dialog (id 3) is up; they are cleared when the result arrives, on cancel and in
	 * onDestroy.
	 */
	AudioItem gettingTrackInfo;
	TrackInfoTask trackInfoTask;

	/**
	 * First step of a ringtone-style action on devices that gate system-settings writes. It stores
	 * the pending pair, then after confirmation opens the system write-settings screen for this
	 * package with request code 50; onActivityResult checks the permission again and goes on to
	 * the storage step.
	 */
	private void requestWriteSettingsAccess(int requestCode, int type) {
		pendingRequest = requestCode;
		pendingType = type;

		String message = getString(R.string.write_settings_permission_request);

		showConfirmDialog(message,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean positive;

					switch (which) {
						case DialogInterface.BUTTON_POSITIVE: {
							positive = true;
							break;
						}

						case DialogInterface.BUTTON_NEGATIVE: {
							positive = false;
							break;
						}

						default:
							positive = false;
					}

					if (positive) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
						startActivityForResult(intent, 50);
					} else {
						pendingRequest = -1;
						pendingType = -1;
					}
				}
			},
			new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					pendingRequest = -1;
					pendingType = -1;
				}
			});
	}

	/**
	 * One Toast is reused, so a new message replaces the text on screen instead of queueing behind
	 * the previous one.
	 */
	private void showToast(String message) {
		if ((message != null) && (message.length() > 0)) {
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
	 * Turns a lookup result into the dialog fields. It may be called from a task callback, so the
	 * dialog work is posted to the handler, which was created with the activity on the main
	 * thread. Task state is cleared first so that a cancel arriving late finds nothing to cancel.
	 */
	private void showTrackInfo(final AudioItem item,
	                           final LookupResult result) {
		trackInfoTask = null;
		gettingTrackInfo = null;

		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					removeDialog(3);

					// A null or empty result shows only the playlist title and hides the stream
					// section. Otherwise the stream's song title follows the item title after a
					// blank line.
					if ((result == null) || (result == LookupResult.empty())) {
						trackInfoTitle = item.title;
						trackInfoShoutcast = "";
					} else {
						String separator = System.getProperty("line.separator");

						if (result.getSongTitle().length() > 0) {
							trackInfoTitle = item.title + separator + separator + result.getSongTitle();
						} else {
							trackInfoTitle = item.title;
						}

						// A non-zero status reads as online. The status, current and unique
						// listeners, peak, maximum and bitrate then follow, one per line, using
						// the platform line separator.
						trackInfoShoutcast = getString(result.status != 0 ?
							R.string.metadata_status_online :
							R.string.metadata_status_offline);

						trackInfoShoutcast += separator;
						trackInfoShoutcast += getString(R.string.metadata_current_listeners,
							result.currentListeners, result.uniqueListeners);

						trackInfoShoutcast += separator;
						trackInfoShoutcast += getString(R.string.metadata_peak_listeners, result.peakListeners);

						trackInfoShoutcast += separator;
						trackInfoShoutcast += getString(R.string.metadata_max_listeners, result.maxListeners);

						trackInfoShoutcast += separator;
						trackInfoShoutcast += getString(R.string.metadata_bitrate, result.bitrate);
					}

					// Artist, album and year are left empty, so onPrepareDialog hides those
					// sections; the description comes from the playlist item, and the scroll
					// starts at the top.
					trackInfoArtist = "";
					trackInfoAlbum = "";
					trackInfoYear = "";
					trackInfoDescription = item.description;
					trackInfoScrollY = 0;
					showingTrackInfo = true;

					showDialog(2);

					differsFromLastBad(item.uri);
				}
			});
		}
	}

	/**
	 * Static accessors that let other classes in this package show the dialog or clear the
	 * track-info fields. Each reset accessor returns the value it stored, 0 or null.
	 */
	static void showTrackInfoDialog(Audioplayer_1598584019_f6db9df2db activity, AudioItem item, LookupResult result) {
		activity.showTrackInfo(item, result);
	}

	static int resetTrackInfoScroll(Audioplayer_1598584019_f6db9df2db activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static AudioItem clearPendingTrackInfo(Audioplayer_1598584019_f6db9df2db activity) {
		activity.gettingTrackInfo = null;
		return null;
	}

	static TrackInfoTask clearTrackInfoTask(Audioplayer_1598584019_f6db9df2db activity) {
		activity.trackInfoTask = null;
		return null;
	}

	/**
	 * Dispatches a context-menu choice. The group id selects the action and the item id is the
	 * playlist position, while -1 marks an item not built by onCreateContextMenu. A handled choice
	 * returns true, and unknown groups go to super.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position;

		// Get the info on which item was selected.
		if ((position = item.getItemId()) == -1) {
			return super.onContextItemSelected(item);
		}

		Intent share;
		String text;

		final int type = item.getGroupId();
		switch (type) {
			case 1: {
				if (ringtoneEnabled) {
					// The settings-write check comes first and the storage permission second.
					// Without write access, the pair is parked and requestWriteSettingsAccess
					// resumes through onActivityResult.
					if (canWriteSettings()) {
						applyWithStoragePermission(1, position);
					} else {
						requestWriteSettingsAccess(1, position);
					}
				}

				break;
			}

			case 2: {
				if (notificationEnabled) {
					if (canWriteSettings()) {
						applyWithStoragePermission(2, position);
					} else {
						requestWriteSettingsAccess(2, position);
					}
				}

				break;
			}

			case 3: {
				if (alarmEnabled) {
					if (canWriteSettings()) {
						applyWithStoragePermission(3, position);
					} else {
						requestWriteSettingsAccess(3, position);
					}
				}

				break;
			}

			case 4: {
				// Shares the row's listening text as plain text. A missing item or a missing
				// playlist shows an error toast and starts nothing.
				if (shareEnabled) {
					share = null;

					if (playlist != null) {
						AudioItem sharedItem = playlist.getItem(position);

						if (sharedItem != null) {
							text = listeningText(sharedItem);

							if (text.length() == 0) {
								text = getString(R.string.listening_to,
									AppInfo.getAppName(this, themeIndex));
							}

							share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (share != null) {
						startActivity(share);
					}
				}

				break;
			}

			// Records which item to look up and then shows the progress dialog. onPrepareDialog(3)
			// starts the actual fetch from gettingTrackInfo, so the order of these two steps
			// matters.
			case 6: {
				if (playlist != null) {
					AudioItem clickedItem = playlist.getItem(position);

					if (clickedItem != null) {
						gettingTrackInfo = clickedItem;

						showDialog(3);
					}
				}

				break;
			}

			// Downloads a track and then plays it. A PLAY intent for the service is wrapped in a
			// PendingIntent that the cache service fires when the download finishes. That intent
			// also carries a second PendingIntent for reloading the saved playlist, so the service
			// can rebuild the list even if this activity is gone. Each PendingIntent gets a fresh
			// request code from PendingIntentIds, so that two of them are not treated as the same
			// one.
			case 11: {
				// Download the track, then play it.
				AudioItem selectedItem = null;
				if (playlist != null) {
					selectedItem = playlist.getItem(position);
				}

				// Only downloadable items that are not live streams qualify; anything else does
				// nothing.
				if ((selectedItem != null) && selectedItem.isDownloadable() && (!selectedItem.type.isLiveStream())) {
					int requestCode = PendingIntentIds.next();

					Playlist p = playlist;
					final String key = selectedItem.title;

					final Intent i = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY",
						null, this, AudioService.class);
					i.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);
					i.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

					if (p != null) {
						i.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", p.id);
					}

					i.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
						Audioplayer_1598584019_f6db9df2db_PlaylistManager.getActionPrefix());

					if ((key != null) && (!key.isEmpty())) {
						i.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", key);
					}

					Intent loadIntent = Audioplayer_1598584019_f6db9df2db_PlaylistManager
						.createLoadIntent(this, "Audioplayer_1598584019_f6db9df2db_playlist.json");

					PendingIntent loadPendingIntent = PendingIntent.getService(this,
						PendingIntentIds.next(), loadIntent, 0);

					i.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT", loadPendingIntent);

					PendingIntent pendingIntent = PendingIntent.getService(this,
						requestCode, i, 0);

					if (pendingIntent != null) {
						// A bound cache service is called directly. Otherwise the service is
						// started with a DOWNLOAD intent that carries the same autoplay
						// PendingIntent.
						if (audioCacheService != null) {
							audioCacheService.download(selectedItem.uri, false, true, pendingIntent);
						} else {
							// Fire up audio cache service.
							Intent cacheIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
								null, getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", selectedItem.uri);
							cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
							cacheIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", pendingIntent);
							startService(cacheIntent);
						}

						getAnalyticsEventName();
						getActivityTitleForAnalytics();
					} else {
						Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
					}
				}

				break;
			}

			// Download without autoplay. As in the previous case, the service is started with an
			// intent when it is not bound.
			case 12: {
				// Download the track.
				if (playlist == null) {
					break;
				}

				AudioItem downloadItem = playlist.getItem(position);

				if ((downloadItem == null) || (!downloadItem.isDownloadable()) || (downloadItem.type.isLiveStream())) {
					break;
				}

				if (audioCacheService != null) {
					audioCacheService.startDownload(downloadItem.uri);
				} else {
					// Fire up audio cache service.
					final Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
						null, getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", downloadItem.uri);
					intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
					startService(intent);
				}

				break;
			}

			// Cancelling needs the bound cache service. Without it the choice is consumed and
			// nothing happens.
			case 13: {
				if ((playlist == null) || (audioCacheService == null)) {
					break;
				}

				AudioItem cancelItem = playlist.getItem(position);

				if (cancelItem != null) {
					audioCacheService.cancelDownload(cancelItem.uri);
				}

				break;
			}

			// Deletes the cached copy, either through the bound service or by starting it with a
			// DELETE intent.
			case 19: {
				// Delete the cached track.
				if (playlist == null) {
					break;
				}

				AudioItem deleteItem = playlist.getItem(position);

				if (deleteItem == null) {
					break;
				}

				if (audioCacheService == null) {
					// Fire up audio cache service.
					final Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE",
						null, getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", deleteItem.uri);

					startService(intent);
				} else {
					audioCacheService.deleteItem(deleteItem.uri);
				}

				break;
			}

			case 14:
			case 15: {
				playTrack(position);

				getAnalyticsEventName();
				getActivityTitleForAnalytics();

				break;
			}

			// Stop and pause apply only when the row is the service's current track on this same
			// playlist; for any other row they do nothing.
			case 17: {
				if (audioService != null) {
					if ((playlist != null) &&
						playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position)) {
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);

						Intent intent = new Intent(audioService.getStopAction(),
							null, this, audioService.getClass());
						startService(intent);
					}
				}

				break;
			}

			case 16: {
				if (audioService != null) {
					if ((playlist != null) &&
						playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position)) {
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);

						Intent intent = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
						startService(intent);
					}
				}

				break;
			}

			// Rewinds a track. If it is the current track of this playlist the player seeks to 0,
			// and in every case where the cache service is bound the stored position for that uri
			// is set to 0. The list is redrawn only if something was changed.
			case 18: {
				// Rewind the track to its start.
				if ((audioService != null) && (playlist != null)) {
					boolean removed = false;

					if (playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position)) {
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);
						audioService.seekTo(0);

						if (audioCacheService != null) {
							audioCacheService.setItemValue(playlist.getItemUri(position), 0);
						}

						removed = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.setItemValue(playlist.getItemUri(position), 0);

							removed = true;
						}
					}

					if (removed) {
						RecyclerView.Adapter oldAdapter = recyclerView.getAdapter();

						if (oldAdapter != null) {
							oldAdapter.notifyDataSetChanged();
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
	 * When the refresh item does not exist yet, the request is kept in refreshAnimating so that
	 * onCreateOptionsMenu can start the animation later.
	 */
	private void startRefreshAnimation() {
		// Remember to start the animation.
		boolean startAnimation = true;

		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
			startAnimation = false;
		}

		refreshAnimating = startAnimation;
	}

	private void stopRefreshAnimation() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
		}

		refreshAnimating = false;
	}

	/**
	 * Cancels any track-info fetch so that its callback finds no pending item, and drops the
	 * service reference before the activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		gettingTrackInfo = null;

		audioService = null;

		super.onDestroy();
	}

	/**
	 * Calls the playlist manager service to create an expanded version of the
	 * playlist and starts the refresh animation.
	 */
	private void expandPlaylist() {
		// Call playlist manager service to create the expanded playlist.
		final Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.action.EXPAND",
			null, getApplicationContext(), Audioplayer_1598584019_f6db9df2db_PlaylistManager.class);

		// The playlist sent to the manager holds only its id, modes and owner; the manager fills
		// the tracks from the four resource arrays, saves the result and answers with
		// PLAYLIST_EXPANDED. The animation stops when that broadcast, or an ERROR with
		// ERROR_EXPANDING, arrives.
		Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);

		builder.id = "Audioplayer_1598584019_f6db9df2db/playlist_8";
		builder.source = Playlist.PlaylistSource.AUTOMATIC;
		builder.shuffleMode = getShuffleMode();
		builder.repeatMode = getRepeatMode();
		builder.ownerClassName = getClass().getName();

		Playlist p = builder.build();
		Audioplayer_1598584019_f6db9df2db_PlaylistManager.setCurrentPlaylist(p);

		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
			R.array.Audioplayer_1598584019_f6db9df2db_track_files);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
			R.array.Audioplayer_1598584019_f6db9df2db_track_titles);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			R.array.Audioplayer_1598584019_f6db9df2db_track_descriptions);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
			R.array.Audioplayer_1598584019_f6db9df2db_track_types);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
			"Audioplayer_1598584019_f6db9df2db_playlist.json");
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		startService(intent);

		startRefreshAnimation();
	}

	/**
	 * Shows the current playlist: the adapter is created on first use and updated in place
	 * afterwards, and the saved scroll position is restored. A pending autoplay runs only when the
	 * service is stopped, or paused on a different playlist, so that playback the user paused on
	 * this list is left alone. pendingAutoPlayTrack is cleared whether or not it played.
	 */
	private void refreshList() {
		if (recyclerView == null) {
			return;
		}

		if (recyclerView.getAdapter() != null) {
			AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();

			if (adapter != null) {
				adapter.setPlaylist(playlist);
			}
		} else {
			recyclerView.setAdapter(
				new AudioListAdapter(this, this, this,
					playlist, R.layout.audio_list_row_audioplayer_1598584019_f6db9df2db));
		}

		restoreListPosition();

		if (playlist != null) {
			if (audioService != null) {
				if (pendingAutoPlayTrack >= 0) {
					boolean samePlaylist = playlist.isSameAs(audioService.getPlaylist());

					if (audioService.isStopped() ||
						(audioService.isPaused() && (!samePlaylist))) {
						playTrack(pendingAutoPlayTrack);
					}

					pendingAutoPlayTrack = -1;
				} else {
					if (playFirstOnLoad) {
						boolean samePlaylist = playlist.isSameAs(audioService.getPlaylist());

						if (audioService.isStopped() ||
							(audioService.isPaused() && (!samePlaylist))) {
							playTrack(0);
						}
					} else {
						// Nothing is pending, so playFirstOnLoad stays as it is.
						return;
					}
				}

				playFirstOnLoad = false;
			}
		}
	}

	/**
	 * Shared settings file holding the shuffle and repeat modes, separate from the
	 * activity-private preferences used for the list position.
	 */
	private SharedPreferences getPrefs() {
		return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity",
			Context.MODE_PRIVATE);
	}

	/**
	 * The saved preference wins. Because savedRepeatMode falls back to OFF, the playlist and
	 * service fallbacks apply only when no preferences object is returned.
	 */
	private Playlist.RepeatMode getRepeatMode() {
		Playlist.RepeatMode mode = savedRepeatMode();

		if (mode == null) {
			// Get mode from playlist.
			if (playlist != null) {
				mode = playlist.repeatMode;
			} else {
				if (audioService != null) {
					mode = audioService.getRepeatMode();
				} else {
					mode = Playlist.RepeatMode.OFF;
				}
			}
		}

		return mode;
	}

	/**
	 * Same order as getRepeatMode: first the saved value (SEQUENTIAL by default), then the
	 * playlist, then the service, then SEQUENTIAL.
	 */
	private Playlist.ShuffleMode getShuffleMode() {
		Playlist.ShuffleMode mode = savedShuffleMode();

		if (mode == null) {
			// Get mode from playlist.
			if (playlist != null) {
				mode = playlist.shuffleMode;
			} else {
				if (audioService != null) {
					mode = audioService.getShuffleMode();
				} else {
					mode = Playlist.ShuffleMode.SEQUENTIAL;
				}
			}
		}

		return mode;
	}

	private Playlist.RepeatMode savedRepeatMode() {
		Playlist.RepeatMode mode = null;
		SharedPreferences prefs = getPrefs();

		if (prefs != null) {
			String modeName = prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
			// valueOf throws IllegalArgumentException if the stored name is not a RepeatMode
			// constant.
			mode = Playlist.RepeatMode.valueOf(modeName);
		}

		return mode;
	}

	private Playlist.ShuffleMode savedShuffleMode() {
		Playlist.ShuffleMode mode = null;
		SharedPreferences prefs = getPrefs();

		if (prefs != null) {
			String modeName = prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
			// valueOf throws IllegalArgumentException if the stored name is not a ShuffleMode
			// constant.
			mode = Playlist.ShuffleMode.valueOf(modeName);
		}

		return mode;
	}

	/**
	 * Scrolls the list to the saved list position.
	 */
	private void restoreListPosition() {
		// Reads from the activity-private preferences; with nothing saved the list scrolls to row
		// 0.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);

		if (settings != null) {
			int listIndex = settings.getInt("listIndex", 0);

			if (layoutManager != null) {
				layoutManager.scrollToPosition(listIndex);
			}
		}
	}

	/**
	 * Saves the list position and the playlist state.
	 */
	private void saveListPosition() {
		if (layoutManager == null) {
			return;
		}

		// -1 means no row is fully visible, for example in an empty list, and it is stored as 0.
		int position = layoutManager.findFirstCompletelyVisibleItemPosition();

		if (position == -1) {
			position = 0;
		}

		SharedPreferences settings = getPreferences(MODE_PRIVATE);

		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();

			if (editor != null) {
				editor.putInt("listIndex", position);

				if (playlist != null) {
					// The playlist state name and current index are stored next to the scroll
					// position when a playlist exists.
					editor.putString("playerState", playlist.state.name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * True only when the bound service's playlist is the same playlist as this one. Most UI
	 * updates and every AudioServiceReceiver broadcast depend on it.
	 */
	private boolean isCurrentPlaylistActive() {
		return (audioService != null) &&
			(playlist != null) &&
			(playlist.isSameAs(audioService.getPlaylist()));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * -1 means the swatch has no background color; the control bar keeps its own color, but the
	 * icon and text colors are still recomputed.
	 */
	@Override
	protected void onToolbarSwatchReady(int backgroundColor, int textColor) {
		if (backgroundColor != -1) {
			accentColor = backgroundColor;

			LinearLayout layout = (LinearLayout) findViewById(R.id.music_controls);

			if (layout != null) {
				layout.setBackgroundColor(accentColor);
			}
		}

		applyThemeColors(textColor);
	}

	/**
	 * Colors the control bar. textColor -1 means taking the text color of the toolbar theme, and
	 * if that theme is missing activeColor keeps its current value. inactiveColor is the theme's
	 * secondary text color derived from activeColor. Shuffle and repeat start inactive until
	 * updateShuffleIcon and updateRepeatIcon run.
	 */
	private void applyThemeColors(int textColor) {
		if (textColor == -1) {
			// Use the toolbar theme's text color, if there is one.
			int themeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);

			if (themeId != 0) {
				activeColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, themeId));
			}
		} else {
			activeColor = textColor;
		}

		inactiveColor = activeColor;

		int themeId = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);

		if (themeId != 0) {
			inactiveColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, themeId), activeColor);
		}

		ImageView imageView = (ImageView) findViewById(R.id.play);

		if (imageView != null) {
			imageView.setColorFilter(activeColor, android.graphics.PorterDuff.Mode.SRC_IN);
		}

		imageView = (ImageView) findViewById(R.id.pause);

		if (imageView != null) {
			imageView.setColorFilter(activeColor, android.graphics.PorterDuff.Mode.SRC_IN);
		}

		TextView textView = (TextView) findViewById(R.id.track_title);

		if (textView != null) {
			textView.setTextColor(activeColor);
		}

		textView = (TextView) findViewById(R.id.time_current);

		if (textView != null) {
			textView.setTextColor(activeColor);
		}

		imageView = (ImageView) findViewById(R.id.prev);

		if (imageView != null) {
			imageView.setColorFilter(activeColor, android.graphics.PorterDuff.Mode.SRC_IN);
		}

		imageView = (ImageView) findViewById(R.id.next);

		if (imageView != null) {
			imageView.setColorFilter(activeColor, android.graphics.PorterDuff.Mode.SRC_IN);
		}

		imageView = (ImageView) findViewById(R.id.indicator_shuffle);

		if (imageView != null) {
			imageView.setColorFilter(inactiveColor, android.graphics.PorterDuff.Mode.SRC_IN);
		}

		imageView = (ImageView) findViewById(R.id.indicator_repeat);

		if (imageView != null) {
			imageView.setColorFilter(inactiveColor, android.graphics.PorterDuff.Mode.SRC_IN);
		}

		textView = (TextView) findViewById(R.id.time_total);

		if (textView != null) {
			textView.setTextColor(activeColor);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_main);
	}

	/**
	 * Before API 23 no runtime grant exists for writing system settings, so it counts as granted.
	 */
	private boolean canWriteSettings() {
		boolean granted;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			granted = Settings.System.canWrite(this);
		} else {
			granted = true;
		}

		return granted;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 50 is the request code used by requestWriteSettingsAccess. If access is now granted the
		// flow goes on to the storage step, otherwise the pending pair is dropped.
		if (requestCode == 50) {
			if (canWriteSettings()) {
				if ((pendingRequest != -1) && (pendingType != -1)) {
					applyWithStoragePermission(pendingRequest, pendingType);
				}
			} else {
				pendingRequest = -1;
				pendingType = -1;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stops the blink timer and forces the time text visible, so it does not stay hidden halfway
	 * through a blink.
	 */
	private void resetBlink() {
		if ((blinkController != null) && (currentTimeView != null)) {
			blinkController.stop();
			currentTimeView.setVisibility(View.VISIBLE);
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
	 * Last step of the ringtone-style actions, where item is a playlist position and ringtoneType
	 * a RingtoneManager type. It requires mounted external storage, a valid position and an item
	 * that is not a live stream, plus telephony when the type is a ringtone. Each failure shows a
	 * toast, and success hands the item, folder and type to SetRingtoneService.
	 */
	private void setAsRingtoneOrSound(int item,
	                                  int ringtoneType) {
		if (!hasExternalStorage()) {
			String typeString = typeName(ringtoneType);
			String message = getString(R.string.unable_to_set_no_external_storage, typeString);

			Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			return;
		}

		if (playlist != null) {
			AudioItem selectedItem = null;

			if (playlist.isValidIndex(item)) {
				selectedItem = playlist.getItem(item);
			}

			if (selectedItem != null) {
				if (selectedItem.type.isLiveStream()) {
					String typeString = typeName(ringtoneType);
					String message = getString(R.string.unable_to_set_live_stream, typeString);

					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				} else {
					if (!hasTelephony() &&
						(ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();

						return;
					}

					Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", selectedItem);
					intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
					intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

					startService(intent);
				}
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item,
					Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
	}

	private void setCurrentTimeTotal(final String timeText) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(timeText);
		}
	}

	/**
	 * Makes index the playlist's current track, gives the whole playlist to the service and starts
	 * a PLAY intent for that index. recyclerView must already be set by onCreate. If the service
	 * is not yet bound, the same intent is used to bind, and onServiceConnected refreshes the UI.
	 */
	private void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();
		AudioItem selectedItem = null;

		if (adapter != null) {
			selectedItem = adapter.getItem(index);
		}

		if ((selectedItem != null) && (audioService != null)) {
			audioService.setPlaylist(playlist);
			audioService.startPosition = 0;
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(),
				null, this, audioService.getClass());
			intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", index);
			startService(intent);

			// Nulling the view forces updatePlaybackUi to take the title from the service again,
			// even when statusText holds a real title.
			trackTitleView = null;

			if (!serviceBound) {
				serviceBinding = true;
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}
		}
	}

	private void setCurrentTime(String timeText) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(timeText);
		}
	}

	private static String getAnalyticsEventName() {
		return "Audio".toLowerCase() + "_event";
	}

	/**
	 * Maps a RingtoneManager type to its display name; any other value throws
	 * IllegalArgumentException.
	 */
	private String typeName(int ringtoneType) {
		int resId;

		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE: {
				resId = R.string.ringtone;
				break;
			}

			case RingtoneManager.TYPE_NOTIFICATION: {
				resId = R.string.notification_sound;
				break;
			}

			case RingtoneManager.TYPE_ALARM: {
				resId = R.string.alarm_sound;
				break;
			}

			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return getString(resId);
	}

	/**
	 * Stores the text even when the view cannot be found yet, so onSaveInstanceState keeps it.
	 */
	private void setTitle(String title) {
		statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Audioplayer_1598584019_f6db9df2db_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Audio";
	}

	/**
	 * Returns the class names of the parent activities, used when handling
	 * the Up button in the action bar.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	private static boolean hasExternalStorage() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * A missing TelephonyManager counts as having telephony; only an explicit PHONE_TYPE_NONE
	 * counts as not having it.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (telephonyManager == null) ||
			(telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Dispatches clicks on the control buttons. Play restarts the service on this playlist at its
	 * current index, or at 0 when there is no playlist. Prev and next go to the service only when
	 * this playlist is the active one; otherwise they move only the local cursor and redraw the
	 * list.
	 */
	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}

		Intent intent;
		final int viewId = view.getId();

		if (viewId == R.id.play) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.startPosition = 0;

				intent = new Intent(audioService.getPlayAction(),
					null, this, audioService.getClass());
				intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX",
					(playlist != null) ? playlist.getCurrentIndex() : 0);
				intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

				startService(intent);

				getAnalyticsEventName();
				getActivityTitleForAnalytics();
			}
		} else if (viewId == R.id.pause) {
			if (audioService != null) {
				intent = new Intent(audioService.getPauseAction(),
					null, this, audioService.getClass());
				startService(intent);
			}
		} else if (viewId == R.id.stop) {
			if (audioService != null) {
				intent = new Intent(audioService.getStopAction(),
					null, this, audioService.getClass());
				startService(intent);
			}
		} else if (viewId == R.id.prev) {
			if (isCurrentPlaylistActive()) {
				intent = new Intent(audioService.getPreviousAction(),
					null, this, audioService.getClass());
				startService(intent);
			} else {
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
		} else if (viewId == R.id.next) {
			if (isCurrentPlaylistActive()) {
				intent = new Intent(audioService.getNextAction(),
					null, this, audioService.getClass());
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
		} else if (viewId == R.id.indicator_shuffle) {
			String message;
			Playlist.ShuffleMode shuffleMode = getShuffleMode();

			if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
				shuffleMode = Playlist.ShuffleMode.SHUFFLE;
				message = getString(R.string.audio_shuffle_is_on);
			} else {
				shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
				message = getString(R.string.audio_shuffle_is_off);
			}

			setShuffleMode(shuffleMode, message);
		} else if (viewId == R.id.indicator_repeat) {
			String message;
			Playlist.RepeatMode repeatMode = getRepeatMode();

			// Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF, and a toast
			// names the new mode.
			switch (repeatMode) {
				case OFF: {
					repeatMode = Playlist.RepeatMode.ONE_TRACK;
					message = getString(R.string.repeating_current_song);

					break;
				}

				case ONE_TRACK: {
					repeatMode = Playlist.RepeatMode.ALL_TRACKS;
					message = getString(R.string.repeating_all_songs);

					break;
				}

				case ALL_TRACKS: {
					repeatMode = Playlist.RepeatMode.OFF;
					message = getString(R.string.repeat_is_off);

					break;
				}

				default:
					return;
			}

			setRepeatMode(repeatMode, message);
		}
	}

	/**
	 * Handles the options menu. The shuffle entries return false after applying the mode, so super
	 * also sees them. The repeat entries count as handled only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection.
		Playlist.ShuffleMode shuffleMode;
		Playlist.RepeatMode repeatMode;

		boolean handled;
		switch (item.getItemId()) {
			case R.id.goto_current_track: {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			}

			// Share text comes first from the prepared service's now-playing text, ignoring the
			// no_track placeholder, with the uri of a URL item appended. Next comes the playlist's
			// current item, and finally a message naming the app.
			case R.id.share: {
				String listeningTo = "";

				if ((audioService != null) && audioService.isPrepared()) {
					final String mediaTitle = audioService.getNowPlayingText();

					if ((mediaTitle != null) && (mediaTitle.length() > 0)) {
						if (!mediaTitle.equals(getString(R.string.no_track))) {
							listeningTo = getString(R.string.listening_to, mediaTitle);
						}
					}

					AudioItem currentItem = audioService.getCurrentItem();

					if (currentItem != null) {
						if (currentItem.isUrl()) {
							if (listeningTo.length() > 0) {
								listeningTo += " ";
							}

							listeningTo += currentItem.uri;
						}
					}
				} else {
					if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
						AudioItem currentItem = playlist.getCurrentItem();
						listeningTo = listeningText(currentItem);
					}
				}

				if (listeningTo.length() == 0) {
					listeningTo = getString(R.string.listening_to,
						AppInfo.getAppName(this, themeIndex));
				}

				final Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, listeningTo);
				startActivity(share);
				handled = true;
				break;
			}

			case R.id.stop: {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(),
						null, this, audioService.getClass());
					startService(intent);
				}

				handled = true;
				break;
			}

			case R.id.shuffle_mode_on: {
				shuffleMode = Playlist.ShuffleMode.SHUFFLE;
				setShuffleMode(shuffleMode, null);
				handled = false;
				break;
			}

			case R.id.shuffle_mode_off: {
				shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
				setShuffleMode(shuffleMode, null);
				handled = false;
				break;
			}

			case R.id.repeat_mode_off: {
				handled = false;
				Playlist p = playlist;

				if (p != null) {
					repeatMode = Playlist.RepeatMode.OFF;
					setRepeatMode(repeatMode, null);
					handled = true;
				}

				break;
			}

			case R.id.repeat_mode_single: {
				handled = false;
				Playlist p = playlist;

				if (p != null) {
					repeatMode = Playlist.RepeatMode.ONE_TRACK;
					setRepeatMode(repeatMode, null);
					handled = true;
				}

				break;
			}

			case R.id.repeat_mode_all: {
				handled = false;
				Playlist p = playlist;

				if (p != null) {
					repeatMode = Playlist.RepeatMode.ALL_TRACKS;
					setRepeatMode(repeatMode, null);
					handled = true;
				}

				break;
			}

			// The scroll position is saved before expansion, so that refreshList can restore it
			// when the expanded list arrives.
			case R.id.refresh: {
				saveListPosition();

				expandPlaylist();

				getAnalyticsEventName();
				getActivityTitleForAnalytics();
				handled = true;
				break;
			}

			default:
				handled = false;
		}

		if (handled) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		retainingInstance = true;

		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdManager.loadAd(this,
			(LinearLayout) findViewById(R.id.contentAdLayout));
	}

	/**
	 * Builds the screen: it inflates the music-controls stub, wires every control to onClick and
	 * sets up the list. It then restores the track-info and refresh state and picks how the
	 * playlist is obtained. The order matters because refreshList and applyThemeColors look up
	 * views that exist only after the stub is inflated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		broadcastManager = LocalBroadcastManager.getInstance(this);

		setToolbarTitle(R.string.Audioplayer_1598584019_f6db9df2db_activity_title);

		// Inflate the music controls ViewStub.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);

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
		this.recyclerView.setLayoutManager(layoutManager);

		boolean isOffScreen66 = false;

		// Restore state.

		if (themeIndex == -1) {
			themeIndex = AppInfo.getThemeId(this);
		}

		if (savedInstanceState != null) {
			// isOffScreen66 becomes true when the track-info dialog was showing or a fetch was in
			// progress. In that case the saved playlist is loaded regardless of age, so the
			// dialog's item context is not replaced by a new expansion.
			isOffScreen66 = savedInstanceState.getBoolean("ShowingTrackInfo");
			showingTrackInfo = isOffScreen66;
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			gettingTrackInfo = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

			if (gettingTrackInfo != null) {
				isOffScreen66 = true;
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
				setTitle(statusText);
			}

			refreshAnimating = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Check for intent action or extras.
		Intent intent = getIntent();

		if (intent != null) {
			pendingAutoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);

			final boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
		}

		playFirstOnLoad = false;

		// When the manager is idle, the playlist source is decided here. When it is already
		// loading or expanding, for example after a rotation, the reply broadcast will supply the
		// playlist, and only the animation needs to resume.
		if (!Audioplayer_1598584019_f6db9df2db_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistIsExpandable = Playlist.isExpandable(this,
				R.array.Audioplayer_1598584019_f6db9df2db_track_types, R.array.Audioplayer_1598584019_f6db9df2db_track_files);

			if (playlistIsExpandable) {
				/*
				 * Playlist can be expanded.
				 *
				 * Call the playlist manager service to load a saved version of the expanded
				 * playlist and then expand it in the background if necessary.
				 */

				needRefresh = true;

				// Set max age to 1 day (60 * 60 * 24 * 1000) to expand again if need be.
				long maxAgeMillis = (1 * 24 * 60 * 60 * 1000);

				// When track info is being shown or fetched, load the saved playlist regardless of its age.
				if (showingTrackInfo || isOffScreen66) {
					maxAgeMillis = 0;
				}

				loadSavedPlaylist(maxAgeMillis);
			} else {
				/*
				 * Playlist is static.
				 */

				Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);

				builder.id = "Audioplayer_1598584019_f6db9df2db/playlist_8";
				builder = builder.fromResources(this,
					R.array.Audioplayer_1598584019_f6db9df2db_track_files,
					R.array.Audioplayer_1598584019_f6db9df2db_track_titles,
					R.array.Audioplayer_1598584019_f6db9df2db_track_descriptions,
					R.array.Audioplayer_1598584019_f6db9df2db_track_types);
				builder.source = Playlist.PlaylistSource.AUTOMATIC;
				builder.shuffleMode = getShuffleMode();
				builder.repeatMode = getRepeatMode();
				builder.ownerClassName = getClass().getName();

				// Fixed playlist: it is built synchronously from the resource arrays and shown at
				// once, with no manager round trip.
				playlist = builder.build();

				refreshList();
			}
		} else {
			// On a fresh start the expandable flag is computed here; on recreation it was already
			// restored from the saved state.
			if (savedInstanceState == null) {
				playlistIsExpandable = Playlist.isExpandable(this, R
						.array.Audioplayer_1598584019_f6db9df2db_track_types, R.array.Audioplayer_1598584019_f6db9df2db_track_files);
				needRefresh = playlistIsExpandable;
			}

			if (Audioplayer_1598584019_f6db9df2db_PlaylistManager.isExpanding(this)) {
				startRefreshAnimation();
			}
		}

		// Hardware volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

		AdManager.loadAd(this, adLayout);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (display != null) {
			displayRotation = display.getRotation();
		}

		applyThemeColors(-1);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The list position and playlist state are saved on every pause, so restoreListPosition
		// can return to them.
		saveListPosition();

		retainingInstance = false;
	}

	/**
	 * Managed dialogs: id 2 shows the track info and id 3 is the progress dialog shown while the
	 * info is fetched. Their content is set in onPrepareDialog each time they are shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case 2: {
				LayoutInflater li = LayoutInflater.from(this);
				trackInfoView = li.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setCancelable(true)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Closing the dialog clears the flag, so onPrepareDialog and
							// onSaveInstanceState stop treating it as shown.
							showingTrackInfo = false;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							showingTrackInfo = false;
						}
					})
					.create();

				break;
			}

			case 3: {
				ProgressDialog dialog1 = new ProgressDialog(this);
				dialog1.setMessage(getString(R.string.getting_track_info));
				dialog1.setIndeterminate(true);
				dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (trackInfoTask != null) {
							trackInfoTask.cancel(true);
							trackInfoTask = null;
							gettingTrackInfo = null;

							// Removing the dialog, rather than just dismissing it, makes the next
							// showDialog(3) build it again and run onPrepareDialog again.
							removeDialog(3);
						}
					}
				});

				dialog = dialog1;

				break;
			}

			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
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

		// If the refresh menu should not be displayed, remove the item.
		if (needRefresh) {
			refreshItem = menu.findItem(R.id.refresh);

			if (refreshAnimating) {
				startRefreshAnimation();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(inflater, menu, true);
	}

	/**
	 * Dialog 2 is filled from the stored fields, and each section is hidden when its text is null
	 * or empty. Dialog 3 starts the background lookup for gettingTrackInfo, and its result later
	 * reaches showTrackInfo.
	 */
	@Override
	protected void onPrepareDialog(int id,
	                               Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case 2: {
				// Nothing is filled unless the dialog is meant to be showing and its view has been
				// inflated.
				if ((!showingTrackInfo) || (trackInfoView == null)) {
					break;
				}

				TextView titleTextView = (TextView) trackInfoView
					.findViewById(R.id.title_text);

				if (titleTextView != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						titleTextView.setText(trackInfoTitle);
					} else {
						titleTextView.setText(getString(R.string.track_has_no_title));
					}
				}

				View headingView = trackInfoView.findViewById(R.id.artist_heading);
				View lineView = trackInfoView.findViewById(R.id.artist_line);
				TextView textView = (TextView) trackInfoView.findViewById(R.id.artist_text);

				final boolean trackInfoHasArtist = (trackInfoArtist != null) &&
					(trackInfoArtist.length() > 0);

				if (trackInfoHasArtist) {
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

				final boolean trackInfoHasAlbum = (trackInfoAlbum != null) &&
					(trackInfoAlbum.length() > 0);
				if (trackInfoHasAlbum) {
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

				final boolean trackInfoHasYear = (trackInfoYear != null) &&
					(trackInfoYear.length() > 0);

				if (trackInfoHasYear) {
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

				final boolean trackInfoHasShoutcast = (trackInfoShoutcast != null) &&
					(trackInfoShoutcast.length() > 0);

				if (trackInfoHasShoutcast) {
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

				headingView = (View) trackInfoView.findViewById(R.id.description_heading);
				lineView = (View) trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);

				final boolean trackInfoHasDescription = (trackInfoDescription != null) &&
					(trackInfoDescription.length() > 0);

				if (trackInfoHasDescription) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						final ScrollView scrollView = (ScrollView) trackInfoView
							.findViewById(R.id.scrollview);

						if (scrollView != null) {
							// The scroll is posted so it runs after the new text has been laid
							// out; scrolling at once would use the old content height.
							scrollView.post(new Runnable() {
								public void run() {
									scrollView.scrollTo(0, trackInfoScrollY);
								}
							});
						}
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

				break;
			}

			case 3: {
				AudioItem item = gettingTrackInfo;

				if (item != null) {
					// A live stream is queried only when its uri differs from lastBadHtml; a uri
					// that matches it shows the title-only result at once.
					if (item.type.isLiveStream()) {
						if (differsFromLastBad(item.uri)) {
							gettingTrackInfo = item;

							Audioplayer1598584019F6db9df2dbClosure16 streamCallbacks =
								new Audioplayer1598584019F6db9df2dbClosure16(this, item);

							ShoutcastInfoTask infoTask = new ShoutcastInfoTask(streamCallbacks);

							trackInfoTask = infoTask;
							infoTask.execute(new String[] {item.uri});
						} else {
							showTrackInfo(item, LookupResult.empty());
						}
					} else {
						gettingTrackInfo = item;

						Audioplayer1598584019F6db9df2dbClosure17 callbacks =
							new Audioplayer1598584019F6db9df2dbClosure17(this, item);

						// An asset is opened through the asset manager, with the playlist folder
						// prefixed when there is one. If opening fails, the task state is cleared
						// and a callback is posted to the handler.
						if (item.isAsset()) {
							AssetMetadataTask metadataTask = new AssetMetadataTask(callbacks);

							trackInfoTask = metadataTask;

							try {
								String filename = item.uri;
								String folder = (playlist != null) ? playlist.folder : null;

								if ((folder != null) && (!"".equals(folder))) {
									filename = folder + "/" + filename;
								}

								AssetFileDescriptor afd = getAssets().openFd(filename);
								metadataTask.execute(new AssetFileDescriptor[] {afd});
							} catch (IOException e) {
								e.printStackTrace();

								trackInfoTask = null;
								gettingTrackInfo = null;

								if (handler != null) {
									handler.post(new Audioplayer1598584019F6db9df2dbClosure18(this, item));
								}
							}
						} else {
							FileInfoTask metadataTask = new FileInfoTask(callbacks);

							trackInfoTask = metadataTask;

							metadataTask.execute(new String[] {item.uri});
						}
					}
				} else {
					// With no item to look up, a callback is posted to the handler instead.
					if (handler != null) {
						handler.post(new Audioplayer1598584019F6db9df2dbClosure19(this));
					}
				}

				break;
			}
		}
	}

	/**
	 * Checks the radio entries in the shuffle and repeat submenus so they match the current modes;
	 * an unexpected repeat value checks "off".
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Check shuffle mode.
		MenuItem item;

		item = menu.findItem(R.id.shuffle_mode);

		if (item != null) {
			SubMenu submenu = item.getSubMenu();

			if (submenu != null) {
				final Playlist.ShuffleMode shuffleMode = getShuffleMode();
				item = submenu.findItem((shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) ?
					R.id.shuffle_mode_off : R.id.shuffle_mode_on);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		item = menu.findItem(R.id.repeat_mode);

		if (item != null) {
			SubMenu submenu = item.getSubMenu();

			if (submenu != null) {
				int id;

				final Playlist.RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
					case OFF: {
						id = R.id.repeat_mode_off;
						break;
					}

					case ONE_TRACK: {
						id = R.id.repeat_mode_single;
						break;
					}

					case ALL_TRACKS: {
						id = R.id.repeat_mode_all;
						break;
					}

					default:
						id = R.id.repeat_mode_off;
				}

				item = submenu.findItem(id);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * When the activity comes back, an expandable playlist is refreshed. An already expanded one
	 * is expanded again, and a saved one is reloaded if at most a day old (86400000 ms = 24 × 60 ×
	 * 60 × 1000).
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistIsExpandable) {
			AdManager.reset();

			PlaylistStatus status = Audioplayer_1598584019_f6db9df2db_PlaylistManager.getStatus(this);

			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
				return;
			}

			if (status == PlaylistStatus.SAVED) {
				loadSavedPlaylist(86400000L);
			}
		}
	}

	/**
	 * Saves the dialog and refresh state. The dialog's scroll offset is read from the live view
	 * only while the dialog is showing; otherwise the stored value is not written at all.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (gettingTrackInfo != null) {
			outState.putParcelable("GettingTrackInfo", gettingTrackInfo);
		}

		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		if (showingTrackInfo && (trackInfoView != null)) {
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
		outState.putBoolean("StartProgressWhenActionReady", refreshAnimating);
		outState.putBoolean("NeedRefreshAction", needRefresh);
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio service with a START intent unless a bind is done or pending, and registers
	 * the three local receivers. The null checks keep each receiver from being registered twice,
	 * and onStop unregisters them and sets them back to null.
	 */
	@Override
	public void onStart() {
		super.onStart();

		playerType = PodcastPreferences.getPlayerType(this);

		if ((!serviceBound) && (!serviceBinding)) {
			serviceBinding = true;

			final Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null,
				this, AudioService.class);
			intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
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
			final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new SetRingtoneReceiver();

			if (setRingtoneReceiver != null) {
				broadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new PlaylistManagerReceiver();

			if (playlistManagerReceiver != null) {
				broadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		updatePlaybackUi();
	}

	/**
	 * Redraws the transport area from the service. If the service is missing or playing another
	 * playlist, everything resets to "0:00", the no_track title and enabled play. Otherwise the
	 * seek bar spans the duration, the position and total time are shown, and the one-second
	 * progress loop starts if playing. seekBar is looked up again because onStop nulls it.
	 */
	private void updatePlaybackUi() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if ((audioService == null) || (!isCurrentPlaylistActive())) {
				seekBar.setEnabled(false);
				seekBar.setProgress(0);

				updateControls(false);

				setCurrentTime("0:00");
				setCurrentTimeTotal("0:00");
				setTitle(getString(R.string.no_track));
				resetBlink();

				final RecyclerView.Adapter adapter = recyclerView.getAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				seekBar.setEnabled(true);

				if (audioService.isPrepared()) {
					final int max = audioService.getDuration();
					seekBar.setMax(max);

					// The title is taken from the service only when none is shown yet or the
					// placeholder is showing, so a newer broadcast title is not overwritten.
					if ((trackTitleView == null) ||
						(statusText == null) ||
						(statusText.equals(getString(R.string.no_track)))) {
						setTitle(audioService.getNowPlayingText());
					}

					int ms = audioService.getCurrentPosition();

					final boolean ok = ms != -1;

					if (ok) {
						seekBar.setProgress(ms);
						setCurrentTime(TimeFormatter.format(ms));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					String timeString;
					int totalMicroMillis = audioService.getDuration();

					boolean totalMeaningful = totalMicroMillis != -1;

					if (totalMeaningful) {
						timeString = TimeFormatter.format(totalMicroMillis);
					} else {
						timeString = "0:00";
					}

					setCurrentTimeTotal(timeString);

					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
					                              int progress,
					                              boolean fromUser) {
						// Only changes made by the user seek, and only on this activity's
						// playlist. The time text follows the drag either way.
						if (fromUser && (audioService != null)) {
							if (isCurrentPlaylistActive()) {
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

				boolean playing = audioService.isPlaying();
				updateControls(playing);
			}
		}
	}

	/**
	 * Before the activity is hidden, an expandable playlist is saved unless the manager is already
	 * saving or expanding it. Then the cache sync is cancelled, the service is unbound and the
	 * receivers are unregistered. Cached views are dropped so the next onStart looks them up
	 * again.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (playlistIsExpandable) {
			if (!Audioplayer_1598584019_f6db9df2db_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		if (serviceBound) {
			unbindService(serviceConnection);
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

		trackTitleView = null;
		seekBar = null;

		stopRefreshAnimation();
	}

	/**
	 * The playlist itself goes to the manager through the static setCurrentPlaylist; the intent
	 * carries only the file name to write.
	 */
	private void savePlaylist() {
		final Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.action.SAVE",
			null, this, Audioplayer_1598584019_f6db9df2db_PlaylistManager.class);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
			"Audioplayer_1598584019_f6db9df2db_playlist.json");

		Playlist p = playlist;

		Audioplayer_1598584019_f6db9df2db_PlaylistManager.setCurrentPlaylist(p);

		startService(intent);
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

	/**
	 * Handles the playlist manager's replies; the new playlist object is read from the manager's
	 * static getCurrentPlaylist, not from the intent.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before playlist is replaced, so it compares the service's list with the
				// activity's previous playlist.
				boolean needPlaylistLoaded = (audioService != null) &&
					((audioService.getPlaylist() == null) ||
						(audioService.getPlaylist().isSameAs(playlist)));

				final Playlist.RepeatMode repeatMode = getRepeatMode();
				final Playlist.ShuffleMode shuffleMode = getShuffleMode();

				Playlist p = Audioplayer_1598584019_f6db9df2db_PlaylistManager.getCurrentPlaylist();

				if (p != null) {
					playlist = p;
					// The manager's copy takes this activity's saved modes and owner name before
					// anything else sees it.
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					playlist.ownerClassName = Audioplayer_1598584019_f6db9df2db.this.getClass().getName();

					loadPlaylistIntoService(playlist);

					refreshList();

					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());

					// A list that was only loaded is saved again. The expanded branch below does
					// not do this, since expansion is asked to save its own result.
					savePlaylist();

					if (needPlaylistLoaded) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}

					updatePlaybackUi();

					// As on service connect, a paused service on this playlist restarts the
					// blinking time text.
					if ((audioService != null) && (isCurrentPlaylistActive())) {
						AudioService.PlaybackState playbackState = audioService.getState();

						if (playbackState == AudioService.PlaybackState.Paused) {
							if (blinkController != null) {
								blinkController.start();
							}
						}
					}
				}
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// Try to expand the playlist.
				expandPlaylist();
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean needPlaylistLoaded = (audioService != null) &&
					((audioService.getPlaylist() == null) ||
						(audioService.getPlaylist().isSameAs(playlist)));

				final Playlist.RepeatMode repeatMode = getRepeatMode();
				final Playlist.ShuffleMode shuffleMode = getShuffleMode();

				Playlist p = Audioplayer_1598584019_f6db9df2db_PlaylistManager.getCurrentPlaylist();

				if (p != null) {
					playlist = p;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					playlist.ownerClassName = Audioplayer_1598584019_f6db9df2db.this.getClass().getName();

					loadPlaylistIntoService(playlist);

					refreshList();

					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());

					if (needPlaylistLoaded) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
				}

				stopRefreshAnimation();
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.broadcast.ERROR".equals(action)) {
				// The ERROR broadcast carries a PlaylistStatus name. Only ERROR_EXPANDING is acted
				// on, by stopping the refresh animation; valueOf throws for a name that is not a
				// constant.
				String statusString = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");

				if (statusString != null) {
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);

					switch (status) {
						case ERROR_EXPANDING: {
							stopRefreshAnimation();

							break;
						}

						default:
							break;
					}
				}
			}
		}

		/**
		 * Gives the service a newly loaded playlist while keeping its place. If the service's list
		 * differs but has the same identity, the new list's cursor moves to the service's current
		 * item. It is found by item first, then by uri, and left unchanged when not found. The
		 * service's playback state is copied over. A same-identity check that fails returns
		 * without replacing the service's playlist.
		 */
		private void loadPlaylistIntoService(final Playlist playlist1) {
			if ((audioService != null) && (playlist1 != null)) {
				final Playlist serviceList = audioService.getPlaylist();

				if (serviceList != null) {
					Playlist.prepareMerge();

					final boolean needPosition = !serviceList.matches(playlist);

					if (needPosition) {
						boolean success = serviceList.isSameAs(playlist1);

						if (!success) {
							return;
						}

						// Move the new playlist to the service's current track.
						int savedPosition = serviceList.getCurrentIndex();

						// The service index is used as it is only when it points at the item the
						// service is actually playing; otherwise, or when it is -1, the item is
						// searched for in the new list.
						final boolean currentItemSaved = (savedPosition == -1) ||
							(!AudioItem.areSame(serviceList.getItem(savedPosition),
								audioService.getCurrentItem()));

						if (currentItemSaved) {
							AudioItem currentItem = audioService.getCurrentItem();

							if (currentItem != null) {
								savedPosition = playlist1.indexOf(currentItem);

								if (savedPosition == -1) {
									savedPosition = playlist1.indexOfUri(currentItem.uri);
								}
							} else {
								savedPosition = -1;
							}
						}

						final boolean validIndex = playlist1.isValidIndex(savedPosition);

						if (validIndex) {
							playlist1.setCurrentIndex(savedPosition);
						}
					}

					playlist1.state = audioService.getState();
				}

				audioService.setPlaylist(playlist1);

				audioService.startPosition = 0;
			}
		}
	}

	public class AudioCacheServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Reflects AudioService broadcasts in the controls. Every broadcast is ignored unless this
	 * activity's playlist is the one the service is playing.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!isCurrentPlaylistActive()) {
				return;
			}

			if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {
				final String playbackStateName = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");

				final int playerTypeOrdinal = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

				// The STATE extra must be the name of a PlaybackState constant; valueOf throws
				// when it is unknown or missing.
				AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(playbackStateName);

				switch (playbackState) {
					// Preparing shows the new title and the pause button, with progress reset to
					// zero while loading.
					case Preparing:
						if (audioService != null) {
							setTitle(audioService.getNowPlayingText());
						}

						updateControls(true);
						resetBlink();

						if (seekBar != null) {
							seekBar.setProgress(0);
						}

						setCurrentTime("0:00");
						break;

					case Playing:
						updatePlaybackUi();

						updateControls(true);
						resetBlink();
						break;

					case Paused:
						updateControls(false);

						if (blinkController != null) {
							blinkController.start();
						}
						break;

					// When playback stops, the progress and blinking are reset and any real title
					// is blanked; the no_track placeholder is left as it is.
					case Stopped:
						resetSeekBar();

						updateControls(false);
						resetBlink();

						if ((statusText != null) &&
							(!statusText.equals(getString(R.string.no_track)))) {
							setTitle("");
						}

						break;

					default:
						break;
				}

				// Every state change redraws the list, so the row markers follow the current
				// track.
				RecyclerView.Adapter adapter = recyclerView.getAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {
				if (seekBar != null) {
					int position = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
					String timeString = TimeFormatter.format(position);

					seekBar.setProgress(position);
					setCurrentTime(timeString);
				}
			} else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");

				// An empty text becomes the no_track placeholder. While the service is stopped, a
				// real title already on screen is blanked instead of being replaced.
				if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
					nowPlayingText = getString(R.string.no_track);
				} else {
					if ((audioService != null) &&
						(audioService.getState() == AudioService.PlaybackState.Stopped)) {
						if ((statusText != null) &&
							(!statusText.equals(getString(R.string.no_track)))) {
							nowPlayingText = "";
						}
					}
				}

				setTitle(nowPlayingText);
			} else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
				// A service error message replaces the title; a broadcast without one changes
				// nothing.
				String errorMessage = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");

				if (errorMessage != null) {
					setTitle(errorMessage);
				}
			}
		}
	}

	/**
	 * Background pass that makes the cache records agree with the files and with playback. owner
	 * must be set before execute, and the cache service must be bound or the pass does nothing.
	 * doInBackground returns a Boolean that is true when any record changed, and onPostExecute
	 * then redraws the list. The loops check isCancelled on each item so onStop can stop them.
	 */
	final class CacheSyncTask extends AsyncTask {
		Audioplayer_1598584019_f6db9df2db owner;

		@Override
		protected Object doInBackground(Object[] params) {
			boolean success = false;

			if ((owner.playlist != null) && (owner.audioCacheService != null)) {
				boolean storeValid = CacheSettings.isStorageAvailable();
				boolean onQueue = CachePreferences.isQueueEnabled();

				if (owner.audioService != null) {
					final boolean itsCurrentPlaylist = owner.playlist.isSameAs(owner.audioService.getPlaylist());
					// On another playlist, currentItem is the empty item, so no track counts as
					// current.
					final AudioItem currentItem =
						itsCurrentPlaylist ? owner.audioService.getCurrentItem() : AudioItem.empty();

					// Decide or reset state of each track in the playlist.
					Playlist tempPlaylist = owner.playlist;
					int numItems = tempPlaylist.size();

					for (int i = 0; (i < numItems) && (!isCancelled()); ++i) {
						AudioItem item = tempPlaylist.getItem(i);

						if (item != null) {
							final String key = item.uri;
							final boolean itsCurrentTrack = item.isSameAs(currentItem);

							// Cached or cache playing/streaming/queued.
							final boolean cached = owner.audioCacheService.hasItem(key);

							if (cached) {
								CacheItem cacheItem = owner.audioCacheService.getItem(key);

								// A record flagged as cached whose file is gone, or whose storage
								// is unavailable, loses the flag.
								if (cacheItem.cached) {
									boolean cacheFileOk = (storeValid && // Has external storage.
										(owner.audioCacheService != null) &&
										(cacheItem.fileName != null) &&
										(cacheItem.fileName.length() > 0) &&
										(new File(owner.audioCacheService.getFilePath(cacheItem.fileName)).exists()));

									if (!cacheFileOk) {
										owner.audioCacheService.setItemFlag(key, false);

										success = true;
									}
								} else {
									// A DOWNLOADED record without the flag gets the flag if its
									// file exists; otherwise it goes back to NONE.
									if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
										boolean cacheFileOk = (storeValid && (owner.audioCacheService != null) &&
											(cacheItem.fileName != null) &&
											(cacheItem.fileName.length() > 0) &&
											(new File(owner.audioCacheService.getFilePath(cacheItem.fileName)).exists()));

										if (cacheFileOk) {
											owner.audioCacheService.setItemFlag(key, true);
										} else {
											owner.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
										}

										success = true;
									}
								}

								CacheItem.CacheState cacheState = cacheItem.state;

								// With the queue enabled, queued downloadable non-stream items are
								// restarted.
								if (onQueue && (cacheState == CacheItem.CacheState.QUEUED)) {
									if ((item.isDownloadable()) && (!item.type.isLiveStream())) {
										owner.audioCacheService.startDownload(item.uri);
									}
								} else {
									// Could be playing or streaming.
									if ((cacheState == CacheItem.CacheState.PLAYING) ||
										(cacheState == CacheItem.CacheState.STREAMING)) {
										// A PLAYING or STREAMING record that is not the service's
										// current track is marked STOPPED, so stale markers clear.
										if (!itsCurrentPlaylist || !itsCurrentTrack) {
											owner.audioCacheService.setItemState(key, CacheItem.CacheState.STOPPED);

											success = true;
										}
									}
								}
							}

							// The service's current track gets STREAMING or PLAYING while it plays
							// and PAUSED while it is paused.
							if (itsCurrentPlaylist && itsCurrentTrack) {
								if (owner.audioService.isPlaying()) {
									CacheItem.CacheState cacheState =
										(owner.audioService.isStreaming() ? CacheItem.CacheState.STREAMING :
											CacheItem.CacheState.PLAYING);

									owner.audioCacheService.setItemState(key, cacheState);
									success = true;
								} else {
									if (owner.audioService.isPaused()) {
										owner.audioCacheService.setItemState(key, CacheItem.CacheState.PAUSED);
										success = true;
									}
								}
							}
						}
					}
				} else {
					// Reset state of each track in the playlist.
					Playlist tempPlaylist = owner.playlist;
					int numItems = tempPlaylist.size();

					// Without a bound audio service there is no current track, so only the file
					// checks run.
					for (int i = 0; (i < numItems) && (!isCancelled()); ++i) {
						AudioItem item = tempPlaylist.getItem(i);

						if (item != null) {
							final String key = item.uri;

							// Cached or cache playing/streaming/queued.
							final boolean cached = owner.audioCacheService.hasItem(key);

							if (cached) {
								CacheItem cacheItem = owner.audioCacheService.getItem(key);

								if (cacheItem.cached) {
									boolean cacheFileOk = (storeValid && // Has external storage.
										(owner.audioCacheService != null) &&
										(cacheItem.fileName != null) &&
										(cacheItem.fileName.length() > 0) &&
										(new File(owner.audioCacheService.getFilePath(cacheItem.fileName)).exists()));

									if (!cacheFileOk) {
										owner.audioCacheService.setItemFlag(key, false);

										success = true;
									}
								} else {
									if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
										boolean cacheFileOk = (storeValid && (owner.audioCacheService != null) &&
											(cacheItem.fileName != null) &&
											(cacheItem.fileName.length() > 0) &&
											(new File(owner.audioCacheService.getFilePath(cacheItem.fileName)).exists()));

										if (cacheFileOk) {
											owner.audioCacheService.setItemFlag(key, true);
										} else {
											owner.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
										}

										success = true;
									}
								}
							}
						}
					}
				}
			} else if (owner.playlist != null) {
				AudioCacheService service = owner.audioCacheService;
			}

			return success;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Nothing is redrawn after a cancel or when the pass changed nothing.
			if (!isCancelled() && (((Boolean) result).booleanValue())) {
				if (owner.recyclerView != null) {
					RecyclerView.Adapter adapter = owner.recyclerView.getAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		protected final void onCancelled() {
		}
	}
}
