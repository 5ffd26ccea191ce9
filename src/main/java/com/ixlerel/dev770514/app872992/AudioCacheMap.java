/*
 * Holds the audio cache index in a LinkedHashMap kept in access order and capped at a capacity. A
 * put past the cap evicts the least recently used entry, deletes its downloaded file and reports
 * the deletion to deleteCallback. Getters and setters lock on this map, setters create missing
 * entries through obtain, and state changes go to statusListener after the lock is released.
 * expand and save share one binary layout: a count, then per entry the key, file name, cached
 * flag, state name and value.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// The audio cache index (URI key -> CacheItem), kept in a .dat file in the app's files directory
public class AudioCacheMap
{
	public interface FileDeleteCallback
	{
		void onFileDeleted(String fromUri, String filePath, boolean deleted);
	}

	/**
	 * Capacity 0, so any entry put into this shared map is evicted at once.
	 */
	public static final AudioCacheMap EMPTY_CACHE = new AudioCacheMap(0, null);

	FileDeleteCallback deleteCallback;
	/**
	 * notifyStatus reads it once into a local, so a listener cleared at the same moment is never
	 * called through a null reference.
	 */
	TrackInfoLoader.StatusListener statusListener;

	/**
	 * Because the map is in access order, get as well as put moves a key to the most recently used
	 * end; containsKey does not.
	 */
	private final LinkedHashMap<String, CacheItem> items;

	public AudioCacheMap()
	{
		this(AudioCacheService.getDefaultCapacity(), null);
	}

	public AudioCacheMap(final int capacity, FileDeleteCallback deleteCallback)
	{
		this.deleteCallback = deleteCallback;
		// least recently used entries go first once the capacity is reached
		items = new LinkedHashMap<String, CacheItem>(16, 0.75f, true)
		{
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest)
			{
				// Example: with capacity 2 holding A then B, a get of A followed by a put of C
				// makes the size 3. The eldest entry is now B, so B is evicted and its file
				// deleted.
				if (size() <= capacity)
				{
					return false;
				}
				evict(eldest.getKey(), eldest.getValue());
				return true;
			}
		};
	}

	private void evict(String key, CacheItem item)
	{
		// Only entries marked as downloaded and having a path touch the disk. The callback learns
		// whether File.delete succeeded.
		if (item.cached && item.fileName != null && item.fileName.length() > 0)
		{
			boolean deleted = new File(item.fileName).delete();
			if (deleteCallback != null)
			{
				deleteCallback.onFileDeleted(key, item.fileName, deleted);
			}
		}
	}

	private CacheItem obtain(String key)
	{
		CacheItem item = items.get(key);
		if (item == null)
		{
			item = new CacheItem();
			// This put can evict some other entry when the map is full.
			items.put(key, item);
		}
		return item;
	}

	private void notifyStatus(String key, CacheItem.CacheState state)
	{
		TrackInfoLoader.StatusListener listener = statusListener;
		if (listener != null)
		{
			listener.onStatusChanged(key, state);
		}
	}

	public synchronized boolean hasItem(String key)
	{
		return items.containsKey(key);
	}

	public synchronized CacheItem getItem(String key)
	{
		CacheItem item = items.get(key);
		// A missing key is not added here, so reading never creates an entry.
		return item != null ? item : CacheItem.empty();
	}

	public synchronized CacheItem.CacheState getItemState(String key)
	{
		return getItem(key).state;
	}

	public void setItemState(String key, CacheItem.CacheState state)
	{
		synchronized (this)
		{
			obtain(key).state = state;
		}
		// Called after the synchronized block ends, so the listener runs without this map's lock
		// held.
		notifyStatus(key, state);
	}

	public synchronized void setItemFlag(String key, boolean downloaded)
	{
		obtain(key).cached = downloaded;
	}

	public synchronized boolean isDownloaded(String key)
	{
		return getItem(key).cached;
	}

	public synchronized String getFilePath(String key)
	{
		String path = getItem(key).fileName;
		// Returns an empty string instead of null when the entry has no path.
		return path != null ? path : "";
	}

	public synchronized void setFilePath(String key, String filePath)
	{
		obtain(key).fileName = filePath;
	}

	public synchronized String getOriginalUrl(String key)
	{
		// The key itself is the original URL, so this returns it only when the map holds it.
		return items.containsKey(key) ? key : "";
	}

	public synchronized void setItemValue(String key, int value)
	{
		obtain(key).value = value;
	}

	public void setItemValueWithState(String key, int value, CacheItem.CacheState state)
	{
		synchronized (this)
		{
			CacheItem item = obtain(key);
			item.value = value;
			item.state = state;
		}
		notifyStatus(key, state);
	}

	// entries of the other map replace the ones held here
	public void mergeFrom(AudioCacheMap other)
	{
		List<Map.Entry<String, CacheItem>> entries;
		// The entries are copied under the other map's lock and then inserted under this one's, so
		// the two locks are never held together. The same CacheItem objects end up shared by both
		// maps, and the inserts can evict entries here.
		synchronized (other)
		{
			entries = new ArrayList<>(other.items.entrySet());
		}
		synchronized (this)
		{
			for (Map.Entry<String, CacheItem> entry : entries)
			{
				items.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public String getCacheDirectory()
	{
		// The audio files live on external storage, apart from the .dat index, which lives in the
		// app's files directory.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.ixlerel.dev770514.app872992/cache/audio").getAbsolutePath();
	}

	// a file name of its own for every URI, keeping the URI's extension
	public String createFilePath(String uri)
	{
		String name = UUID.nameUUIDFromBytes(uri.getBytes(StandardCharsets.UTF_8)).toString();
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
		if (extension.length() > 0)
		{
			name += "." + extension;
		}
		return new File(getCacheDirectory(), name).getAbsolutePath();
	}

	// reads the entries of a .dat file into this map; FileNotFoundException when there is none
	public void expand(Context context, String filename, CancelSignal cancelSignal) throws IOException
	{
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(context.openFileInput(filename))))
		{
			int count = in.readInt();
			// When cancelled, the map keeps the entries read so far; AudioCacheLoader then
			// discards it.
			for (int i = 0; i < count && !cancelSignal.isCancelled(); i++)
			{
				String key = in.readUTF();
				CacheItem item = new CacheItem();
				item.fileName = in.readUTF();
				item.cached = in.readBoolean();
				// valueOf throws IllegalArgumentException on a state name the enum does not have.
				item.state = CacheItem.CacheState.valueOf(in.readUTF());
				item.value = in.readInt();
				synchronized (this)
				{
					// A file with more entries than the capacity evicts the oldest ones as it is
					// read.
					items.put(key, item);
				}
			}
		}
	}

	// writes this map to a .dat file; the file is replaced only by a complete copy
	public void save(Context context, String filename, CancelSignal cancelSignal) throws IOException
	{
		List<Map.Entry<String, CacheItem>> entries;
		synchronized (this)
		{
			// The entries are snapshotted under the lock, so the file is written without holding
			// this map's lock.
			entries = new ArrayList<>(items.entrySet());
		}

		File file = context.getFileStreamPath(filename);
		File temp = new File(file.getPath() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp))))
		{
			// The count is written up front. If cancellation stops the loop early, the temp file
			// is deleted below, so a file whose count and entries disagree never replaces the real
			// one.
			out.writeInt(entries.size());
			for (Map.Entry<String, CacheItem> entry : entries)
			{
				if (cancelSignal.isCancelled())
				{
					break;
				}
				CacheItem item = entry.getValue();
				out.writeUTF(entry.getKey());
				// A null path is written as "" and read back as "", so a reloaded entry holds ""
				// rather than null.
				out.writeUTF(item.fileName != null ? item.fileName : "");
				out.writeBoolean(item.cached);
				out.writeUTF(item.state.name());
				out.writeInt(item.value);
			}
		}

		if (cancelSignal.isCancelled())
		{
			temp.delete();
		}
		else if (!temp.renameTo(file))
		{
			throw new IOException("Unable to write " + file);
		}
	}
}
