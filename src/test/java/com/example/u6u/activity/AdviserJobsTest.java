/*
 * Robolectric tests drive the adviser's screens (home ticker, quick answer, waiting queue, adviser
 * centre and everyone's questions) against the backend that AppHost runs, and check both what the
 * screens show and what the backend stores. The static helpers chain together: start and open take
 * the intent a screen just started and build that activity, cameraPhoto, albumPhoto and reply act
 * out choosing pictures and answering, and pictures and post talk to the backend directly through
 * Mydata.httpurl. Login state lives in static Mydata fields, so adviser() or start(phone, tabs)
 * must run before any screen that reads them. Waiting is done by driving the main looper with
 * idleUntil and later.
 */
package com.example.u6u.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.example.u6u.R;
import com.example.u6u.canmaras.ImgFileListActivity;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.host.AppHost;
import com.example.u6u.host.DeviceMediaStore;
import com.example.u6u.service.impl.UserserviceImpl;

public class AdviserJobsTest extends AppHost {
	/**
	 * Content type for post's form requests; their bodies are written as "key=value & ..."
	 * strings.
	 */
	static final String FORM = "application/x-www-form-urlencoded";

	/** The adviser's login as the login handlers leave it. */
	static void adviser() {
		// Mydata's fields are static, so these values hold for every screen built afterwards in
		// the same test.
		Mydata.loginid = "3";
		Mydata.isguwen = "1";
		Mydata.myname = "13900000003";
		Mydata.myhead = "/data/upload/head/3.jpg";
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		return start(from, c).get();
	}

	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once. The class-name check fails early if a different screen opened, and
		// setup() runs create, start and resume so the views exist.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	static String next(Activity from) {
		// Takes the intent off the queue without building the activity, for checks that only care
		// which screen was asked for.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener is attached, so the assert also
		// proves the view is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	static void later(long ms) {
		// Moves the main looper's clock forward and runs the messages that fall due. Work on
		// background threads is not waited for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String texts(Activity a) {
		return visibleTexts(a.getWindow().getDecorView());
	}

	/** Takes a camera photo through the chooser that view opens, the crop app handing back a bitmap; waits for its upload. */
	static void cameraPhoto(Activity a, int view) {
		DeviceMediaStore.install();
		click(a, view);
		// Item 0 of the chooser is the camera. albumPhoto picks item 1, the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		// The camera comes back with an empty intent, and the screen then asks for a crop.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 60x60 bitmap under "data", which the screen uploads.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		// The wait dialog is captured right after the crop result, so a later dialog cannot take
		// its place in the check.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(idleUntil(() -> !wait.isShowing()));
	}

	/** Opens the camera through the chooser of xuanimg and comes back without a photo: no crop screen opens, nothing is left to wait for. */
	static void cameraCancelled(Activity a) {
		DeviceMediaStore.install();
		click(a, R.id.xuanimg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_CANCELED, null);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(idleUntil(() -> !wait.isShowing()));
		// peek leaves the queue untouched. The check passes if nothing was started or if what was
		// started is not a crop.
		IntentForResult last = shadowOf(a).peekNextStartedActivityForResult();
		assertTrue(last == null || !"com.android.camera.action.CROP".equals(last.intent.getAction()));
	}

	/** The answers of question qid as the backend keeps them: "content:number of pictures", oldest first. */
	static String pictures(String qid) throws Exception {
		JSONArray a = new JSONArray(new String(new URL(Mydata.httpurl + "Question/findhuifu/qid/" + qid).openStream().readAllBytes(), "UTF-8"));
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			// Picture count example: an empty anneximg counts 0, and "a.jpg,b.jpg," counts 2,
			// because String.split drops trailing empty pieces.
			out.add(r.getString("content") + ":" + (r.getString("anneximg").isEmpty() ? 0 : r.getString("anneximg").split(",").length));
		}
		return String.join(" ", out);
	}

	/** Picks one new photo in the album that the chooser of xuanimg opens, and returns to the screen. */
	static void albumPhoto(ActivityController<? extends Activity> screen, String name) throws Exception {
		// A real 800x600 JPEG is written under DCIM, so the album screen lists it among the
		// device's images.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		click(screen.get(), R.id.xuanimg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The screen is paused while the album is in front and resumed after the album finishes,
		// as happens on a device.
		screen.pause();
		ImgFileListActivity album = open(screen.get(), ImgFileListActivity.class);
		ListView imgs = album.findViewById(R.id.imglist);
		for (int i = 0; i < imgs.getCount(); i++)
			imgs.setItemChecked(i, imgs.getItemAtPosition(i).equals(f.getAbsolutePath()));
		click(album, R.id.queding);
		assertTrue(album.isFinishing());
		screen.resume();
	}

	static void reply(Activity a, String text) {
		((EditText) a.findViewById(R.id.huicon)).setText(text);
		click(a, R.id.huifu);
		// The reply counts as done once the latest dialog shows the success text. later(1500) then
		// lets the screen's delayed steps after success run.
		assertTrue(idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("成功")));
		later(1500);
	}

	/** GeIndex started with a saved login, once its tabs (n of them) are up. */
	GeIndex start(String phone, int tabs) {
		backend.setVersion("1.01");
		// Resetting loginid to "0" and waiting until it changes proves that the saved login stored
		// below really ran at start-up.
		Mydata.loginid = "0";
		new UserserviceImpl(RuntimeEnvironment.getApplication()).save(new User(phone, "123456", "2026-01-01 10:00:00"));
		GeIndex index = GeIndexTest.launch().get();
		// An adviser's login ends with 3 tabs and a member's with 5, which is how the tests tell
		// the two home screens apart.
		assertTrue(idleUntil(() -> index.getTabHost().getTabWidget().getTabCount() == tabs && !Mydata.loginid.equals("0")));
		return index;
	}

	static Activity tab(GeIndex index, int n) {
		index.getTabHost().setCurrentTab(n);
		// Idling after setCurrentTab lets the tab's activity be created before the
		// LocalActivityManager is asked for it.
		shadowOf(Looper.getMainLooper()).idle();
		return index.getLocalActivityManager().getCurrentActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A request of another member straight to the backend, as the app sends it. */
	static String post(String path, String type, String body) throws Exception {
		// Sends the body raw and returns the whole response text, without looking at the HTTP
		// status.
		HttpURLConnection c = (HttpURLConnection) new URL(Mydata.httpurl + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static String texts(Dialog d) {
		// A missing or hidden dialog yields "", so the contains checks fail and idleUntil keeps
		// polling.
		return d == null || !d.isShowing() ? "" : visibleTexts(d.getWindow().getDecorView());
	}

	static int count(ListView l) {
		// The adapter holds a refresh header and a load-more footer around the data rows. An
		// adapter count of 12 gives 10 rows, and -1 means nothing has loaded yet.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 2;
	}

	/** Taps the list's "查看更多" footer. */
	static void more(ListView l) {
		// The footer is the adapter's last position, and its first child carries the click
		// listener.
		ViewGroup footer = (ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		assertTrue(footer.getChildAt(0).performClick());
		later(1700);
	}

	/** Pulls the list down past its refresh header. */
	static void pullDown(ListView l) {
		// A synthetic drag: down at y=100, a move to y=600 and an up there, 500 px in all, which
		// is enough to pass the refresh header.
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
		later(1700);
	}

	@Test
	public void adviserHomeRotatesTheLatestQuestionsAndOpensThem() throws Exception {
		GeIndex index = start("13900000003", 3);
		GuwenMain home = (GuwenMain) index.getLocalActivityManager().getCurrentActivity();
		ListView ticker = home.findViewById(R.id.gunwen);
		// 4 questions of others wait for an answer
		assertTrue(idleUntil(() -> text(home, R.id.wencon).trim().equals("4") && texts(home).contains("成都这几天会下雨吗")));
		// Long question texts appear cut, with "..." in the ticker.
		assertTrue(idleUntil(() -> texts(home).contains("九寨沟住在沟口还是县...")));
		String shown = ((TextView) ticker.getChildAt(0).findViewById(R.id.wname)).getText().toString();
		shadowOf(ticker).performItemClick(0);
		SoResultOne detail = open(home, SoResultOne.class);
		// The detail must show the full text of the row that was tapped, which begins with the
		// ticker's text once the ellipsis is removed.
		assertTrue(text(detail, R.id.wencon).startsWith(shown.replace("...", "")));
		click(home, R.id.kuaida);
		assertEquals(Kuaida.class.getName(), next(home));
		click(home, R.id.qiangda);
		assertEquals(Waitda.class.getName(), next(home));

		// a question asked meanwhile heads the ticker when the home tab comes back
		post("Question/tiwen", FORM, "mid=1 & name=小王 & face= & anneximg= & content=明天去哪里看日出？ &");
		// Switching away and back builds a new activity (checked below), and the new activity
		// loads the ticker afresh.
		tab(index, 0);
		GuwenMain again = (GuwenMain) tab(index, 1);
		assertTrue(again != home);
		assertTrue(idleUntil(() -> texts(again).contains("明天去哪里看日出？")));
	}

	@Test
	public void adviserHomeTakesAShortTickerListAndALateOne() throws Exception {
		// a site with two questions so far: the ticker's list as this backend sends it, cut to two
		String all = new String(new URL(Mydata.httpurl + "Question/findgunwen").openStream().readAllBytes(), "UTF-8");
		// This response is a JSON array followed by a "##" part. Only the array is cut down to its
		// first two rows, and everything from "##" on is kept as it is.
		JSONArray rows = new JSONArray(all.substring(0, all.indexOf("##")));
		String two = "[" + rows.get(0) + "," + rows.get(1) + "]" + all.substring(all.indexOf("##"));
		// With the backend stopped, only the message handed in below feeds the screen.
		backend.stop();
		List<Throwable> crashed = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// The ticker works off the main thread, so a default handler collects uncaught exceptions
		// and the test can assert there were none.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashed.add(e));
		try {
			GuwenMain home = Robolectric.buildActivity(GuwenMain.class).setup().get();
			// A message with what 1 and the list text is what the screen's handler takes as a
			// ticker list.
			home.handler.obtainMessage(1, two).sendToTarget();
			later(10);
			assertEquals(2, ((ListView) home.findViewById(R.id.gunwen)).getCount());
			// Thread.sleep rather than later, so real time passes for threads the looper does not
			// drive.
			Thread.sleep(3300); // the ticker's first step
			assertEquals("[]", crashed.toString());
			ActivityController<GuwenMain> next = Robolectric.buildActivity(GuwenMain.class).setup();
			// The backend is stopped, so these two rows cannot come from a new request.
			assertEquals(2, ((ListView) next.get().findViewById(R.id.gunwen)).getCount());
			// its own list comes after it was closed
			next.pause().stop().destroy();
			// The list arrives after destroy. The test passes only if handling it throws nothing.
			next.get().handler.obtainMessage(1, two).sendToTarget();
			later(10);
		} finally {
			// The original handler is put back even when an assert fails, so other tests keep it.
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
	}

	@Test
	public void quickAnswerWithPictureReachesDetailAndAsker() {
		adviser();
		GuwenMain home = Robolectric.buildActivity(GuwenMain.class).setup().get();
		click(home, R.id.kuaida);
		Kuaida kuaida = open(home, Kuaida.class);
		assertTrue(idleUntil(() -> texts(kuaida).contains("成都这几天会下雨吗？")));
		// A cancelled camera must leave the screen ready, because a real photo follows at once.
		cameraCancelled(kuaida);
		cameraPhoto(kuaida, R.id.xuanimg);
		reply(kuaida, "这几天多云，带把伞。");
		// answered, so the next waiting question takes its place
		assertTrue(idleUntil(() -> texts(kuaida).contains("青城山前山和后山哪个好玩？")));

		// the asker 小李 finds it among her new replies, and in the question's detail
		Activity centre = tab(start("13800000002", 5), 4);
		click(centre, R.id.newhui);
		Mynewhui news = open(centre, Mynewhui.class);
		ListView rows = news.findViewById(R.id.newhuis);
		assertTrue(idleUntil(() -> count(rows) == 1));
		// Position 1 is the first data row, since position 0 is the refresh header.
		shadowOf(rows).performItemClick(1);
		SoResultOne detail = open(news, SoResultOne.class);
		ListView ansers = detail.findViewById(R.id.ansers);
		assertTrue(idleUntil(() -> ansers.getChildCount() == 1 && texts(detail).contains("这几天多云，带把伞。")));
		// The picture column is visible because this answer carries the camera photo.
		assertEquals(View.VISIBLE, ansers.getChildAt(0).findViewById(R.id.huiimg).getVisibility());
	}

	@Test
	public void quickAnswerFollowsUpAnAnswerThenAnswersTheQuestion() {
		adviser();
		Kuaida kuaida = Robolectric.buildActivity(Kuaida.class).setup().get();
		assertTrue(idleUntil(() -> texts(kuaida).contains("成都这几天会下雨吗？")));
		// Two skips lead past the first waiting question to one that already has an answer.
		click(kuaida, R.id.netque);
		assertTrue(idleUntil(() -> !texts(kuaida).contains("成都这几天会下雨吗？")));
		click(kuaida, R.id.netque);
		// a question 小王 has answered already: his answer shows with 追问
		assertTrue(idleUntil(() -> texts(kuaida).contains("钟水饺的红油水饺更有特色。")));
		ListView ansers = kuaida.findViewById(R.id.ansers);
		// 追问 on the first answer turns the next reply into a follow-up, and idling applies that
		// change before typing.
		assertTrue(ansers.getChildAt(0).findViewById(R.id.zhuiwen).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		reply(kuaida, "龙抄手的汤也不错吧？");
		assertTrue(idleUntil(() -> texts(kuaida).contains("龙抄手的汤也不错吧？")));
		// The second reply answers the question itself, so the screen moves on to the next one.
		reply(kuaida, "两样都值得尝尝。");
		assertTrue(idleUntil(() -> texts(kuaida).contains("九寨沟住在沟口还是县城好？")));
		// 1-2 days old and unanswered: its age in days, no answer delay left from the question before
		assertEquals("等待解决中", text(kuaida, R.id.wenzhuangtai));
		// "1天前" or "2天前", depending on when in the day the test runs.
		assertTrue(text(kuaida, R.id.tidates).matches("[12]天前"));
		assertEquals("", text(kuaida, R.id.wenshouda));
	}

	@Test
	public void waitingQuestionsAnsweredWithAlbumPicturesLeaveTheQueue() throws Exception {
		adviser();
		GuwenMain home = Robolectric.buildActivity(GuwenMain.class).setup().get();
		click(home, R.id.qiangda);
		ActivityController<Waitda> screen = start(home, Waitda.class);
		Waitda waitda = screen.get();
		assertTrue(idleUntil(() -> texts(waitda).contains("成都这几天会下雨吗？")));
		// One album picture and then one camera picture on the same answer, which is why
		// pictures("12") expects :2 below.
		albumPhoto(screen, "a.jpg");
		cameraCancelled(waitda);
		cameraPhoto(waitda, R.id.xuanimg);
		// back from another screen (the picture viewer, say) before answering
		screen.pause();
		screen.resume();
		reply(waitda, "这几天多云，带把伞。");
		// answered, so it leaves the queue and the next one shows
		assertTrue(idleUntil(() -> texts(waitda).contains("青城山前山和后山哪个好玩？")));
		reply(waitda, "前山看道观，后山看风景。");
		assertTrue(idleUntil(() -> texts(waitda).contains("九寨沟住在沟口还是县城好？")));
		assertTrue(text(waitda, R.id.tidates).matches("[12]天前"));
		// The third answer gets a fresh album picture of its own.
		albumPhoto(screen, "b.jpg");
		reply(waitda, "住沟口，进沟方便。");
		assertTrue(idleUntil(() -> texts(waitda).contains("去都江堰坐什么车方便？")));
		click(waitda, R.id.netque);
		// Skipping at the last question only shows a toast.
		assertEquals("亲，已经是最后一题了", ShadowToast.getTextOfLatestToast());
		assertEquals("这几天多云，带把伞。:2", pictures("12"));

		// the text-only answer went without the earlier answer's picture
		GuwenCenter centre = Robolectric.buildActivity(GuwenCenter.class).setup().get();
		click(centre, R.id.myhui);
		MyHuis mine = open(centre, MyHuis.class);
		ListView rows = mine.findViewById(R.id.newhuis);
		assertTrue(idleUntil(() -> count(rows) > 1));
		// Position 2 is the second data row after the header, the text-only answer.
		shadowOf(rows).performItemClick(2);
		SoResultOne detail = open(mine, SoResultOne.class);
		ListView ansers = detail.findViewById(R.id.ansers);
		assertTrue(idleUntil(() -> ansers.getChildCount() == 1 && texts(detail).contains("前山看道观")));
		assertEquals(View.GONE, ansers.getChildAt(0).findViewById(R.id.huiimg).getVisibility());
	}

	@Test
	public void nextQuestionAfterAVoiceQuestionShowsItsTextAndPictures() throws Exception {
		// Two new questions, with two pictures and one picture. The trailing comma in anneximg is
		// part of what the app sends.
		post("Question/tiwen", FORM, "mid=1 & name=小王 & face=/data/upload/head/1.jpg & "
				+ "anneximg=/data/upload/appcontent/s2.jpg,/data/upload/appcontent/s3.jpg, & content=宽窄巷子哪里拍照好看？ &");
		post("Question/tiwen", FORM, "mid=2 & name=小李 & face=/data/upload/head/2.jpg & "
				+ "anneximg=/data/upload/appcontent/s1.jpg, & content=锦里晚上人多吗？ &");
		// A multipart upload of a 6-second voice clip for member 1. The regex keeps the "msg"
		// value of the reply, which is the clip's stored path.
		String clip = post("Question/addyuyin/mid/1/vlong/6", "multipart/form-data; boundary=b", "--b\r\nContent-Disposition: form-data; "
				+ "name=\"uploadfile\"; filename=\"v.amr\"\r\n\r\n#!AMR\r\n--b--\r\n").replaceAll(".*\"msg\":\"(.*)\"}", "$1");
		// Registers the clip with ShadowMediaPlayer: 6000 ms long, and 2000 ms to prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Mydata.headurl + clip), new ShadowMediaPlayer.MediaInfo(6000, 2000));
		// The newest questions come first: the voice one, then the one-picture question, then the
		// two-picture one, then question 9.
		for (String q : new String[] { "10", "11", "12" }) // answered already, so the 1-2 days old 9 comes right after the new ones
			post("Question/huida", FORM, "mid=3 & name=陈顾问 & face= & anneximg= & content=请看攻略。 & qid=" + q + " &");
		adviser();
		// The quick-answer and waiting screens must behave the same, so each one runs the full
		// sequence.
		for (Class<? extends Activity> c : List.of(Kuaida.class, Waitda.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			// shichang shows the clip's length in seconds.
			assertTrue(idleUntil(() -> text(a, R.id.shichang).equals("6")));
			assertEquals(View.VISIBLE, a.findViewById(R.id.yyuyins).getVisibility());
			// the clip gets ready while the screen goes on, and plays once it is
			long tapped = SystemClock.uptimeMillis();
			click(a, R.id.yyuyins);
			// The click returns well within the 2000 ms preparation, so preparing does not block
			// the screen. Advancing 2000 ms then finishes it, and playback starts.
			assertTrue(SystemClock.uptimeMillis() - tapped < 2000);
			later(2000);
			assertTrue(Mydata.mPlayer.isPlaying());
			click(a, R.id.netque);
			assertTrue(idleUntil(() -> texts(a).contains("锦里晚上人多吗？")));
			// This question has one picture, so the second picture slot stays hidden.
			assertEquals(View.GONE, a.findViewById(R.id.wenimg2).getVisibility());
			click(a, R.id.netque);
			assertTrue(idleUntil(() -> texts(a).contains("宽窄巷子哪里拍照好看？")));
			assertEquals(View.GONE, a.findViewById(R.id.yyuyins).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.wenimgs).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.wenimg2).getVisibility());
			// a question just asked shows its age; the next one, 1-2 days old, its age in days
			assertTrue(text(a, R.id.tidates).endsWith("前"));
			click(a, R.id.netque);
			assertTrue(idleUntil(() -> texts(a).contains("九寨沟住在沟口还是县城好？")));
			assertTrue(text(a, R.id.tidates).matches("[12]天前"));
		}
	}

	@Test
	public void adviserCentreCountsEntriesAvatarAndLogOut() throws Exception {
		// the adviser answers the four waiting questions, and 10 answers get a follow-up from the asker
		for (String q : new String[] { "7", "9", "11", "12" })
			post("Question/huida", FORM, "mid=3 & name=陈顾问 & face= & anneximg= & content=请看攻略。 & qid=" + q + " &");
		// Follow-ups on answers 3 to 13, skipping 9, give 10 new follow-ups.
		for (int rid = 3; rid <= 13; rid++)
			if (rid != 9)
				post("Question/zhuique", FORM, "mid=1 & name=小王 & face= & anneximg= & content=还有别的吗？ & rid=" + rid + " &");
		Activity centre = tab(start("13900000003", 3), 2);
		assertTrue(idleUntil(() -> text(centre, R.id.myanser).equals("我的回答：11")));
		assertEquals("11 11 0", text(centre, R.id.myhuida) + " " + text(centre, R.id.newzhuis) + " " + text(centre, R.id.dengwo).trim());

		click(centre, R.id.myhui);
		ListView answered = open(centre, MyHuis.class).findViewById(R.id.newhuis);
		// The lists load a page of 10. 查看更多 brings the rest.
		assertTrue(idleUntil(() -> count(answered) == 10));
		click(centre, R.id.newzhui);
		ListView followed = open(centre, Mynewhui.class).findViewById(R.id.newhuis);
		assertTrue(idleUntil(() -> count(followed) == 10));
		more(followed);
		assertTrue(idleUntil(() -> count(followed) == 11));
		click(centre, R.id.gomsg);
		assertEquals(Mymsg.class.getName(), next(centre));
		click(centre, R.id.sz);
		assertEquals(Shezhi.class.getName(), next(centre));

		cameraPhoto(centre, R.id.myface);
		// The new avatar's uploaded path replaces Mydata.myhead.
		assertTrue(Mydata.myhead.startsWith("/data/upload/head/3_"));
		click(centre, R.id.goout);
		assertEquals(LoginActivity.class.getName(), next(centre));
		// Logging out opens the login screen and resets loginid to "0".
		assertEquals("0", Mydata.loginid);
	}

	@Test
	public void everyonesQuestionsTabsRefreshLoadMoreAndOpen() throws Exception {
		Activity list = tab(start("13900000003", 3), 0);
		ListView rows = list.findViewById(R.id.wentis);
		// answered ones, the fastest answered first
		assertTrue(idleUntil(() -> count(rows) == 8));
		click(list, R.id.zuixin);
		assertTrue(idleUntil(() -> count(rows) == 10));
		// Port 1 has no listener, so the load fails and the footer must go back to "查看更多" rather
		// than stay loading.
		pointAt(1); // no network for the first try: loading stops, and the next try brings the same page
		more(rows);
		// The footer sits at data count + 1, after the header and the data rows.
		TextView foot = (TextView) ((ViewGroup) rows.getAdapter().getView(count(rows) + 1, null, rows)).getChildAt(0);
		assertTrue(idleUntil(() -> foot.getText().equals("查看更多")));
		// Back on the real port, the retried page brings rows 11 and 12.
		pointAt(backend.port());
		more(rows);
		assertTrue(idleUntil(() -> count(rows) == 12));
		assertTrue(texts(list).contains("成都这几天会下雨吗？"));
		// The unanswered tab shows the 4 waiting questions. A question asked now shows there only
		// after a pull to refresh.
		click(list, R.id.weijiejue);
		assertTrue(idleUntil(() -> count(rows) == 4));
		post("Question/tiwen", FORM, "mid=1 & name=小王 & face= & anneximg= & content=明天去哪里看日出？ &");
		pullDown(rows);
		assertTrue(idleUntil(() -> count(rows) == 5));
		// The new question heads the list at position 1, right under the header.
		shadowOf(rows).performItemClick(1);
		SoResultOne detail = open(list, SoResultOne.class);
		assertEquals("明天去哪里看日出？", text(detail, R.id.wencon));
	}

}
