/*
 * Keeps the process-wide state the screens share: the application context, login and user data,
 * cached country lists and prices, contact lists, order lists and the shopping cart. Server calls
 * are built as ReleaseConfig.getUrl(cc) plus an api path and sent through HttpConnector, some on
 * the caller's thread and some on new threads started here. Results come back either into fields
 * and SpUtil or as broadcasts such as onContactChanged and onMessageChanged that screens listen
 * for. init must run before any method that touches the stored context, such as broadcast,
 * getSimMcc or the preference helpers.
 */
package com.zalrilix.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.zalrilix.model.CallRecord;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.NR.BoxManager;
import com.zalrilix.v2.activity.MealNoRoamAct;
import com.zalrilix.v2.activity.NavigationActivity;
import com.zalrilix.v2.activity.PayOkActivity;
import com.zalrilix.v2.db.CallLogContentProvider;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.PackageDbHelper;
import com.zalrilix.v2.db.ReceptionInfoDBHelper;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetCommStatusRsp;
import com.zalrilix.v2.net_interface.GetNRPriceReq;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.LoginRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.response.GetAppVersion;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.NewOrder;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.secure.AESUtils;
import com.zalrilix.v2.util.ArithUtil;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SysAlertDialog;
import com.zalrilix.v2.view.SysListAlert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用的全局单例：上下文、首页、登录状态与服务器请求
 */
public class Engine implements FetchTokenOneTask.OnFetchTokenListener {

	/**
	 * Created lazily under the class lock in getInstance, so concurrent first calls still share
	 * one instance.
	 */
	private static Engine instance;

	private Context context;
	/** 首页，切换语言后关闭并重新打开 */
	public Activity homePageAct;
	/** 是否已登录 */
	public boolean isLogIn = false;
	public String userName = "";
	/** 当前国家码，选择服务器 */
	private String cc = "86";

	public static synchronized Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	/** 每个界面创建时调用，保存应用的上下文 */
	public void init(Context ctx) {
		// Only the application context is kept, so holding it in this long-lived singleton does
		// not pin an Activity; each later call simply replaces it.
		context = ctx.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public String getCC() {
		return cc;
	}

	public void setCC(String cc) {
		this.cc = cc;
	}

	public String getUserName() {
		return userName;
	}

	// ---- 登录与帐户 ----

	/** 在归属地服务器登录（本应用各国共用一个服务器，没有漫游地服务器） */
	public boolean homeLogin = true;
	/** 用户是否设置了头像 */
	public boolean isHeadImg = false;
	private String longPswd = "";
	private GetUsrInfoRsp userInfo;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLongPswd(String pswd) {
		longPswd = pswd;
	}

	public GetUsrInfoRsp getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(GetUsrInfoRsp info) {
		userInfo = info;
		// Each link of the chain may be null; isHeadImg ends true only when personal info has a
		// non-empty head portrait name.
		GetUsrInfoRsp.PersonalInfo p = info == null || info.getData() == null ? null : info.getData().getPersonal_info();
		isHeadImg = p != null && !TextUtils.isEmpty(p.getHeadPortrait());
		// Without personal info the balance and no-roaming flag in SpUtil keep their earlier
		// values.
		if (p != null) {
			SpUtil.setBalance(p.getBalance());
			SpUtil.setNRService(p.getNrService());
		}
	}

	/** 登录，url 为以 "/" 结尾的服务器地址；没有应答时返回 null */
	public LoginRsp loginRequest(String url, String strUsrName, String strPswd, Context ctx) {
		// A null body is returned as null without building a LoginRsp.
		String json = new HttpConnector().requestByHttpPut(url + "api/user/login", Request.login(strUsrName, strPswd), ctx, false);
		if (json == null) {
			return null;
		}
		LoginRsp rsp = new LoginRsp();
		rsp.setValue(json);
		return rsp;
	}

	/** 取用户信息（昵称、头像、余额、快递地址），成功时保存 */
	public GetUsrInfoRsp getUserInfoRequest(String strUsrName, Context ctx) {
		GetUsrInfoRsp rsp = new GetUsrInfoRsp();
		rsp.setValue(new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl(cc) + "api/user/get_usr_info",
				Request.userName(strUsrName), ctx, false));
		// Only a successful response replaces userInfo, so a failed fetch leaves the previous user
		// data in place.
		if (rsp.getResponseInfo().isSuccess()) {
			setUserInfo(rsp);
		}
		return rsp;
	}

