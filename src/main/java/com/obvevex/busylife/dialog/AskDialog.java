/*
 * The listener is optional and may be set or replaced at any time; with none, both buttons and the
 * back key only close the dialog.
 */
package com.obvevex.busylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obvevex.busylifeclient.R;

/**
 * A question with a confirm and a cancel button (layout activity_ask_dialog). Cancel, like the
 * back key, calls onAskDialogCancel; confirm calls onAskDialogConfirm.
 */
public class AskDialog extends Dialog implements View.OnClickListener {

	private OnAskDialogClickListener mListener;

	public interface OnAskDialogClickListener {
		public void onAskDialogConfirm();

		public void onAskDialogCancel();
	}

	public AskDialog(Context context, String title, String message, String confirmText) {
		super(context, R.style.MyDialog);
		// The content is set before any findViewById so that the title, message and button views
		// exist.
		setContentView(R.layout.activity_ask_dialog);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		TextView ok = (TextView) findViewById(R.id.btn_ok);
		ok.setText(confirmText);
		ok.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The cancel button calls cancel(), which runs this listener, so it and the back key share
		// one path.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onAskDialogCancel();
				}
			}
		});
	}

	public void setListener(OnAskDialogClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// Uses dismiss rather than cancel, so confirm never also fires onAskDialogCancel; the
			// dialog closes before the listener runs.
			dismiss();
			if (mListener != null) {
				mListener.onAskDialogConfirm();
			}
		} else {
			cancel();
		}
	}
}
