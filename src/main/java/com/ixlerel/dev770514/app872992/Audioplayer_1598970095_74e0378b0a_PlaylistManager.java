/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * while a cancel request is acted on in onStartCommand so it can reach a loader or expander
 * already running. Each step records a PlaylistStatus both in a field and in shared preferences,
 * so the static readStatus, isLoading, isExpanding and isSaving helpers can query progress from
 * any ContextWrapper. The current playlist lives in a static field: LOAD sets it, EXPAND builds a
 * new playlist from it and replaces it, and SAVE writes it to a file. Outcomes go to local
 * broadcast receivers as intents carrying the filename, playlist id or status name as extras.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1598970095_74e0378b0a_PlaylistManager extends IntentService
{
	/**
	 * Action names, broadcast names and the preferences file name all derive from ACTION_PREFIX;
	 * extra keys use the separate EXTRA_PREFIX.
	 */
	private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1598970095_74e0378b0a".concat(".PlaylistManager");
	private static final String STATUS_SAVED_NAME = "STATUS";
	private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager";
	private static final String ACTION_LOAD = ACTION_PREFIX.concat(".action.LOAD");
	private static final String ACTION_EXPAND = ACTION_PREFIX.concat(".action.EXPAND");
	private static final String ACTION_SAVE = ACTION_PREFIX.concat(".action.SAVE");
	private static final String ACTION_CANCEL = ACTION_PREFIX.concat(".action.CANCEL");
	private static final String SHARED_PREFS_NAME = ACTION_PREFIX;
	private static final String PLAYLISTS_BROADCAST_PREFIX = ACTION_PREFIX.concat(".broadcast");
	private static final String BROADCAST_PLAYLIST_LOADED = PLAYLISTS_BROADCAST_PREFIX.concat(".PLAYLIST_LOADED");
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = PLAYLISTS_BROADCAST_PREFIX.concat(".PLAYLIST_NOT_LOADED");
	private static final String BROADCAST_PLAYLIST_SAVED = PLAYLISTS_BROADCAST_PREFIX.concat(".PLAYLIST_SAVED");
	private static final String BROADCAST_PLAYLIST_EXPANDED = PLAYLISTS_BROADCAST_PREFIX.concat(".PLAYLIST_EXPANDED");
	private static final String BROADCAST_ERROR = PLAYLISTS_BROADCAST_PREFIX.concat(".ERROR");
	private static final String EXTRA_FILENAME = EXTRA_PREFIX.concat(".extra.FILENAME");
	private static final String EXTRA_MAX_MILLISECS = EXTRA_PREFIX.concat(".extra.MAX_AGE_MILLISECS");
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX.concat(".extra.FILES_RES_ID");
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX.concat(".extra.TITLES_RES_ID");
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX.concat(".extra.DESCRIPTIONS_RES_ID");
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX.concat(".extra.TRACK_TYPES_RES_ID");
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX.concat(".extra.SAVE_AFTER_EXPANDING");
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX.concat(".extra.PLAYLIST_ID");
	private static final String EXTRA_STATUS = EXTRA_PREFIX.concat(".extra.STATUS");
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which still fits in int arithmetic; used only
	 * when a LOAD intent carries no max-age extra.
	 */
	private static final long DEFAULT_MAX_MILLISECS = 1000 * 60 * 60 * 24;
	/**
	 * Volatile because onStartCommand writes cancellation state into these objects on the main
	 * thread while onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so the playlist survives after this service instance is destroyed and is shared with
	 * callers through getLoadedPlaylist and setLoadedPlaylist.
	 */
	private static Playlist loadedPlaylist;
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	/**
	 * Set only by a cancel and not cleared in this class, so any LOAD or EXPAND still queued in
	 * this instance afterwards ends as cancelled.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1598970095_74e0378b0a_PlaylistManager()
	{
		super("Audioplayer_1598970095_74e0378b0a_PlaylistManager");
	}

	/**
	* Creates an intent to load a playlist from the specified file.
	*/
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598970095_74e0378b0a_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the age check in loadPlaylist, so a load started from this
		// intent accepts a file of any age.
		intent.putExtra(EXTRA_MAX_MILLISECS, 0L);
		return intent;
	}

	/**
	* Returns the prefix shared by this service's actions and broadcasts.
	*/
	public static String getActionPrefix()
	{
		return ACTION_PREFIX.concat(".");
	}

	/**
	 * Returns the playlist only when loading was neither cancelled nor failed and the file is
	 * young enough; otherwise returns null, with status STALE, NOT_FOUND or ERROR_LOADING, or
	 * still LOADING if the loader was cancelled or failed without throwing.
	 */
	private Playlist loadPlaylist(String filename, long maxMilliSecs)
	{
		Playlist playlist = null;

		// Stored in the field before loading so that a cancel arriving in onStartCommand can mark
		// this loader cancelled.
		loader = new Playlist.PlaylistLoader();

		if (loader != null)
		{
			PlaylistStatus loadError = PlaylistStatus.UNKNOWN;

			try
			{
				// Taken before loading, so a file's age is measured against when the load started.
				long now = System.currentTimeMillis();
				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.isFailed())
				{
					long fileTtlInMilliSeconds = now - loader.timestamp;
					// Example: with maxMilliSecs 86,400,000 and a file stamped 3,600,000 ms before
					// now, the age is 3,600,000 and the playlist is FRESH; a timestamp later than
					// now gives a negative age and counts as STALE.
					if ((maxMilliSecs <= 0 || fileTtlInMilliSeconds >= 0 && fileTtlInMilliSeconds <= maxMilliSecs))
					{
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService hears of the playlist here, before onHandleIntent stores it
						// in loadedPlaylist and broadcasts.
						AudioService.onPlaylistLoaded(playlist);
					}
					else
						setStatus(PlaylistStatus.STALE);
				}
				return playlist;
			}
			catch (FileNotFoundException ex)
			{
				loadError = PlaylistStatus.NOT_FOUND;
			}
			catch (IOException ex1)
			{
				ex1.printStackTrace();
				loadError = PlaylistStatus.ERROR_LOADING;
			}
			// Reached only from the catch blocks, because the try block returns.
			setStatus(loadError);
		}

		return playlist;
	}

	/**
	 * Every status change goes through here, so the persisted value matches the field.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		saveStatus(STATUS_SAVED_NAME, status);
	}

	private void saveStatus(String preferenceName, PlaylistStatus status)
	{
		SharedPreferences preferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();

			if (editor != null)
			{
				// Stored as the enum name and parsed back with valueOf in readStatus, so renaming
				// a constant makes an already stored value throw IllegalArgumentException there.
				editor.putString(preferenceName, status.name());
				// commit writes synchronously, so a readStatus right after this call sees the new
				// value.
				editor.commit();
			}
		}
	}
	
	/**
	 * Receivers tell the kind of failure apart by the status name; the filename and id are added
	 * only when non-null.
	 */
	private void broadcastError(String filename, String id)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);

		if (id != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, id);

		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Returns UNKNOWN when no status has been written yet.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences preferences = contextWrapper.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

		if (preferences != null && preferences.contains(STATUS_SAVED_NAME))
			status = PlaylistStatus.valueOf(preferences.getString(STATUS_SAVED_NAME, PlaylistStatus.UNKNOWN.name()));

		return status;
	}

	static Playlist getLoadedPlaylist()
	{
		return loadedPlaylist;
	}

	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		boolean expanding = false;

		if (readStatus(contextWrapper) == PlaylistStatus.EXPANDING)
			expanding = true;

		return expanding;
	}

	static boolean isLoading(ContextWrapper contextWrapper)
	{
		boolean loading = false;

		PlaylistStatus status = readStatus(contextWrapper);
		// EXPANDING counts as loading here and as saving in isSaving, so during an expansion both
		// helpers return true.
		if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING)
			loading = true;

		return loading;
	}

	static boolean isSaving(ContextWrapper contextWrapper)
	{
		boolean saving = false;

		PlaylistStatus status = readStatus(contextWrapper);
		if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING)
			saving = true;

		return saving;
	}

	static void setLoadedPlaylist(Playlist playlist)
	{
		loadedPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename skips saving and goes straight to ERROR_SAVING
	 * with an error broadcast, as does an IOException while writing.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		boolean success = true;

		if (playlist == null || filename == null || "".equals(filename))
			success = false;
		else
		{
			setStatus(PlaylistStatus.SAVING);
			// Kept in the shared loader field; onDestroy leaves it running while the status is
			// SAVING.
			loader = new Playlist.PlaylistLoader(playlist);

			if (loader != null)
				try
				{
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					success = false;
				}
		}

		if (!success)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	private void broadcastPlaylistSaved(String filename)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The broadcast helpers use this manager, so none of them can run before onCreate.
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this); 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();

			if (ACTION_CANCEL.equals(action))
			{
				cancelled = true;

				if (loader != null)
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				if (expander != null)
					expander.cancel();

				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Intents from createLoadIntent always supply 0 here; the one-day default applies
				// only to intents built without the extra.
				final long maxMillisecs = intent.getLongExtra(EXTRA_MAX_MILLISECS, DEFAULT_MAX_MILLISECS);

				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					Playlist playlist = loadPlaylist(filename, maxMillisecs);

					// The expander checked here is left over from an earlier EXPAND handled by
					// this same instance.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else
					{
						if (playlist != null)
						{
							if (playlist != null)
							{
								Intent loadedIntent = new Intent();
								loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Set before sending, so a receiver that calls getLoadedPlaylist
								// sees the new playlist.
								loadedPlaylist = playlist;
								loadedIntent.putExtra(EXTRA_FILENAME, filename);
								loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
								broadcastManager.sendBroadcast(loadedIntent);
							}
						}
						else
						{
							Intent notLoadedIntent = new Intent();
							notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status name lets receivers tell STALE, NOT_FOUND and
							// ERROR_LOADING apart.
							notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
							notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastManager.sendBroadcast(notLoadedIntent);
						}
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// Local copy, so the playlist being expanded stays fixed even if the static field
				// is replaced meanwhile.
				final Playlist oldPlaylist = loadedPlaylist != null ? loadedPlaylist : null;
				String id = null;
				if (oldPlaylist != null)
					id = oldPlaylist.id;
				Playlist newPlaylist = null;

				if (oldPlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					// Each extra names a string-array resource that feeds the expander.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns saving off; a null filename still passes through and
					// savePlaylist rejects it with ERROR_SAVING.
					boolean saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylist.id);
					}
					else if (oldPlaylist != null)
					{
						Resources res = getResources();

						if (res != null)
						{
							// Assigned to the field before expand runs so that a cancel can reach
							// it; it inherits the old playlist's id, title and metadata.
							expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);

							if (expander != null)
							{
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);

								expander.author = oldPlaylist.author;
								expander.artwork = oldPlaylist.artwork;
								expander.description = oldPlaylist.description;
								expander.settings = oldPlaylist.settings;

								newPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else
					{
						if (newPlaylist != null)
						{
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService is told about the old playlist, before loadedPlaylist
							// is replaced with the new one.
							AudioService.onPlaylistExpanded(oldPlaylist);
							if (newPlaylist != null)
							{
								Intent expandedIntent = new Intent();
								expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								loadedPlaylist = newPlaylist;
								expandedIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
								broadcastManager.sendBroadcast(expandedIntent);
							}

							// Runs after the expanded broadcast, so receivers get
							// PLAYLIST_EXPANDED first, then PLAYLIST_SAVED or an error.
							if (saveAfterExpanding)
								savePlaylist(newPlaylist, filename);
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, id);
						}
					}
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// With no loaded playlist, savePlaylist sets ERROR_SAVING and broadcasts an error.
				savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// A loader is left alone during SAVING so a save in progress is not abandoned, while a
		// running or pending expander is cancelled in every case.
		if (status != PlaylistStatus.SAVING)
		{
			if (loader != null && (loader.isRunning() || loader.isPending()))
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		if (expander != null && (expander.isRunning() || expander.isPending()))
			expander.cancel();

		super.onDestroy();
	}
}
