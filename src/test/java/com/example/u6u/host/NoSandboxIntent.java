/*
 * Replaces SdkSandboxActivityAuthority's static check with one that ignores both arguments and
 * answers false. Activity starts then never consult sandbox services.
 */
package com.example.u6u.host;

import android.content.Context;
import android.content.Intent;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: a tab's activity intent is never an SDK-sandbox one here (the real check needs services the host lacks). */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class NoSandboxIntent {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
