/*
 * Robolectric tests of the checkout screens that the order paths share: the first-order SMS verify
 * screen, the address list and editor, the voucher list, the note and invoice dialog, and the time
 * dialog. setUp keeps the ApiServer returned by Api.server, resets Screens and builds a plain
 * Activity, mBase. UISkip calls or explicit intents start each screen from mBase, and the test
 * then builds the real activity from the intent read back through mBase's shadow. Clicks that send
 * requests run inside Api.replies, other waits use Api.until, and outcomes are checked through
 * toasts, shadow result codes and extras. Logging in types the SMS code the server last recorded
 * for the phone.
 */
package com.obvevex.busylife;

import static com.obvevex.busylife.support.Screens.string;
import static com.obvevex.busylife.support.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.dialog.AffirmDialog;
import com.obvevex.busylife.model.home.activities.CircleSelectActivity;
import com.obvevex.busylife.model.home.bean.Circle;
import com.obvevex.busylife.model.home.bean.City;
import com.obvevex.busylife.model.mine.activities.AddressManageActivity;
import com.obvevex.busylife.model.mine.activities.ChangeAddressActivity;
import com.obvevex.busylife.model.mine.activities.LoginActivity;
import com.obvevex.busylife.model.mine.activities.VoucherActivity;
import com.obvevex.busylife.model.mine.bean.AddressManage;
import com.obvevex.busylife.model.mine.bean.Voucher;
import com.obvevex.busylife.model.take.activities.TakeAffirmOrderActivity;
import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.model.take.fragment.TakeFirstOrderVerifyFragment;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.support.Users;
import com.obvevex.busylife.util.IntentBundleKey;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylife.util.view.TimeDialog;
import com.obvevex.busylifeclient.R;

import apiserver.ApiServer;

