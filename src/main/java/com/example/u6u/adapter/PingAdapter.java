/*
 * Shows comments, with each row getting an avatar, nickname, message text and time from the map at
 * that position. The avatar goes through ImageLoader.DisplayImage1 with Mydata.headurl plus the
 * trimmed "item_face". Unlike the thumbnail adapters, it is requested on every getView with no
 * network check. The keys "item_face", "item_uname", "leavemsg" and "addtime" must be present and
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论adapter类
 * @className:PingAdapter
 */
public class PingAdapter extends BaseAdapter{

	private List<HashMap<String, Object>> list= new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader mImageLoader ;
	private Context context;
	private boolean mBusy = false;
	
	public PingAdapter(Context context,Activity activity)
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
		
		convertView=inflater.inflate(R.layout.ping_zi, null);
		ImageView headimg=(ImageView) convertView.findViewById(R.id.headimg);//头像
		TextView niname=(TextView) convertView.findViewById(R.id.niname);//昵称
		TextView content=(TextView) convertView.findViewById(R.id.content);//评论内容
		TextView cdate=(TextView) convertView.findViewById(R.id.cdate);//时间
		
	
	
			// Both branches issue the same DisplayImage1 call, so the avatar request is made for
			// each row whatever mBusy holds.
			if (!mBusy)
			{
				mImageLoader.DisplayImage1(Mydata.headurl+list.get(position).get("item_face").toString().trim(), headimg, false);
			}
			else
			{
				mImageLoader.DisplayImage1(Mydata.headurl+list.get(position).get("item_face").toString().trim(), headimg, false);
			}
	
		
		
		String nna=list.get(position).get("item_uname").toString().trim();
		
		// A nickname equal to the text "null" is shown as empty. Any other value is shown trimmed.
		if(nna.equals("null"))
		{
			niname.setText("");
		}
		else
		{
			niname.setText(nna);
		}
		
		
		
		content.setText(list.get(position).get("leavemsg").toString().trim());
		
		cdate.setText((list.get(position).get("addtime").toString().trim()));
		
		
		return convertView;
	}

}
