/*
 * Keeps one in-memory audio cache map as the current one, keyed by a cache filename, and
 * coordinates separate loader, saver, updater and file-downloader services through in-process
 * local broadcasts. Selecting a cache saves the previous map through the saver and asks the loader
 * for the new one. The loader's LOADED broadcast then makes the receiver switch or merge maps.
 * Downloads go to the downloader service, and its broadcasts update item states, the pendingUrls
 * set and an activeDownloads counter; the service stays in the foreground until that counter
 * reaches zero, when unsaved changes are written. Maps are shared by filename through a static
 * registry, and lastChangeMillis against lastSavedMillis decides whether anything needs saving.
 */
package com.ixlerel.dev770514.app872992;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCacheService extends Service implements TrackInfoLoader
{
    /**
     * Process-wide registry of cache maps by filename, created on first registration and never
     * cleared by this class. It outlives any single service instance, so maps registered before
     * onDestroy can still be found by a later instance through getCache.
     */
    private static Map<String, AudioCacheMap> caches;

    /**
     * Capacity given to every AudioCacheMap this service creates itself, both at construction and
     * when switchCache finds no registered map.
     */
    static int getDefaultCapacity()
    {
        return 1024;
    }

    /**
     * A null or empty filename is ignored. A null map removes the entry, so registerCache("a",
     * null) forgets "a". The null check before put also matters because ConcurrentHashMap rejects
     * null values.
     */
    public static void registerCache(String filename, AudioCacheMap cacheMap)
    {
        if(filename != null && filename.length() > 0)
        {
            if(caches == null)
            {
                caches = new ConcurrentHashMap<>();
            }

            if(caches != null)
            {
                if(cacheMap != null)
                {
                    caches.put(filename, cacheMap);
                }
                else
                {
                    caches.remove(filename);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty name, when nothing has been registered yet, or when the
     * name has no entry.
     */
    public static AudioCacheMap getCache(String filename)
    {
        if(filename != null && filename.length() > 0 && caches != null)
        {
            return caches.get(filename);
        }

        return null;
    }

    /**
     * Records a "notfound_<filename>" flag in the private "AudioCacheService" preferences;
     * mergeAndDeleteCache reads this flag to stop asking the loader for that file again. apply()
     * writes in the background, so the flag is visible in memory at once but reaches disk later.
     */
    private static void markNotFound(Context context, String filename)
    {
        if(filename != null && filename.length() > 0)
        {
            SharedPreferences sp = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
            if(sp != null)
            {
                final SharedPreferences.Editor ed = sp.edit();
                if(ed != null)
                {
                    ed.putBoolean("notfound_" + filename, true);
                    ed.apply();
                }
            }
        }
    }

    /**
     * Each call adds one to activeDownloads, and every terminal downloader or updater broadcast
     * for a pending key subtracts one. The same notification id is reused by the PROGRESS handler,
     * so progress updates replace this foreground notification rather than adding new ones.
     */
    private void startDownloadForeground(Notification notification)
    {
        this.activeDownloads++;

        startForeground(R.id.audio_download_notification, notification);
    }

    /**
     * Handles the loader's outcome broadcasts in two modes. The normal mode finishes a load of
     * currentFilename. The merge-and-delete mode, started by mergeAndDeleteCache, folds another
     * stored cache into the current one and then removes that stored file.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.LOADED".equals(action))
            {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
                if(filename != null && filename.length() > 0)
                {
                    boolean mergeApplied = false;
                    // The merge flag is echoed back by the loader from the request, so a plain
                    // load and a merge of the same file can be told apart.
                    boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.MERGE_AND_DELETE", false);
                    if(mergeAndDelete)
                    {
                        // Merging only applies to a file other than the current one; merging the
                        // current file into itself would delete the data it is using.
                        if(filename.length() > 0 && !filename.equals(currentFilename))
                        {
                            // The loaded map must have been registered under its filename; if it
                            // is missing, nothing is merged and no LOADED broadcast is sent.
                            AudioCacheMap cache = getCache(filename);
                            if(cache != null)
                            {
                                // Attach this service's callbacks first, so deletions and status
                                // changes on the merged map are broadcast the same way as for any
                                // current map.
                                cache.deleteCallback = deleteCallback;
                                cache.statusListener = broadcastListener;

                                // The current map's contents go into the loaded map, and that
                                // loaded instance then becomes current. Example: current "main"
                                // holds A and the loaded "old" holds B; old.mergeFrom(main) gives
                                // {A, B} and "main" now maps to that instance.
                                if(cache != currentCache && currentCache != null)
                                {
                                    cache.mergeFrom(currentCache);
                                }

                                currentCache = cache;
                                registerCache(currentFilename, currentCache);

                                // getFileStreamPath resolves the name inside the app's private
                                // files directory. The stored file is deleted in the background
                                // with an empty callback, since its contents now live in the
                                // current map.
                                File audioFile = getFileStreamPath(filename);
                                String audioFilePath = audioFile.getAbsolutePath();

                                if (audioFile.exists())
                                {
                                    FileDeleteTask deleteTask = new FileDeleteTask(result -> {
                                    });
                                    deleteTask.execute(audioFilePath);
                                }
                                // After the merge, the file is flagged as not found and dropped
                                // from the registry, so its data can only be reached as part of
                                // currentFilename and later merge requests for it are skipped.
                                markNotFound(AudioCacheService.this, filename);
                                if(filename.length() > 0 && caches != null)
                                {
                                    caches.remove(filename);
                                }
                                mergeApplied = true;
                            }
                        }

                        // Marking a change makes the next saveIfChanged persist the merged result
                        // under the current filename.
                        if(mergeApplied)
                        {
                            lastChangeMillis = System.currentTimeMillis();
                            broadcastLoaded(filename);
                        }
                    }
                    else if(filename.equals(currentFilename))
                    {
                        // Passing merge = true keeps anything added to the map used while the load
                        // was in flight. loadingFilename still holds this name during the call and
                        // is cleared only afterwards.
                        switchCache(filename, true);
                        if(filename.equals(nextFilename))
                        {
                            nextFilename = "";
                        }

                        lastChangeMillis = System.currentTimeMillis();
                        broadcastLoaded(filename);

                        loadingFilename = "";
                    }
                }
            }
            else if("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.CANCELLED".equals(action))
            {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
                if(filename != null && filename.equals(loadingFilename))
                {
                    broadcastCancelled(filename);

                    loadingFilename = "";
                }
            }
            else if("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action))
            {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
                boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.MERGE_AND_DELETE", false);
                if(mergeAndDelete)
                {
                    markNotFound(AudioCacheService.this, filename);
                }
                else if(filename != null && filename.equals(loadingFilename))
                {
                    broadcastError();

                    loadingFilename = "";
                }
            }
            else if("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.ERROR".equals(action))
            {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
                boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.MERGE_AND_DELETE", false);
                if(!mergeAndDelete && filename != null && filename.equals(loadingFilename))
                {
                    broadcastError();

                    loadingFilename = "";
                }
            }
        }
    }

    /**
     * Handles the saver's outcome broadcasts. Every terminal outcome for the file being saved
     * clears savingFilename and then starts any load queued in nextFilename, so the load starts
     * only after the save ends.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if("com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.SAVED".equals(action))
            {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
                // Results for a file other than savingFilename are ignored, so they neither touch
                // lastSavedMillis nor start the queued load.
                if(filename != null && filename.equals(savingFilename))
                {
                    // This timestamp is what makes hasUnsavedChanges false until the next item
                    // change.
                    lastSavedMillis = System.currentTimeMillis();

                    localBroadcastManager.sendBroadcast(new Intent()
                                    .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.SAVED")
                                    .addCategory(Intent.CATEGORY_DEFAULT)
                                    .putExtra("com.ixlerel.dev770514.app872992.extra.FILENAME", filename));

                    savingFilename = "";

                    if(nextFilename != null && nextFilename.length() > 0)
                    {
                        loadCache(nextFilename);
                        nextFilename = "";
                    }
                }
            }
            else if("com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.CANCELLED".equals(action))
            {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
                if(filename != null && filename.equals(savingFilename))
                {
                    broadcastCancelled(filename);

                    savingFilename = "";

                    if(nextFilename != null && nextFilename.length() > 0)
                    {
                        loadCache(nextFilename);
                        nextFilename = "";
                    }
                }
            }
            else if("com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.ERROR".equals(action))
            {
                String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
                if(filename != null && filename.equals(savingFilename))
                {
                    broadcastError();

                    savingFilename = "";

                    if(nextFilename != null && nextFilename.length() > 0)
                    {
                        loadCache(nextFilename);
                        nextFilename = "";
                    }
                }
            }
        }
    }

    /**
     * Handles results from the updater, which the downloader receiver starts for downloads that
     * belong to a cache file other than the current one. Each outcome releases one active download
     * if the key was pending here.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.SAVED".equals(action))
            {
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.KEY");
                if(key != null && key.length() > 0)
                {
                    String path = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.PATH");
                    boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                    // The autoplay intent travels with the updater's broadcast and is sent whether
                    // or not the key is pending in this service; a cancelled PendingIntent is
                    // ignored.
                    if(autoplay)
                    {
                        PendingIntent pendingIntent = intent.getParcelableExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT");
                        if(pendingIntent != null)
                        {
                            try
                            {
                                pendingIntent.send();
                            }
                            catch (PendingIntent.CanceledException ignored) {}
                        }

                    }

                    // A key is pending only if this instance started it through download or saw a
                    // DOWNLOADING broadcast for it.
                    if(isPending(key))
                    {
                        if(pendingUrls != null)
                        {
                            // An empty set is replaced by null, which is what isPending and
                            // addPendingUrl expect.
                            pendingUrls.remove(key);
                            if(pendingUrls.isEmpty())
                            {
                                pendingUrls = null;
                            }
                        }

                        broadcastDownloaded(key, path);

                        // The counter is clamped at zero. When the last download ends, a dirty
                        // cache is saved and the foreground state is dropped; true also removes
                        // the download notification.
                        activeDownloads--;
                        if(activeDownloads <= 0)
                        {
                            activeDownloads = 0;

                            saveIfChanged();

                            stopForeground(true);
                        }
                    }
                    else
                    {
                        broadcastDownloaded(key, path);
                    }
                }
            }
            else if("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.CANCELLED".equals(action))
            {
                // A cancel from the updater only releases the pending key and the counter; no
                // cancel broadcast is sent.
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.KEY");
                if(key != null && key.length() > 0)
                {
                    if(isPending(key))
                    {
                        if(pendingUrls != null)
                        {
                            pendingUrls.remove(key);
                            if(pendingUrls.isEmpty())
                            {
                                pendingUrls = null;
                            }
                        }

                        activeDownloads--;
                        if(activeDownloads <= 0)
                        {
                            activeDownloads = 0;

                            saveIfChanged();

                            stopForeground(true);
                        }
                    }
                }
            }
            else if("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.ERROR".equals(action))
            {
                // An updater error is handled like a cancel: no error broadcast, only release of
                // the pending key and the counter.
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.KEY");
                if(key != null && key.length() > 0)
                {
                    if(isPending(key))
                    {
                        if(pendingUrls != null)
                        {
                            pendingUrls.remove(key);
                            if(pendingUrls.isEmpty())
                            {
                                pendingUrls = null;
                            }
                        }

                        activeDownloads--;
                        if(activeDownloads <= 0)
                        {
                            activeDownloads = 0;

                            saveIfChanged();

                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the downloader's broadcasts. A download counts as this cache's when the downloader
     * tagged it with currentFilename. It is also accepted when the current map already has the
     * key, which covers downloads started under another filename for items the current map shares.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            final String audioCacheFilename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.AUDIO_CACHE_FILENAME");
            // A null or different tag makes this false, and then only the hasItem check can let
            // the event through.
            boolean fromCurrentAudioCache = audioCacheFilename != null && audioCacheFilename.equals(currentFilename);
            if("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.DOWNLOADING".equals(action))
            {
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI");

                // Marks the item DOWNLOADING and adds the key to pendingUrls. It does not raise
                // activeDownloads; only startDownloadForeground does that.
                if(key != null && key.length() > 0 && (fromCurrentAudioCache || currentCache.hasItem(key)))
                {
                    String filePath = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH");

                    currentCache.setItemState(key, CacheItem.CacheState.DOWNLOADING);

                    addPendingUrl(key);

                    localBroadcastManager.sendBroadcast(new Intent()
                                    .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.DOWNLOADING")
                                    .addCategory(Intent.CATEGORY_DEFAULT)
                                    .putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", key)
                                    .putExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH", filePath));
                }
            }

            if("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.DOWNLOADED".equals(action))
            {
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI");

                if(key != null && key.length() > 0)
                {
                    if(fromCurrentAudioCache || currentCache.hasItem(key))
                    {
                        String filePath = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH");

                        // The downloaded flag is set before the state, so anything reacting to the
                        // DOWNLOADED status already sees the item as downloaded.
                        currentCache.setItemFlag(key, true);
                        currentCache.setItemState(key, CacheItem.CacheState.DOWNLOADED);

                        boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                        if(autoplay)
                        {
                            // The autoplay intent is sent by the download itself here, not by this
                            // service; a cancelled PendingIntent is ignored.
                            PendingIntent pendingIntent = intent.getParcelableExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT");
                            if(pendingIntent != null)
                            {
                                try
                                {
                                    pendingIntent.send();
                                }
                                catch (PendingIntent.CanceledException ignored) {}
                            }
                        }

                        // This must be computed before the key is removed from pendingUrls,
                        // because removal would make isPending return false and the counter would
                        // never be released.
                        boolean isCurrentOrPending = fromCurrentAudioCache || isPending(key);
                        if(pendingUrls != null)
                        {
                            pendingUrls.remove(key);
                            if(pendingUrls.isEmpty())
                            {
                                pendingUrls = null;
                            }
                        }

                        // The DOWNLOADED broadcast is sent even for keys that were not pending
                        // here, as long as they belong to the current map.
                        broadcastDownloaded(key, filePath);

                        if(isCurrentOrPending)
                        {
                            activeDownloads--;
                            if(activeDownloads <= 0)
                            {
                                activeDownloads = 0;

                                saveIfChanged();

                                stopForeground(true);
                            }
                        }
                    }

                    // This runs even when the current map also had the key, so the cache file that
                    // started the download gets the result recorded in it as well.
                    if(!fromCurrentAudioCache)
                    {
                        String filePath = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH");

                        // the download belongs to another cache file, so let the updater record it there
                        if(audioCacheFilename != null && !audioCacheFilename.isEmpty() &&
                                key != null && !key.isEmpty() &&
                                filePath != null && !filePath.isEmpty())
                        {
                            // The updater receives all of the downloader's extras, with the owning
                            // filename, key and path set explicitly on top. Those three values are
                            // already checked non-empty above.
                            Intent updaterIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCacheUpdater.action.SET_DOWNLOADED", null, getApplicationContext(), AudioCacheUpdater.class);

                            if (intent != null)
                            {
                                updaterIntent.putExtras(intent.getExtras());
                            }

                            updaterIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUDIO_CACHE_FILENAME", audioCacheFilename);
                            updaterIntent.putExtra("com.ixlerel.dev770514.app872992.extra.KEY", key);
                            updaterIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PATH", filePath);

                            // On Android O and later, a service started this way must call
                            // startForeground soon after it starts.
                            ContextCompat.startForegroundService(AudioCacheService.this, updaterIntent);
                        }
                    }
                }
            }
            else if("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.PROGRESS".equals(action))
            {
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI");

                // Progress only updates the shared notification; item states and counters are not
                // touched.
                if(key != null && key.length() > 0 && (fromCurrentAudioCache || currentCache.hasItem(key)))
                {
                    long bytesProgress = intent.getLongExtra("com.ixlerel.dev770514.app872992.extra.PROGRESS_BYTES", 0L);
                    long bytesTotal = intent.getLongExtra("com.ixlerel.dev770514.app872992.extra.TOTAL_BYTES", 0L);
                    String filePath = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH");
                    if(filePath != null)
                    {
                        // Only the last path segment is shown, trying '/' first and then '\\'.
                        // Example: "/data/files/audio/track.mp3" becomes "track.mp3"; a path with
                        // no separator is shown whole.
                        int lastIndexOfSlash = filePath.lastIndexOf('/');
                        if (lastIndexOfSlash < 0)
                        {
                            lastIndexOfSlash = filePath.lastIndexOf('\\');
                        }

                        if (lastIndexOfSlash >= 0)
                        {
                            filePath = filePath.substring(lastIndexOfSlash + 1);
                        }
                    }
                    else
                    {
                        filePath = "";
                    }

                    // setProgress takes int values, so the long byte counts are narrowed by the
                    // casts. The shared builder keeps these settings for later builds.
                    Notification notification = getNotificationBuilder()
                            .setContentText(filePath)
                            .setProgress((int)bytesTotal, (int)bytesProgress, false)
                            .build();

                    // Posting under the foreground notification's id replaces it in place.
                    notificationManager.notify(R.id.audio_download_notification, notification);
                }
            }
            else if("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.CANCELLED".equals(action))
            {
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI");

                // The event is also accepted when only pendingUrls knows the key. That case occurs
                // after a switch to another cache, where hasItem can be false but the counter
                // still has to be released.
                if(key != null && key.length() > 0 && (fromCurrentAudioCache || currentCache.hasItem(key) || isPending(key)))
                {
                    // The state is set only on a map that holds the key; a pending-only key just
                    // releases the counter below.
                    if(fromCurrentAudioCache || currentCache.hasItem(key))
                    {
                        currentCache.setItemState(key, CacheItem.CacheState.CANCELLED);
                    }

                    // Computed before removal from pendingUrls for the same reason as in the
                    // DOWNLOADED branch.
                    boolean isCurrentOrPending = fromCurrentAudioCache || isPending(key);
                    if(isCurrentOrPending)
                    {
                        if(pendingUrls != null)
                        {
                            pendingUrls.remove(key);
                            if(pendingUrls.isEmpty())
                            {
                                pendingUrls = null;
                            }
                        }

                        activeDownloads--;
                        if(activeDownloads <= 0)
                        {
                            activeDownloads = 0;

                            saveIfChanged();

                            stopForeground(true);
                        }
                    }
                }
            }
            else if("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.ERROR".equals(action))
            {
                String key = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI");

                // Acceptance follows the same rule as CANCELLED.
                if(key != null && key.length() > 0 && (fromCurrentAudioCache || currentCache.hasItem(key) || isPending(key)))
                {
                    if(fromCurrentAudioCache || currentCache.hasItem(key))
                    {
                        currentCache.setItemState(key, CacheItem.CacheState.ERROR);
                    }

                    // The downloader's message is passed on in the FILE extra.
                    // broadcastErrorMessage, by contrast, puts the message in ERROR_MESSAGE and
                    // the uri in FILE, so receivers see two layouts for the same ERROR action.
                    String errorMessage = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                    if(errorMessage != null && errorMessage.length() > 0)
                    {
                        localBroadcastManager.sendBroadcast(new Intent()
                                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.ERROR")
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .putExtra("com.ixlerel.dev770514.app872992.extra.FILE", errorMessage));
                    }
                    else
                    {
                        broadcastError();
                    }

                    // Counter release follows the same rule as for a cancelled download.
                    boolean isCurrentOrPending = fromCurrentAudioCache || isPending(key);
                    if(isCurrentOrPending)
                    {
                        if(pendingUrls != null)
                        {
                            pendingUrls.remove(key);
                            if(pendingUrls.isEmpty())
                            {
                                pendingUrls = null;
                            }
                        }

                        activeDownloads--;
                        if(activeDownloads <= 0)
                        {
                            activeDownloads = 0;

                            saveIfChanged();

                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Name of the cache file the loader is working on. An empty string means no load is running;
     * onCreate and the terminal loader broadcasts reset it, and loadCache uses it to drop
     * duplicate requests.
     */
    private String loadingFilename;
    /**
     * An empty string means no cache file has been selected yet. selectCache then merges the
     * unnamed map into the first file chosen.
     */
    private String currentFilename = "";
    /**
     * Name of the file the saver is writing, or empty. saveCache uses it to skip a second save of
     * the same file while one is running.
     */
    private String savingFilename;
    /**
     * A load to start once the running save ends. Each path that starts or ends a load resets it
     * to empty.
     */
    private String nextFilename = "";
    /**
     * Set on every item status change and after merges or loads. It is compared with
     * lastSavedMillis to decide whether a save is needed.
     */
    private long lastChangeMillis;
    private long lastSavedMillis;

    LocalBroadcastManager localBroadcastManager;

    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;

    private FileDownloaderReceiver downloaderReceiver;
    /**
     * Keys with a download in flight. The set is null whenever it would be empty, and is created
     * lazily by addPendingUrl.
     */
    private Set<String> pendingUrls;
    /**
     * Number of downloads holding the foreground state. It never goes below zero, because each
     * decrement is clamped.
     */
    private int activeDownloads;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Given to every map this service creates or adopts. A successful delete is broadcast as
     * DELETED; a failure is broadcast as an error with a localized message naming the file.
     */
    private AudioCacheMap.FileDeleteCallback deleteCallback = (fromUri, fileUri, deleted) -> {
        if(deleted)
        {
            broadcastDeleted(fromUri, fileUri);
        }
        else
        {
            broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, fileUri));
        }
    };

    /**
     * Optional extra listener; when non-null, it is called after the STATUS_CHANGE broadcast for
     * each change.
     */
    private TrackInfoLoader.StatusListener statusListener;
    /**
     * Attached to the current map so that every item state change marks the cache dirty and is
     * broadcast with the state's enum name and the item key.
     */
    private TrackInfoLoader.StatusListener broadcastListener = (key, state) -> {
        lastChangeMillis = System.currentTimeMillis();

        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.STATUS_CHANGE")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.STATUS", state.name())
                .putExtra("com.ixlerel.dev770514.app872992.extra.FILE", key));


        if(statusListener != null)
        {
            statusListener.onStatusChanged(key, state);
        }
    };

    /**
     * Instance fields initialise in textual order, so deleteCallback above is already set when
     * this map is built at construction time, before onCreate runs.
     */
    private AudioCacheMap currentCache = new AudioCacheMap(getDefaultCapacity(), deleteCallback);

    private static final String MAIN_NOTIFICATION_CHANNEL = "audio_cache";

    /**
     * Android creates services through a public no-argument constructor; all setup happens in
     * onCreate.
     */
    public AudioCacheService()
    {
    }

    /**
     * Makes filename current. Without a registered map, it creates an empty one, registers it and
     * asks the loader to fill it. With one, it adopts the registered instance, reattaches this
     * service's callbacks and, if merge is set, copies the previous current map into it.
     * currentFilename is updated in both cases.
     */
    private void switchCache(String filename, boolean merge)
    {
        AudioCacheMap cache = getCache(filename);

        if(cache == null)
        {
            currentCache = new AudioCacheMap(getDefaultCapacity(), deleteCallback);
            currentCache.statusListener = broadcastListener;

            AudioCacheService.registerCache(filename, currentCache);

            loadCache(filename);
        }
        else
        {
            cache.deleteCallback = deleteCallback;
            cache.statusListener = broadcastListener;

            // The identity check stops a map from merging into itself when the registered instance
            // is already current.
            if(merge && currentCache != null && cache != currentCache)
            {
                cache.mergeFrom(currentCache);
            }

            currentCache = cache;
        }

        currentFilename = filename;
    }

    /**
     * Switches the current cache to filename, which must not be null. Re-selecting the current
     * file does nothing. Example: with currentFilename "" and items already added,
     * selectCache("a") calls switchCache("a", true), so those items end up in "a". Otherwise the
     * old map is registered and saved under its own name, and the switch is made without merging.
     */
    public final void selectCache(String filename)
    {
        if(filename.length() > 0)
        {
            if(currentCache != null)
            {
                if(filename.equals(currentFilename))
                {
                    return;
                }

                if(currentFilename == null || currentFilename.length() <= 0)
                {
                    switchCache(filename, true);
                    return;
                }

                // Registering before the save lets the saver and later switches find this exact
                // instance by its name.
                AudioCacheService.registerCache(currentFilename, currentCache);
                saveCacheFor(currentFilename);
            }
            // Also reached when currentCache is null, in which case nothing is saved first.
            switchCache(filename, false);
        }
    }

    /**
     * Asks the loader service to read filename. Setting loadingFilename before startService drops
     * repeat requests for the same file until a loader result clears it. Null and empty names are
     * ignored.
     */
    final void loadCache(String filename)
    {
        if (filename != null && filename.length() > 0 && !filename.equals(loadingFilename))
        {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FILENAME", filename);
            loadingFilename = filename;
            startService(intent);

            // A directly started load satisfies any queued load for the same file.
            if(filename.equals(nextFilename))
            {
                nextFilename = "";
            }
        }
    }

    /**
     * Always saves the current map, whatever filename is passed in.
     */
    private void saveCacheFor(String filename)
    {
        saveCache(filename, this.currentCache);
    }

    /**
     * Starts the saver as a foreground service, unless filename is empty, the map is null or that
     * file is already being saved. The map is registered first, so getCache(filename) returns this
     * instance.
     */
    private void saveCache(String filename, AudioCacheMap cache)
    {
        if(filename != null && filename.length() > 0 && cache != null)
        {
            if(!filename.equals(savingFilename))
            {
                Intent intent = new Intent(this, AudioCacheSaver.class);
                registerCache(filename, cache);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FILENAME", filename);
                savingFilename = filename;
                ContextCompat.startForegroundService(this, intent);
            }
        }
    }

    /**
     * Each bind gets a new ServiceBinder wrapping this service.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return new ServiceBinder<AudioCacheService>(this);
    }

    /**
     * Creates the low-importance download notification channel on Android O and later, makes sure
     * a usable current map exists and registers the four local receivers. Each receiver is
     * registered once per instance, and the matching in-progress filename is reset to empty at the
     * same time.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel(
                    MAIN_NOTIFICATION_CHANNEL,
                    getString(R.string.audio_manager_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);

            // Secret lockscreen visibility hides the download notification on the lock screen.
            // Badges, lights and vibration are also off.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mChannel.setShowBadge(false);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);

            notificationManager.createNotificationChannel(mChannel);
        }

        // EMPTY_CACHE is replaced, as is a null map, so the broadcast listener is never attached
        // to the shared empty instance.
        if(currentCache == null || currentCache == AudioCacheMap.EMPTY_CACHE)
        {
            currentCache = new AudioCacheMap(getDefaultCapacity(), deleteCallback);
        }

        currentCache.statusListener = broadcastListener;

        if(downloaderReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.PROGRESS");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null)
            {
                // LocalBroadcastManager only delivers broadcasts sent within this process.
                localBroadcastManager.registerReceiver(downloaderReceiver, intentFilter);
            }
        }

        if(saverReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null)
            {
                localBroadcastManager.registerReceiver(saverReceiver, intentFilter);

                savingFilename = "";
            }
        }

        if(loaderReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null)
            {
                localBroadcastManager.registerReceiver(loaderReceiver, intentFilter);

                loadingFilename = "";
            }
        }

        if(updaterReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.SAVED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev770514.app872992.AudioCacheUpdater.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            updaterReceiver = new AudioCacheUpdaterReceiver();
            if(updaterReceiver != null)
            {
                localBroadcastManager.registerReceiver(updaterReceiver, intentFilter);
            }
        }
    }

    /**
     * Receivers are unregistered first so no results arrive while the service tears down. A dirty
     * cache is saved before the map is detached, because saveIfChanged needs currentCache and
     * currentFilename.
     */
    @Override
    public void onDestroy()
    {
        if (downloaderReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(downloaderReceiver);

            downloaderReceiver = null;
        }

        if (saverReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(saverReceiver);

            saverReceiver = null;
            savingFilename = "";
        }

        if (loaderReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(loaderReceiver);

            loaderReceiver = null;
            loadingFilename = "";
        }

        if(updaterReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(updaterReceiver);

            updaterReceiver = null;
        }

        saveIfChanged();

        if(currentCache != null)
        {
            // The callbacks are cleared because the map may stay reachable through the static
            // registry after this service is gone.
            currentCache.statusListener = null;
            currentCache.deleteCallback = null;
        }
        currentCache = null;

        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    /**
     * Dispatches on the start action. SAVE_CACHE and LOAD_CACHE fall back to the current filename
     * when no name is given. With ONLY_IF_CHANGED set, SAVE_CACHE saves only when
     * hasUnsavedChanges is true. Example: an empty FILENAME with currentFilename "main" saves
     * "main".
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action.equals("com.ixlerel.dev770514.app872992.AudioCache.action.START"))
        {
            // nothing to do here
        }
        else if(action.equals("com.ixlerel.dev770514.app872992.AudioCache.action.SAVE_CACHE"))
        {
            String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
            if((filename == null || filename.length() == 0) && currentFilename != null && currentFilename.length() > 0)
            {
                filename = currentFilename;
            }

            boolean onlyIfChanged = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.ONLY_IF_CHANGED", false);
            if(!onlyIfChanged || hasUnsavedChanges())
            {
                saveCacheFor(filename);
            }
        }
        else if(action.equals("com.ixlerel.dev770514.app872992.AudioCache.action.LOAD_CACHE"))
        {
            String filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FILENAME");
            if((filename == null || filename.length() == 0) && currentFilename != null && currentFilename.length() > 0)
            {
                filename = currentFilename;
            }

            loadCache(filename);
        }
        else if(action.equals("com.ixlerel.dev770514.app872992.AudioCache.action.SET_ITEM"))
        {

        }
        else if(action.equals("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD"))
        {
            String uri = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
            PendingIntent pendingIntent = intent.getParcelableExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT");

            download(uri, overwrite, autoplay, pendingIntent);
        }
        else if(action.equals("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE"))
        {
            String uri = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI");
            deleteItem(uri);
        }

        // With START_NOT_STICKY the system does not restart the service on its own after killing
        // it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Example: a change at 1000 ms and a save at 900 ms give true; a save at 1000 ms or later
     * gives false.
     */
    private boolean hasUnsavedChanges()
    {
        return lastChangeMillis > lastSavedMillis;
    }

    /**
     * The builder is created once and reused. Settings from earlier calls, such as a progress bar,
     * stay on it unless overwritten.
     */
    private NotificationCompat.Builder getNotificationBuilder()
    {
        if(notificationBuilder != null)
        {
            return notificationBuilder;
        }
        else
        {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), MAIN_NOTIFICATION_CHANNEL)
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false);
            return notificationBuilder;
        }
    }

    /**
     * A plain download: no overwrite, no autoplay and no autoplay intent.
     */
    public final boolean startDownload(String uri)
    {
        boolean result = download(uri, false, false, null);
        return result;
    }

    /**
     * Returns true when the uri is already pending, when it is already cached and its file still
     * exists (state READY, ALREADY_IN_CACHE broadcast, optional autoplay), or when a new download
     * was queued. Returns false when there is no map, the uri is empty or storage is unavailable.
     * A downloaded item whose file has gone missing falls through and is downloaded again.
     */
    public final boolean download(String uri, boolean overwrite, boolean autoplay, PendingIntent autoplayIntent)
    {
        if(isPending(uri))
        {
            return true;
        }

        if(currentCache != null && uri != null && uri.length() > 0)
        {
            if(!overwrite && currentCache.isDownloaded(uri))
            {
                String filePath = currentCache.getFilePath(uri);
                boolean exists = new File(filePath).exists();
                if (exists)
                {
                    currentCache.setItemState(uri, CacheItem.CacheState.READY);
                    broadcastAlreadyInCache(uri, filePath);
                    if(autoplay && autoplayIntent != null)
                    {
                        try
                        {
                            autoplayIntent.send();
                        }
                        catch (PendingIntent.CanceledException ignored) {}
                    }
                    return true;
                }
            }

            if(CacheSettings.isStorageAvailable())
            {
                // The item is marked QUEUED and given its target path before the downloader
                // starts, so state reads and cancelDownload can already see it.
                currentCache.setItemState(uri, CacheItem.CacheState.QUEUED);

                String dir = currentCache.getCacheDirectory();
                File directory = new File(dir);
                // mkdirs does nothing when the directory already exists.
                directory.mkdirs();

                String filePath = currentCache.createFilePath(uri);
                currentCache.setFilePath(uri, filePath);

                Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", uri);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH", currentCache.getFilePath(uri));
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", autoplay);
                // The tag lets the downloader's broadcasts be matched to the cache file that
                // started the download, even after a switch to another file.
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUDIO_CACHE_FILENAME", currentFilename);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TIMESTAMP", System.currentTimeMillis());

                if(autoplayIntent != null)
                {
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", autoplayIntent);
                }

                intent.putExtra("com.ixlerel.dev770514.app872992.extra.OVERWRITE", overwrite);

                ArrayList<String> uam = new ArrayList<>();
                uam.add("text/html");

                // text/html is passed as the only unacceptable MIME type for this request.
                intent.putStringArrayListExtra("com.ixlerel.dev770514.app872992.extra.UNACCEPTABLE_MIME_TYPES", uam);

                // Entering the foreground raises activeDownloads by one before the downloader
                // service starts.
                startDownloadForeground(getNotificationBuilder()
                        .setContentText("")
                        .build());

                startService(intent);

                // The key is marked pending only after the request has been sent. The isPending
                // check at the top stops a repeat call from queuing it twice.
                addPendingUrl(uri);

                return true;
            }
        }

        return false;
    }

    /**
     * A set ignores duplicates, so a key added by both download and the DOWNLOADING broadcast
     * still appears once.
     */
    private void addPendingUrl(String uri)
    {
        if(pendingUrls == null)
        {
            pendingUrls = new ArraySet<>();
        }

        pendingUrls.add(uri);
    }

    /**
     * False for a null uri or when no downloads are pending.
     */
    final boolean isPending(String uri)
    {
        return pendingUrls != null && uri != null && pendingUrls.contains(uri);
    }

    /**
     * Sends a cancel only for items in the QUEUED or DOWNLOADING state. The outcome comes back as
     * a CANCELLED broadcast, and that broadcast releases the pending key and the counter.
     */
    public final void cancelDownload(String uri)
    {
        if(currentCache != null && uri != null && uri.length() > 0)
        {
            CacheItem.CacheState state = currentCache.getItemState(uri);
            if(state == CacheItem.CacheState.QUEUED || state == CacheItem.CacheState.DOWNLOADING)
            {
                Intent intent = new Intent("com.ixlerel.dev770514.app872992.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", uri);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TIMESTAMP", System.currentTimeMillis());
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUDIO_CACHE_FILENAME", currentFilename);
                startService(intent);
            }
        }
    }

    /**
     * Returns true for any downloaded item, before the background delete has finished. A missing
     * file just resets the flag and state to READY without a DELETED broadcast. An existing file
     * is reset and broadcast only after the task reports success; a failure is broadcast as an
     * error message.
     */
    public final boolean deleteItem(final String uri)
    {
        if(currentCache != null && uri != null && uri.length() > 0 && CacheSettings.isStorageAvailable())
        {
            if(currentCache.isDownloaded(uri))
            {
                final String filePath = currentCache.getFilePath(uri);

                if(filePath != null && filePath.length() > 0)
                {
                    if(new File(filePath).exists())
                    {
                        FileDeleteTask task = new FileDeleteTask(result -> {
                            if(result)
                            {
                                currentCache.setItemFlag(uri, false);
                                currentCache.setItemState(uri, CacheItem.CacheState.READY);
                                broadcastDeleted(uri, filePath);
                            }
                            else
                            {
                                broadcastErrorMessage(uri, getString(R.string.unable_to_delete_file, filePath));
                            }
                        });
                        task.execute(filePath);
                    }
                    else
                    {
                        currentCache.setItemFlag(uri, false);
                        currentCache.setItemState(uri, CacheItem.CacheState.READY);
                    }

                }

                return true;
            }
        }

        return false;
    }

    /**
     * These accessors return neutral defaults (empty item, false, "") when currentCache is null,
     * which is the case after onDestroy.
     */
    public final CacheItem getItem(String key)
    {
        return currentCache != null ? currentCache.getItem(key) : CacheItem.empty();
    }

    public final boolean hasItem(String uri)
    {
        return currentCache != null ? currentCache.hasItem(uri) : false;
    }

    public final boolean isDownloaded(String uri)
    {
        return currentCache != null ? currentCache.isDownloaded(uri) : false;
    }

    public final String getFilePath(String uri)
    {
        return currentCache != null ? currentCache.getFilePath(uri) : "";
    }

    public final String getOriginalUrl(String uri)
    {
        return currentCache != null ? currentCache.getOriginalUrl(uri) : "";
    }

    public final String getCacheDirectory()
    {
        return currentCache != null ? currentCache.getCacheDirectory() : "";
    }

    public final void setItemState(String uri, CacheItem.CacheState state)
    {
        if(currentCache != null)
        {
            currentCache.setItemState(uri, state);
        }
    }

    public final void setItemFlag(String uri, boolean downloaded)
    {
        if(currentCache != null)
        {
            currentCache.setItemFlag(uri, downloaded);
        }
    }

    public final void setItemValue(String key, int value)
    {
        if(currentCache != null)
        {
            currentCache.setItemValue(key, value);
        }
    }

    public final void setItemValueWithState(String key, int value, CacheItem.CacheState state)
    {
        if(currentCache != null)
        {
            currentCache.setItemValueWithState(key, value, state);
        }
    }

    /**
     * Asks the loader to read another cache file for merging into the current one. Files flagged
     * as not found, and the current file itself, are skipped. key must not be null. The result is
     * handled by the merge branch of the loader receiver.
     */
    public final void mergeAndDeleteCache(String key)
    {
        if(key.length() > 0)
        {
            boolean notFound = false;
            if(key.length() > 0)
            {
                SharedPreferences sp = getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
                if(sp != null)
                {
                    notFound = sp.getBoolean("notfound_" + key, notFound);
                }
            }

            if(!notFound && !key.equals(currentFilename))
            {
                Intent intent = new Intent(this, AudioCacheLoader.class);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FILENAME", key);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.MERGE_AND_DELETE", true);
                startService(intent);
            }
        }
    }

    private void broadcastAlreadyInCache(String fromUri, String toPath)
    {
        // Sent when download finds the file already present, so listeners get its path without a
        // new download.
        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.ALREADY_IN_CACHE")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", fromUri)
                .putExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH", toPath));
    }

    void broadcastDeleted(String fromUri, String toPath)
    {
        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.DELETED")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", fromUri)
                .putExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH", toPath));
    }

    void broadcastDownloaded(String fromUri, String toPath)
    {
        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.DOWNLOADED")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", fromUri)
                .putExtra("com.ixlerel.dev770514.app872992.extra.TO_PATH", toPath));
    }

    void broadcastLoaded(String filename)
    {
        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.LOADED")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.FILENAME", filename));
    }

    void broadcastCancelled(String filename)
    {
        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.CANCELLED")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.FILENAME", filename));
    }

    /**
     * An ERROR broadcast with an empty FILE extra, used when there is no message or uri to report.
     */
    void broadcastError()
    {
        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.ERROR")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.FILE", ""));
    }

    void broadcastErrorMessage(String fromUri, String message)
    {
        // Unlike the downloader's ERROR path, this puts the uri in FILE and the text in
        // ERROR_MESSAGE.
        localBroadcastManager.sendBroadcast(new Intent()
                .setAction("com.ixlerel.dev770514.app872992.AudioCache.broadcast.ERROR")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE", message)
                .putExtra("com.ixlerel.dev770514.app872992.extra.FILE", fromUri));
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // returning true makes onRebind() get called for later clients
        return true;
    }

    /**
     * Saves the current map under currentFilename only when it is dirty. An empty currentFilename
     * makes saveCache do nothing.
     */
    private void saveIfChanged()
    {
        if(hasUnsavedChanges())
        {
            long ts = System.currentTimeMillis();
            saveCacheFor(this.currentFilename);
        }
    }
}
