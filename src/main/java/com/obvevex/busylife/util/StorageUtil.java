/*
 * Reports on external storage: whether it is mounted and how many bytes are free.
 */
package com.obvevex.busylife.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
	/**
	 * 获取SD卡的可用空间大小
	 * 
	 * @return
	 */
	public static long getSdCardAvailableSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = null;
		long _size = 0;
		try {
		 // Any exception raised while opening the path makes the method return 0 bytes.
		 sf = new StatFs(sdcardDir.getPath());
		} catch (Exception e) {
			return _size;
		}
		long bSize = sf.getBlockSize();
		long bCount = sf.getAvailableBlocks();
		// Free bytes are available blocks times block size. For example, 1000 blocks of 4096 bytes
		// give 4096000.
		_size = bCount * bSize;
		
		return _size;

	}

	/**
	 * 检查当前手机内存卡的状态
	 * 
	 * @return true：空间可用；false：空间不可用
	 */

	public static boolean checkSDCardStatus() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}
}
