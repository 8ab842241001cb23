/*
 * Stand-in for the app's JSON server (the 114Manage API at its fixed addresses, the images under
 * /114Manage and /114Manageimg, the client's install packages under /114Manage/apk, and the log
 * server's wisdomminsheng/*.jsp). The app's literal URLs
 * reach it through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port),
 * so it sees the whole URL and dispatches on the path. Every answer is computed from the request
 * and the data it holds (Data): seed shops, goods, activities and articles, plus the users, SMS
 * codes, orders, comments and feedback it receives. Envelope: {"resultCode":"200","resultContent":…};
 * a failure carries another code with a Chinese message.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.Data.Row;

public class ApiServer {

	private static HttpServer server;
	private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18114;
		start(port);
		if (server == null) {
			System.exit(1);
		}
		System.out.println("stubserver listening on 127.0.0.1:" + port);
	}

	/** 启动服务；已经启动时什么也不做 */
	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", ApiServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (BindException e) {
			// 同一端口已有服务（例如另一个类加载器里已启动的本服务）
			System.err.println("stubserver: port " + port + " already in use");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/114Manage/api/") || path.startsWith("/wisdomminsheng/")) {
				Map<String, String> p = params(ex);
				Object answer;
				synchronized (Data.class) {
					answer = path.startsWith("/wisdomminsheng/") ? log(path.substring(16), p)
							: api(path.substring(15), new Req(p));
				}
				send(ex, 200, "application/json;charset=UTF-8", Out.json(answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/114Manage/") && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
			} else if (path.matches("(?i).*\\.(png|jpe?g|gif|bmp)$")) {
				byte[] img = images.computeIfAbsent(path, k -> Out.png(240, 160, colour(k)));
				send(ex, 200, "image/png", img);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 合作方应用的安装包：只含一个说明文件的小 zip（apk 即 zip） */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.setLevel(0);// 不压缩，下载时进度分几次走完
			zip.putNextEntry(new ZipEntry("assets/about.txt"));
			zip.write(("stand-in package " + path + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/** 日志服务器收到的调用（接口名 call、参数和时间），供测试查看 */
	public static List<Map<String, String>> logs() {
		synchronized (Data.class) {
			return new ArrayList<Map<String, String>>(Data.logs);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** 查询串和表单正文里的参数（正文按 Content-Type 的 charset 解码，默认 UTF-8） */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String charset = "UTF-8";
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().contains("charset=")) {
			charset = ct.substring(ct.toLowerCase().indexOf("charset=") + 8).replace("\"", "").split(";")[0].trim();
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		Map<String, String> map = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();// 只含 ASCII
		for (String form : new String[] { query, bytes.toString("ISO-8859-1") }) {
			if (form == null || form.isEmpty()) {
				continue;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(decode(k, charset), decode(v, charset));
			}
		}
		return map;
	}

	/** 按字节解 %XX 和 +（未编码的原始字节也照收），再按 charset 转成字符串 */
	private static String decode(String latin1, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < latin1.length(); i++) {
			char c = latin1.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < latin1.length()) {
				out.write(Integer.parseInt(latin1.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return out.toString(charset);
	}

	private static int colour(String path) {
		int h = path.hashCode();
		return ((0x60 + (h & 0x7f)) << 16) | ((0x60 + ((h >> 8) & 0x7f)) << 8) | (0x60 + ((h >> 16) & 0x7f));
	}

	/** 请求参数；缺少的参数和字面量 "null" 都当作空串 */
	private static final class Req {
		final Map<String, String> map;

		Req(Map<String, String> map) {
			this.map = map;
		}

		String s(String k) {
			String v = map.get(k);
			return v == null || "null".equals(v.trim()) ? "" : v;
		}

		String t(String k) {
			return s(k).trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(t(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static Map<String, Object> ok(Object content) {
		return envelope("200", content);
	}

	private static Map<String, Object> fail(String code, String msg) {
		return envelope(code, msg);
	}

	private static Map<String, Object> envelope(String code, Object content) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resultCode", code);
		m.put("resultContent", content);
		return m;
	}

	/** 按字段名成对给出的 JSON 对象 */
	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static <T> List<T> page(List<T> all, int pageNum, int size) {
		int from = (Math.max(pageNum, 1) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---------------------------------------------------------------- 分发

	private static Object api(String name, Req r) {
		switch (name) {
		case "act_User_getShortMessage.do":
			return shortMessage(r);
		case "act_User_registration.do":
			return register(r);
		case "act_User_login.do":
			return login(r);
		case "act_User_additionalUserInfo.do":
			return additionalUserInfo(r);
		case "act_User_psdChangeCheck.do":
			return psdChangeCheck(r);
		case "act_User_psdChange.do":
			return psdChange(r);
		case "act_Main_ambitus.do":
			return ambitus(r);
		case "act_Main_search.do":
			return search(r);
		case "act_Main_recommendShop.do":
			return recommendShop(r);
		case "act_Home_area.do":
			return area(r);
		case "act_Product_getDinnerList.do":
		case "act_Product_getFoodList.do":
		case "act_Product_getKtvList.do":
		case "act_Product_getFlowersList.do":
		case "act_Product_getCakeList.do":
		case "act_Product_getTravelList.do":
		case "act_Product_getAuntList.do":
			return productList(name, r);
		case "act_Tail_sjxq.do":
			return shopDetail(r);
		case "act_Pj_pjList.do":
			return shopGoods(r);
		case "act_Tail_cpxq.do":
			return goodsDetail(r);
		case "act_Pj_showPhoto.do":
			return showPhoto(r);
		case "act_Pj_Pj.do":
			return comment(r);
		case "act_Order_dinnerOrder.do":
			return order("1", r);
		case "act_Order_ktvOrder.do":
			return order("2", r);
		case "act_Order_foodOrder.do":
			return order("3", r);
		case "act_Order_anutOrder.do":
			return order("4", r);
		case "act_Order_flowersOrder.do":
			return order("5", r);
		case "act_Order_CakeOrder.do":
			return order("6", r);
		case "act_Order_TravelOrder.do":
			return order("7", r);
		case "act_Consumer_myOrder.do":
			return myOrder(r);
		case "act_Consumer_delOrder.do":
			return delOrder(r);
		case "act_Consumer_detailOrder.do":
			return detailOrder(r);
		case "act_Consumer_personalInformation.do":
			return personalInformation(r);
		case "act_Consumer_feedback.do":
			return feedback(r);
		case "act_Activity_activitiesList.do":
			return activitiesList(r);
		case "act_Activity_singleActList.do":
			return singleActList(r);
		case "act_Home_details.do":
			return activityItemDetail(r);
		case "act_Activity_buyHurriedly.do":
			return buyHurriedly(r);
		case "act_CityFan_cityFanList.do":
			return cityFanList(r);
		case "act_CityFan_cityFanXq.do":
			return cityFanXq(r);
		case "act_Version_checkVersion.do":
			return checkVersion();
		default:
			return fail("404", "接口不存在");
		}
	}

	// ---------------------------------------------------------------- 用户

	private static Object shortMessage(Req r) {
		String phone = r.t("phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("400", "手机号码格式不正确");
		}
		String code = Data.digits(6);
		Data.smsCodes.put(phone, code);
		return ok(code);
	}

	private static boolean codeOk(Req r) {
		String code = Data.smsCodes.get(r.t("phone"));
		return code != null && code.equals(r.t("verification"));
	}

	private static Object register(Req r) {
		String phone = r.t("phone");
		if (!codeOk(r)) {
			return fail("400", "验证码错误");
		}
		if (Data.users.containsKey(phone)) {
			return fail("400", "该手机号已注册");
		}
		if (r.t("pwd").isEmpty()) {
			return fail("400", "密码不能为空");
		}
		Data.newUser(phone, r.t("pwd"));
		return ok("注册成功");
	}

	private static Object login(Req r) {
		Row u = Data.users.get(r.t("phone"));
		if (u == null || !u.s("pwd").equals(r.t("pwd"))) {
			return fail("400", "用户名或密码错误");
		}
		return ok(u.s("identifier"));
	}

	private static Object additionalUserInfo(Req r) {
		Row u = Data.users.get(r.t("phone"));
		// 注册后凭验证码补充资料；已登录用户（个人信息修改）凭 identifier，只改传来的项
		if (u == null || !codeOk(r) && !u.s("identifier").equals(r.t("identifier"))) {
			return fail("400", "提交失败");
		}
		for (String k : new String[] { "nickname", "email", "city", "intro" }) {
			if (r.map.containsKey(k)) {
				u.put(k, r.t(k));
			}
		}
		return ok("提交成功");
	}

	private static Object psdChangeCheck(Req r) {
		return Data.users.containsKey(r.t("phone")) && codeOk(r) ? ok("验证成功") : fail("400", "验证失败");
	}

	private static Object psdChange(Req r) {
		Row u = Data.users.get(r.t("phone"));
		if (u == null || !codeOk(r) || r.t("pwd").isEmpty()) {
			return fail("400", "重置失败");
		}
		u.put("pwd", r.t("pwd"));
		return ok("重置成功");
	}

	/** 按手机号（参数名各接口不同）和 identifier 找到已登录的用户 */
	private static Row user(Req r, String phoneKey) {
		Row u = Data.users.get(r.t(phoneKey));
		return u != null && u.s("identifier").equals(r.t("identifier")) ? u : null;
	}

	// ---------------------------------------------------------------- 位置、筛选、排序

	private static String cityName(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** 请求里的位置；没有定位（空、0 或非数字）时用城市中心 */
	private static double[] position(String lat, String lon, String city) {
		try {
			double a = Double.parseDouble(lat.trim()), b = Double.parseDouble(lon.trim());
			if (a > 0 && b > 0) {
				return new double[] { a, b };
			}
		} catch (NumberFormatException e) {
			// 用城市中心
		}
		double[] c = Data.cities.get(city);
		return c != null ? c : Data.cities.get("合肥");
	}

	private static String nearestCity(double[] pos) {
		String best = "合肥";
		double min = Double.MAX_VALUE;
		for (Map.Entry<String, double[]> e : Data.cities.entrySet()) {
			double d = metres(pos, e.getValue()[0], e.getValue()[1]);
			if (d < min) {
				min = d;
				best = e.getKey();
			}
		}
		return best;
	}

	private static double metres(double[] pos, double lat, double lon) {
		double r1 = Math.toRadians(pos[0]), r2 = Math.toRadians(lat);
		double dLat = r2 - r1, dLon = Math.toRadians(lon - pos[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}

	/** "500米"、"1000" 之类取数字；"不限距离"、"全市范围"、空串为不限 */
	private static double maxDistance(String label) {
		String n = label.replaceAll("[^0-9]", "");
		return n.isEmpty() ? 0 : Double.parseDouble(n);
	}

	/** "全部菜系"、"全部用途鲜花"、"全市范围" 之类表示不筛选 */
	private static boolean all(String label) {
		return label.isEmpty() || label.startsWith("全");
	}

	/** 区域的名称；没有这个区域或为全市范围时为空串（不限区域） */
	private static String areaNameOf(Row a) {
		return a == null || all(a.s("areaName")) ? "" : a.s("areaName");
	}

	private static String rating(String sId) {
		double sum = 0;
		int n = 0;
		for (Row c : Data.comments) {
			if (c.s("sId").equals(sId)) {
				sum += Double.parseDouble(c.s("shopStar"));
				n++;
			}
		}
		return n == 0 ? "" : String.format("%.1f", sum / n);
	}

	private static int popularity(Row shop) {
		int n = Integer.parseInt(shop.s("hot"));
		for (Row o : Data.orders) {
			if (o.s("sId").equals(shop.s("id"))) {
				n++;
			}
		}
		return n;
	}

	/** 列表里的一项：商家，可能带一件商品，及其与请求位置的距离 */
	private static final class Hit {
		final Row shop, good;
		final double dist;

		Hit(Row shop, Row good, double dist) {
			this.shop = shop;
			this.good = good;
			this.dist = dist;
		}

		String distance() {
			return String.valueOf(Math.round(dist));
		}

		double price() {
			return Double.parseDouble(good != null ? good.s("price") : shop.s("consume"));
		}
	}

	/**
	 * 选出一个频道在某城市的商家（byGoods 为 true 时是商品），按条件筛选并按排序标签排序。
	 * type 为空串时不限频道。
	 */
	private static List<Hit> select(boolean byGoods, String type, String city, double[] pos, String area, String keyWord,
			String cat, double maxDist, String order) {
		List<Hit> hits = new ArrayList<Hit>();
		for (Row s : Data.shops) {
			if (!type.isEmpty() && !s.s("type").equals(type) || !s.s("city").equals(city)
					|| !area.isEmpty() && !s.s("area").equals(area)) {
				continue;
			}
			double d = metres(pos, s.d("lat"), s.d("lon"));
			if (maxDist > 0 && d > maxDist) {
				continue;
			}
			List<Row> gs = Data.goodsOf(s.s("id"));
			if (byGoods) {
				for (Row g : gs) {
					if ((all(cat) || g.s("cat").equals(cat)) && matches(keyWord, s, g)) {
						hits.add(new Hit(s, g, d));
					}
				}
			} else if ((all(cat) || s.s("cat").equals(cat)) && matches(keyWord, s, gs.toArray(new Row[0]))) {
				hits.add(new Hit(s, null, d));
			}
		}
		Comparator<Hit> c = Comparator.comparingDouble(h -> h.dist);
		if (order.contains("人气")) {
			c = Comparator.comparingInt((Hit h) -> -popularity(h.shop));
		} else if (order.contains("评价")) {
			c = Comparator.comparingDouble((Hit h) -> -parse(rating(h.shop.s("id"))));
		} else if (order.contains("人均")) {
			c = Comparator.comparingDouble((Hit h) -> h.shop.d("consume"));
		} else if (order.contains("价格")) {
			c = Comparator.comparingDouble(Hit::price);
		}
		if (order.endsWith("最高") && !order.contains("评价")) {
			c = c.reversed();
		}
		hits.sort(c);
		return hits;
	}

	private static double parse(String v) {
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	/** 关键字出现在商家名称、地址、主营、菜系或商品名称、分类、描述中 */
	private static boolean matches(String keyWord, Row shop, Row... gs) {
		String k = keyWord.trim().toLowerCase();
		if (k.isEmpty()) {
			return true;
		}
		StringBuilder text = new StringBuilder(shop.s("name") + shop.s("address") + shop.s("main") + shop.s("cat")
				+ Data.CHANNELS[Integer.parseInt(shop.s("type"))]);
		for (Row g : gs) {
			text.append(g.s("name")).append(g.s("cat")).append(g.s("desc"));
		}
		return text.toString().toLowerCase().contains(k);
	}

	// ---------------------------------------------------------------- 首页、周边、搜索、区域

	private static Object ambitus(Req r) {
		String city = cityName(r.s("city"));
		double[] pos = position(r.s("lan"), r.s("lon"), city);
		if (city.isEmpty()) {
			city = nearestCity(pos);
		}
		String area = all(r.t("area")) ? "" : r.t("area");
		List<Hit> hits = select(false, r.t("shopType"), city, pos, area, r.s("keyWord"), r.t("caixi"),
				maxDistance(r.t("distance")), r.t("order"));
		List<Object> list = new ArrayList<Object>();
		for (Hit h : page(hits, r.i("pageNum", 1), 10)) {
			Row s = h.shop;
			list.add(obj("id", s.s("id"), "type", s.s("type"), "name", s.s("name"), "address", s.s("address"),
					"distance", h.distance(), "evaluate", rating(s.s("id")), "lan", s.s("lat"), "lon", s.s("lon"),
					"url", s.s("img"), "fee", s.s("consume")));
		}
		return ok(list);
	}

	private static Object search(Req r) {
		String city = cityName(r.s("city"));
		if (city.isEmpty()) {
			city = "合肥";
		}
		String key = r.t("key");
		List<Hit> hits = select(false, "", city, Data.cities.getOrDefault(city, Data.cities.get("合肥")), "", key, "", 0, "人气最旺");
		List<Object> list = new ArrayList<Object>();
		// 合作商家置顶（sign=1，可进入商家页）；无关键字时为本市最热门的十家
		for (Hit h : key.isEmpty() ? page(hits, 1, 10) : hits) {
			Row s = h.shop;
			list.add(obj("id", s.s("id"), "type", s.s("type"), "name", s.s("name"), "address", s.s("address"),
					"tel", s.s("tel"), "sign", "1"));
		}
		for (Row d : Data.directory) {
			if (!key.isEmpty() && d.s("city").equals(city) && (d.s("name") + d.s("address") + d.s("keys")).contains(key)) {
				list.add(obj("id", "", "type", "", "name", d.s("name"), "address", d.s("address"), "tel", d.s("tel"),
						"sign", "0"));
			}
		}
		return ok(list);
	}

	private static Object recommendShop(Req r) {
		String city = cityName(r.s("city"));
		List<Hit> hits = select(false, "", city.isEmpty() ? "合肥" : city, Data.cities.get("合肥"), "", "", "", 0, "评价最高");
		List<Object> list = new ArrayList<Object>();
		for (Hit h : page(hits, 1, 9)) {
			list.add(obj("id", h.shop.s("id"), "type", h.shop.s("type"), "url", h.shop.s("img")));
		}
		return ok(list);
	}

	private static Object area(Req r) {
		String city = cityName(r.s("city"));
		List<Object> list = new ArrayList<Object>();
		for (Row a : Data.areas) {
			if (a.s("city").equals(city.isEmpty() ? "合肥" : city)) {
				list.add(obj("id", a.s("id"), "areaName", a.s("areaName")));
			}
		}
		return ok(list);
	}

	// ---------------------------------------------------------------- 各频道列表

	private static Object productList(String name, Req r) {
		double[] pos = position(r.s("lat"), r.s("lon"), "");
		Row known = Data.find(Data.areas, "id", r.t("area"));// 区域所属的城市（全市范围即整个城市）
		String city = known != null ? known.s("city") : nearestCity(pos);
		String order = r.t("order");
		String area = areaNameOf(known);
		int pageNum = r.i("pageNum", 1);
		List<Object> list = new ArrayList<Object>();
		switch (name) {
		case "act_Product_getDinnerList.do":// 饭店以商家为单位，id 即商家编号
			for (Hit h : page(select(false, "1", city, pos, area, r.s("keyWord"), r.t("caixi"), maxDistance(r.t("distance")), order), pageNum, 10)) {
				Row s = h.shop;
				list.add(obj("id", s.s("id"), "sId", s.s("id"), "tese", s.s("main"), "name", s.s("name"), "xiaofei",
						s.s("consume"), "distance", h.distance(), "img", s.s("img")));
			}
			break;
		case "act_Product_getFoodList.do":
			for (Hit h : page(select(true, "3", city, pos, "", r.s("keyWord"), r.t("type"), 0, order), pageNum, 10)) {
				Row g = h.good;
				list.add(obj("sId", g.s("sId"), "id", g.s("id"), "reservable", g.s("reservable"), "name", g.s("name"),
						"price", g.s("price"), "content", g.s("desc"), "distance", h.distance(), "img", g.s("img")));
			}
			break;
		case "act_Product_getKtvList.do":
			String box = r.t("ktvType");// 豪华包/大包/中包/小包
			List<Hit> ktv = select(true, "2", city, pos, area, r.s("keyWord"), r.t("time"), 0, order);
			ktv.removeIf(h -> !all(box) && !h.good.s("name").startsWith(box));
			for (Hit h : page(ktv, pageNum, 10)) {
				Row g = h.good;
				list.add(obj("id", g.s("id"), "reservable", g.s("reservable"), "timeSpace", g.s("extra"), "name",
						h.shop.s("name") + " " + g.s("name"), "price", g.s("price"), "detail", g.s("desc"), "distance",
						h.distance(), "imgurl", g.s("img")));
			}
			break;
		case "act_Product_getFlowersList.do":
			for (Hit h : page(select(true, "5", city, pos, area, r.s("keyWord"), r.t("type"), 0, order), pageNum, 10)) {
				Row g = h.good;
				list.add(obj("sid", g.s("sId"), "id", g.s("id"), "name", g.s("name"), "price", g.s("price"), "material",
						g.s("extra"), "businessName", h.shop.s("name"), "distance", h.distance(), "img", g.s("img")));
			}
			break;
		case "act_Product_getCakeList.do":
			for (Hit h : page(select(true, "6", city, pos, "", r.s("keyWord"), r.t("category"), maxDistance(r.t("distance")), order), pageNum, 10)) {
				Row g = h.good;
				list.add(obj("id", g.s("id"), "shopName", h.shop.s("name"), "price", g.s("price"), "name", g.s("name"),
						"distance", h.distance(), "size", g.s("extra"), "imgurl", g.s("img")));
			}
			break;
		case "act_Product_getTravelList.do":
			for (Hit h : page(select(true, "7", city, pos, area, r.s("keyWord"), r.t("type"), 0, order), pageNum, 10)) {
				Row g = h.good;
				list.add(obj("id", g.s("id"), "name", g.s("name"), "price", g.s("price"), "summary", g.s("desc"),
						"distance", h.distance(), "imgurl", g.s("img")));
			}
			break;
		default:// act_Product_getAuntList.do
			for (Hit h : page(select(true, "4", city, pos, area, r.s("keyWord"), r.t("category"), 0, order), pageNum, 10)) {
				Row g = h.good;
				list.add(obj("id", g.s("id"), "name", g.s("name"), "price", g.s("price"), "distance", h.distance(),
						"summary", g.s("desc"), "imgurl", g.s("img")));
			}
		}
		return ok(list);
	}

	// ---------------------------------------------------------------- 商家、商品、评价

	private static List<Object> commentsOf(String key, String id) {
		List<Row> rows = new ArrayList<Row>();
		for (Row c : Data.comments) {
			if (c.s(key).equals(id)) {
				rows.add(c);
			}
		}
		rows.sort(Comparator.comparing((Row c) -> c.s("date")).reversed());
		List<Object> list = new ArrayList<Object>();
		for (Row c : rows) {
			list.add(obj("personName", c.s("personName"), "date", c.s("date"), "content", c.s("content"), "shopStar",
					c.s("shopStar"), "goodsStar", c.s("goodsStar")));
		}
		return list;
	}

	private static Object shopDetail(Req r) {
		Row s = Data.find(Data.shops, "id", r.t("sId"));
		if (s == null || !s.s("type").equals(r.t("type"))) {// 商家按频道（type）查找
			return fail("400", "商家不存在");
		}
		return ok(obj("sId", s.s("id"), "shopName", s.s("name"), "imgUrl", s.s("img"), "consume", s.s("consume"),
				"goods", String.valueOf(Data.goodsOf(s.s("id")).size()), "information", s.s("info") + "\n地址：" + s.s("address")
						+ "\n电话：" + s.s("tel"),
				"mainProduct", s.s("main"), "comment", page(commentsOf("sId", s.s("id")), r.i("pageNum", 1), 10)));
	}

	private static Object shopGoods(Req r) {
		Row s = Data.find(Data.shops, "id", r.t("sId"));
		List<Object> list = new ArrayList<Object>();
		if (s == null) {
			return ok(list);
		}
		// 按销量（订单数）排名
		List<Row> gs = Data.goodsOf(s.s("id"));
		gs.sort(Comparator.comparingInt((Row g) -> -sold(g)));
		for (Row g : gs) {
			list.add(obj("gId", g.s("id"), "sId", s.s("id"), "goodName", g.s("name"), "imgUrl", g.s("img"), "price",
					g.s("price"), "avgPrice", s.s("consume"), "shopName", s.s("name"), "flowerMaterial",
					"5".equals(g.s("type")) ? g.s("extra") : "", "mainProduct", s.s("main"), "productIndo", g.s("desc"),
					"timeSpace", "2".equals(g.s("type")) ? g.s("extra") : "", "size", "6".equals(g.s("type")) ? g.s("extra") : "",
					"reservable", g.s("reservable")));
		}
		return ok(list);
	}

	private static int sold(Row g) {
		int n = 0;
		for (Row o : Data.orders) {
			if (o.s("gId").equals(g.s("id"))) {
				n += Integer.parseInt(o.s("num"));
			}
		}
		return n;
	}

	private static final String[] NOTES = { "",
			"请按预订时间到店，包厢保留30分钟；如需改期请提前致电商家。",
			"请按预订时段到店，超出时段按门店标准收费；包厢以到店实际安排为准。",
			"下单后约30分钟送达，高峰期可能延迟；请保持电话畅通。",
			"服务人员按预约时间上门，服务前请确认服务内容；如需取消请提前一天告知。",
			"鲜花为自然产品，花材如遇缺货将以同等价值花材替换；请确保收花人电话畅通。",
			"蛋糕需提前四小时预订，收货后请冷藏并尽快食用。",
			"请携带身份证件出行，行程如遇天气等不可抗力可能调整；出发前三日可免费取消。" };

	private static Object goodsDetail(Req r) {
		Row g = Data.find(Data.goods, "id", r.t("id"));
		if (g == null || !g.s("type").equals(r.t("type"))) {// 商品按频道（type）查找
			return fail("400", "商品不存在");
		}
		Row s = Data.find(Data.shops, "id", g.s("sId"));
		String details = g.s("desc");
		if (!g.s("extra").isEmpty()) {
			details += "\n" + ("2".equals(g.s("type")) ? "时段：" : "5".equals(g.s("type")) ? "花材：" : "尺寸：") + g.s("extra");
		}
		return ok(obj("sId", s.s("id"), "name", g.s("name"), "price", g.s("price"), "imgUrl", g.s("img"),
				"productDetails", details, "purchaseNotes", NOTES[Integer.parseInt(g.s("type"))], "shopPhone", s.s("tel"),
				"comment", commentsOf("gId", g.s("id"))));
	}

	private static final String[][] PHOTOS = { {}, { "门头", "大堂", "包厢", "招牌菜" }, { "门头", "大厅", "包厢", "果盘小食" },
			{ "门头", "用餐区", "招牌套餐" }, { "服务团队", "保洁现场", "清洁工具" }, { "店面", "花束展示", "开业花篮" },
			{ "店面", "蛋糕展示", "西点柜台" }, { "门店", "风景区", "古村落" } };

	private static Object showPhoto(Req r) {
		Row s = Data.find(Data.shops, "id", r.t("sId"));
		List<Object> list = new ArrayList<Object>();
		if (s != null) {
			String[] names = PHOTOS[Integer.parseInt(s.s("type"))];
			for (int i = 0; i < names.length; i++) {
				list.add(obj("imgUrl", "/upload/shop/" + s.s("id") + "_" + (i + 1) + ".png", "name", s.s("name") + " " + names[i]));
			}
		}
		return ok(list);
	}

	private static Object comment(Req r) {
		if (user(r, "userName") == null) {
			return fail("400", "请先登录");
		}
		Row s = Data.find(Data.shops, "id", r.t("shopId"));
		if (s == null) {
			return fail("400", "商家不存在");
		}
		if (r.t("content").isEmpty()) {
			return fail("400", "评论内容不能为空");
		}
		Row g = Data.find(Data.goods, "id", r.t("goodsId"));
		Row c = new Row();
		c.put("sId", s.s("id"));
		c.put("gId", g != null ? g.s("id") : "");
		c.put("personName", r.t("personName").isEmpty() ? "匿名" : r.t("personName"));
		c.put("date", Data.fmt(Data.now(), "yyyy-MM-dd"));
		c.put("shopStar", star(r.t("shopStar")));
		c.put("goodsStar", star(r.t("goodStar")));
		c.put("content", r.s("content"));
		Data.comments.add(c);
		return ok("评论成功");
	}

	private static String star(String v) {
		try {
			return Data.money(new BigDecimal(v));
		} catch (NumberFormatException e) {
			return "3";
		}
	}

	// ---------------------------------------------------------------- 订单

	/** 七个频道的下单接口：参数名各不相同，金额按服务端的单价计算 */
	private static Object order(String type, Req r) {
		Row u = user(r, "userName");
		if (u == null) {
			return fail("400", "请先登录");
		}
		String id = r.t("id");
		Row good = Data.find(Data.goods, "id", id);
		Row shop;
		if (good != null) {
			shop = Data.find(Data.shops, "id", good.s("sId"));
		} else {
			shop = "1".equals(type) ? Data.find(Data.shops, "id", id) : null;// 饭店可直接按商家人均预订包厢
		}
		if (shop == null || !shop.s("type").equals(type)) {
			return fail("400", "1".equals(type) ? "商家不存在，预订失败" : "商品不存在，提交失败");
		}
		String numKey = "1".equals(type) ? "goodsCount" : r.t("goodsCount").isEmpty() ? "num" : "goodsCount";
		int num = r.i(numKey, 0);
		if (num < 1) {
			return fail("400", "数量不正确，提交失败");
		}
		String nick = u.s("nickname").isEmpty() ? u.s("phone") : u.s("nickname");
		Map<String, String> e = new HashMap<String, String>();
		switch (type) {
		case "1":
			e.put("contact", r.t("linkman") + ("1".equals(r.t("sex")) ? "女士" : "先生"));
			e.put("phone", r.t("phone"));
			e.put("dinnerDate", r.t("data"));
			e.put("dinnerTime", r.t("time"));
			e.put("dinnerPersons", r.t("num"));
			e.put("remark", r.t("content"));
			break;
		case "2":
			e.put("contact", nick);
			e.put("phone", r.t("userPhone"));
			e.put("date", r.t("fromTime"));
			e.put("remark", r.t("boxType"));
			break;
		case "3":
			e.put("contact", r.t("linkman"));
			e.put("phone", r.t("phone"));
			e.put("address", r.t("address"));
			break;
		case "5":
			e.put("contact", r.t("linkman"));
			e.put("phone", r.t("phone"));
			e.put("address", r.t("address"));
			e.put("date", r.t("time"));
			e.put("remark", r.t("feekback"));
			break;
		case "7":
			e.put("contact", r.t("name"));
			e.put("phone", r.t("userPhone"));
			e.put("address", r.t("userAddress"));
			break;
		default:// 4 家政、6 蛋糕
			e.put("contact", r.t("contact"));
			e.put("phone", r.t("userPhone"));
			e.put("address", r.t("address"));
			e.put("date", r.t("time"));
			e.put("remark", r.t("content"));
		}
		// 成交总值：客户端发来的总价（分，可带前导零），订单按它收费；没有发来时按单价乘数量
		String fen = r.t("txnMount").isEmpty() ? r.t("sum_price") : r.t("txnMount");
		if (!fen.isEmpty()) {
			e.put("amount", Data.money(new BigDecimal(fen).movePointLeft(2)));
		}
		Row o = Data.newOrder(u, type, shop, good, num, e);
		return ok("下单成功，订单号：" + o.s("ddNum"));
	}

	private static Object myOrder(Req r) {
		Row u = user(r, "user_account");
		if (u == null) {
			return fail("400", "失败");
		}
		List<Object> list = new ArrayList<Object>();
		List<Row> mine = new ArrayList<Row>();
		for (Row o : Data.orders) {
			if (o.s("user").equals(u.s("phone")) && o.s("state").equals(r.t("ddstate"))) {
				mine.add(o);
			}
		}
		mine.sort(Comparator.comparingLong((Row o) -> Long.parseLong(o.s("time"))).reversed());
		for (Row o : mine) {
			Row shop = Data.find(Data.shops, "id", o.s("sId"));
			Row good = Data.find(Data.goods, "id", o.s("gId"));
			String fen = Data.money(new BigDecimal(o.s("amount")).multiply(BigDecimal.valueOf(100)));
			String partnerId = "0234010" + String.format("%05d", Integer.parseInt(shop.s("id")));
			list.add(obj("id", o.s("id"), "title", o.s("title"), "orderTime", Data.fmt(Long.parseLong(o.s("time")), "yyyy-MM-dd HH:mm"),
					"mount", o.s("amount"), "beizhu", o.s("remark").isEmpty() ? "无" : o.s("remark"), "ddNum", o.s("ddNum"),
					"imgUrl", good != null ? good.s("img") : shop.s("img"), "orderAmount", o.s("amount"), "phoneNum",
					shop.s("tel"), "ddtype", o.s("type"), "trueorfalse", o.s("paid"),
					"orderBean", obj("partnerId", partnerId, "partnerName", shop.s("name"), "productno", u.s("phone"),
							"partnerOrderId", o.s("ddNum"), "orderId", o.s("ddNum"), "txnamount", fen, "rating", "0",
							"goodsName", o.s("title"), "goodsCount", o.s("num"),
							"sig", md5(partnerId + o.s("ddNum") + fen + u.s("identifier")))));
		}
		return ok(list);
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object delOrder(Req r) {
		Row u = user(r, "user_account");
		if (u == null) {
			return fail("400", "订单取消失败");
		}
		List<String> ids = new ArrayList<String>();
		Collections.addAll(ids, r.t("id").split(","));
		int n = 0;
		for (Iterator<Row> it = Data.orders.iterator(); it.hasNext();) {
			Row o = it.next();
			// 只能取消自己的待付款、待发货订单
			if (ids.contains(o.s("id")) && o.s("user").equals(u.s("phone")) && ("0".equals(o.s("state")) || "1".equals(o.s("state")))) {
				it.remove();
				n++;
			}
		}
		return n == 0 ? fail("400", "订单取消失败") : ok("已成功取消" + n + "个订单");
	}

	private static Object detailOrder(Req r) {
		Row u = user(r, "user_account");
		Row o = Data.find(Data.orders, "id", r.t("id"));
		if (u == null || o == null || !o.s("user").equals(u.s("phone"))) {
			return fail("400", "获取订单详情失败");
		}
		Row shop = Data.find(Data.shops, "id", o.s("sId"));
		Row good = Data.find(Data.goods, "id", o.s("gId"));
		List<Object> trades = new ArrayList<Object>();
		trades.add(obj("shopName", shop.s("name"), "tradePrice", o.s("price"), "tradeName",
				good != null ? good.s("name") : "包厢（按人均" + shop.s("consume") + "元）", "tradeNum", o.s("num")));
		return ok(obj("sId", o.s("sId"), "gId", o.s("gId"), "phone", o.s("phone"), "contact", o.s("contact"),
				"orderAmount", o.s("amount"), "orderNo", o.s("ddNum"), "authCode", o.s("authCode"), "date", o.s("date"),
				"address", o.s("address"), "message", o.s("remark"), "roomtype", o.s("roomtype"), "dinnerDate",
				o.s("dinnerDate"), "dinnerTime", o.s("dinnerTime"), "dinnerPersons", o.s("dinnerPersons"), "trades", trades));
	}

	private static Object personalInformation(Req r) {
		Row u = user(r, "user_account");
		if (u == null) {
			return fail("400", "请先登录");
		}
		String phone = u.s("phone");
		return ok(obj("nickName", u.s("nickname").isEmpty() ? "用户" + phone.substring(phone.length() - 4) : u.s("nickname"),
				"userSign", u.s("intro").isEmpty() ? "这个人很懒，什么都没有留下" : "喜欢：" + u.s("intro"), "userIcon", u.s("userIcon")));
	}

	private static Object feedback(Req r) {
		Row u = user(r, "user_account");
		if (u == null) {
			return fail("400", "请先登录");
		}
		if (r.t("option").isEmpty()) {
			return fail("400", "反馈内容不能为空");
		}
		Row f = new Row();
		f.put("user", u.s("phone"));
		f.put("option", r.s("option"));
		f.put("time", Data.fmt(Data.now(), "yyyy-MM-dd HH:mm:ss"));
		Data.feedbacks.add(f);
		return ok("感谢您的反馈，我们会尽快处理~");
	}

	// ---------------------------------------------------------------- 活动

	private static String time(String ms) {
		return Data.fmt(Long.parseLong(ms), "yyyy-MM-dd HH:mm:ss");
	}

	private static Object activitiesList(Req r) {
		String city = cityName(r.s("city"));
		List<Row> acts = new ArrayList<Row>();
		for (Row a : Data.activities) {
			if (a.s("city").equals(city.isEmpty() ? "合肥" : city)) {
				acts.add(a);
			}
		}
		String now = time(String.valueOf(Data.now()));
		List<Object> list = new ArrayList<Object>();
		for (Row a : page(acts, r.i("pagenum", 1), Math.max(1, r.i("pagesize", 7)))) {
			list.add(obj("id", a.s("id"), "type", a.s("type"), "title", a.s("title"), "imgUrl", a.s("imgUrl"), "huodongType",
					a.s("huodongType"), "actiontime", time(a.s("begin")), "endtime", time(a.s("end")), "systemtime", now));
		}
		return ok(list);
	}

	/** 活动进行中且有库存时可抢（"0"） */
	private static String isaction(Row item) {
		Row a = Data.find(Data.activities, "id", item.s("actId"));
		long now = Data.now();
		return now >= Long.parseLong(a.s("begin")) && now < Long.parseLong(a.s("end")) && Integer.parseInt(item.s("number")) > 0
				? "0" : "1";
	}

	private static Object singleActList(Req r) {
		List<Row> items = new ArrayList<Row>();
		for (Row it : Data.actItems) {
			if (it.s("actId").equals(r.t("id"))) {
				items.add(it);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Row it : page(items, r.i("pagenum", 1), Math.max(1, r.i("pagesize", 7)))) {
			list.add(obj("pid", it.s("pid"), "type", it.s("type"), "name", it.s("name"), "nowprice", it.s("nowprice"),
					"oldprice", it.s("oldprice"), "number", it.s("number"), "isaction", isaction(it), "imgUrl", it.s("imgUrl")));
		}
		return ok(list);
	}

	private static Object activityItemDetail(Req r) {
		Row it = Data.find(Data.actItems, "pid", r.t("pid"));
		List<Object> list = new ArrayList<Object>();
		if (it != null) {
			Row a = Data.find(Data.activities, "id", it.s("actId"));
			list.add(obj("pid", it.s("pid"), "type", it.s("type"), "name", it.s("name"), "content",
					it.s("content") + "\n抢购价：" + it.s("nowprice") + "元（原价" + it.s("oldprice") + "元），剩余" + it.s("number")
							+ "件。\n" + a.s("content"),
					"imgUrl", it.s("imgUrl"), "actiontime", time(a.s("begin")), "endtime", time(a.s("end")), "systemtime",
					time(String.valueOf(Data.now()))));
		}
		return ok(list);
	}

	private static Object buyHurriedly(Req r) {
		Row it = Data.find(Data.actItems, "pid", r.t("pid"));
		if (it == null || !r.t("id").isEmpty() && !it.s("actId").equals(r.t("id"))) {
			return fail("400", "抢购失败");
		}
		Row a = Data.find(Data.activities, "id", it.s("actId"));
		long now = Data.now();
		if (now < Long.parseLong(a.s("begin"))) {
			return fail("400", "活动尚未开始");
		}
		if (now >= Long.parseLong(a.s("end"))) {
			return fail("400", "活动已结束");
		}
		int left = Integer.parseInt(it.s("number"));
		if (left <= 0) {
			return fail("400", "商品已抢完");
		}
		it.put("number", String.valueOf(left - 1));
		return ok("抢购成功");
	}

	// ---------------------------------------------------------------- 城市范儿

	private static Object cityFanList(Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Row f : page(Data.cityfans, r.i("pageNum", 1), Math.max(1, r.i("pageSize", 3)))) {
			list.add(obj("id", f.s("id"), "title", f.s("title"), "time", f.s("time"), "img", f.s("img")));
		}
		return ok(list);
	}

	private static Object cityFanXq(Req r) {
		List<Row> paras = Data.cityfanParas.get(r.t("id"));
		List<Object> list = new ArrayList<Object>();
		if (paras != null) {
			for (Row p : page(paras, r.i("pageNum", 1), Math.max(1, r.i("pageSize", 3)))) {
				list.add(obj("content", p.s("content"), "img", p.s("img")));
			}
		}
		return ok(list);
	}

	// ---------------------------------------------------------------- 版本更新

	/** 发布过的版本里最新的一个，及其安装包地址 */
	private static Object checkVersion() {
		Row latest = null;
		for (Row v : Data.releases) {
			if (latest == null || newer(v.s("version"), latest.s("version"))) {
				latest = v;
			}
		}
		return ok(obj("version", latest.s("version"), "url", "http://203.0.113.14/114Manage/apk/" + latest.s("apk")));
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- 日志服务器

	private static Object log(String name, Map<String, String> p) {
		Row l = new Row();
		l.put("call", name);
		l.putAll(p);
		l.put("time", Data.fmt(Data.now(), "yyyy-MM-dd HH:mm:ss"));
		Data.logs.add(l);
		switch (name) {
		case "savelogin.jsp":
			return obj("resultCode", "200", "logid", String.valueOf(++Data.logSeq));
		case "saveexit.jsp":
		case "savesection.jsp":
			return ok("记录成功");
		default:
			return fail("404", "接口不存在");
		}
	}
}
