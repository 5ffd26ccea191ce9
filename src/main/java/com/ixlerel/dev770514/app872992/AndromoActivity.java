/*
 * Base for the app's screens. onCreate drops the title bar when the subclass turns the toolbar
 * off, lets the subclass set its content, and turns on Up when there is a reachable parent class
 * name. It then posts onToolbarSwatchReady so it runs after the subclass's own onCreate. An Up
 * press relaunches the stored parent with CLEAR_TOP and finishes this screen, retained state goes
 * through onRetainCustomNonConfigurationInstance, and ActivityHelper asks the package manager
 * whether the first parent is an activity of this app.
 */
package com.ixlerel.dev770514.app872992;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

public abstract class AndromoActivity extends Activity
{
	/**
	 * Set only in onCreate when Up is turned on; while it is null, Up presses go to the superclass
	 * handler.
	 */
	private String parentClassName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before any content view is set, so this check
		// comes before setContentView().
		if (!isToolbarEnabled()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView();

		String[] parents = getParentClassNamesArray();
		ActionBar toolbar = getActionBar();
		// Of the listed parents, only the first one is ever used, both here and in ActivityHelper.
		if (toolbar != null && parents != null && parents.length > 0 && isParentReachable()) {
			parentClassName = parents[0];
			toolbar.setDisplayHomeAsUpEnabled(true);
		}

		// the subclass's onCreate inflates the controls first
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// No colors are known at this point, so -1 is passed for both the color and the
				// content color.
				onToolbarSwatchReady(-1, -1);
			}
		});
	}

	protected void setToolbarTitle(int titleId)
	{
		setTitle(titleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home && parentClassName != null) {
			// The explicit intent names the parent by class. CLEAR_TOP brings back an instance
			// already on the back stack instead of stacking a new one, and finish() removes this
			// screen.
			Intent up = new Intent().setClassName(this, parentClassName);
			up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(up);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu, boolean showMenu)
	{
		// When showMenu is false, this returns false without calling the superclass.
		return showMenu && super.onCreateOptionsMenu(menu);
	}

	@Override
	public final Object onRetainNonConfigurationInstance()
	{
		// Final, so subclasses override onRetainCustomNonConfigurationInstance instead; by default
		// that returns null.
		return onRetainCustomNonConfigurationInstance();
	}

	public Object onRetainCustomNonConfigurationInstance()
	{
		return null;
	}

	public void onDelayedAdLoad()
	{
	}

	public abstract String[] getParentClassNamesArray();

	protected abstract void setContentView();

	protected abstract void onToolbarSwatchReady(int color, int contentColor);

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	public static class ActivityHelper
	{
		// Up can reach the screen's parent when it is an activity of this app
		public boolean isReachable(AndromoActivity activity, String uiFlavour)
		{
			String[] parents = activity.getParentClassNamesArray();
			if (parents == null || parents.length == 0) {
				return false;
			}
			try {
				// Throws NameNotFoundException when the class is not an activity of this package,
				// and the catch turns that into false.
				activity.getPackageManager().getActivityInfo(new ComponentName(activity, parents[0]), 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}
}
