package com.evleria.app.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's memory and disk caches.
 */
public class GlideCacheUtil {

	private static final GlideCacheUtil instance = new GlideCacheUtil();

	public static GlideCacheUtil getInstance() {
		return instance;
	}

	/**
	 * The disk cache size, e.g. "1.25MB".
	 */
	public String getCacheSize(Context context) {
		double size = folderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024);
		}
		return String.format(Locale.US, "%.2fMB", size / 1024 / 1024);
	}

	/**
	 * Memory is cleared at once on the main thread; the disk cache is cleared on a worker thread,
	 * which this waits for, so a size read next sees the emptied folder.
	 */
	public void clearImageAllCache(final Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Glide.get(context).clearMemory();
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(context).clearDiskCache();
				}
			});
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
			}
		} else {
			Glide.get(context).clearDiskCache();
		}
	}

	private long folderSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += folderSize(f);
			}
		}
		return size;
	}
}
