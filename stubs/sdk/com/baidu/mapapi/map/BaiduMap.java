// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the info window and the map status of a
// MapView. A user's taps come in through performMarkerClick, performInfoWindowClick and performMapClick
// (what a test calls), which reach the registered listeners as a tap on the real map would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private MapStatus status = new MapStatus(null, 12);
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.width(), view.height());
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Puts the overlay the options describe on the map; no options, no overlay. */
	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay o = options.newOverlay();
		o.map = this;
		overlays.add(o);
		view.invalidate();
		return o;
	}

	void remove(Overlay o) {
		overlays.remove(o);
		o.map = null;
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public void clear() {
		for (Overlay o : getOverlays()) {
			remove(o);
		}
		hideInfoWindow();
	}

	/** The overlays on the map, oldest first. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** A tap on a marker: false when it is not on the map or nothing takes the tap. */
	public boolean performMarkerClick(Marker marker) {
		return overlays.contains(marker) && markerClickListener != null
				&& markerClickListener.onMarkerClick(marker);
	}

	/** A tap on the info window shown: its listener, or for a View window the View's own click. */
	public void performInfoWindowClick() {
		if (infoWindow != null && infoWindow.listener != null) {
			infoWindow.listener.onInfoWindowClick();
		} else if (infoWindow != null && infoWindow.getView() != null) {
			infoWindow.getView().performClick();
		}
	}

	/** A tap on the map away from markers. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
