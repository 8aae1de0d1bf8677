/*
 * Walks the nearby-products path from Mudidi's tozailushang button into FujinPro, with its type
 * tabs, filter popup and paged list, then on to a product's ProMsg, ProContent, DaozheQu and Pings
 * screens. The helpers chain screens: a click makes the app start an activity, next() takes that
 * intent from the shadow and builds its target, and the list helpers count positions from 1.
 * Position 0 is the XListView header and the last position is its footer, so a list showing n rows
 * has an adapter count of n + 2.
 */
package com.example.u6u.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.host.AppHost;
import com.example.u6u.time.SampleTimesSquareActivity;

/** Nearby products (Mudidi 在路上 → FujinPro), a product's detail (ProMsg, ProContent, DaozheQu) and its reviews (Pings). */
public class NearbyProductsTest extends AppHost {

	/** The screen activity a started last, built from its intent. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		// Idles first so that a click's posted startActivity has run before the intent is taken.
		// The class check makes a wrong screen fail here rather than later.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Map<?, ?> row(ListView l, int position) {
		// Items are the Map rows held by the screen's adapter, and position counts the header, so
		// 1 is the first data row.
		return (Map<?, ?>) l.getItemAtPosition(position);
	}

	/** Rows shown (header and footer of the XListView left out). */
	static int rows(ListView l) {
		// For example, 20 rows give an adapter count of 22. With no adapter yet it returns 0, so
		// idleUntil can poll before the first load.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
	}

	/** Taps the row named name (key pname). */
	static void tap(ListView l, String name) {
		// Starts at 1 to skip the header and stops at the first row whose pname matches.
		int p = 1;
		while (!row(l, p).get("pname").equals(name)) {
			p++;
		}
		// p counts the header, and the id passed is p - 1, the row's index in the data.
		l.performItemClick(null, p, p - 1);
	}

	/** Taps the row named name and returns the screen it opens. */
	static <T extends Activity> T open(Activity a, ListView l, String name, Class<T> c) {
		tap(l, name);
		return next(a, c);
	}

	/** Taps the list's "查看更多" footer and waits for the page it asks for. */
	static void more(ListView l) {
		// The footer is the adapter's last view. Its first child is the hint TextView, and
		// clicking it asks for the next page.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		TextView hint = (TextView) ((ViewGroup) footer).getChildAt(0);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		// One second of clock time lets delayed posts run. The hint then goes back to 查看更多, which
		// marks the page as loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idleUntil(() -> hint.getText().toString().equals("查看更多")));
	}

	static void tab(Activity a, int position) {
		GridView tabs = (GridView) a.findViewById(R.id.protype);
		tabs.performItemClick(tabs.getChildAt(position), position, position);
	}

	/** Mudidi 在路上 → FujinPro, once the device's position is known; waits for the first list. */
	static FujinPro openNearby() {
		Mudidi mudidi = Robolectric.buildActivity(Mudidi.class).setup().get();
		// The button is pressed only once Mydata.mylat is no longer "0.0", that is, once a device
		// position has been stored.
		assertTrue(idleUntil(() -> !Mydata.mylat.equals("0.0")));
		mudidi.findViewById(R.id.tozailushang).performClick();
		FujinPro fujin = next(mudidi, FujinPro.class);
		// FujinPro fills its list asynchronously, so the helper returns only after rows have
		// appeared.
		assertTrue(idleUntil(() -> rows((ListView) fujin.findViewById(R.id.proli)) > 0));
		return fujin;
	}

