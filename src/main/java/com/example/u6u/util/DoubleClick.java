/*
 * Click listener that toggles one room-day cell in the shared Mydata.myding list. Odd clicks add
 * or replace the entry for this room, month and day, turn the cell gray and send +price with what
 * 1. Even clicks remove the matched entry, turn the cell white and send -price with what 0, so the
 * handler can keep a running total.
 */
package com.example.u6u.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.u6u.data.Mydata;

import java.util.HashMap;

public class DoubleClick implements View.OnClickListener {
	private Handler handler;
	private View view;
	/**
	 * Counts clicks on this instance only. It is reset to 0 after the second click, so it
	 * alternates 1, 2.
	 */
	private int count = 0;
	//该房间的各种信息
	private Double ps;
	private String yue;
	private String dd;
	private String roomid;
	
	//构造函数  传入View控件的对象，计算总体相关的属性的和的对象
	public DoubleClick(View view,int position,
			String yue,String dd,Double ps,Handler handler,String roomid) {
		this.view = view;
		this.ps = ps;
		this.handler = handler;
		this.roomid=roomid;
		this.yue=yue;
		this.dd=dd;
	}

	@Override
	public void onClick(View v) {
		count++;
		//改变背景 显示已选，变成取消。。
		//判断是否已经选择
		HashMap<String, Object> maps = new HashMap<String, Object>();
		boolean ishave = false;
		int index=0;
		HashMap<String, Object> map3;
		// An entry matches on roomid, yue and days. If several match, index ends on the last one.
		for (int i = 0; i < Mydata.myding.size(); i++) {
			map3 = Mydata.myding.get(i);
			String roomids = map3.get("roomid").toString().trim();
			String yues = map3.get("yue").toString().trim();
			String dds = map3.get("days").toString().trim();
			map3.get("jian").toString().trim();
			Double.parseDouble(map3.get("price").toString().trim());
			if (yue.equals(yues) && dd.equals(dds) && roomid.equals(roomids)) {
				index=i;
				ishave = true;
			}
		}

		if (count == 1) {
			if (ishave == false) {
				maps.put("roomid", roomid);
				maps.put("rname", YudingDialog.roomname);
				maps.put("yue", yue);
				maps.put("days", dd);
				maps.put("jian", 1);
				maps.put("price",ps);
				Mydata.myding.add(maps);
			}
			else{
				maps.put("roomid", roomid);
				maps.put("rname", YudingDialog.roomname);
				maps.put("yue", yue);
				maps.put("days", dd);
				maps.put("jian", 1);
				maps.put("price",ps);
				Mydata.myding.set(index, maps);
			}
			// 改变背景为已选
			view.setBackgroundColor(Color.GRAY);
			// 发送消息给handler 让他把费用总额增加
			
			// 正数
			Message message = Message.obtain();
			// Sent as text, e.g. 120.0 becomes "120.0", and the second click sends "-120.0".
			message.obj = ps + "";
			message.what = 1;
			handler.sendMessage(message);
		} else if (count == 2) {
			// index comes from the scan made on this same click.
			Mydata.myding.remove(index);
			// 负数
			Message message = Message.obtain();
			message.obj = (0 - ps) + "";
			message.what = 0;
			handler.sendMessage(message);
			view.setBackgroundColor(Color.WHITE);
			count = 0;
		}
	}

}
