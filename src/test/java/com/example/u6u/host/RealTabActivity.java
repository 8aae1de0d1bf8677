package com.example.u6u.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host part: lets TabActivity hand out its real TabHost. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
