// Stand-in for the Baidu map SDK's Overlay: something put on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.remove(this);
		}
	}
}
