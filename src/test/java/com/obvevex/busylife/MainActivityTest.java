/*
 * Starts MainActivity against the local server and checks the tabs, the home screen's located
 * circle and banners, the prompts shown where there is no service, back-to-exit and the update
 * flow. The busylife.lat, busylife.lng and busylife.city system properties steer the location and
 * the city. tearDown clears them together with the static Constant.HOME, so no test sees another
 * test's state. The update tests fake the installed package through Robolectric's package manager
 * shadow: they set version 1 with a fixed signature, and they register an archive entry at the
 * download path with the same package name and signatures.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.dialog.AskDialog;
import com.obvevex.busylife.dialog.HomeNotFindAlert;
import com.obvevex.busylife.model.home.activities.HomeActivity;
import com.obvevex.busylife.model.home.fragment.HomeFragment;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.update.UpdateMgr;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylifeclient.R;

/** Start, the update check, the home data, the not-served prompts and leaving by back (issue 2). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Set by start(); tests read its tab host, its strings and the intents it started.
	 */
	private MainActivity mMain;

	/**
	 * Also called in the middle of a test, to start a second time with new properties.
	 */
	@After
	public void tearDown() {
		System.clearProperty("busylife.lat");
		System.clearProperty("busylife.lng");
		System.clearProperty("busylife.city");
		Constant.HOME = null;
	}

	private Activity start() {
		Api.server();
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		return mMain.getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
	}

	@Test
	public void startShowsHomeOrderAndMineTabsAndTheHomeScreen() {
		Activity home = start();
		TabHost host = mMain.getTabHost();
		String[] labels = { "首页", "订单", "我的" };
		// Each tab indicator has a label and an icon; the indexes run home, orders, mine.
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.name)).getText());
			assertNotNull(((ImageView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.icon)).getDrawable());
		}
		assertEquals(0, host.getCurrentTab());
		assertTrue(home instanceof HomeActivity);
	}

	@Test
	public void homeLocatesAndShowsTheCircleWithItsBanners() {
		Activity home = start();
		Api.until(() -> text(home, R.id.home_header_title).length() > 0);
		assertEquals("人民广场", text(home, R.id.home_header_title));
		assertNotNull(Constant.HOME);
		assertEquals("上海", Users.prefs().getCity().getmName());
		assertEquals("1", Users.prefs().getCircleId());
		assertTrue(Constant.HOME.getmArrayList().size() > 0);
		// HomeFragment sits in the home activity's container and keeps one image URL for each
		// banner in the home data.
		HomeFragment fragment = (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals(Constant.HOME.getmArrayList().size(), fragment.mImageUrls.size());
	}

	@Test
	public void aPlaceNotServedShowsThePrompt() {
		// A point that no circle covers: the prompt says there is no circle and can be cancelled.
		System.setProperty("busylife.lat", "31.10");
		System.setProperty("busylife.lng", "121.20");
		start();
		Api.until(() -> ShadowDialog.getLatestDialog() instanceof HomeNotFindAlert);
		Dialog circle = ShadowDialog.getLatestDialog();
		assertEquals(mMain.getString(R.string.error_no_circle), ((TextView) circle.findViewById(R.id.home_not_find_alert_content)).getText().toString());
		assertTrue(shadowOf(circle).isCancelable());

		// Clears the first start's properties and HOME before starting again.
		tearDown();
		System.setProperty("busylife.lat", "39.90");
		System.setProperty("busylife.lng", "116.40");
		// A city that is not served: the prompt says there is no city and cannot be cancelled.
		System.setProperty("busylife.city", "北京");
		start();
		// Waits for a new dialog rather than the one left over from the first start.
		Api.until(() -> ShadowDialog.getLatestDialog() != circle && ShadowDialog.getLatestDialog() instanceof HomeNotFindAlert);
		Dialog city = ShadowDialog.getLatestDialog();
		assertEquals(mMain.getString(R.string.error_no_city), ((TextView) city.findViewById(R.id.home_not_find_alert_content)).getText().toString());
		assertFalse(shadowOf(city).isCancelable());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		Activity home = start();
		// The first back press only shows a toast and leaves the activity running; the second one
		// finishes it.
		home.onBackPressed();
		assertEquals(home.getString(R.string.double_back_exit_ap), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void noNewerVersionShowsNoUpdate() {
		Activity home = start();
		// Without installedVersion() faking an old build, the check finds nothing newer, only
		// shows the toast and opens no ask dialog.
		UpdateMgr.getInstance(mMain).checkUpdateInfo(null, false, 0);
		Api.until(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog() instanceof AskDialog);
	}

	@Test
	public void newerVersionDownloadsAndStartsTheInstaller() {
		PackageInfo installed = installedVersion(1);
		File apk = new File(Environment.getExternalStorageDirectory(), "忙生活1.1.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = installed.packageName;
		archive.signatures = installed.signatures;
		// Registered before start() because the update dialog appears after start() alone, with no
		// explicit check call.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		start();
		Api.until(() -> ShadowDialog.getLatestDialog() instanceof AskDialog);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("新版本 1.1：\n1. 新增下午茶\n2. 修复已知问题", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		// Accepting starts the download. The wait ends when an ACTION_VIEW intent is queued, and
		// that intent is expected to carry the package-archive type.
		ask.findViewById(R.id.btn_ok).performClick();
		Api.until(() -> {
			Intent next = shadowOf((Activity) mMain).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = shadowOf((Activity) mMain).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void cancellingAnOptionalUpdateClosesTheDialog() {
		// With version 1 installed the server's build is offered; cancelling must only close the
		// dialog and must not finish the main activity.
		installedVersion(1);
		start();
		Api.until(() -> ShadowDialog.getLatestDialog() instanceof AskDialog);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(mMain.isFinishing());
	}

	@Test
	public void homeLocatesAgainWhenItsViewIsMadeAgain() {
		Activity home = start();
		Api.until(() -> Constant.HOME != null);
		FragmentManager fm = ((FragmentActivity) home).getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.container);
		// Detaching and then attaching the fragment tears down and remakes its view. Because HOME
		// is cleared in between, its return shows the remade view located and loaded again.
		fm.beginTransaction().detach(fragment).commit();
		fm.executePendingTransactions();
		Constant.HOME = null;
		fm.beginTransaction().attach(fragment).commit();
		fm.executePendingTransactions();
		Api.until(() -> Constant.HOME != null);
		assertEquals("人民广场", text(home, R.id.home_header_title));
	}

	/** Pretends that an older build is installed, signed like the server's package. */
	private static PackageInfo installedVersion(int code) {
		// The package manager's own record for the app is changed, so the app reads the faked
		// version and signature about itself.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.obvevex.busylifeclient");
		info.versionCode = code;
		info.signatures = new Signature[] { new Signature("0a1b2c") };
		return info;
	}
}
