/*
 * Walks a logged-in user through contact sync, a contact's detail screen and the full-size avatar
 * screen against the test server. The server stores image bytes under a key, and the second user's
 * head_portrait property points at that key. A device contact with that user's number is synced,
 * so its detail screen can download the avatar and show the number abroad. Clicking the icon
 * starts the avatar screen, and that intent is replayed into a built ViewPagerActivity.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;

public class ViewPagerActivityTest extends ServerTest {

	@Test
	public void aContactsAvatarAndNumberAbroadAreFetchedAndTheAvatarOpensBig() throws Exception {
		logIn("13800000001");
		// The bytes are stored under "h1", the key that the user's head_portrait property names in
		// the next step.
		server.files.put("h1", Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg=="));
		server.user("13800000002").addProperty("head_portrait", "h1");
		PhoneProviders.contacts().add("李四", "LI SI", "13800000002");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Engine.getInstance().syncContactThread();
		// The contact row is read from the local database only after the sync reports status 2.
		waitFor(() -> SpUtil.getContactStatus() == 2);
		ContactModel liSi = ContactDBHelper.getInstance().getContactByNumber("13800000002");
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
				new Intent().putExtra("contact", liSi)).setup().get();
		ImageView icon = (ImageView) detail.findViewById(R.id.icon);
		// The avatar is fetched in the background and recorded as a local path on the stored
		// contact, so the test polls the database rather than the view.
		waitFor(() -> ContactDBHelper.getInstance().getContactById(liSi.getId()).getLocalHeadImgPath() != null);
		// Runs work posted to the main thread so the detail views hold the fetched data before the
		// assertion.
		ShadowLooper.idleMainLooper();
		// his number abroad is shown too
		assertEquals("+85291234567", ((TextView) detail.findViewById(R.id.tvAboardNum)).getText().toString());
		icon.performClick();
		// The click may start the next activity later, so the test waits until one is pending
		// before taking its intent.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ViewPagerActivity big = Robolectric.buildActivity(ViewPagerActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertNotNull(((ImageView) big.findViewById(R.id.img)).getDrawable());
	}
}
