// Stand-in for the Baidu map SDK's MapView (a renderer): a plain View holding one BaiduMap. It draws no tiles;
// it draws the map's route lines and its markers as dots around the map status' target. Nothing is fetched.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here; the SDK's MapView pauses, resumes and frees its map
	 * renderer with them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	int width() {
		return getWidth() > 0 ? getWidth() : 480;
	}

	int height() {
		return getHeight() > 0 ? getHeight() : 800;
	}

	/** Mercator y of a latitude, in degrees (as x is in degrees of longitude). */
	static double mercator(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	private float x(LatLng p, MapStatus s) {
		return (float) (width() / 2 + (p.longitude - s.target.longitude) * scale(s));
	}

	private float y(LatLng p, MapStatus s) {
		return (float) (height() / 2 - (mercator(p.latitude) - mercator(s.target.latitude)) * scale(s));
	}

	/** Pixels per degree at the status' zoom (256-pixel world at zoom 0). */
	private static double scale(MapStatus s) {
		return 256 * Math.pow(2, s.zoom) / 360;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffeae6dc);
		MapStatus s = map.getMapStatus();
		if (s.target == null) {
			return;
		}
		paint.setStrokeWidth(6);
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				paint.setColor(0xff3385ff);
				LatLng last = null;
				for (LatLng p : ((Polyline) o).getPoints()) {
					if (last != null) {
						canvas.drawLine(x(last, s), y(last, s), x(p, s), y(p, s), paint);
					}
					last = p;
				}
			} else if (o instanceof Marker) {
				paint.setColor(0xffe53935);
				LatLng p = ((Marker) o).getPosition();
				canvas.drawCircle(x(p, s), y(p, s), 10, paint);
			}
		}
	}
}
