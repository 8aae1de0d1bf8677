/*
 * Starts GeIndex once, as the launcher would, with native graphics. When the u6u.login property is
 * set, a user row is saved first so the activity finds an earlier login. The run then idles until
 * tabs exist plus two more seconds, prints the current tab's activity, the tab count, the visible
 * texts and any showing dialog, and renders the decor view into a PNG.
 */
package com.example.u6u.host;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.example.u6u.activity.GeIndex;
import com.example.u6u.entity.User;
import com.example.u6u.service.impl.UserserviceImpl;

/** What Start runs: the launcher as a user's tap starts it, optionally after a saved login; prints and saves the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppHost {
	@Test
	public void home() throws Exception {
		String login = System.getProperty("u6u.login", "");
		if (!login.isEmpty()) {
			// Any value other than "adviser", including "member", selects the member account.
			String uname = login.equals("adviser") ? "13900000003" : "13800000001";
			new UserserviceImpl(RuntimeEnvironment.getApplication()).save(new User(uname, "123456", "2026-01-01 10:00:00"));
		}
		GeIndex index = Robolectric.buildActivity(GeIndex.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The fixed pause below only starts once GeIndex has built at least one tab.
		idleUntil(() -> index.getTabHost().getTabWidget().getTabCount() > 0);
		long settled = System.currentTimeMillis() + 2000;
		// Keeps idling for two more seconds of wall-clock time so that posted work, such as a
		// dialog, can settle before the screen is read.
		idleUntil(() -> System.currentTimeMillis() > settled);
		View screen = index.getWindow().getDecorView();
		System.out.println("== " + index.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName()
				+ " in GeIndex, " + index.getTabHost().getTabWidget().getTabCount() + " tabs");
		System.out.print(visibleTexts(screen));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + org.robolectric.Shadows.shadowOf(dialog).getTitle() + " / "
					+ org.robolectric.Shadows.shadowOf(dialog).getMessage());
		}
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, whose target folder must already exist,
		// as it does after a Maven build run from the project root.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved target/home.png");
	}
}
