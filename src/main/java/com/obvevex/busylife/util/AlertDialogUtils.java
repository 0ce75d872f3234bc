package com.obvevex.busylife.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvevex.busylifeclient.R;

/**
 * Dialogs on the layout dialog_alert: a title, a message, and a left (cancel) and a right (ok)
 * button.
 */
public class AlertDialogUtils {

	/**
	 * A two-button dialog, returned unshown. The ok listener dismisses the dialog itself; a null
	 * cancel listener just dismisses it.
	 */
	public static Dialog displayMyAlertChoice(Context context, int titleRes, int msgRes, int okRes,
			View.OnClickListener okListener, int cancelRes, View.OnClickListener cancelListener) {
		final Dialog dialog = createDialog(context, context.getString(titleRes),
				context.getString(msgRes));
		TextView ok = (TextView) dialog.findViewById(R.id.right_button);
		ok.setText(okRes);
		ok.setOnClickListener(okListener);
		TextView cancel = (TextView) dialog.findViewById(R.id.left_button);
		cancel.setText(cancelRes);
		if (cancelListener != null) {
			cancel.setOnClickListener(cancelListener);
		} else {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		return dialog;
	}

	/**
	 * Shows a one-button dialog; the button dismisses it.
	 */
	public static void displayAlert(Context context, String title, String msg, String button) {
		final Dialog dialog = createDialog(context, title, msg);
		dialog.findViewById(R.id.left_button).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_split_v).setVisibility(View.GONE);
		TextView ok = (TextView) dialog.findViewById(R.id.right_button);
		ok.setText(button);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private static Dialog createDialog(Context context, String title, String msg) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_alert);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(msg);
		return dialog;
	}
}
