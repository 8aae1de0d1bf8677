/*
 * Lists orders, with each row showing the order number, a type label derived from typeid, product
 * name, price and a payment-state view. For an unpaid row whose pay_limit is not "0", taps on that
 * view go to the Handler supplied by the creator as a Message with what 1 and arg1 set to the row
 * position. Taps elsewhere on the row start Dingmsg with the order's fields copied as trimmed
 * strings into a Bundle. Every key read must exist with a non-null value, or toString throws.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.activity.Dingmsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单管理adapter类
 * @className:MydingAdapter
 */
public class MydingAdapter extends BaseAdapter{
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> list= new ArrayList<HashMap<String,Object>>();
	/**
	 * Receives the pay-tap messages. It must be non-null by the time an unpaid row's pay view is
	 * tapped.
	 */
	private Handler handler;
	public MydingAdapter(Context context,Activity activity,Handler handler)
	{
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.activity=activity;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return list.get(arg0);
	}
	
	public void setdata(List<HashMap<String, Object>> list)
	{
		this.list=list;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		convertView=inflater.inflate(R.layout.myding_zi, null);
		TextView ordersn=(TextView) convertView.findViewById(R.id.ordersn);
		TextView pay_limit=(TextView) convertView.findViewById(R.id.pay_limit);
		
		// An ispay of "1" marks the order paid. The row gets the topbg background and the paid
		// label, and no listener is attached to the pay view.
		if(list.get(position).get("ispay").toString().trim().equals("1"))//判断是否付款
		{
			pay_limit.setBackgroundResource(R.color.topbg);
			pay_limit.setText("已付款");
		}
		else
		{
			// For an unpaid order with pay_limit "0", the row shows red waiting text on white. No
			// listener is set, so taps on that view fall through to nothing special.
			if(list.get(position).get("pay_limit").toString().trim().equals("0")
					)//判断是否超时时间
			{
				pay_limit.setBackgroundResource(R.color.white);
				pay_limit.setTextColor(Color.RED);
				pay_limit.setText("正在确认,请稍后.");
			}
			else
			{
				// Only the row index travels in the message, not the order data. While this
				// listener is set, the clickable pay view takes its own taps ahead of the row
				// listener.
				pay_limit.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Message msg=new Message();
						msg.what=1;
						msg.arg1=position;
						handler.sendMessage(msg);
						
					}
				});
			}
		}
		
		
		
		TextView ptype=(TextView) convertView.findViewById(R.id.ptype);
		TextView pname=(TextView) convertView.findViewById(R.id.pname);
		TextView ppri=(TextView) convertView.findViewById(R.id.ppri);
		
		ordersn.setText("订单号："+list.get(position).get("ordersn").toString().trim());
		// tty is final so the row listener can capture it. A value of "2" gives the hotel label,
		// and any other value, including empty, gives the ticket label.
		final String tty=list.get(position).get("typeid").toString().trim();//判断酒店还是门票
		if(tty.equals("2"))//判断酒店还是门票
		{
			ptype.setText("类  型："+"酒店");
		}
		else
		{
			ptype.setText("类  型："+"门票");
		}
		pname.setText("名  称："+list.get(position).get("productname").toString().trim());
		ppri.setText("￥"+list.get(position).get("price").toString().trim());
		
		convertView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The map is read again at click time through list.get(position), so a list
				// swapped in by setdata after the row was built is the one read.
				Intent intent=new Intent(context,Dingmsg.class);
				Bundle bundle=new Bundle();
				bundle.putString("ordersn", list.get(position).get("ordersn").toString().trim());
				
				if(tty.equals("2"))
				{
					bundle.putString("ptype", "酒店");
				}
				else
				{
					bundle.putString("ptype", "门票");
				}
				
				bundle.putString("id", list.get(position).get("id").toString().trim());
				bundle.putString("productname", list.get(position).get("productname").toString().trim());
				bundle.putString("price", list.get(position).get("price").toString().trim());
				bundle.putString("usedate", list.get(position).get("usedate").toString().trim());
				bundle.putString("dingnum", list.get(position).get("dingnum").toString().trim());
				bundle.putString("ispay", list.get(position).get("ispay").toString().trim());
				bundle.putString("status", list.get(position).get("status").toString().trim());
				bundle.putString("linkman", list.get(position).get("linkman").toString().trim());
				bundle.putString("linktel", list.get(position).get("linktel").toString().trim());
				bundle.putString("addtime", list.get(position).get("addtime").toString().trim());
				bundle.putString("ispin", list.get(position).get("ispin").toString().trim());
				bundle.putString("pay_limit", list.get(position).get("pay_limit").toString().trim());
				bundle.putString("cardnum", list.get(position).get("cardnum").toString().trim());
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

}
