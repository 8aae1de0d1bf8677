/*
 * Fills a list with one row per map from setdata, showing name, description, popularity count,
 * price and, under a network condition, a thumbnail loaded through ImageLoader from Mydata.prourl
 * plus "litpic". Each getView call inflates a new row and reads the map at that position by the
 * keys "price", "pname", "description" and "shownum", so each of these must be present and
 * non-null.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.GetInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 景区adapter类
 * @className:JinghuaAdapter
 */
public class JinghuaAdapter extends BaseAdapter{

	private List<HashMap<String, Object>> list= new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader mImageLoader ;//内存缓存
	private Context context;
	private boolean mBusy = false;
	
	public JinghuaAdapter(Context context,Activity activity)
	{
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.activity=activity;
		mImageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return list.get(arg0);
	}
	
	/**
	 * Replaces the backing list by reference without copying it. Later changes to the caller's
	 * list appear on the next getView, and nothing here notifies the view.
	 */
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
		
		convertView=inflater.inflate(R.layout.jinghua_zi, null);
		TextView pname=(TextView) convertView.findViewById(R.id.pname);//名字
		
		TextView bwrt=(TextView) convertView.findViewById(R.id.bwrt);//内容
		TextView renqi=(TextView) convertView.findViewById(R.id.renqi);//人气
		
		ImageView proimg=(ImageView) convertView.findViewById(R.id.jingimg);//图片
		
		TextView pri=(TextView) convertView.findViewById(R.id.pri);
		
		
		String price=list.get(position).get("price").toString().trim();
		// A price of "-1" shows the unknown label. Any other value, e.g. "35", shows as "￥35".
		if(!price.equals("-1"))
		{
			pri.setText("￥"+price);
		}
		else
		{
			pri.setText("未知");
		}
		int jies=Mydata.jies(context);
		int zt=GetInternet.getAPNType(context);
		// The image loads when jies is even and zt is not -1, or whenever zt is 1. With jies 3 and
		// zt 1 it still loads; with jies 3 and zt 0 the ImageView keeps its inflated content.
		if((jies%2==0&&zt!=-1)||zt==1)
		{
			if (!mBusy)
			{
				mImageLoader.DisplayImage(Mydata.prourl+list.get(position).get("litpic"), proimg, false);
			}
			else
			{
				mImageLoader.DisplayImage(Mydata.prourl+list.get(position).get("litpic"), proimg, false);
			}
		}
		String pnames=list.get(position).get("pname").toString().trim();
		// A name longer than nine characters is cut to its first nine plus ".". A 12-character
		// name shows 9 characters and a dot.
		if(pnames.length()>9)
		{
			pname.setText(pnames.substring(0, 9)+".");
		}
		else
		{
			pname.setText(pnames);
		}
		String bewrite=list.get(position).get("description").toString().trim();
		// Descriptions over 20 characters keep the first 20 followed by ".".
		if(bewrite.length()>20)
		{
			bwrt.setText((bewrite.substring(0, 20))+".");
		}
		else
		{
			bwrt.setText(bewrite);
		}
		
		renqi.setText(list.get(position).get("shownum").toString().trim());
		
		
		return convertView;
	}

}
