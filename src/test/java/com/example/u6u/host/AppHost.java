/*
 * Gives every app test a Robolectric runtime with the listed tab and intent shadows, a local
 * BackendServer and reset login state. Before each test the server starts, the Mydata URLs are
 * pointed at its port, and a lifecycle callback records each created activity. After the test
 * those activities are destroyed newest first and their windows removed, and only then is the
 * server stopped. idleUntil waits for asynchronous loads, and visibleTexts flattens a shown view
 * tree into text for assertions.
 */
package com.example.u6u.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

import com.example.u6u.data.Mydata;

/** Base of the app's tests and the start: a fresh backend stand-in per test, the app's settings pointed at it, real tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabSpec.class, RealActivityGroup.class, RealTabActivity.class,
		NoSandboxIntent.class })
public abstract class AppHost {
	protected BackendServer backend;
	private final List<Activity> screens = new ArrayList<Activity>();

	@Before
	public void startBackend() {
		// Port 0 is passed and the port actually used is read back through port(), so pointAt must
		// follow start.
		backend = BackendServer.start(0);
		pointAt(backend.port());
		Mydata.loginid = "0";
		Mydata.isguwen = "0";
		Mydata.myphone = "0";
		Mydata.myname = "";
		Mydata.myhead = "";
		Mydata.myxiaoxi = 0;
		// From here on, every activity the app creates, including ones started by other screens,
		// is appended to screens for cleanup.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Opened());
	}

	@After
	public void stopBackend() {
		// The screens a test opened end with it: their timers (tickers, SMS countdowns) and late replies
		// would otherwise lay out their windows while the next test's Robolectric is still being set up.
		Instrumentation in = new Instrumentation();
		// Walking backwards ends later screens before the ones that opened them.
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i);
			View decor = a.getWindow().getDecorView();
			if (!a.isDestroyed())
				in.callActivityOnDestroy(a);
			// Only a decor that is still attached and is its own root is a top-level window; a
			// decor nested in another screen's view tree goes away with that window.
			if (decor.isAttachedToWindow() && decor.getRootView() == decor)
				a.getWindowManager().removeViewImmediate(decor);
		}
		backend.stop();
	}

	/** Notes each screen the app creates. */
	private class Opened implements ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity a, Bundle b) {
			screens.add(a);
		}
		public void onActivityStarted(Activity a) {
		}
		public void onActivityResumed(Activity a) {
		}
		public void onActivityPaused(Activity a) {
		}
		public void onActivityStopped(Activity a) {
		}
		public void onActivitySaveInstanceState(Activity a, Bundle b) {
		}
		public void onActivityDestroyed(Activity a) {
		}
	}

	/** The app's backend settings, pointed at the stand-in on this machine. */
	public static void pointAt(int port) {
		String site = "http://127.0.0.1:" + port;
		Mydata.httpurl = site + "/index.php/";
		Mydata.headurl = site;
		Mydata.prourl = site + "/";
		Mydata.smsurl = site + "/";
		Mydata.apkurl = site + "/";
		Mydata.tianqiurl = site + "/tianqi/";
	}

	/** Runs the main looper until cond holds (worker threads and loopback HTTP answer meanwhile); false after 8 s. */
	public static boolean idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			// The looper is idled before each check, so a condition that is already met passes
			// even when no time is left.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The 20 ms pause gives worker threads and the server time to answer before the
				// next pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts a person sees under root: "id: text" lines of the shown TextViews. */
	public static String visibleTexts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			// Views with no id, or with an id that has no resource entry, are written as "-".
			return "-";
		}
	}

	private static void collect(View v, StringBuilder out) {
		// A GONE or INVISIBLE view is skipped together with its whole subtree; a shown TextView
		// with id pname and text X adds the line "pname: X".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(idName(v)).append(": ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
