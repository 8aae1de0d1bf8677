/*
 * List adapter over rows of maps that shows each row's biaoname in a biaoqian_zi view. It reuses
 * convertView when the list offers one.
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
 * 目的地标签列表（SousuoActivity）：每行显示 "biaoname"，点击由列表的监听处理。
 */
public class BiaoqianAdapter extends BaseAdapter{
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;
	public BiaoqianAdapter(Context context,Activity activity){
		// The activity argument is not stored; only the inflater built from context is kept.
		inflater=LayoutInflater.from(context);
	}
	public void setdata(List<HashMap<String,Object>> lists){
		// Keeps the caller's list itself, so later changes to it appear in the next getView.
		list=lists;
	}
	public int getCount(){
		return list.size();
	}
	public Object getItem(int position){
		return list.get(position);
	}
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.biaoqian_zi, null);
		}
		TextView biaoname=(TextView)view.findViewById(R.id.biaoname);
		// Every row must hold biaoname; a missing key makes toString throw NullPointerException.
		biaoname.setText(list.get(position).get("biaoname").toString());
		return view;
	}
}
