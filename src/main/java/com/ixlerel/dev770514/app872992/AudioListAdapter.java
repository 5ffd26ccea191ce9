/*
 * Shows a playlist in a RecyclerView. Each row is inflated from the given layout, filled with the
 * item's title and description, and reports clicks and context menus with the position it was last
 * bound to. setPlaylist swaps the list and redraws every row; with no playlist the count is 0.
 */
package com.ixlerel.dev770514.app872992;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.RowHolder>
{
	public interface AudioItemClickListener
	{
		void onItemClick(int position);
	}

	public interface AudioContextMenuListener
	{
		void onCreateContextMenu(ContextMenu menu, int position);
	}

	private final LayoutInflater inflater;
	private final AudioItemClickListener clickListener;
	private final AudioContextMenuListener menuListener;
	private final int rowLayout;
	private Playlist playlist;

	public AudioListAdapter(Context context, AudioItemClickListener clickListener,
			AudioContextMenuListener menuListener, Playlist playlist, int rowLayout)
	{
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.menuListener = menuListener;
		this.playlist = playlist;
		this.rowLayout = rowLayout;
	}

	public void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	public AudioItem getItem(int position)
	{
		// Null when there is no playlist or the position is out of range.
		return playlist != null && playlist.isValidIndex(position) ? playlist.getItem(position) : null;
	}

	@Override
	public int getItemCount()
	{
		// Returning 0 without a playlist means onBindViewHolder is never called while playlist is
		// null.
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new RowHolder(inflater.inflate(rowLayout, parent, false));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position)
	{
		AudioItem item = playlist.getItem(position);
		// Stored so the click and menu listeners report this row's position from its last bind;
		// setPlaylist rebinds every row through notifyDataSetChanged.
		holder.position = position;
		holder.title.setText(item.title);
		holder.description.setText(item.description);
	}

	final class RowHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener
	{
		final TextView title;
		final TextView description;
		int position;

		RowHolder(View row)
		{
			super(row);
			title = (TextView) row.findViewById(R.id.row_title);
			description = (TextView) row.findViewById(R.id.row_description);
			// The whole row receives clicks and the long press that opens the context menu.
			row.setOnClickListener(this);
			row.setOnCreateContextMenuListener(this);
		}

		@Override
		public void onClick(View view)
		{
			clickListener.onItemClick(position);
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
		{
			menuListener.onCreateContextMenu(menu, position);
		}
	}
}
