/*
 * Shows a playlist of tracks in a RecyclerView and drives playback through a bound AudioService,
 * with optional cache downloads through an AudioCacheService reference. The playlist is built from
 * resource arrays when it cannot be expanded; otherwise it is loaded or expanded by the playlist
 * manager service, which reports back through local broadcasts handled by PlaylistManagerReceiver.
 * onStart binds AudioService and registers the local receivers, and onStop saves the playlist,
 * unbinds and unregisters them, so every service and broadcast callback falls between those two
 * calls. Playback broadcasts update the seek bar, time labels, title, play/pause buttons and a
 * blinking paused time. Context-menu actions set ringtones through a permission chain (system
 * settings, then storage, then SetRingtoneService), show track info dialogs, and queue or remove
 * cached downloads; shuffle and repeat modes are stored in SharedPreferences and pushed to both
 * the playlist and the service.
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
import android.media.AudioManager;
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

import com.ixlerel.dev770514.app872992.AudioService.PlaybackState;
import com.ixlerel.dev770514.app872992.Playlist.RepeatMode;
import com.ixlerel.dev770514.app872992.Playlist.ShuffleMode;

import java.io.File;
import java.io.IOException;

/**
 * Implements View.OnClickListener for the control-bar buttons and the adapter's item-click and
 * context-menu callbacks; refreshPlaylistView passes this activity to AudioListAdapter for all
 * three roles, so those callbacks arrive here.
 */
public class Audioplayer_1600037356_e20bd5b3a3 extends AndromoActivity implements View.OnClickListener, AudioListAdapter.AudioItemClickListener, AudioListAdapter.AudioContextMenuListener {

    /**
     * Static, so every instance of the activity shares one helper; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    static private ActivityHelper parentChecker = new ActivityHelper();
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it from AppInfo, and the share
     * fallback text passes it to AppInfo.getAppName.
     */
    int themeId = -1;
    private static boolean firstLaunch = true;
    /**
     * pendingType and pendingIndex carry a ringtone request across the asynchronous permission
     * dialogs and the system settings screen; -1 in either means nothing is pending, and every
     * path that ends the request resets both together.
     */
    private int pendingType = -1;
    private int pendingIndex = -1;
    protected RecyclerView recycler;
    protected LinearLayoutManager layoutManager;
    private Playlist playlist;
    private TrackInfoLoader trackInfoLoader;
    private AudioService audioService;
    /**
     * serviceBound is true only between onServiceConnected and either onServiceDisconnected or
     * onStop; bindRequested is set as soon as bindService is called, so onStart and playTrack do
     * not bind a second time while the connection is still pending.
     */
    private boolean serviceBound;
    private boolean bindRequested;
    private boolean cacheBound;
    /**
     * One Toast is reused by showToast, so a quick series of mode changes replaces the visible
     * text instead of queuing separate toasts.
     */
    private Toast toast = null;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private SeekBar seekBar;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private AudioCacheService audioCacheService;
    private CacheSyncTask cacheSyncTask;
    private MenuItem refreshItem;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Flipped by the blink runnable on each tick; it decides whether the next tick shows or hides
     * the current-time label.
     */
    private boolean blinkVisible = false;

    private final Handler handler = new Handler();
    /**
     * Records that the refresh spinner was requested before the options menu existed;
     * onCreateOptionsMenu starts the spinner when it sees this flag, and it is kept across
     * recreation under "StartProgressWhenActionReady".
     */
    private boolean progressRunning;
    /**
     * When false, onCreateOptionsMenu removes the refresh item and refreshItem stays null, so
     * startRefresh and stopRefresh only change progressRunning.
     */
    private boolean needRefreshAction;
    /**
     * autoPlayTrack comes from the "AutoPlayTrack" intent extra (-1 for none) and is consumed
     * once, either in onServiceConnected or in refreshPlaylistView; autoPlayFirst is cleared in
     * onCreate and by the same paths.
     */
    private boolean autoPlayFirst;
    private int autoPlayTrack = -1;
    /**
     * Replaced by applyThemeColors, which onCreate calls before the mode indicators are tinted
     * with these colors.
     */
    private int primaryColor = -536870913;
    private int secondaryColor = -536870913;
    private int toolbarColor;
    private String statusText;
    /**
     * Read once from the default display in onCreate; it stays -1 when no display is returned.
     */
    private int rotation = -1;
    /**
     * Set true when a configuration-change instance is retained and false again in onPause.
     */
    private boolean retainingInstance;
    private boolean playlistExpandable;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * These flags decide both which context-menu entries onCreateContextMenu adds and whether
     * onContextItemSelected acts on the matching group, so clearing one disables that action on
     * both paths.
     */
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean showShareAction = true;

    /**
     * The trackInfo fields hold the text shown by the track-info dialog (id 2);
     * onSaveInstanceState writes them and onCreate restores them, so onPrepareDialog can refill
     * the dialog after recreation without a new lookup.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being looked up while the progress dialog (id 3) is up; it is saved
     * as a Parcelable, and a non-null value at restore makes onCreate treat the track info as
     * still being restored.
     */
    AudioItem gettingTrackInfo;
    TrackInfoTask trackInfoTask;
    /**
     * volatile so a value written on another thread is seen here; isNewHtml treats a uri equal to
     * it as not new, and then onPrepareDialog shows an empty lookup result at once instead of
     * starting a network task.
     */
    volatile String lastBadHtml;
    /**
     * Inflated in onCreateDialog for dialog 2 and reused by onPrepareDialog and
     * onSaveInstanceState; it is null until that dialog has been created once.
     */
    private View trackInfoView;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Reconciles the cache service's per-track records with the files on disk and with the
     * AudioService's playback state, off the UI thread. doInBackground returns true when any
     * record changed, and onPostExecute then redraws the list. The activity field must be assigned
     * before execute, since doInBackground dereferences it without a check; onStop cancels the
     * task, and both loops stop at the next track once cancelled.
     */
    final class CacheSyncTask extends AsyncTask<Void, Void, Boolean> {

        Audioplayer_1600037356_e20bd5b3a3 activity;

        @Override
        protected final Boolean doInBackground(Void... params) {

            Playlist playlist = activity.playlist;
            boolean result = false;

            // Nothing is reconciled without both a playlist and a cache service; the result then
            // stays false and the list is not redrawn.
            if (playlist != null && activity.audioCacheService != null) {

                // Both preferences are read once per run, so a change made while the task is
                // running applies only to the next run.
                boolean autoCache = CachePreferences.isCacheEnabled();
                boolean autoDownload = CachePreferences.isQueueEnabled();

                if (activity.audioService != null) {

                    // The service's current item matters only when it is playing this activity's
                    // playlist; otherwise AudioItem.empty() is compared in its place, so sameItem
                    // can be computed for every track with a non-null argument.
                    boolean playlistActive = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                    AudioItem serviceItem = playlistActive ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int trackCount = activity.playlist.size();

                    // Each track is checked independently; result becomes true if any track's
                    // record was changed, which is what triggers the single adapter refresh
                    // afterwards.
                    for (int i = 0; i < trackCount && !isCancelled(); i++) {

                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {

                            String source = item.uri;
                            boolean sameItem = item.isSameAs(serviceItem);

                            if (activity.audioCacheService.hasItem(source)) {

                                CacheItem cacheItem = activity.audioCacheService.getItem(source);
                                // A record flagged as cached loses the flag when auto-caching is
                                // off or its file is gone; for example cached=true, autoCache=true
                                // and a missing file gives setItemFlag(false) and result=true.
                                if (cacheItem.cached) {
                                    if (!(autoCache && activity.isCachedFileAvailable(cacheItem.fileName))) {
                                        activity.audioCacheService.setItemFlag(source, false);
                                        result = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (autoCache && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(source, true);
                                    } else {
                                        activity.audioCacheService.setItemState(source, CacheItem.CacheState.NONE);
                                    }
                                    result = true;
                                }
                                // The state is taken from the record fetched before the updates
                                // above, and decides whether a queued download starts or a stale
                                // playing marker is cleared.
                                CacheItem.CacheState state = cacheItem.state;
                                // Queued tracks start downloading only when the queue preference
                                // is on, and never for live streams or items that are not
                                // downloadable.
                                if (autoDownload && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isDownloadable() && !item.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING
                                        || state == CacheItem.CacheState.STREAMING)
                                        && (!playlistActive || !sameItem)) {
                                    activity.audioCacheService.setItemState(source, CacheItem.CacheState.STOPPED);
                                    result = true;
                                }
                            }
                            // The current track's record mirrors the service: playing and
                            // streaming gives STREAMING, playing from a file gives PLAYING, paused
                            // gives PAUSED; any other service state continues to the next track
                            // and leaves the record and result untouched.
                            if (playlistActive && sameItem) {
                                AudioCacheService cacheService;
                                CacheItem.CacheState newState;
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        cacheService = activity.audioCacheService;
                                        newState = CacheItem.CacheState.STREAMING;
                                    } else {
                                        cacheService = activity.audioCacheService;
                                        newState = CacheItem.CacheState.PLAYING;
                                    }
                                } else {
                                    if (!activity.audioService.isPaused()) {
                                        continue;
                                    }
                                    cacheService = activity.audioCacheService;
                                    newState = CacheItem.CacheState.PAUSED;
                                }
                                cacheService.setItemState(source, newState);
                                result = true;
                            }
                        }
                    }

                } else {

                    // Without a service connection only the file-availability checks run; playback
                    // markers are left as they are because there is nothing to compare them with.
                    int trackCount = activity.playlist.size();

                    for (int i = 0; i < trackCount && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String source = item.uri;
                            if (activity.audioCacheService.hasItem(source)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(source);

                                // continue skips result=true for records that already agree with
                                // the disk: a cached record whose file is present with
                                // auto-caching on, or an uncached record that is not DOWNLOADED.
                                if (cacheItem.cached) {
                                    if (autoCache && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                        continue;
                                    }
                                    activity.audioCacheService.setItemFlag(source, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (autoCache && activity.isCachedFileAvailable(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(source, true);
                                    } else {
                                        activity.audioCacheService.setItemState(source, CacheItem.CacheState.NONE);
                                    }
                                }
                                result = true;
                            }

                        }
                    }

                }

            } else if (activity.playlist != null) {
                AudioCacheService cacheService = activity.audioCacheService;
            }

