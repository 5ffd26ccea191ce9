package com.ixlerel.dev770514.app872992;

import android.os.Environment;

public class CacheSettings
{
	// the audio cache lives on external storage
	public static boolean isStorageAvailable()
	{
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state return
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
