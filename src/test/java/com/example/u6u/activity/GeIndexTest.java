/*
 * Drives the GeIndex tab screen through Robolectric against the backend that AppHost provides.
 * launch() builds and shows the activity, and each test first seeds state (the backend version, a
 * saved User) and then checks the tab bar, the login fields in Mydata, the unread badge, the
 * update offer or the back key. Results that arrive asynchronously are awaited with idleUntil. The
 * state being checked sits in static Mydata fields that the app and the tests share.
 */
package com.example.u6u.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.host.AppHost;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.FileUtil;

public class GeIndexTest extends AppHost {

	/**
	 * Uses a MAIN/LAUNCHER intent and runs setup() (create, start, resume), so the returned
	 * controller's activity is already on screen. PlaceJobsTest and QuestionJobsTest start from it
	 * too.
	 */
	static ActivityController<GeIndex> launch() {
		return Robolectric.buildActivity(GeIndex.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	@Test
	public void startsWithUserTabsAndHomeCurrent() {
		// Every test except newerVersionOffersUpdateThatDownloads sets this version first. That
		// test leaves it unset and gets the update offer dialog.
		backend.setVersion("1.01");
		GeIndex index = launch().get();
		TabHost tabs = index.getTabHost();
		// With no saved user the bar has five tabs, and index 2 (the third tab) is current and
		// hosts GeMain.
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(index.getLocalActivityManager().getCurrentActivity() instanceof GeMain);

		// a saved user without a password (nothing to log in with) gets the same tabs
		new UserserviceImpl(org.robolectric.RuntimeEnvironment.getApplication())
				.save(new User("13800000001", "", "2026-01-01 10:00:00"));
		assertEquals(5, launch().get().getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void savedAdviserLogsInAndGetsAdviserTabs() throws Exception {
		backend.setVersion("1.01");
		new UserserviceImpl(org.robolectric.RuntimeEnvironment.getApplication())
				.save(new User("13900000003", "123456", "2026-01-01 10:00:00"));
		ActivityController<GeIndex> c = launch();
		GeIndex index = c.get();
		// The saved adviser logs in asynchronously, so the bar changes from five tabs to three
		// only after idling.
		assertTrue(idleUntil(() -> index.getTabHost().getTabWidget().getTabCount() == 3));
		// The adviser login leaves isguwen at "1" and loginid at this backend account's id.
		assertEquals("1", Mydata.isguwen);
		assertEquals("3", Mydata.loginid);
		assertTrue(index.getLocalActivityManager().getCurrentActivity() instanceof GuwenMain);
		// Gives the backend time to answer, then runs what was posted to the main looper, so
		// myxiaoxi holds the settled count before it is saved in count.
		Thread.sleep(500);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		int count = Mydata.myxiaoxi;
		// back without a network: the count's request fails and the last count stays
		backend.stop();
		// pause().resume() makes the screen ask for the count again; the sleep and idle after it
		// let that request fail before the comparison.
		c.pause().resume();
		Thread.sleep(500);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(count, Mydata.myxiaoxi);
	}

	@Test
	public void savedMemberSeesUnreadCountOnCentreTab() {
		backend.setVersion("1.01");
		new UserserviceImpl(org.robolectric.RuntimeEnvironment.getApplication())
				.save(new User("13800000001", "123456", "2026-01-01 10:00:00"));
		GeIndex index = launch().get();
		// Waits for a positive unread count, then checks that the badge is visible and shows
		// exactly that number.
		assertTrue(idleUntil(() -> Mydata.myxiaoxi > 0));
		BadgeView badge = badge(index);
		assertEquals(android.view.View.VISIBLE, badge.getVisibility());
		assertEquals(Mydata.myxiaoxi + "", badge.getText().toString());
	}

	/** The unread count's badge on the centre tab. */
	static BadgeView badge(GeIndex index) {
		// The badge is taken as the last child of R.id.tt, so this helper only works while the
		// badge is added after that container's other views.
		android.view.ViewGroup centre = (android.view.ViewGroup) index.findViewById(com.example.u6u.R.id.tt);
		return (BadgeView) centre.getChildAt(centre.getChildCount() - 1);
	}

	@Test
	public void newerVersionOffersUpdateThatDownloads() {
		GeIndex index = launch().get();
		// The version check answers after launch, so the test polls for the offer dialog before
		// pressing its positive button.
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The download ends off the main thread. A lambda cannot assign a local variable, so it
		// stores the started intent in install[0], and the test then checks that intent is an APK
		// install.
		assertTrue(idleUntil(() -> (install[0] = org.robolectric.Shadows.shadowOf((android.app.Activity) index).getNextStartedActivity()) != null));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// After the download the update file must be non-empty, and a notification must still be
		// active.
		assertTrue(FileUtil.updateFile.length() > 0);
		assertTrue(index.getSystemService(android.app.NotificationManager.class).getActiveNotifications().length > 0);
	}

	@Test
	public void backTwiceExits() {
		backend.setVersion("1.01");
		GeIndex index = launch().get();
		// The first back press leaves the activity running; only the second press finishes it.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!index.isFinishing());
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(index.isFinishing());
	}
}
