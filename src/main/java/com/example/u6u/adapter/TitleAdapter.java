/*
 * Adapter showing each row's name in a title_zi cell. setdata swaps the backing list, and getView
 * reuses convertView when one is given.
 */
package com.example.u6u.adapter;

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
 * 分类标签（GridView 一格一个），显示每行的 "name"。
 */
public class TitleAdapter extends BaseAdapter{
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;
	public TitleAdapter(Context context){
		inflater=LayoutInflater.from(context);
	}
	public void setdata(List<HashMap<String,Object>> lists){
		// Keeps the caller's list itself; the grid reflects it once it redraws.
		list=lists;
	}
	public int getCount(){
		return list.size();
	}
	public Object getItem(int position){
		return list.get(position);
	}
	/**
	 * The position doubles as the item id, so ids follow position, not content.
	 */
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.title_zi, null);
		}
		TextView titles=(TextView)view.findViewById(R.id.titles);
		// Every row must hold name, or toString throws NullPointerException.
		titles.setText(list.get(position).get("name").toString());
		return view;
	}
}