	@Test
	public void nearbyByTypeFilteredLoadMoreAndOpen() {
		FujinPro fujin = openNearby();
		ListView proli = (ListView) fujin.findViewById(R.id.proli);
		// The first page holds 20 rows. One more() adds a 21st, so the last data row is then at
		// position 21.
		assertEquals(20, rows(proli));
		assertEquals("锦江宾馆", row(proli, 1).get("pname"));
		more(proli);
		assertEquals(21, rows(proli));
		assertEquals("九眼桥酒店", row(proli, 21).get("pname"));

		tab(fujin, 1);
		// Switching tabs reloads the list for another product type. Waiting for 20 rows means that
		// type's first page is in.
		assertTrue(idleUntil(() -> rows(proli) == 20));
		assertEquals("文殊院", row(proli, 1).get("pname"));
		fujin.findViewById(R.id.shaixuan).performClick();
		// mPopupWindow is read straight from FujinPro. The left list chooses a criterion and the
		// right list a value within it.
		View pop = fujin.mPopupWindow.getContentView();
		ListView left = (ListView) pop.findViewById(R.id.listView1);
		ListView right = (ListView) pop.findViewById(R.id.listView2);
		left.performItemClick(null, 1, 1); // 等级
		right.performItemClick(null, 0, 0); // 5A
		// Choosing a value queries again, and five rows remain.
		assertTrue(idleUntil(() -> rows(proli) == 5));
		assertEquals("青城山", row(proli, 1).get("pname"));
		left.performItemClick(null, 2, 2); // 设施: while its rows load, the ranks are no longer shown
		// Right after the criterion changes, the right list is empty until its values load.
		assertEquals(0, right.getCount());
		assertTrue(idleUntil(() -> right.getCount() > 0));

		tab(fujin, 2);
		assertTrue(idleUntil(() -> rows(proli) == 3));
		fujin.findViewById(R.id.shaixuan).performClick();
		pop = fujin.mPopupWindow.getContentView();
		((ListView) pop.findViewById(R.id.listView2)).performItemClick(null, 0, 0); // 50以下
		// The value chosen on tab 2 leaves a single row, the one opened next.
		assertTrue(idleUntil(() -> rows(proli) == 1));
		ProMsg msg = open(fujin, proli, "钟水饺", ProMsg.class);
		assertEquals("钟水饺", ((TextView) msg.findViewById(R.id.pname)).getText().toString());
		assertTrue(((TextView) msg.findViewById(R.id.canbewrite)).getText().toString().contains("成都小吃"));
		// A restaurant has no prices to load: its calendar leaves no loading dialog up.
		Robolectric.buildActivity(SampleTimesSquareActivity.class).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		// The check passes if no dialog was ever created or if the latest one has already been
		// dismissed.
		assertTrue(d == null || !d.isShowing());
	}

	@Test
	public void detailRoomsTicketsDescriptionAndWayThere() {
		FujinPro fujin = openNearby();
		ListView proli = (ListView) fujin.findViewById(R.id.proli);
		ProMsg hotel = open(fujin, proli, "锦江宾馆", ProMsg.class);
		ListView rooms = (ListView) hotel.findViewById(R.id.fangxing);
		// The room list fills asynchronously; this hotel has two rooms.
		assertTrue(idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2));
		String shown = visibleTexts(hotel.getWindow().getDecorView());
		// shown doubles as the assertion message, so a failure prints everything on screen.
		assertTrue(shown, shown.contains("scos: 4.3") && shown.contains("2人评价 >") && shown.contains("客服电话：028-85506666"));
		// The first row's view is built straight from the adapter, so it need not be laid out.
		View room = rooms.getAdapter().getView(0, null, rooms);
		assertEquals("豪华大床房", ((TextView) room.findViewById(R.id.rname)).getText().toString());
		assertEquals("￥480", ((TextView) room.findViewById(R.id.rpri)).getText().toString());

		hotel.findViewById(R.id.xiangqing).performClick();
		ProContent content = next(hotel, ProContent.class);
		TextView kaidate = (TextView) content.findViewById(R.id.kaidate);
		assertTrue(idleUntil(() -> kaidate.getText().toString().equals("1960年开业，2008年装修")));
		assertEquals("免费停车", ((TextView) content.findViewById(R.id.parking)).getText().toString());

		hotel.findViewById(R.id.daohang).performClick();
		// The navigation button's intent carries the end address and lat as string extras.
		// Building DaozheQu from it checks that the screen starts with those extras.
		Intent way = shadowOf(hotel).getNextStartedActivity();
		assertEquals("人民南路二段80号", way.getStringExtra("end"));
		assertEquals("30.6505", way.getStringExtra("lat"));
		Robolectric.buildActivity(DaozheQu.class, way).setup();

		// The hotel screen stays open while FujinPro moves to tab 1, whose first page of 20 has to
		// load again before a sight is opened.
		tab(fujin, 1);
		assertTrue(idleUntil(() -> rows(proli) == 20));
		ProMsg sight = open(fujin, proli, "武侯祠", ProMsg.class);
		ListView tickets = (ListView) sight.findViewById(R.id.fangxing);
		assertTrue(idleUntil(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 2));
		assertEquals("武侯祠成人票", ((TextView) tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.rname))
				.getText().toString());
	}

	@Test
	public void reviewsPageByTen() {
		FujinPro fujin = openNearby();
		ProMsg hotel = open(fujin, (ListView) fujin.findViewById(R.id.proli), "天府大酒店", ProMsg.class);
		hotel.findViewById(R.id.ping).performClick();
		Pings pings = next(hotel, Pings.class);
		ListView list = (ListView) pings.findViewById(R.id.thepings);
		// Reviews come ten to a page while pingnum shows the total of 11; more() brings in the
		// 11th, at position 11.
		assertTrue(idleUntil(() -> rows(list) == 10));
		assertEquals("11", ((TextView) pings.findViewById(R.id.pingnum)).getText().toString());
		more(list);
		assertEquals(11, rows(list));
		assertEquals("下次还会再来。", row(list, 11).get("leavemsg"));
	}
}
