/*
 * Downloads one file on a new thread and reports how it ended on the main looper. submitTask
 * checks its arguments, may show a horizontal progress dialog, and starts download. download
 * streams the body into the file and posts percentages as it goes. download always ends in finish
 * with 0, 1 or 2; finish dismisses the dialog and calls the matching listener method.
 * setShowProgress only takes effect if called before submitTask, while the listener is read only
 * when finish runs.
 */
package com.obvevex.busylife.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylifeclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (URL through HttpURL.rewrite) to a path on a background thread, with an
 * optional progress dialog whose button cancels. The listener hears the end on the main thread.
 */
public class DownloadMgr {

	private Context mContext;
	private String mTitle;
	private String mMessage;
	private boolean mShowProgress;
	private DownloadListener mListener;
	private ProgressDialog mProgressDialog;
	/**
	 * Set by the dialog's cancel button on the main thread and read by the download thread, so it
	 * is volatile. Nothing sets it back to false.
	 */
	private volatile boolean mCancelled;
	/**
	 * Bound to the main looper, so progress updates and finish touch the dialog and listener on
	 * the UI thread whichever thread posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface DownloadListener {
		public void onDownloadError();

		public void onDownloadComplete();

		public void onDownloadCancel();
	}

	/**
	 * title and message (may be null) are shown in the progress dialog.
	 */
	public DownloadMgr(Context context, String title, String message) {
		mContext = context;
		mTitle = title;
		mMessage = message;
	}

	public void setShowProgress(boolean showProgress) {
		mShowProgress = showProgress;
	}

	public void setListener(DownloadListener listener) {
		mListener = listener;
	}

	/**
	 * Starts the download; false when there is nothing to download (no URL or no path).
	 */
	public boolean submitTask(final String url, final String savePath) {
		// A null or empty URL or path returns false with no dialog, no thread and no listener
		// call.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
			return false;
		}
		if (mShowProgress) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setTitle(mTitle);
			mProgressDialog.setMessage(mMessage != null ? mMessage : mContext.getString(R.string.download));
			mProgressDialog.setMax(100);
			// Back and outside touches do not close the dialog; the negative button is the only
			// way to cancel from it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only raises the flag. The worker sees it after its next read,
							// deletes the partial file and reports 2.
							mCancelled = true;
						}
					});
			mProgressDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The rewrite runs on the worker thread, so the system property is read when the
				// download starts.
				download(HttpURL.rewrite(url), new File(savePath));
			}
		}).start();
		return true;
	}

	private void download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 becomes an IOException, so it takes the same path as a
			// network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length; then no progress is posted and the bar
			// stays at 0.
			int total = conn.getContentLength();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				long done = 0;
				while ((read = in.read(buffer)) != -1) {
					// Checked after each read and before writing, so at most one more chunk of up
					// to 8192 bytes is read after a cancel, and none of it is written.
					if (mCancelled) {
						break;
					}
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						// The percentage is worked out in long from the bytes so far: 4096 of
						// 16384 bytes gives 4096*100/16384 = 25.
						postProgress((int) (done * 100 / total));
					}
				}
			} finally {
				// Both streams are closed before the file is deleted or the result is reported.
				out.close();
				in.close();
			}
			// A cancel that arrives after the last chunk still counts: the complete file is
			// deleted and 2 is reported.
			if (mCancelled) {
				file.delete();
				finish(2);
			} else {
				finish(0);
			}
		} catch (Exception e) {
			AppLog.Loge("download failed: " + e.getMessage());
			// Any failure, including the HTTP status check above, deletes whatever was written and
			// reports 1.
			file.delete();
			finish(1);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postProgress(final int progress) {
		// Without a dialog, progress is dropped instead of posted.
		if (mProgressDialog != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.setProgress(progress);
				}
			});
		}
	}

	/**
	 * result: 0 complete, 1 error, 2 cancelled.
	 */
	private void finish(final int result) {
		// Posted so the dialog is dismissed and the listener is called on the main thread. With no
		// listener set, only the dialog is dismissed.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mListener == null) {
					return;
				}
				if (result == 0) {
					mListener.onDownloadComplete();
				} else if (result == 1) {
					mListener.onDownloadError();
				} else {
					mListener.onDownloadCancel();
				}
			}
		});
	}
}
