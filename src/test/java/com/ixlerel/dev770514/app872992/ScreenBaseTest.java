/*
 * Tests two helpers shared by the screens: TimeFormatter's time text, and SetRingtoneService,
 * which puts an asset track in place as a ringtone and reports the outcome by local broadcast.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest
{
	/**
	 * Prefix of the service's actions and extras; the receiver strips it, leaving RINGTONE_SET or
	 * ERROR.
	 */
	private static final String RINGTONE = "com.ixlerel.dev770514.app872992.SetRingtoneService.";

	@Test
	public void formatsMinutesAndSecondsAndHoursFromAnHourOn()
	{
		// Milliseconds: -1 shows as 0:00; 65999 truncates to 65 s, shown as 1:05; 3607000 is 3607
		// s, that is 1 h 0 min 7 s, shown as 1:00:07.
		assertEquals("0:00", TimeFormatter.format(-1));
		assertEquals("1:05", TimeFormatter.format(65999));
		assertEquals("1:00:07", TimeFormatter.format(3607000));
	}

	@Test
	public void setsAnAssetAsAlarmAndReportsAMissingOneAsError() throws IOException
	{
		Context context = Robolectric.setupActivity(Activity.class);
		final List<String> results = new ArrayList<>();
		IntentFilter filter = new IntentFilter(RINGTONE + "RINGTONE_SET");
		filter.addAction(RINGTONE + "ERROR");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				results.add(intent.getAction().substring(RINGTONE.length()));
			}
		}, filter);

		setSound(new AudioItem("track1.wav", "One", "", AudioItem.TrackType.ASSET));
		setSound(new AudioItem("missing.wav", "None", "", AudioItem.TrackType.ASSET));
		// LocalBroadcastManager delivers on the main looper, so the results list fills only when
		// the looper is idled.
		ShadowLooper.idleMainLooper();

		// The existing asset sets the alarm and the missing one reports an error, in that order.
		assertEquals("[RINGTONE_SET, ERROR]", results.toString());
		Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		try (InputStream saved = context.getContentResolver().openInputStream(alarm);
				InputStream asset = context.getAssets().open("track1.wav")) {
			// Equal available() counts serve as a size check of the saved alarm against the asset.
			assertEquals(asset.available(), saved.available());
		}
	}

	private static void setSound(AudioItem item)
	{
		Intent intent = new Intent().putExtra(RINGTONE + "AUDIO_ITEM", item).putExtra(RINGTONE + "RINGTONE_TYPE",
				RingtoneManager.TYPE_ALARM);
		// onHandleIntent runs on the test thread, so each call is finished when setSound returns.
		Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
	}
}