	public GetCommStatusRsp getCommStatusRequest(Context ctx, String url) {
		GetCommStatusRsp rsp = new GetCommStatusRsp();
		rsp.setValue(new HttpConnector().requestByHttpPut(url + "api/user/get_comm_status", Request.userName(userName), ctx, false));
		return rsp;
	}

	/** 上传图片，返回服务器保存的名字，失败返回 null */
	public String uploadImg(String url, Bitmap bitmap, Context ctx) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The same JPEG bytes are both uploaded and written locally, so the local small head image
		// matches what was sent.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		String json = new HttpConnector().uploadImg(url, out.toByteArray());
		if (json == null || !Response.getResponseInfo(json).isSuccess()) {
			return null;
		}
		JsonObject data = Response.getData(json, JsonObject.class);
		if (data == null || !data.has("name")) {
			return null;
		}
		// 按服务器给的名字在本地存一份（头像小图为 名字_s），不用再下载
		String name = data.get("name").getAsString();
		// A failed local write is only logged; the server name is still returned because the
		// upload itself succeeded.
		try (FileOutputStream file = new FileOutputStream(FileUtil.getImagePath("head_img") + "/" + name + "_s.jpg")) {
			file.write(out.toByteArray());
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return name;
	}

	/** 用户头像（小图） */
	public Bitmap readUserHeadBitmap(Context ctx) {
		// Needs userInfo with data and personal info already set, as after a successful
		// getUserInfoRequest.
		return FileUtil.getBitmpHead(userInfo.getData().getPersonal_info().getHeadPortrait() + "_s");
	}

	/** SIM 卡运营商的 MCC、MNC */
	public String getSimMcc() {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// The operator string is MCC then MNC: "12345" gives "123" here and "45" from getSimMnc;
		// anything shorter than five characters gives "" from both.
		return op == null || op.length() < 5 ? "" : op.substring(0, 3);
	}

	public String getSimMnc() {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		return op == null || op.length() < 5 ? "" : op.substring(3);
	}

	/** 通信配置（服务器的配置版本），登录后由 syncProfilesThread 保存 */
	private String profileVersion = "";

	public void syncProfilesThread(GetCommStatusRsp rsp) {
		if (rsp != null && rsp.getResponseInfo().isSuccess() && rsp.getData() != null) {
			// Failed or empty responses keep the previous profileVersion; the method runs on the
			// calling thread.
			profileVersion = rsp.getData().getProfileVersion();
		}
	}

	/** 归属地与漫游地的配置：本应用只有一个服务器，两者相同，没有另外的漫游地服务器 */
	public void getHomeProfileFromDB(String mcc, String mnc) {
		LOGManager.d("配置 " + profileVersion + " mcc=" + mcc + " mnc=" + mnc);
	}

	public void getRoamProfileFromDB(String mcc, String mnc) {
		getHomeProfileFromDB(mcc, mnc);
	}

	public String getRoamGlmsLoc() {
		// Always null; callers must handle a missing roaming location.
		return null;
	}

	/** 系统提示（只有应用的上下文，用 Toast 显示） */
	public void showSysAlert(Context ctx, String title, String msg, String button) {
		Utils.showToast(ctx, title + "：" + msg);
	}

	/** 登录后无漫游服务已开通时启动蓝牙盒子：连接配对过的盒子 */
	public void tryToStartNR(Context ctx) {
		// isNRRegisted changes only when the service flag is 1 and a box address is saved;
		// otherwise it keeps its previous value.
		if (SpUtil.getNRService() == 1 && !TextUtils.isEmpty(SpUtil.getBtAddr())) {
			isNRRegisted = BoxManager.getDefault().connect(SpUtil.getBtAddr());
		}
	}

	/** 取余额：在后台重新取用户信息，其中的余额存入 SpUtil（界面在主线程调用） */
	public void getBalanceRequest(final Context ctx) {
		// Fire and forget: no callback reports completion, so screens read the new balance from
		// SpUtil once setUserInfo has stored it.
		new Thread() {
			@Override
			public void run() {
				getUserInfoRequest(userName, ctx);
			}
		}.start();
	}

	// ---- 版本更新 ----

