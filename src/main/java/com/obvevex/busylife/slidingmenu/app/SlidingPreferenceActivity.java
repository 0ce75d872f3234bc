/*
 * Plain PreferenceActivity subclass that adds no members or behavior of its own.
 */
package com.obvevex.busylife.slidingmenu.app;

import android.preference.PreferenceActivity;

public class SlidingPreferenceActivity extends PreferenceActivity {
}
