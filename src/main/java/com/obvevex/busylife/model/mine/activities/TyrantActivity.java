/*
 * Shows two lists of tyrant cards, sent (page 0) and received (page 1), each built from the same
 * list layout with its own adapter and empty-list hint, and loads each from its page's URL with
 * the user's id as principal. The activity is registered as the TyrantListener only between
 * onResume and onPause, and those callbacks drive deleting, sharing, showing and using a card. A
 * delete posts to the page's delete URL and, on code 0, reloads only that page. Using a received
 * card opens TakeAffirmOrderActivity for result, and any return with that request code reloads
 * page 1.
 */
package com.obvevex.busylife.model.mine.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.model.mine.adapter.TyrantHaveAdapter;
import com.obvevex.busylife.model.mine.adapter.TyrantSendAdapter;
import com.obvevex.busylife.model.mine.bean.Tyrant;
import com.obvevex.busylife.model.mine.parser.TyrantParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.activities.BaseActivity;
import com.obvevex.busylife.util.adapter.ViewPagerAdapter;
import com.obvevex.busylifeclient.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

/**
 * 霸王餐: the lord cards the user sent (page 0) and received (page 1), with their row buttons:
 * delete, share the link, show a sent card, use a received one (TakeAffirmOrderActivity, 825/826).
 */
public class TyrantActivity extends BaseActivity implements ManagerListener.TyrantListener {

	/**
	 * Parallel arrays indexed by page, 0 for sent cards and 1 for received ones; every per-page
	 * lookup below uses the same index, so all four must keep the same length and order.
	 */
	private static final int[] TABS = { R.layout.tab_tyrant_send, R.layout.tab_tyrant_have };
	private static final String[] URLS = { Constant.TYRANT_SEND_URL, Constant.TYRANT_HAVE_URL };
	private static final String[] DELETE_URLS = { Constant.TYRANT_SEND_DELETE_URL, Constant.TYRANT_HAVE_DELETE_URL };
	private static final int[] HINTS = { R.string.tyrant_send_hint, R.string.tyrant_have_hint };

	/**
	 * Per-page views and adapters filled in onCreate, at the same index as the arrays above.
	 */
	private View[] mPages = new View[TABS.length];
	private BaseAdapter[] mAdapters = new BaseAdapter[TABS.length];
	/**
	 * Sent cards that onTyrantShowListener searches by id; each page-0 response replaces this
	 * reference.
	 */
	private ArrayList<Tyrant> mSent = new ArrayList<Tyrant>();
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no layout of its own: the collect page's header, tabs and pager
		setContentView(R.layout.fragment_collect);
		setBackHeader(R.string.mine_tyrant);
		mAdapters[0] = new TyrantSendAdapter(this, mSent);
		// The received page starts with a null list; its content is filled by updateList in
		// request's callback.
		mAdapters[1] = new TyrantHaveAdapter(this, null);
		for (int i = 0; i < TABS.length; i++) {
			// Both pages reuse the order list layout; the hint text goes into its no-content view,
			// which request shows only when a reply is empty.
			mPages[i] = getLayoutInflater().inflate(R.layout.fragment_order, null);
			((ListView) mPages[i].findViewById(R.id.order_list)).setAdapter(mAdapters[i]);
			((TextView) mPages[i].findViewById(R.id.order_iv_no_content)).setText(HINTS[i]);
			// Each page is requested as soon as it is built, before the tabs exist, so both load
			// together rather than on first view.
			request(i);
		}
		setTabs(R.id.collect_tab_container, TABS, R.id.collect_viewpager, new ViewPagerAdapter(mPages));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so the listener is dropped once this screen is paused or
		// covered, e.g. by the order screen.
		ManagerListener.newManagerListener().onRegisterTyrantListener(this);
	}

	@Override
	protected void onPause() {
		ManagerListener.newManagerListener().onUnRegisterTyrantListener(this);
		super.onPause();
	}

	private String principal() {
		// The signed-in user's id as text, sent as the principal parameter by both request and
		// delete.
		return SharePreferenceUtils.getInstance(this).getUser().getId() + "";
	}

	private void request(final int page) {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + URLS[page]);
		url.setmGetParamPrefix("principal").setmGetParamValues(principal());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(TyrantParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				ArrayList<Tyrant> list = (ArrayList<Tyrant>) object;
				if (page == 0) {
					// Keeps the new list so the detail dialog searches the latest sent cards.
					mSent = list;
					((TyrantSendAdapter) mAdapters[0]).updateList(list);
				} else {
					((TyrantHaveAdapter) mAdapters[1]).updateList(list);
				}
				// An empty reply shows the page's hint; e.g. zero received cards shows the
				// received-card hint on page 1 and hides it otherwise.
				mPages[page].findViewById(R.id.order_iv_no_content).setVisibility(
						list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}, createErrorListener(), param);
	}

	private void delete(final int page, String id) {
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.BASE_URL + DELETE_URLS[page]);
		url.setmGetParamPrefix("id").setmGetParamValues(id);
		url.setmGetParamPrefix("principal").setmGetParamValues(principal());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo info = (ResultInfo) object;
				// Code 0 means success and reloads only the page the card was deleted from;
				// otherwise the server's message is toasted and the list stays as it was.
				if (info.getmCode() == 0) {
					request(page);
				} else {
					SmartToast.makeText_2(TyrantActivity.this, info.getmMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, createErrorListener(), param);
	}

	@Override
	public void onTyrantHaveDeleteListener(String id) {
		// Received cards map to page 1 and its delete URL; the sent-card delete below uses page 0.
		delete(1, id);
	}

	@Override
	public void onTyrantDeleteListener(String id) {
		delete(0, id);
	}

	@Override
	public void onTyrantLinkListener(String link) {
		// Opens the share panel with the card's link as the share content.
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		controller.setShareContent(link);
		controller.openShare(this, false);
	}

	/** A sent card's detail: the dish, the portions, how many friends took one, and its link. */
	@Override
	public void onTyrantShowListener(String id) {
		// Linear search of the last loaded sent list; an id not in it shows nothing.
		for (Tyrant tyrant : mSent) {
			if (tyrant.getmId().equals(id)) {
				ArrayList<String> lines = new ArrayList<String>();
				lines.add(tyrant.getmStoreName() + " " + tyrant.getmProduct().getmName() + " x"
						+ tyrant.getmProduct().getmAmount());
				// The received count fills the tyrant_get format string; e.g. 3 friends gives that
				// string with 3 in it.
				lines.add(getString(R.string.tyrant_get, tyrant.getmReceived()));
				lines.add(tyrant.getmLink());
				mDialog = new Dialog(this, R.style.MyDialog);
				mDialog.setContentView(R.layout.view_show);
				((ListView) mDialog.findViewById(R.id.show_list)).setAdapter(new ArrayAdapter<String>(this,
						R.layout.item_show, R.id.ishow_text, lines));
				mDialog.show();
			}
		}
	}

	@Override
	public void onTyrantUseListener(String id) {
		// Passes the received card's id under ORDER_ID; the request code lets onActivityResult
		// recognise the return.
		startActivityForResult(new Intent(this, TakeAffirmOrderActivity.class).putExtra(IntentBundleKey.ORDER_ID, id),
				Constant.TYRANT_ORDER_INTENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so the received page reloads whatever the result code,
		// including a cancelled return.
		if (requestCode == Constant.TYRANT_ORDER_INTENT) {
			request(1);
		}
	}
}
