/*
 * Runs on the IntentService worker thread: each intent names an AudioItem, an optional asset
 * folder and a ringtone type. The track is copied into the shared ringtone, notification or alarm
 * folder, registered in the media store, and set as that type's default sound. The outcome is
 * reported as a local broadcast whose action is RINGTONE_SET on success or ERROR when an
 * IOException or SecurityException was thrown.
 */
package com.ixlerel.dev770514.app872992;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SetRingtoneService extends IntentService
{
	/**
	 * Every extra and broadcast action is this prefix plus a suffix, so a sender or receiver must
	 * use the full string.
	 */
	private static final String PREFIX = "com.ixlerel.dev770514.app872992.SetRingtoneService.";
	private static final String EXTRA_AUDIO_ITEM = PREFIX + "AUDIO_ITEM";
	private static final String EXTRA_AUDIO_FOLDER = PREFIX + "AUDIO_FOLDER";
	private static final String EXTRA_RINGTONE_TYPE = PREFIX + "RINGTONE_TYPE";
	private static final String ACTION_RINGTONE_SET = PREFIX + "RINGTONE_SET";
	private static final String ACTION_ERROR = PREFIX + "ERROR";

	public SetRingtoneService()
	{
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
		String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
		// A missing type extra means the phone ringtone.
		int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

		// Starts as the error action and changes only after the default has been set, so a failure
		// anywhere in the copy or the setting leaves ERROR.
		String result = ACTION_ERROR;
		try {
			// saveSound runs first and its media store URI becomes the new default, so a failed
			// copy never changes the setting.
			RingtoneManager.setActualDefaultRingtoneUri(this, type, saveSound(item, folder, type));
			result = ACTION_RINGTONE_SET;
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
		}
		Intent broadcast = new Intent(result);
		// With this category, the broadcast reaches only receivers whose filter also lists
		// CATEGORY_DEFAULT.
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
	}

	// copies the track into the shared folder of its sound type and adds it to the media store
	private Uri saveSound(AudioItem item, String folder, int type) throws IOException
	{
		// The source is chosen by where the item lives: an asset, looked up inside folder when one
		// is given (folder "tones" and uri "bell.ogg" open "tones/bell.ogg"), a URL, or otherwise
		// a plain file path.
		InputStream in;
		if (item.isAsset()) {
			in = getAssets().open(folder != null && !"".equals(folder) ? folder + "/" + item.uri : item.uri);
		} else if (item.isUrl()) {
			in = new URL(item.uri).openStream();
		} else {
			in = new FileInputStream(item.uri);
		}

		String name = new File(Uri.parse(item.uri).getPath()).getName();
		// Notification and alarm types go to their own public folders; every other type value, the
		// ringtone included, goes to the ringtones folder.
		String directory = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
				: type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, item.title != null && item.title.length() > 0 ? item.title : name);
		String mimeType = URLConnection.guessContentTypeFromName(name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/*");
		// For a ringtone, notification or alarm type, exactly one of these three flags is true,
		// and the copy is never marked as music.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		File file = null;
		// From Android 10 the media store places the file from DISPLAY_NAME and RELATIVE_PATH, and
		// the bytes go through the returned URI. Earlier versions need a real file in the public
		// directory recorded in DATA, and a non-null file later tells the copy to write there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
		} else {
			File dir = Environment.getExternalStoragePublicDirectory(directory);
			dir.mkdirs();
			file = new File(dir, name);
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		}
		Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// The source stream is closed here because the try-with-resources below, which would
		// otherwise close it, is never reached.
		if (uri == null) {
			in.close();
			throw new IOException("cannot add " + name + " to the media store");
		}
		// Taking in as a resource closes it together with the output stream however the copy ends.
		try (InputStream input = in;
				OutputStream out = file != null ? new FileOutputStream(file) : getContentResolver().openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = input.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		}
		return uri;
	}
}
