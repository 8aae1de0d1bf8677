/*
 * Groups places under their leading pinyin letter for an expandable list and routes a tapped place
 * according to ChooseMudiActivity.tiaotype. The constructor packs each map's kindname, id, lat and
 * lng into one "##"-joined string, adds it to an AssortPinyinList, then orders the groups and each
 * group's entries with LanguageComparator_CN. Every group and child method reads from that same
 * sorted structure. On a tap the string is split back apart. tiaotype 3 or 4 writes the place into
 * YantuActivity statics and finishes the host Activity; 1, 2 and 5 start an Activity with the
 * place in a Bundle.
 */
package com.example.u6u.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.activity.AssortPinyinList;
import com.example.u6u.activity.ChooseMudiActivity;
import com.example.u6u.activity.JinghuaActivity;
import com.example.u6u.activity.Shikuang;
import com.example.u6u.activity.SousuoActivity;
import com.example.u6u.activity.YantuActivity;
import com.example.u6u.cache.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.pingyin.LanguageComparator_CN;

/**
 * 地域拼音adapter类
 * @className:PinyinAdapter
 */
public class PinyinAdapter extends BaseExpandableListAdapter
{
	/**
	 * The host Activity. It is finished for tiaotype 3 or 4 and supplies the slide transition
	 * after other taps.
	 */
	private Activity quan;
	private Context context;
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> strList;
	private ImageLoader mImageLoader ;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private AssortPinyinList assort = new AssortPinyinList();
	
	
	
	public PinyinAdapter(Context context, List<HashMap<String, Object>> strList,Activity quan)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(context);
		this.strList = strList;
		this.quan=quan;
		// A null list becomes an empty one, so sort and the group counts work with zero entries.
		if( strList == null)
    	{
    		this.strList = new ArrayList<HashMap<String,Object>>();
    	}
    	
    	sort();
	}
	
	private void sort()
	{
		
		for(int i=0;i<strList.size();i++)
		{
			// For kindname "A", id "7", lat "30.1" and lng "120.2", the string is
			// "A##7##30.1##120.2 ". The trailing space stays on the last split part, so lng
			// arrives as "120.2 ".
			String str=strList.get(i).get("kindname").toString().trim()+"##"+strList.get(i).get("id").toString().trim()+"##"+strList.get(i).get("lat").toString().trim()+"##"+strList.get(i).get("lng").toString().trim()+" ";
			System.out.println("---------i--------");
			assort.getHashList().add(str);
			System.out.println("---------i--------");
		}
		// Group order is set with cnSort first. The loop then sorts each group's own list in place
		// with the same comparator.
		assort.getHashList().sortKeyComparator(cnSort);
		
		for(int j = 0, count = assort.getHashList().size(); j < count; j++) 
		{
	    	Collections.sort(assort.getHashList().getValueListIndex(j), cnSort);
	    }
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_chat, null);
		}
		
		// Splitting on "##" recovers kindname, id, lat and lng in positions 0 to 3 of the packed
		// string.
		final String[] res=((String) assort.getHashList().getValueIndex(groupPosition, childPosition)).split("##");
		TextView textView = (TextView)convertView.findViewById(R.id.name);
		// Names over 10 characters show the first 10 plus "..".
		if(res[0].trim().length()>10)
		{
			textView.setText(res[0].trim().substring(0, 10)+"..");
		}
		else
		{
			textView.setText(res[0].trim());
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				
				Intent intent = null;
		        Bundle bundle=new Bundle();
		        // The value 1 opens Shikuang, 2 opens SousuoActivity and 5 opens JinghuaActivity.
		        // The values 3 and 4 store the place as the start or destination in YantuActivity
		        // statics and close this screen.
		        if(ChooseMudiActivity.tiaotype==1)//判断是否从搜索地点跳转过来
		        {
		        	intent=new Intent(context,Shikuang.class);
		        }
		        else if(ChooseMudiActivity.tiaotype==2)//判断是否从大搜索地点跳转过来
		    	{
		        	intent=new Intent(context,SousuoActivity.class);
		    	}
		        else  if(ChooseMudiActivity.tiaotype==3)//判断是否从从咨询岩途界面跳过来--出發地点
		        {
		        	YantuActivity.mname=res[0];
		        	YantuActivity.lat=res[2];
		        	YantuActivity.lng=res[3];
		        	quan.finish();
		        }
		        else  if(ChooseMudiActivity.tiaotype==4)//判断是否从从咨询岩途界面跳过来--目的地点
		        {
		        	YantuActivity.mname1=res[0];
		        	YantuActivity.lat1=res[2];
		        	YantuActivity.lng1=res[3];
		        	quan.finish();
		        }
		        else  if(ChooseMudiActivity.tiaotype==5)//判断是否从精华底下跳转过来
		        {
		        	intent=new Intent(context,JinghuaActivity.class);
		        }
		        
		        // Values 3 and 4 already finished the host, so only the remaining values build the
		        // Bundle and start the chosen Activity.
		        if(!(ChooseMudiActivity.tiaotype==3||ChooseMudiActivity.tiaotype==4))
		        {
		        	bundle.putString("pid",res[1]);//地点id
					bundle.putString("mname", res[0]);//地点名
					
					//判斷緯度是否存在
					if(res.length>=3)
					{
						bundle.putString("lat",res[2]);//緯度
					}
					else
					{
						bundle.putString("lat","");//緯度
					}
					
					//判斷經度是否存在
					if(res.length>=4)
					{
						bundle.putString("lng", res[3]);//經度
					}
					else
					{
						bundle.putString("lng","");//經度
					}
					intent.putExtras(bundle);
					context.startActivity(intent);
					quan.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					
		        }
				
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_group_item, null);
			convertView.setClickable(true);
		}
		TextView textView = (TextView)convertView.findViewById(R.id.name);
		// The header label is the first character that assort.getFirstChar derives from the
		// group's first entry, so each group needs at least one entry.
		textView.setText(assort.getFirstChar((String) assort.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1)
	{
		return true;
	}

	/**
	 * Exposes the same AssortPinyinList the adapter reads. Changes a caller makes to it change
	 * what the list shows.
	 */
	public AssortPinyinList getAssort()
	{
		return assort;
	}
}
