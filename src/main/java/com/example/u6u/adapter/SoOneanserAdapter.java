/*
 * Builds one row per answer, each showing its text, time, masked author name, up to three attached
 * pictures, a grid of linked products, the author's face, a like count with a like button, and a
 * nested list of follow-ups. Every row is inflated fresh and filled from one map in the list given
 * by setdata. The pros and zhuis strings in that map are parsed as JSON on every call and fed to
 * child ProtitleAdapter and ZhuiAdapter instances. Picture taps start SeeimgsActivity and product
 * taps start ProMsg through context, a like starts a FindToGet thread, and the follow-up button
 * posts a message to zhuiHandler.
 */
package com.example.u6u.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.activity.ProMsg;
import com.example.u6u.activity.SeeimgsActivity;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.GetInternet;
import com.example.u6u.util.ListViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the answers to a question. zanHandler goes to the like request, and zhuiHandler goes to the
 * follow-up list and the follow-up button.
 */
public class SoOneanserAdapter extends BaseAdapter{
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater inflater;  	
	private Context context;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	private Activity activity;
	private Handler zanHandler;
	private Handler zhuiHandler;
	private String mid;
	private Dialog tologin;
	public SoOneanserAdapter(Context context,Activity activity,Handler zanHandler,Handler zhuiHandler,String mid,Dialog tologin){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.activity=activity;
		mImageLoader = new ImageLoader(context);
		this.zanHandler=zanHandler;
		this.zhuiHandler=zhuiHandler;
		this.mid=mid;
		this.tologin=tologin;
	}
	public int getCount(){
		return list.size();
	}
	public Object getItem(int position)
	{
		return list.get(position);
	}
	public void setdata(List<HashMap<String,Object>> lists){
		list=lists;
	}
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so visibility and listeners set below never carry
		// over from another position.
		View view = inflater.inflate(R.layout.so_result_one_zi, null);
		TextView dacon=(TextView)view.findViewById(R.id.dacon);
		TextView haoxin=(TextView)view.findViewById(R.id.haoxin);
		String guwens=list.get(position).get("isguwen").toString().trim();
		// haoxin appears only when isguwen is exactly "0"; any other value hides it.
		if(guwens.equals("0")){
			haoxin.setVisibility(View.VISIBLE);
		}else{
			haoxin.setVisibility(View.GONE);
		}
		dacon.setText(list.get(position).get("content").toString().trim());

		TextView huidate=(TextView)view.findViewById(R.id.huidate);
		String huidates=list.get(position).get("reply_time").toString();
		// Drops the first two and last three characters of reply_time, so a 19-character value
		// shows its characters 2 to 15. A value shorter than five characters throws
		// StringIndexOutOfBoundsException.
		huidate.setText(huidates.substring(2, huidates.length()-3));

		TextView huinicheng=(TextView)view.findViewById(R.id.huinicheng);
		String names=list.get(position).get("name").toString().trim();
		// Only an 11-character name starting with 1 is masked: it shows the first three
		// characters, four asterisks and characters 7 to 9, so 12345678901 becomes 123****890 and
		// the last character is dropped as well. Every other name shows in full.
		if(names.length()==11){
			if(names.substring(0, 1).equals("1")){
				huinicheng.setText(names.substring(0,3)+"****"+names.substring(7,10));
			}else{
				huinicheng.setText(names);
			}
			
		}else{
			huinicheng.setText(names);
		}

		final LinearLayout huiimgs=(LinearLayout)view.findViewById(R.id.huiimg);
		LinearLayout h1m1=(LinearLayout)view.findViewById(R.id.h1m1);
		LinearLayout h1m2=(LinearLayout)view.findViewById(R.id.h1m2);
		LinearLayout h1m3=(LinearLayout)view.findViewById(R.id.h1m3);
		ImageView img1=(ImageView)view.findViewById(R.id.huiimg1s);
		ImageView img2=(ImageView)view.findViewById(R.id.huiimg2s);
		ImageView img3=(ImageView)view.findViewById(R.id.huiimg3s);

