/*
 * Builds the save-directory path under CommonUtil's root, ending with a slash only when an SD card
 * is present.
 */
package com.example.u6u.util;

public class FileManager {

	public FileManager() {

	}

	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
		} else {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files";
		}
	}

}
