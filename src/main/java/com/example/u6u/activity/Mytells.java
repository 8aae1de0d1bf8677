/*
 * Shows the signed-in member's replies in a pull-to-refresh list. onCreate first lowers the shared
 * unread count by MyCenter.tellnums and signals GeIndex. It then calls iniview, which starts a
 * background FindToGet request whose reply reaches handler on the main thread. handler parses the
 * JSON array into list and binds a new TellAdapter. Refresh and load-more post delayed work
 * through mHandler, both handlers share list, start and adapter, and every reply path ends in
 * onload to stop the list's spinners.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.TellAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.MyDialog;
import com.example.u6u.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回复
 */
public class Mytells extends Activity
implements XListView.IXListViewListener,View.OnClickListener

{  
    private LinearLayout back;
  
	  private XListView alltells;
	  private Dialog dialog;
	  /**
	   * Offset sent as the "start" path segment: 0 asks for the first rows, and each load-more
	   * adds 10.
	   */
	  private int start=0;
	  private  TextView notell;
	  private  Handler mHandler;
	  private TellAdapter adapter;
	  /**
	   * Rows shared by both handlers; each map copies six keys from one JSON object for
	   * TellAdapter to read.
	   */
	  private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		/**
		 * Handles first-page and refresh replies; a reply of "-5" is treated as a failed request
		 * and only shows a toast.
		 */
		private Handler handler=new Handler(){

			public void handleMessage(Message msg)
			{
				String res=msg.obj.toString();

				// what==1 closes the loading dialog shown in onCreate; the second check dismisses
				// again only if it is still showing.
				if(msg.what==1)
				{
					dialog.dismiss();
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				
				}
				
				
				if(!res.equals("-5"))
				{

					// Text before the first "[" is dropped so only the array is parsed, e.g.
					// "ok[{...}]" gives index 2 and parses "[{...}]"; with no "[" at all the
					// empty-state text is shown instead.
					int ii=res.indexOf("[");

					
					if(ii>-1){
						
						String newmsg=res.substring(ii,res.length());
						
						JSONArray ja;
						try {
							ja = new JSONArray(newmsg);
							
					    	// Clearing first makes this reply replace the current rows rather than
					    	// add to them.
					    	list.clear();
			                for(int i=0;i<ja.length();i++)
			                {
			                	HashMap<String, Object> map = new HashMap<String, Object>();
                            
			                    JSONObject jos = ja.getJSONObject(i);
			                    map.put("tidate", jos.get("tidate"));
			                    map.put("id", jos.get("id"));
			                    map.put("huicon", jos.get("huicon"));
			                    map.put("procon", jos.get("procon"));
			                    map.put("hdate", jos.get("hdate"));
			                    map.put("pros", jos.get("pros"));
			                    list.add(map);
					
								
			                }
						} catch (JSONException e) {
							// On a parse error, list keeps the rows read before the bad element,
							// and those rows are still bound below.
							e.printStackTrace();
						}
						       
						      // When zero rows arrive, visibility is left as it was, so the empty
						      // text only appears through the branch with no "[".
						      if(list.size()>0)
						      {
							  notell.setVisibility(View.GONE);
						      alltells.setVisibility(View.VISIBLE);
						      }
	                          
							 
							    
							   // A new adapter is made on every reply, and moreHandler depends on
							   // this one existing.
							   adapter = new TellAdapter(Mytells.this, Mytells.this);
				                adapter.setdata(list);
				                alltells.setAdapter(adapter);
					   }
					
				else
				{
				
					notell.setVisibility(View.VISIBLE);
					  alltells.setVisibility(View.GONE);
				}
				}else
				{
					
					Toast.makeText(getApplicationContext(), "网络不稳定", 5).show();
					 
				}
				
				// Reached on success, on an empty result and on failure, so the spinners always
				// stop.
				onload();
				
			}
			
		};
		
		/**
		 * Handles load-more replies: it parses the rows the same way but refreshes the existing
		 * adapter instead of creating one.
		 */
		private Handler moreHandler=new Handler(){

			public void handleMessage(Message msg)
			{
				String res=msg.obj.toString();


				
				if(!res.equals("-5"))
				{

					int ii=res.indexOf("[");

					
					if(ii>-1){
						
						String newmsg=res.substring(ii,res.length());
						
						JSONArray ja;
						try {
							ja = new JSONArray(newmsg);
							
					    	list.clear();
			                for(int i=0;i<ja.length();i++)
			                {
			                	HashMap<String, Object> map = new HashMap<String, Object>();
                            
			                    JSONObject jos = ja.getJSONObject(i);
			                    map.put("tidate", jos.get("tidate"));
			                    map.put("id", jos.get("id"));
			                    map.put("huicon", jos.get("huicon"));
			                    map.put("procon", jos.get("procon"));
			                    map.put("hdate", jos.get("hdate"));
			                    map.put("pros", jos.get("pros"));
			                    list.add(map);
					
								
			                }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						       
						     
	                          
							
						    // Requires handler to have set adapter first; before any first-page
						    // reply it is still null.
						    adapter.notifyDataSetChanged();
				                
					   }
					
				
				}else
				{
					
					Toast.makeText(getApplicationContext(), "网络不稳定", 5).show();
					 
				}
				onload();
				
			}
			
		};
		
		
		public Mytells() {
		 // mPageName is final, so it must be assigned here; it names this screen in the analytics
		 // calls.
		 mPageName="mytell";
		}

		 
		protected void onCreate(Bundle savedInstanceState) {
			// The no-title feature must be requested before setContentView, so the window setup
			// comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			  getWindow().setFormat(PixelFormat.TRANSPARENT);
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 	
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.tells);
		        dialog = new MyDialog(this, R.style.MyDialog);
		        
		          // An empty tellnums means nothing is subtracted; otherwise a value such as " 3 "
		          // is trimmed and myxiaoxi drops by 3, and a non-numeric value makes parseInt
		          // throw.
		          if(!MyCenter.tellnums.equals("")){
		         
				  Mydata.myxiaoxi-=Integer.parseInt(MyCenter.tellnums.trim());
		          }
				  
		         
		         
		          
				  // After the count changes, GeIndex's upxiaoxinum handler gets a message with
				  // what=1.
				  Message message=Message.obtain();
			  		message.what=1;
			  		GeIndex.upxiaoxinum.sendMessage(message);
			  		
			  		
			  		
			  		mHandler = new Handler();
			 
		         
		         alltells=(XListView) findViewById(R.id.alltells);
		         // Only pull-to-refresh is turned on; load-more stays off for this list.
		         alltells.setPullLoadEnable(false);
		         alltells.setPullRefreshEnable(true);
		         alltells.setXListViewListener(this);
				 notell=(TextView) findViewById(R.id.notell);
				  back=(LinearLayout) findViewById(R.id.back);
		    	  back.setOnClickListener(this);
		    
		         iniview();
		       
		         // The dialog opens after the request thread has started and is closed by handler
		         // when what==1.
		         dialog.show();
		         ExitAQuitApplication.add(this);
		      
		 }

		 
	     private void iniview()
	     {
	    	 // With start 0 this builds httpurl + "Mycenter/findtellhui/mid/<loginid>/start/0";
	    	 // the reply goes to handler.
	    	 String geturl=Mydata.httpurl+"Mycenter/findtellhui/mid/"+Mydata.loginid+"/start/"+start;
	    	 new Thread(new FindToGet(handler, geturl)).start();
	    	
	    	 
	     }
	     
	     
	     /**
	      * Ends both the refresh and load-more animations and labels the refresh time; it is
	      * called at the end of every reply.
	      */
	     private void onload() {
	 		alltells.stopRefresh();
	 		alltells.stopLoadMore();
	 		alltells.setRefreshTime("刚刚");
	 	}

	 	public void onRefresh() {
	 		// Waits 1600 ms on the main thread, then resets the offset to 0 and fetches through
	 		// handler again.
	 		mHandler.postDelayed(new Runnable(){
	 			public void run() {
	 				
	 					start=0;
	 					iniview();	

	 			}
	 			
	 		}, 1600);
	 		
	 	}

	 	public void onLoadMore() {
	 		mHandler.postDelayed(new Runnable(){

	 			public void run() {

	 				
	 				   // The offset goes up by 10 before the request, so successive calls ask for
	 				   // 10, 20, 30; the reply goes to moreHandler.
	 				   start=start+10;
				    	 String geturl=Mydata.httpurl+"Mycenter/findmytellhui/mid/"+Mydata.loginid+"/start/"+start;
				    	 new Thread(new FindToGet(moreHandler, geturl)).start();
	 				

	 			}
	 			
	 		}, 1600);
	 		

	 	}


		
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.back:
			
				
				finish();
				// The transition override follows finish so this screen slides out to the right.
				overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
				break;
			
			
			default:
				break;
			}
		}
		
			@Override
		    protected void onPause() {
		        // Pairs with onResume: page end and page start use the same mPageName so the
		        // analytics sessions match.
		        JPushInterface.onPause(this);		        StatService.onPause(this);
        MobclickAgent.onPageEnd(mPageName);        MobclickAgent.onPause(this);
		        super.onPause();
		    }
		    
		    @Override
		    protected void onResume() {
		        JPushInterface.onResume(this);		        StatService.onResume(this);
        MobclickAgent.onPageStart(mPageName);        MobclickAgent.onResume(this);
		        super.onResume();
		    }
		   
	 	 private final String mPageName;

		
		 
}
