/*
 * An IntentService that loads, expands and saves one shared playlist on its worker thread and
 * reports results to the app through local broadcasts. Before each step it records a
 * PlaylistStatus twice: in a volatile field, and in private SharedPreferences so other components
 * can read it through the static getStatus helpers. A load fills the static currentPlaylist. An
 * expand builds a new playlist from four string-array resources, replaces currentPlaylist with it
 * and can then save it, and a save writes currentPlaylist to a file. Cancel requests are handled
 * on the main thread in onStartCommand by flagging the active loader and expander, and onDestroy
 * cancels work that is still running.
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

public class Audioplayer_1598584019_f6db9df2db_PlaylistManager extends IntentService {
	
	/**
	 * Name of the preferences file that holds the persisted status. setStatus writes it and
	 * getStatus reads it, so both must use this same name.
	 */
	private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager";
    /**
     * Prefix for every action and broadcast name; getActionPrefix exposes it so receivers can
     * match broadcast actions.
     */
    private static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1598584019_f6db9df2db.PlaylistManager.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
     
    private static final String EXTRA_PREFIX = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    private static final String EXTRA_FILE_NAME = EXTRA_PREFIX + "FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    
    /**
     * 86,400,000 ms is 24 hours. It applies only when a load intent has no max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;
    
    private static final String PREF_STATUS = "STATUS";
    
    /**
     * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
     * thread, hence volatile. Code in this class only ever sets it to true.
     */
    private volatile boolean cancelled;

    /**
     * Static, so the playlist outlives a single service instance and can be read through
     * getCurrentPlaylist. Expand and save both work on whatever it holds.
     */
    private static Playlist currentPlaylist = null;
    
    /**
     * Holds the loader of the latest load or save. It is volatile because onStartCommand and
     * onDestroy read it on the main thread while the worker thread may replace it.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander playlistBuilder;
    /**
     * In-memory copy of the status. broadcastError and the not-loaded broadcast send its name, and
     * onDestroy checks it for SAVING.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    
    public static String getActionPrefix() {
    	return ACTION_PREFIX;
    }
    
    /**
     * Creates an Intent that loads the playlist from the given file regardless of its age.
     */
    static Intent createLoadIntent(Context context, String fileName) {
    	// The max age is set to 0, which turns off the staleness check in loadPlaylist because
    	// that check runs only when the limit is above zero.
    	final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598584019_f6db9df2db_PlaylistManager.class);
    	intent.putExtra(EXTRA_FILE_NAME, fileName);
    	intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    	return intent;
    }
    
    /**
     * Reads the persisted status and returns UNKNOWN when no status has been stored yet.
     * Enum.valueOf throws IllegalArgumentException for an unknown name, so stored strings must
     * keep matching the enum's constant names; setStatus always stores status.name().
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper){
		final PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
		PlaylistStatus status = defaultStatus;
		
		final SharedPreferences sp = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	if (sp != null && sp.contains(PREF_STATUS)) {
    		status = PlaylistStatus.valueOf(
    				sp.getString(PREF_STATUS, defaultStatus.name()));
    	}

    	return status;
    }
    
    static boolean isExpanding(ContextWrapper contextWrapper) {
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
    	final PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
    	final PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
    
    /**
     * Creates an IntentService.
     * 
     */
    public Audioplayer_1598584019_f6db9df2db_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1598584019_f6db9df2db_PlaylistManager");
    }
    
    @Override
	public void onCreate() {
    	super.onCreate();
    	// All results go out through LocalBroadcastManager, so only receivers registered in this
    	// app's process get them. onCreate runs before any onHandleIntent, so the manager exists
    	// before the first broadcast.
    	broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}
    
    @Override
    public void onDestroy() {
    	
    	// A running loader is cancelled unless saving is underway.
    	// A running expander is always cancelled.
    	
    	if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isRunning() || playlistStore.isPending())) {
    		playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    	}
    	
        if (playlistBuilder != null && (playlistBuilder.isRunning() || playlistBuilder.isPending())) {
            playlistBuilder.cancel();
        }
    	
    	super.onDestroy();
    }
    
    /**
     * 	Handle Intent Actions:
     *  
     *  Load, Expand, Save or Cancel
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        
    	// A null intent carries no action, so there is nothing to handle.
    	if (intent == null) return;
    	
        final String action = intent.getAction();
        
        if (ACTION_LOAD.equals(action)) {
        	
        	// The status is persisted before any validation, so isLoadingOrExpanding reports true
        	// while this request is being handled.
        	setStatus(PlaylistStatus.LOADING);
        	
        	final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        	// A missing extra means a 24-hour limit, while createLoadIntent sends 0 to accept a
        	// file of any age.
        	final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
        	
        	// A null or empty name fails at once; broadcastError leaves out the file-name extra
        	// when the name is null.
        	if (fileName == null || "".equals(fileName)) {
        		setStatus(PlaylistStatus.ERROR_LOADING);
        		broadcastError(fileName, null);
        		return;
        	}
       
			Playlist playlist = loadPlaylist(fileName, maxAgeMilliSecs);
			// Cancellation is checked after loading returns and takes precedence, so
			// CANCELLED_LOADING replaces a FRESH status that loadPlaylist may already have stored.
			// The expander is checked too, because a cancel request flags both.
			if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistBuilder != null && playlistBuilder.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
        		broadcastError(fileName, null);
				return;				
			}
			
            // The status sent here is whatever loadPlaylist left: NOT_FOUND, STALE or
            // ERROR_LOADING, or LOADING if the loader reported failure without throwing. Receivers
            // use EXTRA_STATUS to tell these cases apart.
            if (playlist == null) {
            	
            	// Broadcast Intent.
            	
            	final Intent broadCastIntent = new Intent();
                broadCastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadCastIntent.putExtra(EXTRA_STATUS, status.name());
                broadCastIntent.putExtra(EXTRA_FILE_NAME, fileName);
                broadcastManager.sendBroadcast(broadCastIntent);
                return;
            }
            
			if (playlist != null) {
            	
            	// Broadcast Intent.
            	
            	final Intent broadCastIntent = new Intent();
                broadCastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                
                // The shared playlist is replaced before the broadcast, so a receiver that calls
                // getCurrentPlaylist already sees the new one.
                Audioplayer_1598584019_f6db9df2db_PlaylistManager.currentPlaylist = playlist;
                
                broadCastIntent.putExtra(EXTRA_FILE_NAME, fileName);
                // Only the id is broadcast, and receivers get the object itself through
                // getCurrentPlaylist.
                broadCastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                broadcastManager.sendBroadcast(broadCastIntent);
			}
        }
        else if (ACTION_EXPAND.equals(action)) {
        	
        	setStatus(PlaylistStatus.EXPANDING);
        	
        	// Expansion works on the playlist left by an earlier load or setCurrentPlaylist; if
        	// none exists, the error is sent with neither a file name nor an id.
        	final Playlist playlist = currentPlaylist;
        	if (playlist == null) {
        		setStatus(PlaylistStatus.ERROR_EXPANDING);
        		broadcastError(null, null);
        		return;
        	}
        	
			final String playlistId = playlist.id;
        	
        	// A missing id defaults to 0, and Resources.getStringArray throws
        	// Resources.NotFoundException for an id it cannot resolve, so callers must supply all
        	// four ids.
        	final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        	final int titlesResId =	intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        	final int descriptionesResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        	final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        	
        	final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        	// Saving after expansion needs the flag set and a name other than the empty string. A
        	// null name passes this test, since !"".equals(null) is true, and savePlaylist then
        	// reports ERROR_SAVING.
        	final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
        		
			Playlist expandedPlaylist = null;
			
			if (cancelled) {
        		
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        		broadcastError(null, playlist.id);
			}
			else if (playlist != null) {
    			
				final Resources resources = getResources();
				if (resources != null) {
				
					// The expander is stored in the field so onStartCommand and onDestroy can
					// cancel it while it runs.
					playlistBuilder = new Playlist.PlaylistExpander(playlist.id, playlist.title);
					if (playlistBuilder != null) {
				
						final String[] allFiles = resources.getStringArray(filesResId);
						final String[] allTitles = resources.getStringArray(titlesResId);
						final String[] allDescriptions = resources.getStringArray(descriptionesResId);
						final String[] allTrackTypes = resources.getStringArray(trackTypesResId);
				
						// The builder copies position, shuffle, repeat mode and order from the
						// source playlist before expand and build are called.
						playlistBuilder.position = playlist.position;
		                playlistBuilder.shuffle = playlist.shuffle;
		                playlistBuilder.repeatMode = playlist.repeatMode;
		                playlistBuilder.order = playlist.order;
						expandedPlaylist = playlistBuilder
								.expand(allFiles, allTitles, allDescriptions, allTrackTypes)
								.build();
					}
				}
			}
	
			// A cancelled builder wins over its result: even a built playlist is dropped and
			// CANCELLED_EXPANDING is reported.
			if (playlistBuilder != null && playlistBuilder.isCancelled()) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}
        	
			if (expandedPlaylist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
        		broadcastError(null, playlistId);
        		return;
			}
			
			setStatus(PlaylistStatus.EXPANDED);
        	AudioService.onPlaylistExpanded(playlist);
			
			if (expandedPlaylist != null) {
            	
            	// Broadcast Intent.
            	
            	final Intent broadCastIntent = new Intent();
                broadCastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                
				// As with loading, the shared playlist is swapped before the broadcast so
				// receivers read the expanded one.
				Audioplayer_1598584019_f6db9df2db_PlaylistManager.currentPlaylist = expandedPlaylist;
                broadCastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                broadcastManager.sendBroadcast(broadCastIntent);
			}
			
			// Saving runs on the same worker thread after the expanded broadcast, and its SAVING
			// and then SAVED or ERROR_SAVING status replaces EXPANDED.
			if (saveAfterExpanding) {
				savePlaylist(expandedPlaylist, fileName);
			}
        }
        else if (ACTION_SAVE.equals(action)) {
        	
        	setStatus(PlaylistStatus.SAVING);
        	
			final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
			// The save writes the shared playlist as it is when this intent is handled, which may
			// be the result of an earlier load or expand.
			savePlaylist(Audioplayer_1598584019_f6db9df2db_PlaylistManager.currentPlaylist, fileName);
        }
        else if (ACTION_CANCEL.equals(action)){
        	// Cancelling is handled in onStartCommand.
        }
    }
    
    /**
     * Stores a status in SharedPreferences. 
     */
    private void storeStatus(String preferenceName, PlaylistStatus status) {
    	
    	final android.content.SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	if (sp == null) return;
    	
    	final android.content.SharedPreferences.Editor editor = sp.edit();
    	if (editor == null) return;
    	
    	editor.putString(preferenceName, status.name());
    	// commit writes synchronously, so the persisted status is updated before the worker thread
    	// goes on; its boolean result is ignored.
    	editor.commit();
    }
    
    /**
     * Sets the status in memory and in SharedPreferences. 
     */
    private void setStatus(PlaylistStatus status) {
    	// Both copies are needed: the field serves this instance's broadcasts and onDestroy, and
    	// the preference serves the static getStatus callers.
    	this.status = status; // In-memory.
    	storeStatus(PREF_STATUS, status); // long term.
    }
    
	/**
	 * Allow cancelling loading or expanding. 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			
			// onStartCommand runs on the main thread. IntentService queues intents for its worker,
			// so a cancel handled only in onHandleIntent would wait until the running load or
			// expand had finished.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				
				if (playlistStore != null) {
					playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				
		        if (playlistBuilder != null) {
		            playlistBuilder.cancel();
		        }
		        
		        // Stopping the service leads to onDestroy, which checks the loader and expander
		        // again.
		        stopSelf();
			}
		}
		// The super call still queues the intent, so a cancel intent also reaches onHandleIntent,
		// where its branch does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
    
    /*
     *  Save playlist.
     */
    private void savePlaylist(Playlist playlist, String filename) {
    	
		// A missing playlist or file name fails before any loader is created, and no SAVING status
		// is stored.
		if (playlist == null || filename == null || "".equals(filename)) {
    		setStatus(PlaylistStatus.ERROR_SAVING);
    		broadcastError(filename, null);
    		return;
    	}
    	
    	setStatus(PlaylistStatus.SAVING);
    	
    	// Prepare Loader again.
    	
		this.playlistStore = new Playlist.PlaylistLoader(playlist);
		if (this.playlistStore == null) return;
		
		try {
			// On success the status becomes SAVED and a saved broadcast is sent. An IOException
			// turns into ERROR_SAVING and an error broadcast.
			this.playlistStore.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
		    broadcastPlaylistSaved(filename);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
    }
	
    /*
     * 	Broadcasts an error together with the current status. 
     */
    private void broadcastError(String fileName, String playlistId) {
    	
    	// Broadcast Intent.
    	
    	final Intent broadCastIntent = new Intent();
        broadCastIntent.setAction(BROADCAST_ERROR);
        broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status shows which step failed, for example ERROR_LOADING versus CANCELLED_LOADING.
        broadCastIntent.putExtra(EXTRA_STATUS, status.name());
        // Null values are left out, so receivers must handle missing file-name and id extras.
        if (fileName != null) broadCastIntent.putExtra(EXTRA_FILE_NAME, fileName);
        if (playlistId != null) broadCastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(broadCastIntent);
    }
    
    private void broadcastPlaylistSaved(String filename) {
    	
    	// Broadcast Intent.
    	
    	final Intent broadCastIntent = new Intent();
        broadCastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadCastIntent.putExtra(EXTRA_FILE_NAME, filename);
        broadcastManager.sendBroadcast(broadCastIntent);    	
    }

    /*
     * 	Load play list.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
    	
    	Playlist playlist = null;
    	// Each load gets a new loader, so no state carries over from an earlier load or save, and
    	// the field lets a cancel request reach it.
    	this.playlistStore = new Playlist.PlaylistLoader();
		if (this.playlistStore == null) {
			return playlist;
		}
		
		try {
			
			// The time is taken before loading, so the time spent reading the file is not counted
			// in the file's age.
			final long now = System.currentTimeMillis();

			this.playlistStore.load(this, filename);
			
			// Loading was cancelled or failed.
			
			if (this.playlistStore.isCancelled() || this.playlistStore.isFailed()) {
				return playlist;
			}
			
			// playlist is too old.
			
			final long fileage = now - this.playlistStore.timestamp;
			
			// A limit of zero or less skips the check, so any file age is accepted.
			if (maxAgeMillisecs > 0 &&
					(fileage < 0 || fileage > maxAgeMillisecs)) {
				setStatus(PlaylistStatus.STALE);
				return playlist;
			}
			
			// The playlist is read from the loader only after the age check passes.
			playlist = this.playlistStore.getPlaylist(this);
			
			setStatus(PlaylistStatus.FRESH);
        	// AudioService is told about the load here, before onHandleIntent checks for
        	// cancellation.
        	AudioService.onPlaylistLoaded(playlist);
				
			return playlist;
			
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException and is caught first, so a missing
			// file becomes NOT_FOUND without a stack trace.
			setStatus(PlaylistStatus.NOT_FOUND);
			
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		
    	return playlist;
    }
    
    /**
     * Lets other code set the playlist that later expand and save requests use.
     */
    static void setCurrentPlaylist(Playlist playlist) {
    	currentPlaylist = playlist;
    }
    
    static Playlist getCurrentPlaylist() {
    	return currentPlaylist;
    }
}
