/*
 * Drives the account screens through Robolectric as a user would: typing into fields, tapping
 * views, following the intent each tap started, and reading dialogs and toasts. The inherited
 * backend records sent SMS and serves data. start builds a screen, follow launches the one the
 * last tap started, and says polls the latest dialog through idleUntil. logIn, register, resends
 * and newFace replay whole flows on top of these. The tests read the Mydata statics and the
 * u6uusers preferences, and use accounts the backend already holds with ids 1 to 3.
 */
package com.example.u6u.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.host.AppHost;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.GouDialog;

/** The account jobs run as a user would, from the screens that lead to them, against the backend stand-in. */
public class AccountJobsTest extends AppHost {

	/**
	 * setup drives the activity through create, start and resume until it is visible. A null
	 * intent leaves Robolectric to supply a default one.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Starts the screen a tap on `from` opened. */
	static <T extends Activity> T follow(Activity from, Class<T> c) {
		// getNextStartedActivity also removes the intent from the queue, so each started screen
		// can be followed only once. The class check fails at once if the tap opened some other
		// screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The screen the last tap on a opened. */
	static String opened(Activity a) {
		// Consumes the next started intent as follow does. An empty queue gives null, so this
		// throws a NullPointerException.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** What the latest dialog says. */
	static String said() {
		// Only a dialog that is still showing counts, and its text is read through the inherited
		// visibleTexts. No dialog, or a dismissed one, reads as empty.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : visibleTexts(d.getWindow().getDecorView());
	}

	static boolean says(String words) {
		// Repeats the check through idleUntil, so it passes as soon as the latest dialog contains
		// the words, and returns false if idleUntil stops first.
		return idleUntil(() -> said().contains(words));
	}

	static void wait(int ms) {
		// Advances the main looper's clock by ms and runs the posted and delayed tasks that fall
		// due; the tests use 1700 ms after success dialogs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String prefs() {
		// Reads status from the same u6uusers file that jies uses, and gives an empty string when
		// it is unset. The tests expect "0" after a login and "1" after a logout.
		return RuntimeEnvironment.getApplication().getSharedPreferences("u6uusers", Context.MODE_PRIVATE)
				.getString("status", "");
	}

	/** Logs in through LoginActivity as a person would. */
	static LoginActivity logIn(LoginActivity login, String name, String pwd) {
		type(login, R.id.unames, name);
		type(login, R.id.pwds, pwd);
		tap(login, R.id.gologin);
		return login;
	}

	/**
	 * Empty fields give a toast. A missing password only turns the password hint red, with no
	 * dialog. A wrong password shows the error dialog and leaves loginid at "0". The right one
	 * finishes the screen, fills Mydata, saves the user locally and writes status "0".
	 */
	@Test
	public void memberLogsInFromLoginScreen() {
		LoginActivity login = start(LoginActivity.class, null);
		tap(login, R.id.gologin);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		type(login, R.id.unames, "13800000001");
		tap(login, R.id.gologin);
		assertEquals(Color.RED, ((EditText) login.findViewById(R.id.pwds)).getCurrentHintTextColor());
		assertNull(ShadowDialog.getLatestDialog());
		logIn(login, "13800000001", "654321");
		assertTrue(says("用户名或密码错误"));
		assertEquals("0", Mydata.loginid);
		logIn(login, "13800000001", "123456");
		assertTrue(idleUntil(login::isFinishing));
		assertEquals("1", Mydata.loginid);
		assertEquals("小王", Mydata.myname);
		assertEquals("13800000001", new UserserviceImpl(login).findone().getUname());
		assertEquals("0", prefs());
		assertEquals("小王", text(start(MyCenter.class, null), R.id.niname));
	}

	/** Zhuce → Bangding as the registration screens join; returns Bangding once its SMS went out. */
	Bangding register(String phone, String pwd) {
		Zhuce zhuce = start(Zhuce.class, null);
		type(zhuce, R.id.unames, phone);
		type(zhuce, R.id.pwds, pwd);
		type(zhuce, R.id.repwds, pwd);
		tap(zhuce, R.id.zhuce);
		// Counted after the tap, so the wait below sees the SMS sent for this registration and not
		// earlier ones.
		int sent = backend.sms().size();
		Bangding bd = follow(zhuce, Bangding.class);
		assertTrue(idleUntil(() -> backend.sms().size() > sent));
		return bd;
	}

	String code() {
		// Takes the latest SMS and removes every non-digit, so a message whose only digits are the
		// code yields exactly the code.
		return backend.sms().get(backend.sms().size() - 1).replaceAll("\\D", "");
	}

	/** Once the countdown (set to its end by the caller) lets a tap resend, taps it; true if one new SMS went out and the countdown runs again. */
	boolean resends(Activity a) {
		// The tap must disable the button, restart the seconds-left text and send exactly one more
		// SMS than before the tap.
		View resend = a.findViewById(R.id.chongfa);
		int sent = backend.sms().size();
		assertTrue(idleUntil(resend::isEnabled));
		tap(a, R.id.chongfa);
		return !resend.isEnabled() && idleUntil(() -> text(a, R.id.chongfa).endsWith("秒后点击重发"))
				&& idleUntil(() -> backend.sms().size() == sent + 1);
	}

	/**
	 * Registration sends the code SMS at once and disables resend. A code with an extra leading
	 * digit is refused. The right code registers, and after 1700 ms login opens with the phone
	 * filled in. Registering a phone the backend already holds fails at the final step.
	 */
	@Test
	public void newPhoneRegistersWithSmsCodeAndLogsIn() {
		LoginActivity first = start(LoginActivity.class, null);
		tap(first, R.id.gozhu);
		assertEquals(Zhuce.class.getName(), opened(first));
		Bangding bd = register("13812345678", "abc123");
		assertTrue(backend.sms().get(0).startsWith("注册验证码为"));
		assertFalse(bd.findViewById(R.id.chongfa).isEnabled());
		// Ends the remaining countdown so resends doesn't have to wait it out.
		bd.shi = 0;
		assertTrue(resends(bd));
		type(bd, R.id.yanma, "1" + code());
		tap(bd, R.id.wancheng);
		assertTrue(says("您输入的验证码有误"));
		type(bd, R.id.yanma, code());
		tap(bd, R.id.wancheng);
		assertTrue(says("注册成功，前去登陆"));
		wait(1700);
		LoginActivity login = follow(bd, LoginActivity.class);
		assertEquals("13812345678", text(login, R.id.unames));
		type(login, R.id.pwds, "abc123");
		tap(login, R.id.gologin);
		assertTrue(idleUntil(login::isFinishing));
		assertEquals("13812345678", Mydata.myname);

		Bangding again = register("13800000001", "abc123");
		type(again, R.id.yanma, code());
		tap(again, R.id.wancheng);
		assertTrue(says("该用户已存在"));
	}

	/**
	 * An unknown phone gets a not-found dialog. A known one moves to Fayan, which sends the reset
	 * SMS. Each failing check is tested with the other field correct: first a password mismatch
	 * with the right code, then a wrong code with matching passwords. The new password then logs
	 * in as user "2".
	 */
	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		LoginActivity login = start(LoginActivity.class, null);
		tap(login, R.id.wangpwd);
		Wangpwds find = follow(login, Wangpwds.class);
		type(find, R.id.niname, "13899999999");
		tap(find, R.id.nextto);
		assertTrue(says("对不起，找不到该账号"));
		type(find, R.id.niname, "13800000002");
		tap(find, R.id.nextto);
		assertTrue(idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null));
		Fayan fayan = follow(find, Fayan.class);
		assertTrue(idleUntil(() -> backend.sms().size() == 1));
		assertTrue(backend.sms().get(0).startsWith("忘记密码验证码为"));
		fayan.shi = 0;
		assertTrue(resends(fayan));
		type(fayan, R.id.yanmas, code());
		type(fayan, R.id.pwd, "newpass");
		type(fayan, R.id.repwd, "newpas");
		tap(fayan, R.id.wanchengs);
		assertTrue(says("请再次输入密码"));
		type(fayan, R.id.repwd, "newpass");
		type(fayan, R.id.yanmas, "1" + code());
		tap(fayan, R.id.wanchengs);
		assertTrue(says("验证码输入错误"));
		type(fayan, R.id.yanmas, code());
		tap(fayan, R.id.wanchengs);
		assertTrue(says("密码设置成功，去登录.."));
		wait(1700);
		LoginActivity again = follow(fayan, LoginActivity.class);
		assertEquals("13800000002", text(again, R.id.unames));
		type(again, R.id.pwds, "newpass");
		tap(again, R.id.gologin);
		assertTrue(idleUntil(again::isFinishing));
		assertEquals("2", Mydata.loginid);
	}

