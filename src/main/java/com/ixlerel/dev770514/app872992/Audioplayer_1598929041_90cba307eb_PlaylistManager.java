/*
 * Background service that loads, expands and saves a playlist on its worker thread and reports
 * each outcome through local broadcasts. Every state change goes through setStatus, which stores
 * it in a volatile field and in private SharedPreferences, so static helpers such as getStatus can
 * answer without the service. The loaded or expanded playlist sits in a static field and is
 * replaced before its broadcast is sent. CANCEL is caught in onStartCommand on the main thread,
 * flagging the running loader or expander and stopping the service, while other actions run one at
 * a time in onHandleIntent.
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

public class Audioplayer_1598929041_90cba307eb_PlaylistManager extends IntentService {
	private LocalBroadcastManager broadcaster;
	/**
	 * These fields are volatile because onStartCommand and onDestroy touch them on the main thread
	 * while onHandleIntent runs on the IntentService worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Reused by savePlaylist, so it may hold a saving loader; onDestroy checks the status to leave
	 * that one running.
	 */
	private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by CANCEL and never cleared, so a later LOAD with a filename or EXPAND with a current
	 * playlist handled by this instance is reported as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so it outlives service instances and is read by other components through
	 * getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * The max age of 0 makes loadPlaylist skip the age check, so a file loaded this way is never
	 * reported STALE; without the extra the default limit would apply.
	 */
	static Intent newLoadIntent(Context context, String filename) {
        Intent i = new Intent("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.LOAD", null, context,
                Audioplayer_1598929041_90cba307eb_PlaylistManager.class);
        i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        i.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return i;
	}

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

	/**
	 * Reads the persisted status instead of the field, so it works from any component even when no
	 * service instance exists; mode 0 is Context.MODE_PRIVATE. Returns UNKNOWN until a status has
	 * been written.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences pref = context.getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager", 0);
		if (pref != null && pref.contains("STATUS")) {
			// valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
			// name.
			status = PlaylistStatus.valueOf(pref.<String>getString("STATUS", "UNKNOWN"));
		}
        return status;
	}

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    public Audioplayer_1598929041_90cba307eb_PlaylistManager() {
		super("Audioplayer_1598929041_90cba307eb_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// A loader that is saving is left alone so a save is not cut short; only loading work and
		// any pending or running expansion are flagged as cancelled.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            
            /*
             * load playlist from filesystem
             */
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.LOAD".equals(action)) {
            	String filename = null;
            	String playlistId = null;
            	Playlist playlist = null;
            	// set the state to LOADING
            	setStatus(PlaylistStatus.LOADING);
            	filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                // 86400000 ms is 24 hours, used only when the intent carries no max-age extra.
                long MAX_AGE_MILLISECS = intent.getLongExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.MAX_AGE_MILLISECS", 
                        86400000L);
            	if (filename != null && !"".equals(filename)) {
            		playlist = loadPlaylist(filename, MAX_AGE_MILLISECS);
            		// cancelled during loading
            		if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
            			setStatus(PlaylistStatus.CANCELLED_LOADING);
            			broadcastError(filename, playlistId);
            			return;
            		}
            	} else {
            		setStatus(PlaylistStatus.ERROR_LOADING);
            		broadcastError(filename, playlistId);
            		return;
            	}
            	if (playlist != null) {
                    broadcastPlaylistLoaded(filename, playlist);
            	} else {
            		// Reached when loadPlaylist returned null without cancellation; STATUS then
            		// carries NOT_FOUND, STALE or ERROR_LOADING, or still LOADING when the loader
            		// reported failure without throwing.
            		Intent resultIntent = new Intent();
            		// playlistManager broadcasts playlist not loaded
            		resultIntent.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
            		resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());
            		resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
            		broadcaster.sendBroadcast(resultIntent);
                }
            	
            /*
             * expand playlist with track info
             */
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.EXPAND".equals(action)) {
            	// set the state to EXPANDING
            	setStatus(PlaylistStatus.EXPANDING);
            	 // we expand current playlist
                Playlist pl = getCurrentPlaylist();
                String origPlaylistId = null;
                
                String filename = null;
                Playlist expandedPlaylist = null;                
                if (pl != null) {
                	origPlaylistId = pl.id;
                	// Callers must pass all four array ids, since the default 0 is not a valid
                	// resource and getStringArray throws Resources.NotFoundException for it.
                	int filesRes = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILES_RES_ID", 0);
                	int titlesRes = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TITLES_RES_ID", 0);
                	int descriptionsRes = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                	int typesRes = intent.getIntExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                	filename = intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME");
                    // With no FILENAME extra, "".equals(null) is false, so shouldSave follows the
                    // boolean extra alone and savePlaylist later rejects the null name with
                    // ERROR_SAVING.
                    boolean shouldSave = !"".equals(filename) && intent.getBooleanExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl.id);
                    } else if (pl != null) {
                		Resources res = getResources();
                		if (res != null) {
                			expander = new Playlist.PlaylistExpander(pl.id, pl.name);
                			if (expander != null) {
                				String[] filenames = res.getStringArray(filesRes);
                				String[] titles = res.getStringArray(titlesRes);
                				String[] descriptions = res.getStringArray(descriptionsRes);
                				String[] types = res.getStringArray(typesRes);
                				// Path, extras, category and version are copied from the source
                				// playlist so the built playlist keeps them alongside the expanded
                				// tracks.
                				Playlist.PlaylistExpander builder = expander;
                                builder.path = pl.path;
                                builder.extras = pl.extras;
                                builder.category = pl.category;
                                builder.version = pl.version;
                				expandedPlaylist = builder
                						.expand(filenames, titles, descriptions, types)
                						.build();
                			}
                		}
                	}
                    // Cancellation is checked before the result, so even a non-null
                    // expandedPlaylist is discarded when the expander was cancelled meanwhile.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, origPlaylistId);
                        return;
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // commit expanded playlist
                        AudioService.onPlaylistExpanded(pl);
                        // This also makes the expanded playlist current; saving comes after the
                        // broadcast, so status moves from EXPANDED to SAVING and then SAVED or
                        // ERROR_SAVING.
                        broadcastPlaylistExpanded(expandedPlaylist);
                        // save expanded playlist to filesystem                        
                        if (shouldSave) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, origPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.SAVE".equals(action)) {
            	// set the state to SAVING
            	setStatus(PlaylistStatus.SAVING);
            	// Saves whatever playlist is current; a null playlist or missing filename ends in
            	// ERROR_SAVING.
            	savePlaylist(getCurrentPlaylist(), 
            			intent.getStringExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME"));
            } else if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.CANCEL".equals(action)) {
                // is handled by onStartCommand();
            }
        }
	}

    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent resultIntent = new Intent();
            // playlistManager broadcasts playlist loaded
            resultIntent.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_LOADED");
            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
            resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(resultIntent);
        }
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent resultIntent = new Intent();
            resultIntent.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(resultIntent);
        }
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent resultIntent = new Intent();
        resultIntent.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.PLAYLIST_SAVED");
        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
        resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(resultIntent);
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// CANCEL is handled here because onStartCommand runs on the main thread at once, whereas
		// onHandleIntent would only see it after the current job finished.
		if (intent != null) {
            final String action = intent.getAction();
            // immediately cancel loading and expanding
            if ("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.action.CANCEL".equals(action)) {
                // set the flag for expanding playlist
                cancelled = true;
                // set the flag to abort playlist being loaded
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                // set the flag to abort playlist being expanded
                if (expander != null) {
                    expander.cancel();
                }
                // stop service
                stopSelf();
            }
		}
		// The intent, CANCEL included, is still queued by IntentService; onHandleIntent ignores
		// CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Wrapper for single playlist loading
	 * @param filename Playlist filename
	 * @param MAX_AGE_MILLISECS maximum age of the playlist file, no limit if not positive
	 * @return Playlist
	 */
	private Playlist loadPlaylist(String filename, long MAX_AGE_MILLISECS) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader(); 
		if (loader != null) {
	        try {
				// now is taken before load, so the age is measured from when loading began.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled() || loader.isFailed()) { // cancelled or aborted
					return playlist;
				} else { // done (throws exception on error)
					// Example: with a limit of 86400000 and a timestamp 90000000 ms before now,
					// age 90000000 exceeds the limit and the file is STALE; a timestamp after now
					// gives a negative age, also STALE.
					long age = now - loader.timestamp;
					if (MAX_AGE_MILLISECS > 0L && (age < 0L || age > MAX_AGE_MILLISECS)) {
						setStatus(PlaylistStatus.STALE);
						return playlist; // return null playlist (stale playlist is invalid)
					}
					playlist  = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					// AudioService hears only about a fresh playlist; the caller then publishes it
					// via broadcastPlaylistLoaded.
					AudioService.onPlaylistLoaded(playlist);
				}
			} catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
		}
		return playlist;
	}
	
    /**
     * Sets SAVED and broadcasts PLAYLIST_SAVED on success; a null playlist, empty or null
     * filename, or IOException ends at ERROR_SAVING with an ERROR broadcast carrying the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
    	if (playlist != null && filename != null && !"".equals(filename)) {
        	// set the state to SAVING
    		setStatus(PlaylistStatus.SAVING);
    		// Replaces the loader field, so a CANCEL arriving from now on flags this saving
    		// loader.
    		loader = new Playlist.PlaylistLoader(playlist);
    		if (loader == null) {
    			return;
    		}
    		try {
				loader.save(this, filename);
				// set the state to SAVED
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				// playlist was saved OK
				return;
			} catch (IOException e) {
				e.printStackTrace();
				// fall through
			}
    	}
    	// signal error saving playlist
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
    }
    
    /**
     * Field first, then preferences, so this instance and getStatus agree once commit returns.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
    	saveStatusPref("STATUS", status);
    }
    
    private void saveStatusPref(String name, PlaylistStatus status) {
        SharedPreferences pref = getSharedPreferences("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager", 0);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                // commit writes synchronously rather than in the background, so the status is
                // stored before the next step runs.
                editor.commit();
            }
        }
    }
   
    /**
     * STATUS holds the field's current name, so callers set the status before calling; filename
     * and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent resultIntent = new Intent();
        // playlistManager broadcasts error loading
        resultIntent.setAction("com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.broadcast.ERROR");
        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
        resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            resultIntent.putExtra("com.ixlerel.dev770514.app872992.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcaster.sendBroadcast(resultIntent);
    }

    /**
     * Matches the start of every action and broadcast string in this class and the preference file
     * name plus a dot, but not the extra keys.
     */
    public static String getNamePrefix() {
        return "com.ixlerel.dev770514.app872992.Audioplayer_1598929041_90cba307eb.PlaylistManager.";
    }
}
