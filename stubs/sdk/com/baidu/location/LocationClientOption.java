// Stand-in for the Baidu location SDK's LocationClientOption: the settings the app passes to LocationClient.
// The stand-in device needs none of them (see LocationClient).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
