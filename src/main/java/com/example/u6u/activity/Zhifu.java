/*
 * Payment screen opened from Myding with the ordersn and zpri extras, which it displays. Tapping
 * the pay button calls PayService.pay with both values. The status text then shows paid or unpaid,
 * with a toast on failure. The amount is passed on as the exact string received, for example
 * "130.0".
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.util.ExitAQuitApplication;
import com.umeng.analytics.MobclickAgent;

import pay.PayService;

/**
 * 支付：extras ordersn, zpri。显示订单号和金额，点"立即支付"向支付服务付款并显示是否已付款。
 */
public class Zhifu extends Activity {
	private TextView zhuangtai;
	private String ordersn,zpri;
	private final String mPageName = "zhifu";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifu);
		// Both extras are kept in fields because the click listener reads them later. A missing
		// bundle throws here.
		Bundle bundle=getIntent().getExtras();
		ordersn=bundle.getString("ordersn");
		zpri=bundle.getString("zpri");
		((TextView) findViewById(R.id.ordersn)).setText("订单号："+ordersn);
		((TextView) findViewById(R.id.zpri)).setText("订单金额：￥"+zpri);
		zhuangtai=(TextView) findViewById(R.id.zhuangtai);
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.zhifu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// pay runs on the main thread inside the click handler, and its boolean alone
				// decides the status text. The order list is refreshed by Myding when it resumes,
				// not here.
				if(PayService.pay(ordersn, zpri)){
					zhuangtai.setText("已付款");
				}else{
					zhuangtai.setText("未付款");
					Toast.makeText(getApplicationContext(), "支付未完成，请稍后再试", 5).show();
				}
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
	}
}
