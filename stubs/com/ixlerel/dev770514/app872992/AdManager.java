// Stand-in for the ad manager: there is no ad SDK, so it shows no ad.
package com.ixlerel.dev770514.app872992;

import android.content.Context;
import android.widget.LinearLayout;

public class AdManager
{
	public static void loadAd(Context context, LinearLayout adLayout)
	{
	}

	public static void reset()
	{
	}
}
