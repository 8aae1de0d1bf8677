/*
 * Three standalone helpers: a regex check on alias and tag text, a check for a connected active
 * network, and a toast that can be requested from any thread because it is posted to the main
 * looper.
 */
package com.example.u6u.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 推送设置别名和标签时用的小工具。
 */
public class ExampleUtil {

	/** 别名、标签只能由汉字、字母、数字和 _!@#$&*+=.| 组成 */
	public static boolean isValidTagAndAlias(String s) {
		// The range covers the basic CJK block. Null fails the first test, and empty text fails
		// because + needs at least one character.
		return s != null && s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(final String toast, final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
