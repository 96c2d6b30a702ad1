/*
 * Empties the app's internal cache, external cache or files directory. Each directory's contents
 * are deleted recursively while the directory itself is kept.
 */
package com.sytero.xsdcarmanage.h;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存
 */
public class CacheCleaner {

	/**
	 * 清除内部缓存 /data/data/包名/cache
	 */
	public static void clearInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/**
	 * 清除外部缓存 /mnt/sdcard/android/data/包名/cache
	 */
	public static void clearExternalCache(Context context) {
		// The external cache is touched only while external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除 /data/data/包名/files
	 */
	public static void clearFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	private static void deleteContents(File dir) {
		// A null directory, or a listing that fails, deletes nothing.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// A subdirectory is emptied first, because File.delete does not remove a directory
			// that still has entries.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
