package com.obvevex.busylife;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.obvevex.busylife.support.Api;
import com.obvevex.busylifeclient.R;

/**
 * The README's start command: starts the API replacement server, runs MainActivity under Robolectric, walks the
 * tabs, prints what each shows and saves a screenshot of each under target/screenshots/.
 * Not a test (surefire's default includes leave it out): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Api.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		Activity home = main.getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
		Api.until(() -> text(home.findViewById(R.id.home_header_title)).length() > 0);
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.setCurrentTab(i);
			Api.until(() -> true);
			System.out.println("tab " + i + " [" + text(host.getTabWidget().getChildTabViewAt(i)) + "] shows:"
					+ text(host.getCurrentView()));
			screenshot(main.getWindow().getDecorView(), "tab" + i);
		}
	}

	/** The texts of the shown TextViews under a view, in order. */
	static String text(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() > 0 ? " " + text : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	static void screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
