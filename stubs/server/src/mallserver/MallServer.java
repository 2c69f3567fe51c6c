/*
 * The stand-in mall server (stubs/server): no real mall server exists, so this small JDK HttpServer
 * with Gson answers the app's endpoints and the base library's (analytics, upload, download,
 * JSON-RPC), on 127.0.0.1 only. Its data is data/mall.json beside it ("{base}" in any text stands
 * for the server's own base URL); orders, points, bindings, received posts, uploaded files and RPC
 * sessions are kept in memory while it runs. Every answer is computed from the request and the data.
 */
package mallserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MallServer {

	/** The answer codes: success, busy, and the refusals the callers show by their message. */
	public static final String OK = "000000", BUSY = "999999", BAD_PARAM = "100001", NO_ORG = "100002",
			NO_ITEM = "100003", NO_ORDER = "100004", OUT_OF_TIME = "100005", NO_USER = "100012",
			NO_CREDIT = "100013", NO_ACCOUNT = "800001", LOW_SCORE = "800002";
	static final int PAGE_SIZE = 10;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A file received by one of the upload endpoints. */
	public record Upload(String id, String field, String fileName, byte[] data, Map<String, String> params) {
	}

	record Part(String name, String fileName, byte[] data) {
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Path dataFile;
	private final JsonObject data;
	private final List<JsonObject> analyticsPosts = new ArrayList<>();
	private final List<Upload> uploads = new ArrayList<>();
	private final List<Map<String, String>> bindings = new ArrayList<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private Clock clock = Clock.systemDefaultZone();
	private long lastOrderId = 1000;
	private HttpServer server;

	public MallServer() throws IOException {
		this(Files.exists(Paths.get("stubs/server/data/mall.json")) ? Paths.get("stubs/server/data/mall.json")
				: Paths.get("data/mall.json"));
	}

	public MallServer(Path dataFile) throws IOException {
		this.dataFile = dataFile.toAbsolutePath();
		try (Reader r = Files.newBufferedReader(dataFile, UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (JsonObject o : objects(data.getAsJsonArray("orders")))
			lastOrderId = Math.max(lastOrderId, o.get("orderId").getAsLong());
	}

	/** args[0] = port (default 8090), args[1] = data file (default stubs/server/data/mall.json). */
	public static void main(String[] args) throws IOException {
		MallServer s = args.length > 1 ? new MallServer(Paths.get(args[1])) : new MallServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Stand-in mall server at " + s.getBaseUrl() + " (data " + s.dataFile + ")");
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public synchronized MallServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** The live data (version, organizations, products, users, orders...): tests may change it. */
	public synchronized JsonObject getData() {
		return data;
	}

	/** The clock the time window and the order times read. */
	public synchronized void setClock(Clock clock) {
		this.clock = clock;
	}

	public synchronized List<JsonObject> getOrders() {
		return copies(objects(data.getAsJsonArray("orders")));
	}

	public synchronized List<JsonObject> getAnalyticsPosts() {
		return copies(analyticsPosts);
	}

	public synchronized List<Upload> getUploads() {
		return new ArrayList<>(uploads);
	}

	public synchronized List<Map<String, String>> getBindings() {
		return new ArrayList<>(bindings);
	}

	/** The user's points in the organization, -1 without an account there. */
	public synchronized int getScore(String userId, String orgNum) {
		JsonObject a = account(userId, orgNum);
		return a == null ? -1 : a.get("score").getAsInt();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			route(ex, ex.getRequestURI().getPath().replaceFirst("^/+", ""), body);
		} finally {
			ex.close();
		}
	}

	private synchronized void route(HttpExchange ex, String path, byte[] body) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if (type.startsWith("multipart/")) {
			upload(ex, path, multipart(body, type));
		} else if (path.equals("client/app/BehaviorAnalyse")) {
			analytics(ex, body);
		} else if (path.equals("jsonrpc")) {
			rpc(ex, body);
		} else if (path.equals("download_apk")) {
			file(ex, dataFile.getParent().resolve(str(data.getAsJsonObject("version"), "apk")), null);
		} else if (path.equals("client/file/download")) {
			download(ex, p.get("name"));
		} else if (path.startsWith("img/")) {
			image(ex, path);
		} else if (path.equals("coupon")) {
			send(ex, 200, "text/html;charset=UTF-8", page("优惠券", "<p>券码: "
					+ p.getOrDefault("code", "").replaceAll("[^\\w-]", "") + "</p><p>下单时可抵扣使用</p>").getBytes(UTF_8));
		} else {
			p.putAll(form(new String(body, UTF_8)));
			JsonObject r;
			try {
				r = mall(path, p);
			} catch (RuntimeException e) {
				e.printStackTrace();
				r = reply(BUSY, "系统繁忙,请稍后重试.");
			}
			if (r == null)
				send(ex, 404, "text/plain;charset=UTF-8", ("no endpoint /" + path).getBytes(UTF_8));
			else
				json(ex, 200, r);
		}
	}

	/** The app's form-encoded endpoints; null for an unknown path. */
	private JsonObject mall(String path, Map<String, String> p) {
		String orgNum = p.getOrDefault("orgNum", "");
		JsonObject org = org(orgNum);
		JsonObject known = org == null ? reply(NO_ORG, "机构不存在") : reply(OK, "");
		int page = pageNum(p.get("pageNum"));
		switch (path) {
		case "cur_link":
			return put(reply(OK, ""), "interfaceName", getBaseUrl());
		case "version_check": {
			JsonObject v = data.getAsJsonObject("version"), r = reply(OK, "");
			for (String k : List.of("versionCode", "versionName", "describe", "status"))
				r.add(k, v.get(k));
			return put(r, "apkUrl", getBaseUrl() + "download_apk");
		}
		case "queryOrganizationByOrgNum":
			return org == null ? known : put(put(org.deepCopy(), "returnCode", OK), "message", "");
		case "queryChannelList":
			return put(reply(OK, ""), "list", data.getAsJsonArray("organizations"));
		case "category_product_selected_url":
			return put(known, "items", array(products(orgNum, x -> str(x, "main").matches("[1-4]"))));
		case "app_main_banner_url": {
			JsonObject banners = data.getAsJsonObject("banners");
			return put(known, "items", org != null && banners.has(orgNum) ? banners.get(orgNum) : new JsonArray());
		}
		case "submit_user_org_info": {
			String user = p.get("yyUserId");
			if (org == null || blank(user))
				return org == null ? known : reply(NO_USER, "用户未登录");
			bindings.removeIf(b -> user.equals(b.get("yyUserId")) && orgNum.equals(b.get("orgNum")));
			bindings.add(new LinkedHashMap<>(p));
			return reply(OK, "绑定成功");
		}
		case "category_item_url": {
			String cat = p.getOrDefault("categoryId", "");
			if (org != null && page < 0)
				known = reply(BAD_PARAM, "页码错误");
			return put(known, "items", slice(products(orgNum, x -> cat.equals(str(x, "categoryId"))), page));
		}
		case "category_product_detail_url": {
			JsonObject item = product(orgNum, p.get("openIid"));
			return item == null ? put(reply(NO_ITEM, "商品不存在或已下架"), "itemDetails", "")
					: put(reply(OK, ""), "itemDetails", item);
		}
		case "get_time_for_activity": {
			String b = p.getOrDefault("beginTime", ""), e = p.getOrDefault("endTime", "");
			if (!b.matches("\\d{6}") || !e.matches("\\d{6}"))
				return reply(BAD_PARAM, "活动时间格式错误");
			String now = LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("HHmmss"));
			boolean inside = b.compareTo(now) <= 0 && now.compareTo(e) <= 0;
			return put(inside ? reply(OK, "") : reply(OUT_OF_TIME, "本商品仅在每天" + hms(b) + "至" + hms(e) + "开放购买"),
					"curTime", now);
		}
		case "order_add_url":
			return addOrder(p, orgNum);
		case "order_item_url": {
			JsonArray tab = data.getAsJsonObject("orderTabs").getAsJsonArray(p.getOrDefault("orderStatus", ""));
			if (tab == null || page < 0)
				return put(reply(BAD_PARAM, "参数错误"), "list", new JsonArray());
			Set<Integer> statuses = new HashSet<>();
			tab.forEach(s -> statuses.add(s.getAsInt()));
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject o : objects(data.getAsJsonArray("orders")))
				if (str(o, "userId").equals(p.get("userId")) && ("-1".equals(orgNum) || str(o, "orgNum").equals(orgNum))
						&& statuses.contains(o.get("orderStatus").getAsInt()))
					mine.add(o);
			mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("orderId").getAsLong()).reversed());
			return put(reply(OK, ""), "list", slice(mine, page));
		}
		case "order_delete_item_url": {
			JsonArray orders = data.getAsJsonArray("orders");
			for (int i = 0; i < orders.size(); i++)
				if (str(orders.get(i).getAsJsonObject(), "orderId").equals(p.get("orderId"))) {
					orders.remove(i);
					return reply(OK, "删除成功");
				}
			return reply(NO_ORDER, "订单不存在");
		}
		case "query_score_item_url": {
			JsonObject a = account(p.get("userId"), orgNum);
			JsonObject res = a == null ? reply(NO_ACCOUNT, "您还未关注数贝公众号!")
					: page < 0 ? reply(BAD_PARAM, "页码错误") : put(reply(OK, ""), "score", str(a, "score"));
			put(res, "name", scoreName(orgNum));
			return put(res, "list", a == null ? new JsonArray() : slice(objects(a.getAsJsonArray("records")), page));
		}
		case "youbei_query": {
			JsonObject u = user(p.get("userId"));
			return u != null && u.has("creditLimit") ? put(reply(OK, ""), "creditLimit", u.get("creditLimit"))
					: reply(NO_CREDIT, "您还未开通有贝白条");
		}
		case "youbei_test": {
			JsonObject u = user(p.get("userId"));
			if (u == null)
				return put(reply(NO_USER, "用户不存在"), "html", "");
			String phone = blank(p.get("userPhone")) ? str(u, "phone") : p.get("userPhone");
			String limit = u.has("creditLimit") ? "<p>授信额度: ￥" + str(u, "creditLimit") + "</p>"
					: "<p>授信申请已提交,审核结果将以短信通知</p>";
			return put(reply(OK, ""), "html", page("有贝白条",
					"<p>用户: " + str(u, "nickname") + " (" + str(u, "userId") + ")</p><p>手机号: " + phone + "</p>" + limit));
		}
		default:
			return null;
		}
	}

	/** Creates the order; a points purchase (buyType "0") takes the item's points from the account. */
	private JsonObject addOrder(Map<String, String> p, String orgNum) {
		String userId = p.get("userId");
		if (blank(userId))
			return reply(NO_USER, "请先登录");
		JsonObject item = product(orgNum, p.get("openIid"));
		if (item == null)
			return reply(NO_ITEM, "商品不存在或已下架");
		boolean points = "0".equals(str(item, "buyType"));
		int score = points ? item.get("score").getAsInt() : 0;
		JsonObject account = account(userId, orgNum);
		if (points && account == null)
			return reply(NO_ACCOUNT, "您还未关注数贝公众号!");
		if (points && account.get("score").getAsInt() < score)
			return reply(LOW_SCORE, "积分不足,当前积分" + account.get("score").getAsInt() + ",需要" + score);
		long id = ++lastOrderId;
		LocalDateTime now = LocalDateTime.now(clock);
		String flow = "YY" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id;
		String pict = str(item, "imgUrl").split(",")[0], pay = plain(item.get("price").getAsBigDecimal());
		JsonObject o = put(put(new JsonObject(), "orderId", id), "orderDetailId", id);
		for (String k : List.of("userId", "orgNum", "buyerId", "openId"))
			put(o, k, p.getOrDefault(k, ""));
		for (String[] kv : new String[][] { { "createOrderTime", now.format(TIME) }, { "shopTitle", str(item, "shopTitle") },
				{ "sellType", str(item, "sellType") }, { "tbOrderId", "" }, { "auctionId", str(item, "openIid") },
				{ "auctionTitle", str(item, "title") }, { "auctionPictUrl", pict }, { "realPay", pay } })
			put(o, kv[0], kv[1]);
		put(o, "auctionAmount", 1);
		put(o, "buyType", Integer.parseInt(str(item, "buyType")));
		put(o, "orderStatus", 0);
		put(o, "score", score);
		put(o, "orgName", scoreName(orgNum));
		put(o, "transFlowNo", flow);
		put(o, "isEticket", 0);
		if (item.has("couponUrl"))
			put(o, "couponUrl", str(item, "couponUrl"));
		if (item.has("numFenqi")) {
			put(o, "numFenqi", Integer.parseInt(str(item, "numFenqi")));
			put(o, "firstFenqi", fen(str(item, "firstFenqi")));
			put(o, "costEach", fen(str(item, "costEach")));
		}
		data.getAsJsonArray("orders").add(o);
		if (points) {
			account.addProperty("score", account.get("score").getAsInt() - score);
			JsonObject rec = put(put(put(new JsonObject(), "transFlowNo", flow), "type", "0"), "score", score);
			for (String k : List.of("tbOrderId", "createOrderTime", "auctionPictUrl", "shopTitle", "auctionTitle", "auctionAmount", "realPay"))
				rec.add(k, o.get(k));
			account.getAsJsonArray("records").asList().add(0, rec);
		}
		String html = points ? str(item, "couponUrl") : !item.has("numFenqi") ? "" : page("分期购买",
				"<h3>" + str(item, "title") + "</h3><p>订单号: " + id + "</p><p>总价: ￥" + pay + "</p><p>首期: ￥"
						+ str(item, "firstFenqi") + "</p><p>每期: ￥" + str(item, "costEach") + " x " + str(item, "numFenqi")
						+ "期</p>");
		return put(put(reply(OK, "下单成功"), "orderId", String.valueOf(id)), "html", html);
	}

	/**
	 * Multipart posts: the profile photo to the base URL itself (answers returnCode) and the
	 * library's BaseHttpMultiFilePost to client/file/upload (answers success, code, message, fileid).
	 */
	private void upload(HttpExchange ex, String path, List<Part> parts) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		Part file = null;
		for (Part part : parts)
			if (part.fileName() == null)
				fields.put(part.name(), new String(part.data(), UTF_8));
			else if (file == null)
				file = part;
		Upload u = null;
		if (file != null) {
			// the part's name comes in UTF-8; the client's "fileName" header only in ASCII
			String header = ex.getRequestHeaders().getFirst("fileName");
			u = new Upload("F" + (uploads.size() + 1), file.name(), file.fileName().isEmpty() && header != null ? header : file.fileName(), file.data(), fields);
			uploads.add(u);
		}
		if (path.isEmpty()) {
			json(ex, 200, u == null ? reply(BAD_PARAM, "未收到文件")
					: put(put(reply(OK, "上传成功"), "fileid", u.id()), "url", getBaseUrl() + "client/file/download?name=" + u.id()));
		} else if (path.equals("client/file/upload")) {
			JsonObject r = new JsonObject();
			put(r, "success", u != null);
			put(r, "code", u != null ? 1 : 0);
			put(r, "message", u != null ? "上传成功" : "未收到文件");
			put(r, "fileid", u != null ? u.id() : "");
			json(ex, 200, r);
		} else {
			send(ex, 404, "text/plain;charset=UTF-8", ("no upload endpoint /" + path).getBytes(UTF_8));
		}
	}

	/** Behaviour data and crash reports (msgtype "3") posted as a JSON body by the base library. */
	private void analytics(HttpExchange ex, byte[] body) throws IOException {
		JsonElement post;
		try {
			post = JsonParser.parseString(new String(body, UTF_8));
		} catch (RuntimeException e) {
			post = JsonNull.INSTANCE;
		}
		if (!post.isJsonObject()) {
			json(ex, 400, reply(BAD_PARAM, "数据格式错误"));
			return;
		}
		analyticsPosts.add(post.getAsJsonObject());
		System.out.println("analytics post " + analyticsPosts.size() + " received: " + post);
		json(ex, 200, put(reply(OK, "已接收"), "received", analyticsPosts.size()));
	}

	/** A file for the library's DownloadService: an uploaded file by its fileid, or one of the data folder. */
	private void download(HttpExchange ex, String name) throws IOException {
		for (Upload u : uploads)
			if (u.id().equals(name)) {
				file(ex, null, u);
				return;
			}
		if (name != null && name.matches("[\\w.-]+") && Files.isRegularFile(dataFile.getParent().resolve(name)))
			file(ex, dataFile.getParent().resolve(name), null);
		else
			send(ex, 404, "text/plain;charset=UTF-8", ("no file " + name).getBytes(UTF_8));
	}

	/**
	 * JSON-RPC 2.0 for the library's BaseGlobalRPC: "add" (sum of the params), "echo" (the first
	 * param) and "session" (this session's id, the cookies it sent and its call count), each also
	 * under any "interface." prefix. The session is the JSESSIONID cookie, made on the first call.
	 */
	private void rpc(HttpExchange ex, byte[] body) throws IOException {
		Map<String, String> cookies = new LinkedHashMap<>();
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : h.split(";"))
				if (c.contains("="))
					cookies.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
		String sid = cookies.remove("JSESSIONID");
		if (sid == null || !sessions.containsKey(sid)) {
			sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, new JsonObject());
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		}
		JsonObject session = sessions.get(sid);
		cookies.forEach(session::addProperty);
		session.addProperty("calls", session.has("calls") ? session.get("calls").getAsInt() + 1 : 1);
		JsonObject r = new JsonObject(), req;
		r.addProperty("jsonrpc", "2.0");
		try {
			req = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			r.add("id", JsonNull.INSTANCE);
			json(ex, 200, put(r, "error", error(-32700, "Parse error")));
			return;
		}
		r.add("id", req.has("id") ? req.get("id") : JsonNull.INSTANCE);
		String method = str(req, "method");
		List<JsonElement> args = new ArrayList<>();
		JsonElement params = req.get("params");
		if (params != null && params.isJsonArray())
			args.addAll(params.getAsJsonArray().asList());
		else if (params != null && params.isJsonObject())
			args.addAll(params.getAsJsonObject().asMap().values());
		try {
			switch (method.substring(method.lastIndexOf('.') + 1)) {
			case "add":
				BigDecimal sum = BigDecimal.ZERO;
				for (JsonElement a : args)
					sum = sum.add(a.getAsBigDecimal());
				r.add("result", sum.stripTrailingZeros().scale() <= 0 ? new JsonPrimitive(sum.longValueExact())
						: new JsonPrimitive(sum.doubleValue()));
				break;
			case "echo":
				r.add("result", args.isEmpty() ? JsonNull.INSTANCE : args.get(0));
				break;
			case "session":
				r.add("result", put(session.deepCopy(), "sessionId", sid));
				break;
			default:
				r.add("error", error(-32601, "Method not found: " + method));
			}
		} catch (RuntimeException e) {
			r.add("error", error(-32602, "Invalid params: " + e.getMessage()));
		}
		json(ex, 200, r);
	}

	/** A one-colour PNG for the image addresses in the data, its colour taken from the path. */
	private void image(HttpExchange ex, String path) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	// ---- data look-ups

	private JsonObject org(String orgNum) {
		for (JsonObject o : objects(data.getAsJsonArray("organizations")))
			if (str(o, "orgNum").equals(orgNum))
				return o;
		return null;
	}

	private List<JsonObject> products(String orgNum, Predicate<JsonObject> filter) {
		JsonArray all = data.getAsJsonObject("products").getAsJsonArray(orgNum);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : all == null ? List.<JsonObject>of() : objects(all))
			if (filter.test(o))
				list.add(o);
		return list;
	}

	private JsonObject product(String orgNum, String openIid) {
		List<JsonObject> l = products(orgNum, x -> str(x, "openIid").equals(openIid));
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonObject user(String userId) {
		for (JsonObject u : objects(data.getAsJsonArray("users")))
			if (str(u, "userId").equals(userId))
				return u;
		return null;
	}

	private JsonObject account(String userId, String orgNum) {
		JsonObject u = user(userId);
		return u == null || !u.getAsJsonObject("accounts").has(orgNum) ? null : u.getAsJsonObject("accounts").getAsJsonObject(orgNum);
	}

	private String scoreName(String orgNum) {
		JsonObject names = data.getAsJsonObject("scoreNames");
		return names.has(orgNum) ? str(names, orgNum) : "积分";
	}

	// ---- helpers

	static JsonObject reply(String code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("returnCode", code);
		r.addProperty("message", message);
		return r;
	}

	static JsonObject error(int code, String message) {
		return put(put(new JsonObject(), "code", code), "message", message);
	}

	static JsonObject put(JsonObject o, String key, Object v) {
		o.add(key, v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
				: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
		return o;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The app sends a missing value as "" or as the text "null". */
	static boolean blank(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	static int pageNum(String s) {
		return s != null && s.matches("\\d{1,6}") ? Integer.parseInt(s) : -1;
	}

	/** Page n (from 0) of 10; empty past the end or for a bad page number. */
	static JsonArray slice(List<JsonObject> all, int n) {
		return n < 0 ? new JsonArray() : array(all.subList(Math.min(all.size(), n * PAGE_SIZE), Math.min(all.size(), (n + 1) * PAGE_SIZE)));
	}

	static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	static List<JsonObject> copies(List<JsonObject> l) {
		List<JsonObject> c = new ArrayList<>();
		l.forEach(o -> c.add(o.deepCopy()));
		return Collections.unmodifiableList(c);
	}

	static String plain(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}

	static int fen(String yuan) {
		return new BigDecimal(yuan).movePointRight(2).intValue();
	}

	static String hms(String s) {
		return s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4);
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
				+ body + "</body></html>";
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty())
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		return m;
	}

	/** The parts of a multipart/form-data body. */
	static List<Part> multipart(byte[] body, String type) {
		List<Part> parts = new ArrayList<>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find())
			return parts;
		byte[] boundary = ("--" + bm.group(1)).getBytes(ISO_8859_1);
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(body, boundary, headEnd + 4);
			if (next < 0)
				break;
			String head = new String(body, start, headEnd - start, UTF_8);
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			parts.add(new Part(name.find() ? name.group(1) : "", file.find() ? file.group(1) : null,
					Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2))));
			at = next;
		}
		return parts;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private void json(HttpExchange ex, int status, JsonObject r) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", gson.toJson(r).replace("{base}", getBaseUrl()).getBytes(UTF_8));
	}

	private void file(HttpExchange ex, Path path, Upload u) throws IOException {
		String name = u != null ? u.fileName() : path.getFileName().toString();
		ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(name, UTF_8) + "\"");
		send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream",
				u != null ? u.data() : Files.readAllBytes(path));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
