/*
 * Answers two questions about the display from the context's resources: whether its narrowest side
 * is at least 600 dp, and its current width in pixels.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;

public class ScreenUtils {

    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
