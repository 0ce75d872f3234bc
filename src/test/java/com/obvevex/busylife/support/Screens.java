package com.obvevex.busylife.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.obvevex.busylife.MainActivity;
import com.obvevex.busylife.bizz.shopcar.ShopCar;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.fragment.OrderPayFragment;
import com.obvevex.busylifeclient.R;

/** Test support: the screens a test opens, the screen a tap started, reading views and lists, and the app's state. */
public final class Screens {

	private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

	private Screens() {
	}

	/** Sets a screen up; it is left again by reset(). */
	public static <T extends Activity> T open(ActivityController<T> c) {
		OPENED.add(c);
		return c.setup().get();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return open(Robolectric.buildActivity(type, intent));
	}

	/** Opens the screen the last tap started. */
	public static <T extends Activity> T open(Class<T> type) {
		return open(type, started(type));
	}

	/** The intent of the screen the last tap started. */
	public static Intent started(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Leaves a screen (back). */
	public static void close(Activity a) {
		for (int i = OPENED.size() - 1; i >= 0; i--) {
			if (OPENED.get(i).get() == a) {
				try {
					OPENED.remove(i).pause().stop().destroy();
				} catch (RuntimeException e) {
					// already gone
				}
			}
		}
	}

	/**
	 * The app's singletons outlive a test: leaves every screen (so no listener of one outlives it), logs out,
	 * empties the carts, forgets the home data and the paid stand-ins.
	 */
	public static void reset() {
		while (!OPENED.isEmpty()) {
			close(OPENED.get(OPENED.size() - 1).get());
		}
		Users.prefs().clearUser();
		ShopCar.getShopCar().emptyDishes();
		ShopCar.getShopCar().emptyScores();
		Constant.HOME = null;
		Constant.CURRENT_CLASS_NAME = null;
		OrderPayFragment.testPaid = false;
	}

	/** MainActivity once its home tab has found the circle and loaded the home data. */
	public static MainActivity main() {
		Api.server();
		MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
		Api.until(() -> Constant.HOME != null);
		return main;
	}

	/** The home tab of main(). */
	public static Activity home() {
		return main().getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
	}

	/**
	 * On the take-out (or lord-card) order screen: taps the address row and hands back, as the address screen
	 * does (818), the user's address with this id, named 张三; waits for the delivery fee it asks for.
	 */
	public static void pickAddress(Activity order, String id) {
		order.findViewById(R.id.take_affirm_order_linear_address).performClick();
		Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(AddressManageActivity.class.getName(), pick.getComponent().getClassName());
		AddressManage address = new AddressManage();
		address.setmId(id);
		address.setmName("张三");
		Api.replies(1, () -> shadowOf(order).receiveResult(pick, 818, new Intent().putExtra(IntentBundleKey.ADDRESS_EXTRA, address)));
	}

	/** A list's own adapter (without the header and footer rows). */
	public static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The rows of a list; -1 while it has no adapter (some screens set it in the reply). */
	public static int count(ListView list) {
		return data(list) == null ? -1 : data(list).getCount();
	}

	/** A row as the list draws it. */
	public static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	/** The items of a list, in order. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> items(ListView list) {
		List<T> l = new ArrayList<T>();
		for (int i = 0; i < data(list).getCount(); i++) {
			l.add((T) data(list).getItem(i));
		}
		return l;
	}

	public static ListAdapter data(Activity a, int listId) {
		return data((ListView) a.findViewById(listId));
	}

	public static int count(Activity a, int listId) {
		return count((ListView) a.findViewById(listId));
	}

	public static View row(Activity a, int listId, int i) {
		return row((ListView) a.findViewById(listId), i);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}
}
