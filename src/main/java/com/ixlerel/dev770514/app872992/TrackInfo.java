/*
 * Holds the title, artist, album, year and genre tags a MediaMetadataRetriever reports for one
 * track, read once when the object is built; a field is null when the retriever has no value for
 * its key.
 */
package com.ixlerel.dev770514.app872992;

import android.media.MediaMetadataRetriever;

final class TrackInfo
{
	final String title;
	final String artist;
	final String album;
	final String year;
	final String genre;
	// no tag the retriever reads holds it: it stays null
	String lyrics;

	/**
	 * Reads all five tags here, so later use of the retriever does not change this object.
	 */
	TrackInfo(MediaMetadataRetriever retriever)
	{
		title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
	}
}
