package com.obvevex.busylife.model.nurse.activities;

import com.obvevex.busylife.util.activities.BaseActivity;

public class NurseProductDetailActivity extends BaseActivity {
}
