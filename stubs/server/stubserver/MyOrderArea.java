package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：订单查询（query）、取消（cancel）、续费价格（get_reorder_price）、续费（append、appendfast）、
 * 把 VSIM 写入蓝牙盒子（vsim/get_ki、vsim/notify_ki_succ），都在 OrderArea 保存的订单（state.orders）上。
 * 订单的子订单（suborders）第一次用到时由订单的内容生成并存入订单：购物车订单每件商品的每个使用者一个，
 * 快速订单每段行程一个。子订单：suborderid（订单号加序号）、tripid（购物车订单同 suborderid，快速订单为彩铃类型 crbt_id，
 * 第 i 段行程前面补 i 个 0 以分开各段，如 2、02）、
 * ordertype（0 按天套餐，1 VSIM（写入蓝牙盒子），2 双享号，10 香港合作方，11 途牛，12 运营商套餐）、username、mcc、mnc、
 * begin_date、end_date、simcardsize、package_data、local_voice、idd_voice、remaindata、remainvoice_idd、
 * netcall_buyflag、lxnum_flag、suborderfee；写号后另有 imsi、ki、box（盒子地址）、activated。
 * 续费生成一个续费订单（type reorder，for_order、trip_id 与加的天数、流量、本地与国际分钟），付款后加到子订单上。
 * 续费价格（state.reorder_prices）：mcc、mnc、day_price（每天）、day_data、data（流量包）、voice（通话分钟包）；
 * 双享号按天续费用 shop_nr_prices 第一个套餐的 netcall_price，快速订单用 shop_fast_prices（带彩铃时加彩铃价）。
 */
class MyOrderArea {

