package com.zalrilix.v2;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the tests that talk to the server stand-in: starts it on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so a port left busy by another run does not
		// stop these tests.
		server = StubServer.start(0);
		// Set before each test builds any activity, so the app's requests go to this run's port.
		System.setProperty("zalrilix.server", "http://127.0.0.1:" + server.getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds (the app's requests run on background threads), at most 30 s. */
	protected void waitFor(BooleanSupplier cond) throws InterruptedException {
		// 600 rounds of 50 ms bound the wait to about 30 s. The looper is idled each round so
		// results posted back to the main thread get handled.
		for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One more idle after cond holds, so callbacks posted by the last completion run before
		// the assertion.
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** The state of a signed-in user (tests of other areas start behind sign-in). */
	protected void logIn(String phone) {
		// Only the sign-in flags are set. No request is made, and the user's info stays unfetched.
		Engine.getInstance().isLogIn = true;
		Engine.getInstance().userName = phone;
	}

	/** Signed in with the user's info fetched (nickname, balance, addresses), as after VerifyByPhoneAct's sign-in. */
	protected void logInWithInfo(String phone) {
		logIn(phone);
		Engine.getInstance().init(RuntimeEnvironment.getApplication());
		Engine.getInstance().getUserInfoRequest(phone, RuntimeEnvironment.getApplication());
	}
}
