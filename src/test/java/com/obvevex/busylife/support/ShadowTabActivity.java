package com.obvevex.busylife.support;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Test host: replaces Robolectric's fake TabActivity so that MainActivity runs the real one. */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivity {
}
