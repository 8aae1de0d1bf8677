/*
 * Stand-in for the app's backend (see BackendServer): its in-memory data, seeded from the class-path
 * resource backend/seed.txt, and the small helpers the answers are built with. Not part of the app.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	// "d-3 10:20:00" in the data file is 10:20 three days before today, "d5" the date five days on.
	private static final Pattern REL = Pattern.compile("d(-?\\d+)( \\d\\d:\\d\\d:\\d\\d)?");
	final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	// Uploaded files by their site path, e.g. /data/upload/appcontent/x.jpg.
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	String version;

	Store(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		List<Map<String, Object>> rows = null;
		String[] cols = null;
		for (String line; (line = r.readLine()) != null;) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("@")) {
				String[] h = line.substring(1).split(" ", 2);
				cols = h[1].split("\\|");
				rows = t(h[0]);
				continue;
			}
			String[] v = line.split("\\|", -1);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 0; i < cols.length; i++)
				row.put(cols[i], i < v.length ? when(v[i]) : "");
			rows.add(row);
		}
		version = s(find("config", "key", "version"), "value");
	}

	private static String when(String v) {
		Matcher m = REL.matcher(v);
		if (!m.matches())
			return v;
		String day = LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString();
		return m.group(2) == null ? day : day + m.group(2);
	}

	List<Map<String, Object>> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
	}

	Map<String, Object> find(String table, String col, String val) {
		for (Map<String, Object> r : t(table))
			if (s(r, col).equals(val))
				return r;
		return null;
	}

	List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> f) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : t(table))
			if (f.test(r))
				l.add(r);
		return l;
	}

	/** Adds a row whose first column idcol gets the next free number; kv are column/value pairs. */
	Map<String, Object> add(String table, String idcol, Object... kv) {
		int id = 0;
		for (Map<String, Object> r : t(table))
			id = Math.max(id, num(s(r, idcol)));
		Map<String, Object> row = map(idcol, String.valueOf(id + 1));
		row.putAll(map(kv));
		t(table).add(row);
		return row;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i].toString(), kv[i + 1]);
		return m;
	}

	/** A copy of the named columns of r (none: all null); "out=in" renames. */
	static Map<String, Object> pick(Map<String, Object> r, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			String[] kk = k.split("=");
			m.put(kk[0], r == null ? null : r.get(kk[kk.length - 1]));
		}
		return m;
	}

	static String s(Map<String, Object> r, String col) {
		Object o = r == null ? null : r.get(col);
		return o == null ? "" : o.toString();
	}

	static <T> List<T> page(List<T> l, int start, int n) {
		int from = Math.min(Math.max(start, 0), l.size());
		return new ArrayList<T>(l.subList(from, Math.min(from + Math.max(n, 0), l.size())));
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** Great-circle distance in metres, NaN when a coordinate is not a number. */
	static double metres(String lat1, String lng1, String lat2, String lng2) {
		double a = Math.toRadians(dbl(lat1)), b = Math.toRadians(dbl(lat2));
		double dl = Math.toRadians(dbl(lng2) - dbl(lng1));
		double c = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(dl);
		return 6371000 * Math.acos(Math.min(1, c));
	}

	static String json(Object o) {
		if (o == null)
			return "null";
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o)
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < ' ')
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}
}
