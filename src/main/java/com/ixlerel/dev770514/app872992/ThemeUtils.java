/*
 * Reads values from a context's theme: the resource ids and colours behind attributes, with 0
 * standing for an attribute that does not resolve, and the primary and secondary text colours
 * built on them.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public class ThemeUtils
{
	// the resource an attribute of the theme refers to, 0 if none
	public static int resolveResourceId(Context context, int attr)
	{
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(attr, value, true)) {
			return value.resourceId;
		}
		return 0;
	}

	// the colour an attribute of the theme holds, 0 if none
	public static int resolveColor(Context context, int attr)
	{
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attr, value, true)) {
			return 0;
		}
		// A colour stored directly in the theme is returned as is. Otherwise, a colour held in a
		// resource is read by its id, and an attribute with neither gives 0.
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			return value.data;
		}
		return value.resourceId != 0 ? context.getColor(value.resourceId) : 0;
	}

	public static Context getThemedContext(Context context, int themeId)
	{
		return new ContextThemeWrapper(context, themeId);
	}

	public static int getTextColor(Context themedContext)
	{
		return resolveColor(themedContext, android.R.attr.textColorPrimary);
	}

	public static int getSecondaryTextColor(Context themedContext, int primaryColor)
	{
		int color = resolveColor(themedContext, android.R.attr.textColorSecondary);
		// Because 0 from resolveColor means "no colour", a secondary colour that really is 0
		// (fully transparent black) also falls back to the caller's primary colour.
		return color != 0 ? color : primaryColor;
	}
}
