/*
 * Binds question rows, each a HashMap of string-keyed fields, to a freshly inflated item layout
 * for a list view. setdata supplies the rows. getView fills one row with the asker name, its text
 * or a playable voice clip, a relative ask time, a solved or waiting status with the time to first
 * answer, and up to three attached images. Voice playback uses the player and animation held
 * statically in Mydata, so all rows share one player. Tapping an image opens SeeimgsActivity with
 * the row's image list.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.activity.SeeimgsActivity;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.GetInternet;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DajiaWendapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	public DajiaWendapter(Context context, Activity activity) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public void setdata(List<HashMap<String, Object>> lists) {
		// The caller's list is held by reference, not copied, and the list view reflects changes
		// only after the adapter is notified.
		list = lists;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call instead of reusing convertView, so visibility and
		// listeners set on an earlier row never carry over. Every key read below must be present
		// and non-null, since toString is called on each value.
		View view = inflater.inflate(R.layout.dajiawen_zi, null);// 获得item布局
		ImageView headimg = (ImageView) view.findViewById(R.id.headimg);
		TextView niname = (TextView) view.findViewById(R.id.niname);
		final TextView content = (TextView) view.findViewById(R.id.content);
		String unames = list.get(position).get("name").toString().trim();
		// An 11-character name starting with "1" is masked as the first three characters, four
		// asterisks, then characters 7 to 9, so "13812345678" shows "138****567". Any other name
		// is shown unchanged.
		if (unames.length() == 11) {
			if (unames.substring(0, 1).equals("1")) {
				niname.setText(unames.substring(0, 3) + "****"
						+ unames.substring(7, 10));
			} else {
				niname.setText(unames);
			}
		} else {
			niname.setText(unames);
		}

		content.setText(list.get(position).get("content").toString().trim());
		TextView shouda = (TextView) view.findViewById(R.id.shouda);
		TextView zhuangtai = (TextView) view.findViewById(R.id.zhuangtai);
		TextView tidate = (TextView) view.findViewById(R.id.tidate);
		LinearLayout haveimg = (LinearLayout) view.findViewById(R.id.haveimg);
		LinearLayout yyuyins = (LinearLayout) view.findViewById(R.id.yyuyins);
		// 语音
		final ImageView bofangs = (ImageView) view.findViewById(R.id.bofangs);
		TextView shichang = (TextView) view.findViewById(R.id.shichang);
		String msgtype = list.get(position).get("ask_type").toString().trim();
		// Type "2" marks a voice question. Its content field holds the clip path, so the text and
		// image areas are hidden and the "vlong" duration is shown instead.
		if (msgtype.equals("2")) {
			yyuyins.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			haveimg.setVisibility(View.GONE);
			shichang.setText(list.get(position).get("vlong").toString().trim()
					+ "“");
			yyuyins.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {
						bofangs.setImageResource(R.anim.startyouyuyin);
						Mydata.animationDrawable = (AnimationDrawable) bofangs
								.getDrawable();
						Mydata.animationDrawable.start();
						// reset puts the shared player back into the idle state that setDataSource
						// requires, and it stops any clip another row started.
						Mydata.mPlayer.reset();
						Mydata.mPlayer.setDataSource(Mydata.headurl
								+ list.get(position).get("content").toString()
										.trim());
						// prepareAsync() fetches the clip off the UI thread; it starts once ready.
						Mydata.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						Mydata.mPlayer.prepareAsync();
						/**
						 * 语音播放完成后的转移
						 */
						Mydata.mPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									// When the clip ends, the animated icon is replaced by the
									// still drawable.
									public void onCompletion(MediaPlayer mp) {
										bofangs.setImageResource(R.drawable.esi);
									}
								});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			shichang.setText(list.get(position).get("vlong").toString().trim()
					+ "”");
		}
		LinearLayout l1 = (LinearLayout) view.findViewById(R.id.l1);
		LinearLayout l2 = (LinearLayout) view.findViewById(R.id.l2);
		LinearLayout l3 = (LinearLayout) view.findViewById(R.id.l3);
		ImageView img1 = (ImageView) view.findViewById(R.id.img1);
		ImageView img2 = (ImageView) view.findViewById(R.id.img2);
		ImageView img3 = (ImageView) view.findViewById(R.id.img3);
		// 用户头像
		if (!mBusy) {
			mImageLoader.DisplayImage1(Mydata.headurl
					+ list.get(position).get("face").toString().trim(),
					headimg, false);
		} else {
			mImageLoader.DisplayImage1(Mydata.headurl
					+ list.get(position).get("face").toString().trim(),
					headimg, false);
		}

		String tiwendate = list.get(position).get("ask_time").toString()
				.trim();
		Date tiwen = null;
		try {
			tiwen = Mydata.mDateFormat.parse(tiwendate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The gap between now and the ask time is split into days, hours, minutes and seconds,
		// each unit the remainder after the larger ones. A gap of 90,061,000 ms gives 1 day, 1
		// hour, 1 minute and 1 second.
		Date date = new Date();
		long todls = date.getTime();// 当前时间
		long til = todls - tiwen.getTime();// 时间差
		long tiday = til / (24 * 3600 * 1000);// 天
		long tihour = (til / (3600 * 1000) - tiday * 24);// 小时
		long timin = ((til / (60 * 1000)) - tiday * 24 * 60 - tihour * 60);// 分钟
		long tis = (til / 1000 - tiday * 24 * 60 * 60 - tihour * 60 * 60 - timin * 60);
		// 秒
		if (tiday > 3) {
			tidate.setText(tiwendate.substring(2, tiwendate.length() - 3));
		} else if (tiday > 0) {
			tidate.setText(tiday + "天前");
		} else if (tiday == 0 && tihour != 0) {
			tidate.setText(tihour + "小时" + timin + "分前");
		} else if (tiday == 0 && tihour == 0 && timin != 0) {
			tidate.setText(timin + "分前");
		} else if (tiday == 0 && tihour == 0 && timin == 0) {
			tidate.setText(tis + "秒前");
		}
		Log.e("首答时间", list.get(position).get("start_time").toString());
		// The literal string "null" in start_time marks an unanswered question. Any other value is
		// parsed as the first-answer time.
		if (list.get(position).get("start_time").toString().equals("null")) {// 等待解决
			zhuangtai.setText("等待解决中");
		} else {// 已解决
			zhuangtai.setText("已解决");
			shouda.setVisibility(View.VISIBLE);
			String starttime = list.get(position).get("start_time").toString()
					.trim();
			try {
				long shouda1;
				Date tida = Mydata.mDateFormat.parse(starttime);
				// The time to first answer is split the same way. 3,725,000 ms gives 0 days, 1
				// hour, 2 minutes and 5 seconds, which displays as "1时2分5秒".
				shouda1 = tida.getTime() - tiwen.getTime();
				long day = shouda1 / (24 * 3600 * 1000);// 天
				long hour = (shouda1 / (3600 * 1000) - day * 24);// 小时
				long min = ((shouda1 / (60 * 1000)) - day * 24 * 60 - hour * 60);// 分钟
				long s = (shouda1 / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
				// 秒
				Log.e("tian", day + "");
				String shijian = "";
				if (day >= 1) {
					shijian = day + "天后";
				} else if (day != 0 && hour != 0 && min != 0) {
					shijian = day + "天" + hour + "时" + min + "分" + s + "秒";
				} else if (day == 0 && hour != 0) {
					shijian = hour + "时" + min + "分" + s + "秒";
				} else if (day == 0 && hour == 0 && min != 0) {
					shijian = min + "分" + s + "秒";
				} else if (day == 0 && hour == 0 && min == 0) {
					shijian = s + "秒";
				}
				shouda.setText(shijian);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// anneximg is a comma-separated list of image paths, each appended to Mydata.headurl. An
		// empty value hides the whole image area.
		String anneximg = list.get(position).get("anneximg").toString().trim();
		int jies = Mydata.jies(context);
		int zt = GetInternet.getAPNType(context);
		// && binds tighter than ||, so images load when getAPNType returns 1, or when jies is even
		// and getAPNType is not -1. Otherwise the image area keeps its layout default.
		if (jies % 2 == 0 && zt != -1 || zt == 1) {
			if (!anneximg.equals("")) {
				if (anneximg.indexOf(",") > -1) {
					String aimg;
					// One trailing comma is stripped before splitting, so "a.jpg,b.jpg," yields
					// two paths and shows l1 and l2 with l3 hidden. More than three paths match no
					// branch and leave all three slots at their defaults.
					if (anneximg.substring(anneximg.length() - 1,
							anneximg.length()).equals(",")) {
						aimg = anneximg.substring(0, anneximg.length() - 1);// 去掉最后的逗号
					} else {
						aimg = anneximg;
					}
					String[] imgs = aimg.split(",");
					if (imgs.length == 1) {
						mImageLoader.DisplayImage(Mydata.headurl + imgs[0],
								img1, false);
						l1.setVisibility(View.VISIBLE);
						l2.setVisibility(View.GONE);
						l3.setVisibility(View.GONE);
					} else if (imgs.length == 2) {
						mImageLoader.DisplayImage(Mydata.headurl + imgs[0],
								img1, false);
						mImageLoader.DisplayImage(Mydata.headurl + imgs[1],
								img2, false);
						l1.setVisibility(View.VISIBLE);
						l2.setVisibility(View.VISIBLE);
						l3.setVisibility(View.GONE);
					} else if (imgs.length == 3) {
						mImageLoader.DisplayImage(Mydata.headurl + imgs[0],
								img1, false);
						mImageLoader.DisplayImage(Mydata.headurl + imgs[1],
								img2, false);
						mImageLoader.DisplayImage(Mydata.headurl + imgs[2],
								img3, false);
						l1.setVisibility(View.VISIBLE);
						l2.setVisibility(View.VISIBLE);
						l3.setVisibility(View.VISIBLE);
					}
				} else {
					mImageLoader.DisplayImage(Mydata.headurl + anneximg, img1,
							false);
					img2.setVisibility(View.GONE);
					img3.setVisibility(View.GONE);
				}
				/**
				 * 图片点击跳转
				 */
				img1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(context,
								SeeimgsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("xuanimg", anneximg);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				img2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(context,
								SeeimgsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("xuanimg", anneximg);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				img3.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(context,
								SeeimgsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("xuanimg", anneximg);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			} else {// 没有图片
				haveimg.setVisibility(View.GONE);
			}
		}

		return view;
	}
}
