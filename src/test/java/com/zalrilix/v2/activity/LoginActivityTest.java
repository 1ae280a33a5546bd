/*
 * Walks the sign-in flow against the test server. A phone number moves LoginActivity on to
 * VerifyByPhoneAct, the issued code is read back from the server, a wrong code is refused, and the
 * right one logs in and loads the user's info and trips. The second test picks a country through
 * the letter side bar and hands the result back to the login screen.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.CountrySelectModel;
import com.zalrilix.v2.view.SideBar;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.db.TripInfoDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {

	@Test
	public void signInByPhoneAndCode() throws Exception {
		// Engine is a shared singleton, so the logged-out state is set explicitly here rather than
		// taken from earlier tests.
		Engine.getInstance().isLogIn = false;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("PRE_ACTIVITY", "MealOneActivity")).setup().get();
		((EditText) login.findViewById(R.id.ed_phone)).setText("13800000001");
		login.findViewById(R.id.bt_next).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(VerifyByPhoneAct.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("USER_NAME"));

		VerifyByPhoneAct verify = Robolectric.buildActivity(VerifyByPhoneAct.class, next).setup().get();
		verify.findViewById(R.id.bt_repeat).performClick();
		// The code request runs asynchronously; the server records the issued code per phone
		// number, and the wait lasts until that record appears.
		waitFor(() -> server.getIssuedCode("13800000001") != null);
		String code = server.getIssuedCode("13800000001");

		EditText ed = (EditText) verify.findViewById(R.id.ed_auth_code);
		// Picks a value that always differs from the issued code: if the code is 000000 the test
		// types 111111, otherwise it types 000000.
		ed.setText(code.equals("000000") ? "111111" : "000000");
		verify.findViewById(R.id.bt_next).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Engine.getInstance().isLogIn);

		ed.setText(code);
		verify.findViewById(R.id.bt_next).performClick();
		// Success shows as the verify screen finishing, after which the next started activity must
		// be home.
		waitFor(() -> verify.isFinishing());
		assertEquals(HomePageActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000001", Engine.getInstance().getUserName());
		assertTrue(Engine.getInstance().isLogIn);
		assertEquals("张三", Engine.getInstance().getUserInfo().getData().getPersonal_info().getNickname());
		// the trip the travel agency sent him (the stand-in's seed) is in his trips
		assertEquals("大阪京都奈良三日游", TripInfoDBHelper.getInstance().getTripInfoList().get(0).getTripdesc());
	}

	@Test
	public void countryPickedByLetterSetsTheCountryCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_country).performClick();
		Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
		SelectCountryAct select = Robolectric.buildActivity(SelectCountryAct.class, pick).setup().get();
		ListView list = (ListView) select.findViewById(R.id.all_list_country);
		SideBar bar = (SideBar) select.findViewById(R.id.sidrbar);
		// The explicit 30 by 270 layout fixes the letter height at 270 / 27 = 10 px, so the touch
		// at y 175 falls in slot 17 counting from 0.
		bar.layout(0, 0, 30, 270);
		// 27 letters in 270 px: R (日本) is the 18th
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 175, 0));
		int pos = list.getSelectedItemPosition();
		assertEquals("日本", ((CountrySelectModel) list.getAdapter().getItem(pos)).getCountryName());
		shadowOf(list).performItemClick(pos);
		assertEquals("81", Engine.getInstance().getCC());
		// The picker's result code and intent are handed back to the login screen by hand; the
		// country label checked next depends on it.
		shadowOf(login).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("日本 +81", ((TextView) login.findViewById(R.id.tv_country)).getText().toString());
		// Puts the Engine country code back to 86 so later tests, which share the singleton, do
		// not run with 81.
		Engine.getInstance().setCC("86");
	}
}
