/*
 * Answers each request by its path, using two tables filled once in the constructor: auth
 * handlers, which run only when the token maps to a user, and open handlers, which run for anyone.
 * Handlers read their fields through Req, then read and change the shared Store in place. Each
 * returns a reply map built with m, ok, done, fail or one, a Store.Upload for a file GET, or null
 * when nothing is found. The legacy servlet routes reply in their own success/msg/rows shape
 * instead.
 */
package server;

import static server.Store.list;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.pick;
import static server.Store.str;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in back end (part of the local server in stubs/server): the endpoints the app calls
 * (LessonApi, ApiRequester, FileDownloader, the uploads, the image and file GETs), each computing
 * its reply from the Store in the format the app reads: {"result":"success"|"fail","code",
 * "message","data"} (the assessment and leave endpoints answer result "1" inside, as their callers
 * check). Endpoints marked auth need the token of a login; a missing or unknown token answers the
 * login-expired code "-94" (ErrorCodes.LOGIN_EXPIRED_CODE).
 */
final class Routes {

	static final String EXPIRED = "-94";

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** One request: its path, its fields (query and body), uploaded files and the token's user. */
	static final class Req {
		String path;
		final Map<String, String> p = new HashMap<>();
		final Map<String, Store.Upload> files = new HashMap<>();
		Map<String, Object> user;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int getInt(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long student() {
			return Store.studentOf(user);
		}
	}

	private final Store s;
	private final Map<String, Handler> open = new HashMap<>();
	private final Map<String, Handler> auth = new HashMap<>();

	Routes(Store s) {
		this.s = s;
		account();
		person();
		home();
		messages();
		lessons();
		homework();
		testing();
		contracts();
		device();
		files();
		legacy();
	}

	/**
	 * Auth routes are checked first, so a path never falls through to open. A token that Store has
	 * ended gives its own message: code "93" for another device, any other code for a changed
	 * password. An unknown token gives EXPIRED. Open routes fall back to the prefix up to the last
	 * slash, so "/media/7.mp3" reaches the "/media/" handler.
	 */
	Object dispatch(Req r) throws Exception {
		r.user = s.userByToken(r.p.get("token"));
		Handler h = auth.get(r.path);
		if (h != null) {
			if (r.user == null && s.ended.containsKey(r.get("token"))) {
				String code = s.ended.get(r.get("token"));
				return fail(code, code.equals("93") ? "您的账号已在其他设备登录" : "密码已修改，请重新登录");
			}
			if (r.user == null) {
				return fail(EXPIRED, "登录已过期，请重新登录");
			}
			return h.handle(r);
		}
		h = open.get(r.path);
		if (h == null && r.path.lastIndexOf('/') > 0) {
			h = open.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
		}
		return h == null ? null : h.handle(r);
	}

