/*
 * Builds a room order form for a stay and submits it as one order per priced date. From a start
 * date and night count it lists each date, looks up that date's price in the calendar data held in
 * SampleTimesSquareActivity.roommsg, marks dates inside the pay-limit window from
 * ProMsg.limitpayday, and adds only payable prices to the shown total. The handler given to the
 * list adapter adjusts the total and a line's count. On submit, each priced date is posted on its
 * own thread under one shared order number, and dingHandler counts the replies to decide when to
 * move on to payment or to the order list.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.Dingsmsg;
import com.example.u6u.data.Mydata;
import com.example.u6u.time.SampleTimesSquareActivity;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.ListViewUtil;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Dingdan extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private TextView pname, zongpri, fang;
	private Button addding, chongxuan, lianxi;
	private ListView dings;
	private String fangid = "";
	private String end, start;
	private EditText linktels, linkmans, cardnum;
	private Dingsmsg adapter;
	/**
	 * Number of dates in the stay, read from the extras as "wan"; it stays 1 when there are no
	 * extras.
	 */
	private int wan = 1;
	private Dialog dialog, resDialog;
	/**
	 * Running total of payable prices only, raised in onCreate and changed by handler; its value
	 * at the end picks the next screen.
	 */
	private double dingprice = 0.0;
	/**
	 * One map per date, keyed days, jian, price and paystatus; list positions match adapter rows
	 * and the msg.what index used by handler.
	 */
	private List<HashMap<String, Object>> daylist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Order number shared by every line of one submit, set once in onCreate.
	 */
	private String dingnum = "";
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
	private int okding = 0;
	private final String mPageName = "xiadan";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.yuding2);
		dialog = new Mydialog1(this, R.style.MyDialog, "请稍后..");
		pname = (TextView) findViewById(R.id.pname);
		fang = (TextView) findViewById(R.id.fang);
		zongpri = (TextView) findViewById(R.id.zongpri);
		linktels = (EditText) findViewById(R.id.linktels);
		linkmans = (EditText) findViewById(R.id.linkmans);
		addding = (Button) findViewById(R.id.addding);
		addding.setOnClickListener(this);
		chongxuan = (Button) findViewById(R.id.chongxuan);
		chongxuan.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		cardnum = (EditText) findViewById(R.id.cardnum);
		lianxi = (Button) findViewById(R.id.lianxi);
		lianxi.setOnClickListener(this);
		// Twelve digits of the current time to the minute followed by the five-digit random number
		// from getradm, so 17 characters in all.
		String tdate = dateFormat.format(new Date());
		String ram = getradm() + "";
		dingnum = tdate + ram;
		pname.setText(ProMsg.pnames);
		fang.setText(ProMsg.fangname);
		fangid = ProMsg.fangid;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras daylist stays empty, the total stays 0 and a submit sends nothing.
		if (bundle != null) {
			start = bundle.getString("start").trim();
			end = bundle.getString("end").trim();
			wan = bundle.getInt("wan");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("jian", "1");
			map.put("days", start);
			map.put("price", "0");
			daylist.add(map);

			// Each further date is the previous one plus 24 hours, so wan 3 gives the start date
			// and the two days after it. If parsing fails, bianday never changes, so no later
			// dates are added.
			if (wan > 1) {

				String bianday = start;
				for (int i = 1; i < wan; i++) {

					HashMap<String, Object> map1 = new HashMap<String, Object>();
					Date startd;
					try {
						startd = Mydata.mDateFormat2.parse(bianday);

						Date liday = new Date(startd.getTime() + 24 * 60 * 60
								* 1000);
						String li = Mydata.mDateFormat2.format(liday);

						map1.put("days", li);
						map1.put("jian", "1");
						map1.put("price", "0");
						bianday = li;

						daylist.add(map1);

					} catch (ParseException e) {

						e.printStackTrace();
					}

				}

			}

			// Pay-limit window in days; an empty or "null" limit leaves it 0, so only dates before
			// today are marked -1.
			Integer tian = 0;

			if (!ProMsg.limitpayday.equals("")) {
				if (!ProMsg.limitpayday.equals("null")) {
					tian = Integer.parseInt(ProMsg.limitpayday);
				}

			}
			for (int i = 0; i < daylist.size(); i++) {
				// 订单各个日期的价格
				HashMap<String, Object> map2 = daylist.get(i);
				String days = daylist.get(i).get("days").toString().trim();
				System.out.println("订单日前i 00:00:00");

				// Assumes a ten-character date with the year at positions 0-3, the month at 5-6
				// and the day at 8-9. These pieces are matched as text against the roommsg
				// yearnum, yue and day values.
				String startyear = days.substring(0, 4);
				String startmon = days.substring(5, 7);
				String startday = days.substring(8, 10);
				Date dingdate = null;
				try {
					dingdate = Mydata.mDateFormat.parse(days + " 00:00:00");

				} catch (ParseException e) {

					e.printStackTrace();
				}
				String dd = Mydata.mDateFormat2.format(new Date());

				Date dds = null;
				try {
					dds = Mydata.mDateFormat.parse(dd + " 00:00:00");

				} catch (ParseException e) {

					e.printStackTrace();
				}

				// Whole days from today's midnight to the date's midnight, truncated by integer
				// division. With a limit of 2, a date one day away gives 1 < 2 and is marked -1.
				long til = dingdate.getTime() - dds.getTime();

				long tiday = til / (24 * 60 * 60 * 1000);
				System.out.println("时间差" + tiday);
				String sta;
				// Dates closer than the pay limit are marked -1. They add nothing to the total.
				if (tiday < tian) {
					map2.put("paystatus", "-1");
					sta = "-1";

				} else {
					map2.put("paystatus", "0");
					sta = "0";
				}

				// A month's price is a comma-separated list of "day price" pairs. For day "06",
				// the list "05 300,06 320" stores "320" and adds 320 to the total if the date is
				// payable. The break stops the scan after the first usable quote. A "null" or
				// empty quote is still stored, but it is not added and the scan goes on.
				for (int j = 0; j < SampleTimesSquareActivity.roommsg.size(); j++) {
					String years = SampleTimesSquareActivity.roommsg.get(j)
							.get("yearnum").toString().trim();
					String months = SampleTimesSquareActivity.roommsg.get(j)
							.get("yue").toString().trim();
					String price = SampleTimesSquareActivity.roommsg.get(j)
							.get("price").toString().trim();
					if (!years.equals("") && !months.equals("")
							&& !price.equals("")) {

						if (startyear.equals(years) && startmon.equals(months)) {
							String[] pp = price.split(",");
							for (int k = 0; k < pp.length; k++) {
								String[] baojia = pp[k].split(" ");
								// A pair with nothing after the space splits into the day alone and
								// is no quote.
								if (startday.equals(baojia[0]) && baojia.length > 1) {
									// 设置价格
									System.out.println(baojia[0] + "----"
											+ baojia[1] + "---" + i);
									map2.put("price", baojia[1]);
									if (!baojia[1].equals("null")) {
										if (!baojia[1].equals("")) {
											if (sta.equals("0")) {
												dingprice = dingprice
														+ Double.parseDouble(baojia[1]);
											}
											break;
										}
									}

								}
							}

						}
					}

				}

				// Every line starts with a count of 1; handler may change it later.
				map2.put("jian", "1");
				System.out.println("信息" + map2.get("days") + "----"
						+ map2.get("price") + "---" + i);
				daylist.set(i, map2);

			}
		}
		zongpri.setText("订单金额：￥" + dingprice);

		for (int i = 0; i < daylist.size(); i++) {
			System.out.println(daylist.get(i).get("days") + "---"
					+ daylist.get(i).get("price") + "----" + i);

		}
		dings = (ListView) findViewById(R.id.dings);

		// The adapter gets handler so a row can report a price change and a new count by its
		// index.
		adapter = new Dingsmsg(this, this, handler);
		adapter.setdata(daylist);
		dings.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(dings, 50);

		ExitAQuitApplication.add(this);

	}

	/**
	 * Draws from 0 to 99998 and draws again while the value is 10000 or less, so the result is
	 * always 10001 to 99998 and has five digits.
	 */
	private int getradm() {
		int yan = new Random().nextInt(99999);
		if (yan <= 10000) {

			yan = getradm();
		}

		return yan;
	}

	/**
	 * Pauses the push and analytics SDKs and ends the page record before the activity itself
	 * pauses.
	 */
	@Override
	protected void onPause() {
		JPushInterface.onPause(Dingdan.this);
		StatService.onPause(this);

		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Mirrors onPause: the SDKs resume and the page record starts.
		JPushInterface.onResume(Dingdan.this);
		StatService.onResume(this);

		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] rr = msg.obj.toString().trim().split("##");
			Double pp = Double.parseDouble(rr[0]);
			dingprice = dingprice + pp;
			zongpri.setText("订单金额：￥" + dingprice);
			HashMap<String, Object> maps = daylist.get(msg.what);
			maps.put("jian", rr[1]);
			daylist.set(msg.what, maps);

		}
	};
	private int dres = 0;

	/**
	 * Handles back, submit, re-choose and call-support taps.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.addding:
			String linkman = linkmans.getText().toString().trim();
			String linktel = linktels.getText().toString().trim();
			String cardnums = cardnum.getText().toString().trim();
			if (!linkman.equals("") && !linktel.equals("")
					&& !cardnums.equals("")) {
				// Only lines whose price is no longer the initial "0" are sent. Each one becomes
				// its own request on a new thread, and paystatus -1 or 0 maps to pay_limit "0" or
				// "1".
				int c = 0;
				for (int i = 0; i < daylist.size(); i++) {

					if (!daylist.get(i).get("price").equals("0")) {
						c++;
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("memberid", Mydata.loginid);
						map.put("ordersn", dingnum);
						map.put("typeid", ProMsg.protype);
						map.put("productid", ProMsg.id);
						map.put("cid", ProMsg.fangid);
						String sta = daylist.get(i).get("paystatus").toString()
								.trim();
						if (sta.equals("-1")) {
							map.put("pay_limit", "0");
						} else if (sta.equals("0")) {
							map.put("pay_limit", "1");
						}
						map.put("productname", ProMsg.pnames + "--"
								+ ProMsg.fangname);
						map.put("litpic", ProMsg.litpic);
						map.put("price", daylist.get(i).get("price"));
						map.put("dingnum", daylist.get(i).get("jian"));
						map.put("usedate", daylist.get(i).get("days"));
						map.put("linkman", linkman);
						map.put("linktel", linktel);
						map.put("cardnum", cardnums);
						map.put("sms_infos", "");
						map.put("ordesc", "app");
						new Thread(new HttpToPost(dingHandler, 1, Mydata.httpurl
								+ "Pro/addding", map)).start();
						dialog.show();
					}

				}
				// okding is the number of lines sent and dnum counts their stored replies from 0;
				// together they decide when all orders are done.
				okding = c;
				dnum = 0;
				// Nothing was sent, so no reply will come and the counters just wait for the next
				// submit.
				if (c == 0) {
					Toast.makeText(getApplicationContext(), "没有可付款的选项哦``", 5)
							.show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "请填写完整的联系信息", 5).show();
			}

			break;
		// Closes the form with a slide-out so the user returns to pick dates again.
		case R.id.chongxuan:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

			break;
		case R.id.lianxi:


			// Asks before placing an ACTION_CALL to Mydata.mytells; choosing the negative button
			// does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("即将联系示例旅行客服，是否继续？")
					.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Intent phoneIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + Mydata.mytells));
							// 启动
							startActivity(phoneIntent);
						}
					})
					.setNegativeButton("放弃", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog ad = builder.create();
			ad.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the reply text posted by HttpToPost with what 1, which dismisses the wait dialog. "-5"
	 * shows a network message and "0" counts one stored line. Any other reply shows a server
	 * message. Each message closes after 1.5 s.
	 */
	private Handler dingHandler = new Handler() {
		public void handleMessage(Message msg) {

			String res = msg.obj.toString().trim();
			if (msg.what == 1) {
				dialog.dismiss();
			}

			if (res.equals("-5")) {
				dres = 2;
				resDialog = new ResDialog(Dingdan.this, R.style.MyDialog,
						"您的网络不稳定，请稍后再试..", 0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						resDialog.dismiss();

					}
				}, 1500);
			} else if (res.equals("0")) {
				dnum++;
				// Only when the count of "0" replies equals the number of lines sent does the
				// success dialog show, and after 1.8 s the user is sent on.
				if (dnum == okding) {
					resDialog = new ResDialog(Dingdan.this, R.style.MyDialog,
							"订单已成功提交,等待跳转..", 0);
					resDialog.show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							resDialog.dismiss();
							// A zero total means nothing is due now, so the user goes to the order
							// list. Otherwise Zhifu gets the total as text and the shared order
							// number.
							if (dingprice == 0.0) {
								Intent intent = new Intent(Dingdan.this,
										Myding.class);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);

							} else {
								Intent intent = new Intent(Dingdan.this,
										Zhifu.class);

								Bundle bundle = new Bundle();
								bundle.putString("zpri", dingprice + "");
								bundle.putString("ordersn", dingnum);
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}

						}
					}, 1800);
				}

			} else {
				dres = 1;
				resDialog = new ResDialog(Dingdan.this, R.style.MyDialog,
						"服务器异常，请稍后再试..", 0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						resDialog.dismiss();

					}
				}, 1500);
			}
		};
	};
	/**
	 * Counts "0" replies since the last submit; onClick resets it to 0 each time.
	 */
	private int dnum = 0;
}
