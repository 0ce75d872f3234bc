package com.obvevex.busylife.support;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Test host: replaces Robolectric's fake TabHost so that MainActivity's tabs are real. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
