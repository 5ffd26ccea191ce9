/*
 * Turns a millisecond count into a clock-style string.
 */
package com.ixlerel.dev770514.app872992;

import java.util.Locale;

public class TimeFormatter
{
	// m:ss, or h:mm:ss from an hour on
	public static String format(int millis)
	{
		// Truncates to whole seconds: 3725999 ms gives 3725 s, which is 1 h, 2 min and 5 s,
		// printed 1:02:05; 65000 ms prints 1:05.
		int seconds = millis / 1000;
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
	}
}
