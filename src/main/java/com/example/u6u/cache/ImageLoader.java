/*
 * Loads images by URL into ImageView instances. DisplayImage records the URL as the view's latest
 * request, then either shows a cached bitmap at once or gives the work to a three-thread pool. The
 * pool downloads, caches and posts the result back to the main thread. The cache, pool and view
 * map are static, so every ImageLoader instance shares them.
 */
package com.example.u6u.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：后台线程下载，内存缓存，回到主线程设置给ImageView。
 * The boolean argument of the Display methods is the caller's scroll-busy flag; every call loads.
 */
public class ImageLoader {
	/**
	 * The cap is 8 * 1024 * 1024 bytes, measured by bitmap byte count. A 500 × 500 ARGB_8888
	 * bitmap costs 1,000,000 bytes, so about eight fit before the least recently used is evicted.
	 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static ExecutorService pool = Executors.newFixedThreadPool(3);
	// 每个ImageView最后要显示的地址，列表复用行时丢弃旧的结果
	private static Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, boolean isBusy) {
		// Recorded before the cache check so that an older download still running for this view is
		// ignored when it finishes.
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		load(url, imageView);
	}

	/** 头像 */
	public void DisplayImage1(String url, ImageView imageView, boolean isBusy) {
		DisplayImage(url, imageView, isBusy);
	}

	/** 地图弹出框里的图片 */
	public void DisplayImage2(String url, ImageView imageView, boolean isBusy) {
		DisplayImage(url, imageView, isBusy);
	}

	private void load(final String url, final ImageView imageView) {
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download leaves the view unchanged and caches nothing, so the next call
				// tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// Sets the bitmap only if this URL is still the view's latest request. For
						// example, a recycled row asked for b.jpg after a.jpg ignores a.jpg's late
						// result.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null on any status other than 200, on a timeout (5 s to connect, 10 s to read) or on
	 * any exception.
	 */
	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, which load treats like a
			// failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
