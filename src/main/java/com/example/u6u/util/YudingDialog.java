/*
 * Shows a titleless booking dialog for one room and fills its grid with day prices fetched from
 * the server. onCreate clears yuefen and starts FindToGet on a new thread for the room's price
 * URL; the reply lands in priceHandler, which parses the JSON array into list1 and hands it to a
 * XuandayiAdapter built with the caller's handler. Cancel sends the caller obj "-1" with what 1
 * and dismisses; OK only logs Mydata.myding and dismisses. roomid, roomname and yuefen are static,
 * so a new dialog replaces the values that other code sees.
 */
package com.example.u6u.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.adapter.XuandayiAdapter;
import com.example.u6u.data.Mydata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class YudingDialog extends Dialog implements OnClickListener {
	Context context;
	private Dialog dialog1;
	private Button oks, quxiao;
	private Handler handler;
	public static String roomid;
	private TextView wu;
	public static String roomname;
	GridView daymoney;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
	/**
	 * Month numbers from the last reply, as text in reply order; cleared in onCreate and appended
	 * to by priceHandler.
	 */
	public static List<String> yuefen = new ArrayList<String>();

	public YudingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public YudingDialog(Context context, int theme, Dialog dialog1,
			Handler handler, String roomid, String rname) {
		super(context, theme);
		this.context = context;
		this.dialog1 = dialog1;
		this.handler = handler;
		YudingDialog.roomid = roomid;
		YudingDialog.roomname = rname;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.fangxing_choose);
		setCanceledOnTouchOutside(false);
		yuefen.clear();
		daymoney = (GridView) findViewById(R.id.daymoney);
		wu = (TextView) findViewById(R.id.wu);
		// priceHandler is bound to the looper of the thread that built this dialog, which must be
		// the UI thread because the reply updates views.
		new Thread(new FindToGet(priceHandler, Mydata.httpurl + "Pro/findprice/id/" + roomid)).start();
		oks = (Button) findViewById(R.id.oks);
		oks.setOnClickListener(this);
		quxiao = (Button) findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);
	}

	/**
	 * Grid rows in order: for each month a header row whose yue is the month number and whose
	 * other fields are "0", then that month's kept days with yue "0".
	 */
	private List<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
	private Handler priceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			// A "-5" reply changes nothing; a reply with no '[' hides the grid and shows wu
			// instead.
			if (!result.equals("-5")) {
				int bracketIndex = result.indexOf("[");
				if (bracketIndex > -1) {
					// Text before the first '[' is dropped so only the JSON array is parsed.
					String newmsg = result.substring(bracketIndex, result.length());
					// Today's day of the month and month, in the device's default time zone.
					String day = dateFormat.format(new Date());
					// Two digits, e.g. "05"; compared as text with monthnum, so a month matches
					// only when monthnum is written the same way.
					String month = new SimpleDateFormat("MM").format(new Date());
					// strip only a leading zero, e.g. "05" -> "5", "10" stays "10"
					String todayText = day.replaceFirst("^0", "");
					Integer today = Integer.parseInt(todayText);
					try {
						JSONArray ja = new JSONArray(newmsg);
						list1.clear();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jos = ja.getJSONObject(i);
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							map1.put("yue", jos.get("monthnum"));
							yuefen.add(jos.get("monthnum").toString());
							map1.put("days", "0");
							map1.put("price", "0");
							map1.put("roomnums", "0");
							list1.add(map1);
							// basicprice and roomnums are comma lists of "day value" pairs matched
							// by index: "07 220,08 240" with "07 3,08 5" gives day 07 at 220 with
							// 3 rooms and day 08 at 240 with 5. roomnums needs at least as many
							// entries as basicprice.
							String str = jos.getString("basicprice");
							String num = jos.getString("roomnums");
							System.out.println(str);
							String[] newstr = str.split(",");
							String[] newnum = num.split(",");
							for (int j = 0; j < newstr.length; j++) {
								String[] baojia = newstr[j].split(" ");
								String[] roomss = newnum[j].split(" ");
								System.out.println("------" + newstr[j]);
								HashMap<String, Object> map = new HashMap<String, Object>();
								String dayText = baojia[0].replaceFirst("^0", "");
								// An empty entry (an empty list, or nothing between two commas)
								// has no day and is skipped.
								if (dayText.equals(""))
									continue;
								int dayNum = Integer.parseInt(dayText);
								// Days before today are dropped from the current month only. With
								// today as 05, "03 200,07 220" keeps only day 07 at price 220.
								if (dayNum >= today || !month.equals(jos.get("monthnum").toString())) {
									map.put("yue", "0");
									map.put("days", baojia[0]);
									if (baojia.length >= 2) {
										map.put("price", baojia[1]);
									} else {
										map.put("price", "0");
									}
									if (roomss.length >= 2) {
										map.put("roomnums", roomss[1]);
									} else {
										map.put("roomnums", "0");
									}
									list1.add(map);
								}

							}
						}
						// One column per row, so headers and days form a single horizontal row.
						daymoney.setNumColumns(list1.size());
						XuandayiAdapter adapter = new XuandayiAdapter(context,
								handler);
						adapter.setdata(list1);
						daymoney.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					daymoney.setVisibility(View.GONE);
					wu.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			Message msg2 = Message.obtain();
			msg2.obj = "-1";
			msg2.what = 1;
			handler.sendMessage(msg2);
			dismiss();
			break;
		case R.id.oks:
			// Unlike cancel, OK sends nothing to handler.
			for (int i = 0; i < Mydata.myding.size(); i++) {
				System.out.println(Mydata.myding.get(i).get("roomid") + "----"
						+ Mydata.myding.get(i).get("yue") + "----"
						+ Mydata.myding.get(i).get("days") + "----"
						+ Mydata.myding.get(i).get("jian") + "----"
						+ Mydata.myding.get(i).get("price"));
			}

			dismiss();
			break;
		default:
			break;
		}
	}

}
