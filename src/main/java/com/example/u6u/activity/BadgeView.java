/*
 * Small TextView badge that adds itself to the target view's children, starts hidden and is
 * toggled with show and hide.
 */
package com.example.u6u.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字角标：加在目标布局里的小 TextView，show/hide 控制显示。
 * 位置 1 左上、2 右上、3 左下、4 右下（目标是 LinearLayout 时作用于其 layout_gravity）。
 */
public class BadgeView extends TextView {
	public BadgeView(Context context, View target) {
		super(context);
		// Hidden until show is called. The target is cast to ViewGroup, so passing a plain View
		// throws ClassCastException.
		setVisibility(View.GONE);
		((ViewGroup) target).addView(this);
	}

	public void setBadgePosition(int position) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Position becomes gravity only under LinearLayout params: 1 and 2 give TOP, 3 and 4 give
		// BOTTOM, even numbers give RIGHT and odd give LEFT, so 4 becomes BOTTOM|RIGHT.
		if (lp instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lp).gravity = (position <= 2 ? Gravity.TOP : Gravity.BOTTOM)
					| (position % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT);
			setLayoutParams(lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
