/*
 * Drives the home tab's pickers through Robolectric against the server that Api.server() provides:
 * the city list leads on to the circle list, and the circle list leads on to the map. Robolectric
 * does not start activities by itself, so each test reads the Intent a click asked to start,
 * builds that screen from it, and then hands the screen's result code and result Intent back to
 * the caller with receiveResult. Constant.HOME is a static field that every test shares, so home()
 * clears it before waiting for the header. The last two tests destroy a screen while its request
 * is still out and pass once the request queue reports that request finished.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.started;
import static com.obvevex.busylife.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.obvevex.busylife.model.home.activities.BannerInfoActivity;
import com.obvevex.busylife.model.home.activities.CircleSelectActivity;
import com.obvevex.busylife.model.home.activities.CitySelectActivity;
import com.obvevex.busylife.model.home.activities.DeliverLocationMapActivity;
import com.obvevex.busylife.model.home.activities.MapActivity;
import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylifeclient.R;

/** The city, circle and map pickers and the banner detail, reached from the home tab (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class HomePickersTest {

	/** The home tab, once it shows the circle found at the default position. */
	private static Activity home() {
		Api.server();
		// Constant.HOME is static and can still hold an earlier test's home data, so it is cleared
		// before the main activity is built.
		Constant.HOME = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen runs as an embedded activity of the tab host, so it is looked up in the
		// local activity manager by its tab tag.
		Activity home = main.getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
		Api.until(() -> text(home, R.id.home_header_title).equals("人民广场"));
		return home;
	}

	/** Opens a circle picker as UISkip starts it and waits for its circles (it polls the location each second). */
	private static Activity circlePicker(Intent intent) {
		Activity picker = Robolectric.buildActivity(CircleSelectActivity.class, intent).setup().get();
		// Advances the main looper clock by one second so the picker's timed location poll fires
		// once and sends its circle request; the wait below would otherwise have nothing to wait
		// for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The "all circles" label stays empty until the reply is shown, so non-empty text marks
		// the list as loaded.
		Api.until(() -> text(picker, R.id.circle_all).length() > 0);
		return picker;
	}

	private static void pick(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// Robolectric does not lay out list rows on its own; populateItems creates the child views
		// so that getChildAt(position) returns a real row. The position also serves as the row id.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void cityPickGoesOnToItsCirclesAndHomeShowsTheCircle() {
		Activity home = home();
		home.findViewById(R.id.home_header_left_img).performClick();
		// started() gives the Intent the click asked to start, and the next screen is then built
		// from it by hand.
		Intent toCity = started(CitySelectActivity.class);
		Activity city = Robolectric.buildActivity(CitySelectActivity.class, toCity).setup().get();
		ListView cities = city.findViewById(R.id.country_lvcountry);
		// The server's data holds two cities, so index 1 picks the second one, whose id arrives on
		// the circle screen as "2".
		Api.until(() -> cities.getAdapter().getCount() == 2);
		pick(city, R.id.country_lvcountry, 1);

		Intent toCircle = started(CircleSelectActivity.class);
		assertEquals("2", toCircle.getStringExtra(IntentBundleKey.CITY_ID));
		Activity circle = circlePicker(toCircle);
		pick(circle, R.id.circle_list, 0);
		// Picking a row finishes the circle screen with code 814, which the city screen expects to
		// receive next.
		assertTrue(circle.isFinishing());
		assertEquals(814, shadowOf(circle).getResultCode());

		// receiveResult runs the city screen's onActivityResult with the circle's result; the city
		// screen then saves the city and finishes with 812 in turn.
		shadowOf(city).receiveResult(toCircle, 814, shadowOf(circle).getResultIntent());
		assertTrue(city.isFinishing());
		assertEquals(812, shadowOf(city).getResultCode());
		assertEquals("杭州", Users.prefs().getCity().getmName());

		// Home reloads its data asynchronously after taking 812, so the test waits on
		// Constant.HOME rather than asserting at once.
		shadowOf(home).receiveResult(toCity, 812, shadowOf(city).getResultIntent());
		Api.until(() -> Constant.HOME != null && "西湖".equals(Constant.HOME.getmCircleName()));
		assertEquals("3", Users.prefs().getCircleId());
		assertEquals("西湖", text(home, R.id.home_header_title));
	}

	@Test
	public void circlePickShowsTheNearestApartIsSavedAndReloadsHome() {
		Activity home = home();
		// Tapping the title opens the circle picker for the current city, which is id "1" from the
		// default location.
		home.findViewById(R.id.home_header_title).performClick();
		Intent toCircle = started(CircleSelectActivity.class);
		assertEquals("1", toCircle.getStringExtra(IntentBundleKey.CITY_ID));
		Activity circle = circlePicker(toCircle);
		assertEquals("定位到当前商圈：人民广场", text(circle, R.id.circle_near));
		assertEquals("全部1个商圈", text(circle, R.id.circle_all));
		pick(circle, R.id.circle_list, 0);
		assertEquals(814, shadowOf(circle).getResultCode());
		// The pick is already saved in preferences when the picker returns, before home has seen
		// the result.
		assertEquals("2", Users.prefs().getCircleId());

		shadowOf(home).receiveResult(toCircle, 814, shadowOf(circle).getResultIntent());
		Api.until(() -> Constant.HOME.getmCircleId() == 2);
		assertEquals("陆家嘴", text(home, R.id.home_header_title));
	}

	@Test
	public void mapPickReturnsTheCircleAtTheCentreWithThatPoint() {
		Api.server();
		// The picker is built directly with the same city id extra that the home title click
		// passes.
		Intent toCircle = new Intent(RuntimeEnvironment.getApplication(), CircleSelectActivity.class).putExtra(IntentBundleKey.CITY_ID, "1");
		Activity circle = circlePicker(toCircle);
		// The header's right text opens the map picker and passes the city id on to it.
		circle.findViewById(R.id.header_rignt_text).performClick();
		Intent toMap = started(MapActivity.class);
		assertEquals("1", toMap.getStringExtra(IntentBundleKey.CITY_ID));

		Activity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		// The map status is null until the map is ready, so the test waits before moving the
		// camera.
		Api.until(() -> baiduMap.getMapStatus() != null);
		// Centres the map inside the second circle at zoom 16. The returned Circle carries the
		// centre's coordinates, and 31.2400 comes back as the text "31.24".
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.2400, 121.5060), 16f));
		map.findViewById(R.id.map_btn).performClick();
		Api.until(map::isFinishing);
		assertEquals(828, shadowOf(map).getResultCode());
		Circle picked = (Circle) shadowOf(map).getResultIntent().getSerializableExtra(IntentBundleKey.CIRCLE);
		assertEquals("陆家嘴", picked.getmName());
		assertEquals("31.24", picked.getmLat());
		assertEquals("121.506", picked.getmLon());
		assertEquals("2", Users.prefs().getCircleId());

		// Feeding the map's 828 result to the circle screen makes it finish with 814 and pass the
		// same Circle on.
		shadowOf(circle).receiveResult(toMap, 828, shadowOf(map).getResultIntent());
		assertTrue(circle.isFinishing());
		assertEquals(814, shadowOf(circle).getResultCode());
		assertEquals(picked.getmName(), ((Circle) shadowOf(circle).getResultIntent().getSerializableExtra(IntentBundleKey.CIRCLE)).getmName());
	}

	@Test
	public void mapPointOutsideEveryCircleKeepsTheMapOpen() {
		Api.server();
		Activity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra(IntentBundleKey.CITY_ID, "1")).setup().get();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		Api.until(() -> baiduMap.getMapStatus() != null);
		// A point away from every circle: the no-circle toast appears and the map screen stays
		// open.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.10, 121.20), 16f));
		map.findViewById(R.id.map_btn).performClick();
		Api.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(map.getString(R.string.error_no_circle), ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
	}

	@Test
	public void bannerTapShowsTheBannerText() {
		Activity home = home();
		ViewPager pager = home.findViewById(R.id.roll_pager_viewpager);
		Api.until(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent toBanner = started(BannerInfoActivity.class);
		Activity banner = Robolectric.buildActivity(BannerInfoActivity.class, toBanner).setup().get();
		WebView web = banner.findViewById(R.id.banner_info_web_view);
		Api.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("人民广场新店开业"));
		assertEquals("新店开业 满30减5", text(banner, R.id.header_title));
	}

	@Test
	public void aReplyAfterThePickerClosedIsDropped() {
		Api.server();
		// The queue is set up here so the listener is in place before the screen sends anything.
		// The counter is a one-element array so that the lambda can change it.
		RequestManager.init(RuntimeEnvironment.getApplication());
		int[] finished = { 0 };
		RequestManager.getRequestQueue().addRequestFinishedListener(request -> finished[0]++);
		ActivityController<CircleSelectActivity> controller = Robolectric.buildActivity(CircleSelectActivity.class,
				new Intent().putExtra(IntentBundleKey.CITY_ID, "1")).setup();
		// Lets the one-second poll fire so the circle request is in flight before the screen is
		// destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.pause().stop().destroy();
		// Passes once the queue reports the request finished, which means the reply was taken
		// after destroy() without an error reaching the test.
		Api.until(() -> finished[0] > 0);
	}

	@Test
	public void aFailedReplyAfterTheDelivererMapClosedIsDropped() throws Exception {
		Api.server();
		RequestManager.init(RuntimeEnvironment.getApplication());
		int[] finished = { 0 };
		RequestManager.getRequestQueue().addRequestFinishedListener(request -> finished[0]++);
		Order order = new Order();
		order.setmId("1");
		order.setmNo("1");
		// a server that takes the request and closes without an answer once the map was left
		try (ServerSocket silent = new ServerSocket(0)) {
			// accept() gives up after ten seconds, so the test does not hang if no request
			// arrives.
			silent.setSoTimeout(10000);
			// The property is set before the screen is built, so the screen's request goes to this
			// socket.
			System.setProperty("busylife.server", "http://127.0.0.1:" + silent.getLocalPort());
			ActivityController<DeliverLocationMapActivity> controller = Robolectric.buildActivity(DeliverLocationMapActivity.class,
					new Intent().putExtra(IntentBundleKey.ORDER_ID, order)).setup();
			// Blocks until the screen's request connects, which guarantees the request is in
			// flight.
			Socket asked = silent.accept();
			// The screen is destroyed first and the connection is closed only afterwards, so the
			// failed reply reaches the request after the map screen is gone.
			controller.pause().stop().destroy();
			asked.close();
			silent.close();
			Api.until(() -> finished[0] > 0);
		} finally {
			// Calls Api.server() again inside finally, so it runs even when the body throws.
			Api.server();
		}
	}
}
