// Stand-in for the Android support library's LocalBroadcastManager: delivers in-process, on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager
{
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BroadcastReceiver> receivers = new ArrayList<>();
	private final List<IntentFilter> filters = new ArrayList<>();

	private LocalBroadcastManager(Context context)
	{
		appContext = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context)
	{
		// Unlike the support library, which keeps one instance per process, this builds a new one,
		// dropping all receivers, whenever the application context differs.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		receivers.add(receiver);
		filters.add(filter);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver)
	{
		for (int i = receivers.size() - 1; i >= 0; i--) {
			if (receivers.get(i) == receiver) {
				receivers.remove(i);
				filters.remove(i);
			}
		}
	}

	public synchronized boolean sendBroadcast(final Intent intent)
	{
		boolean matched = false;
		for (int i = 0; i < receivers.size(); i++) {
			if (filters.get(i).match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
				final BroadcastReceiver receiver = receivers.get(i);
				matched = true;
				handler.post(new Runnable() {
					@Override
					public void run()
					{
						synchronized (LocalBroadcastManager.this) {
							if (!receivers.contains(receiver)) {
								return;
							}
						}
						receiver.onReceive(appContext, intent);
					}
				});
			}
		}
		return matched;
	}
}
