/*
 * Renders a list of entries. Each row shows its content, a marker image that depends on iszhui,
 * and a trimmed reply_time. When Mydata.isguwen is "1", rows with iszhui "1" reveal a zhuiwen
 * link. Clicking it posts "rid##name" with what = 1 to the handler given at construction, and that
 * handler's owner takes it from there.
 */
package com.example.u6u.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.data.Mydata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhuiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Handler handler;

	public ZhuiAdapter(Context context, Handler handler) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public void setdata(List<HashMap<String, Object>> lists) {
		list = lists;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(R.layout.zhui_zi, null);

		TextView zhuicon = (TextView) view.findViewById(R.id.zhuicon);
		TextView zhuiwen = (TextView) view.findViewById(R.id.zhuiwen);
		zhuicon.setText(list.get(position).get("content").toString());

		ImageView iszhui = (ImageView) view.findViewById(R.id.iszhui);
		// Only rows with iszhui "1" can make zhuiwen visible. Other rows keep whatever visibility
		// the layout gives it.
		if (list.get(position).get("iszhui").toString().equals("1")) {
			iszhui.setImageResource(R.drawable.zuiwen);
			if (Mydata.isguwen.equals("1")) {
				zhuiwen.setVisibility(View.VISIBLE);
			}
		} else {
			iszhui.setImageResource(R.drawable.answer);
		}
		TextView zhuidate = (TextView) view.findViewById(R.id.zhuidate);
		String zdate = list.get(position).get("reply_time").toString().trim();
		// Drops the first two and last three characters, so reply_time must be at least five
		// characters long or substring throws. For example, "abcdefghij" shows "cdefg".
		zhuidate.setText(zdate.substring(2, zdate.length() - 3));

		// The listener is attached on every row but can only be clicked where zhuiwen is visible.
		zhuiwen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把 "rid##name" 交给 handler 处理
				Message message = Message.obtain();
				// rid is trimmed but name is not. A missing name still yields a message, ending in
				// "##null".
				message.obj = list.get(position).get("rid").toString().trim()
						+ "##" + list.get(position).get("name");
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		return view;
	}
}
