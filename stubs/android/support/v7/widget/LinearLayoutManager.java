// Stand-in for the Android support library's LinearLayoutManager over the stand-in RecyclerView's rows.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager
{
	public LinearLayoutManager(Context context)
	{
	}

	/**
	 * The real RecyclerView scrolls itself; here only an ancestor handling
	 * requestRectangleOnScreen brings the row into view.
	 */
	public void scrollToPosition(int position)
	{
		if (recyclerView != null && position >= 0 && position < recyclerView.getChildCount()) {
			View row = recyclerView.getChildAt(position);
			row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()));
		}
	}

	public int findFirstCompletelyVisibleItemPosition()
	{
		if (recyclerView != null) {
			Rect visible = new Rect();
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				View row = recyclerView.getChildAt(i);
				if (row.getLocalVisibleRect(visible) && visible.height() == row.getHeight()) {
					return i;
				}
			}
		}
		return RecyclerView.NO_POSITION;
	}
}
