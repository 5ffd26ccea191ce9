/*
 * Shows a list of audio tracks, drives playback through an AudioService reached via a service
 * connection, and reconciles per-track download and cache markers with an AudioCacheService held
 * in a field. The playlist comes from one of two sources. When it is not expandable, it is built
 * at once from resource arrays. Otherwise the playlist-manager service loads, expands and saves
 * it, and reports back through local broadcasts handled by PlaylistManagerReceiver. onStart binds
 * playback and registers three receivers; onStop saves, unbinds and unregisters them, so
 * audioService, playlist and the cached views are shared state that most callbacks null-check.
 * Shuffle and repeat modes are kept in SharedPreferences and pushed into both the screen's
 * playlist and the service's playlist. Track info, ringtone setting and cache actions start from
 * the list's context menu; permission round-trips keep pendingType and pendingPosition until a
 * result arrives.
 */
package com.ixlerel.dev770514.app872992;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * The activity is itself the button click listener and the adapter's item-click and context-menu
 * listener, so refreshList passes this for all three roles when it creates the AudioListAdapter.
 */
public class Audioplayer_1598831837_a3a5fe906e extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener
{
    /**
     * Playlist file name handed to the playlist manager in the save, load and expand intents and
     * in createLoadIntent, so every one of those requests refers to the same stored file.
     */
    private static final String PLAYLIST_NAME = "Audioplayer_1598831837_a3a5fe906e_playlist.json";
    /**
     * This screen's own cache file; when the cache service connects, it is merged into the shared
     * "audio_cache.dat" cache and deleted.
     */
    private static final String CACHE_NAME = "Audioplayer_1598831837_a3a5fe906e_cache.dat";
    /**
     * Preference key holding Playlist.ShuffleMode.name(); it is read back with valueOf, so a
     * stored string that no longer names a constant makes valueOf throw IllegalArgumentException.
     */
    private static final String SHUFFLE_KEY = "PLAYLIST_MODE";
    /**
     * Preference key holding Playlist.RepeatMode.name(); it is read back with valueOf in the same
     * way as the shuffle key, so renaming an enum constant breaks previously stored values.
     */
    private static final String REPEAT_KEY = "REPEAT_MODE";
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000 = 86,400,000), sent as the MAX_AGE_MILLISECS
     * extra when a saved playlist is loaded in onCreate and onRestart.
     */
    private static final long DAY_MS = 86400000L;
    /**
     * Dialog id used with showDialog, onCreateDialog and onPrepareDialog for the dialog that shows
     * the gathered track details.
     */
    private static final int GET_TRACK_INFO_DIALOG = 2;
    /**
     * Dialog id for the indeterminate progress dialog; preparing it is what starts the background
     * track-info lookup.
     */
    private static final int GETTING_TRACK_INFO_DIALOG = 3;
    private static boolean initialized = true;
    /**
     * Static helper shared by all instances; in this class it is only used to answer
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * -1 means the app id has not been looked up yet; onCreate fills it from AppInfo.getThemeId,
     * and the share actions use it to get the app name for the fallback text.
     */
    int appId = -1;

    /**
     * Background pass that reconciles each playlist item's cache entry with the files on disk and
     * with what the playback service is doing; it returns a Boolean telling onPostExecute whether
     * the list needs redrawing. The activity field must be set before execute because
     * doInBackground dereferences it without a check.
     */
    final class PlaylistCacheTask extends AsyncTask
    {
        Audioplayer_1598831837_a3a5fe906e activity;

        @Override
        protected final Object doInBackground(Object[] params)
        {
            boolean changed = false;

            if (activity.playlist != null
                    && activity.audioCacheService != null)
            {
                // The cache preference decides whether a cached flag may stay set; the queue
                // preference decides whether items left in the QUEUED state have their download
                // restarted.
                boolean doCleanup = CachePreferences.isCacheEnabled();
                boolean doResume = CachePreferences.isQueueEnabled();

                if (activity.audioService != null)
                {
                    // When the service holds a different playlist, currentItem is the empty item,
                    // so no row of this playlist counts as playing and all PLAYING or STREAMING
                    // markers are downgraded below.
                    boolean samePlaylist = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    AudioItem currentItem = samePlaylist == true ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int size = activity.playlist.size();

                    // isCancelled is checked before each item, so cancel(true) from onStop stops
                    // the pass between items rather than after the whole list.
                    for (int index = 0; index < size && !isCancelled(); index++)
                    {
                        AudioItem item = activity.playlist.getItem(index);

                        if (item != null)
                        {
                            String key = item.uri;
                            boolean playing = item.isSameAs(currentItem);

                            // Only items that already have a cache entry are reconciled here;
                            // items without one can still receive a playback marker further down.
                            if (activity.audioCacheService.hasItem(key))
                            {
                                CacheItem cacheItem = activity.audioCacheService.getItem(key);

                                if (cacheItem.cached)
                                {
                                    // A cached flag is cleared when caching is turned off or the
                                    // file is no longer on disk, so the row stops claiming an
                                    // offline copy.
                                    if (!doCleanup || !activity.cachedFileExists(cacheItem.fileName))
                                    {
                                        activity.audioCacheService.setItemFlag(key, false);
                                        changed = true;
                                    }
                                }
                                else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
                                {
                                    // An entry marked DOWNLOADED but not flagged is promoted to
                                    // cached when caching is on and the file exists, otherwise it
                                    // is reset to NONE; either way the list changed.
                                    if (doCleanup && activity.cachedFileExists(cacheItem.fileName))
                                    {
                                        activity.audioCacheService.setItemFlag(key, true);
                                    }
                                    else
                                    {
                                        activity.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
                                    }

                                    changed = true;
                                }

                                // itemState is taken from the cacheItem fetched at the top of this
                                // iteration, before the flag or state updates above.
                                CacheItem.CacheState itemState = cacheItem.state;

                                // Queued downloads are resumed only when the queue preference is
                                // on, and only for downloadable items that are not live streams.
                                if (doResume
                                        && itemState == CacheItem.CacheState.QUEUED)
                                {
                                    if (item.isDownloadable() && !item.type.isLiveStream())
                                    {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                }
                                else
                                {
                                    // A playback marker left on an item the service is not playing
                                    // is reset. Example: the service plays item 3 of this playlist
                                    // while item 1 still says PLAYING, so item 1 becomes STOPPED.
                                    if ((itemState == CacheItem.CacheState.PLAYING ||
                                            itemState == CacheItem.CacheState.STREAMING) && (!samePlaylist || !playing))
                                    {
                                        activity.audioCacheService.setItemState(key, CacheItem.CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }

                            // The service's current item gets its marker from the live state:
                            // STREAMING or PLAYING while playing, PAUSED while paused, and it is
                            // left as it is otherwise.
                            if (samePlaylist == true && playing == true)
                            {
                                if (activity.audioService.isPlaying())
                                {
                                    if (activity.audioService.isStreaming())
                                    {
                                        activity.audioCacheService.setItemState(key, CacheItem.CacheState.STREAMING);
                                    }
                                    else
                                    {
                                        activity.audioCacheService.setItemState(key, CacheItem.CacheState.PLAYING);
                                    }

                                    changed = true;
                                }
                                else if (activity.audioService.isPaused())
                                {
                                    activity.audioCacheService.setItemState(key, CacheItem.CacheState.PAUSED);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Without a playback service only the cached flag and DOWNLOADED
                    // reconciliation runs; no playback markers are touched.
                    int size = activity.playlist.size();

                    for (int index = 0; index < size && !isCancelled(); index++)
                    {
                        AudioItem item = activity.playlist.getItem(index);

                        if (item != null)
                        {
                            String key = item.uri;

                            if (activity.audioCacheService.hasItem(key))
                            {
                                CacheItem cacheItem = activity.audioCacheService.getItem(key);

                                if (cacheItem.cached)
                                {
                                    if (!doCleanup || !activity.cachedFileExists(cacheItem.fileName))
                                    {
                                        activity.audioCacheService.setItemFlag(key, false);
                                        changed = true;
                                    }
                                }
                                else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
                                {
                                    if (doCleanup && activity.cachedFileExists(cacheItem.fileName))
                                    {
                                        activity.audioCacheService.setItemFlag(key, true);
                                    }
                                    else
                                    {
                                        activity.audioCacheService.setItemState(key, CacheItem.CacheState.NONE);
                                    }

                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
            else if (activity.playlist != null)
            {
                AudioCacheService service = activity.audioCacheService;
            }

            // The primitive is autoboxed to Boolean, which onPostExecute casts back.
            return changed;
        }

        @Override
        protected final void onCancelled()
        {
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Boolean changed = (Boolean)result;

            // Nothing is redrawn after cancellation or when no entry changed, so an idle pass
            // costs no adapter refresh.
            if (!isCancelled()
                    && changed == true)
            {
                if (activity.recycler != null)
                {
                    RecyclerView.Adapter adapterImpl = activity.recycler.getAdapter();
                    if (adapterImpl != null)
                    {
                        adapterImpl.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent screen class names come from a string-array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Audioplayer_1598831837_a3a5fe906e_activity_title);
    }

    private static String getEventName()
    {
        // Gives "audio_event": "Audio" lowercased to "audio" plus the "_event" suffix.
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * An accent color of -1 leaves primaryColor and the controls bar untouched; swatchType is then
     * passed on to applyThemeColor, where -1 means derive the icon color from the toolbar theme
     * and any other value is used as the icon color.
     */
    @Override
    protected void onToolbarSwatchReady(int accentColorOrDefault, int swatchType)
    {
        if (accentColorOrDefault != -1)
        {
            primaryColor = accentColorOrDefault;
            LinearLayout container = (LinearLayout)findViewById(R.id.music_controls);
            if (container != null)
            {
                container.setBackgroundColor(primaryColor);
            }
        }

        applyThemeColor(swatchType);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Loads the ad into the contentAdLayout container, the same container onCreate uses.
        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.audio_main);
    }

    private SharedPreferences getPrefs()
    {
        // Mode 0 is Context.MODE_PRIVATE; this named file holds the shuffle and repeat modes and
        // is separate from the activity's getPreferences file used for the scroll position.
        return this.getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", 0);
    }

    /**
     * Returns SEQUENTIAL when no mode was ever stored; null comes back only if the preferences
     * object is null, which is the only way the fallbacks in getShuffleMode are reached.
     */
    private Playlist.ShuffleMode getStoredShuffleMode()
    {
        Playlist.ShuffleMode mode = null;
        SharedPreferences prefs = this.getPrefs();
        if (prefs != null)
        {
            String modeStr = prefs.getString(SHUFFLE_KEY, Playlist.ShuffleMode.SEQUENTIAL.name());
            mode = Playlist.ShuffleMode.valueOf(modeStr);
        }

        return mode;
    }

    /**
     * Fallback order when no stored mode is available: the screen's playlist, then the playback
     * service, then SEQUENTIAL.
     */
    private Playlist.ShuffleMode getShuffleMode()
    {
        Playlist.ShuffleMode mode = getStoredShuffleMode();
        if (mode == null)
        {
            if (playlist != null)
            {
                mode = playlist.shuffleMode;
            }
            else if (audioService != null)
            {
                mode = audioService.getShuffleMode();
            }
            else
            {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Returns OFF when nothing is stored; as with shuffle, null only results from a null
     * preferences object.
     */
    private Playlist.RepeatMode getStoredRepeatMode()
    {
        Playlist.RepeatMode mode = null;
        SharedPreferences prefs = this.getPrefs();
        if (prefs != null)
        {
            String modeStr = prefs.getString(REPEAT_KEY, Playlist.RepeatMode.OFF.name());
            mode = Playlist.RepeatMode.valueOf(modeStr);
        }

        return mode;
    }

    /**
     * Fallback order when no stored mode is available: the screen's playlist, then the service,
     * then OFF.
     */
    private Playlist.RepeatMode getRepeatMode()
    {
        Playlist.RepeatMode mode = getStoredRepeatMode();
        if (mode == null)
        {
            if (playlist != null)
            {
                mode = playlist.repeatMode;
            }
            else if (audioService != null)
            {
                mode = audioService.getRepeatMode();
            }
            else
            {
                mode = Playlist.RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Both buttons share one click listener, which tells them apart by button id; the cancel
     * listener covers back presses and outside touches, which do not reach the click listener.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener)
    {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
    }

    /**
     * statusText is updated even when the view is missing, so onSaveInstanceState can keep the
     * title; titleView is looked up lazily because onStop and playTrack set it back to null.
     */
    private void setTrackTitle(String trackTitle)
    {
        statusText = trackTitle;
        if (titleView == null)
        {
            titleView = (TextView)findViewById(R.id.track_title);
        }

        if (titleView != null)
        {
            titleView.setText(trackTitle);
        }
    }

    /**
     * Before API 23 the write-settings permission is granted at install time, so only newer
     * systems ask Settings.System.canWrite.
     */
    private boolean canWriteSettings()
    {
        boolean canWrite = true;
        if (Build.VERSION.SDK_INT >= 23)
        {
            canWrite = Settings.System.canWrite(this);
        }
        return canWrite;
    }

    // Checks whether the cache service has a file on disk for the given cache entry.
    private boolean cachedFileExists(String fileName)
    {
        // False for a null or empty name or a missing cache service; otherwise the existence of
        // the file at the path the cache service builds for that name.
        return audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audioCacheService.getFilePath(fileName)).exists();
    }

    private static boolean isExternalStorageMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A missing TelephonyManager is treated as having telephony; only PHONE_TYPE_NONE reports
     * false, which hides and blocks the ringtone option.
     */
    private boolean hasTelephony()
    {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Applies the mode to the service and the local playlist, repaints the icon, stores the name
     * synchronously with commit, and toasts only for a non-empty message; the options menu passes
     * null, so menu changes show no toast.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String message)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null)
        {
            playlist.repeatMode = mode;
        }

        updateRepeatIcon(mode);

        SharedPreferences prefs = this.getPrefs();

        if (prefs != null)
        {
            SharedPreferences.Editor edit = prefs.edit();

            if (edit != null)
            {
                edit.putString(REPEAT_KEY, mode.name());
                edit.commit();
            }
        }

        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }

    /**
     * Sets the mode on the local playlist and reshuffles it on SHUFFLE. The service playlist is
     * reshuffled only when it does not already have the local order, so when both refer to the
     * same playlist it is not shuffled a second time. Switching to SEQUENTIAL only sets the mode
     * field here.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String message)
    {
        if (playlist != null)
        {
            playlist.shuffleMode = mode;

            if (mode == Playlist.ShuffleMode.SHUFFLE)
            {
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = null;

        if (audioService != null)
        {
            servicePlaylist = audioService.getPlaylist();
        }

        if (servicePlaylist != null)
        {
            servicePlaylist.shuffleMode = mode;

            if (mode == Playlist.ShuffleMode.SHUFFLE)
            {
                if (playlist == null
                        || !servicePlaylist.hasSameOrder(playlist))
                {
                    servicePlaylist.shuffle();
                }
            }
        }

        updateShuffleIcon(mode);

        SharedPreferences prefs = this.getPrefs();

        if (prefs != null)
        {
            SharedPreferences.Editor edit = prefs.edit();

            if (edit != null)
            {
                edit.putString(SHUFFLE_KEY, mode.name());
                edit.commit();
            }
        }

        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }

    /**
     * Reuses one Toast, so quick repeated toggles replace the shown text instead of queuing
     * several toasts.
     */
    private void showToast(String message)
    {
        if (message != null && message.length() > 0)
        {
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null)
            {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Pause is shown only when playback is running and the service's playlist is this screen's; in
     * every other case play is visible and pause is gone, so exactly one of the two is shown when
     * both views exist.
     */
    private void updatePlayPauseButtons(boolean playing)
    {
        boolean playState = false;

        if (playing
                && isPlayingThisPlaylist())
        {
            playState = true;
        }

        if (playButton == null)
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if (playButton != null)
        {
            if (playState)
            {
                playButton.setVisibility(View.GONE);
            }
            else
            {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            if (playState)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SHUFFLE keeps the current drawable and tints it with iconColor; SEQUENTIAL and any other
     * value set the shuffle drawable and tint it with accentColor, so the two states differ only
     * by tint.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode mode)
    {
        ImageButton indicator = (ImageButton)findViewById(R.id.indicator_shuffle);

        if (indicator != null)
        {
            switch (mode)
            {
                case SHUFFLE:
                    indicator.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                    break;

                case SEQUENTIAL:
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    indicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * ONE_TRACK switches to the repeat-one drawable; ALL_TRACKS and OFF share the plain repeat
     * drawable and are told apart by iconColor versus accentColor.
     */
    private void updateRepeatIcon(Playlist.RepeatMode mode)
    {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);

        if (indicator != null)
        {
            switch (mode)
            {
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    indicator.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                    indicator.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                    break;

                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    indicator.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                    break;

                case OFF:
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    indicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Repaints both indicators from the effective modes, which come from preferences first.
     */
    private void updateModeIcons()
    {
        updateShuffleIcon(getShuffleMode());
        updateRepeatIcon(getRepeatMode());
    }

    /**
     * Only the three RingtoneManager types are accepted; any other value throws
     * IllegalArgumentException, so callers must map request types 1–3 before calling.
     */
    private String getRingtoneTypeName(int ringtoneType)
    {
        int typeResId;

        switch (ringtoneType)
        {
            case RingtoneManager.TYPE_ALARM:
                typeResId = R.string.alarm_sound;
            break;

            case RingtoneManager.TYPE_NOTIFICATION:
                typeResId = R.string.notification_sound;
            break;

            case RingtoneManager.TYPE_RINGTONE:
                typeResId = R.string.ringtone;
            break;

            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }

        return getString(typeResId);
    }

    /**
     * The view is looked up lazily and cached; a missing view is silently skipped.
     */
    private void setTotalTimeText(String time)
    {
        if (totalTimeView == null)
        {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }

        if (totalTimeView != null)
        {
            totalTimeView.setText(time);
        }
    }

    /**
     * Same lazy lookup as the total time; the blink timer and progress updater also use this
     * cached view.
     */
    private void setCurrentTimeText(String time)
    {
        if (currentTimeView == null)
        {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }

        if (currentTimeView != null)
        {
            currentTimeView.setText(time);
        }
    }

    /**
     * Runs a chain of checks, each failing with its own toast: external storage mounted, a
     * playlist present, a valid index, not a live stream, and telephony for ringtones. If every
     * check passes it starts SetRingtoneService with the item, the playlist folder and the type;
     * the outcome arrives as a broadcast for SetRingtoneReceiver.
     */
    private void setAsRingtoneOrSound(int position, int ringtoneType)
    {
        boolean okToProceed = false;

        if (isExternalStorageMounted())
        {
            okToProceed = true;

            AudioItem item = null;

            if (playlist != null)
            {
                // An invalid index leaves item null, which the next block reports as "could not
                // get selected item".
                if (playlist.isValidIndex(position))
                {
                    item = playlist.getItem(position);
                }
            }
            else
            {
                okToProceed = false;
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }

            if (okToProceed)
            {
                if (item != null)
                {
                    if (item.type.isLiveStream())
                    {
                        okToProceed = false;
                        String message = getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType));
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Only ringtones need a phone; notification and alarm sounds are still
                        // allowed on devices without telephony.
                        if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
                        {
                            okToProceed = false;
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    okToProceed = false;
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }

            if (okToProceed)
            {
                // playlist is known to be non-null here, because a null playlist cleared
                // okToProceed above.
                Intent intent = new Intent(this, SetRingtoneService.class);
                intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
                intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                startService(intent);
            }
        }
        else
        {
            String message = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the request, then explains why settings access is needed. Positive opens the system
     * write-settings screen for this package with request code WRITE_SETTINGS, and
     * onActivityResult resumes through requestSetSound. Negative or cancel clears the pending
     * request.
     */
    private void requestWriteSettings(final int requestType, final int position)
    {
        pendingType = requestType;
        pendingPosition = position;
        String message = getString(R.string.write_settings_permission_request);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int buttonId)
            {
                switch (buttonId)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI scopes the system settings screen to this app's own
                        // package.
                        intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                        startActivityForResult(intent, WRITE_SETTINGS);
                    break;

                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        pendingType = -1;
                        pendingPosition = -1;
                    break;
                }
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface di)
            {
                pendingType = -1;
                pendingPosition = -1;
            }
        };

        showPermissionDialog(message, onClickListener, onCancelListener);
    }

    // requestType: 1 = ringtone, 2 = notification sound, 3 = alarm sound; also used as the permission request code.
    private void requestSetSound(int requestType, int position)
    {
        // The request is recorded first, because both the rationale dialog and the asynchronous
        // permission result read pendingType and pendingPosition later.
        pendingType = requestType;

        pendingPosition = position;

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // When the system says a rationale is due, the explanation dialog runs first and its
            // positive button requests the permission with pendingType as the request code;
            // otherwise the request goes out directly with requestType.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface di, int buttonId)
                    {
                        switch (buttonId)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Audioplayer_1598831837_a3a5fe906e.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingType);
                            break;

                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                pendingType = -1;
                                pendingPosition = -1;
                            break;
                        }
                    }
                };

                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface di)
                    {
                        pendingType = -1;
                        pendingPosition = -1;
                    }
                };

                showPermissionDialog(message, onClickListener, onCancelListener);
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestType);
            }
        }
        else
        {
            // With the permission already held, the action runs at once; a request type outside
            // 1–3 does nothing, and the pending values are cleared either way.
            switch (requestType)
            {
                case 1:
                    setAsRingtoneOrSound(position, RingtoneManager.TYPE_RINGTONE);
                break;

                case 2:
                    setAsRingtoneOrSound(position, RingtoneManager.TYPE_NOTIFICATION);
                break;

                case 3:
                    setAsRingtoneOrSound(position, RingtoneManager.TYPE_ALARM);
                break;
            }

            pendingType = -1;
            pendingPosition = -1;
        }
    }

    /**
     * The request code is the sound type (1 ringtone, 2 notification, 3 alarm), and the position
     * comes from pendingPosition stored earlier. An empty or denied result runs nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsRingtoneOrSound(pendingPosition, RingtoneManager.TYPE_RINGTONE);
                }
            }
            break;

            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsRingtoneOrSound(pendingPosition, RingtoneManager.TYPE_NOTIFICATION);
                }
            }
            break;

            case 3:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsRingtoneOrSound(pendingPosition, RingtoneManager.TYPE_ALARM);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }

        // Cleared for every request code, including those passed to the superclass, so a pending
        // request cannot outlive one permission result.
        pendingType = -1;
        pendingPosition = -1;
    }

    /**
     * Request code for returning from the system write-settings screen, kept apart from the
     * permission request codes 1–3.
     */
    private static final int WRITE_SETTINGS = 50;
    /**
     * -1 means no sound request is waiting for permission; together with pendingPosition it
     * carries the request across the permission dialog and the settings screen.
     */
    private int pendingType = -1;
    private int pendingPosition = -1;
    private Toast toast = null;
    /**
     * Starting colors; applyThemeColor replaces both in onCreate before any icon is tinted.
     */
    private int iconColor = -536870913;
    private int accentColor = -536870913;
    /**
     * Set when bindService has been requested and cleared in onStop; together with serviceBound it
     * keeps onStart from issuing a second bind.
     */
    private boolean bindPending = false;
    private boolean serviceBound = false;
    private boolean cacheBound;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Each show flag both adds its context-menu entry and gates the handler in
     * onContextItemSelected, so an entry that is not shown cannot be acted on.
     */
    private boolean showRingtone = true;
    private boolean showNotification = true;
    private boolean showAlarm = true;
    private boolean showShare = true;
    private boolean showShareOption = true;
    private TextView titleView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private SeekBar seekBar;
    private String statusText;
    /**
     * Scroll offset of the track-info dialog; it is saved in onSaveInstanceState and reapplied
     * after layout when the description is shown.
     */
    int trackInfoScrollY;
    /**
     * Whether the refresh menu item is kept; onCreate sets it for expandable playlists so the list
     * can be expanded again.
     */
    private boolean needRefreshAction;
    /**
     * Remembers that a refresh spinner was wanted before the menu item existed;
     * onCreateOptionsMenu starts it once the item is found.
     */
    private boolean startProgressWhenReady;
    /**
     * Track index from the launching intent's "AutoPlayTrack" extra; it is consumed once, either
     * when the service connects or when refreshList runs with a service, and is then reset to -1.
     */
    private int autoPlayTrack = -1;
    /**
     * When set, track 0 is played once both the playlist and the service are available; it is
     * cleared after use and in onCreate.
     */
    private boolean refreshPending;
    private MenuItem refreshItem;
    private boolean playlistIsExpandable;
    private View trackInfoView;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    boolean showingTrackInfo;
    /**
     * Compared by isNewHtml to decide whether a live stream's info must be fetched again; it is
     * saved and restored with the instance state and declared volatile.
     */
    volatile String lastBad7Html;
    /**
     * The item whose info is being fetched; a non-null value means the progress dialog is active,
     * and it is saved so the lookup can start again after recreation.
     */
    AudioItem pendingItem;
    /**
     * The running lookup task; it is cancelled when the progress dialog is cancelled and in
     * onDestroy.
     */
    TrackInfoTask trackInfoTask;
    protected RecyclerView recycler;
    protected LinearLayoutManager layoutManager;
    /**
     * The playlist shown in the list; it is replaced by the manager's loaded or expanded playlist,
     * or by the service's own instance when both are the same playlist.
     */
    private Playlist playlist;
    private TrackInfoLoader cacheListener;
    private PlayerType playerType = PlayerType.STREAM;
    private int primaryColor;
    private boolean titleVisible = false;
    /**
     * Created with the activity, so it posts to the main thread's queue; lookup results and the
     * closure runnables are posted through it.
     */
    private final Handler handler = new Handler();
    private AudioCacheService audioCacheService;
    private PlaylistCacheTask cacheTask;
    private int rotation = -1;
    /**
     * True between onRetainCustomNonConfigurationInstance and the next onPause.
     */
    private boolean retainingInstance;
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * On connect: takes the service from the binder's serviceRef and refreshes the controls. If
     * the service holds the same non-empty playlist, the screen adopts that instance; if the
     * service holds none or an empty one, it receives the screen's playlist. Then any auto-play
     * request runs.
     */
    private ServiceConnection playbackConnection = new ServiceConnection()
    {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder)
        {
            audioService = (AudioService)((ServiceBinder)binder).serviceRef.get();
            serviceBound = true;
            // The UI refresh runs before the playlists are reconciled, so isPlayingThisPlaylist
            // sees the screen's current playlist object.
            refreshPlaybackUi();

            // A paused playback of this playlist makes the current time blink right away after
            // connecting.
            if (audioService != null && isPlayingThisPlaylist()
                    && audioService.getState() == AudioService.PlaybackState.Paused)
            {
                startBlink();
            }

            if (playlist != null && audioService != null)
            {
                Playlist servicePlaylist = audioService.getPlaylist();

                // The screen switches to the service's instance so both share one current index
                // and the adapter shows the service's state; a different playlist in the service
                // is left alone, so that playback is not replaced.
                if (servicePlaylist != null && servicePlaylist.size() != 0)
                {
                    if (playlist.isSameAs(servicePlaylist))
                    {
                        playlist = servicePlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        AudioListAdapter adapter = (AudioListAdapter)recycler.getAdapter();
                        if (adapter != null)
                        {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                }
                else
                {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }

                // An explicit auto-play track takes priority over a pending refresh, and both
                // flags are cleared once a track is started.
                if (autoPlayTrack >= 0)
                {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    refreshPending = false;
                }
                else if (refreshPending)
                {
                    playTrack(0);
                    refreshPending = false;
                }
            }

            updateModeIcons();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name)
        {
            serviceBound = false;
        }
    };
    /**
     * On connect: selects the shared "audio_cache.dat" cache first and then merges this screen's
     * CACHE_NAME file into it and deletes that file. On disconnect cacheListener is dropped along
     * with the bound flag.
     */
    private ServiceConnection cacheConnection = new ServiceConnection()
    {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder)
        {
            audioCacheService = (AudioCacheService)((ServiceBinder)binder).serviceRef.get();
            cacheBound = true;
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache(CACHE_NAME);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name)
        {
            cacheBound = false;
            cacheListener = null;
        }
    };
    /**
     * Each tick flips the current time text between visible and invisible, with titleVisible
     * holding the next state; startBlink runs it while paused, and stopBlink forces the text
     * visible again.
     */
    private BlinkTimer blinkController = new BlinkTimer(new Runnable()
    {
        @Override
        public final void run()
        {
            if (currentTimeView != null)
            {
                if (titleVisible)
                {
                    currentTimeView.setVisibility(View.VISIBLE);
                }
                else
                {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }

                titleVisible = !titleVisible;
            }
        }
    });
    private LocalBroadcastManager broadcastManager;

    /**
     * Polls the service position once per second: it updates the seek bar and time text and
     * reposts itself on the seek bar only while the service reports playing, so polling ends on
     * its own after a pause or stop. A position of -1 shows "0:00".
     */
    private Runnable progressUpdater = new Runnable()
    {
        @Override
        public final void run()
        {
            if (audioService != null)
            {
                if (seekBar != null)
                {
                    int position = audioService.getCurrentPosition();

                    if (position != -1)
                    {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    }
                    else
                    {
                        seekBar.setProgress(position);
                        setCurrentTimeText("0:00");
                    }

                    if (audioService.isPlaying() == true)
                    {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            }
        }
    };

    /**
     * True only for a non-null uri that differs from lastBad7Html; a null uri is never treated as
     * new.
     */
    private boolean isNewHtml(String html)
    {
        return html != null && !html.equals(lastBad7Html);
    }

    /**
     * Saves the first fully visible row, with NO_POSITION (-1) stored as 0, plus the playlist
     * state and current index, into the activity's getPreferences file; restoreScroll reads
     * "listIndex" back from the same file.
     */
    private void saveScroll()
    {
        if (layoutManager != null)
        {
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();

            if (position == RecyclerView.NO_POSITION)
            {
                position = 0;
            }

            SharedPreferences prefs = getPreferences(0);

            if (prefs != null)
            {
                SharedPreferences.Editor edit = prefs.edit();

                if (edit != null)
                {
                    edit.putInt("listIndex", position);

                    if (playlist != null)
                    {
                        edit.putString("playerState", playlist.state.name());
                        edit.putInt("currentTrack", playlist.getCurrentIndex());
                    }

                    edit.commit();
                }
            }
        }
    }

    private void startBlink()
    {
        if (blinkController != null)
        {
            blinkController.start();
        }
    }

    /**
     * The blink is stopped only when the time view exists, and the view is then forced visible so
     * it does not stay hidden mid-blink.
     */
    private void stopBlink()
    {
        if (blinkController != null)
        {
            if (currentTimeView != null)
            {
                blinkController.stop();
                currentTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs both a service and a local playlist; the answer is Playlist.isSameAs against whatever
     * playlist the service currently holds.
     */
    private boolean isPlayingThisPlaylist()
    {
        boolean isTheCorrectPlaylist = false;

        if (audioService != null
                && playlist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            isTheCorrectPlaylist = playlist.isSameAs(servicePlaylist);
        }

        return isTheCorrectPlaylist;
    }

    // Hands a freshly loaded playlist to the service, keeping the service's current track where possible.
    private void attachPlaylist(Playlist newPlaylist)
    {
        // Nothing happens until both exist. At the call sites playlist was already set to
        // newPlaylist, so the matches check compares the service playlist against the incoming
        // one.
        if (audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null)
            {
                // Playlist.prepareMerge is called before the playlists are compared.
                Playlist.prepareMerge();

                if (!servicePlaylist.matches(playlist))
                {
                    if (!servicePlaylist.isSameAs(newPlaylist))
                    {
                        // A service busy with a different playlist keeps it; the new playlist is
                        // not handed over in that case.
                        return;
                    }

                    // The service's index is kept when it still points at the service's current
                    // item; otherwise the current item is searched in the new playlist, first as
                    // an item and then by uri. Example: service index -1 with the current item
                    // found at position 2 of the new list makes 2 the new current index.
                    int index = servicePlaylist.getCurrentIndex();

                    if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
                    {
                        AudioItem current = audioService.getCurrentItem();

                        if (current != null)
                        {
                            index = newPlaylist.indexOf(current);

                            if (index == -1)
                            {
                                index = newPlaylist.indexOfUri(current.uri);
                            }
                        }
                        else
                        {
                            index = -1;
                        }
                    }

                    // An index that cannot be used in the new playlist, such as -1 when the item
                    // is gone, leaves its current index unchanged.
                    if (newPlaylist.isValidIndex(index))
                    {
                        newPlaylist.setCurrentIndex(index);
                    }
                }

                // The service's playback state is copied into the new playlist whenever the
                // service had a playlist, before the new playlist is handed over.
                newPlaylist.state = audioService.getState();
            }

            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onRestart()
    {
        // Coming back to the screen, an expandable playlist is refreshed from the manager's
        // status: EXPANDED leads to a new expansion, SAVED to a load limited to one day; ads are
        // reset first.
        super.onRestart();

        if (playlistIsExpandable)
        {
            AdManager.reset();
            PlaylistStatus status = Audioplayer_1598831837_a3a5fe906e_PlaylistManager.readStatus(this);

            if (status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED)
            {
                loadPlaylist(DAY_MS);
            }
        }
    }

    @Override
    protected void onUserLeaveHint()
    {
    }

    @Override
    public void onStop()
    {
        // Saves the playlist unless the manager is busy, cancels the cache pass, unbinds playback,
        // unregisters all three receivers and drops cached views; the fields are nulled so onStart
        // registers and binds again.
        super.onStop();

        if (playlistIsExpandable)
        {
            if (!Audioplayer_1598831837_a3a5fe906e_PlaylistManager.isBusy(this))
            {
                savePlaylist();
            }
        }

        if (cacheTask != null)
        {
            cacheTask.cancel(true);
            cacheTask = null;
        }

        if (serviceBound)
        {
            unbindService(playbackConnection);
            serviceBound = false;
            // bindPending is cleared together with the bound flag so the next onStart requests a
            // bind again.
            bindPending = false;
        }

        if (audioServiceReceiver != null)
        {
            broadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null)
        {
            broadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null)
        {
            broadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Views are found again lazily after a restart.
        titleView = null;
        seekBar = null;
        stopRefreshSpinner();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        // The keys written here must match those read in onCreate; the dialog scroll position is
        // captured only while the info dialog is showing.
        super.onSaveInstanceState(state);

        if (pendingItem != null)
        {
            // A lookup in progress is saved as the pending item, which onCreate uses to request a
            // fresh playlist load and the dialog restart.
            state.putParcelable("GettingTrackInfo", pendingItem);
        }

        state.putString("LastBad7Html", lastBad7Html);
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if (showingTrackInfo && trackInfoView != null)
        {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null)
            {
                trackInfoScrollY = scrollView.getScrollY();
                state.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDescription);
        state.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        state.putBoolean("NeedRefreshAction", needRefreshAction);
        state.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        state.putString("StatusText", statusText);
    }

    @Override
    public void onPause()
    {
        // The list position is saved on every pause, so it is current even if the process is
        // killed later.
        super.onPause();
        saveScroll();
        retainingInstance = false;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onDestroy()
    {
        // Any running lookup is cancelled, and the pending item and service reference are dropped
        // before the superclass is destroyed.
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        pendingItem = null;

        audioService = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On return from the system settings screen, a granted write-settings permission sends the
        // request through requestSetSound again, which still checks the storage permission; a
        // refusal clears the pending request.
        if (requestCode == WRITE_SETTINGS)
        {
            if (canWriteSettings())
            {
                if (pendingType != -1 && pendingPosition != -1)
                {
                    requestSetSound(pendingType, pendingPosition);
                }
            }
            else
            {
                pendingType = -1;
                pendingPosition = -1;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The radio item matching the current mode is checked each time the menu is shown:
        // SEQUENTIAL maps to "off" and any other shuffle mode to "on".
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null)
        {
            final SubMenu subMenu = shuffleItem.getSubMenu();
            if (subMenu != null)
            {
                Playlist.ShuffleMode shuffle = getShuffleMode();
                int shuffleId = shuffle == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem item = subMenu.findItem(shuffleId);
                if (item != null)
                {
                    item.setChecked(true);
                }
            }
        }

        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null)
        {
            final SubMenu subMenu = repeatItem.getSubMenu();
            if (subMenu != null)
            {
                Playlist.RepeatMode repeat = getRepeatMode();
                // Repeat defaults to the "off" item, so OFF and any unlisted mode check the same
                // entry.
                int repeatId = R.id.repeat_mode_off;

                switch (repeat)
                {
                    case ONE_TRACK:
                    {
                        repeatId = R.id.repeat_mode_single;
                    }
                    break;

                    case ALL_TRACKS:
                    {
                        repeatId = R.id.repeat_mode_all;
                    }
                    break;

                    case OFF:
                    default:
                    break;
                }

                MenuItem item = subMenu.findItem(repeatId);
                if (item != null)
                {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.audio_list_options_menu, menu);

        // The share item is placed as an always-visible action with its own icon, or removed when
        // sharing is turned off.
        if (showShareOption)
        {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }

        // The refresh item is kept only when refreshing makes sense; a spinner requested before
        // the menu existed is started now that refreshItem has been found.
        if (needRefreshAction)
        {
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady)
            {
                startRefreshSpinner();
            }
        }
        else
        {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        // Calls the base activity's three-argument overload with the inflater, the menu and true.
        return super.onCreateOptionsMenu(mi, menu, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        Intent intent = null;

        switch (item.getItemId())
        {
            case R.id.share:
            {
                // Share text is built from the service when it is prepared, otherwise from the
                // local playlist's current item; if both yield nothing, the app name is shared
                // instead.
                String text = "";

                if (audioService != null && audioService.isPrepared())
                {
                    String nowPlaying = audioService.getNowPlayingText();

                    // The "no track" placeholder is not shared as a song name.
                    if (nowPlaying != null && nowPlaying.length() > 0
                            && !nowPlaying.equals(getString(R.string.no_track)))
                    {
                        text = getString(R.string.listening_to, nowPlaying);
                    }

                    AudioItem item2 = audioService.getCurrentItem();
                    if (item2 != null)
                    {
                        // For url items the stream address is appended after a space, e.g.
                        // "Listening to X" plus " " plus the uri.
                        if (item2.isUrl())
                        {
                            if (text.length() > 0)
                            {
                                text += " ";
                            }

                            text += item2.uri;
                        }
                    }
                }
                else if (playlist != null)
                {
                    if (playlist.getCurrentIndex() != -1)
                    {
                        AudioItem item2 = playlist.getCurrentItem();
                        text = buildNowPlayingText(item2);
                    }
                }

                if (text.length() == 0)
                {
                    String name = AppInfo.getAppName(this, appId);
                    text = getString(R.string.listening_to, name);
                }

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(intent);
                handled = true;
            }
            break;

            case R.id.repeat_mode_off:
            {
                // Repeat items count as handled only when a playlist exists; otherwise they fall
                // through to the superclass.
                if (playlist != null)
                {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    handled = true;
                }
            }
            break;

            case R.id.repeat_mode_single:
            {
                if (playlist != null)
                {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
            }
            break;

            case R.id.repeat_mode_all:
            {
                if (playlist != null)
                {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
            }
            break;

            case R.id.shuffle_mode_off:
            {
                // The shuffle items are not marked handled, so after changing the mode they are
                // also passed to the superclass.
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
            }
            break;

            case R.id.shuffle_mode_on:
            {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
            }
            break;

            case R.id.goto_current_track:
            {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
            }
            break;

            case R.id.refresh:
            {
                // Saves the scroll position first, then asks the manager to expand the playlist
                // again; the spinner runs until the expanded or error broadcast arrives.
                saveScroll();
                expandPlaylist();
                String action = getEventName();
                String label = getActivityTitleForAnalytics();
                handled = true;
            }
            break;

            case R.id.stop:
            {
                if (audioService != null)
                {
                    // The stop request goes through startService with the service's own stop
                    // action rather than a direct call, so the service handles it the same way as
                    // other actions.
                    intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }

                handled = true;
            }
            break;

            default:
            break;
        }

        if (!handled)
        {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private String buildNowPlayingText(AudioItem item)
    {
        // Formats "title (album, artist, year)", skipping missing parts, appends the uri for url
        // items, and uses the uri alone when there is no title; the result is wrapped in the
        // "listening to" string. Example: title "Song", artist "Band", year "1999", no album gives
        // "Song (Band, 1999)".
        String message = "";

        if (item != null)
        {
            String title = item.title;
            if (title != null && title.length() > 0)
            {
                String album = item.album;
                String artist = item.artist;
                String year = item.year;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                // The parentheses are added only when at least one of album, artist or year is
                // present, so a title alone stays bare.
                if (hasAlbum || hasArtist || hasYear)
                {
                    message = title + " (";

                    if (hasAlbum)
                    {
                        message += album;
                        if (hasArtist)
                        {
                            message += ", ";
                            message += artist;
                        }

                        if (hasYear)
                        {
                            message += ", ";
                            message += year;
                        }
                    }
                    else if (hasArtist)
                    {
                        message += artist;

                        if (hasYear)
                        {
                            message += ", ";
                            message += year;
                        }
                    }
                    else if (hasYear)
                    {
                        message += year;
                    }

                    message += ")";
                }
                else
                {
                    message = title;
                }

                if (item.isUrl())
                {
                    if (message.length() > 0)
                    {
                        message += " ";
                    }

                    message += item.uri;
                }
            }
            else
            {
                if (item.uri != null && item.uri.length() > 0)
                {
                    message = item.uri;
                }
            }
        }

        message = getString(R.string.listening_to, message);
        return message;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        LayoutInflater factory;

        // Both dialogs are built once by showDialog and then refilled each time in
        // onPrepareDialog.
        switch (id)
        {
            case GET_TRACK_INFO_DIALOG:
            {
                factory = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView, because onPrepareDialog fills it and
                // onSaveInstanceState reads its scroll position.
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // OK and cancel both clear showingTrackInfo, so a later recreation
                                // does not reopen the dialog.
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                showingTrackInfo = false;
                            }
                        }).create();
            }
            break;

            case GETTING_TRACK_INFO_DIALOG:
            {
                dialog = new ProgressDialog(this);
                ProgressDialog pd = (ProgressDialog)dialog;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                // Cancelling the progress dialog stops the lookup and removes the dialog, so the
                // next request builds a fresh one.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        if (trackInfoTask != null)
                        {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingItem = null;
                            removeDialog(GETTING_TRACK_INFO_DIALOG);
                        }
                    }
                });
            }
            break;

            default:
                dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        // Runs on every showDialog. For the info dialog each section's heading, divider and text
        // become visible only when the matching field is non-empty and are set to GONE otherwise.
        switch (id)
        {
            case GET_TRACK_INFO_DIALOG:
            {
                if (showingTrackInfo)
                {
                    if (trackInfoView != null)
                    {
                        String title = "";
                        TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
                        if (titleText != null)
                        {
                            if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                            {
                                title = trackInfoTitle;
                            }
                            else
                            {
                                title = getString(R.string.track_has_no_title);
                            }

                            titleText.setText(title);
                        }

                        View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                        View artistLine = trackInfoView.findViewById(R.id.artist_line);
                        TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
                        if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                        {
                            if (artistHeading != null)
                            {
                                artistHeading.setVisibility(View.VISIBLE);
                            }

                            if (artistLine != null)
                            {
                                artistLine.setVisibility(View.VISIBLE);
                            }

                            if (artistText != null)
                            {
                                artistText.setText(trackInfoArtist);
                                artistText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            if (artistHeading != null)
                            {
                                artistHeading.setVisibility(View.GONE);
                            }

                            if (artistLine != null)
                            {
                                artistLine.setVisibility(View.GONE);
                            }

                            if (artistText != null)
                            {
                                artistText.setVisibility(View.GONE);
                            }
                        }

                        View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                        View albumLine = trackInfoView.findViewById(R.id.album_line);
                        TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
                        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                        {
                            if (albumHeading != null)
                            {
                                albumHeading.setVisibility(View.VISIBLE);
                            }

                            if (albumLine != null)
                            {
                                albumLine.setVisibility(View.VISIBLE);
                            }

                            if (albumText != null)
                            {
                                albumText.setText(trackInfoAlbum);
                                albumText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            if (albumHeading != null)
                            {
                                albumHeading.setVisibility(View.GONE);
                            }

                            if (albumLine != null)
                            {
                                albumLine.setVisibility(View.GONE);
                            }

                            if (albumText != null)
                            {
                                albumText.setVisibility(View.GONE);
                            }
                        }

                        View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                        View yearLine = trackInfoView.findViewById(R.id.year_line);
                        TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
                        if (trackInfoYear != null && trackInfoYear.length() > 0)
                        {
                            if (yearHeading != null)
                            {
                                yearHeading.setVisibility(View.VISIBLE);
                            }

                            if (yearLine != null)
                            {
                                yearLine.setVisibility(View.VISIBLE);
                            }

                            if (yearText != null)
                            {
                                yearText.setText(trackInfoYear);
                                yearText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            if (yearHeading != null)
                            {
                                yearHeading.setVisibility(View.GONE);
                            }

                            if (yearLine != null)
                            {
                                yearLine.setVisibility(View.GONE);
                            }

                            if (yearText != null)
                            {
                                yearText.setVisibility(View.GONE);
                            }
                        }

                        View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                        View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                        TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                        {
                            if (shoutcastHeading != null)
                            {
                                shoutcastHeading.setVisibility(View.VISIBLE);
                            }

                            if (shoutcastLine != null)
                            {
                                shoutcastLine.setVisibility(View.VISIBLE);
                            }

                            if (shoutcastText != null)
                            {
                                shoutcastText.setText(trackInfoShoutcast);
                                shoutcastText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            if (shoutcastHeading != null)
                            {
                                shoutcastHeading.setVisibility(View.GONE);
                            }

                            if (shoutcastLine != null)
                            {
                                shoutcastLine.setVisibility(View.GONE);
                            }

                            if (shoutcastText != null)
                            {
                                shoutcastText.setVisibility(View.GONE);
                            }
                        }

                        View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                        View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                        TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
                        if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                        {
                            if (descriptionHeading != null)
                            {
                                descriptionHeading.setVisibility(View.VISIBLE);
                            }

                            if (descriptionLine != null)
                            {
                                descriptionLine.setVisibility(View.VISIBLE);
                            }

                            if (descriptionText != null)
                            {
                                descriptionText.setText(trackInfoDescription);
                                descriptionText.setVisibility(View.VISIBLE);
                                // The scroll position is restored in a post so it applies after
                                // the new text has been laid out.
                                final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                                if (scrollView != null)
                                {
                                    scrollView.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            scrollView.scrollTo(0, trackInfoScrollY);
                                        }
                                    });
                                }
                            }
                        }
                        else
                        {
                            if (descriptionHeading != null)
                            {
                                descriptionHeading.setVisibility(View.GONE);
                            }

                            if (descriptionLine != null)
                            {
                                descriptionLine.setVisibility(View.GONE);
                            }

                            if (descriptionText != null)
                            {
                                descriptionText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            break;

            case GETTING_TRACK_INFO_DIALOG:
            {
                // Preparing the progress dialog is what starts the lookup, and the kind of item
                // picks the task: live streams use ShoutcastInfoTask on the uri, assets use
                // AssetMetadataTask on an asset descriptor, and anything else uses FileInfoTask on
                // the uri.
                AudioItem item = pendingItem;

                if (item != null)
                {
                    if (item.type.isLiveStream())
                    {
                        String html = item.uri;

                        // A live stream already looked up is not fetched again; its info is shown
                        // at once from an empty result.
                        if (isNewHtml(html))
                        {
                            pendingItem = item;

                            // The callbacks object receives this activity and the item; the task
                            // stored in trackInfoTask can then be cancelled from the dialog or
                            // onDestroy.
                            Audioplayer1598831837A3a5fe906eClosure16 callbacks = new Audioplayer1598831837A3a5fe906eClosure16(this, item);
                            ShoutcastInfoTask shoutcastTask = new ShoutcastInfoTask(callbacks);
                            trackInfoTask = shoutcastTask;
                            shoutcastTask.execute(new String[]{html});
                        }
                        else
                        {
                            loadTrackInfo(item, LookupResult.empty());
                        }
                    }
                    else
                    {
                        pendingItem = item;

                        Audioplayer1598831837A3a5fe906eClosure17 callbacks = new Audioplayer1598831837A3a5fe906eClosure17(this, item);

                        if (item.isAsset())
                        {
                            AssetMetadataTask metadataTask = new AssetMetadataTask(callbacks);
                            trackInfoTask = metadataTask;

                            try
                            {
                                String filename = item.uri;
                                String folder = playlist != null ? playlist.folder : null;
                                // Assets live under the playlist folder when one is set. Example:
                                // folder "music" and uri "a.mp3" open "music/a.mp3".
                                if (folder != null && !"".equals(folder))
                                {
                                    filename = folder + "/" + filename;
                                }

                                AssetFileDescriptor afd = getAssets().openFd(filename);
                                metadataTask.execute(new AssetFileDescriptor[]{afd});
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                trackInfoTask = null;
                                pendingItem = null;
                                if (handler != null)
                                {
                                    handler.post(new Audioplayer1598831837A3a5fe906eClosure18(this, item));
                                }
                            }
                        }
                        else
                        {
                            FileInfoTask metadataTask = new FileInfoTask(callbacks);
                            trackInfoTask = metadataTask;
                            metadataTask.execute(new String[]{item.uri});
                        }
                    }
                }
                else
                {
                    // With no pending item, for example after a restore that saved none,
                    // Audioplayer1598831837A3a5fe906eClosure19 is posted through the handler
                    // instead of starting a lookup.
                    if (handler != null)
                    {
                        handler.post(new Audioplayer1598831837A3a5fe906eClosure19(this));
                    }
                }
            }
            break;

            default:
            break;
        }
    }

    /**
     * Static entry points that take the activity explicitly; each one either forwards to
     * loadTrackInfo or stores a value and returns what it stored.
     */
    static void showTrackInfoDialog(Audioplayer_1598831837_a3a5fe906e activity, AudioItem item, LookupResult result)
    {
        activity.loadTrackInfo(item, result);
    }

    static int resetTrackInfoScroll(Audioplayer_1598831837_a3a5fe906e activity)
    {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1598831837_a3a5fe906e activity)
    {
        activity.pendingItem = null;
        return null;
    }

    static TrackInfoTask clearTrackInfoTask(Audioplayer_1598831837_a3a5fe906e activity)
    {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * The task and pending item are cleared at once, while the dialog work is posted to the main
     * thread: remove the progress dialog, fill the fields, reset the scroll, mark the info dialog
     * as showing, then show it.
     */
    private void loadTrackInfo(final AudioItem item, final LookupResult result)
    {
        trackInfoTask = null;
        pendingItem = null;

        if (handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    removeDialog(GETTING_TRACK_INFO_DIALOG);
                    fillTrackInfo(item, result);
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(GET_TRACK_INFO_DIALOG);
                    isNewHtml(item.uri);
                }
            });
        }
    }

    private void fillTrackInfo(AudioItem item, LookupResult result)
    {
        String shoutcast;

        // The result is compared by reference with LookupResult.empty(). Only a real result adds
        // the song title after a blank line, e.g. "Radio X", blank line, "Tune", together with a
        // five-line block of status, listeners, peak, maximum and bitrate.
        if (result != null && result != LookupResult.empty())
        {
            String br = System.getProperty("line.separator");

            if (result.getSongTitle().length() > 0)
            {
                trackInfoTitle = item.title + br + br + result.getSongTitle();
            }
            else
            {
                trackInfoTitle = item.title;
            }

            StringBuilder sb = new StringBuilder();
            // Any non-zero status is reported as online, and 0 as offline.
            sb.append(getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)).append(br);
            sb.append(getString(R.string.metadata_current_listeners,
                    Integer.valueOf(result.currentListeners), Integer.valueOf(result.uniqueListeners))).append(br);
            sb.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(result.peakListeners))).append(br);
            sb.append(getString(R.string.metadata_max_listeners, Integer.valueOf(result.maxListeners))).append(br);
            sb.append(getString(R.string.metadata_bitrate, Integer.valueOf(result.bitrate)));
            shoutcast = sb.toString();
        }
        else
        {
            trackInfoTitle = item.title;
            shoutcast = "";
        }

        trackInfoShoutcast = shoutcast;
        // Artist, album and year are cleared on each fill, so only title, stream details and
        // description show up in the dialog.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.description;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id carries the track position and the group id the action. Groups 1, 2, 3, 4
        // and 6 are the ones onCreateContextMenu adds; unknown groups go to the superclass, and an
        // intent built by a branch is started after the switch.
        int itemId = item.getItemId();

        if (itemId != -1)
        {
            int groupId = item.getGroupId();
            Intent intent = null;

            switch (groupId)
            {
                case 1:
                {
                    if (showRingtone)
                    {
                        // Setting a sound needs the write-settings permission first; once it is
                        // held, requestSetSound goes on to the storage permission.
                        if (canWriteSettings())
                        {
                            requestSetSound(1, itemId);
                        }
                        else
                        {
                            requestWriteSettings(1, itemId);
                        }
                    }
                }
                break;

                case 2:
                {
                    if (showNotification)
                    {
                        if (canWriteSettings())
                        {
                            requestSetSound(2, itemId);
                        }
                        else
                        {
                            requestWriteSettings(2, itemId);
                        }
                    }
                }
                break;

                case 3:
                {
                    if (showAlarm)
                    {
                        if (canWriteSettings())
                        {
                            requestSetSound(3, itemId);
                        }
                        else
                        {
                            requestWriteSettings(3, itemId);
                        }
                    }
                }
                break;

                case 4:
                {
                    if (showShare)
                    {
                        Intent shareIntent = null;

                        if (playlist != null)
                        {
                            AudioItem selectedItem = playlist.getItem(itemId);

                            if (selectedItem != null)
                            {
                                String text = buildNowPlayingText(selectedItem);

                                if (text.length() == 0)
                                {
                                    String appName = AppInfo.getAppName(this, appId);
                                    text = getString(R.string.listening_to, appName);
                                }

                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            }
                            else
                            {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                }
                break;

                case 6:
                {
                    if (playlist != null)
                    {
                        AudioItem selectedItem = playlist.getItem(itemId);
                        if (selectedItem != null)
                        {
                            // The selected item becomes pending, and showing the progress dialog
                            // is what starts the lookup.
                            pendingItem = selectedItem;
                            showDialog(GETTING_TRACK_INFO_DIALOG);
                        }
                    }
                }
                break;

                case 14:
                case 15:
                {
                    // Groups 14 and 15 both play the selected position.
                    playTrack(itemId);
                    String action = getEventName();
                    String label = getActivityTitleForAnalytics();
                }
                break;

                case 18:
                {
                    if (audioService != null
                            && playlist != null)
                    {
                        boolean changed = false;

                        // For the track currently playing in this playlist, the service rewinds to
                        // 0 and the cache value is reset; for any other track only the cache value
                        // is reset, which needs a connected cache service.
                        if (playlist.isSameAs(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemId))
                        {
                            audioService.startPosition = 0;
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null)
                            {
                                audioCacheService.setItemValue(playlist.getItemUri(itemId), 0);
                            }
                            changed = true;
                        }
                        else if (audioCacheService != null)
                        {
                            audioCacheService.setItemValue(playlist.getItemUri(itemId), 0);
                            changed = true;
                        }

                        if (changed)
                        {
                            RecyclerView.Adapter adapterImpl1 = recycler.getAdapter();
                            if (adapterImpl1 != null)
                            {
                                adapterImpl1.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;

                case 17:
                {
                    if (audioService != null
                            && playlist != null)
                    {
                        // Stop applies only to the current track of the playlist the service is
                        // playing; otherwise intent stays null and nothing is started.
                        if (playlist.isSameAs(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemId))
                        {
                            audioService.startPosition = 0;
                            audioService.setAutoPlay(false);
                            intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        }
                    }
                }
                break;

                case 16:
                {
                    if (audioService != null
                            && playlist != null)
                    {
                        // Pause follows the same rule as stop and only targets the track that is
                        // currently playing from this playlist.
                        if (playlist.isSameAs(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemId))
                        {
                            audioService.startPosition = 0;
                            audioService.setAutoPlay(false);
                            intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        }
                    }
                }
                break;

                case 11:
                {
                    if (playlist != null)
                    {
                        AudioItem selectedItem = playlist.getItem(itemId);
                        if (selectedItem != null
                                && selectedItem.isDownloadable()
                                && !selectedItem.type.isLiveStream())
                        {
                            // Builds the PLAY request that runs after the download: the track
                            // index, player type 0, playlist id, the manager's action prefix, the
                            // title, and a PendingIntent that reloads the playlist. Each
                            // PendingIntent gets its own request code from
                            // PendingIntentIds.next(), so they are kept as separate intents.
                            int requestCode = PendingIntentIds.next();
                            Playlist selectedPlaylist = playlist;
                            String title = selectedItem.title;

                            Intent playIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY", null, this, AudioService.class);
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", itemId);
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

                            if (selectedPlaylist != null)
                            {
                                playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID", selectedPlaylist.id);
                            }

                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                    Audioplayer_1598831837_a3a5fe906e_PlaylistManager.getActionPrefix());

                            if (title != null && !title.isEmpty())
                            {
                                playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                            }

                            Intent loadIntent = Audioplayer_1598831837_a3a5fe906e_PlaylistManager
                                    .createLoadIntent(this, PLAYLIST_NAME);
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this,
                                    PendingIntentIds.next(), loadIntent, 0));

                            PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);

                            if (playPendingIntent != null)
                            {
                                if (audioCacheService != null)
                                {
                                    audioCacheService.download(selectedItem.uri, false, true, playPendingIntent);
                                }
                                else
                                {
                                    Intent downloadIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                            getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", selectedItem.uri);
                                    downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                    downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT", playPendingIntent);
                                    startService(downloadIntent);
                                }

                                String action = getEventName();
                                String label = getActivityTitleForAnalytics();
                            }
                            else
                            {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;

                case 12:
                {
                    if (playlist != null)
                    {
                        AudioItem selectedItem = playlist.getItem(itemId);
                        if (selectedItem != null
                                && selectedItem.isDownloadable()
                                && !selectedItem.type.isLiveStream())
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.startDownload(selectedItem.uri);
                            }
                            else
                            {
                                // This intent is started after the switch; no autoplay intent is
                                // attached to a plain download.
                                intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", selectedItem.uri);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            }
                        }
                    }
                }
                break;

                case 13:
                {
                    // Cancelling a download needs the connected cache service; there is no intent
                    // fallback for it.
                    if (playlist != null
                            && audioCacheService != null)
                    {
                        AudioItem selectedItem = playlist.getItem(itemId);
                        if (selectedItem != null)
                        {
                            audioCacheService.cancelDownload(selectedItem.uri);
                        }
                    }
                }
                break;

                case 19:
                {
                    if (playlist != null)
                    {
                        AudioItem selectedItem = playlist.getItem(itemId);
                        if (selectedItem != null)
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.deleteItem(selectedItem.uri);
                            }
                            else
                            {
                                // Without a connected cache service, deletion is requested by a
                                // DELETE intent that is started after the switch.
                                intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", selectedItem.uri);
                            }
                        }
                    }
                }
                break;

                default:
                    return super.onContextItemSelected(item);
            }

            if (intent != null)
            {
                startService(intent);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    private void savePlaylist()
    {
        Intent intent = null;

        Uri uri = null;

        intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.action.SAVE", uri, this,
                Audioplayer_1598831837_a3a5fe906e_PlaylistManager.class);

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);

        // The playlist is published through the manager's static slot before the SAVE request
        // starts, so the service finds it when it handles the request; completion arrives as
        // PLAYLIST_SAVED.
        Audioplayer_1598831837_a3a5fe906e_PlaylistManager.setCurrentPlaylist(playlist);

        startService(intent);
    }

    /**
     * The manager answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which leads the
     * receiver to expand the playlist from resources.
     */
    private void loadPlaylist(long maxAge)
    {
        Intent intent;
        Uri uri = null;

        intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.action.LOAD", uri, this,
                Audioplayer_1598831837_a3a5fe906e_PlaylistManager.class);

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAge);

        startService(intent);
    }

    private void expandPlaylist()
    {
        // This local variable shadows the field: the field keeps its old playlist until the
        // PLAYLIST_EXPANDED broadcast delivers the expanded one.
        Playlist playlist = null;
        String playlistId = "Audioplayer_1598831837_a3a5fe906e/playlist_13";
        int tracksResId = R.array.Audioplayer_1598831837_a3a5fe906e_track_files;
        int titlesResId = R.array.Audioplayer_1598831837_a3a5fe906e_track_titles;
        int descriptionResId = R.array.Audioplayer_1598831837_a3a5fe906e_track_descriptions;
        int typesResId = R.array.Audioplayer_1598831837_a3a5fe906e_track_types;
        Intent intent = null;

        intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audioplayer_1598831837_a3a5fe906e_PlaylistManager.class);

        // A playlist carrying the id, source, current modes and owner class, but no tracks from
        // the arrays yet, is published; the manager fills it from the resource arrays and saves it
        // afterwards.
        Playlist.PlaylistExpander builder = new Playlist.PlaylistExpander(this);
        builder.id = playlistId;
        builder.source = Playlist.PlaylistSource.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = getClass().getName();

        playlist = builder.build();

        Audioplayer_1598831837_a3a5fe906e_PlaylistManager.setCurrentPlaylist(playlist);

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", tracksResId);

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", titlesResId);

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                descriptionResId);

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", typesResId);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(intent);
        startRefreshSpinner();
    }

    private void startRefreshSpinner()
    {
        boolean needSpinner = false;

        // With the menu item present the spinner starts now; otherwise startProgressWhenReady asks
        // onCreateOptionsMenu to start it.
        if (refreshItem != null)
        {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            needSpinner = false;
        }
        else
        {
            needSpinner = true;
        }

        startProgressWhenReady = needSpinner;
    }

    private void stopRefreshSpinner()
    {
        if (refreshItem != null)
        {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }

        startProgressWhenReady = false;
    }

    private void playTrack(int trackIndex)
    {
        // The local index moves even without a service; the play request and bind happen only when
        // the adapter returns an item and a service reference exists.
        if (playlist != null)
        {
            playlist.setCurrentIndex(trackIndex);
        }

        RecyclerView.Adapter adapterImpl = recycler.getAdapter();
        AudioListAdapter adapter = (AudioListAdapter)adapterImpl;
        AudioItem item = null;
        if (adapter != null)
        {
            item = adapter.getItem(trackIndex);
        }

        if (item != null)
        {
            if (audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                audioService.setAutoPlay(false);

                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", trackIndex);
                startService(intent);

                // Clearing titleView makes the next setTrackTitle look the view up again.
                titleView = null;

                // If the service is not bound, it is bound with the same PLAY intent; a bound
                // service gets an immediate UI refresh instead.
                if (!serviceBound)
                {
                    bindPending = true;
                    bindService(intent, playbackConnection, BIND_AUTO_CREATE);
                }
                else
                {
                    refreshPlaybackUi();
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
            int id = view.getId();

            if (id == R.id.play)
            {
                if (audioService != null)
                {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;

                    final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Play resumes at the playlist's current index, or at 0 when there is no
                    // playlist.
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                    startService(intent);

                    String action = getEventName();
                    String label = getActivityTitleForAnalytics();
                }
            }
            else if (id == R.id.pause)
            {
                if (audioService != null)
                {
                    final Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.stop)
            {
                if (audioService != null)
                {
                    final Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.prev)
            {
                // Previous and next go through the service only while it plays this playlist,
                // which also guarantees audioService is non-null; otherwise only the local
                // selection moves and the list is redrawn.
                if (isPlayingThisPlaylist())
                {
                    final Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
                        playlist.previous();
                        RecyclerView.Adapter adapterImpl = recycler.getAdapter();

                        if (adapterImpl != null)
                        {
                            adapterImpl.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (id == R.id.next)
            {
                if (isPlayingThisPlaylist())
                {
                    final Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
                        playlist.next(Playlist.AdvanceReason.MANUAL);
                        RecyclerView.Adapter adapterImpl = recycler.getAdapter();

                        if (adapterImpl != null)
                        {
                            adapterImpl.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (id == R.id.indicator_shuffle)
            {
                // Shuffle toggles between SEQUENTIAL and SHUFFLE and toasts the new state.
                Playlist.ShuffleMode mode = getShuffleMode();

                if (mode == Playlist.ShuffleMode.SEQUENTIAL)
                {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else
                {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat)
            {
                Playlist.RepeatMode mode = getRepeatMode();

                // Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF, toasting
                // each step.
                switch (mode)
                {
                    case OFF:
                    {
                        setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    }
                    break;

                    case ONE_TRACK:
                    {
                        setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    }
                    break;

                    case ALL_TRACKS:
                    {
                        setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(int position)
    {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position >= 0)
        {
            playTrack(position);
            String action = getEventName();
            String label = getActivityTitleForAnalytics();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, int position)
    {
        if (playlist != null)
        {
            // Every entry uses the row position as its item id and the action as its group id,
            // which onContextItemSelected reads back; the ringtone entry also needs telephony.
            if (playlist.isValidIndex(position))
            {
                AudioItem item = playlist.getItem(position);
                if (item != null)
                {
                    menu.setHeaderTitle(item.title);
                    menu.add(6, position, 0, R.string.audio_context_menu_track_info);
                }
                else
                {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }

                if (showRingtone && hasTelephony())
                {
                    menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
                }

                if (showNotification)
                {
                    menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
                }

                if (showAlarm)
                {
                    menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
                }

                if (showShare)
                {
                    menu.add(4, position, 0, R.string.audio_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1598831837_a3a5fe906e_activity_title);
        // The controls stub is replaced by the music_controls layout, and the inflated view is
        // given no id.
        ViewStub playbackControlsStub = (ViewStub)findViewById(R.id.music_controls);
        if (playbackControlsStub != null)
        {
            playbackControlsStub.setLayoutResource(R.layout.music_controls);
            playbackControlsStub.setInflatedId(View.NO_ID);
            View inflated = playbackControlsStub.inflate();
            if (inflated == null)
            {
                playbackControlsStub.setVisibility(View.GONE);
            }
        }

        if (playButton == null)
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prev = (ImageButton)findViewById(R.id.prev);
        if (prev != null)
        {
            prev.setOnClickListener(this);
        }

        ImageButton next = (ImageButton)findViewById(R.id.next);
        if (next != null)
        {
            next.setOnClickListener(this);
        }

        ImageButton shuffle = (ImageButton)findViewById(R.id.indicator_shuffle);
        if (shuffle != null)
        {
            shuffle.setOnClickListener(this);
        }

        ImageButton repeat = (ImageButton)findViewById(R.id.indicator_repeat);
        if (repeat != null)
        {
            repeat.setOnClickListener(this);
        }

        recycler = (RecyclerView)findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);

        if (appId == -1)
        {
            appId = AppInfo.getThemeId(this);
        }

        // stateRestored marks a track-info lookup that was interrupted by recreation.
        boolean stateRestored = false;

        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBad7Html = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");

            if (pendingItem != null)
            {
                stateRestored = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = getIntent();
        if (intent != null)
        {
            // A launch request for a specific track is kept until the service or the list can act
            // on it.
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }

        refreshPending = false;

        // While the manager is already loading, no new load starts; the playlist then arrives
        // through PlaylistManagerReceiver.
        if (!Audioplayer_1598831837_a3a5fe906e_PlaylistManager.isLoading(this))
        {
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1598831837_a3a5fe906e_track_types,
                    R.array.Audioplayer_1598831837_a3a5fe906e_track_files);

            if (playlistIsExpandable)
            {
                needRefreshAction = true;
                // A saved playlist up to a day old (86,400,000 ms) is accepted, while restoring a
                // dialog or lookup sends a max age of 0 instead.
                long maxAge = DAY_MS;
                if (showingTrackInfo || stateRestored)
                {
                    maxAge = 0L;
                }

                loadPlaylist(maxAge);
            }
            else
            {
                // A non-expandable playlist is built synchronously from the four resource arrays
                // and shown at once.
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                expander.id = "Audioplayer_1598831837_a3a5fe906e/playlist_13";

                Playlist.PlaylistExpander filled = expander.fromResources(this,
                        R.array.Audioplayer_1598831837_a3a5fe906e_track_files,
                        R.array.Audioplayer_1598831837_a3a5fe906e_track_titles,
                        R.array.Audioplayer_1598831837_a3a5fe906e_track_descriptions,
                        R.array.Audioplayer_1598831837_a3a5fe906e_track_types);

                filled.source = Playlist.PlaylistSource.AUTOMATIC;
                filled.shuffleMode = getShuffleMode();
                filled.repeatMode = getRepeatMode();
                filled.ownerClassName = getClass().getName();

                playlist = filled.build();

                refreshList();
            }
        }
        else
        {
            if (savedInstanceState == null)
            {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1598831837_a3a5fe906e_track_types,
                        R.array.Audioplayer_1598831837_a3a5fe906e_track_files);
                needRefreshAction = playlistIsExpandable;
            }

            // A spinner is shown when the manager reports that it is still expanding.
            if (Audioplayer_1598831837_a3a5fe906e_PlaylistManager.isExpanding(this))
            {
                startRefreshSpinner();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));

        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (display != null)
        {
            rotation = display.getRotation();
        }

        applyThemeColor(-1);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The player type is reread on every start from the podcast preferences.
        playerType = PodcastPreferences.getPlayerType(this);

        // The START intent is only used to bind; bindPending stops a second bind until onStop
        // clears it.
        if (!serviceBound
                && !bindPending)
        {
            bindPending = true;

            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(intent, playbackConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null, and onStop nulls the fields
        // after unregistering, so a start/stop cycle registers each receiver once.
        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();

            if (audioServiceReceiver != null)
            {
                broadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();

            if (setRingtoneReceiver != null)
            {
                broadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();

            if (playlistManagerReceiver != null)
            {
                broadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }

        refreshPlaybackUi();
    }

    private void restoreScroll()
    {
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        if (prefs != null)
        {
            // Reads the position stored by saveScroll, defaulting to the top.
            final int position = prefs.getInt("listIndex", 0);
            if (layoutManager != null)
            {
                layoutManager.scrollToPosition(position);
            }
        }
    }

    private void refreshList()
    {
        if (recycler == null)
        {
            return;
        }

        RecyclerView.Adapter adapterImpl = recycler.getAdapter();

        // The first call creates the adapter with this activity as all three listeners; later
        // calls only swap in the current playlist.
        if (adapterImpl == null)
        {
            recycler.setAdapter(new AudioListAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1598831837_a3a5fe906e));
        }
        else
        {
            AudioListAdapter adapter = (AudioListAdapter)adapterImpl;

            if (adapter != null)
            {
                adapter.setPlaylist(playlist);
            }
        }

        restoreScroll();

        if (playlist != null && audioService != null)
        {
            // An auto-play track starts only when the service is stopped, or paused on another
            // playlist, so playback of this playlist is not restarted; the request is cleared
            // either way. Example: the service paused on this same playlist leaves it paused.
            if (autoPlayTrack >= 0)
            {
                boolean isSamePlaylist = playlist.isSameAs(audioService.getPlaylist());

                if (audioService.isStopped()
                        || audioService.isPaused() && !isSamePlaylist)
                {
                    playTrack(autoPlayTrack);
                }

                autoPlayTrack = -1;
            }
            else
            {
                if (!refreshPending)
                {
                    // This early return leaves refreshPending set, so a later refresh can still
                    // act on it.
                    return;
                }

                boolean isSamePlaylist = playlist.isSameAs(audioService.getPlaylist());

                if (audioService.isStopped()
                        || audioService.isPaused() && !isSamePlaylist)
                {
                    playTrack(0);
                }
            }

            refreshPending = false;
        }
    }

    private void refreshPlaybackUi()
    {
        // The seek bar is looked up again on each call, because onStop clears it.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            if (audioService != null && isPlayingThisPlaylist())
            {
                seekBar.setEnabled(true);

                if (audioService.isPrepared())
                {
                    int duration = audioService.getDuration();
                    seekBar.setMax(duration);
                    // The title is replaced only when there is no cached view, no text, or the "no
                    // track" placeholder, so a title that is already showing is not overwritten.
                    if (titleView == null
                            || statusText == null
                            || statusText.equals(getString(R.string.no_track)))
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int position = audioService.getCurrentPosition();
                    if (position != -1)
                    {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }

                    duration = audioService.getDuration();
                    if (duration != -1)
                    {
                        setTotalTimeText(TimeFormatter.format(duration));
                    }
                    else
                    {
                        setTotalTimeText("0:00");
                    }

                    if (audioService.isPlaying() == true)
                    {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onStartTrackingTouch(SeekBar bar)
                    {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar)
                    {
                    }

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
                    {
                        // Only user drags seek, and only while this playlist is the one playing;
                        // the time text follows the thumb either way.
                        if (fromUser == true
                                && audioService != null)
                        {
                            if (isPlayingThisPlaylist())
                            {
                                audioService.seekTo(progress);
                            }

                            setCurrentTimeText(TimeFormatter.format(progress));
                        }
                    }
                });

                updatePlayPauseButtons(audioService.isPlaying());
            }
            else
            {
                // When this playlist is not the one playing, every control is reset to its idle
                // state and the list is redrawn so row markers clear.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopBlink();

                RecyclerView.Adapter adapterImpl = recycler.getAdapter();

                if (adapterImpl != null)
                {
                    adapterImpl.notifyDataSetChanged();
                }
            }
        }
    }

    // A color of -1 means: derive the icon color from the toolbar theme.
    private void applyThemeColor(int swatchType)
    {
        if (swatchType == -1)
        {
            // A result of 0 means the toolbar theme attribute did not resolve, and iconColor keeps
            // its previous value.
            int primaryColor_2 = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (primaryColor_2 != 0)
            {
                Context toolbarContext = ThemeUtils.getThemedContext(this, primaryColor_2);
                iconColor = ThemeUtils.getTextColor(toolbarContext);
            }
        }
        else
        {
            iconColor = swatchType;
        }

        // The accent starts equal to the icon color and is then replaced by the toolbar theme's
        // secondary text color, derived from iconColor, when that theme resolves.
        accentColor = iconColor;

        int primaryColor_2 = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (primaryColor_2 != 0)
        {
            Context toolbarContext = ThemeUtils.getThemedContext(this, primaryColor_2);
            accentColor = ThemeUtils.getSecondaryTextColor(toolbarContext, iconColor);
        }

        // Buttons, title and times take iconColor, while the shuffle and repeat indicators take
        // accentColor until their update methods retint them.
        ImageView btnPlay = (ImageView)findViewById(R.id.play);
        if (btnPlay != null)
        {
            btnPlay.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView btnPause = (ImageView)findViewById(R.id.pause);
        if (btnPause != null)
        {
            btnPause.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        TextView tvTitle = (TextView)findViewById(R.id.track_title);
        if (tvTitle != null)
        {
            tvTitle.setTextColor(iconColor);
        }

        TextView tvPassed = (TextView)findViewById(R.id.time_current);
        if (tvPassed != null)
        {
            tvPassed.setTextColor(iconColor);
        }

        ImageView btnPrev = (ImageView)findViewById(R.id.prev);
        if (btnPrev != null)
        {
            btnPrev.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView btnNext = (ImageView)findViewById(R.id.next);
        if (btnNext != null)
        {
            btnNext.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView indShuffle = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indShuffle != null)
        {
            indShuffle.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView indRepeat = (ImageView)findViewById(R.id.indicator_repeat);
        if (indRepeat != null)
        {
            indRepeat.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        TextView tvLeft = (TextView)findViewById(R.id.time_total);
        if (tvLeft != null)
        {
            tvLeft.setTextColor(iconColor);
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (!"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action))
            {
                "com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action);
            }
        }
    }

    public class PlaylistManagerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // reconnect is decided against the previous playlist, before the field is replaced: it
            // is set when the service has no playlist or holds the same one.
            boolean reconnect = false;

            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
            {
                if (audioService != null)
                {
                    if (audioService.getPlaylist() == null
                            || audioService.getPlaylist().isSameAs(playlist))
                    {
                        reconnect = true;
                    }
                }

                Playlist.RepeatMode repeat = getRepeatMode();
                Playlist.ShuffleMode shuffle = getShuffleMode();

                // The manager's loaded playlist replaces the field, but keeps the modes the user
                // chose and names this activity as its owner.
                Playlist p = Audioplayer_1598831837_a3a5fe906e_PlaylistManager.getCurrentPlaylist();
                if (p != null)
                {
                    playlist = p;
                    playlist.repeatMode = repeat;
                    playlist.shuffleMode = shuffle;
                    playlist.ownerClassName = Audioplayer_1598831837_a3a5fe906e.this.getClass().getName();

                    attachPlaylist(playlist);
                    refreshList();
                    updateModeIcons();
                    // After loading, the playlist is saved back and the playback controls are
                    // refreshed, with blinking when this playlist is paused.
                    savePlaylist();
                    // The new instance goes to the service when it had none or held the previous
                    // version of this playlist.
                    if (reconnect)
                    {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                    refreshPlaybackUi();

                    if (audioService != null && isPlayingThisPlaylist()
                            && audioService.getState() == AudioService.PlaybackState.Paused)
                    {
                        startBlink();
                    }
                }
            }
            else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            {
                // Nothing usable was loaded, so the playlist is rebuilt from resources.
                expandPlaylist();
            }
            else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
            {
                if (audioService != null)
                {
                    if (audioService.getPlaylist() == null
                            || audioService.getPlaylist().isSameAs(playlist))
                    {
                        reconnect = true;
                    }
                }

                Playlist.RepeatMode repeat = getRepeatMode();
                Playlist.ShuffleMode shuffle = getShuffleMode();

                Playlist p = Audioplayer_1598831837_a3a5fe906e_PlaylistManager.getCurrentPlaylist();
                if (p != null)
                {
                    playlist = p;
                    playlist.repeatMode = repeat;
                    playlist.shuffleMode = shuffle;
                    playlist.ownerClassName = Audioplayer_1598831837_a3a5fe906e.this.getClass().getName();

                    attachPlaylist(playlist);
                    refreshList();
                    updateModeIcons();
                    if (reconnect)
                    {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }
                // The spinner stops on this broadcast even when no playlist was delivered.
                stopRefreshSpinner();
            }
            else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
            {
            }
            else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598831837_a3a5fe906e.PlaylistManager.broadcast.ERROR".equals(action))
            {
                String extra = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (extra != null)
                {
                    // The status extra must name a PlaylistStatus constant; valueOf throws for any
                    // other string, and only ERROR_EXPANDING is acted on.
                    PlaylistStatus status = PlaylistStatus.valueOf(extra);

                    switch (status)
                    {
                        case ERROR_EXPANDING:
                        {
                            stopRefreshSpinner();
                        }
                        break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    public class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Broadcasts are ignored unless the service's playlist is this screen's, so a playback
            // started from another screen does not change these controls.
            if (isPlayingThisPlaylist())
            {
                if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action))
                {
                    if (seekBar != null)
                    {
                        int position = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    }
                }
                else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
                {
                    String nowPlaying = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                    // An empty text becomes the "no track" placeholder. When the service is
                    // stopped, a real title already shown is blanked instead.
                    if (nowPlaying == null
                            || nowPlaying.length() == 0)
                    {
                        nowPlaying = getString(R.string.no_track);
                    }
                    else if (audioService != null)
                    {
                        if (audioService.getState() == AudioService.PlaybackState.Stopped)
                        {
                            if (statusText != null
                                    && !statusText.equals(getString(R.string.no_track)))
                            {
                                nowPlaying = "";
                            }
                        }
                    }

                    setTrackTitle(nowPlaying);
                }
                else if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action))
                {
                    String stateStr = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                    AudioService.PlaybackState state = null;
                    int playerType = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

                    // The STATE extra must hold a PlaybackState name; valueOf throws for a missing
                    // or unknown name.
                    state = AudioService.PlaybackState.valueOf(stateStr);

                    switch (state)
                    {
                        // Paused shows the play button and starts the time blinking.
                        case Paused:
                        {
                            updatePlayPauseButtons(false);
                            startBlink();
                        }
                        break;

                        // Preparing shows the new title and the pause button, and resets the
                        // position to 0.
                        case Preparing:
                            if (audioService != null)
                            {
                                setTrackTitle(audioService.getNowPlayingText());
                            }

                            updatePlayPauseButtons(true);
                            stopBlink();

                            if (seekBar != null)
                            {
                                seekBar.setProgress(0);
                            }

                            setCurrentTimeText("0:00");
                            break;

                        // Playing does a full refresh, which also restarts the once-per-second
                        // position polling.
                        case Playing:
                        {
                            refreshPlaybackUi();
                            updatePlayPauseButtons(true);
                            stopBlink();
                        }
                        break;

                        // Stopped resets the position and blanks the title unless it already shows
                        // the placeholder.
                        case Stopped:
                        {
                            if (seekBar == null)
                            {
                                seekBar = (SeekBar)findViewById(R.id.seekbar);
                            }

                            if (seekBar != null)
                            {
                                seekBar.setProgress(0);
                            }

                            setCurrentTimeText("0:00");

                            updatePlayPauseButtons(false);
                            stopBlink();

                            if (statusText != null
                                    && !statusText.equals(getString(R.string.no_track)))
                            {
                                setTrackTitle("");
                            }
                        }
                        break;

                        default:
                            break;
                    }

                    // The list is redrawn after every state change so each row's playback marker
                    // follows the service.
                    RecyclerView.Adapter adapterImpl = recycler.getAdapter();
                    if (adapterImpl != null)
                    {
                        adapterImpl.notifyDataSetChanged();
                    }
                }
                else if ("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action))
                {
                }
                else if ("com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action))
                {
                    // A service error replaces the title with its message; a missing message
                    // leaves the title as it is.
                    String errorMsg = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                    if (errorMsg != null)
                    {
                        setTrackTitle(errorMsg);
                    }
                }
            }
        }
    }
}
