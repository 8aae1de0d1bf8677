/*
 * Lets the user pick one start date between today and a month ahead, plus a count (wan) set with
 * the minus and plus buttons, then opens Dingdan with start, end and wan. For product type "2" or
 * "5", onCreate shows a loading dialog and iniview starts a FindToGet thread. priceHandler parses
 * the JSON array in the reply into the static roommsg list. The done button checks that list
 * before leaving the screen. For type "2" the xuanze panel is shown, and the minus and plus
 * buttons also refresh a leave-date label.
 */
package com.example.u6u.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.activity.Dingdan;
import com.example.u6u.activity.ProMsg;
import com.example.u6u.data.Mydata;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.Mydialog1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleTimesSquareActivity extends Activity implements OnClickListener{
    private static final String TAG = "SampleTimesSquareActivity";
    private CalendarPickerView calendar;
    private CalendarPickerView dialogView;
    //返回按键
    private LinearLayout back;
    private Button wcheng;
    private Dialog dialog1;
    private Button jia,jian;
    private TextView wnum,lidate;
	/**
	 * Starts at 1. The minus button never takes it below 1, and the plus button has no upper
	 * bound.
	 */
	private int wan=1;
	public static List<String> yuefen=new ArrayList<String>();
	/**
	 * Static, so it outlives this screen. It is cleared only when a reply parses as a JSON array,
	 * so otherwise it keeps its earlier contents.
	 */
	public static List<HashMap<String, Object>> roommsg=new ArrayList<HashMap<String,Object>>();
	//显示房型报价，航票报价是否展示
	private FrameLayout xuanze;
	/**
	 * Page name passed to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "xuanshijian";
    @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSPARENT); // 设置背景图片透明
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_calendar_picker);
        // Created for every type, but shown at the end of onCreate only for types "2" and "5".
        dialog1=new Mydialog1(SampleTimesSquareActivity.this, R.style.MyDialog, "正在加载房型价格信息..");
        xuanze =(FrameLayout) findViewById(R.id.xuanze);
        if(ProMsg.protype.equals("2")){
        	xuanze.setVisibility(View.VISIBLE);
        }
        //返回按键
 		back=(LinearLayout)findViewById(R.id.back);
 		back.setOnClickListener(this);
		 // 获得当前日期
        Calendar nextMonth =Calendar.getInstance();
        // The selectable range runs from today to one month ahead. Adding 0 months leaves today
        // as it is.
        nextMonth.add(Calendar.MONTH, 1);                 

        Calendar today = Calendar.getInstance();
        today.add(Calendar.MONTH, 0);                 
		
        calendar = (CalendarPickerView) this.findViewById(R.id.calendar_view);
        // Today is preselected, so the done, minus and plus buttons have a date to read before the
        // user taps one.
        calendar.init(today.getTime(), nextMonth.getTime()) //
                .inMode(SelectionMode.SINGLE) //
                .withSelectedDate(new Date());

		wcheng=(Button)findViewById(R.id.wcheng);
		wcheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//没有房源或房型时的提示信息
				if(roommsg.size()<=0){
					Toast.makeText(getApplicationContext(), "该产品暂无报价信息..", 5).show();
				}else{
					Date dd = calendar.getSelectedDate();
					String startli=Mydata.mDateFormat2.format(dd);
					// The end date is the start plus wan-1 days. Starting on the 10th with wan=3
					// gives the 12th, and wan=1 gives the start date itself. The 24L keeps the
					// product in long arithmetic.
					Date liday = new Date(dd.getTime() + (wan - 1) * 24L * 60
							* 60 * 1000);
					String li=Mydata.mDateFormat2.format(liday);
					//跳转到订单页面
					Intent intent=new Intent(SampleTimesSquareActivity.this,Dingdan.class);
					Bundle bundle=new Bundle();
					bundle.putString("start", startli);
					bundle.putString("end", li);
					bundle.putInt("wan", wan);
					
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			}
		});
		
		
		jian=(Button)findViewById(R.id.jian);
		jian.setOnClickListener(this);
		jia=(Button)findViewById(R.id.jia);
		jia.setOnClickListener(this);
		wnum=(TextView)findViewById(R.id.wnum);
		lidate=(TextView)findViewById(R.id.lidate);
		
		iniview();
		
		if(ProMsg.protype.equals("2")||ProMsg.protype.equals("5"))
			dialog1.show();
		ExitAQuitApplication.add(this);
    }
    private Handler priceHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// From FindToGet, obj is the response body or "-5", and what is always 1. So the
			// loading dialog closes on every reply, failures included.
			String res = msg.obj.toString();
			if (msg.what == 1) {
				dialog1.dismiss();
			}
			if (!res.equals("-5")) {
				// 不等于-5
				int ii=res.indexOf("[");
				if(ii>-1){
					String newmsg=res.substring(ii, res.length());
					try {
						JSONArray ja = new JSONArray(newmsg);
						HashMap<String, Object> map1;
						// Cleared only after the array has parsed. If a later getJSONObject or get
						// fails, the list stays partly filled.
						roommsg.clear();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jos = ja.getJSONObject(i);
							map1=new HashMap<String, Object>();
							// Each map holds yearnum, yue, price and roomnums. get().toString()
							// accepts a number or a string for the year and month.
							map1.put("yearnum", jos.get("yearnum").toString().trim());
							map1.put("yue", jos.get("monthnum").toString().trim());
							map1.put("price",jos.getString("basicprice"));
							map1.put("roomnums", jos.getString("roomnums"));
							roommsg.add(map1);
						}
						//有房型信息 启用完成按键
						if(roommsg.size()>0){
							wcheng.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	//加载房型信息
	private void iniview(){
		// Type "2" loads room prices and "5" loads ticket prices. Other types send nothing, so
		// onCreate shows dialog1, which only priceHandler closes, for these two alone.
		if(ProMsg.protype.equals("2")){
			//获取房型的信息
			new Thread(new FindToGet(priceHandler, Mydata.httpurl+"Pro/findprice/id/"+ProMsg.fangid)).start();
		}else if(ProMsg.protype.equals("5")){
			//航票信息
			new Thread(new FindToGet(priceHandler, Mydata.httpurl+"Pro/findticprice/id/"+ProMsg.fangid)).start();
		}
	}
	
	@Override
	protected void onPause() {
		// Push and analytics pause hooks, paired with the calls in onResume.
		JPushInterface.onPause(SampleTimesSquareActivity.this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		JPushInterface.onResume(SampleTimesSquareActivity.this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

		super.onResume();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isShowing = theDialog != null && theDialog.isShowing();
        if (isShowing) {
            Log.d(TAG, "Config change: unfix the dimens so I'll get remeasured!");
            dialogView.unfixDialogDimens();
        }

        super.onConfigurationChanged(newConfig);

        if (isShowing) {
            dialogView.post(new Runnable() {
                @Override public void run() {
                    Log.d(TAG, "Config change done: re-fix the dimens!");
                    dialogView.fixDialogDimens();
                }
            });
        }
    }
	private AlertDialog theDialog;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.jian:
			// The count stops at 1, but the leave-date label below is still refreshed.
			if(wan>1){
				wan--;
				wnum.setText(wan+"");
			}
			if(ProMsg.protype.equals("2")){
				Date dd = calendar.getSelectedDate();
				// The label shows the selected date plus wan days. From the 10th with wan=2 it
				// shows the 12th.
				Date liday = new Date(dd.getTime() + wan * 24L * 60 * 60 * 1000);
				String li=Mydata.mDateFormat2.format(liday);
				// Drops the first five characters of the formatted date before appending the leave
				// suffix.
				lidate.setText(li.substring(5,li.length())+"离店");
			}
			break;
		case R.id.jia:
			// No upper limit. The label and the count always change together.
			wan++;
			wnum.setText(wan+"");
			if(ProMsg.protype.equals("2")){
				Date dd = calendar.getSelectedDate();
				
				Date liday = new Date(dd.getTime() + wan * 24L * 60 * 60 * 1000);
				String li=Mydata.mDateFormat2.format(liday);
				lidate.setText(li.substring(5,li.length())+"离店");
			}
			break;
		}
		
	}
	
}
