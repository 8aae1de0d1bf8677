/*
 * Stand-in for the app's backend (see BackendServer): what each path under Mydata.httpurl does, on
 * the data of Store, answered in the shapes the app's callers parse. Not part of the app.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

class Api extends Store {
	// Questions newest first.
	private static final Comparator<Map<String, Object>> NEWEST = (a, b) -> {
		int c = s(b, "ask_time").compareTo(s(a, "ask_time"));
		return c != 0 ? c : num(s(b, "qid")) - num(s(a, "qid"));
	};
	private Map<String, String> p;
	private int uploads;

	Api(InputStream in) throws IOException {
		super(in);
	}

	private String g(String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	synchronized String call(String path, Map<String, String> params, byte[] file) {
		p = params;
		switch (path) {
		case "Member/mlogin": {
			Map<String, Object> m = find("member", "uname", g("uname"));
			if (m == null || !s(m, "pwd").equals(g("pwd")))
				return "-1";
			return String.join("##", s(m, "id"), s(m, "head"), s(m, "isguwen"), s(m, "pwd"), s(m, "sex"),
					s(m, "signature"), s(m, "phone"), s(m, "nickname"));
		}
		case "Member/addmember": {
			String u = g("uname");
			if (u.isEmpty() || g("pwd").isEmpty())
				return "-2";
			if (find("member", "uname", u) != null)
				return "-1";
			return s(add("member", "id", "uname", u, "pwd", g("pwd"), "nickname", u, "sex", "保密", "signature", "",
					"phone", u.matches("1\\d{10}") ? u : "0", "head", "/data/upload/head/0.jpg", "isguwen", "0"), "id");
		}
		case "Member/finduname": {
			Map<String, Object> m = find("member", "uname", g("uname"));
			return m == null ? "-1" : json(pick(m, "mobile=phone", "mid=id"));
		}
		case "Member/wangpwd": {
			Map<String, Object> m = find("member", "uname", g("uname"));
			if (m == null || !s(m, "pwd").equals(g("oldpwd")))
				return "-1";
			m.put("pwd", g("newpwd"));
			return "0";
		}
		case "Member/wangpwds": {
			Map<String, Object> m = find("member", "id", g("mid"));
			if (m == null || g("newpwd").isEmpty() || s(m, "pwd").equals(g("newpwd")))
				return "未做任何修改";
			m.put("pwd", g("newpwd"));
			return "0";
		}
		case "Member/upmemmsg": {
			Map<String, Object> m = find("member", "id", g("mid"));
			if (m == null)
				return "用户不存在";
			if (!g("oldpwd").isEmpty()) {
				if (!s(m, "pwd").equals(g("oldpwd")))
					return "原密码错误";
				if (!g("newpwd").isEmpty())
					m.put("pwd", g("newpwd"));
			}
			m.put("nickname", g("nickname"));
			m.put("sex", g("sex"));
			m.put("signature", g("signature"));
			return "0";
		}
		case "Member/uphead": {
			Map<String, Object> m = find("member", "id", g("mid"));
			if (m == null || file == null)
				return upload(null);
			String f = "/data/upload/head/" + s(m, "id") + "_" + (++uploads) + ".jpg";
			files.put(f, file);
			m.put("head", f);
			return upload(f);
		}
		case "Member/findnums":
			return t("member").size() + "##" + where("member", m -> s(m, "isguwen").equals("1")).size();
		case "Member/totell":
			return s(add("tell", "id", "mid", g("mid"), "uname", g("uname"), "phone", g("phone"), "tidate", now(),
					"isok", "", "huicon", "", "hdate", "", "procon", "", "pros", "", "seen", "1"), "id");
		case "Member/tellisok": {
			Map<String, Object> t = find("tell", "id", g("id"));
			if (t != null)
				t.put("isok", g("isok"));
			return "0";
		}

		case "Question/allquestions":
			return json(qrows(page(sorted(g("seetype")), num(g("start")), num(g("end")))));
		case "Question/findgunwen":
			return json(qrows(page(sorted("0"), 0, 20))) + "##" + t("question").size();
		case "Question/findhuifu":
			return json(answers(g("qid"), p.containsKey("mid") ? g("mid") : "0"));
		case "Question/tiwen":
			if (g("content").isEmpty())
				return "-1";
			ask(g("mid"), g("name"), g("face"), g("content"), g("anneximg"), "1", "");
			return "0";
		case "Question/addyuyin": {
			if (file == null)
				return upload(null);
			String f = "/data/upload/voice/" + (++uploads) + ".amr";
			files.put(f, file);
			Map<String, Object> m = find("member", "id", g("mid"));
			ask(g("mid"), m == null ? "游客" : s(m, "nickname"), s(m, "head"), f, "", "2", g("vlong"));
			return upload(f);
		}
		case "Question/addimg":
			if (file == null)
				return upload(null);
			files.put("/data/upload/appcontent/" + g("fname") + ".jpg", file);
			return upload(g("fname") + ".jpg");
		case "Question/huida": {
			Map<String, Object> q = find("question", "qid", g("qid"));
			if (q == null || g("content").isEmpty())
				return "-1";
			String guwen = s(find("member", "id", g("mid")), "isguwen");
			add("answer", "rid", "qid", g("qid"), "mid", g("mid"), "name", g("name"), "face", g("face"),
					"isguwen", guwen.isEmpty() ? "0" : guwen, "content", g("content"), "reply_time", now(),
					"anneximg", g("anneximg"), "useful", "0", "pros", "");
			unread(q);
			return "1";
		}
		case "Question/zhuique": {
			Map<String, Object> a = find("answer", "rid", g("rid"));
			if (a == null || g("content").isEmpty())
				return "-1";
			add("zhui", "zid", "rid", g("rid"), "mid", g("mid"), "name", g("name"), "content", g("content"),
					"anneximg", g("anneximg"), "reply_time", now());
			unread(find("question", "qid", s(a, "qid")));
			return "1";
		}
		case "Question/zan": {
			Map<String, Object> a = find("answer", "rid", g("rid"));
			if (a != null && !liked(g("rid"), g("mid"))) {
				add("zan", "id", "rid", g("rid"), "mid", g("mid"));
				a.put("useful", String.valueOf(num(s(a, "useful")) + 1));
			}
			return "0";
		}

		case "Guwen/findguzhui":
			return json(qrows(page(guzhui(g("id")), num(g("start")), 10)));
		case "Guwen/findkuaidaone": {
			String mid = g("mid");
			return one(only(sorted("0"), q -> !s(q, "mid").equals(mid)
					&& where("answer", x -> s(x, "qid").equals(s(q, "qid")) && s(x, "mid").equals(mid)).isEmpty()));
		}
		case "Guwen/findoneque":
			return one(waiting(g("id")));
		case "Guwen/findmyanque":
			return json(qrows(page(sorted(g("seetype")), num(g("start")), 10)));
		case "Guwen/findmyanquenum":
			return String.valueOf(waiting(g("mid")).size());
		case "Guwen/mycenternum": {
			String id = g("id");
			return where("answer", x -> s(x, "mid").equals(id)).size() + "," + guzhui(id).size() + ","
					+ waiting(id).size();
		}

		case "Mycenter/myasknum": {
			String id = g("id");
			List<Map<String, Object>> mine = where("question", q -> s(q, "mid").equals(id));
			int solved = only(mine, q -> start(q) != null).size();
			return mine.size() + "," + solved + "," + (mine.size() - solved) + ","
					+ where("answer", x -> s(x, "mid").equals(id)).size() + ","
					+ only(mine, q -> s(q, "isdu").equals("0")).size() + ","
					+ where("tell", x -> s(x, "mid").equals(id) && !s(x, "huicon").isEmpty() && s(x, "seen").equals("0")).size()
					+ "," + where("ding", x -> s(x, "memberid").equals(id)).size();
		}
		case "Mycenter/findmyque": {
			boolean solved = g("types").equals("0");
			return json(qrows(page(only(sorted("0"), q -> s(q, "mid").equals(g("id")) && (start(q) != null) == solved),
					num(g("start")), 10)));
		}
		case "Mycenter/findmyanser": {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> as = where("answer", x -> s(x, "mid").equals(g("id")));
			for (int i = as.size() - 1; i >= 0; i--) {
				Map<String, Object> q = find("question", "qid", s(as.get(i), "qid"));
				if (q != null && !l.contains(q))
					l.add(q);
			}
			l = page(l, num(g("start")), 10);
			return l.isEmpty() ? "null" : json(qrows(l));
		}
		case "Mycenter/mynewhui":
			return json(qrows(page(only(sorted("0"), q -> s(q, "mid").equals(g("mid")) && s(q, "isdu").equals("0")),
					num(g("start")), 10)));
		case "Mycenter/findtellhui":
		case "Mycenter/findmytellhui": {
			List<Map<String, Object>> l = where("tell", x -> s(x, "mid").equals(g("mid")) && !s(x, "huicon").isEmpty());
			Collections.reverse(l);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : page(l, num(g("start")), 10)) {
				x.put("seen", "1");
				Map<String, Object> m = pick(x, "tidate", "id", "huicon", "procon", "hdate");
				m.put("pros", pros(ids(s(x, "pros")), "", ""));
				out.add(m);
			}
			return out.isEmpty() ? "null" : json(out);
		}
		case "Mycenter/setisdu": {
			Map<String, Object> q = find("question", "qid", g("qid"));
			if (q != null)
				q.put("isdu", "1");
			return "1";
		}

		case "Desti/findonedes":
			return json(rows(where("desti", d -> s(d, "pid").equals(g("pid"))), "id", "kindname", "pid", "traffic", "lat", "lng"));
		case "Desti/findbiao":
			return json(rows(where("biao", b -> s(b, "mid").equals(g("id"))), "id", "mid", "biaoname", "typeid"));
		case "Desti/findbiaoque": {
			String mname = g("mname"), bname = g("bname"), types = g("types");
			return json(qrows(page(only(sorted("0"), q -> (mname.isEmpty() || s(q, "des").equals(mname))
					&& (types.equals("0") || types.isEmpty()
							? bname.isEmpty() || s(q, "tag").equals(bname) || s(q, "content").contains(bname)
							: s(q, "types").equals(types))), num(g("start")), 10)));
		}
		case "Desti/findjinghua": {
			String d = g("mid");
			List<Map<String, Object>> l = where("pro", r -> s(r, "typeid").equals("5") && (d.equals("0") || s(r, "did").equals(d)));
			l.sort((a, b) -> num(s(b, "shownum")) - num(s(a, "shownum")));
			return json(pros(page(l, num(g("start")), 20), "", ""));
		}

		case "Pro/finddepros": {
			String d = g("id"), w = g("names");
			return json(pros(page(where("pro", r -> s(r, "typeid").equals(g("types")) && (d.equals("0") || d.isEmpty()
					? (s(r, "names") + s(r, "address") + s(r, "description") + s(r, "content")).contains(w)
					: s(r, "did").equals(d))), num(g("start")), 20), "", ""));
		}
		case "Pro/findfujinpro": {
			// FujinPro's types 1 hotel, 2 sight, 3 food are the data's typeid 2, 5 and 1.
			String k = Map.of("1", "2", "2", "5", "3", "1").getOrDefault(g("types"), "");
			return near(where("pro", r -> s(r, "typeid").equals(k)), num(g("start")), 20);
		}
		case "Pro/findtoprice": {
			double v1 = dbl(g("value1")), v2 = dbl(g("value2"));
			String ty = g("ty");
			return near(where("pro", r -> {
				double pr = Math.max(0, dbl(s(r, "price")));
				return s(r, "typeid").equals(g("proty"))
						&& (ty.equals("0") ? pr < v1 : ty.equals("1") ? pr >= v1 : pr >= v1 && pr <= v2);
			}), 0, 1000);
		}
		case "Pro/findrankpro": {
			String rid = g("rid"), n = g("names");
			return near(where("pro", r -> s(r, "typeid").equals(g("types")) && (!rid.equals("0") ? s(r, "rid").equals(rid)
					: n.equals("其他") ? !s(r, "rank").matches("[345]A") : s(r, "rank").equals(n))), 0, 1000);
		}
		case "Pro/findattrpro":
			return near(where("pro", r -> s(r, "typeid").equals(g("types"))
					&& Arrays.asList(s(r, "attrs").split(",")).contains(g("aid"))), 0, 1000);
		case "Pro/findrank":
			return json(rows(where("rank", r -> s(r, "types").equals(g("types"))), "id", "rname"));
		case "Pro/findattr":
			return json(rows(where("attr", r -> s(r, "types").equals(g("types"))), "id", "rname"));
		case "Pro/findproxiang":
			return json(pick(find("pro", "id", g("pid")), "opendate", "hotelservice", "repastequ", "entequ", "parking"));
		case "Pro/findoneroom":
			return json(rows(where("room", r -> s(r, "pid").equals(g("id"))), "id", "roomname", "price", "breakfirst",
					"computer", "roomstyle", "piclist"));
		case "Pro/findticket":
			return json(rows(where("ticket", r -> s(r, "sid").equals(g("sid"))), "id", "title", "ourprice", "description", "tnum"));
		case "Pro/findprice":
			return prices("room", g("id"));
		case "Pro/findticprice":
			return prices("ticket", g("id"));
		case "Pro/findpings": {
			List<Map<String, Object>> l = where("ping", r -> s(r, "pid").equals(g("id")));
			l.sort((a, b) -> s(b, "addtime").compareTo(s(a, "addtime")));
			return json(rows(page(l, num(g("start")), 10), "id", "leavemsg", "level", "addtime", "tag", "score1", "score2",
					"score3", "score4", "usefulnum", "item_face", "item_uname"));
		}
		case "Pro/findyantulatlng":
			return json(pros(where("pro", r -> !s(r, "typeid").equals("2")), "", ""));
		case "Pro/addding": {
			Map<String, Object> d = add("ding", "id", "memberid", "", "ordersn", "", "typeid", "", "productid", "", "cid", "",
					"productname", "", "litpic", "", "price", "", "dingnum", "", "usedate", "", "linkman", "", "linktel", "",
					"cardnum", "", "pay_limit", "", "sms_infos", "", "ordesc", "");
			d.putAll(p);
			d.putAll(map("ispay", "0", "status", "0", "ispin", "0", "addtime", now()));
			return "0";
		}
		case "Pro/findmyding": {
			List<Map<String, Object>> l = where("ding", r -> s(r, "memberid").equals(g("mid")));
			Collections.reverse(l);
			return json(rows(l, "id", "ordersn", "typeid", "productname", "price", "usedate", "dingnum", "ispay", "status",
					"linkman", "linktel", "addtime", "ispin", "pay_limit", "cardnum", "litpic"));
		}

		case "Yingji/findying":
			return json(rows(t("yingji"), "id", "mname", "zname", "imgs", "tui"));
		case "Yingji/findyjmsg": {
			List<Map<String, Object>> l = where("yjmsg", r -> s(r, "yid").equals(g("yid")));
			l.sort(Comparator.comparingDouble(r -> metres(g("lat1"), g("lng1"), s(r, "lat"), s(r, "lng"))));
			return json(rows(page(l, num(g("start")), 10), "id", "name", "address", "lat", "lng", "phoneNum"));
		}
		case "Use/usecon":
		case "Use/souwords":
		case "Use/yingjiuse":
			add("use", "id", "path", path, "time", now()).putAll(p);
			return "0";
		case "Fankui/fankui":
			add("fankui", "id", "mid", g("mid"), "content", g("content"), "addtime", now());
			return "0";
		case "Shengji/findcode":
			return json(map("id", "1", "paths", "Public/app/apk/u6u" + version + ".apk", "codes", version));
		default:
			return "-1";
		}
	}

	/** UpHead's reply: exactly {"status":1,"msg":"..."}, no spaces, no line end. */
	private static String upload(String msg) {
		return msg == null ? "{\"status\":0,\"msg\":\"x\"}" : "{\"status\":1,\"msg\":\"" + msg + "\"}";
	}

	private void ask(String mid, String name, String face, String content, String imgs, String type, String vlong) {
		add("question", "qid", "mid", mid, "name", name, "face", face, "content", content, "ask_time", now(),
				"anneximg", imgs, "ask_type", type, "vlong", vlong, "des", "", "tag", "", "types", "0", "isdu", "1");
	}

	/** A reply by someone other than the asker is news for the asker (Mynewhui, myasknum). */
	private void unread(Map<String, Object> q) {
		if (q != null && !g("mid").equals(s(q, "mid")))
			q.put("isdu", "0");
	}

	private boolean liked(String rid, String mid) {
		return !where("zan", z -> s(z, "rid").equals(rid) && s(z, "mid").equals(mid)).isEmpty();
	}

	private static List<Map<String, Object>> only(List<Map<String, Object>> l, Predicate<Map<String, Object>> f) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(l);
		r.removeIf(f.negate());
		return r;
	}

	private static List<Map<String, Object>> rows(List<Map<String, Object>> l, String... keys) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : l)
			r.add(pick(x, keys));
		return r;
	}

	/** The time of a question's first answer, null while it has none. */
	private String start(Map<String, Object> q) {
		String first = null;
		for (Map<String, Object> a : where("answer", x -> s(x, "qid").equals(s(q, "qid"))))
			if (first == null || s(a, "reply_time").compareTo(first) < 0)
				first = s(a, "reply_time");
		return first;
	}

	/** seetype 0 newest, 1 answered fastest, 2 unanswered (newest first). */
	private List<Map<String, Object>> sorted(String seetype) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(t("question"));
		l.sort(NEWEST);
		if (seetype.equals("1")) {
			l.removeIf(q -> start(q) == null);
			l.sort(Comparator.comparingLong(q -> Duration.between(LocalDateTime.parse(s(q, "ask_time"), TIME),
					LocalDateTime.parse(start(q), TIME)).getSeconds()));
		} else if (seetype.equals("2")) {
			l.removeIf(q -> start(q) != null);
		}
		return l;
	}

	/** Unanswered questions of others, newest first. */
	private List<Map<String, Object>> waiting(String mid) {
		return only(sorted("2"), q -> !s(q, "mid").equals(mid));
	}

	/** Questions where an answer of mid has a follow-up by someone else as its latest. */
	private List<Map<String, Object>> guzhui(String mid) {
		return only(sorted("0"), q -> {
			for (Map<String, Object> a : where("answer", x -> s(x, "qid").equals(s(q, "qid")) && s(x, "mid").equals(mid))) {
				List<Map<String, Object>> z = where("zhui", x -> s(x, "rid").equals(s(a, "rid")));
				if (!z.isEmpty() && !s(z.get(z.size() - 1), "mid").equals(mid))
					return true;
			}
			return false;
		});
	}

	/** The question list row the app's lists read (huifu is the latest answer's text). */
	private Map<String, Object> qrow(Map<String, Object> q) {
		Map<String, Object> m = pick(q, "qid", "mid", "name", "face", "content", "ask_time", "anneximg");
		m.put("start_time", start(q));
		m.putAll(pick(q, "ask_type", "vlong"));
		List<Map<String, Object>> as = where("answer", x -> s(x, "qid").equals(s(q, "qid")));
		m.put("huifu", as.isEmpty() ? "" : s(as.get(as.size() - 1), "content"));
		return m;
	}

	private List<Map<String, Object>> qrows(List<Map<String, Object>> l) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : l)
			r.add(qrow(q));
		return r;
	}

	/** Question number "start" of l as Waitda/Kuaida read it: object##total, no images as null. */
	private String one(List<Map<String, Object>> l) {
		int n = num(g("start"));
		if (n < 0 || n >= l.size())
			return "null##" + l.size();
		Map<String, Object> m = qrow(l.get(n));
		m.remove("huifu");
		if (s(m, "anneximg").isEmpty())
			m.put("anneximg", null);
		return json(m) + "##" + l.size();
	}

	private List<Map<String, Object>> answers(String qid, String viewer) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : where("answer", x -> s(x, "qid").equals(qid))) {
			Map<String, Object> m = pick(a, "rid", "mid", "isguwen", "content", "reply_time", "anneximg", "name", "face", "useful");
			m.put("zan", liked(s(a, "rid"), viewer) ? "1" : "0");
			m.put("zhuis", rows(where("zhui", x -> s(x, "rid").equals(s(a, "rid"))), "mid", "rid", "name", "content",
					"anneximg", "reply_time"));
			m.put("pros", pros(ids(s(a, "pros")), "", ""));
			l.add(m);
		}
		return l;
	}

	private List<Map<String, Object>> ids(String list) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (String id : list.split(","))
			if (find("pro", "id", id.trim()) != null)
				l.add(find("pro", "id", id.trim()));
		return l;
	}

	/** Product rows with every key any product list reads; juli in metres from lat/lng if given. */
	private List<Map<String, Object>> pros(List<Map<String, Object>> l, String lat, String lng) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : l) {
			Map<String, Object> m = pick(r, "id", "typeid", "names", "pname=names", "spotname=names", "address", "litpic",
					"lat", "lng", "shownum", "description", "content", "telephone", "limitpayday", "price", "sellprice",
					"rank", "attrid=attrs", "bwrite");
			double d = metres(lat, lng, s(r, "lat"), s(r, "lng"));
			m.put("juli", Double.isNaN(d) ? "" : String.valueOf(Math.round(d)));
			List<Map<String, Object>> ps = where("ping", x -> s(x, "pid").equals(s(r, "id")));
			double sum = 0;
			for (Map<String, Object> x : ps)
				sum += dbl(s(x, "score1")) + dbl(s(x, "score2")) + dbl(s(x, "score3")) + dbl(s(x, "score4"));
			m.put("score", (ps.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / ps.size() / 4)) + "##" + ps.size());
			out.add(m);
		}
		return out;
	}

	/** Products nearest first from (lat1, lng1), one page. */
	private String near(List<Map<String, Object>> l, int start, int n) {
		List<Map<String, Object>> r = pros(l, g("lat1"), g("lng1"));
		r.sort(Comparator.comparingDouble(m -> dbl(s(m, "juli"))));
		return json(page(r, start, n));
	}

	/** Daily prices of a room or ticket as one row per month: "DD price,..." and "DD count,...". */
	private String prices(String kind, String id) {
		TreeMap<LocalDate, Map<String, Object>> days = new TreeMap<LocalDate, Map<String, Object>>();
		for (Map<String, Object> r : where("price", x -> s(x, "kind").equals(kind) && s(x, "id").equals(id)))
			for (int d = num(s(r, "from")); d <= num(s(r, "to")); d++)
				days.put(LocalDate.now().plusDays(d), r);
		Map<String, Map<String, Object>> months = new LinkedHashMap<String, Map<String, Object>>();
		for (Map.Entry<LocalDate, Map<String, Object>> e : days.entrySet()) {
			LocalDate d = e.getKey();
			Map<String, Object> m = months.computeIfAbsent(d.getYear() + "-" + d.getMonthValue(), k -> map("yearnum",
					String.valueOf(d.getYear()), "monthnum", String.format("%02d", d.getMonthValue()), "basicprice", "", "roomnums", ""));
			String dd = String.format("%02d ", d.getDayOfMonth());
			m.put("basicprice", (s(m, "basicprice").isEmpty() ? "" : s(m, "basicprice") + ",") + dd + s(e.getValue(), "price"));
			m.put("roomnums", (s(m, "roomnums").isEmpty() ? "" : s(m, "roomnums") + ",") + dd + s(e.getValue(), "num"));
		}
		return json(months.values());
	}

	/** The weather-and-traffic rows (today first) of the seeded place nearest to lat/lng. */
	synchronized String tianqi(String lat, String lng, String base) {
		Map<String, Object> best = null;
		for (Map<String, Object> d : t("desti"))
			if (best == null || metres(lat, lng, s(d, "lat"), s(d, "lng")) < metres(lat, lng, s(best, "lat"), s(best, "lng")))
				best = d;
		String id = s(best, "id");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : where("tianqi", x -> s(x, "did").equals(id)))
			l.add(map("day", "(" + LocalDate.now().plusDays(num(s(w, "day"))).getDayOfWeek().getDisplayName(TextStyle.SHORT,
					Locale.ENGLISH) + ")", "imgs", base + "/tianqi/img/" + s(w, "icon") + ".png", "text", s(w, "text"),
					"temperature", s(w, "high") + " ~ " + s(w, "low") + "℃", "lukuang", s(w, "lukuang")));
		return json(l);
	}
}
