/*
 * Holds one TabHost in a static field shared across the app's activities.
 */
package com.example.u6u.activity;

import android.widget.TabHost;

/**
 * 常数全局类
 */
public class Constant {

    public static TabHost tabHost;//tab视图控件
}
