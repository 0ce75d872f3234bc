/*
 * Lists the served cities and opens the circle picker for the tapped one. The city list is fetched
 * once the view is set up, and the parsed ArrayList replaces the contents of mList, which the
 * adapter reads directly. The tapped City is kept in mCity because the picker's answer comes
 * later, in onActivityResult. There the city is saved and the picker's Intent is passed on to this
 * activity's caller unchanged.
 */
package com.obvevex.busylife.model.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.obvevex.busylife.model.home.bean.City;
import com.obvevex.busylife.model.home.parser.CityListParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.adapter.CommonAdapter;
import com.obvevex.busylife.util.adapter.ViewHolder;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * Lists the served cities. A pick goes on to the circle picker of that city; the circle chosen
 * there is handed back with result code 812 and the city is saved.
 */
public class CitySelectFragment extends CommonFragment {

	/**
	 * This one list instance is shared with the adapter. It is cleared and refilled, never
	 * replaced, so notifyDataSetChanged sees the new rows.
	 */
	private ArrayList<City> mList = new ArrayList<City>();
	private CommonAdapter<City> mAdapter;
	private City mCity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_city_select, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.select_city_title_text);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		ListView listView = (ListView) view.findViewById(R.id.country_lvcountry);
		mAdapter = new CommonAdapter<City>(getActivity(), mList, R.layout.item_city) {
			@Override
			public void convert(ViewHolder holder, City item, int position) {
				holder.setText(R.id.title, item.getmName());
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered for onActivityResult. A later tap replaces it, so the saved city is
				// always the last one tapped.
				mCity = mList.get(position);
				UISkip.toCircleSelectActivity(CitySelectFragment.this, mCity.getmId());
			}
		});
		startReqTask(this);
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + Constant.CITY_URL);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(CityListParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(2307);
				mLoadHandler.sendEmptyMessage(2307);
				// Clearing before addAll keeps a repeated load from doubling the rows.
				mList.clear();
				mList.addAll((ArrayList<City>) object);
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * The request code is not checked, so any result that carries CIRCLE_SUCCESS counts. Other
	 * results, such as backing out of the picker, leave this list open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选好商圈后才保存城市，首页再按所存城市名请求
		if (resultCode == Constant.CIRCLE_SUCCESS) {
			SharePreferenceUtils.getInstance(getActivity()).saveCity(mCity);
			// data is exactly what the circle picker returned, handed on as the CITY_SUCCESS
			// result.
			getActivity().setResult(Constant.CITY_SUCCESS, data);
			getActivity().finish();
		}
	}
}
