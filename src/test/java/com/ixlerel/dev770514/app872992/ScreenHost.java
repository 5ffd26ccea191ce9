package com.ixlerel.dev770514.app872992;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The host's part for a player screen under Robolectric: the media, the AudioService it binds, the services it starts. */
final class ScreenHost
{
	final Application app = RuntimeEnvironment.getApplication();
	final AudioService audioService;
	/** The actions of the services started, in order (the class name for an intent without action). */
	final List<String> started = new ArrayList<>();
	private ActivityController<? extends Activity> opened;

	ScreenHost()
	{
		// every track lasts 1 s and is prepared at once; the assets are read from the app package, each at its offset
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Asset descriptors all come from the app package, so the offset is what tells them apart;
		// asset() builds the same key.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		audioService = Robolectric.buildService(AudioService.class).create().get();
		// Binding to AudioService returns this instance's binder, so the screen and the test drive
		// the same service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				audioService.onBind(null));
	}

	/** Opens a screen from its intent and lets its list build. */
	Activity open(Intent intent) throws ClassNotFoundException
	{
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume.
		opened = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return opened.get();
	}

	/** Recreates the screen opened last from its saved state, as a rotation does while the dialog shown by showDialog(id) is up. */
	void recreate(int dialog)
	{
		Bundle state = new Bundle();
		// Saves the state between pause and stop, as the framework does, then destroys the old
		// instance.
		opened.pause().saveInstanceState(state).stop().destroy();
		// Robolectric keeps showDialog's dialogs to itself: save this one as Android does, which prepares it again on restore
		Bundle dialogs = new Bundle();
		// These are the keys Activity reads on restore. An empty bundle is enough for one dialog.
		dialogs.putIntArray("android:savedDialogIds", new int[] {dialog});
		dialogs.putBundle("android:dialog_" + dialog, new Bundle());
		state.putBundle("android:savedDialogs", dialogs);
		// Same class and intent as before, with the saved state.
		opened = Robolectric.buildActivity(opened.get().getClass(), opened.getIntent()).setup(state);
	}

	/** Closes the screen opened last. */
	void close() throws ClassNotFoundException
	{
		opened.pause().stop().destroy();
		settle();
	}

	/** The data source the players see for an asset. */
	DataSource asset(String name) throws IOException
	{
		try (AssetFileDescriptor afd = app.getAssets().openFd(name)) {
			// The key is built before try-with-resources closes the descriptor.
			return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		}
	}

	/** Runs what is posted to the main looper and the services started, until nothing is left. */
	@SuppressWarnings("unchecked")
	void settle() throws ClassNotFoundException
	{
		ShadowLooper.idleMainLooper();
		// Idles the main looper after each service, so services started by earlier ones also run.
		// Stops when the queue is empty.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ShadowLooper.idleMainLooper()) {
			String action = intent.getAction();
			// Only the part after the last dot is kept, e.g. a …ACTION_EXPAND-style name ending
			// ".EXPAND" gives "EXPAND".
			started.add(action != null ? action.substring(action.lastIndexOf('.') + 1) : intent.getComponent().getShortClassName());
			Class<?> service = Class.forName(intent.getComponent().getClassName());
			if (service == AudioService.class) {
				// The shared instance gets every start, with startId 1.
				audioService.onStartCommand(intent, 0, 1);
			} else if (IntentService.class.isAssignableFrom(service)) {
				// Each IntentService is built fresh, runs the one intent and is destroyed. Other
				// services are only recorded.
				Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent().destroy();
			}
		}
	}

	/** Lets the playing track run to its end. */
	void endTrack() throws ClassNotFoundException
	{
		// 1000 ms is the duration every track gets from the media info provider above.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		settle();
	}

	/** Long-presses the row of the screen's list and picks the entry of its context menu; what that posts is not run yet. */
	static void contextItem(Activity screen, int row, int titleId)
	{
		list(screen).getChildAt(row).performLongClick();
		// The latest dialog is taken to be the context menu. Every entry whose text equals the
		// title is clicked.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < menu.getCount(); i++) {
			if (screen.getString(titleId).equals(menu.getItemAtPosition(i).toString())) {
				shadowOf(menu).performItemClick(i);
			}
		}
	}

	/** Waits for the track-info dialog that a lookup shows when it is done. */
	Dialog trackInfoDialog() throws Exception
	{
		Dialog info = ShadowDialog.getLatestDialog();
		// Waits at most 100 × 10 ms = 1 s, then returns the latest dialog whether or not it has
		// the title view.
		for (int i = 0; i < 100 && info.findViewById(R.id.title_text) == null; i++) {
			Thread.sleep(10);
			settle();
			info = ShadowDialog.getLatestDialog();
		}
		return info;
	}

	static RecyclerView list(Activity screen)
	{
		return (RecyclerView) screen.findViewById(R.id.recycler);
	}

	/** The titles the screen's list shows. */
	static List<String> tracks(Activity screen)
	{
		List<String> titles = new ArrayList<>();
		RecyclerView list = list(screen);
		// Counts only the rows laid out as children, so rows that are not laid out are left out.
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
		}
		return titles;
	}

	static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
