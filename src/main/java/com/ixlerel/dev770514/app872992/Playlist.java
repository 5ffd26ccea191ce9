package com.ixlerel.dev770514.app872992;

import android.content.Context;
import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

// The tracks of a player screen, with the current track and the shuffle and repeat modes
public class Playlist
{
	public enum ShuffleMode
	{
		SEQUENTIAL, SHUFFLE
	}

	public enum RepeatMode
	{
		OFF, ONE_TRACK, ALL_TRACKS
	}

	public enum PlaylistSource
	{
		AUTOMATIC
	}

	public enum AdvanceReason
	{
		// the user asked for the next track
		MANUAL,
		// the current track has ended
		AUTOMATIC
	}

	private static final String TRACK_TYPE_PLAYLIST = "playlist";

	/**
	 * Every public instance field is copied by copyFields and, unless transient or null, saved by
	 * toJson; a new public field joins both.
	 */
	public String id;
	public String name;
	public String title;
	public PlaylistSource source = PlaylistSource.AUTOMATIC;
	public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	public RepeatMode repeatMode = RepeatMode.OFF;
	public String ownerClassName;
	// asset sub-folder of the playlist's asset tracks (null or "" for the assets root)
	public String folder;
	// playback state the activity copies from the service; not saved
	public transient AudioService.PlaybackState state = AudioService.PlaybackState.Stopped;

	// metadata, carried from a playlist to its expansion and through the saved file
	public String author, description, category, artwork, coverArt, coverImage, image, imageUrl, artworkUrl,
			basePath, path, subtitle, link, genre, album, artist, creator, annotation, info, tags, location,
			copyright, version, metadata, properties, options, settings, extras, extra, config, preferences,
			attributes, repeat, autoPlay, shuffle, continuous, position, order, sourceType, sourceKey, sourceUri,
			sourceExtra, baseUrl, accessSecret, dynamicThumbInfo, dynamicThumbFormat, url, files, descriptions,
			titles, trackTypes;

	/**
	 * Package-private, so reflection skips items, currentIndex and shuffleOrder; save(),
	 * getPlaylist() and build() handle them by hand.
	 */
	List<AudioItem> items = new ArrayList<>();
	/**
	 * -1 means no current track.
	 */
	int currentIndex = -1;
	// play order in SHUFFLE mode (indexes into items), made by shuffle()
	int[] shuffleOrder;

	Playlist()
	{
	}

	// true when one of the resource tracks is a playlist file that the PlaylistManager must expand
	public static boolean isExpandable(Context context, int trackTypesRes, int filesRes)
	{
		Resources res = context.getResources();
		String[] types = res.getStringArray(trackTypesRes);
		String[] files = res.getStringArray(filesRes);
		// Stops at the shorter array; files only bound the count and are not read.
		for (int i = 0; i < types.length && i < files.length; i++)
		{
			if (TRACK_TYPE_PLAYLIST.equals(types[i]))
			{
				return true;
			}
		}
		return false;
	}

	// called before a service playlist is compared with a screen's playlist; they compare by id and order alone
	public static void prepareMerge()
	{
	}

	public int size()
	{
		return items.size();
	}

	public AudioItem getItem(int index)
	{
		// null for any index out of range, including -1.
		return isValidIndex(index) ? items.get(index) : null;
	}

