/*
 * Checks, as a logged-in user, that the new-friend entry on the contacts screen starts the
 * new-friend screen, and that this screen fills its list from the test server's data.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewFriendActivityTest extends ServerTest {

	@Test
	public void theContactsScreenOpensNewFriends() throws Exception {
		logIn("13800000001");
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contacts.findViewById(R.id.contact_new_friend).performClick();
		Intent next = shadowOf(contacts).getNextStartedActivity();
		assertEquals(NewFriendActivity.class.getName(), next.getComponent().getClassName());
		NewFriendActivity act = Robolectric.buildActivity(NewFriendActivity.class, next).setup().get();
		// Ten rows are expected. The count comes from the state ServerTest prepares for
		// 13800000001, since this test adds no data of its own.
		assertEquals(10, ((ListView) act.findViewById(R.id.new_friend_list)).getAdapter().getCount());
	}
}
