/*
 * Walks the shipping-address screens reached from MyActivity. The manager list starts empty. The
 * edit screen adds an address whose region comes from SelectRegionAct, and the detail screen edits
 * the address and then deletes it. After each save the test checks both the user's shipment_info
 * on the server and the manager's list. Screens that return results are built separately, so their
 * results are handed back with receiveResult.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.view.SelectRegionAct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShipAddrTest extends ServerTest {

	/**
	 * Fills the EditText with the given id in the given activity.
	 */
	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private JsonArray ships() {
		// The first user's saved addresses on the server. The record is looked up afresh on every
		// call, so it reflects the latest request.
		return server.user("13800000001").getAsJsonArray("shipment_info");
	}

	/** 我 → 收货地址：新增（地区用滚轮选）、修改、删除，都存在服务器上，列表随之更新 */
	@Test
	public void addressAddedEditedAndDeleted() throws Exception {
		logInWithInfo("13800000001");
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.layout_ship_addr).performClick();
		ShipAddrManagerAct manager = Robolectric.buildActivity(ShipAddrManagerAct.class, shadowOf(me).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) manager.findViewById(R.id.shipAddrListView);
		assertEquals(0, list.getAdapter().getCount());

		manager.findViewById(R.id.btnAddShipAddr).performClick();
		ShipAddrEditAct edit = Robolectric.buildActivity(ShipAddrEditAct.class, shadowOf(manager).getNextStartedActivity())
				.setup().get();
		type(edit, R.id.etRecipient, "王小明");
		type(edit, R.id.etPhone, "13900000000");
		type(edit, R.id.etZipCode, "100000");
		edit.findViewById(R.id.btnSelAddr).performClick();
		Intent req = shadowOf(edit).getNextStartedActivity();
		SelectRegionAct region = Robolectric.buildActivity(SelectRegionAct.class, req).setup().get();
		// Confirming the region picker without changing it returns its initial selection. That
		// selection is shown as "北京市/市辖区" and stored with state "北京市".
		region.findViewById(R.id.btnOK).performClick();
		shadowOf(edit).receiveResult(req, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		assertEquals("北京市/市辖区", ((TextView) edit.findViewById(R.id.tvAddr)).getText().toString());
		type(edit, R.id.etAddr, "长安街1号");
		// The nav-right button saves. The screen finishes only after the save completes, hence the
		// wait on isFinishing.
		edit.findViewById(R.id.layout_nav_right).performClick();
		waitFor(() -> edit.isFinishing());
		JsonObject ship = ships().get(0).getAsJsonObject();
		assertEquals("王小明", ship.get("consignee").getAsString());
		assertEquals("北京市", ship.get("state").getAsString());
		// The manager list refreshes asynchronously, so the test polls its count.
		waitFor(() -> list.getAdapter().getCount() == 1);

		// 修改
		shadowOf(list).performItemClick(0);
		// Tapping the row opens the detail screen, and its nav-right button opens the editor for
		// that address.
		ShipAddrDetailAct detail = Robolectric.buildActivity(ShipAddrDetailAct.class, shadowOf(manager).getNextStartedActivity())
				.setup().get();
		detail.findViewById(R.id.layout_nav_right).performClick();
		req = shadowOf(detail).getNextStartedActivity();
		ShipAddrEditAct change = Robolectric.buildActivity(ShipAddrEditAct.class, req).setup().get();
		type(change, R.id.etAddr, "长安街2号");
		change.findViewById(R.id.layout_nav_right).performClick();
		waitFor(() -> change.isFinishing());
		// The detail screen shows the new street. The server still holds one entry with the same
		// id, so editing updated the address in place.
		shadowOf(detail).receiveResult(req, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("长安街2号", ((TextView) detail.findViewById(R.id.tvAddrDetail)).getText().toString());
		assertEquals(1, ships().size());
		assertEquals(ship.get("id"), ships().get(0).getAsJsonObject().get("id"));
		assertEquals("长安街2号", ships().get(0).getAsJsonObject().get("address").getAsString());

		// 删除
		detail.findViewById(R.id.tvDelShipAddr).performClick();
		// Deleting finishes the detail screen and empties both the server's array and the manager
		// list.
		waitFor(() -> detail.isFinishing());
		assertEquals(0, ships().size());
		waitFor(() -> list.getAdapter().getCount() == 0);
	}
}
