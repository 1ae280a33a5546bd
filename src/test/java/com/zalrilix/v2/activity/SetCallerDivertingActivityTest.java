/*
 * Checks call-forwarding setup reached from MyActivity's settings row. Choosing the first option
 * and confirming leads, after an asynchronous step, to a dialog. Picking the dialog's first item
 * starts an ACTION_CALL intent that dials a forwarding code. Choosing the "down" option instead
 * only shows a note toast and never opens a dialog. Both tests log in first.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SetCallerDivertingActivityTest extends ServerTest {

	@Test
	public void theSecretaryCodeIsFetchedAndDialled() throws Exception {
		logIn("13800000001");
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.layout_set).performClick(); // 我 → 呼叫转移设置
		Intent next = shadowOf(me).getNextStartedActivity();
		// The settings row must start SetCallerDivertingActivity; its intent is then used to build
		// that screen.
		assertEquals(SetCallerDivertingActivity.class.getName(), next.getComponent().getClassName());
		SetCallerDivertingActivity act = Robolectric.buildActivity(SetCallerDivertingActivity.class, next).setup().get();
		act.findViewById(R.id.layout_radio_1).performClick();
		act.findViewById(R.id.bt_ok).performClick();
		// The dialog appears asynchronously, so the test polls for it before clicking item 0.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is read from the call URI's scheme-specific part and compared after
		// Uri.decode.
		assertEquals("**67*4008208821#", Uri.decode(call.getData().getSchemeSpecificPart()));
	}

	@Test
	public void noForwardingHasNoCodeToDial() throws Exception {
		logIn("13800000001");
		// Here the screen is built directly, without going through MyActivity.
		SetCallerDivertingActivity act = Robolectric.buildActivity(SetCallerDivertingActivity.class).setup().get();
		act.findViewById(R.id.layout_radio_down).performClick();
		act.findViewById(R.id.bt_ok).performClick();
		// The note toast is the only response. Once it appears, no alert dialog has been created.
		waitFor(() -> act.getString(R.string.callerDivertNote1).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
