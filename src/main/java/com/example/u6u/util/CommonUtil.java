/*
 * Picks the base folder for app files: the external storage root when it is mounted, otherwise the
 * data directory plus data/, always ending in a slash so callers can append names.
 */
package com.example.u6u.util;

import android.os.Environment;

/**
 * SD卡是否可用和文件根目录。
 */
public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 以“/”结尾 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
