/*
 * Stand-in for the app's API server (see ApiServer): the data it serves and the work behind each
 * request, dispatched on (c, sn). State lives in memory, loaded from stubs/api/data.json when the
 * server starts. `size` is an offset; pages are 10 (games 18); a page past the end has "list": null.
 */
package com.syvotor.gift.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

class ApiStore {
	static class Data {
		Version version;
		Splash splash;
		List<Focus> focus_home, focus_recommend;
		List<Recommend> recommend;
		List<Integer> hot_games;
		/** how to use a code and the exchange rules, the same for every gift */
		String instruction, exchange;
		List<Game> games;
		List<Gift> gifts;
		List<User> users;
		List<Claim> claims;
		List<Tao> taos;
		List<Msg> messages;
		List<Coin> coins;
		Map<String, Integer> keywords;
		Map<String, Integer> rewards;
		List<JsonObject> feedback = new ArrayList<JsonObject>();
	}

	/** The update record, element names as in the version XML. */
	static class Version {
		int versionCode;
		String versionName, downloadUrl, updateMsg;
		boolean mustUpdate;
	}

	static class Splash {
		String thumb, url, time;
	}

	static class Focus {
		String gameid, haoid, thumb, title, url;
	}

	static class Recommend {
		int gameid;
		String down, count;
	}

	static class Game {
		int gameid, today_update;
		String gamename, youximoshi, picurl, gamesize;
	}

	static class Gift {
		int haoid, gameid, tao;
		String haoname, category, gift, content;
		long endtime;
		List<String> codes;
	}

	static class User {
		String userid, username, password, nickname, email, mobile;
	}

	/** A code taken from a gift's pool, for a user (userid "0" if none) and a device. */
	static class Claim {
		int haoid;
		String code, userid, imei, username;
		long time;
	}

	/** One 淘号: already-claimed codes of a gift handed out again. */
	static class Tao {
		int haoid;
		List<String> codes;
		String userid, imei;
		long time;
	}

	static class Msg {
		String userid, message, starttime;
	}

	static class Coin {
		String userid, amount, time, usernote, gameid;
	}

	private static final String TILES = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private final Data d;
	private final Map<String, String[]> captchas = new HashMap<String, String[]>();
	private final Random random = new Random();

	ApiStore(String json) {
		d = ApiServer.GSON.fromJson(json, Data.class);
	}

	synchronized Object answer(String c, String sn, JsonObject in) {
		String key = c + "/" + sn;
		switch (key) {
			case "haoapi2/21": return recommendGames();
			case "haoapi2/20": return reply(1, "ok", Collections.singletonList(d.splash));
			case "haoapi2/17": return reply(1, "ok", d.focus_home);
			case "haoapi2/18": return reply(1, "ok", d.focus_recommend);
			case "haoapi2/4": return latestClaims();
			case "haoapi2/3": return gifts(d.gifts, in, null);
			case "haoapi2/1": return reply(1, "ok", page(d.games, num(in, "size"), 18, this::gameRow));
			case "haoapi2/7": return gifts(filter(d.gifts, g -> g.tao == 1), in, null);
			case "haoapi2/2": return gifts(filter(d.gifts, g -> g.gameid == num(in, "id")), in, game(num(in, "id")));
			case "haoapi2/9": return detail(gift(num(in, "haoid")), null, null);
			case "haoapi2/6": return detail(gift(num(in, "haoid")), str(in, "userid"), str(in, "imei"));
			case "haoapi2/8": return tao(in);
			case "haoapi2/14": return search(in);
			case "haoapi2/16": return hotGames();
			case "haoapi2/11": return myGifts(in);
			case "haoapi2/12": return myTaohao(in);
			case "haoapi2/10": return totals(in);
			case "haoapi2/13": return str(in, "code").isEmpty() ? captcha(num(in, "haoid")) : claim(in);
			case "newapi2/50": return login(in);
			case "newapi2/51": return register(in);
			case "newapi2/19": return feedback(in);
			case "newapi2/40": return hotKeywords();
			case "newapi2/61": return messages(in);
			case "newapi2/54": return coins(in);
			case "newapi2/56": return addCoin(str(in, "userid"), "game", str(in, "gamename"));
			case "newapi2/64": return addCoin(str(in, "userid"), "share", str(in, "type"));
			default: return reply(0, "未知接口 " + key, null);
		}
	}