	public boolean isValidIndex(int index)
	{
		return index >= 0 && index < items.size();
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public void setCurrentIndex(int index)
	{
		currentIndex = index;
	}

	public AudioItem getCurrentItem()
	{
		return getItem(currentIndex);
	}

	public boolean isCurrentIndex(int index)
	{
		return index == currentIndex;
	}

	public String getItemUri(int index)
	{
		AudioItem item = getItem(index);
		return item != null ? item.uri : null;
	}

	public int indexOf(AudioItem item)
	{
		for (int i = 0; i < items.size(); i++)
		{
			// Compares with isSameAs; with duplicates, the first match wins.
			if (items.get(i).isSameAs(item))
			{
				return i;
			}
		}
		return -1;
	}

	public int indexOfUri(String uri)
	{
		for (int i = 0; i < items.size(); i++)
		{
			// A null uri never matches, so the result is -1.
			if (uri != null && uri.equals(items.get(i).uri))
			{
				return i;
			}
		}
		return -1;
	}

	// makes a new random play order for SHUFFLE mode
	public void shuffle()
	{
		int[] order = new int[items.size()];
		for (int i = 0; i < order.length; i++)
		{
			order[i] = i;
		}
		Random random = new Random();
		// Fisher-Yates: j ranges over 0..i inclusive, so every order is equally likely; 0 or 1
		// items leave the order unchanged.
		for (int i = order.length - 1; i > 0; i--)
		{
			int j = random.nextInt(i + 1);
			int swap = order[i];
			order[i] = order[j];
			order[j] = swap;
		}
		shuffleOrder = order;
	}

	// moves to the previous track; false when there is none (start of the list with repeat OFF)
	public boolean previous()
	{
		if (items.isEmpty())
		{
			return false;
		}
		// With no current track, positionOf gives -1, so position is -2 and we wrap or return
		// false.
		int position = positionOf(currentIndex) - 1;
		if (position < 0)
		{
			// ONE_TRACK wraps like ALL_TRACKS here.
			if (repeatMode == RepeatMode.OFF)
			{
				return false;
			}
			// position is in play order; indexAt maps it back to an item index.
			position = items.size() - 1;
		}
		currentIndex = indexAt(position);
		return true;
	}

	// moves to the next track; false when there is none (end of the list with repeat OFF).
	// At the end of a track, repeat ONE_TRACK stays on it; the user's next always moves on.
	public boolean next(AdvanceReason reason)
	{
		if (items.isEmpty())
		{
			return false;
		}
		// An automatic advance under ONE_TRACK keeps currentIndex and returns true so the track
		// replays; with no valid current track it moves on.
		if (reason != AdvanceReason.MANUAL && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex))
		{
			return true;
		}
		// No current track (-1) gives position 0, the first track in play order.
		int position = positionOf(currentIndex) + 1;
		// On a manual next, ONE_TRACK wraps like ALL_TRACKS.
		if (position >= items.size())
		{
			if (repeatMode == RepeatMode.OFF)
			{
				return false;
			}
			position = 0;
		}
		currentIndex = indexAt(position);
		return true;
	}

	// the same playlist: same id
	public boolean isSameAs(Playlist other)
	{
		// Two playlists with null ids are never the same.
		return other != null && id != null && id.equals(other.id);
	}

	// the very same playlist object
	public boolean matches(Object other)
	{
		return other == this;
	}

	// same tracks in the same play order
	public boolean hasSameOrder(Playlist other)
	{
		// The shuffle orders must match even in SEQUENTIAL mode; two null orders count as equal.
		if (other == null || other.items.size() != items.size() || !Arrays.equals(shuffleOrder, other.shuffleOrder))
		{
			return false;
		}
		for (int i = 0; i < items.size(); i++)
		{
			if (!items.get(i).isSameAs(other.items.get(i)))
			{
				return false;
			}
		}
		return true;
	}

	// position of the track in play order, -1 for none
	private int positionOf(int index)
	{
		// In SEQUENTIAL mode the position and the index are the same.
		if (shuffleMode != ShuffleMode.SHUFFLE || index < 0)
		{
			return index;
		}
		int[] order = playOrder();
		for (int i = 0; i < order.length; i++)
		{
			if (order[i] == index)
			{
				return i;
			}
		}
		// Reached only when a loaded shuffleOrder of the right length lacks this index.
		return -1;
	}

	private int indexAt(int position)
	{
		// position must be in 0..size-1.
		return shuffleMode == ShuffleMode.SHUFFLE ? playOrder()[position] : position;
	}

	private int[] playOrder()
	{
		// A missing order, or one whose length no longer matches items, is replaced; an order of
		// the right length is kept as it is.
		if (shuffleOrder == null || shuffleOrder.length != items.size())
		{
			shuffle();
		}
		return shuffleOrder;
	}

