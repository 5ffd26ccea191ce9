/*
 * Static helpers that read the application's theme resource id and its display label from the
 * context's ApplicationInfo.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;

public class AppInfo
{
	public static int getThemeId(Context context)
	{
		return context.getApplicationInfo().theme;
	}

	public static String getAppName(Context context, int themeId)
	{
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
