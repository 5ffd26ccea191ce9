/*
 * Reads which PlayerType the app uses from private shared preferences, falling back to STREAM when
 * nothing has been stored.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;

public class PodcastPreferences
{
	private static final String PREFS_NAME = "com.ixlerel.dev770514.app872992.PodcastPreferences";
	private static final String KEY_PLAYER_TYPE = "PLAYER_TYPE";

	public static PlayerType getPlayerType(Context context)
	{
		// A stored name that matches no constant makes valueOf throw IllegalArgumentException.
		return PlayerType.valueOf(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(KEY_PLAYER_TYPE, PlayerType.STREAM.name()));
	}
}