	/** A member logged in as LoginActivity does it. */
	static void member() {
		// Logs in the account with id 1 and waits until the login screen finishes.
		assertTrue(idleUntil(logIn(start(LoginActivity.class, null), "13800000001", "123456")::isFinishing));
	}

	/**
	 * While logged out, the centre shows its own login panel and links to registration and
	 * password reset. Logging in there fills the counts. The expected values come straight from
	 * the backend's comma-separated myasknum reply: the first feeds the question label and the
	 * next six feed the count views in order.
	 */
	@Test
	public void centreOffersLoginThenShowsCountsAndOpensEachEntry() throws Exception {
		MyCenter centre = start(MyCenter.class, null);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.logins).getVisibility());
		tap(centre, R.id.gozhu);
		assertEquals(Zhuce.class.getName(), opened(centre));
		tap(centre, R.id.wangpwd);
		assertEquals(Wangpwds.class.getName(), opened(centre));
		type(centre, R.id.unames, "13800000001");
		type(centre, R.id.pwds, "123456");
		tap(centre, R.id.gologin);
		// Reads the same reply the screen reads. For example, a reply starting 5, must make the
		// question label end in 5, and n[1] to n[6] are used for the other views.
		String[] n = new String(new URL(Mydata.httpurl + "Mycenter/myasknum/id/1").openStream().readAllBytes(),
				"UTF-8").split(",");
		assertTrue(idleUntil(() -> text(centre, R.id.myanser).equals("我的问题：" + n[0])));
		assertEquals("小王", text(centre, R.id.niname));
		int[] ids = { R.id.yijiejue, R.id.dai, R.id.myhuida, R.id.newhuinum, R.id.tellhuis, R.id.dingnum };
		for (int k = 0; k < ids.length; k++)
			assertEquals(n[k + 1], text(centre, ids[k]).trim());
		int[] entries = { R.id.myque, R.id.myhui, R.id.newhui, R.id.tellhui, R.id.myding, R.id.gomsg, R.id.sz };
		Class<?>[] screens = { MyQuestion.class, MyHuis.class, Mynewhui.class, Mytells.class, Myding.class, Mymsg.class,
				Shezhi.class };
		// Each tap consumes its own started intent, so entries and screens are paired by index.
		for (int k = 0; k < entries.length; k++) {
			tap(centre, entries[k]);
			assertEquals(screens[k].getName(), opened(centre));
		}
	}

	/**
	 * Edits survive a round trip. After the save dialog, the edit screen finishes within 1700 ms,
	 * the resumed centre shows the new nickname, and reopening the edit screen shows all three
	 * values. Changing the password logs the user out, and only the new password logs in again,
	 * with the nickname kept.
	 */
	@Test
	public void profileNicknameSexAndSignatureStayAndPasswordChanges() {
		member();
		ActivityController<MyCenter> c = Robolectric.buildActivity(MyCenter.class).setup();
		MyCenter centre = c.get();
		tap(centre, R.id.gomsg);
		Mymsg msg = follow(centre, Mymsg.class);
		assertEquals("小王", text(msg, R.id.niname));
		assertTrue(((RadioButton) msg.findViewById(R.id.nan)).isChecked());
		assertEquals("喜欢到处走走", text(msg, R.id.signature));
		type(msg, R.id.niname, "川西小王");
		((RadioButton) msg.findViewById(R.id.nv)).performClick();
		type(msg, R.id.signature, "爱吃火锅");
		tap(msg, R.id.upok);
		assertTrue(says("修改成功"));
		wait(1700);
		assertTrue(msg.isFinishing());
		// Pauses and resumes the centre, as happens when returning from the edit screen.
		c.pause().resume();
		assertEquals("川西小王", text(centre, R.id.niname));
		tap(centre, R.id.gomsg);
		Mymsg again = follow(centre, Mymsg.class);
		assertEquals("川西小王", text(again, R.id.niname));
		assertTrue(((RadioButton) again.findViewById(R.id.nv)).isChecked());
		assertEquals("爱吃火锅", text(again, R.id.signature));
		tap(again, R.id.uppwd);
		assertEquals(View.VISIBLE, again.findViewById(R.id.uppwdsly).getVisibility());
		type(again, R.id.oldpwds, "123456");
		type(again, R.id.newpwds, "654321");
		type(again, R.id.renewpwds, "654320");
		tap(again, R.id.upok);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(again, R.id.renewpwds, "654321");
		tap(again, R.id.upok);
		assertTrue(says("修改成功"));
		// A password change logs the user out: loginid is back to "0" before the next login.
		assertEquals("0", Mydata.loginid);
		assertTrue(idleUntil(logIn(start(LoginActivity.class, null), "13800000001", "654321")::isFinishing));
		assertEquals("1", Mydata.loginid);
		assertEquals("川西小王", Mydata.myname);
	}

	/** Picks a gallery picture and crops it, the device's apps answering as they would; true once the face shows it. */
	static boolean newFace(Activity a) {
		// The second item of the chooser starts a content pick. That pick is answered with a media
		// URI, which must lead to a crop intent; the crop is answered with a 60x60 red bitmap in
		// the data extra. Success means the face view shows a bitmap whose intrinsic width is 60,
		// polled in 100 ms steps so delayed work gets to run.
		tap(a, R.id.myface);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView face = (ImageView) a.findViewById(R.id.myface);
		return idleUntil(() -> {
			wait(100);
			Drawable d = face.getDrawable();
			return d instanceof BitmapDrawable && d.getIntrinsicWidth() == 60;
		});
	}

	/**
	 * A member's upload stores a head path that starts with the member's id, and the centre shows
	 * the picture again after resume. The adviser centre does the same for id 3.
	 */
	@Test
	public void avatarIsUploadedAndShownInBothCentres() {
		member();
		ActivityController<MyCenter> c = Robolectric.buildActivity(MyCenter.class).setup();
		assertTrue(newFace(c.get()));
		assertTrue(Mydata.myhead.startsWith("/data/upload/head/1_"));
		c.pause().resume();
		assertTrue(idleUntil(() -> ((ImageView) c.get().findViewById(R.id.myface)).getDrawable()
				.getIntrinsicWidth() == 60));
		assertTrue(idleUntil(logIn(start(LoginActivity.class, null), "13900000003", "123456")::isFinishing));
		assertTrue(newFace(start(GuwenCenter.class, null)));
		assertTrue(Mydata.myhead.startsWith("/data/upload/head/3_"));
	}

	/**
	 * The switch shows on, off, on while Mydata.jies reads 0, 1, 2 before each click, so an even
	 * count shows the on image.
	 */
	@Test
	public void settingsShowVersionAndToggleNotices() {
		LoginActivity login = start(LoginActivity.class, null);
		tap(login, R.id.shezhi);
		Shezhi set = follow(login, Shezhi.class);
		assertEquals("当前软件版本1.01", text(set, R.id.banben));
		ImageView sw = (ImageView) set.findViewById(R.id.jieshou);
		int[] shown = { R.drawable.onbtn, R.drawable.offbtn, R.drawable.onbtn };
		for (int k = 0; k < 3; k++) {
			assertEquals(shown[k], shadowOf(sw.getDrawable()).getCreatedFromResId());
			assertEquals(k, Mydata.jies(set));
			sw.performClick();
		}
		tap(set, R.id.yijian);
		assertEquals(FanKui.class.getName(), opened(set));
	}

	/**
	 * Empty text only shows a toast. Sent text shows thanks, and the screen finishes after 1700
	 * ms. The second case closes the waiting dialog and then the screen with back before the reply
	 * comes, and expects no dialog newer than the waiting one.
	 */
	@Test
	public void feedbackIsSentAndThanked() throws Exception {
		FanKui fan = start(FanKui.class, null);
		tap(fan, R.id.fasong);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		type(fan, R.id.yjian, "希望多一些景点介绍");
		tap(fan, R.id.fasong);
		assertTrue(says("发布成功，我们将尽快处理"));
		wait(1700);
		assertTrue(fan.isFinishing());

		// Sent, then left with back (the waiting dialog closes first): the late reply shows nothing.
		FanKui left = start(FanKui.class, null);
		type(left, R.id.yjian, "希望多一些美食介绍");
		tap(left, R.id.fasong);
		Dialog waiting = ShadowDialog.getLatestDialog();
		back(waiting);
		assertFalse(waiting.isShowing());
		back(left);
		assertTrue(left.isFinishing());
		// A real sleep lets the background reply arrive; the looper step then runs anything it
		// posted.
		Thread.sleep(1000);
		wait(100);
		assertTrue(ShadowDialog.getLatestDialog() == waiting);
	}

	static void back(Window.Callback to) {
		// Sends a down and an up event, as a real key press does, so handlers that act on either
		// one see it.
		to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Starts with a saved user, and the first start shows the badge. Logging out from the fifth
	 * tab hides the badge, resets loginid, writes status "1" and opens login. The adviser centre
	 * then logs in and out through its own panel. A fresh start with status "1" and the saved user
	 * still present must not log in.
	 */
	@Test
	public void logOutFromBothCentresClearsBadgeAndStaysOutAtNextStart() throws Exception {
		// Matches the version the settings screen shows.
		backend.setVersion("1.01");
		new UserserviceImpl(RuntimeEnvironment.getApplication())
				.save(new User("13800000001", "123456", "2026-01-01 10:00:00"));
		GeIndex home = GeIndexTest.launch().get();
		View badge = GeIndexTest.badge(home);
		assertTrue(idleUntil(() -> badge.getVisibility() == View.VISIBLE));
		// Tab index 4 holds the centre; its activity is taken from the local activity manager so
		// taps go into the screen inside the tab host.
		home.getTabHost().setCurrentTab(4);
		MyCenter centre = (MyCenter) home.getLocalActivityManager().getCurrentActivity();
		tap(centre, R.id.goout);
		wait(100);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("0", Mydata.loginid);
		assertEquals("1", prefs());
		assertEquals(LoginActivity.class.getName(), opened(home));

		// An adviser's centre as it is after a logout (the adviser tabs stay): its login panel.
		Mydata.isguwen = "1";
		GuwenCenter gc = start(GuwenCenter.class, null);
		tap(gc, R.id.gologin);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		type(gc, R.id.unames, "13900000003");
		type(gc, R.id.pwds, "1234567");
		tap(gc, R.id.gologin);
		assertTrue(says("用户名或密码错误"));
		type(gc, R.id.pwds, "123456");
		tap(gc, R.id.gologin);
		assertTrue(idleUntil(() -> text(gc, R.id.niname).equals("13900000003")));
		assertEquals("0", prefs());
		assertEquals("3", Mydata.loginid);
		tap(gc, R.id.goout);
		assertEquals("0", Mydata.loginid);
		assertEquals("1", prefs());
		assertEquals(LoginActivity.class.getName(), opened(gc));

		backend.setVersion("1.01");
		GeIndex index = GeIndexTest.launch().get();
		assertTrue(idleUntil(() -> index.getTabHost().getTabWidget().getTabCount() > 0));
		// Waits in real time so any background work at start-up has finished before loginid is
		// checked.
		Thread.sleep(1000);
		wait(100);
		assertEquals("0", Mydata.loginid);
	}

	/**
	 * With a known line number, the ask screen can call support. When the call returns, a
	 * confirmation dialog appears, and accepting it creates an account named after the number
	 * without its +86 prefix. The account gets a six-digit password other than 123456, which is
	 * stored locally and logs the user in.
	 */
	@Test
	public void callerWithKnownPhoneGetsNewAccountAfterAsking() {
		ActivityController<GeMain> c = Robolectric.buildActivity(GeMain.class);
		// Set on the shadow before setup, so the number is present when the screens first read it.
		shadowOf(c.get().getSystemService(TelephonyManager.class)).setLine1Number("+8613812340000");
		try {
			GeMain home = c.setup().get();
			tap(home, R.id.tiwen);
			TiwenActivity ask = follow(home, TiwenActivity.class);
			tap(ask, R.id.totell);
			assertTrue(idleUntil(() -> shadowOf(ask).peekNextStartedActivity() != null));
			Intent call = shadowOf(ask).getNextStartedActivity();
			assertEquals("android.intent.action.CALL", call.getAction());
			shadowOf(ask).receiveResult(call, Activity.RESULT_OK, null);
			Dialog gou = ShadowDialog.getLatestDialog();
			assertTrue(gou instanceof GouDialog);
			gou.findViewById(R.id.ok).performClick();
			assertTrue(idleUntil(() -> shadowOf(ask).peekNextStartedActivity() != null));
			NewUsers made = follow(ask, NewUsers.class);
			assertTrue(idleUntil(() -> text(made, R.id.unames).equals("13812340000")));
			String pwd = text(made, R.id.upwds);
			assertTrue(pwd.matches("\\d{6}") && !pwd.equals("123456"));
			assertEquals(pwd, new UserserviceImpl(made).findByuser("13812340000").getPwds());
			assertFalse(Mydata.loginid.equals("0"));
			tap(made, R.id.jixuwen);
			assertEquals(TiwenActivity.class.getName(), opened(made));
			assertTrue(idleUntil(logIn(start(LoginActivity.class, null), "13812340000", pwd)::isFinishing));
		} finally {
			// Reset in finally because the number is kept in a static field, which would otherwise
			// carry into later tests.
			GeMain.phonenum = "0";
		}
	}
}
