/*
 * Binds question records to rows that show either a text question or a tappable voice clip,
 * followed by the reply. Callers pass the record list through setdata, and getView reads each
 * record's "content", "ask_type", "vlong" and "huifu" values by key. Voice rows drive the player
 * and animation shared in Mydata, so a tap on any row resets whatever clip was playing before.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.data.Mydata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SouResultAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private LayoutInflater inflater;
	private Activity activity;

	@SuppressWarnings("static-access")
	public SouResultAdapter(Context context,Activity activity) {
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

	/**
	 * Stores the caller's list itself and does not notify observers, so a bound view shows new
	 * records only when it is next refreshed.
	 */
	public void setdata(List<HashMap<String, Object>> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		// The recycled row is reused when one is passed in. Only a null view is inflated fresh, so
		// both kinds of row set the visibility of the text and the voice bar.
		if (v == null) {
			v = inflater.inflate(R.layout.sou_result_zi, null);
		}
		TextView quecon = (TextView) v.findViewById(R.id.quecon);
		TextView huifu = (TextView) v.findViewById(R.id.huifu);

		String con = list.get(position).get("content").toString().trim();
		String cc = con;
		final LinearLayout yyuyins = (LinearLayout) v.findViewById(R.id.yyuyins);
		final ImageView bofangs = (ImageView) v.findViewById(R.id.bofangs);
		final TextView shichang = (TextView) v.findViewById(R.id.shichang);
		// An "ask_type" of "2" marks a voice question; any other value takes the text branch.
		if (list.get(position).get("ask_type").toString().trim().equals("2")) {
			yyuyins.setVisibility(View.VISIBLE);
			quecon.setVisibility(View.GONE);
			shichang.setText(list.get(position).get("vlong").toString().trim()+"“");
			// The listener is set again on every bind, so a recycled row plays the clip for its
			// current position.
			yyuyins.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						// The animated icon is kept in Mydata.animationDrawable so it can be
						// started here.
						bofangs.setImageResource(R.anim.startyouyuyin);
						Mydata.animationDrawable = (AnimationDrawable)bofangs.getDrawable();
						Mydata.animationDrawable.start();
						// reset() returns the shared player to idle so a new source can be set
						// even while another clip is playing or has finished.
						Mydata.mPlayer.reset();
						// For a voice record, "content" is a path appended to Mydata.headurl to
						// form the source.
						Mydata.mPlayer.setDataSource(Mydata.headurl+list.get(position).get("content").toString().trim());
						// prepareAsync() buffers the source off the calling thread, and playback
						// starts once it is prepared.
						Mydata.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						Mydata.mPlayer.prepareAsync();
						Mydata.mPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer arg0) {
										// Restores the still icon when playback ends, replacing
										// the animated drawable.
										bofangs.setImageResource(R.drawable.esi);
									}
								});
					} catch (IllegalArgumentException e) {
						// Errors from setting the source or from a wrong player state are only
						// printed.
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
			shichang.setText(list.get(position).get("vlong").toString().trim()+"”");
		} else {
			// A recycled voice row shows the text again and hides the voice bar.
			yyuyins.setVisibility(View.GONE);
			quecon.setVisibility(View.VISIBLE);
			// Text over 100 characters is cut to its first 100 plus "..", so 150 characters show
			// as 102.
			if (con.length() > 100) {
				cc = con.substring(0, 100) + "..";
			}
			quecon.setText(cc);
		}

		String hui = list.get(position).get("huifu").toString().trim();
		String hh = hui;
		// The reply is cut the same way for both kinds of row.
		if (hui.length() > 100) {
			hh = hui.substring(0, 100) + "..";
		}
		huifu.setText(hh);
		return v;
	}

}
