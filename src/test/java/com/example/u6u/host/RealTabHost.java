/*
 * Shadows TabHost so that both constructor forms, context only and context with attributes, run
 * the framework constructor on the real object through Shadow.invokeConstructor. The real TabHost
 * then initialises its own fields.
 */
package com.example.u6u.host;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Host part: replaces Robolectric's recording TabHost shadow so that the real TabHost builds its tabs. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/**
	 * Robolectric injects the TabHost this shadow belongs to, and the constructors initialise it
	 * as that instance.
	 */
	@RealObject
	private TabHost host;

	@Implementation
	protected void __constructor__(Context context) {
		Shadow.invokeConstructor(TabHost.class, host, ClassParameter.from(Context.class, context));
	}

	@Implementation
	protected void __constructor__(Context context, AttributeSet attrs) {
		Shadow.invokeConstructor(TabHost.class, host, ClassParameter.from(Context.class, context),
				ClassParameter.from(AttributeSet.class, attrs));
	}
}
