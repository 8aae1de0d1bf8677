/*
 * Shows a vertical stack of images from a comma-separated extra, one ImageView per non-blank
 * entry. Each entry is sorted in order. An address starting with http is loaded through
 * ImageLoader. An existing local file is decoded directly. Anything else is loaded as a server
 * path after Mydata.headurl.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 看图：extra xuanimg 是逗号分隔的图片（服务器路径接在 Mydata.headurl 后，完整网址或本机文件
 * 原样用），末尾可有逗号。返回关闭。
 */
public class SeeimgsActivity extends Activity {
	private final String mPageName = "seeimgs";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeimgs);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout imgs=(LinearLayout) findViewById(R.id.imgs);
		ImageLoader loader=new ImageLoader(this);
		// The xuanimg extra is required; a missing bundle or value throws before any view is
		// added.
		String xuanimg=getIntent().getExtras().getString("xuanimg");
		// "a.jpg,b.jpg," yields two entries because split drops trailing empty strings. Blank
		// entries from ",," or spaces are skipped below.
		for(String p:xuanimg.split(",")){
			p=p.trim();
			if(p.equals("")){
				continue;
			}
			ImageView iv=new ImageView(this);
			iv.setAdjustViewBounds(true);
			iv.setPadding(0, 10, 0, 10);
			// Full width with wrap-content height plus adjustViewBounds keeps each image's aspect
			// ratio.
			imgs.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			if(p.startsWith("http")){
				loader.DisplayImage(p, iv, false);
			}else if(new File(p).isFile()){
				// Local files are decoded at full size on the main thread and are not put in the
				// shared cache.
				iv.setImageBitmap(BitmapFactory.decodeFile(p));
			}else{
				loader.DisplayImage(Mydata.headurl+p, iv, false);
			}
		}
	}
	@Override
	protected void onPause() {
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
