package com.obvevex.busylife.support;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Test host: replaces Robolectric's fake TabSpec so that MainActivity's tab indicators and contents are real. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