/** The checkout pieces every order screen uses (issue 5): SMS login, addresses, vouchers, note/invoice, time. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	private ApiServer mServer;
	private Activity mBase;

	@Before
	public void setUp() {
		mServer = Api.server();
		Screens.reset();
		// The host that the helpers start screens from and read started intents back from.
		mBase = Robolectric.buildActivity(Activity.class).setup().get();
	}

	// ---- helpers

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The verify screen as UISkip starts it from an order screen. */
	private TakeFirstOrderVerifyActivity verify(int type, int storeId) {
		UISkip.toTakeFirstOrderVerifyActivity(mBase, type, storeId, 0);
		// The started intent carries the type and store id that the verify screen reads.
		return Robolectric.buildActivity(TakeFirstOrderVerifyActivity.class, shadowOf(mBase).getNextStartedActivity())
				.setup().get();
	}

	private static void askCode(TakeFirstOrderVerifyActivity a, String phone) {
		type(a, R.id.take_first_order_verify_user_phone, phone);
		Api.replies(1, () -> click(a, R.id.take_first_order_verify_get_code));
	}

	/** A new user logged in through the verify screen, in 上海 (city 1), home circle 1. */
	private void login() {
		Users.login(verify(TakeFirstOrderVerifyFragment.TYPE_SOFT, 0));
		City city = new City();
		city.setmId("1");
		city.setmName("上海");
		// City and circle are saved after the login, so address rows read "上海" followed by the
		// circle name.
		Users.prefs().saveCity(city);
		Users.prefs().saveCircleId("1");
	}

	// ---- C1 first-order SMS login

	@Test
	public void verifyLogsInSavesTheUserAndGoesOnByType() {
		TakeFirstOrderVerifyActivity a = verify(TakeFirstOrderVerifyFragment.TYPE_TAKE, 5);
		// The login link leaves for LoginActivity before any code is asked for.
		click(a, R.id.take_first_order_verify_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		String phone = Users.phone();
		askCode(a, phone);
		// The code the server recorded for this phone, as the user would type it from the SMS.
		type(a, R.id.take_first_order_verify_code, mServer.lastSmsCode(phone));
		Api.replies(1, () -> click(a, R.id.take_first_order_verify_affirm));
		assertEquals(phone, Users.prefs().getUser().getPhone());
		assertEquals(string(R.string.take_first_order_verify_success), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TakeAffirmOrderActivity.class.getName(), next.getComponent().getClassName());
		// TYPE_TAKE with store 5 goes on to the take confirm-order screen with STORE_ID 5 and
		// closes the verify screen.
		assertEquals(5, next.getIntExtra(IntentBundleKey.STORE_ID, -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void verifyRefusesAWrongPhoneAndAnAffirmWithoutCode() {
		TakeFirstOrderVerifyActivity a = verify(TakeFirstOrderVerifyFragment.TYPE_SOFT, 0);
		// The verify screen refuses this number: it shows phone_error, clears the field and sends
		// no SMS to it.
		type(a, R.id.take_first_order_verify_user_phone, "12345678901");
		click(a, R.id.take_first_order_verify_get_code);
		assertEquals(string(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) a.findViewById(R.id.take_first_order_verify_user_phone)).getText().toString());
		assertNull(mServer.lastSmsCode("12345678901"));
		// Affirming before asking for a code gives error_no_get_sms_code. After asking, the still
		// empty code field gives error_no_input_sms_code.
		click(a, R.id.take_first_order_verify_affirm);
		assertEquals(string(R.string.error_no_get_sms_code), ShadowToast.getTextOfLatestToast());
		askCode(a, Users.phone());
		click(a, R.id.take_first_order_verify_affirm);
		assertEquals(string(R.string.error_no_input_sms_code), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getCodeCountsDownSixtySeconds() {
		TakeFirstOrderVerifyActivity a = verify(TakeFirstOrderVerifyFragment.TYPE_SOFT, 0);
		askCode(a, Users.phone());
		TextView get = (TextView) a.findViewById(R.id.take_first_order_verify_get_code);
		assertFalse(get.isEnabled());
		// The countdown shows 59 right after the request. After 55 s it shows a value from 1 to 5,
		// where the range allows for timer slack. At 61 s in total the button is enabled again
		// with its original text.
		assertEquals("59 秒", get.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
		assertFalse(get.isEnabled());
		assertTrue(get.getText().toString().matches("[1-5] 秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(get.isEnabled());
		assertEquals(string(R.string.take_first_order_verify_get_verfy_code), get.getText().toString());
	}

	@Test
	public void wrongOrOutdatedCodeShowsTheRefusalAndSavesNobody() {
		TakeFirstOrderVerifyActivity a = verify(TakeFirstOrderVerifyFragment.TYPE_SOFT, 0);
		String phone = Users.phone();
		askCode(a, phone);
		String code = mServer.lastSmsCode(phone);
		// Keeps the first five characters and replaces the sixth so that it always differs:
		// "123456" becomes "123450", and "123450" becomes "123451".
		type(a, R.id.take_first_order_verify_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
		Api.replies(1, () -> click(a, R.id.take_first_order_verify_affirm));
		// The server's refusal of a wrong code shows as error_424.
		assertEquals(string(R.string.error_424), ShadowToast.getTextOfLatestToast());
		// a newer code sent to the same mobile (another screen) makes this screen's token outdated
		askCode(verify(TakeFirstOrderVerifyFragment.TYPE_SOFT, 0), phone);
		type(a, R.id.take_first_order_verify_code, mServer.lastSmsCode(phone));
		Api.replies(1, () -> click(a, R.id.take_first_order_verify_affirm));
		assertEquals(string(R.string.error_409), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		User user = Users.prefs().getUser();
		// Neither refusal saved this phone as the user.
		assertTrue(user == null || !phone.equals(user.getPhone()));
	}

	// ---- C2/C3 addresses

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(Activity a, int position) {
		return Screens.row(list(a, R.id.address_list), position);
	}

	/** The address list as the order screens start it (817), or as the mine screen does (no extra). */
	private AddressManageActivity addresses(boolean pick, int count) {
		Intent intent = new Intent(mBase, AddressManageActivity.class);
		if (pick) {
			// Pick mode: the list gets 817 as the ADDRESS_EXTRA value and then returns a tapped
			// address with result 818.
			intent.putExtra(IntentBundleKey.ADDRESS_EXTRA, 817);
		}
		AddressManageActivity a = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
		// An expected count of 0 also needs the no-content text visible, so an empty list still
		// waiting for its reply does not pass.
		Api.until(() -> Screens.count(list(a, R.id.address_list)) == count
				&& (count > 0 || a.findViewById(R.id.address_no_content).getVisibility() == View.VISIBLE));
		return a;
	}

	/** Opens the editor from the list (add, or a row's change), as the list starts it for result 819. */
	private ChangeAddressActivity editor(AddressManageActivity list, int position) {
		if (position < 0) {
			click(list, R.id.address_add);
		} else {
			row(list, position).findViewById(R.id.iaddm_change).performClick();
		}
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, since a request started from a support fragment
		// carries the fragment's index in the upper bits.
		assertEquals(819, started.requestCode & 0xffff);
		return Robolectric.buildActivity(ChangeAddressActivity.class, started.intent).setup().get();
	}

	/** Saves the editor (it waits for a location fix), then hands its 820 back to the list, which reloads. */
	private void save(AddressManageActivity list, ChangeAddressActivity a, int button) {
		click(a, button);
		// Gives the editor a second of main-looper time to get past its wait for a location fix
		// before it can finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Api.until(a::isFinishing);
		assertEquals(820, shadowOf(a).getResultCode());
		// Delivering the editor's result 820 back to the list makes it reload, which is the reply
		// awaited here.
		Api.replies(1, () -> shadowOf(list).receiveResult(a.getIntent(), 820, null));
	}

	private void add(AddressManageActivity list, String name) {
		ChangeAddressActivity a = editor(list, -1);
		click(a, R.id.change_address_change);
		// Changing the circle opens the circle picker for a result, which is answered with 814 and
		// circle 2, 陆家嘴.
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CircleSelectActivity.class.getName(), picker.getComponent().getClassName());
		Circle circle = new Circle();
		circle.setmId("2");
		circle.setmName("陆家嘴");
		shadowOf(a).receiveResult(picker, 814, new Intent().putExtra(IntentBundleKey.CIRCLE, circle));
		type(a, R.id.change_address_name, name);
		type(a, R.id.change_address_phone, "13800000000");
		type(a, R.id.change_address_address, "世纪大道1号");
		save(list, a, R.id.change_address_btn);
	}

	@Test
	public void addressListReturnsTheTappedAddress() {
		login();
		AddressManageActivity manage = addresses(false, 0);
		add(manage, "张三");
		add(manage, "李四");
		AddressManageActivity pick = addresses(true, 2);
		row(pick, 1).findViewById(R.id.iaddm_rel).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(818, shadowOf(pick).getResultCode());
		AddressManage picked = (AddressManage) shadowOf(pick).getResultIntent().getSerializableExtra(IntentBundleKey.ADDRESS_EXTRA);
		assertEquals("李四", picked.getmName());
	}

	@Test
	public void deletingTheLastAddressShowsTheNoContentText() {
		login();
		AddressManageActivity list = addresses(false, 0);
		add(list, "王五");
		assertEquals(View.GONE, list.findViewById(R.id.address_no_content).getVisibility());
		row(list, 0).findViewById(R.id.iaddm_delete).performClick();
		// The right button of the confirmation dialog sends the delete.
		Api.replies(1, () -> ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick());
		Api.until(() -> list.findViewById(R.id.address_no_content).getVisibility() == View.VISIBLE);
		assertEquals(0, list(list, R.id.address_list).getAdapter().getCount());
	}

	@Test
	public void addressIsAddedEditedInItsOwnCircleAndMadeDefault() {
		login();
		AddressManageActivity list = addresses(false, 0);
		add(list, "赵六");
		add(list, "钱七");
		// The address text joins city, circle and street: "上海" + "陆家嘴" + "世纪大道1号".
		assertEquals("上海陆家嘴世纪大道1号", text(row(list, 0), R.id.iaddm_address));
		ChangeAddressActivity edit = editor(list, 0);
		type(edit, R.id.change_address_name, "赵六六");
		type(edit, R.id.change_address_phone, "123");
		click(edit, R.id.change_address_btn);
		// "123" is refused with phone_error and the editor stays open, so the same editor is fixed
		// and saved.
		assertEquals(string(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.change_address_phone, "13900000000");
		save(list, edit, R.id.change_address_btn);
		assertEquals("赵六六", text(row(list, 0), R.id.iaddm_name));
		// the home circle is 人民广场 (1); the address stays in the circle it was given
		assertEquals("上海陆家嘴世纪大道1号", text(row(list, 0), R.id.iaddm_address));
		// Saving row 1 with the default button makes it the default: its check drawable becomes
		// address_default and row 0's becomes address_undefault.
		save(list, editor(list, 1), R.id.change_address_defult_btn);
		ImageView first = (ImageView) row(list, 0).findViewById(R.id.iaddm_select);
		ImageView second = (ImageView) row(list, 1).findViewById(R.id.iaddm_select);
		assertEquals(R.drawable.address_undefault, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.address_default, shadowOf(second.getDrawable()).getCreatedFromResId());
	}

	// ---- C4 vouchers (a new user has one 5 yuan voucher for orders from 20 yuan)

	private VoucherActivity vouchers(double total) {
		Intent intent = new Intent(mBase, VoucherActivity.class).putExtra(IntentBundleKey.VOUCHER, 823)
				.putExtra(IntentBundleKey.VOUCHER_ENABLE_VALUE, total);
		VoucherActivity a = Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
		Api.until(() -> Screens.count(list(a, R.id.voucher_list)) == 1);
		ListView list = list(a, R.id.voucher_list);
		// Taps the only voucher, 5 yuan for orders from 20 yuan.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return a;
	}

	@Test
	public void voucherListReturnsTheTappedVoucher() {
		login();
		// A total of 30 meets the 20-yuan condition, so the screen returns result 824 with the
		// 5-yuan voucher.
		VoucherActivity a = vouchers(30);
		assertTrue(a.isFinishing());
		assertEquals(824, shadowOf(a).getResultCode());
		assertEquals("5", ((Voucher) shadowOf(a).getResultIntent().getSerializableExtra(IntentBundleKey.VOUCHER)).getmPrice());
	}

	@Test
	public void voucherWhoseConditionTheTotalMissesCannotBePicked() {
		login();
		// A total of 10 misses the condition, so the screen shows error_voucher and stays open.
		VoucherActivity a = vouchers(10);
		assertFalse(a.isFinishing());
		assertEquals(string(R.string.error_voucher), ShadowToast.getTextOfLatestToast());
	}

	// ---- C5 note and invoice

	private AffirmDialog affirm(int flag) {
		// UISkip starts AffirmDialog from a fragment, so a view-less fragment in a
		// FragmentActivity stands in for the order screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment order = new Fragment();
		host.getSupportFragmentManager().beginTransaction().add(order, "order").commit();
		// Runs the commit now, so the fragment is attached before UISkip starts an activity from
		// it.
		host.getSupportFragmentManager().executePendingTransactions();
		UISkip.toAffirmDialog(order, flag);
		return Robolectric.buildActivity(AffirmDialog.class, shadowOf(host).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	@Test
	public void noteReturnsThePickedTipsAndTheText() {
		AffirmDialog a = affirm(17);
		((ViewGroup) a.findViewById(R.id.dialog_affirm_fl_tips)).getChildAt(0).performClick();
		type(a, R.id.dialog_affirm_edit, "少放辣");
		click(a, R.id.dialog_affirm_tv_confirm);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		// The picked tip comes back followed by a space, ahead of the typed note.
		assertEquals(string(R.string.take_affirm_order_tips_1) + " ", data.getStringExtra(IntentBundleKey.AFFIRM_TIPS));
		assertEquals("少放辣", data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));
	}

	@Test
	public void invoiceNeedsATitleAndReturnsEmptyTips() {
		AffirmDialog a = affirm(18);
		click(a, R.id.dialog_affirm_tv_confirm);
		assertEquals(string(R.string.error_no_invoice), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		type(a, R.id.dialog_affirm_edit, "忙生活公司");
		click(a, R.id.dialog_affirm_tv_confirm);
		Intent data = shadowOf(a).getResultIntent();
		// The invoice form returns empty tips and the title as the text.
		assertEquals("", data.getStringExtra(IntentBundleKey.AFFIRM_TIPS));
		assertEquals("忙生活公司", data.getStringExtra(IntentBundleKey.AFFIRM_EDIT_CONTENT));
	}

	// ---- C6 delivery time

	@Test
	public void pickedTimeReachesTheSpinnerListener() {
		final String[] picked = { null };
		ManagerListener.spinnerClickListener order = time -> picked[0] = time;
		ManagerListener.newManagerListener().onRegisterSpinnerClickListener(order);
		TimeDialog dialog = new TimeDialog(mBase, new ArrayList<String>(Arrays.asList("12:00", "12:10", "12:20")));
		dialog.show();
		ListView times = (ListView) dialog.findViewById(R.id.id_time);
		times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
		// Unregistering before the asserts keeps this listener from outliving the test even when
		// an assert fails.
		ManagerListener.newManagerListener().onUnRegisterSpinnerClickListener(order);
		assertEquals("12:10", picked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anAddressSavedBeforeAFixStopsWaitingWhenTheEditorCloses() {
		City city = new City();
		city.setmId("1");
		city.setmName("上海");
		Users.prefs().saveCity(city);
		Intent intent = new Intent(mBase, ChangeAddressActivity.class);
		// not idled: the location fix is still on its way when the address is saved
		ActivityController<ChangeAddressActivity> controller = Robolectric.buildActivity(ChangeAddressActivity.class, intent)
				.create().start().resume();
		ChangeAddressActivity a = controller.get();
		click(a, R.id.change_address_change);
		Circle circle = new Circle();
		circle.setmId("2");
		// Answers the circle picker with circle 2, so that the save gets past the circle check.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 814, new Intent().putExtra(IntentBundleKey.CIRCLE, circle));
		type(a, R.id.change_address_name, "孙八");
		type(a, R.id.change_address_phone, "13800000000");
		type(a, R.id.change_address_address, "世纪大道1号");
		click(a, R.id.change_address_btn);
		// The editor is destroyed right after the save, while its location fix is still pending.
		controller.pause().stop().destroy();
		// the editor closed before a fix came: nothing is left polling for one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Duration.ZERO means no task is left queued on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