	synchronized String versionXml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<versionCode>" + d.version.versionCode
				+ "</versionCode>\n<versionName>" + d.version.versionName + "</versionName>\n<downloadUrl>" + d.version.downloadUrl
				+ "</downloadUrl>\n<updateMsg>" + d.version.updateMsg.replace("&", "&amp;").replace("<", "&lt;")
				+ "</updateMsg>\n<mustUpdate>" + d.version.mustUpdate + "</mustUpdate>\n</update>\n";
	}

	static Map<String, Object> reply(Object status, String msg, Object recordset) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("msg", msg);
		m.put("recordset", recordset);
		return m;
	}

	// ---- lists

	private Object recommendGames() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Recommend r : d.recommend) {
			Game g = game(r.gameid);
			list.add(map("gameid", "" + g.gameid, "gamename", g.gamename, "thumb", g.picurl, "down", r.down, "count", r.count));
		}
		return reply(1, "ok", list);
	}

	private Object latestClaims() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = d.claims.size() - 1; i >= 0 && list.size() < 10; i--) {
			Claim c = d.claims.get(i);
			Gift g = gift(c.haoid);
			list.add(map("dateline", format(c.time, "MM-dd HH:mm"), "gamename", game(g.gameid).gamename, "haoid", g.haoid,
					"haoname", g.haoname, "username", c.username));
		}
		return reply(1, "ok", list);
	}

	private Object gifts(List<Gift> gifts, JsonObject in, Game game) {
		String imei = str(in, "imei");
		Map<String, Object> reply = reply(1, "ok", page(gifts, num(in, "size"), 10, g -> giftRow(g, null, imei)));
		if (game != null) {
			reply.put("gamedetail", map("gameid", "" + game.gameid, "picurl", game.picurl, "gamename", game.gamename,
					"size", game.gamesize));
		}
		return reply;
	}

	private Object search(JsonObject in) {
		String keyword = str(in, "keyword").trim(), lower = keyword.toLowerCase();
		List<Gift> found = new ArrayList<Gift>();
		if (!keyword.isEmpty()) {
			for (Gift g : d.gifts) {
				if (g.haoname.toLowerCase().contains(lower) || game(g.gameid).gamename.toLowerCase().contains(lower)) {
					found.add(g);
				}
			}
			if (num(in, "size") == 0) {
				d.keywords.merge(keyword, 1, Integer::sum);
			}
		}
		return gifts(found, in, null);
	}

	private Object hotGames() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int id : d.hot_games) {
			list.add(map("gameid", "" + id, "gamename", game(id).gamename));
		}
		return reply(1, "ok", list);
	}

	private Object hotKeywords() {
		List<Map.Entry<String, Integer>> all = new ArrayList<Map.Entry<String, Integer>>(d.keywords.entrySet());
		all.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Integer> e : all.subList(0, Math.min(10, all.size()))) {
			list.add(map("keyword", e.getKey()));
		}
		return map("list", list);
	}

	// ---- gifts of a user or device

	private boolean mine(String userid, String imei, String ownerId, String ownerImei) {
		return (userid != null && !userid.isEmpty() && !userid.equals("0") && userid.equals(ownerId))
				|| (imei != null && !imei.isEmpty() && imei.equals(ownerImei));
	}

	private Claim claimOf(Gift g, String userid, String imei) {
		for (Claim c : d.claims) {
			if (c.haoid == g.haoid && mine(userid, imei, c.userid, c.imei)) {
				return c;
			}
		}
		return null;
	}

	private Object myGifts(JsonObject in) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = d.claims.size() - 1; i >= 0; i--) {
			Claim c = d.claims.get(i);
			if (mine(str(in, "userid"), str(in, "imei"), c.userid, c.imei)) {
				Map<String, Object> row = giftRow(gift(c.haoid), null, null);
				row.put("hao_content", c.code);
				row.put("is_get", "1");
				rows.add(row);
			}
		}
		return reply(1, "ok", page(rows, num(in, "size"), 10, r -> r));
	}

	private Object myTaohao(JsonObject in) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<String> seen = new ArrayList<String>();
		for (int i = d.taos.size() - 1; i >= 0; i--) {
			Tao t = d.taos.get(i);
			if (mine(str(in, "userid"), str(in, "imei"), t.userid, t.imei)) {
				for (String code : t.codes) {
					if (!seen.contains(t.haoid + "/" + code)) {
						seen.add(t.haoid + "/" + code);
						Map<String, Object> row = giftRow(gift(t.haoid), null, null);
						row.put("hao_content", code);
						rows.add(row);
					}
				}
			}
		}
		return reply(1, "ok", page(rows, num(in, "size"), 10, r -> r));
	}

	private Object totals(JsonObject in) {
		int claims = 0, taos = 0;
		for (Claim c : d.claims) {
			claims += mine(str(in, "userid"), str(in, "imei"), c.userid, c.imei) ? 1 : 0;
		}
		for (Tao t : d.taos) {
			taos += mine(str(in, "userid"), str(in, "imei"), t.userid, t.imei) ? 1 : 0;
		}
		return reply(1, "ok", map("hao_count", claims, "tao_hao_count", taos));
	}

	// ---- one gift: detail, captcha, claim, 淘号

	private Object detail(Gift g, String userid, String imei) {
		if (g == null) {
			return null;
		}
		Claim mine = claimOf(g, userid, imei);
		Map<String, Object> m = giftRow(g, userid, imei);
		m.put("haoid", "" + g.haoid);
		m.put("hao_content", g.content);
		m.put("instruction", d.instruction);
		m.put("exchange", d.exchange);
		m.put("cardinfo", mine == null ? "" : mine.code);
		m.put("received", claimed(g).size());
		return reply(1, "ok", m);
	}

	/** The captcha: 9 tiles and the 4 of them to tap, kept under a new sid until the claim. */
	private Object captcha(int haoid) {
		if (gift(haoid) == null) {
			return reply(-1, "礼包不存在", null);
		}
		List<Character> tiles = new ArrayList<Character>();
		for (char ch : TILES.toCharArray()) {
			tiles.add(ch);
		}
		Collections.shuffle(tiles, random);
		StringBuilder code2 = new StringBuilder();
		for (char ch : tiles.subList(0, 9)) {
			code2.append(ch);
		}
		Collections.shuffle(tiles.subList(0, 9), random);
		StringBuilder code1 = new StringBuilder();
		for (char ch : tiles.subList(0, 4)) {
			code1.append(ch);
		}
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		captchas.put(sid, new String[] { code1.toString(), "" + haoid });
		String plain = ApiServer.GSON.toJson(map("code_1", code1.toString(), "code_2", code2.toString(), "sid", sid));
		return reply(1, "ok", ApiServer.encrypt(plain));
	}

	/** Takes one code from the gift's pool for this device (and user, if sent), after the captcha. */
	private Object claim(JsonObject in) {
		String[] captcha = captchas.remove(str(in, "sid"));
		int haoid = num(in, "haoid");
		if (captcha == null || !captcha[0].equalsIgnoreCase(str(in, "code")) || !captcha[1].equals("" + haoid)) {
			return reply(-2, "验证码错误", null);
		}
		Gift g = gift(haoid);
		String userid = str(in, "userid").isEmpty() ? "0" : str(in, "userid");
		Claim had = claimOf(g, userid, str(in, "imei"));
		if (had != null) {
			return card("您已领取过该礼包", had.code, g);
		}
		if (g.endtime < now()) {
			return reply(-1, "礼包已过期", null);
		}
		if (g.codes.isEmpty()) {
			return reply(0, "礼包已领完", null);
		}
		Claim c = new Claim();
		c.haoid = haoid;
		c.code = g.codes.remove(0);
		c.userid = userid;
		c.imei = str(in, "imei");
		User u = user(userid);
		c.username = u != null ? u.username : "手游礼包用户";
		c.time = now();
		d.claims.add(c);
		return card("领取成功", c.code, g);
	}

	private Object card(String msg, String code, Gift g) {
		return reply(1, msg, map("cardinfo", new String[] { code }, "received", claimed(g).size()));
	}

	/** 淘号: hands out up to 3 codes others have claimed, the least 淘'd first. */
	private Object tao(JsonObject in) {
		Gift g = gift(num(in, "haoid"));
		if (g == null) {
			return reply(0, "礼包不存在", null);
		}
		List<String> used = claimed(g);
		if (used.isEmpty()) {
			return reply(0, "暂时没有可淘的号，请稍后再来", null);
		}
		used.sort(Comparator.comparingInt(code -> taoCount(g, code)));
		Tao t = new Tao();
		t.haoid = g.haoid;
		t.codes = new ArrayList<String>(used.subList(0, Math.min(3, used.size())));
		t.userid = str(in, "userid");
		t.imei = str(in, "imei");
		t.time = now();
		d.taos.add(t);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String code : t.codes) {
			list.add(map("cardinfo", code, "tao_count", "" + taoCount(g, code)));
		}
		return reply(1, "淘号成功", list);
	}

	private List<String> claimed(Gift g) {
		List<String> codes = new ArrayList<String>();
		for (Claim c : d.claims) {
			if (c.haoid == g.haoid) {
				codes.add(c.code);
			}
		}
		return codes;
	}

	private int taoCount(Gift g, String code) {
		int n = 0;
		for (Tao t : d.taos) {
			n += t.haoid == g.haoid && t.codes.contains(code) ? 1 : 0;
		}
		return n;
	}

	private Map<String, Object> giftRow(Gift g, String userid, String imei) {
		Game game = game(g.gameid);
		int left = g.codes.size(), total = left + claimed(g).size(), taos = 0;
		for (Tao t : d.taos) {
			taos += t.haoid == g.haoid ? 1 : 0;
		}
		return map("gameid", g.gameid, "gamename", game.gamename, "picurl", game.picurl, "haoid", g.haoid,
				"haoname", g.haoname, "category", g.category, "gift", g.gift,
				"percent", total == 0 ? 0 : (left * 100 + total - 1) / total, "tao", g.tao, "tao_times", taos,
				"is_get", claimOf(g, userid, imei) == null ? "0" : "1", "endtime", g.endtime);
	}

	private Map<String, Object> gameRow(Game g) {
		int count = 0;
		for (Gift gift : d.gifts) {
			count += gift.gameid == g.gameid ? 1 : 0;
		}
		return map("gameid", g.gameid, "gamename", g.gamename, "youximoshi", g.youximoshi, "picurl", g.picurl,
				"gamesize", g.gamesize, "fahao_count", count, "today_update", g.today_update);
	}

	// ---- users

	private Object login(JsonObject in) {
		User u = byName(str(in, "username"));
		if (u == null || !u.password.equals(str(in, "password"))) {
			return reply(false, "用户名或密码错误", null);
		}
		return reply(true, "登录成功", ApiServer.encrypt(ApiServer.GSON.toJson(userMsg(u))));
	}

	private Object register(JsonObject in) {
		String name = str(in, "username"), password = str(in, "password");
		if (name.isEmpty() || password.isEmpty()) {
			return reply(false, "用户名和密码不能为空", null);
		}
		if (byName(name) != null) {
			return reply(false, "该手机号已注册", null);
		}
		int max = 1000;
		for (User each : d.users) {
			max = Math.max(max, Integer.parseInt(each.userid));
		}
		User u = new User();
		u.userid = "" + (max + 1);
		u.username = name;
		u.password = password;
		u.nickname = name;
		u.email = str(in, "email");
		u.mobile = name;
		d.users.add(u);
		return reply(true, "注册成功", ApiServer.encrypt(ApiServer.GSON.toJson(userMsg(u))));
	}

	/** LoginUserMsg: haocount, userinfo, install_amount, today_check_in. */
	private Map<String, Object> userMsg(User u) {
		int claims = 0, installs = 0, amount = 0;
		for (Claim c : d.claims) {
			claims += u.userid.equals(c.userid) ? 1 : 0;
		}
		for (Coin c : d.coins) {
			if (u.userid.equals(c.userid)) {
				amount += Integer.parseInt(c.amount);
				installs += c.usernote.startsWith("安装游戏") ? 1 : 0;
			}
		}
		return map("haocount", "" + claims, "userinfo", map("userid", u.userid, "username", u.username, "nickname", u.nickname,
				"email", u.email, "amount", "" + amount, "mobile", u.mobile), "install_amount", installs, "today_check_in", false);
	}

	private Object feedback(JsonObject in) {
		if (str(in, "message").trim().isEmpty()) {
			return map("status", false, "msg", "反馈内容不能为空");
		}
		in.addProperty("time", now());
		d.feedback.add(in);
		return map("status", true, "msg", "感谢您的反馈");
	}

	private Object messages(JsonObject in) {
		List<Msg> mine = filter(d.messages, m -> m.userid.equals("0") || m.userid.equals(str(in, "userid")));
		List<Object> list = rows(mine, num(in, "size"), 10, m -> map("starttime", m.starttime, "message", m.message));
		return map("list", list == null ? new ArrayList<Object>() : list);
	}

	private Object coins(JsonObject in) {
		List<Coin> mine = filter(d.coins, c -> c.userid.equals(str(in, "userid")));
		int account = 0, spend = 0;
		for (Coin c : mine) {
			int amount = Integer.parseInt(c.amount);
			account += Math.max(amount, 0);
			spend -= Math.min(amount, 0);
		}
		List<Object> list = rows(mine, num(in, "size"), 10, c -> map("amount", c.amount, "time", c.time,
				"usernote", c.usernote, "gameid", c.gameid, "picurl", c.gameid.equals("0") ? "" : game(Integer.parseInt(c.gameid)).picurl));
		return map("list", list == null ? new ArrayList<Object>() : list, "account", "" + account,
				"spend", "" + spend, "isiver", num(in, "size") + 10 >= mine.size() ? 1 : 0);
	}

	/** Coins for installing a game (by its name) or for a share, added to the user's records. */
	private Object addCoin(String userid, String kind, String what) {
		if (user(userid) == null) {
			return reply(0, "用户不存在", null);
		}
		Coin c = new Coin();
		c.userid = userid;
		c.amount = "" + d.rewards.get(kind);
		c.gameid = "0";
		c.usernote = "分享奖励";
		if (kind.equals("game")) {
			c.usernote = "安装游戏《" + what + "》奖励";
			for (Game g : d.games) {
				c.gameid = g.gamename.equals(what) ? "" + g.gameid : c.gameid;
			}
		}
		c.time = format(now(), "yyyy-MM-dd HH:mm");
		d.coins.add(0, c);
		return reply(1, "获得" + c.amount + "金币", null);
	}

	// ---- helpers

	private static long now() {
		return Instant.now().getEpochSecond();
	}

	private static String format(long time, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(time));
	}

	private Game game(int id) {
		for (Game g : d.games) {
			if (g.gameid == id) {
				return g;
			}
		}
		return null;
	}

	private Gift gift(int id) {
		for (Gift g : d.gifts) {
			if (g.haoid == id) {
				return g;
			}
		}
		return null;
	}

	private User user(String id) {
		for (User u : d.users) {
			if (u.userid.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private User byName(String name) {
		for (User u : d.users) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private static <T> List<T> filter(List<T> all, Predicate<T> keep) {
		List<T> out = new ArrayList<T>();
		for (T t : all) {
			if (keep.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	/** {isover, list}: items [offset, offset+n), or "list": null past the end. */
	private static <T> Map<String, Object> page(List<T> all, int offset, int n, Function<T, Object> row) {
		return map("isover", Math.max(0, offset) + n >= all.size() ? 1 : 0, "list", rows(all, offset, n, row));
	}

	private static <T> List<Object> rows(List<T> all, int offset, int n, Function<T, Object> row) {
		offset = Math.max(0, offset);
		if (offset >= all.size()) {
			return null;
		}
		List<Object> list = new ArrayList<Object>();
		for (T t : all.subList(offset, Math.min(all.size(), offset + n))) {
			list.add(row.apply(t));
		}
		return list;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String str(JsonObject in, String name) {
		JsonElement e = in.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(JsonObject in, String name) {
		try {
			return Integer.parseInt(str(in, name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
