/*
 * Covers asking, answering, searching and listing questions. home() launches GeIndex with or
 * without a saved member and returns the GeMain tab, and screens are then chained by taking the
 * last intent an activity started and building its target. Lists are read as HashMap rows through
 * qids() and row(), skipping the XListView header and footer, and later() moves the main looper's
 * clock on so that delayed posts run. Login, unread count, recordings and the media player live in
 * static Mydata fields shared with the app, so tests reset the ones they change, and
 * dropRecordings deletes voice files after each test.
 */
package com.example.u6u.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.host.AppHost;
import com.example.u6u.host.DeviceMediaStore;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.GouDialog;
import com.example.u6u.util.Intererrdialog;
import com.example.u6u.util.PhoneInfo;
import com.example.u6u.util.ResDialog;
import com.example.u6u.view.XListView;

public class QuestionJobsTest extends AppHost {

	/**
	 * When member is true, a User is saved before launch and the method waits until Mydata.loginid
	 * is "1", this account's id. When member is false, the short-circuit skips the wait.
	 */
	GeMain home(boolean member) {
		backend.setVersion("1.01");
		if (member) {
			new UserserviceImpl(RuntimeEnvironment.getApplication()).save(new User("13800000001", "123456", "2026-01-01 10:00:00"));
		}
		GeIndex index = GeIndexTest.launch().get();
		assertTrue(!member || idleUntil(() -> Mydata.loginid.equals("1")));
		return (GeMain) index.getLocalActivityManager().getCurrentActivity();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Like open(), but returns the built activity instead of its controller.
		return open(from, type).get();
	}

	/** Removes the recordings a test made under the app's fixed /sdcard path (on the host), and their folders once empty. */
	@After
	public void dropRecordings() {
		// Deletes each file and then walks up through its folders. delete() returns false on a
		// folder that still holds files, which ends the walk, so shared folders stay.
		for (String f : Mydata.mVoicesList) {
			for (File d = new File(f); d != null && d.delete(); d = d.getParentFile()) {
			}
		}
		Mydata.mVoicesList.clear();
	}

	@Test
	public void homeTickerRotatesAndOpensQuestion() {
		GeMain home = home(false);
		ListView gunwen = (ListView) home.findViewById(R.id.gunwen);
		// the newest first, once this backend's list is in (GeMain first shows the list an earlier screen left)
		assertTrue(idleUntil(() -> gunwen.getAdapter() != null && "成都这几天会下雨吗？".equals(row(gunwen, 0).get("content"))));
		// The ticker rotates: after the newest question another one takes row 0, and the test
		// awaits each in turn.
		assertTrue(idleUntil(() -> "九寨沟住在沟口还是县城好？".equals(row(gunwen, 0).get("content"))));
		// Tapping row 0 opens SoResultOne for the question shown there.
		gunwen.performItemClick(null, 0, 0);
		SoResultOne one = next(home, SoResultOne.class);
		assertTrue(visibleTexts(one.getWindow().getDecorView()).contains("wencon: 九寨沟住在沟口还是县城好？"));
	}

