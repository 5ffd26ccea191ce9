/*
 * Unit tests for Playlist: its expander, which turns file, title, description and type arrays into
 * tracks and reads m3u playlists over HTTP; its loader, which saves and restores a playlist as
 * JSON with a timestamp; and its next and previous moves under the repeat modes. Every playlist
 * here is built with id "S/playlist_1" and author "me".
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private Playlist expand(String[] files, String[] types)
	{
		new Playlist.PlaylistExpander(context);
		Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander("S/playlist_1", "S");
		expander.author = "me";
		// The file names serve as titles and descriptions too; build gives null when the expansion
		// fails.
		return expander.expand(files, files, files, types).build();
	}

	private Playlist threeTracks()
	{
		return expand(new String[] {"track1.wav", "track2.wav", "track3.wav"}, new String[] {"asset", "asset", "asset"});
	}

	@Test
	public void expandsAnHttpPlaylistEntryIntoUrlAndAssetTracks() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back for the URL below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/list.m3u", exchange -> {
			// A header line, one http URL and one asset name: the header yields no track, so the
			// expanded list holds two.
			byte[] body = "#EXTM3U\nhttp://127.0.0.1/a.mp3\ntrack2.wav\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			String list = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u";
			Playlist playlist = expand(new String[] {list}, new String[] {"playlist"});
			assertEquals(2, playlist.size());
			assertTrue(playlist.getItem(0).isDownloadable());
			assertTrue(playlist.getItem(1).isAsset());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void aMissingPlaylistFileFailsTheExpansion()
	{
		// A playlist file that cannot be found fails the expansion, and build gives null.
		assertNull(expand(new String[] {"missing.m3u"}, new String[] {"playlist"}));
	}

	@Test
	public void savedPlaylistLoadsBackWithItsTracksAndTimestamp() throws Exception
	{
		Playlist playlist = threeTracks();
		playlist.setCurrentIndex(1);
		Playlist.PlaylistLoader saver = new Playlist.PlaylistLoader(playlist);
		saver.save(context, "S_playlist.json");

		Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
		loader.load(context, "S_playlist.json");
		assertFalse(loader.isFailed());
		// The timestamp written by save is the one read back, and the current index 1 is kept.
		assertEquals(saver.timestamp, loader.timestamp);
		Playlist loaded = loader.getPlaylist(context);
		assertTrue(loaded.hasSameOrder(playlist));
		assertEquals(1, loaded.getCurrentIndex());
		assertEquals("S/playlist_1", loaded.id);
		assertEquals("me", loaded.author);
	}

	@Test
	public void loadingAMissingFileThrowsFileNotFound() throws Exception
	{
		Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
		try
		{
			loader.load(context, "none.json");
			fail();
		}
		catch (FileNotFoundException expected)
		{
			assertTrue(loader.isFailed());
		}
	}

	@Test
	public void previousStopsAtTheFirstTrackUnlessRepeatingAll()
	{
		Playlist playlist = threeTracks();
		playlist.setCurrentIndex(0);
		// At the first track, previous returns false and stays at 0 unless repeating all, where it
		// wraps from 0 to 2, the last of three.
		assertFalse(playlist.previous());
		assertEquals(0, playlist.getCurrentIndex());
		playlist.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
		assertTrue(playlist.previous());
		assertEquals(2, playlist.getCurrentIndex());
	}

	@Test
	public void theUsersNextLeavesARepeatedTrack()
	{
		Playlist playlist = threeTracks();
		playlist.repeatMode = Playlist.RepeatMode.ONE_TRACK;
		playlist.setCurrentIndex(1);
		// A MANUAL advance moves on from 1 to 2 even with ONE_TRACK repeat set.
		assertTrue(playlist.next(Playlist.AdvanceReason.MANUAL));
		assertEquals(2, playlist.getCurrentIndex());
	}
}