	// copies the public fields (id, modes, metadata...) between playlists
	private static void copyFields(Playlist from, Playlist to)
	{
		try
		{
			// A shallow copy that includes the transient state field, which toJson skips.
			for (Field field : Playlist.class.getFields())
			{
				if (!Modifier.isStatic(field.getModifiers()))
				{
					field.set(to, field.get(from));
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// writes the public String and enum fields of a playlist or track
	private static JSONObject toJson(Object object) throws JSONException
	{
		JSONObject json = new JSONObject();
		try
		{
			for (Field field : object.getClass().getFields())
			{
				int modifiers = field.getModifiers();
				Object value = field.get(object);
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && value != null)
				{
					// Enums are stored by name. fromJson reads every value with getString, so only
					// String and enum fields can be read back.
					json.put(field.getName(), value instanceof Enum ? ((Enum<?>) value).name() : value);
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		return json;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void fromJson(JSONObject json, Object object) throws JSONException
	{
		try
		{
			for (Field field : object.getClass().getFields())
			{
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && json.has(field.getName()))
				{
					String value = json.getString(field.getName());
					Class type = field.getType();
					// An unknown enum name throws IllegalArgumentException, which is reported as
					// JSONException.
					field.set(object, type.isEnum() ? Enum.valueOf(type, value) : value);
				}
			}
		}
		catch (IllegalAccessException | IllegalArgumentException e)
		{
			throw new JSONException(e.toString());
		}
	}

	// Reads a playlist from, or writes it to, a JSON file in the app's private files
	public static class PlaylistLoader
	{
		public enum LoaderState
		{
			PENDING, RUNNING, FINISHED, FAILED, CANCELLED
		}

		/**
		 * volatile, because the is... methods read it without the lock.
		 */
		public volatile LoaderState state = LoaderState.PENDING;
		// when the playlist was saved, in epoch milliseconds
		public long timestamp;

		private Playlist playlist;
		private JSONObject json;

		public PlaylistLoader()
		{
		}

		public PlaylistLoader(Playlist playlist)
		{
			this.playlist = playlist;
		}

		public boolean isPending()
		{
			return state == LoaderState.PENDING;
		}

		public boolean isRunning()
		{
			return state == LoaderState.RUNNING;
		}

		public boolean isCancelled()
		{
			return state == LoaderState.CANCELLED;
		}

		public boolean isFailed()
		{
			return state == LoaderState.FAILED;
		}

		// reads the file and its saved-at timestamp; a missing file throws FileNotFoundException
		public void load(Context context, String fileName) throws IOException
		{
			// A loader whose state is already CANCELLED does nothing and leaves json null.
			if (!begin())
			{
				return;
			}
			try
			{
				StringBuilder text = new StringBuilder();
				Reader reader = new InputStreamReader(context.openFileInput(fileName), "UTF-8");
				try
				{
					char[] buffer = new char[8192];
					int count;
					while ((count = reader.read(buffer)) != -1)
					{
						// Checked once per chunk; a cancelled load returns without an exception,
						// json stays null and the state stays CANCELLED.
						if (isCancelled())
						{
							return;
						}
						text.append(buffer, 0, count);
					}
				}
				finally
				{
					reader.close();
				}
				json = new JSONObject(text.toString());
				// A file without a timestamp fails the load.
				timestamp = json.getLong("timestamp");
				// Keeps CANCELLED if it was set during the read.
				finish();
			}
			catch (JSONException e)
			{
				fail();
				// JSON errors are wrapped so that callers handle only IOException; the state is
				// FAILED before the throw.
				throw new IOException("bad playlist file " + fileName, e);
			}
			catch (IOException e)
			{
				fail();
				throw e;
			}
		}

		// the playlist read by load()
		public Playlist getPlaylist(Context context) throws IOException
		{
			if (json == null)
			{
				throw new IOException("no playlist loaded");
			}
			try
			{
				Playlist loaded = new Playlist();
				fromJson(json, loaded);
				// "items" is required; a missing currentIndex becomes -1 and a missing
				// shuffleOrder stays null.
				JSONArray tracks = json.getJSONArray("items");
				for (int i = 0; i < tracks.length(); i++)
				{
					AudioItem item = AudioItem.empty();
					fromJson(tracks.getJSONObject(i), item);
					loaded.items.add(item);
				}
				// Not checked against the items; getItem returns null for an index out of range.
				loaded.currentIndex = json.optInt("currentIndex", -1);
				JSONArray order = json.optJSONArray("shuffleOrder");
				if (order != null)
				{
					loaded.shuffleOrder = new int[order.length()];
					for (int i = 0; i < order.length(); i++)
					{
						loaded.shuffleOrder[i] = order.getInt(i);
					}
				}
				return loaded;
			}
			catch (JSONException e)
			{
				throw new IOException("bad playlist", e);
			}
		}

		// writes the playlist given to the constructor, stamped with the current time
		public void save(Context context, String fileName) throws IOException
		{
			if (!begin())
			{
				return;
			}
			try
			{
				// Set before writing, so the timestamp changes even when the write then fails.
				timestamp = System.currentTimeMillis();
				JSONObject saved = toJson(playlist);
				saved.put("timestamp", timestamp);
				saved.put("currentIndex", playlist.currentIndex);
				JSONArray tracks = new JSONArray();
				for (AudioItem item : playlist.items)
				{
					tracks.put(toJson(item));
				}
				saved.put("items", tracks);
				if (playlist.shuffleOrder != null)
				{
					JSONArray order = new JSONArray();
					for (int index : playlist.shuffleOrder)
					{
						order.put(index);
					}
					saved.put("shuffleOrder", order);
				}
				// MODE_PRIVATE replaces any existing file of that name.
				Writer writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE), "UTF-8");
				try
				{
					writer.write(saved.toString());
				}
				finally
				{
					writer.close();
				}
				finish();
			}
			catch (JSONException e)
			{
				fail();
				throw new IOException("cannot write playlist " + fileName, e);
			}
			catch (IOException e)
			{
				fail();
				throw e;
			}
		}

		/**
		 * The check and the set happen under one lock, so these methods never overwrite CANCELLED.
		 */
		private synchronized boolean begin()
		{
			if (state == LoaderState.CANCELLED)
			{
				return false;
			}
			state = LoaderState.RUNNING;
			return true;
		}

		private synchronized void finish()
		{
			if (state != LoaderState.CANCELLED)
			{
				state = LoaderState.FINISHED;
			}
		}

		private synchronized void fail()
		{
			if (state != LoaderState.CANCELLED)
			{
				state = LoaderState.FAILED;
			}
		}
	}

	// Builds a playlist from the four parallel track arrays of a screen (files, titles, descriptions, types),
	// replacing each `playlist` track by the entries of its .m3u file (an asset, or an http(s) URL).
	// Activities use it as a builder (id, source, modes, owner); PlaylistManagers expand with it in the background.
	public static class PlaylistExpander extends Playlist
	{
		private static final int TIMEOUT_MILLIS = 15000;

		// for reading asset playlists in the PlaylistManagers, which build expanders without a Context
		private static Context appContext;

		private volatile PlaylistLoader.LoaderState progress = PlaylistLoader.LoaderState.PENDING;
		private volatile boolean cancelled;

		public PlaylistExpander(Context context)
		{
			// The application context, so the static field holds no activity.
			appContext = context.getApplicationContext();
		}

		public PlaylistExpander(String id, String name)
		{
			this.id = id;
			this.name = name;
		}

		public PlaylistExpander fromResources(Context context, int files, int titles, int descriptions, int types)
		{
			Resources res = context.getResources();
			return expand(res.getStringArray(files), res.getStringArray(titles), res.getStringArray(descriptions),
					res.getStringArray(types));
		}

		public PlaylistExpander expand(String[] files, String[] titles, String[] descriptions, String[] trackTypes)
		{
			// Calling expand again appends to the items already present.
			progress = PlaylistLoader.LoaderState.RUNNING;
			try
			{
				// Cancelling stops between tracks; the items already added stay, but build()
				// returns null.
				for (int i = 0; i < files.length && !cancelled; i++)
				{
					// The titles, descriptions and trackTypes arrays need at least files.length
					// entries each.
					if (TRACK_TYPE_PLAYLIST.equals(trackTypes[i]))
					{
						addEntries(files[i], descriptions[i]);
					}
					else
					{
						items.add(new AudioItem(files[i], titles[i], descriptions[i],
								AudioItem.TrackType.valueOf(trackTypes[i].toUpperCase(Locale.US))));
					}
				}
				progress = PlaylistLoader.LoaderState.FINISHED;
			}
			catch (IOException | IllegalArgumentException e)
			{
				// One failing track fails everything: the items added so far remain, but build()
				// returns null.
				e.printStackTrace();
				progress = PlaylistLoader.LoaderState.FAILED;
			}
			return this;
		}

		// the playlist built; null if expanding failed or was cancelled
		public Playlist build()
		{
			// A PENDING expander still builds, so activities can use it as a plain builder.
			if (cancelled || progress == PlaylistLoader.LoaderState.FAILED)
			{
				return null;
			}
			Playlist playlist = new Playlist();
			copyFields(this, playlist);
			// A new list holding the same AudioItem objects; shuffleOrder is not copied, so the
			// new playlist shuffles on first use.
			playlist.items = new ArrayList<>(items);
			playlist.currentIndex = currentIndex;
			return playlist;
		}

		public void cancel()
		{
			cancelled = true;
		}

		public boolean isCancelled()
		{
			return cancelled;
		}

		public boolean isPending()
		{
			return progress == PlaylistLoader.LoaderState.PENDING;
		}

		public boolean isRunning()
		{
			return progress == PlaylistLoader.LoaderState.RUNNING;
		}

		// adds the entries of an .m3u file: http(s) lines are remote files, other lines assets
		private void addEntries(String file, String description) throws IOException
		{
			InputStream in;
			if (isWebUri(file))
			{
				URLConnection connection = new URL(file).openConnection();
				connection.setConnectTimeout(TIMEOUT_MILLIS);
				connection.setReadTimeout(TIMEOUT_MILLIS);
				in = connection.getInputStream();
			}
			else
			{
				in = appContext.getAssets().open(folder != null && !"".equals(folder) ? folder + "/" + file : file);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try
			{
				String line;
				while (!cancelled && (line = reader.readLine()) != null)
				{
					line = line.trim();
					// Blank lines and lines starting with # (m3u comments and #EXTINF info) are
					// skipped.
					if (line.length() > 0 && !line.startsWith("#"))
					{
						items.add(new AudioItem(line, line.substring(line.lastIndexOf('/') + 1), description,
								isWebUri(line) ? AudioItem.TrackType.URL : AudioItem.TrackType.ASSET));
					}
				}
			}
			finally
			{
				reader.close();
			}
		}

		private static boolean isWebUri(String uri)
		{
			// Locale.US, so that case folding does not depend on the device language.
			String lower = uri.toLowerCase(Locale.US);
			return lower.startsWith("http://") || lower.startsWith("https://");
		}
	}
}
