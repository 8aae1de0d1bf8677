/*
 * createFile sets both static fields to the u6u folder on external storage and the .apk named by
 * its argument, and creates either one if it is missing. An IOException is printed and not thrown.
 */
package com.example.u6u.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 更新包的保存位置：SD卡 u6u/<name>.apk。
 */
public class FileUtil {
	public static File updateDir;
	public static File updateFile;

	public static void createFile(String name) {
		updateDir = new File(Environment.getExternalStorageDirectory(), "u6u/");
		updateFile = new File(updateDir, name + ".apk");
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		if (!updateFile.exists()) {
			try {
				updateFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