	@Test
	public void askWithPictureThenSeeItInListsAndPhone() throws Exception {
		GeMain home = home(true);
		home.findViewById(R.id.tiwen).performClick();
		TiwenActivity ask = next(home, TiwenActivity.class);
		ask.findViewById(R.id.tijiaowen).performClick();
		// Submitting with no text only shows this toast.
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
		DeviceMediaStore.install();
		for (int shot = 0; shot < 2; shot++) { // the first is cancelled: no picture is added
			ask.findViewById(R.id.addimgbtn).performClick();
			// Item 0 of the picture-source dialog starts the camera. The first take is answered
			// RESULT_CANCELED; the second is left pending and answered below.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			if (shot == 0)
				shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		}
		// After the cancelled take, no picture slot is shown.
		assertEquals(View.GONE, ask.findViewById(R.id.addimg1).getVisibility());
		Intent camera = shadowOf(ask).getNextStartedActivity();
		// The picture comes from temp2.jpg on external storage, so a 400×300 JPEG is written there
		// before RESULT_OK is returned.
		File photo = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Dialog wait = ShadowDialog.getLatestDialog();
		// The photo is handled behind a waiting dialog, and the dialog's dismissal marks the
		// picture as ready.
		assertTrue(idleUntil(() -> !wait.isShowing()));
		((EditText) ask.findViewById(R.id.wencon)).setText("锦里晚上几点关门？");
		ask.findViewById(R.id.tijiaowen).performClick();
		// Submitting shows a new dialog, and 1.5 s of clock time then let the delayed move to
		// GeIndex happen.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != wait));
		later(1500);
		GeIndex index = next(ask, GeIndex.class);
		DajiaWen all = (DajiaWen) index.getLocalActivityManager().getCurrentActivity();
		ListView wentis = (ListView) all.findViewById(R.id.wentis);
		assertTrue(idleUntil(() -> wentis.getAdapter() != null && wentis.getAdapter().getCount() > 1));
		HashMap<String, Object> mine = row(wentis, 1);
		assertEquals("锦里晚上几点关门？", mine.get("content"));
		// anneximg lists uploaded paths, each ending in a comma; here there is exactly one.
		String img = mine.get("anneximg").toString();
		assertTrue(img.matches("/data/upload/appcontent/\\d+\\.jpg,"));
		// The uploaded file, fetched from headurl without its trailing comma, must match the
		// written photo byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()),
				new URL(Mydata.headurl + img.replace(",", "")).openStream().readAllBytes());
		all.findViewById(R.id.mywen).performClick();
		MyQuestion my = next(all, MyQuestion.class);
		// weijiejue switches to the unresolved questions, where qid 13, the one just asked, must
		// be first after the header.
		my.findViewById(R.id.weijiejue).performClick();
		ListView mine2 = (ListView) my.findViewById(R.id.wentis);
		assertTrue(idleUntil(() -> mine2.getAdapter() != null && mine2.getAdapter().getCount() > 2
				&& "13".equals(row(mine2, 1).get("qid").toString())));

