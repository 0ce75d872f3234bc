/*
 * Creates a LoginFragment once the base activity is set up. It keeps no state and handles no
 * results itself.
 */
package com.obvevex.busylife.model.mine.activities;

import android.os.Bundle;

import com.obvevex.busylife.model.mine.fragment.LoginFragment;
import com.obvevex.busylife.util.activities.BaseActivity;

/**
 * 登录、注册、找回密码
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host(new LoginFragment());
	}
}
