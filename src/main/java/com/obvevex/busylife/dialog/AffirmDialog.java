/*
 * Reads its mode once from the FLAG extra. A value of 18 gets the invoice title with the tags
 * hidden. Any other value, including a missing extra (read as 17), gets the note title with
 * clickable tags, but the tags are collected on confirm only when the flag is exactly 17.
 */
package com.obvevex.busylife.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;

/**
 * 下单页的备注(FLAG 17，带快捷标签)与发票抬头(FLAG 18)输入框，以 RESULT_OK 返回 AFFIRM_EDIT_CONTENT 和 AFFIRM_TIPS。
 */
public class AffirmDialog extends Activity implements View.OnClickListener {

	public static final int FLAG_NOTE = 17;
	public static final int FLAG_INVOICE = 18;

	private int mFlag;
	private EditText mEdit;
	private ViewGroup mTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_affirm);
		mFlag = getIntent().getIntExtra(IntentBundleKey.FLAG, FLAG_NOTE);
		mEdit = (EditText) findViewById(R.id.dialog_affirm_edit);
		mTips = (ViewGroup) findViewById(R.id.dialog_affirm_fl_tips);
		TextView title = (TextView) findViewById(R.id.dialog_affirm_tv_title);
		if (mFlag == FLAG_INVOICE) {
			title.setText(R.string.take_affirm_order_invoice);
			mTips.setVisibility(View.GONE);
		} else {
			title.setText(R.string.take_affirm_order_note);
			// Every child of the tag container must be a TextView, since both the tag toggle and
			// confirm cast them.
			for (int i = 0; i < mTips.getChildCount(); i++) {
				mTips.getChildAt(i).setOnClickListener(this);
			}
		}
		findViewById(R.id.dialog_affirm_tv_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_affirm_tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_affirm_tv_cancel:
			// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.dialog_affirm_tv_confirm:
			// Trimmed first, so invoice text made only of whitespace counts as empty.
			String content = mEdit.getText().toString().trim();
			// Invoice text is required: the toast shows and the dialog stays open. Note text may
			// be empty.
			if (mFlag == FLAG_INVOICE && TextUtils.isEmpty(content)) {
				SmartToast.makeText(this, R.string.error_no_invoice, Toast.LENGTH_SHORT).show();
				break;
			}
			// 选中的快捷标签在前，没有时为空串，下单页直接拼接
			StringBuilder tips = new StringBuilder();
			for (int i = 0; i < mTips.getChildCount(); i++) {
				TextView tip = (TextView) mTips.getChildAt(i);
				if (mFlag == FLAG_NOTE && tip.isSelected()) {
					// Each selected tag is followed by a space, in child order: with tags A and C
					// selected the result is "A C ".
					tips.append(tip.getText()).append(' ');
				}
			}
			Intent data = new Intent();
			data.putExtra(IntentBundleKey.AFFIRM_TIPS, tips.toString());
			data.putExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT, content);
			// Both extras are set on confirm, even when they are empty.
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			// 快捷标签：点击选中/取消
			v.setSelected(!v.isSelected());
			((TextView) v).setTextColor(getResources().getColor(v.isSelected() ? R.color.bg_header : R.color.TextColorBLACK));
			break;
		}
	}
}
