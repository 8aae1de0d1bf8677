/*
 * Adapter for rows of maps that shows each row's names, coloring the selected row orange and the
 * rest black. setSelectedPosition only stores an index, so the caller must refresh the list for
 * the new color to appear.
 */
package com.example.u6u.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 筛选弹窗右栏：显示每行的 "names"，setSelectedPosition 选中的行高亮（默认不选）。
 */
public class TestAdapter2 extends BaseAdapter {
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int pos = -1;
	private Context mContext;
	private List<HashMap<String, Object>> str = new ArrayList<HashMap<String, Object>>();

	public TestAdapter2(Context context) {
		mContext = context;
	}

	public void setdata(List<HashMap<String, Object>> list) {
		this.str = list;
	}

	public void setSelectedPosition(int pos) {
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return str.size();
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
		// A new view is inflated for every row and convertView is ignored, so each row gets its
		// color on a fresh view.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.shai_right_zi, null);
		TextView tv = (TextView) convertView.findViewById(R.id.shainame);
		tv.setText(str.get(position).get("names").toString().trim());
		// A stored position past the end of the list matches no row and highlights nothing.
		tv.setTextColor(pos == position ? Color.rgb(255, 102, 0) : Color.BLACK);
		return convertView;
	}
}
