/*
 * Gives the user an account named after the device's phone number. Without intent extras, onCreate
 * posts uname and a random pwd to Member/addmember on an HttpToPost thread. handler reads the
 * reply, stores the new login id and saves the account in the local user table, and points the
 * gogo frame at GeIndex, or at LoginActivity when the name is taken. With any extras, no request
 * is sent: a locally stored password is reused if present, the local record is saved or updated,
 * and gogo is wired at once. Both paths share uname and pwd.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.service.Userservice;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;

/**
 * 新用户
 */
public class NewUsers extends Activity  implements View.OnClickListener {
      private TextView unames,upwds;
      private Button backindex,jixuwen;
      private Dialog dialog;
      /**
       * pwd is a SecureRandom value in 0..999999 padded to six digits, e.g. 4271 becomes "004271";
       * it is drawn once per activity instance.
       */
      private String uname,pwd=String.format("%06d",new SecureRandom().nextInt(1000000));// 每个新账号一个随机密码
      private FrameLayout gogo;
      private Userservice userservice;
      /**
       * Receives the addmember reply; HttpToPost is given what=1, which closes the dialog.
       */
      private Handler handler=new Handler(){

			public void handleMessage(Message msg)
			{
				String res=msg.obj.toString();
			
				if(msg.what==1)
				{
					dialog.dismiss();
					
				}
				
				// On "-5" nothing else runs, so gogo keeps no listener and the screen shows no
				// account.
				if(!res.equals("-5"))
				{
										
						// The trimmed reply must be an integer; a positive value is the new member
						// id, stored as the login id string.
						int r=Integer.parseInt(res.trim());
                      if(r>0)
                      {   
                    	  Mydata.loginid=r+"";
                    	  
                    	  unames.setText(uname);
                    	  upwds.setText(pwd);
                    	  
                    	  
                    	  Mydata.myname=uname; 
 						 Mydata.myphone=uname;
                    	 
 						  // The local table is keyed by uname: an existing row keeps its id and
 						  // gets the new pwd and current time, and otherwise a new row is
 						  // inserted.
 						  User user=userservice.findByuser(uname);
   					   Date now=new Date();
   					  User uu=new User(uname,pwd,Mydata.mDateFormat.format(now));
   					   if(user!=null){ 
   						   
    						System.out.println("本地数据库"+Mydata.mDateFormat.format(now)+user.getId().toString()+user.getUname().toString());
    						User user2=new User(user.getId(),user.getUname(),pwd,Mydata.mDateFormat.format(now));
    					    userservice.update(user2);
    					   }else{
    						   
    						   System.out.println("本地数据库"+Mydata.mDateFormat.format(now));
    					    userservice.save(uu);
    					  
    					   }
    					  
                    	  
                    	  // Tapping gogo opens GeIndex with xianshi=4.
                    	  gogo.setOnClickListener(new View.OnClickListener()
                  		{

                  			
                  			public void onClick(View arg0)
                  			{
	                      		Intent intent = new Intent(NewUsers.this, GeIndex.class);
								Bundle bundle = new Bundle();
								bundle.putInt("xianshi", 4);// 到第四个页面
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
                    	  
                  				
                  			}
                  			
                  		});
                    	  
                      }
                    else
                    {
                    	// "-1" means the name is already registered: only the name is shown, and
                    	// gogo opens LoginActivity with uname in its extras. Other values of zero
                    	// or below leave the screen unchanged.
                    	if(res.equals("-1"))
                    	{
                    		unames.setText(uname);
                    		gogo.setOnClickListener(new View.OnClickListener()
                      		{

                      			
                      			public void onClick(View arg0)
                      			{
    	                      		Intent intent = new Intent(NewUsers.this, LoginActivity.class);
    								Bundle bundle = new Bundle();
    								bundle.putString("uname",uname);
    								intent.putExtras(bundle);
    								startActivity(intent);
    								overridePendingTransition(
    										R.anim.push_left_in,
    										R.anim.push_left_out);
                        	  
                      				
                      			}
                      			
                      		});
                        	  
                    		
                    		
                    	}
                    }
                      
                      
                      
                  }
				
				
			}
			
		
		
		}; 
		/**
		 * Set to 1 when the extras path finds no usable number and to 0 otherwise.
		 */
		private int utype=0;
		
		public NewUsers() {
		 mPageName="newuser";
		}

		 
		
		protected void onCreate(Bundle savedInstanceState) {
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			  getWindow().setFormat(PixelFormat.TRANSPARENT);
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 	
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.newuser);
              
		        backindex=(Button) findViewById(R.id.backindex);
                backindex.setOnClickListener(this);
                
                jixuwen=(Button) findViewById(R.id.jixuwen);
                jixuwen.setOnClickListener(this);
           
