/*
 * Base for the app's Robolectric tests. It starts ApiServer on loopback before each test and gives
 * subclasses helpers: waitFor polls while pumping the main looper; type fills an EditText; pref
 * reads a stored string; login drives the login screen and returns the Intent it started, or null.
 * Requests run off the main thread, so their results land on the main looper, and waitFor is the
 * step that lets them through.
 */
package com.selnolin.muzhi_order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selnolin.utils.PreferencesUtils;

import apistub.ApiServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each test on the app as Robolectric starts it, with the API stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Used as the account that ApiServer.accounts holds and as a phone number that passes the
	 * app's format checks.
	 */
	static final String MOBILE = "13800138000";

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	/** Lets the main looper run until the condition holds (requests go to the API stand-in). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of 50 ms, about 10 s; each round idles the main looper so posted
		// results can run.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks one last time, so a timeout fails with an assertion, not silently.
		assertTrue(condition.call());
	}

	static void waitForToast(final String text) throws Exception {
		// Compares in this order, so a null latest toast simply reads as not yet.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the same preferences file the app writes, so a missing key comes back as "".
	 */
	static String pref(String key) {
		return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key);
	}

	/** Logs in through the login screen and answers the screen it hands on to. */
	static Intent login(String mobile, String password) throws Exception {
		// Clearing old toasts first stops an earlier toast from ending the wait below too early.
		ShadowToast.reset();
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_login_name, mobile);
		type(activity, R.id.et_login_pwd, password);
		activity.findViewById(R.id.btn_login_denglu).performClick();
		// A good login finishes the screen; a refusal shows a toast. Either one ends the wait.
		waitFor(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		// Null when the login was refused, since nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}
}
