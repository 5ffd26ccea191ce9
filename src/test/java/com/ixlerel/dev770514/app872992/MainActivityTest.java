/*
 * Sets up the launcher, checks that it lists 40 screens headed by the first one's title, and that
 * clicking an item starts the matching player screen.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void listsEveryScreenAndOpensTheOneTapped()
	{
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
		ListView list = launcher.getListView();
		assertEquals(40, list.getAdapter().getCount());
		assertEquals("Audio 1597377400", list.getAdapter().getItem(0));

		// Position 39 is the last of the 40 entries, which maps to the Audioplayer_1601168271
		// screen.
		shadowOf(list).performItemClick(39);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Audioplayer_1601168271_319795093d.class.getName(), started.getComponent().getClassName());
	}
}
