package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单与付款：购物车下单（shop_order_new、new）、合作方快速订单（newfast）、用余额付订单（pay）、
 * 优惠券检查（coupon）、充值订单（recharge）、支付宝的异步通知（notify_receiver）与网页支付页（alipayto.php）。
 * 订单（state.orders）：order_id、username、type（shop 购物车，fast 快速订单，recharge 充值）、items（商品或行程）、
 * express_info、coupon_info、price、payment_mode、status（unpaid 或 paid）、create_time、pay_time。
 * 优惠券（state.coupons）：code、type（0 减免金额，1 折扣）、price（金额或折扣率），下单后记 used_by。
 * 用余额付款时核对并扣除余额（不足为 ret 3 errcode 4）；支付宝、微信的替身不付款，订单留作未付。
 */
class OrderArea {

	/** 途牛的快速订单按它在目的地列表中的运营商（SelDestActivity）计价 */
	static final String TUNIU_MCC = "454";
	static final String TUNIU_MNC = "09";

	private static int seq;

	static void install(final StubServer s) {
		s.on("api/order/shop_order_new", r -> shopOrder(s, r));
		s.on("api/order/new", r -> shopOrder(s, r));
		// 快速订单：type 1 一段行程（mcc、mnc、begin_date、end_date），type 2 途牛的多段行程（infolist）
		s.on("api/order/newfast", r -> {
			JsonObject u = s.user(r.str("username"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonArray trips;
			JsonObject fast;
			if ("2".equals(r.str("type"))) {
				trips = r.data.getAsJsonArray("infolist");
				fast = fastPrice(s, TUNIU_MCC, TUNIU_MNC);
			} else {
				trips = new JsonArray();
				JsonObject trip = new JsonObject();
				for (String key : new String[] { "mcc", "mnc", "begin_date", "end_date" }) {
					trip.add(key, r.data.get(key));
				}
				trips.add(trip);
				fast = fastPrice(s, r.str("mcc"), r.str("mnc"));
			}
			if (fast == null || trips == null || trips.size() == 0) {
				return StubServer.err(3, 1, "no fast price");
			}
			long days = 0;
			for (JsonElement e : trips) {
				try {
					LocalDate begin = LocalDate.parse(e.getAsJsonObject().get("begin_date").getAsString());
					long d = ChronoUnit.DAYS.between(begin, LocalDate.parse(e.getAsJsonObject().get("end_date").getAsString())) + 1;
					if (begin.isBefore(LocalDate.now()) || d < 1) {
						return StubServer.err(1, 0, "bad date");
					}
					days += d;
				} catch (Exception ex) {
					return StubServer.err(1, 0, "bad date");
				}
			}
			double dayPrice = first(fast, "data_prices");
			if (r.data.get("crbt_id").getAsInt() == 2) {
				dayPrice += first(fast, "crbt_prices");
			}
			double price = round(dayPrice * days);
			if (Math.abs(price - r.data.get("total_price").getAsDouble()) > 0.005) {
				return StubServer.err(1, 0, "price is " + price);
			}
			JsonObject order = newOrder(r.str("username"), "fast", trips, price, r.data.get("payment_mode").getAsInt());
			order.add("crbt_id", r.data.get("crbt_id"));
			return place(s, u, order);
		});
		// 用余额付一个未付的订单
		s.on("api/order/pay", r -> {
			JsonObject u = s.user(r.str("username"));
			if (u == null) {
				return StubServer.err(3, 0, "no such user");
			}
			JsonObject order = order(s, r.str("order_id"));
			if (order == null || !order.get("username").getAsString().equals(r.str("username"))
					|| !order.get("status").getAsString().equals("unpaid")) {
				return StubServer.err(3, 6, "no unpaid order");
			}
			if (!payFromBalance(u, order)) {
				return StubServer.err(3, 4, "balance too low");
			}
			return paid(u, order);
		});
		s.on("api/money/coupon", r -> {
			JsonObject c = coupon(s, r.str("coupon_code"));
			if (c == null) {
				return StubServer.err(3, 5, "no such coupon");
			}
			JsonObject data = new JsonObject();
			data.add("coupon_code", c.get("code"));
			data.add("coupon_type", c.get("type"));
			data.add("coupon_price", c.get("price"));
			return StubServer.ok(data);
		});
		// 充值：生成未付的充值订单，付款（支付宝或微信）到账后加到余额
		s.on("api/money/recharge", r -> {
			if (s.user(r.str("username")) == null) {
				return StubServer.err(3, 0, "no such user");
			}
			double money;
			try {
				money = round(Double.parseDouble(r.str("money")));
			} catch (Exception e) {
				return StubServer.err(1, 0, "bad money");
			}
			if (money <= 0) {
				return StubServer.err(1, 0, "bad money");
			}
			JsonObject order = newOrder(r.str("username"), "recharge", new JsonArray(), money, 0);
			s.state.getAsJsonArray("orders").add(order);
			JsonObject data = new JsonObject();
			data.add("trade_no", order.get("order_id"));
			return StubServer.ok(data);
		});
		// 支付宝的异步通知（支付宝的服务器调用，参数为表单）：交易成功且金额相符时订单记为已付，充值加到余额
		s.on("api/alipay/notify_receiver", r -> {
			Map<String, String> p = params(r);
			JsonObject order = order(s, p.get("out_trade_no"));
			boolean success = "TRADE_SUCCESS".equals(p.get("trade_status")) || "TRADE_FINISHED".equals(p.get("trade_status"));
			if (order == null || !success || !order.get("status").getAsString().equals("unpaid")
					|| Math.abs(order.get("price").getAsDouble() - Double.parseDouble(p.get("total_fee"))) > 0.005) {
				return "fail".getBytes("UTF-8");
			}
			order.addProperty("payment_mode", 2);
			paid(s.user(order.get("username").getAsString()), order);
			return "success".getBytes("UTF-8");
		});
		// 支付宝网页支付页（替身）：显示要付的订单；这里不能付款
		s.on("alipay/alipayto.php", r -> {
			Map<String, String> p = params(r);
			JsonObject order = order(s, p.get("out_trade_no"));
			String body = order == null ? "<p>没有这个订单：" + p.get("out_trade_no") + "</p>"
					: "<p>订单号：" + order.get("order_id").getAsString() + "</p><p>商品：" + p.get("subject") + "</p><p>金额："
							+ order.get("price").getAsDouble() + " 元</p><p>状态："
							+ (order.get("status").getAsString().equals("paid") ? "已支付" : "未支付") + "</p>";
			return ("<html><head><meta charset=\"UTF-8\"></head><body><h1>支付宝网页支付</h1>" + body + "</body></html>")
					.getBytes("UTF-8");
		});
		// 无漫游套餐的说明页（MealNoRoamAct 右上角，替身：简单的页面）
		s.on("carriers/noroaminghelp.html", r -> "<html><body><h1>无漫游套餐说明</h1></body></html>".getBytes("UTF-8"));
	}

	/** 购物车下单：选中的商品合计，加运费，按优惠券减免或打折（与结算界面同样计算），须与应用算出的总计相符 */
	private static Object shopOrder(StubServer s, StubServer.Req r) {
		JsonObject u = s.user(r.str("username"));
		if (u == null) {
			return StubServer.err(3, 0, "no such user");
		}
		JsonArray items = r.data.getAsJsonArray("commodity_items");
		if (items == null || items.size() == 0) {
			return StubServer.err(1, 0, "no items");
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : items) {
			sum = sum.add(BigDecimal.valueOf(e.getAsJsonObject().get("totalPrice").getAsDouble()));
		}
		JsonObject express = obj(r.data, "express_info");
		double expressPrice = express != null && express.has("price") ? express.get("price").getAsDouble() : 0;
		JsonObject couponInfo = obj(r.data, "coupon_info");
		JsonObject coupon = null;
		if (couponInfo != null && couponInfo.has("couponCode")) {
			coupon = coupon(s, couponInfo.get("couponCode").getAsString());
			if (coupon == null) {
				return StubServer.err(3, 5, "no such coupon");
			}
			BigDecimal c = BigDecimal.valueOf(coupon.get("price").getAsDouble());
			sum = coupon.get("type").getAsInt() == 1 ? sum.multiply(c) : sum.subtract(c);
		}
		double price = Math.max(0, round(sum.add(BigDecimal.valueOf(expressPrice)).doubleValue()));
		if (Math.abs(price - r.data.get("total_money").getAsDouble()) > 0.005) {
			return StubServer.err(1, 0, "price is " + price);
		}
		JsonObject order = newOrder(r.str("username"), "shop", items, price, r.data.get("payment_mode").getAsInt());
		order.add("express_info", express);
		order.add("coupon_info", couponInfo);
		JsonObject rsp = place(s, u, order);
		if (coupon != null && rsp.get("ret").getAsInt() == 0) {
			coupon.addProperty("used_by", order.get("order_id").getAsString());
		}
		return rsp;
	}

	private static JsonObject newOrder(String username, String type, JsonArray items, double price, int paymentMode) {
		JsonObject order = new JsonObject();
		order.addProperty("order_id", String.format("%08d", ++seq));
		order.addProperty("username", username);
		order.addProperty("type", type);
		order.add("items", items);
		order.addProperty("price", price);
		order.addProperty("payment_mode", paymentMode);
		order.addProperty("status", "unpaid");
		order.addProperty("create_time", now());
		return order;
	}

	/** 保存订单；余额支付（payment_mode 1）时当即付款，余额不足则不保存 */
	private static JsonObject place(StubServer s, JsonObject u, JsonObject order) {
		if (order.get("payment_mode").getAsInt() == 1) {
			if (!payFromBalance(u, order)) {
				return StubServer.err(3, 4, "balance too low");
			}
			s.state.getAsJsonArray("orders").add(order);
			return paid(u, order);
		}
		s.state.getAsJsonArray("orders").add(order);
		JsonObject data = new JsonObject();
		data.add("order_id", order.get("order_id"));
		data.add("account_balance", u.get("balance"));
		return StubServer.ok(data);
	}

	private static boolean payFromBalance(JsonObject u, JsonObject order) {
		double balance = u.get("balance").getAsDouble();
		double price = order.get("price").getAsDouble();
		if (balance < price) {
			return false;
		}
		u.addProperty("balance", round(balance - price));
		order.addProperty("payment_mode", 1);
		return true;
	}

	/** 订单记为已付；充值订单的金额加到余额 */
	private static JsonObject paid(JsonObject u, JsonObject order) {
		order.addProperty("status", "paid");
		order.addProperty("pay_time", now());
		if (order.get("type").getAsString().equals("recharge")) {
			u.addProperty("balance", round(u.get("balance").getAsDouble() + order.get("price").getAsDouble()));
		}
		JsonObject data = new JsonObject();
		data.add("order_id", order.get("order_id"));
		data.add("account_balance", u.get("balance"));
		return StubServer.ok(data);
	}

	static JsonObject order(StubServer s, String id) {
		for (JsonElement e : s.state.getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("order_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 未用过的优惠券 */
	private static JsonObject coupon(StubServer s, String code) {
		for (JsonElement e : s.state.getAsJsonArray("coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("code").getAsString().equals(code) && !c.has("used_by")) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject fastPrice(StubServer s, String mcc, String mnc) {
		for (JsonElement e : s.state.getAsJsonArray("shop_fast_prices")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("mcc").getAsString().equals(mcc) && f.get("mnc").getAsString().equals(mnc)) {
				return f;
			}
		}
		return null;
	}

	private static double first(JsonObject fast, String key) {
		return fast.getAsJsonArray(key).get(0).getAsJsonObject().get("packageprice").getAsDouble();
	}

	private static JsonObject obj(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
	}

	/** 地址中的参数（已解码）与表单正文（a=1&b=2，编码的） */
	private static Map<String, String> params(StubServer.Req r) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (String part : (r.query == null ? "" : r.query).split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				p.put(part.substring(0, i), part.substring(i + 1));
			}
		}
		for (String part : new String(r.body, "UTF-8").split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				p.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static double round(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
