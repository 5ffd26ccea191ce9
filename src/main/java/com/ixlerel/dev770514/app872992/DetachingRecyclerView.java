/*
 * Keeps a RecyclerView from holding on to its adapter once it leaves the window; the constructors
 * only forward to RecyclerView.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(Context context)
	{
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Passing true also removes and recycles the item views that are shown at that moment.
		swapAdapter(null, true); //detach the adapter
	}
}