	static void install(final StubServer s) {
		// type：3 全部订单，0 待付的，1 已付的
		s.on("api/order/query", r -> {
			if (s.user(r.str("username")) == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : s.state.getAsJsonArray("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (!listed(o, r.str("username"))) {
					continue;
				}
				int status = status(s, o);
				if ("3".equals(r.str("type")) || Integer.toString(status).equals(r.str("type"))) {
					list.add(view(s, o, status));
				}
			}
			JsonObject data = new JsonObject();
			data.add("orderlist", list);
			return StubServer.ok(data);
		});
		// 待付的订单直接删除；已付的只能取消还没开始的行程，退回它的费用（整个订单退回所付的金额）
		s.on("api/order/cancel", r -> {
			JsonObject u = s.user(r.str("username"));
			JsonObject order = OrderArea.order(s, r.str("order_id"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			if (order == null || !listed(order, r.str("username"))) {
				return StubServer.err(3, 6, "no such order");
			}
			String trip = r.str("trip_id");
			boolean whole = trip == null || trip.isEmpty() || trip.equals("orderAll");
			JsonArray subs = suborders(s, order);
			List<JsonElement> gone = new ArrayList<JsonElement>();
			for (JsonElement e : subs) {
				if (whole || gone.isEmpty() && trip.equals(e.getAsJsonObject().get("tripid").getAsString())) {
					gone.add(e);
				}
			}
			boolean paid = order.get("status").getAsString().equals("paid");
			for (JsonElement e : gone) {
				LocalDate begin = date(e.getAsJsonObject(), "begin_date");
				if (paid && begin != null && !begin.isAfter(LocalDate.now())) {
					return StubServer.err(3, 6, "trip has begun");
				}
			}
			if (gone.isEmpty()) {
				return StubServer.err(3, 6, "no such trip");
			}
			double price = order.get("price").getAsDouble();
			double refund = !paid ? 0 : whole ? price : Math.min(price, gone.get(0).getAsJsonObject().get("suborderfee").getAsDouble());
			for (JsonElement e : gone) {
				subs.remove(e);
			}
			if (subs.size() == 0) {
				s.state.getAsJsonArray("orders").remove(order);
			} else {
				order.addProperty("price", OrderArea.round(price - refund));
			}
			u.addProperty("balance", OrderArea.round(u.get("balance").getAsDouble() + refund));
			JsonObject data = new JsonObject();
			data.addProperty("balance", u.get("balance").getAsString());
			return StubServer.ok(data);
		});
		// reorder_type：1 天数（每天的价格），2 流量包，3 国际、4 本地通话分钟包
		s.on("api/operator/get_reorder_price", r -> {
			JsonObject p = reorderPrice(s, r.str("mcc"), r.str("mnc"));
			if (p == null) {
				return StubServer.err(3, 1, "no reorder price");
			}
			JsonObject data = new JsonObject();
			int type = r.data.get("reorder_type").getAsInt();
			if (type == 1) {
				JsonObject day = new JsonObject();
				day.add("packageprice", p.get("day_price"));
				day.add("packagedata", p.get("day_data"));
				JsonArray a = new JsonArray();
				a.add(day);
				data.add("data_prices", a);
			} else if (type == 2) {
				data.add("data_prices", p.get("data"));
			} else {
				data.add("voice_prices", p.get("voice"));
			}
			return StubServer.ok(data);
		});
		s.on("api/order/append", r -> append(s, r, num(r, "add_trip_days"), num(r, "add_data_traffic"),
				num(r, "add_local_voice"), num(r, "add_idd_voice")));
		s.on("api/order/appendfast", r -> append(s, r, num(r, "add_trip_days"), 0, 0, 0));
		// 蓝牙盒子的上行 01（01 加盒子地址）：为行程生成 VSIM 的配置（imsi,ki），作为下行 01 下发
		s.on("api/vsim/get_ki", r -> {
			JsonObject sub = vsimTrip(s, r.str("username"), r.str("trip_id"));
			byte[] ota = hex(r.str("ota"));
			if (sub == null) {
				return StubServer.err(3, 6, "no such trip");
			}
			if (ota.length < 2 || ota[0] != 1) {
				return StubServer.err(1, 0, "bad ota");
			}
			if (!sub.has("ki")) {
				String id = sub.get("suborderid").getAsString();
				sub.addProperty("imsi", str(sub, "mcc") + str(sub, "mnc") + id.substring(id.length() - 10));
				byte[] ki = new byte[16];
				new SecureRandom().nextBytes(ki);
				sub.addProperty("ki", hex(ki));
			}
			sub.addProperty("box", new String(ota, 1, ota.length - 1, "UTF-8"));
			JsonObject data = new JsonObject();
			data.addProperty("dl01_ota", hex(profile(sub).getBytes("UTF-8")));
			return StubServer.ok(data);
		});
		// 上行 02（写号成功）带盒子保存的配置，须与下发的相同；上行 04 为盒子注销了这份配置
		s.on("api/vsim/notify_ki_succ", r -> {
			JsonObject sub = vsimTrip(s, r.str("username"), r.str("trip_id"));
			byte[] ota = hex(r.str("ota"));
			if (sub == null || !sub.has("ki")) {
				return StubServer.err(3, 6, "no such trip");
			}
			if (ota.length < 2 || (ota[0] != 2 && ota[0] != 4)
					|| !new String(ota, 1, ota.length - 1, "UTF-8").equals(profile(sub))) {
				return StubServer.err(1, 0, "bad ota");
			}
			sub.addProperty("activated", ota[0] == 2);
			return StubServer.ok(new JsonObject());
		});
	}

	/** 用户的购物车订单与快速订单（不含充值、续费订单） */
	private static boolean listed(JsonObject o, String username) {
		String type = o.get("type").getAsString();
		return o.get("username").getAsString().equals(username) && (type.equals("shop") || type.equals("fast"));
	}

	/** 0 待付，1 已付，3 已完成（所有行程都已结束；运营商套餐没有日期，不会结束） */
	private static int status(StubServer s, JsonObject o) {
		if (!o.get("status").getAsString().equals("paid")) {
			return 0;
		}
		for (JsonElement e : suborders(s, o)) {
			LocalDate end = date(e.getAsJsonObject(), "end_date");
			if (end == null || !end.isBefore(LocalDate.now())) {
				return 1;
			}
		}
		return 3;
	}

	/** 应答中的订单：优惠金额为子订单合计加运费减去所付的金额 */
	private static JsonObject view(StubServer s, JsonObject o, int status) {
		JsonObject v = new JsonObject();
		v.add("orderid", o.get("order_id"));
		v.add("order_time", o.get("create_time"));
		v.addProperty("order_status", status);
		v.addProperty("express_code", 0);
		JsonElement express = o.get("express_info");
		double expressPrice = express != null && express.isJsonObject() && express.getAsJsonObject().has("price")
				? express.getAsJsonObject().get("price").getAsDouble() : 0;
		v.addProperty("express_price", expressPrice);
		double sum = 0;
		JsonArray subs = new JsonArray();
		for (JsonElement e : suborders(s, o)) {
			JsonObject sub = e.getAsJsonObject().deepCopy();
			sub.remove("ki");
			subs.add(sub);
			sum += sub.get("suborderfee").getAsDouble();
		}
		v.addProperty("favorable_price", OrderArea.round(sum + expressPrice - o.get("price").getAsDouble()));
		v.add("suborderlist", subs);
		return v;
	}

	/** 订单的子订单（第一次时生成），已付的续费订单加到子订单上 */
	private static JsonArray suborders(StubServer s, JsonObject o) {
		if (!o.has("suborders")) {
			JsonArray subs = new JsonArray();
			if (o.get("type").getAsString().equals("shop")) {
				for (JsonElement e : o.getAsJsonArray("items")) {
					JsonObject c = e.getAsJsonObject();
					JsonObject card = c.getAsJsonObject("simCard");
					JsonArray users = card.has("operatorPhoneNumbers") ? card.getAsJsonArray("operatorPhoneNumbers") : new JsonArray();
					if (users.size() == 0) {
						users = new JsonArray();
						users.add(card.has("usrSimInfo") ? card.get("usrSimInfo") : new JsonObject());
					}
					for (int i = 0; i < users.size(); i++) {
						JsonObject u = users.get(i).getAsJsonObject();
						int simType = u.has("simType") ? u.get("simType").getAsInt() : 0;
						int type = c.get("type").getAsInt();
						JsonObject sub = new JsonObject();
						sub.addProperty("ordertype", type == 0 && (simType == 2 || simType == 3) ? 1 : type);
						sub.add("username", u.has("phone") ? u.get("phone") : o.get("username"));
						sub.add("mcc", card.get("mcc"));
						sub.add("mnc", card.get("mnc"));
						sub.add("begin_date", card.get("beginDate"));
						sub.add("end_date", card.get("endDate"));
						sub.add("simcardsize", u.get("simSize"));
						sub.add("package_data", card.get("packageData"));
						sub.add("local_voice", card.get("localVoice"));
						sub.add("idd_voice", card.get("iddVoice"));
						sub.add("remaindata", card.get("packageData"));
						sub.add("remainvoice_idd", card.get("iddVoice"));
						sub.add("netcall_buyflag", u.get("netcall_buyflag"));
						sub.add("lxnum_flag", u.get("lxnum_flag"));
						sub.addProperty("suborderfee", share(c.get("totalPrice").getAsDouble(), i, users.size()));
						subs.add(sub);
					}
				}
			} else {
				JsonArray trips = o.getAsJsonArray("items");
				for (int i = 0; i < trips.size(); i++) {
					JsonObject t = trips.get(i).getAsJsonObject();
					JsonObject sub = new JsonObject();
					sub.addProperty("ordertype", "2".equals(o.get("fast_type").getAsString()) ? 11 : 10);
					sub.addProperty("tripid", String.format("%0" + (i + 1) + "d", o.get("crbt_id").getAsInt()));
					sub.add("username", o.get("username"));
					for (String key : new String[] { "mcc", "mnc", "begin_date", "end_date" }) {
						sub.add(key, t.get(key));
					}
					sub.addProperty("suborderfee", share(o.get("price").getAsDouble(), i, trips.size()));
					subs.add(sub);
				}
			}
			for (int i = 0; i < subs.size(); i++) {
				JsonObject sub = subs.get(i).getAsJsonObject();
				sub.addProperty("suborderid", o.get("order_id").getAsString() + (i + 1));
				if (!sub.has("tripid")) {
					sub.add("tripid", sub.get("suborderid"));
				}
			}
			o.add("suborders", subs);
		}
		JsonArray subs = o.getAsJsonArray("suborders");
		for (JsonElement e : s.state.getAsJsonArray("orders")) {
			JsonObject re = e.getAsJsonObject();
			if (re.get("type").getAsString().equals("reorder") && re.get("status").getAsString().equals("paid")
					&& !re.has("applied") && re.get("for_order").getAsString().equals(o.get("order_id").getAsString())) {
				JsonObject sub = trip(subs, re.get("trip_id").getAsString());
				if (sub != null) {
					if (re.get("add_trip_days").getAsInt() > 0) {
						sub.addProperty("end_date", date(sub, "end_date").plusDays(re.get("add_trip_days").getAsInt()).toString());
					}
					add(sub, "package_data", re.get("add_data_traffic").getAsInt());
					add(sub, "remaindata", re.get("add_data_traffic").getAsInt());
					add(sub, "local_voice", re.get("add_local_voice").getAsInt());
					add(sub, "idd_voice", re.get("add_idd_voice").getAsInt());
					add(sub, "remainvoice_idd", re.get("add_idd_voice").getAsInt());
				}
				re.addProperty("applied", true);
			}
		}
		return subs;
	}

	/** total 分成 n 份的第 i 份（各份合计正好为 total） */
	private static double share(double total, int i, int n) {
		return OrderArea.round(OrderArea.round(total * (i + 1) / n) - OrderArea.round(total * i / n));
	}

	private static void add(JsonObject sub, String key, int n) {
		if (n > 0) {
			JsonElement v = sub.get(key);
			sub.addProperty(key, Integer.toString((v == null || v.isJsonNull() ? 0 : Integer.parseInt(v.getAsString())) + n));
		}
	}

	/** 子订单中 tripid 或 suborderid 为 id 的一个 */
	private static JsonObject trip(JsonArray subs, String id) {
		for (JsonElement e : subs) {
			JsonObject sub = e.getAsJsonObject();
			if (id.equals(sub.get("tripid").getAsString()) || id.equals(sub.get("suborderid").getAsString())) {
				return sub;
			}
		}
		return null;
	}

	/** 子订单的日期，没有（运营商套餐）时为 null */
	private static LocalDate date(JsonObject sub, String key) {
		String v = str(sub, key);
		return v == null || v.isEmpty() ? null : LocalDate.parse(v);
	}

	private static String str(JsonObject o, String key) {
		JsonElement v = o.get(key);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	private static int num(StubServer.Req r, String key) {
		return r.data.has(key) ? r.data.get(key).getAsInt() : 0;
	}

	/**
	 * 给已付订单的一段行程续费：天数按每天的价格，流量、分钟按价格表中同样大小的包；total_fee 须相符。
	 * 生成续费订单，余额支付（payment_mode 1）时当即付款并加到行程上，其他方式留作未付
	 */
	private static Object append(StubServer s, StubServer.Req r, int days, int data, int local, int idd) {
		int voice = local + idd;
		JsonObject u = s.user(r.str("username"));
		JsonObject order = OrderArea.order(s, r.str("order_id"));
		if (u == null) {
			return StubServer.err(3, 0, "no such user");
		}
		if (order == null || !listed(order, r.str("username")) || !order.get("status").getAsString().equals("paid")) {
			return StubServer.err(3, 6, "no paid order");
		}
		JsonObject sub = trip(suborders(s, order), r.str("trip_id"));
		if (sub == null) {
			return StubServer.err(3, 6, "no such trip");
		}
		if (days > 0 && date(sub, "end_date") == null) {
			return StubServer.err(3, 6, "no trip dates");
		}
		JsonObject p = reorderPrice(s, str(sub, "mcc"), str(sub, "mnc"));
		int type = sub.get("ordertype").getAsInt();
		double price = 0;
		if (days > 0) {
			if (type == 2) {
				price += days * s.state.getAsJsonObject("shop_nr_prices").getAsJsonArray("packages").get(0).getAsJsonObject()
						.get("netcall_price").getAsDouble();
			} else if (type == 10 || type == 11) {
				JsonObject fast = OrderArea.fastPrice(s, str(sub, "mcc"), str(sub, "mnc"));
				if (fast == null) {
					return StubServer.err(3, 1, "no fast price");
				}
				price += days * (OrderArea.first(fast, "data_prices")
						+ (order.get("crbt_id").getAsInt() == 2 ? OrderArea.first(fast, "crbt_prices") : 0));
			} else if (p != null) {
				price += days * p.get("day_price").getAsDouble();
			} else {
				return StubServer.err(3, 1, "no reorder price");
			}
		}
		if (data > 0 || voice > 0) {
			JsonObject pack = p == null ? null : pack(p.getAsJsonArray(data > 0 ? "data" : "voice"),
					data > 0 ? "packagedata" : "packagevoice", data > 0 ? data : voice);
			if (pack == null) {
				return StubServer.err(3, 1, "no such package");
			}
			price += pack.get("packageprice").getAsDouble();
		}
		price = OrderArea.round(price);
		if (price <= 0 || Math.abs(price - Double.parseDouble(r.str("total_fee"))) > 0.005) {
			return StubServer.err(1, 0, "price is " + price);
		}
		JsonObject re = OrderArea.newOrder(r.str("username"), "reorder", new JsonArray(), price, num(r, "payment_mode"));
		re.add("for_order", order.get("order_id"));
		re.add("trip_id", sub.get("tripid"));
		re.addProperty("add_trip_days", days);
		re.addProperty("add_data_traffic", data);
		re.addProperty("add_local_voice", local);
		re.addProperty("add_idd_voice", idd);
		if (num(r, "payment_mode") == 1) {
			if (!OrderArea.payFromBalance(u, re)) {
				return StubServer.err(3, 4, "balance too low");
			}
			OrderArea.paid(u, re);
		}
		s.state.getAsJsonArray("orders").add(re);
		suborders(s, order);
		JsonObject rsp = new JsonObject();
		rsp.add("reorder_id", re.get("order_id"));
		rsp.addProperty("balance", u.get("balance").getAsString());
		return StubServer.ok(rsp);
	}

	private static JsonObject pack(JsonArray packs, String key, int size) {
		for (JsonElement e : packs) {
			if (e.getAsJsonObject().get(key).getAsInt() == size) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject reorderPrice(StubServer s, String mcc, String mnc) {
		for (JsonElement e : s.state.getAsJsonArray("reorder_prices")) {
			JsonObject p = e.getAsJsonObject();
			if (mcc != null && p.get("mcc").getAsString().equals(mcc) && p.get("mnc").getAsString().equals(mnc)) {
				return p;
			}
		}
		return null;
	}

	/** 用户已付订单中要写入蓝牙盒子（ordertype 1）的一段行程 */
	private static JsonObject vsimTrip(StubServer s, String username, String tripId) {
		for (JsonElement e : s.state.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (listed(o, username) && o.get("status").getAsString().equals("paid")) {
				JsonObject sub = trip(suborders(s, o), tripId);
				if (sub != null && sub.get("ordertype").getAsInt() == 1) {
					return sub;
				}
			}
		}
		return null;
	}

	/** 双享号服务：用户已付订单中有今天在日期内的双享号（ordertype 2）时为 1，否则 0 */
	static int nrService(StubServer s, String username) {
		for (JsonElement e : s.state.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (listed(o, username) && o.get("status").getAsString().equals("paid")) {
				for (JsonElement t : suborders(s, o)) {
					JsonObject sub = t.getAsJsonObject();
					if (sub.get("ordertype").getAsInt() == 2 && !date(sub, "begin_date").isAfter(LocalDate.now())
							&& !date(sub, "end_date").isBefore(LocalDate.now())) {
						return 1;
					}
				}
			}
		}
		return 0;
	}

	private static String profile(JsonObject sub) {
		return sub.get("imsi").getAsString() + "," + sub.get("ki").getAsString();
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s == null ? 0 : s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
