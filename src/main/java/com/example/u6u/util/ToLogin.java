/*
 * Shows a titleless, transparent prompt with the text neirong and two buttons. gologin opens
 * LoginActivity; suanle dismisses the prompt and, when types is 0, also opens GeIndex with
 * "xianshi" set to 3. onKeyDown handles no key and returns false.
 */
package com.example.u6u.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.u6u.R;
import com.example.u6u.activity.GeIndex;
import com.example.u6u.activity.LoginActivity;

public class ToLogin extends Dialog implements OnClickListener {
	private Context context;
	private String neirong;
	private TextView nr;
	Button gologin;
	Button suanle;
	/**
	 * 0 makes suanle open GeIndex; any other value only dismisses.
	 */
	private int types = 0;

	public ToLogin(Context context, String neirong, int themeResId, int types) {
		super(context, themeResId);
		this.context = context;
		this.neirong = neirong;
		this.types = types;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.tologin);
		gologin = (Button) findViewById(R.id.gologin);
		gologin.setOnClickListener(this);
		nr = (TextView) findViewById(R.id.nr);
		// neirong must not be null; an empty string keeps the layout's own text.
		if (!neirong.equals("")) {
			nr.setText(neirong);
		}
		suanle = (Button) findViewById(R.id.suanle);
		suanle.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gologin:
			Intent loginIntent = new Intent(context, LoginActivity.class);
			// The prompt is not dismissed here, so it stays open behind the login screen.
			context.startActivity(loginIntent);
			break;
		case R.id.suanle:
			dismiss();
			if (types==0) {
				Intent indexIntent = new Intent(context, GeIndex.class);
				Bundle bd = new Bundle();
				// Passed to GeIndex as the int extra "xianshi".
				bd.putInt("xianshi", 3);
				indexIntent.putExtras(bd);
				context.startActivity(indexIntent);
			} else {
				dismiss();
			}

			break;
		default:
			break;
		}
	}
}
