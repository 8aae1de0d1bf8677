/*
 * Lets the user pick pictures. onCreate walks the whole external storage tree once and collects
 * every .jpg, .jpeg and .png path into paths, and a multi-choice list shows that same list.
 * Confirming appends the checked paths to the shared Mydata.filelist, sets isclo to 0 and
 * finishes. Back only finishes and leaves isclo as it was. Pause and resume only report page time
 * to the two analytics services.
 */
package com.example.u6u.canmaras;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出本机存储上的图片，选中的路径放进 Mydata.filelist 后关闭，调用者在 onResume 里取。
 */
public class ImgFileListActivity extends Activity {
	/** 调用者打开前置 1（等待选图），交回结果时清 0。 */
	public static int isclo = 0;
	/**
	 * Filled once by findImgs before the adapter is built, so a list row index is also an index
	 * into this list; the confirm handler relies on that.
	 */
	private List<String> paths = new ArrayList<String>();
	private ListView imglist;
	private final String mPageName = "imgfilelist";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_file_list);
		// Runs on the main thread and recurses through every folder whose name does not start with
		// a dot, so a large card delays the first drawing of the screen.
		findImgs(Environment.getExternalStorageDirectory());
		imglist=(ListView) findViewById(R.id.imglist);
		imglist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		imglist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		imglist.setEmptyView(findViewById(R.id.noimg));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getCheckedItemPositions maps row index to checked state, and get(i) is false for
				// rows never touched. Only checked rows are appended, in list order, to whatever
				// Mydata.filelist already holds.
				SparseBooleanArray checked=imglist.getCheckedItemPositions();
				for(int i=0;i<paths.size();i++){
					if(checked.get(i)){
						Mydata.filelist.add(paths.get(i));
					}
				}
				isclo=0;
				finish();
			}
		});
	}
	private void findImgs(File dir) {
		File[] files=dir.listFiles();
		// listFiles gives null for a folder that can't be read, which quietly ends that branch of
		// the walk.
		if(files==null){
			return;
		}
		for(File f:files){
			// Lower-casing first lets IMG.JPG match as well; hidden folders are skipped, while
			// hidden files are still tested by extension.
			String name=f.getName().toLowerCase();
			if(f.isDirectory()&&!name.startsWith(".")){
				findImgs(f);
			}else if(name.endsWith(".jpg")||name.endsWith(".jpeg")||name.endsWith(".png")){
				paths.add(f.getAbsolutePath());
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