	/** api/app/get_version：服务器上的新版本（updateflag "1" 表示比本机新），没有应答时为 null */
	public GetAppVersion getAppVersionRequest(String host) {
		String rsp = new HttpConnector().requestByHttpPut(host + "api/app/get_version",
				Request.appVersion(), context, false);
		if (rsp == null) {
			return null;
		}
		GetAppVersion version = new GetAppVersion();
		version.setValue(rsp);
		return version;
	}

	/** 更新提示："on" 或 "off"（不再提醒），存于 update_type */
	public void saveUpdateType(String type) {
		// commit writes synchronously, so the value is on disk before this returns.
		context.getSharedPreferences("update_type", Context.MODE_PRIVATE).edit().putString("update_type", type).commit();
	}

	// ---- 行程 ----
	/** 当前显示的行程各站（TripInfoDBHelper.getActivityList 加入） */
	public List<TripInfoList.ActivityList> activityLists = new ArrayList<TripInfoList.ActivityList>();

	/** 把收藏的内容写到应用目录 collection/fileName */
	public void saveCollection(String fileName, StringBuffer content) {
		File dir = new File(context.getFilesDir(), "collection");
		dir.mkdirs();
		// An existing file of the same name is overwritten, and an IOException surfaces unchecked
		// as a RuntimeException.
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			out.write(content.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- 商城：目的地、价格与购物车 ----

	private List<CountryInfo> countryInfos;
	/** 无漫游套餐价（GetNRPriceReq），按天套餐的附加项也用它 */
	private List<GetNRPriceRsp.Data.PackagePrice> packagePrices = new ArrayList<GetNRPriceRsp.Data.PackagePrice>();
	private double btBleBoxPrice;

	/** 从数据库读出目的地 */
	public void getCountryInfoFromDB() {
		countryInfos = PackageDbHelper.getInstance().queryCountries();
	}

	/** 目的地（数据库的顺序）的副本，调用者可在其中增删 */
	public List<CountryInfo> getCountryInfo() {
		// Loaded once from the database; later calls reuse the cache until getCountryInfoFromDB is
		// called again.
		if (countryInfos == null) {
			getCountryInfoFromDB();
		}
		// A shallow copy: callers may add or remove entries freely, but the CountryInfo objects
		// are shared with the cache.
		return new ArrayList<CountryInfo>(countryInfos);
	}

	public List<GetNRPriceRsp.Data.PackagePrice> getPackagePrices() {
		return packagePrices;
	}

	public void setPackagePrices(List<GetNRPriceRsp.Data.PackagePrice> prices) {
		packagePrices = prices;
	}

	public double getBtBleBoxPrice() {
		return btBleBoxPrice;
	}

	/**
	 * 取无漫游价格后打开 cls（COUNTRY_IDX 为 idx）；从目的地列表（cls 即调用者自己）进入时打开无漫游套餐
	 */
	public void gotoNoRoamOrderAct(final Activity act, Class<?> cls, final int idx) {
		// Comparing classes lets a screen pass itself, in which case MealNoRoamAct opens instead
		// of cls.
		final Intent intent = cls == act.getClass() ? new Intent(act, MealNoRoamAct.class)
				: new Intent(act, cls);
		new ProgressOverlay(act).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				GetNRPriceRsp rsp = GetNRPriceReq.getNoRoamPrice(act);
				// On failure the error is shown and nothing starts; the previously cached prices
				// stay untouched.
				if (!rsp.getBaseRspInfo().isSuccess()) {
					Res.toastErrCode(act, rsp.getBaseRspInfo());
					return;
				}
				// Prices are cached before the screen starts, so getPackagePrices and
				// getBtBleBoxPrice serve the same values the screen receives.
				packagePrices = rsp.getData().getPkgPrices();
				btBleBoxPrice = rsp.getData().getBtBoxPrice();
				Bundle b = new Bundle();
				b.putInt("COUNTRY_IDX", idx);
				// MealNoRoamAct 读 BT_BOX_PRICE，MealOneActivity 读 USABT_BOX_PRICE
				b.putDouble("BT_BOX_PRICE", btBleBoxPrice);
				b.putDouble("USABT_BOX_PRICE", btBleBoxPrice);
				// The cast needs the list from getPkgPrices to be a Serializable implementation
				// such as ArrayList, otherwise it throws ClassCastException.
				b.putSerializable("PKG_PRICE", (Serializable) packagePrices);
				b.putString("NRDes", rsp.getData().getNrDes());
				b.putString("BoxDes", rsp.getData().getBoxDes());
				act.startActivity(intent.putExtras(b));
			}
		});
	}

	/** 一个国家（mcc）各运营商的套餐（MealTwoActivity 的 "carrier"） */
	public GetPackagesRsp getPackages(String mcc) {
		GetPackagesRsp rsp = new GetPackagesRsp();
		rsp.setValue(new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl(cc) + "api/operator/get_packages",
				Request.packages(userName, mcc), context, false));
		return rsp;
	}

	/** 购物车：Cart 序列化后的字符串，没有时为 "" */
	public String getCart() {
		return SpUtil.getCart();
	}

	public void setCart(String cart) {
		SpUtil.setCart(cart);
	}

	public void addToCart(Commodity commodity) {
		Cart cart = readCart();
		cart.getCommodityItems().add(commodity);
		// Only a selected item changes the selected count and total: with 10.5 already selected
		// and a selected item totalling 2.3, ArithUtil.add gives 12.8.
		if (commodity.getSelected()) {
			cart.setSelectedNum(cart.getSelectedNum() + 1);
			cart.setSelectedOrderPrice(ArithUtil.add(cart.getSelectedOrderPrice(), commodity.getTotalPrice()));
		}
		writeCart(cart);
	}

	/** 购物车中的商品都不选（直接购买时只结算新加入的商品） */
	public void selNoneInCart() {
		Cart cart = readCart();
		for (Commodity c : cart.getCommodityItems()) {
			c.setSelected(false);
		}
		// Resetting both counters keeps them consistent with every item now being unselected.
		cart.setSelectedNum(0);
		cart.setSelectedOrderPrice(0);
		writeCart(cart);
	}

	/** 删除购物车中选中的商品 */
	public void delSelInCart() {
		Cart cart = readCart();
		for (Iterator<Commodity> it = cart.getCommodityItems().iterator(); it.hasNext();) {
			if (it.next().getSelected()) {
				// Removing through the iterator avoids ConcurrentModificationException; afterwards
				// only unselected items remain, so zero counters are correct.
				it.remove();
			}
		}
		cart.setSelectedNum(0);
		cart.setSelectedOrderPrice(0);
		writeCart(cart);
	}

	private Cart readCart() {
		try {
			String str = getCart();
			// An empty string means no cart yet; a string that fails to deserialize is logged and
			// replaced by an empty cart, which the next writeCart then stores over the old one.
			return str.equals("") ? new Cart() : Cart.deSerialization(str);
		} catch (Exception e) {
			LOGManager.e("购物车读取失败: " + e);
			return new Cart();
		}
	}

	private void writeCart(Cart cart) {
		try {
			// A failed serialization is only logged, leaving the previously stored cart in SpUtil.
			setCart(Cart.serialize(cart));
		} catch (Exception e) {
			LOGManager.e("购物车保存失败: " + e);
		}
	}

	// ---- 联系人、通话与聊天 ----

	/** 通讯录同步后的联系人：全部、双享号用户、可发消息的（同双享号用户），及其分组 */
	public List<ContactModel> allContacts = new ArrayList<ContactModel>();
	public List<ContactModel> traContacts = new ArrayList<ContactModel>();
	/**
	 * After each sync traContacts and speContacts are the same list object.
	 */
	public List<ContactModel> speContacts = new ArrayList<ContactModel>();
	public List<PhoneSection> allSection = new ArrayList<PhoneSection>();
	public List<PhoneSection> speSection = new ArrayList<PhoneSection>();
	/** 通讯录已同步 */
	public volatile boolean isContactReady = false;
	/** 双享号（免漫游）电话已注册 */
	public boolean isNRRegisted = false;

	/** 在后台同步通讯录：手机通讯录 -> 应用的联系人库，查询双享号用户，完成后广播 onContactChanged */
	public void syncContactThread() {
		new Thread() {
			@Override
			public void run() {
				syncContact();
			}
		}.start();
	}

	/**
	 * Synchronized on the Engine, so overlapping sync threads run one after another, and
	 * receiveMessages waits while a sync holds the same lock.
	 */
	private synchronized void syncContact() {
		// Status is 1 while syncing and set to 2 in finally, so it ends at 2 even when the import
		// throws; the broadcast is then skipped because the exception propagates.
		SpUtil.setContactStatus(1);
		try {
			Utils.importContacts();
			// 联系人列表中的无忧号服务号（点开为服务号列表）
			if (ContactDBHelper.getInstance().query("contact_type=3").isEmpty()) {
				ContactModel service = new ContactModel();
				service.setContactType(3);
				service.setNickName("无忧号服务号");
				ContactDBHelper.getInstance().insert(service);
			}
			List<ContactModel> all = new ArrayList<ContactModel>();
			List<ContactModel> tra = new ArrayList<ContactModel>();
			ContactDBHelper.getInstance().getContacts(all, tra);
			// When fetch returns true both lists are cleared and read again from the database;
			// otherwise the first read is kept.
			if (FetchTokenOneTask.fetch(all)) {
				all.clear();
				tra.clear();
				ContactDBHelper.getInstance().getContacts(all, tra);
			}
			// 选择联系人时只列有号码的
			allContacts = new ArrayList<ContactModel>();
			for (ContactModel c : all) {
				if (!c.getPhoneNumList().isEmpty())
					allContacts.add(c);
			}
			traContacts = tra;
			speContacts = tra;
			// allSection is built from the filtered contacts, while speSection uses tra without
			// the filter.
			allSection = Utils.changeContactList2PhoneSections(allContacts, null);
			speSection = Utils.changeContactList2PhoneSections(tra, null);
			isContactReady = true;
		} finally {
			SpUtil.setContactStatus(2);
		}
		broadcast("com.zalrilix.lifenumber.onContactChanged");
	}

	public void broadcast(String action) {
		context.sendBroadcast(new Intent(action));
	}

	/** 拨号方式的选择框（普通电话、双享号电话），选中时回调 listener.onListAlertClick(id, which) */
	public void showCallDialog(Activity activity, SysListAlert.OnListAlertClickListener listener, int id) {
		new SysListAlert(activity, id, "拨打电话", new String[] { "普通电话", "双享号电话" }, listener).show();
	}

	/** 拨号选择框选了普通电话（id 1，which 0）：记入通话记录并拨出 */
	public void onCallDialogClick(Context ctx, int id, int which, CallRecord record) {
		// Any other id or choice does nothing here; the record is stored before Utils.call dials.
		if (id == 1 && which == 0) {
			addCallRecord(ctx, record);
			Utils.call(ctx, record.getNumber());
		}
	}

	/**
	 * 生成一条现在的通话记录，名字取自联系人库
	 * @param isOut 1 呼出，其他为呼入
	 * @param way 1 普通电话，2 双享号电话
	 */
	public CallRecord setCallRecord(String number, int isOut, long duration, int way) {
		CallRecord record = new CallRecord();
		record.setNumber(number);
		// Example: isOut 1 and way 2 give type 2 and number label 1; isOut 0 and way 1 give type 1
		// and label 0.
		record.setType(isOut == 1 ? 2 : 1);
		record.setDuration(duration);
		record.setNumberLable(way == 2 ? 1 : 0);
		record.setCurrentTime(System.currentTimeMillis());
		ContactModel contact = ContactDBHelper.getInstance().getContactByNumber(number);
		// An unknown number leaves name and contact id unset.
		if (contact != null) {
			record.setName(contact.getName());
			record.setContact_id(contact.getId());
		}
		return record;
	}

	/** 存入应用的通话记录（CallLogContentProvider） */
	public void addCallRecord(Context ctx, CallRecord record) {
		Uri uri = ctx.getContentResolver().insert(CallLogContentProvider.CONTENT_URI, record.generateValue());
		// The new row id is parsed from the last segment of the returned Uri, which must be
		// numeric.
		record.setId(Integer.parseInt(uri.getLastPathSegment()));
	}

	/** 提示框：left、right 为空时只有确定按钮 */
	public void showSysDialogAct(Context ctx, String title, String msg, String left, String right, int type,
			String extra) {
		SysAlertDialog dialog = new SysAlertDialog(ctx);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		// left and right must not be null, since their length is read; an empty string leaves that
		// button unset.
		if (left.length() > 0)
			dialog.setLeft(left);
		if (right.length() > 0)
			dialog.setRight(right);
		dialog.show();
	}

	/** 从服务器取头像的大图到 head_img/头像名.jpg */
	public boolean downloadBigHeadImg(Context ctx, String name) {
		return downloadImg(name, new File(FileUtil.getImagePath("head_img"), name + ".jpg"));
	}

	/** 从服务器取图片（api/group/download）存为 file */
	public boolean downloadImg(String name, File file) {
		String url = ReleaseConfig.getUrl(cc) + "api/group/download";
		byte[] img = new HttpConnector().downloadByHttpPut(url, Request.fileName(name));
		// No data means false with no file touched; otherwise the file is overwritten, and false
		// comes back only if opening or writing it fails.
		if (img == null)
			return false;
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(img);
			return true;
		} catch (Exception e) {
			LOGManager.e(e.toString());
			return false;
		}
	}

	/** 在后台把消息发给服务器，记下发送结果，广播 onMessageChanged */
	public void sendMessageInBackground(Context ctx, final TraMessage message) {
		new Thread() {
			@Override
			public void run() {
				String url = ReleaseConfig.getUrl(cc) + "api/msg/send";
				String result = new HttpConnector().requestByHttpPut(url, Request.sendMessage(message), null, false);
				// Status 1 marks sent and 2 failed; the database row is updated before the
				// broadcast so listeners read the new status.
				message.setStatus(Response.getResponseInfo(result).isSuccess() ? 1 : 2);
				ZalrilixMessageDBHelper.getInstance().updateStatus(message);
				broadcast("com.zalrilix.lifenumber.onMessageChanged");
			}
		}.start();
	}

	/** 从服务器取发给我的新消息（api/msg/get）存入消息库，图片消息先取图片，行程消息的行程存入行程库；有新消息时广播 onMessageChanged */
	public synchronized void receiveMessages() {
		// Does nothing before login; being synchronized, overlapping polls run one at a time.
		if (!isLogIn)
			return;
		String url = ReleaseConfig.getUrl(cc) + "api/msg/get";
		String result = new HttpConnector().requestByHttpPut(url, Request.userName(userName), null, false);
		TraMessage[] messages = Response.getData(result, TraMessage[].class);
		if (messages == null || messages.length == 0)
			return;
		ZalrilixMessageDBHelper helper = ZalrilixMessageDBHelper.getInstance();
		for (TraMessage m : messages) {
			// Every fetched message is marked msg_type 2 and status 1 before storing.
			m.setMsg_type(2);
			m.setStatus(1);
			if (m.getType() == 2)
				downloadImg(m.getUrl(), new File(FileUtil.getImagePath("msg_img"), new File(m.getUrl()).getName()));
			if (m.isGroup()) {
				ContactModel group = new ContactModel();
				group.setGroupId(m.getGroup_id());
				group.setGroupName(m.getGroup_name());
				helper.addGroup(group);
			}
			List<TripInfoList> trips = m.getTrips();
			if (trips != null) {
				for (TripInfoList trip : trips)
					TripInfoDBHelper.getInstance().addTripInfo(trip);
			}
			helper.addMessage(m);
		}
		// Reached only when at least one message came back.
		broadcast("com.zalrilix.lifenumber.onMessageChanged");
	}

	// ---- 支付 ----

	/**
	 * 用余额支付一个订单（在后台线程调用）：服务器核对并扣除余额、记为已付；成功时保存新余额、广播 onMyChanged，打开支付成功界面
	 * @param paymentMode 1 余额
	 * @param currencyUnit 3 人民币
	 */
	public void gotoPayment(String orderId, int paymentMode, int currencyUnit, String money, Activity act) {
		String url = ReleaseConfig.getUrl(cc) + "api/order/pay";
		NewOrder rsp = Response.newOrder(new HttpConnector().requestByHttpPut(url,
				Request.payOrder(userName, orderId, paymentMode, currencyUnit, money), act, false));
		// On failure only an error toast is shown; the balance and screens are left as they were.
		if (!rsp.getResponseInfo().isSuccess()) {
			Res.toastErrCode(act, rsp.getResponseInfo());
			return;
		}
		// The balance from the server response is stored before the broadcast so listeners read
		// the new value.
		SpUtil.setBalance(rsp.getData().getAccountBalance());
		broadcast("com.zalrilix.lifenumber.onMyChanged");
		act.startActivity(new Intent(act, PayOkActivity.class));
	}

	// ---- 群组、集合通知的回复 ----

	/** 添加联系人后查询其号码成功（FetchTokenOneTask）：重新同步联系人 */
	@Override
	public void onSucess() {
		// Starts a full contact sync on a new thread.
		syncContactThread();
	}

	@Override
	public void onFail() {
	}

	/** 聊天置顶：号码 -> 1 置顶，0 不置顶 */
	public int getIsMsgTopType(String num) {
		// Numbers not saved read as 0, that is, not pinned.
		return context.getSharedPreferences("msg_top", Context.MODE_PRIVATE).getInt(num, 0);
	}

	public void saveIsMsgTopType(String num, int type) {
		context.getSharedPreferences("msg_top", Context.MODE_PRIVATE).edit().putInt(num, type).commit();
	}

	/** 服务器的 "主机:端口"；只有一个服务器，归属地与漫游地相同 */
	public String getHomeSmcLoc() {
		return ReleaseConfig.getUrl(cc).replaceFirst("^http://", "").replaceAll("/+$", "");
	}

	public String getRoamSmcLoc() {
		return getHomeSmcLoc();
	}

	/** 该号码是否已在我的联系人中 */
	public boolean isInContacts(String phone) {
		return phone != null && ContactDBHelper.getInstance().getContactByNumber(phone) != null;
	}

	/** 高德定位得到的本机位置 */
	private AMapLocation aLocation;

	public void setaLocation(AMapLocation location) {
		aLocation = location;
	}

	public AMapLocation getaLocation() {
		return aLocation;
	}

	/** 对收到的集合通知签到（type 8，不带位置）：经服务器告诉发通知的人 */
	public void sendReceptionMsg(Context ctx, int type, TraMessage message, String content) {
		// A check-in sends latitude and longitude as 0; sendRadar uses type 10 with the real
		// coordinates.
		putInBackground("api/group/reception", Request.reception(message.getFrom(), message.getGroup_id(), content, type, 0, 0));
	}

	/** 回复收到的雷达：经服务器把本机的位置告诉发雷达的人 */
	public void sendRadar(Context ctx, TraMessage message, double latitude, double longitude) {
		putInBackground("api/group/reception", Request.reception(message.getFrom(), message.getGroup_id(), message.getContent(), 10, latitude, longitude));
	}

	private void putInBackground(final String path, final String body) {
		new Thread() {
			@Override
			public void run() {
				// The response is discarded, so a failed request is not reported anywhere.
				new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl(cc) + path, body, null, false);
			}
		}.start();
	}

	/** 群组的名字与成员（api/group/get_member） */
	public GetGroupMsg getGroupMsg(String groupId) {
		GetGroupMsg rsp = new GetGroupMsg();
		rsp.setValue(new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl(cc) + "api/group/get_member",
				Request.groupId(groupId), context, false));
		return rsp;
	}

	/** 取成员对我发的集合通知的回复（api/group/get_reception），按通知内容的第一段（集合时间）存入 ReceptionInfoDBHelper */
	public void getReceptions() {
		String result = new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl(cc) + "api/group/get_reception",
				Request.userName(userName), context, false);
		JsonObject[] list = Response.getData(result, JsonObject[].class);
		if (list == null)
			return;
		for (JsonObject r : list) {
			// Each item must carry from, nickname, context, type, latitude and longitude; the
			// decrypted context is cut at the first tab, so "18:00\tgate" stores "18:00".
			ReceptionInfoDBHelper.getInstance().addReception(r.get("from").getAsString(), r.get("nickname").getAsString(),
					AESUtils.getDecryptString(r.get("context").getAsString()).split("\t")[0], r.get("type").getAsInt(),
					r.get("latitude").getAsString(), r.get("longitude").getAsString());
		}
		// Sent after the loop even when the list is empty; a null list returns earlier without it.
		broadcast("com.zalrilix.lifenumber.ReceptionListActivity");
	}

	// ---- 我的订单与蓝牙盒子 ----

	private List<OrderQuery.OrderList> prepaidOrderList = new ArrayList<OrderQuery.OrderList>();
	private List<OrderQuery.OrderList> unpaidOrderList = new ArrayList<OrderQuery.OrderList>();
	private List<OrderQuery.OrderList> finishedOrderList = new ArrayList<OrderQuery.OrderList>();

	public List<OrderQuery.OrderList> getPrepaidOrderList() {
		return prepaidOrderList;
	}

	public List<OrderQuery.OrderList> getUnpaidOrderList() {
		return unpaidOrderList;
	}

	public List<OrderQuery.OrderList> getFinishedOrderList() {
		return finishedOrderList;
	}

	/** api/order/query（在后台线程调用）：取用户的订单，按状态分成已付、待付、已完成三个列表；type 3 为全部 */
	public void queryOrder(Context ctx, String type) {
		OrderQuery rsp = new OrderQuery();
		rsp.setValue(new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl(cc) + "api/order/query",
				Request.queryOrder(userName, type), ctx, false));
		// On failure the old three lists stay in place and only an error toast is shown.
		if (!rsp.getResponseInfo().isSuccess() || rsp.getData().getOrderlist() == null) {
			Res.toastErrCode(ctx, rsp.getResponseInfo());
			return;
		}
		List<OrderQuery.OrderList> prepaid = new ArrayList<OrderQuery.OrderList>();
		List<OrderQuery.OrderList> unpaid = new ArrayList<OrderQuery.OrderList>();
		List<OrderQuery.OrderList> finished = new ArrayList<OrderQuery.OrderList>();
		for (OrderQuery.OrderList order : rsp.getData().getOrderlist()) {
			// Status 0 goes to unpaid, 1 to prepaid and 3 to finished; any other status, such as
			// 2, is left out of all three.
			if (order.getOrder_status() == 0) {
				unpaid.add(order);
			} else if (order.getOrder_status() == 1) {
				prepaid.add(order);
			} else if (order.getOrder_status() == 3) {
				finished.add(order);
			}
		}
		// The lists are swapped in only after sorting, so no caller is handed a list while it is
		// still being filled.
		prepaidOrderList = prepaid;
		unpaidOrderList = unpaid;
		finishedOrderList = finished;
	}

	/** 订单详情中各行的 tripid（按行的顺序，CheckMyOrderAdapter 显示时加入，重复的不加）与要写号的一行 */
	private List<String> tripIds;
	private int tripIdPos;

	/** 新的一份（打开一个订单时） */
	public List<String> getTripIds() {
		// Each call discards the previous list; add returns false for an id already present, so
		// the list keeps first-seen order without repeats.
		tripIds = new ArrayList<String>() {
			@Override
			public boolean add(String id) {
				return !contains(id) && super.add(id);
			}
		};
		return tripIds;
	}

	public void setTripIdPos(int pos) {
		tripIdPos = pos;
	}

	/** 要写号的行程 */
	public String getTripId() {
		// Needs getTripIds to have been called and tripIdPos to be below the list size, otherwise
		// it throws.
		return tripIds.get(tripIdPos);
	}

	/**
	 * 让蓝牙盒子执行操作，结果以广播 com.zalrilix.lifenumber.OP_VSIM（INT_ARGS，出错时 STR_ARGS 为原因）通知界面：
	 * 301 读上行 01（成功 103，失败 101），302 写入下行 01（成功 106，失败 104）
	 */
	public void startBleService(Context ctx, int cmd) {
		BoxManager box = BoxManager.getDefault();
		// Connecting is tried first for every command; a failure sets err so the write step is
		// skipped.
		String err = box.connect(SpUtil.getBtAddr()) ? null : "盒子未连接";
		int result;
		// Any cmd other than 301 is treated as a write: 302 with a connected box and writeDl01
		// returning null gives 106 and a null reason, while a failed connect gives 104 with the
		// connect message.
		if (cmd == 301) {
			result = err == null ? 103 : 101;
		} else {
			if (err == null) {
				err = box.writeDl01();
			}
			result = err == null ? 106 : 104;
		}
		ctx.sendBroadcast(new Intent("com.zalrilix.lifenumber.OP_VSIM").putExtra("INT_ARGS", result).putExtra("STR_ARGS", err));
	}

	/** 两个按钮的提示框 */
	public void showAppAlertDialog(NavigationActivity act, String title, String msg, String left, String right,
			SysAlertDialog.OnSysAlertClickListener listener) {
		// Delegates to the navigation screen, which builds and shows the dialog.
		act.showAppAlert(title, msg, left, right, listener);
	}
}
