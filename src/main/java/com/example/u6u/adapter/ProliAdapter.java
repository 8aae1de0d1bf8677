/*
 * Lists nearby places with price, shortened name, distance formatted in metres or kilometres,
 * attribute text and popularity. A thumbnail loads from the imgurls prefix plus "litpic" under the
 * same network condition the scenic-list adapter uses. The text "null" or an empty value counts as
 * missing in the price, distance, attribute and popularity fields.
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
import com.example.u6u.util.GetInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近的实况adapter类
 * 
 * @className:ProliAdapter
 */
public class ProliAdapter extends BaseAdapter
{
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader mImageLoader;// 内存缓存
	private Context context;
	private boolean mBusy = false;
	/**
	 * Base address given at construction and prepended to each row's "litpic".
	 */
	private String imgurls;

	public ProliAdapter(Context context, Activity activity ,String imgurls)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		mImageLoader = new ImageLoader(context);
		this.imgurls=imgurls;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return list.get(arg0);
	}

	public void setdata(List<HashMap<String, Object>> list)
	{
		this.list = list;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{

		convertView = inflater.inflate(R.layout.fujinpro_zi, null);
		TextView pname = (TextView) convertView.findViewById(R.id.pname);// 名字

		TextView juli = (TextView) convertView.findViewById(R.id.juli);// 距离

		TextView bwrt = (TextView) convertView.findViewById(R.id.bwrt);// 内容
		TextView renqi = (TextView) convertView.findViewById(R.id.renqi);// 人气

		ImageView proimg = (ImageView) convertView.findViewById(R.id.proimg);// 图片

		TextView pri = (TextView) convertView.findViewById(R.id.pri);

		String price = list.get(position).get("price").toString().trim();
		// A price of "-1" or "null" shows the no-price label. Otherwise "20" shows as "￥20".
		if (!price.equals("-1")&&!price.equals("null"))
		{
			pri.setText("￥" + price);
		}
		else
		{
			pri.setText("免票");
		}
		int jies = Mydata.jies(context);
		int zt = GetInternet.getAPNType(context);
		// The image loads when jies is even and zt is not -1, or whenever zt is 1.
		if ((jies % 2 == 0 && zt != -1) || zt == 1)
		{
			if (!mBusy)
			{
				mImageLoader.DisplayImage(imgurls
						+ list.get(position).get("litpic"), proimg, false);
			} else
			{
				mImageLoader.DisplayImage(imgurls
						+ list.get(position).get("litpic"), proimg, false);
			}
		}
		String pnames = list.get(position).get("pname").toString().trim();
		// The name cut here is eight characters, not the nine used for the scenic list.
		if (pnames.length() > 8)
		{
			pname.setText(pnames.substring(0, 8) + ".");
		} else
		{
			pname.setText(pnames);
		}

		String julis = list.get(position).get("juli").toString().trim();
		String ju="";
		// Keeps the digits before the first "." plus the dot itself, so "1523.78" becomes "1523.".
		// Double.parseDouble accepts that form as 1523.0.
		if (julis.indexOf(".") > -1)
		{
			ju = julis.substring(0, julis.indexOf(".") + 1);
		}
		else
		{
			ju=julis;
		}
		if (ju.trim().equals("null")||ju.trim().equals(""))
		{
			juli.setText("未知");
		} 
		else
		{
			Double judouble = Double.parseDouble(ju);
			// Distances over 1000 are divided by 1000 and cut to one decimal without rounding. For
			// example, 1583 becomes 1.583 and shows as "1.5km"; 1000 itself stays in metres.
			if (judouble > 1000)
			{
				Double gongli = judouble / 1000;

				String gl = gongli + "";
				String res = "";
				if (gl.indexOf(".") > -1)
				{
					int g = gl.indexOf(".");
					res = gl.substring(0, g + 2) + "km";
				} else
				{
					res = gongli + "km";
				}

				juli.setText(res);
			}
			else
			{
				juli.setText(ju + " m");// 距离
			}
		}

		String bewrite = list.get(position).get("attr").toString().trim();
		// An empty or "null" attribute blanks the field. Longer ones keep 20 characters plus ".".
		if (bewrite.equals("")||bewrite.equals("null"))
		{
			bwrt.setText("");
		} 
		else
		{
			if (bewrite.length() > 20)
			{
				bwrt.setText(bewrite.substring(0, 20) + ".");
			} 
			else
			{
				bwrt.setText(bewrite);
			}
		}
		String rq = list.get(position).get("shownum").toString().trim();
		// A "null" popularity shows as "0".
		if (rq.equals("null"))
		{
			renqi.setText("0");
		} 
		else
		{
			renqi.setText(rq);
		}

		return convertView;
	}

}
