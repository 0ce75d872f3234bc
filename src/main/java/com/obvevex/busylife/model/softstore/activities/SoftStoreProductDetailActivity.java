package com.obvevex.busylife.model.softstore.activities;

import com.obvevex.busylife.util.activities.BaseActivity;

public class SoftStoreProductDetailActivity extends BaseActivity {
}
