// Stand-in for the Android support library's GridLayoutManager: keeps its span count; rows are laid out as a list.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager
{
	private int spanCount;

	public GridLayoutManager(Context context, int spanCount)
	{
		super(context);
		setSpanCount(spanCount);
	}

	public void setSpanCount(int spanCount)
	{
		this.spanCount = spanCount;
	}
}
