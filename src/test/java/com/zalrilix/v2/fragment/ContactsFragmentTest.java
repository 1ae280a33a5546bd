/*
 * A Robolectric test in which the server holds fetch_token open and Engine.isContactReady starts
 * false. It checks that the picker, ContactsActivity, is already built while that call is held,
 * and that its all_list still gains 王五 once the call is released.
 */
package com.zalrilix.v2.fragment;

import static org.junit.Assert.assertFalse;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.ContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactsFragmentTest extends ServerTest {

	@Test
	public void thePickerOpensWhileThePhonesContactsAreStillLoading() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		// Blocks the stub server's handler for up to five seconds, then answers with an error, so
		// setup() must finish without this answer.
		server.on("api/contact/fetch_token", r -> {
			answer.await(5, TimeUnit.SECONDS);
			return StubServer.err(1, 0, "busy");
		});
		logIn("13800000001");
		Engine.getInstance().isContactReady = false;
		PhoneProviders.contacts().add("王五", "WANG WU", "13900000005");
		ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		assertFalse(Engine.getInstance().isContactReady); // the screen is up before the contacts
		// Releasing the latch lets the held request answer before the list is awaited.
		answer.countDown();
		PinnedHeaderListView list = (PinnedHeaderListView) picker.findViewById(R.id.all_list);
		waitFor(() -> PhoneProviders.rowOf(list, "王五") >= 0);
	}
}
