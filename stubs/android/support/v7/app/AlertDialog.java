// Stand-in for the Android support library's v7 AlertDialog: a platform AlertDialog built from the Builder's choices.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog
{
	protected AlertDialog(Context context)
	{
		super(context);
	}

	public static class Builder
	{
		private final Context context;
		private CharSequence message;
		private View view;
		private boolean cancelable = true;
		private int positiveText;
		private int negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnCancelListener cancelListener;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setMessage(CharSequence message)
		{
			this.message = message;
			return this;
		}

		public Builder setView(View view)
		{
			this.view = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
		{
			positiveText = textId;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
		{
			negativeText = textId;
			negativeListener = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener)
		{
			cancelListener = listener;
			return this;
		}

		public AlertDialog create()
		{
			AlertDialog dialog = new AlertDialog(context);
			if (message != null) {
				dialog.setMessage(message);
			}
			if (view != null) {
				dialog.setView(view);
			}
			// A button set with a null listener is left out here, whereas the support library
			// still shows it and closes the dialog when it is pressed.
			if (positiveListener != null) {
				dialog.setButton(BUTTON_POSITIVE, context.getText(positiveText), positiveListener);
			}
			if (negativeListener != null) {
				dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeText), negativeListener);
			}
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			return dialog;
		}
	}
}
