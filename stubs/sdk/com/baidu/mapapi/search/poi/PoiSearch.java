// Stand-in for the Baidu search SDK's PoiSearch (a place server that can't be had). A nearby search answers,
// on the main thread, the places of pois.txt (next to this class, read from the class path) whose kind or
// name holds the keyword and that lie within the radius of the location, nearest first, in pages of 10
// (the SDK's default page size; the app sets none), page 0 first. Past the end the list is empty.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private static final int PAGE_SIZE = 10;
	private static List<String[]> places;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final LatLng here = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int i = 0; i < places().size(); i++) {
			String[] p = places().get(i); // kind|name|address|phone|lat|lng
			if (!p[0].contains(option.keyword) && !p[1].contains(option.keyword)) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.uid = String.valueOf(i + 1);
			info.name = p[1];
			info.address = p[2];
			info.phoneNum = p[3];
			info.location = new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5]));
			if (DistanceUtil.getDistance(here, info.location) <= option.radius) {
				found.add(info);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(here, a.location),
						DistanceUtil.getDistance(here, b.location));
			}
		});
		// The error stays NO_ERROR even when no place matches; the SDK answers RESULT_NOT_FOUND
		// then.
		final PoiResult result = new PoiResult();
		int from = Math.min(found.size(), option.pageNum * PAGE_SIZE);
		result.pois.addAll(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** No answer is delivered after this. */
	public void destroy() {
		listener = null;
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			List<String[]> list = new ArrayList<String[]>();
			InputStream in = PoiSearch.class.getResourceAsStream("pois.txt");
			if (in == null) {
				throw new IllegalStateException("pois.txt is not on the class path");
			}
			try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
				for (String line; (line = r.readLine()) != null;) {
					if (!line.startsWith("#") && line.contains("|")) {
						list.add(line.split("\\|"));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			places = list;
		}
		return places;
	}
}
