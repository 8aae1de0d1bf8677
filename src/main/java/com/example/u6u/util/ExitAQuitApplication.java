/*
 * Keeps a static list of activities registered through add. finishAll finishes those not already
 * finishing and then empties the list, so every registered screen stays referenced until then.
 */
package com.example.u6u.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出程序时全部关闭。
 */
public class ExitAQuitApplication {
	private static List<Activity> activitys = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activitys.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activitys) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activitys.clear();
	}
}
