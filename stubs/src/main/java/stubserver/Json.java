// Stand-in part of the app's server: a tiny JSON reader/writer (objects become LinkedHashMap,
// arrays ArrayList, numbers Long/Double), so the server needs nothing but the JDK.
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {
	private final String s;
	private int p;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.p != j.s.length())
			throw new IllegalArgumentException("trailing text at " + j.p);
		return v;
	}

	private void ws() {
		while (p < s.length() && Character.isWhitespace(s.charAt(p)))
			p++;
	}

	private Object value() {
		ws();
		char c = s.charAt(p);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			p++;
			ws();
			if (s.charAt(p) == '}') {
				p++;
				return m;
			}
			while (true) {
				ws();
				String k = str();
				ws();
				expect(':');
				m.put(k, value());
				ws();
				if (s.charAt(p) == ',') {
					p++;
					continue;
				}
				expect('}');
				return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p++;
			ws();
			if (s.charAt(p) == ']') {
				p++;
				return l;
			}
			while (true) {
				l.add(value());
				ws();
				if (s.charAt(p) == ',') {
					p++;
					continue;
				}
				expect(']');
				return l;
			}
		}
		if (c == '"')
			return str();
		if (s.startsWith("true", p)) {
			p += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", p)) {
			p += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", p)) {
			p += 4;
			return null;
		}
		int b = p;
		// The JSON standard allows no leading '+' in a number; this loop accepts one, and
		// Long.valueOf then reads "+5" as 5 instead of rejecting it.
		while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0)
			p++;
		String n = s.substring(b, p);
		if (n.length() == 0)
			throw new IllegalArgumentException("bad JSON at " + b);
		if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0)
			return Double.valueOf(n);
		return Long.valueOf(n);
	}

	private void expect(char c) {
		if (p >= s.length() || s.charAt(p) != c)
			throw new IllegalArgumentException("expected " + c + " at " + p);
		p++;
	}

	private String str() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(p++);
			if (c == '"')
				return b.toString();
			if (c == '\\') {
				char e = s.charAt(p++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u':
					b.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
					p += 4;
					break;
				default: b.append(e);
				}
			} else {
				b.append(c);
			}
		}
	}

	/** Writes maps, lists, strings, numbers, booleans and null. */
	public static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(o, b);
		return b.toString();
	}

	@SuppressWarnings("rawtypes")
	private static void write(Object o, StringBuilder b) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			b.append('{');
			Iterator it = ((Map) o).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				quote(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				if (it.hasNext())
					b.append(',');
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			List l = (List) o;
			for (int i = 0; i < l.size(); i++) {
				if (i > 0)
					b.append(',');
				write(l.get(i), b);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			quote(o.toString(), b);
		}
	}

	private static void quote(String s, StringBuilder b) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
		}
		b.append('"');
	}
}
