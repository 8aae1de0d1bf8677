/*
 * Binds order rows to an item layout showing order number, product name, unit price times
 * quantity, order and use times, a payment-limit block and a product picture. setdata supplies the
 * rows, and each getView call fills a freshly inflated view from one row's fields.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.example.u6u.util.GetInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GouwucheAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Activity activity;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	public GouwucheAdapter(Context context, Activity activity) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		mImageLoader = new ImageLoader(context);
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
		// Every key read below except litpic must be present and non-null, since toString is
		// called on each value.
		View view = inflater.inflate(R.layout.gouwu_zi, null);// 获得item布局
		TextView dingnum = (TextView) view.findViewById(R.id.dingnum);// 订单号
		ImageView pimg = (ImageView) view.findViewById(R.id.pimg);// 图
		TextView pname = (TextView) view.findViewById(R.id.pname);// 名字
		TextView ppri = (TextView) view.findViewById(R.id.ppri);// 单价
		LinearLayout perr = (LinearLayout) view.findViewById(R.id.perr);// 报错
		TextView addtime = (TextView) view.findViewById(R.id.addtime);
		TextView udate = (TextView) view.findViewById(R.id.udate);

		dingnum.setText(list.get(position).get("ordersn").toString().trim());
		pname.setText(list.get(position).get("productname").toString().trim());// 商品名
		ppri.setText("￥"
				+ list.get(position).get("price").toString().trim()
				+ " X"
				+ list.get(position).get("dingnum").toString().trim());

		// A pay_limit of "0" shows the perr block. Any other value hides it.
		if (list.get(position).get("pay_limit").toString().trim().equals("0")) {// 支付不起
			perr.setVisibility(View.VISIBLE);
		} else {
			perr.setVisibility(View.GONE);
		}

		addtime.setText("下单时间："
				+ list.get(position).get("addtime").toString().trim());
		udate.setText("使用时间："
				+ list.get(position).get("usedate").toString().trim());
		// The picture loads when getAPNType returns 1, or when Mydata.jies is even and getAPNType
		// is not -1. Otherwise pimg keeps its layout image.
		int jies = Mydata.jies(context);
		int zt = GetInternet.getAPNType(context);
		if (jies % 2 == 0 && zt != -1 || zt == 1) {
			if (!mBusy) {// 商品图
				// "litpic" is concatenated without toString, so a null value becomes the text
				// "null" in the address instead of throwing.
				mImageLoader.DisplayImage1(Mydata.headurl
						+ list.get(position).get("litpic"), pimg, false);
			} else {
				mImageLoader.DisplayImage1(Mydata.headurl
						+ list.get(position).get("litpic"), pimg, false);
			}
		}

		return view;
	}
}
