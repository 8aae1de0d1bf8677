/*
 * Shows a single-choice list of each record's "zname" and highlights one row. The row whose index
 * equals pos gets the selected text and background colors, and every other row gets black text on
 * the left background. setSelectedPosition only stores the index, so the highlight moves when rows
 * are drawn again.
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

public class TestAdapter extends BaseAdapter {
/**
 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
 */
int pos;
Context mContext;
List<HashMap<String, Object>> str=new ArrayList<HashMap<String,Object>>();

public TestAdapter(Context context) {

mContext = context;

}



@Override
public int getCount() {

return str.size();

}

public void setdata(List<HashMap<String, Object>> list){
	this.str=list;
}

@Override
public Object getItem(int position) {

return str.get(position);

}



@Override
public long getItemId(int position) {

return position;

}



@Override
public View getView(int position, View convertView, ViewGroup parent) {

ViewHolder holder = new ViewHolder();

// The row is inflated anew on each call, so the holder set as its tag is never read back here.
convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_chuzu_choose_leftitem, null);

holder.tv = (TextView) convertView.findViewById(R.id.tv);

convertView.setTag(holder);
 holder.tv.setText(str.get(position).get("zname").toString().trim());
if (pos == position) {
	holder.tv.setTextColor(mContext.getResources().getColor(R.color.list_text_select_color));
	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.zu_choose_right_item_bg));
	} else {
	holder.tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.zu_choose_left_item_bg));
}
return convertView;

}



public void setSelectedPosition(int pos) {

this.pos = pos;

}



static class ViewHolder {

TextView tv;

}

}
