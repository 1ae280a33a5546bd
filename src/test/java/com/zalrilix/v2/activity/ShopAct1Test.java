/*
 * Covers the shop screens fed by the test server. ShopAct1 lists categories, PuTongCard lists a
 * whole category, and SingleCardActivity shows a product whose package text depends on the chosen
 * dates. Several tests seed CacheUtils entries or edit server.state to check three things: a bad
 * or outdated cached page is replaced, a category that cannot load leaves its list without an
 * adapter, and the product page survives lifecycle changes while content is still pending. Content
 * arrives asynchronously, so the tests poll with waitFor.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.util.CacheUtils;
import com.zalrilix.v2.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ShopAct1Test extends ServerTest {

	private static String text(View v, int id) {
		// Reads the text of the TextView with the given id under the given view.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void shopHomeListsTheCategoriesAndAProductOpens() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_shop).performClick();
		ShopAct1 shop = Robolectric.buildActivity(ShopAct1.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.lv_shop);
		waitFor(() -> list.getAdapter() != null);
		// The shop home shows two categories. Only the first has a visible "more" link.
		assertEquals(2, list.getAdapter().getCount());
		View sims = list.getAdapter().getView(0, null, list);
		assertEquals("出境手机卡", text(sims, R.id.tv_title));
		assertEquals("香港手机卡", text(sims, R.id.tv_1));
		assertEquals("美国手机卡", text(sims, R.id.tv_2));
		assertEquals(View.VISIBLE, sims.findViewById(R.id.tv_more).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_more).getVisibility());

		// Tapping the first product cell starts SingleCardActivity with productId "101".
		sims.findViewById(R.id.rl_1).performClick();
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertEquals("101", open.getStringExtra("productId"));
		SingleCardActivity card = Robolectric.buildActivity(SingleCardActivity.class, open).setup().get();
		// tv_des1 is only found once the product content has arrived, so the test waits for it.
		// Text is then read through the decor view.
		waitFor(() -> card.findViewById(R.id.tv_des1) != null);
		assertEquals("香港本地号码，上网通话", text(card.getWindow().getDecorView(), R.id.tv_des_single));
		assertEquals("流量 500M\n本地通话 30 分钟\n国际通话 10 分钟", text(card.getWindow().getDecorView(), R.id.tv_des1));
	}

	@Test
	public void moreListsTheWholeCategory() throws Exception {
		// With more "1", the whole first category is listed: three products, the third being
		// "印尼手机卡".
		PuTongCard more = Robolectric.buildActivity(PuTongCard.class,
				new Intent().putExtra("more", "1").putExtra("nexttitle", "出境手机卡")).setup().get();
		ListView list = (ListView) more.findViewById(R.id.lv_putongcard);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("印尼手机卡", text(list.getAdapter().getView(2, null, list), R.id.tv_title_putong));
	}

	@Test
	public void theCartIconOpensTheCart() throws Exception {
		logIn("13800000001");
		ShopAct1 shop = Robolectric.buildActivity(ShopAct1.class).setup().get();
		// An item is placed in the cart before the cart icon is clicked. The icon then opens
		// ShoppingCartActivity.
		Engine.getInstance().addToCart(new Commodity());
		shop.findViewById(R.id.layout_nav_right).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theShopHomeIsAskedForWithTheStoredShopInfoVersion() throws Exception {
		// A one-element array lets the lambda record the request parameter. The handler answers
		// with an error, since only the sent value is checked. With no shop info stored yet, the
		// version sent is "0".
		String[] sent = new String[1];
		server.on("api/shop/get_shopinfo", r -> {
			sent[0] = r.str("shop_info_version");
			return stubserver.StubServer.err(3, 1, "no shop");
		});
		logIn("13800000001");
		Robolectric.buildActivity(ShopAct1.class).setup();
		waitFor(() -> sent[0] != null);
		assertEquals("0", sent[0]);
	}

	private static Intent product(String id) {
		return new Intent().putExtra("productId", id);
	}

	private static String des(Activity card) {
		return text(card.getWindow().getDecorView(), R.id.tv_des1);
	}

	/** 一个分类取不到（断网，缓存坏了）或没有这个分类：不列出先前打开的分类的商品，不闪退 */
	@Test
	public void aCategoryThatCannotLoadListsNothing() throws Exception {
		// Category 1 is loaded first, so an earlier category has been opened.
		ListView sims = (ListView) Robolectric.buildActivity(PuTongCard.class, new Intent().putExtra("more", "1")).setup().get()
				.findViewById(R.id.lv_putongcard);
		waitFor(() -> sims.getAdapter() != null);
		String up = System.getProperty("zalrilix.server");
		// The server address is pointed at a local port with no server, and category 2's cache
		// holds a truncated page. With neither source usable, the list gets no adapter.
		System.setProperty("zalrilix.server", "http://127.0.0.1:1/");
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "shopmoreinfo2", "<html>");
		ListView wifi = (ListView) Robolectric.buildActivity(PuTongCard.class, new Intent().putExtra("more", "2")).setup().get()
				.findViewById(R.id.lv_putongcard);
		waitFor(() -> "服务器无返回数据".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(wifi.getAdapter());

		// The original server address is restored. The toast is reset so the next wait cannot pass
		// on the previous toast. Category 9 does not exist and gives the same result.
		System.setProperty("zalrilix.server", up);
		ShadowToast.reset();
		ListView none = (ListView) Robolectric.buildActivity(PuTongCard.class, new Intent().putExtra("more", "9")).setup().get()
				.findViewById(R.id.lv_putongcard);
		waitFor(() -> "服务器无返回数据".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(none.getAdapter());
	}

	/** 缓存的商品页坏了或旧了：换成服务器的新内容 */
	@Test
	public void aBrokenOrOldCachedProductPageIsReplaced() throws Exception {
		// A broken cached page for product 101 is replaced with the server's content, which shows
		// the 500M package.
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "singlecardinfo101", "<html>");
		SingleCardActivity card = Robolectric.buildActivity(SingleCardActivity.class, product("101")).setup().get();
		waitFor(() -> card.findViewById(R.id.tv_des1) != null);
		assertEquals("流量 500M\n本地通话 30 分钟\n国际通话 10 分钟", des(card));

		// The server's first package data is changed to 800. A fresh screen then shows 800M, so a
		// readable but outdated cached page is replaced as well.
		server.state.getAsJsonArray("shop_products").get(0).getAsJsonObject().getAsJsonArray("packages").get(0)
				.getAsJsonObject().addProperty("package_data", "800");
		SingleCardActivity again = Robolectric.buildActivity(SingleCardActivity.class, product("101")).setup().get();
		waitFor(() -> "流量 800M\n本地通话 30 分钟\n国际通话 10 分钟".equals(des(again)));
	}

	/** 内容到来之前点两个标签不闪退；内容在离开界面（按 Home 或返回）之后才到也不闪退，回来时显示 */
	@Test
	public void theProductPageBeforeItsContentArrives() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		// AsyncTask work is held until runAll. This lets the tabs be clicked and the activity be
		// stopped with its state saved before any content arrives.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ActivityController<SingleCardActivity> c = Robolectric.buildActivity(SingleCardActivity.class, product("101")).setup();
		c.get().findViewById(R.id.left_radio_single).performClick();
		c.get().findViewById(R.id.right_radio_single).performClick();
		c.pause().stop().saveInstanceState(new Bundle());
		// Runs the held tasks and delivers their results to the main thread while the activity is
		// stopped. On return, the left tab shows the content.
		tasks.runAll();
		ShadowLooper.idleMainLooper();
		c.restart().resume();
		c.get().findViewById(R.id.left_radio_single).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("流量 500M\n本地通话 30 分钟\n国际通话 10 分钟", des(c.get()));

		// Product 102's screen is destroyed before its content arrives. The test passes if running
		// the held tasks afterwards throws nothing.
		ActivityController<SingleCardActivity> back = Robolectric.buildActivity(SingleCardActivity.class, product("102")).setup();
		back.get().onLeftClick();
		back.pause().stop().destroy();
		tasks.runAll();
		ShadowLooper.idleMainLooper();
	}

	/** 先选了较长的结束日期，再改开始日期：天数回到一天，套餐说明随之改回 */
	@Test
	public void aNewStartDateShowsTheOneDayPackage() throws Exception {
		SingleCardActivity card = Robolectric.buildActivity(SingleCardActivity.class, product("101")).setup().get();
		waitFor(() -> card.findViewById(R.id.tv_des1) != null);
		card.findViewById(R.id.layout_end).performClick();
		// Choosing the end date Utils.GetDate(5, ...) selects the 2048M package. Choosing the
		// start date Utils.GetDate(2, ...) afterwards brings the description back to the 500M
		// one-day package.
		pickDate(card, Utils.GetDate(5, "yyyy-MM-dd"));
		assertEquals("流量 2048M\n本地通话 100 分钟\n国际通话 30 分钟", des(card));
		card.findViewById(R.id.layout_start).performClick();
		pickDate(card, Utils.GetDate(2, "yyyy-MM-dd"));
		assertEquals("流量 500M\n本地通话 30 分钟\n国际通话 10 分钟", des(card));
	}

	private static void pickDate(Activity act, String date) {
		// Answers the intent started by the last date click with RESULT_OK and the date in the
		// "DATE" extra. It must follow that click directly.
		Intent req = shadowOf(act).getNextStartedActivity();
		shadowOf(act).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("DATE", date));
	}
}
