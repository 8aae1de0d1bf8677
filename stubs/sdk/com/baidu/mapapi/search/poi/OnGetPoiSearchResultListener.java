// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (the 2-method shape the app implements).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
