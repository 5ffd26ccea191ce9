/*
 * Drives AudioService under Robolectric with a shadow media player in which every track lasts one
 * second and is prepared at once, so advancing the main looper by 1000 ms ends the current track.
 * State and error broadcasts are recorded as a list of state names. Tests compare that list, or
 * the service's getters, after playing two-track playlists built from assets, files or URLs.
 * Playback is started through the service's play action with a track index, as a client would
 * start it.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<>();
	private AudioService service;

	@Before
	public void setUp()
	{
		// every track lasts 1 s and is prepared at once
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		IntentFilter filter = new IntentFilter(AudioService.BROADCAST_STATE_CHANGED);
		filter.addAction(AudioService.BROADCAST_ERROR);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				// A broadcast without EXTRA_STATE is logged as "Error", which is how error
				// broadcasts show up in the expected lists.
				String state = intent.getStringExtra(AudioService.EXTRA_STATE);
				events.add(state != null ? state : "Error");
			}
		}, filter);
		service = Robolectric.buildService(AudioService.class).create().get();
	}

	private static Playlist twoTracks(String type, String first, String second)
	{
		// Both items get the same type, so one call builds an asset, file or URL playlist.
		// "S/playlist_1" is the id that a later load request names.
		Playlist list = new Playlist.PlaylistExpander("S/playlist_1", "S").expand(new String[] {first, second},
				new String[] {"One", "Two"}, new String[] {"", ""}, new String[] {type, type}).build();
		// The notification's content intent opens this class, which the first test checks.
		list.ownerClassName = MainActivity.class.getName();
		return list;
	}

	private void play(int index)
	{
		// Every call uses start id 1, and the main looper is idled so the request and the
		// immediate preparation complete before returning.
		service.onStartCommand(new Intent(service.getPlayAction()).putExtra(AudioService.EXTRA_TRACK_INDEX, index), 0, 1);
		ShadowLooper.idleMainLooper();
	}

	private void endTrack()
	{
		// Advancing the clock by the one-second duration lets the current track complete.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void playsTheAssetsOfATwoTrackPlaylistThenStops()
	{
		service.setPlaylist(twoTracks("asset", "track1.wav", "track2.wav"));
		play(0);
		assertTrue(service.isPlaying());
		assertEquals(1000, service.getDuration());
		assertEquals("One", service.getNowPlayingText());
		// The foreground notification opens the owner activity and marks the launch as coming from
		// it.
		Notification notification = shadowOf(service).getLastForegroundNotification();
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("fromNotification", false));

		endTrack();
		assertEquals("track2.wav", service.getCurrentItem().uri);
		endTrack();
		// Each track goes through Preparing and then Playing, and finishing the last one leaves
		// the service Stopped.
		assertEquals(Arrays.asList("Preparing", "Playing", "Preparing", "Playing", "Stopped"), events);
		assertTrue(service.isStopped());
	}

	@Test
	public void repeatModesDecideTheTrackAfterTheLast()
	{
		Playlist list = twoTracks("file", "/sdcard/a.mp3", "/sdcard/b.mp3");
		service.setPlaylist(list);
		// With ONE_TRACK, the finished second track plays again at index 1.
		service.setRepeatMode(Playlist.RepeatMode.ONE_TRACK);
		play(1);
		endTrack();
		assertEquals(1, list.getCurrentIndex());
		// Switching to ALL_TRACKS while that track plays makes the end of the last track wrap
		// around to index 0.
		service.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS);
		endTrack();
		assertEquals(0, list.getCurrentIndex());
		assertTrue(service.isPlaying());
	}

	@Test
	public void shuffleModeMovesOnInTheShuffledOrder()
	{
		Playlist list = twoTracks("url", "http://127.0.0.1/a.mp3", "http://127.0.0.1/b.mp3");
		list.shuffleMode = Playlist.ShuffleMode.SHUFFLE;
		// Shuffle order {1, 0} puts track 1 first. After it comes track 0, and then the end of the
		// order, which stops playback.
		list.shuffleOrder = new int[] {1, 0};
		service.setPlaylist(list);
		play(1);
		// A URL item is played as a stream.
		assertTrue(service.isStreaming());
		endTrack();
		assertEquals(0, list.getCurrentIndex());
		endTrack();
		assertTrue(service.isStopped());
	}

	@Test
	public void audioBecomingNoisyPausesAndPlayResumes()
	{
		service.setPlaylist(twoTracks("asset", "track1.wav", "track2.wav"));
		play(0);
		// The service does not pause straight away; it starts itself with its pause action, which
		// the test then delivers by hand.
		context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		ShadowLooper.idleMainLooper();
		Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(service.getPauseAction(), pause.getAction());
		service.onStartCommand(pause, 0, 2);
		assertTrue(service.isPaused());

		play(0);
		// Playing the same index again resumes from Paused without a second Preparing.
		assertEquals(Arrays.asList("Preparing", "Playing", "Paused", "Playing"), events);
	}

	@Test
	public void aTrackThatCannotBeOpenedBroadcastsAnErrorAndStops()
	{
		// Opening this path throws, so the first track never reaches Playing. Stopped is broadcast
		// before the error.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/a.mp3"), new IOException("gone"));
		service.setPlaylist(twoTracks("file", "/sdcard/a.mp3", "/sdcard/b.mp3"));
		play(0);
		assertEquals(Arrays.asList("Preparing", "Stopped", "Error"), events);
	}

	@Test
	public void playsTheRequestedTrackOfAPlaylistLoadedLater() throws Exception
	{
		// With no playlist set, the service fires the given load intent instead of playing. Index
		// 1 is applied once onPlaylistLoaded hands over the list.
		PendingIntent load = PendingIntent.getService(context, 0, new Intent("load", null, context, AudioService.class),
				PendingIntent.FLAG_IMMUTABLE);
		service.onStartCommand(new Intent(service.getPlayAction()).putExtra(AudioService.EXTRA_TRACK_INDEX, 1)
				.putExtra(AudioService.EXTRA_PLAYLIST_ID, "S/playlist_1")
				.putExtra(AudioService.EXTRA_PLAYLIST_LOAD_INTENT, load), 0, 1);
		assertEquals("load", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

		AudioService.onPlaylistLoaded(twoTracks("asset", "track1.wav", "track2.wav"));
		ShadowLooper.idleMainLooper();
		assertEquals("track2.wav", service.getCurrentItem().uri);
		assertTrue(service.isPlaying());
	}

	@Test
	public void anUntitledTrackShowsItsTitleTag() throws Exception
	{
		// Clearing the item's title makes the service fall back to the file's title tag. The tag
		// arrives after play returns, so the loop below polls up to 200 times, 10 ms apart, idling
		// the looper each time.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/sdcard/a.mp3"),
				MediaMetadataRetriever.METADATA_KEY_TITLE, "Tagged");
		Playlist list = twoTracks("file", "/sdcard/a.mp3", "/sdcard/b.mp3");
		list.getItem(0).title = "";
		service.setPlaylist(list);
		play(0);
		for (int i = 0; i < 200 && !"Tagged".equals(service.getNowPlayingText()); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Tagged", service.getNowPlayingText());
	}
}
