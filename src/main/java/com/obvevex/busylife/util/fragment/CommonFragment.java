package com.obvevex.busylife.util.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;

/**
 * Base of the app's fragments: the request trigger with its loading dialog, and the helpers of
 * the fragment_header bar that a fragment's layout includes. The loading dialog sits on the
 * activity, so a fragment may start a request in onCreate, before it has a view.
 */
public abstract class CommonFragment extends Fragment {

	private Dialog mLoadingDialog;

	/**
	 * 2307: the request is done (or there was nothing to do); 2306: it failed. Both hide the
	 * loading dialog; the fragment shows its own result or error.
	 */
	protected Handler mLoadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2307:
			case 2306:
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	public abstract void requestData();

	/**
	 * Shows the loading dialog, then sends the fragment's request.
	 */
	public void startReqTask(CommonFragment fragment) {
		startLoading(fragment);
		fragment.requestData();
	}

	/**
	 * Shows the loading dialog only; the caller sends its requests itself.
	 */
	public void startLoading(CommonFragment fragment) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(getActivity(), R.style.loading_dialog);
			mLoadingDialog.setContentView(R.layout.view_loading);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * A failed request: hides the loading dialog and shows error_for_request, unless the fragment
	 * has gone.
	 */
	protected Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2306);
				mLoadHandler.sendEmptyMessage(2306);
				showSmartToast(R.string.error_for_request, Toast.LENGTH_SHORT);
			}
		};
	}

	private void hideLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		mLoadHandler.removeCallbacksAndMessages(null);
		hideLoading();
		super.onDestroy();
	}

	private View findHeaderView(int id) {
		View view = getView();
		return view == null ? null : view.findViewById(id);
	}

	public void setTitleText(int resId) {
		TextView title = (TextView) findHeaderView(R.id.header_title);
		if (title != null) {
			title.setText(resId);
		}
	}

	public void setTitleText(String text) {
		TextView title = (TextView) findHeaderView(R.id.header_title);
		if (title != null) {
			title.setText(text);
		}
	}

	/**
	 * flag is Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG (1 shown, 0 hidden): the back icon,
	 * whose click closes the screen.
	 */
	public void setLeftHeadIcon(int flag) {
		ImageView left = (ImageView) findHeaderView(R.id.header_left_icon);
		if (left == null) {
			return;
		}
		left.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
		left.setImageResource(R.drawable.header_back);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}

	public void setLeftHeadIcon(int resId, OnClickListener listener) {
		ImageView left = (ImageView) findHeaderView(R.id.header_left_icon);
		if (left != null) {
			left.setVisibility(View.VISIBLE);
			left.setImageResource(resId);
			left.setOnClickListener(listener);
		}
	}

	public void setRightMoreIcon(int resId, OnClickListener listener) {
		ImageView right = (ImageView) findHeaderView(R.id.header_right_more);
		if (right != null) {
			right.setVisibility(View.VISIBLE);
			right.setImageResource(resId);
			right.setOnClickListener(listener);
		}
	}

	/**
	 * Swaps the right icon's image and keeps its click listener.
	 */
	public void setRightMoreIcon(int resId) {
		ImageView right = (ImageView) findHeaderView(R.id.header_right_more);
		if (right != null) {
			right.setVisibility(View.VISIBLE);
			right.setImageResource(resId);
		}
	}

	public void setRightText(int resId, OnClickListener listener) {
		TextView right = (TextView) findHeaderView(R.id.header_rignt_text);
		if (right != null) {
			right.setVisibility(View.VISIBLE);
			right.setText(resId);
			right.setOnClickListener(listener);
		}
	}

	public void showSmartToast(int resId, int duration) {
		if (getActivity() != null) {
			SmartToast.makeText(getActivity(), resId, duration).show();
		}
	}

	public void showSmartToast(String msg, int duration) {
		if (getActivity() != null) {
			SmartToast.makeText_2(getActivity(), msg, duration).show();
		}
	}
}
