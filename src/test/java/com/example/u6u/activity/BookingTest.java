/*
 * Robolectric tests follow a room booking from the nearby list through the hotel screen, the
 * calendar, the order form and payment, and they also cover cart submission and the my-orders
 * list, all against AppHost's backend. The helpers chain together: hotel opens a hotel with its
 * rooms loaded, pick drives the calendar and returns the order form, place fills the contacts and
 * returns the intent of the next screen, and bookTwoNights combines them. orders counts the lines
 * the server stores for a member. Login is set through the static Mydata.loginid, and the static
 * ProMsg.dings cart is cleared at the end of the test that fills it.
 */
package com.example.u6u.activity;

import static com.example.u6u.activity.NearbyProductsTest.next;
import static com.example.u6u.activity.NearbyProductsTest.openNearby;
import static com.example.u6u.activity.NearbyProductsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.host.AppHost;
import com.example.u6u.time.SampleTimesSquareActivity;
import backend.BackendServer;
import com.squareup.timessquare.CalendarPickerView;

/** Booking a room (ProMsg → calendar → Dingdan → Zhifu), paying it, and my orders (MyCenter → Myding → Dingmsg). */
public class BookingTest extends AppHost {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Date inDays(int days) {
		// The long constant makes the product long: 30 days gives 2,592,000,000 ms, more than an
		// int can hold.
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	/** FujinPro → the hotel's ProMsg, its rooms loaded. */
	static ActivityController<ProMsg> hotel(String name) {
		FujinPro fujin = openNearby();
		ListView proli = (ListView) fujin.findViewById(R.id.proli);
		tap(proli, name);
		// ProMsg is built from the intent FujinPro started when the hotel was tapped.
		ActivityController<ProMsg> c = Robolectric.buildActivity(ProMsg.class, shadowOf(fujin).getNextStartedActivity()).setup();
		ListView rooms = (ListView) c.get().findViewById(R.id.fangxing);
		assertTrue(idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0));
		return c;
	}

	/** Taps the room, picks the day and the nights on the calendar and goes on to the order form. */
	static Dingdan pick(ProMsg msg, int room, int day, int nights) {
		((ListView) msg.findViewById(R.id.fangxing)).performItemClick(null, room, room);
		SampleTimesSquareActivity cal = next(msg, SampleTimesSquareActivity.class);
		assertTrue(idleUntil(() -> cal.findViewById(R.id.wcheng).isEnabled()));
		((CalendarPickerView) cal.findViewById(R.id.calendar_view)).selectDate(inDays(day));
		// The chosen day already counts as one night, so jia is pressed nights - 1 times.
		for (int n = 1; n < nights; n++) {
			cal.findViewById(R.id.jia).performClick();
		}
		if (nights > 1) {
			// The leaving day is day + nights. From day 3 with 2 nights, the label shows day 5 as
			// "MM-dd离店".
			assertEquals(new SimpleDateFormat("MM-dd").format(inDays(day + nights)) + "离店", text(cal, R.id.lidate));
		}
		cal.findViewById(R.id.wcheng).performClick();
		return next(cal, Dingdan.class);
	}

	/** Fills the contact fields, places the order and waits for the screen it then opens. */
	static Intent place(Dingdan ding) {
		((EditText) ding.findViewById(R.id.linkmans)).setText("小王");
		((EditText) ding.findViewById(R.id.linktels)).setText("13800000001");
		((EditText) ding.findViewById(R.id.cardnum)).setText("510104199001011234");
		ding.findViewById(R.id.addding).performClick();
		assertTrue(idleUntil(() -> {
			// Each poll advances 300 ms. peek leaves the intent queued, so it can be taken below.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return shadowOf(ding).peekNextStartedActivity() != null;
		}));
		return shadowOf(ding).getNextStartedActivity();
	}

	/** Logged in as member 1, books 春熙客栈's 标准间 for two nights from three days on; the payment screen. */
	static Zhifu bookTwoNights() {
		Mydata.loginid = "1";
		// Room 0, from three days on, for 2 nights.
		Intent pay = place(pick(hotel("春熙客栈").get(), 0, 3, 2));
		return Robolectric.buildActivity(Zhifu.class, pay).setup().get();
	}

