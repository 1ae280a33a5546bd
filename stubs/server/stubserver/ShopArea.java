package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 商城：首页的分类与商品、一个分类的商品、商品详情、各种价格、下单前的日期检查。
 * 种子（seed.json）：shop_types（分类）、shop_products（商品，各带 packages 套餐表）、shop_product_page（商品详情的公共部分）、
 * shop_nr_prices（无漫游套餐与蓝牙盒子）、shop_fast_prices（快速通道，按 MCC/MNC）、shop_packages 与 shop_voice_packages（运营商套餐，按 MCC）。
 */
class ShopArea {

	/** 首页每个分类显示的商品数，多出的由“更多”（get_more_product）列出 */
	static final int HOME_PRODUCTS = 2;
	/** 订购天数（两头都算）的上限：按天套餐 60 天；双享号 6 个月，即开始日加 186 天 */
	static final int MAX_DAYS = 60;
	static final int MAX_NR_DAYS = 187;

	static void install(final StubServer s) {
		s.on("api/shop/get_shopinfo", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement t : s.state.getAsJsonArray("shop_types")) {
				JsonObject type = t.getAsJsonObject();
				List<JsonObject> products = products(s, type.get("product_type_id").getAsString());
				if (products.isEmpty()) {
					continue;
				}
				JsonObject info = new JsonObject();
				info.add("product_type_id", type.get("product_type_id"));
				info.add("product_type_des", type.get("product_type_des"));
				info.addProperty("show_more_flag", products.size() > HOME_PRODUCTS ? "1" : "0");
				JsonArray shown = new JsonArray();
				for (JsonObject p : products.subList(0, Math.min(HOME_PRODUCTS, products.size()))) {
					shown.add(summary(p));
				}
				info.add("product_list", shown);
				list.add(info);
			}
			JsonObject data = new JsonObject();
			data.add("adv_list", new JsonArray());
			data.add("shop_info_list", list);
			data.addProperty("shop_info_version", "1");
			return StubServer.ok(data);
		});
		s.on("api/shop/get_more_product", r -> {
			String typeId = r.str("product_type_id");
			for (JsonElement t : s.state.getAsJsonArray("shop_types")) {
				if (t.getAsJsonObject().get("product_type_id").getAsString().equals(typeId)) {
					JsonArray list = new JsonArray();
					for (JsonObject p : products(s, typeId)) {
						list.add(summary(p));
					}
					JsonObject data = new JsonObject();
					data.add("product_type_des", t.getAsJsonObject().get("product_type_des"));
					data.add("product_list", list);
					return StubServer.ok(data);
				}
			}
			return StubServer.err(3, 1, "no such type");
		});
		// 商品详情：公共部分加上商品自己的标题、介绍与套餐表（按天数排序）
		s.on("api/shop/get_product_info", r -> {
			JsonObject p = product(s, r.str("product_id"));
			if (p == null) {
				return StubServer.err(3, 1, "no such product");
			}
			JsonObject data = s.state.getAsJsonObject("shop_product_page").deepCopy();
			data.add("show_tile", p.get("product_des_title"));
			data.add("show_title_jpg", p.get("product_jpg_file"));
			data.add("product_introduction", p.get("product_des_note"));
			List<JsonObject> pkgs = objects(p.getAsJsonArray("packages"));
			pkgs.sort(Comparator.comparingInt(o -> o.get("start_days").getAsInt()));
			data.add("package_list", array(pkgs));
			return StubServer.ok(data);
		});
		// 无漫游套餐：按月数排序
		s.on("api/operator/get_nr_price", r -> {
			JsonObject nr = s.state.getAsJsonObject("shop_nr_prices");
			List<JsonObject> pkgs = objects(nr.getAsJsonArray("packages"));
			pkgs.sort(Comparator.comparingInt(o -> o.get("days").getAsInt()));
			JsonObject data = new JsonObject();
			data.add("bt_box_price", nr.get("bt_box_price"));
			data.add("nr_des", nr.get("nr_des"));
			data.add("box_des", nr.get("box_des"));
			data.add("pkg_prices", array(pkgs));
			return StubServer.ok(data);
		});
		s.on("api/operator/get_fast_price", r -> {
			for (JsonElement e : s.state.getAsJsonArray("shop_fast_prices")) {
				JsonObject f = e.getAsJsonObject();
				if (f.get("mcc").getAsString().equals(r.str("mcc")) && f.get("mnc").getAsString().equals(r.str("mnc"))) {
					JsonObject data = new JsonObject();
					data.add("data_prices", f.get("data_prices"));
					data.add("crbt_prices", f.get("crbt_prices"));
					return StubServer.ok(data);
				}
			}
			return StubServer.err(3, 1, "no fast price");
		});
		// 一个国家各运营商的流量与通话套餐，按价格排序
		s.on("api/operator/get_packages", r -> {
			List<JsonObject> data = ofMcc(s.state.getAsJsonArray("shop_packages"), r.str("mcc"));
			List<JsonObject> voice = ofMcc(s.state.getAsJsonArray("shop_voice_packages"), r.str("mcc"));
			if (data.isEmpty()) {
				return StubServer.err(3, 1, "no packages");
			}
			data.sort(Comparator.comparingDouble(o -> o.get("packageprice").getAsDouble()));
			voice.sort(Comparator.comparingDouble(o -> o.get("packagepriceVoice").getAsDouble()));
			JsonObject d = new JsonObject();
			d.add("packages", array(data));
			d.add("packages_voice", array(voice));
			return StubServer.ok(d);
		});
		// 日期检查：按天套餐最早明天开始，双享号最早今天；结束不早于开始，天数不超过上限；每张卡有手机号
		s.on("api/order/check_date", r -> {
			LocalDate begin;
			LocalDate end;
			try {
				begin = LocalDate.parse(r.str("begin_date"));
				end = LocalDate.parse(r.str("end_date"));
			} catch (Exception e) {
				return StubServer.err(1, 0, "bad date");
			}
			boolean nr = r.data.get("type").getAsInt() == 2;
			long days = ChronoUnit.DAYS.between(begin, end) + 1;
			if (begin.isBefore(LocalDate.now().plusDays(nr ? 0 : 1)) || days < 1 || days > (nr ? MAX_NR_DAYS : MAX_DAYS)) {
				return StubServer.err(1, 0, "bad date");
			}
			JsonArray phones = r.data.getAsJsonArray("phones");
			if (phones == null || phones.size() == 0) {
				return StubServer.err(1, 0, "no phone");
			}
			for (JsonElement p : phones) {
				if (p.isJsonNull() || p.getAsString().isEmpty()) {
					return StubServer.err(1, 0, "no phone");
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("days", days);
			return StubServer.ok(data);
		});
	}

	private static List<JsonObject> products(StubServer s, String typeId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : objects(s.state.getAsJsonArray("shop_products"))) {
			if (p.get("product_type_id").getAsString().equals(typeId)) {
				list.add(p);
			}
		}
		return list;
	}

	private static JsonObject product(StubServer s, String id) {
		for (JsonObject p : objects(s.state.getAsJsonArray("shop_products"))) {
			if (p.get("produc_id").getAsString().equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** 列表里显示的商品字段（不带套餐表） */
	private static JsonObject summary(JsonObject p) {
		JsonObject o = p.deepCopy();
		o.remove("packages");
		o.remove("product_type_id");
		return o;
	}

	private static List<JsonObject> ofMcc(JsonArray a, String mcc) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : objects(a)) {
			if (o.get("mcc").getAsString().equals(mcc)) {
				list.add(o);
			}
		}
		return list;
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}
}
