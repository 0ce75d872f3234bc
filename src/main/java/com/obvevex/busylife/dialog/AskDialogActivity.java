package com.obvevex.busylife.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylifeclient.R;

/**
 * The AskDialog as a dialog-themed activity, for asking from where no window is at hand. It shows
 * the extra TAG_MESSAGE; its buttons (and the back key, as cancel) go to the listener set with
 * setOnAskDialogClickListener before it starts.
 */
public class AskDialogActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG_MESSAGE = "message";

	private static AskDialog.OnAskDialogClickListener mListener;

	public static void setOnAskDialogClickListener(AskDialog.OnAskDialogClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_dialog);
		((TextView) findViewById(R.id.tv_message)).setText(getIntent().getStringExtra(TAG_MESSAGE));
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.btn_ok) {
			mListener.onAskDialogConfirm();
		} else {
			mListener.onAskDialogCancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mListener != null) {
			mListener.onAskDialogCancel();
		}
	}
}
