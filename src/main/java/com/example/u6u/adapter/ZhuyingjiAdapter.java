/*
 * Draws image-and-title tiles from the maps given to setdata. The first four positions each get
 * their own pair of backgrounds. Each tile's image is loaded through ImageLoader from the
 * Public/upload/yingji/ folder under Mydata.prourl.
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

public class ZhuyingjiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private boolean mBusy = false;
	private Activity activity;
	private ImageLoader mImageLoader;
	public ZhuyingjiAdapter(Context context,Activity activity) {
		
	    this.context = context;
		inflater = LayoutInflater.from(context);
		this.activity = activity;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public void setdata(List<HashMap<String, Object>> lists){
		list = lists;		
	}
	
	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call, so the backgrounds set for positions 0 to 3 never
		// leak into other rows through recycling.
		View view = inflater.inflate(R.layout.zhuyingji_zi, null);
		
		ImageView tu = (ImageView) view.findViewById(R.id.yingtu);
		TextView zi = (TextView) view.findViewById(R.id.yingzi);
		LinearLayout bgs = (LinearLayout) view.findViewById(R.id.bgs);
		
		// Writes every drawn position to the log at error level.
		Log.e("下标", position+"");
		// Positions 0 to 3 get distinct outer and inner backgrounds. Position 4 and beyond keep
		// the layout's defaults, so a fifth tile looks unlike the first four.
		if(position ==0){
			view.setBackgroundResource(R.drawable.ji1yuan);
			bgs.setBackgroundResource(R.drawable.yingji1yuan);
		}else if(position ==1){
			view.setBackgroundResource(R.drawable.ji2yuan);
			bgs.setBackgroundResource(R.drawable.yingjiyuan2);
		}else if(position ==2){
			view.setBackgroundResource(R.drawable.ji3);
			bgs.setBackgroundResource(R.drawable.yingji3yuan);
		}else if(position ==3){
			view.setBackgroundResource(R.drawable.ji4yuan);
			bgs.setBackgroundResource(R.drawable.yingji4yuan);
		}
		
		//下载、加载图片
		if(!mBusy){
			// imgs is concatenated without toString, so a missing key puts the text "null" into
			// the image path instead of throwing.
			mImageLoader.DisplayImage(Mydata.prourl+"Public/upload/yingji/"
					+ list.get(position).get("imgs"), tu, false);
		}else{
			mImageLoader.DisplayImage(Mydata.prourl+"Public/upload/yingji/"
					+ list.get(position).get("imgs"), tu, false);
		}
		// title must be present, since toString on a missing entry throws while the row is being
		// built.
		zi.setText(list.get(position).get("title").toString().trim());
		return view;
	}
}
