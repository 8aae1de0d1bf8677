/*
 * Fills a list of per-day rows, each with a weather picture, a day label, a description, a
 * temperature and a two-part traffic rating. Each map from setdata is read by position and must
 * carry imgs, day, text, temperature and lukuang entries, all turned to text with toString. The
 * day label turns a three-letter English weekday into its Chinese name. lukuang sets both the
 * wording and a green, blue or red colour for the two traffic fields.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.cache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShiKuangAdapter extends BaseAdapter{
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;  	
	private Context context;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	private Activity activity;
	public ShiKuangAdapter(Context context,Activity activity){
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
	public void setdata(List<HashMap<String,Object>> lists){
		list=lists;
	}
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.tianqi_zi, null);
		TextView days=(TextView)view.findViewById(R.id.days);
		TextView lks=(TextView)view.findViewById(R.id.lukuang);
		// Only the row at position 0 keeps the layout's own lukuang label; every later row gets
		// the forecast heading instead.
		if(position>0){
			lks.setText("路况预测");
		}
		ImageView tiantu=(ImageView)view.findViewById(R.id.tiantu);
		if(mBusy==false){
			// imgs is passed to DisplayImage1 as a complete image address, not joined to a base
			// URL as the other adapters do.
			mImageLoader.DisplayImage1(list.get(position).get("imgs").toString().trim(), tiantu, false);
		}else{
			mImageLoader.DisplayImage1(list.get(position).get("imgs").toString().trim(), tiantu, false);
		}
		TextView texts=(TextView)view.findViewById(R.id.texts);
		TextView wendu=(TextView)view.findViewById(R.id.wendu);
		String day=list.get(position).get("day").toString();
		// A value longer than two characters loses its first and last character before matching,
		// so a five-character value with Mon in the middle gets the Monday label. A value of two
		// characters or fewer is shown as it is, and a longer one that matches no weekday leaves
		// the layout's text.
		if(day.length()>2){
			String dd=day.substring(1,day.length()-1);
			if(dd.equals("Mon")){
				days.setText("周一");
			}else if(dd.equals("Tue")){
				days.setText("周二");
			}else if(dd.equals("Wed")){
				days.setText("周三");
			}else if(dd.equals("Thu")){
				days.setText("周四");
			}else if(dd.equals("Fri")){
				days.setText("周五");
			}else if(dd.equals("Sat")){
				days.setText("周六");
			}else if(dd.equals("Sun")){
				days.setText("周日");
			}
		}else{
			days.setText(day);
		}
		String text=list.get(position).get("text").toString();
		texts.setText(text);
		wendu.setText(list.get(position).get("temperature").toString().trim());
		
		TextView liuliang=(TextView)view.findViewById(R.id.liuliang);
		TextView lk=(TextView)view.findViewById(R.id.lk);
		String lukuang=list.get(position).get("lukuang").toString().trim();
		// lukuang "0", "1" and "2" mean light, normal and congested traffic, shown in green, blue
		// and red. Any other value falls back to the green light-traffic look, with slightly
		// different wording in lk.
		if(lukuang.equals("0")){
			liuliang.setText("少");
			liuliang.setTextColor(Color.GREEN);
			lk.setText("畅通");
			lk.setTextColor(Color.GREEN);
		}else if(lukuang.equals("1")){
			liuliang.setText("正常");
			liuliang.setTextColor(Color.BLUE);
			lk.setText("正常");
			lk.setTextColor(Color.BLUE);
		}else if(lukuang.equals("2")){
			liuliang.setText("拥挤");
			liuliang.setTextColor(Color.RED);
			lk.setText("拥堵");
			lk.setTextColor(Color.RED);
		}else{
			liuliang.setText("少");
			liuliang.setTextColor(Color.GREEN);
			lk.setText("通畅");
			lk.setTextColor(Color.GREEN);
		}
		return view;
	}

}
