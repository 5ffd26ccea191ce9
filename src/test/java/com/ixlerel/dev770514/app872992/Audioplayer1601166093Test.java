/*
 * Drives one player screen end to end under Robolectric through a ScreenHost, which supplies the
 * bound AudioService, runs the services the screen starts and records their actions. Each test
 * opens the screen fresh in openScreen, then acts by tapping list rows or picking context or
 * options menu entries. After each action, host.settle() lets posted work and started services
 * finish before anything is asserted. Assertions read the screen's views, the AudioService's
 * playlist and state, saved preferences and the intents the screen starts.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Audioplayer1601166093Test
{
	/**
	 * Titles the list shows, in row order; rows 1 and 2 show their file names, which the tap tests
	 * also find as the playing item's uri.
	 */
	private static final List<String> TRACKS = Arrays.asList("Tone one", "track2.wav", "track3.wav");

	private ScreenHost host;
	private Audioplayer_1601166093_78993944ea screen;

	@Before
	public void openScreen() throws Exception
	{
		// A new host per test sets the media shadows up again and gives each test its own
		// AudioService and its own list of started actions.
		host = new ScreenHost();
		screen = (Audioplayer_1601166093_78993944ea) host.open(intent());
	}

	private Intent intent()
	{
		return new Intent(host.app, Audioplayer_1601166093_78993944ea.class);
	}

	private String text(int id)
	{
		return ScreenHost.text(screen, id);
	}

	private void tap(int row) throws Exception
	{
		// Settling after the click means the playback it starts is done before the caller asserts.
		ScreenHost.list(screen).getChildAt(row).performClick();
		host.settle();
	}

	// long-presses the row and picks the entry of its context menu
	private void contextItem(int row, int titleId) throws Exception
	{
		ScreenHost.contextItem(screen, row, titleId);
		host.settle();
	}

	private void optionsItem(int id) throws Exception
	{
		shadowOf(screen).clickMenuItem(id);
		host.settle();
	}

	@Test
	public void listsItsThreeTracksExpandedFirstThenLoaded() throws Exception
	{
		assertEquals(TRACKS, ScreenHost.tracks(screen));
		assertTrue(host.started.contains("EXPAND"));

		host.close();
		// Cleared so only the second open's actions are checked: the reopened screen starts LOAD
		// and no EXPAND.
		host.started.clear();
		screen = (Audioplayer_1601166093_78993944ea) host.open(intent());
		assertEquals(TRACKS, ScreenHost.tracks(screen));
		assertTrue(host.started.contains("LOAD"));
		assertFalse(host.started.contains("EXPAND"));
	}

	@Test
	public void upReturnsToTheLauncher()
	{
		// android.R.id.home is the action bar's Up item; it starts MainActivity and finishes the
		// screen.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tappingATrackPlaysItAndTheControlsFollow() throws Exception
	{
		tap(1);
		assertEquals("track2.wav", host.audioService.getCurrentItem().uri);
		assertTrue(host.audioService.isPlaying());
		assertEquals("track2.wav", text(R.id.track_title));
		// ScreenHost makes every track 1000 ms long, which shows as a total of 0:01.
		assertEquals("0:01", text(R.id.time_total));
		assertEquals(1000, ((SeekBar) screen.findViewById(R.id.seekbar)).getMax());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());

		// paused, the time blinks; playing again, it shows
		screen.findViewById(R.id.pause).performClick();
		host.settle();
		assertTrue(host.audioService.isPaused());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		// Half a second of looper time is enough for the blink to hide the current time while
		// paused.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.time_current).getVisibility());
		screen.findViewById(R.id.play).performClick();
		host.settle();
		assertTrue(host.audioService.isPlaying());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.time_current).getVisibility());
	}

	@Test
	public void aTrackThatCannotBePlayedLeavesTheErrorAsItsTitle() throws Exception
	{
		((AudioListAdapter) ScreenHost.list(screen).getAdapter()).getItem(0).uri = "nosuch.wav";
		// With the first item's uri pointed at an asset that does not exist, preparing it fails
		// once the row is tapped.
		tap(0);
		assertFalse(host.audioService.isPlaying());
		// The title is passed as the failure message so a wrong text shows in the report;
		// startsWith leaves the detail after the track name unchecked.
		assertTrue(text(R.id.track_title), text(R.id.track_title).startsWith("Unable to play Tone one"));
	}

	@Test
	public void shuffleAndRepeatChosenInTheOptionsMenuAreSavedAndObeyed() throws Exception
	{
		optionsItem(R.id.repeat_mode_single);
		tap(0);
		// endTrack runs one track length of looper time; with repeat set to a single track, index
		// 0 starts again instead of moving on.
		host.endTrack();
		assertEquals(0, host.audioService.getPlaylist().getCurrentIndex());
		assertTrue(host.audioService.isPlaying());

		optionsItem(R.id.repeat_mode_all);
		optionsItem(R.id.shuffle_mode_on);
		// shuffleOrder is read after shuffle is switched on, so it is the order the following
		// endTrack calls walk.
		int[] order = host.audioService.getPlaylist().shuffleOrder;
		for (int i = 0; i < 3; i++) {
			// Finds where the current track sits in the shuffle order; with order {2, 0, 1} and
			// current index 1, position is 2, so the next track expected is order[0], that is 2,
			// as the modulo wraps.
			int position = Arrays.asList(order[0], order[1], order[2]).indexOf(host.audioService.getPlaylist().getCurrentIndex());
			host.endTrack();
			assertEquals(order[(position + 1) % 3], host.audioService.getPlaylist().getCurrentIndex());
		}
		// The preferences file is named after the fully qualified AudioActivity class and keeps
		// both modes by their enum names.
		SharedPreferences saved = host.app.getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", 0);
		assertEquals("SHUFFLE", saved.getString("PLAYLIST_MODE", null));
		assertEquals("ALL_TRACKS", saved.getString("REPEAT_MODE", null));
	}

	@Test
	public void theShuffleAndRepeatIndicatorsShowWhetherTheModeIsOn() throws Exception
	{
		ImageView shuffle = (ImageView) screen.findViewById(R.id.indicator_shuffle);
		ImageView repeat = (ImageView) screen.findViewById(R.id.indicator_repeat);
		optionsItem(R.id.shuffle_mode_off);
		optionsItem(R.id.repeat_mode_off);
		// The filter an indicator has when its mode is off; both indicators share it when off, and
		// both take a different, shared one when on.
		ColorFilter off = repeat.getColorFilter();
		assertEquals(off, shuffle.getColorFilter());

		optionsItem(R.id.shuffle_mode_on);
		optionsItem(R.id.repeat_mode_all);
		assertNotEquals(off, repeat.getColorFilter());
		assertEquals(repeat.getColorFilter(), shuffle.getColorFilter());
	}

	@Test
	public void trackInfoShowsTheAssetsTags() throws Exception
	{
		// Metadata is keyed by the DataSource that ScreenHost builds from the asset's descriptor
		// and offset, so the lookup for row 0, whose uri is track1.wav, finds these tags.
		ShadowMediaMetadataRetriever.addMetadata(host.asset("track1.wav"), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
		ShadowMediaMetadataRetriever.addMetadata(host.asset("track1.wav"), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
		ShadowMediaMetadataRetriever.addMetadata(host.asset("track1.wav"), MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");

		contextItem(0, R.string.audio_context_menu_track_info);
		// The info dialog appears only after the lookup finishes, so trackInfoDialog polls for it
		// rather than taking the latest dialog at once.
		Dialog info = host.trackInfoDialog();
		assertEquals("Tone one", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals("Artist", ((TextView) info.findViewById(R.id.artist_text)).getText().toString());
		assertEquals("Album", ((TextView) info.findViewById(R.id.album_text)).getText().toString());
		assertEquals("1999", ((TextView) info.findViewById(R.id.year_text)).getText().toString());
		assertEquals("A one-second tone", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
	}

	@Test
	public void setAsRingtoneReachesRingtoneManager() throws Exception
	{
		// Row 2 is track3.wav; storage is mounted and write access granted before the ringtone
		// entry is picked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		contextItem(2, R.string.audio_context_menu_ringtone);
		assertTrue(host.started.contains(".SetRingtoneService"));
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE);
		try (InputStream saved = screen.getContentResolver().openInputStream(ringtone);
				InputStream asset = screen.getAssets().open("track3.wav")) {
			// Equal available() counts serve as a size check that the saved ringtone is a full
			// copy of the asset.
			assertEquals(asset.available(), saved.available());
		}
	}

	@Test
	public void shareSendsTheListeningToText() throws Exception
	{
		contextItem(0, R.string.audio_context_menu_share);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Listening to Tone one", sent.getStringExtra(Intent.EXTRA_TEXT));

		// After a tap, the options menu's share names the playing track, here row 1.
		tap(1);
		optionsItem(R.id.share);
		assertEquals("Listening to track2.wav", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshRebuildsTheList() throws Exception
	{
		tap(0);
		Playlist before = host.audioService.getPlaylist();
		// Cleared so the record holds only what refresh starts; the string comparison below then
		// proves it starts exactly one EXPAND.
		host.started.clear();

		optionsItem(R.id.refresh);
		assertEquals("[EXPAND]", host.started.toString());
		assertEquals(TRACKS, ScreenHost.tracks(screen));
		// Refresh builds a new Playlist object whose tracks still match the old one by isSameAs.
		assertTrue(host.audioService.getPlaylist() != before);
		assertTrue(host.audioService.getPlaylist().isSameAs(before));
	}
}
