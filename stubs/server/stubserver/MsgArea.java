package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 联系人、通话与聊天：服务号（state.service_numbers）、呼叫转移号码（state.callforward_numbers，按 crbt_id）、
 * 号码查询（是否用户、境外临时号码 state.tokens、头像）、图片下载（s.files）、
 * 群组（state.groups：group_id、group_name、owner、members）与消息（state.messages：收信人号码 -> 待取的消息）。
 */
class MsgArea {

	static void install(final StubServer s) {
		s.on("api/config/get_service_num", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.state.getAsJsonArray("service_numbers")) {
				if (e.getAsJsonObject().get("type").getAsString().equals(r.str("type"))) {
					list.add(e);
				}
			}
			if (list.size() == 0) {
				return StubServer.err(3, 1, "no service number");
			}
			JsonObject data = new JsonObject();
			data.add("serv_num_list", list);
			return StubServer.ok(data);
		});
		s.on("api/config/get_callforward_number", r -> {
			JsonElement numbers = s.state.getAsJsonObject("callforward_numbers").get(r.str("crbt_id"));
			if (numbers == null) {
				return StubServer.err(3, 1, "no callforward number");
			}
			return StubServer.ok(numbers);
		});
		// 每个号码：是否用户，其境外临时号码与头像
		s.on("api/contact/fetch_token", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : r.data.getAsJsonArray("numbers")) {
				String num = e.getAsString();
				JsonObject u = s.user(num);
				JsonObject n = new JsonObject();
				n.addProperty("number", num);
				n.addProperty("regist", u == null ? 0 : 1);
				if (u != null) {
					n.add("head_portrait", u.get("head_portrait"));
					JsonObject token = s.state.getAsJsonObject("tokens").getAsJsonObject(num);
					if (token != null) {
						n.add("token", token.get("token"));
						n.add("valid_time", token.get("valid_time"));
					}
				}
				list.add(n);
			}
			JsonObject data = new JsonObject();
			data.add("numbers", list);
			return StubServer.ok(data);
		});
		// 图片（头像、图片消息）的字节
		s.on("api/group/download", r -> {
			byte[] file = s.getFile(r.str("name"));
			return file == null ? StubServer.err(3, 1, "no such file") : file;
		});
		s.on("api/group/create", r -> {
			JsonObject owner = s.user(r.str("username"));
			if (owner == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonArray groups = s.state.getAsJsonArray("groups");
			JsonArray members = new JsonArray();
			members.add(r.str("username"));
			members.addAll(r.data.getAsJsonArray("members"));
			JsonObject g = new JsonObject();
			g.addProperty("group_id", "g" + (groups.size() + 1));
			g.addProperty("group_name", r.str("group_name"));
			g.addProperty("owner", r.str("username"));
			g.add("members", members);
			groups.add(g);
			JsonObject data = new JsonObject();
			data.add("group_id", g.get("group_id"));
			return StubServer.ok(data);
		});
		// 发消息：记下发送者的昵称与头像，放入收信人（群消息为其他成员）待取的消息中
		s.on("api/msg/send", r -> {
			String from = r.str("username");
			JsonObject u = s.user(from);
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonObject m = r.data.deepCopy();
			m.remove("username");
			m.remove("id");
			m.addProperty("from", from);
			m.add("nick_name", u.get("nickname"));
			m.add("from_head", u.get("head_portrait"));
			if ("3".equals(r.str("from_type"))) {
				JsonObject g = group(s, r.str("group_id"));
				if (g == null) {
					return StubServer.err(3, 1, "no such group");
				}
				for (JsonElement member : g.getAsJsonArray("members")) {
					if (!member.getAsString().equals(from)) {
						queue(s, member.getAsString()).add(m);
					}
				}
			} else {
				queue(s, r.str("to")).add(m);
			}
			return StubServer.ok(new JsonObject());
		});
		// 取发给我的消息，取后清空
		s.on("api/msg/get", r -> {
			JsonArray list = queue(s, r.str("username"));
			s.state.getAsJsonObject("messages").add(r.str("username"), new JsonArray());
			return StubServer.ok(list);
		});
	}

	static JsonObject group(StubServer s, String id) {
		for (JsonElement e : s.state.getAsJsonArray("groups")) {
			if (e.getAsJsonObject().get("group_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 收信人待取的消息 */
	static JsonArray queue(StubServer s, String phone) {
		JsonObject messages = s.state.getAsJsonObject("messages");
		if (!messages.has(phone)) {
			messages.add(phone, new JsonArray());
		}
		return messages.getAsJsonArray(phone);
	}
}
