/*
 * Lists the reviews for one item, named by the "id" extra, with the score and review count from
 * the extras shown at the top. onCreate calls iniview, whose FindToGet thread replies to handler,
 * which rebuilds list and binds a new PingAdapter. Load-more sends its reply to moreHandler, which
 * appends the next page to the same list and adapter. Offsets step by 10, and both handlers end in
 * onload.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.PingAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 所有评价
 */
public class Pings extends Activity implements XListView.IXListViewListener
{

	private Dialog dialog;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private LinearLayout back;
	private Handler mHandler;
	private XListView thepings;
	private PingAdapter adapter;
	/**
	 * These defaults stand when no extras arrive; an empty id gives the request path
	 * ".../findpings/id//start/0".
	 */
	private String id = "";
	private String score = "0";
	private String nums = "0";
	private TextView scos, pingnum;
	/**
	 * Row offset for the request: 0 for the first page, plus 10 per load-more.
	 */
	private int start = 0;

	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			// The reply is trimmed before comparing, so "-5" with surrounding whitespace still
			// counts as a failure.
			String res = msg.obj.toString().trim();

			// The loading dialog is closed only for messages with what==1.
			if (msg.what == 1)
			{
				dialog.dismiss();

			}

			if (!res.equals("-5"))
			{

				// Everything before the first "[" is dropped; with no "[", nothing is bound but
				// onload still runs.
				int ii = res.indexOf("[");

				if (ii > -1)
				{

					String newmsg = res.substring(ii, res.length());

					JSONArray ja;
					try
					{
						ja = new JSONArray(newmsg);

						// Clearing makes the first page or a refresh replace the current rows.
						list.clear();
						for (int i = 0; i < ja.length(); i++)
						{
							HashMap<String, Object> map = new HashMap<String, Object>();

							JSONObject jos = ja.getJSONObject(i);
							map.put("id", jos.get("id"));
							map.put("leavemsg", jos.get("leavemsg"));
							map.put("level", jos.get("level"));
							map.put("addtime", jos.get("addtime"));
							map.put("tag", jos.get("tag"));
							map.put("score1", jos.get("score1"));
							map.put("score2", jos.get("score2"));
							map.put("score3", jos.get("score3"));
							map.put("score4", jos.get("score4"));
							map.put("usefulnum", jos.get("usefulnum"));
							map.put("item_face", jos.get("item_face"));
							map.put("item_uname", jos.get("item_uname"));
							list.add(map);
						}

						// Load-more is turned on only after a page of at least 10 rows, so a page
						// of 9 or fewer leaves it off; nothing here turns it off again.
						if (list.size() >= 10)
						{

							thepings.setPullLoadEnable(true);

						}

						// A new adapter is made on each first-page reply inside the try, so a
						// parse error leaves the earlier adapter in place.
						adapter = new PingAdapter(Pings.this, Pings.this);
						adapter.setdata(list);
						thepings.setAdapter(adapter);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			}
			else
			{

				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
			}

			onload();

		}

	};
	/**
	 * Appends rows without clearing, then notifies the adapter made by handler, so handler must
	 * have bound one first.
	 */
	private Handler moreHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			String res = msg.obj.toString().trim();

			if (msg.what == 1)
			{
				dialog.dismiss();

			}
			if (!res.equals("-5"))
			{

				int ii = res.indexOf("[");

				if (ii > -1)
				{

					String newmsg = res.substring(ii, res.length());

					JSONArray ja;
					try
					{
						ja = new JSONArray(newmsg);

						for (int i = 0; i < ja.length(); i++)
						{
							HashMap<String, Object> map = new HashMap<String, Object>();

							JSONObject jos = ja.getJSONObject(i);
							map.put("id", jos.get("id"));
							map.put("leavemsg", jos.get("leavemsg"));
							map.put("level", jos.get("level"));
							map.put("addtime", jos.get("addtime"));
							map.put("tag", jos.get("tag"));
							map.put("score1", jos.get("score1"));
							map.put("score2", jos.get("score2"));
							map.put("score3", jos.get("score3"));
							map.put("score4", jos.get("score4"));
							map.put("usefulnum", jos.get("usefulnum"));
							map.put("item_face", jos.get("item_face"));
							map.put("item_uname", jos.get("item_uname"));
							list.add(map);
						}

						adapter.notifyDataSetChanged();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			}
			else
			{

				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
			}

			onload();

		}

	};

	public Pings()
	{
		mPageName = "pingjia";
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature is requested after super.onCreate but before setContentView, which is
		// the order Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.pings);
		mHandler = new Handler();
		dialog = new Mydialog1(this, R.style.MyDialog, "请稍后..");
		scos = (TextView) findViewById(R.id.scos);
		pingnum = (TextView) findViewById(R.id.pingnum);
		thepings = (XListView) findViewById(R.id.thepings);
		// Load-more starts off and is turned on by handler once a full page arrives.
		thepings.setPullLoadEnable(false);
		thepings.setPullRefreshEnable(true);

		thepings.setXListViewListener(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				finish();

			}
		});

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{

			// Bundle.getString gives null for a missing key, which then replaces the defaults.
			id = bundle.getString("id");
			score = bundle.getString("score");
			nums = bundle.getString("nums");

		}

		scos.setText(score);
		pingnum.setText(nums);
		iniview();
		dialog.show();
     	ExitAQuitApplication.add(this);
	}

	/**
	 * The request path carries the item id and the current offset; its reply goes to handler.
	 */
	private void iniview()
	{
		String rurl = Mydata.httpurl + "Pro/findpings/id/" + id + "/start/"
				+ start;
		new Thread(new FindToGet(handler, rurl)).start();
	}

	/**
	 * Stops both list animations and labels the refresh time; it is reached after every reply.
	 */
	private void onload()
	{
		thepings.stopRefresh();
		thepings.stopLoadMore();
		thepings.setRefreshTime("刚刚");
	}

	@Override
	protected void onPause()
	{
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private final String mPageName;

	public void onRefresh()
	{
		// After 800 ms the rows are cleared and the offset is reset to 0, and the first page is
		// fetched again through handler.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{

				list.clear();

				start = 0;

				iniview();

			}

		}, 800);

	}

	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
		{

			public void run()
			{

				// The offset grows before the request, so calls ask for 10, 20, 30, and each page
				// is appended by moreHandler.
				start = start + 10;
				String geturl = Mydata.httpurl + "Pro/findpings/id/" + id
						+ "/start/" + start;
				new Thread(new FindToGet(moreHandler, geturl)).start();

			}

		}, 800);

	}

}
