/*
 * Builds its content in code: a centred vertical layout with a spinner above white text. The theme
 * given to the constructor supplies the window look. Tapping outside doesn't dismiss it, but
 * cancelable keeps Dialog's default, so back still closes it.
 */
package com.example.u6u.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和“加载中...”。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Converts 20dp to pixels. For example, density 2.0 gives 40px of padding on every side.
		int p = (int) (20 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(p, p, p, p);
		layout.addView(new ProgressBar(getContext()));
		TextView tishi = new TextView(getContext());
		tishi.setText("加载中...");
		tishi.setTextColor(Color.WHITE);
		layout.addView(tishi);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}
}
