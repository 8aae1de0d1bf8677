/*
 * Lays out a calendar of bookable days for one room from records with "days", "yue", "price" and
 * "roomnums", plus month header cells. Day cells with rooms left get plus and minus buttons. These
 * change a count, update the matching entry in the shared Mydata.myding order list and send the
 * constructor's handler a Message with the price change. The month and room come from static
 * values on YudingDialog (yuefen, roomid, roomname), which must be filled before rows are drawn.
 */
package com.example.u6u.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.DoubleClick;
import com.example.u6u.util.YudingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XuandayiAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;

	@SuppressWarnings("static-access")
	public XuandayiAdapter(Context context,Handler handler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void setdata(List<HashMap<String, Object>> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		v = inflater.inflate(R.layout.xuanday_zi, null);
		TextView days=(TextView)v.findViewById(R.id.days);
		TextView pri=(TextView)v.findViewById(R.id.pri);
		
		final LinearLayout jian=(LinearLayout)v.findViewById(R.id.jian);
		final String dd=list.get(position).get("days").toString();
		String yuei=list.get(position).get("yue").toString();
		// yuefen needs at least one entry or get(0) throws; with two or more, position 32 takes
		// yuefen.get(1) while position 31 still takes yuefen.get(0).
		String yu=YudingDialog.yuefen.get(0);
		//大于31就是第二个月
		if(position>31&&YudingDialog.yuefen.size()>=2){
			yu=YudingDialog.yuefen.get(1);
		}
		System.err.println("月份"+yuei);
		final String pp=list.get(position).get("price").toString();
		// "price" must parse as a number even for header cells, since it is read before the header
		// check.
		final Double ps=Double.parseDouble(pp);
		// A day of "0" with a non-zero month marks a month header: it shows the month, hides the
		// price and buttons, and is disabled.
		if(dd.equals("0")&&!yuei.equals("0")){//找到补充第一个月的开始还是id为0
			days.setPadding(18, 18, 18, 18);
			days.setTextSize(26);
			days.setTextColor(Color.GRAY);
			days.setText(yuei+"月");
			pri.setVisibility(View.GONE);
			v.setClickable(false);
			v.setEnabled(false);
			jian.setVisibility(View.GONE);
			
		}else{
			days.setText(list.get(position).get("days").toString());
			String roomnums=list.get(position).get("roomnums").toString().trim();
			// roomnums is parsed before it is compared with "0", so it must be an integer string;
			// nums caps the count for this day.
			final int nums=Integer.parseInt(roomnums);
			if(roomnums.equals("0")){
				jian.setVisibility(View.GONE);
				pri.setTextColor(Color.GRAY);
				pri.setText("无房间");
			}else{
				pri.setText("￥"+pp);
				jian.setVisibility(View.VISIBLE);
				DoubleClick dc;
				LinearLayout xuanday=(LinearLayout)v.findViewById(R.id.xuanday);
				int i=0;
				 // DoubleClick gets the cell, a fixed 0, the month, day, unit price, handler and
				 // room id.
				 dc=new DoubleClick(xuanday,i,yu,dd,ps,handler,YudingDialog.roomid);
				xuanday.setOnClickListener(dc);
				
				final Button jias=(Button)v.findViewById(R.id.jias);
				final Button jians=(Button)v.findViewById(R.id.jians);
				final TextView jnum=(TextView)v.findViewById(R.id.jnum);
				// The starting count comes from the freshly inflated counter text; if that already
				// reaches nums, the plus button starts disabled.
				int n=Integer.parseInt(jnum.getText().toString().trim());
				if(n>=nums){
					jias.setEnabled(false);
					}
				
				jias.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String yue=YudingDialog.yuefen.get(0);
						if(position>31&&YudingDialog.yuefen.size()>=2){
							yue=YudingDialog.yuefen.get(1);
						}
						HashMap<String, Object> maps=new HashMap<String, Object>();
						int ishave=0;
	                    int index=0;
	                    //循环判断是否存在
	                    for (int i=0;i<Mydata.myding.size();i++) {
	                    	HashMap<String, Object> map=Mydata.myding.get(i);
	                    	String roomids=map.get("roomid").toString().trim();
	                    	String yuess=map.get("yue").toString().trim();
	                    	String dds=map.get("days").toString().trim();
	                    	String jian=map.get("jian").toString().trim();
	                    	 Double p = Double.parseDouble(map.get("price").toString().trim());
	                    	 if(yue.equals(yuess)&&dd.equals(dds)&&YudingDialog.roomid.equals(roomids)){
	                    		 ishave=1;
	                    		 index=i;
	                    		 int ji=Integer.parseInt(jian);
	                    	 }
						}
	                  //加1
						int nn=Integer.parseInt(jnum.getText().toString().trim());
						 // At the cap the count is unchanged and no message is sent.
						 if((nn+1)>nums){
							 jias.setEnabled(false);
							 if(nn>=2){
								 jias.setEnabled(true);
							 }
						 }else{
							 
							 jnum.setText((nn+1)+"");
							 // Only a matching entry is replaced; with no match the count still
							 // rises and the message still goes out, but myding is untouched.
							 // Example: count 1 and unit price 120.0 store jian 2 and price 240.0.
							 if(ishave==1){
										 maps.put("roomid",YudingDialog.roomid);
										 maps.put("rname",YudingDialog.roomname);
										 maps.put("yue",yue);
										 maps.put("days",dd);
										 maps.put("jian",(nn+1));
										 maps.put("price", (nn+1)*ps);
										 Mydata.myding.set(index, maps);//index位置
										 
							 }
							  // what 1 carries the unit price as text, e.g. "120.0".
							  Message message = Message.obtain();  
	                           message.obj=String.valueOf(ps);  
	                           message.what=1;  
	                           handler.sendMessage(message);
						 }
						
					}
				});
				
				jians.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String yue=YudingDialog.yuefen.get(0);
						if(position>31&&YudingDialog.yuefen.size()>=2){
							yue=YudingDialog.yuefen.get(1);
						}
						HashMap<String, Object> maps=new HashMap<String, Object>();
						int ishave=0;
	                    int index=0;
	                    System.out.println("点击的月"+yue+"日"+dd+"房间编号"+YudingDialog.roomid);
	                    //循环判断是否存在
	                    for (int i=0;i<Mydata.myding.size();i++) {
	                    	HashMap<String, Object> map=Mydata.myding.get(i);
	                    	String roomids=map.get("roomid").toString().trim();
	                    	String yuess=map.get("yue").toString().trim();
	                    	String dds=map.get("days").toString().trim();
	                    	String jian=map.get("jian").toString().trim();
	                    	 Double p = Double.parseDouble(map.get("price").toString().trim());
	                    	 System.out.println("订单月"+yuess+"日"+dds+"房间编号"+YudingDialog.roomid);
	                    	 if(yue.equals(yuess)&&dd.equals(dds)&&YudingDialog.roomid.equals(roomids)){
	                    		 ishave=1;
	                    		 index=i;
	                    		 int ji=Integer.parseInt(jian);
	                    	 }
						}	
					
						  	//减1
							int nn=Integer.parseInt(jnum.getText().toString().trim());
							 // A press lowers the count only from 2 or more, so this button never
							 // takes it below 1 and sends nothing at the limit.
							 if((nn-1)<=0){
								 jians.setEnabled(false);
								 if(nn<nums){
									 jians.setEnabled(true);
								 }
							 }else{
								 
								 jnum.setText((nn-1)+"");
								 System.err.println(ishave+"");
								 if(ishave==1){//如果存在修改（月 日 把月份和日期作为订单是否存在的标准）
										 maps.put("roomid",YudingDialog.roomid);
										 maps.put("rname",YudingDialog.roomname);
										 maps.put("yue",yue);
										 maps.put("days",dd);
										 maps.put("jian",(nn-1));
										 maps.put("price", (nn-1)*ps);
										 Mydata.myding.set(index, maps);//index位置
										 
							 }
								 Message message = Message.obtain();  
		                           // what 0 carries the negated unit price, e.g. 120.0 gives
		                           // "-120.0".
		                           message.obj=(0.0-ps)+"";  
		                           message.what=0;  
		                           handler.sendMessage(message);
							}
					}
				});	
			}
		}
				return v;
	}

}
