/*
 * Shows one playlist of audio tracks as a list with play, pause, previous, next, seek, shuffle and
 * repeat controls, and drives playback by sending intents to a bound AudioService. The playlist is
 * either built at once from resource arrays or, when the resources say it can be expanded, loaded
 * or expanded by the PlaylistManager service, whose replies come back as local broadcasts to
 * PlaylistManagerReceiver. AudioServiceReceiver copies playback state, position and now-playing
 * text into the controls, but only while the service is playing this activity's playlist. onStart
 * binds the service and registers the receivers; onStop saves the playlist, unbinds and
 * unregisters them, so the receivers only act between the two calls. Context menu items set
 * ringtones through write-settings and storage permission steps, share a track, show a track info
 * dialog, or send download commands to the audio cache.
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
 * Implements the three listener interfaces so that control buttons, list row taps and context-menu
 * creation for list rows all call back into this activity.
 */
public class Audioplayer_1598929041_90cba307eb extends AndromoActivity implements View.OnClickListener,
                                                                         AudioListAdapter.AudioItemClickListener,
                                                                         AudioListAdapter.AudioContextMenuListener
{
	private static boolean enabled = true;

	/**
	 * One helper shared by every instance; isParentReachable passes it this activity and a fixed
	 * key and returns its answer unchanged.
	 */
	private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;

	private int toolbarColor;
	/**
	 * -1 means not resolved yet; onCreate fills it from AppInfo.getThemeId, and the share paths
	 * pass it to AppInfo.getAppName for the fallback share text.
	 */
	int themeColor = -1;
	private boolean retaining;
	/**
	 * Flipped by the blink runnable on each tick; the current value sets the elapsed-time view's
	 * visibility before it is inverted, so the view alternates between shown and hidden.
	 */
	private boolean titleBlinkVisible = false;
	/**
	 * True when a refresh spinner was requested before the options menu existed;
	 * onCreateOptionsMenu replays it, and it is saved and restored with the instance state.
	 */
	private boolean progressPending;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; set when the playlist can be
	 * expanded and carried across recreation through the saved state.
	 */
	private boolean needRefreshAction;
	/**
	 * Null until the options menu is created with needRefreshAction set; showRefreshSpinner and
	 * hideRefreshSpinner only touch the spinner when it is present.
	 */
	private MenuItem refreshMenuItem;

	// Save/load current track info.
	//
	boolean showingTrackInfo;
	/**
	 * The track info strings are filled by setTrackInfo, read by onPrepareDialog for dialog 2, and
	 * saved and restored with the instance state so the dialog shows the same text after
	 * recreation; a null or empty value hides its section.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the track info dialog's scroll view; captured in onSaveInstanceState only
	 * while the dialog shows, applied by a posted scrollTo, and reset to 0 for each new lookup.
	 */
	int trackInfoScrollY;

	// Get track info.
	//
	private Audioplayer_1598929041_90cba307eb.CacheSyncTask cacheSyncTask;
	/**
	 * Compared with a live stream's uri by hasNewBadHtml; when the two are equal the network
	 * lookup is skipped and empty info is shown. Saved and restored with the instance state.
	 */
	volatile String lastBadHtml;
	/**
	 * The item whose info is being fetched; it is set before showDialog(3), whose onPrepareDialog
	 * reads it to start the lookup, and a non-null value in the saved state makes onCreate treat
	 * the activity as still getting track info.
	 */
	AudioItem pendingTrackItem;
	/**
	 * The running track info lookup; it is cancelled when the loading dialog is cancelled or the
	 * activity is destroyed, and cleared when showTrackInfo runs.
	 */
	TrackInfoTask trackInfoTask;
	private TrackInfoLoader trackInfoLoader;

	/**
	 * Refreshed from PodcastPreferences at every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	private Playlist playlist;
	private boolean playlistExpandable; // means respond to 'refresh' menu item
	/**
	 * When true, updateList or the service connection plays track 0 once both the playlist and the
	 * service exist, and then clears it; onCreate starts it as false.
	 */
	private boolean autoPlayPending;

	private SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView totalTimeView;
	private TextView currentTimeView;
	private TextView titleView;
	private String statusText;
	private Toast toast = null;
	private int accentColor = 0xdfffffff;
	private int tintColor = 0xdfffffff; // usually the same as accentColor
	/**
	 * bindingService is set as soon as a bind is requested, so a second onStart before the
	 * connection arrives does not bind twice; onStop clears both flags after unbinding.
	 */
	private boolean serviceBound = false;
	private boolean bindingService = false;

	private AudioService audioService;
	/**
	 * Set by cacheConnection; while it is null the cache commands in onContextItemSelected are
	 * sent as intents to AudioCacheService instead of direct calls.
	 */
	private AudioCacheService cacheService; // toggle track downloads
	private boolean cacheBound;
	private LocalBroadcastManager broadcastManager;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistReceiver;

	/**
	 * These flags gate both the context menu entries added in onCreateContextMenu and the matching
	 * handlers in onContextItemSelected.
	 */
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareActionEnabled = true;

	/**
	 * Request code (1 ringtone, 2 notification, 3 alarm) and list position held across the confirm
	 * dialog, the system settings screen and the permission callback; -1 in either means nothing
	 * is pending.
	 */
	private int pendingPermissionRequest = -1;
	private int pendingPermissionItem = -1;

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the activity,
	 * so runnables posted from lookup callbacks run on the UI thread.
	 */
	private final Handler handler = new Handler();

	private View trackInfoView;

	/**
	 * The current track, player state and list scroll keys go to the activity's own getPreferences
	 * file in saveScrollPosition, while the two mode keys go to the named file from getPrefs.
	 */
	static final String PREF_CURRENT_TRACK   = "currentTrack";
	static final String PREF_PLAYER_STATE    = "playerState";
	static final String PREF_LIST_SCROLL_Y   = "listIndex";
	static final String PREF_PLAYLIST_MODE   = "PLAYLIST_MODE";
	static final String PREF_REPEAT_MODE     = "REPEAT_MODE";

	/**
	 * Before API 23 the write-settings permission is granted at install, so there is nothing to
	 * check and the method returns true.
	 */
	private boolean canWriteSettings()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return Settings.System.canWrite(this);
		}

		return true;
	}

	/**
	 * PHONE_TYPE_NONE marks a device without a voice radio; the ringtone menu entry and setting
	 * the ringtone both require this to be true.
	 */
	private boolean hasTelephony()
	{
		TelephonyManager tm =
				(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// Without a telephony manager the device is treated as a phone.
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * setRingtone refuses to work and shows a toast unless external storage reports MEDIA_MOUNTED.
	 */
	private static boolean hasExternalStorage()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Records the request first so every later path can read it, then takes one of three paths:
	 * already granted acts at once, a rationale case shows a confirm dialog before asking,
	 * otherwise the system prompt is shown directly and the answer arrives in
	 * onRequestPermissionsResult under the same request code.
	 */
	private void ensureStoragePermission(int requestCode, int position)
	{
		pendingPermissionRequest = requestCode;
		pendingPermissionItem = position;

		int permissionCheck =
				ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED)
		{
			// This is true after the user has declined once without choosing never to be asked
			// again, which is when an explanation is shown first.
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					       this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String msg = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener pl =
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// showConfirmDialog gives this one listener to both buttons, so which
						// tells them apart; anything but OK drops the pending request.
						switch (which)
						{
						case DialogInterface.BUTTON_POSITIVE:
							// The pending request code is reused as the permission request code so
							// onRequestPermissionsResult can map the answer back to ringtone,
							// notification or alarm.
							ActivityCompat.requestPermissions(Audioplayer_1598929041_90cba307eb.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingPermissionRequest);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							pendingPermissionRequest = -1;
							pendingPermissionItem = -1;
							break;
						default:
							pendingPermissionRequest = -1;
							pendingPermissionItem = -1;
							break;
						}
					}
				};

				DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						pendingPermissionRequest = -1;
						pendingPermissionItem = -1;
					}
				};

				showConfirmDialog(msg, pl, cl);
				return;
			}

			ActivityCompat.requestPermissions(
					this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
					pendingPermissionRequest);
			return;
		}

		// Permission has already been granted.
		//
		switch (requestCode)
		{
		// Codes match the context menu group ids; for example group 2 on row 4 becomes
		// setRingtone(4, TYPE_NOTIFICATION).
		case 1:
			setRingtone(pendingPermissionItem, RingtoneManager.TYPE_RINGTONE);
			break;
		case 2:
			setRingtone(pendingPermissionItem, RingtoneManager.TYPE_NOTIFICATION);
			break;
		case 3:
			setRingtone(pendingPermissionItem, RingtoneManager.TYPE_ALARM);
			break;
		default:
			break;
		}
		// Cleared after acting so a later onActivityResult or permission answer cannot repeat the
		// same ringtone change.
		pendingPermissionRequest = -1;
		pendingPermissionItem = -1;
	}

	/**
	 * Shows an explanation and, on OK, opens the system write-settings screen for this package
	 * with request code 50; onActivityResult then checks again and continues to
	 * ensureStoragePermission with the saved code and position.
	 */
	private void requestWriteSettingsPermission(int requestCode, int position)
	{
		pendingPermissionRequest = requestCode;
		pendingPermissionItem = position;

		String msg = getString(R.string.write_settings_permission_request);

		DialogInterface.OnClickListener pl =
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					{
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						// The package URI makes the settings screen open directly on this app's
						// entry rather than on a list of apps.
						intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
						startActivityForResult(intent, 50);
						break;
					}
				case DialogInterface.BUTTON_NEGATIVE:
					pendingPermissionRequest = -1;
					pendingPermissionItem = -1;
					break;
				default:
					pendingPermissionRequest = -1;
					pendingPermissionItem = -1;
					break;
				}
			}
		};

		DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				pendingPermissionRequest = -1;
				pendingPermissionItem = -1;
			}
		};

		showConfirmDialog(msg, pl, cl);
	}

	/**
	 * OK and Cancel share one click listener, while dismissing with back or by touching outside
	 * goes to the cancel listener instead.
	 */
	private void showConfirmDialog(String msg,
	                               DialogInterface.OnClickListener pl,
	                               DialogInterface.OnCancelListener cl)
	{
		new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, pl)
				.setNegativeButton(android.R.string.cancel, pl)
				.setOnCancelListener(cl)
				.create()
				.show();
	}

	/**
	 * Set from the default display's rotation at the end of onCreate; -1 means it was not read.
	 */
	private int lastRotation = -1;

	/**
	 * Track index from the launching intent's "AutoPlayTrack" extra, -1 when absent; the service
	 * connection or updateList plays it once and resets it to -1.
	 */
	private int autoPlayTrack = -1;

	/**
	 * The control stub is inflated before any button lookup because the buttons live in the
	 * inflated layout; saved state is restored before the playlist source is chosen because the
	 * track info flags change how the playlist is loaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		broadcastManager = LocalBroadcastManager.getInstance(this);
		setToolbarTitle(R.string.Audioplayer_1598929041_90cba307eb_activity_title);

		ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
		if (controls != null)
		{
			controls.setLayoutResource(R.layout.music_controls);
			// NO_ID leaves the inflated root with the id declared in its own layout instead of
			// overriding it.
			controls.setInflatedId(ViewStub.NO_ID);
			View views = controls.inflate();
			if (views == null)
			{
				// Something wrong in ViewStub.
				controls.setVisibility(View.GONE);
			}
		}

		// The button fields may be filled lazily elsewhere, so each is looked up only when still
		// null and wired only when found.
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}

		ImageButton prevButton = (ImageButton) findViewById (R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById (R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}

		ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null)
		{
			shuffleIndicator.setOnClickListener(this);
		}
		ImageButton repeatIndicator = (ImageButton) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null)
		{
			repeatIndicator.setOnClickListener(this);
		}

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		// The list's size does not depend on its contents, so item changes do not force the
		// RecyclerView to measure itself again.
		recyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// The theme id is resolved only once per instance and then reused by the share code.
		if (themeColor == -1)
		{
			themeColor = AppInfo.getThemeId(this);
		}

		// True when recreation happens while the track info dialog shows or a lookup is pending,
		// which below stops a stale-playlist reload.
		boolean getTrackInfo = false;

		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			getTrackInfo = showingTrackInfo;

			// The key must match the one written in onSaveInstanceState.
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingTrackItem != null)
			{
				getTrackInfo = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				// Restores the last title or status text at once so the controls do not flash a
				// blank title before the service connects.
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			// NeedRefreshAction indicates whether to have a 'refresh' menu item.
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

			playlistExpandable =
					savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		Intent intent = getIntent();

		if (intent != null)
		{
			autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
			intent.getBooleanExtra("fromNotification", false);
		}
		autoPlayPending = false;

		// When the manager is idle, this activity chooses the playlist source itself; when it is
		// busy, the result arrives later as a broadcast and only the refresh state is set here.
		if (!Audioplayer_1598929041_90cba307eb_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable =
					Playlist.isExpandable(this,
							R.array.Audioplayer_1598929041_90cba307eb_track_types,
							R.array.Audioplayer_1598929041_90cba307eb_track_files);

			// An expandable playlist is read from its saved JSON file through the manager, which
			// answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED; the latter leads to
			// expandPlaylist.
			if (playlistExpandable)
			{
				// User can refresh list later.
				needRefreshAction = true;

				// 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the product fits in an int and is
				// widened to long on assignment.
				long maxAgeMillis = 24 * 60 * 60 * 1000;

				if (showingTrackInfo || getTrackInfo)
				{
					// If getting or showing track info then
					// do not refresh the playlist on Activity
					// recreation.
					maxAgeMillis = 0;
				}
				loadPlaylist(maxAgeMillis);
			}
			else
			{
				// A playlist that cannot be expanded is built at once from the four resource
				// arrays, with the same id string expandPlaylist uses and the stored shuffle and
				// repeat modes.
				Playlist.PlaylistExpander expander =
						new Playlist.PlaylistExpander(this);

				expander.id = "Audioplayer_1598929041_90cba307eb/"+"playlist_18";
				expander = expander.fromResources(this,
						R.array.Audioplayer_1598929041_90cba307eb_track_files,
						R.array.Audioplayer_1598929041_90cba307eb_track_titles,
						R.array.Audioplayer_1598929041_90cba307eb_track_descriptions,
						R.array.Audioplayer_1598929041_90cba307eb_track_types);
				expander.source = Playlist.PlaylistSource.AUTOMATIC;
				expander.shuffleMode = getShuffleMode();
				expander.repeatMode = getRepeatMode();
				expander.ownerClassName = getClass().getName();

				// updateList then creates the adapter and may start the auto-play track if the
				// service is already bound.
				playlist = expander.build();

				updateList();
			}
		}
		else
		{
			// On a fresh start while the manager is busy the refresh flags are worked out from the
			// resources; after recreation they were already restored from the saved state.
			if (savedInstanceState == null)
			{
				// Offer 'refresh' to user if the playlist can be expanded.
				playlistExpandable =
						Playlist.isExpandable(this,
								R.array.Audioplayer_1598929041_90cba307eb_track_types,
								R.array.Audioplayer_1598929041_90cba307eb_track_files);
				needRefreshAction = playlistExpandable;
			}

			// If expansion is still under way, the spinner is requested now; it is replayed once
			// the options menu exists.
			if (Audioplayer_1598929041_90cba307eb_PlaylistManager.isExpanding(this))
			{
				// Playlist is expanding already, so show progress spinner
				// action item until that is done.
				showRefreshSpinner();
			}
		}

		// The volume controls affect multimedia streams.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The ad layout is included at bottom of main.xml.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdManager.loadAd(this, adLayout);

		// Only the rotation of the default display is recorded here.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (display != null)
		{
			lastRotation = display.getRotation();
		}
		// -1 asks applyThemeColors to take colors from the toolbar theme; onToolbarSwatchReady may
		// call it again with a palette color later.
		applyThemeColors(-1);
	}

	/**
	 * Binding and receiver registration are repeated at every start because onStop undoes both.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		// Read at each start so a changed preference takes effect when the activity returns.
		playerType = PodcastPreferences.getPlayerType(this);

		// Bind to service to listen for changes in service.
		if (!serviceBound && !bindingService)
		{
			// Set before bindService so a repeat onStart or playTrack sees a bind already in
			// flight.
			bindingService = true;

			// BIND_AUTO_CREATE creates the service if it is not running; playerConnection receives
			// the instance asynchronously, so audioService stays null until then.
			Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START",
									null, this, AudioService.class);

			intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}

		// Register for broadcasts from the audio service.
		if (audioServiceReceiver == null)
		{
			// The filter covers the five service broadcasts; LocalBroadcastManager only delivers
			// broadcasts sent within this process.
			final IntentFilter theFilter = new IntentFilter(
					"com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");

			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.broadcast.ERROR");

			// Sets the filter's category to DEFAULT
			theFilter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new AudioServiceReceiver();
			if (audioServiceReceiver != null)
			{
				broadcastManager.registerReceiver(
						audioServiceReceiver,
						theFilter);
			}
		}

		// Register for broadcasts from the set ringtone service.
		if (ringtoneReceiver == null)
		{
			// Ringtone service results come as local broadcasts with two actions, set and error.
			final IntentFilter theFilter = new IntentFilter(
					"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
			theFilter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
			theFilter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new SetRingtoneReceiver();
			if (ringtoneReceiver != null)
			{
				broadcastManager.registerReceiver(
						ringtoneReceiver,
						theFilter);
			}
		}

		// Playlist manager replies for load, not-loaded, save, expand and error are all routed to
		// PlaylistManagerReceiver.
		if (playlistReceiver == null)
		{
			// Registers an intent filter for
			// notifications from the playlist manager.
			IntentFilter theFilter = new IntentFilter(
					"com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_LOADED");
			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_SAVED");
			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			theFilter.addAction(
					"com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.ERROR");
			/*
			 * Sets the filter's category to DEFAULT
			 */
			theFilter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistReceiver = new PlaylistManagerReceiver();
			if (playlistReceiver != null)
			{
				broadcastManager.registerReceiver(
						playlistReceiver,
						theFilter);
			}
		}

		// Initialize track state UI.
		refreshPlayerUi();
	}

	/**
	 * When the service connects, the UI is refreshed from it, the service and activity are given
	 * the same playlist when they hold the same one, and any auto-play request waiting for the
	 * service is carried out.
	 */
	private ServiceConnection playerConnection = new ServiceConnection()
	{
		@Override
		public final void onServiceConnected(ComponentName className, IBinder service)
		{
			// The service instance is taken from the reference held by the binder.
			audioService =
					(AudioService) ((ServiceBinder) service).serviceRef.get();
			serviceBound = true;

			refreshPlayerUi();
			// A paused track from this playlist shows the elapsed time blinking, the same as the
			// Paused broadcast does.
			if ((audioService != null) &&
					isCurrentPlaylistPlaying() &&
					(audioService.getState() == AudioService.PlaybackState.Paused))
			{
				startTitleBlink();
			}

			// An empty service gets this activity's playlist; a service already holding the same
			// playlist gives its instance to the activity so both share one current index and
			// state; a service playing a different playlist is left alone.
			if (playlist != null && audioService != null)
			{
				// Set playlist to the service or get the playlist from
				// the service.

				Playlist serviceList = audioService.getPlaylist();

				if (serviceList == null || serviceList.size() == 0)
				{
					// Set playlist to the service.
					audioService.setPlaylist(playlist);

					audioService.startPosition = 0;
					audioService.setAutoPlay(false);
				}
				else
				{
					// Get playlist from the service.
					//
					if (playlist.isSameAs(serviceList))
					{
						// Taking the service's instance keeps the current track it is playing, and
						// the adapter is switched to it so the highlighted row matches.
						playlist = serviceList;

						audioService.startPosition = 0;
						audioService.setAutoPlay(false);

						AudioListAdapter adapter =
								(AudioListAdapter) recyclerView.getAdapter();

						if (adapter != null)
						{
							adapter.setPlaylist(serviceList);
						}
					}
				}
				// Auto-play waits until here because playTrack sends the playlist to the service
				// and needs both in place; an explicit track index is preferred over the pending
				// play of track 0.
				if (autoPlayTrack >= 0)
				{
					playTrack(autoPlayTrack);
					autoPlayTrack = -1;
					autoPlayPending = false;
				}
				else if (autoPlayPending)
				{
					playTrack(0);
					autoPlayPending = false;
				}
			}
			// Set player indicators to match playlist.
			updateModeIndicators();
		}

		// Only the bound flag is cleared; audioService keeps its last value until onDestroy.
		@Override
		public final void onServiceDisconnected(ComponentName className)
		{
			serviceBound = false;
		}
	};

	/**
	 * On connect the shared "audio_cache.dat" is selected first and then the per-activity cache
	 * file is merged into it and deleted.
	 */
	private ServiceConnection cacheConnection = new ServiceConnection()
	{
		@Override
		public final void onServiceConnected(ComponentName className, IBinder service)
		{
			cacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
			cacheBound = true;

			cacheService.selectCache("audio_cache.dat");
			cacheService.mergeAndDeleteCache("Audioplayer_1598929041_90cba307eb_cache.dat");
		}

		@Override
		public final void onServiceDisconnected(ComponentName className)
		{
			cacheBound = false;

			// On disconnect the track info loader is dropped along with the bound flag.
			trackInfoLoader = null;
		}
	};

	public class SetRingtoneReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (!"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action))
			{
				"com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action);
			}
		}
	}

	/**
	 * Handle results returned to the Audioplayer_1598929041_90cba307eb from PlaylistManager. We can get
	 * results such as PLAYLIST_LOADED and PLAYLIST_SAVED.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action))
			{
				// Decided before the playlist is replaced: true when the service has no playlist
				// or holds the same one, meaning the service should take the new instance.
				boolean nowPlaying = false;

				if (audioService != null &&
						(audioService.getPlaylist() == null ||
								audioService.getPlaylist().isSameAs(playlist)))
				{
					nowPlaying = true;
				}
				// Modes are read before the swap so the loaded list keeps the current settings
				// rather than those stored in its file.
				Playlist.RepeatMode repeatMode = getRepeatMode();
				Playlist.ShuffleMode shuffleMode = getShuffleMode();

				// The manager hands the result over through a static current playlist; null leaves
				// the activity's playlist as it was.
				Playlist loadPlaylist =
						Audioplayer_1598929041_90cba307eb_PlaylistManager.getCurrentPlaylist();

				if (loadPlaylist != null)
				{
					playlist = loadPlaylist;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					playlist.ownerClassName = Audioplayer_1598929041_90cba307eb.this.getClass().getName();

					// The service gets the new list with its current track kept, then the list,
					// the indicators and the saved file are brought up to date.
					syncServicePlaylist(playlist);
					updateList();
					updateModeIndicators();
					savePlaylist();

					if (nowPlaying)
					{
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
					refreshPlayerUi();

					if (audioService != null && isCurrentPlaylistPlaying() &&
							(audioService.getState() == AudioService.PlaybackState.Paused))
					{
						startTitleBlink();
					}
				}
			}
			else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action))
			{
				// The saved playlist was not found; expand it.
				expandPlaylist();
			}
			else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action))
			{
				// Same handling as a loaded playlist, except nothing is saved here and the spinner
				// is hidden even when no playlist came back.
				boolean nowPlaying = false;

				if (audioService != null &&
						(audioService.getPlaylist() == null ||
								audioService.getPlaylist().isSameAs(playlist)))
				{
					nowPlaying = true;
				}
				Playlist.RepeatMode repeatMode = getRepeatMode();
				Playlist.ShuffleMode shuffleMode = getShuffleMode();

				Playlist loadPlaylist =
						Audioplayer_1598929041_90cba307eb_PlaylistManager.getCurrentPlaylist();

				if (loadPlaylist != null)
				{
					playlist = loadPlaylist;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					playlist.ownerClassName = Audioplayer_1598929041_90cba307eb.this.getClass().getName();

					syncServicePlaylist(playlist);
					updateList();
					updateModeIndicators();

					// An idle service or one holding this playlist gets the expanded list with its
					// start position reset to 0.
					if (nowPlaying)
					{
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
				}

				// Expansion finished, so the refresh spinner started by expandPlaylist stops.
				hideRefreshSpinner();
			}
			else if (!"com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)
					&& "com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.ERROR"
					.equals(action))
			{
				// PLAYLIST_SAVED needs no handling; an ERROR broadcast may carry the name of a
				// PlaylistStatus constant as its status extra.
				String statusString = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");

				if (statusString != null)
				{
					// Enum.valueOf throws IllegalArgumentException for a name that is not a
					// constant; only ERROR_EXPANDING changes the UI, by hiding the spinner.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);

					switch (status)
					{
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

	public class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	}

	/**
	 * Copies playback broadcasts into the controls, keeping the seek bar, time text, title and
	 * play/pause buttons in step with the service.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Broadcasts are ignored unless the service is playing this activity's playlist, so
			// another player's events do not change this screen.
			final boolean nowPlaying = isCurrentPlaylistPlaying();

			if (!nowPlaying)
			{
				return;
			}

			// The extras carry a PlaybackState constant name.
			if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
				// Enum.valueOf throws NullPointerException for a missing state extra and
				// IllegalArgumentException for an unknown name.
				final AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateName);

				switch (state)
				{
				// While preparing, the title shows the service's text, the pause button replaces
				// play, and the elapsed time is reset to 0:00.
				case Preparing:
					{
						if (audioService != null)
						{
							setTrackTitle(audioService.getNowPlayingText());
						}
						updatePlayPauseButtons(true);
						showTitleBlink();

						if (seekBar != null)
						{
							seekBar.setProgress(0);
						}
						setCurrentTime("0:00");
						break;
					}
				// On stop, progress resets and any status text other than the no-track message is
				// blanked.
				case Stopped:
					{
						resetProgress();
						updatePlayPauseButtons(false);
						showTitleBlink();

						// For example an error message shown during playback is cleared on stop,
						// while "no track" stays.
						if (statusText != null &&
								!statusText.equals(getString(R.string.no_track)))
						{
							// Blank out any status messages.
							setTrackTitle("");
						}
						break;
					}
				// refreshPlayerUi sets the seek bar range to the new track's duration and restarts
				// the once-a-second progress updater.
				case Playing:
					{
						refreshPlayerUi();

						updatePlayPauseButtons(true);
						showTitleBlink();
						break;
					}
				// A paused track shows the play button and a blinking elapsed time.
				case Paused:
					{
						updatePlayPauseButtons(false);
						startTitleBlink();
						break;
					}
				default:
					break;
				}
				// Every state change redraws the rows so their playing or paused marks follow the
				// service.
				RecyclerView.Adapter adapter = recyclerView.getAdapter();

				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action))
			{
				if (seekBar != null)
				{
					// The seek position is in milliseconds, the same unit as the seek bar range
					// and TimeFormatter.
					int position = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
					seekBar.setProgress(position);
					setCurrentTime(TimeFormatter.format(position));
				}
			}
			else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String text = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");

				// An empty text becomes the no-track message; a non-empty text is blanked while
				// stopped if some other status is already shown.
				if ((text == null) || (text.length() == 0))
				{
					text = getString(R.string.no_track);
				}
				else if (audioService != null)
				{
					AudioService.PlaybackState state = audioService.getState();

					// For example, with the service stopped and the status showing an error, new
					// text is replaced by "" instead of the track name.
					if ((state == AudioService.PlaybackState.Stopped) &&
							(statusText != null) &&
							!statusText.equals(getString(R.string.no_track)))
					{
						text = "";
					}
				}
				setTrackTitle(text);
			}
			else if (!"com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)
					&& "com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action))
			{
				// TRACK_CHANGED needs no handling here; an ERROR shows its message as the title
				// when one is given.
				String message = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");

				if (message != null)
				{
					setTrackTitle(message);
				}
			}
		}
	}

	/**
	 * Brings the cache service's records for each playlist item in line with files on disk and
	 * with the service's current track on a background thread, then redraws the list on the UI
	 * thread if any record changed.
	 */
	final class CacheSyncTask extends AsyncTask
	{
		/**
		 * Must be set before execute; doInBackground reads its playlist and services from the
		 * worker thread.
		 */
		Audioplayer_1598929041_90cba307eb activity;

		@Override
		protected final Object doInBackground(Object[] args)
		{
			// The whole pass needs both a playlist and a bound cache service; otherwise it returns
			// false.
			Playlist currentList = activity.playlist;
			boolean changed = false;

			if (currentList != null && activity.cacheService != null)
			{
				// keepDownloaded requires a downloaded file to still exist before it counts as
				// cached; autoDownload lets queued items start downloading now.
				boolean keepDownloaded =
						CachePreferences.isCacheEnabled();

				boolean autoDownload =
						CachePreferences.isQueueEnabled();

				if (activity.audioService != null)
				{
					boolean nowPlaying =
							activity.playlist.isSameAs(activity.audioService.getPlaylist());
					// When this playlist is not the one playing, the empty item is used as the
					// comparison target for the current item.
					AudioItem item = nowPlaying ? activity.audioService.getCurrentItem() : AudioItem.empty();
					int size = activity.playlist.size();

					// The loop checks isCancelled on every item so onStop's cancel ends the pass
					// early.
					for (int i = 0; (i < size) && !isCancelled(); i++)
					{
						AudioItem nthItem =
								activity.playlist.getItem(i);

						if (nthItem != null)
						{
							String playlistPath =
									nthItem.uri;
							boolean isCurrentItem =
									nthItem.isSameAs(item);

							// If the item is on the cache, make sure the cache
							// item's local file is still valid.
							//
							if (activity.cacheService.hasItem(playlistPath))
							{
								// A cached record whose file is gone, or any cached record when
								// caching is disabled, loses its cached flag.
								CacheItem cacheItem = activity.cacheService.getItem(playlistPath);

								if (cacheItem.cached)
								{
									if (!(keepDownloaded && activity.cachedFileExists(cacheItem.fileName)))
									{
										// The file is not there, so remove the item.
										activity.cacheService.setItemFlag(playlistPath, false);
										changed = true;
									}
								}
								else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
								{
									// A finished download with its file present is flagged cached;
									// without the file, or with caching disabled, its state goes
									// back to NONE.
									if (keepDownloaded && activity.cachedFileExists(cacheItem.fileName))
									{
										activity.cacheService.setItemFlag(playlistPath, true);
									}
									else
									{
										activity.cacheService.setItemState(playlistPath, CacheItem.CacheState.NONE);
									}
									changed = true;
								}
								// The state is read from the record fetched before the updates
								// above.
								CacheItem.CacheState state = cacheItem.state;

								// Queued items start downloading only if they can be downloaded
								// and are not live streams; a playing or streaming mark on any
								// item other than the current track is changed to STOPPED.
								if (autoDownload &&
										(state == CacheItem.CacheState.QUEUED))
								{
									if (nthItem.isDownloadable() &&
											!nthItem.type.isLiveStream())
									{
										activity.cacheService.startDownload(nthItem.uri);
									}
								}
								else if ((state == CacheItem.CacheState.PLAYING ||
										state == CacheItem.CacheState.STREAMING) &&
										(!nowPlaying || !isCurrentItem))
								{
									activity.cacheService.setItemState(playlistPath, CacheItem.CacheState.STOPPED);
									changed = true;
								}
							}

							// The current track's record gets STREAMING or PLAYING from the
							// service's play mode, or PAUSED when paused.
							if (nowPlaying && isCurrentItem)
							{
								if (activity.audioService.isPlaying())
								{
									if (activity.audioService.isStreaming())
									{
										activity.cacheService.setItemState(playlistPath, CacheItem.CacheState.STREAMING);
									}
									else
									{
										activity.cacheService.setItemState(playlistPath, CacheItem.CacheState.PLAYING);
									}
									changed = true;
								}
								else if (activity.audioService.isPaused())
								{
									activity.cacheService.setItemState(playlistPath, CacheItem.CacheState.PAUSED);
									changed = true;
								}
							}
						}
					}
				}
				else
				{
					// Without the audio service only the file checks are made; no playing or
					// queued states are changed.
					int size = activity.playlist.size();

					for (int i = 0; (i < size) && !isCancelled(); i++)
					{
						AudioItem nthItem =
								activity.playlist.getItem(i);

						if (nthItem != null)
						{
							String playlistPath =
									nthItem.uri;

							if (activity.cacheService.hasItem(playlistPath))
							{
								CacheItem cacheItem = activity.cacheService.getItem(playlistPath);

								// A cached record with its file present and caching on needs no
								// change and is skipped.
								if (cacheItem.cached)
								{
									if (keepDownloaded && activity.cachedFileExists(cacheItem.fileName))
									{
										continue;
									}
									// The file is not there, so remove the item.
									activity.cacheService.setItemFlag(playlistPath, false);
								}
								else
								{
									// Records that are neither cached nor downloaded are left
									// untouched.
									if (cacheItem.state != CacheItem.CacheState.DOWNLOADED)
									{
										continue;
									}
									if (keepDownloaded && activity.cachedFileExists(cacheItem.fileName))
									{
										activity.cacheService.setItemFlag(playlistPath, true);
									}
									else
									{
										activity.cacheService.setItemState(playlistPath, CacheItem.CacheState.NONE);
									}
								}
								changed = true;
							}
						}
					}
				}
			}
			else if (activity.playlist != null)
			{
				AudioCacheService service = activity.cacheService;
			}
			return changed;
		}

		/**
		 * Runs on the UI thread after doInBackground; a cancelled task or an unchanged cache
		 * leaves the list as it is.
		 */
		@Override
		protected final void onPostExecute(Object o)
		{
			// The result of the operation.
			Boolean changed = (Boolean) o;

			if (!isCancelled() && changed && (activity.recyclerView != null))
			{
				RecyclerView.Adapter adapter =
						activity.recyclerView.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected final void onCancelled()
		{

		}
	}

	/**
	 * Null or empty names count as missing; otherwise the cache service builds the path and
	 * File.exists checks it.
	 */
	private boolean cachedFileExists(String fileName)
	{
		return cacheService != null && fileName != null && fileName.length() > 0
				&& new File(cacheService.getFilePath(fileName)).exists();
	}

	/**
	 * Maps the three RingtoneManager types to a display name for toasts; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		int resourceId;

		switch (ringtoneType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			resourceId = R.string.ringtone;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			resourceId = R.string.notification_sound;
			break;
		case RingtoneManager.TYPE_ALARM:
			resourceId = R.string.alarm_sound;
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return getString(resourceId);
	}

	/**
	 * Checks in order that storage is mounted, a playlist exists, the index is valid, the item is
	 * not a live stream and, for ringtones, that the device has telephony; each failure shows its
	 * own toast. Success hands the item, playlist folder and type to SetRingtoneService.
	 */
	private void setRingtone(int position, int ringtoneType)
	{
		boolean havePermission = hasExternalStorage();

		if (havePermission)
		{
			if (playlist != null)
			{
				AudioItem audioItem =
						playlist.isValidIndex(position) ? playlist.getItem(position) : null;

				if (audioItem != null)
				{
					// A live stream has no file to copy, so none of the three sound types can use
					// it.
					if (audioItem.type.isLiveStream())
					{
						String notAllowedText =
								getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(
										ringtoneType));
						Toast.makeText(this, notAllowedText, Toast.LENGTH_LONG).show();
						return;
					}
					else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						// Only the ringtone type needs telephony; notification and alarm sounds
						// are allowed on any device.
						String notAllowedText = getString(R.string.unable_to_set_ringtone_on_wifi);
						Toast.makeText(this, notAllowedText, Toast.LENGTH_LONG).show();
						return;
					}

					// The service works from the item and its folder; its result arrives as a
					// RINGTONE_SET or ERROR broadcast.
					Intent scanInt = new Intent(this, SetRingtoneService.class);
					scanInt.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", audioItem);
					scanInt.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
					scanInt.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					startService(scanInt);
				}
				else
				{
					String msg =
							getString(R.string.error_could_not_get_selected_item);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				String msg =
						getString(R.string.error_no_playlist);
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			String msg =
					getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(
							ringtoneType));
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * These static helpers give code that holds an activity reference a way to reach its private
	 * track info state; the last three reset a field and return the reset value.
	 */
	static void showTrackInfoDialog(Audioplayer_1598929041_90cba307eb activity, AudioItem item, LookupResult result)
	{
		activity.showTrackInfo(item, result);
	}

	static int resetTrackInfoScroll(Audioplayer_1598929041_90cba307eb activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static AudioItem clearPendingTrackInfo(Audioplayer_1598929041_90cba307eb activity)
	{
		activity.pendingTrackItem = null;
		return null;
	}

	static TrackInfoTask clearTrackInfoTask(Audioplayer_1598929041_90cba307eb activity)
	{
		activity.trackInfoTask = null;
		return null;
	}

	/**
	 * Called when a lookup finishes, possibly off the UI thread; it clears the lookup state at
	 * once and posts the dialog change to the handler so it runs on the main thread.
	 */
	private void showTrackInfo(final AudioItem item, final LookupResult result)
	{
		trackInfoTask = null;
		pendingTrackItem = null;

		if (handler != null)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Drops the loading dialog before the result dialog is shown.
					removeDialog(3);
					setTrackInfo(item, result);
					trackInfoScrollY = 0;

					// Show track info.
					//
					showingTrackInfo = true;
					showDialog(2);

					hasNewBadHtml(item.uri);
				}
			});
		}
	}

	/**
	 * Without a lookup result only the item's title and description are used; with one, the song
	 * title and a five-line block of listener and bitrate figures are added.
	 */
	private void setTrackInfo(AudioItem item, LookupResult result)
	{
		// Get track info values.
		//
		boolean haveInfo = ((result != null) && (result != LookupResult.empty()));
		String shoutcast;

		if (haveInfo)
		{
			// The platform line separator is used between lines.
			String delim =
					System.getProperty("line.separator");

			// For example an item titled "Radio" with song "Tune" gives "Radio", two separators,
			// then "Tune"; an empty song title leaves just "Radio".
			trackInfoTitle = (result.getSongTitle().length() > 0) ? item.title+
					delim+ delim+ result.getSongTitle() :
					item.title;

			// A non-zero status selects the online text; the lines that follow report current and
			// unique listeners, peak, maximum and bitrate.
			shoutcast =
				getString(
					(result.status != 0) ?
							R.string.metadata_status_online : R.string.metadata_status_offline)+
							delim+
				getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners)+ delim+
				getString(R.string.metadata_peak_listeners, result.peakListeners)+ delim+
				getString(R.string.metadata_max_listeners, result.maxListeners)+ delim+
				getString(R.string.metadata_bitrate, result.bitrate);
		}
		else
		{
			trackInfoTitle = item.title;
			shoutcast = "";
		}

		trackInfoShoutcast = shoutcast;

		// These are blank.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.description;
	}

	private boolean hasNewBadHtml(String html)
	{
		return (html != null) && (!html.equals(lastBadHtml));
	}

	/**
	 * Builds the share text for one item, adding artist, album and year in parentheses after the
	 * title, appending the URI for URL items, and using the URI alone when there is no title. The
	 * result is always passed through the listening_to format.
	 */
	private String buildNowPlayingText(AudioItem item)
	{
		String text = "";

		if (item != null)
		{
			String title = item.title;

			if (title != null && title.length() > 0)
			{
				String artist = item.artist;
				String album = item.album;
				String year = item.year;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				// For example title "Song" with artist "A" and year "1999" gives "Song (A, 1999)";
				// album "B" with no artist gives "Song (B)"; only a year gives "Song (1999)".
				if (hasArtist || hasAlbum || hasYear)
				{
					String details = title + " (";

					if (hasArtist)
					{
						details = details + artist;
						if (hasAlbum)
						{
							details = details + ", " + album;
						}
						if (hasYear)
						{
							details = details + ", " + year;
						}
					}
					else if (!hasAlbum)
					{
						if (hasYear)
						{
							details = details + year;
						}
					}
					else
					{
						details = details + album;
						if (hasYear)
						{
							details = details + ", " + year;
						}
					}
					title = details + ")";
				}
				// A URL item gets its URI after a space, as in "Song (A) " followed by the URI.
				text = item.isUrl() ?
						(title.length() > 0 ? title + " " : title) + item.uri :
						title;
			}
			else
			{
				String path = item.uri;

				if (path != null && path.length() > 0)
				{
					text = item.uri;
				}
			}
		}
		// An item with no title and no URI still yields the format with an empty argument.
		return getString(R.string.listening_to, text);
	}

	/**
	 * SEQUENTIAL shows the shuffle icon in the tint color; SHUFFLE keeps the current icon and uses
	 * the accent color; any other mode resets icon and tint.
	 */
	void updateShuffleIndicator(Playlist.ShuffleMode mode)
	{
		ImageButton button =
				(ImageButton) findViewById(R.id.indicator_shuffle);

		if (button != null)
		{
			int color;

			// Set the shuffle indicator resource and color.
			//
			switch (mode)
			{
			case SEQUENTIAL:
				button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
				color = tintColor;
				break;
			case SHUFFLE:
				color = accentColor;
				break;
			default:
				button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
				button.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
				return;
			}
			button.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Sets the mode on the local playlist and the service's playlist, shuffling each when turned
	 * on, then updates the indicator, stores the mode as the default for later playlists, and
	 * shows the message.
	 */
	private void setShuffleMode(Playlist.ShuffleMode mode, String message)
	{
		if (playlist != null)
		{
			playlist.shuffleMode = mode;

			// Turning shuffle off only changes the mode; the current order is not restored here.
			if (mode == Playlist.ShuffleMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}

		// Set the player's shuffle mode now.
		Playlist serviceList = null;

		if (audioService != null)
		{
			serviceList = audioService.getPlaylist();
		}

		// The service's list can differ from the local one, so its mode is set separately.
		if (serviceList != null)
		{
			serviceList.shuffleMode = mode;

			boolean updating = true;

			if (mode == Playlist.ShuffleMode.SHUFFLE)
			{
				if (playlist != null)
				{
					// When the service's list already has the local list's freshly shuffled order
					// it is not shuffled again.
					updating = !serviceList.hasSameOrder(playlist);
				}

				if (updating)
				{
					serviceList.shuffle();
				}
			}
		}

		// Update indicator in UI.
		updateShuffleIndicator(mode);

		// Change setting for upcoming (new) tracks.
		SharedPreferences prefs = getPrefs();

		// commit writes at once, so getShuffleMode sees the new value immediately.
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putString(PREF_PLAYLIST_MODE, mode.name());
				editor.commit();
			}
		}
		// Display toast.
		if ((message != null) && (message.length() > 0))
		{
			showToast(message);
		}
	}

	/**
	 * OFF shows the plain repeat icon in the tint color, ONE_TRACK the repeat-one icon and
	 * ALL_TRACKS the plain icon, both ending with the accent color.
	 */
	void updateRepeatIndicator(Playlist.RepeatMode mode)
	{
		ImageView imageView =
				(ImageView) findViewById(R.id.indicator_repeat);

		if (imageView != null)
		{
			int color;

			// Set the repeat indicator resource and color.
			//
			switch (mode)
			{
			case OFF:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
				color = tintColor;
				break;
			case ONE_TRACK:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
				color = accentColor;
				break;
			case ALL_TRACKS:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
				imageView.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
				color = accentColor;
				break;
			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
				imageView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
				return;
			}
			imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * The service gets the mode first so its next track change follows it, then the local
	 * playlist, the indicator, the stored default and the message.
	 */
	private void setRepeatMode(Playlist.RepeatMode mode, String message)
	{
		// Update the repeat mode in the service.
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}

		if (playlist != null)
		{
			playlist.repeatMode = mode;
		}

		// Update indicator in UI.
		updateRepeatIndicator(mode);

		// Change setting for upcoming (new) tracks.
		SharedPreferences prefs = getPrefs();

		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putString(PREF_REPEAT_MODE, mode.name());
				editor.commit();
			}
		}
		// Display toast.
		if ((message != null) && (message.length() > 0))
		{
			showToast(message);
		}
	}

	/**
	 * Both getters read the stored modes first, so the indicators show the saved preferences.
	 */
	private void updateModeIndicators()
	{
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Exactly one of play and pause is visible when both exist; pause shows only when playing is
	 * requested and the service holds this activity's playlist.
	 */
	void updatePlayPauseButtons(boolean playing)
	{
		// A playing service on another playlist still shows the play button here.
		boolean nowPlaying = playing && isCurrentPlaylistPlaying();

		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (nowPlaying)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (nowPlaying)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * -1 means take the accent from the toolbar theme's text color, or keep the current accent if
	 * there is no toolbar theme; any other value is a palette color used as the accent directly.
	 */
	private void applyThemeColors(int paletteSwatch)
	{
		if (paletteSwatch == -1)
		{
			int toolbarThemeResId =
					ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
			if (toolbarThemeResId != 0)
			{
				paletteSwatch = ThemeUtils.getTextColor(
						ThemeUtils.getThemedContext(this, toolbarThemeResId));
				accentColor = paletteSwatch;
			}
		}
		else
		{
			accentColor = paletteSwatch;
		}
		// The tint starts as the accent and becomes the toolbar theme's secondary text color,
		// computed with the accent, when such a theme exists.
		tintColor = accentColor;

		// If there is a custom theme for the toolbar then use its
		// tint color.
		int toolbarThemeResId =
				ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);

		if (toolbarThemeResId != 0)
		{
			tintColor = ThemeUtils.getSecondaryTextColor(
					ThemeUtils.getThemedContext(this, toolbarThemeResId), accentColor);
		}

		// Play, pause, previous, next, the title and both time texts use the accent; the shuffle
		// and repeat indicators use the tint.
		ImageView buttonView = (ImageView) findViewById(R.id.play);

		if (buttonView != null)
		{
			buttonView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
		buttonView = (ImageView) findViewById(R.id.pause);
		if (buttonView != null)
		{
			buttonView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
		TextView titleText =
				(TextView) findViewById(R.id.track_title);
		if (titleText != null)
		{
			titleText.setTextColor(accentColor);
		}
		TextView timeView =
				(TextView) findViewById(R.id.time_current);
		if (timeView != null)
		{
			timeView.setTextColor(accentColor);
		}
		buttonView = (ImageView) findViewById(R.id.prev);
		if (buttonView != null)
		{
			buttonView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
		buttonView = (ImageView) findViewById(R.id.next);
		if (buttonView != null)
		{
			buttonView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
		buttonView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (buttonView != null)
		{
			buttonView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}
		buttonView = (ImageView) findViewById(R.id.indicator_repeat);
		if (buttonView != null)
		{
			buttonView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}
		TextView totalView = (TextView) findViewById(R.id.time_total);
		if (totalView != null)
		{
			totalView.setTextColor(accentColor);
		}
	}

	/**
	 * These setters look their view up once and keep it; onStop nulls titleView and seekBar so
	 * they are looked up again after a restart.
	 */
	private void setTotalTime(String text)
	{
		if (totalTimeView == null)
		{
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(text);
		}
	}

	private void setCurrentTime(String text)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(text);
		}
	}

	private void setTrackTitle(String title)
	{
		// The text is stored even when no view is found, so it survives recreation through the
		// saved state and is compared by other handlers.
		statusText = title;
		if (titleView == null)
		{
			titleView = (TextView) findViewById(R.id.track_title);
		}
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	/**
	 * Puts the seek bar and elapsed time back to the start.
	 */
	private void resetProgress()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	/**
	 * Ask the playlist manager to expand the playlist from the track resources.
	 */
	void expandPlaylist()
	{
		// Seeds the manager with an empty playlist carrying the id and current modes, then passes
		// the resource array ids and file name; the manager expands, saves because of the extra,
		// and answers with PLAYLIST_EXPANDED or ERROR.
		Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audioplayer_1598929041_90cba307eb_PlaylistManager.class);
		Playlist.PlaylistExpander expander =
				new Playlist.PlaylistExpander(this);

		expander.id = "Audioplayer_1598929041_90cba307eb/"+"playlist_18";
		expander.source = Playlist.PlaylistSource.AUTOMATIC;
		expander.shuffleMode = getShuffleMode();
		expander.repeatMode = getRepeatMode();
		expander.ownerClassName = getClass().getName();

		// The seed playlist is handed over through the manager's static current playlist, since
		// the intent carries only resource ids.
		Audioplayer_1598929041_90cba307eb_PlaylistManager.setCurrentPlaylist(expander.build());
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audioplayer_1598929041_90cba307eb_track_files);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audioplayer_1598929041_90cba307eb_track_titles);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audioplayer_1598929041_90cba307eb_track_descriptions);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audioplayer_1598929041_90cba307eb_track_types);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
				"Audioplayer_1598929041_90cba307eb_playlist.json");
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		startService(intent);

		// Show progress spinner over action item until expanding the
		// playlist is done.
		showRefreshSpinner();
	}

	/**
	 * Request the Audioplayer_1598929041_90cba307eb_PlaylistManager service to load the playlist file.
	 * <p>
	 * The callback will update the Activity's playlist member.
	 */
	void loadPlaylist(long maxAgeMsecs)
	{
		// Asks the manager to read the saved JSON file; the max age in milliseconds is passed
		// along with the file name, and the answer comes back as a broadcast to
		// PlaylistManagerReceiver.
		Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.LOAD", null,
				this, Audioplayer_1598929041_90cba307eb_PlaylistManager.class);
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
				"Audioplayer_1598929041_90cba307eb_playlist.json");
		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMsecs);
		startService(intent);
	}

	/**
	 * Marks the track as current, then, when the adapter has an item at that position and the
	 * service is bound, gives the service this playlist and sends its play action with the track
	 * index.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}

		// Read the selected item and pass it to the service.
		//
		AudioItem named = null;

		// The adapter is asked for the item, so an index it cannot serve means nothing is played.
		AudioListAdapter adapter = (AudioListAdapter) recyclerView.getAdapter();

		if (adapter != null)
		{
			named = adapter.getItem(position);
		}

		if (named != null)
		{
			if (audioService != null)
			{
				// Configure the service to play the selected track.
				//
				audioService.setPlaylist(playlist);
				// Start position 0 and auto-play off are set before the play intent so the service
				// starts the chosen track from the beginning.
				audioService.startPosition = 0;
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(),
						null, this, audioService.getClass());
				intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);
				startService(intent);

				// Nulling the title view makes refreshPlayerUi's check treat the title as unset
				// and show the new track's text.
				titleView = null;

				// If the service was not bound, the play intent also binds it, and refreshPlayerUi
				// waits for the connection.
				if (!serviceBound)
				{
					bindingService = true;
					bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					refreshPlayerUi();
				}
			}
		}
	}

	/**
	 * Handle click on an item in our list.
	 */
	@Override
	public final void onItemClick(int position)
	{
		// Negative positions are ignored.
		if (position < 0)
		{
			return;
		}

		playTrack(position);

		getEventName();
		getActivityTitleForAnalytics();
	}

	/**
	 * Always returns "audio_event".
	 */
	private static String getEventName()
	{
		final String BASE_NAME = "Audio";

		return BASE_NAME.toLowerCase()+ "_event";
	}

	/**
	 * Each entry's item id is the row position and its group id selects the action in
	 * onContextItemSelected: 6 track info, 1 ringtone, 2 notification, 3 alarm, 4 share.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, int position)
	{
		if ((playlist != null) && playlist.isValidIndex(position))
		{
			AudioItem audioItem = playlist.getItem(position);

			if (audioItem != null)
			{
				menu.setHeaderTitle(audioItem.title);

				// Track info is offered only when the row has an item to show.
				menu.add(6, position, 0,
						R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry needs telephony as well as its enabled flag.
			if (ringtoneMenuEnabled && hasTelephony())
			{
				menu.add(1, position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if (notificationMenuEnabled)
			{
				menu.add(2, position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled)
			{
				menu.add(3, position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled)
			{
				menu.add(4, position, 0,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Seeks only when the user drags and the service holds this playlist; the elapsed time text
	 * follows the drag either way.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public final void onProgressChanged(SeekBar seekBar, int position, boolean fromUser)
		{
			if (fromUser && audioService != null)
			{
				if (isCurrentPlaylistPlaying())
				{
					audioService.seekTo(position);
				}
				setCurrentTime(TimeFormatter.format(position));
			}
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar)
		{
			// Do nothing.
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar)
		{
			// Do nothing.
		}
	};

	/**
	 * Reads the service position into the seek bar and time text, then schedules itself again
	 * after 1000 ms for as long as the service is playing.
	 */
	private Runnable progressUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			if (audioService != null &&
			    seekBar != null)
			{
				// Current playback position in milliseconds.
				int ms = audioService.getCurrentPosition();

				// -1 means the position is unknown; the time text then shows 0:00.
				if (ms != -1)
				{
					seekBar.setProgress(ms);
					setCurrentTime(TimeFormatter.format(ms));
				}
				else
				{
					seekBar.setProgress(ms);
					setCurrentTime("0:00");
				}
				// The loop ends on its own once playback stops; refreshPlayerUi starts it again.
				if (audioService.isPlaying())
				{
					seekBar.postDelayed(progressUpdater, 1000);
				}
			}
		}
	};

	@Override
	protected void onUserLeaveHint()
	{
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState)
	{
		super.onRestoreInstanceState(savedState);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The list position is saved each time the activity leaves the foreground.
		saveScrollPosition();

		retaining = false;
	}

	/*
	 * Save the current scroll state.
	 */
	void saveScrollPosition()
	{
		// Stores the first fully visible row, or 0 when none is (-1), plus the playlist's state
		// name and current index.
		int index;

		if (layoutManager != null)
		{
			index = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (index == -1)
			{
				index = 0;
			}
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

			if (prefs != null)
			{
				SharedPreferences.Editor editor = prefs.edit();

				if (editor != null)
				{
					editor.putInt(PREF_LIST_SCROLL_Y, index);

					if (playlist != null)
					{
						// Indicate 'player started, playing, paused or stopped'.
						editor.putString(PREF_PLAYER_STATE, playlist.state.name());
						// Store the current track index.
						editor.putInt(PREF_CURRENT_TRACK, playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	/**
	 * True only with a bound service and a playlist that isSameAs the service's; most controls and
	 * every broadcast handler check this first.
	 */
	private boolean isCurrentPlaylistPlaying()
	{
		return (audioService != null) &&
				(playlist != null) && playlist.isSameAs(audioService.getPlaylist());
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Marks that a configuration change is under way; onPause clears it.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		retaining = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
	 * cache pass, unbinds and unregisters every receiver, drops cached views and hides the
	 * spinner.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		// A non-expandable playlist is rebuilt from resources every time and has no file to save.
		if (playlistExpandable &&
				!Audioplayer_1598929041_90cba307eb_PlaylistManager.isSavingOrExpanding(this))
		{
			// Tell Audioplayer_1598929041_90cba307eb_PlaylistManager to save the current
			// playlist to disk.
			savePlaylist();
		}
		// The cache pass reads activity fields from a worker thread, so it is cancelled once the
		// activity stops.
		if (cacheSyncTask != null)
		{
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Only a bound service is unbound; bindingService is cleared too so the next onStart binds
		// again.
		if (serviceBound)
		{
			unbindService(playerConnection);
			serviceBound = false;
			bindingService = false;
		}

		if (audioServiceReceiver != null)
		{
			// Unregister intent receiver for audio service.
			broadcastManager.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			// Unregister intent receiver for ringtone service.
			broadcastManager.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		// Unregister playlist manager intent receiver.
		if (playlistReceiver != null)
		{
			broadcastManager.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Set UI to null so it will be reloaded on start.
		titleView = null;
		seekBar = null;

		// The spinner is hidden on stop; onRestart starts a new expansion if one is still needed.
		hideRefreshSpinner();
	}

	/**
	 * Give the playlist to the service, keeping the service's current track
	 * selected in it.
	 */
	private void syncServicePlaylist(Playlist newList)
	{
		// Before giving newList to the service, marks as current the track the service is playing
		// so the service does not jump to another one.
		if (audioService != null && newList != null)
		{
			Playlist serviceList = audioService.getPlaylist();

			if (serviceList != null)
			{
				// prepareMerge is called before matches.
				Playlist.prepareMerge();
				if (!serviceList.matches(playlist))
				{
					if (!serviceList.isSameAs(newList))
					{
						return;
					}
					// The service's own index is trusted only if it points at the item the service
					// is actually playing.
					int track = serviceList.getCurrentIndex();

					// Otherwise the playing item is looked up in the new list, first as an item
					// and then by URI; for example a track at index 3 in the old list and index 5
					// in the new one makes 5 current.
					if (track == -1 ||
							!AudioItem.areSame(serviceList.getItem(track), audioService.getCurrentItem()))
					{
						AudioItem current = audioService.getCurrentItem();

						if (current != null)
						{
							track = newList.indexOf(current);
							if (track == -1)
							{
								track = newList.indexOfUri(current.uri);
							}
						}
						else
						{
							track = -1;
						}
					}
					// A lookup that failed (-1) leaves newList's current index as it was.
					if (newList.isValidIndex(track))
					{
						newList.setCurrentIndex(track);
					}
				}
				// The new list copies the service's playback state so it reports playing or paused
				// correctly.
				newList.state = audioService.getState();
			}
			// The service always ends up with newList and restarts from position 0 when a track is
			// next started.
			audioService.setPlaylist(newList);
			audioService.startPosition = 0;
		}
	}

	/**
	 * Creates the adapter once and afterwards only gives it the new playlist, restores the saved
	 * scroll row, and then carries out any waiting auto-play.
	 */
	private void updateList()
	{
		if (recyclerView == null)
		{
			return;
		}

		if (recyclerView.getAdapter() == null)
		{
			recyclerView.setAdapter(
					new AudioListAdapter(this, this, this, playlist,
							R.layout.audio_list_row_audioplayer_1598929041_90cba307eb));
		}
		else
		{
			AudioListAdapter adapter =
					(AudioListAdapter)
							recyclerView.getAdapter();

			if (adapter != null)
			{
				adapter.setPlaylist(playlist);
			}
		}
		// Scrolling is restored on every list update, including after a refresh.
		restoreScrollPosition();

		// Auto-play needs both the playlist and the service; if the service is not bound yet, the
		// service connection does it instead.
		if (playlist != null && audioService != null)
		{
			if (autoPlayTrack >= 0)
			{
				boolean samePlaylist = playlist.isSameAs(audioService.getPlaylist());

				// && binds tighter than ||, so this plays when the service is stopped, or when it
				// is paused on a different playlist; a paused track of this playlist is left
				// paused.
				if (audioService.isStopped() || audioService.isPaused() && !samePlaylist)
				{
					playTrack(autoPlayTrack);
				}
				autoPlayTrack = -1;
			}
			else
			{
				// With nothing waiting the method ends here without touching autoPlayPending.
				if (!autoPlayPending)
				{
					return;
				}
				boolean samePlaylist = playlist.isSameAs(audioService.getPlaylist());

				if (audioService.isStopped() || audioService.isPaused() && !samePlaylist)
				{
					playTrack(0);
				}
			}
			autoPlayPending = false;
		}
	}

	/**
	 * Ask the playlist manager to save the playlist.
	 */
	private void savePlaylist()
	{
		// The intent carries only the file name; the playlist itself goes through the manager's
		// static current playlist, set just before the service starts.
		Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.SAVE", null,
				this, Audioplayer_1598929041_90cba307eb_PlaylistManager.class);

		intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
				"Audioplayer_1598929041_90cba307eb_playlist.json");

		Audioplayer_1598929041_90cba307eb_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * A named private file, separate from getPreferences, that holds the shuffle and repeat
	 * defaults.
	 */
	private SharedPreferences getPrefs()
	{
		// Get the activity's preferences.
		final int mode = Context.MODE_PRIVATE;
		final String NAME = "com.ixlerel.dev770514.app872992.AudioActivity";

		return getSharedPreferences(NAME, mode);
	}

	/**
	 * Load shuffle state (playlist mode) from preferences.
	 *
	 * @return the loaded value or null
	 */
	private Playlist.ShuffleMode loadShufflePref()
	{
		// Missing keys default to SEQUENTIAL, so the result is null only when no preferences
		// object is returned.
		Playlist.ShuffleMode mode = null;

		SharedPreferences prefs = getPrefs();

		if (prefs != null)
		{
			// valueOf throws IllegalArgumentException if the stored string is not a ShuffleMode
			// name.
			mode = Playlist.ShuffleMode.valueOf(
					prefs.getString(PREF_PLAYLIST_MODE, Playlist.ShuffleMode.SEQUENTIAL.name()));
		}
		return mode;
	}

	/*
	 * Load repeat mode from preferences.
	 * 
	 * @return the loaded mode or null
	 */
	private Playlist.RepeatMode loadRepeatPref()
	{
		Playlist.RepeatMode mode = null;

		SharedPreferences prefs = getPrefs();

		if (prefs != null)
		{
			mode = Playlist.RepeatMode.valueOf(
					prefs.getString(PREF_REPEAT_MODE, Playlist.RepeatMode.OFF.name()));
		}
		return mode;
	}

	/**
	 * Get shuffle mode from various copies of the mode.
	 *
	 * @return the resulting mode
	 */
	private Playlist.ShuffleMode getShuffleMode()
	{
		// The stored preference wins; the playlist, the service and finally SEQUENTIAL are used
		// only when nothing was loaded.
		Playlist.ShuffleMode mode = loadShufflePref();

		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.shuffleMode;
			}
			else if (audioService != null)
			{
				mode = audioService.getShuffleMode();
			}
			else
			{
				mode = Playlist.ShuffleMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/*
	 * Get repeat mode from various copies of the mode.
	 * 
	 * @return the resulting mode
	 */
	private Playlist.RepeatMode getRepeatMode()
	{
		// Same order as getShuffleMode: stored preference first, then playlist, service, and OFF.
		Playlist.RepeatMode mode = loadRepeatPref();

		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.repeatMode;
			}
			else if (audioService != null)
			{
				mode = audioService.getRepeatMode();
			}
			else
			{
				mode = Playlist.RepeatMode.OFF;
			}
		}
		return mode;
	}

	/**
	 * Scrolls to the row index saved by saveScrollPosition, or row 0 if none was saved.
	 */
	private void restoreScrollPosition()
	{
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

		if (prefs != null)
		{
			int yPosition = prefs.getInt(PREF_LIST_SCROLL_Y, 0);

			if (layoutManager != null)
			{
				layoutManager.scrollToPosition(yPosition);
			}
		}
	}

	/**
	 * Dialog 2 shows track info and dialog 3 shows progress while it loads; the activity creates
	 * each once and keeps it, and onPrepareDialog fills it each time it is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
		case 2:
			{
				// Track info.
				trackInfoView =
						LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

				// Closing the dialog by OK or cancel clears showingTrackInfo so it is not reopened
				// after recreation.
				dialog = new AlertDialog.Builder(this)
					.setCancelable(true)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								showingTrackInfo = false;
							}
						})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								showingTrackInfo = false;
							}
						})
					.create();
				break;
			}
		case 3:
			{
				// Getting track info.
				ProgressDialog loadingDialog =
						new ProgressDialog(this);

				loadingDialog.setMessage(this.getString(R.string.getting_track_info));
				loadingDialog.setIndeterminate(true);

				loadingDialog.setOnCancelListener(
						new DialogInterface.OnCancelListener()
						{
							// Cancelling the progress dialog cancels the lookup, clears its state,
							// and removes the dialog so the next request builds it afresh.
							@Override
							public void onCancel(DialogInterface dialog)
							{
								if (trackInfoTask != null)
								{
									trackInfoTask.cancel(true);
									trackInfoTask = null;
									pendingTrackItem = null;
									removeDialog(3);
								}
							}
						});
				dialog = loadingDialog;
				break;
			}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * For dialog 2 it copies the stored strings into the view and hides the heading, divider and
	 * text of each empty section; for dialog 3 it starts the lookup for the pending item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		switch (id)
		{
		case 2:
			// Nothing is filled unless the dialog is meant to be showing and its view exists.
			if (showingTrackInfo && trackInfoView != null)
			{
				// Title.
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);

				if (titleText != null)
				{
					// A null or empty title shows the no-title message instead.
					titleText.setText(
							(trackInfoTitle == null || trackInfoTitle.length() <= 0) ?
									getString(R.string.track_has_no_title) :
									trackInfoTitle);
				}

				// Artist.
				//
				View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				View artistLineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistHeadingView != null)
					{
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (artistLineView != null)
					{
						artistLineView.setVisibility(View.VISIBLE);
					}
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeadingView != null)
					{
						artistHeadingView.setVisibility(View.GONE);
					}
					if (artistLineView != null)
					{
						artistLineView.setVisibility(View.GONE);
					}
					if (artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}

				// Album.
				View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
				View albumLineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumHeadingView != null)
					{
						albumHeadingView.setVisibility(View.VISIBLE );
					}
					if (albumLineView != null)
					{
						albumLineView.setVisibility(View.VISIBLE );
					}
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE );
					}
				}
				else
				{
					if (albumHeadingView != null)
					{
						albumHeadingView.setVisibility(View.GONE);
					}
					if (albumLineView != null)
					{
						albumLineView.setVisibility(View.GONE);
					}
					if (albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}

				// Year.
				//
				View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				View yearLineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearHeadingView != null)
					{
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (yearLineView != null)
					{
						yearLineView.setVisibility(View.VISIBLE);
					}
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeadingView != null)
					{
						yearHeadingView.setVisibility(View.GONE);
					}
					if (yearLineView != null)
					{
						yearLineView.setVisibility(View.GONE);
					}
					if (yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}

				// Information provided by the Shoutcast server.
				//
				View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (shoutcastHeadingView != null)
					{
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (shoutcastLineView != null)
					{
						shoutcastLineView.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastHeadingView != null)
					{
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (shoutcastLineView != null)
					{
						shoutcastLineView.setVisibility(View.GONE);
					}
					if (shoutcastText != null)
					{
						shoutcastText.setVisibility(View.GONE);
					}
				}

				// Description.
				View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);

				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (descriptionHeadingView != null)
					{
						descriptionHeadingView.setVisibility(View.VISIBLE );
					}
					if (descriptionLineView != null)
					{
						descriptionLineView.setVisibility(View.VISIBLE );
					}
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);

						descriptionText.setVisibility(View.VISIBLE );

						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);

						if (scrollView != null)
						{
							// Posted so the scroll runs after the new text has been laid out;
							// scrolling earlier could be clamped to the old height.
							scrollView.post(
									new Runnable()
									{
										@Override
										public void run()
										{
											scrollView.scrollTo(0, trackInfoScrollY);
										}
									});
						}
					}
				}
				else
				{
					if (descriptionHeadingView != null)
					{
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if (descriptionLineView != null)
					{
						descriptionLineView.setVisibility(View.GONE);
					}
					if (descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
			break;
		// Each time the progress dialog is shown a lookup starts: network info for a live stream,
		// asset metadata for an asset, and file info for anything else; with no pending item an
		// error task is posted.
		case 3:
			if (pendingTrackItem != null)
			{
				AudioItem item = pendingTrackItem;

				if (item.type.isLiveStream())
				{
					// A stream whose URI matches lastBadHtml is not looked up again; empty info is
					// shown for it instead.
					if (hasNewBadHtml(item.uri))
					{
						pendingTrackItem = item;
						AudioPlayerActivityLoadListener load = new AudioPlayerActivityLoadListener(this, item);

						ShoutcastInfoTask downloader = new ShoutcastInfoTask(load);
						trackInfoTask = downloader;
						// The task is kept in trackInfoTask so cancelling the dialog or destroying
						// the activity can stop it.
						downloader.execute(new String[]{ item.uri });
					}
					else
					{
						showTrackInfo(item, LookupResult.empty());
					}
				}
				else
				{
					pendingTrackItem = item;
					AudioPlayerActivityInfoCallback info = new AudioPlayerActivityInfoCallback(this, item);

					if (item.isAsset())
					{
						AssetMetadataTask assetTask = new AssetMetadataTask(info);
						trackInfoTask = assetTask;
						try
						{
							String itemPath;

							// For example folder "music" and URI "a.mp3" open the asset
							// "music/a.mp3"; an empty folder uses the URI alone.
							if ((playlist != null) && (playlist.folder != null) && !"".equals(playlist.folder))
							{
								itemPath = playlist.folder+ "/"+ item.uri;
							}
							else
							{
								itemPath = item.uri;
							}

							assetTask.execute(new AssetFileDescriptor[]{ getAssets().openFd(itemPath) });
						}
						catch (IOException e)
						{
							// If the asset cannot be opened no task runs, so the state is cleared
							// and an update task is posted for the item instead.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;
							if (handler != null)
							{
								handler.post(new AudioPlayerActivityUpdateTask(this, item));
							}
						}
					}
					else
					{
						FileInfoTask streamTask = new FileInfoTask(info);
						trackInfoTask = streamTask;
						streamTask.execute(new String[]{ item.uri });
					}
				}
			}
			else if (handler != null)
			{
				// An update task is posted when there is no pending item, as after process death
				// without the saved item.
				handler.post(new AudioPlayerActivityErrorTask(this));
			}
			break;
		}
	}

	// Show/hide the current time.
	private BlinkTimer titleBlinker = new BlinkTimer(new Runnable()
	{
		@Override
		public void run()
		{
			if (currentTimeView != null)
			{
				// The view shows when the flag is true and hides otherwise, then the flag flips,
				// so consecutive ticks alternate.
				int vis = (titleBlinkVisible) ? View.VISIBLE : View.INVISIBLE;

				currentTimeView.setVisibility(vis);
				titleBlinkVisible = !titleBlinkVisible;
			}
		}
	});

	/**
	 * Starts blinking the elapsed time, used for the paused state.
	 */
	private void startTitleBlink()
	{
		if (titleBlinker != null)
		{
			titleBlinker.start();
		}
	}

	/**
	 * Stops the blink and leaves the time visible; it does nothing until the time view has been
	 * looked up.
	 */
	private void showTitleBlink()
	{
		if (titleBlinker != null && currentTimeView != null)
		{
			titleBlinker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the seek bar up again and sets all controls from the service when it holds this
	 * playlist; otherwise it disables seeking and shows the no-track state.
	 */
	private void refreshPlayerUi()
	{
		seekBar =
				(SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null)
		{
			if ((audioService != null) &&
					isCurrentPlaylistPlaying())
			{
				seekBar.setEnabled(true);
				// Range, title, times and the updater are set only once the service has prepared
				// the track; before that the bar stays at 0.
				if (audioService.isPrepared())
				{
					seekBar.setMax(audioService.getDuration());

					// Set up the title.
					//
					if (titleView == null ||
							(statusText == null) ||
							statusText.
							equals(getString(R.string.no_track)))
					{
						// The title is replaced only when no view is held yet, no status is
						// stored, or the status is the no-track message, so an error message
						// stays.
						setTrackTitle(audioService.getNowPlayingText());
					}

					// Set up the time elapsed.
					//
					int currentTime = audioService.getCurrentPosition();
					String currentTimeText;

					if (currentTime != -1)
					{
						seekBar.setProgress(currentTime);
						currentTimeText = TimeFormatter.format(currentTime);
					}
					else
					{
						seekBar.setProgress(0);
						currentTimeText = "0:00";
					}
					setCurrentTime(currentTimeText);

					// Set up the total duration of the item.
					//
					int totalTime = audioService.getDuration();
					// -1 from getDuration shows 0:00 for the total time.
					setTotalTime(totalTime != -1 ? TimeFormatter.format(totalTime) : "0:00");

					// Set the progress bar update method.
					//
					if (audioService.isPlaying())
					{
						// Starts the once-a-second progress updater while playing.
						seekBar.postDelayed(progressUpdater, 1000);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}

				// The listener is attached on every refresh because the seek bar is looked up
				// again each time.
				seekBar.setOnSeekBarChangeListener(seekBarListener);

				// Player play/pause icon.
				//
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				// With the service on another playlist, or unbound, the bar cannot be dragged and
				// every row is redrawn without a playing mark.
				seekBar.setEnabled(false);

				seekBar.setProgress(0);
				updatePlayPauseButtons(false);
				setCurrentTime("0:00");
				setTotalTime("0:00");

				setTrackTitle(getString(R.string.no_track));
				showTitleBlink();

				RecyclerView.Adapter adapter =
						recyclerView.getAdapter();

				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returning from the write settings screen.
		if (requestCode == 50)
		{
			// Code 50 is the return from the system write-settings screen; when the permission is
			// now granted the storage step follows with the saved request.
			if (canWriteSettings())
			{
				if (pendingPermissionRequest != -1 && pendingPermissionItem != -1)
				{
					ensureStoragePermission(pendingPermissionRequest, pendingPermissionItem);
				}
			}
			else
			{
				// Without the permission the pending ringtone request is dropped.
				pendingPermissionRequest = -1;
				pendingPermissionItem = -1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Handle clicks on the player controls.
	 */
	@Override
	public void onClick(View target)
	{
		// Play gives the service this playlist and starts its current track; previous and next go
		// to the service when it holds this playlist, otherwise they only move the local current
		// index.
		if (target != null)
		{
			switch (target.getId())
			{
			case R.id.play:
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;

					Intent intent = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					// With no playlist the track index falls back to 0.
					intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
					startService(intent);

					getEventName();
					getActivityTitleForAnalytics();
				}
				break;
			case R.id.pause:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(),
									null, this, audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.stop:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.prev:
				if (isCurrentPlaylistPlaying())
				{
					Intent intent = new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					// Without the service playing this list, previous only moves the highlighted
					// row; nothing starts playing.
					playlist.previous();
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.next:
				if (isCurrentPlaylistPlaying())
				{
					Intent intent = new Intent(audioService.getNextAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					playlist.next(Playlist.AdvanceReason.MANUAL);
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;
			// The shuffle button toggles between SEQUENTIAL and SHUFFLE and shows the matching
			// toast.
			case R.id.indicator_shuffle:
				{
					Playlist.ShuffleMode mode = getShuffleMode();
					String message;

					if (mode == Playlist.ShuffleMode.SEQUENTIAL)
					{
						mode = Playlist.ShuffleMode.SHUFFLE;
						message = getString(R.string.audio_shuffle_is_on);
					}
					else
					{
						mode = Playlist.ShuffleMode.SEQUENTIAL;
						message = getString(R.string.audio_shuffle_is_off);
					}
					setShuffleMode(mode, message);
				}
				break;
			case R.id.indicator_repeat:
				{
					Playlist.RepeatMode mode = getRepeatMode();

					// The repeat button cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
					switch (mode)
					{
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
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One Toast is kept and reused, so a new message replaces the text of the previous one.
	 */
	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * For an expandable playlist the manager's last status decides the reload: EXPANDED runs
	 * expansion again and SAVED loads the file if it is under a day old.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();

		if (playlistExpandable)
		{
			PlaylistStatus status;

			AdManager.reset();
			status = Audioplayer_1598929041_90cba307eb_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				// Again 86,400,000 ms, one day, as in onCreate.
				long maxAgeMsecs = 24 * 60 * 60 * 1000;

				loadPlaylist(maxAgeMsecs);
			}
		}
	}

	/**
	 * The keys written here are the ones onCreate reads when recreating the activity.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// The pending item is stored only when a lookup is running; its presence makes onCreate
		// treat track info as still in progress.
		if (pendingTrackItem != null)
		{
			savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		savedInstanceState.putString("LastBad7Html", lastBadHtml);

		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// Scroll position of Track Info dialog.
		//
		if (showingTrackInfo && trackInfoView != null)
		{
			// The dialog's scroll position is captured only while it shows; otherwise the last
			// stored value is saved.
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null)
			{
				trackInfoScrollY = view.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

		savedInstanceState.putBoolean("StartProgressWhenActionReady", progressPending);

		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);

		// This mode means that user can 'refresh' the list.
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
	public void onDestroy()
	{
		// Cancel any running track info task.
		if (trackInfoTask != null)
		{
			// A running lookup is cancelled so it does not post results to a destroyed activity.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackItem = null;

		// Dropping the service reference keeps later callbacks from using it after destroy.
		audioService = null;
		super.onDestroy();
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected void onToolbarSwatchReady(int navigationBarColor,
	                                    int paletteSwatch)
	{
		// -1 means no navigation bar color was found, so the control bar keeps its background and
		// only the colors are reapplied.
		if (navigationBarColor != -1)
		{
			toolbarColor = navigationBarColor;

			LinearLayout controls =
					(LinearLayout) findViewById(R.id.music_controls);

			if (controls != null)
			{
				controls.setBackgroundColor(toolbarColor);
			}
		}
		applyThemeColors(paletteSwatch);
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Audioplayer_1598929041_90cba307eb_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Audio";
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.audio_main);
	}

	/**
	 * Expands the refresh item's action view as a spinner, or sets progressPending when the menu
	 * does not exist yet so onCreateOptionsMenu can show it later.
	 */
	private void showRefreshSpinner()
	{
		if (refreshMenuItem != null)
		{
			MenuItemCompat.expandActionView(refreshMenuItem);
			progressPending = false;
		}
		else
		{
			progressPending = true;
		}
	}

	/**
	 * progressPending is cleared even with no menu, so a spinner hidden before the menu exists is
	 * not shown later.
	 */
	private void hideRefreshSpinner()
	{
		if (refreshMenuItem != null)
		{
			MenuItemCompat.collapseActionView(refreshMenuItem);
		}
		progressPending = false;
	}

	/**
	 * The ad is loaded again into the same layout when the delayed load arrives.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		// The ad layout is included at bottom of main.xml.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

		AdManager.loadAd(this, adLayout);
	}

	/**
	 * Share is shown in the toolbar or removed; refresh is kept only when needRefreshAction is
	 * set, and a pending spinner is shown as soon as the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		int resId = R.menu.audio_list_options_menu;

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(resId, menu);

		if (shareActionEnabled)
		{
			MenuItem item = menu.findItem(R.id.share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null)
				{
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.refresh);

			// The progress spinner indicates that a background update
			// of the playlist is in progress.
			if (progressPending)
			{
				showRefreshSpinner();
			}
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		// Returns through the base class's three-argument onCreateOptionsMenu with the same
		// inflater.
		return super.onCreateOptionsMenu(inflater, menu, true);
	}

	/**
	 * Ticks the shuffle and repeat submenu entries that match the current modes before the menu
	 * opens.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Set the shuffle action check marks.
		//
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);

		if (shuffleItem != null)
		{
			SubMenu shuffleMenu = shuffleItem.getSubMenu();

			if (shuffleMenu != null)
			{
				MenuItem modeItem = shuffleMenu.findItem(
						getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ?
								R.id.shuffle_mode_off :
								R.id.shuffle_mode_on);
				if (modeItem != null)
				{
					modeItem.setChecked(true);
				}
			}
		}

		// Set the repeat action check marks.
		//
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);

		if (repeatItem != null)
		{
			SubMenu repeatMenu = repeatItem.getSubMenu();

			if (repeatMenu != null)
			{
				Playlist.RepeatMode repeatMode = getRepeatMode();
				// Any mode other than ONE_TRACK or ALL_TRACKS ticks the off entry.
				int mode = R.id.repeat_mode_off;

				switch (repeatMode)
				{
				case ONE_TRACK:
					mode = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					mode = R.id.repeat_mode_all;
					break;
				default:
					break;
				}
				MenuItem modeItem = repeatMenu.findItem(mode);
				if (modeItem != null)
				{
					modeItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Returns true for handled items; anything else, and the two shuffle items, fall through to
	 * the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
		case R.id.goto_current_track:
			{
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
						.show();
				handled = true;
				break;
			}
		// Saves the scroll row, then runs expansion again, which shows the spinner until
		// PLAYLIST_EXPANDED or an error arrives.
		case R.id.refresh:
			{
				saveScrollPosition();

				// Re-expand the playlist.
				//
				expandPlaylist();

				getEventName();
				getActivityTitleForAnalytics();

				handled = true;
				break;
			}
		case R.id.repeat_mode_all:
			{
				if (playlist != null)
				{
					setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			}
		case R.id.repeat_mode_off:
			{
				if (playlist != null)
				{
					setRepeatMode(Playlist.RepeatMode.OFF, null);
					handled = true;
				}
				break;
			}
		case R.id.repeat_mode_single:
			{
				if (playlist != null)
				{
					setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			}
		// The share text comes from the prepared service's now-playing text plus the URL of its
		// current item, otherwise from the playlist's current item, otherwise from the app name.
		case R.id.share:
			{
				String nowPlaying = "";

				if ((audioService != null) &&
						audioService.isPrepared())
				{
					String title = audioService.getNowPlayingText();

					// The no-track message is not shared as a title.
					if ((title != null) && (title.length() > 0) &&
							!title.equals(getString(R.string.no_track)))
					{
						nowPlaying =
								getString(R.string.listening_to, title);
					}
					AudioItem audioItem = audioService.getCurrentItem();

					if (audioItem != null && audioItem.isUrl())
					{
						if (nowPlaying.length() > 0)
						{
							nowPlaying += " ";
						}
						nowPlaying += audioItem.uri;
					}
				}
				else if ((playlist != null) &&
						(playlist.getCurrentIndex() != -1))
				{
					// Without a prepared service, the playlist's current item is described by
					// buildNowPlayingText.
					nowPlaying =
							buildNowPlayingText(playlist.getCurrentItem());
				}

				// When nothing else produced text, the app name goes into the listening_to format.
				if (nowPlaying.length() == 0)
				{
					nowPlaying =
							getString(R.string.listening_to,
									AppInfo.getAppName(this, themeColor));
				}
				Intent intent =
					new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
				startActivity(intent);
				handled = true;
				break;
			}
		case R.id.shuffle_mode_off:
			{
				setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
				handled = false;
				break;
			}
		case R.id.shuffle_mode_on:
			{
				setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
				handled = false;
				break;
			}
		case R.id.stop:
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				handled = true;
				break;
			}
		default:
			break;
		}

		return handled || super.onOptionsItemSelected(item);
	}

	/**
	 * Codes 1 to 3 come from ensureStoragePermission; only the first result is checked because a
	 * single permission was requested, and the pending request is cleared whether or not it was
	 * granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		case 1:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setRingtone(pendingPermissionItem, RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setRingtone(pendingPermissionItem, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case 3:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setRingtone(pendingPermissionItem, RingtoneManager.TYPE_ALARM);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
		pendingPermissionRequest = -1;
		pendingPermissionItem = -1;
	}

	/**
	 * The menu item id is the row position and the group id is the action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// An id of -1 is not a row position, so such items go to the base class.
		int position = item.getItemId();

		if (position == -1)
		{
			return super.onContextItemSelected(item);
		}

		int itemGroupId = item.getGroupId();

		switch (itemGroupId)
		{
		// Each sound type first needs the write-settings permission; once it is held,
		// ensureStoragePermission checks storage and then sets the sound.
		case 1:
			// Set ringtone.
			if (ringtoneMenuEnabled)
			{
				if (canWriteSettings())
				{
					ensureStoragePermission(1, position);
				}
				else
				{
					requestWriteSettingsPermission(1, position);
				}
			}
			break;
		case 2:
			// Set notification sound.
			if (notificationMenuEnabled)
			{
				if (canWriteSettings())
				{
					ensureStoragePermission(2, position);
				}
				else
				{
					requestWriteSettingsPermission(2, position);
				}
			}
			break;
		case 3:
			// Set alarm sound.
			if (alarmMenuEnabled)
			{
				if (canWriteSettings())
				{
					ensureStoragePermission(3, position);
				}
				else
				{
					requestWriteSettingsPermission(3, position);
				}
			}
			break;
		// Sharing sends plain text describing the chosen row through ACTION_SEND.
		case 4:
			// Share.
			if (shareMenuEnabled)
			{
				Intent sendIntent = null;

				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(position);

					if (audioItem != null)
					{
						String listeningTo = buildNowPlayingText(audioItem);

						if (listeningTo.length() == 0)
						{
							listeningTo =
									getString(R.string.listening_to,
											AppInfo.getAppName(this, themeColor));
						}
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT, listeningTo);
					}
					else
					{
						Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}

				if (sendIntent != null)
				{
					startActivity(sendIntent);
				}
			}
			break;
		case 6:
			// Track info.
			if (playlist != null)
			{
				AudioItem audioItem = playlist.getItem(position);

				if (audioItem != null)
				{
					// Keep the item so the track info survives recreation.
					pendingTrackItem = audioItem;

					// showDialog(3) shows the progress dialog, and onPrepareDialog then starts the
					// lookup for pendingTrackItem.
					showDialog(3);
				}
			}
			break;
		// Downloads the item and plays it afterwards: a PendingIntent to the service's play action
		// is given to the cache, which fires it once the download finishes.
		case 11:
			// Download and play.
			if (playlist != null)
			{
				AudioItem audioItem = playlist.getItem(position);

				if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream())
				{
					// Each PendingIntent gets a new request code from PendingIntentIds, since
					// PendingIntents with equal request codes and matching intents would be
					// treated as the same one.
					int requestCode = PendingIntentIds.next();
					Playlist queue = playlist;
					String itemTitle = audioItem.title;
					Intent playIntent =
							new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
					playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);
					playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
					if (queue != null)
					{
						playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", queue.id);
					}
					// The play intent carries the playlist id, the manager's name prefix, the
					// title and a PendingIntent that loads the saved playlist file, so the service
					// can rebuild the playlist if this activity is gone.
					playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
							Audioplayer_1598929041_90cba307eb_PlaylistManager.getNamePrefix());

					if ((itemTitle != null) && !itemTitle.isEmpty())
					{
						playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", itemTitle);
					}
					// Pass the load intent to the autoplay service.
					//
					Intent loadIntent = Audioplayer_1598929041_90cba307eb_PlaylistManager.newLoadIntent(this,
							"Audioplayer_1598929041_90cba307eb_playlist.json");
					playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
							PendingIntent.getService(this, PendingIntentIds.next(), loadIntent, 0));

					PendingIntent autoPlayIntent =
							PendingIntent.getService(this, requestCode, playIntent, 0);

					if (autoPlayIntent != null)
					{
						// A bound cache service takes the download directly; otherwise the same
						// request goes as a DOWNLOAD intent with the auto-play extras.
						if (cacheService != null)
						{
							cacheService.download(audioItem.uri, false, true, autoPlayIntent);
						}
						else
						{
							Intent serviceIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);

							serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
							serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
							serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", autoPlayIntent);
							startService(serviceIntent);
						}
						getEventName();
						getActivityTitleForAnalytics();
					}
					else
					{
						Toast.makeText(this, R.string.error_unable_to_start_audio_service,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		// Download without playing; live streams and items that cannot be downloaded are skipped.
		case 12:
			// Download.
			if (playlist != null)
			{
				AudioItem audioItem = playlist.getItem(position);

				if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream())
				{
					if (cacheService == null)
					{
						Intent serviceIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);

						serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
						serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
						startService(serviceIntent);
					}
					else
					{
						cacheService.startDownload(audioItem.uri);
					}
				}
			}
			break;
		// Cancelling a download needs the bound cache service; without it the selection does
		// nothing.
		case 13:
			if (playlist != null && cacheService != null)
			{
				AudioItem audioItem = playlist.getItem(position);

				if (audioItem != null)
				{
					cacheService.cancelDownload(audioItem.uri);
				}
			}
			break;
		// Both ids play the row, the same as tapping it.
		case 14:
		case 15:
			playTrack(position);
			getEventName();
			getActivityTitleForAnalytics();
			break;
		// Pause and stop act only when the row is the current track of the playlist the service
		// holds.
		case 16:
			// Pause.
			if ((audioService != null) && (playlist != null))
			{
				if (playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position))
				{
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);

					Intent intent = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
			}
			break;
		case 17:
			// Stop.
			if ((audioService != null) && (playlist != null))
			{
				if (playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position))
				{
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);

					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			break;
		// Sets the item's cache value to 0; when the row is the current playing track the player
		// also seeks back to 0.
		case 18:
			if ((audioService != null) && (playlist != null))
			{
				boolean clearCacheStatus = false;

				if (playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position))
				{
					// We are altering the current track.
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);

					audioService.seekTo(0);

					if (cacheService != null)
					{
						cacheService.setItemValue(playlist.getItemUri(position), 0);
					}
					clearCacheStatus = true;
				}
				else if (cacheService != null)
				{
					cacheService.setItemValue(playlist.getItemUri(position), 0);
					clearCacheStatus = true;
				}
				// The list is redrawn only when a cache record was changed.
				if (clearCacheStatus)
				{
					RecyclerView.Adapter adapter =
							recyclerView.getAdapter();

					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		// Deletes the item from the cache, directly through the bound service or with a DELETE
		// intent when it is not bound.
		case 19:
			// Delete from cache.
			if (playlist != null)
			{
				AudioItem audioItem = playlist.getItem(position);

				if (audioItem != null)
				{
					if (cacheService == null)
					{
						Intent serviceIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null,
								getApplicationContext(), AudioCacheService.class);

						serviceIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", audioItem.uri);
						startService(serviceIntent);
					}
					else
					{
						cacheService.deleteItem(audioItem.uri);
					}
				}
			}
			break;
		// Unknown groups go to the base class; every handled group returns true even when its
		// checks stopped the action.
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}
}
