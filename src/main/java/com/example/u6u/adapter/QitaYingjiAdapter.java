/*
 * Backs a list whose rows each show a picture and a title, with the picture fetched through
 * ImageLoader from a fixed upload folder under Mydata.prourl. Data arrives through setdata as a
 * list of maps read by position, and each map needs an imgs entry and a title entry. getView
 * builds a new row on each call and sets its background before it loads the picture.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QitaYingjiAdapter extends BaseAdapter{
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;  
	private Context context;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	private Activity activity;
	public QitaYingjiAdapter(Context context,Activity activity){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.activity=activity;
		mImageLoader = new ImageLoader(context);
	}
	public int getCount(){
		return list.size();
	}
	public Object getItem(int position)
	{
		return list.get(position);
	}
	/**
	 * Keeps the caller's list by reference, so getCount and getView follow any later change made
	 * to it.
	 */
	public void setdata(List<HashMap<String,Object>> lists){
		list=lists;
	}
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call without reusing convertView, so each row starts from
		// the layout's defaults.
		View view = inflater.inflate(R.layout.qitayingji_zi, null);
		ImageView tu=(ImageView)view.findViewById(R.id.qitatu);
		TextView zi=(TextView)view.findViewById(R.id.qitaname);
		LinearLayout bgs=(LinearLayout) view.findViewById(R.id.bgs);
		Log.e("下标", position+"");
		bgs.setBackgroundResource(R.drawable.bgyuan);
		if(mBusy==false){
			// The imgs file name is joined to the base address and folder, so imgs "a.png" gives
			// Mydata.prourl followed by Public/upload/yingji/a.png.
			mImageLoader.DisplayImage(Mydata.prourl+"Public/upload/yingji/"+list.get(position).get("imgs"), tu, false);
		}else{
			mImageLoader.DisplayImage(Mydata.prourl+"Public/upload/yingji/"+list.get(position).get("imgs"), tu, false);
		}

		// The title is trimmed before it is shown, and a missing title entry throws
		// NullPointerException.
		zi.setText(list.get(position).get("title").toString().trim());
		return view;
	}

}
