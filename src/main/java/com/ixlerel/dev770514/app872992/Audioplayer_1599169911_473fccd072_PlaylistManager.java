/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread and
 * reports each outcome through local broadcasts. LOAD reads a stored playlist, checks its age and,
 * on success, puts it in the static lastPlaylist. EXPAND builds a new playlist from lastPlaylist
 * plus four resource string arrays, replaces lastPlaylist with it and can save it afterwards. SAVE
 * writes lastPlaylist to a named file. Each step records a PlaylistStatus both in a field and in
 * shared preferences, so the static query methods can read progress from outside the service.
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

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 * Helper methods are available for starting this service with appropriate intents.
 */
public class Audioplayer_1599169911_473fccd072_PlaylistManager extends IntentService
{	
	/**
	 * Shared-preferences file that holds the single STATUS entry written by saveStatus and read by
	 * readStatus.
	 */
	private static final String STATUSES_PREFS = "com.ixlerel.dev770514.app872992" + ".Audioplayer_1599169911_473fccd072.PlaylistManager";

	/**
	 * Every action and broadcast string starts with this prefix, so getActionPrefix lets callers
	 * match them all. Extra keys do not share it.
	 */
	private static final String MANAGER_PREFIX = "com.ixlerel.dev770514.app872992" + ".Audioplayer_1599169911_473fccd072" + ".PlaylistManager" + ".";

	private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992" + ".Audioplayer_1599169911_473fccd072" + ".PlaylistManager" + ".action.";
	private static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
	private static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";
	
	private static final String BROADCAST_PREFIX = "com.ixlerel.dev770514.app872992" + ".Audioplayer_1599169911_473fccd072" + ".PlaylistManager" + ".broadcast.";
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	
	/**
	 * Extra keys use a shorter prefix than actions and broadcasts, so receivers must build keys
	 * from these constants and not from getActionPrefix.
	 */
	private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992" + ".PlaylistManager" + ".extra.";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	
	private static final String STATUS_PREF = "STATUS";
	
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. It applies only when a LOAD intent has no
	 * max-age extra, and createLoadIntent always supplies 0.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
	
	
	/**
	 * Static, so the playlist outlives a single service instance while the process lives. LOAD and
	 * EXPAND replace it, SAVE and EXPAND read it, and outside code reaches it through
	 * getLastPlaylist and setLastPlaylist.
	 */
	private static Playlist lastPlaylist = null;		
	/**
	 * Set on the main thread in onStartCommand and read on the worker thread. It is never reset,
	 * so in the same instance any LOAD or EXPAND still queued after a CANCEL also ends as
	 * cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * broadcastError and the NOT_LOADED broadcast copy this value into EXTRA_STATUS, so setStatus
	 * must run before them.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Replaced by each load or save. onDestroy and onStartCommand read it from the main thread,
     * hence volatile.
     */
    private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
    
	/**
	 * Creates an IntentService for loading playlists from storage.  
	 */
	public Audioplayer_1599169911_473fccd072_PlaylistManager()
	{
		super(Audioplayer_1599169911_473fccd072_PlaylistManager.class.getSimpleName());
	}

	@Override
    public void onCreate()
	{
		super.onCreate();
		// onCreate runs before any onHandleIntent, so the broadcast methods always find this set.
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}
    
	/**
	 * Call to make the service stop any active threads loading/expanding playlists.
	 */
	@Override
	public void onDestroy()
	{
		/*
		 * Stop the active loading thread immediately, if the playlist is not being saved.
		 */
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

		/*
		 * Stop the active expanding thread immediately.
		 */
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();

		super.onDestroy();
	}

	
	/**
	 * Call to make the service stop any active threads loading/expanding playlists, and stop itself.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			// CANCEL is handled here, on the main thread, because onHandleIntent would only see it
			// after the running job finished. The cancellation marks whatever loader or expander
			// is currently in the fields.
			if (ACTION_CANCEL.equals(action))
			{
				cancelled = true;
				
				/*
				 * Stop the active loading thread immediately.
				 */
				if (loader != null)
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

				/*
				 * Stop the active expanding thread immediately.
				 */
				if (expander != null)
					expander.cancel();
				
