// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): only the members the app
// calls. No push service is contacted; every setAliasAndTags call reports success (code 0) to
// its callback, posted to the main thread, as the SDK answers asynchronously.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	/**
	 * Only logs here, while the real JPush SDK starts its push service in init.
	 */
	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		Log.d(TAG, "alias " + alias + " tags " + tags);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, tags);
				}
			}
		});
	}
}
