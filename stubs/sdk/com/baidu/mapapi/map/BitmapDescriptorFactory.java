// Stand-in for the Baidu map SDK's BitmapDescriptorFactory. It keeps the drawable id (needing no Context), or
// draws a View as it is at the call into a Bitmap, as the SDK does: later changes of the View are not in it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(any, any);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return new BitmapDescriptor(0, b);
	}
}
