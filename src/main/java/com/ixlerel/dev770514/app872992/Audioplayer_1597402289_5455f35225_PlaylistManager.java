/*
 * Background service that loads, expands and saves the shared current playlist on its worker
 * thread, one queued intent at a time, and reports each outcome through local broadcasts. Each
 * step records a PlaylistStatus both in a field and in private shared preferences, so other
 * components can poll it through the static helpers without a service instance. Cancel requests do
 * not wait in the queue: onStartCommand, on the main thread, marks the running loader and expander
 * cancelled, and onHandleIntent checks those markers after the blocking work returns. The current
 * playlist lives in a static field that load and expand results replace and that expand and save
 * read.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1597402289_5455f35225_PlaylistManager extends IntentService
{
	static final String PLAYLIST_PREFERENCES_NAME = "com.ixlerel.dev770514.app872992.Audioplayer_1597402289_5455f35225.PlaylistManager";
	static final String ACTION_PREFIX = "com.ixlerel.dev770514.app872992.Audioplayer_1597402289_5455f35225.PlaylistManager.";
    /**
     * One day: 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, used when a load intent has no
     * max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
    /**
     * Static, so it is kept across service instances within the process; IntentService stops
     * itself whenever its queue empties.
     */
    private static Playlist currentPlaylist = null;
    /**
     * The volatile fields below are shared between the main thread (onStartCommand, onDestroy) and
     * the worker thread (onHandleIntent).
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader = null;
    private volatile Playlist.PlaylistExpander expander = null;
    /**
     * Set by a cancel intent and never reset, so it stays set for the rest of this service
     * instance.
     */
    private volatile boolean cancelled= false;

    /**
     * Assigned in onCreate; every broadcast helper needs it set before any intent is handled.
     */
    private LocalBroadcastManager broadcastManager;
    
	static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	
	static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID";
	static final String EXTRA_FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME";
	static final String EXTRA_STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS";
	/**
	 * Read as a long; zero or less turns off the age check in loadPlaylist.
	 */
	static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID";
	static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID";
	static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Ignored when the filename extra is the empty string.
	 */
	static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public Audioplayer_1597402289_5455f35225_PlaylistManager() 
	{
		super("Audioplayer_1597402289_5455f35225_PlaylistManager");
	}

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
	    // Cancel is handled here because onStartCommand runs on the main thread as soon as the
	    // intent arrives, whereas onHandleIntent would only reach it after the running load or
	    // expansion had finished.
	    if (intent != null)
	    {
	        final String action = intent.getAction();
	        if (ACTION_CANCEL.equals(action))
	        {
	            cancelled = true;
	            if (loader != null)
	            	loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	            if (expander != null)
	            	expander.cancel();
	            // Stopping the service leads to onDestroy, which also cancels any loader or
	            // expander still pending or running.
	            stopSelf();
	        }
	    }
		// Every intent, cancel included, still goes to the super implementation, which queues it
		// for onHandleIntent, where the cancel branch does nothing.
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
				// Written first so isLoadingOrExpanding reports true for the whole blocking load.
				setStatus(PlaylistStatus.LOADING);
		        final String filename = intent.getStringExtra(EXTRA_FILENAME);
		        final long maxAgeMillisecs = 
		            intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
		        if ((filename != null) && !"".equals(filename)) 
		        {
		        	final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
		        	// Cancellation is checked only after the load returns, on any of three
		        	// markers; a cancelled load reports an error and drops any playlist that was
		        	// read.
		        	if (cancelled
		        			|| ((loader != null) && loader.isCancelled())
		        			|| ((expander != null) && expander.isCancelled())
		        	)
		        	{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
		        		broadcastError(filename, null);
		        		return;
		        	}
		        	// A null playlist means none was found, it was stale, or loading failed; the
		        	// status field at this point travels in the broadcast's status extra.
		        	if (playlist != null)
		        		broadcastPlaylistLoaded(playlist, filename);
		        	else
			            broadcastPlaylistNotLoaded(filename);
		        }
		        else
		        {
					// A null or empty filename fails without reading anything; the error broadcast
					// then carries the empty name, or no filename extra if it was null.
					setStatus(PlaylistStatus.ERROR_LOADING);
		            broadcastError(filename, null);
		        }		        
		    } 
		    else if (ACTION_EXPAND.equals(action)) 
		    {
				setStatus(PlaylistStatus.EXPANDING);		    	
		        // Expansion works on the static current playlist, so a load or setCurrentPlaylist
		        // must come first; with none, the else branch reports ERROR_EXPANDING with neither
		        // filename nor id.
		        final Playlist playlist = currentPlaylist;
		        if (playlist != null)
		        {
		            final String playlistId = playlist.id;
		        	final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
		            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
		            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
		            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
		            final String newFilename = intent.getStringExtra(EXTRA_FILENAME);
		            // Example: filename "" turns saving off even when the flag is true; a
		            // non-empty name with the flag set saves the expanded playlist under that name
		            // after the expanded broadcast.
		            final boolean saveAfterExpanding = 
		            		!"".equals(newFilename) 
		            		&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
		            Playlist expandedPlaylist = null;
		    		// A cancel received before expansion starts skips building an expander.
		    		if (cancelled)
		    		{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		    			broadcastError(null, playlist.id);
		    		}
		            else if (playlist != null) 
		            {
		            	// Expand the playlist
		            	final Resources resources = getResources();
		            	if (resources != null)
		            	{
			            	// Stored in the field so a cancel arriving on the main thread can
			            	// reach it while expand runs; it copies the playlist's id, name and
			            	// play-mode flags, then expands four string-array resources into a new
			            	// playlist.
			            	expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
			            	if (expander != null)
			            	{
			            		expander.repeat = playlist.repeat;
			            		expander.autoPlay = playlist.autoPlay;
			            		expander.shuffle = playlist.shuffle;
			            		expander.continuous = playlist.continuous;
			            		expandedPlaylist = expander.expand(
			            				resources.getStringArray(filesResId),
			            				resources.getStringArray(titlesResId),
			            				resources.getStringArray(descriptionsResId),
			            				resources.getStringArray(trackTypesResId)
			            		).build();
			            	}
		            	}
		            }
		            // Checked after expand returns: a cancelled expander overrides any playlist it
		            // produced, so nothing is published or saved.
		            if ((expander != null) && expander.isCancelled())
		    		{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		    			broadcastError(null, playlistId);
		    			return;		    			
		    		}
		            if (expandedPlaylist != null) 
		            {
						setStatus(PlaylistStatus.EXPANDED);
                        // The audio service is given the original playlist, whereas the broadcast
                        // and the current playlist use the expanded one.
                        AudioService.onPlaylistExpanded(playlist);
		            	broadcastPlaylistExpanded(expandedPlaylist);
		                // Saving follows the broadcast, so the status moves from EXPANDED to
		                // SAVING and then SAVED or ERROR_SAVING.
		                if (saveAfterExpanding) 
		                	savePlaylist(expandedPlaylist, newFilename);
		            } 
		            else 
		            {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
		                broadcastError(null, playlistId);
		            }
		        }
		        else
                {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
		    } 
		    else if (ACTION_SAVE.equals(action)) 
		    {
				setStatus(PlaylistStatus.SAVING);
		        // Saves whatever the static current playlist is; a null playlist or a null or
		        // empty filename ends in ERROR_SAVING.
		        savePlaylist(currentPlaylist, intent
		        		.getStringExtra(EXTRA_FILENAME));
		    }
		    else if (ACTION_CANCEL.equals(action))
		    {
				// handled in onStartCommand
		    }
		}
	}

	/**
	 * Reads the status the service last committed, so any component can query it; UNKNOWN when
	 * nothing has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
	    SharedPreferences prefs = 
	    		contextWrapper.getSharedPreferences(PLAYLIST_PREFERENCES_NAME, Context.MODE_PRIVATE);
	    if (prefs != null)
	    {
	    	if (prefs.contains("STATUS"))
		    	playlistStatus = 
		    			PlaylistStatus.valueOf(
		    					prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
	    }
	    return playlistStatus;
	}
	
	/**
	 * Each helper reads preferences afresh; statuses such as FRESH or CANCELLED_LOADING count as
	 * neither state.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		final PlaylistStatus playlistStatus = getStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		final PlaylistStatus playlistStatus = getStatus(contextWrapper);
		return playlistStatus == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		final PlaylistStatus playlistStatus = getStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
	}
	
    static Playlist getCurrentPlaylist() 
    {
        return currentPlaylist;
    }
    
    /**
     * Replaces the shared playlist that ACTION_EXPAND and ACTION_SAVE work on.
     */
    static void setCurrentPlaylist(Playlist x)
    {
        currentPlaylist = x;
    }
    
    public static String getActionPrefix()
    {
    	return ACTION_PREFIX;
    }
    
    /**
     * A max age of 0 turns off the staleness check, so the saved file is loaded however old it is.
     */
    static Intent buildLoadIntent(Context context, String filename) 
    {
    	final Intent i = 
				new Intent(ACTION_LOAD, null, context, Audioplayer_1597402289_5455f35225_PlaylistManager.class);	
		i.putExtra(Audioplayer_1597402289_5455f35225_PlaylistManager.EXTRA_FILENAME, filename);
		i.putExtra(Audioplayer_1597402289_5455f35225_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return i;
    }

    /**
     * Returns the playlist only when the loader ends neither cancelled nor failed and the data is
     * fresh; otherwise it returns null, with NOT_FOUND, STALE or ERROR_LOADING recorded, or the
     * status left at LOADING when the loader reports cancellation or failure.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) 
    {
        Playlist playlist = null;
        // Stored in the field before loading so a cancel from the main thread can reach it.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) 
        {
            try 
            {
                // Taken before the load, so age is measured from when loading began.
                long currentTime = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed())
                {
                    final long age = currentTime - loader.timestamp;
                    // Example: with the one-day default, a file stamped 2 h earlier gives age
                    // 7,200,000 ms and is FRESH; one stamped 25 h earlier is STALE, and so is a
                    // negative age from a future timestamp, unless the check is turned off.
                    if (maxAgeMillisecs <= 0 || age >= 0 && age <= maxAgeMillisecs) 
                    {
                        playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
                    }
                    else
						setStatus(PlaylistStatus.STALE);
                }
            } 
            catch (FileNotFoundException fnfe) 
            {
            	// playlist was not found -- that is OK
				setStatus(PlaylistStatus.NOT_FOUND);
            } 
            catch (IOException ioe) 
            {
            	// something went wrong
                ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    /**
     * Saves through a loader wrapping the given playlist; a null playlist, a null or empty
     * filename, or an IOException all fall through to ERROR_SAVING and an error broadcast carrying
     * the filename.
     */
    private void savePlaylist(Playlist playlistToSave, String filename)
    {
    	String errorFilename = filename;
        if (playlistToSave != null) 
        {
            if ((filename != null) && ("".equals(filename) == false)) 
            {
                setStatus(PlaylistStatus.SAVING);
                // Replaces the loader field, so a later cancel intent reaches this loader too,
                // whereas onDestroy leaves it alone while the status is SAVING.
                loader = new Playlist.PlaylistLoader(playlistToSave);
                if (loader == null)
                	return;
                try 
                {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    // Returning here skips the shared failure tail below.
                    return;
                } 
                catch (IOException ioe) 
                {
                	// something went wrong
                    ioe.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(errorFilename, null);
    }

    /**
     * Keeps the in-memory status, read by the broadcasts and onDestroy, in step with the
     * preference copy read by getStatus.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
    	status = newStatus;
    	putStatus("STATUS", newStatus);
    }
    
    private void putStatus(String key, PlaylistStatus value) 
    {
        SharedPreferences prefs = getSharedPreferences(
                PLAYLIST_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) 
            {
            	prefsEditor.putString(key, value.name());
                // commit() writes synchronously, so the new status is stored before the broadcast
                // that follows it is sent.
                prefsEditor.commit();
            }
        }
    }

    
    /**
     * A null filename or id is left out of the intent; receivers tell the kind of failure from the
     * status extra.
     */
    private void broadcastError(String filename, String playlistId)
    {
    	Intent intent = new Intent();
    	intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
        	intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
    }
    
    private void broadcastPlaylistNotLoaded(String filename) 
    {
        Intent intent = new Intent();
        
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) 
    {
    	if (playlist != null)
    	{
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The playlist becomes current just before the broadcast, so a receiver calling
			// getCurrentPlaylist gets this one.
			currentPlaylist = playlist;
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
    	}
    }

    private void broadcastPlaylistLoaded(Playlist playlist, String filename) 
    {
    	if (playlist != null)
    	{
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Same order as for expansion: current playlist first, then the broadcast.
			currentPlaylist = playlist;
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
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
	public void onDestroy() 
	{
		// A loader working while the status is SAVING is not cancelled, but any pending or running
		// load is marked cancelled and any pending or running expansion is cancelled.
		if (
				(status != PlaylistStatus.SAVING)
				&& (loader != null)
				&& (loader.isPending() || loader.isRunning())
			)
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;			
		if ((expander != null) && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

}
