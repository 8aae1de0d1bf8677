// Stand-in for the Baidu location SDK's LocationClientOption: the settings the app passes to LocationClient.
// The stand-in device takes only the scan span (see LocationClient).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	/**
	 * Ignored here, as are the coordinate type and the address flag, while the Baidu SDK applies
	 * them.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	int scanSpan;

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
	}
}
