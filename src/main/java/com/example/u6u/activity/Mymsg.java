/*
 * Lets the signed-in user edit nickname, sex, signature and, optionally, password, then posts the
 * changes to the server's Member/upmemmsg path. onCreate fills the form from the shared Mydata
 * fields. onClick checks the password fields, starts an HttpToPost thread and shows a busy dialog.
 * The handler gets the server reply on the main thread, shows a timed result dialog and, on
 * success, writes the new values back into Mydata. The oldpwdstr and sex fields carry state from
 * the click path to the handler.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Mymsg extends Activity implements OnClickListener{
    private LinearLayout back;
    private EditText niname,pwds,oldpwds,newpwds,renewpwds,signature,adds;
    private LinearLayout uppwdsly;
    private Dialog dialog,resDialog;
    private RadioGroup sexs;
    private RadioButton nan,nv,baomi;
    private TextView uppwd,upok;
    /**
     * Current sex label sent to the server; the radio group listener keeps it in step with the
     * user's choice, and it is copied into Mydata on success.
     */
    private String sex="保密";
    private final String mPageName = "mymsg";
    private Button bang;
    protected void onCreate(Bundle savedInstanceState) {
	// These window calls come before setContentView because a window feature must be requested
	// before content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);   
     	getWindow().setFormat(PixelFormat.TRANSLUCENT); 
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mymsg);
	bang=(Button)findViewById(R.id.bang);
	// Busy dialog shown while the update request runs; the handler dismisses it when a reply with
	// what code 1 arrives.
	dialog = new Mydialog1(Mymsg.this, R.style.MyDialog,"请稍等..");
	// The bang button is shown only when Mydata.myphone is "0" and Mydata.isguwen is not "1"; any
	// other combination hides it.
	if(Mydata.myphone.equals("0") && !Mydata.isguwen.equals("1")){
		bang.setVisibility(View.VISIBLE);
	}else{
		bang.setVisibility(View.GONE);
	}
	back=(LinearLayout)findViewById(R.id.back);
	back.setOnClickListener(this);
	ExitAQuitApplication.add(this);
	niname=(EditText)findViewById(R.id.niname);
	niname.setText(Mydata.myname);
	pwds=(EditText)findViewById(R.id.pwds);
	signature=(EditText)findViewById(R.id.signature);
	signature.setText(Mydata.signature);
	oldpwds=(EditText)findViewById(R.id.oldpwds);
	newpwds=(EditText)findViewById(R.id.newpwds);
	renewpwds=(EditText)findViewById(R.id.renewpwds);
	uppwdsly=(LinearLayout)findViewById(R.id.uppwdsly);
	uppwd=(TextView)findViewById(R.id.uppwd);
	uppwd.setOnClickListener(this);
	nan=(RadioButton)findViewById(R.id.nan);
	nv=(RadioButton)findViewById(R.id.nv);
	baomi=(RadioButton)findViewById(R.id.baomi);
	// Preselects the radio button that matches the stored sex; any stored value other than the
	// first two labels falls back to the third, so sex always starts as one of the three labels.
	if(Mydata.sex.equals("男")){
	   sex="男";
	    nan.setChecked(true);
	}else if(Mydata.sex.equals("女")){
	    sex="女";
	    nv.setChecked(true);
	}else{
	    sex="保密";
	   baomi.setChecked(true);
	}
	sexs=(RadioGroup)findViewById(R.id.sexs);
	// A checkedId that matches none of the three buttons leaves sex unchanged.
	sexs.setOnCheckedChangeListener(new OnCheckedChangeListener(){
	    public void onCheckedChanged(RadioGroup group,int checkedId) {
	        if(checkedId==nan.getId()){
	            sex="男";
	        }else if(checkedId==nv.getId()){
	            sex="女";
	        }else if(checkedId==baomi.getId()){
	            sex="保密";
	        }
	    }
	});
	upok=(TextView)findViewById(R.id.upok);
	upok.setOnClickListener(this);
    }
    protected void onPause() {  
        JPushInterface.onPause(this);
        StatService.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    	super.onPause();
    }
    protected void onResume() {
        JPushInterface.onResume(this);
        StatService.onResume(this);
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    	super.onResume();
    }
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.upok:
            // Kept in a field rather than a local so the handler can later tell whether this
            // submission included a password change.
            oldpwdstr=oldpwds.getText().toString().trim();
            String newpwdstr=newpwds.getText().toString().trim();
            String repwdstr=renewpwds.getText().toString().trim();
            String sigstr=signature.getText().toString().trim();
            HashMap<String, Object> map=new HashMap<String, Object>();
            map.put("nickname", niname.getText().toString().trim());
            // A non-empty old password means a password change: both new fields must be filled and
            // equal, or a toast is shown and break leaves the switch without sending. Example: old
            // "a", new "b", repeat "c" stops at the mismatch check.
            if(!oldpwdstr.equals("")){
        	if(newpwdstr.equals("") || repwdstr.equals("")){
        	    Toast.makeText(getApplicationContext(), "请填写要修改的密码", 5).show();
        	    newpwds.setFocusable(true);
        	    break;
        	}
        	if(!newpwdstr.equals(repwdstr)){
        	    Toast.makeText(getApplicationContext(), "两次密码输入不一致", 5).show();
        	    renewpwds.setFocusable(true);
        	    break;
        	}
        	map.put("mid", Mydata.loginid);
        	map.put("oldpwd", oldpwdstr);
        	map.put("newpwd", newpwdstr);
        	map.put("sex", sex);
        	map.put("signature", sigstr);
        	// The request runs off the main thread; HttpToPost gets handler and the what code 1,
        	// which handleMessage checks before closing the busy dialog.
        	new Thread(new HttpToPost(handler,1,Mydata.httpurl+"Member/upmemmsg",map)).start();
        	dialog.show();
            }else{
        	// Without an old password the same keys are sent, with oldpwd empty and newpwd holding
        	// whatever was typed, unchecked.
        	map.put("mid", Mydata.loginid);
        	map.put("oldpwd", oldpwdstr);
        	map.put("newpwd", newpwdstr);
        	map.put("sex", sex);
        	map.put("signature", sigstr);
        	new Thread(new HttpToPost(handler,1,Mydata.httpurl+"Member/upmemmsg",map)).start();
        	dialog.show();
            }
            break;
        case R.id.back:
        	finish();
        	// The slide animation is set right after finish so it replaces the default exit
        	// transition.
        	overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        break;
        case R.id.uppwd:
            // Odd uppwdTaps hides the password panel and even shows it, so taps alternate starting with
            // show.
            if(uppwdTaps%2==0){
        	uppwdsly.setVisibility(View.VISIBLE);
            }else{
        	uppwdsly.setVisibility(View.GONE);
            }
            uppwdTaps++;
	break;
        }
    }
    String oldpwdstr="";
    private int uppwdTaps=0;
    private Handler handler=new  Handler(){
	public void handleMessage(Message msg) {
	    // Reply text "-5" is treated as a network failure and "0" as success; any other text is
	    // shown to the user as the server's message.
	    String res=msg.obj.toString().trim();
	    if(msg.what==1){
			if(dialog.isShowing()){
			    dialog.dismiss();
			}
		    }
	    // The network-error dialog closes itself after 1400 ms and the activity stays open.
	    if(res.equals("-5")){
		    resDialog=new ResDialog(Mymsg.this, R.style.MyDialog,"请检查网络",0);
		    resDialog.show();
		    new Handler().postDelayed(new Runnable(){  
		         public void run() {  
		             resDialog.dismiss();
	        }
	        }, 1400);
	    }else{
		if(res.equals("0")){
		    resDialog=new ResDialog(Mymsg.this, R.style.MyDialog,"修改成功",0);
		    // On success Mydata takes the form values. If a password change was included, the
		    // login id becomes "0" and the name and stored password are cleared, which overrides
		    // the nickname just set.
		    Mydata.myname=niname.getText().toString().trim();
		    if(!oldpwdstr.equals("")){
			Mydata.loginid="0";
			Mydata.myname="";
			Mydata.pwd="";
		    }
		    Mydata.sex=sex;
		    Mydata.signature=signature.getText().toString().trim();
		    resDialog.show();
		    // The result dialog stays for 1600 ms, then the activity closes.
		    new Handler().postDelayed(new Runnable(){  
		         public void run() {  
		             resDialog.dismiss();
		             finish();
	        }
	        }, 1600);
		}else{
		    // A reply containing the password-error text also moves focus to the old password
		    // field before the message is shown.
		    if(res.indexOf("密码错误")>-1){
			oldpwds.setFocusable(true);
		    }
		    resDialog=new ResDialog(Mymsg.this, R.style.MyDialog,res,0);
		    resDialog.show();
		    new Handler().postDelayed(new Runnable(){  
		         public void run() {  
		             resDialog.dismiss();
	        }
	        }, 1600);
		}
	    }
	}
    };
}
