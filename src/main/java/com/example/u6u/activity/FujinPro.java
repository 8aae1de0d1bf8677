/*
 * Shows nearby hotels, scenic spots or food places around the location held in Mydata. They appear
 * in a pull-to-refresh list under a three-tab category bar, with a two-column filter popup.
 * onCreate, tab clicks and pull-refresh all reset paging and call iniview, which posts the nearby
 * query on a background thread; listHandler parses the JSON reply into list and rebuilds the list
 * adapter. onLoadMore posts the next offset to moreHandler, which appends to that same list. The
 * filter popup is built lazily by showQuyuPop, and picking one of its right-column options posts a
 * price, rank or facility query whose reply also lands in listHandler with isshai set to 1. The
 * handlers are created on the main thread, so they read and write list, start, types and isshai on
 * that thread, while each request runs on its own started thread.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.ProliAdapter;
import com.example.u6u.adapter.TestAdapter;
import com.example.u6u.adapter.TestAdapter2;
import com.example.u6u.adapter.TitleAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.view.XListView;
import com.example.u6u.view.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FujinPro extends Activity implements IXListViewListener,
		OnClickListener {

	/**
	 * Filled from the display metrics in onCreate and read by initPopuWindow to size the filter
	 * popup. They are static, so every instance of this activity shares the last values written.
	 */
	public static int screen_w = 0, screen_h = 0;
	private Dialog dialog;
	private ProliAdapter adapter1;
	private XListView proli;
	private LinearLayout back;
	/**
	 * types is the category tab (1 hotel, 2 scenic spot, 3 food, as the branch comments say) and
	 * is sent with every nearby query. start is the row offset of the next page; it goes back to 0
	 * on each fresh load and grows by 20 per load-more.
	 */
	private int types = 1, start = 0;
	/**
	 * Holds the id of the rank or facility option last chosen in the popup's right column.
	 */
	private String aid = "0";
	private TextView shaixuan, nopro;
	private FrameLayout ff;
	/**
	 * 0 while the list shows plain nearby results and 1 after a filter option is picked;
	 * listHandler reads it to decide whether refresh and load-more stay available.
	 */
	private int isshai = 0;
	private GridView protype;

	private final String mPageName = "fujin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these window settings come
		// ahead of the layout call below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);// 让软桌面背景恢复出来
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujinpro);
		
		// Kept for showQuyuPop, which inflates the popup layout with it.
		inflater = LayoutInflater.from(getApplicationContext());
		
		
		// The screen size is read once here; a popup built later uses these numbers even if the
		// window changes.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;
		protype = (GridView) findViewById(R.id.protype);

		dialog = new Mydialog1(FujinPro.this, R.style.MyDialog, "正在加载..");

		nopro = (TextView) findViewById(R.id.nopro);
		back = (LinearLayout) findViewById(R.id.back);
		// Back in the header finishes the activity with a slide-out transition; the hardware back
		// key is handled separately in onKeyDown.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FujinPro.this.finish();
				FujinPro.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		TitleAdapter adapter = new TitleAdapter(this);
		List<HashMap<String, Object>> titlelist = new ArrayList<HashMap<String, Object>>();

		// 添加数据
		for (int i = 0; i < 3; i++) {
			// Builds one map per tab with only a "name" key, which TitleAdapter displays.
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("name", "人气酒店");
			} else if (i == 1) {
				map.put("name", "好玩景点");
			} else if (i == 2) {
				map.put("name", "地道美食");
			}

			titlelist.add(map);

		}

		// One grid column per tab, so the three titles sit side by side in a single row.
		protype.setNumColumns(titlelist.size());
		adapter.setdata(titlelist);
		protype.setAdapter(adapter);
		final LinearLayout xians = (LinearLayout) findViewById(R.id.xians);
		// 设置选项监听器
		protype.setOnItemClickListener(new OnItemClickListener() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Slides the indicator under the tapped tab by using tab width times position as
				// the left margin. For example, a 240 px wide tab at position 2 gives a 480 px
				// margin, under the third title.
				lp.setMargins(view.getWidth() * position, 0, 0, 0);
				xians.setLayoutParams(lp);

				TextView txt = (TextView) view.findViewById(R.id.titles);
				txt.setTextColor(R.color.bianse);

				// A category switch always starts again from the first page.
				start = 0;

				if (position == 0) {
					// Each branch clears list, sets types, and nulls mPopupWindow so the next
					// filter tap rebuilds the popup with the new category's options. It then
					// reloads through iniview and shows the loading dialog until listHandler
					// dismisses it.
					list.clear();
					types = 1;// 酒店
					mPopupWindow = null;
					iniview();
					dialog.show();
				} else if (position == 1) {
					list.clear();
					types = 2;// 景点
					mPopupWindow = null;
					iniview();
					dialog.show();
				} else if (position == 2) {
					list.clear();
					types = 3;// 美食
					mPopupWindow = null;
					iniview();
					dialog.show();
				}
			}

		});

		proli = (XListView) findViewById(R.id.proli);
		proli.setPullLoadEnable(false);
		proli.setPullRefreshEnable(true);
		proli.setXListViewListener(this);
		// Opens the detail screen for the tapped row. Subtracting one maps the list view position
		// to the index in list. Each value is turned into a string, so every key read here must be
		// in the row map; both list handlers write these keys for all three types (scenic rows,
		// for instance, get telephone 0 and limitpayday "0").
		proli.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(FujinPro.this, ProMsg.class);
				Bundle bundle = new Bundle();
				bundle.putString("id",
						list.get(position - 1).get("id").toString());
				bundle.putString("names",
						list.get(position - 1).get("pname").toString());
				bundle.putString("lat",
						list.get(position - 1).get("lat").toString());
				bundle.putString("lng",
						list.get(position - 1).get("lng").toString());
				bundle.putString("address",
						list.get(position - 1).get("address").toString());
				bundle.putString("litpic",
						list.get(position - 1).get("litpic").toString());
				bundle.putString("telephone",
						list.get(position - 1).get("telephone").toString());
				bundle.putString(
						"limitpayday",
						list.get(position - 1).get("limitpayday").toString()
								.trim());
				bundle.putString(
						"description",
						list.get(position - 1).get("description").toString()
								.trim());
				bundle.putString("attr", list.get(position - 1).get("attr")
						.toString().trim());
				bundle.putString("pcontents",
						list.get(position - 1).get("content").toString().trim());
				// The detail screen gets the current tab's category, not a value from the row.
				bundle.putInt("typeid", types);
				bundle.putString("score",
						list.get(position - 1).get("score").toString().trim());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		ff = (FrameLayout) findViewById(R.id.ff);
		shaixuan = (TextView) findViewById(R.id.shaixuan);
		shaixuan.setOnClickListener(this);

		// The y coordinate is read here in onCreate and becomes the end point of the popup's
		// slide-in animation.
		int[] location = new int[2]; // 一个整型数组，用来存储控件在屏幕上的位置

		ff.getLocationOnScreen(location); // 获取在屏幕上的坐标

		// Moves vertically from 700 px above its place to ff's recorded screen y over 300 ms. The
		// same animation object is replayed each time the popup opens.
		animation = new TranslateAnimation(0, 0, -700, location[1]);
		animation.setDuration(300); // 动画持续时间300ms

		// The first load uses the field defaults, types 1 and start 0, so the hotel tab's data
		// shows first.
		iniview();
		dialog.show();

		// Registers this activity with ExitAQuitApplication.
		ExitAQuitApplication.add(this);
	}

	/**
	 * Receives the reply to a nearby query or any filter query and replaces the whole list with
	 * it. A reply of "-5" only shows a network toast and leaves list and the adapter as they were.
	 * Only messages with what 1 close the loading dialog.
	 */
	private Handler listHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String a = msg.obj.toString();

			if (msg.what == 1) {
				dialog.dismiss();
			}
			if (!a.equals("-5")) {
				// The list is cleared before parsing. If a JSONException stops the loop, the rows
				// parsed before the bad entry stay in list and are shown.
				list.clear();
				// Parsing starts at the first "[", so any text before the array is skipped; for
				// example "ok[{...}]" parses as "[{...}]". With no "[" at all, list stays empty
				// and the empty-result view is shown.
				int i = a.indexOf("[");
				if (i > -1) {
					String jsonstring = a.substring(i, a.length());
					try {
						JSONArray ja = new JSONArray(jsonstring);
						for (int j = 0; j < ja.length(); j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jo = ja.getJSONObject(j);
							map.put("id", jo.get("id"));
							// The reply's "names" field is stored under "pname", the key the
							// detail intent reads.
							map.put("pname", jo.get("names"));
							map.put("address", jo.get("address"));
							map.put("litpic", jo.get("litpic"));
							map.put("juli", jo.get("juli"));
							map.put("lat", jo.get("lat"));
							map.put("lng", jo.get("lng"));
							map.put("shownum", jo.get("shownum"));
							map.put("description", jo.get("description"));
							map.put("score", jo.get("score"));
							map.put("attrid", jo.get("attrid"));
							map.put("content", jo.get("content"));
							// Fields that differ by category: hotels (1) take telephone,
							// limitpayday from the reply, rank as attr and sellprice. Food (3)
							// takes telephone, a fixed limitpayday of 3 and description as attr.
							// Scenic spots (2) take description as attr, telephone 0 and
							// limitpayday "0".
							if (types != 2) {
								map.put("telephone", jo.get("telephone"));
								if (types != 3) {
									map.put("limitpayday",
											jo.get("limitpayday"));
								} else {
									map.put("limitpayday", 3);
								}

								if (types == 1) {
									map.put("telephone", jo.get("telephone"));
									map.put("attr", jo.get("rank"));
									map.put("sellprice", jo.get("sellprice"));
								} else {
									map.put("attr", jo.get("description"));
								}
							} else {
								map.put("attr", jo.get("description"));
								map.put("telephone", 0);
								map.put("limitpayday", "0");
							}

							// Food prices get a per-person suffix, so a price of 35 becomes
							// "35/人均"; the other two categories keep the raw value.
							if (types == 1 || types == 2) {
								map.put("price", jo.get("price"));
							} else {
								map.put("price", jo.get("price") + "/人均");
							}

							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Load-more is turned on only for unfiltered results with at least 10 rows;
				// iniview turned it off before the request, so 8 rows keep it off. Filter results
				// always turn it off, since onLoadMore sends no filter parameters.
				if (isshai == 0) {
					if (list.size() >= 10) {
						proli.setPullLoadEnable(true);
					}
				} else {
					proli.setPullLoadEnable(false);
				}
				// Pull-refresh is disabled while a filter is active and re-enabled otherwise, so a
				// filtered list can only be left by switching tabs.
				if (list.size() > 0) {
					nopro.setVisibility(View.GONE);
					proli.setVisibility(View.VISIBLE);
					if (isshai == 1) {
						proli.setPullRefreshEnable(false);
					} else {
						proli.setPullRefreshEnable(true);
					}
					String imgurls = "";
					// Food images are resolved against Mydata.headurl plus a slash; the other
					// categories use Mydata.prourl.
					if (types == 3) {
						imgurls = Mydata.headurl + "/";
					} else {
						imgurls = Mydata.prourl;
					}
					// A fresh adapter is built for each full reply and given list itself, which
					// moreHandler later appends to.
					adapter1 = new ProliAdapter(FujinPro.this, FujinPro.this,
							imgurls);
					adapter1.setdata(list);
					proli.setAdapter(adapter1);
				} else {
					nopro.setVisibility(View.VISIBLE);
					proli.setPullLoadEnable(false);
					proli.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(getApplicationContext(), "请检查网络状况", 5).show();
			}
			// Runs whatever the outcome, so the header and footer spinners of the list never stay
			// active after a reply.
			onload();
		};
	};

	private void iniview() {
		// Starting a fresh load drops filter mode and the cached filter options. Load-more stays
		// off until listHandler sees at least 10 rows.
		isshai = 0;

		// Maps the tab to the category code the filter endpoints expect: hotels 2, scenic spots 5,
		// food 1. showQuyuPop and the popup's click handlers all branch on this code.
		if (types == 1) {
			// 酒店
			protypes = 2;
		} else if (types == 2) {
			// 景点
			protypes = 5;
		} else {
			// 美食
			protypes = 1;
		}

		proli.setPullLoadEnable(false);
		// Clears both filter columns. shailist may refer to one of the lists held by Mydata after
		// showQuyuPop, so this also empties that list; showQuyuPop clears it and calls Mydata's
		// set methods again before showing it.
		shailist.clear();
		rigshailist.clear();
		HashMap<String, Object> maps = new HashMap<String, Object>();
		// Every nearby query is sent with the stored user position, the tab and the current
		// offset.
		maps.put("lat1", Mydata.mylat);
		maps.put("lng1", Mydata.mylng);
		maps.put("types", types);
		maps.put("start", start);
		// Two requests run in parallel: the nearby list goes to listHandler, and a second query goes
		// to usageHandler.
		new Thread(new HttpToPost(listHandler, 1, Mydata.httpurl
				+ "Pro/findfujinpro", maps)).start();
		new Thread(new FindToGet(usageHandler, Mydata.httpurl + "Use/usecon/mid/"
				+ Mydata.loginid + "/gid/7/isout/0")).start();
	}

	private Handler usageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

	/**
	 * Handles a load-more reply by appending parsed rows to list without clearing it. A "-5" reply
	 * adds nothing and shows no toast, but onload still stops the footer spinner.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String a = msg.obj.toString();

			if (msg.what == 1) {
				dialog.dismiss();
			}
			if (!a.equals("-5")) {
				int i = a.indexOf("[");
				if (i > -1) {
					String jsonstring = a.substring(i, a.length());
					try {
						JSONArray ja = new JSONArray(jsonstring);
						// Counts the rows parsed from this page so the footer can be turned off on
						// a short page.
						int nums = 0;
						for (int j = 0; j < ja.length(); j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jo = ja.getJSONObject(j);
							map.put("id", jo.get("id"));
							map.put("pname", jo.get("names"));
							map.put("address", jo.get("address"));
							map.put("litpic", jo.get("litpic"));
							map.put("juli", jo.get("juli"));
							map.put("lat", jo.get("lat"));
							map.put("lng", jo.get("lng"));
							map.put("shownum", jo.get("shownum"));
							map.put("description", jo.get("description"));
							map.put("score", jo.get("score"));
							map.put("attrid", jo.get("attrid"));
							map.put("content", jo.get("content"));
							nums++;
							// Row maps are built with the same per-category rules as in
							// listHandler, so every row the detail screen opens has the same keys.
							if (types != 2) {
								map.put("telephone", jo.get("telephone"));
								if (types != 3) {
									map.put("limitpayday",
											jo.get("limitpayday"));
								} else {
									map.put("limitpayday", 3);
								}
								if (types == 1) {
									map.put("telephone", jo.get("telephone"));
									map.put("attr", jo.get("rank"));
									map.put("sellprice", jo.get("sellprice"));
								} else {
									map.put("attr", jo.get("description"));
								}
							} else {
								map.put("attr", jo.get("description"));
								map.put("telephone", 0);
								map.put("limitpayday", "0");
							}

							if (types == 1 || types == 2) {
								map.put("price", jo.get("price"));
							} else {
								map.put("price", jo.get("price") + "/人均");
							}

							list.add(map);
						}
						// This appends to the list that adapter1 already holds, so listHandler must
						// have built adapter1 before any load-more reply arrives.
						adapter1.notifyDataSetChanged();

						// A page of 1 to 19 rows is taken as the last one and switches load-more
						// off. For example, 20 rows keep it on and 7 rows turn it off. An empty
						// page leaves it as it was.
						if (nums > 0 && nums < 20) {
							proli.setPullLoadEnable(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			onload();
		};
	};

	/**
	 * Stops both the refresh header and the load-more footer and stamps the header with the
	 * current time via formatDateTime.
	 */
	private void onload() {
		proli.stopRefresh();
		proli.stopLoadMore();
		String currentTime = formatDateTime(System.currentTimeMillis());
		proli.setRefreshTime(currentTime);
	}
	
	/**
	 * The rows shown in proli. The list handlers fill it, adapter1 displays it, and the item click
	 * reads it by index, so its order must match the adapter's.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	
	@SuppressLint("SimpleDateFormat")
	private String formatDateTime(long time) {
		// A time of 0 yields an empty string instead of a formatted epoch date.
		if (0 == time) {
			return "";
		}

		// Formatting uses the shared date format held by Mydata.
		return Mydata.mDateFormat.format(new java.util.Date(time));
	}

	@Override
	protected void onPause() {
		// Each pause notifies the push and analytics libraries; the page end here pairs with the
		// page start sent from onResume under the same name.
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		// Mirrors onPause, reporting the resume and starting the page timing for "fujin".
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	};

	@Override
	public void onRefresh() {
		// Pull-refresh reloads the current tab from the first page and drops the cached popup so
		// it is rebuilt on next open.
		start = 0;
		mPopupWindow = null;
		iniview();
	}

	@Override
	public void onLoadMore() {
		// Moves the offset forward by 20 before the request, so pages go 0, 20, 40. The reply goes
		// to moreHandler, which appends instead of replacing.
		start = start + 20;
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("lat1", Mydata.mylat);
		maps.put("lng1", Mydata.mylng);
		maps.put("types", types);
		maps.put("start", start);
		new Thread(new HttpToPost(moreHandler, 1, Mydata.httpurl
				+ "Pro/findfujinpro", maps)).start();
	}

	/**
	 * Fills the right filter column with facility or rank options fetched from the server, each
	 * carrying the option id, its name from "rname" and the category code. The new adapter is
	 * built only when the reply holds a "[", so after a "-5" reply the column just stays empty.
	 */
	private Handler attrHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String a = msg.obj.toString().trim();
			if (msg.what == 1) {
				dialog.dismiss();
			}
			rigshailist.clear();
			if (!a.equals("-5")) {
				int i = a.indexOf("[");

				if (i > -1) {
					String jsonstring = a.substring(i, a.length());
					try {
						JSONArray ja = new JSONArray(jsonstring);
						for (int j = 0; j < ja.length(); j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jo = ja.getJSONObject(j);
							map.put("id", jo.get("id"));
							map.put("names", jo.get("rname"));
							map.put("proty", protypes);
							rigshailist.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					testAdapter2 = new TestAdapter2(FujinPro.this);
					testAdapter2.setdata(rigshailist);
					listView2.setAdapter(testAdapter2);
				}
			}
		};
	};

	/**
	 * Category code used by the filter popup and its endpoints; iniview sets it from types and it
	 * starts as food's code, 1.
	 */
	private int protypes = 1;
	/**
	 * Built on demand by showQuyuPop. Setting it to null, as tab changes and refresh do, forces a
	 * full rebuild of the popup and its option lists on the next open.
	 */
	PopupWindow mPopupWindow = null;

	TranslateAnimation animation;

	/**
	 * Left filter column: the kinds of filter offered for the current category, each row carrying
	 * a "type" value that decides what the right column shows.
	 */
	private List<HashMap<String, Object>> shailist = new ArrayList<HashMap<String, Object>>();

	/**
	 * Right filter column: the concrete options for the kind picked on the left. The click handler
	 * reads ty, value1, value2, id and names from these rows.
	 */
	private List<HashMap<String, Object>> rigshailist = new ArrayList<HashMap<String, Object>>();

	public void initPopuWindow(View v1) {

		// The popup is 50 px narrower than the screen and 70% of its height; on a 1080 x 1920
		// screen that is 1030 x 1344.
		mPopupWindow = new PopupWindow(v1, screen_w - 50, screen_h * 7 / 10);

		// A background drawable together with outside touches being allowed lets a tap outside
		// close the popup.
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		mPopupWindow.setTouchable(true);
		// A focusable popup receives key events, so the back key closes it before reaching the
		// activity.
		mPopupWindow.setFocusable(true);
		v1.setFocusableInTouchMode(true);

	}

	LayoutInflater inflater = null;
	ListView listView1 = null, listView2 = null;
	TestAdapter testAdapter = null;
	TestAdapter2 testAdapter2 = null;

	/**
	 * Records which kind of filter the left column last selected: "1" price, "2" rank or "3"
	 * facility. It defaults to "1" because the price options are loaded into the right column when
	 * the popup is first built.
	 */
	private String shaitype = "0";

	// 显示筛选组合菜单
	private void showQuyuPop() {
		// Everything inside this block runs only when the popup must be rebuilt; later taps reuse
		// the same popup, columns and listeners.
		if (mPopupWindow == null) {
			// The three filter-kind lists in Mydata are cleared before their set methods run.
			Mydata.jingqushai.clear();
			Mydata.jiushai.clear();
			Mydata.cantingshai.clear();
			Mydata.setjiushai();
			Mydata.setjingqu();
			Mydata.setcantingshai();
			view1 = inflater.inflate(R.layout.layout_quyu_choose_view, null);
			initPopuWindow(view1);
			listView1 = (ListView) view1.findViewById(R.id.listView1);
			listView2 = (ListView) view1.findViewById(R.id.listView2);

			// Picks the left-column list for the current category code; shailist then refers to
			// that Mydata list rather than to a copy.
			if (protypes == 1) {
				shailist = Mydata.cantingshai;
			} else if (protypes == 2) {
				shailist = Mydata.jiushai;
			} else if (protypes == 5) {
				shailist = Mydata.jingqushai;
			}

			shaitype = "1";// 价格

			// Price options: each ty code matches its label. ty 0 rows read "below value1", ty 1
			// rows "above value1", and ty 2 rows cover value1 to value2; for example, "301-450"
			// has value1 301 and value2 450. Food gets two bands split at 50, while hotels and
			// scenic spots get the same six bands up to 1000.
			if (protypes == 1) {
				HashMap<String, Object> maps = new HashMap<String, Object>();
				maps.put("names", "50以下");
				maps.put("ty", "0");
				maps.put("arid", "0");
				maps.put("value1", "50");
				maps.put("value2", "0");
				maps.put("proty", protypes);
				rigshailist.add(maps);
				HashMap<String, Object> maps1 = new HashMap<String, Object>();
				maps1.put("names", "50以上");
				maps1.put("ty", "1");
				maps1.put("arid", "0");
				maps1.put("value1", "50");
				maps1.put("value2", "0");
				maps1.put("proty", protypes);
				rigshailist.add(maps1);
			} else if (protypes == 2) {
				HashMap<String, Object> maps = new HashMap<String, Object>();
				maps.put("names", "150以下");
				maps.put("ty", "0");
				maps.put("arid", "0");
				maps.put("value1", "150");
				maps.put("value2", "0");
				maps.put("proty", protypes);
				rigshailist.add(maps);
				HashMap<String, Object> maps1 = new HashMap<String, Object>();
				maps1.put("names", "150-300");
				maps1.put("ty", "2");
				maps1.put("arid", "0");
				maps1.put("value1", "150");
				maps1.put("value2", "300");
				maps1.put("proty", protypes);
				rigshailist.add(maps1);
				HashMap<String, Object> maps2 = new HashMap<String, Object>();
				maps2.put("names", "301-450");
				maps2.put("ty", "2");
				maps2.put("arid", "0");
				maps2.put("value1", "301");
				maps2.put("value2", "450");
				maps2.put("proty", protypes);
				rigshailist.add(maps2);
				HashMap<String, Object> maps3 = new HashMap<String, Object>();
				maps3.put("names", "451-600");
				maps3.put("ty", "2");
				maps3.put("arid", "0");
				maps3.put("value1", "451");
				maps3.put("value2", "600");
				maps3.put("proty", protypes);
				rigshailist.add(maps3);
				HashMap<String, Object> maps4 = new HashMap<String, Object>();
				maps4.put("names", "601-1000");
				maps4.put("ty", "2");
				maps4.put("arid", "0");
				maps4.put("value1", "601");
				maps4.put("value2", "1000");
				maps4.put("proty", protypes);
				rigshailist.add(maps4);
				HashMap<String, Object> maps5 = new HashMap<String, Object>();
				maps5.put("names", "1000以上");
				maps5.put("ty", "1");
				maps5.put("arid", "0");
				maps5.put("value1", "1000");
				maps5.put("value2", "0");
				maps5.put("proty", protypes);
				rigshailist.add(maps5);
			} else if (protypes == 5) {
				HashMap<String, Object> maps = new HashMap<String, Object>();
				maps.put("names", "150以下");
				maps.put("ty", "0");
				maps.put("arid", "0");
				maps.put("value1", "150");
				maps.put("value2", "0");
				maps.put("proty", protypes);
				rigshailist.add(maps);
				HashMap<String, Object> maps1 = new HashMap<String, Object>();
				maps1.put("names", "150-300");
				maps1.put("ty", "2");
				maps1.put("arid", "0");
				maps1.put("value1", "150");
				maps1.put("value2", "300");
				maps1.put("proty", protypes);
				rigshailist.add(maps1);
				HashMap<String, Object> maps2 = new HashMap<String, Object>();
				maps2.put("names", "301-450");
				maps2.put("ty", "2");
				maps2.put("arid", "0");
				maps2.put("value1", "301");
				maps2.put("value2", "450");
				maps2.put("proty", protypes);
				rigshailist.add(maps2);
				HashMap<String, Object> maps3 = new HashMap<String, Object>();
				maps3.put("names", "451-600");
				maps3.put("ty", "2");
				maps3.put("arid", "0");
				maps3.put("value1", "451");
				maps3.put("value2", "600");
				maps3.put("proty", protypes);
				rigshailist.add(maps3);
				HashMap<String, Object> maps4 = new HashMap<String, Object>();
				maps4.put("names", "601-1000");
				maps4.put("ty", "2");
				maps4.put("arid", "0");
				maps4.put("value1", "601");
				maps4.put("value2", "1000");
				maps4.put("proty", protypes);
				rigshailist.add(maps4);
				HashMap<String, Object> maps5 = new HashMap<String, Object>();
				maps5.put("names", "1000以上");
				maps5.put("ty", "1");
				maps5.put("arid", "0");
				maps5.put("value1", "1000");
				maps5.put("value2", "0");
				maps5.put("proty", protypes);
				rigshailist.add(maps5);
			}

			// Both adapters are created only after their lists are filled, so the first view of
			// the popup already shows the price options.
			testAdapter2 = new TestAdapter2(FujinPro.this);
			testAdapter2.setdata(rigshailist);
			listView2.setAdapter(testAdapter2);

			testAdapter = new TestAdapter(FujinPro.this);
			testAdapter.setdata(shailist);
			listView1.setAdapter(testAdapter);

			// A left-column tap highlights that row, empties the right column and refills it for
			// the chosen kind. Price options and scenic grades are built locally; facilities and
			// hotel ranks are fetched and filled in by attrHandler. For food, a kind other than
			// price or facility leaves the right column empty.
			listView1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					testAdapter.setSelectedPosition(position);
					testAdapter.notifyDataSetChanged();

					// The right column is emptied and redrawn at once, so old options vanish while
					// a fetch is running.
					rigshailist.clear();
					testAdapter2.notifyDataSetChanged();

					String shaitypes = shailist.get(position).get("type")
							.toString().trim();
					// Saved for the right-column click, which uses it to pick the query endpoint.
					shaitype = shaitypes;
					if (shaitypes.equals("3")) {
						// 设施
						new Thread(new FindToGet(attrHandler, Mydata.httpurl
								+ "Pro/findattr/types/" + protypes)).start();
						dialog.show();
					} else if (shaitypes.equals("1")) {
						// 价格
						if (protypes == 1) {
							HashMap<String, Object> maps = new HashMap<String, Object>();
							maps.put("names", "50以下");
							maps.put("ty", "0");
							maps.put("arid", "0");
							maps.put("value1", "50");
							maps.put("value2", "0");
							maps.put("proty", protypes);
							rigshailist.add(maps);
							HashMap<String, Object> maps1 = new HashMap<String, Object>();
							maps1.put("names", "50以上");
							maps1.put("ty", "1");
							maps1.put("arid", "0");
							maps1.put("value1", "50");
							maps1.put("value2", "0");
							maps1.put("proty", protypes);
							rigshailist.add(maps1);
						} else if (protypes == 2) {
							HashMap<String, Object> maps = new HashMap<String, Object>();
							maps.put("names", "150以下");
							maps.put("ty", "0");
							maps.put("arid", "0");
							maps.put("value1", "150");
							maps.put("value2", "0");
							maps.put("proty", protypes);
							rigshailist.add(maps);
							HashMap<String, Object> maps1 = new HashMap<String, Object>();
							maps1.put("names", "150-300");
							maps1.put("ty", "2");
							maps1.put("arid", "0");
							maps1.put("value1", "150");
							maps1.put("value2", "300");
							maps1.put("proty", protypes);
							rigshailist.add(maps1);
							HashMap<String, Object> maps2 = new HashMap<String, Object>();
							maps2.put("names", "301-450");
							maps2.put("ty", "2");
							maps2.put("arid", "0");
							maps2.put("value1", "301");
							maps2.put("value2", "450");
							maps2.put("proty", protypes);
							rigshailist.add(maps2);
							HashMap<String, Object> maps3 = new HashMap<String, Object>();
							maps3.put("names", "451-600");
							maps3.put("ty", "2");
							maps3.put("arid", "0");
							maps3.put("value1", "451");
							maps3.put("value2", "600");
							maps3.put("proty", protypes);
							rigshailist.add(maps3);
							HashMap<String, Object> maps4 = new HashMap<String, Object>();
							maps4.put("names", "601-1000");
							maps4.put("ty", "2");
							maps4.put("arid", "0");
							maps4.put("value1", "601");
							maps4.put("value2", "1000");
							maps4.put("proty", protypes);
							rigshailist.add(maps4);
							HashMap<String, Object> maps5 = new HashMap<String, Object>();
							maps5.put("names", "1000以上");
							maps5.put("ty", "1");
							maps5.put("arid", "0");
							maps5.put("value1", "1000");
							maps5.put("value2", "0");
							maps5.put("proty", protypes);
							rigshailist.add(maps5);
						} else if (protypes == 5) {
							HashMap<String, Object> maps = new HashMap<String, Object>();
							maps.put("names", "150以下");
							maps.put("ty", "0");
							maps.put("arid", "0");
							maps.put("value1", "150");
							maps.put("value2", "0");
							maps.put("proty", protypes);
							rigshailist.add(maps);
							HashMap<String, Object> maps1 = new HashMap<String, Object>();
							maps1.put("names", "150-300");
							maps1.put("ty", "2");
							maps1.put("arid", "0");
							maps1.put("value1", "150");
							maps1.put("value2", "300");
							maps1.put("proty", protypes);
							rigshailist.add(maps1);
							HashMap<String, Object> maps2 = new HashMap<String, Object>();
							maps2.put("names", "301-450");
							maps2.put("ty", "2");
							maps2.put("arid", "0");
							maps2.put("value1", "301");
							maps2.put("value2", "450");
							maps2.put("proty", protypes);
							rigshailist.add(maps2);
							HashMap<String, Object> maps3 = new HashMap<String, Object>();
							maps3.put("names", "451-600");
							maps3.put("ty", "2");
							maps3.put("arid", "0");
							maps3.put("value1", "451");
							maps3.put("value2", "600");
							maps3.put("proty", protypes);
							rigshailist.add(maps3);
							HashMap<String, Object> maps4 = new HashMap<String, Object>();
							maps4.put("names", "601-1000");
							maps4.put("ty", "2");
							maps4.put("arid", "0");
							maps4.put("value1", "601");
							maps4.put("value2", "1000");
							maps4.put("proty", protypes);
							rigshailist.add(maps4);
							HashMap<String, Object> maps5 = new HashMap<String, Object>();
							maps5.put("names", "1000以上");
							maps5.put("ty", "1");
							maps5.put("arid", "0");
							maps5.put("value1", "1000");
							maps5.put("value2", "0");
							maps5.put("proty", protypes);
							rigshailist.add(maps5);
						}

						testAdapter2 = new TestAdapter2(FujinPro.this);
						testAdapter2.setdata(rigshailist);
						listView2.setAdapter(testAdapter2);

					} else if (protypes == 2) {

						new Thread(new FindToGet(attrHandler, Mydata.httpurl
								+ "Pro/findrank/types/" + protypes)).start();
						dialog.show();

					} else if (protypes == 5) {

						// Scenic grades are fixed locally and all use id "0", so a rank query for
						// them tells grades apart only by name; choosing "4A" posts rid "0" with
						// names "4A".
						HashMap<String, Object> maps = new HashMap<String, Object>();
						maps.put("id", "0");
						maps.put("names", "5A");
						maps.put("proty", protypes);
						rigshailist.add(maps);
						HashMap<String, Object> maps1 = new HashMap<String, Object>();
						maps1.put("id", "0");
						maps1.put("names", "4A");
						maps1.put("proty", protypes);
						rigshailist.add(maps1);

						HashMap<String, Object> maps2 = new HashMap<String, Object>();
						maps2.put("id", "0");
						maps2.put("names", "3A");
						maps2.put("proty", protypes);
						rigshailist.add(maps2);

						HashMap<String, Object> maps3 = new HashMap<String, Object>();
						maps3.put("id", "0");
						maps3.put("names", "其他");
						maps3.put("proty", protypes);
						rigshailist.add(maps3);
						testAdapter2 = new TestAdapter2(FujinPro.this);
						testAdapter2.setdata(rigshailist);
						listView2.setAdapter(testAdapter2);

					}
				}
			});

		}
		// The slide-in animation replays on every open, including when an existing popup is
		// reused.
		view1.setAnimation(animation);
		view1.startAnimation(animation);

		// The popup drops down beneath ff, moved 5 px left and 10 px down.
		mPopupWindow.showAsDropDown(ff, -5, 10);

		// The listener is set again on each open; it reads shaitype, rigshailist and protypes when
		// a row is tapped, so it always sees the current values.
		listView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks the list as filtered, so when listHandler gets the reply it disables
				// pull-refresh and load-more.
				isshai = 1;
				testAdapter2.setSelectedPosition(arg2);
				testAdapter2.notifyDataSetChanged();
				// shaitype is the type of the left-column row clicked last, and it picks the
				// endpoint: "1" is price, "2" is rank, "3" is facility. Every reply goes to
				// listHandler, which replaces the list.
				if (shaitype.equals("1")) {
					// A price query sends the band's ty and bounds with the category code as a
					// string and the stored position.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ty", rigshailist.get(arg2).get("ty").toString()
							.trim());
					map.put("proty", protypes + "");
					map.put("value1", rigshailist.get(arg2).get("value1")
							.toString().trim());
					map.put("value2", rigshailist.get(arg2).get("value2")
							.toString().trim());
					map.put("lat1", Mydata.mylat);
					map.put("lng1", Mydata.mylng);
					new Thread(new HttpToPost(listHandler, 1, Mydata.httpurl
							+ "Pro/findtoprice", map)).start();
					dialog.show();

				} else if (shaitype.equals("2")) {

					// Rank and facility queries send the chosen option's id, kept in aid; the rank
					// query also sends its name.
					aid = rigshailist.get(arg2).get("id").toString().trim();

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("types", protypes);
					map.put("rid", aid);
					map.put("names", rigshailist.get(arg2).get("names")
							.toString().trim());

					map.put("lat1", Mydata.mylat);
					map.put("lng1", Mydata.mylng);
					new Thread(new HttpToPost(listHandler, 1, Mydata.httpurl
							+ "Pro/findrankpro", map)).start();
					dialog.show();
				} else if (shaitype.equals("3")) {
					aid = rigshailist.get(arg2).get("id").toString().trim();

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("types", protypes);
					map.put("aid", aid);

					map.put("lat1", Mydata.mylat);
					map.put("lng1", Mydata.mylng);

					new Thread(new HttpToPost(listHandler, 1, Mydata.httpurl
							+ "Pro/findattrpro", map)).start();
					dialog.show();

				}

				// The popup closes right after the query starts, and the loading dialog stays up
				// until listHandler gets the reply.
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * Root view of the popup layout, inflated once per rebuild and reused to start the animation
	 * on each open.
	 */
	private View view1 = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens GeIndex with xianshi set to 0. Returning false leaves the key unconsumed, so
		// the default back handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(FujinPro.this, GeIndex.class);
			Bundle bundle = new Bundle();
			bundle.putInt("xianshi", 0);
			intent.putExtras(bundle);
			startActivity(intent);

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the filter label is routed here, and it opens the filter popup.
		switch (v.getId()) {
		case R.id.shaixuan:
			showQuyuPop();
			break;

		}

	}

}
