// Stand-in part of the app's server: the data (loaded from stubs/data at start, changed in memory
// during the run) and every endpoint the app calls. Reply shapes follow the app's parsers.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

@SuppressWarnings("unchecked")
public class Api {
	static final String BASE = StubServer.BASE;
	static final int[] COLOURS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE,
			0xAED581, 0x7986CB, 0xFFD54F, 0xA1887F };

	final List<Map<String, Object>> cities, areas, markets, merchants, pictures, users, hospitals, experts, news;
	final List<Map<String, Object>> ads;
	final Map<String, Object> update;
	final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> apptimes = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	final Map<String, Set<String>> collects = new HashMap<String, Set<String>>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final byte[][] pngs = new byte[COLOURS.length][];
	/** share service: issued codes (code -> sname, app user id), QQ tokens' accounts, bound accounts, shared texts */
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	final Map<String, Map<String, Object>> qqAccounts = new HashMap<String, Map<String, Object>>();
	final Set<String> bound = new LinkedHashSet<String>();
	final Set<String> shared = new LinkedHashSet<String>();
	int nextId = 1000;

	Api(String dir) throws IOException {
		cities = load(dir, "cities");
		areas = load(dir, "areas");
		markets = load(dir, "markets");
		merchants = load(dir, "merchants");
		pictures = load(dir, "pictures");
		users = load(dir, "users");
		hospitals = load(dir, "hospitals");
		experts = load(dir, "experts");
		news = load(dir, "news");
		ads = load(dir, "ads");
		update = (Map<String, Object>) read(new File(dir, "update.json"));
		comments.addAll(load(dir, "comments"));
		for (int i = 0; i < COLOURS.length; i++)
			pngs[i] = Png.solid(48, COLOURS[i]);
	}

	private static List<Map<String, Object>> load(String dir, String name) throws IOException {
		return (List<Map<String, Object>>) read(new File(dir, name + ".json"));
	}

	private static Object read(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			return Json.parse(new String(StubServer.readAll(in), "UTF-8"));
		} finally {
			in.close();
		}
	}

	// ------------------------------------------------------------ routing

	synchronized Resp handle(Req q) throws Exception {
		String path = q.path;
		if (path.startsWith("/img/"))
			return image(path.substring(5));
		if (path.startsWith("/share/"))
			return share(path.substring(7), q);
		if (path.startsWith("/s/"))
			return Resp.redirect(BASE + "article?id=" + path.substring(3));
		if (path.equals("/article"))
			return article(q.p("id"));
		if (path.equals("/app") || path.equals("/api"))
			return Resp.json(action(q));
		if (path.equals("/upload"))
			return Resp.json(upload(q));
		if (path.equals("/market/list"))
			return Resp.json(marketList(q));
		if (path.equals("/collect/put"))
			return Resp.json(collect(q, true));
		if (path.equals("/collect/del"))
			return Resp.json(collect(q, false));
		if (path.equals("/user/register"))
			return Resp.json(register(q));
		if (path.equals("/user/login"))
			return Resp.json(login(q));
		if (path.equals("/nearby/list"))
			return Resp.json(merchantList(q, false));
		if (path.equals("/tuijian/list"))
			return Resp.json(merchantList(q, true));
		if (path.equals("/shijing/list"))
			return Resp.json(pictureList(q));
		if (path.equals("/quyu/list"))
			return Resp.json(areaList(q));
		if (path.equals("/quanwei/list"))
			return Resp.json(expertList(q));
		if (path.equals("/draw/content"))
			return Resp.json(drawContent(q.p("gid")));
		Resp r = Resp.json(reply(1, "未知接口 " + path));
		r.status = 404;
		return r;
	}

	/** POST action=... to /api (Urls.app_api) or /app (app_url). */
	Object action(Req q) throws Exception {
		String a = q.p("action");
		if (a.equals("top"))
			return homeList(q);
		if (a.equals("commentcount")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("count", String.valueOf(commentsOf(q.p("id")).size()));
			return m;
		}
		if (a.equals("commentlist")) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : commentsOf(q.p("id")))
				l.add(0, obj("nid", s(c, "nid"), "author", s(c, "author"), "des", s(c, "des"), "u_date",
						s(c, "u_date"), "icon", abs("img/u" + s(c, "userId") + ".png")));
			return page(q, l, 10);
		}
		if (a.equals("commentadd")) {
			String text = q.p("content");
			if (text.length() == 0 || q.p("id").length() == 0)
				return reply(1, "评论内容不能为空");
			comments.add(obj("nid", "c" + (++nextId), "aid", q.p("id"), "author",
					q.p("userName").length() > 0 ? q.p("userName") : "游客", "userId", q.p("userId"), "des", text,
					"u_date", today()));
			return reply(0, "评论成功");
		}
		if (a.equals("market_stalls")) {
			Req r = new Req();
			r.params.putAll(q.params);
			r.params.put("marketId", q.p("id"));
			r.params.remove("id");
			return merchantList(r, false);
		}
		if (a.equals("feedback")) {
			if (q.p("content").length() == 0)
				return reply(1, "反馈内容不能为空");
			feedback.add(obj("userId", q.p("userId"), "content", q.p("content"), "time", today()));
			return reply(0, "感谢您的反馈");
		}
		if (a.equals("update"))
			return update;
		if (a.equals("ad")) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> ad : ads)
				if (s(ad, "position").equals(q.p("position")))
					l.add(ad);
			return page(q, l, 1);
		}
		if (a.equals("apptime")) {
			apptimes.add(new LinkedHashMap<String, Object>(q.params));
			return reply(0, "ok");
		}
		if (a.equals("wangqi"))
			return wangqi(q);
		if (a.equals("city")) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : cities)
				l.add(obj("nid", s(c, "id"), "title", s(c, "name"), "des", areaIds(s(c, "id")).size() + "个区县"));
			return page(q, l, 20);
		}
		if (a.equals("yiyuan")) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : hospitals)
				l.add(obj("nid", s(h, "id"), "title", s(h, "name"), "address", s(h, "address"), "phone",
						s(h, "phone"), "longitude", s(h, "lot"), "latitude", s(h, "dim"), "level", s(h, "level")));
			return page(q, l, 20);
		}
		if (a.equals("menzhen"))
			return menzhen(q);
		if (a.equals("keyword")) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : merchants)
				if (q.p("keyword").length() > 0 && matches(q.p("keyword"), m, "name", "bife", "tag"))
					l.add(listitem(merchantItem(m)));
			return page(q, l, 10);
		}
		if (a.equals("favids")) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			Set<String> set = collects.get(q.p("userId"));
			if (set != null)
				for (String id : set)
					l.add(obj("nid", id));
			return page(q, l, 1000);
		}
		if (a.equals("article")) {
			Map<String, Object> n = find(news, "id", q.p("id"));
			if (n == null)
				return page(q, new ArrayList<Map<String, Object>>(), 1);
			Map<String, Object> item = newsItem(n);
			item.put("content", "<p>" + s(n, "content") + "</p><p><a href=\"" + BASE + "article?id=" + s(n, "id")
					+ "\">原文</a></p>");
			Map<String, Object> r = reply(0, "成功");
			r.put("lists", new ArrayList<Object>(Collections.singletonList(item)));
			return r;
		}
		return reply(1, "未知 action " + a);
	}

	/** a merchant in Listitem field names */
	static Map<String, Object> listitem(Map<String, Object> m) {
		return obj("nid", s(m, "id"), "title", s(m, "featureName"), "des",
				s(m, "bife"), "icon", s(m, "logo"), "address", s(m, "address"), "phone", s(m, "phone"), "longitude",
				s(m, "lot"), "latitude", s(m, "dim"), "level", s(m, "leven"), "vip_id", s(m, "sort"), "preferential",
				s(m, "price"), "fuwu", s(m, "humanity"), "shangjia", s(m, "brief"), "img_list_1", s(m, "image"));
	}

	/** past issues: the other news items, newest first, year/month/day in other/other1/other2 */
	Map<String, Object> wangqi(Req q) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : news) {
			if (s(n, "id").equals(q.p("id")))
				continue;
			Map<String, Object> item = newsItem(n);
			String[] ymd = (s(n, "u_date") + "--").split("-");
			item.put("other", ymd[0]);
			item.put("other1", ymd.length > 1 ? ymd[1] : "");
			item.put("other2", ymd.length > 2 ? ymd[2] : "");
			l.add(item);
		}
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return s(b, "u_date").compareTo(s(a, "u_date"));
			}
		});
		return page(q, l, 10);
	}

	/** an expert's clinic times, from its "time" text such as "周一上午 周三全天" */
	Map<String, Object> menzhen(Req q) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		Map<String, Object> e = find(experts, "id", q.p("id"));
		if (e != null) {
			Map<String, Object> h = find(hospitals, "id", s(e, "hospitalId"));
			String kind = s(e, "position").contains("主任") || s(e, "position").contains("教授") ? "专家门诊" : "普通门诊";
			String days = "一二三四五六日";
			for (String t : s(e, "time").split(" ")) {
				if (t.length() < 3 || days.indexOf(t.charAt(1)) < 0)
					continue;
				String part = t.substring(2);
				String hours = part.equals("上午") ? "上午 8:00-12:00" : part.equals("下午") ? "下午 14:00-17:30"
						: "全天 8:00-17:30";
				l.add(obj("nid", s(e, "id") + "_" + l.size(), "title", "星期" + t.charAt(1), "u_date", hours, "des", kind,
						"address", (h == null ? "" : s(h, "name") + " ") + s(e, "administrative")));
			}
		}
		return page(q, l, 20);
	}

	// ------------------------------------------------------------ helpers

	static String s(Map<String, Object> m, String k) {
		Object o = m.get(k);
		return o == null ? "" : o.toString();
	}

	static Map<String, Object> reply(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("responseCode", code);
		m.put("msg", msg);
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String key, String v) {
		for (Map<String, Object> m : l)
			if (s(m, key).equals(v))
				return m;
		return null;
	}

	static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static String abs(String rel) {
		return rel == null || rel.length() == 0 || rel.startsWith("http") ? rel : BASE + rel;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** metres between two points, or -1 without a usable position */
	static long distance(String lng1, String lat1, String lng2, String lat2) {
		double a = dbl(lng1), b = dbl(lat1), c = dbl(lng2), d = dbl(lat2);
		if (Double.isNaN(a + b + c + d) || (c == 0 && d == 0))
			return -1;
		double r = Math.PI / 180, dLat = (d - b) * r, dLng = (c - a) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(b * r) * Math.cos(d * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}

	static boolean matches(String keyword, Map<String, Object> m, String... keys) {
		if (keyword.length() == 0)
			return true;
		for (String k : keys)
			if (s(m, k).contains(keyword))
				return true;
		return false;
	}

	/**
	 * One page (pageNo from 1, pageNum items) with the list parsers' codes: 0 with items, -1 when
	 * nothing matches or the page is past the last one (msg tells which).
	 */
	static Map<String, Object> page(Req q, List<Map<String, Object>> all, int defSize) {
		int size = num(q.p("pageNum"), defSize);
		if (size <= 0)
			size = defSize;
		return page(all, (Math.max(1, num(q.p("pageNo"), 1)) - 1) * size, size);
	}

	/** items from..from+size of all, in the reply shape above */
	static Map<String, Object> page(List<Map<String, Object>> all, int from, int size) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> items = from < all.size()
				? new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + size)))
				: new ArrayList<Map<String, Object>>();
		m.put("responseCode", items.size() > 0 ? 0 : -1);
		if (items.isEmpty())
			m.put("msg", all.isEmpty() ? "没有数据" : "没有更多");
		m.put("countNum", all.size());
		m.put("num", all.size());
		m.put("def", from + size < all.size() ? 1 : 0);
		m.put("lists", items);
		return m;
	}

	// ------------------------------------------------------------ images and short links

	Resp image(String name) {
		Resp r = new Resp();
		r.type = "image/png";
		if (uploads.containsKey(name)) {
			r.body = uploads.get(name);
			r.type = name.endsWith(".png") ? "image/png" : "image/jpeg";
		} else {
			r.body = pngs[(name.hashCode() & 0x7fffffff) % pngs.length];
		}
		return r;
	}

	Resp article(String id) {
		Map<String, Object> n = find(news, "id", id);
		if (n != null)
			return Resp.html("<h3>" + s(n, "title") + "</h3><p>" + s(n, "content") + "</p>");
		return Resp.html("<p>同城生活圈</p>");
	}

	// ------------------------------------------------------------ home list, markets

	Map<String, Object> homeList(Req q) {
		String sa = q.p("sa");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : news)
			if (s(n, "sa").equals(sa))
				all.add(newsItem(n));
		int count = num(q.p("count"), 10);
		return page(all, Math.max(0, num(q.p("offset"), 0)), count > 0 ? count : 10);
	}

	/** a news item with its fields named as Listitem names them (icon relative to Urls.main) */
	static Map<String, Object> newsItem(Map<String, Object> n) {
		return obj("id", s(n, "id"), "nid", s(n, "id"), "title", s(n, "title"), "des", s(n, "des"), "u_date",
				s(n, "u_date"), "icon", "img/news_" + s(n, "id") + ".png", "author", s(n, "author"), "isad", "false", "other", s(n, "sa"), "sa", s(n, "sa"));
	}

	Map<String, Object> marketList(Req q) {
		String city = q.p("cityId");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : markets)
			if (s(m, "cityId").equals(city))
				all.add(obj("id", s(m, "id"), "type", s(m, "type"), "cityId", city, "sort", s(m, "sort")));
		Map<String, Object> r = page(q, all, 20);
		r.put("results", r.remove("lists"));
		return r;
	}

	// ------------------------------------------------------------ areas and merchants

	List<Map<String, Object>> merchantsIn(String areaId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : merchants)
			if (s(m, "areaId").equals(areaId))
				l.add(m);
		return l;
	}

	/** areas of a city named by id or name, or the one area of that id; empty when the value names nothing */
	Set<String> areaIds(String v) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, Object> a : areas)
			if (s(a, "cityId").equals(v) || s(a, "id").equals(v))
				ids.add(s(a, "id"));
		for (Map<String, Object> c : cities)
			if (s(c, "name").equals(v))
				for (Map<String, Object> a : areas)
					if (s(a, "cityId").equals(s(c, "id")))
						ids.add(s(a, "id"));
		return ids;
	}

	Map<String, Object> areaList(Req q) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : areas) {
			List<Map<String, Object>> in = merchantsIn(s(a, "id"));
			String imgs = "";
			for (Map<String, Object> m : in)
				imgs += (imgs.length() > 0 ? "," : "") + abs("img/m" + s(m, "id") + ".png");
			String phone = in.isEmpty() ? "" : s(in.get(0), "phone");
			all.add(obj("id", s(a, "id"), "titile", s(a, "titile"), "number", in.size() + "家商户", "addtime",
					s(a, "addtime"), "name", s(a, "name"), "areaName", s(a, "name"), "brief", s(a, "brief"),
					"sellerImgs", imgs, "productImgs", imgs, "log", s(a, "lot"), "dim",
					s(a, "dim"), "level", "", "sort", String.valueOf(all.size() + 1), "icon", abs(s(a, "icon")),
					"preferential", "", "phone", phone));
		}
		Map<String, Object> r = page(q, all, 9);
		if (all.isEmpty())
			r.put("responseCode", 0); // no areas at all: a count of 0, not an error
		List<Map<String, Object>> dl = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : (List<Map<String, Object>>) r.get("lists"))
			dl.add(obj("id", a.get("id"), "title", a.get("areaName"), "des", a.get("brief"), "pubdate",
					a.get("addtime"), "litpic", a.get("icon")));
		r.put("datalist", dl);
		return r;
	}

	static Map<String, Object> merchantItem(Map<String, Object> m) {
		String id = s(m, "id");
		String imgs = abs("img/m" + id + ".png") + "," + abs("img/m" + id + "_2.png") + ","
				+ abs("img/m" + id + "_3.png");
		return obj("id", id, "featureName", s(m, "name"), "bife", s(m, "bife"), "time", "2013-06-01", "humanity",
				s(m, "humanity"), "brief", s(m, "bife"), "image", imgs, "address", s(m, "address"), "lot",
				s(m, "lot"), "dim", s(m, "dim"), "leven", s(m, "leven"), "sort", id, "logo",
				abs("img/m" + id + ".png"), "price", s(m, "price"), "phone", s(m, "phone"), "tag", s(m, "tag"));
	}

	/** /nearby/list (areaId or cityNo, partSa, log/dim) and /tuijian/list (groom=1) */
	Map<String, Object> merchantList(Req q, boolean groomOnly) {
		String area = q.p("areaId"), market = q.p("marketId");
		final String lng = q.p("log"), lat = q.p("dim");
		Set<String> inAreas = area.length() > 0 ? areaIds(area) : q.p("cityNo").length() > 0 ? areaIds(q.p("cityNo"))
				: null;
		String part = q.p("partSa");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : part.startsWith("yiyuan") ? hospitalsAsMerchants() : merchants) {
			if (part.length() > 0 && !("," + s(m, "part") + ",").contains("," + part + ",")) {
				Map<String, Object> mk = find(markets, "id", s(m, "marketId"));
				if (mk == null || !s(mk, "part").equals(part))
					continue;
			}
			if (groomOnly && !s(m, "groom").equals("1"))
				continue;
			if (inAreas != null && !inAreas.contains(s(m, "areaId")))
				continue;
			if (market.length() > 0 && !s(m, "marketId").equals(market))
				continue;
			found.add(m);
		}
		// with a position and no area, the nearest come first
		if (area.length() == 0 && distance("0", "0", lng, lat) >= 0)
			Collections.sort(found, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare(distance(s(a, "lot"), s(a, "dim"), lng, lat),
							distance(s(b, "lot"), s(b, "dim"), lng, lat));
				}
			});
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : found)
			all.add(merchantItem(m));
		return page(q, all, 10);
	}

	/** a merchant by id, or a hospital (merchant shape) when the id is "h" + its id */
	Map<String, Object> merchant(String id) {
		return find(id.startsWith("h") ? hospitalsAsMerchants() : merchants, "id", id);
	}

	/** hospitals in the merchant record shape (the yiyuan_* tabs) */
	List<Map<String, Object>> hospitalsAsMerchants() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : hospitals)
			l.add(obj("id", "h" + s(h, "id"), "areaId", s(h, "areaId"), "name", s(h, "name"), "bife",
					s(h, "level") + "医院", "humanity", "医保定点", "address", s(h, "address"), "lot", s(h, "lot"), "dim",
					s(h, "dim"), "leven", "5", "price", "", "phone", s(h, "phone"), "groom", "0", "tag", "医院", "part",
					s(h, "part")));
		return l;
	}

	// ------------------------------------------------------------ pictures

	Map<String, Object> pictureItem(Map<String, Object> p) {
		String id = s(p, "id");
		String imgs = s(p, "images");
		if (imgs.length() == 0) {
			int n = Math.max(1, num(s(p, "n"), 1));
			for (int i = 1; i <= n; i++)
				imgs += (i > 1 ? "," : "") + abs("img/p" + id + "_" + i + ".png");
		}
		String first = imgs.split(",")[0];
		return obj("id", id, "featureName", s(p, "featureName"), "bife", s(p, "bife"), "des", s(p, "bife"),
				"addtime", s(p, "addtime"), "userImage", imgs, "userName", s(p, "userName"), "userId",
				s(p, "userId"), "phone", s(p, "phone"), "lot", s(p, "lot"), "log", s(p, "lot"), "dim", s(p, "dim"),
				"address", s(p, "address"), "logo", first, "icon", imgs);
	}

	/** /shijing/list (userId): newest first */
	Map<String, Object> pictureList(Req q) {
		String user = q.p("userId");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : pictures)
			if (user.length() == 0 || s(p, "userId").equals(user))
				all.add(pictureItem(p));
		Collections.sort(all, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return s(b, "addtime").compareTo(s(a, "addtime"));
			}
		});
		return page(q, all, 12);
	}

	/** /draw/content gid=<picture, merchant or "h" + hospital id>: a JSON array of the set's pictures */
	List<Map<String, Object>> drawContent(String gid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		Map<String, Object> p = find(pictures, "id", gid);
		if (p != null) {
			String[] imgs = s(pictureItem(p), "userImage").split(",");
			for (int i = 0; i < imgs.length; i++)
				l.add(obj("icon", imgs[i].substring(BASE.length()), "id", gid + "_" + (i + 1), "title",
						s(p, "featureName"), "des", s(p, "bife"), "adddate", s(p, "addtime"), "author",
						s(p, "userName")));
			return l;
		}
		Map<String, Object> m = merchant(gid);
		if (m != null) {
			for (String img : s(merchantItem(m), "image").split(","))
				l.add(obj("icon", img.substring(BASE.length()), "id", gid + "_" + (l.size() + 1), "title",
						s(m, "name"), "des", s(m, "bife"), "adddate", "2013-06-01", "author", s(m, "name")));
		}
		return l;
	}

	/** multipart upload: file part (any name) + userId, title, des */
	Map<String, Object> upload(Req q) {
		String uid = q.p("userId");
		Map<String, Object> user = find(users, "id", uid);
		if (user == null)
			return reply(1, "请先登录");
		String id = String.valueOf(++nextId);
		String imgs = "";
		int i = 0;
		for (Map.Entry<String, byte[]> f : q.files.entrySet()) {
			String fn = q.fileNames.get(f.getKey()).toLowerCase();
			String name = "up_" + id + "_" + (++i) + (fn.endsWith(".png") ? ".png" : ".jpg");
			uploads.put(name, f.getValue());
			imgs += (imgs.length() > 0 ? "," : "") + BASE + "img/" + name;
		}
		String title = q.p("title").length() > 0 ? q.p("title") : "我的实景";
		pictures.add(obj("id", id, "featureName", title, "bife", q.p("des"), "userId", uid, "userName",
				s(user, "userName"), "addtime", today(), "images", imgs));
		return reply(0, "上传成功");
	}

	// ------------------------------------------------------------ experts

	/** /quanwei/list (areaId = city name or id or area id, featureId = hospital id, keyword) */
	Map<String, Object> expertList(Req q) {
		String area = q.p("areaId"), hosp = q.p("featureId"), kw = q.p("keyword");
		Set<String> inAreas = area.length() > 0 ? areaIds(area) : null;
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : experts) {
			Map<String, Object> h = find(hospitals, "id", s(e, "hospitalId"));
			if (h == null)
				continue;
			if (inAreas != null && !inAreas.contains(s(h, "areaId")))
				continue;
			if (hosp.length() > 0 && !s(h, "id").equals(hosp))
				continue;
			if (kw.length() > 0 && !matches(kw, e, "name", "good", "administrative", "position", "treat")
					&& !s(h, "name").contains(kw))
				continue;
			all.add(obj("id", s(e, "id"), "name", s(e, "name"), "position", s(e, "position"), "brief",
					s(e, "brief"), "time", s(e, "time"), "good", s(e, "good"), "treat", s(e, "treat"), "hospital",
					s(h, "name"), "administrative", s(e, "administrative"), "address", s(h, "address"), "lot",
					s(h, "lot"), "dim", s(h, "dim"), "leven", s(e, "leven"), "sort", s(e, "sort"), "logo",
					abs("img/e" + s(e, "id") + ".png"), "price", s(e, "price"), "iphone", s(e, "iphone")));
		}
		return page(q, all, 10);
	}

	// ------------------------------------------------------------ users and favourites

	Map<String, Object> userItem(Map<String, Object> u) {
		String head = s(u, "head").length() > 0 ? s(u, "head") : abs("img/u" + s(u, "id") + ".png");
		return obj("id", s(u, "id"), "userName", s(u, "userName"), "nickName", s(u, "userName"), "sex", s(u, "sex").length() > 0 ? s(u, "sex") : "1", "age", s(u, "age"), "conent",
				s(u, "conent"), "imgUrl", head, "head", head);
	}

	Map<String, Object> userReply(Map<String, Object> u) {
		Map<String, Object> r = reply(0, "成功");
		List<Object> l = new ArrayList<Object>();
		l.add(userItem(u));
		r.put("countNum", 1);
		r.put("results", l);
		r.put("lists", l);
		return r;
	}

	/** codes as UserRegister reads them: 0 ok, 1 failure, 2 nickname taken, 3 e-mail taken */
	Map<String, Object> register(Req q) {
		String name = q.p("userName"), pwd = q.p("passWord"), email = q.p("email");
		if (name.length() == 0 || pwd.length() == 0)
			return reply(1, "参数不完整");
		if (find(users, "userName", name) != null)
			return reply(2, "昵称已经存在");
		if (email.length() > 0 && find(users, "email", email) != null)
			return reply(3, "邮箱已经存在");
		Map<String, Object> u = obj("id", String.valueOf(++nextId), "userName", name, "passWord", pwd, "email",
				email, "sex", q.p("sex"), "age", "", "type", q.p("type").length() > 0 ? q.p("type") : "pengyou",
				"conent", "");
		users.add(u);
		return userReply(u);
	}

	/**
	 * type=qq: register or update the QQ account named userName (head in the query), code 0.
	 * Otherwise userName (nickname or e-mail) + passWord: 0 ok, 1 missing, 2 unknown user, 3 wrong password.
	 */
	Map<String, Object> login(Req q) {
		String name = q.p("userName"), pwd = q.p("passWord");
		if (name.length() == 0)
			return reply(1, "参数不完整");
		if (q.p("type").equals("qq")) {
			Map<String, Object> u = null;
			for (Map<String, Object> x : users)
				if (s(x, "type").equals("qq") && s(x, "userName").equals(name))
					u = x;
			if (u == null) {
				u = obj("id", String.valueOf(++nextId), "userName", name, "passWord", pwd, "email", q.p("email"),
						"sex", q.p("sex"), "age", "", "type", "qq", "conent", "");
				users.add(u);
			}
			if (q.p("head").length() > 0 && !q.p("head").equals("null"))
				u.put("head", q.p("head"));
			return userReply(u);
		}
		Map<String, Object> u = find(users, "userName", name);
		if (u == null)
			u = find(users, "email", name);
		if (u == null)
			return reply(2, "用户不存在");
		if (!s(u, "passWord").equals(pwd))
			return reply(3, "密码错误");
		return userReply(u);
	}

	/** codes as DetailActivity reads them: 0 ok, 1 failure, 2 already collected; countNum = user's total */
	Map<String, Object> collect(Req q, boolean put) {
		String uid = q.p("userId"), sid = q.p("sellerId");
		if (find(users, "id", uid) == null || merchant(sid) == null && find(pictures, "id", sid) == null)
			return reply(1, "请求失败");
		Set<String> set = collects.get(uid);
		if (set == null)
			collects.put(uid, set = new LinkedHashSet<String>());
		if (put && !set.add(sid))
			return reply(2, "无法重复收藏");
		if (!put && !set.remove(sid))
			return reply(1, "没有收藏");
		Map<String, Object> r = reply(0, put ? "收藏成功" : "取消收藏成功");
		r.put("countNum", set.size());
		return r;
	}

	// ------------------------------------------------------------ comments

	List<Map<String, Object>> commentsOf(String id) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments)
			if (s(c, "aid").equals(id))
				l.add(c);
		return l;
	}

	// ------------------------------------------------------------ share / bind service

	/**
	 * Paths under /share/ (share_server_url): wb/bind_v2.php (bind page -> 302 to callback?code=..),
	 * sina/oauth2/access_token, qq/cgi-bin/oauth2/access_token, sina/2/users/show.json (user info),
	 * qq/api/user/info, wb/unbind_v2.php, wb/share_v2.php (share), wb/shorturl_v2.php (short URL by aid).
	 */
	Resp share(String p, Req q) {
		String sname = q.p("sname");
		if (p.equals("wb/bind_v2.php")) {
			String code = "C" + (++nextId);
			codes.put(code, new String[] { sname, q.p("uid") });
			return Resp.redirect("http://www.app-callback.example?code=" + code + "&sname=" + sname);
		}
		if (p.equals("sina/oauth2/access_token") || p.equals("qq/cgi-bin/oauth2/access_token")) {
			boolean qq = p.startsWith("qq");
			String[] c = codes.remove(q.p("code"));
			if (c == null)
				return Resp.json(qq ? obj("errcode", "41001") : obj("error", "invalid_grant"));
			String sn = c[0];
			bound.add(sn.length() > 0 ? sn : qq ? "qq" : "sina");
			String token = "T" + (++nextId);
			if (qq) {
				// the QQ account is the app user's who opened the bind page
				Map<String, Object> u = find(users, "id", c[1]);
				String name = u == null ? "qq" + nextId : s(u, "userName");
				qqAccounts.put(token, obj("name", name, "nick", name, "head", BASE + "img/qq_" + token + ".png"));
				return Resp.json(obj("errcode", "0", "access_token", token, "openid", "openid", "openkey", "openkey"));
			}
			return Resp.json(obj("access_token", token, "uid", "100" + nextId, "expires_in", "157679999",
					"remind_in", "157679999"));
		}
		if (p.equals("wb/share_v2.php")) {
			if (!bound.contains(sname))
				return Resp.json(obj("code", 2));
			if (!shared.add(sname + "|" + q.p("comment") + "|" + q.p("url")))
				return Resp.json(obj("code", 3));
			return Resp.json(obj("code", 1));
		}
		if (p.equals("wb/shorturl_v2.php"))
			return Resp.json(obj("code", "1", "shorturl", BASE + "s/" + q.p("aid")));
		if (p.equals("sina/2/users/show.json")) {
			String uid = q.p("uid");
			return Resp.json(obj("idstr", uid, "screen_name", "山城微博" + uid, "profile_image_url",
					BASE + "img/wb_" + uid + ".png"));
		}
		if (p.equals("qq/api/user/info")) {
			Map<String, Object> account = qqAccounts.get(q.p("access_token"));
			return Resp.json(account == null ? obj("ret", 3, "msg", "access_token 无效") : obj("data", account));
		}
		if (p.equals("wb/unbind_v2.php"))
			return Resp.json(obj("code", bound.remove(sname) ? 1 : 2));
		Resp r = Resp.json(obj("code", 0, "msg", "未知接口"));
		r.status = 404;
		return r;
	}
}
