package com.example.u6u.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: lets TabHost.TabSpec run for real (Robolectric's own shadow only records the spec). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
