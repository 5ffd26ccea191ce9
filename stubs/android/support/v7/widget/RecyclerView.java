// Stand-in for the Android support library's RecyclerView: a vertical list that lays out one row per adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout
{
	public static final int NO_POSITION = -1;

	private Adapter adapter;
	private LayoutManager layoutManager;

	public RecyclerView(Context context)
	{
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
	}

	public void setHasFixedSize(boolean hasFixedSize)
	{
	}

	public void setLayoutManager(LayoutManager layout)
	{
		layoutManager = layout;
		layout.recyclerView = this;
	}

	public LayoutManager getLayoutManager()
	{
		return layoutManager;
	}

	public void setAdapter(Adapter adapter)
	{
		swapAdapter(adapter, true);
	}

	public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews)
	{
		if (this.adapter != null) {
			this.adapter.recyclerView = null;
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.recyclerView = this;
		}
		layoutRows();
	}

	public Adapter getAdapter()
	{
		return adapter;
	}

	@SuppressWarnings("unchecked")
	void layoutRows()
	{
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int position = 0; position < adapter.getItemCount(); position++) {
			// Unlike the support library, which binds only rows on screen and reuses their
			// holders, this creates and binds a new holder for every item, always with view type
			// 0, on each layout.
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			adapter.onBindViewHolder(holder, position);
			addView(holder.itemView);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder>
	{
		private RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged()
		{
			if (recyclerView != null) {
				recyclerView.layoutRows();
			}
		}
	}

	public abstract static class ViewHolder
	{
		public final View itemView;

		public ViewHolder(View itemView)
		{
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager
	{
		RecyclerView recyclerView;

		public void onAttachedToWindow(RecyclerView view)
		{
		}

		public void onDetachedFromWindow(RecyclerView view, Recycler recycler)
		{
		}
	}

	public final static class Recycler
	{
	}
}
