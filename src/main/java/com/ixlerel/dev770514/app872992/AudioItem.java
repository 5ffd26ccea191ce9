/*
 * A Parcelable record for one playlist track: its location, its type and its descriptive text
 * fields. isSameAs compares the type and every text field. writeToParcel writes the text fields
 * and then the type name, and CREATOR reads them back in the same order.
 */
package com.ixlerel.dev770514.app872992;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

// One track of a playlist: an asset, a local file, a remote audio file or a live stream
public class AudioItem implements Parcelable
{
	public enum TrackType
	{
		ASSET, FILE, URL, STREAM;

		public boolean isLiveStream()
		{
			return this == STREAM;
		}
	}

	public String title;
	public String description;
	public String album;
	public String artist;
	public String year;
	public String genre;
	public String albumArtist;
	// asset name, file path or URL; also the key of the item in the audio cache
	public String uri;
	public TrackType type;

	public AudioItem(String uri, String title, String description, TrackType type)
	{
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.type = type;
	}

	public static AudioItem empty()
	{
		// A FILE item whose uri, title and description are empty strings.
		return new AudioItem("", "", "", TrackType.FILE);
	}

	public static boolean areSame(AudioItem a, AudioItem b)
	{
		// True for the same reference, including two nulls; a null a with a non-null b gives
		// false.
		return a == b || (a != null && a.isSameAs(b));
	}

	public boolean isSameAs(AudioItem other)
	{
		// TextUtils.equals treats two nulls as equal, so fields that are unset on both items
		// match.
		return other != null && type == other.type
				&& TextUtils.equals(uri, other.uri)
				&& TextUtils.equals(title, other.title)
				&& TextUtils.equals(description, other.description)
				&& TextUtils.equals(album, other.album)
				&& TextUtils.equals(artist, other.artist)
				&& TextUtils.equals(year, other.year)
				&& TextUtils.equals(genre, other.genre)
				&& TextUtils.equals(albumArtist, other.albumArtist);
	}

	public boolean isAsset()
	{
		return type == TrackType.ASSET;
	}

	// a remote audio file, which the audio cache can download
	public boolean isDownloadable()
	{
		// Only URL items qualify. A STREAM item with an http address is isUrl but not
		// downloadable.
		return type == TrackType.URL;
	}

	// the location is a web address worth sharing
	public boolean isUrl()
	{
		return uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(title);
		out.writeString(description);
		out.writeString(album);
		out.writeString(artist);
		out.writeString(year);
		out.writeString(genre);
		out.writeString(albumArtist);
		out.writeString(uri);
		out.writeString(type.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel(Parcel in)
		{
			String title = in.readString();
			String description = in.readString();
			String album = in.readString();
			String artist = in.readString();
			String year = in.readString();
			String genre = in.readString();
			String albumArtist = in.readString();
			// Java evaluates arguments left to right, so uri is read before the type name,
			// matching the write order. The other fields were read into locals first because the
			// constructor takes only four values.
			AudioItem item = new AudioItem(in.readString(), title, description, TrackType.valueOf(in.readString()));
			item.album = album;
			item.artist = artist;
			item.year = year;
			item.genre = genre;
			item.albumArtist = albumArtist;
			return item;
		}

		@Override
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};
}
