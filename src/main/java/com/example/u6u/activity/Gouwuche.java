/*
 * Shows the cart items held in the shared ProMsg.dings list and submits each one as an order,
 * using the contact name and phone typed on screen. onCreate binds the views, points list at that
 * shared list and hands it to the adapter in iniview. Tapping the submit button starts one
 * background POST per item, and dingHandler receives the replies on the UI thread. The dres and
 * waiting fields link the two: onClick resets them, and each reply folds its outcome into dres and
 * counts waiting down, so only the last reply shows a result dialog.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.GouwucheAdapter;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.ListViewUtil;
import com.example.u6u.util.MyDialog;
import com.example.u6u.util.ResDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Gouwuche extends Activity implements OnClickListener {

	private ListView pros;
	/**
	 * onCreate replaces this empty list with ProMsg.dings itself, not a copy, so removals made on
	 * this screen also change that shared list.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Dialog dialog;
	private Dialog resDialog;
	private EditText linktels;
	private EditText linkmans;
	private GouwucheAdapter adapter;
	private ImageLoader mImageLoader;
	private ImageView myface;
	private Button addding;
	private String dingnum;
	/**
	 * Submit result: 0 success, 1 server answered something other than "0", 2 network failure.
	 * Each submit sets it back to 0; waiting counts the replies still to come.
	 */
	private int dres = 0, waiting = 0;
	/**
	 * Runs on the UI thread once per order reply. A "-5" reply sets dres to 2, any other reply
	 * except "0" sets it to 1, and "0" leaves it alone, so the last failure wins: replies "0",
	 * "x", "-5" end with dres 2.
	 */
	private Handler dingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.obj.toString().trim();
			if (msg.what == 1) {
				dialog.dismiss();
			}
			if (!res.equals("-5")){
				if (!res.equals("0")){
					dres = 1;
				}
			}else{
				dres = 2;
			}
			// Pre-decrement: with 3 items, waiting goes 3, 2, 1, 0, and only the third reply
			// reaches the dialog choice below.
			if (--waiting == 0) {
				// Picks the dialog from dres once the last reply of the submit is in. The error
				// dialogs close after 1500 ms and the success dialog after 1800 ms.
				if (dres == 1){
					resDialog = new ResDialog(Gouwuche.this, R.style.MyDialog, "服务器异常，请稍后再试..", 0);
					resDialog.show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							resDialog.dismiss();
						}}, 1500);
				} else if (dres == 2){
					resDialog = new ResDialog(Gouwuche.this, R.style.MyDialog, "您的网络不稳定，请稍后再试..", 0);
					resDialog.show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							resDialog.dismiss();
						}}, 1500);
				} else if (dres == 0){
					resDialog = new ResDialog(Gouwuche.this, R.style.MyDialog, "订单已成功提交,等待跳转..", 0);           
		            resDialog.show();        
		            new Handler().postDelayed(new Runnable(){           
		                 public void run() {              
		                	 resDialog.dismiss();       
		                 }        
		            }, 1800);  	      		            					
				}
			}
		}
	};
	private final String mPageName = "gouwuche";

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏键盘
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gouwuche);
		this.pros = (ListView) this.findViewById(R.id.pros);
		this.dialog = new MyDialog(this, R.style.MyDialog);
		this.mImageLoader = new ImageLoader(getApplicationContext());
		this.addding = (Button) this.findViewById(R.id.addding);
		this.addding.setOnClickListener(this);
		this.linktels = (EditText) this.findViewById(R.id.linktels);
		this.linkmans = (EditText) this.findViewById(R.id.linkmans);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null){
			this.dingnum = bundle.getString("dingnum");
		}
		// This must run before iniview, which hands this same list to the adapter.
		this.list = ProMsg.dings;
		this.myface = (ImageView) findViewById(R.id.myface);
		mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, myface, false);
		// Tapping a row attaches a listener to that row's quxiao view. A later tap on quxiao
		// removes the entry at the row's position from list and refreshes the adapter.
		this.pros.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				TextView quxiao =(TextView) view.findViewById(R.id.quxiao);
				quxiao.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						list.remove(position);
						adapter.notifyDataSetChanged();
					}	
				});
			}			
		});
		iniview();
		ExitAQuitApplication.add(this);
	}

	/**
	 * Builds a new adapter over the current list and sets it on the list view, then passes the
	 * list view to ListViewUtil.
	 */
	private void iniview(){
		this.adapter = new GouwucheAdapter(Gouwuche.this,Gouwuche.this);
		this.adapter.setdata(list);
		this.pros.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(pros, 1);
	}	

	/**
	 * Each lifecycle hook reports to the push SDK and the two analytics SDKs.
	 * MobclickAgent.onPageEnd here pairs with onPageStart in onResume under mPageName.
	 */
	protected void onPause(){
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume(){
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addding:
			String linkman = this.linkmans.getText().toString().trim();
			String linktel = this.linktels.getText().toString().trim();
			// Both fields must be non-empty after trimming. Otherwise only a toast appears and
			// nothing is sent.
			if (!linkman.equals("") && !linktel.equals("")){
				this.dres = 0;
				// waiting is set to the full item count before any thread starts, so an early
				// reply cannot bring it to zero. With an empty list no request is sent and no
				// result dialog appears.
				this.waiting = this.list.size();
				for (int i = 0; i < this.list.size(); i++) {
					// Each map copies one item's order fields and adds the member id, the shared
					// contact details, an empty "sms_infos" and the fixed "ordesc" value "app".
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("memberid", Mydata.loginid);
					map.put("ordersn", this.list.get(i).get("ordersn"));
					map.put("typeid", this.list.get(i).get("typeid"));
					map.put("productid", this.list.get(i).get("productid"));
					map.put("pay_limit", this.list.get(i).get("pay_limit"));
					map.put("productname", this.list.get(i).get("productname"));
					map.put("litpic", this.list.get(i).get("litpic"));
					map.put("price", this.list.get(i).get("price"));
					map.put("dingnum", this.list.get(i).get("dingnum"));
					map.put("linkman", linkman);
					map.put("linktel", linktel);
					map.put("sms_infos", "");
					map.put("ordesc", "app");
					// One background POST per cart item; every reply goes to dingHandler with what =
					// 1.
					new Thread(new HttpToPost(dingHandler, 1, Mydata.httpurl + "Pro/addding", map)) .start();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请填写完整的联系信息", 5).show();
			}
			break;
		}
	}

}
