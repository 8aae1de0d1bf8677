/*
 * Shows the detail page for the product whose data sits in static fields of ProMsg. onCreate picks
 * a panel by ProMsg.protype. With "2" it shows the hotel panel, fills the phone and description,
 * starts a FindToGet thread and shows the wait dialog until handler receives the reply. With "5"
 * it shows the ticket panel with fixed text plus the address. Any other value hides both panels
 * and yud. onResume and onPause report page start and end to the push and analytics SDKs.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.Mydialog1;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ProContent extends Activity {
	private LinearLayout back;
	private Dialog dialog;
	
	/**
	 * Read once when the activity instance is built, so it keeps the ProMsg.id set before launch;
	 * later changes to ProMsg.id do not reach the request URL.
	 */
	private String pid=ProMsg.id;

	private LinearLayout jiudian;//protype==2
	private LinearLayout jingqu;//protype==5
	private LinearLayout yud;
	
	private TextView pcon;
	//酒店详解
	private TextView kaidate;
	private TextView repastequ;
	private TextView hotelservice;
	private TextView sheshi;
	private TextView entequ;
	private TextView parking;
	private TextView description;
	private TextView jiutell;
	//景区详解
	private TextView baohan;
	private TextView bubaohan;
	private TextView tuikuan;
	private TextView qupiao;
	private TextView qudidian;
	private TextView yingdate;
	private TextView yudate;
	
	 private final String mPageName = "xiangqing"; 
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.procontent);
		
		ExitAQuitApplication.add(this);
		
		pcon=(TextView) findViewById(R.id.pcon);
		pcon.setText("  "+ProMsg.pcontents);
		jingqu=(LinearLayout) findViewById(R.id.jingqu);
		jiudian=(LinearLayout) findViewById(R.id.jiudian);
		
		dialog =new Mydialog1(ProContent.this,R.style.MyDialog,"请稍后..");
		
		yud=(LinearLayout) findViewById(R.id.yud);
		
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProContent.this.finish();
			}
		});
		
		if (ProMsg.protype.equals("2")) {//酒店详解
			jingqu.setVisibility(View.GONE);
			jiudian.setVisibility(View.VISIBLE);
			
			jiutell=(TextView) findViewById(R.id.jiutell);
			jiutell.setText(ProMsg.telephone);
			kaidate=(TextView) findViewById(R.id.kaidate);
			repastequ=(TextView) findViewById(R.id.repastequ);
			hotelservice=(TextView) findViewById(R.id.hotelservice);
			sheshi=(TextView) findViewById(R.id.sheshi);
			entequ=(TextView) findViewById(R.id.entequ);
			parking=(TextView) findViewById(R.id.parking);
			description=(TextView) findViewById(R.id.description);
			description.setText(ProMsg.description);
			
			// The id is appended to the path, so pid 42 requests httpurl +
			// "Pro/findproxiang/pid/42". The dialog is shown after the thread starts, but the
			// reply is handled on the main looper, which is still busy in onCreate, so dismiss
			// cannot run before show.
			new Thread(new FindToGet(handler, Mydata.httpurl+"Pro/findproxiang/pid/"+pid)).start();
			dialog.show();
		}else if (ProMsg.protype.equals("5")) {//门票详解
			jiudian.setVisibility(View.GONE);
			jingqu.setVisibility(View.VISIBLE);
			
			baohan=(TextView) findViewById(R.id.baohan);
			
			bubaohan=(TextView) findViewById(R.id.bubaohan);
			bubaohan.setText("其他自费项目");
			
			tuikuan=(TextView)findViewById(R.id.tuikuan);
			tuikuan.setText("此票支付成功，不退不改，带来不便，敬请理解");
			
			qupiao=(TextView)findViewById(R.id.qupiao);
			qupiao.setText("凭订票人身份证在景区门口自动取票机上刷身份证取票");
			
			qudidian=(TextView)findViewById(R.id.qudidian);
			qudidian.setText(ProMsg.address);
			
			yingdate=(TextView) findViewById(R.id.yingdate);
			yingdate.setText("09:00--24:00(周末：09:00-01:00)");
			
			yudate=(TextView)findViewById(R.id.yudate);
			yudate.setText("如需预订您最晚要在游玩前一天下午17:00前下单，请您今早预订，预订一小时后才能使用}");
		}else {
			jiudian.setVisibility(View.GONE);
			jingqu.setVisibility(View.GONE);
			yud.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so it
	 * binds to the main looper and handleMessage may touch views. Only the protype "2" branch
	 * starts a request, so the hotel TextViews used here have been looked up.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be non-null, or toString throws before the dialog is dismissed.
			String res = msg.obj.toString().trim();

			// Only what == 1 closes the wait dialog; any other code leaves it showing while the
			// body is still parsed.
			if (msg.what==1) {
				dialog.dismiss();
			}
			
			 // The reply "-5" is treated as a network failure and only shows the toast.
			 if (!res.equals("-5")) {
				String newres="";
				// Text before the first "{" is dropped: "ok{...}" is parsed from index 2. With no
				// "{" nothing is shown and no error appears.
				int ii=res.indexOf("{");
				if (ii>-1) {
					newres=res.substring(ii, res.length());
					JSONObject jos;
					try {
						jos=new JSONObject(newres);
						// getString throws when a key is missing, which skips every later field,
						// while fields already set stay set. A JSON null comes back as the text
						// "null", so those fields keep their layout text. sheshi is never filled
						// here.
						if (!jos.getString("opendate").trim().equals("null")) {
							kaidate.setText(jos.getString("opendate").trim());
						}
						if (!jos.getString("hotelservice").trim().equals("null")) {
							hotelservice.setText(jos.getString("hotelservice").trim());
						}
						if (!jos.getString("repastequ").trim().equals("null")) {
							repastequ.setText(jos.getString("repastequ").trim());
						}
						if (!jos.getString("entequ").trim().equals("null")) {
							entequ.setText(jos.getString("entequ").trim());
						}
						if (!jos.getString("parking").trim().equals("null")) {
							parking.setText(jos.getString("parking").trim());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else {
				Toast.makeText(getApplicationContext(), "请检查网络.", 5).show();
			}
		}
	};
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		 StatService.onPause(this);
		// Each page-end here pairs with the onPageStart in onResume under the same page name.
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
