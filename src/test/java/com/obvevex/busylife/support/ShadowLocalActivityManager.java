/*
 * Robolectric shadow of LocalActivityManager. The first startActivity for a tab id builds the
 * named activity, makes the real manager's parent its parent, runs it through resume and caches it
 * under that id. Later calls for the same id reuse the cached activity. getActivity and
 * getCurrentActivity answer from that cache and the last activity started.
 */
package com.obvevex.busylife.support;

import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host: Robolectric cannot start a LocalActivityManager child, so the tab's activity is built by Robolectric,
 * given the tab activity as parent, and its window handed to the TabHost.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	@RealObject
	private LocalActivityManager mReal;
	private final Map<String, Activity> mActivities = new LinkedHashMap<String, Activity>();
	private Activity mCurrent;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// Entries are never removed, so each tab id gets one child for the life of this manager.
		Activity child = mActivities.get(id);
		if (child == null) {
			Activity parent = ReflectionHelpers.getField(mReal, "mParent");
			Class<? extends Activity> type;
			try {
				// The intent must name an explicit component; the class comes from its class name.
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			child = controller.get();
			// The parent is set before create, so the child's onCreate already sees it.
			shadowOf(child).setParent(parent);
			controller.create().start().postCreate(null).resume();
			mActivities.put(id, child);
		}
		mCurrent = child;
		return child.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		// Returns null for an id that was never started.
		return mActivities.get(id);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return mCurrent;
	}
}
