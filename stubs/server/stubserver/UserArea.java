package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Random;

/**
 * 登录与帐户：短信验证码、验证、登录、用户信息与修改、修改密码、通信状态、头像上传。
 * 用户记录（state.users）：phone、password（启动时换成 MD5）、nickname、balance，
 * 以及 mobile_phone、head_portrait、shipment_info、last_login。
 */
class UserArea {

	private static final Random random = new Random();
	private static int seq;

	static void install(final StubServer s) {
		// 发出验证码（替身：存入 s.sms，由 getIssuedCode 读取）
		s.on("api/user/get_verify_code", r -> {
			String phone = r.str("username");
			if (phone == null || phone.isEmpty()) {
				return StubServer.err(1, 0, "no username");
			}
			s.sms.put(phone, String.format("%06d", random.nextInt(1000000)));
			return StubServer.ok(new JsonObject());
		});
		// 核对验证码；新手机号即注册。返回用户名与长密码
		s.on("api/user/verify", r -> {
			String phone = r.str("username");
			String code = s.sms.get(phone);
			if (code == null || !code.equals(r.str("auth_code"))) {
				return StubServer.err(3, 2, "wrong auth code");
			}
			s.sms.remove(phone);
			JsonObject u = s.user(phone);
			if (u == null) {
				u = new JsonObject();
				u.addProperty("phone", phone);
				u.addProperty("password", StubServer.md5(Long.toString(random.nextLong())));
				u.addProperty("nickname", phone);
				u.addProperty("balance", 0.0);
				s.state.getAsJsonArray("users").add(u);
			}
			JsonObject data = new JsonObject();
			data.addProperty("username", phone);
			data.addProperty("password", u.get("password").getAsString());
			return StubServer.ok(data);
		});
		s.on("api/user/login", r -> {
			JsonObject u = s.user(r.str("username"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			if (!u.get("password").getAsString().equalsIgnoreCase(r.str("password"))) {
				return StubServer.err(3, 3, "wrong password");
			}
			u.addProperty("last_login", System.currentTimeMillis());
			JsonObject data = new JsonObject();
			data.addProperty("username", r.str("username"));
			data.addProperty("last_login_info", "");
			return StubServer.ok(data);
		});
		s.on("api/user/get_usr_info", r -> {
			JsonObject u = s.user(r.str("username"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonObject info = new JsonObject();
			info.addProperty("nickname", u.get("nickname").getAsString());
			info.add("head_portrait", u.get("head_portrait"));
			info.addProperty("mobile_phone", u.has("mobile_phone") ? u.get("mobile_phone").getAsString() : "");
			info.addProperty("balance", u.get("balance").getAsDouble());
			info.addProperty("nr_service", MyOrderArea.nrService(s, r.str("username")));
			JsonObject data = new JsonObject();
			data.add("personal_info", info);
			data.add("shipment_info", u.has("shipment_info") ? u.get("shipment_info") : new JsonArray());
			return StubServer.ok(data);
		});
		// 个人信息（给出的字段才改）；快递地址新增（无 id）、修改（有 id）、删除
		s.on("api/user/update_usr_info", r -> {
			JsonObject u = s.user(r.str("username"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			if (r.data.has("personal_info")) {
				for (String key : new String[] { "nickname", "head_portrait", "mobile_phone" }) {
					JsonElement v = r.data.getAsJsonObject("personal_info").get(key);
					if (v != null) {
						u.add(key, v);
					}
				}
			}
			if (!u.has("shipment_info")) {
				u.add("shipment_info", new JsonArray());
			}
			JsonArray ships = u.getAsJsonArray("shipment_info");
			if (r.data.has("shipment_info")) {
				for (JsonElement e : r.data.getAsJsonArray("shipment_info")) {
					JsonObject ship = e.getAsJsonObject();
					if (!ship.has("id") || ship.get("id").getAsString().isEmpty()) {
						ship.addProperty("id", Integer.toString(++seq));
					} else {
						removeShip(ships, ship.get("id").getAsString());
					}
					ships.add(ship);
				}
			}
			if (r.data.has("del_shipment_info")) {
				for (JsonElement e : r.data.getAsJsonArray("del_shipment_info")) {
					removeShip(ships, e.getAsJsonObject().get("id").getAsString());
				}
			}
			return StubServer.ok(new JsonObject());
		});
		// 修改密码：原密码须与记录相符
		s.on("api/user/change_challenge", r -> {
			JsonObject u = s.user(r.str("username"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			if (!u.get("password").getAsString().equalsIgnoreCase(r.str("old_password"))) {
				return StubServer.err(3, 3, "wrong password");
			}
			String pswd = r.str("new_password");
			if (pswd == null || pswd.isEmpty()) {
				return StubServer.err(1, 0, "no new password");
			}
			u.addProperty("password", pswd);
			JsonObject data = new JsonObject();
			data.addProperty("pswd", pswd);
			return StubServer.ok(data);
		});
		s.on("api/user/get_comm_status", r -> {
			if (s.user(r.str("username")) == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonObject data = new JsonObject();
			data.add("profile_version", s.state.get("profile_version"));
			return StubServer.ok(data);
		});
		// 上传图片：正文为图片字节，返回保存的名字
		s.on("api/group/upload", r -> {
			if (r.body.length == 0) {
				return StubServer.err(1, 0, "empty file");
			}
			String name = "img" + (s.files.size() + 1) + "_" + System.currentTimeMillis();
			s.files.put(name, r.body);
			JsonObject data = new JsonObject();
			data.addProperty("name", name);
			return StubServer.ok(data);
		});
	}

	private static void removeShip(JsonArray ships, String id) {
		for (Iterator<JsonElement> it = ships.iterator(); it.hasNext();) {
			if (it.next().getAsJsonObject().get("id").getAsString().equals(id)) {
				it.remove();
			}
		}
	}
}
