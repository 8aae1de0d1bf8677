/*
 * Backs a plain text list in which each row shows the shortened "content" and the "huidate" value
 * of the map at that position. setdata swaps the list by reference, and every getView call
 * inflates a new row.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.u6u.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文学侃侃
 * @className:MainWenAdapter
 */
public class MainWenAdapter extends BaseAdapter{
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> list= new ArrayList<HashMap<String,Object>>();
	public MainWenAdapter(Context context,Activity activity)
	{
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.activity=activity;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		convertView=inflater.inflate(R.layout.ge_main_list_zi, null);
		TextView wname=(TextView) convertView.findViewById(R.id.wname);
		TextView wdate=(TextView) convertView.findViewById(R.id.wdate);
		
		String wnames=list.get(position).get("content").toString().trim();
		// The test is >= 10, so exactly 10 characters already get "..." after all ten. Nine
		// characters show unchanged.
		if(wnames.length()>=10)
		{
			wname.setText(wnames.substring(0, 10)+"...");
		}
		else
		{
			wname.setText(wnames);
		}
		wdate.setText((list.get(position).get("huidate").toString().trim()));//回复时间
		return convertView;
	}
	
	

}
