// Stands in for the app's backend server: every command of the app's protocol on an in-memory store.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class Backend {

	static final String USER = "Uid NickName Sex ProvinceCode CityCode PortraitUrl";
	static final String ADDR = "AddressId AddressDetail ProvinceCode CityCode Longitude Latitude Contacter Telephone";
	static final String GOOD = "Pid PidType Title Content AddressDetail Longitude Latitude Contacter Telephone Feature CreateDate"
			+ " DeliverTypeMask Uid OrdersNum CommentsNum PraisesNum Price Fee CoverImageUrl CoverImageMinUrl ImageNum Images";
	static final String ORDER = "OrderId Pid Uid SalerUid Status StatusDescription ProductName ProductCount Price Fee"
			+ " TotalAmount DeliverType AddressId AddressDetail Contacter Telephone Message CreateTime";
	static final String COMMENT = "CommentId Pid Uid ToUid Content CreateDate";
	// commands whose Uid (SalerUid for 64) must be the user signed in on the session
	static final String PRIVATE = " 11 12 13 14 15 16 34 36 42 45 46 61 62 63 64 ";
	// order status moves: 1->2 and 1->4 and 2->16 by the seller, 1->8 and 16->32 by the buyer
	static final String MOVES = " 1>2 1>4 2>16 1>8 16>32 ";
	static final Map<String, String> STATUS = Map.of("1", "待卖家确认", "2", "进行中", "4", "卖家无法提供", "8", "已取消", "16",
			"已完成", "32", "已确认收货");
	static final List<String> PLATFORMS = List.of("QQ", "SinaWeibo");

	final String base;
	final Random random = new Random();
	final Map<String, byte[]> files = new HashMap<>();
	// session (first 31 chars) -> uid ("" = not signed in); phone -> "actionType:code"; oauth token -> "platform:account"
	final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>(), tokens = new HashMap<>();
	final Map<String, JSONObject> users = new LinkedHashMap<>(), addresses = new LinkedHashMap<>(),
			goods = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
	final List<JSONObject> comments = new ArrayList<>(), praises = new ArrayList<>();
	final List<JSONObject> categories, channels, ads;
	int seq;

	Backend(String base) throws Exception {
		this.base = base;
		JSONObject d = new JSONObject(new String(Backend.class.getResourceAsStream("data.json").readAllBytes(), "UTF-8"));
		categories = load(d.getJSONArray("categories"));
		channels = load(d.getJSONArray("channels"));
		ads = load(d.getJSONArray("ads"));
		for (JSONObject c : categories)
			c.put("CategoryIcon", saveImage(png((String) c.remove("Color"), 120, 120), 120)[0]);
		for (int i = 0; i < ads.size(); i++)
			ads.get(i).put("RecommendId", "" + (i + 1)).put("Ratio", "2.012").put("LinkUrl", base + "/page/ad" + i)
					.put("ImageUrl", saveImage(png((String) ads.get(i).remove("Color"), 604, 300), 300)[0]);
		for (JSONObject s : load(d.getJSONArray("users"))) {
			String uid = newUser(s.getString("Telephone"), s.getString("Password")).put("NickName", s.getString("NickName"))
					.put("Sex", s.getString("Sex")).getString("Uid");
			String aid = cmd(14, s.getJSONObject("Address").put("Uid", uid), null).getString("AddressId");
			for (JSONObject g : load(s.getJSONArray("Goods"))) {
				String pid = cmd(34, g.put("Uid", uid).put("AddressId", aid), null).getString("Pid");
				cmd(36, new JSONObject().put("Uid", uid).put("Pid", pid).put("AsCover", "1"), png(g.getString("Color"), 600, 450));
			}
		}
	}

	String lastCode(String phone) {
		String c = codes.get(phone);
		return c == null ? null : c.substring(c.indexOf(':') + 1);
	}

	// A token for the third-party account, or null
	String grant(String platform, String account) {
		// Grants a token for any non-empty account name with no password asked, where the real
		// platform would make the user sign in first.
		if (!PLATFORMS.contains(platform) || account == null || account.isEmpty())
			return null;
		String t = token();
		tokens.put(t, platform + ":" + account);
		return t;
	}

	// Files, pages of ads and goods, and the stand-in third-party sign-in page
	byte[] get(String path, Map<String, String> q) throws Exception {
		JSONObject o = path.startsWith("/page/good") ? goods.get(path.substring(10))
				: path.startsWith("/page/ad") ? ads.get(num(path.substring(8), 0)) : null;
		if (o != null)
			return html(esc(o.optString("Title")), "<img src=\"" + o.optString("CoverImageUrl", o.optString("ImageUrl"))
					+ "\" width=\"100%\"><p>" + esc(o.optString("Content")) + "</p>");
		if (path.equals("/oauth/login") && PLATFORMS.contains(q.get("p")))
			return html(q.get("p") + " 授权登录", "<form action=\"/oauth/ok\"><input type=\"hidden\" name=\"p\" value=\""
					+ q.get("p") + "\">账号 <input name=\"u\" value=\"guest\"> <button>授权并登录</button></form>");
		if (path.equals("/oauth/back"))
			return html("授权成功", "");
		return files.get(path);
	}

	static byte[] html(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	JSONObject handle(int flag, String session, JSONObject q, byte[] data) throws Exception {
		String me = sessions.getOrDefault(session, "");
		if (flag == 1) {
			String id = token();
			sessions.put(id.substring(0, 31), me);
			return ok().put("SessionId", id);
		}
		if (PRIVATE.contains(" " + flag + " ") && (me.isEmpty() || !me.equals(q.optString(flag == 64 ? "SalerUid" : "Uid"))))
			return fail("请先登录");
		JSONObject r = cmd(flag, q, data);
		if (" 5 7 8 18 ".contains(" " + flag + " ") && "0".equals(r.optString("ResultCode")) && sessions.containsKey(session))
			sessions.put(session, r.getString("Uid"));
		return r;
	}

	JSONObject cmd(int flag, JSONObject q, byte[] data) throws Exception {
		String uid = q.optString("Uid"), tel = q.optString("Telephone"), pid = q.optString("Pid");
		JSONObject u = users.get(uid), g = goods.get(pid);
		List<JSONObject> l = new ArrayList<>();
		switch (flag) {
		case 3: {
			String type = q.optString("ActionType");
			if (tel.isEmpty())
				return fail("请输入手机号码");
			if (type.equals("1") == (byTel(tel) != null))
				return fail(type.equals("1") ? "该手机号已注册" : "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel, type + ":" + code);
			// No SMS goes out: the code is only printed here and kept in codes, where lastCode can
			// read it.
			System.out.println("[sms] to " + tel + ": validation code " + code);
			return ok();
		}
		case 4:
			return codeOk(q, q.optString("ActionType")) ? ok() : fail("验证码错误");
		case 5:
			if (!codeOk(q, "1"))
				return fail("验证码错误");
			if (byTel(tel) != null)
				return fail("该手机号已注册");
			if (q.optString("Password").isEmpty())
				return fail("请输入密码");
			codes.remove(tel);
			return me(newUser(tel, q.getString("Password")));
		case 6:
			if (!codeOk(q, "2") || (u = byTel(tel)) == null)
				return fail("验证码错误");
			if (q.optString("NewPassword").isEmpty())
				return fail("请输入密码");
			codes.remove(tel);
			u.put("Password", q.getString("NewPassword"));
			return ok();
		case 7:
			u = byTel(tel);
			if (tel.isEmpty() || u == null || q.optString("Password").isEmpty()
					|| !u.getString("Password").equals(q.getString("Password")))
				return fail("账号或密码错误");
			return me(u);
		case 8:
			for (JSONObject o : users.values())
				if (o.getString("Telephone").equals(tel) && o.getString("AutoLoginSign").equals(q.optString("AutoLoginSign")))
					return me(o);
			return fail("登录已失效");
		case 9:
			return ok();
		case 10:
			return u == null ? fail("用户不存在") : pick(ok(), u, USER);
		case 11:
			copy(u, q, "NickName Sex ProvinceCode CityCode Email");
			return ok();
		case 12: {
			String[] f = saveImage(data, 300);
			if (f == null)
				return fail("没有图片");
			u.put("PortraitUrl", f[0]);
			return ok().put("PortraitUrl", f[0]);
		}
		case 13:
			for (JSONObject a : addresses.values())
				if (a.getString("Uid").equals(uid))
					l.add(pick(new JSONObject(), a, ADDR));
			return ok().put("AddressIdAsSender", u.getString("Sender")).put("AddressIdAsReceiver", u.getString("Receiver"))
					.put("Items", new JSONArray(l));
		case 14: {
			String id = q.optString("AddressId");
			JSONObject a = id.isEmpty() ? new JSONObject().put("AddressId", id = id()).put("Uid", uid) : own(addresses, id, uid);
			if (a == null)
				return fail("地址不存在");
			copy(a, q, "AddressDetail ProvinceCode CityCode Longitude Latitude Contacter Telephone");
			addresses.put(id, a);
			for (String k : new String[] { "Sender", "Receiver" })
				if (u.getString(k).isEmpty())
					u.put(k, id);
			return ok().put("AddressId", id);
		}
		case 15:
			for (String k : new String[] { "Sender", "Receiver" }) {
				String id = q.optString("AddressIdAs" + k);
				if (id.isEmpty())
					continue;
				if (own(addresses, id, uid) == null)
					return fail("地址不存在");
				u.put(k, id);
			}
			return ok();
		case 16: {
			String id = q.optString("AddressId");
			if (own(addresses, id, uid) == null)
				return fail("地址不存在");
			addresses.remove(id);
			for (String k : new String[] { "Sender", "Receiver" })
				if (u.getString(k).equals(id))
					u.put(k, "");
			return ok();
		}
		case 17: {
			String p = q.optString("ThirdPlatformId");
			if (!PLATFORMS.contains(p))
				return fail("不支持该平台");
			// Both URLs lead to this server's own pages, not to the QQ or Sina Weibo authorization
			// pages.
			return ok().put("OAuthUrl", base + "/oauth/login?p=" + p).put("OAuthSuccessUrl", base + "/oauth/back");
		}
		case 18: {
			String id = tokens.remove(q.optString("OAuthInfo"));
			if (id == null || !id.startsWith(q.optString("ThirdPlatformId") + ":"))
				return fail("授权失败");
			for (JSONObject o : users.values())
				if (id.equals(o.optString("Third")))
					return me(o);
			return me(newUser("", "").put("Third", id).put("NickName", id.substring(id.indexOf(':') + 1)));
		}
		case 19:
			u = byTel(tel);
			if (tel.isEmpty() || u == null || !u.getString("Password").equals(q.optString("OldPassword")))
				return fail("原密码错误");
			if (q.optString("NewPassword").isEmpty())
				return fail("请输入新密码");
			u.put("Password", q.getString("NewPassword"));
			return ok();
		case 31:
			return list(categories, q);
		case 32:
			return list(channels, q);
		case 33:
			return goodList(rev(goods.values()), q);
		case 34: {
			String type = q.optString("PidType");
			if (!type.equals("1") && !type.equals("2"))
				return fail("发布类型错误");
			if (q.optString("Title").trim().isEmpty() && q.optString("Content").trim().isEmpty())
				return fail("请填写内容");
			if (type.equals("1") && (!q.optString("DeliverTypeMask").matches("[1-7]") || !q.optString("Price").matches("\\d+(\\.\\d+)?")
					|| !q.optString("Fee", "0").matches("\\d+(\\.\\d+)?")))
				return fail("价格或配送方式不正确");
			if (!pid.isEmpty() && own(goods, pid, uid) == null)
				return fail("商品不存在");
			if (pid.isEmpty()) {
				goods.put(pid = id(), g = new JSONObject().put("Pid", pid).put("Uid", uid).put("CreateDate", now())
						.put("Images", new JSONArray()).put("CategoryIds", new JSONArray()).put("ChannelIds", new JSONArray())
						.put("Contacter", u.getString("NickName")).put("Telephone", u.getString("Telephone")));
				for (String k : "Title Content Feature AddressDetail Longitude Latitude CoverImageUrl CoverImageMinUrl".split(" "))
					g.put(k, "");
				for (String k : "OrdersNum CommentsNum PraisesNum ImageNum Price Fee".split(" "))
					g.put(k, "0");
			}
			copy(g, q, "PidType Title Content Feature DeliverTypeMask Price Fee CategoryIds ChannelIds");
			JSONObject a = own(addresses, q.optString("AddressId"), uid);
			if (a != null)
				copy(g, a, "AddressDetail Longitude Latitude Contacter Telephone");
			return ok().put("Pid", pid);
		}
		case 35: {
			if (g == null)
				return fail("商品不存在");
			JSONArray r = new JSONArray(), im = g.getJSONArray("Images");
			for (int i = 0; i < im.length(); i++)
				r.put(pick(new JSONObject(), im.getJSONObject(i), "ImageId ImagesUrl ImagesMinUrl IsDefault"));
			return ok().put("ImageUrls", r);
		}
		case 36: {
			if (own(goods, pid, uid) == null)
				return fail("商品不存在");
			String[] f = saveImage(data, num(q.optString("MinWidth"), 300));
			if (f == null)
				return fail("没有图片");
			JSONArray im = g.getJSONArray("Images");
			JSONObject i = new JSONObject().put("ImageId", id()).put("ImagesUrl", f[0]).put("ImagesMinUrl", f[1]).put("IsDefault", "0");
			if ("1".equals(q.optString("AsCover")) || g.optString("CoverImageUrl").isEmpty()) {
				for (int k = 0; k < im.length(); k++)
					im.getJSONObject(k).put("IsDefault", "0");
				g.put("CoverImageUrl", f[0]).put("CoverImageMinUrl", f[1]);
				i.put("IsDefault", "1");
			}
			g.put("ImageNum", "" + im.put(i).length());
			return pick(ok(), i, "ImageId ImagesUrl ImagesMinUrl IsDefault");
		}
		case 39: {
			Set<JSONObject> s = new LinkedHashSet<>();
			for (JSONObject o : rev(orders.values()))
				if (o.getString("Pid").equals(pid))
					s.add(users.get(o.getString("Uid")));
			return userList(s, q);
		}
		case 40:
			return userList(users.values(), q);
		case 41:
			for (JSONObject c : rev(comments))
				if (c.getString("Pid").equals(pid) && match(q, c.getString("Content"), c.getString("CreateDate")))
					l.add(withUser(pick(new JSONObject(), c, COMMENT), c.getString("Uid")));
			return list(l, q);
		case 42: {
			if (g == null)
				return fail("商品不存在");
			if (q.optString("Content").trim().isEmpty())
				return fail("请输入评论内容");
			JSONObject c = new JSONObject().put("CommentId", id()).put("Pid", pid).put("Uid", uid).put("Content", q.getString("Content"))
					.put("ToUid", q.optString("ToUid", g.getString("Uid"))).put("CreateDate", now());
			comments.add(c);
			bump(g, "CommentsNum", 1);
			return withUser(pick(ok(), c, COMMENT), uid);
		}
		case 43: {
			Set<JSONObject> s = new LinkedHashSet<>();
			for (JSONObject c : rev(comments))
				if (c.getString("Uid").equals(uid))
					s.add(goods.get(c.getString("Pid")));
			return goodList(s, q);
		}
		case 44:
			for (JSONObject p : praises)
				if (p.getString("Pid").equals(pid))
					l.add(withUser(pick(new JSONObject(), p, "PraiseId Uid"), p.getString("Uid")));
			return list(l, q);
		case 45: {
			if (g == null)
				return fail("商品不存在");
			JSONObject p = praise(pid, uid);
			if (p == null) {
				praises.add(p = new JSONObject().put("PraiseId", id()).put("Pid", pid).put("Uid", uid));
				bump(g, "PraisesNum", 1);
			}
			return withUser(pick(ok(), p, "PraiseId Uid"), uid);
		}
		case 46: {
			JSONObject p = praise(pid, uid);
			if (p == null || !p.getString("PraiseId").equals(q.optString("PraiseId")))
				return fail("还没有赞过");
			praises.remove(p);
			bump(g, "PraisesNum", -1);
			return ok();
		}
		case 47: {
			// goods and posts with a picture, most liked first
			List<JSONObject> s = rev(goods.values());
			s.sort(Comparator.comparingInt(o -> -num(o.optString("PraisesNum"), 0)));
			for (JSONObject o : s)
				if (!o.getString("CoverImageUrl").isEmpty())
					l.add(withUser(pick(new JSONObject(), o, "Uid Title Content"), o.getString("Uid"))
							.put("RecomImageUrl", o.getString("CoverImageUrl")).put("DetailUrl", base + "/page/good" + o.getString("Pid")));
			return list(l, q);
		}
		case 61: {
			if (g == null || !g.getString("PidType").equals("1"))
				return fail("商品不存在");
			if (uid.equals(g.getString("Uid")))
				return fail("不能购买自己的商品");
			int n = num(q.optString("ProductCount"), 0);
			String type = q.optString("DeliverType");
			if (n < 1)
				return fail("购买数量不正确");
			if (!type.matches("[124]") || (num(g.getString("DeliverTypeMask"), 0) & num(type, 0)) == 0)
				return fail("不支持该配送方式");
			JSONObject a = own(addresses, q.optString("AddressId"), uid), o = new JSONObject();
			if (type.equals("1") && a == null)
				return fail("请选择收货地址");
			float fee = type.equals("1") ? Float.parseFloat(g.getString("Fee")) : 0;
			if (a != null)
				copy(o, a, "AddressId AddressDetail Contacter Telephone");
			orders.put(o.put("OrderId", id()).getString("OrderId"), o.put("Pid", pid).put("Uid", uid).put("SalerUid", g.getString("Uid"))
					.put("Status", "1").put("StatusDescription", STATUS.get("1")).put("ProductName", g.getString("Title"))
					.put("ProductCount", "" + n).put("Price", g.getString("Price")).put("Fee", "" + fee)
					.put("TotalAmount", "" + (Float.parseFloat(g.getString("Price")) * n + fee))
					.put("DeliverType", type).put("Message", q.optString("Message")).put("CreateTime", now()));
			bump(g, "OrdersNum", 1);
			return ok().put("OrderId", o.getString("OrderId"));
		}
		case 62: {
			JSONObject o = orders.get(q.optString("OrderId"));
			String to = q.optString("NewStatus");
			if (o == null || !uid.equals(o.getString("Uid")) && !uid.equals(o.getString("SalerUid")))
				return fail("订单不存在");
			if (!MOVES.contains(" " + o.getString("Status") + ">" + to + " "))
				return fail("订单当前状态为" + o.getString("StatusDescription") + "，不能进行此操作");
			if (!uid.equals(o.getString(to.equals("8") || to.equals("32") ? "Uid" : "SalerUid")))
				return fail("无权进行此操作");
			o.put("Status", to).put("StatusDescription", STATUS.get(to));
			return ok();
		}
		case 63:
		case 64: {
			String who = flag == 63 ? "Uid" : "SalerUid", status = "|" + q.optString("Status") + "|";
			for (JSONObject o : rev(orders.values()))
				if (o.getString(who).equals(q.optString(who)) && (status.equals("||") || status.contains("|" + o.getString("Status") + "|"))
						&& match(q, o.getString("ProductName"), o.getString("CreateTime")))
					l.add(withUser(pick(new JSONObject(), o, ORDER), o.getString(flag == 63 ? "SalerUid" : "Uid"))
							.put("CoverImageUrl", goods.get(o.getString("Pid")).getString("CoverImageUrl")));
			return list(l, q);
		}
		case 81:
		case 82:
			return list(ads, q);
		default:
			return fail("未知命令 " + flag);
		}
	}

	static JSONObject ok() {
		return new JSONObject(Map.of("ResultCode", "0", "ResultDescription", ""));
	}

	static JSONObject fail(String why) {
		return new JSONObject(Map.of("ResultCode", "1", "ResultDescription", why));
	}

	// A page of items by PageNo (1-based) and PageSize
	static JSONObject list(List<JSONObject> all, JSONObject q) throws Exception {
		int size = num(q.optString("PageSize"), 15), from = Math.max(0, (num(q.optString("PageNo"), 1) - 1) * size);
		return ok().put("Items", new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
	}

	JSONObject goodList(Collection<JSONObject> src, JSONObject q) throws Exception {
		String type = q.optString("PidType"), saler = q.optString("SalerUid"), cat = q.optString("CategoryId"),
				ch = q.optString("ChannelId");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject g : src)
			if ((type.isEmpty() || type.equals(g.getString("PidType"))) && (saler.isEmpty() || saler.equals(g.getString("Uid")))
					&& (cat.isEmpty() || cat.equals("0") || g.getJSONArray("CategoryIds").toString().contains('"' + cat + '"'))
					&& (ch.isEmpty() || g.getJSONArray("ChannelIds").toString().contains('"' + ch + '"'))
					&& match(q, g.getString("Title") + g.getString("Content") + g.getString("Feature"), g.getString("CreateDate")))
				l.add(withUser(pick(new JSONObject(), g, GOOD), g.getString("Uid")));
		return list(l, q);
	}

	JSONObject userList(Collection<JSONObject> src, JSONObject q) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : src)
			if (match(q, u.getString("NickName"), ""))
				l.add(pick(new JSONObject(), u, USER));
		return list(l, q);
	}

	// Keyword in text, date within FromDate..ToDate (dates as "yyyyMMdd HHmmss" or a prefix of it)
	static boolean match(JSONObject q, String text, String date) {
		String from = q.optString("FromDate"), to = q.optString("ToDate");
		return text.contains(q.optString("Keyword")) && date.compareTo(from) >= 0
				&& (to.isEmpty() || date.compareTo(to) <= 0 || date.startsWith(to));
	}

	boolean codeOk(JSONObject q, String type) {
		return (type + ":" + q.optString("ValidCode")).equals(codes.get(q.optString("Telephone")));
	}

	JSONObject byTel(String tel) {
		for (JSONObject u : users.values())
			if (u.optString("Telephone").equals(tel))
				return u;
		return null;
	}

	JSONObject newUser(String tel, String password) throws Exception {
		JSONObject u = new JSONObject().put("Uid", id()).put("Telephone", tel).put("Password", password).put("AutoLoginSign", token());
		for (String k : "NickName Sex ProvinceCode CityCode Email PortraitUrl Sender Receiver".split(" "))
			u.put(k, "");
		users.put(u.getString("Uid"), u);
		return u;
	}

	static JSONObject me(JSONObject u) throws Exception {
		return pick(ok(), u, USER + " Email Telephone AutoLoginSign");
	}

	JSONObject withUser(JSONObject o, String uid) throws Exception {
		JSONObject u = users.get(uid);
		return o.put("NickName", u.getString("NickName")).put("PortraitUrl", u.getString("PortraitUrl"));
	}

	JSONObject praise(String pid, String uid) throws Exception {
		for (JSONObject p : praises)
			if (p.getString("Pid").equals(pid) && p.getString("Uid").equals(uid))
				return p;
		return null;
	}

	static JSONObject own(Map<String, JSONObject> m, String id, String uid) throws Exception {
		JSONObject o = m.get(id);
		return o != null && o.getString("Uid").equals(uid) ? o : null;
	}

	static JSONObject pick(JSONObject to, JSONObject from, String keys) throws Exception {
		for (String k : keys.split(" "))
			to.put(k, from.has(k) ? from.get(k) : "");
		return to;
	}

	static void copy(JSONObject to, JSONObject from, String keys) throws Exception {
		for (String k : keys.split(" "))
			if (from.has(k))
				to.put(k, from.get(k));
	}

	static void bump(JSONObject o, String k, int d) throws Exception {
		o.put(k, "" + (num(o.getString(k), 0) + d));
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return d;
		}
	}

	static List<JSONObject> load(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	static <T> List<T> rev(Collection<T> c) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		return l;
	}

	String id() {
		return "" + ++seq;
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date());
	}

	// Keeps an upload and a thumbnail at most w wide; returns their URLs, or null without data
	String[] saveImage(byte[] data, int w) throws Exception {
		if (data == null || data.length == 0)
			return null;
		String name = "/files/" + id();
		byte[] small = data;
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
		if (img != null && img.getWidth() > w) {
			BufferedImage t = new BufferedImage(w, Math.max(1, img.getHeight() * w / img.getWidth()), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = t.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(t, "jpg", out);
			small = out.toByteArray();
		}
		files.put(name, data);
		files.put(name + "s", small);
		return new String[] { base + name, base + name + "s" };
	}

	static byte[] png(String rgb, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(rgb, 16)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
