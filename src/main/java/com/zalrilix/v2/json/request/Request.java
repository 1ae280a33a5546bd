/*
 * Builds the JSON request bodies for the server API. Each builder fills a data object with its
 * fields, usually including the current user name, and passes it to withData. withData wraps it
 * with the fixed version and platform fields and returns a string. Errors while building are
 * logged and the partly filled body is still returned, except in sendMessage, which returns null.
 * generateSendMessage builds an outgoing message object rather than a body.
 */
package com.zalrilix.v2.json.request;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.DeviceInfo;
import com.zalrilix.v2.util.LOGManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 请求正文：{ 公共字段..., "data": { 各请求的字段 } }
 */
public class Request {

	public static final String VERSION = "1.0";
	public static final String PLATFORM = "android";

	/** 公共字段，调用者再放入 "data" */
	public static JSONObject generateBaseJson() {
		// org.json's put throws a checked JSONException; here and in every builder it is caught
		// and only logged.
		JSONObject json = new JSONObject();
		try {
			json.put("version", VERSION);
			json.put("platform", PLATFORM);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return json;
	}

	/** 公共字段加 data，返回请求正文 */
	public static String withData(JSONObject data) {
		JSONObject json = generateBaseJson();
		try {
			// data is nested as an object, giving
			// {"version":"1.0","platform":"android","data":{...}}.
			json.put("data", data);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return json.toString();
	}

	// ---- 登录与帐户（Engine 调用） ----

	/** api/user/login：用户名与长密码（验证后服务器下发） */
	public static String login(String username, String password) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("password", password);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/user/get_usr_info、api/user/get_comm_status：只带用户名 */
	public static String userName(String username) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	// ---- 版本查询 ----

	/** api/app/get_version：本机的版本与平台 */
	public static String appVersion() {
		// Repeats the two common fields inside data.
		JSONObject data = new JSONObject();
		try {
			data.put("version", VERSION);
			data.put("platform", PLATFORM);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	// ---- 商城 ----

	/** api/operator/get_packages：一个国家（mcc）各运营商的套餐 */
	public static String packages(String username, String mcc) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("mcc", mcc);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	// ---- 联系人、通话与聊天 ----

	/** api/config/get_callforward_number：呼转类型（3 VIP，2 秘书，1 普通，0 无） */
	public static String getCallforwardNumber(int crbt_id) {
		JSONObject data = new JSONObject();
		try {
			// The user name comes from the Engine singleton, not from a parameter, so it reflects
			// the Engine's current user.
			data.put("username", Engine.getInstance().getUserName());
			data.put("crbt_id", crbt_id);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/contact/fetch_token：查询这些号码是否双享号用户，及其境外临时号码与头像 */
	public static String fetchToken(List<String> numbers) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", Engine.getInstance().getUserName());
			// The numbers become a JSON array of strings, in list order.
			data.put("numbers", new JSONArray(numbers));
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/group/download：取服务器上的图片（头像、图片消息） */
	public static String fileName(String name) {
		JSONObject data = new JSONObject();
		try {
			data.put("name", name);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/group/create：群名与成员号码 */
	public static String createGroup(String groupName, List<String> members) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", Engine.getInstance().getUserName());
			data.put("group_name", groupName);
			data.put("members", new JSONArray(members));
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/msg/send：消息的各字段 */
	public static String sendMessage(TraMessage message) {
		try {
			// Every message field is serialized through the shared Gson under its field name, then
			// the current user name is added; any failure returns null instead of a body.
			JSONObject data = new JSONObject(Response.gson.toJson(message));
			data.put("username", Engine.getInstance().getUserName());
			return withData(data);
		} catch (Exception e) {
			LOGManager.e(e.toString());
			return null;
		}
	}

	/**
	 * 生成一条我发出的消息（时间为现在，状态为发送中）
	 * @param to 对方号码或群组 id
	 * @param type 内容类型：1 文字，2 图片，4 集合通知 ...
	 * @param fromType 2 个人，3 群组
	 * @param msgType 1 我发出的
	 */
	public static TraMessage generateSendMessage(String from, String content, String to, int type, String url,
			int fromType, int status, int msgType, String nickName, String groupName, String fromHead, String toHead) {
		TraMessage m = new TraMessage();
		m.setFrom(from);
		m.setContent(content);
		m.setTo(to);
		m.setType(type);
		m.setUrl(url);
		m.setFrom_type(fromType);
		// For a group message (fromType 3) the recipient is also the group id.
		if (fromType == 3)
			m.setGroup_id(to);
		m.setStatus(status);
		m.setMsg_type(msgType);
		m.setNick_name(nickName);
		m.setGroup_name(groupName);
		m.setFrom_head(fromHead);
		m.setTo_head(toHead);
		// Creation time in epoch milliseconds.
		m.setTime(System.currentTimeMillis());
		return m;
	}

	// ---- 结算、优惠券、充值与支付 ----

	/** api/order/shop_order_new、api/order/new：购物车中选中的商品，连同结算界面存入购物车的配送、优惠券、支付方式与总计 */
	public static String newOrder(String username) {
		JSONObject data = new JSONObject();
		try {
			// The stored cart is deserialized and turned back into JSON through Gson, so the
			// source keys are the model's names (commodityItems, expressInfo and so on) while the
			// request uses snake_case keys.
			JSONObject cart = new JSONObject(Response.gson.toJson(Cart.deSerialization(Engine.getInstance().getCart())));
			JSONArray all = cart.getJSONArray("commodityItems");
			JSONArray items = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				// Only items whose selected flag is true are sent, and a missing flag counts as
				// false; e.g. with three items and only the second selected, one item is sent.
				if (all.getJSONObject(i).optBoolean("selected"))
					items.put(all.getJSONObject(i));
			}
			data.put("username", username);
			data.put("link_source", DeviceInfo.linkSource);
			data.put("commodity_items", items);
			// opt gives null for a missing key, and put with null removes the key, so absent cart
			// fields are left out of the body.
			data.put("express_info", cart.opt("expressInfo"));
			data.put("coupon_info", cart.opt("couponInfo"));
			data.put("currency_unit", cart.opt("currencyUnit"));
			data.put("payment_mode", cart.opt("paymentMode"));
			data.put("total_money", cart.opt("totalMoney"));
		} catch (Exception e) {
			// On failure data may be partly filled; it is still wrapped and sent.
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/money/coupon：检查优惠券 */
	public static String checkAoupons(int type, String username, String couponCode) {
		JSONObject data = new JSONObject();
		try {
			data.put("type", type);
			data.put("username", username);
			data.put("coupon_code", couponCode);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/money/recharge：充值金额与货币（3 人民币），服务器生成充值订单 */
	public static String alipayApp(int type, String username, String currencyUnit, String money) {
		JSONObject data = new JSONObject();
		try {
			data.put("type", type);
			data.put("username", username);
			data.put("currency_unit", currencyUnit);
			data.put("money", money);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/order/pay：用余额（payment_mode 1）支付一个订单 */
	public static String payOrder(String username, String orderId, int paymentMode, int currencyUnit, String money) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("order_id", orderId);
			data.put("payment_mode", paymentMode);
			data.put("currency_unit", currencyUnit);
			data.put("money", money);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	// ---- 群组与集合通知 ----

	/** api/group/update：群名与有效期 */
	public static String updateGroupInfo(String groupId, String groupName, String expireddate) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", Engine.getInstance().getUserName());
			data.put("group_id", groupId);
			data.put("group_name", groupName);
			data.put("expireddate", expireddate);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/group/delete_member：删去这些成员 */
	public static String deleteMember(String groupId, List<GroupMsg> members) {
		JSONObject data = new JSONObject();
		try {
			JSONArray numbers = new JSONArray();
			for (GroupMsg m : members) {
				// Only each member's number goes to the server.
				numbers.put(m.getNumber());
			}
			data.put("username", Engine.getInstance().getUserName());
			data.put("group_id", groupId);
			data.put("members", numbers);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/group/get_member：一个群组 */
	public static String groupId(String groupId) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", Engine.getInstance().getUserName());
			data.put("group_id", groupId);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/group/reception：对集合通知（内容 context，发通知的人 to）的回复，type 8 签到、10 雷达回复的位置 */
	public static String reception(String to, String groupId, String context, int type, double latitude, double longitude) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", Engine.getInstance().getUserName());
			data.put("to", to);
			data.put("group_id", groupId);
			data.put("context", context);
			data.put("type", type);
			data.put("latitude", latitude);
			data.put("longitude", longitude);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	// ---- 我的订单、续费与写号 ----

	/** api/order/query：type 3 为全部订单 */
	public static String queryOrder(String username, String type) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("type", type);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/order/cancel：tripId 为 "orderAll" 或空时取消整个订单 */
	public static String cancelOrder(String username, String orderId, String tripId) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("order_id", orderId);
			data.put("trip_id", tripId);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/operator/get_reorder_price：reorderType 1 天数，2 流量，3 国际通话，4 本地通话 */
	public static String reorderPrice(String username, String mcc, String mnc, int reorderType, String tripId) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("mcc", mcc);
			data.put("mnc", mnc);
			data.put("reorder_type", reorderType);
			data.put("trip_id", tripId);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/order/appendfast：合作方订单加天数 */
	public static String formAppendFastReq(int linkSource, String username, String orderId, String tripId, String totalFee,
			double crbtPrice, int days, int paymentMode) {
		JSONObject data = new JSONObject();
		try {
			data.put("link_source", linkSource);
			data.put("username", username);
			data.put("order_id", orderId);
			data.put("trip_id", tripId);
			data.put("total_fee", totalFee);
			data.put("crbt_price", crbtPrice);
			data.put("add_trip_days", days);
			data.put("payment_mode", paymentMode);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/vsim/get_ki、api/vsim/notify_ki_succ：行程与蓝牙盒子的 OTA（十六进制） */
	public static String vsimOta(String username, String tripId, String ota) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("trip_id", tripId);
			data.put("ota", ota);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}
}
