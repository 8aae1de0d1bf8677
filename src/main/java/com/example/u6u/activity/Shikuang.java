/*
 * Shows weather and traffic rows for a place. onCreate sets the title from mname and takes
 * coordinates from the extras. When either coordinate is missing or blank, it uses the current
 * position in Mydata instead. It then starts one FindToGet request to the weather endpoint.
 * handler parses the JSON array in the reply into list and hands it to ShiKuangAdapter, or shows
 * the no-data text when nothing was parsed.
 */
package com.example.u6u.activity;

import android.app.Activity;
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
import com.example.u6u.adapter.ShiKuangAdapter;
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
 * 市况：extras pid, mname, lat, lng (gotype)。标题为 mname，天气和路况行取自
 * Mydata.tianqiurl + "lat/<lat>/lng/<lng>"。没有传坐标时（选目的地失败）用当前位置。
 */
public class Shikuang extends Activity {
	private TextView mname,nodata;
	private ListView tianqi;
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	private final String mPageName = "shikuang";
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			String res=msg.obj.toString().trim();
			// A "-5" reply only shows a network toast; the no-data text stays hidden.
			if(res.equals("-5")){
				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
				return;
			}
			// The array starts at the first "[" and any text before it is skipped. A reply with no
			// "[" leaves list empty and shows the no-data text.
			int i=res.indexOf("[");
			if(i>-1){
				try {
					JSONArray ja=new JSONArray(res.substring(i));
					for(int j=0;j<ja.length();j++){
						JSONObject jo=ja.getJSONObject(j);
						HashMap<String, Object> map=new HashMap<String, Object>();
						// Each day needs all five keys. A missing key throws JSONException and
						// stops the loop, keeping the days already added.
						map.put("day", jo.get("day"));
						map.put("imgs", jo.get("imgs"));
						map.put("text", jo.get("text"));
						map.put("temperature", jo.get("temperature"));
						map.put("lukuang", jo.get("lukuang"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only one request is made per activity, so appending to the field list never doubles
			// its rows.
			if(list.size()>0){
				ShiKuangAdapter adapter=new ShiKuangAdapter(Shikuang.this, Shikuang.this);
				adapter.setdata(list);
				tianqi.setAdapter(adapter);
			}else{
				nodata.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shikuang);
		mname=(TextView) findViewById(R.id.mname);
		nodata=(TextView) findViewById(R.id.nodata);
		tianqi=(ListView) findViewById(R.id.tianqi);
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle=getIntent().getExtras();
		String lat="",lng="";
		// Without extras, the title keeps its layout text and the current position is used.
		if(bundle!=null){
			mname.setText(bundle.getString("mname"));
			// The two-argument getString returns "" when the key is absent or maps to null, so
			// trim never runs on null.
			lat=bundle.getString("lat","").trim();
			lng=bundle.getString("lng","").trim();
		}
		// If either value is blank, both are replaced, so a destination latitude is never paired
		// with the current longitude.
		if(lat.equals("")||lng.equals("")){
			lat=Mydata.mylat;
			lng=Mydata.mylng;
		}
		// Example: lat 39.9 and lng 116.4 request Mydata.tianqiurl followed by
		// "lat/39.9/lng/116.4".
		new Thread(new FindToGet(handler, Mydata.tianqiurl+"lat/"+lat+"/lng/"+lng)).start();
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