	@Test
	public void loginThenBookTwoNightsOpensPaymentForTheTotal() {
		ActivityController<ProMsg> c = hotel("春熙客栈");
		ProMsg msg = c.get();
		((ListView) msg.findViewById(R.id.fangxing)).performItemClick(null, 0, 0);
		// Without a login, tapping a room only opens the login prompt.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("登陸后才可以下單哦--", ((TextView) ask.findViewById(R.id.nr)).getText().toString());
		ask.findViewById(R.id.gologin).performClick();
		LoginActivity login = next(msg, LoginActivity.class);
		((EditText) login.findViewById(R.id.unames)).setText("13800000001");
		((EditText) login.findViewById(R.id.pwds)).setText("123456");
		login.findViewById(R.id.gologin).performClick();
		assertTrue(idleUntil(login::isFinishing));
		// Resuming after the login must close the prompt.
		c.pause().resume();
		assertTrue(!ask.isShowing());

		Dingdan ding = pick(msg, 0, 3, 2);
		SimpleDateFormat md = new SimpleDateFormat("MM-dd");
		assertEquals("春熙客栈", text(ding, R.id.pname));
		assertEquals("标准间", text(ding, R.id.fang));
		ListView days = (ListView) ding.findViewById(R.id.dings);
		TextView first = (TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.days);
		assertEquals(md.format(inDays(3)), first.getText().toString());
		assertEquals(2, days.getAdapter().getCount());
		// 336 = 2 nights × 168.
		assertEquals("订单金额：￥336.0", text(ding, R.id.zongpri));
		days.getAdapter().getView(0, null, days).findViewById(R.id.jia).performClick(); // 2 rooms the first night
		shadowOf(Looper.getMainLooper()).idle();
		// A second room on the first night: 168 × 2 + 168 = 504.
		assertEquals("订单金额：￥504.0", text(ding, R.id.zongpri));
		ding.findViewById(R.id.addding).performClick();
		// With the contact fields empty, only a toast appears and no order is placed.
		assertEquals("请填写完整的联系信息", ShadowToast.getTextOfLatestToast());

		Zhifu zhifu = Robolectric.buildActivity(Zhifu.class, place(ding)).setup().get();
		assertEquals("订单金额：￥504.0", text(zhifu, R.id.zpri));
		// The order number begins with today's date as yyyyMMdd.
		assertTrue(text(zhifu, R.id.ordersn).startsWith("订单号：" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
	}

	/** Order lines of the member stored on the server. */
	static int orders(String mid) {
		try (java.io.InputStream in = new java.net.URL(Mydata.httpurl + "Pro/findmyding/mid/" + mid).openStream()) {
			// Counts occurrences of the "ordersn" key: 3 occurrences split the text into 4 pieces,
			// giving 3.
			return new String(in.readAllBytes(), "UTF-8").split("\"ordersn\"").length - 1;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void placedLinesDecideWhenPaymentOrMyOrdersOpens() {
		Mydata.loginid = "1";
		// 太古里民宿's room is quoted 30 days ahead only (day 30 is listed without a price): of 4 nights
		// from day 27, 3 are ordered.
		Dingdan ding = pick(hotel("太古里民宿").get(), 0, 27, 4);
		// 384 = 3 ordered nights × 128. The fourth night has no price and is left out.
		assertEquals("订单金额：￥384.0", text(ding, R.id.zongpri));
		Intent pay = place(ding);
		assertEquals(Zhifu.class.getName(), pay.getComponent().getClassName());
		assertEquals("384.0", pay.getStringExtra("zpri"));
		assertEquals(3, orders("1"));
		// 锦江宾馆 confirms bookings within 2 days: both nights are ordered unpaid, total 0, my orders open once.
		ding = pick(hotel("锦江宾馆").get(), 0, 0, 2);
		assertEquals("订单金额：￥0.0", text(ding, R.id.zongpri));
		assertEquals(Myding.class.getName(), place(ding).getComponent().getClassName());
		assertTrue(idleUntil(() -> orders("1") == 5));
		// Two more seconds must start nothing, so my orders opens only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, shadowOf(ding).getNextStartedActivity());
	}

	/** The shown dialog's text once it shows text. */
	static boolean shows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void cartSubmitShowsTheOutcomeOfItsReplies() {
		Mydata.loginid = "1";
		HashMap<String, Object> line = new HashMap<String, Object>();
		// Key and value pairs, laid out flat and read two at a time below.
		String[] kv = { "ordersn", "20260101120012345", "typeid", "2", "productid", "4", "pay_limit", "1", "productname",
				"太古里民宿--标准间", "litpic", "/data/upload/pro/4.jpg", "price", "128", "dingnum", "1", "addtime",
				"2026-01-01 12:00:00", "usedate", "2026-01-05" };
		for (int k = 0; k < kv.length; k += 2)
			line.put(kv[k], kv[k + 1]);
		// ProMsg.dings is static and outlives the screens, so it is cleared at the end.
		ProMsg.dings.add(line);
		Gouwuche cart = Robolectric.buildActivity(Gouwuche.class).setup().get();
		((EditText) cart.findViewById(R.id.linkmans)).setText("小王");
		((EditText) cart.findViewById(R.id.linktels)).setText("13800000001");
		backend.stop(); // the line cannot be sent
		cart.findViewById(R.id.addding).performClick();
		assertTrue(idleUntil(() -> shows("您的网络不稳定，请稍后再试..")));
		// A new server on port 0 takes any free port, and pointAt sends the app there.
		backend = BackendServer.start(0);
		pointAt(backend.port());
		cart.findViewById(R.id.addding).performClick();
		assertTrue(idleUntil(() -> shows("订单已成功提交,等待跳转..")));
		assertEquals(1, orders("1"));
		ProMsg.dings.clear();
	}

	/** MyCenter (logged in) → 我的订单, its list loaded with n lines. */
	static Myding myOrders(int n) {
		MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
		center.findViewById(R.id.myding).performClick();
		Myding my = next(center, Myding.class);
		ListView dings = (ListView) my.findViewById(R.id.dings);
		// Waits until the list holds exactly n lines.
		assertTrue(idleUntil(() -> dings.getAdapter() != null && dings.getAdapter().getCount() == n));
		return my;
	}

	@Test
	public void payingIsAnsweredUnpaidAndTheOrderStaysUnpaid() {
		Zhifu zhifu = bookTwoNights();
		String sn = text(zhifu, R.id.ordersn).substring("订单号：".length());
		zhifu.findViewById(R.id.zhifu).performClick();
		// The payment answer is unpaid, so the state and a toast say so.
		assertEquals("未付款", text(zhifu, R.id.zhuangtai));
		assertEquals("支付未完成，请稍后再试", ShadowToast.getTextOfLatestToast());

		// A second order of the same room, 2 rooms the first night: 168×2 + 168.
		Dingdan ding = pick(hotel("春熙客栈").get(), 0, 6, 2);
		ListView days = (ListView) ding.findViewById(R.id.dings);
		days.getAdapter().getView(0, null, days).findViewById(R.id.jia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		place(ding);

		// 去支付 on any line asks for its own order's amount.
		Myding my = myOrders(4);
		ListView dings = (ListView) my.findViewById(R.id.dings);
		for (int k = 0; k < 4; k++) {
			View line = dings.getAdapter().getView(k, null, dings);
			boolean first = ((TextView) line.findViewById(R.id.ordersn)).getText().toString().equals("订单号：" + sn);
			TextView pay = (TextView) line.findViewById(R.id.pay_limit);
			assertEquals("去支付", pay.getText().toString());
			pay.performClick();
			Zhifu again = next(my, Zhifu.class);
			// Each line's pay button asks for its own order's total: 336 for the first order and
			// 504 for the second.
			assertEquals(first ? "订单金额：￥336.0" : "订单金额：￥504.0", text(again, R.id.zpri));
		}
	}

	@Test
	public void myOrdersShowEachLineWithItsDetail() {
		bookTwoNights();
		Myding my = myOrders(2);
		ListView dings = (ListView) my.findViewById(R.id.dings);
		// Index 1 is the second line of the two-night order.
		View line = dings.getAdapter().getView(1, null, dings);
		assertEquals("名  称：春熙客栈--标准间", ((TextView) line.findViewById(R.id.pname)).getText().toString());
		assertEquals("类  型：酒店", ((TextView) line.findViewById(R.id.ptype)).getText().toString());
		line.performClick();
		String detail = text(next(my, Dingmsg.class), R.id.dingmsgs);
		// Each line is one night of one room at 168.
		assertTrue(detail, detail.contains("付款状态：未付款") && detail.contains("数量：1")
				&& detail.contains("联系电话：13800000001") && detail.contains("价格：￥168"));
	}
}
