/*
 * Renders answered questions, each row showing ask time, answer text, answer time and a grid of
 * related items parsed from the record's "pros" string. The JSON array inside "pros" becomes a
 * list of maps that feeds a ProtitleAdapter for the nested grid. Tapping a grid cell opens ProMsg
 * with that item's fields in a Bundle. Rows with no "[" in "pros" hide the grid.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.activity.ProMsg;
import com.example.u6u.util.ListViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TellAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private LayoutInflater inflater;
	private Activity activity;

	@SuppressWarnings("static-access")
	public TellAdapter(Context context,Activity activity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void setdata(List<HashMap<String, Object>> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		// Every call inflates a new row and ignores the recycled view, so the nested grid, its
		// adapter and its listener are built fresh for each row.
		v = inflater.inflate(R.layout.tell_zi, null);
		TextView wendate = (TextView) v.findViewById(R.id.wendate);
		TextView huicon = (TextView) v.findViewById(R.id.huicon);
		TextView huidate = (TextView) v.findViewById(R.id.huidate);

		wendate.setText("提问时间："+list.get(position).get("tidate").toString().trim());
		huicon.setText(list.get(position).get("huicon").toString().trim());
		huidate.setText(list.get(position).get("hdate").toString().trim());
		
		GridView xgpro=(GridView)v.findViewById(R.id.xgpro);
		
		String pros=list.get(position).get("pros").toString().trim();
		// Anything before the first "[" is dropped, so "x[{...}]" parses from index 1; with no "["
		// at all, c is -1 and the grid is hidden.
		int c=pros.indexOf("[");
		
		final List<HashMap<String, Object>> proli=new ArrayList<HashMap<String,Object>>();
		if(c>-1){//具备数据
			String newmsg=pros.substring(c,pros.length());
			try {
				// JSONObject.get throws JSONException for a missing key, so an object lacking any
				// listed field aborts the parse and leaves the grid visible but without an
				// adapter.
				JSONArray ja=new JSONArray(newmsg);
				
				for(int i=0;i<ja.length();i++){
					HashMap<String,Object> map=new HashMap<String, Object>();
					JSONObject jos=ja.getJSONObject(i);
					map.put("id", jos.get("id").toString().trim());
					// The item's "names" value is stored under "pname", which the click handler
					// reads back.
					map.put("pname", jos.get("names"));
					map.put("address", jos.get("address"));
					map.put("litpic", jos.get("litpic"));
					map.put("lat", jos.get("lat"));
					map.put("lng", jos.get("lng"));
					map.put("shownum", jos.get("shownum"));
					map.put("description", jos.get("description"));
					map.put("content", jos.get("content"));
					String typeid=jos.get("typeid").toString();
					map.put("limitpayday", jos.get("limitpayday"));
					// Only typeid "1" keeps its real telephone and price; other types get "0" and
					// a fixed placeholder price text.
					if(typeid.equals("1")){
						map.put("telephone", jos.get("telephone"));
						map.put("price", jos.get("price"));
					}else{
						map.put("telephone", "0");
						map.put("price","暂无");
					}
					map.put("typeid", jos.get("typeid"));
					map.put("score", jos.get("score"));
					proli.add(map);
				}
				ProtitleAdapter adapter=new ProtitleAdapter(context);
				adapter.setdata(proli);
				xgpro.setAdapter(adapter);
				// Runs after setAdapter, once the grid holds the parsed items.
				ListViewUtil.setGridViewHeightBasedOnChildren(xgpro);
				
				xgpro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						
						// proli is captured per row, so arg2, the tapped cell index, picks the
						// item from this row's own grid.
						Intent intent = new Intent(context, ProMsg.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("id", proli.get(arg2).get("id").toString());
						bundle1.putString("names", proli.get(arg2).get("pname").toString());
						bundle1.putString("address", proli.get(arg2).get("address").toString());
						bundle1.putString("lat", proli.get(arg2).get("lat").toString());
						bundle1.putString("lng", proli.get(arg2).get("lng").toString());
						bundle1.putString("litpic", proli.get(arg2).get("litpic").toString());
						bundle1.putString("telephone", proli.get(arg2).get("telephone").toString());
						bundle1.putString("limitpayday",proli.get(arg2).get("limitpayday").toString().trim());
						bundle1.putString("pcontents",proli.get(arg2).get("content").toString().trim());
						// typeid must be an integer string or parseInt throws inside the click;
						// "attr" is filled from the same description value as "description".
						bundle1.putInt("typeid", Integer.parseInt(proli.get(arg2).get("typeid").toString().trim()));
						bundle1.putString("description", proli.get(arg2).get("description").toString().trim());
						bundle1.putString("attr",proli.get(arg2).get("description").toString().trim());
						bundle1.putString("score",proli.get(arg2).get("score").toString().trim());
						intent.putExtras(bundle1);
						context.startActivity(intent);
					}
					
				});
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			xgpro.setVisibility(View.GONE);
		}
		
		
		return v;
	}


}
