// Stand-in for the Baidu search SDK's RoutePlanSearch (a route server that can't be had). A driving search
// answers, on the main thread, one straight line from the start to the terminal with NO_ERROR.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		result.lines.add(new DrivingRouteLine(option.from.location, option.to.location));
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** No answer is delivered after this. */
	public void destroy() {
		listener = null;
	}
}
