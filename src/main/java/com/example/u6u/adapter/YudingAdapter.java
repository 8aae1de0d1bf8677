/*
 * Fills product rows whose content depends on the static ProMsg.protype. For "2" it builds a
 * facilities line from coded fields and loads the room image only when a network and setting check
 * passes. For "5" it shows a shortened description and loads piclist as a single image path. For
 * any other type only the name and price are filled. Images are fetched through ImageLoader under
 * the Mydata.prourl base.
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
import com.example.u6u.activity.ProMsg;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.GetInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页酒店产品adapter
 *
 */
public class YudingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private Activity activity;
	/**
	 * Every row map needs names and price. Type "2" also needs breakfirst, computer, piclist and
	 * roomstyle, and type "5" needs description and piclist.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private boolean mBusy = false;

	private ImageLoader mImageLoader;

	public YudingAdapter(Context context, Activity activity) {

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

	public void setdata(List<HashMap<String, Object>> lists) {
		list = lists;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(R.layout.yuding_zi, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.fangs);
		TextView rname = (TextView) view.findViewById(R.id.rname);
		TextView rcon = (TextView) view.findViewById(R.id.rcon);
		TextView rpri = (TextView) view.findViewById(R.id.rpri);
		ImageView fimgs = (ImageView) view.findViewById(R.id.fimgs);
		rname.setText(list.get(position).get("names").toString().trim());
		// protype is read on every draw, so changing it changes how rows render on the next
		// refresh.
		if (ProMsg.protype.equals("2")) {
			String cons = "";
			// 早餐
			String breakfirst = list.get(position).get("breakfirst").toString()
					.trim();
			// Only the codes "1", "2" and "3" add breakfast text. "0" or any other value adds
			// nothing.
			if (!breakfirst.equals("0")) {
				if (breakfirst.equals("1")) {
					cons += "含早餐";
				} else if (breakfirst.equals("2")) {
					cons += "单早";
				} else if (breakfirst.equals("3")) {
					cons += "双早";
				}
			}
			String conp = list.get(position).get("computer").toString().trim();
			if (!conp.equals("0")) {
				if (conp.equals("1")) {
					// The leading comma stays even with no breakfast text: breakfirst "0" and
					// computer "1" give ",上网".
					cons += ",上网";
				}
			}
			String imgs = list.get(position).get("piclist").toString().trim();
			// 图片是否显示
			int jies = Mydata.jies(context);
			int zt = GetInternet.getAPNType(context);
			// Images load when jies is even and zt is not -1, or whenever zt is 1, whatever jies
			// is. For example, jies 3 with zt 1 still loads, while jies 3 with zt 0 does not.
			if ((jies % 2 == 0 && zt != -1) || zt == 1) {
				if (!imgs.equals("")) {
					if (imgs.indexOf(",") > -1) {
						// Only the first entry is shown, and only when the split yields more than
						// one piece. "a.jpg," splits to a single piece because Java drops trailing
						// empty strings, so no image loads.
						String[] fimg = imgs.split(",");
						if (fimg.length > 1) {
							if (!mBusy) {
								// 下载、加载图片
								mImageLoader.DisplayImage(Mydata.prourl
										+ fimg[0], fimgs, false);
							} else {
								// 下载、加载图片
								mImageLoader.DisplayImage(Mydata.prourl
										+ fimg[0], fimgs, false);
							}
						}
					} else {
						if (!mBusy) {
							// 下载、加载图片
							mImageLoader.DisplayImage(Mydata.prourl + imgs,
									fimgs, false);
						} else {
							// 下载、加载图片
							mImageLoader.DisplayImage(Mydata.prourl + imgs,
									fimgs, false);
						}
					}
				} else {
					// An empty piclist falls back to the product-level ProMsg.proimgurl.
					if (!mBusy) {
						// 下载、加载图片
						mImageLoader.DisplayImage(Mydata.prourl
								+ ProMsg.proimgurl, fimgs, false);
					} else {
						// 下载、加载图片
						mImageLoader.DisplayImage(Mydata.prourl
								+ ProMsg.proimgurl, fimgs, false);
					}
				}
			}
			// 取床型
			String chuang = list.get(position).get("roomstyle").toString()
					.trim();

			// The bed type is appended with no separator: "双早" followed by "大床" gives "双早大床".
			cons += chuang;

			rcon.setText(cons);
		}
		// 门票的处理
		else if (ProMsg.protype.equals("5")) {
			String description = list.get(position).get("description")
					.toString().trim();
			if (description.length() > 15) {
				description = description.substring(0, 15) + "..";
			}
			rcon.setText(description);
			if (!mBusy) {
				mImageLoader.DisplayImage(Mydata.prourl
						+ list.get(position).get("piclist").toString().trim(),
						fimgs, false);
			} else {
				mImageLoader.DisplayImage(Mydata.prourl
						+ list.get(position).get("piclist").toString().trim(),
						fimgs, false);
			}
		}
		// 价格只显示整数部分
		String prices = list.get(position).get("price").toString().trim();
		// The fractional part is dropped without rounding: "199.00" and "199.99" both show as
		// "￥199".
		if (prices.indexOf(".") > -1) {
			prices = prices.substring(0, prices.indexOf("."));
		}
		rpri.setText("￥" + prices);
		return view;
	}
}
