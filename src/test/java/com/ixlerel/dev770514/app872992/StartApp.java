package com.ixlerel.dev770514.app872992;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the host's part, launching the app's launcher activity under Robolectric, opening a screen
 * from it and playing that screen's first track, and printing what they show. */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		ScreenHost host = new ScreenHost();
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
		ListView list = launcher.getListView();
		System.out.println(launcher.getTitle());
		// Row of the screen titled "Audio 1601166093". Every title is printed along the way.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
			if ("Audio 1601166093".equals(list.getAdapter().getItem(i))) {
				row = i;
			}
		}

		shadowOf(list).performItemClick(row);
		// Robolectric only records the intent that the click starts; the host opens the activity
		// from it.
		Activity screen = host.open(shadowOf(launcher).getNextStartedActivity());
		System.out.println(screen.getTitle() + ": " + ScreenHost.tracks(screen));

		ScreenHost.list(screen).getChildAt(0).performClick();
		host.settle();
		System.out.println("Now playing: " + ScreenHost.text(screen, R.id.track_title) + " ("
				+ ScreenHost.text(screen, R.id.time_current) + " / " + ScreenHost.text(screen, R.id.time_total) + "), "
				+ host.audioService.getState());
	}
}
