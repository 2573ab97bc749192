/*
 * 门户服务替身 (stand-in for the app's portal server, which can't be had): the JDK's HttpServer + Gson,
 * bound to 127.0.0.1, data from stubs/portal/seed.json (path relative to the project root).
 * Start: PortalServer.start(port) / stop(); main() takes the port from url_cs in src/main/assets/config.properties.
 * The system property portal.seed, when set, names another seed file (a test's variant of seed.json).
 *
 * Seed logins (工号 / 密码 / 登录地区 / 短信):
 *   sd0001 / sd123456 / 山东 8370000 (济南 8370100, 青岛 8370200) / 无需短信 (smspwd "N"); channels 37010001 (isStrBusi 10), 37020002 (isStrBusi 20)
 *   bj0002 / bj123456 / 北京 8110000 (东城 8110100, 海淀 8110200) / 需要短信: 4-digit code, printed here and returned as randomCode
 *      with msgnumber 5590 (the login screens show randomCode only then, and then take a 4-character code)
 *   qd0003 / qd123456 / 山东 青岛 8370200 / 无需短信; channel 37020002 only (isStrBusi 20); 手势 "01258" (row*3+column of each cell)
 *   jn0004 / jn123456 / 山东 济南 8370100 / 无需短信; channel 37010004 only (pic_ctrl "ON": 读卡界面显示证件照片; the others' "Y"/"N" hide it)
 *
 * Envelope {"code":"0","data":...}; a refused value: code "1", data = reason; no logged-in session: code "-9999".
 * Session = cookie JSESSIONID set by the login; until smsValid passes only smsValid, reSend and logout are open.
 * Body: JSON (entity), form fields or the query string, all read the same way. E = JSON POST, G = GET, F = form POST.
 * Open without session:
 *   E /staff/login/applogindo?prov=   staffCode, password (MD5 hex), staffProvCode (province or its city), prov = its pinyin
 *                                     (isHand "true": password = MD5 of the gesture pattern, checked against the staff's gesture)
 *                                     → data.staff, ifSend, msgnumber, randomCode
 *   E /getDataGuardUrl                → [{area, url = this server}]
 *   E /ecs_appmanager/service/http/queryVersionUpdateInfo.do  versionCode (+platform) → UpdateBean, or data null when
 *                                     versionCode >= latest; isForce "true" below the seed's minVersionNum
 *   F any path containing "print"     → application/pdf listing the posted fields (non-ASCII as \\uXXXX)
 * Session needed:
 *   F /staff/login/smsValid           smspwd = the code (or "N" when the staff needs none) → channelList{channelList[]}, menuList
 *   G /staff/login/reSend?smsErrorCount=  new code → randomCode
 *   E /agent/staffMgr/setCurrentChannel  channelId of the staff → isStrBusi, menuList
 *   E /staff/login/logout             ends the session → randomCode ""
 *   E /staff/queryMenu                → menuList of the current channel
 *   E /app/staffMgr/staffPwd          staffId, oldPwd (MD5, if given) must match; newPwd (MD5) becomes the password
 *   E /app/orderQuery/area            → provinces (Area_item_Bean), isChannelArea "Y" for the current channel's province
 *   E /app/orderQuery/commonRegionChilden  parentAreaId → its cities
 *   E /app/cust/queryCertType         → [{certTypeCd, name, isDefault}]
 *   E /app/cust/queryCustInfo         areaId (+diffPlace local) and acctNbr (+prodClass) | identityCd+identityNum |
 *                                     queryType acctCd/custNumber + queryTypeValue → {jumpAuthflag, custInfos[]}
 *   E /app/cust/prodInfoQuery         custId (+acctNbr, prodClass, curPage, pageSize) → prodInstInfos[]
 *   E /app/cust/custInfoAuth          prodPwd against the product accessNumber (or the last found customers' products)
 *   G /staff/login/custAuthSmsSend?phoneNum=  mobile of a customer (or the last found customer's) → new 6-digit randomCode
 *   F /staff/login/custAuthSmsValid   smspwd = that code
 *   E /app/cust/custCertAuth          the lookup fields must find oldCustId
 *   E /secondBusi/querySecondBusinessMenuAuthJson  menuId → rule1..rule8, authTypeStr
 *   E /secondBusi/saveAuthRecord, /common/saveCloudLog  kept → recordCount / logCount
 *   E /app/report/qryCountInfoList    countList[0]: the staff's orders today (uploads / agreePhoto) and the signed ones
 *   E /app/main/notice                list (infoList, intervalTime), or with bulletinId the detail with attachs[{name, noticeurl}]
 *   E /app/main/getNoticeUrl          id → attachs
 *   F /app/main/downloadNoticeAttach  fileUrl = a noticeurl → the attachment's bytes
 *   G /notice/{bulletinId}/{n}        a noticeurl (full address on this server), no session needed → the attachment's bytes
 *   E /app/cust/decodeUserInfo        mac, userInfo = Base64 of the card JSON → data.userInfo (JSON string)
 *   E /common/getCloudParam           deviceSerial → {successed, code, data{appId, nonce, timestamp, signature, businessExt}}
 *   E /common/decodeCert              data = Base64 of the card JSON → data (JSON string)
 *   E /app/mktRes/upLoadPicturesFileToFtp  picturesInfo (JSON string), olId (new virOlId if empty) → data.reult.result
 *   E /order/sign/agreePhoto          olId + a list of photos → photoCount
 */
