/*
 * Handles SET_DOWNLOADED requests on the IntentService worker thread. It fills a new AudioCacheMap
 * from the named file, records the key's path, flag and DOWNLOADED state, and saves the map back.
 * It reports SAVED, CANCELLED or ERROR through local broadcasts that carry the request's extras.
 * From API 26, onStartCommand puts the service in the foreground before each intent is queued, and
 * onHandleIntent or onDestroy takes it out again. A CANCEL intent is acted on in onStartCommand on
 * the main thread, by cancelling the downloadTask signal that the worker passed to the running
 * expand or save. That makes downloadTask and foreground state shared between the two threads.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

// Marks an audio cache entry as downloaded and saves the AudioCacheMap in the background
public class AudioCacheUpdater extends IntentService {

    /**
     * True from startForeground in onStartCommand until stopForeground in the CANCEL path,
     * onHandleIntent or onDestroy; below API 26 it stays false.
     */
    private boolean foreground;
    /**
     * Every startForeground call uses this one id, so repeated starts replace the same
     * notification instead of stacking new ones.
     */
    private static int notificationId = R.id.audio_cache_save_notification;
    private static String notificationChannelId = "audio_cache";

    /**
     * Signal for the expand or save in progress, null between steps; the worker creates and clears
     * it, the main thread cancels it.
     */
    private CancelSignal downloadTask;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, which is also the only level where
        // onStartCommand posts the foreground notification.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationChannelId,
                    getString(R.string.audio_manager_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setShowBadge(false);

            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a load or save still holding the signal, so the worker's current step sees the
        // cancellation.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }

        if (foreground) {
            stopForeground(true);
            foreground = false;
        }

        super.onDestroy();
    }

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if (intent != null) {

            // Runs for every start, CANCEL included, which then leaves the foreground again
            // straight away.
            if (Build.VERSION.SDK_INT >= 26) {

                Notification notification = new NotificationCompat.Builder(getApplicationContext(), notificationChannelId)
                        .setContentTitle(getString(R.string.audio_notification_saving))
                        .setContentText("")
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setSmallIcon(R.drawable.ic_save_white_24dp)
                        .setShowWhen(false)
                        .build();

                foreground = true;
                startForeground(notificationId, notification);
            }

            final String action = intent.getAction();
            // CANCEL is checked here because onHandleIntent takes intents one at a time, so a
            // queued CANCEL would run only after the current save had finished.
            if (action != null && action.equals("com.ixlerel.dev770514.app872992.AudioCacheUpdater.action.CANCEL")) {

                if (downloadTask != null) {
                    downloadTask.cancel();
                }

                stopForeground(true);

                foreground = false;

                // stopSelf with no start id ends the whole service, even if later intents are
                // still queued.
                stopSelf();

            }
        }

        // Queues every intent for onHandleIntent, including CANCEL, which does nothing there.
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendErrorBroadcast(@Nullable Intent intent) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.ERROR");
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);

        if (intent != null) {
            sendIntent.putExtras(intent.getExtras());
        }

        broadcastManager.sendBroadcast(sendIntent);
    }

    private void sendCancelledBroadcast(@Nullable Intent intent) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.CANCELLED");
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent != null) {
            sendIntent.putExtras(intent.getExtras());
        }
        broadcastManager.sendBroadcast(sendIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // every exit from this block still leaves the foreground state below
        handling:
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.AudioCacheUpdater.action.SET_DOWNLOADED".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.AUDIO_CACHE_FILENAME");
                // Filename, key and path must all be non-empty; if any is missing, control falls
                // through to the error broadcast below.
                if (filename != null && filename.length() > 0) {
                    String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.KEY");
                    if (key != null && key.length() > 0) {
                        String desc = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.PATH");
                        if (desc != null && desc.length() > 0) {
                            AudioCacheMap audioCacheMap = new AudioCacheMap();
                            downloadTask = new BasicCancelSignal();
                            try {
                                // If the signal was cancelled during expand, nothing is changed or
                                // saved, and only CANCELLED is broadcast.
                                audioCacheMap.expand(this, filename, downloadTask);
                                if (downloadTask != null && downloadTask.isCancelled()) {
                                    sendCancelledBroadcast(intent);
                                    downloadTask = null;
                                    break handling;
                                }
                                downloadTask = null;
                            } catch (FileNotFoundException ignored) {
                            } catch (IOException ex) {
                                ex.printStackTrace();

                                sendErrorBroadcast(intent);

                                downloadTask = null;
                                break handling;
                            }
                            // These three setters, all on the same key, are the actual update:
                            // path desc, flag true, state DOWNLOADED.
                            audioCacheMap.setFilePath(key, desc);
                            audioCacheMap.setItemFlag(key, true);
                            audioCacheMap.setItemState(key, CacheItem.CacheState.DOWNLOADED);
                            if (filename.length() > 0) {
                                downloadTask = new BasicCancelSignal();
                                try {
                                    audioCacheMap.save(this, filename, downloadTask);

                                    // A cancellation seen after save reports CANCELLED; otherwise
                                    // the signal is cleared and SAVED is sent with the request's
                                    // extras.
                                    if (downloadTask.isCancelled()) {
                                        sendCancelledBroadcast(intent);
                                    } else {

                                        downloadTask = null;

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.SAVED");
                                        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                        if (intent != null) {
                                            sendIntent.putExtras(intent.getExtras());
                                        }
                                        broadcastManager.sendBroadcast(sendIntent);
                                    }
                                    // Skips the error broadcast, so only an IOException from save
                                    // reaches it from this point.
                                    break handling;
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Reached when an extra is missing or empty, or when save throws.
                sendErrorBroadcast(intent);
            } else if ("com.ixlerel.dev770514.app872992.AudioCacheUpdater.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }

        // Runs after every intent, whatever branch it took, so the notification is dropped once
        // each request ends.
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }

    }

}
