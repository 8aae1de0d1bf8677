/*
 * Runs HttpToPost, FindToGet, FindToGet1 and UpHead on worker threads. They talk either to a
 * BackendServer started on a free port for each test, or to a one-shot socket server that writes a
 * scripted reply. Each transport posts its outcome to a main-looper Handler, which copies the
 * message into got. reply polls and idles the paused main looper until a message arrives, then
 * removes it. The checks cover "##"-split login replies, a failed status reported as "-5", a reply
 * written in delayed pieces, and an upload's status and stored name.
 */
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
	/**
	 * Copies each message, because the looper recycles the original after dispatch and its fields
	 * would be cleared by the time the test reads them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void up() {
		// Port 0 lets the server pick a free port, which port() reads back to build the base URL.
		backend = BackendServer.start(0);
		base = "http://127.0.0.1:" + backend.port() + "/index.php/";
	}

	@After
	public void down() {
		backend.stop();
	}

	private Message reply() throws InterruptedException {
		// Allows up to 100 rounds of 50 ms, about five seconds. Messages from the worker thread
		// only run when the main looper is idled here.
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("no reply", got.isEmpty());
		return got.remove(0);
	}

	/** A server for one exchange on a plain socket: reads the request, then writes the reply's pieces 300 ms apart. */
	private static String oneReply(String... pieces) throws IOException {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (ServerSocket s0 = ss; Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				long len = 0;
				// Reads header lines up to the blank line and keeps Content-Length, so the body
				// can be skipped before replying. A request without that header leaves the length
				// at 0.
				for (String l; !(l = in.readLine()).isEmpty();)
					if (l.toLowerCase().startsWith("content-length:"))
						len = Long.parseLong(l.substring(15).trim());
				in.skip(len);
				// Flushing and then sleeping 300 ms after each piece makes the client see a
				// partial reply before the rest arrives.
				for (String p : pieces) {
					s.getOutputStream().write(p.getBytes(StandardCharsets.UTF_8));
					s.getOutputStream().flush();
					Thread.sleep(300);
				}
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}).start();
		// The URL is handed back before the thread accepts, but the listening socket already
		// exists, so the client's connection waits in the backlog of one.
		return "http://127.0.0.1:" + ss.getLocalPort() + "/index.php/";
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
		// A successful reply has eight fields in the order Api joins them for Member/mlogin: 0 is
		// the id, 2 the adviser flag, 5 the signature and 7 the nickname.
		String[] rr = login("123456").split("##");
		assertEquals(8, rr.length);
		assertEquals("1", rr[0]);
		assertEquals("0", rr[2]);
		assertEquals("小王", rr[7]);
		// A wrong password gives "-1" rather than fields.
		assertEquals("-1", login("654321"));
		// A signature with "&" and spaces reaches the server whole.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mid", "1");
		map.put("oldpwd", "");
		map.put("newpwd", "");
		map.put("nickname", "小王");
		map.put("sex", "男");
		map.put("signature", "吃住行 & 游购娱=100%");
		new Thread(new HttpToPost(handler, 1, base + "Member/upmemmsg", map)).start();
		assertEquals("0", reply().obj);
		// Field 5 read back equal to the sent value shows the form encoding kept "&", "=", "%" and
		// the spaces intact.
		assertEquals("吃住行 & 游购娱=100%", login("123456").split("##")[5]);
	}

	@Test
	public void postReadsAStreamedReplyAndReportsAFailedStatus() throws Exception {
		// Content-Length 6 matches "1##小" in UTF-8: three one-byte characters plus three bytes for
		// the last one. The header and body arrive 300 ms apart, so HttpToPost must keep reading
		// until the whole body is in.
		String ok = "HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: 6\r\n\r\n";
		new Thread(new HttpToPost(handler, 1, oneReply(ok, "1##小") + "Member/mlogin", new HashMap<String, Object>())).start();
		assertEquals("1##小", reply().obj);
		String failed = "HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n\r\n";
		new Thread(new HttpToPost(handler, 1, oneReply(failed) + "Member/mlogin", new HashMap<String, Object>())).start();
		// A 500 status with an empty body reaches the handler as "-5".
		assertEquals("-5", reply().obj);
	}

	@Test
	public void getThroughFindToGetKeepsThePort() throws Exception {
		// A non-default port is what makes this check meaningful: a reply only arrives if the port
		// stays in the request URL.
		assertNotEquals(80, backend.port());
		new Thread(new FindToGet(handler, base + "Member/findnums")).start();
		Message m = reply();
		assertEquals(1, m.what);
		// findnums answers the member count and the adviser count joined by "##", here three
		// members and one adviser.
		assertEquals("3##1", m.obj);
		new Thread(new FindToGet1(handler, base + "Member/findnums")).start();
		assertEquals("3##1", reply().obj);
	}

	@Test
	public void uploadThroughUpHead() throws Exception {
		File f = File.createTempFile("tw_", ".jpg");
		Files.write(f.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		// The fname path segment t42 becomes the stored name t42.jpg, which arrives as obj with
		// arg1 0 and what 1.
		new Thread(new UpHead(handler, base + "Question/addimg/fname/t42", f.getPath(), new AsyncHttpClient(), 1, "")).start();
		Message m = reply();
		assertEquals(1, m.what);
		assertEquals(0, m.arg1);
		assertEquals("t42.jpg", m.obj);
		// Against a 500 reply, UpHead keeps what 1 but reports arg1 1 and obj "-5".
		new Thread(new UpHead(handler, oneReply("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n\r\n") + "Question/addimg/fname/t43",
				f.getPath(), new AsyncHttpClient(), 1, "")).start();
		m = reply();
		assertEquals(1, m.what);
		assertEquals(1, m.arg1);
		assertEquals("-5", m.obj);
	}
}