package portal;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalServer {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final List<String> OPEN = Arrays.asList("/staff/login/applogindo", "/getDataGuardUrl",
			"/ecs_appmanager/service/http/queryVersionUpdateInfo.do");
	static final List<String> PENDING = Arrays.asList("/staff/login/smsValid", "/staff/login/reSend", "/staff/login/logout");
	static final String[] CARD = {"effDate", "certOrg", "expDate", "signature", "identityPic", "partyName", "bornDay", "nation", "gender", "certNumber", "certAddress"};

	final HttpServer server;
	final ExecutorService pool = Executors.newCachedThreadPool();
	final JsonObject seed;
	final Map<String, Sess> sessions = new HashMap<String, Sess>();
	final List<JsonObject> authRecords = new ArrayList<JsonObject>();
	final List<JsonObject> cloudLogs = new ArrayList<JsonObject>();
	final Map<String, JsonObject> orders = new HashMap<String, JsonObject>(); // olId -> {staffCode, date, pictures, photos}
	final SecureRandom random = new SecureRandom();
	int seq = 0;

	/** 一个登录会话 */
	static class Sess {
		String id, smsCode, channelId, custSmsCode, custPhone;
		JsonObject staff;
		boolean active;
		List<JsonObject> lastCusts = new ArrayList<JsonObject>();
	}

	PortalServer(int port) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("portal.seed", "stubs/portal/seed.json")), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("menus").entrySet())
			fillMenus(e.getValue().getAsJsonArray(), null);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	public static PortalServer start(int port) {
		try {
			PortalServer p = new PortalServer(port);
			p.server.start();
			System.out.println("[portal] 门户替身已启动 http://127.0.0.1:" + port);
			return p;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		System.out.println("[portal] 已停止");
	}

	public static void main(String[] args) throws IOException {
		Properties props = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("src/main/assets/config.properties"), StandardCharsets.UTF_8)) {
			props.load(in);
		}
		start(URI.create(props.getProperty("url_cs").trim()).getPort());
		System.out.println("[portal] 登录: sd0001/sd123456 山东(无短信)  bj0002/bj123456 北京(短信验证码打印在此)");
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		JsonObject p = new JsonObject();
		JsonObject reply;
		try {
			form(ex.getRequestURI().getRawQuery(), p);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{"))
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
					p.add(e.getKey(), e.getValue());
			else
				form(body, p);
			synchronized (this) {
				reply = dispatch(ex, path, p);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = no("请求数据有误:" + e.getMessage());
		}
		if (reply == null)
			return; // 已直接写出字节流
		System.out.println("[portal] " + ex.getRequestMethod() + " " + path + " -> " + str(reply, "code")
				+ ("0".equals(str(reply, "code")) ? "" : " " + str(reply, "data")));
		send(ex, "-404".equals(str(reply, "code")) ? 404 : 200, "application/json;charset=UTF-8",
				GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
	}

	JsonObject dispatch(HttpExchange ex, String path, JsonObject p) throws IOException {
		Sess s = session(ex);
		if (path.toLowerCase().contains("print"))
			return print(ex, path, p);
		if (path.startsWith("/notice/"))
			return download(ex, notices(null), path.substring(8));
		if (!OPEN.contains(path) && (s == null || !s.active && !PENDING.contains(path)))
			return obj("code", "-9999", "data", "会话已失效，请重新登录");
		switch (path) {
			case "/staff/login/applogindo": return login(ex, p, s);
			case "/getDataGuardUrl": return dataGuard(ex);
			case "/ecs_appmanager/service/http/queryVersionUpdateInfo.do": return version(ex, p);
			case "/staff/login/smsValid": return smsValid(s, p);
			case "/staff/login/reSend": return reSend(s, p);
			case "/agent/staffMgr/setCurrentChannel": return setChannel(s, p);
			case "/staff/login/logout": sessions.remove(s.id); return ok(obj("randomCode", "", "staffCode", str(s.staff, "staffCode")));
			case "/staff/queryMenu": return ok(obj("menuList", menus(channel(s.channelId))));
			case "/app/staffMgr/staffPwd": return staffPwd(s, p);
			case "/app/orderQuery/area": return areas(s);
			case "/app/orderQuery/commonRegionChilden": return cities(s, p);
			case "/app/cust/queryCertType": return ok(seed.get("certTypes"));
			case "/app/cust/queryCustInfo": return queryCust(s, p);
			case "/app/cust/prodInfoQuery": return prodQuery(p);
			case "/app/cust/custInfoAuth": return custAuth(s, p);
			case "/staff/login/custAuthSmsSend": return custSmsSend(s, p);
			case "/staff/login/custAuthSmsValid": return custSmsValid(s, p);
			case "/app/cust/custCertAuth": return custCertAuth(s, p);
			case "/secondBusi/querySecondBusinessMenuAuthJson": return rules(p);
			case "/secondBusi/saveAuthRecord": return keep(authRecords, s, p, "recordCount");
			case "/common/saveCloudLog": return keep(cloudLogs, s, p, "logCount");
			case "/app/report/qryCountInfoList": return counts(s);
			case "/app/main/notice": return notice(s, p);
			case "/app/main/getNoticeUrl": return noticeUrl(s, p);
			case "/app/main/downloadNoticeAttach": return download(ex, notices(s), str(p, "fileUrl").replace(noticeBase(), ""));
			case "/app/cust/decodeUserInfo": return decodeUserInfo(p);
			case "/common/getCloudParam": return cloudParam(p);
			case "/common/decodeCert": return decodeCert(p);
			case "/app/mktRes/upLoadPicturesFileToFtp": return upload(s, p);
			case "/order/sign/agreePhoto": return agreePhoto(s, p);
			default: return obj("code", "-404", "data", "未知的接口:" + path);
		}
	}

	Sess session(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>()))
			for (String c : h.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1]))
					return sessions.get(kv[1]);
			}
		return null;
	}

	static void form(String text, JsonObject p) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			p.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes, String fileName) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (fileName != null)
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---------------------------------------------------------------- 登录, 渠道, 菜单

	JsonObject login(HttpExchange ex, JsonObject p, Sess old) {
		JsonObject st = find(seed.getAsJsonArray("staff"), "staffCode", str(p, "staffCode"));
		if (st == null || !str(st, "true".equals(str(p, "isHand")) ? "gesture" : "password").equalsIgnoreCase(str(p, "password")))
			return no("工号或密码错误");
		JsonObject prov = province(str(p, "staffProvCode"));
		if (prov == null || !str(prov, "commonRegionId").equals(str(st, "provCode")))
			return no("工号不属于所选地区");
		if (!str(prov, "py").equals(str(p, "prov")))
			return no("登录省份与所选地区不符");
		if (old != null)
			sessions.remove(old.id);
		Sess s = new Sess();
		s.id = hex(16);
		s.staff = st;
		s.channelId = st.getAsJsonArray("channels").get(0).getAsString();
		s.active = !st.get("sms").getAsBoolean();
		if (!s.active) {
			s.smsCode = digits(4);
			System.out.println("[portal] 短信验证码 " + s.smsCode + " -> 工号 " + str(st, "staffCode"));
		}
		sessions.put(s.id, s);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/; HttpOnly");
		return ok(obj("staff", staffJson(s), "ifSend", s.active ? "N" : "Y", "msgnumber", s.active ? "" : "5590",
				"randomCode", s.active ? "" : s.smsCode));
	}

	JsonObject staffJson(Sess s) {
		JsonObject st = s.staff, ch = channel(s.channelId);
		return obj("staffId", str(st, "staffId"), "staffCode", str(st, "staffCode"), "staffName", str(st, "staffName"),
				"areaId", str(st, "areaId"), "areaName", areaName(str(st, "areaId")), "provinceCode", str(st, "provCode"),
				"channelId", str(ch, "id"), "channelName", str(ch, "name"));
	}

	JsonObject smsValid(Sess s, JsonObject p) {
		String code = str(p, "smspwd");
		if (s.smsCode != null ? !s.smsCode.equals(code) : !"N".equals(code))
			return no(s.smsCode != null ? "短信验证码错误" : "本工号无需短信验证");
		s.smsCode = null;
		s.active = true;
		JsonArray list = new JsonArray();
		for (JsonElement id : s.staff.getAsJsonArray("channels"))
			list.add(channelJson(channel(id.getAsString())));
		return ok(obj("channelList", obj("channelList", list), "menuList", menus(channel(s.channelId))));
	}

	JsonObject reSend(Sess s, JsonObject p) {
		if (s.smsCode == null)
			return no("无需短信验证");
		s.smsCode = digits(4);
		System.out.println("[portal] 短信验证码(重发 " + str(p, "smsErrorCount") + ") " + s.smsCode + " -> 工号 " + str(s.staff, "staffCode"));
		return ok(obj("randomCode", s.smsCode));
	}

	JsonObject setChannel(Sess s, JsonObject p) {
		String id = str(p, "channelId");
		if (!s.staff.getAsJsonArray("channels").contains(new JsonPrimitive(id)))
			return no("无权使用该渠道");
		s.channelId = id;
		JsonObject ch = channel(id);
		return ok(obj("channelId", id, "channelName", str(ch, "name"), "isStrBusi", str(ch, "isStrBusi"), "menuList", menus(ch)));
	}

	JsonObject staffPwd(Sess s, JsonObject p) {
		if (!str(s.staff, "staffId").equals(str(p, "staffId")))
			return no("只能修改本人密码");
		if (!"CLEAR".equals(str(p, "actionType"))) {
			if (p.has("oldPwd") && !str(p, "oldPwd").equalsIgnoreCase(str(s.staff, "password")))
				return no("原密码错误");
			if (str(p, "newPwd").length() != 32)
				return no("新密码格式错误");
			s.staff.addProperty("password", str(p, "newPwd").toLowerCase());
		}
		return ok(obj("staffId", str(s.staff, "staffId"), "actionType", str(p, "actionType")));
	}

	JsonObject channel(String id) {
		return find(seed.getAsJsonArray("channels"), "id", id);
	}

	JsonObject channelJson(JsonObject ch) {
		JsonObject c = ch.deepCopy();
		c.remove("menus");
		JsonObject city = city(str(ch, "areaId"));
		c.addProperty("cityName", str(city, "regionName"));
		c.addProperty("areaName", str(city, "regionName"));
		c.addProperty("provinceName", str(province(str(ch, "areaId")), "regionName"));
		c.addProperty("zoneNumber", str(city, "zoneNumber"));
		return c;
	}

	JsonArray menus(JsonObject ch) {
		return seed.getAsJsonObject("menus").getAsJsonArray(str(ch, "menus"));
	}

	/** 菜单树补齐 parentResourceId / isMainMenu / childMenuResources */
	static void fillMenus(JsonArray list, String parent) {
		for (JsonElement e : list) {
			JsonObject m = e.getAsJsonObject();
			m.add("parentResourceId", parent == null ? JsonNull.INSTANCE : new JsonPrimitive(parent));
			if (!m.has("isMainMenu"))
				m.addProperty("isMainMenu", "Y");
			if (!m.has("childMenuResources"))
				m.add("childMenuResources", new JsonArray());
			fillMenus(m.getAsJsonArray("childMenuResources"), str(m, "resourceId"));
		}
	}

	// ---------------------------------------------------------------- 地区

	JsonObject province(String areaId) {
		for (JsonElement e : seed.getAsJsonArray("provinces")) {
			JsonObject pv = e.getAsJsonObject();
			if (str(pv, "commonRegionId").equals(areaId) || find(pv.getAsJsonArray("cities"), "commonRegionId", areaId) != null)
				return pv;
		}
		return null;
	}

	JsonObject city(String areaId) {
		JsonObject pv = province(areaId);
		return pv == null ? null : find(pv.getAsJsonArray("cities"), "commonRegionId", areaId);
	}

	String areaName(String areaId) {
		JsonObject c = city(areaId);
		return c != null ? str(c, "regionName") : str(province(areaId), "regionName");
	}

	JsonObject areaItem(JsonObject a, JsonObject parent, boolean channelArea) {
		return obj("commonRegionId", str(a, "commonRegionId"), "regionCode", str(a, "regionCode"), "regionName", str(a, "regionName"),
				"areaLevel", parent == null ? "2" : "3", "parentId", parent == null ? "" : str(parent, "commonRegionId"),
				"parentNodeId", parent == null ? "" : str(parent, "commonRegionId"), "isChannelArea", channelArea ? "Y" : "N",
				"isAllRegionFlag", "N");
	}

	JsonObject areas(Sess s) {
		String chArea = str(channel(s.channelId), "areaId");
		JsonArray list = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("provinces"))
			list.add(areaItem(e.getAsJsonObject(), null, e.getAsJsonObject() == province(chArea)));
		return ok(list);
	}

	JsonObject cities(Sess s, JsonObject p) {
		JsonObject pv = find(seed.getAsJsonArray("provinces"), "commonRegionId", str(p, "parentAreaId"));
		if (pv == null)
			return no("地区不存在");
		String chArea = str(channel(s.channelId), "areaId");
		JsonArray list = new JsonArray();
		for (JsonElement e : pv.getAsJsonArray("cities"))
			list.add(areaItem(e.getAsJsonObject(), pv, str(e.getAsJsonObject(), "commonRegionId").equals(chArea)));
		return ok(list);
	}

	/** areaId 在 within 之内: 8370000 含 837xxxx, 8370100 含 83701xx */
	static boolean inArea(String areaId, String within) {
		String prefix = within;
		while (prefix.length() > 3 && prefix.endsWith("00"))
			prefix = prefix.substring(0, prefix.length() - 2);
		return areaId.startsWith(prefix);
	}

	// ---------------------------------------------------------------- 客户, 产品, 鉴权

	/** 按号码 / 证件 / 账户或客户编码查客户; 没有查询条件时为 null */
	List<JsonObject> findCusts(JsonObject p) {
		String area = "local".equals(str(p, "diffPlace")) ? str(p, "areaId") : "", acct = str(p, "acctNbr"), num = str(p, "identityNum"),
				qv = str(p, "queryTypeValue"), pc = str(p, "prodClass"), name = str(p, "partyName");
		if (acct.isEmpty() && num.isEmpty() && qv.isEmpty())
			return null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (!inArea(str(c, "areaId"), area) || !str(c, "partyName").contains(name))
				continue;
			boolean hit;
			if (!acct.isEmpty()) {
				JsonObject prod = find(c.getAsJsonArray("products"), "accNbr", acct);
				hit = prod != null && (pc.isEmpty() || pc.equals(str(prod, "prodClass")));
			} else if (!qv.isEmpty()) {
				hit = ("acctCd".equals(str(p, "queryType")) || "custNumber".equals(str(p, "queryType"))) && qv.equals(str(c, str(p, "queryType")));
			} else {
				hit = str(c, "identityCd").equals(str(p, "identityCd")) && str(c, "identityNum").equalsIgnoreCase(num);
			}
			if (hit)
				found.add(c);
		}
		return found;
	}

	JsonObject queryCust(Sess s, JsonObject p) {
		List<JsonObject> found = findCusts(p);
		if (found == null)
			return no("请输入查询条件");
		s.lastCusts = found;
		JsonArray list = new JsonArray();
		for (JsonObject c : found) {
			JsonObject item = c.deepCopy();
			item.remove("products");
			String num = str(c, "identityNum");
			item.addProperty("idCardNumber", num.length() > 10 ? num.substring(0, 6) + "*".repeat(num.length() - 10) + num.substring(num.length() - 4) : num);
			item.addProperty("identityName", str(find(seed.getAsJsonArray("certTypes"), "certTypeCd", str(c, "identityCd")), "name"));
			if (c.has("userIdentityCd"))
				item.addProperty("userIdentityName", str(find(seed.getAsJsonArray("certTypes"), "certTypeCd", str(c, "userIdentityCd")), "name"));
			item.addProperty("areaName", areaName(str(c, "areaId")));
			item.addProperty("accNbr", str(p, "acctNbr").isEmpty() ? str(c.getAsJsonArray("products").get(0).getAsJsonObject(), "accNbr") : str(p, "acctNbr"));
			list.add(item);
		}
		return ok(obj("jumpAuthflag", found.isEmpty() ? "1" : str(found.get(0), "jumpAuthflag"), "custInfos", list));
	}

	JsonObject prodQuery(JsonObject p) {
		JsonObject c = find(seed.getAsJsonArray("customers"), "custId", str(p, "custId"));
		if (c == null)
			return no("客户不存在");
		String acct = str(p, "acctNbr"), pc = str(p, "prodClass");
		JsonArray all = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("products")) {
			JsonObject prod = e.getAsJsonObject();
			if ((acct.isEmpty() || acct.equals(str(prod, "accNbr"))) && (pc.isEmpty() || pc.equals(str(prod, "prodClass")))) {
				JsonObject item = prod.deepCopy();
				item.remove("prodPwd");
				item.addProperty("areaId", str(c, "areaId"));
				item.addProperty("zoneNumber", str(city(str(c, "areaId")), "zoneNumber"));
				all.add(item);
			}
		}
		int page = Math.max(1, num(str(p, "curPage"), 1)), size = Math.max(1, num(str(p, "pageSize"), 5));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
			list.add(all.get(i));
		return ok(obj("prodInstInfos", list, "totalNum", String.valueOf(all.size()), "curPage", String.valueOf(page)));
	}

	/** accessNumber 所在产品, 没有号码时取上次查到的客户的全部产品 */
	List<JsonObject[]> prodsFor(Sess s, String accNbr, String area) {
		List<JsonObject[]> out = new ArrayList<JsonObject[]>();
		List<JsonObject> custs = new ArrayList<JsonObject>();
		if (accNbr.isEmpty() || "null".equals(accNbr)) {
			custs = s.lastCusts;
			accNbr = "";
		} else {
			for (JsonElement e : seed.getAsJsonArray("customers"))
				custs.add(e.getAsJsonObject());
		}
		for (JsonObject c : custs)
			for (JsonElement e : c.getAsJsonArray("products"))
				if ((accNbr.isEmpty() || accNbr.equals(str(e.getAsJsonObject(), "accNbr"))) && inArea(str(c, "areaId"), area))
					out.add(new JsonObject[] {c, e.getAsJsonObject()});
		return out;
	}

	JsonObject custAuth(Sess s, JsonObject p) {
		List<JsonObject[]> prods = prodsFor(s, str(p, "accessNumber"), "");
		if (prods.isEmpty())
			return no("未找到该号码的产品");
		for (JsonObject[] cp : prods)
			if (str(cp[1], "prodPwd").equals(str(p, "prodPwd")))
				return ok(obj("authResult", "Y", "custId", str(cp[0], "custId"), "accNbr", str(cp[1], "accNbr")));
		return no("产品密码错误");
	}

	JsonObject custSmsSend(Sess s, JsonObject p) {
		for (JsonObject[] cp : prodsFor(s, str(p, "phoneNum"), ""))
			if ("12".equals(str(cp[1], "prodClass"))) {
				s.custSmsCode = digits(6);
				s.custPhone = str(cp[1], "accNbr");
				System.out.println("[portal] 客户鉴权短信 " + s.custSmsCode + " -> " + s.custPhone);
				return ok(obj("randomCode", s.custSmsCode, "phoneNum", s.custPhone));
			}
		return no("该号码不能接收短信");
	}

	JsonObject custSmsValid(Sess s, JsonObject p) {
		if (s.custSmsCode == null || !s.custSmsCode.equals(str(p, "smspwd")))
			return no("短信验证码错误");
		s.custSmsCode = null;
		return ok(obj("authResult", "Y", "phoneNum", s.custPhone));
	}

	JsonObject custCertAuth(Sess s, JsonObject p) {
		List<JsonObject> found = findCusts(p);
		if (found == null)
			return no("请输入证件信息");
		for (JsonObject c : found)
			if (str(c, "custId").equals(str(p, "oldCustId")))
				return ok(obj("authResult", "Y", "custId", str(c, "custId")));
		return no("证件信息与客户资料不符");
	}

	JsonObject rules(JsonObject p) {
		JsonObject all = seed.getAsJsonObject("secondBusiRules");
		String id = str(p, "menuId"), r = str(all, all.has(id) ? id : "0");
		JsonObject d = obj("menuId", id, "isSimple", str(p, "isSimple"));
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			d.addProperty("rule" + (i + 1), String.valueOf(r.charAt(i)));
			if (r.charAt(i) == 'Y')
				types.append(types.length() > 0 ? "," : "").append(i + 1);
		}
		d.addProperty("authTypeStr", types.toString());
		return ok(d);
	}

	// ---------------------------------------------------------------- 记录, 统计

	JsonObject keep(List<JsonObject> store, Sess s, JsonObject p, String countName) {
		JsonObject rec = p.deepCopy();
		rec.remove("url");
		rec.addProperty("staffCode", str(s.staff, "staffCode"));
		rec.addProperty("date", today());
		store.add(rec);
		int n = 0;
		for (JsonObject r : store)
			n += str(r, "staffCode").equals(str(s.staff, "staffCode")) ? 1 : 0;
		return ok(obj(countName, String.valueOf(n), "total", String.valueOf(store.size())));
	}

	/** 当日统计: 本工号今天开的订单 (上传照片或协议) 与其中已签协议的; 替身不卖终端、不收费, 这两项为 0 */
	JsonObject counts(Sess s) {
		int opened = 0, signed = 0;
		for (JsonObject o : orders.values())
			if (str(s.staff, "staffCode").equals(str(o, "staffCode")) && today().equals(str(o, "date"))) {
				opened++;
				signed += o.has("photos") ? 1 : 0;
			}
		JsonArray list = new JsonArray();
		list.add(obj("totalFee", "0.00", "completedOrderCnt", String.valueOf(signed), "terminalSalesCnt", "0", "custOrderCnt", String.valueOf(opened)));
		return ok(obj("countList", list));
	}

	JsonObject upload(Sess s, JsonObject p) {
		JsonElement pics = p.get("picturesInfo");
		if (pics != null && pics.isJsonPrimitive())
			pics = JsonParser.parseString(pics.getAsString());
		if (pics == null || !pics.isJsonArray() || pics.getAsJsonArray().isEmpty())
			return no("没有照片信息");
		String olId = str(p, "olId");
		if (olId.isEmpty())
			olId = "VOL" + today().replace("-", "") + String.format("%04d", ++seq);
		JsonObject order = orders.computeIfAbsent(olId, k -> obj("staffCode", str(s.staff, "staffCode"), "date", today()));
		JsonArray saved = new JsonArray();
		for (JsonElement e : pics.getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.addProperty("fileSize", String.valueOf(str(item, "orderInfo").length()));
			item.addProperty("orderInfo", olId + "_" + str(item, "picFlag") + "_" + (saved.size() + 1) + ".jpg");
			saved.add(item);
		}
		order.add("pictures", saved);
		return ok(obj("reult", obj("result", obj("virOlId", olId, "picturesInfo", saved))));
	}

	JsonObject agreePhoto(Sess s, JsonObject p) {
		String olId = str(p, "olId");
		JsonArray photos = null;
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonPrimitive() && v.getAsString().startsWith("["))
				v = JsonParser.parseString(v.getAsString());
			if (v.isJsonArray())
				photos = v.getAsJsonArray();
		}
		if (olId.isEmpty())
			return no("缺少订单号");
		if (photos == null || photos.isEmpty())
			return no("没有协议照片");
		JsonObject order = orders.computeIfAbsent(olId, k -> obj("staffCode", str(s.staff, "staffCode"), "date", today()));
		order.addProperty("photos", photos.size());
		return ok(obj("olId", olId, "photoCount", String.valueOf(photos.size())));
	}

	// ---------------------------------------------------------------- 公告

	List<JsonObject> notices(Sess s) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("notices"))
			if (s == null || inArea(str(s.staff, "provCode"), str(e.getAsJsonObject(), "areaId")))
				list.add(e.getAsJsonObject());
		list.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
		return list;
	}

	JsonArray attachs(JsonObject n) {
		JsonArray list = new JsonArray();
		for (JsonElement a : n.getAsJsonArray("attachs"))
			list.add(obj("name", str(a.getAsJsonObject(), "name"), "noticeurl", noticeBase() + str(n, "bulletinId") + "/" + (list.size() + 1)));
		return list;
	}

	JsonObject notice(Sess s, JsonObject p) {
		String id = str(p, "bulletinId");
		if (id.isEmpty()) {
			JsonArray info = new JsonArray();
			for (JsonObject n : notices(s))
				info.add(obj("bulletinId", str(n, "bulletinId"), "bulletinName", str(n, "bulletinName")));
			JsonObject d = obj("intervalTime", str(seed, "noticeIntervalTime"), "infoList", info);
			d.addProperty("selectIndex", 0);
			return ok(d);
		}
		JsonObject n = find(notices(s), "bulletinId", id);
		if (n == null)
			return no("公告不存在");
		return ok(obj("bulletinId", id, "bulletinName", str(n, "bulletinName"), "bulletinText", str(n, "bulletinText"),
				"createDate", str(n, "createDate"), "attachs", attachs(n)));
	}

	JsonObject noticeUrl(Sess s, JsonObject p) {
		JsonObject n = find(notices(s), "bulletinId", str(p, "id"));
		return n == null ? no("公告不存在") : ok(obj("bulletinId", str(n, "bulletinId"), "attachs", attachs(n)));
	}

	/** 附件地址的前缀: 本服务器上的 /notice/ */
	String noticeBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/notice/";
	}

	/** attach = "{bulletinId}/{n}", 在 list 里找 */
	JsonObject download(HttpExchange ex, List<JsonObject> list, String attach) throws IOException {
		String[] part = attach.split("/");
		JsonObject n = part.length == 2 ? find(list, "bulletinId", part[0]) : null;
		int i = part.length == 2 ? num(part[1], 0) - 1 : -1;
		if (n == null || i < 0 || i >= n.getAsJsonArray("attachs").size())
			return no("附件不存在");
		JsonObject a = n.getAsJsonArray("attachs").get(i).getAsJsonObject();
		byte[] bytes = str(a, "text").getBytes(StandardCharsets.UTF_8);
		System.out.println("[portal] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + str(a, "name") + " " + bytes.length + " 字节");
		send(ex, 200, "application/octet-stream", bytes, str(a, "name"));
		return null;
	}

	// ---------------------------------------------------------------- 读卡, 云读卡

	/** Base64(UTF-8 的身份证 JSON) → 只含 IdCard_Bean 字段的 JSON 文本; 解不出或缺姓名/证件号时为 null */
	static String decodeCard(String b64) {
		try {
			JsonObject in = JsonParser.parseString(new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject out = new JsonObject();
			for (String k : CARD)
				if (in.has(k))
					out.add(k, in.get(k));
			return str(out, "partyName").isEmpty() || str(out, "certNumber").isEmpty() ? null : GSON.toJson(out);
		} catch (RuntimeException e) {
			return null;
		}
	}

	JsonObject decodeUserInfo(JsonObject p) {
		String card = decodeCard(str(p, "userInfo"));
		return card == null ? no("身份证信息解码失败") : ok(obj("userInfo", card, "mac", str(p, "mac")));
	}

	JsonObject decodeCert(JsonObject p) {
		String card = decodeCard(str(p, "data"));
		return card == null ? no("云读卡信息解码失败") : ok(new JsonPrimitive(card));
	}

	JsonObject cloudParam(JsonObject p) {
		String serial = str(p, "deviceSerial");
		if (serial.isEmpty() || "null".equals(serial))
			return no("设备序列号为空");
		JsonObject cloud = seed.getAsJsonObject("cloud");
		String nonce = hex(8), time = String.valueOf(System.currentTimeMillis()), appId = str(cloud, "appId");
		JsonObject r = ok(obj("appId", appId, "nonce", nonce, "timestamp", time,
				"signature", md5(appId + serial + nonce + time + str(cloud, "appSecret")),
				"businessExt", GSON.toJson(obj("busiSerial", "B" + time + String.format("%04d", ++seq)))));
		r.addProperty("successed", true);
		return r;
	}

	// ---------------------------------------------------------------- 其它

	static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	JsonObject dataGuard(HttpExchange ex) {
		JsonArray list = new JsonArray();
		for (JsonElement a : seed.getAsJsonArray("dataGuard"))
			list.add(obj("area", a.getAsString(), "url", base(ex)));
		return ok(list);
	}

	JsonObject version(HttpExchange ex, JsonObject p) {
		JsonObject v = seed.getAsJsonObject("version");
		int mine = num(str(p, "versionCode"), -1);
		if (mine < 0)
			return no("版本号有误");
		if (!str(p, "platform").isEmpty() && !str(p, "platform").equalsIgnoreCase(str(v, "platformName")))
			return no("不支持的平台");
		if (mine >= num(str(v, "versionNum"), 0))
			return ok(JsonNull.INSTANCE);
		return ok(obj("versionNum", str(v, "versionNum"), "versionName", str(v, "versionName"), "versionLog", str(v, "versionLog"),
				"updateLink", base(ex) + str(v, "updatePath"), "appName", str(v, "appName"),
				"isForce", String.valueOf(mine < num(str(v, "minVersionNum"), 0)), "platformName", str(v, "platformName")));
	}

	/** 打印: 把提交的字段排成一页 PDF (非 ASCII 字符写成 \\uXXXX) */
	JsonObject print(HttpExchange ex, String path, JsonObject p) throws IOException {
		List<String> lines = new ArrayList<String>();
		lines.add("Print " + path + "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			String v = e.getKey() + " = " + (e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			for (int i = 0; i < v.length() && lines.size() < 55; i += 90)
				lines.add(v.substring(i, Math.min(v.length(), i + 90)));
		}
		StringBuilder c = new StringBuilder("BT /F1 9 Tf 36 806 Td 13 TL\n");
		for (String l : lines) {
			c.append('(');
			for (char ch : l.toCharArray())
				c.append(ch > 126 ? String.format("\\\\u%04x", (int) ch) : ch == '(' || ch == ')' || ch == '\\' ? "\\" + ch : String.valueOf(ch));
			c.append(") Tj T*\n");
		}
		c.append("ET");
		String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		byte[] bytes = pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
		System.out.println("[portal] " + ex.getRequestMethod() + " " + path + " -> PDF " + bytes.length + " 字节");
		send(ex, 200, "application/pdf", bytes, "print.pdf");
		return null;
	}

	// ---------------------------------------------------------------- 工具

	static JsonObject ok(JsonElement data) {
		return obj("code", "0", "data", data);
	}

	static JsonObject no(String why) {
		return obj("code", "1", "data", why);
	}

	/** obj("k1", v1, "k2", v2 ...): 值为 String / Number / Boolean / JsonElement */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static String str(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull())
			return "";
		JsonElement v = o.get(k);
		return v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	static JsonObject find(Iterable<?> list, String k, String v) {
		for (Object e : list) {
			JsonObject o = e instanceof JsonElement ? ((JsonElement) e).getAsJsonObject() : (JsonObject) e;
			if (str(o, k).equals(v))
				return o;
		}
		return null;
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(random.nextInt(10));
		return b.toString();
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
