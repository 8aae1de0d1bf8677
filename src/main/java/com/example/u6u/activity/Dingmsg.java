/*
 * Order detail screen that reads the order fields from the intent extras and shows them as one
 * multi-line text. The payment state is derived from ispay and pay_limit. The push and analytics
 * SDKs are told of pause and resume under the page name dingmsg.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.util.ExitAQuitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单详情：显示 MydingAdapter 传来的订单字段。
 */
public class Dingmsg extends Activity {
	private final String mPageName = "dingmsg";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingmsg);
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Every field is read with getString, and a missing field prints as "null" in the text.
		// ispay must be present because equals is called on it.
		Bundle b=getIntent().getExtras();
		String pay;
		// ispay "1" means paid whatever pay_limit holds, and pay_limit is read only otherwise.
		// Then pay_limit "0" means awaiting confirmation, and any other value means unpaid, for
		// example ispay "0" with pay_limit "2".
		if(b.getString("ispay").equals("1")){
			pay="已付款";
		}else if(b.getString("pay_limit").equals("0")){
			pay="正在确认,请稍后.";
		}else{
			pay="未付款";
		}
		((TextView) findViewById(R.id.dingmsgs)).setText("订单号："+b.getString("ordersn")
				+"\n类型："+b.getString("ptype")
				+"\n名称："+b.getString("productname")
				+"\n价格：￥"+b.getString("price")
				+"\n使用日期："+b.getString("usedate")
				+"\n数量："+b.getString("dingnum")
				+"\n付款状态："+pay
				+"\n联系人："+b.getString("linkman")
				+"\n联系电话："+b.getString("linktel")
				+"\n身份证号："+b.getString("cardnum")
				+"\n下单时间："+b.getString("addtime"));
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
	}
}
