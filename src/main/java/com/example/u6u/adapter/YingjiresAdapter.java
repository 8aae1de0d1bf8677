/*
 * Builds one list row per search result map, showing a shortened name, the address, the
 * straight-line distance from the user's stored position, a route button and a call button.
 * Callers hand in the row maps with setdata, and each map must hold name, address, phoneNum, lat
 * and lng. The route button opens DaozheQu with the row's coordinates and a cut-down address. The
 * call button asks for confirmation before dialing. When the search keyword contains "厕所", rows
 * with no phone hide the call button instead of greying it out.
 */
package com.example.u6u.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.u6u.R;
import com.example.u6u.activity.DaozheQu;
import com.example.u6u.data.Mydata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索的尔格adapter
 *
 */
public class YingjiresAdapter extends BaseAdapter {
	/**
	 * Row adapter for search results. keyword is the search keyword; rows with no phone are handled
	 * differently when it contains "厕所".
	 */
	private LayoutInflater inflater;
	private Context context;
	private String keyword;
	/**
	 * Replaced by reference in setdata, so later changes the caller makes to that list show up on
	 * the next redraw.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	public YingjiresAdapter(final Context context, String keyword) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.keyword = keyword;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Only swaps the reference; the caller must notify the list view itself before the new rows
	 * are drawn.
	 */
	public void setdata(List<HashMap<String, Object>> lists) {
		list = lists;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so the disabled or
		// grey state of one row never carries over to another.
		View view = inflater.inflate(R.layout.yingji_res_zi, null);

		TextView names = (TextView) view.findViewById(R.id.names);
		TextView juli = (TextView) view.findViewById(R.id.juli);
		TextView bewrite = (TextView) view.findViewById(R.id.bewrite);
		Button tells = (Button) view.findViewById(R.id.tells);

		String name = list.get(position).get("name").toString().trim();
		// Names longer than 15 characters are cut to the first 15 plus "..": a 20-character name
		// shows 15 characters and two dots.
		if (name.length() > 15) {
			names.setText(name.substring(0, 15) + "..");
		} else {
			names.setText(name);
		}
		final Button go = (Button) view.findViewById(R.id.go);
		bewrite.setText(list.get(position).get("address").toString().trim());
		String tell = list.get(position).get("phoneNum").toString().trim();
		String julis = "";
		String lat = list.get(position).get("lat").toString().trim();
		String lng = list.get(position).get("lng").toString().trim();
		
		// The user's position is stored in Mydata as strings, and both must parse as doubles or
		// parseDouble throws before the row is built.
		LatLng p1 = new LatLng(
				Double.parseDouble(Mydata.mylat),
				Double.parseDouble(Mydata.mylng));
		// A coordinate counts as missing when it is empty or the literal text "null". Then the
		// route button is disabled and the distance reads "约未知米".
		if (!lat.equals("") && !lat.equals("null")
				&& !lng.equals("") && !lng.equals("null")) {
			
			
			LatLng p2 = new LatLng(
					Double.parseDouble(lat),
					Double.parseDouble(lng));
			// The cast truncates toward zero, so 1234.8 becomes "1234" and is shown as "约1234米".
			julis = (int) DistanceUtil.getDistance(p1, p2) + "";
			go.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(context, DaozheQu.class);
					Bundle bundle = new Bundle();
					// The address is read again at click time from the current list, so swapping
					// lists between drawing and clicking changes what is sent.
					String ends = list.get(position).get("address")
							.toString().trim();
					String ee = ends;
					// 地址截到门牌号为止
					if (ends.indexOf("号") > -1) {
						// Keeps the text up to and including the first "号": "中山路12号3楼" becomes
						// "中山路12号". An address without "号" is sent whole.
						ee = ends.substring(0, ends.indexOf("号") + 1);
					}

					// The row's original coordinate strings are passed, not the parsed doubles.
					bundle.putString("lat", lat);
					bundle.putString("lng", lng);
					bundle.putString("start", Mydata.myadd);
					bundle.putString("end", ee);
					intent.putExtras(bundle);

					context.startActivity(intent);
				}
			});
			
			System.out.println(julis + "---" + Mydata.mylat + "--"
					+ Mydata.mylng + "-------" + lat + "---" + lng);
		} else {
			go.setText("暂无地址信息");
			go.setEnabled(false);
			go.setBackgroundColor(Color.GRAY);
			julis = "未知";
		}

		juli.setText("约" + julis + "米");
		// 如果电话位空
		if (list.get(position).get("phoneNum").toString().trim().equals("")
				&& keyword.indexOf("厕所") > -1) {
			tells.setVisibility(View.GONE);
		} else {
			if (!list.get(position).get("phoneNum").toString().trim()
					.equals("")) {
				tells.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("即将拨打电话，是否继续？")
								.setPositiveButton("继续",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// The number is read again from the list when the
												// user confirms. ACTION_CALL dials directly and
												// needs the platform's call-phone permission.
												Intent phoneIntent = new Intent(
														Intent.ACTION_CALL,
														Uri.parse("tel:"
																+ list.get(
																		position)
																		.get("phoneNum")
																		.toString()
																		.trim()));
												context.startActivity(phoneIntent);
											}
										})
								.setNegativeButton("放弃",
										new DialogInterface.OnClickListener() {
											// Cancelling does nothing beyond letting the dialog
											// close.
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										});
						AlertDialog ad = builder.create();
						ad.show();
					}
				});
			} else {
				tells.setText("暂无联系方式");
				tells.setBackgroundColor(Color.GRAY);
				tells.setEnabled(false);
			}
		}
		return view;
	}
}
