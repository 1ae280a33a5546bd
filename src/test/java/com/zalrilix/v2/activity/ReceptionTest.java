/*
 * Exercises the tour-group reception flow by switching the logged-in number between the guide
 * (13800000001) and the members. Before each test, the guide sends a gathering notice to the group
 * from GroupsTest.tour. Members then tap that notice, or a radar message. This starts
 * LocationGaoDe or LocationGoogle, chosen by the SIM, and the service posts the device's position
 * to the server's receptions array. The guide's reception list and map screens are built from the
 * intents that each screen starts. Assertions read the server's JSON state and the views directly.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.model.LocationModel;
import com.zalrilix.v2.service.LocationGaoDe;
import com.zalrilix.v2.service.LocationGoogle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Tour-group reception (D5): a gathering notice, who has checked in, a radar to who hasn't, members on a map */
public class ReceptionTest extends ServerTest {

	/**
	 * The tour group built before each test; chats opened with it show the notice as a group
	 * message.
	 */
	ContactModel group;
	/**
	 * Application context whose location and telephony services the helpers shadow.
	 */
	Context app;

	@Before
	public void aGatheringNoticeToTheGroup() throws Exception {
		logIn("13800000001");
		group = GroupsTest.tour(server);
		app = RuntimeEnvironment.getApplication();
		// Location permissions are granted up front, so the location services and map screens can
		// ask for positions under Robolectric.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		notice(group);
		// Each test starts only once the notice has reached 王五's queue on the server.
		waitFor(() -> server.state.getAsJsonObject("messages").has("13800000003"));
	}

	/** the guide writes a gathering notice in his chat with `to`, and leaves the chat */
	void notice(ContactModel to) {
		ActivityController<ChatMsgListAct> c = Robolectric.buildActivity(ChatMsgListAct.class, new Intent().putExtra("contact", to)).setup();
		ChatMsgListAct chat = c.get();
		chat.findViewById(R.id.btn_convene).performClick();
		Intent convene = shadowOf(chat).getNextStartedActivity();
		ConveneAct notice = Robolectric.buildActivity(ConveneAct.class, convene).setup().get();
		((EditText) notice.findViewById(R.id.context)).setText("酒店大堂集合");
		notice.onRightClick();
		// Robolectric does not deliver activity results by itself, so the convene screen's result
		// code and intent are handed back to the chat by hand.
		shadowOf(chat).receiveResult(convene, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		c.pause().stop().destroy();
	}

	ChatMsgListAct chat(ContactModel with) {
		return Robolectric.buildActivity(ChatMsgListAct.class, new Intent().putExtra("contact", with)).setup().get();
	}

	/** the device's position, from GPS (on) or the network (GPS off) */
	void deviceAt(String provider, double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled exactly when the requested provider is GPS. Passing the network provider
		// therefore simulates a device with GPS off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, provider.equals(LocationManager.GPS_PROVIDER));
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The simulated fix goes to registered listeners and becomes the provider's last known
		// location.
		shadowOf(lm).simulateLocation(l);
	}

	/** a SIM of mainland China (MCC 460) uses AMap; others Google Maps */
	void simMcc(String operator) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	/** taps a message: the location service it starts runs */
	void tapAndRunService(ChatMsgListAct chat, int position) {
		((ListView) chat.findViewById(R.id.msg_list)).performItemClick(null, position, position);
		// Tapping a location message starts a service, not an activity. The test builds whichever
		// of the two service classes the intent names and runs one start command, because
		// Robolectric does not run started services on its own.
		Intent service = shadowOf(chat).getNextStartedService();
		if (service.getComponent().getClassName().equals(LocationGaoDe.class.getName()))
			Robolectric.buildService(LocationGaoDe.class, service).create().startCommand(0, 1);
		else
			Robolectric.buildService(LocationGoogle.class, service).create().startCommand(0, 1);
		// Runs work that the service posted to the main thread before the caller checks the
		// server.
		ShadowLooper.idleMainLooper();
	}

	/** the guide taps the notice in the group chat */
	ReceptionListActivity receptionList() throws Exception {
		// Switches back to the guide and calls getUserInfoRequest for him before opening the group
		// chat, where row 0 is the notice he sent.
		logIn("13800000001");
		Engine.getInstance().getUserInfoRequest("13800000001", app);
		ChatMsgListAct chat = chat(group);
		((ListView) chat.findViewById(R.id.msg_list)).performItemClick(null, 0, 0);
		// The reception list may start asynchronously after the tap, so the test waits until an
		// activity has been started.
		waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
		ReceptionListActivity list = Robolectric.buildActivity(ReceptionListActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return list;
	}

	String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Disabled rows are headers whose title is in textView1; enabled rows are members
			// shown by tv_nickname. For example, "未签到(1);王五;已签到(1);李四;" is a header counting one
			// member, 王五, then a second header counting one member, 李四.
			TextView t = (TextView) a.getView(i, null, list).findViewById(a.isEnabled(i) ? R.id.tv_nickname : R.id.textView1);
			sb.append(t.getText()).append(";");
		}
		return sb.toString();
	}

