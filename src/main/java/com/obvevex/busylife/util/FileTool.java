package com.obvevex.busylife.util;

import android.os.Environment;

import java.io.File;

public class FileTool {

	/**
	 * A file named name + suffix in the app's folder on external storage (created when missing),
	 * e.g. for a camera shot: createTempFile("20150101120000", ".jpg").
	 */
	public static File createTempFile(String name, String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(), "BusyLifeClient");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name + suffix);
	}
}