	// ---- replies ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			out.put((String) kv[i], kv[i + 1]);
		}
		return out;
	}

	static Map<String, Object> ok(Object data) {
		return m("result", "success", "code", "0", "message", "成功", "data", data);
	}

	static Map<String, Object> done(String message) {
		return m("result", "success", "code", "0", "message", message, "data", "");
	}

	static Map<String, Object> fail(String code, String message) {
		return m("result", "fail", "code", code, "message", message, "data", "");
	}

	/** The reply of the assessment and leave endpoints, whose callers look for result "1". */
	static Map<String, Object> one(Object data) {
		return m("result", "1", "code", "0", "message", "成功", "data", data);
	}

	/**
	 * Pages start at 1. With 25 items, pageIndex 2 and pageSize 10, from is 10, and the items at
	 * 10 to 19 are returned. A pageIndex of 0 or less starts at 0, and a page past the end is
	 * empty.
	 */
	static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
	}

	private int pageSize(Req r) {
		return r.getInt("pageSize", (int) num(s.settings(), "pageSize"));
	}

	// ---- account ----

	private Map<String, Object> loginReply(Map<String, Object> u) {
		return loginReply(u, "");
	}

	private Map<String, Object> loginReply(Map<String, Object> u, String device) {
		Map<String, Object> out = m("result", "success", "code", "0", "message", "登录成功", "token", s.login(u, device));
		out.put("data", pick(u, "userId", "userName", "mobileNo", "nickName", "realName", "headPicture", "identity"));
		return out;
	}

	/** The device a login comes from: its deviceInfo, whose parts the app's two logins write in either order. */
	private static String device(Req r) {
		// The parts are sorted, so "b:a" and "a:b" name the same device. An empty deviceInfo gives
		// "", which turns off the single-login checks in /user/login.
		String[] parts = r.get("deviceInfo").split(":");
		java.util.Arrays.sort(parts);
		return String.join(":", parts);
	}

	private boolean passwordOk(Map<String, Object> u, String md5) {
		return u != null && str(u, "passwordMd5").equalsIgnoreCase(md5);
	}

	private static String openIdField(String type) {
		return type.equals("1") ? "qqOpenId" : type.equals("3") ? "partnerOpenId" : "wxOpenId";
	}

	private Map<String, Object> newUser(String mobile, String passwordMd5) {
		long id = Long.parseLong(s.newId());
		Map<String, Object> u = m("userId", id, "userName", "stu" + id, "mobileNo", mobile, "identity", "stu",
				"nickName", mobile, "realName", "", "headPicture", "", "sex", "1", "gradeId", 0, "provinceId", 0,
				"cityId", 0, "districtId", 0, "address", "", "hopeCurriculum", "", "ownInviteCode", "S" + id,
				"inviteCode", "", "qqOpenId", "", "wxOpenId", "", "remainCountHour", 0, "remainCountYear", 0,
				"passwordMd5", passwordMd5);
		s.list("users").add(u);
		return u;
	}

	private void account() {
		open.put("/user/login", r -> {
			Map<String, Object> u = s.userByAccount(r.get("mobileNo"));
			if (!passwordOk(u, r.get("password"))) {
				return fail("21", "账号或密码错误");
			}
			// Single login holds between app sessions (logins naming their device); direct API logins stand aside.
			if (!device(r).isEmpty() && !r.get("isForce").equals("1") && s.liveElsewhere(u, device(r))) {
				return fail("22", "您的账号已在其他设备登录，是否继续登录？");
			}
			if (!device(r).isEmpty()) {
				s.endSessionsElsewhere(u, device(r), "93");
			}
			return loginReply(u, device(r));
		});
		open.put("/user/thirdLogin", r -> {
			String openId = r.get("openId");
			for (Map<String, Object> u : s.list("users")) {
				if (!openId.isEmpty() && openId.equals(str(u, openIdField(r.get("type"))))) {
					return loginReply(u);
				}
			}
			return fail("61", "该账号还未绑定，请先绑定手机号");
		});
		Handler bindLogin = r -> {
			Map<String, Object> u = s.userByAccount(r.get("mobileNo"));
			// Only /user/loginRegisterAndBind may create a user here, and only for an unknown,
			// well-formed mobile number with a valid SMS code. The new user's password is the one
			// sent, so the passwordOk check that follows passes.
			if (u == null && r.path.equals("/user/loginRegisterAndBind") && r.get("mobileNo").matches("1\\d{10}")) {
				if (!s.checkSmsCode(r.get("mobileNo"), r.get("verifyCode"))) {
					return fail("1", "验证码错误");
				}
				u = newUser(r.get("mobileNo"), r.get("password"));
			}
			if (!passwordOk(u, r.get("password"))) {
				return fail("21", "账号或密码错误");
			}
			if (!r.get("openId").isEmpty()) {
				u.put(openIdField(r.get("type")), r.get("openId"));
			}
			return loginReply(u);
		};
		open.put("/user/loginAndBind", bindLogin);
		open.put("/user/loginRegisterAndBind", bindLogin);
		open.put("/user/register", r -> {
			String mobile = r.get("mobileNo");
			if (s.userByAccount(mobile) != null) {
				return fail("1", "该手机号已注册");
			}
			if (!s.checkSmsCode(mobile, r.get("verifyCode"))) {
				return fail("1", "验证码错误");
			}
			return loginReply(newUser(mobile, r.get("password")));
		});
		auth.put("/logout", r -> {
			s.tokens.remove(r.get("token"));
			return done("已退出");
		});
		open.put("/message/sendVerifyCodeNoImg", r -> {
			String mobile = r.get("mobileNo");
			if (!mobile.matches("1\\d{10}")) {
				return fail("1", "手机号格式不正确");
			}
			if (r.get("codeType").equals("2") && s.userByAccount(mobile) != null) {
				return fail("1", "该手机号已被使用");
			}
			// No SMS can be sent here: the code goes to the server's log.
			System.out.println("[stand-in back end] verify code for " + mobile + ": " + s.sendSmsCode(mobile));
			return m("result", "success", "code", "0", "message", "验证码已发送", "data", m("mobileNo", mobile));
		});
		open.put("/person/setting/getNewPassword", r -> {
			Map<String, Object> u = s.userByAccount(r.get("mobileNo"));
			if (u == null || !s.checkSmsCode(r.get("mobileNo"), r.get("verifyCode"))) {
				return fail("1", "验证码错误");
			}
			u.put("passwordMd5", r.get("newPassword"));
			return done("密码已重置");
		});
		auth.put("/user/bind/inviteCode", r -> {
			if (!str(r.user, "inviteCode").isEmpty()) {
				return fail("1", "已绑定过邀请码");
			}
			Map<String, Object> inviter = s.find("users", "ownInviteCode", r.get("inviteCode"));
			if (inviter == null || inviter == r.user) {
				return fail("1", "邀请码无效");
			}
			r.user.put("inviteCode", r.get("inviteCode"));
			return done("绑定成功");
		});
		for (String kind : new String[] { "QQ", "WX" }) {
			String field = kind.equals("QQ") ? "qqOpenId" : "wxOpenId";
			auth.put("/bind/bind" + kind, r -> {
				String openId = r.get("open" + kind + "Id").isEmpty() ? r.get("openId") : r.get("open" + kind + "Id");
				if (openId.isEmpty() || s.find("users", field, openId) != null) {
					return fail("1", "该账号已绑定其他手机号");
				}
				r.user.put(field, openId);
				return done("绑定成功");
			});
			auth.put("/bind/unbind" + kind, r -> {
				if (str(r.user, field).isEmpty()) {
					return fail("1", "未绑定");
				}
				r.user.put(field, "");
				return done("解绑成功");
			});
		}
	}

	// ---- person ----

	private Map<String, Object> personData(Map<String, Object> u) {
		Map<String, Object> d = pick(u, "nickName", "realName", "sex", "headPicture", "address", "hopeCurriculum", "inviteCode");
		d.put("isQQBind", str(u, "qqOpenId").isEmpty() ? "0" : "1");
		d.put("isWXBind", str(u, "wxOpenId").isEmpty() ? "0" : "1");
		Map<String, Object> province = s.find("provinces", "provinceId", u.get("provinceId"));
		Map<String, Object> city = province == null ? null : Store.find(list(province, "cities"), "cityId", u.get("cityId"));
		Map<String, Object> district = city == null ? null : Store.find(list(city, "districts"), "districtId", u.get("districtId"));
		d.put("grade", m("gradeId", str(u, "gradeId"), "gradeName", s.name("grades", "gradeId", u.get("gradeId"), "gradeName")));
		d.put("province", m("provinceId", str(u, "provinceId"), "provinceName", str(province, "provinceName")));
		d.put("city", m("cityId", str(u, "cityId"), "cityName", str(city, "cityName")));
		d.put("district", m("districtId", str(u, "districtId"), "districtName", str(district, "districtName")));
		for (String k : new String[] { "grade", "province", "city", "district" }) {
			d.putAll(obj(d, k));
		}
		return d;
	}

	private Map<String, Object> editPerson(Req r) {
		if (r.p.containsKey("gradeId") && s.find("grades", "gradeId", r.get("gradeId")) == null) {
			return fail("1", "年级不存在");
		}
		if (r.p.containsKey("sex") && !r.get("sex").matches("[01]")) {
			return fail("1", "性别不正确");
		}
		for (String k : new String[] { "realName", "nickName", "sex", "address", "hopeCurriculum" }) {
			if (r.p.containsKey(k)) {
				r.user.put(k, r.get(k));
			}
		}
		for (String k : new String[] { "gradeId", "provinceId", "cityId", "districtId" }) {
			if (r.p.containsKey(k)) {
				r.user.put(k, (long) r.getInt(k, 0));
			}
		}
		return done("修改成功");
	}

	private void person() {
		auth.put("/person/setting/getAllSetting", r -> ok(personData(r.user)));
		auth.put("/person/edit", this::editPerson);
		auth.put("/student/updateUserInfo", this::editPerson);
		auth.put("/student/checkUserInfo", r -> ok(m("isComplete",
				str(r.user, "realName").isEmpty() || num(r.user, "gradeId") == 0 ? "0" : "1")));
		open.put("/person/setting/getAllGrade", r -> ok(s.list("grades")));
		open.put("/person/setting/getAllSubject", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> sub : s.list("subjects")) {
				out.add(pick(sub, "subjectId", "subjectName"));
			}
			return ok(out);
		});
		auth.put("/person/setting/checkPassword", r -> passwordOk(r.user, r.get("password")) ? done("密码正确") : fail("1", "密码错误"));
		auth.put("/person/setting/changePassword", r -> {
			if (!passwordOk(r.user, r.get("oldPassword"))) {
				return fail("1", "原密码错误");
			}
			if (r.get("newPassword").isEmpty()) {
				return fail("1", "新密码不能为空");
			}
			r.user.put("passwordMd5", r.get("newPassword"));
			s.endSessionsElsewhere(r.user, s.devices.getOrDefault(r.get("token"), ""), "95");
			return done("密码修改成功");
		});
		auth.put("/person/setting/changeMobileNo", r -> {
			String mobile = r.get("newMobileNo");
			if (s.userByAccount(mobile) != null) {
				return fail("1", "该手机号已被使用");
			}
			if (!s.checkSmsCode(mobile, r.get("verifyCode"))) {
				return fail("1", "验证码错误");
			}
			r.user.put("mobileNo", mobile);
			return done("手机号修改成功");
		});
		auth.put("/person/uploadHeadImg", r -> {
			Store.Upload f = r.files.get("multipartFile");
			if (f == null || f.bytes.length == 0) {
				return fail("1", "没有收到图片");
			}
			String url = s.keep(f.name, f.type, f.bytes);
			r.user.put("headPicture", url);
			return m("result", "success", "code", "0", "message", "上传成功", "data", url);
		});
		auth.put("/person/feedback", r -> {
			if (r.get("message").isEmpty()) {
				return fail("1", "请填写反馈内容");
			}
			s.list("feedback").add(m("userId", r.user.get("userId"), "message", r.get("message"), "createdOn", Store.now("yyyy-MM-dd HH:mm")));
			return done("感谢您的反馈");
		});
		open.put("/address/getProvince", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> p : s.list("provinces")) {
				out.add(pick(p, "provinceId", "provinceName"));
			}
			return ok(out);
		});
		open.put("/address/getCity", r -> {
			Map<String, Object> p = s.find("provinces", "provinceId", r.get("provinceId"));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : p == null ? new ArrayList<Map<String, Object>>() : list(p, "cities")) {
				out.add(pick(c, "cityId", "cityName"));
			}
			return ok(out);
		});
		open.put("/address/getDistrict", r -> {
			for (Map<String, Object> p : s.list("provinces")) {
				Map<String, Object> c = Store.find(list(p, "cities"), "cityId", r.get("cityId"));
				if (c != null) {
					return ok(list(c, "districts"));
				}
			}
			return ok(new ArrayList<>());
		});
	}

	// ---- home page, articles, sharing ----

	private List<Object> articles(String kind, String activeType) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : s.list("articles")) {
			if (str(a, "kind").equals(kind) && (activeType == null || str(a, "activeType").equals(activeType))) {
				out.add(pick(a, "tid", "title", "titleDesc", "linkImage", "linkType", "linkUrl", "locationId",
						"shareImage", "shareTitle", "shareUrl", "shareDesc"));
			}
		}
		return out;
	}

	private void home() {
		open.put("/app/index/getIndexData", r -> {
			Map<String, Object> home = obj(s.root, "home");
			Map<String, Object> d = pick(home, "goToClassUrl", "oneToOneUrl", "reservation", "telephone");
			d.put("headLines", articles("headline", null));
			List<Object> booth = articles("booth", null);
			d.put("indexBooth", booth.isEmpty() ? "" : booth.get(0));
			d.put("active", m("items", articles("active", null)));
			d.put("banners", articles("banner", null));
			return ok(d);
		});
		open.put("/app/index/startBanner", r -> ok(obj(s.root, "home").get("startBanner")));
		auth.put("/app/index/getOneToOneIndexData", r -> {
			int coming = 0;
			for (Map<String, Object> l : s.lessonsOf(r.student())) {
				coming += s.lessonStatus(l).equals("0") ? 1 : 0;
			}
			return ok(m("comingLessonCount", coming, "noPayCount", countContracts(r.student(), "UNPAY"), "banners", articles("banner", null)));
		});
		open.put("/app/index/lvb/recommend", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> l : s.list("liveLessons")) {
				Map<String, Object> item = pick(l, "img", "lessonName", "lessonType", "linkUrl", "payCount", "price");
				item.put("queryId", str(l, "lessonId"));
				out.add(item);
			}
			return ok(out);
		});
		open.put("/app/config/getHotActive", r -> {
			List<Object> all = articles("active", r.get("activeType").isEmpty() ? null : r.get("activeType"));
			return ok(m("items", page(all, r.getInt("pageIndex", 1), pageSize(r)), "total", all.size()));
		});
		open.put("/app/config/getRecommend", r -> ok(m("items", articles("headline", null))));
		open.put("/app/config/getConfigContent", r -> {
			Map<String, Object> a = s.find("articles", "tid", r.get("tid"));
			return a == null ? fail("1", "内容不存在") : ok(pick(a, "tid", "title", "author", "content", "createOn", "canShare",
					"shareTitle", "shareDesc", "shareImage", "shareUrl"));
		});
		open.put("/app/config/getShareContent", r -> {
			Map<String, Object> a = s.find("articles", "tid", r.get("tid"));
			return a == null ? fail("1", "内容不存在") : ok(pick(a, "tid", "canShare", "shareTitle", "shareDesc", "shareImage", "shareUrl"));
		});
		open.put("/app/config/getShareTeacher", r -> {
			Map<String, Object> t = s.find("teacherShares", "teacherId", r.get("teacherId"));
			return t == null ? fail("1", "老师不存在") : ok(t);
		});
		auth.put("/invite/getInviteShareInfo", r -> {
			Map<String, Object> d = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : obj(s.root, "inviteShare").entrySet()) {
				d.put(e.getKey(), String.valueOf(e.getValue()).replace("{inviteCode}", str(r.user, "ownInviteCode")));
			}
			return ok(d);
		});
		open.put("/app/student/freeReservation", r -> {
			if (!r.get("mobileNo").matches("1\\d{10}") || r.get("nickName").isEmpty()) {
				return fail("1", "请填写姓名和正确的手机号");
			}
			if (s.find("reservations", "mobileNo", r.get("mobileNo")) != null) {
				return fail("2", "该手机号已预约过");
			}
			s.list("reservations").add(m("mobileNo", r.get("mobileNo"), "nickName", r.get("nickName"),
					"gradeName", r.get("gradeName"), "subjectName", r.get("subjectName"), "createdOn", Store.now("yyyy-MM-dd HH:mm")));
			// The home tab takes code -1 as a booked reservation.
			return m("result", "success", "code", "-1", "message", "预约成功", "data", "");
		});
		auth.put("/student/collectTeacher", r -> collect(r, true));
		auth.put("/student/cancelCollect", r -> collect(r, false));
	}

	private Map<String, Object> collect(Req r, boolean add) {
		if (s.find("teachers", "teacherId", r.get("teacherId")) == null) {
			return fail("1", "老师不存在");
		}
		for (Map<String, Object> c : s.list("collects")) {
			if (num(c, "userId") == num(r.user, "userId") && str(c, "teacherId").equals(r.get("teacherId"))) {
				if (add) {
					return fail("1", "已收藏");
				}
				s.list("collects").remove(c);
				return done("已取消收藏");
			}
		}
		if (!add) {
			return fail("1", "未收藏");
		}
		s.list("collects").add(m("userId", r.user.get("userId"), "teacherId", r.get("teacherId")));
		return done("收藏成功");
	}

	// ---- messages ----

	private List<Map<String, Object>> messagesOf(Req r, String type) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> msg : s.list("messages")) {
			if (num(msg, "userId") == num(r.user, "userId") && (type == null || type.isEmpty() || str(msg, "noticeType").equals(type))) {
				out.add(msg);
			}
		}
		// createTime is compared as text, newest first. This order is what lets getLatestMessages
		// keep the first message it sees for each type.
		out.sort(Comparator.comparing((Map<String, Object> msg) -> str(msg, "createTime")).reversed());
		return out;
	}

	private static int unread(List<Map<String, Object>> l) {
		int n = 0;
		for (Map<String, Object> msg : l) {
			n += str(msg, "isRead").equals("0") ? 1 : 0;
		}
		return n;
	}

	private void messages() {
		auth.put("/notification/getUnreadMessTotalNum", r -> ok(unread(messagesOf(r, null))));
		auth.put("/notification/getLatestMessages", r -> {
			Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
			for (Map<String, Object> msg : messagesOf(r, null)) {
				latest.putIfAbsent(str(msg, "noticeType"), msg);
			}
			// Every category of the centre is listed; an emptied one with blank fields.
			for (Object type : (List<?>) s.settings().get("noticeTypes")) {
				latest.putIfAbsent(String.valueOf(type), m("noticeType", type, "messageId", "", "title", "", "message", "", "url", "", "createTime", ""));
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> msg : latest.values()) {
				Map<String, Object> item = pick(msg, "noticeType", "messageId", "title", "message", "url", "createTime");
				item.put("unReadNum", String.valueOf(unread(messagesOf(r, str(msg, "noticeType")))));
				out.add(item);
			}
			return ok(out);
		});
		auth.put("/notification/getMessageByNoticeType", r -> {
			List<Map<String, Object>> all = messagesOf(r, r.get("noticeType"));
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> msg : page(all, r.getInt("pageIndex", 1), pageSize(r))) {
				items.add(pick(msg, "messageId", "title", "message", "url", "createTime", "isRead"));
			}
			return ok(m("total", all.size(), "items", items));
		});
		auth.put("/notification/updateMessageReadStatus", r -> {
			for (Map<String, Object> msg : messagesOf(r, r.get("noticeType"))) {
				if (r.get("messageId").isEmpty() || r.get("messageId").equals(str(msg, "messageId"))) {
					msg.put("isRead", "1");
				}
			}
			return done("已读");
		});
		auth.put("/notification/delMessage", r -> {
			for (Map<String, Object> msg : messagesOf(r, r.get("noticeType"))) {
				if (r.get("messageId").isEmpty() || r.get("messageId").equals(str(msg, "messageId"))) {
					s.list("messages").remove(msg);
				}
			}
			return done("删除成功");
		});
	}

	// ---- lessons ----

	private String homeworkState(Map<String, Object> lesson) {
		Map<String, Object> h = s.find("homework", "lessonId", lesson.get("lessonId"));
		// Returns "0" when the lesson has no homework, "2" when its status is "1", and "1"
		// otherwise.
		return h == null ? "0" : str(h, "status").equals("1") ? "2" : "1";
	}

	private boolean hasRecord(Map<String, Object> lesson) {
		return s.find("recordings", "lessonId", lesson.get("lessonId")) != null;
	}

	private Map<String, Object> row(Map<String, Object> l) {
		long start = s.lessonStart(l);
		Map<String, Object> row = m("lessonId", str(l, "lessonId"), "lessonStatus", s.lessonStatus(l),
				"lessonType", str(l, "lessonType").isEmpty() ? "1" : str(l, "lessonType"), // the lesson's type; the app refuses leave for type "0"
				"gradeName", s.name("grades", "gradeId", l.get("gradeId"), "gradeName"),
				"subjectName", s.name("subjects", "subjectId", l.get("subjectId"), "subjectName"),
				"teacherName", s.name("teachers", "teacherId", l.get("teacherId"), "teacherName"),
				"startTime", Store.format(start, "yyyy-MM-dd HH:mm"), "endTime", Store.format(s.lessonEnd(l), "HH:mm"),
				"title", str(l, "title"), "keywords", str(l, "keywords"), "isShare", str(l, "isShare"),
				"hasDoc", list(l, "docs").isEmpty() ? "0" : "1", "hasRecord", hasRecord(l) ? "1" : "0",
				"remaining", (start - System.currentTimeMillis()) / 1000,
				"beforeSecond", num(s.settings(), "enterBeforeSeconds"), "afterSecond", num(s.settings(), "enterAfterSeconds"),
				"lessonSecondCount", num(l, "minutes") * 60, "homeworkStatus", homeworkState(l), "courseHours", str(l, "courseHours"));
		return row;
	}

	private boolean matches(Map<String, Object> l, Req r) {
		String day = Store.format(s.lessonStart(l), "yyyy-MM-dd");
		String status = r.get("queryStatus");
		if (r.get("queryPeriod").equals("TODAY") && !day.equals(Store.now("yyyy-MM-dd"))) {
			return false;
		}
		if (!status.isEmpty() && !status.equals("-1") && !status.equals(s.lessonStatus(l))) {
			return false;
		}
		if (!r.get("querySubject").isEmpty() && !r.get("querySubject").equals("-1") && !r.get("querySubject").equals(str(l, "subjectId"))) {
			return false;
		}
		String from = r.get("queryStartDate"), to = r.get("queryEndDate"), date = r.get("queryDate");
		if (from.length() >= 10 && day.compareTo(from.substring(0, 10)) < 0 || to.length() >= 10 && day.compareTo(to.substring(0, 10)) > 0
				|| date.length() >= 10 && !day.equals(date.substring(0, 10))) {
			return false;
		}
		String k = r.get("keywords");
		Map<String, Object> row = row(l);
		return k.isEmpty() || (str(row, "lessonId") + str(row, "title") + str(row, "keywords") + str(row, "teacherName")
				+ str(row, "subjectName")).contains(k);
	}

	private Map<String, Object> lessonOr(Req r) {
		return s.lessonOf(r.student(), r.get("lessonId"));
	}

	private Map<String, Object> comment(Map<String, Object> l, String key, String by, String byId) {
		Map<String, Object> c = new LinkedHashMap<>(obj(l, key));
		c.put("commentBy", by);
		c.put("commentByFid", byId);
		c.put("lessonId", str(l, "lessonId"));
		c.putIfAbsent("createdOn", Store.format(s.lessonEnd(l), "yyyy-MM-dd HH:mm"));
		c.putIfAbsent("smsFid", "");
		return c;
	}

	private List<Map<String, Object>> docsOf(long student) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> l : s.lessonsOf(student)) {
			for (Map<String, Object> d : list(l, "docs")) {
				Map<String, Object> withLesson = new LinkedHashMap<>(d);
				withLesson.put("lessonId", l.get("lessonId"));
				out.add(withLesson);
			}
		}
		return out;
	}

	private String mediaUrl(Map<String, Object> media) {
		return "http://" + str(s.settings(), "mediaHost") + ":" + s.base.replaceAll(".*:", "") + "/media/" + str(media, "docId") + "." + str(media, "fileType");
	}

	/** The student of a GET that carries userId instead of a token. */
	private long studentByParam(Req r) {
		if (r.user != null) {
			return r.student();
		}
		Map<String, Object> u = s.find("users", "userId", r.get("userId"));
		return u == null ? -1 : Store.studentOf(u);
	}

	private void lessons() {
		auth.put("/lesson/getStuLesson", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> l : s.lessonsOf(r.student())) {
				if (matches(l, r)) {
					found.add(l);
				}
			}
			long now = System.currentTimeMillis();
			// Coming lessons first, soonest first; then the past ones, latest first.
			found.sort(Comparator.comparing((Map<String, Object> l) -> s.lessonEnd(l) < now)
					.thenComparing(l -> s.lessonEnd(l) < now ? -s.lessonStart(l) : s.lessonStart(l)));
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> l : page(found, r.getInt("pageIndex", 1), pageSize(r))) {
				items.add(row(l));
			}
			return ok(m("items", items, "total", found.size()));
		});
		auth.put("/lesson/getLessonFilter", r -> {
			List<Object> params = new ArrayList<>();
			for (Map<String, Object> sub : s.list("subjects")) {
				params.add(m("id", str(sub, "subjectId"), "name", str(sub, "subjectName"),
						"value1", s.base + "/img/" + str(sub, "color") + ".png", "value2", s.base + "/img/" + str(sub, "selectedColor") + ".png"));
			}
			return ok(Collections.singletonList(m("name", "subject", "params", params)));
		});
		auth.put("/lesson/getStuTrailVideoList", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> rec : lessonOr(r) == null ? new ArrayList<Map<String, Object>>() : s.list("recordings")) {
				if (str(rec, "lessonId").equals(r.get("lessonId"))) {
					out.add(pick(rec, "id", "voiceTime", "appVersion", "number", "hasVoice"));
				}
			}
			return ok(out);
		});
		auth.put("/lesson/delStuTrailVideo", r -> {
			int removed = 0;
			for (String id : r.get("ids").split("\\^")) {
				Map<String, Object> rec = s.find("recordings", "id", id.trim());
				if (rec != null && s.lessonOf(r.student(), str(rec, "lessonId")) != null) {
					s.list("recordings").remove(rec);
					removed++;
				}
			}
			return removed > 0 ? done("删除成功") : fail("1", "没有可删除的录播");
		});
		open.put("/lesson/getStuTrail", r -> {
			Map<String, Object> rec = s.find("recordings", "id", r.get("trailId"));
			if (rec == null || s.lessonOf(studentByParam(r), str(rec, "lessonId")) == null) {
				return null;
			}
			StringBuilder b = new StringBuilder();
			for (Object line : (List<?>) rec.get("trail")) {
				b.append(line).append('\n');
			}
			return new Store.Upload(str(rec, "id") + ".txt", "text/plain;charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
		});
		open.put("/lesson/getStuVideo", r -> {
			Map<String, Object> rec = s.find("recordings", "id", r.get("videoId"));
			if (rec == null || s.lessonOf(studentByParam(r), str(rec, "lessonId")) == null) {
				return null;
			}
			return new Store.Upload(str(rec, "id") + ".mp3", "audio/mpeg", Media.silentMp3(num(rec, "voiceTime")));
		});
		auth.put("/lesson/enterClass", r -> {
			Map<String, Object> l = lessonOr(r);
			if (l == null) {
				return fail("1", "课程不存在");
			}
			long now = System.currentTimeMillis(), start = s.lessonStart(l);
			if (!s.lessonStatus(l).equals("0") || now < start - num(s.settings(), "enterBeforeSeconds") * 1000) {
				return fail("1", "现在不能进入教室");
			}
			Map<String, Object> stu = s.find("users", "userId", l.get("studentId"));
			Map<String, Object> teacher = s.find("teachers", "teacherId", l.get("teacherId"));
			Map<String, Object> d = m("lessonId", l.get("lessonId"), "linkUrl", s.base + "/page/lesson/" + str(l, "lessonId"),
					"hasMedia", list(l, "media").isEmpty() ? "0" : "1",
					"teacher", m("id", teacher.get("teacherId"), "teacherId", teacher.get("teacherId"), "realName", str(teacher, "teacherName"),
							"type", "T", "headPicture", "", "mobileNo", ""),
					"student", Collections.singletonList(m("id", stu.get("userId"), "realName", str(stu, "realName"), "type", "A",
							"headPicture", str(stu, "headPicture"), "mobileNo", str(stu, "mobileNo"), "currentStu", true)),
					"startFlag", now >= start ? "1" : "0", "socketFlag", 1, "lessonSecondCount", (s.lessonEnd(l) - now) / 1000);
			return ok(d);
		});
		auth.put("/lesson/getLessonStatus", r -> {
			Map<String, Object> l = lessonOr(r);
			if (l == null) {
				return fail("1", "课程不存在");
			}
			long now = System.currentTimeMillis();
			long before = r.getInt("beforeSecond", (int) num(s.settings(), "enterBeforeSeconds")) * 1000L;
			long after = r.getInt("afterSecond", (int) num(s.settings(), "enterAfterSeconds")) * 1000L;
			boolean open = s.lessonStatus(l).equals("0") && now >= s.lessonStart(l) - before && now <= s.lessonEnd(l) + after;
			return ok(m("lessonStatus", s.lessonStatus(l), "roomFlag", open ? "1" : "0"));
		});
		auth.put("/lesson/getLessonComment", r -> {
			Map<String, Object> l = lessonOr(r);
			if (l == null) {
				return fail("1", "课程不存在");
			}
			Map<String, Object> row = row(l);
			Map<String, Object> d = pick(row, "subjectName", "gradeName", "teacherName");
			d.put("startTime", Store.format(s.lessonStart(l), "yyyy-MM-dd HH:mm"));
			d.put("endTime", Store.format(s.lessonEnd(l), "yyyy-MM-dd HH:mm"));
			d.put("lessonStatus", Integer.parseInt(s.lessonStatus(l)));
			d.put("linkUrl", s.base + "/page/lesson/" + str(l, "lessonId"));
			d.put("homeWorkStatus", homeworkState(l));
			d.put("lessonDocNum", String.valueOf(list(l, "docs").size()));
			boolean tc = l.get("teacherComment") != null, sc = l.get("studentComment") != null;
			d.put("teacherCommentFlag", tc ? "1" : "0");
			d.put("teacherComment", tc ? comment(l, "teacherComment", str(row, "teacherName"), str(l, "teacherId")) : "");
			d.put("studentCommentFlag", sc ? "1" : "0");
			d.put("studentComment", sc ? comment(l, "studentComment", str(r.user, "realName"), str(l, "studentId")) : "");
			return ok(d);
		});
		auth.put("/lesson/getLessonCommentConfig", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> item : s.list("evaluateItems")) {
				if (r.get("type").isEmpty() || str(item, "userType").equals(r.get("type"))) {
					out.add(item);
				}
			}
			return ok(out);
		});
		auth.put("/lesson/finishLesson", r -> {
			Map<String, Object> l = lessonOr(r);
			if (l == null) {
				return fail("1", "课程不存在");
			}
			if (!r.get("type").equals("STU")) {
				return fail("1", "只能提交学生评价");
			}
			// Appending "###" gives at least four elements. For example, "A#B" becomes
			// ["A","B","","",""], so titles[0..3] never goes out of bounds.
			String[] titles = (r.get("titles") + "###").split("#", -1);
			Map<String, Object> c = new LinkedHashMap<>();
			for (int i = 1; i <= 4; i++) {
				// Without titles (the student's form sends its answers under the items' paramIds) the items' own titles.
				Map<String, Object> item = Store.find(s.list("evaluateItems"), "paramId", "param" + i);
				c.put("param" + i, r.get("param" + i));
				c.put("param" + i + "Title", titles[i - 1].isEmpty() && item != null ? str(item, "paramTitle") : titles[i - 1]);
			}
			c.put("createdOn", Store.now("yyyy-MM-dd HH:mm"));
			l.put("studentComment", c);
			return done("评价成功");
		});
		auth.put("/lesson/studentFinishLesson", r -> {
			Map<String, Object> l = lessonOr(r);
			if (l == null) {
				return fail("1", "课程不存在");
			}
			l.put("studentLeftAt", Store.now("yyyy-MM-dd HH:mm:ss"));
			return done("已下课");
		});
		auth.put("/lesson/getStuLessonDocList", r -> {
			Map<String, Object> l = lessonOr(r);
			if (l == null) {
				return fail("1", "课程不存在");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> d : list(l, "docs")) {
				List<Object> children = new ArrayList<>();
				for (Map<String, Object> page : list(d, "pages")) {
					children.add(m("docId", page.get("docId")));
				}
				out.add(m("docId", d.get("docId"), "docName", str(d, "docName"), "childDocs", children));
			}
			return ok(out);
		});
		auth.put("/lesson/getMediaList", r -> {
			Map<String, Object> l = lessonOr(r);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> media : l == null ? new ArrayList<Map<String, Object>>() : list(l, "media")) {
				Map<String, Object> item = pick(media, "docId", "docFid", "docName", "fileType", "mediaType", "pageNo");
				item.put("fileUrl", mediaUrl(media));
				out.add(item);
			}
			return ok(out);
		});
		auth.put("/lesson/getStuDocAndMediaList", r -> {
			Map<String, Object> l = lessonOr(r);
			if (l == null) {
				return fail("1", "课程不存在");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> d : list(l, "docs")) {
				out.add(m("docId", d.get("docId"), "docName", str(d, "docName"), "fileType", "PDF", "lessonId", l.get("lessonId"),
						"fileUrl", s.base + "/lesson/DownloadStuLessonFile?docId=" + str(d, "docId") + "&userId=" + str(r.user, "userId")));
			}
			for (Map<String, Object> media : list(l, "media")) {
				out.add(m("docId", media.get("docId"), "docName", str(media, "docName"), "fileType", str(media, "fileType"),
						"lessonId", l.get("lessonId"), "fileUrl", mediaUrl(media)));
			}
			return ok(out);
		});
		open.put("/lesson/viewStuLessonDoc", r -> {
			for (Map<String, Object> d : docsOf(studentByParam(r))) {
				Map<String, Object> page = Store.find(list(d, "pages"), "docId", r.get("docId"));
				if (page != null) {
					return new Store.Upload(r.get("docId") + ".png", "image/png", Media.png(str(page, "color"), 800, 600));
				}
			}
			return null;
		});
		open.put("/lesson/DownloadStuLessonFile", r -> {
			for (Map<String, Object> d : docsOf(studentByParam(r))) {
				if (str(d, "docId").equals(r.get("docId"))) {
					return new Store.Upload(str(d, "docName") + ".pdf", "application/pdf", Media.pdf(str(d, "docName"), list(d, "pages").size()));
				}
			}
			return null;
		});
		open.put("/media/", r -> {
			String id = r.path.replaceAll(".*/", "").replaceAll("\\..*", "");
			for (Map<String, Object> l : s.list("lessons")) {
				Map<String, Object> media = Store.find(list(l, "media"), "docId", id);
				if (media != null) {
					return new Store.Upload(id + ".mp3", "audio/mpeg", Media.silentMp3(num(media, "seconds")));
				}
			}
			return null;
		});
		open.put("/lesson/getLvbLessonInfo", r -> {
			Map<String, Object> l = s.find("liveLessons", "lessonId", r.get("lessonId"));
			if (l == null) {
				return fail("1", "直播课不存在");
			}
			Map<String, Object> d = pick(l, "lessonId", "lessonName", "lessonStatus", "grade", "subject");
			d.put("startTime", String.valueOf(s.lessonStart(l)));
			d.put("endTime", String.valueOf(s.lessonEnd(l)));
			return ok(d);
		});
		auth.put("/getDynamicKey", r -> {
			String uid = r.get("uid").isEmpty() ? str(r.user, "userId") : r.get("uid");
			String seed = str(s.settings(), "keySecret") + ":" + r.get("channelName") + ":" + uid;
			return ok(m("channelKey", Store.sha256("channel:" + seed).substring(0, 32), "recordingKey", Store.sha256("recording:" + seed).substring(0, 32)));
		});
		auth.put("/app/leave/leaveLastCount", r -> {
			Map<String, Object> stu = s.find("users", "userId", r.student());
			return ok(one(m("remainCountHour", str(stu, "remainCountHour"), "remainCountYear", str(stu, "remainCountYear"))));
		});
		auth.put("/app/leave/insertLeave", r -> {
			Map<String, Object> l = s.lessonOf(r.student(), r.get("lessonFid"));
			Map<String, Object> stu = s.find("users", "userId", r.student());
			if (l == null || !s.lessonStatus(l).equals("0") || System.currentTimeMillis() >= s.lessonStart(l)) {
				return ok(m("result", "0", "message", "这节课不能请假"));
			}
			// A leave within 24 hours of the start uses one of each count. An earlier leave uses
			// only remainCountYear.
			boolean soon = s.lessonStart(l) - System.currentTimeMillis() < 24 * 3600 * 1000L;
			if (num(stu, "remainCountYear") <= 0 || soon && num(stu, "remainCountHour") <= 0) {
				return ok(m("result", "0", "message", "请假次数已用完"));
			}
			l.put("state", "leave");
			l.put("leaveReason", r.get("applyReason"));
			stu.put("remainCountYear", num(stu, "remainCountYear") - 1);
			if (soon) {
				stu.put("remainCountHour", num(stu, "remainCountHour") - 1);
			}
			return ok(m("result", "1", "message", "请假成功"));
		});
	}

	// ---- homework ----

	private Map<String, Object> homeworkData(Map<String, Object> h) {
		Map<String, Object> l = s.find("lessons", "lessonId", h.get("lessonId"));
		Map<String, Object> d = pick(h, "homeworkId", "homeworkName", "homeworkType", "status", "isRead", "lessonId",
				"teacherMessage", "teacherAttachment", "studentMessage", "studentAttachment", "studentComment");
		d.put("subjectId", str(l, "subjectId"));
		d.put("subjectName", s.name("subjects", "subjectId", l.get("subjectId"), "subjectName"));
		d.put("gradeId", str(l, "gradeId"));
		d.put("gradeName", s.name("grades", "gradeId", l.get("gradeId"), "gradeName"));
		d.put("teacherName", s.name("teachers", "teacherId", l.get("teacherId"), "teacherName"));
		d.put("studentId", str(l, "studentId"));
		d.put("studentName", s.name("users", "userId", l.get("studentId"), "realName"));
		// the homework screens read these times as epoch milliseconds (DateUtils2.formatTimestamp)
		d.put("createdOn", String.valueOf(s.startedAt + num(h, "createdInMinutes") * 60000L));
		d.put("doneOn", h.containsKey("doneInMinutes") ? String.valueOf(s.startedAt + num(h, "doneInMinutes") * 60000L) : str(h, "doneOn"));
		d.put("requestTime", String.valueOf(s.startedAt + num(h, "requestInMinutes") * 60000L));
		return d;
	}

	private static List<Object> jsonList(String text) {
		try {
			return new ArrayList<>((List<?>) Json.parse(text));
		} catch (RuntimeException e) {
			return new ArrayList<>();
		}
	}

	private List<Map<String, Object>> homeworkOf(long student) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> h : s.list("homework")) {
			if (s.lessonOf(student, str(h, "lessonId")) != null) {
				out.add(h);
			}
		}
		out.sort(Comparator.comparing((Map<String, Object> h) -> num(h, "createdInMinutes")).reversed());
		return out;
	}

	private Map<String, Object> myHomework(Req r) {
		for (Map<String, Object> h : homeworkOf(r.student())) {
			if (str(h, "homeworkId").equals(r.get("homeworkId")) || r.get("homeworkId").isEmpty() && str(h, "lessonId").equals(r.get("lessonId"))) {
				return h;
			}
		}
		return null;
	}

	private void homework() {
		auth.put("/homework/getMyHomework", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> h : page(homeworkOf(r.student()), r.getInt("pageIndex", 1), pageSize(r))) {
				out.add(homeworkData(h));
			}
			return ok(out);
		});
		auth.put("/homework/getHomeworkInfo", r -> {
			Map<String, Object> h = myHomework(r);
			return h == null ? fail("1", "这节课没有作业") : ok(homeworkData(h));
		});
		auth.put("/homework/addHomework", r -> {
			Map<String, Object> h = myHomework(r);
			if (h == null) {
				return fail("1", "作业不存在");
			}
			// the screens read both as JSON arrays (message lines, attachments); a supplement (type 1) adds to them
			boolean more = r.get("type").equals("1");
			List<Object> lines = more ? jsonList(str(h, "studentMessage")) : new ArrayList<>();
			if (!r.get("studentMessage").isEmpty()) {
				lines.add(r.get("studentMessage"));
			}
			List<Object> files = more ? jsonList(str(h, "studentAttachment")) : new ArrayList<>();
			files.addAll(jsonList(r.get("studentAttachment")));
			h.put("studentMessage", Json.write(lines));
			h.put("studentAttachment", Json.write(files));
			h.put("status", "1");
			h.remove("doneInMinutes");
			h.put("doneOn", String.valueOf(System.currentTimeMillis()));
			return ok(homeworkData(h));
		});
		auth.put("/homework/hasNoRead", r -> {
			int n = 0;
			for (Map<String, Object> h : homeworkOf(r.student())) {
				n += str(h, "isRead").equals("0") ? 1 : 0;
			}
			return ok(n);
		});
		auth.put("/homework/setIsRead", r -> {
			Map<String, Object> h = myHomework(r);
			if (h == null) {
				return fail("1", "作业不存在");
			}
			h.put("isRead", "1");
			return done("已读");
		});
	}

	// ---- assessments ----

	private List<Map<String, Object>> evaluationsOf(long student) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> e : s.list("evaluations")) {
			if (num(e, "studentId") == student) {
				out.add(e);
			}
		}
		return out;
	}

	private void testing() {
		auth.put("/pli/findevaluation", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> e : evaluationsOf(r.student())) {
				// status 2 asks for all of them, 1 for those not done (1 not begun, 2 begun), 3 for those done (3, 4 with a report).
				String own = str(e, "status");
				// An empty or "2" status returns every assessment. "1" also returns those with own
				// status "2", and "3" also returns those with own status "4".
				if (r.get("status").equals("2") || r.get("status").isEmpty() || r.get("status").equals(own)
						|| r.get("status").equals("1") && own.equals("2") || r.get("status").equals("3") && own.equals("4")) {
					Map<String, Object> item = pick(e, "id", "title", "status", "grade", "memo", "clientFid", "createdOn");
					item.put("studentFid", str(e, "studentId"));
					item.put("lastUpdatedOn", e.containsKey("lastUpdatedOn") ? str(e, "lastUpdatedOn") : str(e, "createdOn"));
					out.add(item);
				}
			}
			return one(m("leaveList", out));
		});
		auth.put("/pli/findEvaluationCount", r -> {
			int all = 0, complete = 0;
			for (Map<String, Object> e : evaluationsOf(r.student())) {
				all++;
				complete += str(e, "status").equals("3") || str(e, "status").equals("4") ? 1 : 0;
			}
			return one(m("allCount", all, "completeCount", complete, "notCount", all - complete));
		});
		auth.put("/pli/findRedWarn", r -> {
			int waiting = 0;
			for (Map<String, Object> e : evaluationsOf(r.student())) {
				waiting += str(e, "status").equals("1") ? 1 : 0;
			}
			return one(waiting);
		});
		auth.put("/pli/findQuestions", r -> {
			Map<String, Object> e = Store.find(evaluationsOf(r.student()), "id", r.get("evaId"));
			if (e == null) {
				return fail("1", "测评不存在");
			}
			List<Object> topic = new ArrayList<>();
			for (Map<String, Object> q : list(e, "questions")) {
				if (!q.containsKey("answer")) {
					Map<String, Object> item = new LinkedHashMap<>(q);
					item.put("createdOn", str(e, "createdOn"));
					item.put("lastUpdatedOn", str(e, "createdOn"));
					topic.add(item);
				}
			}
			return one(m("count", String.valueOf(list(e, "questions").size()), "questionTime", str(e, "questionTime"), "topic", topic));
		});
		auth.put("/pli/saveAnswer", r -> {
			Map<String, Object> e = Store.find(evaluationsOf(r.student()), "id", r.get("evaluationFid"));
			Map<String, Object> q = e == null ? null : Store.find(list(e, "questions"), "id", r.get("questionFid"));
			if (q == null) {
				return fail("1", "题目不存在");
			}
			q.put("answer", r.get("questionScore"));
			q.put("answerTime", r.get("questionTime"));
			boolean all = true;
			for (Map<String, Object> other : list(e, "questions")) {
				all &= other.containsKey("answer");
			}
			e.put("status", all ? "3" : "2");
			e.put("lastUpdatedOn", Store.now("yyyy-MM-dd HH:mm"));
			return one("");
		});
	}

	// ---- contracts, coupons, orders ----

	private int countContracts(long student, String status) {
		int n = 0;
		for (Map<String, Object> c : s.list("contracts")) {
			n += num(c, "studentId") == student && str(c, "contractStatus").equals(status) ? 1 : 0;
		}
		return n;
	}

	/** The status code the contract screens read: 1 to pay, 2 in progress, 4 done (the list asks by name). */
	private static String statusCode(Map<String, Object> c) {
		String name = str(c, "contractStatus");
		return name.equals("UNPAY") ? "1" : name.equals("PERFORMING") ? "2" : name.equals("COMPLETE") ? "4" : name;
	}

	private Map<String, Object> contractData(Map<String, Object> c) {
		Map<String, Object> d = pick(c, "contractId", "contractNo", "contractType", "isTry", "money", "totalLessonCount", "createdOn");
		d.put("contractStatus", statusCode(c));
		d.put("gradeName", s.name("grades", "gradeId", c.get("gradeId"), "gradeName"));
		return d;
	}

	/** A contract's details: its orders (one a subject; orderId goes out as the order's contractId), gifts and, while unpaid, the usable coupons. */
	private Map<String, Object> contractDetail(Req r, Map<String, Object> c) {
		Map<String, Object> d = contractData(c);
		List<Object> orders = new ArrayList<>();
		for (Map<String, Object> o : list(c, "orders")) {
			Map<String, Object> item = pick(o, "orderPrice", "lessonCount", "realLessonCount", "remainHours");
			item.put("contractId", num(o, "orderId"));
			item.put("subjectName", s.name("subjects", "subjectId", o.get("subjectId"), "subjectName"));
			item.put("teacherName", s.name("teachers", "teacherId", o.get("teacherId"), "teacherName"));
			item.put("shareStuId", str(o, "shareStuId"));
			orders.add(item);
		}
		d.put("orderList", orders);
		d.put("giftList", list(c, "gifts"));
		List<Object> single = new ArrayList<>(), stackable = new ArrayList<>();
		// Coupons are listed only while the contract is UNPAY. validEnd goes out as the epoch
		// milliseconds at the start of that day in the system zone.
		for (Map<String, Object> k : str(c, "contractStatus").equals("UNPAY") ? usableCoupons(r) : new ArrayList<Map<String, Object>>()) {
			Map<String, Object> item = pick(k, "couponId", "couponGroupName", "amount", "condition1", "condition2");
			item.put("validEnd", String.valueOf(java.time.LocalDate.parse(str(k, "validEnd")).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
			(str(k, "stackable").equals("1") ? stackable : single).add(item);
		}
		d.put("unStackableCoupons", single);
		d.put("stackableCoupons", stackable);
		return d;
	}

	private List<Map<String, Object>> usableCoupons(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> k : s.list("coupons")) {
			if (num(k, "studentId") == r.student() && str(k, "status").equals("1")) {
				out.add(k);
			}
		}
		return out;
	}

	/** An order of one of the student's contracts (orderId 0 is a subject not yet ordered). */
	private Map<String, Object> myOrder(Req r, String orderId) {
		for (Map<String, Object> c : s.list("contracts")) {
			Map<String, Object> o = num(c, "studentId") == r.student() ? Store.find(list(c, "orders"), "orderId", orderId) : null;
			if (o != null && num(o, "orderId") != 0) {
				return o;
			}
		}
		return null;
	}

	private Map<String, Object> myContract(Req r, String id) {
		Map<String, Object> c = s.find("contracts", "contractId", id);
		if (c == null) {
			c = s.find("contracts", "contractNo", id);
		}
		return c != null && num(c, "studentId") == r.student() ? c : null;
	}

	private Map<String, Object> order(Req r, String kind, String forId, String amount) {
		Map<String, Object> o = m("orderId", "PO" + s.newId(), "userId", r.user.get("userId"), "kind", kind, "for", forId,
				"channel", r.get("channel"), "amount", amount, "couponIds", r.get("couponIds"), "status", "UNPAID",
				"createdOn", Store.now("yyyy-MM-dd HH:mm:ss"));
		s.list("orders").add(o);
		String params = "orderId=" + o.get("orderId") + "&amount=" + amount + "&channel=" + r.get("channel");
		Map<String, Object> data = m("appid", "stand-in-" + r.get("channel").toLowerCase(), "params", params, "orderId", o.get("orderId"), "status", "UNPAID");
		if (r.get("channel").equals("WEIXIN")) {
			// The fields of a WeChat Pay request (PayReq), signed with the stand-in's key.
			data.putAll(m("partnerid", "stand-in", "prepayid", o.get("orderId"), "noncestr", s.newId(),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
			data.put("sign", Store.md5(data.get("prepayid") + "&" + data.get("noncestr") + "&" + data.get("timestamp") + "&" + str(s.settings(), "keySecret")));
		}
		return m("result", "success", "code", "0", "message", "订单已创建", "reason", "", "data", data);
	}

	private void contracts() {
		auth.put("/app/contract/queryContractList", r -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> c : s.list("contracts")) {
				if (num(c, "studentId") == r.student() && (r.get("contractStatus").isEmpty() || r.get("contractStatus").equals("ALL")
						|| r.get("contractStatus").equals(str(c, "contractStatus")))) {
					items.add(contractData(c));
				}
			}
			return ok(m("noPayCount", countContracts(r.student(), "UNPAY"),
					"contractList", m("total", items.size(), "items", page(items, r.getInt("pageIndex", 1), r.getInt("pageSize", 30)))));
		});
		auth.put("/app/contract/contractDetail", r -> {
			Map<String, Object> c = myContract(r, r.get("contractId").isEmpty() ? r.get("orderId") : r.get("contractId"));
			return c == null ? fail("1", "合同不存在") : ok(contractDetail(r, c));
		});
		auth.put("/app/contract/shareContract", r -> {
			Map<String, Object> o = myOrder(r, r.get("orderId"));
			if (o == null) {
				return fail("1", "订单不存在");
			}
			Map<String, Object> to = s.userByAccount(r.get("mobilePhone"));
			if (to == null || Store.studentOf(to) == r.student()) {
				return fail("1", "请填写对方正确的手机号");
			}
			o.put("shareStuId", String.valueOf(Store.studentOf(to)));
			return done("分享成功");
		});
		auth.put("/app/contract/cancelShareContract", r -> {
			Map<String, Object> o = myOrder(r, r.get("orderId"));
			if (o == null || str(o, "shareStuId").isEmpty()) {
				return fail("1", "该科目未分享");
			}
			o.put("shareStuId", "");
			return done("已取消分享");
		});
		auth.put("/app/coupon/getCouponList", r -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> k : s.list("coupons")) {
				if (num(k, "studentId") == r.student() && (r.get("status").isEmpty() || r.get("status").equals(str(k, "status")))) {
					items.add(pick(k, "couponId", "couponGroupName", "amount", "validEnd", "condition1", "condition2", "status"));
				}
			}
			return ok(m("total", items.size(), "items", page(items, r.getInt("pageIndex", 1), pageSize(r))));
		});
		// Orders are created unpaid; nothing here marks one paid.
		auth.put("/app/pay/start", r -> {
			Map<String, Object> c = myContract(r, r.get("payId"));
			if (c == null || !str(c, "contractStatus").equals("UNPAY")) {
				return m("result", "fail", "code", "1", "message", "合同不需要支付", "reason", "合同不需要支付", "data", "");
			}
			java.math.BigDecimal amount = new java.math.BigDecimal(str(c, "money"));
			List<Map<String, Object>> chosen = new ArrayList<>();
			// Brackets and spaces are stripped, so "[3, 5]" gives ids "3" and "5". Empty ids are
			// skipped, and any id that is not a usable coupon of this student fails the request.
			for (String id : r.get("couponIds").replaceAll("[\\[\\] ]", "").split(",")) {
				Map<String, Object> k = id.isEmpty() ? null : Store.find(usableCoupons(r), "couponId", id);
				if (!id.isEmpty() && k == null) {
					return m("result", "fail", "code", "1", "message", "优惠券不可用", "reason", "优惠券不可用", "data", "");
				}
				if (k != null) {
					chosen.add(k);
					amount = amount.subtract(new java.math.BigDecimal(str(k, "amount")));
				}
			}
			for (Map<String, Object> k : chosen) {
				// One coupon may be of any kind. When two or more are chosen, each must be
				// stackable.
				if (chosen.size() > 1 && !str(k, "stackable").equals("1")) {
					return m("result", "fail", "code", "1", "message", "该优惠券不能叠加使用", "reason", "该优惠券不能叠加使用", "data", "");
				}
			}
			// If the coupons add up to more than the money, the amount is clamped to 0.
			return order(r, "contract", str(c, "contractId"), amount.max(java.math.BigDecimal.ZERO).toPlainString());
		});
		auth.put("/lvbPay/payReturnUrl", r -> {
			Map<String, Object> l = s.find("liveLessons", "lessonId", r.get("productId"));
			if (l == null) {
				return fail("1", "课程不存在");
			}
			return order(r, "live", str(l, "lessonId"), str(l, "price"));
		});
	}

	// ---- device, network, servers, versions, work orders ----

	private List<Object> servers(boolean asText) {
		Map<String, Object> st = s.settings();
		Object port = asText ? str(st, "socketPort") : st.get("socketPort");
		Object udp = asText ? str(st, "udpPort") : st.get("udpPort");
		return Collections.singletonList(m("ip", str(st, "socketHost"), "port", port, "udpPort", udp));
	}

	private void device() {
		open.put("/device/update", r -> {
			s.list("devices").add(m("userId", r.get("userId"), "sysInfo", r.get("sysInfo"), "deviceInfo", r.get("deviceInfo"),
					"appSource", r.get("appSource"), "updatedOn", Store.now("yyyy-MM-dd HH:mm:ss")));
			return done("成功");
		});
		open.put("/device/errReport", r -> {
			s.list("errorReports").add(new LinkedHashMap<String, Object>(r.p));
			return done("成功");
		});
		open.put("/device/uploadPingTest", r -> {
			Map<String, Object> report = new LinkedHashMap<String, Object>(r.p);
			report.put("at", System.currentTimeMillis());
			s.list("pingReports").add(report);
			return done("成功");
		});
		open.put("/device/getLastPingInterval", r -> {
			Map<String, Object> last = null;
			for (Map<String, Object> p : s.list("pingReports")) {
				last = str(p, "userId").equals(r.get("userId")) ? p : last;
			}
			// With no report from this user, the interval is the pingIntervalMinutes setting.
			// Otherwise it is the whole minutes since the latest report in the list.
			long minutes = last == null ? num(s.settings(), "pingIntervalMinutes") : (System.currentTimeMillis() - num(last, "at")) / 60000;
			return ok(m("pingInterval", minutes, "pingInfo", last == null ? "" : str(last, "testList")));
		});
		open.put("/server/getCloudServer", r -> ok(m("domain", str(s.settings(), "socketHost"))));
		open.put("/server/getCloudServerIp", r -> {
			Map<String, Object> st = s.settings();
			return ok(m("ip", str(st, "socketHost"), "socketIP", str(st, "socketHost"), "port", st.get("socketPort"),
					"udpPort", st.get("udpPort"), "portUdp", st.get("udpPort"), "type", 2));
		});
		open.put("/server/getCloudServerList", r -> ok(m("serverList", servers(false))));
		open.put("/server/getCloudServerIpList", r -> ok(servers(false)));
		open.put("/app/netWork/getIPList", r -> ok(servers(true)));
		open.put("/version/getLatestVersion", r -> {
			Map<String, Object> v = new LinkedHashMap<>(obj(s.settings(), "latestVersion"));
			v.put("downloadUrl", s.base + "/download/student-" + str(v, "version") + ".apk");
			return ok(v);
		});
		open.put("/download/", r -> new Store.Upload(r.path.replaceAll(".*/", ""), "application/vnd.android.package-archive",
				("stand-in package " + r.path).getBytes(StandardCharsets.UTF_8)));
		open.put("/version/getEmotion", r -> ok(m("version", "1", "emotions", s.root.getOrDefault("emotions", new ArrayList<>()))));
		open.put("/now", r -> ok(System.currentTimeMillis()));
		auth.put("/tea/workorder/getSelectMenu", r -> ok(obj(s.settings(), "workOrderMenu")));
		auth.put("/tea/workorder/addWorkOrder", r -> {
			if (r.get("content").isEmpty()) {
				return fail("1", "请描述问题");
			}
			Map<String, Object> w = m("workOrderId", s.newId(), "userId", r.user.get("userId"), "status", "UNTREATED",
					"createdOn", Store.now("yyyy-MM-dd HH:mm"));
			for (String k : new String[] { "content", "imgUrl", "lessonFid", "questionType", "urgentType" }) {
				w.put(k, r.get(k));
			}
			s.list("workOrders").add(w);
			return done("提交成功");
		});
		auth.put("/tea/workorder/hasUntreated", r -> {
			int n = 0;
			for (Map<String, Object> w : s.list("workOrders")) {
				n += num(w, "userId") == num(r.user, "userId") && str(w, "status").equals("UNTREATED") ? 1 : 0;
			}
			return ok(n);
		});
	}

	// ---- uploads and files ----

	private void files() {
		open.put("/file/uploadLessonImg", r -> {
			Store.Upload f = r.files.get("image");
			if (f == null || f.bytes.length == 0) {
				return m("result", "fail", "code", "1", "message", "NO IMAGE", "data", "");
			}
			return m("result", "success", "code", "0", "message", "SUCCESS", "data", m("url", s.keep(f.name, f.type, f.bytes)));
		});
		open.put("/log/logUpload", r -> {
			Store.Upload f = r.files.get("multipartFile");
			if (f == null) {
				return fail("1", "没有收到日志");
			}
			s.list("logs").add(m("name", r.get("lessonId"), "url", s.keep(f.name, f.type, f.bytes), "at", Store.now("yyyy-MM-dd HH:mm:ss")));
			return done("上传成功");
		});
		open.put("/files/", r -> s.files.get(r.path.substring("/files/".length())));
		open.put("/img/", r -> new Store.Upload("img.png", "image/png", Media.png(r.path.replaceAll(".*/", "").replace(".png", ""), 96, 96)));
	}

	// ---- the old servlets of the tablet screens (reply: {"success", "msg", "rows"}) ----

	private static final String[] LEGACY_STATUS = { "0", "未上课", "1", "已上课", "2", "请假", "4", "缺课" };

	private Map<String, Object> legacyRow(Map<String, Object> l) {
		String status = s.lessonStatus(l), label = status;
		for (int i = 0; i < LEGACY_STATUS.length; i += 2) {
			if (LEGACY_STATUS[i].equals(status)) {
				label = LEGACY_STATUS[i + 1];
			}
		}
		return m("lessonId", l.get("lessonId"), "title", str(l, "title"), "status", label,
				"teacherId", l.get("teacherId"), "teacherNickName", s.name("teachers", "teacherId", l.get("teacherId"), "teacherName"),
				"teacherUcUserName", "t" + str(l, "teacherId"), "subjectName", s.name("subjects", "subjectId", l.get("subjectId"), "subjectName"),
				"timespan", Store.format(s.lessonStart(l), "MM-dd HH:mm") + "-" + Store.format(s.lessonEnd(l), "HH:mm"),
				"enable", status.equals("0"));
	}

	private void legacy() {
		open.put("/mis/data/clients/ClientServlet", r -> {
			// Only the digits of filters are kept to form the userId. If filters has no digits,
			// parseLong throws.
			Map<String, Object> u = s.find("users", "userId", Long.parseLong(r.get("filters").replaceAll("\\D", "")));
			return m("success", u != null, "rows", u == null ? new ArrayList<>() : Collections.singletonList(pick(u, "consultantRealName")));
		});
		open.put("/mis/data/conf/ConfCourseSubjectServlet", r -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> sub : s.list("subjects")) {
				rows.add(pick(sub, "subjectId", "subjectName"));
			}
			return m("success", true, "rows", rows);
		});
		open.put("/mis/data/business/lessons/BusinessLessonsServlet", r -> {
			long student = r.getInt("studentId", -1);
			String action = r.get("action");
			String today = Store.format(System.currentTimeMillis(), "yyyy-MM-dd");
			List<Object> rows = new ArrayList<>();
			if (action.equals("search_teachers_by_student")) {
				for (Map<String, Object> l : s.lessonsOf(student)) {
					Map<String, Object> t = s.find("teachers", "teacherId", l.get("teacherId"));
					boolean subject = r.get("subjectId").matches("0?") || r.get("subjectId").equals(str(l, "subjectId"));
					Map<String, Object> row = t == null ? null : m("userId", t.get("teacherId"), "nickName", str(t, "teacherName"));
					if (row != null && subject && !rows.contains(row) && str(t, "teacherName").contains(r.get("realName"))) {
						rows.add(row);
					}
				}
				return m("success", true, "rows", rows);
			}
			if (action.equals("finish_lesson_by_student")) {
				Map<String, Object> l = s.find("lessons", "lessonId", r.get("lessonId"));
				if (l == null || r.get("appraiseType").isEmpty()) {
					return m("success", false, "msg", "评价失败");
				}
				l.put("studentAppraise", m("appraiseType", r.get("appraiseType"), "appraises", r.get("appraises")));
				return m("success", true, "msg", "评价成功");
			}
			if (!action.equals("get_today_lessons_by_student") && !action.equals("search_lessons_by_student")) {
				return m("success", false, "msg", "未知的操作");
			}
			for (Map<String, Object> l : s.lessonsOf(student)) {
				String day = Store.format(s.lessonStart(l), "yyyy-MM-dd");
				boolean in = action.equals("get_today_lessons_by_student") ? day.equals(today)
						: day.compareTo(r.get("startTime")) >= 0 && day.compareTo(r.get("endTime")) <= 0
						&& (r.get("subjectId").equals("-1") || r.get("subjectId").equals(str(l, "subjectId")))
						&& (r.get("lessonStatus").equals("-1") || r.get("lessonStatus").equals(s.lessonStatus(l)));
				if (in) {
					rows.add(legacyRow(l));
				}
			}
			return m("success", true, "rows", rows);
		});
		open.put("/mis/data/business/messages/BusinessMessagesServlet", r -> {
			String action = r.get("action"), user = r.get("userId");
			if (s.find("users", "userId", user) == null) {
				return m("success", false, "msg", "用户不存在");
			}
			if (action.equals("get_ymail")) {
				List<Object> rows = new ArrayList<>();
				for (Map<String, Object> msg : s.list("messages")) {
					if (str(msg, "userId").equals(user) && str(msg, "noticeType").equals("ASSISTANE")) {
						rows.add(pick(msg, "messageId", "message", "createTime"));
					}
				}
				return m("success", true, "total", rows.size(), "rows", rows);
			}
			if ((!action.equals("add_consult") && !action.equals("add_complaints")) || r.get("message").isEmpty()) {
				return m("success", false, "msg", "无效的请求");
			}
			@SuppressWarnings("unchecked")
			List<Object> sent = (List<Object>) s.root.computeIfAbsent("sentMessages", k -> new ArrayList<Object>());
			sent.add(m("userId", user, "kind", action, "message", r.get("message")));
			return m("success", true, "msg", "提交成功");
		});
		open.put("/phone/lesson/finish", r -> {
			// token: the MD5 of userId + time + key, from position key on, as long as the userId
			String user = r.get("userId"), key = r.get("key");
			// key must be one or two digits. The token must equal the part of the MD5 hex that
			// starts at position key and is as long as the userId. For example, key "3" with a
			// four-digit userId compares md5 characters 3 to 6.
			int begin = key.matches("\\d{1,2}") ? Integer.parseInt(key) : -1;
			String md5 = Store.md5(user + r.get("time") + key);
			boolean ok = s.find("users", "userId", user) != null && begin >= 0 && begin + user.length() <= md5.length()
					&& md5.substring(begin, begin + user.length()).equals(r.get("token"));
			return m("success", ok, "msg", ok ? "已下课" : "校验失败");
		});
		open.put("/utils/user/app/changePassword", r -> {
			Map<String, Object> u = s.find("users", "userName", r.get("userName"));
			if (!passwordOk(u, r.get("oldPassword"))) {
				return m("success", false, "msg", "原密码错误");
			}
			u.put("passwordMd5", r.get("newPassword"));
			return m("success", true, "msg", "密码修改成功");
		});
	}
}
