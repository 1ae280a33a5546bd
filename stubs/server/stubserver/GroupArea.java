package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 群组与集合通知：群组（state.groups，见 MsgArea）的成员、改名、删人；成员对集合通知的回复
 * （state.receptions：from 回复人、to 发通知的人、group_id、context 通知内容、type 8 签到 / 10 雷达回复的位置）。
 */
class GroupArea {

	static void install(final StubServer s) {
		// 群名、有效期与成员（群主 type 1，其他 type 2）
		s.on("api/group/get_member", r -> {
			JsonObject g = MsgArea.group(s, r.str("group_id"));
			if (g == null) {
				return StubServer.err(3, 1, "no such group");
			}
			JsonArray members = new JsonArray();
			for (JsonElement e : g.getAsJsonArray("members")) {
				JsonObject u = s.user(e.getAsString());
				JsonObject m = new JsonObject();
				m.add("number", e);
				m.add("nickname", u == null ? null : u.get("nickname"));
				m.add("head_portrait", u == null ? null : u.get("head_portrait"));
				m.addProperty("type", e.getAsString().equals(g.get("owner").getAsString()) ? 1 : 2);
				members.add(m);
			}
			JsonObject data = new JsonObject();
			data.add("group_name", g.get("group_name"));
			data.add("expireddate", g.get("expireddate"));
			data.add("members", members);
			return StubServer.ok(data);
		});
		s.on("api/group/update", r -> {
			JsonObject g = MsgArea.group(s, r.str("group_id"));
			if (g == null) {
				return StubServer.err(3, 1, "no such group");
			}
			g.addProperty("group_name", r.str("group_name"));
			g.addProperty("expireddate", r.str("expireddate"));
			return StubServer.ok(new JsonObject());
		});
		// 群主删去成员
		s.on("api/group/delete_member", r -> {
			JsonObject g = MsgArea.group(s, r.str("group_id"));
			if (g == null) {
				return StubServer.err(3, 1, "no such group");
			}
			if (!g.get("owner").getAsString().equals(r.str("username"))) {
				return StubServer.err(3, 0, "not the owner");
			}
			for (JsonElement e : r.data.getAsJsonArray("members")) {
				g.getAsJsonArray("members").remove(e);
			}
			return StubServer.ok(new JsonObject());
		});
		s.on("api/group/reception", r -> {
			JsonObject u = s.user(r.str("username"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonObject reply = r.data.deepCopy();
			reply.remove("username");
			reply.addProperty("from", r.str("username"));
			reply.add("nickname", u.get("nickname"));
			s.state.getAsJsonArray("receptions").add(reply);
			return StubServer.ok(new JsonObject());
		});
		// 发给我（发通知的人）的回复
		s.on("api/group/get_reception", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.state.getAsJsonArray("receptions")) {
				if (e.getAsJsonObject().get("to").getAsString().equals(r.str("username"))) {
					list.add(e);
				}
			}
			return StubServer.ok(list);
		});
	}
}
