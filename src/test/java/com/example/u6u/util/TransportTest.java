package com.example.u6u.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import backend.BackendServer;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own transport (HttpToPost, FindToGet, UpHead) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
	private BackendServer backend;
	private String base;
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void up() {
		backend = BackendServer.start(0);
		base = "http://127.0.0.1:" + backend.port() + "/index.php/";
	}

	@After
	public void down() {
		backend.stop();
	}

	private Message reply() throws InterruptedException {
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("no reply", got.isEmpty());
		return got.remove(0);
	}

	private String login(String pwd) throws InterruptedException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uname", "13800000001");
		map.put("pwd", pwd);
		new Thread(new HttpToPost(handler, 1, base + "Member/mlogin", map)).start();
		return reply().obj.toString();
	}

	@Test
	public void loginThroughHttpToPost() throws Exception {
		String[] rr = login("123456").split("##");
		assertEquals(8, rr.length);
		assertEquals("1", rr[0]);
		assertEquals("0", rr[2]);
		assertEquals("小王", rr[7]);
		assertEquals("-1", login("654321"));
	}

	@Test
	public void getThroughFindToGetKeepsThePort() throws Exception {
		assertNotEquals(80, backend.port());
		new Thread(new FindToGet(handler, base + "Member/findnums")).start();
		Message m = reply();
		assertEquals(1, m.what);
		assertEquals("3##1", m.obj.toString().trim());
	}

	@Test
	public void uploadThroughUpHead() throws Exception {
		File f = File.createTempFile("tw_", ".jpg");
		Files.write(f.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		new Thread(new UpHead(handler, base + "Question/addimg/fname/t42", f.getPath(), new AsyncHttpClient(), 1, "")).start();
		Message m = reply();
		assertEquals(1, m.what);
		assertEquals(0, m.arg1);
		assertEquals("t42.jpg", m.obj);
	}
}
