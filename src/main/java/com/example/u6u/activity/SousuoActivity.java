/*
 * Runs a search screen that either takes free text or, when launched with a destination, offers
 * that destination's entries fetched from the server. onCreate reads the launching extras and
 * shows one of two panels depending on whether mid is "0". It also starts a background FindToGet
 * request; the handler parses the reply into list and shows it through a BiaoqianAdapter. Typed
 * searches, entry taps and the go and gojing handlers each start another activity with extras
 * built from mid, mnames, lat and lng, so onCreate must set those fields before any of them can
 * run.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.BiaoqianAdapter;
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

public class SousuoActivity extends Activity implements OnClickListener{
	private LinearLayout back,you;
	private EditText soucon;
	private TextView mname,nobiao,tosou;
	private LinearLayout souqian,souhou;
	private BiaoqianAdapter adapter;
	/**
	 * Rows shown in the list, each a map with id, mid, biaoname and typeid. The item click handler
	 * indexes into it by position, so it must keep the order the adapter shows.
	 */
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	private ListView biaoqian;
	private ImageView cha;
	private String mid="0",lat="",lng="",mnames="",pid="0";
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views. It treats msg.obj as the reply text and ignores a reply of "-5" with no
	 * visible change.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			String res=msg.obj.toString();
			if(!res.equals("-5")){
				// Everything before the first '[' is dropped, so a reply like "ok[{...}]" is
				// parsed from index 2. A reply with no '[' shows the nobiao view instead.
				int ii=res.indexOf("[");
				if(ii>-1){
					String newmsg=res.substring(ii, res.length());
					try {
						JSONArray ja=new JSONArray(newmsg);
						for(int i=0;i<ja.length();i++){
							HashMap<String, Object> map=new HashMap<String, Object>();
							JSONObject jos=ja.getJSONObject(i);
							map.put("id", jos.get("id"));
							map.put("mid", jos.get("mid"));
							map.put("biaoname", jos.get("biaoname"));
							map.put("typeid", jos.get("typeid"));
							// Rows are appended and never cleared, so a second reply would add to
							// the rows already there.
							list.add(map);
						}
						// The adapter is built after the loop and given the whole list. A
						// JSONException partway through leaves the earlier rows in list but sets
						// no adapter.
						adapter=new BiaoqianAdapter(SousuoActivity.this, SousuoActivity.this);
						adapter.setdata(list);
						biaoqian.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					nobiao.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	private int tipStep = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window feature, format and orientation are set before setContentView, since
		// requestWindowFeature fails once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo);
		back=(LinearLayout) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=null;
				// Mydata.tiaos picks the return target: 0 opens GeIndex plainly, and 1 opens it
				// with xianshi set to 3.
				if(Mydata.tiaos==0){
					intent=new Intent(SousuoActivity.this, GeIndex.class);
				}else if(Mydata.tiaos==1){
					intent=new Intent(SousuoActivity.this, GeIndex.class);
					Bundle bundle=new Bundle();
					bundle.putInt("xianshi", 3);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				SousuoActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});
		biaoqian=(ListView) this.findViewById(R.id.biaoqian);
		souqian=(LinearLayout) this.findViewById(R.id.souqian);
		souqian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This panel is visible while mid is "0". Tapping it only shows a toast asking the
				// user to choose a destination, which is done through mname.
				Toast.makeText(getApplicationContext(), "请选择目的地", 5).show();
				
			}
		});
		souhou=(LinearLayout) this.findViewById(R.id.souhou);
		mname=(TextView) this.findViewById(R.id.mname);
		mname.setOnClickListener(this);
		soucon=(EditText) this.findViewById(R.id.soucon);
		cha=(ImageView) this.findViewById(R.id.cha);
		cha.setOnClickListener(this);
		you=(LinearLayout) this.findViewById(R.id.you);
		tosou=(TextView) this.findViewById(R.id.tosou);
		tosou.setOnClickListener(this);
		nobiao=(TextView) this.findViewById(R.id.nobiao);
		soucon.addTextChangedListener(new TextWatcher() {
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.err.print(soucon.getText());
				// Visibility of you follows the trimmed content, so whitespace-only text keeps it
				// hidden. Clearing the field through cha also re-enters here and hides it.
				if(!soucon.getText().toString().trim().equals("")){
					you.setVisibility(View.VISIBLE);
				}else{
					you.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		soucon.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String s=String.valueOf(actionId);
				Log.e("现在按下的搜索", s+"aa"+soucon.getText().toString().trim()+"bb"+soucon.getText().toString().trim().length());
				// IME_NULL covers the hardware enter key as well as the done action. The keyboard
				// is hidden before either branch runs.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(soucon.getWindowToken(), 0); // 强制隐藏键盘
					// A free-text search is not tied to the destination: mname is blank, and
					// typeid and mid are both "0".
					if(soucon.getText().toString().trim().length()>0){
						Intent intent=new Intent(SousuoActivity.this, SouResult.class);
						Bundle bundle=new Bundle();
						bundle.putString("mname", "");
						bundle.putString("typeid", "0");
						bundle.putString("bname", soucon.getText().toString().trim());
						bundle.putString("mid", "0");
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else{
						// tipStep is shared with the tosou button and never reset, so empty
						// submissions from either source escalate. The first message shows at 0,
						// the second at 1, and the last one for every later attempt.
						switch (tipStep) {
						case 0:
							Toast.makeText(getApplicationContext(), "请输入搜索内容哦"	, 3).show();
							tipStep++;
							break;
						case 1:
							Toast.makeText(getApplicationContext(), "亲!都说了输入搜索内容啊！", 3).show();
							tipStep++;
							break;
						default:
							Toast.makeText(getApplicationContext(), "哎呀~~你不输我怎么搜啊！！"	, 3).show();
							tipStep++;
							break;
						}
					}
				}
				// Returning false leaves the event to the view's default handling.
				return false;
			}
		});
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			// mid is filled from the pid extra. lat, together with mnames, decides below whether
			// any destination data arrived.
			mid=bundle.getString("pid");
			mnames=bundle.getString("mname");
			lat=bundle.getString("lat");
			lng=bundle.getString("lng");
			// When both mnames and lat are empty there is no destination and no request is made.
			// Otherwise the label shows the name, or a fallback text if the name is empty, and the
			// entries for mid are requested.
			if(mnames.equals("")&&lat.equals("")){
				mname.setText("请选择 >");
			}else{
				if(mnames.equals("")){
					mname.setText("目的地名称获取失败>");
				}else{
					mname.setText(mnames+" >");
				}
				
				new Thread(new FindToGet(handler, Mydata.httpurl+"Desti/findbiao/id/"+mid)).start();
			}
		}
		// With the default "0" (no extras, or a pid of "0") the prompt panel shows; any other id
		// shows the results panel.
		if(!mid.equals("0")){
			souqian.setVisibility(View.GONE);
			souhou.setVisibility(View.VISIBLE);
		}else{
			souqian.setVisibility(View.VISIBLE);
			souhou.setVisibility(View.GONE);
		}
		ExitAQuitApplication.add(this);
		biaoqian.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(SousuoActivity.this, SouResult.class);
				Bundle bundle=new Bundle();
				bundle.putString("mname", mnames);
				// arg2 is the tapped position in list. The search is scoped to this destination by
				// passing mid and mnames along with the entry's typeid and biaoname.
				bundle.putString("typeid", list.get(arg2).get("typeid").toString());
				bundle.putString("bname", list.get(arg2).get("biaoname").toString());
				bundle.putString("mid", mid);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);				
			}
		});
		// The reply to this request goes to usageHandler, which ignores it.
		new Thread(new FindToGet(usageHandler, Mydata.httpurl+"Use/usecon/mid/"+Mydata.loginid+"/gid/10/isout/0")).start();
	}
	/**
	 * Assigned as a field initializer, so it already exists when onCreate, which appears earlier
	 * in the source, hands it to the usage request.
	 */
	private Handler usageHandler=new Handler(){
		public void handleMessage(Message msg){
			
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cha:
			// Clearing the text fires the TextWatcher, which hides you.
			soucon.setText("");
			break;
		case R.id.tosou:
			// Uses the same extras as the editor's done action, giving an unscoped search on the
			// trimmed text.
			if(soucon.getText().toString().trim().length()>0){
				Intent intent=new Intent(SousuoActivity.this, SouResult.class);
				Bundle bundle=new Bundle();
				bundle.putString("mname", "");
				bundle.putString("typeid", "0");
				bundle.putString("bname", soucon.getText().toString().trim());
				bundle.putString("mid", "0");
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}else{
				switch (tipStep) {
				case 0:
					Toast.makeText(getApplicationContext(), "请输入搜索内容哦", 3).show();
					tipStep++;
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "亲!都说了输入搜索内容啊！", 3).show();
					tipStep++;
					break;
				default:
					Toast.makeText(getApplicationContext(), "哎呀~~你不输我怎么搜啊！！", 3).show();
					tipStep++;
					break;
				}
			}
			break;
		case R.id.mname:
			// Opens destination selection with blank values and tiaotype 2; none of this screen's
			// current values are passed on.
			Intent intent=new Intent(SousuoActivity.this, ChooseMudiActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("pid", "0");
			bundle.putString("mname", "");
			bundle.putString("lat", "");
			bundle.putString("lng", "");
			bundle.putInt("tiaotype", 2); 
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Page name reported to MobclickAgent. onPageStart in onResume and onPageEnd in onPause use
	 * the same name so the two calls pair up.
	 */
	private final String mPageName = "sousuo";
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
	/**
	 * The View parameter gives the signature Android requires of an android:onClick handler.
	 * Passes the current destination id, name and coordinates on, with gotype 1.
	 */
	public void go(View v){
		Intent intent=new Intent(SousuoActivity.this, Shikuang.class);
		Bundle bundle=new Bundle();
		bundle.putString("pid", mid);
		bundle.putString("mname", mnames);
		bundle.putString("lat", lat);
		bundle.putString("lng", lng);
		bundle.putInt("gotype", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	/**
	 * Passes only the destination id, as pid.
	 */
	public void gojing(View v){
		Intent intent=new Intent(SousuoActivity.this,JinghuaActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("pid", mid);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent=null;
		// Every key, back included, reports as not consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
				// Makes the same Mydata.tiaos choice as the back button, but uses the push
				// animations instead of the slide ones.
				if(Mydata.tiaos==0){
					intent=new Intent(SousuoActivity.this, GeIndex.class);
				}else if(Mydata.tiaos==1){
					intent=new Intent(SousuoActivity.this, GeIndex.class);
					Bundle bundle=new Bundle();
					bundle.putInt("xianshi", 3);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
		return false;
	}

}
