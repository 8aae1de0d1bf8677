package com.example.u6u.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host part: lets ActivityGroup keep its real LocalActivityManager. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
