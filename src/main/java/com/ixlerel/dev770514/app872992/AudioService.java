/*
 * Plays the current playlist item with a single MediaPlayer and is driven by start intents and by
 * bound callers. play releases the old player, records the item, broadcasts the track change and
 * Preparing, then prepares asynchronously. onPrepared applies a stored seek and starts playback
 * only if the state is still Preparing, so a pause during preparation holds. Completion advances
 * the playlist, and errors stop playback and broadcast ERROR. Playlist managers reach the running
 * service through the static instance and post their calls to the main-thread handler.
 */
package com.ixlerel.dev770514.app872992;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays the items of a {@link Playlist} with a {@link MediaPlayer}: assets, local files and remote URLs or streams.
 * <p/>
 * Started with {@link #ACTION_PLAY} (extra TRACK_INDEX), {@link #ACTION_PAUSE}, {@link #ACTION_STOP},
 * {@link #ACTION_NEXT} and {@link #ACTION_PREVIOUS}; bound with action START. Reports through local broadcasts
 * STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED, POSITION_CHANGED, TRACK_CHANGED and ERROR.
 */
public class AudioService extends Service
{
	public enum PlaybackState
	{
		Preparing, Playing, Paused, Stopped
	}

	public static final String ACTION_PLAY = "com.ixlerel.dev770514.app872992.audio.action.PLAY";
	public static final String ACTION_PAUSE = "com.ixlerel.dev770514.app872992.audio.action.PAUSE";
	public static final String ACTION_STOP = "com.ixlerel.dev770514.app872992.audio.action.STOP";
	public static final String ACTION_NEXT = "com.ixlerel.dev770514.app872992.audio.action.NEXT";
	public static final String ACTION_PREVIOUS = "com.ixlerel.dev770514.app872992.audio.action.PREVIOUS";

	public static final String BROADCAST_STATE_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED";
	public static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED";
	public static final String BROADCAST_POSITION_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED";
	public static final String BROADCAST_TRACK_CHANGED = "com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED";
	public static final String BROADCAST_ERROR = "com.ixlerel.dev770514.app872992.broadcast.ERROR";

	public static final String EXTRA_TRACK_INDEX = "com.ixlerel.dev770514.app872992.extra.TRACK_INDEX";
	public static final String EXTRA_PLAYER_TYPE = "com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE";
	public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID";
	public static final String EXTRA_PLAYLIST_LOAD_INTENT = "com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT";
	public static final String EXTRA_STATE = "com.ixlerel.dev770514.app872992.extra.STATE";
	public static final String EXTRA_NOW_PLAYING_TEXT = "com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT";
	public static final String EXTRA_SEEK_POSITION = "com.ixlerel.dev770514.app872992.extra.SEEK_POSITION";
	public static final String EXTRA_ERROR_MESSAGE = "com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE";

	private static final String NOTIFICATION_CHANNEL = "audio_playback";
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Set in onCreate and cleared in onDestroy; volatile because the static methods read it from
	 * worker threads.
	 */
	private static volatile AudioService instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocalBroadcastManager localBroadcastManager;
	private NotificationManager notificationManager;
	private AudioIntentReceiver noisyReceiver;

	private Playlist playlist;
	/**
	 * Volatile because readTitle compares against it on a worker thread.
	 */
	private volatile AudioItem currentItem;
	private MediaPlayer player;
	private PlaybackState state = PlaybackState.Stopped;
	private boolean prepared;
	private boolean streaming;
	private String nowPlayingText = "";
	/**
	 * The service's own repeat mode, which getRepeatMode reports while no playlist is held.
	 */
	private Playlist.RepeatMode repeatMode = Playlist.RepeatMode.OFF;

	// the position the next prepared track starts at (a seek that came before the track was prepared)
	int startPosition;
	// play the track of a requested playlist as soon as it is loaded
	private boolean autoPlay;
	/**
	 * The id of the list handlePlay asked to load; adoptPlaylist clears it when that list arrives.
	 */
	private String pendingPlaylistId;
	private int pendingTrackIndex = -1;

	public AudioService()
	{
	}

	// called by the playlist managers from their worker threads
	public static void onPlaylistLoaded(final Playlist loaded)
	{
		final AudioService service = instance;
		if (service != null && loaded != null)
		{
			// Posted so the playlist is swapped on the main thread even though the caller runs on
			// a worker thread.
			service.handler.post(() -> service.adoptPlaylist(loaded));
		}
	}

	// called with the list that was expanded; the activities hand over the expanded one
	public static void onPlaylistExpanded(final Playlist base)
	{
		final AudioService service = instance;
		if (service != null && base != null)
		{
			service.handler.post(() -> service.dropPlaylist(base));
		}
	}

	private void adoptPlaylist(Playlist loaded)
	{
		// Example: after handlePlay requested "p1", an arriving "p1" replaces the current list and
		// plays pendingTrackIndex if autoPlay is still set. Any other list is taken only when the
		// service holds no list or an empty one.
		if (loaded.id != null && loaded.id.equals(pendingPlaylistId))
		{
			pendingPlaylistId = null;
			playlist = loaded;
			if (autoPlay)
			{
				autoPlay = false;
				play(pendingTrackIndex);
			}
		}
		else if (playlist == null || playlist.size() == 0)
		{
			playlist = loaded;
		}
	}

	private void dropPlaylist(Playlist base)
	{
		// a list that still holds unexpanded entries is not played
		if (playlist == base && state == PlaybackState.Stopped)
		{
			playlist = null;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Notification channels exist only from API 26 on. This one is low importance, with badge,
		// lights and vibration off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			channel.setShowBadge(false);
			channel.enableLights(false);
			channel.enableVibration(false);
			notificationManager.createNotificationChannel(channel);
		}
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new ServiceBinder<>(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent matches no action.
		String action = intent != null ? intent.getAction() : null;
		if (ACTION_PLAY.equals(action))
		{
			handlePlay(intent);
		}
		else if (ACTION_PAUSE.equals(action))
		{
			pause();
		}
		else if (ACTION_STOP.equals(action))
		{
			stop();
		}
		else if (ACTION_NEXT.equals(action))
		{
			// The track changes only when next reports that it moved.
			if (playlist != null && playlist.next(Playlist.AdvanceReason.MANUAL))
			{
				play(playlist.getCurrentIndex());
			}
		}
		else if (ACTION_PREVIOUS.equals(action))
		{
			if (playlist != null && playlist.previous())
			{
				play(playlist.getCurrentIndex());
			}
		}
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		instance = null;
		// Drops posted playlist adoptions and title updates that have not run yet.
		handler.removeCallbacksAndMessages(null);
		releasePlayer();
		unregisterNoisyReceiver();
		stopForeground(true);
		super.onDestroy();
	}

	private void handlePlay(Intent intent)
	{
		int index = intent.getIntExtra(EXTRA_TRACK_INDEX, -1);
		String playlistId = intent.getStringExtra(EXTRA_PLAYLIST_ID);
		// A play request names a playlist other than the one held.
		if (playlistId != null && (playlist == null || !playlistId.equals(playlist.id)))
		{
			// the list is not here (e.g. a download finished after the screen was closed): load it, then play
			PendingIntent loadIntent = intent.getParcelableExtra(EXTRA_PLAYLIST_LOAD_INTENT);
			if (loadIntent != null)
			{
				pendingPlaylistId = playlistId;
				pendingTrackIndex = index;
				autoPlay = true;
				try
				{
					loadIntent.send();
				}
				catch (PendingIntent.CanceledException e)
				{
					// The load request could not be sent. Clearing autoPlay keeps a later arrival
					// of the list from starting playback.
					autoPlay = false;
				}
			}
			// Returns even without a load intent, so nothing plays from the wrong list.
			return;
		}
		if (playlist == null)
		{
			return;
		}
		// A negative index means the playlist's current track.
		if (index < 0)
		{
			index = playlist.getCurrentIndex();
		}
		// The same item is already loaded and not stopped. A paused track resumes, and a playing
		// or preparing one continues instead of restarting.
		if (player != null && state != PlaybackState.Stopped && playlist.isValidIndex(index)
				&& AudioItem.areSame(currentItem, playlist.getItem(index)))
		{
			playlist.setCurrentIndex(index);
			if (state == PlaybackState.Paused)
			{
				resume();
			}
			return;
		}
		play(index);
	}

	private void play(int index)
	{
		if (playlist == null || !playlist.isValidIndex(index))
		{
			stop();
			return;
		}
		// Releasing first keeps a single player alive and resets prepared, so seeks before
		// onPrepared are stored instead of applied.
		releasePlayer();
		playlist.setCurrentIndex(index);
		final AudioItem item = playlist.getItem(index);
		currentItem = item;
		// URL and STREAM items both count as streaming.
		streaming = item.isDownloadable() || item.type.isLiveStream();
		setNowPlayingText(item.title != null && item.title.length() > 0 ? item.title : item.uri);
		// The title tag is read in the background only when the item has no title and is not a
		// live stream. The folder is captured now because the playlist may be replaced meanwhile.
		if ((item.title == null || item.title.length() == 0) && !item.type.isLiveStream())
		{
			final String folder = playlist.folder;
			new Thread(() -> readTitle(item, folder)).start();
		}
		broadcast(new Intent(BROADCAST_TRACK_CHANGED));
		setState(PlaybackState.Preparing);

		player = new MediaPlayer();
		player.setOnPreparedListener(this::onPrepared);
		player.setOnCompletionListener(mp -> moveOn());
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener and move on.
		player.setOnErrorListener((mp, what, extra) -> {
			fail("Unable to play " + nowPlayingText + " (" + what + ", " + extra + ")");
			return true;
		});
		try
		{
			if (item.isAsset())
			{
				AssetFileDescriptor afd = getAssets().openFd(assetPath(item, playlist.folder));
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			else
			{
				player.setDataSource(item.uri);
			}
			// prepareAsync returns at once, and playback continues in onPrepared.
			player.prepareAsync();
		}
		catch (IOException | RuntimeException e)
		{
			fail("Unable to play " + nowPlayingText + ": " + e.getMessage());
		}
	}

	private static String assetPath(AudioItem item, String folder)
	{
		// Example: folder "music" with uri "a.mp3" gives "music/a.mp3"; a null or empty folder
		// gives "a.mp3".
		return folder != null && !"".equals(folder) ? folder + "/" + item.uri : item.uri;
	}

	// runs on a worker thread: the title tag of an item that has no title
	private void readTitle(AudioItem item, String folder)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			if (item.isAsset())
			{
				AssetFileDescriptor afd = getAssets().openFd(assetPath(item, folder));
				retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			else if (item.isDownloadable())
			{
				retriever.setDataSource(item.uri, new HashMap<String, String>());
			}
			else
			{
				retriever.setDataSource(item.uri);
			}
			String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			// The item == currentItem check drops a title for a track that is no longer the
			// current one.
			if (title != null && title.length() > 0 && item == currentItem)
			{
				// Posted so the now-playing text is changed on the main thread.
				handler.post(new NowPlayingTextRunnable(this, title));
			}
		}
		catch (IOException | RuntimeException e)
		{
			// keep the text shown
		}
		finally
		{
			try
			{
				retriever.release();
			}
			catch (IOException e)
			{
			}
		}
	}

	void handleText(String text)
	{
		// Ignored once stopped or when the text is unchanged; the notification is refreshed only
		// while playing.
		if (state != PlaybackState.Stopped && !text.equals(nowPlayingText))
		{
			setNowPlayingText(text);
			updateNotification();
		}
	}

	private void onPrepared(MediaPlayer mp)
	{
		prepared = true;
		// A seek made before preparation is applied now, reported, then cleared so the next track
		// starts at 0.
		if (startPosition > 0)
		{
			mp.seekTo(startPosition);
			broadcastPosition(startPosition);
			startPosition = 0;
		}
		// If a pause arrived during preparation, the state is Paused, so the player stays prepared
		// but idle until resume calls start.
		if (state == PlaybackState.Preparing)
		{
			start();
		}
	}

	private void start()
	{
		player.start();
		registerNoisyReceiver();
		// Foreground only while playing; pause and stop leave the foreground.
		startForeground(NOTIFICATION_ID, buildNotification());
		setState(PlaybackState.Playing);
	}

	private void resume()
	{
		if (prepared)
		{
			start();
		}
		else
		{
			// Not prepared yet: back to Preparing, so onPrepared starts playback when preparation
			// ends.
			setState(PlaybackState.Preparing);
		}
	}

	private void pause()
	{
		// Playing pauses the player and Preparing only changes the state, while Paused or Stopped
		// return unchanged. stopForeground(false) keeps the notification shown.
		if (state == PlaybackState.Playing)
		{
			player.pause();
		}
		else if (state != PlaybackState.Preparing)
		{
			return;
		}
		unregisterNoisyReceiver();
		stopForeground(false);
		setState(PlaybackState.Paused);
	}

	private void stop()
	{
		releasePlayer();
		unregisterNoisyReceiver();
		stopForeground(true);
		// The state is broadcast only when it actually changes, but stopSelf is called every time.
		if (state != PlaybackState.Stopped)
		{
			setState(PlaybackState.Stopped);
		}
		stopSelf();
	}

	private void fail(String message)
	{
		// stop comes first, so the Stopped state is broadcast before the error.
		stop();
		broadcast(new Intent(BROADCAST_ERROR).putExtra(EXTRA_ERROR_MESSAGE, message));
	}

	// end of a track: on to the next one as the playlist's repeat and shuffle modes say
	private void moveOn()
	{
		// The AUTOMATIC reason lets the playlist decide from its repeat and shuffle modes whether
		// a next track exists.
		if (playlist != null && playlist.next(Playlist.AdvanceReason.AUTOMATIC))
		{
			play(playlist.getCurrentIndex());
		}
		else
		{
			stop();
		}
	}

	private void releasePlayer()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
		prepared = false;
	}

	private void registerNoisyReceiver()
	{
		// The null check keeps the receiver from being registered twice when playback restarts
		// after a pause.
		if (noisyReceiver == null)
		{
			noisyReceiver = new AudioIntentReceiver();
			registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		}
	}

	private void unregisterNoisyReceiver()
	{
		if (noisyReceiver != null)
		{
			unregisterReceiver(noisyReceiver);
			noisyReceiver = null;
		}
	}

	private Notification buildNotification()
	{
		Intent intent = new Intent();
		// Tapping the notification opens the playlist's owner screen, or MainActivity when there
		// is none. SINGLE_TOP reuses that screen if it is already on top, and FLAG_UPDATE_CURRENT
		// refreshes the extras of the PendingIntent with request code 0.
		if (playlist != null && playlist.ownerClassName != null)
		{
			intent.setClassName(this, playlist.ownerClassName);
		}
		else
		{
			intent.setClass(this, MainActivity.class);
		}
		intent.putExtra("fromNotification", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL)
				.setContentTitle(nowPlayingText)
				.setContentText(getString(R.string.app_name))
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentIntent(contentIntent)
				.setOnlyAlertOnce(true)
				.setOngoing(true)
				.setShowWhen(false)
				.build();
	}

	private void updateNotification()
	{
		// The notification is refreshed only while playing, so text changed while paused shows up
		// at the next start.
		if (state == PlaybackState.Playing)
		{
			notificationManager.notify(NOTIFICATION_ID, buildNotification());
		}
	}

	private void setState(PlaybackState newState)
	{
		state = newState;
		broadcast(new Intent(BROADCAST_STATE_CHANGED)
				.putExtra(EXTRA_STATE, newState.name())
				.putExtra(EXTRA_PLAYER_TYPE, 0));
	}

	private void setNowPlayingText(String text)
	{
		nowPlayingText = text;
		broadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED).putExtra(EXTRA_NOW_PLAYING_TEXT, text));
	}

	private void broadcastPosition(int position)
	{
		broadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, position));
	}

	private void broadcast(Intent intent)
	{
		localBroadcastManager.sendBroadcast(intent.addCategory(Intent.CATEGORY_DEFAULT));
	}

	public Playlist getPlaylist()
	{
		return playlist;
	}

	public void setPlaylist(Playlist list)
	{
		playlist = list;
	}

	public AudioItem getCurrentItem()
	{
		return currentItem;
	}

	public PlaybackState getState()
	{
		return state;
	}

	public boolean isPlaying()
	{
		return state == PlaybackState.Playing;
	}

	public boolean isPaused()
	{
		return state == PlaybackState.Paused;
	}

	public boolean isStopped()
	{
		return state == PlaybackState.Stopped;
	}

	public boolean isStreaming()
	{
		return streaming;
	}

	public boolean isPrepared()
	{
		return prepared;
	}

	public String getNowPlayingText()
	{
		return nowPlayingText;
	}

	public int getDuration()
	{
		// Returns -1 until the player is prepared, and so does getCurrentPosition.
		return prepared ? player.getDuration() : -1;
	}

	public int getCurrentPosition()
	{
		return prepared ? player.getCurrentPosition() : -1;
	}

	public void seekTo(int position)
	{
		if (prepared)
		{
			player.seekTo(position);
			broadcastPosition(position);
		}
		else
		{
			// Kept until onPrepared seeks to it.
			startPosition = position;
		}
	}

	public Playlist.RepeatMode getRepeatMode()
	{
		return playlist != null ? playlist.repeatMode : repeatMode;
	}

	public Playlist.ShuffleMode getShuffleMode()
	{
		return playlist != null ? playlist.shuffleMode : Playlist.ShuffleMode.SEQUENTIAL;
	}

	public void setRepeatMode(Playlist.RepeatMode mode)
	{
		repeatMode = mode;
		if (playlist != null)
		{
			// Written to both places, so the mode also applies while the service holds no
			// playlist.
			playlist.repeatMode = mode;
		}
	}

	public void setAutoPlay(boolean autoPlay)
	{
		this.autoPlay = autoPlay;
	}

	public String getPlayAction()
	{
		return ACTION_PLAY;
	}

	public String getPauseAction()
	{
		return ACTION_PAUSE;
	}

	public String getStopAction()
	{
		return ACTION_STOP;
	}

	public String getNextAction()
	{
		return ACTION_NEXT;
	}

	public String getPreviousAction()
	{
		return ACTION_PREVIOUS;
	}
}
