/*
 * Loads the user's delivery addresses into a list with per-row edit and delete buttons and, when
 * opened for picking, a row tap that returns the address. One requestData serves two requests,
 * switched by mReqFlag: a delete reads mDelete and resets the flag to list, so any later call
 * loads the list again. The shared success listener tells them apart by reply type: a ResultInfo
 * is handled as a delete reply and, on code 0, starts another list load, while a list replaces
 * mList in place. Adding and editing go to ChangeAddressActivity, and a CHANGE_ADD_SUCCESS result
 * reloads.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.home.bean.City;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.ChangeAddressActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.mine.parser.AddressManageParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AlertDialogUtils;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 描述 ：收货地址管理：列表、选择(817→818)、删除，新增与修改交给 ChangeAddressActivity (819→820)
 */
public class AddressManageFragment extends CommonFragment {

	/**
	 * Which request the next requestData builds; set to FLAG_DELETE only just before a delete is
	 * started.
	 */
	private static final int FLAG_LIST = 0x110;
	private static final int FLAG_DELETE = 0x111;
	private int mReqFlag = FLAG_LIST;
	private AddressManageActivity mActivity;
	/** 从下单页进入时选择地址 */
	private boolean mSelect;
	private ListView mListView;
	private TextView mTvNoContent;
	private ArrayList<AddressManage> mList = new ArrayList<AddressManage>();
	private CommonAdapter<AddressManage> mAdapter;
	private AddressManage mDelete;
	private Dialog mDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host is AddressManageActivity, so this fragment can only live
		// in that activity.
		mActivity = (AddressManageActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picking mode only when the launching intent's ADDRESS_EXTRA int equals ADDRESS_INTENT; a
		// missing extra reads as 0, meaning plain management.
		mSelect = mActivity.getIntent().getIntExtra(IntentBundleKey.ADDRESS_EXTRA, 0) == Constant.ADDRESS_INTENT;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_address, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.address_title);
		mTvNoContent = (TextView) view.findViewById(R.id.address_no_content);
		mListView = (ListView) view.findViewById(R.id.address_list);
		view.findViewById(R.id.address_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null address means a new one, so ChangeAddressActivity gets a null
				// CHANGEADD_ID extra.
				toChange(null);
			}
		});
		// The adapter wraps mList itself, so the success listener clears and refills that same
		// list instead of replacing it.
		mAdapter = new CommonAdapter<AddressManage>(mActivity, mList, R.layout.item_address) {
			@Override
			public void convert(ViewHolder holder, final AddressManage item, int position) {
				holder.setText(R.id.iaddm_name, item.getmName());
				holder.setText(R.id.iaddm_phone, item.getmPhone());
				holder.setText(R.id.iaddm_address, item.getmCity() + item.getmCircle() + item.getmDetail());
				((ImageView) holder.getView(R.id.iaddm_select))
						.setImageResource(item.isDefault() ? R.drawable.address_default : R.drawable.address_undefault);
				holder.getView(R.id.iaddm_rel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Outside picking mode the row tap does nothing; only the edit and delete
						// buttons act.
						if (mSelect) {
							mActivity.setResult(Constant.ADDRESS_SUCCESS,
									new Intent().putExtra(IntentBundleKey.ADDRESS_EXTRA, item));
							mActivity.finish();
						}
					}
				});
				holder.getView(R.id.iaddm_change).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toChange(item);
					}
				});
				holder.getView(R.id.iaddm_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete(item);
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);
		// First list load; mReqFlag is still FLAG_LIST here.
		startReqTask(this);
	}

	private void toChange(AddressManage address) {
		Intent intent = new Intent(mActivity, ChangeAddressActivity.class);
		intent.putExtra(IntentBundleKey.CHANGEADD_ID, address);
		startActivityForResult(intent, Constant.CHANGE_ADD_INTENT);
	}

	private void delete(final AddressManage address) {
		mDialog = AlertDialogUtils.displayMyAlertChoice(mActivity, R.string.confirm_title, R.string.delete_dialog,
				R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// Target and flag are set before startReqTask so requestData sees them;
						// cancelling the dialog deletes nothing.
						mDelete = address;
						mReqFlag = FLAG_DELETE;
						startReqTask(AddressManageFragment.this);
					}
				}, R.string.cancel, null);
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any return carrying CHANGE_ADD_SUCCESS reloads the list.
		if (resultCode == Constant.CHANGE_ADD_SUCCESS) {
			startReqTask(this);
		}
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		User user = SharePreferenceUtils.getInstance(mActivity).getUser();
		if (mReqFlag == FLAG_DELETE) {
			// Reset first, so the next call, the reload after a successful delete, fetches the
			// list.
			mReqFlag = FLAG_LIST;
			url.setmBaseUrl("http://203.0.113.10/api/profile/address/delete");
			url.setmGetParamPrefix("addressId").setmGetParamValues(mDelete.getmId());
			param.setPostRequestMethod();
			param.setmParserClassName(CommonParser.class.getName());
		} else {
			url.setmBaseUrl("http://203.0.113.10/api/profile/address");
			// cityId is sent only when a city is stored; without one the list request goes out
			// without it.
			City city = SharePreferenceUtils.getInstance(mActivity).getCity();
			if (city != null) {
				url.setmGetParamPrefix("cityId").setmGetParamValues(city.getmId());
			}
			param.setmParserClassName(AddressManageParser.class.getName());
		}
		// principal is added to both requests when a user is stored.
		if (user != null) {
			url.setmGetParamPrefix("principal").setmGetParamValues(user.getId() + "");
		}
		param.setmHttpURL(url);
		RequestManager.getRequestData(mActivity, createMyReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A reply may arrive after the fragment has left its activity; views and toasts
				// are skipped then.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Logd(object.toString());
				// Removing message 2307 before sending it keeps only one queued on the base load
				// handler.
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				// Only the delete path is given CommonParser, so a ResultInfo here is treated as a
				// delete reply.
				if (object instanceof ResultInfo) {
					ResultInfo info = (ResultInfo) object;
					if (info.getmCode() == 0) {
						showSmartToast(R.string.delete_success, Toast.LENGTH_SHORT);
						startReqTask(AddressManageFragment.this);
					} else {
						showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
					}
				} else {
					// List reply: refill in place and show the no-content text only when it is
					// empty.
					mList.clear();
					mList.addAll((ArrayList<AddressManage>) object);
					mAdapter.notifyDataSetChanged();
					mTvNoContent.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
				}
			}
		};
	}
}
