/*
 * Shows a titleless, transparent loading dialog whose image plays the startload frame animation
 * above an optional message; outside touches don't close it. The back key stops the animation and
 * dismisses the dialog, and onKeyDown returns false for every key.
 */
package com.example.u6u.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.u6u.R;

public class Mydialog1 extends Dialog {
	ImageView loading;
	Context context;
	/**
	 * Static, so it holds the drawable of whichever dialog set it last; onCreate and the back key
	 * both overwrite it.
	 */
	public static AnimationDrawable animationDrawable;
	private String message = "";
	private TextView tishi;

	public Mydialog1(Context context) {
		super(context);
		this.context = context;
	}

	public Mydialog1(Context context, int theme, String message) {
		super(context, theme);
		this.context = context;
		this.message = message;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.mydialog1);


		setCanceledOnTouchOutside(false);
		loading = (ImageView) findViewById(R.id.loading);
		tishi = (TextView) findViewById(R.id.tishi);
		// An empty message keeps the layout's default text. message must not be null.
		if (!message.equals("")) {
			tishi.setText(message);
		}
		loading.setImageResource(R.anim.startload);
		animationDrawable = (AnimationDrawable) loading.getDrawable();
		animationDrawable.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Read again from this dialog's own view first, so back stops this dialog's animation
			// even after another dialog replaced the static field.
			animationDrawable = (AnimationDrawable) loading.getDrawable();
			animationDrawable.stop();
			dismiss();
		}
		return false;
	}
}
