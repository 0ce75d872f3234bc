package com.obvevex.busylife;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import com.obvevex.busylife.model.take.activities.TakeFirstOrderVerifyActivity;
import com.obvevex.busylife.support.Api;
import com.obvevex.busylife.support.Screens;
import com.obvevex.busylife.support.Users;

/** What the dry-cleaning and small-shop tests share: a guest at the start, the SMS login, asking the server as the user. */
public abstract class ShopTestBase {

	private int mUser;

	@Before
	public void setUp() {
		Api.server();
		Screens.reset();
	}

	@After
	public void tearDown() {
		Screens.reset();
	}

	/** A new user logged in through the SMS verify screen that the last tap started; it goes on by its type. */
	protected TakeFirstOrderVerifyActivity login() {
		TakeFirstOrderVerifyActivity a = Screens.open(TakeFirstOrderVerifyActivity.class);
		mUser = Users.login(a);
		return a;
	}

	/** Asks the server what an address screen would have saved, or an order's state: a GET with the user. */
	protected JSONObject get(String path, String... params) throws Exception {
		List<String> p = new ArrayList<String>(List.of("principal", mUser + ""));
		p.addAll(List.of(params));
		return Api.api(path, p.toArray(new String[0]));
	}

	/** The user's first address, in circle 1: the address screens are the checkout area's. */
	protected void addAddress() throws Exception {
		get("/profile/address/add", "name", "张三", "mobile", "13800000000", "location", "南京路1号", "circleId", "1");
	}
}