            return result;
        }

        @Override
        protected final void onPostExecute(Boolean update) {

            // Runs on the UI thread; the whole list is redrawn only when the run was not
            // cancelled, something changed and the recycler still exists.
            if (!isCancelled() && update && activity.recycler != null) {
                RecyclerView.Adapter adapter = activity.recycler.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        protected final void onCancelled() {

        }

    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    /**
     * Both buttons report to the same listener, which tells them apart by the which argument; the
     * cancel listener covers back-press and touches outside, so every way of leaving the dialog
     * reaches one of the two.
     */
    @SuppressWarnings("SameParameterValue")
    private void showPermissionDialog(String message,
                                      DialogInterface.OnClickListener listener,
                                      DialogInterface.OnCancelListener cancelListener) {
        android.support.v7.app.AlertDialog.Builder builder
                = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    /**
     * Takes RingtoneManager type constants, not menu groups: TYPE_RINGTONE is 1, TYPE_NOTIFICATION
     * is 2 and TYPE_ALARM is 4, so the alarm menu group 3 reaches here as 4. Any other value
     * throws IllegalArgumentException.
     */
    private String getRingtoneLabel(int type) {
        String result;
        switch (type) {
            case 1:
                result = getString(R.string.ringtone);
                break;
            case 2:
                result = getString(R.string.notification_sound);
                break;
            case 4:
                result = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " +String.valueOf(type));
        }
        return result;
    }

    private void showToast(String message) {

        // Null or empty messages are ignored; the Toast is created on first use with empty text
        // and reused after that.
        if (message == null || message.length() <= 0) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setText(message);
            toast.show();
        }
    }

    /**
     * Decides whether the device can take a ringtone: a missing TelephonyManager counts as having
     * phone service, and only PHONE_TYPE_NONE reports false, which hides the ringtone menu entry
     * and makes setRingtone refuse the ringtone type.
     */
    private boolean hasPhoneService() {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return true;
        } else {
            return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }

    }


    /**
     * The label is looked up lazily and cached; onStop does not clear this cache, so the same view
     * is reused across stop and start.
     */
    private void setCurrentTime(String time) {

        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }

    }