				/*
				 * Request service to stop.
				 */
				stopSelf();
			}
		}
		// The super call still queues the intent, CANCEL included, and onHandleIntent then does
		// nothing with CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Call to make the service start loading a playlist.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1599169911_473fccd072_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 makes loadPlaylist accept a playlist of any age.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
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
				// The one-day default is used only when the extra is absent.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				
				// Empty or missing filenames end here with ERROR_LOADING. A null filename is
				// simply left out of the error broadcast.
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

				// Cancellation wins over a loaded result, which is then dropped without touching
				// lastPlaylist. An expander left cancelled by an earlier EXPAND also sends this
				// path.
				if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else if (playlist == null)
				{
					// The status sent here is whatever loadPlaylist left: STALE, NOT_FOUND or
					// ERROR_LOADING. It stays LOADING if the loader failed without throwing.
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra(EXTRA_STATUS, status.name());
					broadcast.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcast);
				}
				else
				{
					if (playlist != null)
					{
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// lastPlaylist is set before the broadcast, so receivers can fetch it with
						// getLastPlaylist. The status stays FRESH from loadPlaylist.
						lastPlaylist = playlist;
						broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcast);						
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				// Still null here, so the error for a missing playlist carries neither a filename
				// nor an id.
				String errorFilename = null;
				boolean tryRestore = false;
				setStatus(PlaylistStatus.EXPANDING);

				// EXPAND works on whatever a prior LOAD or setLastPlaylist left in the static
				// field.
				Playlist playlistToExpand = lastPlaylist;
				
				if (playlistToExpand == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);										
					broadcastError(errorFilename, null);
				}
				else
				{
					String errorPlaylistId = playlistToExpand.id;
					// The resource ids default to 0, so callers must supply all four ids for
					// getStringArray to find the arrays.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					errorFilename = intent.getStringExtra(EXTRA_FILENAME);
					// Saving happens only when the flag extra is true and the filename is not the
					// empty string. A null filename passes this test, and savePlaylist then
					// reports ERROR_SAVING.
					tryRestore = (!"".equals(errorFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
	
					Playlist newPlaylist = null;
					
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);										
						broadcastError(null, playlistToExpand.id);
					}
					else if (playlistToExpand != null)
					{					
						Resources res = getResources();
						if (res != null)
						{
							// The expander is stored in the field before expand runs, so a CANCEL
							// arriving meanwhile can reach it. The metadata is copied from the
							// source playlist.
							expander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
							if (expander != null)
							{
								final String[] files = res.getStringArray(filesResId);				
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								expander.description = playlistToExpand.description;
								expander.info = playlistToExpand.info;
								expander.creator = playlistToExpand.creator;
								expander.image = playlistToExpand.image;
								newPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					
					// Cancellation is checked before success, so a cancelled expand never replaces
					// lastPlaylist even if build returned a playlist.
					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);										
						broadcastError(null, errorPlaylistId);
					}
					else if (newPlaylist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is told about the playlist that was expanded, not the new
						// one.
						AudioService.onPlaylistExpanded(playlistToExpand);						
						if (newPlaylist != null)
						{
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// lastPlaylist is replaced before the broadcast, so receivers read the
							// expanded playlist.
							lastPlaylist = newPlaylist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
							broadcastManager.sendBroadcast(broadcast);
						}
						// The save runs after the EXPANDED broadcast, so the status moves
						// EXPANDED, SAVING, then SAVED or ERROR_SAVING, with a separate broadcast
						// for the save.
						if (tryRestore)
						{
							savePlaylist(newPlaylist, errorFilename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);										
						broadcastError(null, errorPlaylistId);
					}
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// This saves whatever lastPlaylist holds now. A null playlist or filename ends in
				// ERROR_SAVING.
				savePlaylist(lastPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				/*
				 * The handling for this intent is done in the onStartCommand that is called before 
				 * this one.
				 */
			}
		}
	}

	/**
	 * Returns a playlist only when the load succeeds and passes the age check. Every other outcome
	 * returns null and leaves a status explaining why.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist loadedPlaylist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader == null)
			return null;
		
		try
		{
			// now is taken before the load, so age is measured from when the request started.
			final long now = System.currentTimeMillis();
			
			loader.load(Audioplayer_1599169911_473fccd072_PlaylistManager.this, filename);
			if (!loader.isCancelled() && !loader.isFailed())
			{
				final long ageMillisecs = now - loader.timestamp;
				// With a max age of 86,400,000 and a timestamp two hours back, the age is
				// 7,200,000, so the playlist is FRESH. A timestamp in the future gives a negative
				// age and is STALE unless the max age is 0 or less.
				if (maxAgeMillisecs <= 0 || (ageMillisecs >= 0 && ageMillisecs <= maxAgeMillisecs))
				{
					loadedPlaylist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(loadedPlaylist);			
				}
				else
				{
					setStatus(PlaylistStatus.STALE);
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// Caught before IOException because FileNotFoundException is its subclass.
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return loadedPlaylist;
	}

	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus byDefault = PlaylistStatus.UNKNOWN;
		// A stored string that is not the name of a current PlaylistStatus constant makes valueOf
		// throw IllegalArgumentException.
		final SharedPreferences statusPrefs = contextWrapper.getSharedPreferences(STATUSES_PREFS, 0);
		if (statusPrefs != null && statusPrefs.contains(STATUS_PREF))
			return PlaylistStatus.valueOf(statusPrefs.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name()));
		return byDefault;
	}
	
	/**
	 * These checks read the persisted status, not the field, so they work from any context,
	 * without a service instance.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);			
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);			
	}

	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);			
	}

	static Playlist getLastPlaylist()
	{
		return lastPlaylist;
	}

	static void setLastPlaylist(Playlist playlist)
	{
		Audioplayer_1599169911_473fccd072_PlaylistManager.lastPlaylist = playlist;
	}

	/**
	 * The field and the stored preference are updated together. commit writes synchronously, so
	 * readStatus sees the new value as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		saveStatus(STATUS_PREF, status);
	}

	private void savePlaylist(Playlist playlistToSave, String filename)
	{
		if (playlistToSave == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else
		{
			setStatus(PlaylistStatus.SAVING);
			// Saving reuses the loader field. While the status is SAVING, onDestroy leaves it
			// alone, but a CANCEL in onStartCommand still marks it cancelled.
			loader = new Playlist.PlaylistLoader(playlistToSave);

			if (loader == null)
				return;
			
			try
			{
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// The SAVED broadcast carries only the filename, not a playlist id or status.
				broadcastSaved(filename);					
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	private void broadcastSaved(String filename)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcast);		
	}

	/**
	 * The status extra comes from the field, and the filename and id are included only when they
	 * are non-null.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			broadcast.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(broadcast);		
	}

	private void saveStatus(String prefName, PlaylistStatus status)
	{
		SharedPreferences statusPrefs = this.getSharedPreferences(STATUSES_PREFS, 0);
		if (statusPrefs != null)
		{
			SharedPreferences.Editor editor = statusPrefs.edit();
			if (editor != null)
			{
				editor.putString(prefName, status.name());
				editor.commit();
			}
		}
	}
		
	/**
	 * Returns MANAGER_PREFIX, which begins every action and broadcast string but not the extra
	 * keys.
	 */
	public static String getActionPrefix()
	{
		return MANAGER_PREFIX;
	}
}
