// Stand-in for the Baidu map SDK demo helper OverlayManager: a group of overlays put on and taken off a
// BaiduMap together, with the camera fitted to its markers. A tap on one of its markers is taken (true).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		removeFromMap();
		for (OverlayOptions o : getOverlayOptions()) {
			overlays.add(mBaiduMap.addOverlay(o));
		}
	}

	public void removeFromMap() {
		for (Overlay o : overlays) {
			o.remove();
		}
		overlays.clear();
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		boolean any = false;
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				b.include(((Marker) o).getPosition());
				any = true;
			}
		}
		if (any) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return overlays.contains(marker);
	}
}
