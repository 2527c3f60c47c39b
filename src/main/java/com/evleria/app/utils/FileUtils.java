package com.evleria.app.utils;

import com.evleria.app.app.DollApplication;

import java.io.File;

public class FileUtils {

	/**
	 * The app's external files folder, or its internal one when there is no external storage.
	 */
	public static String getSavePath() {
		File dir = DollApplication.getInstance().getExternalFilesDir(null);
		if (dir == null) {
			dir = DollApplication.getInstance().getFilesDir();
		}
		return dir.getAbsolutePath();
	}
}
