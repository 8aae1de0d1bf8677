/*
 * Drives the related-products screen Xiangguanpro against the local BackendServer that AppHost
 * starts. The related helper launches it with the search's types, mid and bname extras and waits
 * for its first rows. Each test then checks row counts per tab, what a row click starts, and that
 * the ProMsg detail screen's navigation button passes its coordinates on to DaozheQu.
 */
package com.example.u6u.activity;

import static com.example.u6u.activity.NearbyProductsTest.more;
import static com.example.u6u.activity.NearbyProductsTest.next;
import static com.example.u6u.activity.NearbyProductsTest.row;
import static com.example.u6u.activity.NearbyProductsTest.rows;
import static com.example.u6u.activity.NearbyProductsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.example.u6u.R;
import com.example.u6u.host.AppHost;

/** Related products: SouResult's "相关" row starts Xiangguanpro with the search's types, mid and bname. */
public class RelatedProductsTest extends AppHost {

	static Xiangguanpro related(String types, String mid, String bname) {
		Intent i = new Intent().putExtra("types", types).putExtra("mid", mid).putExtra("bname", bname);
		Xiangguanpro x = Robolectric.buildActivity(Xiangguanpro.class, i).setup().get();
		// Fails the test if no row arrives within idleUntil's 8 second limit, so callers can count
		// rows straight away.
		assertTrue(idleUntil(() -> rows((ListView) x.findViewById(R.id.proli)) > 0));
		return x;
	}

	@Test
	public void searchWordsListedByTabEachFromItsFirstPage() {
		Xiangguanpro x = related("0", "0", "成都");
		ListView proli = (ListView) x.findViewById(R.id.proli);
		assertEquals(17, rows(proli));
		proli.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(x).getNextStartedActivity().getIntExtra("typeid", 0)); // a hotel
		more(proli);
		tab(x, 1);
		// After a tab switch the new rows arrive asynchronously, so the count is polled rather
		// than read at once.
		assertTrue(idleUntil(() -> rows(proli) == 1));
		assertEquals("杜甫草堂", row(proli, 1).get("pname"));
		tab(x, 2);
		assertTrue(idleUntil(() -> rows(proli) == 2));
		assertEquals("钟水饺", row(proli, 1).get("pname"));
	}

	@Test
	public void loadedMoreRowLeadsTheWayToItsPlace() {
		Xiangguanpro x = related("2", "1", "住宿");
		ListView proli = (ListView) x.findViewById(R.id.proli);
		assertEquals(20, rows(proli));
		more(proli);
		assertEquals(21, rows(proli));
		// Position 21 is the row that more() appended after the first page's 20.
		proli.performItemClick(null, 21, 20);
		ProMsg msg = next(x, ProMsg.class);
		assertEquals("九眼桥酒店", ((TextView) msg.findViewById(R.id.pname)).getText().toString());
		msg.findViewById(R.id.daohang).performClick();
		Intent way = shadowOf(msg).getNextStartedActivity();
		assertEquals("30.6456", way.getStringExtra("lat"));
		assertEquals("104.1034", way.getStringExtra("lng"));
		// Setting up DaozheQu with that intent checks that the navigation screen accepts these
		// extras without throwing.
		Robolectric.buildActivity(DaozheQu.class, way).setup();
	}
}
