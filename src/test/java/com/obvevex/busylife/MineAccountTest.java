/*
 * Walks the mine tab and the account screens on a fresh server for each test. open() always
 * replaces mScreen, so type() and click() act on the screen opened last. click() waits until the
 * loading dialog is closed, so each server round trip ends before the next step. register() uses
 * the login screen's second tab and the SMS code the server recorded, and it leaves mScreen on the
 * login screen so that a login can follow. What the device kept is read back through
 * Users.prefs().
 */
package com.obvevex.busylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.ChangePassActivity;
import com.obvevex.busylife.model.mine.activities.LoginActivity;
import com.obvevex.busylife.model.mine.activities.NickChangeActivity;
import com.obvevex.busylife.model.mine.activities.UserDataActivity;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylifeclient.R;

import apiserver.ApiServer;

/** The mine tab and the account: mine page, login, register, forgotten password, logout, nick and password change (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

	/**
	 * Kept so tests can read the SMS code the server recorded for a mobile.
	 */
	private ApiServer mServer;
	/**
	 * The screen opened most recently; the typing and clicking helpers act on it.
	 */
	private Activity mScreen;

	@Before
	public void setUp() {
		mServer = Api.server();
		Screens.reset();
	}

	private Activity open(Class<? extends Activity> type, Intent intent) {
		mScreen = Robolectric.buildActivity(type, intent).setup().get();
		return mScreen;
	}

	private Activity open(Class<? extends Activity> type) {
		return open(type, new Intent());
	}

	private Activity mineTab(MainActivity main) {
		// The mine tab is selected first so that its activity is the one shown, then it is fetched
		// by the same tag.
		main.getTabHost().setCurrentTabByTag(MainActivity.TAB_MINE);
		return main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE);
	}

	private void type(int id, String text) {
		((TextView) mScreen.findViewById(id)).setText(text);
	}

	/** Clicks and, when the click sent a request, waits until its reply was handled (the loading dialog is gone). */
	private void click(int id) {
		mScreen.findViewById(id).performClick();
		// When a click sends no request there is no dialog, or the last one is already hidden, so
		// the wait ends at once.
		Api.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Leaves the login screen in mScreen and returns it. A successful login finishes the screen
	 * and a failed one leaves it open, which callers check with isFinishing().
	 */
	private Activity login(String mobile, String password) {
		open(LoginActivity.class);
		type(R.id.login_phone, mobile);
		type(R.id.login_pass, password);
		click(R.id.login_btn);
		return mScreen;
	}

	/** On the open login screen's register or forget page: gets a code and sends it with the password. */
	private void sendWithCode(int phone, int codeText, int code, int pass, int btn, String mobile, String password) {
		type(phone, mobile);
		// Tapping the code text asks for a code, and click() waits for that request, so
		// lastSmsCode already has the code to type.
		click(codeText);
		type(code, mServer.lastSmsCode(mobile));
		type(pass, password);
		click(btn);
	}

	private String register(String password) {
		// The mobile comes from Users.phone() and is returned so the caller can log in with it.
		String mobile = Users.phone();
		open(LoginActivity.class);
		((ViewGroup) mScreen.findViewById(R.id.login_tab_container)).getChildAt(1).performClick();
		sendWithCode(R.id.register_phone, R.id.register_code_text, R.id.register_code, R.id.register_pass, R.id.register_btn,
				mobile, password);
		assertEquals(mScreen.getString(R.string.register_success), toast());
		return mobile;
	}

	/** On a small screen too (320x470dp). */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void minePageShowsTheGuestOrTheUserAndItsEntries() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity mine = mineTab(main);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_login).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.mine_user).getVisibility());
		// As a guest, the button opens login and the order row switches the host to the order tab.
		mine.findViewById(R.id.mine_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		mine.findViewById(R.id.mine_order).performClick();
		assertEquals(MainActivity.TAB_ORDER, main.getTabHost().getCurrentTabTag());

		// After the login a new main activity is built, so the mine tab starts with the saved
		// user.
		assertTrue(login("13800138000", "123456").isFinishing());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		mine = mineTab(main);
		assertEquals(View.GONE, mine.findViewById(R.id.mine_login).getVisibility());
		assertEquals("小明", ((TextView) mine.findViewById(R.id.mine_name)).getText().toString());
		// the last row scrolls into view whole
		shadowOf(Looper.getMainLooper()).idle();
		View last = mine.findViewById(R.id.mine_tyrant);
		// Asks the scroll parent to bring the whole last row into view. The visible rect must then
		// be as tall as the row, which on this small screen holds only if the page scrolls far
		// enough.
		last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
		Rect shown = new Rect();
		assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
		int[] entries = { R.id.mine_user, R.id.mine_address, R.id.mine_voucher };
		Class<?>[] screens = { UserDataActivity.class, AddressManageActivity.class, VoucherActivity.class };
		// The entries and screens arrays pair by index: each row must start its own screen.
		for (int i = 0; i < entries.length; i++) {
			mine.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loginFromTheSmsLoginScreenSavesTheUserAndReturns() {
		open(TakeFirstOrderVerifyActivity.class);
		mScreen.findViewById(R.id.take_first_order_verify_login).performClick();
		// The login screen is built from the Intent the SMS login screen started, so it gets the
		// same extras and can report its result.
		Intent toLogin = shadowOf(mScreen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		open(LoginActivity.class, toLogin);
		type(R.id.login_phone, "13800138000");
		type(R.id.login_pass, "123456");
		click(R.id.login_btn);
		assertEquals(mScreen.getString(R.string.login_success), toast());
		// The result code tells the screen that started login that the login succeeded.
		assertEquals(Constant.LOGIN_SUCCESS, shadowOf(mScreen).getResultCode());
		assertTrue(mScreen.isFinishing());
		assertEquals(1, Users.prefs().getUser().getId());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		Activity screen = login("13800138000", "654321");
		assertEquals(screen.getString(R.string.login_error), toast());
		assertFalse(screen.isFinishing());
		// A refused login saves no user.
		assertNull(Users.prefs().getUser());
	}

	@Test
	public void registeredUserLogsIn() {
		String mobile = register("abc123");
		// the login page is shown again with the new mobile
		assertEquals(View.VISIBLE, ((View) mScreen.findViewById(R.id.login_btn).getParent()).getVisibility());
		assertEquals(mobile, ((TextView) mScreen.findViewById(R.id.login_phone)).getText().toString());
		assertTrue(login(mobile, "abc123").isFinishing());
		assertEquals(mobile, Users.prefs().getUser().getPhone());
		// the password that the reply carries is not kept on the device
		assertNull(Users.prefs().getUser().getPass());
	}

	@Test
	public void registeringNeedsTheCodeThatWasSent() {
		open(LoginActivity.class);
		((ViewGroup) mScreen.findViewById(R.id.login_tab_container)).getChildAt(1).performClick();
		String mobile = Users.phone();
		type(R.id.register_phone, mobile);
		// A code is typed before any code was asked for, so the screen refuses with the no-code
		// message.
		type(R.id.register_code, "123456");
		type(R.id.register_pass, "abc123");
		click(R.id.register_btn);
		assertEquals(mScreen.getString(R.string.error_no_get_sms_code), toast());

		click(R.id.register_code_text);
		String sent = mServer.lastSmsCode(mobile);
		// Types a code that is sure to differ from the one sent, so the server rejects it.
		type(R.id.register_code, sent.equals("000000") ? "111111" : "000000");
		click(R.id.register_btn);
		assertEquals("验证码错误", toast());
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		String mobile = register("old111");
		// The forget link switches the login screen to its forget page in place.
		click(R.id.login_forget);
		assertEquals(View.VISIBLE, ((View) mScreen.findViewById(R.id.forget_btn).getParent()).getVisibility());
		sendWithCode(R.id.forget_phone, R.id.forget_code_text, R.id.forget_code, R.id.forget_pass, R.id.forget_btn, mobile, "new222");
		assertEquals(mScreen.getString(R.string.find_success), toast());
		// After the reset the old password is refused and the new one works.
		assertFalse(login(mobile, "old111").isFinishing());
		assertTrue(login(mobile, "new222").isFinishing());
	}

	@Test
	public void logoutClearsTheUserAndTheMinePageShowsTheGuest() {
		login("13800138000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity mine = mineTab(main);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_user).getVisibility());
		open(UserDataActivity.class);
		click(R.id.user_data_exit);
		assertTrue(mScreen.isFinishing());
		assertNull(Users.prefs().getUser());
		// back on the tab
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(mine);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(mine);
		Api.until(() -> true);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_login).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.mine_user).getVisibility());
	}

	@Test
	public void nickChangeIsSavedHereAndOnTheServer() {
		String mobile = register("abc123");
		login(mobile, "abc123");
		open(UserDataActivity.class);
		click(R.id.user_data_tv_nick);
		assertEquals(NickChangeActivity.class.getName(), shadowOf(mScreen).getNextStartedActivity().getComponent().getClassName());
		open(NickChangeActivity.class);
		// Seventeen characters are refused with the fail toast, and the two-character nick that
		// follows is accepted.
		type(R.id.nick_change_et, "一二三四五六七八九十一二三四五六七");
		click(R.id.nick_change_save);
		assertEquals(mScreen.getString(R.string.nick_change_fail), toast());
		type(R.id.nick_change_et, "阿强");
		click(R.id.nick_change_save);
		assertEquals(mScreen.getString(R.string.nick_change_success), toast());
		assertEquals("阿强", Users.prefs().getUser().getUsername());
		// Clearing the saved user and logging in again reads the nick back from the server, which
		// shows the change reached it.
		Users.prefs().clearUser();
		login(mobile, "abc123");
		assertEquals("阿强", Users.prefs().getUser().getUsername());
	}

	@Test
	public void passwordChangeChecksTheEntriesAndTheOldPassword() {
		String mobile = register("abc123");
		login(mobile, "abc123");
		open(UserDataActivity.class);
		click(R.id.user_data_tv_change_pass);
		assertEquals(ChangePassActivity.class.getName(), shadowOf(mScreen).getNextStartedActivity().getComponent().getClassName());
		open(ChangePassActivity.class);
		type(R.id.change_pass_old_pass, "abc123");
		type(R.id.change_pass_new_pass, "xyz789");
		// The new password and its confirmation differ, so the save is refused with the
		// different-passwords message.
		type(R.id.change_pass_affirm_new_pass, "xyz788");
		click(R.id.change_pass_save);
		assertEquals(mScreen.getString(R.string.change_pass_different), toast());
		type(R.id.change_pass_old_pass, "wrong1");
		type(R.id.change_pass_new_pass, "xyz789");
		type(R.id.change_pass_affirm_new_pass, "xyz789");
		click(R.id.change_pass_save);
		// The wrong-old-password toast is waited for rather than asserted at once.
		Api.until(() -> "原密码错误".equals(toast()));
		type(R.id.change_pass_old_pass, "abc123");
		click(R.id.change_pass_save);
		Api.until(() -> mScreen.getString(R.string.change_success).equals(toast()));
		assertTrue(mScreen.isFinishing());
		// The old password no longer logs in; the new one does.
		assertFalse(login(mobile, "abc123").isFinishing());
		assertTrue(login(mobile, "xyz789").isFinishing());
	}
}