	@Test
	public void theReceptionListCountsWhoHasCheckedIn() throws Exception {
		// 李四 taps the notice: his phone's position goes to the server as his check-in
		logIn("13800000002");
		deviceAt(LocationManager.NETWORK_PROVIDER, 22.2988, 114.1722);
		Engine.getInstance().receiveMessages();
		// Position 1 of 李四's group chat is tapped as the notice, and the network fix set above is
		// the position the service reports.
		tapAndRunService(chat(group), 1);
		waitFor(() -> server.state.getAsJsonArray("receptions").size() == 1);
		JsonObject checkIn = server.state.getAsJsonArray("receptions").get(0).getAsJsonObject();
		// The check-in is addressed to the guide who sent the notice and carries type 8; the radar
		// answer later carries type 10.
		assertEquals("13800000001", checkIn.get("to").getAsString());
		assertEquals(8, checkIn.get("type").getAsInt());

		ReceptionListActivity reception = receptionList();
		// One member has checked in and one has not, and each header's count matches the member
		// rows under it.
		assertEquals("未签到(1);王五;已签到(1);李四;", rows((ListView) reception.findViewById(R.id.reception_list)));
	}

	@Test
	public void aMemberAnsweringTheRadarIsAMarkerAtHisPosition() throws Exception {
		// 王五 writes to the guide, and has not checked in: the guide sends him a radar
		logIn("13800000003");
		ContactModel guide = new ContactModel();
		guide.setZalrilixNumber("13800000001");
		ActivityController<ChatMsgListAct> written = Robolectric.buildActivity(ChatMsgListAct.class,
				new Intent().putExtra("contact", guide)).setup();
		((EditText) written.get().findViewById(R.id.et_msg)).setText("我在买东西");
		written.get().findViewById(R.id.btn_send).performClick();
		written.pause();
		ReceptionListActivity reception = receptionList();
		ListView list = (ListView) reception.findViewById(R.id.reception_list);
		// With no check-ins yet, both members fall under a single header. Row 0 is that header,
		// row 1 is 李四 and row 2 is 王五, whose radar button is tapped.
		assertEquals("未签到(2);李四;王五;", rows(list));
		list.getAdapter().getView(2, null, list).findViewById(R.id.img_radar).performClick();
		// The radar goes out as a message queued for 王五 on the server.
		waitFor(() -> server.state.getAsJsonObject("messages").getAsJsonArray("13800000003").size() > 0);

		// 王五's phone (a mainland SIM: AMap) answers with its position
		logIn("13800000003");
		simMcc("46000");
		deviceAt(LocationManager.NETWORK_PROVIDER, 22.2988, 114.1722);
		Engine.getInstance().receiveMessages();
		ShadowLooper.idleMainLooper();
		tapAndRunService(chat(guide), 1);
		waitFor(() -> server.state.getAsJsonArray("receptions").size() == 1);
		JsonObject answer = server.state.getAsJsonArray("receptions").get(0).getAsJsonObject();
		assertEquals(10, answer.get("type").getAsInt());
		// The answer carries the network fix set by deviceAt, within 1e-6.
		assertEquals(22.2988, answer.get("latitude").getAsDouble(), 1e-6);
		assertEquals(114.1722, answer.get("longitude").getAsDouble(), 1e-6);

		// the guide looks at the map
		reception = receptionList();
		// With the MCC 460 SIM still set, the radar view opens the AMap screen, whose first marker
		// is 王五's reported position.
		reception.findViewById(R.id.layout_look_radar).performClick();
		GaoDeMapReceptionActivity amap = Robolectric.buildActivity(GaoDeMapReceptionActivity.class,
				shadowOf(reception).getNextStartedActivity()).setup().get();
		Marker marker = ((MapView) amap.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
		assertEquals(22.2988, marker.getPosition().latitude, 1e-6);
		assertEquals(114.1722, marker.getPosition().longitude, 1e-6);

		// A non-460 operator makes the same button open the Google Maps screen, which must show
		// the same position.
		simMcc("45400");
		reception.findViewById(R.id.layout_look_radar).performClick();
		LocationGoogleMapActivity google = Robolectric.buildActivity(LocationGoogleMapActivity.class,
				shadowOf(reception).getNextStartedActivity()).setup().get();
		com.google.android.gms.maps.model.Marker gMarker = ((SupportMapFragment) google.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap().getMarkers().get(0);
		assertEquals(22.2988, gMarker.getPosition().latitude, 1e-6);
		assertEquals(114.1722, gMarker.getPosition().longitude, 1e-6);
	}

	@Test
	public void aCheckInWithGpsOnIsSent() throws Exception {
		// 李四's phone (not a mainland SIM: Google) has GPS on
		logIn("13800000002");
		// No SIM operator is set here, so the GPS fix is taken by the Google-side service, and the
		// check-in is still recorded with type 8.
		deviceAt(LocationManager.GPS_PROVIDER, 22.2988, 114.1722);
		Engine.getInstance().receiveMessages();
		tapAndRunService(chat(group), 1);
		waitFor(() -> server.state.getAsJsonArray("receptions").size() == 1);
		assertEquals(8, server.state.getAsJsonArray("receptions").get(0).getAsJsonObject().get("type").getAsInt());
	}

	@Test
	public void aNoticeInTheChatsFirstRowIsAnswered() throws Exception {
		// the guide's notice to 李四 alone is the first row of 李四's chat with him (a mainland SIM: AMap)
		ContactModel liSi = new ContactModel();
		liSi.setZalrilixNumber("13800000002");
		notice(liSi);
		// The group notice from setup is already in 李四's queue, so a size of 2 means the
		// one-to-one notice has arrived too.
		waitFor(() -> server.state.getAsJsonObject("messages").getAsJsonArray("13800000002").size() == 2);
		logIn("13800000002");
		simMcc("46000");
		deviceAt(LocationManager.NETWORK_PROVIDER, 22.2988, 114.1722);
		Engine.getInstance().receiveMessages();
		ContactModel guide = new ContactModel();
		guide.setZalrilixNumber("13800000001");
		// In the one-to-one chat the notice is row 0, so this covers a tap on the first position.
		tapAndRunService(chat(guide), 0);
		waitFor(() -> server.state.getAsJsonArray("receptions").size() == 1);
		assertEquals(8, server.state.getAsJsonArray("receptions").get(0).getAsJsonObject().get("type").getAsInt());
	}

	@Test
	public void aCheckInWithGpsOnButNoFixYetFailsAndEndsTheService() throws Exception {
		logIn("13800000002");
		// GPS is enabled but no location is simulated, so the service has no fix to report. The
		// expected outcome is a toast and the service stopping itself.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Engine.getInstance().receiveMessages();
		ChatMsgListAct chat = chat(group);
		((ListView) chat.findViewById(R.id.msg_list)).performItemClick(null, 1, 1);
		LocationGoogle service = Robolectric.buildService(LocationGoogle.class, shadowOf(chat).getNextStartedService())
				.create().startCommand(0, 1).get();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aLocationServiceRestartedWithoutItsIntentStops() throws Exception {
		// Both location services are started with a null intent and must stop themselves, since
		// there is no request to serve.
		for (Service s : new Service[] { Robolectric.buildService(LocationGaoDe.class).create().get(),
				Robolectric.buildService(LocationGoogle.class).create().get() }) {
			s.onStartCommand(null, 0, 2); // as the system restarts a service whose process died
			assertTrue(shadowOf(s).isStoppedBySelf());
		}
	}

	@Test
	public void aPositionMissingItsLongitudeIsNoMarkerAndTheMapStopsLocatingWhenClosed() throws Exception {
		ArrayList<LocationModel> answers = new ArrayList<LocationModel>();
		// 李四's answer has a null longitude, so only 王五's position yields a marker, on either map.
		answers.add(new LocationModel("13800000002", "李四", "22.2988", null));
		answers.add(new LocationModel("13800000003", "王五", "22.3", "114.17"));
		Intent map = new Intent().putExtra("LOCATION_MODEL", answers);
		GaoDeMapReceptionActivity amap = Robolectric.buildActivity(GaoDeMapReceptionActivity.class, map).setup().get();
		assertEquals(1, ((MapView) amap.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());

		// Google Maps with GPS off: the device's position from the network, until the map is closed
		deviceAt(LocationManager.NETWORK_PROVIDER, 22.2988, 114.1722);
		ActivityController<LocationGoogleMapActivity> google = Robolectric.buildActivity(LocationGoogleMapActivity.class, map).setup();
		assertEquals(1, ((SupportMapFragment) google.get().getSupportFragmentManager().findFragmentById(R.id.map))
				.getMap().getMarkers().size());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// While open, the Google map screen holds one network location request; destroying it must
		// bring the count back to 0.
		assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
		google.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
	}
}
