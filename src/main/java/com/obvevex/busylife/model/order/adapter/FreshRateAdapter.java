/*
 * Adapter for a list of Rate rows where the user types a review, picks one of three ratings and,
 * when isShow is true, sees three photo slots. Typed text and the chosen rating are written
 * straight into the Rate objects of mList. Tapping a slot records the slot and row, then starts
 * the camera (request 2306, output to mPhotoPath) or a gallery pick (request 2305) through the
 * fragment. upload() posts the file named by setSelectedPath, adds the returned id to mImages and
 * previews the photo in the recorded slot.
 */
package com.obvevex.busylife.model.order.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.busylife.model.order.bean.Rate;
import com.obvevex.busylife.model.order.fragment.FreshRateFragment;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.FileTool;
import com.obvevex.busylife.util.ImageLoaderUtil;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FreshRateAdapter extends BaseAdapter {
	/**
	 * When false, every row hides its divider line and photo strip.
	 */
	private boolean isShow;
	/**
	 * Uri of the temp file the camera is asked to write; getPhotoPath exposes it for handling the
	 * 2306 result.
	 */
	private Uri mPhotoPath;
	private FreshRateFragment mFragment;
	private ArrayList<Rate> mList;
	/**
	 * Slot 0 to 2 of the last tapped photo, -1 before any tap; upload uses it to pick which
	 * ImageView shows the preview.
	 */
	private int mPhotoSlot = -1;
	/**
	 * Local file path that upload sends; it must be set through setSelectedPath before upload is
	 * called.
	 */
	private String mSelectedPath;
	/**
	 * Holder of the row whose photo was last tapped; the upload preview goes into this holder's
	 * views.
	 */
	private ViewHolder mHolder;
	private int mPosition;
	/**
	 * Server ids of all successful uploads in order; getImages returns this same list, not a copy.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();

	public FreshRateAdapter(FreshRateFragment fragment, ArrayList<Rate> list,
			boolean isShow) {
		mFragment = fragment;
		mList = list;
		this.isShow = isShow;
	}
	
	public void setSelectedPath(String path) {
		mSelectedPath = path;
	}

	public Uri getPhotoPath() {
		return mPhotoPath;
	}

	public ArrayList<String> getImages() {
		return mImages;
	}

	public void updateList(ArrayList<Rate> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list, a fresh Rate is returned instead of null.
		return mList != null ? mList.get(position) : new Rate();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mPosition = position;
		ViewHolder holder;
		// A new row inflates the layout and installs one text watcher; recycled rows reuse the
		// holder from the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(
					R.layout.item_freshrate, null);
			holder.mName = (TextView) convertView.findViewById(R.id.ifrate_name);
			holder.mContent = (EditText) convertView.findViewById(R.id.ifrate_content);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.ifresh_rate);
			holder.mGroup = (RadioGroup) layout.findViewById(R.id.rate_radio);
			holder.mLine = convertView.findViewById(R.id.ifrate_line);
			holder.mImages = (LinearLayout) convertView.findViewById(R.id.ifrate_photos);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.ifrate_photo);
			holder.mImageView2 = (ImageView) convertView.findViewById(R.id.ifrate_photo2);
			holder.mImageView3 = (ImageView) convertView.findViewById(R.id.ifrate_photo3);
			final EditText content = holder.mContent;
			content.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// The row index is read from the tag at each edit, so after recycling the text
					// goes to whatever Rate the view now shows.
					mList.get((Integer) content.getTag()).setmContent(s.toString());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mName.setText(mFragment.getActivity().getString(R.string.rate_fresh, mList.get(position).getmName()));
		// The tag is set before setText because setText fires the watcher, which must already
		// point at this position to write the text back into the same Rate.
		holder.mContent.setTag(position);
		holder.mContent.setText(mList.get(position).getmContent());
		// A fresh listener per bind captures this position; the checked ids map to rate "3" for
		// good, "2" for just and "1" for bad.
		holder.mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.good_rate:
					mList.get(position).setmRate("3");
					AppLog.Loge("xll", "adapter is 3");
					break;
				case R.id.just_rate:
					mList.get(position).setmRate("2");
					AppLog.Loge("xll", "adapter is 2");
					break;
				case R.id.bad_rate:
					mList.get(position).setmRate("1");
					AppLog.Loge("xll", "adapter is 1");
					break;
				default:
					break;
				}
			}
		});
		if (!isShow) {
			holder.mLine.setVisibility(View.GONE);
			holder.mImages.setVisibility(View.GONE);
		} else {
			holder.mLine.setVisibility(View.VISIBLE);
			holder.mImages.setVisibility(View.VISIBLE);
		}
		// Slots 0, 1 and 2 map to the three photo views; each listener carries the holder so
		// upload can find the row.
		holder.mImageView.setOnClickListener(new FreshClick(0, holder));
		holder.mImageView2.setOnClickListener(new FreshClick(1, holder));
		holder.mImageView3.setOnClickListener(new FreshClick(2, holder));
		return convertView;
	}

	/**
	 * Click handler for one photo slot; it writes the shared fields mPhotoSlot and mHolder that
	 * upload reads later.
	 */
	class FreshClick implements View.OnClickListener {
		private int mSlot;
		private ViewHolder mRow;

		public FreshClick(int slot, ViewHolder row) {
			mSlot = slot;
			mRow = row;
		}

		@Override
		public void onClick(View v) {
			mPhotoSlot = mSlot;
			mHolder = mRow;
			showDialog();
		}

		private void showDialog() {
			// When the storage check fails, only an alert is shown and no picker opens.
			if (!Utility.isSDCardExist(mFragment.getActivity())) {
				AlertDialogUtils.displayAlert(mFragment.getActivity(),
						mFragment.getString(R.string.operate_failed),
						mFragment.getString(R.string.error_nosdcard),
						mFragment.getString(R.string.confirm));
			} else {
				new AlertDialog.Builder(mFragment.getActivity())
					.setItems(new String[] {
							mFragment.getString(R.string.life_helper_camera_photo),
							mFragment.getString(R.string.life_helper_image_photo) },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Item 0 is the camera entry and item 1 the gallery entry,
									// matching the order of the two strings above.
									if (which == 0) {// camera photo
										goCamera();
									} else {// image photo
										Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
										getImage.setType("image/*");
										mFragment.startActivityForResult(getImage, 2305);
									}
								}
							}).show();
			}
		}

		private void goCamera() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes its full-size picture to this time-named
			// temp file instead of returning a thumbnail.
			mPhotoPath = Uri.fromFile(FileTool.createTempFile(getNowTimeWithNoSeparator(), ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoPath);
			mFragment.startActivityForResult(intent, 2306);
		}

		/**
		 * Formats the current time as 14 digits, year through second, used as the temp file name.
		 */
		public String getNowTimeWithNoSeparator() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA);
			return sdf.format(new Date());
		}
	}

	class ViewHolder {
		private LinearLayout mImages;
		private EditText mContent;
		private RadioGroup mGroup;
		private TextView mName;
		private View mLine;
		private ImageView mImageView;
		private ImageView mImageView2;
		private ImageView mImageView3;
	}

	/**
	 * Posts the file at mSelectedPath as multipart field "upfile". When the server answers code 0,
	 * its returned id is stored and the local file is previewed in slot mPhotoSlot.
	 */
	public void upload() {
		RequestParams params = new RequestParams();
		params.addHeader("enctype", "multipart/form-data");
		// The whole file is sent as the "upfile" part; mSelectedPath is read here and again when
		// the preview is shown.
		params.addBodyParameter("upfile", new File(mSelectedPath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/console/ajax/upfile", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String arg1) {
						AppLog.Logd("Fly", "exception===" + exception.getMessage());
						// Callbacks may arrive after the fragment has left its activity, so toasts
						// and previews run only while it is still attached.
						if (mFragment.getActivity() != null
								&& !mFragment.isDetached()) {
							SmartToast
									.makeText_2(
											mFragment.getActivity(),
											mFragment
													.getString(R.string.life_helper_send_fail),
											Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						AppLog.Logd("Fly", "info===" + info.result);
						if (mFragment.getActivity() != null
								&& !mFragment.isDetached()) {
							try {
								JSONObject obj = new JSONObject(info.result);
								if (obj != null) {
									if (obj.optInt("code") == 0) {
										// Ids are appended on every success; nothing here removes
										// an earlier id when a slot's photo is replaced.
										mImages.add(obj.optString("id"));
										// A slot outside 0 to 2, such as the initial -1, skips the
										// preview but still keeps the id and shows the success
										// toast.
										if (mPhotoSlot == 0) {
											Utility.setImageResource(mFragment.getActivity(), mHolder.mImageView, "file:///" + 
													new File(mSelectedPath).getPath(), ImageLoaderUtil.mUserIconLoaderOptions);
										} else if(mPhotoSlot == 1) {
											Utility.setImageResource(mFragment.getActivity(), mHolder.mImageView2, "file:///" + 
													new File(mSelectedPath).getPath(), ImageLoaderUtil.mUserIconLoaderOptions);
										} else if(mPhotoSlot == 2) {
											Utility.setImageResource(mFragment.getActivity(), mHolder.mImageView3, "file:///" + 
													new File(mSelectedPath).getPath(), ImageLoaderUtil.mUserIconLoaderOptions);
										}
										SmartToast
										.makeText_2(
												mFragment.getActivity(),
												mFragment
														.getString(R.string.life_helper_send_success),
												Toast.LENGTH_LONG)
										.show();
									} else {
										// A non-zero code shows the server's "message" text and
										// stores no id.
										SmartToast
												.makeText_2(
														mFragment.getActivity(),
														obj.optString("message"),
														Toast.LENGTH_LONG)
												.show();
									}
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON is only printed, with no toast.
								e.printStackTrace();
							}
						}
					}
				});
	}
}
