// Stand-in for the Baidu location SDK's LocationClient (a device). Once started it reports the position and
// address in the static settings below to its listeners, on the main thread: at start(), at each
// requestLocation() and, with a scan span of 1000 ms or more in its options, every span ms until stop().
// Tests and tries move the device by changing the settings. Nothing is fetched.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Where the stand-in device is (bd09ll degrees) and the address it reports. */
	public static double latitude = 30.6586;
	public static double longitude = 104.0648;
	public static String address = "四川省成都市锦江区春熙路";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private int span;
	private final Runnable scan = new Runnable() {
		public void run() {
			requestLocation();
			schedule();
		}
	};

	/**
	 * The Context is ignored here, while the Baidu SDK's client uses it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	/** The device always answers in bd09ll with an address; only the scan span is taken. */
	public void setLocOption(LocationClientOption option) {
		span = option.scanSpan;
		schedule();
	}

	private void schedule() {
		main.removeCallbacks(scan);
		if (started && span >= 1000) {
			main.postDelayed(scan, span);
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
		schedule();
	}

	public void stop() {
		started = false;
		schedule();
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		final BDLocation location = new BDLocation(latitude, longitude, address);
		main.post(new Runnable() {
			public void run() {
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
