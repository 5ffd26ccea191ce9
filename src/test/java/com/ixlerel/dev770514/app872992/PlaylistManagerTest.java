/*
 * Exercises the intent service's two jobs, expanding resource arrays into a playlist and loading a
 * saved one, and the status it reports after each. The service shares its current playlist through
 * static getters and setters, so each test hands a playlist in, runs the intent, reads the result
 * back and clears it. A saved JSON file in app storage links the expand and load steps.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Screen 1598894777's PlaylistManager, driven by the intents and statics its activity uses
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest
{
	private static final String FILE = "Audioplayer_1598894777_2c3f587357_playlist.json";

	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Calls onHandleIntent on the test thread, so the work is finished, and the statics updated,
	 * when this returns.
	 */
	private void handle(Intent intent)
	{
		Robolectric.buildIntentService(Audioplayer_1598894777_2c3f587357_PlaylistManager.class, intent).create().get()
				.onHandleIntent(intent);
	}

	// hands over the screen's empty playlist and expands its resource arrays, saving the result
	private Playlist expandAndSave()
	{
		Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(context);
		// The id carries the screen's name before the slash, the form ScreenTest checks on every
		// screen's playlist.
		builder.id = "Audioplayer_1598894777_2c3f587357/playlist_9";
		Audioplayer_1598894777_2c3f587357_PlaylistManager.setCurrentPlaylist(builder.build());
		Intent expand = new Intent(Audioplayer_1598894777_2c3f587357_PlaylistManager.ACTION_EXPAND, null, context,
				Audioplayer_1598894777_2c3f587357_PlaylistManager.class);
		expand.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILES_RES_ID, R.array.Audioplayer_1598894777_2c3f587357_track_files);
		expand.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_TITLES_RES_ID, R.array.Audioplayer_1598894777_2c3f587357_track_titles);
		expand.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, R.array.Audioplayer_1598894777_2c3f587357_track_descriptions);
		expand.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, R.array.Audioplayer_1598894777_2c3f587357_track_types);
		expand.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILENAME, FILE);
		// Asks the service to write the expanded playlist to FILE, which the later loads read.
		expand.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, true);
		handle(expand);
		Playlist expanded = Audioplayer_1598894777_2c3f587357_PlaylistManager.getCurrentPlaylist();
		// Clearing the static playlist means a later getCurrentPlaylist shows only what the next
		// intent left there; the null check in the stale test relies on this.
		Audioplayer_1598894777_2c3f587357_PlaylistManager.setCurrentPlaylist(null);
		return expanded;
	}

	@Test
	public void expandSavesTheFileAndALaterLoadGivesTheSameTracks()
	{
		Playlist expanded = expandAndSave();
		// SAVED after an expand with saving, FRESH after a load with no maximum age given.
		assertEquals(PlaylistStatus.SAVED, Audioplayer_1598894777_2c3f587357_PlaylistManager.getStatus(context));
		assertTrue(context.getFileStreamPath(FILE).exists());
		assertEquals(3, expanded.size());

		handle(Audioplayer_1598894777_2c3f587357_PlaylistManager.createLoadIntent(context, FILE));
		Playlist loaded = Audioplayer_1598894777_2c3f587357_PlaylistManager.getCurrentPlaylist();
		assertEquals(PlaylistStatus.FRESH, Audioplayer_1598894777_2c3f587357_PlaylistManager.getStatus(context));
		// The id and every item's uri survive the round trip through the file.
		assertEquals(expanded.id, loaded.id);
		assertEquals(3, loaded.size());
		for (int i = 0; i < 3; i++)
		{
			assertEquals(expanded.getItemUri(i), loaded.getItemUri(i));
		}
	}

	@Test
	public void aFileOlderThanTheMaximumAgeIsStale() throws InterruptedException
	{
		expandAndSave();
		// The file is at least 10 ms old when loaded with a 5 ms maximum age, so it is stale and
		// no playlist is set.
		Thread.sleep(10);
		Intent load = new Intent(Audioplayer_1598894777_2c3f587357_PlaylistManager.ACTION_LOAD, null, context,
				Audioplayer_1598894777_2c3f587357_PlaylistManager.class);
		load.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_FILENAME, FILE);
		load.putExtra(Audioplayer_1598894777_2c3f587357_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 5L);
		handle(load);
		assertEquals(PlaylistStatus.STALE, Audioplayer_1598894777_2c3f587357_PlaylistManager.getStatus(context));
		assertNull(Audioplayer_1598894777_2c3f587357_PlaylistManager.getCurrentPlaylist());
	}
}
