/*
 * A launcher list where each title row opens the activity whose class name sits at the same index
 * in a parallel string array.
 */
package com.ixlerel.dev770514.app872992;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.activity_000_titles)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Both arrays must be in the same order, and screens must have at least as many entries as
		// titles, or a click opens the wrong screen or throws ArrayIndexOutOfBoundsException.
		String[] screens = getResources().getStringArray(R.array.activity_000_screens);
		startActivity(new Intent().setClassName(this, screens[position]));
	}
}
