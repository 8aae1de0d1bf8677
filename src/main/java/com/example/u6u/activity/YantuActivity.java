/*
 * Shows a map of a trip between a start and a destination. It fetches points along the way from a
 * server, draws them as markers with a popup card, and plans a driving route between coordinates
 * held in static fields. onCreate wires the views and the map, then inimarker either replays
 * cached marker options or starts a background fetch. The fetch reply reaches handler, which
 * parses the JSON, adds markers and fills deslist and lov in step. Route results come back through
 * the route-plan listener callbacks, which replace routeOverlay, and each onResume re-reads the
 * static names and coordinates and plans the route again.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.Mydialog1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, map-click and route-result listener, so all these callbacks share the
 * fields of one instance.
 */
public class YantuActivity extends Activity implements View.OnClickListener,
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener{
	private LinearLayout back;
	private LinearLayout chu;
	private Button queding;
	private LinearLayout mu;
	private TextView chufa;
	private TextView mudidi;
	private Dialog dialog;
	private Dialog routeDialog;
	/**
	 * Start and destination names shown in the header by iniview; being public and static, their
	 * values outlive any one instance and are read again on each onResume.
	 */
	public static String mname = "成都";
	public static String mname1 = "九寨沟";
	/**
	 * Start coordinates as decimal strings for Double.parseDouble in SearchButtonProcess; they
	 * take Mydata's values only when this class is first initialized, not each time the screen is
	 * created.
	 */
	public static String lat = Mydata.mylat;
	public static String lng = Mydata.mylng;
	/**
	 * Destination coordinates, parsed the same way to give the route's end point.
	 */
	public static String lat1 = "33.262097";
	public static String lng1 = "104.236344";
	TextView pname;
	TextView bwrt;
	/**
	 * Extra-info bundle of the last tapped marker; the popup's tap listener reads this field when
	 * it fires, not a copy taken when the popup was shown.
	 */
	Bundle markerInfo;
	TextView renqi;
	ImageView litpic;
	private ImageLoader imageLoader;
	/**
	 * Static, so parsed point records survive across instances; entry i must describe the same
	 * point as lov entry i, because inimarker reads both lists with one index.
	 */
	private static List<HashMap<String, Object>> deslist = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Marker icon for points whose typeid is "1".
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.ct1);
	/**
	 * Marker icon for points whose typeid is "5".
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.jd1);
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	BitmapDescriptor bdD = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_markd);
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdGround = BitmapDescriptorFactory
			.fromResource(R.drawable.ground_overlay);
	// 浏览路线节点相关
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	/**
	 * First route line of the latest successful search; it is null from a new search request until
	 * its result, and nodeClick checks for that.
	 */
	RouteLine route = null;
	/**
	 * Overlay currently drawn for the route, kept so SearchButtonProcess and changeRouteIcon can
	 * take it off the map.
	 */
	OverlayManager routeOverlay = null;
	/**
	 * Read by the three overlay subclasses to choose between the icon_st/icon_en drawables and
	 * null.
	 */
	boolean useDefaultIcon = false;
	private TextView popupText = null; // 泡泡view

	// 地图相关
	MapView mMapView = null; // 地图View
	BaiduMap mBaidumap = null;
	// 搜索相关
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	private InfoWindow mInfoWindow;
	/**
	 * One popup view reused for every info window; its pname, bwrt, proimg and renqi children are
	 * rewritten before each showing.
	 */
	View poppro = null;
	private Marker mMarkerD;
	/**
	 * Marker options in the order they were added, parallel to deslist.
	 */
	public List<OverlayOptions> lov = new ArrayList<OverlayOptions>();
	/**
	 * The search listener is registered before inimarker runs, because inimarker can start a route
	 * search before this method returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.yantu);
		chufa = (TextView) findViewById(R.id.chufa);
		mudidi = (TextView) findViewById(R.id.mudidi);
		chu = (LinearLayout) findViewById(R.id.chu);
		chu.setOnClickListener(this);
		mu = (LinearLayout) findViewById(R.id.mu);
		mu.setOnClickListener(this);
		this.imageLoader = new ImageLoader(getApplicationContext());
		poppro = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.pop_pro, null);
		pname = (TextView) poppro.findViewById(R.id.pname);
		bwrt = (TextView) poppro.findViewById(R.id.bwrt);
		litpic = (ImageView) poppro.findViewById(R.id.proimg);
		renqi = (TextView) poppro.findViewById(R.id.renqi);
		// dialog covers loading of the points and routeDialog covers a route search; each is shown
		// and dismissed at different points in the flow.
		dialog = new Mydialog1(this, R.style.MyDialog, "正在加载沿途信息...");
		routeDialog = new Mydialog1(this, R.style.MyDialog, "正在规划路线信息...");
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapClickListener(this); // 为地图注册单击事件监听类
		// Double.parseDouble throws NumberFormatException if Mydata's strings are not numbers, so
		// they must hold coordinates before this screen is created.
		LatLng cenpt = new LatLng(Double.parseDouble(Mydata.mylat),
				Double.parseDouble(Mydata.mylng));
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaidumap.setMapStatus(mMapStatusUpdate);

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		ExitAQuitApplication.add(this);
		// Handles taps on point markers: a marker whose extra info passes the pname check fills
		// poppro and shows it above the marker. Returning true reports every tap as handled,
		// including taps on markers without extra info.
		this.mBaidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				InfoWindow.OnInfoWindowClickListener listener = null;
				markerInfo = marker.getExtraInfo();
				// StringBuilder.append turns a missing pname into the text "null", so such a
				// marker passes this check; only a stored empty string stops it.
				if ((markerInfo != null)
						&& (!new StringBuilder()
								.append(markerInfo.getString("pname")).toString()
								.equals(""))) {
					String typeid = markerInfo.getString("typeid").toString()
							.trim();
					// typeid "1" images are addressed as headurl plus a slash plus litpic; other
					// types use prourl plus litpic with no slash added.
					if (typeid.equals("1")) {
						imageLoader.DisplayImage2(Mydata.headurl
								+ "/"
								+ markerInfo.getString("litpic").toString().trim(),
								litpic, false);
						// The same URL is also posted to tuHandler, which loads it into litpic
						// again once this click has been handled.
						Message me = new Message();
						me.obj = Mydata.headurl
								+ "/"
								+ markerInfo.getString("litpic").toString().trim();
						me.what = 1;
						tuHandler.sendMessage(me);

					} else {
						imageLoader.DisplayImage2(Mydata.prourl
								+ markerInfo.getString("litpic").toString().trim(),
								litpic, false);
						Message me = new Message();
						me.obj = Mydata.prourl
								+ markerInfo.getString("litpic").toString().trim();
						me.what = 1;
						tuHandler.sendMessage(me);
					}

					pname.setText(markerInfo.getString("pname"));
					String ppri = markerInfo.getString("price").toString().trim();
					String pri = ppri;
					// The bundle carries the raw server price, so the text "null" is shown as 0
					// here; a typeid "5" point with price "null" reads ￥0/人.
					if (ppri.equals("null")) {
						pri = "0";
					}
					if (markerInfo.getString("typeid").trim().equals("1")) {
						bwrt.setText("￥" + pri + "/人均");
					} else {
						bwrt.setText("￥" + pri + "/人");
					}
					renqi.setText(markerInfo.getString("shownum"));

					if (typeid.equals("1")) {
						imageLoader.DisplayImage2(Mydata.headurl
								+ "/"
								+ markerInfo.getString("litpic").toString().trim(),
								litpic, false);
					} else {
						imageLoader.DisplayImage2(Mydata.prourl
								+ markerInfo.getString("litpic").toString().trim(),
								litpic, false);
					}
					// Opens ProMsg with the marker's details. The typeid passed on is remapped, so
					// "1" becomes 3, "2" becomes 1 and any other value becomes 2.
					listener = new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {

							Intent intent = new Intent(YantuActivity.this,
									ProMsg.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", markerInfo.getString("id")
									.toString());
							bundle.putString("names", markerInfo.getString("pname")
									.toString());
							bundle.putString("address",
									markerInfo.getString("address").toString());
							bundle.putString("litpic",
									markerInfo.getString("litpic").toString());
							bundle.putString("telephone",
									markerInfo.getString("telephone").toString());
							bundle.putString("limitpayday", markerInfo.getString(
									"limitpayday").toString().trim());
							bundle.putString("pcontents",
									markerInfo.getString("content").toString());
							bundle.putString("lat", markerInfo.getString("lat")
									.toString().trim());
							bundle.putString("lng", markerInfo.getString("lng")
									.toString().trim());

							if (markerInfo.getString("typeid").trim()
									.equals("1")) {
								bundle.putInt("typeid", 3);
							} else {
								if (markerInfo.getString("typeid").trim()
										.equals("2")) {
									bundle.putInt("typeid", 1);
								} else {
									bundle.putInt("typeid", 2);
								}
							}

							bundle.putString("description", markerInfo
									.getString("description").toString().trim());
							bundle.putString("attr",
									markerInfo.getString("attr").toString().trim());

							bundle.putString("score", markerInfo.getString("score")
									.toString().trim());
							intent.putExtras(bundle);
							YantuActivity.this.startActivity(intent);
							YantuActivity.this.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
					};
					LatLng ll = marker.getPosition();

					// poppro itself is shown (a bitmap of it from fromView would keep the picture
					// it had before the image finished loading), so a tap on it goes to listener.
					final InfoWindow.OnInfoWindowClickListener tap = listener;
					poppro.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							tap.onInfoWindowClick();
						}
					});
					// The third argument is the window's y offset from the marker's position.
					mInfoWindow = new InfoWindow(poppro, ll, -47);
					mBaidumap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
		inimarker();
		iniview();
	}

	/**
	 * Copies the static names into the header; when mname1 is empty the destination text is left
	 * as it was. It also puts a fixed picture into the popup's image view.
	 */
	private void iniview() {
		chufa.setText(mname);// 显示出发地和目的地
		if (!mname1.equals("")) {
			mudidi.setText(mname1);
		}
		imageLoader
				.DisplayImage2(
						Mydata.prourl+"uploads/jiuzhai/litimg/20140804/201408041507541-7.jpg",
						litpic, false);
	}

	/**
	 * When lov holds cached options, re-adds each marker, reshows the popup for typeid "5" points
	 * that have a picture, closes dialog and starts the route search. When lov is empty, starts a
	 * FindToGet thread whose reply goes to handler, and dialog stays up until handler receives a
	 * message whose what is 1.
	 */
	private void inimarker() {
		dialog.show();
		if (lov.size() > 0) {
			for (int i = 0; i < lov.size(); i++) {
				OverlayOptions op = lov.get(i);
				// The overlay is cast to Marker so its position can anchor the popup.
				mMarkerD = (Marker) mBaidumap.addOverlay(op);
				// deslist is read at the same index i, so both lists must have the same length and
				// order.
				String thetypes = deslist.get(i).get("typeid").toString()
						.trim();
				if (thetypes.equals("5")
						&& !deslist.get(i).get("litpic").toString().trim()
								.equals("")) {
					LatLng ll = mMarkerD.getPosition();
					pname.setText(deslist.get(i).get("pname").toString());
					bwrt.setText("￥" + deslist.get(i).get("price").toString()
							+ "/人");
					renqi.setText(deslist.get(i).get("shownum").toString());
					// This path shows the popup as a bitmap through fromView with an empty tap
					// listener, unlike the live view used by the marker click handler.
					imageLoader.DisplayImage2(
							Mydata.prourl
									+ deslist.get(i).get("litpic").toString()
											.trim(), litpic, true);

					Message me = new Message();
					me.obj = Mydata.prourl
							+ deslist.get(i).get("litpic").toString().trim();
					me.what = 1;
					tuHandler.sendMessage(me);
					InfoWindow.OnInfoWindowClickListener listener = null;
					listener = new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {

						}
					};
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(poppro), ll, -47,
							listener);
					mBaidumap.showInfoWindow(mInfoWindow);
				}
			}
			dialog.dismiss();
			// onGetDrivingRouteResult dismisses this dialog.
			routeDialog.show();
			SearchButtonProcess(queding);
		} else {
			new Thread(new FindToGet(handler, Mydata.httpurl
					+ "Pro/findyantulatlng")).start();
		}

	}

	/**
	 * Plans a driving route from lat,lng to lat1,lng1 with the ECAR_DIS_FIRST policy. The previous
	 * route overlay is removed first, and route is cleared so nodeClick does nothing until the new
	 * result arrives.
	 */
	public void SearchButtonProcess(View v) {
		route = null;
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
		}
		// Both pairs are parsed from the static strings on every call, so new values take effect
		// on the next search.
		LatLng starts = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lng));
		LatLng end = new LatLng(Double.parseDouble(lat1),
				Double.parseDouble(lng1));
		// 设置起终点信息，对于tranist search 来说，城市名无意义
		PlanNode stNode = PlanNode.withLocation(starts);
		PlanNode enNode = PlanNode.withLocation(end);
		DrivingRoutePlanOption dpl = new DrivingRoutePlanOption();
		dpl.from(stNode);
		dpl.to(enNode);
		DrivingRoutePlanOption.DrivingPolicy dp = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;
		dpl.policy(dp);
		// The answer arrives asynchronously in onGetDrivingRouteResult, which also closes routeDialog.
		mSearch.drivingSearch(dpl);
	}

	/**
	 * 节点浏览示例
	 * 
	 * @param v
	 */

	public void nodeClick(View v) {
		// Nothing can be shown until a route has been found.
		if (route == null || route.getAllStep() == null) {
			return;
		}
		LatLng nodeLocation = null;
		String nodeTitle = null;
		Object step = route.getAllStep().get(nodeIndex);
		// Each route type has its own step class with the same two getters, so each is cast
		// separately; any other step type leaves both values null and ends the method below.
		if (step instanceof DrivingRouteLine.DrivingStep) {
			nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrace().getLocation();
			nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
		} else if (step instanceof WalkingRouteLine.WalkingStep) {
			nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrace().getLocation();
			nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
		} else if (step instanceof TransitRouteLine.TransitStep) {
			nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrace().getLocation();
			nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
		}

		if (nodeLocation == null || nodeTitle == null) {
			return;
		}
		// 移动到节点并弹出泡泡显示节点说明
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
		// A fresh TextView is created for each popup, with black text on the popup drawable.
		popupText = new TextView(this);
		popupText.setBackgroundResource(R.drawable.popup);
		popupText.setTextColor(0xff000000);
		popupText.setText(nodeTitle);
		mBaidumap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));
	}

	/**
	 * 切换路线图标，刷新地图使其生效
	 * 
	 * @param v
	 */
	public void changeRouteIcon(View v) {
		// With no drawn route there is nothing to refresh, and the flag keeps its value.
		if (routeOverlay == null) {
			return;
		}
		// The toast names the icons that apply after the flip below, and the button text names the
		// other choice for the next press.
		if (useDefaultIcon) {
			((Button) v).setText("自定义起终点图标");
			Toast.makeText(this, "将使用系统起终点图标", Toast.LENGTH_SHORT).show();

		} else {
			((Button) v).setText("系统起终点图标");
			Toast.makeText(this, "将使用自定义起终点图标", Toast.LENGTH_SHORT).show();

		}
		useDefaultIcon = !useDefaultIcon;
		// Removing and re-adding the overlay makes it ask for its start and end icons again, which
		// is how the new flag takes effect.
		routeOverlay.removeFromMap();
		routeOverlay.addToMap();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Walking and transit results follow the same steps as the driving result, but they also make
	 * the overlay the map's marker click listener, replacing the one set in onCreate.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		// An ambiguous address gets the error toast above and then stops here without drawing
		// anything.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first route line returned is used.
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// The dialog is closed first, so it goes away whatever the outcome.
		routeDialog.dismiss();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			// Unlike the walking and transit results, the marker click listener is not replaced
			// here, so point markers keep opening their popup.
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			// Stored so the next search or icon switch can remove this overlay.
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	// 定制RouteOverly
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * When useDefaultIcon is set, returns the icon_st drawable; otherwise null leaves the
		 * start icon to DrivingRouteOverlay.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Same icon choice as in MyDrivingRouteOverlay, for walking routes.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Same icon choice as in MyDrivingRouteOverlay, for transit routes.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		// A tap on the map closes whichever popup is open.
		mBaidumap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}
	/**
	 * Page name reported to MobclickAgent between onPageStart and onPageEnd.
	 */
	private final String mPageName = "yantu";
	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		// The push and analytics calls here are paired with the matching calls in onResume.
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		iniview();
		routeDialog.show();
		SearchButtonProcess(queding);
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(this);
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The search module is released before the map view, and both are released before the
		// superclass call.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.queding:
			SearchButtonProcess(v);
			routeDialog.show();
			break;
		// Both pickers open ChooseMudiActivity with an empty name and coordinates; only tiaotype
		// differs, 3 from the chu row and 4 from the mu row.
		case R.id.chu:
			// dialog is shown and then dismissed within this same call, around starting the
			// picker.
			dialog.show();
			Intent intent = new Intent(YantuActivity.this, ChooseMudiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", "0");
			bundle.putString("mname", "");
			bundle.putString("lat", "");
			bundle.putString("lng", "");
			bundle.putInt("tiaotype", 3);
			intent.putExtras(bundle);
			YantuActivity.this.startActivity(intent);
			YantuActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			dialog.dismiss();
			break;
		case R.id.mu:
			dialog.show();
			Intent muIntent = new Intent(YantuActivity.this, ChooseMudiActivity.class);
			Bundle muBundle = new Bundle();
			muBundle.putString("pid", "0");
			muBundle.putString("mname", "");
			muBundle.putString("lat", "");
			muBundle.putString("lng", "");
			muBundle.putInt("tiaotype", 4);
			muIntent.putExtras(muBundle);
			YantuActivity.this.startActivity(muIntent);
			YantuActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			dialog.dismiss();
			break;
		}
	}

	public void clearOverlay(View view) {
		// Takes every overlay off the map, but lov, deslist and routeOverlay keep their contents.
		mBaidumap.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens GeIndex with xianshi set to 0; false is returned for this key and for
		// every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(YantuActivity.this, GeIndex.class);
			Bundle bundle = new Bundle();
			bundle.putInt("xianshi", 0);
			intent.putExtras(bundle);
			YantuActivity.this.startActivity(intent);
			YantuActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		return false;
	}

	/**
	 * Runs on the main thread with the fetch reply in msg.obj. A reply of "-5" shows a network
	 * toast; otherwise the text from the first '[' onward is read as a JSON array of points.
	 */
	private Handler handler = new Handler() {// 沿途数据回调
		public void handleMessage(android.os.Message msg) {
			String res = msg.obj.toString();
			int ii;
			if (!res.equals("-5")) {

				// Anything before the first '[' is dropped, and a reply with no '[' adds nothing.
				ii = res.indexOf("[");
				if (ii > -1) {
					String newmsg = res.substring(ii, res.length());
					JSONArray ja;
					try {
						ja = new JSONArray(newmsg);

						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jos = ja.getJSONObject(i);
							map.put("id", jos.get("id").toString());
							// A pname that is empty or the text "null" is stored as an empty
							// string in the map, but the marker bundle below gets the raw value.
							if (jos.get("pname").toString().trim().equals("")||jos.get("pname").toString().trim().equals("null")) {
								map.put("pname","");
							}else {
								map.put("pname", jos.get("pname").toString());
							}
							
							map.put("litpic", jos.get("litpic").toString());
							map.put("typeid", jos.get("typeid").toString());
							map.put("lat", jos.get("lat").toString());
							map.put("lng", jos.get("lng").toString());
							map.put("address", jos.get("address").toString());
							map.put("score", jos.get("score").toString());
							map.put("telephone", jos.get("telephone")
									.toString());
							map.put("limitpayday",
									jos.get("limitpayday").toString());
							map.put("bwrite", jos.get("bwrite").toString());
							map.put("shownum", jos.get("shownum").toString());
							// attr and description both take the server's description field.
							map.put("attr", jos.get("description"));
							map.put("description", jos.get("description"));
							map.put("content", jos.get("content"));
							// A price of "null" or empty is stored as "0"; any other value is kept
							// as the JSON value itself, not converted to text.
							if (jos.get("price").toString().trim()
									.equals("null")||jos.get("price").toString().trim().equals("")) {
								map.put("price", "0");
							} else {
								map.put("price", jos.get("price"));
							}

							String thelat = jos.getString("lat").trim();
							String thelng = jos.getString("lng").trim();
							// Entries with an empty or null lat or lng get no marker and are added to
							// neither deslist nor lov, which keeps the two lists the same length.
							if ((!thelat.equals("")) && (!thelng.equals("")) && (!thelat.equals("null")) && (!thelng.equals("null"))) {
								LatLng latLng = new LatLng(
										Double.parseDouble(thelat),
										Double.parseDouble(thelng));
								String thetypes = jos.getString("typeid")
										.trim();
								OverlayOptions ooA = null;
								Bundle bundle = new Bundle();
								bundle.putString("id", jos.get("id").toString());
								String ppname=jos.get("pname").toString().trim();
								if (ppname.equals("")) {
									ppname="";
								}
								bundle.putString("pname",
										ppname);
								bundle.putString("litpic",
										jos.get("litpic").toString());
								bundle.putString("typeid",
										jos.get("typeid").toString());
								bundle.putString("lat", jos.get("lat")
										.toString());
								bundle.putString("lng", jos.get("lng")
										.toString());
								bundle.putString("address",
										jos.get("address").toString());
								bundle.putString("telephone", jos
										.get("telephone").toString());
								bundle.putString("limitpayday", jos.get(
										"limitpayday").toString());
								bundle.putString("bwrite",
										jos.get("bwrite").toString());
								bundle.putString("content",
										jos.get("content").toString());
								bundle.putString("shownum",
										jos.get("shownum").toString());
								bundle.putString("attr", jos.get("description")
										.toString());
								bundle.putString("description",
										jos.get("description").toString());
								bundle.putString("price", jos.get("price")
										.toString());
								bundle.putString("score", jos.get("score")
										.toString());
								if (thetypes.equals("1")) {
									ooA = new MarkerOptions().position(latLng)
											.icon(bdA).extraInfo(bundle)
											.title(jos.getString("pname"))
											.perspective(true).zIndex(7);
								} else {
									if (thetypes.equals("5")) {// 项目
										ooA = new MarkerOptions()
												.position(latLng).icon(bdB)
												.extraInfo(bundle)
												.title(jos.getString("pname"))
												.perspective(true).zIndex(7);
									}
								}
								mMarkerD = (Marker) mBaidumap.addOverlay(ooA);
								// For typeid "5" points with a picture, the shared popup is filled
								// and shown above the new marker, so its texts end up describing
								// the last such point parsed.
								if ((jos.getString("typeid").trim()
										.equals("5"))
										&& (!jos.getString("litpic").trim()
												.equals(""))) {
									LatLng ll = mMarkerD.getPosition();
									pname.setText(jos.get("pname").toString());
									bwrt.setText("￥"
											+ jos.get("price").toString() + " /人");
									renqi.setText(jos.get("shownum").toString());
									imageLoader.DisplayImage2(
											Mydata.prourl
													+ jos.get("litpic")
															.toString().trim(),
											litpic, false);
									Message me = new Message();
									me.obj = Mydata.prourl
											+ jos.get("litpic").toString()
													.trim();
									me.what = 1;
									tuHandler.sendMessage(me);
									mInfoWindow = new InfoWindow(poppro, ll, -47);
									mBaidumap.showInfoWindow(mInfoWindow);
								}
								deslist.add(map);
								lov.add(ooA);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
			}
			// dialog is closed only for messages whose what is 1, whatever the reply contained.
			if (msg.what == 1) {
				dialog.dismiss();
			}
		};
	};

	/**
	 * Prints the image URL it receives to standard output, then loads it into the popup's litpic
	 * view. Its messages come from the marker click handler, inimarker and handler.
	 */
	private Handler tuHandler = new Handler() {
		public void handleMessage(Message msg) {
			String imgmsg = msg.obj.toString().trim();
			System.out.println(imgmsg);
			imageLoader.DisplayImage2(imgmsg, litpic, false);
		}
	};
}
