/*
 * Fills a list or grid with one blue text row per product map, each showing its pname plus a
 * suffix picked by typeid. setdata keeps the caller's list itself, so getCount and getView read
 * whatever that list holds when drawing.
 */
package com.example.u6u.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.u6u.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProtitleAdapter extends BaseAdapter{
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;  
	private Context context;
	public ProtitleAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public int getCount(){
		return list.size();
	}
	public Object getItem(int position)
	{
		return list.get(position);
	}
	public void setdata(List<HashMap<String,Object>> lists){
		// Stores a reference to the caller's list, not a copy, so later changes to that list
		// appear after the next redraw.
		list=lists;
	}
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.pro_type, null);  
		}

		 TextView pname=(TextView)view.findViewById(R.id.titles);
		 pname.setTextColor(Color.BLUE);
		 // Only typeid "2" gets the first suffix; any other value, "1" included, gets the second,
		 // and a missing typeid or pname entry throws NullPointerException on toString.
		 if(list.get(position).get("typeid").toString().trim().equals("2")){
			 pname.setText(list.get(position).get("pname").toString()+"(景区)");
		 }else{
			 pname.setText(list.get(position).get("pname").toString()+"(酒店)");
		 }
		return view;
	}

}
