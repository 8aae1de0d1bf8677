/*
 * Shows a driving route from the device's stored position to a destination passed in the intent.
 * onCreate reads the start and end labels and the destination coordinates, centres the map on the
 * start, opens a progress dialog and starts an asynchronous driving search.
 * onGetDrivingRouteResult then closes the dialog and draws the first returned route. The map view
 * receives the activity's pause, resume and destroy events, and the search object is released in
 * onDestroy.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.Mydialog1;
import com.umeng.analytics.MobclickAgent;

/**
 * 到这去：extras start, end（地址文字）和 lat, lng（终点）。从当前位置
 * Mydata.mylat/mylng 规划驾车路线并画在地图上，画法同 YantuActivity。
 */
public class DaozheQu extends Activity implements OnGetRoutePlanResultListener {
	private MapView mMapView;
	private BaiduMap mBaidumap;
	private RoutePlanSearch mSearch;
	private Dialog dialog;
	private final String mPageName = "daozhequ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daozhequ);
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The extras are required: a missing bundle, lat or lng throws here or just below. The
		// destination coordinates are trimmed before parsing.
		Bundle bundle=getIntent().getExtras();
		((TextView) findViewById(R.id.qidian)).setText("起点："+bundle.getString("start"));
		((TextView) findViewById(R.id.zhongdian)).setText("终点："+bundle.getString("end"));
		// The start comes from the Mydata strings written by the location listener. If they hold
		// anything that is not a number, parseDouble throws and the screen fails to open.
		LatLng starts=new LatLng(Double.parseDouble(Mydata.mylat), Double.parseDouble(Mydata.mylng));
		LatLng end=new LatLng(Double.parseDouble(bundle.getString("lat").trim()), Double.parseDouble(bundle.getString("lng").trim()));
		mMapView=(MapView) findViewById(R.id.bmapView);
		mBaidumap=mMapView.getMap();
		// Zoom 12 gives a wide view around the start until zoomToSpan refits the camera to the
		// route.
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(starts).zoom(12).build()));
		mSearch=RoutePlanSearch.newInstance();
		// The listener is set before drivingSearch so the result callback reaches this activity.
		mSearch.setOnGetRoutePlanResultListener(this);
		// Only onGetDrivingRouteResult dismisses this dialog.
		dialog=new Mydialog1(this, R.style.MyDialog, "正在规划路线信息...");
		dialog.show();
		DrivingRoutePlanOption dpl=new DrivingRoutePlanOption();
		dpl.from(PlanNode.withLocation(starts));
		dpl.to(PlanNode.withLocation(end));
		// ECAR_DIS_FIRST asks the planner for the shortest-distance route.
		dpl.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
		mSearch.drivingSearch(dpl);
		ExitAQuitApplication.add(this);
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		dialog.dismiss();
		// A null result or any error code ends with a toast, leaving the map with no overlay.
		if(result==null||result.error!=SearchResult.ERRORNO.NO_ERROR){
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		DrivingRouteOverlay overlay=new DrivingRouteOverlay(mBaidumap){
			@Override
			public BitmapDescriptor getStartMarker() {
				return null;
			}
			@Override
			public BitmapDescriptor getTerminalMarker() {
				return null;
			}
		};
		// Only the first route line is drawn. A result without errors is taken to hold at least
		// one line, since get(0) throws otherwise.
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		// Replaces the zoom-12 view from onCreate with one that fits the whole route.
		overlay.zoomToSpan();
	}
	/**
	 * Only a driving search is ever started, so the walking and transit callbacks are left empty.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}
	@Override
	protected void onPause() {
		// The map view must get the activity's lifecycle calls. onPageEnd here pairs with
		// onPageStart in onResume under the same page name.
		mMapView.onPause();
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Releases the search object created in onCreate, then destroys the map view.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
