// Stand-in for the Android support library's MenuItemCompat: hands on to the platform MenuItem.
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat
{
	public static boolean expandActionView(MenuItem item)
	{
		return item.expandActionView();
	}

	public static boolean collapseActionView(MenuItem item)
	{
		return item.collapseActionView();
	}
}