            	ExitAQuitApplication.add(this);
		        
		        
		       // Digits start at the first "1": for "+86" followed by an 11-digit number starting
		       // with 1, s is 3 and the 11 digits are kept. If s is 0 or -1 (no "1"), the whole
		       // string is used.
		       int s= GeMain.phonenum.indexOf("1");
		       if(s>0)
		       {
		    	uname=GeMain.phonenum.substring(s, GeMain.phonenum.length());
		        
		       }else
		       {
		    	   uname=GeMain.phonenum;
		       }
		       
		        
		        
		        // The progress dialog is only shown on the registration path below.
		        dialog=new Mydialog1(this, R.style.MyDialog,"正在为您分发账号");
		        unames=(TextView) findViewById(R.id.unames);
		        upwds=(TextView) findViewById(R.id.upwds);
		        gogo=(FrameLayout) findViewById(R.id.gogo);
		  
		         userservice=new UserserviceImpl(getApplicationContext());

			        Intent intent = getIntent();
			        if (intent != null) {
			          // 接收从其他组件传递过来的数据
			          Bundle bundle = intent.getExtras();
			          // Any extras at all select the no-request path; none of their values are
			          // read here.
			          if (bundle != null) {
						  // A number counts as usable only if it is not "0", not empty, and
						  // exactly 11 characters after trimming. Otherwise the label says none
						  // was found and backindex reads "去绑定", but uname is still used as the
						  // account name below.
						  if(uname.equals("0")||uname.equals("")||uname.trim().length()!=11)
						  {
                             unames.setText("未获取到手机号");
                        	  backindex.setText("去绑定");
                        	  utype=1;
						  }else
						  {
							  unames.setText(uname);
						      utype=0;
						  }
                    	  
                    	  
                    	  
                    	  Mydata.myname=uname; 
 						 Mydata.myphone=uname;
                    	 
 						  User user=userservice.findByuser(uname);
 						  // Reusing the stored password keeps the one shown on screen equal to the
 						  // one saved locally.
 						  if(user!=null) pwd=user.getPwds();// 提问时刚注册的账号，密码已存在本地
                    	  upwds.setText(pwd);
   					   Date now=new Date();
   					  User uu=new User(uname,pwd,Mydata.mDateFormat.format(now));
   					   if(user!=null){ 
   						   
    						System.out.println("本地数据库"+Mydata.mDateFormat.format(now)+user.getId().toString()+user.getUname().toString());
    						User user2=new User(user.getId(),user.getUname(),pwd,Mydata.mDateFormat.format(now));
    					    userservice.update(user2);
    					   }else{
    						   
    						   System.out.println("本地数据库"+Mydata.mDateFormat.format(now));
    					    userservice.save(uu);
    					  
    					   }
    					  
                    	  
                    	  gogo.setOnClickListener(new View.OnClickListener()
                  		{

                  			
                  			public void onClick(View arg0)
                  			{
	                      		Intent intent = new Intent(NewUsers.this, GeIndex.class);
								Bundle bundle = new Bundle();
								bundle.putInt("xianshi", 4);// 到第四个页面
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
                    	  
                  				
                  			}
                  			
                  		});
                    	  
                    	 
			          }else
			          {
			        	
			          
			        // The registration body carries uname and pwd; the reply reaches handler with
			        // what=1.
			        HashMap<String, Object> map = new HashMap<String, Object>();

    			   		map.put("uname", uname);
    		            map.put("pwd",pwd);
    		            new Thread(new HttpToPost(handler, 1, Mydata.httpurl + "Member/addmember", map)).start(); 
    		
			        // The dialog opens after the thread starts and closes when handler receives
			        // the reply.
			        dialog.show();
			        
			        
			          }
			        }
			 
			 }

	
		        @Override
			    protected void onPause() {
			        // Analytics pause and page end use the same mPageName that onResume starts.
			        JPushInterface.onPause(this);			        StatService.onPause(this);
	        MobclickAgent.onPageEnd(mPageName);	        MobclickAgent.onPause(this);
			        super.onPause();
			    }
			    
			    @Override
			    protected void onResume() {
			        JPushInterface.onResume(this);			        StatService.onResume(this);
	        MobclickAgent.onPageStart(mPageName);	        MobclickAgent.onResume(this);
			        super.onResume();
			    }
			   
		 	 private final String mPageName;

			 
			 
		
		/**
		 * backindex opens GeIndex with no extras and jixuwen opens TiwenActivity; neither one
		 * finishes this screen.
		 */
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.backindex:
				 
				  Intent intent = new Intent( this, GeIndex.class);
	                startActivity(intent);
	                overridePendingTransition(android.R.anim.slide_in_left,
	                        android.R.anim.slide_out_right);
				
                break;
          case R.id.jixuwen:
				 
	                startActivity(new Intent( this, TiwenActivity.class));
	                overridePendingTransition(android.R.anim.slide_in_left,
	                        android.R.anim.slide_out_right);
				
              break;

			
			}
	
	
		}

		
		
}
