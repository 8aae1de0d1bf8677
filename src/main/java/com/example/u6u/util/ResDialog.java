/*
 * Shows the message given at construction as white centred text on a translucent black box padded
 * by 20dp. A new instance is needed for each message, since the text is set only in onCreate.
 */
package com.example.u6u.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 结果提示框：只显示一句话，由调用者关闭。
 */
public class ResDialog extends Dialog {
	private String message;

	public ResDialog(Context context, int theme, String message, int type) {
		super(context, theme);
		this.message = message;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tishi = new TextView(getContext());
		int p = (int) (20 * getContext().getResources().getDisplayMetrics().density);
		tishi.setPadding(p, p, p, p);
		tishi.setGravity(Gravity.CENTER);
		tishi.setTextColor(Color.WHITE);
		// The alpha byte 0xcc makes the black background about 80% opaque.
		tishi.setBackgroundColor(0xcc000000);
		tishi.setText(message);
		setContentView(tishi);
	}
}
