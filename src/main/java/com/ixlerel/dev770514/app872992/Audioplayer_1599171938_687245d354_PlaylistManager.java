/*
 * Background IntentService that loads, expands and saves playlists, one queued intent at a time on
 * a worker thread. Each step records a PlaylistStatus both in a volatile field and in private
 * SharedPreferences, so the static getStatus, isLoading, isSaving and isExpanding queries can read
 * progress from any context. The most recent playlist is kept in the static lastPlaylist, which
 * EXPAND and SAVE read and which LOAD and EXPAND replace. Outcomes are reported as local
 * broadcasts. CANCEL is handled on the main thread in onStartCommand, which flags the worker and
 * stops the loader and expander.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1599171938_687245d354_PlaylistManager extends IntentService {
	/**
	 * Shared across the process; EXPAND and SAVE fail without it.
	 */
	private static Playlist lastPlaylist;

    /**
     * Volatile because onStartCommand and onDestroy read these fields on the main thread while
     * onHandleIntent writes them on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private volatile Playlist.PlaylistLoader storage;

	private volatile Playlist.PlaylistExpander expander;
	
    private volatile boolean cancelled;
    
    private LocalBroadcastManager broadcaster;
    
	public Audioplayer_1599171938_687245d354_PlaylistManager() { super("Audioplayer_1599171938_687245d354_PlaylistManager"); }
	
	static Intent createLoadIntent(final Context context, final String filename) {
        final Intent loadIntent = new Intent(Action.LOAD, null, 
        		context, Audioplayer_1599171938_687245d354_PlaylistManager.class);
        loadIntent.putExtra(Extra.FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, because that check runs
        // only when the limit is above 0.
        loadIntent.putExtra(Extra.MAX_AGE_MILLISECS, 0L);
        return loadIntent;
	}
	
	/**
	 * Returns the playlist only when reading succeeded and its age is within the limit. Otherwise
	 * it returns null with the status set to STALE, NOT_FOUND or ERROR_LOADING, or left at LOADING
	 * if the loader failed or was cancelled.
	 */
	private Playlist loadPlaylist(final String fileName, final long oneDay) {
		Playlist playlist = null;
    	storage = new Playlist.PlaylistLoader();
    	if (storage == null) return playlist;
		
    	try {
        	final long now = System.currentTimeMillis();
    		// Read the saved playlist
    		storage.load(this, fileName);
    		
        	// Only use the playlist if reading was neither cancelled nor failed
       		if (!(storage.isCancelled() || storage.isFailed())) {
       			// Check age of saved playlist
       			final long playlistAge = now - storage.timestamp;
       			// A timestamp in the future (negative age) also counts as stale. Example: with the
       			// limit at 86,400,000 ms, a file saved 25 hours ago gives an age of 90,000,000 ms,
       			// which exceeds the limit, so the result is STALE and null.
       			if (oneDay > 0 && (playlistAge < 0 || playlistAge > oneDay)) {
       				// It's too old.
       				setStatus(PlaylistStatus.STALE);
       				return playlist;
       			}
    			
			    playlist = storage.getPlaylist(this);
	    		setStatus(PlaylistStatus.FRESH);
	    		// The service is notified only for a fresh load.
	    		AudioService.onPlaylistLoaded(playlist);
       		}
    	} catch (final FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
            
    	} catch (final IOException e) {
    		e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
    	}
    	return playlist;
	}
	
    /**
     * Reads the status that setStatus persisted, defaulting to UNKNOWN when none is stored. A
     * stored name that is not a PlaylistStatus constant makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        // Get status from preferences
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        final SharedPreferences preferences = context.getSharedPreferences(
        		"com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(StatusExtra.STATUS)) {
            status = PlaylistStatus.valueOf(preferences.getString(
        		StatusExtra.STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        
        return status;
    }

    public static String getKeyPrefix() {
        // This is the preferences file name followed by a dot.
        return "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.";
    }

	static void setLastPlaylist(final Playlist playlist) {
		lastPlaylist = playlist;
	}
	
	/**
	 * A null or empty filename, or a null playlist, skips SAVING and goes straight to
	 * ERROR_SAVING. On success the early return skips the error path, while an IOException falls
	 * through to it.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
    	if (playlist != null && filename != null && !"".equals(filename)) {
    		setStatus(PlaylistStatus.SAVING);
    		// Save last cached playlist to persistent storage
    		storage = new Playlist.PlaylistLoader(playlist);
    		if (storage == null) return;
    		try {
    			storage.save(this, filename);
    			setStatus(PlaylistStatus.SAVED);
    			// Broadcast playlist saved event
    			broadcastPlaylistSaved(filename);
    			return;
    			
    		} catch (final IOException e) {
    			e.printStackTrace();
    		}
		}
    	setStatus(PlaylistStatus.ERROR_SAVING);
    	broadcastError(filename, null);
	}
	
	/**
	 * Keeps the field and the preferences in step. commit writes synchronously, which runs on the
	 * worker thread here.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		saveStatus(StatusExtra.STATUS, status);
	}
	
	private void broadcastPlaylistSaved(final String filename) {
		Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Broadcast.PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        
        broadcastIntent.putExtra(Extra.FILENAME, filename);
        // The broadcaster is set in onCreate, which runs before any intent is handled.
        broadcaster.sendBroadcast(broadcastIntent);
	}
	
    private void saveStatus(final String name, final PlaylistStatus status) {
    	
        // Save status to preferences
        final SharedPreferences preferences = getSharedPreferences(
        		"com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
        	final SharedPreferences.Editor editor = preferences.edit();
        	if (editor != null) {
                editor.putString(name, status.name());
                editor.commit();
            }
        }
    }
    
    /**
     * The STATUS extra is taken from the current field, so every caller sets the failure status
     * before calling this.
     */
    private void broadcastError(final String filename, 
    		final String expandId) {
		Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Broadcast.ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        
        broadcastIntent.putExtra(Extra.STATUS, status.name());
        if (filename != null) {
        	broadcastIntent.putExtra(Extra.FILENAME, filename);
        }
        if (expandId != null) {
        	broadcastIntent.putExtra(Extra.PLAYLIST_ID, expandId);
        }
        
        broadcaster.sendBroadcast(broadcastIntent);
	}
    
	static Playlist getLastPlaylist() {
		return lastPlaylist;
	}
	
	static boolean isExpanding(final ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }
	
	static boolean isLoading(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
        // isLoading and isSaving both report true while the status is EXPANDING.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
	
	static boolean isSaving(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
	@Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() {
    	// Attempt to cancel loading
        if (status != PlaylistStatus.SAVING && storage != null && 
        		(storage.isRunning() || storage.isPending())) {
        	
            storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        
        // Attempt to cancel expanding
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        
        super.onDestroy();
    }

    @Override 
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (Action.LOAD.equals(action)) {
                // A LOAD intent without a max-age extra uses a one-day limit, while
                // createLoadIntent passes 0 to disable it.
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(Extra.FILENAME);
                final long oneDay = intent.getLongExtra(Extra.MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				if (fileName == null || "".equals(fileName)) {
					// No file name given
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
					return;
				}
				
            	// Load playlist from local storage
            	final Playlist playlist = loadPlaylist(fileName, oneDay);

            	// Check if user cancelled loading or if we received a
            	// cancel command
            	if (cancelled || (storage != null && storage.isCancelled()) ||
            			(expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
            	
            	if (playlist != null) {
            		// Broadcast playlist-loaded event
            		if (playlist != null) {
            			// Save canonical copy of playlist
            			final Intent broadcastIntent = new Intent();
    					broadcastIntent.setAction(Broadcast.PLAYLIST_LOADED);
    					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

    					// The loaded playlist becomes lastPlaylist before the broadcast, so
    					// receivers can fetch it with getLastPlaylist.
    					lastPlaylist = playlist;
    					broadcastIntent.putExtra(Extra.FILENAME, fileName);
    					broadcastIntent.putExtra(Extra.PLAYLIST_ID, playlist.id);

            			broadcaster.sendBroadcast(broadcastIntent);
        			}
            		return;
            	}
            	
            	// The specified playlist could not be loaded
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(Broadcast.PLAYLIST_NOT_LOADED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

				// The status here is whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
				// or still LOADING when the loader failed.
				broadcastIntent.putExtra(Extra.STATUS, status.name());
				broadcastIntent.putExtra(Extra.FILENAME, fileName);
				broadcaster.sendBroadcast(broadcastIntent);
				
            } else if (Action.EXPAND.equals(action)) {
            	// Handle expand playlist action
                setStatus(PlaylistStatus.EXPANDING);
                
                // Make sure we have a playlist to expand 
                final Playlist force = lastPlaylist;
            	final String force_id = force != null? force.id: null;
            	if (force == null) {
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
            		broadcastError(null, null);
            		return;
            	}
            	
            	// Missing resource-id extras default to 0, and those values are passed unchanged
            	// to getStringArray.
            	final int filesArrayResId = intent.getIntExtra(Extra.FILES_RES_ID, 0);
            	final int titlesArrayResId = intent.getIntExtra(Extra.TITLES_RES_ID, 0);
            	final int descriptionsArrayResId = intent.getIntExtra(Extra.DESCRIPTIONS_RES_ID, 0);
				final int trackTypesArrayResId = intent.getIntExtra(Extra.TRACK_TYPES_RES_ID, 0);
				final String save_as = intent.getStringExtra(Extra.FILENAME);
            	// Saving needs the flag and a filename that is not the empty string. A missing
            	// filename (null) passes this check, and savePlaylist then turns it into
            	// ERROR_SAVING.
            	final boolean save = "".equals(save_as) == false
            		&& intent.getBooleanExtra(Extra.SAVE_AFTER_EXPANDING, false);
            	
            	Playlist playlist = null;
        		// Check if user cancelled expanding
            	if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, force.id);
                } else if (force != null) {
                	final Context context = this;
            		final Resources resources = context.getResources();
            		if (resources != null) {
                		// The expander copies the id, name, description, image URL, author and
                		// category of the source playlist. The expanded playlist is built from the
                		// four resource arrays.
                		expander = new Playlist.PlaylistExpander(force.id, force.name);
                		if (expander != null) {
                			// Expand playlist
            				final String[] filesArray = resources.getStringArray(filesArrayResId);
							final String[] titlesArray = resources.getStringArray(titlesArrayResId);
							final String[] descriptionsArray = resources.getStringArray(descriptionsArrayResId);
							final String[] trackTypesArray = resources.getStringArray(trackTypesArrayResId);
            		
            				expander.description = force.description;
            				expander.imageUrl = force.imageUrl;
            				expander.author = force.author;
            				expander.category = force.category;
            				playlist = expander.expand(filesArray, titlesArray, descriptionsArray, trackTypesArray)
            					.build();
                		}
            		}
            	}

				// A cancel that arrives during expansion discards the result even when a playlist
				// was built.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, force_id);
					return;
				}

				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, force_id);
					return;
				}

				setStatus(PlaylistStatus.EXPANDED);
				// The service is passed the source playlist, not the expanded one.
				AudioService.onPlaylistExpanded(force);

            	if (playlist != null) {
            		// Save canonical copy of playlist
            		if (playlist != null) {
            			final Intent broadcastIntent = new Intent();
    					broadcastIntent.setAction(Broadcast.PLAYLIST_EXPANDED);
    					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

    					// The expanded playlist replaces the source as lastPlaylist, so a later
    					// EXPAND or SAVE works on the expanded version.
    					lastPlaylist = playlist;
    					broadcastIntent.putExtra(Extra.PLAYLIST_ID, playlist.id);

            			broadcaster.sendBroadcast(broadcastIntent);
        			}

            		// An optional save moves the status from EXPANDED on to SAVED or ERROR_SAVING.
            		if (save) savePlaylist(playlist, save_as);
            	}

                return;
                
            } else if (Action.SAVE.equals(action)) {
            	// Handle save playlist action
                setStatus(PlaylistStatus.SAVING);
                // SAVE always writes lastPlaylist. If none exists, savePlaylist records
                // ERROR_SAVING and broadcasts an error.
                final Playlist force = lastPlaylist;
            	final String filename = intent.getStringExtra(Extra.FILENAME);
            	savePlaylist(force, filename);
                return;
            }
            else if (Action.CANCEL.equals(action)) {
            	// Cancelling is handled in onStartCommand
				return;
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Check intent
        if (intent != null) {
            // Check action
        	final String action = intent.getAction();
            if (Action.CANCEL.equals(action)) {
            	// Handle cancel background work action
                cancelled = true;
                // Attempt to cancel loading
                if (storage != null) {
                    storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                // Attempt to cancel expanding
                if (expander != null) {
                    expander.cancel();
                }
				// Stopping the service leads to onDestroy, which again cancels a running or
				// pending loader or expander.
				stopSelf();
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    private class Action {
        /**
         * Intent action strings that onHandleIntent and onStartCommand compare exactly.
         */
        static final String LOAD = "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.action.LOAD", 
        	CANCEL = "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.action.CANCEL", 
        	EXPAND = "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.action.EXPAND", 
        	SAVE = "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.action.SAVE";
        
        private Action() { } // non-instantiable
    }
    
    private class Extra {
        /**
         * These keys use a different prefix from the action and broadcast strings, so senders must
         * use these exact constants.
         */
        static final String FILENAME = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", 
        	MAX_AGE_MILLISECS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 
            STATUS = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", 
            PLAYLIST_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", 
        	FILES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 
        	TITLES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 
        	DESCRIPTIONS_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 
			TRACK_TYPES_RES_ID = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 
        	SAVE_AFTER_EXPANDING = "com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
        
        private Extra() { } // non-instantiable
    }

    private class StatusExtra {
        /**
         * This is the preferences key for the persisted status, separate from the STATUS intent
         * extra.
         */
        static final String STATUS = "STATUS";
        
        private StatusExtra() { } // non-instantiable
    }

    private class Broadcast {
        /**
         * These are the local broadcast actions; each is sent with CATEGORY_DEFAULT.
         */
        public static final String PLAYLIST_LOADED = 
        	"com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_LOADED",
            PLAYLIST_EXPANDED = 
        	"com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_EXPANDED",
        	PLAYLIST_SAVED = 
    		"com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_SAVED",
        	PLAYLIST_NOT_LOADED = 
    		"com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED",
        	ERROR =
            "com.ixlerel.dev770514.app872992.Audioplayer_1599171938_687245d354.PlaylistManager.broadcast.ERROR";

        private Broadcast() { }
    }
}
