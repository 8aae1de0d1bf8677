/*
 * Stand-in for the app's backend server, which cannot be had here: the site behind Mydata.httpurl
 * (GET "index.php/Controller/action/key/value/...", POST forms as HttpToPost sends them, multipart
 * uploads as UpHead sends them), its image and upload folders under Mydata.headurl/prourl, the APK
 * download UpdateService makes (Mydata.apkurl), the weather-and-traffic service of Mydata.tianqiurl
 * and the SMS gateway Bangding and Fayan call (Mydata.smsurl). Written from the app's callers; it is
 * compiled for the tests and the start only, never into the app. Serves 127.0.0.1 only and always
 * answers HTTP 200 with a Content-Length. The work is done by Api on the data of Store.
 * A plain socket HTTP/1.1 server, not com.sun.net.httpserver; status, headers and body leave in one
 * write.
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer -Dexec.args=8088
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	private final ServerSocket server;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		return t;
	});
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private final Api api;
	private final List<String> sms = new CopyOnWriteArrayList<String>();

	private BackendServer(int port) throws IOException {
		api = new Api(BackendServer.class.getResourceAsStream("seed.txt"));
		System.setProperty("java.awt.headless", "true");
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					open.add(s);
					pool.execute(() -> serve(s));
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
	}

	/** Starts a fresh stand-in (newly seeded) on 127.0.0.1; port 0 takes a free port. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
			for (Socket s : open)
				s.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** The SMS texts (pszMsg) the gateway was asked to send, newest last. */
	public List<String> sms() {
		return new ArrayList<String>(sms);
	}

	/** The version Shengji/findcode offers (the app's own is 1.01). */
	public void setVersion(String version) {
		api.version = version;
	}

	public static void main(String[] args) throws InterruptedException {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Backend stand-in at http://127.0.0.1:" + b.port() + "/index.php/");
		Thread.currentThread().join();
	}

	private record Reply(String type, byte[] body) {
	}

	/** One connection: requests with Content-Length bodies, kept alive until the client leaves. */
	private void serve(Socket s) {
		try (s; InputStream in = new BufferedInputStream(s.getInputStream())) {
			s.setSoTimeout(60000);
			for (String line; !(line = line(in)).isEmpty();) {
				Map<String, String> h = new HashMap<String, String>();
				for (String l; (l = line(in)).indexOf(':') > 0;)
					h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(Locale.ROOT), l.substring(l.indexOf(':') + 1).trim());
				if ("100-continue".equalsIgnoreCase(h.get("expect")))
					s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
				byte[] body = in.readNBytes(Store.num(h.getOrDefault("content-length", "0")));
				Reply r;
				try {
					r = answer(URI.create(line.split(" ")[1]), h, body);
				} catch (RuntimeException | IOException e) {
					e.printStackTrace();
					r = new Reply("text/html; charset=utf-8", "-1".getBytes(UTF_8));
				}
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				b.write(("HTTP/1.1 200 OK\r\nContent-Type: " + r.type() + "\r\nContent-Length: " + r.body().length
						+ "\r\n\r\n").getBytes(ISO_8859_1));
				b.write(r.body());
				s.getOutputStream().write(b.toByteArray());
				if ("close".equalsIgnoreCase(h.get("connection")))
					break;
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			open.remove(s);
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) != '\n' && c != -1;)
			if (c != '\r')
				b.append((char) c);
		return b.toString();
	}

	private Reply answer(URI uri, Map<String, String> h, byte[] in) throws IOException {
		String path = uri.getPath(), text = "text/html; charset=utf-8";
		if (path.startsWith("/index.php/")) {
			String[] seg = path.substring(11).split("/");
			Map<String, String> p = new HashMap<String, String>();
			byte[] file = form(h.get("content-type"), in, p);
			for (int i = 2; i + 1 < seg.length; i += 2)
				p.put(seg[i], seg[i + 1]);
			return new Reply(text, api.call(seg[0] + "/" + (seg.length > 1 ? seg[1] : ""), p, file).getBytes(UTF_8));
		}
		if (path.startsWith("/tianqi/lat/")) {
			String[] seg = path.split("/");
			return new Reply(text, api.tianqi(seg[3], seg.length > 5 ? seg[5] : "", "http://" + h.get("host")).getBytes(UTF_8));
		}
		if (path.endsWith("/MongateCsSpSendSmsNew")) {
			Map<String, String> q = new HashMap<String, String>();
			form(null, String.valueOf(uri.getRawQuery()).getBytes(UTF_8), q);
			sms.add(q.get("pszMsg"));
			System.out.println("[backend] SMS to " + q.get("pszMobis") + ": " + q.get("pszMsg"));
			return new Reply(text, ("<string xmlns=\"http://tempuri.org/\">" + (1000 + sms.size()) + "</string>").getBytes(UTF_8));
		}
		if (path.matches("/Public/app/apk/u6u[0-9.]+\\.apk"))
			return new Reply("application/vnd.android.package-archive", ("PK stand-in package " + path + "\n").repeat(200).getBytes(UTF_8));
		byte[] f = api.file(path);
		if (f != null)
			return new Reply("application/octet-stream", f);
		if (path.matches("(?i).*\\.(jpg|jpeg|png|gif)"))
			return new Reply("image/png", placeholder(path));
		return new Reply(text, "-1".getBytes(UTF_8));
	}

	/**
	 * Reads a body into p: multipart parts (returning the file part's bytes) or HttpToPost's
	 * form "k=v&k=v" (split on "&", then at the first "=", both URL-decoded and trimmed).
	 */
	private static byte[] form(String type, byte[] body, Map<String, String> p) {
		if (type != null && type.startsWith("multipart/")) {
			String bound = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			byte[] file = null;
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote(bound))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0)
					continue;
				String head = part.substring(0, h);
				byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
				if (head.contains("filename="))
					file = value;
				else
					p.put(head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1"), new String(value, UTF_8).trim());
			}
			return file;
		}
		for (String pair : new String(body, UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > -1)
				p.put(URLDecoder.decode(pair.substring(0, i), UTF_8).trim(), URLDecoder.decode(pair.substring(i + 1), UTF_8).trim());
		}
		return null;
	}

	/** A small plain PNG standing in for a seeded picture, its colour taken from the path. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage im = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(path.hashCode() & 0x7f7f7f | 0x404040));
		g.fillRect(0, 0, 120, 90);
		g.setColor(Color.WHITE);
		g.fillOval(40, 25, 40, 40);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(im, "png", b);
		return b.toByteArray();
	}
}
