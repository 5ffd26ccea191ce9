/*
 * Runs once for each screen class listed in the launcher's screen array. Each test builds a fresh
 * ScreenHost and opens the screen from an intent naming that class. The tests check, in turn, that
 * the first track plays, that the track-info dialog shows a year from the shadowed retriever, and
 * that a lookup still finishes after the screen is recreated.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every screen the launcher lists opens from its intent, lists its own tracks and plays its first, whose notification opens the screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenTest
{
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> screens() throws IOException
	{
		// R.array.activity_000_screens, read from its resource file: the runner lists the tests before Android is up
		String values = new String(Files.readAllBytes(Paths.get("src/main/res/values/screens.xml")), StandardCharsets.UTF_8);
		// The lazy, DOTALL pattern spans line breaks and stops at the first closing tag, so only
		// this array's items are taken.
		Matcher array = Pattern.compile("name=\"activity_000_screens\">(.*?)</string-array>", Pattern.DOTALL).matcher(values);
		// If the array is absent, group(1) throws IllegalStateException and the runner fails
		// before any test runs.
		array.find();
		List<Object[]> screens = new ArrayList<>();
		// Each item becomes one parameter, and the "{0}" name shows it as the test's name.
		for (Matcher item = Pattern.compile("<item>(.*?)</item>").matcher(array.group(1)); item.find(); ) {
			screens.add(new Object[] {item.group(1)});
		}
		return screens;
	}

	private final String screenClass;

	public ScreenTest(String screenClass)
	{
		this.screenClass = screenClass;
	}

	@Test
	public void listsItsTracksAndPlaysTheFirst() throws Exception
	{
		ScreenHost host = new ScreenHost();
		Activity screen = host.open(new Intent().setClassName(host.app, screenClass));
		// The simple class name, for example "Foo" from "a.b.Foo", gives the "Foo_track_titles"
		// resource and the "Foo/" playlist id prefix.
		String name = screenClass.substring(screenClass.lastIndexOf('.') + 1);
		String first = screen.getResources().getStringArray(
				screen.getResources().getIdentifier(name + "_track_titles", "array", screen.getPackageName()))[0];
		List<String> tracks = ScreenHost.tracks(screen);
		// Each screen is expected to list exactly three tracks, with its resource's first title
		// first.
		assertEquals(3, tracks.size());
		assertEquals(first, tracks.get(0));

		ScreenHost.list(screen).getChildAt(0).performClick();
		host.settle();
		assertTrue(host.audioService.isPlaying());
		assertTrue(host.audioService.getPlaylist().id.startsWith(name + "/"));
		assertEquals(first, ScreenHost.text(screen, R.id.track_title));
		// The foreground notification's pending intent must reopen this same screen class.
		assertEquals(screenClass, shadowOf(shadowOf(host.audioService).getLastForegroundNotification().contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void trackInfoShowsTheTracksYear() throws Exception
	{
		ScreenHost host = new ScreenHost();
		Activity screen = host.open(new Intent().setClassName(host.app, screenClass));
		// The year is registered under the first track's asset before the menu item starts the
		// lookup, so that lookup finds it.
		ShadowMediaMetadataRetriever.addMetadata(host.asset("track1.wav"), MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
		ScreenHost.contextItem(screen, 0, R.string.audio_context_menu_track_info);
		assertEquals("1999", ((TextView) host.trackInfoDialog().findViewById(R.id.year_text)).getText().toString());
	}

	@Test
	public void aTrackInfoLookupGoesOnAfterARotation() throws Exception
	{
		ScreenHost host = new ScreenHost();
		Activity screen = host.open(new Intent().setClassName(host.app, screenClass));
		ScreenHost.contextItem(screen, 0, R.string.audio_context_menu_track_info);
		// rotated while the lookup's progress dialog is up: the list is loaded again after the dialog is restored
		host.recreate(3);
		host.settle();
		// A title field shows that the info dialog was built once the lookup finished on the
		// recreated screen.
		assertNotNull(host.trackInfoDialog().findViewById(R.id.title_text));
	}
}