    private void setTotalTime(String time) {

        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }

    }

    /**
     * statusText is recorded even when the view is not found, because onSaveInstanceState saves it
     * and the Stopped and NOW_PLAYING handlers compare against it.
     */
    private void setTrackTitle(String title) {
        statusText = title;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private static boolean isExternalStorageMounted() {

        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    }

    private boolean isNewHtml(String html) {

        return html != null && !html.equals(lastBadHtml);

    }

    /**
     * False when there is no cache service, the name is null or empty, or no file exists at the
     * path the cache service builds for that name.
     */
    private boolean isCachedFileAvailable(String fileName) {

        return audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audioCacheService.getFilePath(fileName)).exists();

    }

    /**
     * TimeFormatter receives positions in the same units the service reports, both here and in
     * progressRunnable.
     */
    private static String formatTime(int time) {

        return TimeFormatter.format(time);

    }

    /**
     * The task fields are cleared at once, before the dialog work, which is posted to the
     * main-thread handler. Inside the post the progress dialog 3 is removed first, then the fields
     * are filled and showingTrackInfo is set before showDialog(2), because onPrepareDialog fills
     * dialog 2 only while that flag is true.
     */
    private void showTrackInfo(final AudioItem item, final LookupResult result) {

        trackInfoTask = null;
        gettingTrackInfo = null;

        if (handler != null) {
            handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(3);
                        setTrackInfo(item, result);
                        trackInfoScrollY = 0;
                        showingTrackInfo = true;
                        showDialog(2);
                        isNewHtml(item.uri);
                    }
                }
            );
        }

    }

    /**
     * These static helpers let callback classes outside this one reach the activity's private
     * track-info state; each returns the value it just stored, so a caller can use it in an
     * assignment expression.
     */
    static void showTrackInfoDialog(Audioplayer_1600037356_e20bd5b3a3 activity, AudioItem item, LookupResult result) {
        activity.showTrackInfo(item, result);
    }

    static int resetTrackInfoScroll(Audioplayer_1600037356_e20bd5b3a3 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingTrackInfo(Audioplayer_1600037356_e20bd5b3a3 activity) {
        activity.gettingTrackInfo = null;
        return null;
    }

    static TrackInfoTask clearTrackInfoTask(Audioplayer_1600037356_e20bd5b3a3 activity) {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Fills the fields read by dialog 2. With a lookup result, a non-empty song title is added
     * under the item title after a blank line, e.g. "Morning Show", separator, separator, "Song
     * A", and the statistics text lists online or offline status, listeners, peak, max and bitrate
     * on separate lines. A null result, or the object LookupResult.empty() returns (compared by
     * reference), gives the plain title and no statistics. Artist, album and year are always
     * emptied, so those sections are hidden.
     */
    private void setTrackInfo(AudioItem item, LookupResult result) {

        String shoutcast;
        if (result != null && result != LookupResult.empty()) {
            String crlf = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                trackInfoTitle = item.title + crlf + crlf + result.getSongTitle();
            } else {
                trackInfoTitle = item.title;
            }
            shoutcast = getString(result.status != 0
                    ? R.string.metadata_status_online
                    : R.string.metadata_status_offline)
                    + crlf
                    + getString(R.string.metadata_current_listeners,
                    result.currentListeners, result.uniqueListeners)
                    + crlf
                    + getString(R.string.metadata_peak_listeners,
                    result.peakListeners)
                    + crlf
                    + getString(R.string.metadata_max_listeners,
                    result.maxListeners)
                    + crlf
                    + getString(R.string.metadata_bitrate,
                    result.bitrate);
        } else {
            trackInfoTitle = item.title;
            shoutcast = "";
        }
        trackInfoShoutcast = shoutcast;
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.description;

    }

    /**
     * Below API 23 there is no runtime grant for writing system settings, so the check passes.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT >= 23 ? Settings.System.canWrite(this) : true;
    }

    /**
     * Used when a ringtone action needs the system-settings grant: the pending request is stored
     * and the user is sent to the system screen, whose return is handled in onActivityResult under
     * request code 50.
     */
    private void requestWriteSettings(final int type, final int index) {
        // request permission to write system settings (ringtone, notification, etc.)
        pendingType = type;
        pendingIndex = index;
        String message = getString(R.string.write_settings_permission_request);
        showPermissionDialog(
                message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Opens the system page for this package's settings-write grant;
                                // the result returns to onActivityResult with request code 50.
                                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                intent.setData(Uri.parse("package:com.ixlerel.dev770514.app872992"));
                                startActivityForResult(intent, 50);
                                break;
                            default:
                                // Any other button abandons the request, so a later permission
                                // result cannot act on stale values.
                                pendingType = -1;
                                pendingIndex = -1;
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingType = -1;
                        pendingIndex = -1;
                    }
                }
        );
    }

    /**
     * Each check that fails shows a long toast and returns, in this order: storage mounted,
     * playlist present, valid index with an item, not a live stream, and phone service for the
     * ringtone type. Only then are the item, the playlist folder and the type passed to
     * SetRingtoneService, which does the file and settings work.
     */
    private void setRingtone(int index, int type) {

        if (!isExternalStorageMounted()) {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneLabel(type)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        // isValidIndex guards getItem, so an index of -1 left by a cleared pending request ends in
        // the "could not get item" toast.
        AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
        if (item == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (item.type.isLiveStream()) {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_live_stream, getRingtoneLabel(type)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Only the ringtone type needs a phone radio; notification and alarm sounds are still
        // allowed on devices without one.
        if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SetRingtoneService.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
        intent.putExtra("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_TYPE", type);
        startService(intent);

    }

    /**
     * Request code 50 returns from the settings screen; the grant is re-checked with
     * canWriteSettings rather than read from resultCode, and when it holds the pending request
     * moves on to requestRingtone, which handles the storage permission next.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingType != -1 && pendingIndex != -1) {
                    requestRingtone(pendingType, pendingIndex);
                }
            } else {
                pendingType = -1;
                pendingIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The request code is the menu group passed by requestRingtone (1 ringtone, 2 notification, 3
     * alarm), mapped here to the RingtoneManager type; an empty grantResults array counts as a
     * denial. The pending values are cleared after every result, including codes handled by super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;

            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtone(pendingIndex, RingtoneManager.TYPE_ALARM);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        pendingType = -1;
        pendingIndex = -1;
    }

    // type is the context menu group (1 ringtone, 2 notification, 3 alarm) and doubles as the permission request code
    private void requestRingtone(int type, int index) {

        // Stored first because the rationale dialog and the permission request finish
        // asynchronously and read pendingType and pendingIndex from their callbacks.
        pendingType = type;
        pendingIndex = index;

        // Writing the tone file needs the external-storage write permission; without it the
        // request continues in a dialog or a system prompt and this method returns.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {

            // When the system advises explaining the request, the explanation dialog comes first
            // and its positive button makes the actual request with pendingType as the request
            // code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {

                showPermissionDialog(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Audioplayer_1600037356_e20bd5b3a3.this,
                                                new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                                                pendingType);
                                        break;
                                    default:
                                        pendingType = -1;
                                        pendingIndex = -1;
                                }
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingType = -1;
                                pendingIndex = -1;
                            }
                        }
                );
                return;
            }

            // Direct request; the answer arrives in onRequestPermissionsResult with requestCode
            // equal to type.
            ActivityCompat.requestPermissions(this,
                    new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                    type);
            return;
        }

        // Permission has already been granted
        switch (type) {
            // Group 3 maps to TYPE_ALARM, which is 4, not 3; unknown groups do nothing.
            case 1:
                setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 3:
                setRingtone(index, RingtoneManager.TYPE_ALARM);
                break;
            default:
                break;
        }

        // Cleared only on this synchronous path; the asynchronous paths clear the values in their
        // own callbacks.
        pendingType = -1;
        pendingIndex = -1;
    }

    /**
     * onCreateContextMenu stores the playlist position as the item id and the action as the group
     * id. Groups 1 to 4 and 6 come from that menu; groups 11 to 19 act on the cache and on
     * playback for the same position. Every handled group returns true; unknown groups fall
     * through to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == -1) {
            return super.onContextItemSelected(item);
        }
        int groupId = item.getGroupId();
        // Group 6 only records the item and shows the progress dialog 3; onPrepareDialog for that
        // dialog starts the actual lookup.
        if (groupId == 6) {
            // Show track info
            if (playlist != null) {
                AudioItem selected = playlist.getItem(id);
                if (selected != null) {
                    gettingTrackInfo = selected;
                    showDialog(3);
                }
            }
            return true;
        }
        switch (groupId) {
            case 1:
                // Groups 1 to 3 first check their allowed flag, then the system-settings grant;
                // without it the request detours through the settings screen and resumes in
                // onActivityResult.
                if (ringtoneAllowed) {
                    if (canWriteSettings()) {
                        requestRingtone(1, id);
                    } else {
                        requestWriteSettings(1, id);
                    }
                }
                break;
            case 2:
                if (notificationAllowed) {
                    if (canWriteSettings()) {
                        requestRingtone(2, id);
                    } else {
                        requestWriteSettings(2, id);
                    }
                }
                break;
            case 3:
                if (alarmAllowed) {
                    if (canWriteSettings()) {
                        requestRingtone(3, id);
                    } else {
                        requestWriteSettings(3, id);
                    }
                }
                break;
            case 4:
                // Sends the track label as plain text; an empty label falls back to the "listening
                // to" string with the app name.
                if (shareAllowed) {
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(id);
                        if (selected != null) {
                            String label = getTrackLabel(selected);
                            String text = label.length() == 0
                                    ? getString(R.string.listening_to, AppInfo.getAppName(this, themeId))
                                    : label;
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            // Downloads the track and plays it when done. A PendingIntent to AudioService carries
            // the track index, player type 0, playlist id, manager prefix and title, plus a second
            // PendingIntent that reloads the saved playlist file. Each uses a fresh code from
            // PendingIntentIds.next(), because PendingIntents with equal intents and request code
            // are treated as one, and the later one would reuse the earlier extras.
            case 11:
                // Add to cache and play
                if (playlist != null) {
                    AudioItem selected = playlist.getItem(id);
                    if (selected != null && selected.isDownloadable() && !selected.type.isLiveStream()) {
                        int requestCode = PendingIntentIds.next();
                        Playlist currentPlaylist = playlist;
                        String title = selected.title;
                        Intent playIntent = new Intent("com.ixlerel.dev770514.app872992.audio.action.PLAY",
                                null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", id);
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                        if (currentPlaylist != null) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_ID",
                                    currentPlaylist.id);
                        }
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.getPrefix());
                        if (title != null && !title.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.TITLE", title);
                        }
                        Intent loadIntent = Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.createLoadIntent(this,
                                "Audioplayer_1600037356_e20bd5b3a3_playlist.json");
                        playIntent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(this, PendingIntentIds.next(), loadIntent, 0));
                        PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
                        // With a connected cache service the download is started directly;
                        // otherwise the cache service is started with the DOWNLOAD action and the
                        // same autoplay PendingIntent in its extras.
                        if (playPendingIntent != null) {
                            if (audioCacheService != null) {
                                audioCacheService.download(selected.uri, false, true, playPendingIntent);
                            } else {
                                Intent downloadIntent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", selected.uri);
                                downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", true);
                                downloadIntent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY_INTENT",
                                        playPendingIntent);
                                startService(downloadIntent);
                            }
                            analyticsEvent();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            // Downloads without playing; live streams and items that are not downloadable are
            // skipped silently.
            case 12:
                // Add to cache
                if (playlist != null) {
                    AudioItem selected = playlist.getItem(id);
                    if (selected != null && selected.isDownloadable() && !selected.type.isLiveStream()) {
                        if (audioCacheService == null) {
                            Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", selected.uri);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.AUTOPLAY", false);
                            startService(intent);
                        } else {
                            audioCacheService.startDownload(selected.uri);
                        }
                    }
                }
                break;
            // Cancelling needs the connected cache service; without it the selection is ignored.
            case 13:
                if (playlist != null && audioCacheService != null) {
                    AudioItem selected = playlist.getItem(id);
                    if (selected != null) {
                        audioCacheService.cancelDownload(selected.uri);
                    }
                }
                break;
            case 14:
            case 15:
                playTrack(id);
                analyticsEvent();
                getActivityTitleForAnalytics();
                break;
            // Pause and stop act only when the chosen row is the service's current track of this
            // same playlist. startPosition is reset and auto-play turned off before the action
            // intent is sent to the service.
            case 16:
                // Pause track
                if (audioService != null && playlist != null
                        && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            case 17:
                // Stop track
                if (audioService != null && playlist != null
                        && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;
            // For the service's current track playback is also rewound to 0 before the cache value
            // for its uri is set to 0; for any other track only the cache value is reset, which
            // needs the cache service. The list is redrawn so the row indicators follow.
            case 18:
                // Remove from cache
                if (audioService != null && playlist != null) {
                    boolean updateIndicators = false;
                    if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setItemValue(playlist.getItemUri(id), 0);
                        }
                        updateIndicators = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setItemValue(playlist.getItemUri(id), 0);
                        updateIndicators = true;
                    }
                    if (updateIndicators) {
                        RecyclerView.Adapter adapter = recycler.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Deleting goes through the cache service directly when connected, otherwise through a
            // started service with the DELETE action.
            case 19:
                // Delete from cache
                if (playlist != null) {
                    AudioItem selected = playlist.getItem(id);
                    if (selected != null) {
                        if (audioCacheService == null) {
                            Intent intent = new Intent("com.ixlerel.dev770514.app872992.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev770514.app872992.extra.FROM_URI", selected.uri);
                            startService(intent);
                        } else {
                            audioCacheService.deleteItem(selected.uri);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Steps run in this order: controls inflated and wired, recycler set up, saved state restored,
     * playlist source chosen, ad loaded, rotation read and colors applied. The playlist either
     * appears at once from resources or arrives later through PlaylistManagerReceiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1600037356_e20bd5b3a3_activity_title);
        // The controls live in a ViewStub; with inflated id NO_ID the inflated root keeps the id
        // from its layout, and a failed inflate hides the stub.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            if (stub.inflate() == null) {
                stub.setVisibility(View.GONE);
            }
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton prev = (ImageButton) findViewById(R.id.prev);
        if (prev != null) {
            prev.setOnClickListener(this);
        }
        ImageButton next = (ImageButton) findViewById(R.id.next);
        if (next != null) {
            next.setOnClickListener(this);
        }
        ImageButton shuffle = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            shuffle.setOnClickListener(this);
        }
        ImageButton repeat = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            repeat.setOnClickListener(this);
        }
        // The recycler is required: it is dereferenced without a null check here and in several
        // later handlers.
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        if (themeId == -1) {
            themeId = AppInfo.getThemeId(this);
        }
        boolean restoringTrackInfo;
        // A pending lookup (gettingTrackInfo non-null) counts as restoring track info even if the
        // dialog was not showing, which changes the age limit passed to loadPlaylist below.
        if (savedInstanceState != null) {
            restoringTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = restoringTrackInfo;
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            gettingTrackInfo = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (gettingTrackInfo != null) {
                restoringTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressRunning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }
        // The auto-play position is taken from the launching intent on every creation;
        // refreshPlaylistView or onServiceConnected plays it once and resets it to -1.
        Intent intent = getIntent();
        if (intent != null) {
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        autoPlayFirst = false;
        // When the playlist manager is idle the source is chosen here: an expandable playlist is
        // loaded from its saved file (the manager replies PLAYLIST_LOADED or PLAYLIST_NOT_LOADED),
        // otherwise the playlist is built at once from the resource arrays with the stored modes
        // and shown.
        if (!Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1600037356_e20bd5b3a3_track_types,
                    R.array.Audioplayer_1600037356_e20bd5b3a3_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // reload a saved playlist only if it is less than a day old
                loadPlaylist(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
                expander.id = "Audioplayer_1600037356_e20bd5b3a3/playlist_7";
                Playlist.PlaylistExpander loaded = expander.fromResources(this,
                        R.array.Audioplayer_1600037356_e20bd5b3a3_track_files,
                        R.array.Audioplayer_1600037356_e20bd5b3a3_track_titles,
                        R.array.Audioplayer_1600037356_e20bd5b3a3_track_descriptions,
                        R.array.Audioplayer_1600037356_e20bd5b3a3_track_types);
                loaded.source = Playlist.PlaylistSource.AUTOMATIC;
                loaded.shuffleMode = getShuffleMode();
                loaded.repeatMode = getRepeatMode();
                loaded.ownerClassName = getClass().getName();
                playlist = loaded.build();
                refreshPlaylistView();
            }
        } else {
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1600037356_e20bd5b3a3_track_types,
                        R.array.Audioplayer_1600037356_e20bd5b3a3_track_files);
            }
            if (Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.isExpanding(this)) {
                startRefresh();
            }
        }
        // Volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            rotation = defaultDisplay.getRotation();
        }
        // -1 asks applyThemeColors to derive the colors from the toolbar theme, since no swatch
        // color has arrived yet.
        applyThemeColors(-1);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * The scroll offset is read from the live dialog only while it is showing; otherwise no offset
     * is written and onCreate restores 0.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        if (gettingTrackInfo != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", gettingTrackInfo);
        }
        savedInstanceState.putString("LastBad7Html", lastBadHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View v = trackInfoView.findViewById(R.id.scrollview);
            if (v != null) {
                trackInfoScrollY = v.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", progressRunning);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);

    }

    /**
     * Receives the playlist manager's replies. LOADED and EXPANDED install the shared playlist,
     * NOT_LOADED starts an expansion, and an ERROR with status ERROR_EXPANDING stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

                // Computed before the playlist field is replaced: the service follows the new
                // playlist only if it had none or held this activity's previous playlist, so
                // playback of another screen's playlist is left alone.
                boolean updateService = audioService != null
                        && (audioService.getPlaylist() == null
                        || audioService.getPlaylist().isSameAs(playlist));
                // The modes are read before the swap, so the loaded playlist takes the current
                // shuffle and repeat settings instead of those saved with it.
                RepeatMode currentRepeat = getRepeatMode();
                ShuffleMode currentShuffle = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.getSharedPlaylist();

                if (loadedPlaylist != null) {

                    playlist = loadedPlaylist;
                    playlist.repeatMode = currentRepeat;
                    playlist.shuffleMode = currentShuffle;
                    playlist.ownerClassName = Audioplayer_1600037356_e20bd5b3a3.this.getClass().getName();
                    // Carries the service's current track and state into the new playlist and
                    // hands it to the service; it must run after the field assignment because
                    // mergeServicePlaylist compares against the playlist field.
                    mergeServicePlaylist(playlist);

                    refreshPlaylistView();
                    updateModeIndicators();
                    // The loaded playlist is written back through the manager right after it is
                    // shown.
                    savePlaylistFile();

                    if (updateService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }

                    updatePlaybackUi();

                    // A paused service on this playlist restarts the blinking time that a fresh UI
                    // update would otherwise leave steady.
                    if (audioService != null && isPlaylistActive()
                            && audioService.getState() == PlaybackState.Paused) {
                        startBlink();
                    }
                }
                return;

            }
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {

                // No usable saved file: expand from the resource arrays instead, which ends in a
                // PLAYLIST_EXPANDED broadcast.
                expandPlaylist();
                return;

            }
            // Same installation as LOADED, without a save here because expandPlaylist asked the
            // manager to save after expanding; the spinner stops even when no playlist was
            // delivered.
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

                boolean updateService = audioService != null
                        && (audioService.getPlaylist() == null
                        || audioService.getPlaylist().isSameAs(playlist));
                RepeatMode currentRepeat = getRepeatMode();
                ShuffleMode currentShuffle = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.getSharedPlaylist();

                if (loadedPlaylist != null) {

                    playlist = loadedPlaylist;
                    playlist.repeatMode = currentRepeat;
                    playlist.shuffleMode = currentShuffle;
                    playlist.ownerClassName = Audioplayer_1600037356_e20bd5b3a3.this.getClass().getName();
                    mergeServicePlaylist(playlist);

                    refreshPlaylistView();
                    updateModeIndicators();

                    if (updateService) {
                        audioService.setPlaylist(playlist);
                        audioService.startPosition = 0;
                    }
                }

                stopRefresh();
                return;

            }
            if (!"com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.ERROR".equals(action)) {
                String status = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // The status extra must hold a PlaylistStatus name; valueOf rejects any other
                    // string. Only ERROR_EXPANDING has an effect.
                    PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                    switch (playlistStatus) {
                        case ERROR_EXPANDING:
                            stopRefresh();
                            break;
                        default:
                            break;
                    }
                }

            }

        }
    }

    /**
     * Playback broadcasts matter only while the service plays this activity's playlist; all of
     * them are ignored otherwise.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (!isPlaylistActive()) {
                return;
            }

            if ("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED".equals(action)) {

                String state = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);

                // The state extra must hold a PlaybackState name; valueOf rejects anything else.
                PlaybackState playbackState = PlaybackState.valueOf(state);

                switch (playbackState) {
                    // Preparing shows the service's now-playing text and the pause button, stops
                    // blinking and resets the seek bar and time to the start.
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        stopBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");

                        break;
                    // Stopped blanks the title unless it already shows the no-track text, so the
                    // idle label is not erased.
                    case Stopped:
                        resetSeekBar();
                        updatePlayPauseButtons(false);
                        stopBlink();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }

                        break;
                    // Playing runs a full UI update, which also sets the seek bar maximum and
                    // schedules progressRunnable.
                    case Playing:
                        updatePlaybackUi();
                        updatePlayPauseButtons(true);
                        stopBlink();
                        break;
                    case Paused:
                        updatePlayPauseButtons(false);
                        startBlink();
                        break;
                    default:
                        break;

                }

                // Every state change redraws the list so the row indicators match the new state.
                RecyclerView.Adapter adapter = recycler.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED".equals(action)) {

                // Positions are shown only once the seek bar has been found by updatePlaybackUi or
                // resetSeekBar.
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev770514.app872992.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTime(formatTime(position));
                }

            } else if ("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

                // An empty text becomes the no-track label; a non-empty text received while
                // stopped blanks the title, unless it already shows the no-track label.
                String text = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.NOW_PLAYING_TEXT");
                if (text == null || text.length() == 0) {
                    text = getString(R.string.no_track);
                } else if (audioService != null && audioService.getState() == PlaybackState.Stopped
                        && statusText != null && !statusText.equals(getString(R.string.no_track))) {
                    text = "";
                }
                setTrackTitle(text);

            } else if (!"com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev770514.app872992.broadcast.ERROR".equals(action)) {
                // Error messages take the title slot until the next title update.
                String errorText = intent.getStringExtra("com.ixlerel.dev770514.app872992.extra.ERROR_MESSAGE");
                if (errorText != null) {
                    setTrackTitle(errorText);
                }

            }

        }

    }

    /**
     * On connection the service instance is taken from the binder and the UI refreshed. If the
     * service already holds a non-empty playlist that is the same as ours, the activity adopts the
     * service's instance so both share the current index and state; if it holds none or an empty
     * one, it is given ours. A pending auto-play then runs once.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {

            // We've bound to the AudioService, cast the IBinder and get the service instance
            ServiceBinder binder = (ServiceBinder) service;
            // The reference may come back null, which every later use here checks for.
            audioService = (AudioService) binder.serviceRef.get();
            serviceBound = true;
            updatePlaybackUi();
            if (audioService != null && isPlaylistActive()
                    && audioService.getState() == PlaybackState.Paused) {
                startBlink();
            }
            // merge the service playlist
            if (playlist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    if (playlist.isSameAs(servicePlaylist)) {
                        playlist = servicePlaylist;
                        audioService.startPosition = 0;
                        audioService.setAutoPlay(false);
                        AudioListAdapter adapter = (AudioListAdapter) recycler.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.startPosition = 0;
                    audioService.setAutoPlay(false);
                }
                // A specific track takes precedence over playing the first one; both are cleared
                // so the launch request plays only once.
                if (autoPlayTrack >= 0) {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    autoPlayFirst = false;
                } else if (autoPlayFirst) {
                    playTrack(0);
                    autoPlayFirst = false;
                }
            }

            updateModeIndicators();

        }

        @Override
        public final void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; audioService keeps the old reference until onDestroy.
            serviceBound = false;
        }

    };

    /**
     * On connection the shared cache file is selected and the activity-specific cache file is
     * merged into it and deleted.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to the AudioCacheService, cast the IBinder and get the service instance
            ServiceBinder binder = (ServiceBinder) service;
            audioCacheService = (AudioCacheService) binder.serviceRef.get();
            cacheBound = true;
            audioCacheService.selectCache("audio_cache.dat");
            audioCacheService.mergeAndDeleteCache("Audioplayer_1600037356_e20bd5b3a3_cache.dat");

        }

        @Override
        public final void onServiceDisconnected(ComponentName arg0) {
            cacheBound = false;
            trackInfoLoader = null;
        }

    };

    // toggles the current time view while playback is paused
    private BlinkTimer blinkController = new BlinkTimer(
            new Runnable() {
                @Override
                public final void run() {
                    // Does nothing until the time label has been looked up; from blinkVisible
                    // false the label becomes invisible and the flag true, and the next tick shows
                    // it again.
                    if (currentTimeView != null) {
                        currentTimeView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);
                        blinkVisible = !blinkVisible;
                    }
                }
            }
    );

    /**
     * Starting is unconditional; stopBlink needs the label so it can leave it visible.
     */
    private void startBlink() {

        if (blinkController != null) {
            blinkController.start();
        }

    }

    private void stopBlink() {

        // The label is forced visible after stopping, so a stop that lands on a hidden tick does
        // not leave the time blank.
        if (blinkController != null && currentTimeView != null) {
            blinkController.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up the seek bar if onStop dropped it, then zeroes both the bar and the time text.
     */
    private void resetSeekBar() {

        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");

    }

    /**
     * Exactly one of play and pause is visible: pause shows only when the caller reports playing
     * and the service holds this playlist, so a playing service on another playlist still shows
     * play here.
     */
    private void updatePlayPauseButtons(boolean updateFromPlayPause) {

        boolean playlistActive = updateFromPlayPause && isPlaylistActive();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playlistActive) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playlistActive) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }

    }

    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (!"com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR".equals(action);
            }

        }

    }

    /**
     * The activity's playlist counts as active only when isSameAs the service's; seeking,
     * previous/next and every playback broadcast are gated on this.
     */
    private boolean isPlaylistActive() {
        return audioService != null && playlist != null
                && playlist.isSameAs(audioService.getPlaylist());
    }

    /**
     * Builds the share label: the title, then a parenthesised list of the non-empty album, artist
     * and year separated by commas, e.g. title "Song" with only an artist "Band" gives "Song
     * (Band)". URL items get a space and their uri appended; an untitled item uses its uri alone.
     * The label is always wrapped in the "listening to" format string.
     */
    private String getTrackLabel(AudioItem item) {
        String label = "";
        if (item != null) {
            String title = item.title;
            if (title != null && title.length() > 0) {
                String album = item.album;
                String artist = item.artist;
                String year = item.year;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasAlbum || hasArtist || hasYear) {
                    title += " (";
                    if (hasAlbum) {
                        title += album;
                        if (hasArtist) {
                            title += ", " + artist;
                        }
                        if (hasYear) {
                            title += ", " + year;
                        }
                    } else if (hasArtist) {
                        title += artist;
                        if (hasYear) {
                            title += ", " + year;
                        }
                    } else if (hasYear) {
                        title += year;
                    }
                    title += ")";
                }
                label = item.isUrl()
                        ? (title.length() > 0 ? title + " " : title) + item.uri
                        : title;
            } else if (item.uri != null && item.uri.length() > 0) {
                label = item.uri;
            }
        }
        return getString(R.string.listening_to, label);
    }

    private void updateShuffleIndicator(ShuffleMode mode) {

        ImageButton shuffleImage = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleImage == null) {
            return;
        }

        int shuffleTint;
        // SEQUENTIAL resets the icon and uses the secondary tint; SHUFFLE keeps the current icon
        // with the primary tint; any other value gets the reset icon and secondary tint and
        // returns early.
        switch (mode) {
            case SEQUENTIAL:
                shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                shuffleTint = secondaryColor;
                break;
            case SHUFFLE:
                shuffleTint = primaryColor;
                break;
            default:
                shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                shuffleImage.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                return;
        }
        shuffleImage.setColorFilter(shuffleTint, PorterDuff.Mode.SRC_IN);
    }

    private void updateRepeatIndicator(RepeatMode mode) {

        ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatImage == null) {
            return;
        }

        int repeatTint;
        // OFF uses the plain icon with the secondary tint; ONE_TRACK swaps to the repeat-one icon
        // and ALL_TRACKS to the plain icon, both with the primary tint applied after the switch.
        switch (mode) {
            case OFF:
                repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatTint = secondaryColor;
                break;
            case ONE_TRACK:
                repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                repeatTint = primaryColor;
                break;
            case ALL_TRACKS:
                repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatImage.setColorFilter(ThemeUtils.resolveColor(this, R.attr.colorPrimary));
                repeatTint = primaryColor;
                break;
            default:
                repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                repeatImage.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                return;
        }
        repeatImage.setColorFilter(repeatTint, PorterDuff.Mode.SRC_IN);
    }

    private void updateModeIndicators() {

        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());

    }

    /**
     * Hands a new playlist to the service without losing its place. If the service playlist does
     * not match the playlist field but isSameAs the new one, the service's current track is found
     * in the new list: its current index is kept when it still points at the current item,
     * otherwise the item is searched by identity and then by uri. A service playlist that is a
     * different playlist returns early, so the service keeps it.
     */
    private void mergeServicePlaylist(Playlist newPlaylist) {

        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareMerge();
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.isSameAs(newPlaylist)) {
                        return;
                    }
                    // find the track the service is on in the new playlist
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1
                            || !AudioItem.areSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem audioItem = audioService.getCurrentItem();
                        if (audioItem != null) {
                            index = newPlaylist.indexOf(audioItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(audioItem.uri);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service state is copied so the new playlist shows the same playing or paused
                // marker.
                newPlaylist.state = audioService.getState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.startPosition = 0;
        }

    }

    /**
     * The manager reads the playlist from the shared static slot, so it must be set before the
     * SAVE service starts.
     */
    private void savePlaylistFile() {

        Intent intent = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1600037356_e20bd5b3a3_playlist.json");
        Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.setSharedPlaylist(playlist);
        startService(intent);

    }

    private void updatePlaybackUi() {

        // Looked up on every call because onStop drops the cached reference; without a seek bar
        // nothing is updated.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar == null) {
            return;
        }

        // With an active playlist the bar is enabled and, once the service is prepared, takes the
        // duration as its maximum, the current position and the total time; a position or duration
        // of -1 is shown as "0:00".
        if (audioService != null && isPlaylistActive()) {

            seekBar.setEnabled(true);

            if (audioService.isPrepared()) {
                seekBar.setMax(audioService.getDuration());
                // The now-playing text is written only when the title is empty or shows the
                // no-track label, so a stream or error text set by a broadcast is kept.
                if (titleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int position = audioService.getCurrentPosition();
                if (position != -1) {
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                int soundDuration = audioService.getDuration();
                String totalTimeText;
                if (soundDuration != -1) {
                    totalTimeText = TimeFormatter.format(soundDuration);
                } else {
                    totalTimeText = "0:00";
                }
                setTotalTime(totalTimeText);
                // progressRunnable is scheduled only while playing; it keeps rescheduling itself
                // until playback stops.
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressRunnable, 1000);
                }
            } else {
                seekBar.setProgress(0);
            }

            // A new listener is attached on each update; only user drags seek, and only while this
            // playlist is active, though the time label follows the drag even when it is not.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && audioService != null) {
                        if (isPlaylistActive()) {
                            audioService.seekTo(progress);
                        }
                        setCurrentTime(formatTime(progress));
                    }
                }

                @Override
                public final void onStartTrackingTouch(SeekBar mSeekBar) {
                }

                @Override
                public final void onStopTrackingTouch(SeekBar mSeekBar) {
                }

            });

            updatePlayPauseButtons(audioService.isPlaying());

        } else {

            // An inactive playlist resets the whole control bar to the idle no-track state and
            // redraws the rows to clear their markers.
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
            updatePlayPauseButtons(false);
            setCurrentTime("0:00");
            setTotalTime("0:00");
            setTrackTitle(getString(R.string.no_track));
            stopBlink();
            RecyclerView.Adapter adapter = recycler.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Ticks once a second while the service is playing; each tick copies the service position to
     * the bar and label and reschedules itself. The loop ends when playback stops, the service
     * reference is gone, or onStop has dropped the seek bar.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public final void run() {

            if (audioService == null) {
                return;
            }
            if (seekBar != null) {
                int position = audioService.getCurrentPosition();
                if (position != -1) {
                    seekBar.setProgress(position);
                    setCurrentTime(formatTime(position));
                } else {
                    seekBar.setProgress(position);
                    setCurrentTime("0:00");
                }
                if (audioService.isPlaying()) {
                    // Try to update again in 1 second
                    seekBar.postDelayed(progressRunnable, 1000L);
                }
            }

        }

    };

    /**
     * The index is set on the activity playlist first, the item comes from the adapter (same
     * playlist), and nothing is sent unless both the item and the service exist. The playlist is
     * handed over with startPosition 0 and auto-play off before the PLAY intent with the index.
     * Without a bound service the same intent is used to bind and the UI update waits for
     * onServiceConnected.
     */
    private void playTrack(int position) {

        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioListAdapter adapter = (AudioListAdapter) recycler.getAdapter();
        AudioItem item = adapter != null ? adapter.getItem(position) : null;
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.startPosition = 0;
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX", position);
            startService(intent);

            // Dropping the cached title view makes the next title update look it up again.
            titleView = null;
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
                return;
            }
            updatePlaybackUi();
        }

    }

    /**
     * Builds "audio_event" from the lower-cased type name.
     */
    private static String analyticsEvent() {
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public final void onItemClick(int position) {
        // Negative positions, such as RecyclerView's -1 for no position, are ignored.
        if (position < 0) {
            return;
        }
        playTrack(position);
        analyticsEvent();
        getActivityTitleForAnalytics();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, int position) {

        // The position becomes each entry's item id and the action its group id, which
        // onContextItemSelected reads back. Track info is offered only when the item exists; the
        // ringtone entry also needs phone service.
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                contextMenu.setHeaderTitle(item.title);
                contextMenu.add(6, position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneAllowed && hasPhoneService()) {
                contextMenu.add(1, position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationAllowed) {
                contextMenu.add(2, position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
                contextMenu.add(3, position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareAllowed) {
                contextMenu.add(4, position, 0,
                        R.string.audio_context_menu_share);
            }
        }

    }

    /**
     * A named preference file holds the shuffle and repeat modes; the list position uses the
     * activity's own getPreferences file.
     */
    private SharedPreferences getPrefs() {

        return getSharedPreferences("com.ixlerel.dev770514.app872992.AudioActivity", Context.MODE_PRIVATE);

    }

    /**
     * loadRepeatPref returns a mode whenever the preferences exist, since OFF is its default, so
     * the stored preference wins and the playlist and service fallbacks apply only without
     * preferences; with nothing stored the result is OFF even if the playlist says ALL_TRACKS.
     */
    private RepeatMode getRepeatMode() {

        RepeatMode mode = loadRepeatPref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.repeatMode;
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;

    }

    private ShuffleMode getShuffleMode() {

        ShuffleMode mode = loadShufflePref();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;
            } else if (audioService != null) {
                mode = audioService.getShuffleMode();
            } else {
                mode = ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;

    }

    /**
     * The stored string must be a RepeatMode name; valueOf throws for anything else.
     */
    private RepeatMode loadRepeatPref() {

        RepeatMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }
        return mode;

    }

    private ShuffleMode loadShufflePref() {

        ShuffleMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            mode = ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE",
                    ShuffleMode.SEQUENTIAL.name()));
        }
        return mode;

    }

    /**
     * The new mode goes to the service, the playlist, the indicator and the preferences in that
     * order; commit writes synchronously, so getRepeatMode sees it at once.
     */
    private void setRepeatMode(RepeatMode newMode, String message) {

        if (audioService != null) {
            audioService.setRepeatMode(newMode);
        }
        if (playlist != null) {
            playlist.repeatMode = newMode;
        }
        updateRepeatIndicator(newMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (prefEditor != null) {
                prefEditor.putString("REPEAT_MODE", newMode.name());
                prefEditor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }

    }

    /**
     * Switching to SHUFFLE reorders the activity playlist. The service playlist is shuffled only
     * when its order differs from ours, so when it is the same instance (adopted in
     * onServiceConnected) it is not shuffled a second time, and the order on screen matches
     * playback.
     */
    private void setShuffleMode(ShuffleMode newMode, String message) {

        if (playlist != null) {
            playlist.shuffleMode = newMode;
            if (newMode == ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null
                ? audioService.getPlaylist()
                : null;
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = newMode;
            if (newMode == ShuffleMode.SHUFFLE) {
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(newMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (prefEditor != null) {
                prefEditor.putString("PLAYLIST_MODE", newMode.name());
                prefEditor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }

    }

    /**
     * The shared slot is seeded with an empty playlist carrying the id, source, modes and owner,
     * and the manager expands it from the four resource arrays, saves it to the JSON file and
     * replies PLAYLIST_EXPANDED. The spinner runs until that reply or an expansion error.
     */
    private void expandPlaylist() {

        Context context = getApplicationContext();
        Intent intent = new Intent(
                "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.action.EXPAND",
                null, context, Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.class);

        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(this);
        expander.id = "Audioplayer_1600037356_e20bd5b3a3/playlist_7";
        expander.source = Playlist.PlaylistSource.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.ownerClassName = getClass().getName();
        Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.setSharedPlaylist(expander.build());

        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1600037356_e20bd5b3a3_track_files);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1600037356_e20bd5b3a3_track_titles);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1600037356_e20bd5b3a3_track_descriptions);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1600037356_e20bd5b3a3_track_types);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1600037356_e20bd5b3a3_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);

        startRefresh();

    }

    private void startRefresh() {
        // if the refresh action is not there yet, start the progress once the menu is created
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            progressRunning = false;
        } else {
            progressRunning = true;
        }
    }

    /**
     * The flag is cleared even without a menu item, so a spinner requested earlier is not started
     * by a later onCreateOptionsMenu.
     */
    private void stopRefresh() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        progressRunning = false;
    }

    /**
     * The adapter is created once and afterwards only given the new playlist, then the saved
     * scroll position is restored. A pending auto-play runs only when the service is stopped, or
     * paused on another playlist; autoPlayTrack is consumed even when it does not play, and
     * without any request the method returns early.
     */
    private void refreshPlaylistView() {

        if (recycler == null) {
            return;
        }

        if (recycler.getAdapter() == null) {
            AudioListAdapter adapter
                    = new AudioListAdapter(this, this, this, playlist,
                    R.layout.audio_list_row_audioplayer_1600037356_e20bd5b3a3);
            recycler.setAdapter(adapter);
        } else {
            AudioListAdapter adapter = (AudioListAdapter) recycler.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        restoreListIndex();

        if (playlist != null && audioService != null) {
            if (autoPlayTrack >= 0) {
                boolean servicePlaylist = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !servicePlaylist)) {
                    playTrack(autoPlayTrack);
                }
                autoPlayTrack = -1;
            } else if (autoPlayFirst) {
                boolean servicePlaylist = playlist.isSameAs(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !servicePlaylist)) {
                    playTrack(0);
                }
            } else {
                return;
            }
            autoPlayFirst = false;
        }

    }

    /**
     * Scrolls to the first fully visible row saved by saveListIndex, or to the top when nothing
     * was saved.
     */
    private void restoreListIndex() {

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }

    }

    /**
     * -1 (no fully visible row) is saved as 0; the playlist state name and current index are
     * stored with it in the same commit.
     */
    private void saveListIndex() {

        if (layoutManager != null) {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1) {
                index = 0;
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor prefEditor = prefs.edit();
                if (prefEditor != null) {
                    prefEditor.putInt("listIndex", index);
                    if (playlist != null) {
                        prefEditor.putString("playerState", playlist.state.name());
                        prefEditor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    prefEditor.commit();
                }
            }
        }

    }

    /**
     * When returning to a stopped screen with an expandable playlist, the manager's last status
     * decides the refresh: EXPANDED re-expands, SAVED reloads the file if younger than the day
     * limit.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        if (playlistExpandable) {
            AdManager.reset();
            PlaylistStatus playlistStatus = Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.readStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStart() {

        super.onStart();
        playerType = PodcastPreferences.getPlayerType(this);
        // Binding happens once per start; the START intent only identifies the service to bind,
        // and bindRequested blocks repeat binds until onStop clears it.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.ixlerel.dev770514.app872992.audio.action.START",
                    null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Receivers are registered with the local broadcast manager only, once per start, and the
        // null checks keep a second onStart from registering them twice.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev770514.app872992.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev770514.app872992.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Before the connection completes this shows the inactive state; onServiceConnected
        // refreshes it again.
        updatePlaybackUi();

    }

    @Override
    public void onStop() {

        super.onStop();
        // The playlist is saved unless the manager is already saving or expanding it.
        if (playlistExpandable && !Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistFile();
        }
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        // Unbinding also clears bindRequested, so the next onStart binds again.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Dropping the cached seek bar ends the progressRunnable loop at its next tick, since it
        // reschedules only while the seek bar is set.
        titleView = null;
        seekBar = null;
        stopRefresh();

    }

    @Override
    public void onPause() {

        super.onPause();
        // The scroll position is saved on every pause, so it survives the process ending after the
        // screen leaves view.
        saveListIndex();
        retainingInstance = false;

    }

    @Override
    public void onDestroy() {

        // The lookup is cancelled and the service reference dropped, so no callback uses the
        // destroyed screen.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        gettingTrackInfo = null;
        audioService = null;
        super.onDestroy();

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {

        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();

    }

    /**
     * The share item is forced onto the bar or removed. The refresh item is kept only when
     * needRefreshAction is set, and a spinner requested before the menu existed is started now
     * that refreshItem is known.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressRunning) {
                startRefresh();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, true);
    }

    @Override
    public void onClick(View view) {

        if (view == null) {
            return;
        }
        int id = view.getId();

        // Play hands the current playlist to the service and plays its current index (0 without a
        // playlist) with player type 0.
        if (id == R.id.play) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.startPosition = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev770514.app872992.extra.PLAYER_TYPE", 0);
                startService(intent);
                analyticsEvent();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                startService(intent);
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);
            }
        } else if (id == R.id.prev) {
            // Previous and next go to the service only while it plays this playlist; otherwise the
            // selection moves in the local playlist and the rows are redrawn without playing.
            if (isPlaylistActive()) {
                Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                startService(intent);
            } else {
                if (playlist != null) {
                    playlist.previous();
                    RecyclerView.Adapter adapter = recycler.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.next) {
            if (isPlaylistActive()) {
                Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                startService(intent);
            } else {
                if (playlist != null) {
                    playlist.next(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter adapter = recycler.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.indicator_shuffle) {
            // Shuffle toggles between two states; repeat cycles OFF to ONE_TRACK to ALL_TRACKS and
            // back to OFF, each with a toast.
            ShuffleMode mode = getShuffleMode();
            String message;
            if (mode == ShuffleMode.SEQUENTIAL) {
                mode = ShuffleMode.SHUFFLE;
                message = getString(R.string.audio_shuffle_is_on);
            } else {
                mode = ShuffleMode.SEQUENTIAL;
                message = getString(R.string.audio_shuffle_is_off);
            }
            setShuffleMode(mode, message);
        } else if (id == R.id.indicator_repeat) {
            RepeatMode mode = getRepeatMode();
            String message;
            switch (mode) {
                case OFF:
                    mode = RepeatMode.ONE_TRACK;
                    message = getString(R.string.repeating_current_song);
                    setRepeatMode(mode, message);
                    break;
                case ONE_TRACK:
                    mode = RepeatMode.ALL_TRACKS;
                    message = getString(R.string.repeating_all_songs);
                    setRepeatMode(mode, message);
                    break;
                case ALL_TRACKS:
                    mode = RepeatMode.OFF;
                    message = getString(R.string.repeat_is_off);
                    setRepeatMode(mode, message);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Dialog 2 is refilled from the trackInfo fields every time it is shown, and each section with
     * its heading and divider is hidden when its text is empty. Dialog 3 starts the background
     * lookup for gettingTrackInfo.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        super.onPrepareDialog(id, dialog);
        TextView textView;
        switch (id) {
            case 2:
                if (showingTrackInfo && trackInfoView != null) {
                    textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (textView != null) {
                        // An empty title shows the "track has no title" string instead.
                        textView.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle : getString(R.string.track_has_no_title));
                    }
                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear == null || trackInfoYear.length() <= 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);
                            // The saved scroll offset is applied after layout through post, and
                            // only when a description is present, since that is the branch that
                            // looks up the scroll view.
                            final ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scroller != null) {
                                scroller.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        scroller.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case 3:
                // Live streams use a network lookup only when isNewHtml accepts their uri,
                // otherwise the empty result is shown directly. Asset items are read through an
                // AssetFileDescriptor and other items through FileInfoTask; each task's callback
                // receives this activity and the item.
                final AudioItem item = gettingTrackInfo;
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        if (isNewHtml(item.uri)) {
                            gettingTrackInfo = item;
                            Audioplayer1600037356E20bd5b3a3Closure16 callback
                                    = new Audioplayer1600037356E20bd5b3a3Closure16(this, item);
                            ShoutcastInfoTask shoutcastTask = new ShoutcastInfoTask(callback);
                            trackInfoTask = shoutcastTask;
                            shoutcastTask.execute(new String[] { item.uri });
                            return;
                        }
                        showTrackInfo(item, LookupResult.empty());
                        return;
                    }
                    gettingTrackInfo = item;
                    Audioplayer1600037356E20bd5b3a3Closure17 callback
                            = new Audioplayer1600037356E20bd5b3a3Closure17(this, item);
                    if (item.isAsset()) {
                        AssetMetadataTask assetTask = new AssetMetadataTask(callback);
                        trackInfoTask = assetTask;
                        try {
                            String trackFilename = item.uri;
                            String playlistFolder = playlist != null ? playlist.folder : null;
                            // The asset path is prefixed with the playlist folder when one is set,
                            // e.g. folder "music" and uri "a.mp3" give "music/a.mp3".
                            String path = playlistFolder != null && !"".equals(playlistFolder)
                                    ? playlistFolder + "/" + trackFilename
                                    : trackFilename;
                            assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            gettingTrackInfo = null;
                            if (handler != null) {
                                handler.post(new Audioplayer1600037356E20bd5b3a3Closure18(this, item));
                            }
                            return;
                        }
                    }
                    FileInfoTask fileInfoTask = new FileInfoTask(callback);
                    trackInfoTask = fileInfoTask;
                    fileInfoTask.execute(new String[] { item.uri });
                    return;
                }
                // Reached when no item is pending, for example after a cancel; the follow-up is
                // posted to the handler.
                if (handler != null) {
                    handler.post(new Audioplayer1600037356E20bd5b3a3Closure19(this));
                }
                break;
        }

    }

    /**
     * Dialog 2 wraps the inflated track-info layout and keeps it in trackInfoView for
     * onPrepareDialog. OK or cancel clears showingTrackInfo, so it is not treated as showing
     * across recreation. Dialog 3 is an indeterminate progress dialog whose cancel stops the
     * running task and removes the dialog, so the next request builds it again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        switch (id) {
            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int id) {

                                    showingTrackInfo = false;

                                }
                            }
                        )
                        .setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public final void onCancel(DialogInterface arg0) {

                                    showingTrackInfo = false;

                                }
                            }
                        )
                        .create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {

                                if (trackInfoTask != null) {
                                    trackInfoTask.cancel(true);
                                    trackInfoTask = null;
                                    gettingTrackInfo = null;
                                    removeDialog(3);
                                }

                            }
                        }
                );
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;

    }

    /**
     * Repeat items need a playlist and report unhandled without one; the shuffle items change the
     * mode but still report unhandled, so super also sees them. Refresh saves the list position
     * before expanding.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        ShuffleMode shuffleMode;
        RepeatMode repeatMode;

        switch (item.getItemId()) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.refresh:
                saveListIndex();
                expandPlaylist();
                analyticsEvent();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    repeatMode = RepeatMode.ALL_TRACKS;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    repeatMode = RepeatMode.OFF;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    repeatMode = RepeatMode.ONE_TRACK;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.share:
                String shareText = "";
                // A prepared service supplies the now-playing text, added only when it is not the
                // no-track label, plus the uri for URL items; otherwise the playlist's current
                // item label is used; an empty result falls back to the app name.
                if (audioService != null && audioService.isPrepared()) {
                    String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                        shareText = getString(R.string.listening_to, title);
                    }
                    AudioItem audioItem = audioService.getCurrentItem();
                    if (audioItem != null && audioItem.isUrl()) {
                        if (shareText.length() > 0) {
                            shareText = shareText + " ";
                        }
                        shareText = shareText + audioItem.uri;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    shareText = getTrackLabel(playlist.getCurrentItem());
                }
                String text = shareText.length() == 0
                        ? getString(R.string.listening_to, AppInfo.getAppName(this, themeId))
                        : shareText;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(shareIntent);
                handled = true;
                break;
            case R.id.shuffle_mode_off:
                shuffleMode = ShuffleMode.SEQUENTIAL;
                setShuffleMode(shuffleMode, null);
                handled = false;
                break;
            case R.id.shuffle_mode_on:
                shuffleMode = ShuffleMode.SHUFFLE;
                setShuffleMode(shuffleMode, null);
                handled = false;
                break;
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled || super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Checks the submenu entries matching the current modes each time the menu is shown; any
        // repeat mode other than ONE_TRACK or ALL_TRACKS checks "off".
        MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenuItem != null) {
            SubMenu shuffleMenu = shuffleMenuItem.getSubMenu();
            if (shuffleMenu != null) {
                MenuItem shuffleOption = shuffleMenu.findItem(getShuffleMode() == ShuffleMode.SEQUENTIAL
                        ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
                if (shuffleOption != null) {
                    shuffleOption.setChecked(true);
                }
            }
        }

        MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatMenuItem != null) {
            SubMenu repeatMenu = repeatMenuItem.getSubMenu();
            if (repeatMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem repeatOpt = repeatMenu.findItem(id);
                if (repeatOpt != null) {
                    repeatOpt.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    protected String getActivityTitleForAnalytics() {

        return getString(R.string.Audioplayer_1600037356_e20bd5b3a3_activity_title);

    }

    @Override
    protected String getActivityTypeForAnalytics() {

        return "Audio";

    }

    @Override
    protected boolean getHandleCustomWindowColor() {

        return false;

    }

    @Override
    protected boolean isDetailActivity() {

        return false;

    }

    /**
     * Delegates to the shared helper with the "material" style name.
     */
    @Override
    protected boolean isParentReachable() {

        return parentChecker.isReachable(
                this,
                "material");

    }

    @Override
    public String[] getParentClassNamesArray() {

        return getResources().getStringArray(R.array.activity_000_classes);

    }

    @Override
    protected boolean isToolbarEnabled() {

        return true;

    }

    /**
     * -1 means no dark swatch color, which leaves the control bar background unchanged; the colors
     * are always re-derived from the swatch title color.
     */
    @Override
    protected void onToolbarSwatchReady(int primaryDarkColor, int swatchTitleTextColor) {

        if (primaryDarkColor != -1) {
            toolbarColor = primaryDarkColor;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(swatchTitleTextColor);

    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected void setContentView() {

        setContentView(R.layout.audio_main);

    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    /**
     * -1 derives the primary color from the toolbar theme's text color; any other value is used
     * directly. The secondary color falls back to the primary when the theme attribute is missing.
     * Primary tints the playback buttons, title and times; secondary sets the baseline for the
     * shuffle and repeat icons.
     */
    private void applyThemeColors(int swatchTitleTextColor) {

        if (swatchTitleTextColor == -1) {
            int themeInt = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
            if (themeInt != 0) {
                primaryColor = ThemeUtils.getTextColor(ThemeUtils.getThemedContext(this, themeInt));
            }
        } else {
            primaryColor = swatchTitleTextColor;
        }
        secondaryColor = primaryColor;
        int themeInt = ThemeUtils.resolveResourceId(this, R.attr.toolbar_theme);
        if (themeInt != 0) {
            secondaryColor = ThemeUtils.getSecondaryTextColor(ThemeUtils.getThemedContext(this, themeInt), primaryColor);
        }

        ImageView play = (ImageView) findViewById(R.id.play);
        if (play != null) {
            play.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pause = (ImageView) findViewById(R.id.pause);
        if (pause != null) {
            pause.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView title = (TextView) findViewById(R.id.track_title);
        if (title != null) {
            title.setTextColor(primaryColor);
        }
        TextView currentTime = (TextView) findViewById(R.id.time_current);
        if (currentTime != null) {
            currentTime.setTextColor(primaryColor);
        }
        ImageView prev = (ImageView) findViewById(R.id.prev);
        if (prev != null) {
            prev.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView next = (ImageView) findViewById(R.id.next);
        if (next != null) {
            next.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            shuffle.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            repeat.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView totalTime = (TextView) findViewById(R.id.time_total);
        if (totalTime != null) {
            totalTime.setTextColor(primaryColor);
        }

    }

    /**
     * The manager reads the JSON file only if it is younger than maxAgeMillis and replies with
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAgeMillis) {

        Intent intent = new Intent(
                "com.ixlerel.dev770514.app872992.Audioplayer_1600037356_e20bd5b3a3.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1600037356_e20bd5b3a3_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME",
                "Audioplayer_1600037356_e20bd5b3a3_playlist.json");
        intent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);

    }

}
