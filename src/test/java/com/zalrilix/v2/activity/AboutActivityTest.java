/*
 * Robolectric tests of the about screen follow the app from clicks to the screens and services it
 * starts, against the local server that ServerTest runs. Robolectric only records started
 * activities and services. The helpers therefore take the next recorded intent, check its target
 * class, and build the activity or run the service from it by hand. The tests cover the help page
 * and sharing it to WeChat Moments, the contact screen's call and WeChat account, and the version
 * check with its badge, dialog and download. They also cover the message shown when the app is
 * already up to date.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.service.CheckVersionService;
import com.zalrilix.v2.service.UpdateService;
import com.zalrilix.v2.view.ShareAct;
import com.zalrilix.v2.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AboutActivityTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the service the app asked to start last (Robolectric only records the request). */
	private <T extends Service> T runStartedService(Class<T> cls) {
		// getNextStartedService removes the intent from Robolectric's queue, so each call consumes
		// one start request, oldest first. Earlier starts must be run or cleared before the one a
		// click makes.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// create() and startCommand(0, 1) run onCreate and then onStartCommand with flags 0 and
		// startId 1, the calls the system would make.
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
	}

	private Intent nextActivity(Class<?> cls) throws InterruptedException {
		// Waits, because the next activity may be started only after a background request returns;
		// peek leaves the intent in place for the get below.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void helpOpensWithItsUrlAndSharesToWeChat() throws Exception {
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.layout_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextActivity(AboutActivity.class)).setup().get();
		// Drops service starts recorded so far, such as the version check the about screen makes
		// on resume.
		shadowOf(app).clearStartedServices();
		about.findViewById(R.id.btnFunIntroduce).performClick();
		Intent help = nextActivity(BrowserActivity.class);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, help).setup().get();
		assertEquals("功能介绍", ((TextView) browser.findViewById(R.id.tv_nav_title)).getText().toString());
		// The expected address is the base URL that ServerTest put in the zalrilix.server
		// property, followed by carriers/help.html.
		String url = "http://127.0.0.1:" + server.getPort() + "/carriers/help.html";
		assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());

		browser.findViewById(R.id.layout_nav_right).performClick();
		ShareAct share = Robolectric.buildActivity(ShareAct.class, nextActivity(ShareAct.class)).setup().get();
		share.findViewById(R.id.tvToMoments).performClick();
		// The last request handed to the WeChat API is read back from WXAPIFactory.lastReq.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// Scene 1 is WeChat's timeline (Moments) scene, matching the tvToMoments button that was
		// clicked.
		assertEquals(1, req.scene);
		assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("无忧号", req.message.title);
		// The share screen closes itself once the request is sent.
		assertTrue(share.isFinishing());
	}

	@Test
	public void contactUsCallsAndShowsTheWeChatAccount() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btnContactUs).performClick();
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, nextActivity(ContactUsActivity.class))
				.setup().get();
		contact.findViewById(R.id.call).performClick();
		// No wait is needed here: the call intent is recorded during the click itself.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// Uri.decode undoes any percent-encoding in the tel: data string, so the number compares
		// as written.
		assertEquals("tel:+00-00-00000000", Uri.decode(dial.getDataString()));
		contact.findViewById(R.id.wechat).performClick();
		nextActivity(WeChatActivity.class);
	}

	@Test
	public void newerVersionShowsNewBadgeAndUpdateDialogThenDownloads() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// With the server's default app_version, the reply to this check makes the badge visible.
		runStartedService(CheckVersionService.class); // About asks on resume
		TextView badge = ((com.zalrilix.v2.view.FormsArrawsRightCentreBt) about.findViewById(R.id.btnUpdate)).getRightTextView();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("NEW", badge.getText().toString());

		about.findViewById(R.id.btnUpdate).performClick();
		// The click starts a second check, and this one leads to the update dialog.
		runStartedService(CheckVersionService.class);
		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, nextActivity(UpdateDialog.class)).setup().get();
		assertEquals("新增行程提醒\n修正若干问题", ((TextView) dialog.findViewById(R.id.updata_context)).getText().toString());

		dialog.findViewById(R.id.bt_update).performClick();
		// Running the download service ends with the package installer being started, which the
		// wait below catches.
		runStartedService(UpdateService.class);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data URI points at the downloaded file, whose bytes must equal
		// the package the server serves.
		assertEquals("LifeNumber 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void sameVersionSaysThereIsNone() throws Exception {
		// The server's version is set to match the installed one, so the check finds nothing
		// newer.
		server.state.getAsJsonObject("app_version").addProperty("version", "1.0");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Clearing the resume-time check keeps runStartedService from taking it instead of the one
		// the click starts.
		shadowOf(app).clearStartedServices();
		about.findViewById(R.id.btnUpdate).performClick();
		CheckVersionService service = runStartedService(CheckVersionService.class);
		// Waits for both the service stopping itself and the toast, because both follow the
		// background reply.
		waitFor(() -> shadowOf(service).isStoppedBySelf() && ShadowToast.getLatestToast() != null);
		assertEquals("已是最新版本", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// No update dialog or other activity was started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
