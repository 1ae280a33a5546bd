/*
 * Follows the Me screen and its edit screens against the test server. The tests change the
 * password through ChangePswdAct and the nickname through ChangeNicknameActivity, check that a
 * logged-out user is sent to LoginActivity, and check that an empty confirmation is refused
 * without a request. Server state is read back through server.user, and passwords are compared as
 * StubServer.md5 hashes.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsEditText;
import com.zalrilix.v2.view.FormsEditTextCentre;
import com.zalrilix.v2.view.FormsEditTextDown;
import com.zalrilix.v2.view.FormsEditTextUp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MyActivityTest extends ServerTest {

	/** home → 我 → 修改密码：原密码错误被拒，正确时服务器换成新密码 */
	@Test
	public void changePasswordFromMe() throws Exception {
		logIn("13800000001");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_me).performClick();
		MyActivity me = Robolectric.buildActivity(MyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		me.findViewById(R.id.layout_pswd).performClick();
		Intent next = shadowOf(me).getNextStartedActivity();
		assertEquals(ChangePswdAct.class.getName(), next.getComponent().getClassName());
		ChangePswdAct act = Robolectric.buildActivity(ChangePswdAct.class, next).setup().get();

		((FormsEditTextUp) act.findViewById(R.id.layout_old_psd)).setText("111111");
		((FormsEditTextCentre) act.findViewById(R.id.layout_new_psd)).setText("222222");
		((FormsEditTextDown) act.findViewById(R.id.layout_conform_psd)).setText("222222");
		// The wrong old password must be rejected, and the stored hash must still be md5 of
		// 123456.
		act.findViewById(R.id.layout_nav_right).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(StubServer.md5("123456"), server.user("13800000001").get("password").getAsString());

		((FormsEditTextUp) act.findViewById(R.id.layout_old_psd)).setText("123456");
		// Only the old password is retyped; the new and confirmation fields keep 222222 from the
		// first attempt.
		act.findViewById(R.id.layout_nav_right).performClick();
		waitFor(() -> act.isFinishing());
		assertEquals(StubServer.md5("222222"), server.user("13800000001").get("password").getAsString());
		// The new hash is also kept locally, where SpUtil.getLongPswd reads it.
		assertEquals(StubServer.md5("222222"), SpUtil.getLongPswd(act));
	}

	/** 修改昵称：服务器上的昵称改变，“我”显示新昵称 */
	@Test
	public void changeNickname() throws Exception {
		logIn("13800000002");
		ChangeNicknameActivity act = Robolectric.buildActivity(ChangeNicknameActivity.class,
				new Intent().putExtra("TYPE", 1)).setup().get();
		((FormsEditText) act.findViewById(R.id.layout_ed)).setText("王五");
		act.findViewById(R.id.layout_nav_right).performClick();
		waitFor(() -> act.isFinishing());
		assertEquals("王五", server.user("13800000002").get("nickname").getAsString());
		// MyActivity is built fresh after the change, and the label joins the nickname and the
		// phone with two spaces.
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("王五  13800000002", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
	}

	/** 未登录时“我”的入口去登录 */
	@Test
	public void meAsksToSignInFirst() {
		// Engine is a shared singleton, so the logged-out state is set here rather than taken from
		// earlier tests.
		Engine.getInstance().isLogIn = false;
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("登录", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
		me.findViewById(R.id.layout_pswd).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	/** 确认密码为空：只提示确认，不发请求 */
	@Test
	public void emptyConfirmationAsksOnce() throws Exception {
		logIn("13800000001");
		ChangePswdAct act = Robolectric.buildActivity(ChangePswdAct.class).setup().get();
		((FormsEditTextUp) act.findViewById(R.id.layout_old_psd)).setText("123456");
		((FormsEditTextCentre) act.findViewById(R.id.layout_new_psd)).setText("222222");
		act.findViewById(R.id.layout_nav_right).performClick();
		// The count is asserted right after the first toast appears, so the empty confirmation
		// must produce a single message.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("请确认新密码", ShadowToast.getTextOfLatestToast());
		// The unchanged hash shows that no password change reached the server.
		assertEquals(StubServer.md5("123456"), server.user("13800000001").get("password").getAsString());
	}
}
