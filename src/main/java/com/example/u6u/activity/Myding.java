/*
 * Lists the logged-in user's orders. Each onResume starts a background FindToGet request, and its
 * reply reaches handler. handler parses the JSON array after the first "[" into rows keyed by
 * KEYS, swaps them into list and installs a new MydingAdapter. The adapter reports pay taps to
 * payhandler, which totals the payable rows of the tapped order and opens Zhifu with that amount.
 * Because the fetch repeats on every resume, returning from Zhifu reloads the list.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.MydingAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单：GET Pro/findmyding/mid/{loginid}，行由 MydingAdapter 显示（点行看 Dingmsg，
 * 点付款去 Zhifu）。每次回到本页都重新取，付款后状态随之更新。
 */
public class Myding extends Activity {
	/**
	 * Fields copied from each order object. jo.get throws JSONException for any absent key, which
	 * stops the parse and keeps only the rows built before that object.
	 */
	private static final String[] KEYS = { "id", "ordersn", "typeid", "productname", "price", "usedate", "dingnum",
			"ispay", "status", "linkman", "linktel", "addtime", "ispin", "pay_limit", "cardnum" };
	private ListView dings;
	private TextView noding;
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	private final String mPageName = "myding";
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			String res=msg.obj.toString().trim();
			// A reply of "-5" only shows a network toast and leaves the current list and adapter
			// untouched.
			if(res.equals("-5")){
				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
				return;
			}
			// Rows go into a new list that replaces the old one whole, so a reload never appends
			// duplicates. payhandler then indexes the same list the new adapter shows.
			List<HashMap<String, Object>> rows=new ArrayList<HashMap<String,Object>>();
			// Text before the first "[" is skipped. A reply with no "[" gives an empty list and
			// shows the no-orders text.
			int i=res.indexOf("[");
			if(i>-1){
				try {
					JSONArray ja=new JSONArray(res.substring(i));
					for(int j=0;j<ja.length();j++){
						JSONObject jo=ja.getJSONObject(j);
						HashMap<String, Object> map=new HashMap<String, Object>();
						for(String k:KEYS){
							map.put(k, jo.get(k));
						}
						rows.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			list=rows;
			// A new adapter is made for each reply and given payhandler to receive pay taps.
			MydingAdapter adapter=new MydingAdapter(Myding.this, Myding.this, payhandler);
			adapter.setdata(list);
			dings.setAdapter(adapter);
			noding.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
		}
	};
	// MydingAdapter 的付款点击：what 1，arg1 为行号
	private Handler payhandler=new Handler(){
		public void handleMessage(Message msg){
			// Only what 1 is handled, with arg1 as the row position in list.
			if(msg.what==1){
				Intent intent=new Intent(Myding.this, Zhifu.class);
				Bundle bundle=new Bundle();
				String sn=list.get(msg.arg1).get("ordersn").toString().trim();
				// 订单金额：同一订单号下仍可付款的行 price × dingnum 之和（同 Dingdan 的 dingprice）
				double zpri=0.0;
				// Example: rows with this ordersn of price 50 × 2 and price 30 × 1, plus one row
				// with ispay "1", give zpri 130.0.
				for(HashMap<String, Object> row:list){
					// Rows are skipped when ispay is "1" or pay_limit is "0", the states Dingmsg
					// shows as paid and awaiting confirmation.
					if(row.get("ordersn").toString().trim().equals(sn) && !row.get("ispay").toString().trim().equals("1")
							&& !row.get("pay_limit").toString().trim().equals("0")){
						zpri+=Double.parseDouble(row.get("price").toString().trim())*Double.parseDouble(row.get("dingnum").toString().trim());
					}
				}
				// The amount is sent as a double's string form, for example "130.0".
				bundle.putString("zpri", zpri+"");
				bundle.putString("ordersn", sn);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myding);
		dings=(ListView) findViewById(R.id.dings);
		noding=(TextView) findViewById(R.id.noding);
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ExitAQuitApplication.add(this);
	}
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
		// The fetch runs on every resume, not once in onCreate, so a payment made in Zhifu shows
		// when the user comes back.
		new Thread(new FindToGet(handler, Mydata.httpurl+"Pro/findmyding/mid/"+Mydata.loginid)).start();
	}
}