		// totell dials Mydata.mytells. Returning from the call shows a GouDialog, which its ok
		// button closes.
		ask.findViewById(R.id.totell).performClick();
		assertTrue(idleUntil(() -> shadowOf(ask).peekNextStartedActivity() != null));
		Intent call = shadowOf(ask).getNextStartedActivity();
		assertEquals("tel:" + Mydata.mytells, call.getDataString());
		shadowOf(ask).receiveResult(call, Activity.RESULT_OK, new Intent());
		Dialog gou = ShadowDialog.getLatestDialog();
		assertTrue(gou instanceof GouDialog && gou.isShowing());
		gou.findViewById(R.id.ok).performClick();
		assertTrue(idleUntil(() -> !gou.isShowing()));
	}

	@Test
	public void askByVoiceAfterARetake() throws Exception {
		GeMain home = home(true);
		home.findViewById(R.id.tiwen).performClick();
		TiwenActivity ask = next(home, TiwenActivity.class);
		View yuyin = ask.findViewById(R.id.yuyin);
		File voice = null;
		// Two takes: the first is declined with the negative button so nothing is sent, and the
		// second is submitted.
		for (int take = 0; take < 2; take++) {
			yuyin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			if (take == 1) { // a slip first: under a second, whatever the take before lasted
				yuyin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
				assertEquals("语音时长小于1秒，无法提交", ShadowToast.getTextOfLatestToast());
				yuyin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			}
			// ask.shi counts recorded seconds. Releasing once it reaches 1 gives a one-second
			// clip, which matches vlong "1" below.
			assertTrue(idleUntil(() -> ask.shi == 1)); // released right after the recording's first second
			yuyin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			// the microphone's recording, 1 s long
			voice = new File(Mydata.mVoicesList.get(Mydata.mVoicesList.size() - 1));
			Files.createDirectories(voice.toPath().getParent()); // another run's clean-up may have taken the folder
			// These bytes are compared again after the upload.
			Files.write(voice.toPath(), "#!AMR\n".getBytes());
			AlertDialog go = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("即将要提交语音提问，是否继续？", shadowOf(go).getMessage());
			go.getButton(take == 0 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Dialog wait = ShadowDialog.getLatestDialog();
		// Waits for the dialog that follows the submit, then lets 1.5 s pass for the move to
		// GeIndex.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != wait));
		later(1500);
		DajiaWen all = (DajiaWen) next(ask, GeIndex.class).getLocalActivityManager().getCurrentActivity();
		ListView wentis = (ListView) all.findViewById(R.id.wentis);
		assertTrue(idleUntil(() -> wentis.getAdapter() != null && wentis.getAdapter().getCount() > 1));
		HashMap<String, Object> mine = row(wentis, 1);
		// ask_type "2" marks a voice question, and its content is the clip's path on the backend.
		assertEquals("2", mine.get("ask_type").toString());
		assertEquals("1", mine.get("vlong").toString());
		String url = Mydata.headurl + mine.get("content");
		assertArrayEquals("#!AMR\n".getBytes(), new URL(url).openStream().readAllBytes());
		// ShadowMediaPlayer must have media info registered for the URL. Here the clip is 1000 ms
		// long with a 300 ms preparation delay, which is why playback starts only after
		// later(300).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 300));
		wentis.getAdapter().getView(1, null, wentis).findViewById(R.id.yyuyins).performClick();
		assertFalse(Mydata.mPlayer.isPlaying()); // the tap returns while the clip is fetched; it plays once ready
		later(300);
		assertTrue(Mydata.mPlayer.isPlaying());
		wentis.performItemClick(null, 1, 0);
		SoResultOne one = next(all, SoResultOne.class);
		// Registered again with a 3000 ms length and a 2000 ms preparation delay. The tap must
		// return quickly, and playback starts after 2 s of clock time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 2000));
		long tapped = SystemClock.uptimeMillis();
		one.findViewById(R.id.yyuyins).performClick();
		assertTrue(SystemClock.uptimeMillis() - tapped < 2000); // the clip gets ready while the screen goes on
		later(2000);
		assertTrue(Mydata.mPlayer.isPlaying());
	}

	@Test
	public void askLoggedOutWithOrWithoutThePhonesNumber() throws Exception {
		try {
			PhoneInfo.isDouble = true; // as GeMain leaves it on a dual-SIM phone: no account can be made
			TiwenActivity ask = Robolectric.buildActivity(TiwenActivity.class).setup().get();
			View yuyin = ask.findViewById(R.id.yuyin);
			// The loop's update sets loginid to "1" after the first pass, so the second recording
			// is made logged in. Both releases come at once, so the last toast is the
			// under-one-second one.
			for (int login = 0; login < 2; login++, Mydata.loginid = "1") { // record, then again once logged in
				yuyin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				yuyin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			}
			assertEquals("语音时长小于1秒，无法提交", ShadowToast.getTextOfLatestToast());
			// Logged out again, a text question is still accepted, and loginid stays "0" because
			// no account is made.
			Mydata.loginid = "0";
			((EditText) ask.findViewById(R.id.wencon)).setText("双卡能问吗？");
			ask.findViewById(R.id.tijiaowen).performClick();
			assertTrue(idleUntil(() -> visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的问题已成功提交")));
			assertEquals("0", Mydata.loginid);

			PhoneInfo.isDouble = false;
			// With a single SIM and a number, submitting creates an account. The user is then
			// looked up under the number without its leading +86.
			GeMain.phonenum = "+8613812340000";
			TiwenActivity ask2 = Robolectric.buildActivity(TiwenActivity.class).setup().get();
			((EditText) ask2.findViewById(R.id.wencon)).setText("单卡能问吗？");
			ask2.findViewById(R.id.tijiaowen).performClick();
			// Waits for the screen change that follows the submit before reading the saved user.
			assertTrue(idleUntil(() -> shadowOf(ask2).peekNextStartedActivity() != null));
			String pwd = new UserserviceImpl(ask2).findByuser("13812340000").getPwds();
			assertTrue(pwd.matches("\\d{6}") && !pwd.equals("123456")); // its own password, not everyone's
			// Logs in directly with the generated password. The reply must start with the app's
			// stored loginid followed by ##, which shows the account exists with that password.
			HttpURLConnection login = (HttpURLConnection) new URL(Mydata.httpurl + "Member/mlogin").openConnection();
			login.setDoOutput(true);
			login.getOutputStream().write(("uname=13812340000&pwd=" + pwd).getBytes("UTF-8"));
			assertTrue(new String(login.getInputStream().readAllBytes()).startsWith(Mydata.loginid + "##"));
		} finally {
			// Restores the statics that later tests read.
			PhoneInfo.isDouble = false;
			GeMain.phonenum = "0";
		}
	}

	@Test
	public void everyonesQuestionsPageTabsRefreshAndOpen() {
		Mydata.tiaodajia = 0;
		GeMain home = home(false);
		home.findViewById(R.id.towen).performClick();
		DajiaWen all = (DajiaWen) next(home, GeIndex.class).getLocalActivityManager().getCurrentActivity();
		XListView wentis = (XListView) all.findViewById(R.id.wentis);
		// The first page holds ten questions, newest first. 3 and 1 come only with the next page.
		assertTrue(idleUntil(() -> qids(wentis).equals("12,11,10,9,8,7,6,5,4,2")));
		HeaderViewListAdapter rows = (HeaderViewListAdapter) wentis.getAdapter();
		for (int i = 1; i <= 10; i++) // asked one to five days ago: each row tells how long
			assertTrue(visibleTexts(rows.getView(i, null, wentis)).contains("tidate: "));
		((ViewGroup) rows.getView(rows.getCount() - 1, null, wentis)).getChildAt(0).performClick();
		later(1600);
		assertTrue(idleUntil(() -> qids(wentis).equals("12,11,10,9,8,7,6,5,4,2,3,1")));
		all.findViewById(R.id.weijiejue).performClick();
		// weijiejue filters the list down to the unresolved questions.
		assertTrue(idleUntil(() -> qids(wentis).equals("12,11,9,7")));
		pointAt(1); // no network for one pull: the user is told, and can pull again
		AdviserJobsTest.pullDown(wentis);
		assertTrue(idleUntil(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast())));
		// Points the app back at the running backend before the second pull.
		pointAt(backend.port());
		// The second pull is sent by hand: down, a 400 px move, then up.
		wentis.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wentis.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		wentis.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		// The adapter is kept so the test can tell when the refresh has replaced it; the refreshed
		// content is the same four questions.
		ListAdapter before = wentis.getAdapter();
		later(1600);
		assertTrue(idleUntil(() -> wentis.getAdapter() != before && qids(wentis).equals("12,11,9,7")));
		// Position 3 is the third unresolved question, qid 9.
		wentis.performItemClick(null, 3, 0);
		SoResultOne one = next(all, SoResultOne.class);
		assertTrue(visibleTexts(one.getWindow().getDecorView()).contains("wenzhuangtai: 等待解决中\nwencon: 九寨沟住在沟口还是县城好？"));
		assertTrue(((TextView) one.findViewById(R.id.tidates)).getText().toString().matches("[12]天前")); // asked 1-2 days ago
	}

	@Test
	public void questionDetailLikeFollowUpAndPictures() {
		Mydata.tiaodajia = 0;
		GeMain home = home(true);
		home.findViewById(R.id.towen).performClick();
		DajiaWen all = (DajiaWen) next(home, GeIndex.class).getLocalActivityManager().getCurrentActivity();
		ListView wentis = (ListView) all.findViewById(R.id.wentis);
		// The wait ends once qid 2 closes the first page; position 10, its last row, is then
		// opened.
		assertTrue(idleUntil(() -> qids(wentis).endsWith(",2")));
		wentis.performItemClick(null, 10, 0);
		SoResultOne one = next(all, SoResultOne.class);
		ListView ansers = (ListView) one.findViewById(R.id.ansers);
		// Question 2 has one answer, with 2 likes and two follow-ups in its nested list.
		assertTrue(idleUntil(() -> ansers.getAdapter() != null && ansers.getAdapter().getCount() == 1));
		View answer = ansers.getAdapter().getView(0, null, ansers);
		assertTrue(visibleTexts(answer).contains("dacon: 推荐蜀大侠，人多要排队，建议提前取号。"));
		assertEquals("2", ((TextView) answer.findViewById(R.id.useful)).getText().toString());
		assertEquals(2, ((ListView) answer.findViewById(R.id.zhuis)).getAdapter().getCount());
		// Tapping zan raises useful to "3" in the row data.
		answer.findViewById(R.id.zan).performClick();
		assertTrue(idleUntil(() -> "3".equals(row(ansers, 0).get("useful"))));

		answer.findViewById(R.id.zhuiwen).performClick();
		EditText huicon = (EditText) one.findViewById(R.id.huicon);
		// zhuiwen addresses the reply box to the answerer, which shows in its hint.
		assertTrue(idleUntil(() -> "@陈顾问".equals(String.valueOf(huicon.getHint()))));
		huicon.setText("周末也要取号吗？");
		one.findViewById(R.id.huifu).performClick();
		// Sending shows a ResDialog. After 1.4 s the answers reload, and the row's zhuis text then
		// holds the follow-up.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ResDialog));
		later(1400);
		assertTrue(idleUntil(() -> ansers.getAdapter().getCount() > 0 && row(ansers, 0).get("zhuis").toString().contains("周末也要取号吗？")));
		ListView zhuis = (ListView) ansers.getAdapter().getView(0, null, ansers).findViewById(R.id.zhuis);
		// The new follow-up is the third one, index 2, after the two already there.
		assertTrue(visibleTexts(zhuis.getAdapter().getView(2, null, zhuis)).contains("zhuicon: 周末也要取号吗？"));

		one.findViewById(R.id.wenimg1).performClick();
		SeeimgsActivity see = next(one, SeeimgsActivity.class);
		// The question's single picture opens SeeimgsActivity with one image view.
		assertEquals(1, ((ViewGroup) see.findViewById(R.id.imgs)).getChildCount());
		ansers.getAdapter().getView(0, null, ansers).findViewById(R.id.huiimg1s).performClick();
		// The answer's picture passes its paths in xuanimg, each ending in a comma.
		assertEquals("/data/upload/appcontent/s4.jpg,", shadowOf(one).getNextStartedActivity().getStringExtra("xuanimg"));
	}

	@Test
	public void answerWithAlbumAndCameraPicturesThenWithText() throws Exception {
		Mydata.tiaodajia = 0;
		GeMain home = home(true);
		home.findViewById(R.id.towen).performClick();
		DajiaWen all = (DajiaWen) next(home, GeIndex.class).getLocalActivityManager().getCurrentActivity();
		ListView wentis = (ListView) all.findViewById(R.id.wentis);
		// Waits until qid 12 heads the list, then opens it from position 1.
		assertTrue(idleUntil(() -> qids(wentis).startsWith("12,")));
		wentis.performItemClick(null, 1, 0);
		ActivityController<SoResultOne> screen = open(all, SoResultOne.class);
		SoResultOne one = screen.get();
		// a picture from the album and a photo, then back from another screen before answering
		AdviserJobsTest.albumPhoto(screen, "a.jpg");
		DeviceMediaStore.install();
		one.findViewById(R.id.xuanimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(one).getNextStartedActivity();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "temp2.jpg"));
		shadowOf(one).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(idleUntil(() -> !wait.isShowing()));
		// pause() and then resume() match coming back from another screen before answering; the
		// chosen pictures must survive this.
		screen.pause();
		screen.resume();
		// Three replies: one with two pictures, one with one, and one with none after a cancelled
		// camera. pictures("12") lists each reply's text with its picture count.
		AdviserJobsTest.reply(one, "这几天多云。");
		AdviserJobsTest.albumPhoto(screen, "b.jpg");
		AdviserJobsTest.reply(one, "带把伞吧。");
		AdviserJobsTest.cameraCancelled(one);
		AdviserJobsTest.reply(one, "周末会转晴。");
		assertEquals("这几天多云。:2 带把伞吧。:1 周末会转晴。:0", AdviserJobsTest.pictures("12"));
	}

	@Test
	public void searchByWordAndByTag() {
		Mydata.tiaodajia = 0;
		GeMain home = home(false);
		home.findViewById(R.id.sous).performClick();
		// Searching with an empty box only shows this toast.
		assertEquals("请输入搜索内容哦", ShadowToast.getTextOfLatestToast());
		((EditText) home.findViewById(R.id.tosou)).setText("火锅");
		home.findViewById(R.id.sous).performClick();
		SouResult found = next(home, SouResult.class);
		ListView results = (ListView) found.findViewById(R.id.results);
		// Only question 2 matches this word.
		assertTrue(idleUntil(() -> qids(results).equals("2")));
		assertTrue(visibleTexts(results.getAdapter().getView(1, null, results)).contains("huifu: 推荐蜀大侠"));
		found.findViewById(R.id.xiang).performClick();
		// xiang opens Xiangguanpro with the search word as bname.
		Intent pros = shadowOf(found).getNextStartedActivity();
		assertEquals(Xiangguanpro.class.getName(), pros.getComponent().getClassName());
		assertEquals("火锅", pros.getStringExtra("bname"));
		results.performItemClick(null, 1, 0);
		assertEquals("2", next(found, SoResultOne.class).getIntent().getStringExtra("qid"));

		home.findViewById(R.id.towen).performClick();
		DajiaWen all = (DajiaWen) next(home, GeIndex.class).getLocalActivityManager().getCurrentActivity();
		all.findViewById(R.id.sousuobtn).performClick();
		SousuoActivity sou = next(all, SousuoActivity.class);
		sou.findViewById(R.id.mname).performClick();
		ChooseMudiActivity choose = next(sou, ChooseMudiActivity.class);
		ExpandableListView places = (ExpandableListView) choose.findViewById(R.id.elist);
		assertTrue(idleUntil(() -> places.getExpandableListAdapter() != null));
		ExpandableListAdapter pa = places.getExpandableListAdapter();
		// Walks every child of every group and clicks each one whose text holds 成都.
		for (int g = 0; g < pa.getGroupCount(); g++) {
			for (int c = 0; c < pa.getChildrenCount(g); c++) {
				View place = pa.getChildView(g, c, false, null, places);
				if (visibleTexts(place).contains("name: 成都\n")) {
					place.performClick();
				}
			}
		}
		SousuoActivity there = next(choose, SousuoActivity.class);
		ListView tags = (ListView) there.findViewById(R.id.biaoqian);
		// The picked place has four tags, and tag 0 opens SouResult.
		assertTrue(idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 4));
		tags.performItemClick(null, 0, 0);
		SouResult byTag = next(there, SouResult.class);
		ListView tagged = (ListView) byTag.findViewById(R.id.results);
		assertTrue(idleUntil(() -> qids(tagged).equals("10,2")));
		assertTrue(visibleTexts(byTag.getWindow().getDecorView()).contains("wentitles: 成都相关问题\nxiangguan: 相关餐厅"));
	}

	@Test
	public void searchFindsVoiceAndTextRowsAndEndsAFailedRefresh() throws Exception {
		// Uploads a voice clip as multipart form data; the regex keeps the msg field of the JSON
		// reply, the clip's path.
		String clip = AdviserJobsTest.post("Question/addyuyin/mid/1/vlong/3", "multipart/form-data; boundary=b", "--b\r\nContent-Disposition: "
				+ "form-data; name=\"uploadfile\"; filename=\"v.amr\"\r\n\r\n#!AMR\r\n--b--\r\n").replaceAll(".*\"msg\":\"(.*)\"}", "$1");
		AdviserJobsTest.post("Question/tiwen", AdviserJobsTest.FORM, "mid=2 & name=小李 & face= & anneximg= & content=手机录的amr文件怎么打开？ &");
		// SouResult is built straight from an intent with all four extras, and bname is the search
		// word.
		Intent words = new Intent(RuntimeEnvironment.getApplication(), SouResult.class).putExtra("mname", "").putExtra("typeid", "0")
				.putExtra("bname", "amr").putExtra("mid", "0");
		SouResult found = Robolectric.buildActivity(SouResult.class, words).setup().get();
		XListView results = (XListView) found.findViewById(R.id.results);
		// Row 1 is the text question (14) and row 2 the voice one (13).
		assertTrue(idleUntil(() -> qids(results).equals("14,13")));
		View voice = results.getAdapter().getView(2, null, results);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Mydata.headurl + clip), new ShadowMediaPlayer.MediaInfo(3000, 2000));
		long tapped = SystemClock.uptimeMillis();
		voice.findViewById(R.id.yyuyins).performClick();
		assertTrue(SystemClock.uptimeMillis() - tapped < 2000); // the clip gets ready while the list goes on
		later(2000);
		assertTrue(Mydata.mPlayer.isPlaying());
		// scrolling hands the voice row's view to the text row
		View text = results.getAdapter().getView(1, voice, results);
		// Reusing the voice row's view as convertView, the text row must hide the yyuyins the
		// voice row showed.
		assertEquals(View.GONE, text.findViewById(R.id.yyuyins).getVisibility());
		assertTrue(visibleTexts(text).contains("quecon: 手机录的amr文件怎么打开？"));

		// a refresh that gets no answer ends, so the list can be pulled again
		backend.stop();
		results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		// During the refresh the header shows 正在刷新...; with no backend it returns to 下拉刷新 after
		// 1.6 s.
		assertTrue(visibleTexts(results).contains("正在刷新..."));
		later(1600);
		assertTrue(idleUntil(() -> visibleTexts(results).contains("下拉刷新")));
	}

	@Test
	public void myListsFromTheCentre() throws Exception {
		for (int i = 0; i < 8; i++) { // asked earlier on another phone: the waiting tab gets a second page
			HttpURLConnection post = (HttpURLConnection) new URL(Mydata.httpurl + "Question/tiwen").openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(("mid=1&name=小王&face=&anneximg=&content=问题" + i).getBytes("UTF-8"));
			assertEquals("0", new String(post.getInputStream().readAllBytes()));
		}
		backend.setVersion("1.01");
		new UserserviceImpl(RuntimeEnvironment.getApplication()).save(new User("13800000001", "123456", "2026-01-01 10:00:00"));
		ActivityController<GeIndex> start = GeIndexTest.launch();
		GeIndex index = start.get();
		// The member starts with two unread items.
		assertTrue(idleUntil(() -> Mydata.myxiaoxi == 2));
		// newhuinums is cleared so that only MyCenter's own fetch can set it to "1".
		MyCenter.newhuinums = "";
		index.getTabHost().setCurrentTab(4);
		MyCenter centre = (MyCenter) index.getLocalActivityManager().getCurrentActivity();
		assertTrue(idleUntil(() -> MyCenter.newhuinums.equals("1")));

		centre.findViewById(R.id.myque).performClick();
		MyQuestion asked = next(centre, MyQuestion.class);
		XListView wentis = (XListView) asked.findViewById(R.id.wentis);
		assertTrue(idleUntil(() -> qids(wentis).equals("5,3,1")));
		asked.findViewById(R.id.weijiejue).performClick();
		// The adapter reports only the header and the footer, a count of 2, before the new page
		// arrives.
		assertEquals(2, wentis.getCount()); // the list view is told at once that the rows it shows are gone
		assertTrue(idleUntil(() -> qids(wentis).startsWith("20,19,")));
		HeaderViewListAdapter rows = (HeaderViewListAdapter) wentis.getAdapter();
		TextView more = (TextView) ((ViewGroup) rows.getView(rows.getCount() - 1, null, wentis)).getChildAt(0);
		pointAt(1); // the first try finds no network: the footer stops and the page is asked for again
		// The first try goes to port 1 and fails. The loop's update points back at the backend, so
		// the second try loads. Each try waits for the footer text to reset.
		for (int i = 0; i < 2; i++, pointAt(backend.port())) {
			more.performClick();
			later(1600);
			assertTrue(idleUntil(() -> more.getText().equals("查看更多")));
		}
		// After the second page there are eleven rows.
		assertTrue(idleUntil(() -> qids(wentis).equals("20,19,18,17,16,15,14,13,11,9,7")));
		asked.findViewById(R.id.yijiejue).performClick();
		assertTrue(idleUntil(() -> qids(wentis).equals("5,3,1")));

		centre.findViewById(R.id.myhui).performClick();
		ListView answered = (ListView) next(centre, MyHuis.class).findViewById(R.id.newhuis);
		assertTrue(idleUntil(() -> qids(answered).equals("10")));

		// GeIndex is paused while the centre's screens cover it.
		start.pause();
		centre.findViewById(R.id.newhui).performClick();
		ActivityController<Mynewhui> news = open(centre, Mynewhui.class);
		ListView newhuis = (ListView) news.get().findViewById(R.id.newhuis);
		// Opening the new replies reads them, so myxiaoxi drops from 2 to 1.
		assertTrue(idleUntil(() -> qids(newhuis).equals("1")));
		assertEquals(1, Mydata.myxiaoxi);
		newhuis.performItemClick(null, 1, 0);
		// After the reply has been read in SoResultOne, resuming Mynewhui reloads it, and the list
		// is now empty.
		news.pause();
		ListView ansers = (ListView) next(news.get(), SoResultOne.class).findViewById(R.id.ansers);
		assertTrue(idleUntil(() -> ansers.getAdapter() != null));
		news.resume();
		assertTrue(idleUntil(() -> qids(newhuis).isEmpty()));
		news.get().finish();
		MyCenter.newhuinums = "";
		Mydata.myxiaoxi = -1; // GeIndex counts afresh on its return; its late reply would undo the reading of the tells below
		start.resume();
		// GeIndex's fresh count on resume must give 1, with newhuinums at "0".
		assertTrue(idleUntil(() -> MyCenter.newhuinums.equals("0") && Mydata.myxiaoxi == 1));

		start.pause();
		centre.findViewById(R.id.tellhui).performClick();
		Mytells tells = next(centre, Mytells.class);
		ListView alltells = (ListView) tells.findViewById(R.id.alltells);
		// Four tells. Row 2 is a reply with a grid of related products, and item 1 of that grid
		// opens ProMsg.
		assertTrue(idleUntil(() -> alltells.getAdapter() != null && alltells.getAdapter().getCount() == 4));
		View reply = alltells.getAdapter().getView(2, null, alltells);
		assertTrue(visibleTexts(reply).contains("huicon: 推荐您入住锦江宾馆或春熙客栈，交通方便。"));
		GridView xgpro = (GridView) reply.findViewById(R.id.xgpro);
		xgpro.performItemClick(null, 1, 0);
		assertEquals("春熙客栈", next(tells, ProMsg.class).getIntent().getStringExtra("names"));
		// Reading the tells brings the count to 0.
		assertTrue(idleUntil(() -> Mydata.myxiaoxi == 0));
	}

	@Test
	public void networkErrorDialogClosesWithBack() {
		Mydata.loginid = "1";
		// With the backend stopped, MyQuestion shows an Intererrdialog, and a back press (down,
		// then up) closes it.
		backend.stop();
		Robolectric.buildActivity(MyQuestion.class).setup();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Intererrdialog));
		Dialog err = ShadowDialog.getLatestDialog();
		err.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		err.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(err.isShowing());
	}

	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Returns the controller so callers can pause and resume the screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup();
	}

	/** The question ids the list shows, in order. */
	static String qids(ListView l) {
		List<String> ids = new ArrayList<String>();
		// i runs from 1 to count - 2, skipping the header and footer. With no adapter the result
		// is an empty string.
		for (int i = 1; l.getAdapter() != null && i < l.getAdapter().getCount() - 1; i++) {
			ids.add(row(l, i).get("qid").toString());
		}
		return String.join(",", ids);
	}

	/** Lets the main looper's clock run on by ms (delayed posts fall due). */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, Object> row(ListView l, int i) {
		// Positions count the header, so 1 is the first data row.
		return (HashMap<String, Object>) l.getAdapter().getItem(i);
	}
}
