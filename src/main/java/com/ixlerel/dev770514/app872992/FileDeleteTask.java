package com.ixlerel.dev770514.app872992;

import android.os.AsyncTask;

import java.io.File;

// Deletes a file in the background and reports the result on the UI thread
public class FileDeleteTask extends AsyncTask<String, Void, Boolean>
{
	public interface Callback
	{
		void onFileDeleted(boolean deleted);
	}

	private final Callback callback;

	public FileDeleteTask(Callback callback)
	{
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths)
	{
		// Only the first path is used; false when the file is missing or cannot be deleted.
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(Boolean deleted)
	{
		// Runs on the UI thread after doInBackground.
		callback.onFileDeleted(deleted);
	}
}
