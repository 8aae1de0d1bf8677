package com.example.u6u.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;

import com.example.u6u.R;

/**
 * Error dialog: there is no title, the window is transparent, and outside touches do not close it;
 * the back key does.
 */
public class Intererrdialog extends Dialog {
	Context context;

	public Intererrdialog(Context context) {
		super(context);
		this.context = context;
	}

	public Intererrdialog(Context context, int theme, String message) {
		super(context, theme);
		this.context = context;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.intererrdialog);
		setCanceledOnTouchOutside(false);
		
	}
}
