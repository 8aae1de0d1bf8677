/*
 * Exercises the destination tab (0) and the emergency tab (1), the destination chooser,
 * highlights, local conditions and the route screen, each time starting from GeIndexTest.launch()
 * and switching tabs. Screens are chained through the application shadow's queue of started
 * intents: started() takes the latest one and checks its target, and next() builds that target.
 * touch() sends real touch events, so a view hidden behind the tab bar fails the test instead of
 * being clicked directly. Tests that compare pixels, or read the map's info window bitmap, run
 * with GraphicsMode NATIVE.
 */
package com.example.u6u.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.host.AppHost;

/** The destination, emergency and route jobs, from the tabs a user reaches them by. */
public class PlaceJobsTest extends AppHost {

	/** The intent the app asked to start last; it must be for type. */
	static Intent started(Class<?> type) {
		// Reads from the application shadow rather than from an activity's, so intents started by
		// screens hosted inside tabs are found as well. getNextStartedActivity also takes the
		// intent off the queue.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	static Activity tab(int tab) {
		// Each call launches a fresh GeIndex and returns the activity that its
		// LocalActivityManager hosts for that tab.
		GeIndex index = GeIndexTest.launch().get();
		index.getTabHost().setCurrentTab(tab);
		return index.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the tab's view where it shows, as a finger would; it must lie above the tab bar. */
	static void touch(int tab, int id) {
		GeIndex index = GeIndexTest.launch().get();
		index.getTabHost().setCurrentTab(tab);
		// Idling lets the new tab finish layout, so the positions and sizes read next are real.
		shadowOf(Looper.getMainLooper()).idle();
		View v = index.getLocalActivityManager().getCurrentActivity().findViewById(id);
		int[] at = new int[2], bar = new int[2];
		v.getLocationInWindow(at);
		index.getTabWidget().getLocationInWindow(bar);
		// In window coordinates, the view's bottom must not pass the tab widget's top. For
		// example, a view at y 1000 that is 80 high passes only if the bar starts at 1080 or
		// lower.
		assertTrue(v.isShown() && at[1] + v.getHeight() <= bar[1]);
		View screen = index.getWindow().getDecorView();
		for (int e : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// DOWN and then UP at the view's centre go to the decor view, so the hierarchy decides
			// which view gets the tap, as it would for a finger.
			screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap drawn(View v) {
		// The view must already be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The shown TextView under root with this text, or null. */
	static View text(View root, String text) {
		// Depth-first search. The root is tested first, then each child in order, so the first
		// match in layout order wins.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		// The loop condition rechecks ViewGroup, so a leaf view ends the loop without a cast.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = text(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps the destination row named place in the chooser, once the list is there. */
	static ChooseMudiActivity pick(String place) {
		ChooseMudiActivity ch = next(ChooseMudiActivity.class);
		ListView list = ch.findViewById(R.id.elist);
		// C heads the first group, so once its text appears the list has been filled.
		assertTrue(idleUntil(() -> text(list, "C") != null));
		// If the place's row has not been built yet, selecting the last position scrolls to the
		// end so that it gets created.
		if (text(list, place) == null) { // below the screen: scroll down
			list.setSelection(list.getCount() - 1);
			assertTrue(idleUntil(() -> text(list, place) != null));
		}
		((View) text(list, place).getParent()).performClick();
		return ch;
	}

	static View row(ListView list, int position) {
		// getChildAt takes an on-screen index. For example, position 3 with first visible position
		// 1 is child 2. A row that is off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String row(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void destinationTabCountsAndItsWays() {
		backend.setVersion("1.01");
		Activity m = tab(0);
		// num1 is set from a network reply, so it is awaited before either count is read.
		assertTrue(idleUntil(() -> ((TextView) m.findViewById(R.id.num1)).getText().toString().equals("3")));
		assertEquals("1", ((TextView) m.findViewById(R.id.num2)).getText().toString()); // advisers, not questions
		m.findViewById(R.id.tochufaqian).performClick();
		started(YantuActivity.class);
		m.findViewById(R.id.tozailushang).performClick();
		started(FujinPro.class);
		m.findViewById(R.id.godajiawen).performClick();
		// godajiawen opens a new GeIndex whose current tab hosts DajiaWen.
		assertTrue(next(GeIndex.class).getLocalActivityManager().getCurrentActivity() instanceof DajiaWen);
	}

	@Test
	public void positionFollowsTheDeviceAfterLeavingTheTabs() {
		backend.setVersion("1.01");
		ActivityController<GeIndex> c = GeIndexTest.launch();
		c.get().getTabHost().setCurrentTab(0);
		c.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.tochufaqian).performClick();
		// Stopping and then restarting GeIndex after YantuActivity has started matches leaving the
		// tabs and coming back.
		c.pause().stop();
		c.restart().resume();
		try {
			// LocationClient exposes static latitude and address fields. The test moves the
			// device, and the finally block restores the values that
			// trafficAndLostFromTheOtherGrid checks.
			LocationClient.latitude = 29.5521;
			LocationClient.address = "四川省乐山市市中区嘉定北路";
			// Three seconds of clock time let the location update reach Mydata.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals("29.5521", Mydata.mylat);
			assertEquals("四川省乐山市市中区嘉定北路", Mydata.myadd);
		} finally {
			LocationClient.latitude = 30.6586;
			LocationClient.address = "四川省成都市锦江区春熙路";
		}
	}

	@Test
	public void localConditionsForHere() {
		backend.setVersion("1.01");
		tab(0).findViewById(R.id.toshikuang).performClick();
		Shikuang s = next(Shikuang.class);
		// mname shows the current address without its leading 四川省.
		assertEquals("成都市锦江区春熙路", ((TextView) s.findViewById(R.id.mname)).getText().toString());
		ListView rows = (ListView) s.findViewById(R.id.tianqi);
		// Once loaded there are four rows. Row 0 carries the weather and row 1 the traffic
		// forecast.
		assertTrue(idleUntil(() -> rows.getChildCount() == 4));
		assertEquals("晴", row(rows, 0, R.id.texts));
		assertEquals("22 ~ 13℃", row(rows, 0, R.id.wendu));
		assertEquals("正常", row(rows, 0, R.id.lk));
		assertEquals("路况预测", row(rows, 1, R.id.lukuang));
		assertEquals("拥堵", row(rows, 1, R.id.lk));
	}

	@Test
	@Config(qualifiers = "h1200dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chooserGroupsByInitialAndSendsThePick() {
		backend.setVersion("1.01");
		// Clears Mydata.des so that no destinations left behind by an earlier test carry over into
		// the chooser.
		Mydata.des.clear();
		// touch() checks that the tomudidi button is reachable above the tab bar before tapping
		// it.
		touch(1, R.id.tomudidi);
		ChooseMudiActivity ch = next(ChooseMudiActivity.class);
		ExpandableListView list = (ExpandableListView) ch.findViewById(R.id.elist);
		assertTrue(idleUntil(() -> list.getExpandableListAdapter() != null));
		// Each group letter is followed by its places, with the groups in letter order.
		assertEquals("C\n成都\nD\n都江堰\nE\n峨眉山\nJ\n九寨沟\nL\n乐山\nQ\n青城山\n",
				visibleTexts(list).replaceAll("name: ", ""));
		// Nothing is drawn over a group's letter: the list shows its header row as the row draws itself.
		TextView letter = (TextView) text(list, "C");
		View group = (View) letter.getParent();
		// Compares the group row drawn alone with the same area of the whole list. x runs from 0
		// to the letter's left plus its text width (for example, left 16 and width 10 covers
		// columns 0 to 25), y covers the row's full height, and the group's left and top map row
		// pixels onto list pixels.
		Bitmap whole = drawn(list), row = drawn(group);
		for (int x = 0; x < letter.getLeft() + letter.getPaint().measureText("C"); x++) {
			for (int y = 0; y < group.getHeight(); y++) {
				assertEquals(row.getPixel(x, y), whole.getPixel(group.getLeft() + x, group.getTop() + y));
			}
		}
		((View) text(list, "九寨沟").getParent()).performClick();
		// Picking a place from the tab leads straight to Shikuang, with the place's id, name and
		// lat as string extras.
		Intent i = started(Shikuang.class);
		assertEquals("2", i.getStringExtra("pid"));
		assertEquals("九寨沟", i.getStringExtra("mname"));
		assertEquals("33.2600", i.getStringExtra("lat"));
	}

	@Test
	public void highlightsOfAChosenDestinationRefreshLoadMoreAndOpen() {
		backend.setVersion("1.01");
		Mydata.des.clear();
		// The chooser is opened from tab 1's jinghua button; pick() selects the place there, and
		// JinghuaActivity is started next.
		touch(1, R.id.jinghua);
		pick("九寨沟");
		JinghuaActivity j = next(JinghuaActivity.class);
		ListView list = (ListView) j.findViewById(R.id.jinghuas);
		assertTrue(idleUntil(() -> list.getCount() == 22)); // a page of 20, header and footer
		assertEquals("九寨沟风景区", ((HashMap<?, ?>) list.getItemAtPosition(1)).get("pname"));
		// The wrapped adapter is kept so that a refresh can be detected by that adapter being
		// replaced.
		Object page = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The pull goes down at y 100, moves to 150 and then 500, and comes up at 500, all at x
		// 100, which is far enough to start the list's refresh.
		int[][] pull = { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } };
		for (int[] e : pull) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		assertTrue(idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != page));
		// The refresh brings back the first page, so the count is still 22.
		assertEquals(22, list.getCount());
		// Position 21 is the footer (header plus 20 rows), and its 查看更多 view asks for the next
		// page.
		text(list.getAdapter().getView(21, null, list), "查看更多").performClick();
		assertTrue(idleUntil(() -> list.getCount() == 23));
		// Collects the ids of rows 1 to 21 into a set; a repeated row would leave fewer than 21
		// distinct ids.
		java.util.Set<Object> ids = new java.util.HashSet<Object>();
		for (int k = 1; k <= 21; k++) {
			ids.add(((HashMap<?, ?>) list.getItemAtPosition(k)).get("id"));
		}
		assertEquals(21, ids.size()); // every highlight once, none skipped
		assertEquals("双龙海", ((HashMap<?, ?>) list.getItemAtPosition(21)).get("pname"));
		list.performItemClick(null, 1, 1);
		Intent i = started(ProMsg.class);
		// ProMsg receives id and names as strings and typeid as an int.
		assertEquals("9", i.getStringExtra("id"));
		assertEquals("九寨沟风景区", i.getStringExtra("names"));
		assertEquals(2, i.getIntExtra("typeid", 0));
	}

	@Test
	public void emergencyItemListsNearbyNearestFirstWithCallAndWayThere() {
		backend.setVersion("1.01");
		Activity y = tab(1);
		GridView grid = (GridView) y.findViewById(R.id.zhuyaoyingji);
		// The grid's icons arrive asynchronously; once the first icon is set, the grid is
		// populated.
		assertTrue(idleUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.yingtu)).getDrawable() != null));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		YingjiResActivity r = next(YingjiResActivity.class);
		ListView list = (ListView) r.findViewById(R.id.resli);
		// 15 is 13 places plus the header and the footer.
		assertTrue(idleUntil(() -> list.getCount() == 15));
		// Positions 1 to 4 must hold these names, in this order.
		String[] near = { "成都市第二人民医院", "华西医院", "四川省人民医院", "春熙社区医院" };
		for (int k = 0; k < near.length; k++) {
			assertEquals(near[k], ((HashMap<?, ?>) list.getItemAtPosition(k + 1)).get("name"));
		}
		assertEquals("约1645米", row(list, 1, R.id.juli));
		text(list.getAdapter().getView(list.getCount() - 1, null, list), "查看更多").performClick();
		// The next page adds two places, for a count of 17.
		assertTrue(idleUntil(() -> list.getCount() == 17));
		row(list, 1).findViewById(R.id.tells).performClick();
		// Tapping tells first asks in an AlertDialog; its positive button then starts an
		// ACTION_CALL intent with a tel: URI.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-86794301", call.getDataString());
		row(list, 1).findViewById(R.id.go).performClick();
		DaozheQu d = next(DaozheQu.class);
		assertEquals("终点：庆云南街10号", ((TextView) d.findViewById(R.id.zhongdian)).getText().toString());
		BaiduMap map = ((MapView) d.findViewById(R.id.bmapView)).getMap();
		// The route line is drawn after the screen opens, so the map is polled for a Polyline
		// overlay.
		assertTrue(idleUntil(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Polyline)));
	}

	@Test
	public void trafficAndLostFromTheOtherGrid() {
		backend.setVersion("1.01");
		GridView grid = (GridView) tab(1).findViewById(R.id.qitayingji);
		assertTrue(idleUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.qitatu)).getDrawable() != null));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The first item of qitayingji opens Shikuang with gotype 1 and the current address as
		// mname.
		Intent traffic = started(Shikuang.class);
		assertEquals("成都市锦江区春熙路", traffic.getStringExtra("mname"));
		assertEquals(1, traffic.getIntExtra("gotype", 0));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Milu lost = next(Milu.class);
		assertEquals(Mydata.myadd, ((TextView) lost.findViewById(R.id.myadd)).getText().toString());
		// The first overlay on Milu's map is a Marker at the latitude that LocationClient reports
		// by default.
		Overlay me = ((MapView) lost.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
		assertEquals(30.6586, ((Marker) me).getPosition().latitude, 1e-9);
	}

	static Marker marker(BaiduMap map, String name) {
		// Returns the first Marker whose extra-info Bundle holds this pname, or null. Markers with
		// no extra info are skipped.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null
					&& name.equals(((Marker) o).getExtraInfo().getString("pname"))) {
				return (Marker) o;
			}
		}
		return null;
	}

	/** Picks place in the chooser the route screen's start or end row opens, and comes back. */
	static void choose(ActivityController<YantuActivity> c, int which, String place) {
		c.get().findViewById(which).performClick();
		// While the chooser covers it, the route screen is paused and stopped. pick() must finish
		// the chooser, and restart() and resume() then bring the route screen back the way a
		// user's return would.
		c.pause().stop();
		assertTrue(pick(place).isFinishing());
		c.restart().resume();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void routeBetweenChosenPlacesWithProductsAlongIt() throws Exception {
		backend.setVersion("1.01");
		tab(0).findViewById(R.id.tochufaqian).performClick();
		// Built through a controller from the intent sent by tab 0's tochufaqian, so choose() can
		// drive its lifecycle.
		ActivityController<YantuActivity> c = Robolectric.buildActivity(YantuActivity.class, started(YantuActivity.class)).setup();
		YantuActivity y = c.get();
		BaiduMap map = ((MapView) y.findViewById(R.id.bmapView)).getMap();
		// Product markers appear once the screen's data has loaded.
		assertTrue(idleUntil(() -> marker(map, "钟水饺") != null));
		choose(c, R.id.chu, "都江堰");
		choose(c, R.id.mu, "乐山");
		assertEquals("都江堰", ((TextView) y.findViewById(R.id.chufa)).getText().toString());
		assertEquals("乐山", ((TextView) y.findViewById(R.id.mudidi)).getText().toString());
		// Only a Polyline whose first two points have exactly these latitudes satisfies the wait,
		// so any earlier line left on the map does not count.
		assertTrue(idleUntil(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Polyline
				&& ((Polyline) o).getPoints().get(0).latitude == 30.9986 && ((Polyline) o).getPoints().get(1).latitude == 29.5521)));
		// performMarkerClick returns whether a listener handled the click; bwrt is then filled
		// from that product.
		assertTrue(map.performMarkerClick(marker(map, "陈麻婆豆腐")));
		assertEquals("￥60/人均", y.bwrt.getText().toString());
		// want is the top-left pixel of the product's picture fetched from the backend. The info
		// window bitmap is sampled 2 px inside litpic's corner until the loaded image shows there.
		int want = BitmapFactory.decodeStream(new URL(Mydata.headurl + "/data/upload/pro/14.jpg").openStream()).getPixel(0, 0);
		assertTrue(idleUntil(() -> map.getInfoWindow().getBitmap().getPixel(y.litpic.getLeft() + 2, y.litpic.getTop() + 2) == want));
		map.performInfoWindowClick();
		// Clicking the info window opens ProMsg for that product, with id as a string and typeid
		// as an int.
		Intent pro = started(ProMsg.class);
		assertEquals("14", pro.getStringExtra("id"));
		assertEquals(3, pro.getIntExtra("typeid", 0));
	}
}
