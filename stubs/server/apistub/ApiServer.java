// Stand-in for the app's API server (stubs/): no such server can be had, so this small HTTP server
// answers the app's hosts (api.example, service.example, head.service.example, and qq.example for
// the QQ sign-in stand-in) through the JVM proxy setting. It keeps users, games, comments, packs,
// favourites, feedback and uploaded pictures in memory, seeded from stubs/server/data.json, and
// computes every answer from that state and the request. Pictures are plain one-colour PNGs.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ApiServer {
	public static final int PORT = 18080;
	private static ApiServer running;

	private final HttpServer server;
	public JsonObject app, update, qq;
	private JsonObject classes;
	private final List<JsonObject> users = new ArrayList<>(), games = new ArrayList<>(),
			comments = new ArrayList<>(), replies = new ArrayList<>(), packs = new ArrayList<>();
	private final List<JsonObject> claims = new ArrayList<>();
	private final Map<String, Set<String>> favourites = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	public final List<String> feedback = new ArrayList<>();

	/**
	 * Starts the stand-in on 127.0.0.1:PORT once per JVM; every call (each test) seeds its state
	 * anew from the data file.
	 */
	public static synchronized ApiServer start() throws IOException {
		if (running == null) {
			running = new ApiServer(PORT);
		}
		running.load();
		return running;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("API stand-in on 127.0.0.1:" + PORT);
	}

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private synchronized void load() throws IOException {
		JsonObject data = JsonParser.parseString(new String(
				Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		app = data.getAsJsonObject("app");
		update = data.getAsJsonObject("update");
		qq = data.getAsJsonObject("qq");
		classes = data.getAsJsonObject("classes");
		for (List<?> list : List.of(claims, feedback, users, games, comments, replies, packs)) {
			list.clear();
		}
		favourites.clear();
		uploads.clear();
		for (String key : new String[] { "users", "games", "comments", "replies", "packs" }) {
			List<JsonObject> list = listOf(key);
			for (JsonElement e : data.getAsJsonArray(key)) {
				list.add(e.getAsJsonObject());
			}
		}
		for (JsonObject pack : packs) {
			pack.addProperty("surplus", String.valueOf(pack.getAsJsonArray("codes").size()));
			pack.addProperty("total", String.valueOf(pack.getAsJsonArray("codes").size()));
		}
	}

	private List<JsonObject> listOf(String key) {
		switch (key) {
		case "users": return users;
		case "games": return games;
		case "comments": return comments;
		case "replies": return replies;
		default: return packs;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> q = query(uri.getRawQuery());
			String path = uri.getPath();
			byte[] body;
			String type = "application/json; charset=utf-8";
			synchronized (this) {
				if (path.startsWith("/pics/") || path.startsWith("/uploads/")) {
					body = path.startsWith("/uploads/") ? uploads.get(path) : picture(path);
					type = "image/png";
				} else if (path.equals("/e/api/user/upload_picture.php")) {
					body = upload(ex, q).getBytes(StandardCharsets.UTF_8);
					type = "text/plain; charset=utf-8";
				} else {
					JsonElement answer = answer(path, q);
					body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private JsonElement answer(String path, Map<String, String> q) {
		switch (path) {
		case "/e/api/user/imei_reg.php": return register(q.get("imei"));
		case "/e/api/user/get_user_info.php": return userInfo(q.get("uid"));
		case "/e/api/user/modify_user_info.php": return modifyUser(q);
		case "/e/api/user/pass_login.php": return bindQQ(q);
		case "/e/api/get_android_update.php": return wrap("data", update);
		case "/e/api/zdw/get_app_image.php": return wrap("data", app);
		case "/e/api/zdw/getRecommendZdw.php": return recommended(q);
		case "/e/api/zdw/getPic.php": return gamePicture(q.get("id"));
		case "/e/api/zdw/getZdwGame.php": return post(q);
		case "/e/api/zdw/submitComment.php": return submitComment(q);
		case "/e/api/user/add_collect.php": return addFavourite(q);
		case "/e/api/user/get_collect.php": return favouriteList(q);
		case "/e/api/user/get_comment.php": return myComments(q);
		case "/e/api/user/get_replys.php": return myReplies(q);
		case "/e/api/user/submit_opinion.php": return opinion(q);
		case "/e/api/packs/getPacksList.php": return packList(q);
		case "/e/api/packs/receivePacks.php": return receivePack(q);
		case "/e/api/packs/myPackageList.php": return myPacks(q);
		case "/e/api/packs/delGiftBag.php": return deletePack(q.get("cardid"));
		case "/oauth/login": return qqLogin();
		case "/user/get_user_info": return qqProfile(q.get("openid"));
		default: return null;
		}
	}

	// ---- users ----

	private JsonObject register(String imei) {
		JsonObject user = find(users, "imei", imei);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("user_id", String.valueOf(users.size() + 1));
			user.addProperty("imei", imei);
			for (String key : new String[] { "nickname", "gender", "tel", "email" }) {
				user.addProperty(key, "");
			}
			users.add(user);
		}
		JsonObject o = result("true", "注册成功");
		o.addProperty("user_id", str(user, "user_id"));
		return o;
	}

	private JsonObject userInfo(String uid) {
		JsonObject user = find(users, "user_id", uid);
		if (user == null) {
			return result("false", "用户不存在");
		}
		JsonObject o = result("true", "");
		o.add("data", pick(user, "nickname", "gender", "tel", "email"));
		return o;
	}

	private JsonObject modifyUser(Map<String, String> q) {
		JsonObject user = find(users, "user_id", q.get("uid"));
		if (user == null) {
			return result("false", "用户不存在");
		}
		String tel = cleared(q.get("tel")), email = cleared(q.get("email"));
		if (tel != null && !tel.matches("[0-9]*")) {
			return result("false", "电话号码格式不正确");
		}
		if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+")) {
			return result("false", "邮箱格式不正确");
		}
		user.addProperty("nickname", cleared(q.getOrDefault("username", "")));
		user.addProperty("gender", q.getOrDefault("gender", str(user, "gender")));
		if (tel != null) {
			user.addProperty("tel", tel);
		}
		if (email != null) {
			user.addProperty("email", email);
		}
		return result("true", "修改成功");
	}

	/** "-" is how the app sends an emptied field. */
	private static String cleared(String value) {
		return "-".equals(value) ? "" : value;
	}

	private String upload(HttpExchange ex, Map<String, String> q) throws IOException {
		byte[] all = ex.getRequestBody().readAllBytes();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(all, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		byte[] file = java.util.Arrays.copyOfRange(all, start, end);
		String path = "/uploads/" + (uploads.size() + 1) + ".png";
		uploads.put(path, file);
		JsonObject user = find(users, "user_id", q.get("uid"));
		String url = "http://head.service.example" + path;
		if (user != null) {
			user.addProperty("head", url);
		}
		return url;
	}

	private JsonObject bindQQ(Map<String, String> q) {
		JsonObject user = find(users, "user_id", q.get("uid"));
		JsonObject data = new JsonObject();
		if (user == null) {
			data.addProperty("msg", "用户不存在");
		} else {
			user.addProperty("qq_openid", q.get("connectid"));
			data.addProperty("msg", "绑定成功");
		}
		return wrap("data", data);
	}

	public synchronized String userValue(String uid, String key) {
		JsonObject user = find(users, "user_id", uid);
		return user == null ? null : str(user, key);
	}

	// ---- games and comments ----

	private JsonArray recommended(Map<String, String> q) {
		JsonArray rows = new JsonArray();
		for (JsonObject g : page(games, q)) {
			JsonObject row = pick(g, "id", "game_id", "title", "onclick");
			row.addProperty("titleimg", pictureUrl(g, "cover"));
			row.addProperty("cnum", String.valueOf(commentsOf(str(g, "game_id"), null).size()));
			row.addProperty("apkbag", str(g, "apk"));
			row.addProperty("fen", str(g, "fen"));
			rows.add(row);
		}
		return rows;
	}

	private JsonObject gamePicture(String gameId) {
		JsonObject g = find(games, "game_id", gameId);
		if (g == null) {
			return new JsonObject();
		}
		JsonObject o = pick(g, "title");
		o.addProperty("titlepic", pictureUrl(g, "icon"));
		return o;
	}

	private JsonObject post(Map<String, String> q) {
		JsonObject g = find(games, "id", q.get("id"));
		String gameId = q.get("game_id");
		List<JsonObject> all = commentsOf(gameId, q.get("is_top"));
		JsonArray page = new JsonArray();
		for (JsonObject c : page(all, q)) {
			JsonObject row = pick(c, "plid", "saytext", "is_top");
			row.addProperty("username", userName(str(c, "uid")));
			row.addProperty("rcnum", String.valueOf(repliesOf(str(c, "plid")).size()));
			row.addProperty("saytime", str(c, "saytime"));
			row.addProperty("isgood", str(c, "isgood"));
			page.add(row);
		}
		if ("1".equals(q.get("get_comment")) || g == null) {
			return wrap("comment", page);
		}
		g.addProperty("onclick", String.valueOf(Integer.parseInt(str(g, "onclick")) + 1));
		JsonObject o = pick(g, "title", "newstime");
		o.addProperty("titlepic", pictureUrl(g, "cover"));
		o.add("lei", g.get("lei"));
		o.add("smalltext", g.get("smalltext"));
		o.add("newstext", g.get("newstext"));
		o.add("filesize", g.get("filesize"));
		o.addProperty("download_url", str(g, "apk"));
		o.add("star", g.get("star"));
		int pics = g.get("pics").getAsInt();
		for (int i = 1; i <= 5; i++) {
			o.addProperty("pic" + i, i <= pics ? pictureUrl(g, "shot" + i) : "");
			o.addProperty("pic" + i + "_thumb", i <= pics ? pictureUrl(g, "thumb" + i) : "");
		}
		o.add("game_name", g.get("game_name"));
		o.addProperty("gcnum", String.valueOf(commentsOf(gameId, "1").size()));
		o.addProperty("bcnum", String.valueOf(commentsOf(gameId, "2").size()));
		o.add("classid", g.get("classid"));
		Set<String> fav = favourites.get(q.get("uid"));
		o.addProperty("is_collect", fav != null && fav.contains(str(g, "id")) ? "1" : "0");
		o.add("comment", page);
		return o;
	}

	/** A game's comments, newest first, only good ("1") or bad ("2") ones when isTop is given. */
	private List<JsonObject> commentsOf(String gameId, String isTop) {
		List<JsonObject> list = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			JsonObject c = comments.get(i);
			if (str(c, "game_id").equals(gameId) && (isTop == null || isTop.equals(str(c, "is_top")))) {
				list.add(c);
			}
		}
		return list;
	}

	private List<JsonObject> repliesOf(String plid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject r : replies) {
			if (str(r, "plid").equals(plid)) {
				list.add(r);
			}
		}
		return list;
	}

	private JsonObject submitComment(Map<String, String> q) {
		String content = q.getOrDefault("content", "").trim();
		if (find(users, "user_id", q.get("uid")) == null) {
			return result("false", "请先登录");
		}
		if (content.isEmpty()) {
			return result("false", "评论内容不能为空");
		}
		JsonObject c = new JsonObject();
		if ("2".equals(q.get("type"))) {
			if (find(comments, "plid", q.get("plid")) == null) {
				return result("false", "该评论不存在");
			}
			c.addProperty("plid", q.get("plid"));
			c.addProperty("uid", q.get("uid"));
			c.addProperty("saytext", content);
			c.addProperty("saytime", now());
			replies.add(c);
			return result("true", "回复成功");
		}
		if (find(games, "game_id", q.get("game_id")) == null
				|| !("1".equals(q.get("is_good")) || "2".equals(q.get("is_good")))) {
			return result("false", "评论参数有误");
		}
		c.addProperty("plid", String.valueOf(comments.size() + 1));
		c.addProperty("game_id", q.get("game_id"));
		c.addProperty("uid", q.get("uid"));
		c.addProperty("saytext", content);
		c.addProperty("is_top", q.get("is_good"));
		c.addProperty("isgood", "0");
		c.addProperty("saytime", now());
		comments.add(c);
		return result("true", "评论成功");
	}

	private String userName(String uid) {
		JsonObject user = find(users, "user_id", uid);
		String name = user == null ? "" : str(user, "nickname");
		return name.isEmpty() && user != null ? "玩家" + uid : name;
	}

	// ---- favourites, the user's comments and replies, feedback ----

	private JsonObject addFavourite(Map<String, String> q) {
		JsonObject o = new JsonObject();
		boolean added = find(games, "id", q.get("id")) != null && find(users, "user_id", q.get("uid")) != null
				&& favourites.computeIfAbsent(q.get("uid"), k -> new LinkedHashSet<>()).add(q.get("id"));
		o.addProperty("result", added ? "true" : "false");
		o.addProperty("msg", added ? "收藏成功" : "收藏失败");
		return o;
	}

	private JsonObject favouriteList(Map<String, String> q) {
		List<JsonObject> posts = new ArrayList<>();
		for (String id : favourites.getOrDefault(q.get("uid"), new LinkedHashSet<>())) {
			posts.add(find(games, "id", id));
		}
		JsonArray rows = new JsonArray();
		for (JsonObject g : page(posts, q)) {
			JsonObject row = new JsonObject();
			row.addProperty("cname", str(classes, str(g, "classid")));
			row.addProperty("title", str(g, "title"));
			row.addProperty("smalltext", str(g, "smalltext"));
			rows.add(row);
		}
		return wrap("data", rows);
	}

	private JsonObject myComments(Map<String, String> q) {
		List<JsonObject> mine = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (str(comments.get(i), "uid").equals(q.get("uid"))) {
				mine.add(comments.get(i));
			}
		}
		JsonArray rows = new JsonArray();
		for (JsonObject c : page(mine, q)) {
			JsonObject row = new JsonObject();
			row.addProperty("title", str(find(games, "game_id", str(c, "game_id")), "title"));
			row.addProperty("saytime", str(c, "saytime"));
			row.addProperty("saytext", str(c, "saytext"));
			rows.add(row);
		}
		JsonObject o = result("true", null);
		o.add("data", rows);
		return o;
	}

	private JsonObject myReplies(Map<String, String> q) {
		List<JsonObject> toMe = new ArrayList<>();
		for (int i = replies.size() - 1; i >= 0; i--) {
			JsonObject c = find(comments, "plid", str(replies.get(i), "plid"));
			if (str(c, "uid").equals(q.get("uid"))) {
				toMe.add(replies.get(i));
			}
		}
		JsonArray rows = new JsonArray();
		for (JsonObject r : page(toMe, q)) {
			JsonObject row = new JsonObject();
			row.addProperty("reply_comment", str(find(comments, "plid", str(r, "plid")), "saytext"));
			row.addProperty("username", userName(str(r, "uid")));
			row.addProperty("saytime", str(r, "saytime"));
			row.addProperty("saytext", str(r, "saytext"));
			rows.add(row);
		}
		JsonObject o = result("true", null);
		o.add("data", rows);
		return o;
	}

	private JsonObject opinion(Map<String, String> q) {
		String content = q.getOrDefault("content", "");
		if (content.isEmpty()) {
			return result("false", "意见不能为空");
		}
		feedback.add(q.get("uid") + ":" + content);
		return result("true", "提交成功");
	}

	// ---- gift packs ----

	private JsonObject packList(Map<String, String> q) {
		JsonArray rows = new JsonArray();
		for (JsonObject p : page(packs, q)) {
			JsonObject row = packRow(p);
			row.add("id", p.get("id"));
			row.addProperty("status", claimOf(str(p, "id"), q.get("uid")) != null ? "1" : "0");
			rows.add(row);
		}
		return wrap("data", rows);
	}

	private JsonObject packRow(JsonObject p) {
		JsonObject g = find(games, "game_id", str(p, "game_id"));
		JsonObject row = new JsonObject();
		row.add("game_id", p.get("game_id"));
		row.add("title", g.get("game_name"));
		row.add("titlecard", p.get("titlecard"));
		row.addProperty("titlepic", pictureUrl(g, "icon"));
		row.add("total", p.get("total"));
		row.add("surplus", p.get("surplus"));
		row.add("cardtext", p.get("cardtext"));
		row.addProperty("download_url", str(g, "apk"));
		row.add("endtime", p.get("endtime"));
		return row;
	}

	private JsonObject claimOf(String packId, String uid) {
		for (JsonObject c : claims) {
			if (str(c, "pack").equals(packId) && str(c, "uid").equals(uid)) {
				return c;
			}
		}
		return null;
	}

	private JsonObject receivePack(Map<String, String> q) {
		JsonObject p = find(packs, "id", q.get("id"));
		String uid = q.get("uid");
		if (p == null || find(users, "user_id", uid) == null) {
			return result("false", "礼包不存在");
		}
		JsonObject claim = claimOf(str(p, "id"), uid);
		if (claim == null) {
			int left = Integer.parseInt(str(p, "surplus"));
			if (left == 0) {
				JsonObject o = result("false", "礼包已领完");
				o.addProperty("status", "0");
				o.add("data", card(p, ""));
				return o;
			}
			JsonArray codes = p.getAsJsonArray("codes");
			claim = new JsonObject();
			claim.addProperty("cardid", String.valueOf(claims.size() + 1));
			claim.addProperty("pack", str(p, "id"));
			claim.addProperty("uid", uid);
			claim.addProperty("cardpass", codes.get(codes.size() - left).getAsString());
			claims.add(claim);
			p.addProperty("surplus", String.valueOf(left - 1));
		}
		JsonObject o = result("true", "领取成功");
		o.addProperty("status", "1");
		o.add("data", card(p, str(claim, "cardpass")));
		return o;
	}

	/** The card the app's parser reads: the pack's text and its code, empty when none is left. */
	private static JsonObject card(JsonObject pack, String cardpass) {
		JsonObject data = new JsonObject();
		data.add("cardtext", pack.get("cardtext"));
		data.addProperty("cardpass", cardpass);
		return data;
	}

	private JsonObject myPacks(Map<String, String> q) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject c : claims) {
			if (str(c, "uid").equals(q.get("uid"))) {
				mine.add(c);
			}
		}
		JsonArray rows = new JsonArray();
		for (JsonObject c : page(mine, q)) {
			JsonObject row = new JsonObject();
			row.add("cardid", c.get("cardid"));
			for (Map.Entry<String, JsonElement> e : packRow(find(packs, "id", str(c, "pack"))).entrySet()) {
				row.add(e.getKey(), e.getValue());
			}
			row.addProperty("status", "1");
			row.add("cardpass", c.get("cardpass"));
			rows.add(row);
		}
		return wrap("data", rows);
	}

	private JsonObject deletePack(String cardId) {
		JsonObject claim = find(claims, "cardid", cardId);
		JsonObject data = new JsonObject();
		if (claim != null) {
			claim.addProperty("uid", "");
		}
		data.addProperty("msg", claim != null ? "删除成功" : "礼包不存在");
		return wrap("data", data);
	}

	// ---- QQ sign-in stand-in ----

	private JsonObject qqLogin() {
		return pick(qq, "openid", "access_token");
	}

	private JsonObject qqProfile(String openId) {
		if (!str(qq, "openid").equals(openId)) {
			return result("false", "未登录");
		}
		return pick(qq, "nickname", "gender", "figureurl", "figureurl_qq_2");
	}

	// ---- helpers ----

	private static List<JsonObject> page(List<JsonObject> all, Map<String, String> q) {
		int size = Integer.parseInt(q.getOrDefault("pagesize", "10"));
		int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) ? "" : o.get(key).getAsString();
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys) {
			o.addProperty(key, str(from, key));
		}
		return o;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static JsonObject result(String result, String msg) {
		JsonObject o = new JsonObject();
		if (msg != null) {
			o.addProperty("msg", msg);
		}
		o.addProperty("result", result);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String pictureUrl(JsonObject game, String kind) {
		return "http://api.example/pics/" + kind + "_" + str(game, "game_id") + ".png";
	}

	/** A plain picture, one colour taken from its name. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(path.contains("shot") ? 240 : 120, path.contains("shot") ? 160 : 120,
				BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
