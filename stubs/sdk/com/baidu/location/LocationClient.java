// Stand-in for the Baidu location SDK's LocationClient (a device). Once started it reports the position and
// address in the static settings below to its listeners, on the main thread: at start() and at each
// requestLocation(). Tests and tries move the device by changing the settings. Nothing is fetched.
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

	public LocationClient(Context context) {
	}

	/** The device always answers in bd09ll with an address, once per start or request. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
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
