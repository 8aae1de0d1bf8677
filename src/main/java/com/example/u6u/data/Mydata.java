/*
 * Holds process-wide static state that every screen reads and writes directly: backend base URLs,
 * the logged-in user's fields, the last known location, shared selection lists and three date
 * formats. Nothing here resets these fields, so values last until the process ends or some screen
 * overwrites them. The filter lists start empty and are filled only by the set methods. jies reads
 * one counter from the app's private preferences.
 */
package com.example.u6u.data;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局数据：后台地址、登录状态、当前位置和各界面共用的列表。
 * The URLs are the app's backend settings; they point at this machine, and tests and the start
 * overwrite them with the real port.
 */
public class Mydata {
	// 后台地址
	public static String httpurl = "http://127.0.0.1:8088/index.php/";
	public static String headurl = "http://127.0.0.1:8088";
	public static String prourl = "http://127.0.0.1:8088/";
	public static String smsurl = "http://127.0.0.1:8088/";
	public static String apkurl = "http://127.0.0.1:8088/";
	public static String tianqiurl = "http://127.0.0.1:8088/tianqi/";
	// 短信网关账号参数，接在?后面
	public static String duanxinuserId = "userId=u6u&password=u6u";
	// 客服电话
	public static String mytells = "4000000000";

	// 登录用户，loginid为"0"表示未登录，isguwen为"1"表示顾问
	public static String loginid = "0";
	public static String isguwen = "0";
	public static String myname = "";
	public static String myhead = "";
	public static String pwd = "";
	public static String sex = "";
	public static String signature = "";
	public static String myphone = "0";
	public static String tellphone = "";
	public static int myxiaoxi = 0;

	// 当前位置（十进制文本）和地址，由定位写入
	public static String mylat = "0.0";
	public static String mylng = "0.0";
	public static String myadd = "";

	// 从哪个界面进入搜索、大家问的标签
	public static int tiaos = 0;
	public static int tiaodajia = 0;

	/**
	 * Patterns give a full timestamp with seconds, a compact digits-only timestamp and a date
	 * only. The instances are shared statics, so every caller uses the same formatter objects.
	 */
	public static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Created when the class is first loaded, so one player instance serves every screen that
	 * plays sound.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	public static AnimationDrawable animationDrawable;

	// 选中的本地图片、录音文件
	public static List<String> filelist = new ArrayList<String>();
	public static List<String> mVoicesList = new ArrayList<String>();
	// 预订的房间
	public static List<HashMap<String, Object>> myding = new ArrayList<HashMap<String, Object>>();
	// 目的地缓存
	public static List<HashMap<String, Object>> des = new ArrayList<HashMap<String, Object>>();
	public static HashMap<String, Object> tianqis = new HashMap<String, Object>();

	// 附近筛选左栏：type "1"价格 "2"星级 "3"设施
	public static List<HashMap<String, Object>> jiushai = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> jingqushai = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> cantingshai = new ArrayList<HashMap<String, Object>>();

	/**
	 * Each row is a map with two keys: zname holds the label shown and type holds the code listed
	 * in the comment above the filter lists.
	 */
	private static void addshai(List<HashMap<String, Object>> list, String zname, String type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("zname", zname);
		map.put("type", type);
		list.add(map);
	}

	// 酒店
	public static void setjiushai() {
		addshai(jiushai, "价格范围", "1");
		addshai(jiushai, "星级", "2");
		addshai(jiushai, "设施", "3");
	}

	// 景区
	public static void setjingqu() {
		addshai(jingqushai, "价格范围", "1");
		addshai(jingqushai, "等级", "2");
		addshai(jingqushai, "设施", "3");
	}

	// 餐厅
	public static void setcantingshai() {
		// Restaurants get no type 2 row, so only the codes 1 and 3 appear in this list.
		addshai(cantingshai, "价格范围", "1");
		addshai(cantingshai, "设施", "3");
	}

	/** 设置里的开关计数（SharedPreferences "u6uusers" 的 "jie"），偶数为开 */
	public static int jies(Context context) {
		// Reads through the application context; when the key has never been written, the count is
		// 0, which counts as on.
		return context.getApplicationContext().getSharedPreferences("u6uusers", Context.MODE_PRIVATE).getInt("jie", 0);
	}
}
