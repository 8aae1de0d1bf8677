/*
 * A two-button dialog. Each button fires a FindToGet GET to Member/tellisok with isok 0 or 1 and
 * the stored tellid. When any reply arrives, the handler closes the dialog. If loginid is "0", it
 * then opens NewUsers or the ToLogin dialog depending on GeMain.phonenum. The back key closes the
 * dialog and, for that same not-logged-in case, opens NewUsers.
 */
package com.example.u6u.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.example.u6u.R;
import com.example.u6u.activity.GeMain;
import com.example.u6u.activity.NewUsers;
import com.example.u6u.data.Mydata;

/**
 * 电话咨询结束后弹出，问本次通话是否解决了问题
 */
public class GouDialog extends Dialog implements View.OnClickListener{
	Context context;
	private Dialog tologindialog;
	private String  tellid="";
	public GouDialog(Context context) {
		super(context);
		this.context=context;
	}

	public GouDialog(Context context, int theme,String tellid) {
		super(context, theme);
		this.context=context;
		this.tellid=tellid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);  //设置背景图片透明
		setContentView(R.layout.goudialog);
		// Built here so the handler can show it later. It is created before the buttons get
		// listeners, so it exists before any request can start.
		tologindialog = new ToLogin(context, "", R.style.MyDialog, 0);
		ok=(LinearLayout)findViewById(R.id.ok);
		ok.setOnClickListener(this);
		nook=(LinearLayout)findViewById(R.id.nook);
		nook.setOnClickListener(this);
	}

	

	LinearLayout ok,nook;
	//获取返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			// A loginid of "0" is the not-logged-in state, and backing out then leads to NewUsers.
			if (Mydata.loginid.equals("0")) {
				dismiss();
				Intent intent = new Intent(context, NewUsers.class);
				context.startActivity(intent);

			} else {
				dismiss();
			}
		}
		// Returning false reports the key as not consumed, even after back was handled here.
		return false;
	}
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// The reply text is not inspected. Success and the "-5" failure take the same path.
			msg.obj.toString().trim();
			if (Mydata.loginid.equals("0")) { // 提示没登录
				dismiss();
				// A phonenum other than "0" goes to NewUsers; otherwise the ToLogin dialog built
				// in onCreate is shown.
				if (!GeMain.phonenum.equals("0")) {
					Intent intent = new Intent(context, NewUsers.class);
					context.startActivity(intent);
				} else {
					tologindialog.show();
				}
			} else {
				dismiss();
			}

		};
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok:
			// ok sends isok 0 and nook sends isok 1. Either reply comes back through handler.
			new Thread(new FindToGet(handler, Mydata.httpurl+"Member/tellisok/isok/0/id/"+tellid)).start();
			break;
		case R.id.nook:
			new Thread(new FindToGet(handler, Mydata.httpurl+"Member/tellisok/isok/1/id/"+tellid)).start();
			break;
		}
	}
}
