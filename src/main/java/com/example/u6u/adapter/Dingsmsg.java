/*
 * Binds one row per booking day to an item layout with the date, unit price and a count stepper.
 * getView reads "paystatus", "price", "jian" and "days" from each row. A step rewrites the count
 * text and, when paystatus is "0", posts a Message to the constructor's Handler carrying the
 * signed price change and new count. The static ProMsg.protype chooses the unit: "2" counts 间 and
 * titles the date 入住时间, while any other value counts 张 with 使用时间.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.activity.ProMsg;
import com.example.u6u.cache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dingsmsg extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Activity activity;
	private Handler handler;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ImageLoader mImageLoader;

	public Dingsmsg(Context context, Activity activity, Handler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		mImageLoader = new ImageLoader(context);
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

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.ding2_zi, null);// 获得item布局
		TextView days = (TextView) view.findViewById(R.id.days);
		TextView pri = (TextView) view.findViewById(R.id.pri);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView paysta = (TextView) view.findViewById(R.id.paysta);
		final String pays = list.get(position).get("paystatus").toString()
				.trim();
		final String ppri = list.get(position).get("price").toString().trim();
		final TextView jian = (TextView) view.findViewById(R.id.jian);
		final TextView jia = (TextView) view.findViewById(R.id.jia);
		final Double pris = Double.parseDouble(list.get(position).get("price")
				.toString().trim());// 单价
		final Integer jians = Integer.parseInt(list.get(position).get("jian")
				.toString().trim());// 件数
		final TextView nums = (TextView) view.findViewById(R.id.nums);

		// A starting count of 1 disables minus immediately. Any tap on plus re-enables it.
		if (jians == 1) {
			jian.setEnabled(false);
		}
		// A zero price greys both buttons, and a paystatus of "-1" shows a confirmation notice. In
		// either case no click listeners are attached, so the count cannot change.
		if (ppri.equals("0")) {
			jian.setBackgroundColor(Color.GRAY);
			jia.setBackgroundColor(Color.GRAY);
			paysta.setVisibility(View.VISIBLE);
			paysta.setText("暂无报价不能预订");
		} else if (pays.equals("-1")) {
			paysta.setVisibility(View.VISIBLE);
			paysta.setText("需确认后进行支付");
		} else {
			paysta.setVisibility(View.GONE);
			jian.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// The count is re-read from the shown text, not the captured jians, so
					// repeated taps accumulate. The one-character unit is cut off before parsing.
					String numss = nums.getText().toString().trim();
					Integer jians = Integer.parseInt(numss.substring(0,
							numss.length() - 1));
					if (jians > 1) {
						Message message = Message.obtain();
						// For price 120.0 and a shown count of 3, this posts "-120.0##2" with what
						// set to the row position. Plus would post "120.0##4".
						message.obj = (0 - pris) + "##" + (jians - 1);
						message.what = position;
						if (pays.equals("0")) {// 算钱
							handler.sendMessage(message);
						}
						if (ProMsg.protype.equals("2")) {
							nums.setText((jians - 1) + "间");
						} else {
							nums.setText((jians - 1) + "张");
						}
					} else {
						jian.setEnabled(false);
					}
				}
			});
			jia.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					String numss = nums.getText().toString().trim();
					Integer jians = Integer.parseInt(numss.substring(0,
							numss.length() - 1));
					Message message = Message.obtain();
					message.obj = pris + "##" + (jians + 1);
					message.what = position;
					if (pays.equals("0")) {// 算钱
						handler.sendMessage(message);
					}
					if (ProMsg.protype.equals("2")) {
						nums.setText((jians + 1) + "间");
					} else {
						nums.setText((jians + 1) + "张");
					}
					jian.setEnabled(true);
				}
			});
		}
		// The first five characters of "days" are dropped.
		days.setText(list.get(position).get("days").toString().trim()
				.substring(5, list.get(position).get("days").toString().trim().length()));
		if (!ppri.equals("0")) {
			pri.setText("￥" + ppri);
		} else {
			pri.setText("暂无报价");
		}
		Log.e("价格", list.get(position).get("price").toString().trim());
		String miaoshu;
		if (ProMsg.protype.equals("2")) {
			miaoshu = "间";
			title.setText("入住时间");
		} else {
			miaoshu = "张";
			title.setText("使用时间");
		}
		nums.setText(list.get(position).get("jian").toString().trim() + miaoshu);
		return view;
	}

}