		TextView zhuiwen=(TextView)view.findViewById(R.id.zhuiwen);
		// The follow-up button is made visible only for answers whose mid differs from the
		// logged-in id; otherwise it keeps the layout's visibility, though its click listener is
		// attached further down either way.
		if(!list.get(position).get("mid").toString().trim().equals(Mydata.loginid)){
			zhuiwen.setVisibility(View.VISIBLE);
		}

		final String anneximg=list.get(position).get("anneximg").toString().trim();
		int jies=Mydata.jies(context);
		int zt=GetInternet.getAPNType(context);
		Log.e("aaaa", "--------------");
		// && binds tighter than ||, so pictures are handled when jies is even and getAPNType is
		// not -1, or whenever getAPNType is 1. Otherwise the picture strip keeps the layout's
		// visibility and no picture listeners are set.
		if(jies%2==0 && zt!=-1  || zt==1){
			if(anneximg.equals("") || anneximg.equals(" ")){
				huiimgs.setVisibility(View.GONE);
			}else{
				// Only a value containing a comma is split and loaded; a value with no comma loads
				// no picture here, though the click listeners below are still attached.
				if(anneximg.indexOf(",")>-1){
					String aimg="";
					// One trailing comma is removed before splitting, so a.jpg,b.jpg, becomes
					// a.jpg,b.jpg and shows two pictures.
					if(anneximg.substring(anneximg.length()-1, anneximg.length()).equals(",")){
						aimg=anneximg.substring(0,anneximg.length()-1);
					}else{
						aimg=anneximg;
					}
					Log.e("tututu", aimg);

					String[] imgs=aimg.split(",");
					Log.e("图片长度", imgs.length+"");
					huiimgs.setVisibility(View.VISIBLE);
					Log.e("tututu", imgs.length+"");
					if(imgs.length==1){
						mImageLoader.DisplayImage(Mydata.headurl+imgs[0], img1, false);
						h1m1.setVisibility(View.VISIBLE);
						h1m2.setVisibility(View.GONE);
						h1m3.setVisibility(View.GONE);
					}else if(imgs.length==2){
						mImageLoader.DisplayImage(Mydata.headurl+imgs[0], img1, false);
						mImageLoader.DisplayImage(Mydata.headurl+imgs[1], img2, false);
						h1m1.setVisibility(View.VISIBLE);
						h1m2.setVisibility(View.VISIBLE);
						h1m3.setVisibility(View.GONE);
					}else if(imgs.length==3){
						mImageLoader.DisplayImage(Mydata.headurl+imgs[0], img1, false);
						mImageLoader.DisplayImage(Mydata.headurl+imgs[1], img2, false);
						mImageLoader.DisplayImage(Mydata.headurl+imgs[2], img3, false);
						h1m1.setVisibility(View.VISIBLE);
						h1m2.setVisibility(View.VISIBLE);
						h1m3.setVisibility(View.VISIBLE);
					}else{
						mImageLoader.DisplayImage(Mydata.headurl+aimg, img1, false);
						h1m1.setVisibility(View.VISIBLE);
						h1m2.setVisibility(View.GONE);
						h1m3.setVisibility(View.GONE);
					}
				}
				// Each of the three pictures opens SeeimgsActivity with the whole anneximg value
				// under xuanimg, trailing comma included, not just the name of the tapped picture.
				img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,SeeimgsActivity.class);
						Bundle ss=new Bundle();
						ss.putString("xuanimg", anneximg);
						intent.putExtras(ss);
						context.startActivity(intent);
					}
				});
				img2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,SeeimgsActivity.class);
						Bundle ss=new Bundle();
						ss.putString("xuanimg", anneximg);
						intent.putExtras(ss);
						context.startActivity(intent);
					}
				});
				img3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,SeeimgsActivity.class);
						Bundle ss=new Bundle();
						ss.putString("xuanimg", anneximg);
						intent.putExtras(ss);
						context.startActivity(intent);
					}
				});
			}
		}
		GridView xgpro=(GridView)view.findViewById(R.id.xgpro);
		String pros=list.get(position).get("pros").toString().trim();
		// Parsing starts at the first [, so any text before the JSON array is skipped; if there is
		// no [, the product grid is hidden.
		final int c=pros.indexOf("[");
		final List<HashMap<String, Object>> proli = new ArrayList<HashMap<String,Object>>();
		if(c>-1){
			String newmsg= pros.substring(c,pros.length());
			try {

				final JSONArray ja = new JSONArray(newmsg);
				for(int i=0;i<ja.length();i++){
					HashMap<String,Object> map = new HashMap<String,Object>();
					JSONObject jos=ja.getJSONObject(i);
					map.put("id", jos.get("id").toString().trim());
					map.put("pname", jos.get("names"));
					map.put("address", jos.get("address"));
					map.put("litpic", jos.get("litpic"));
					map.put("lat", jos.get("lat"));
					map.put("lng", jos.get("lng"));
					map.put("shownum", jos.get("shownum"));
					map.put("description", jos.get("description"));
					map.put("content", jos.get("content"));
					String typeid=jos.get("typeid").toString();
					map.put("limitpayday", jos.get("limitpayday"));
					// Only typeid "1" keeps its own telephone and price. Other types get "0" and a
					// placeholder price text, which later reach ProMsg through the product click.
					if(typeid.equals("1")){
						map.put("telephone", jos.get("telephone"));
						map.put("price", jos.get("price"));
					}else{
						map.put("telephone", "0");
						map.put("price", "暂无");
					}
					map.put("typeid", jos.get("typeid"));
					map.put("score", jos.get("score"));
					proli.add(map);
				}
				ProtitleAdapter adapter1=new ProtitleAdapter(context);
				adapter1.setdata(proli);
				xgpro.setAdapter(adapter1);
				// Runs after setAdapter, so the height helper works on a grid that already holds
				// the parsed products.
				ListViewUtil.setGridViewHeightBasedOnChildren(xgpro);

				xgpro.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the tapped grid position and indexes proli directly, because
						// ProtitleAdapter shows proli in the same order.
						Intent intent=new Intent(context,ProMsg.class);
						Bundle bundle=new Bundle();
						bundle.putString("id", proli.get(arg2).get("id").toString());
						bundle.putString("names", proli.get(arg2).get("pname").toString());
						bundle.putString("address", proli.get(arg2).get("address").toString());
						bundle.putString("lat", proli.get(arg2).get("lat").toString());
						bundle.putString("lng", proli.get(arg2).get("lng").toString());
						bundle.putString("litpic", proli.get(arg2).get("litpic").toString());
						bundle.putString("telephone", proli.get(arg2).get("telephone").toString());
						bundle.putString("limitpayday", proli.get(arg2).get("limitpayday").toString().trim());
						bundle.putString("pcontents", proli.get(arg2).get("content").toString().trim());
						// typeid is parsed to an int here, so a value that is not a number throws
						// NumberFormatException on tap. attr receives the same description text as
						// description.
						bundle.putInt("typeid", Integer.parseInt(proli.get(arg2).get("typeid").toString().trim()));
						bundle.putString("description", proli.get(arg2).get("description").toString().trim());
						bundle.putString("attr", proli.get(arg2).get("description").toString().trim());
						bundle.putString("score", proli.get(arg2).get("score").toString().trim());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			} catch (JSONException e1) {
				// A malformed array is only logged. Products parsed before the failure are
				// discarded because no adapter is set, and the grid is not hidden.
				e1.printStackTrace();
			}
		}else{
			xgpro.setVisibility(View.GONE);
		}

		ImageView hiuface=(ImageView)view.findViewById(R.id.hiuface);
		
		if(mBusy==false){
			// The face path is joined to Mydata.headurl and loaded with DisplayImage1, while the
			// attachments go through DisplayImage.
			mImageLoader.DisplayImage1(Mydata.headurl+list.get(position).get("face"), hiuface, false);
		}else{
			mImageLoader.DisplayImage1(Mydata.headurl+list.get(position).get("face"), hiuface, false);
		}
		//处理赞
		final LinearLayout zan=(LinearLayout)view.findViewById(R.id.zan);
		ImageView yzan=(ImageView)view.findViewById(R.id.yzan);
		TextView useful=(TextView)view.findViewById(R.id.useful);
		String usf=list.get(position).get("useful").toString().trim();
		// The literal text null shows as 0; any other value shows as it is.
		if(usf.equals("null")){
			useful.setText("0");
		}else{
			useful.setText(usf);
		}
		final String rid=list.get(position).get("rid").toString().trim();
		String iszan=list.get(position).get("zan").toString().trim();
		// Only zan "0" gets the empty icon and a click listener. Any other value shows the liked
		// icon and leaves the button with no listener.
		if(iszan.equals("0")){
			yzan.setImageResource(R.drawable.zan);
			zan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A loginid of "0" shows tologin instead of sending the like.
					if(!Mydata.loginid.equals("0")){
						// Disabling the button before the request stops repeat taps while the
						// thread runs; nothing in this adapter enables it again.
						zan.setEnabled(false);
						// The request address carries the answer's rid and the current login id.
						// FindToGet is given zanHandler and runs on its own thread, off the UI
						// thread.
						new Thread(new FindToGet(zanHandler,Mydata.httpurl+"Question/zan/rid/"+rid+"/mid/"+Mydata.loginid)).start();
					}else{
						tologin.show();
					}
				}
			});
		}else{
			yzan.setImageResource(R.drawable.yizan);
		}

		//处理追问
		String zhui=list.get(position).get("zhuis").toString().trim();
		// Follow-ups are parsed from the first [ onward; without a [, the nested list gets no
		// adapter.
		int ii=zhui.indexOf("[");
		ListView zhuis=(ListView)view.findViewById(R.id.zhuis);
		List<HashMap<String, Object>> li = new ArrayList<HashMap<String,Object>>();
		if(ii>-1){
			String newmsg= zhui.substring(ii,zhui.length());
			try {
				JSONArray ja = new JSONArray(newmsg);
				for(int i=0;i<ja.length();i++){
					HashMap<String,Object> map = new HashMap<String,Object>();
					JSONObject jos=ja.getJSONObject(i);
					map.put("mid", jos.get("mid").toString().trim());
					map.put("rid", jos.get("rid").toString().trim());
					map.put("name", jos.get("name").toString().trim());
					// iszhui is "1" for follow-ups from anyone other than this answer's author and
					// "-1" for the author's own, comparing the trimmed mid values.
					if(!jos.get("mid").toString().trim().equals(list.get(position).get("mid").toString().trim())){
						map.put("iszhui", "1");
					}else{
						map.put("iszhui", "-1");
					}

					map.put("content", jos.get("content").toString().trim());
					map.put("anneximg", jos.get("anneximg").toString().trim());
					map.put("reply_time",jos.get("reply_time").toString().trim());
					li.add(map);
				}
				ZhuiAdapter adapter = new ZhuiAdapter(context,zhuiHandler);
				adapter.setdata(li);
				zhuis.setAdapter(adapter);
				// Sets the list height only after the adapter is filled, passing 1 as the helper's
				// second argument.
				ListViewUtil.setListViewHeightBasedOnChildren(zhuis,1);
			} catch (JSONException e1) {
				// On a parse error, the follow-up list stays without an adapter and the error is
				// only logged.
				e1.printStackTrace();
			}
		}

		final String name=list.get(position).get("name").toString().trim();
		zhuiwen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message ms=Message.obtain();
				//发送的内容
				ms.obj=rid+"##"+name;
				ms.what=1;
				zhuiHandler.sendMessage(ms);
			}
		});
		return view;
	}

}
