/*
 * Covers the start and login path through the screens and the local ApiServer. A good login must
 * store the user in preferences and set the push alias; bad input must be refused with the right
 * toast. The forgotten-password screen must handle the code countdown and the reset, and the
 * launcher must choose login or home. Tests read ApiServer.accounts to know the expected id, token
 * and code, and read the static fields of JPushInterface and RongIM to see what the app asked for.
 */
package com.selnolin.muzhi_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.selnolin.utils.PreferencesUtils;

import apistub.ApiServer;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Start, login, forgotten password and the main screen. */
public class LoginTest extends AppTest {

	@Test
	public void goodLoginKeepsTheUserAndOpensTheMainScreen() throws Exception {
		// With the correct password the login screen must hand on to MainActivity.
		Intent next = login(MOBILE, "123456");

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ApiServer.Account account = ApiServer.accounts.get(MOBILE);
		// Every field of the reply's Info is checked against its preference key, name and mobile
		// included.
		assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isLogin"));
		assertEquals(account.id, pref("user_id"));
		assertEquals(account.token, pref("token"));
		assertEquals("张师傅", pref("real_name"));
		assertEquals(MOBILE, pref("mobile"));
		// The alias is "mzsq_" plus the user id, and push must not be left stopped; both are set
		// asynchronously, so the test waits.
		waitFor(() -> ("mzsq_" + account.id).equals(JPushInterface.alias) && !JPushInterface.stopped);
	}

	@Test
	public void loginChecksAndRefusal() throws Exception {
		// Each row is phone, password and the expected toast. 12345678901 has 11 digits yet fails
		// the format check. 5 and 17 characters fall just outside the 6 to 16 password range. The
		// last row passes every local check and is refused by the server.
		String[][] cases = {
				{ "", "", "请输入用户名，密码" },
				{ MOBILE, "", "请输入密码" },
				{ "", "123456", "请输入用户名" },
				{ "12345678901", "123456", "手机号格式不正确" },
				{ MOBILE, "12345", "密码长度应为:6~16位" },
				{ MOBILE, "12345678901234567", "密码长度应为:6~16位" },
				{ MOBILE, "654321", "手机号或密码错误" } };
		for (String[] c : cases) {
			// Every case must leave the user on the login screen, with no next screen started.
			assertNull(login(c[0], c[1]));
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No refused attempt may set the logged-in flag.
		assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isLogin"));
	}

	@Test
	public void unreachableServerIsToldOnTheLoginAndCodeScreens() throws Exception {
		// With the server stopped, the connection fails, and the screens must show the same
		// failure toast.
		ApiServer.stop();
		assertNull(login(MOBILE, "123456"));
		assertEquals("服务器获取数据失败", ShadowToast.getTextOfLatestToast());
		ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(activity, R.id.et_forget_account, MOBILE);
		// Reset only after the input is typed, so the wait below can only match a toast caused by
		// the click.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_forget_yzm).performClick();
		waitForToast("服务器获取数据失败");
	}

	@Test
	public void forgottenPasswordGetsACodeThenResets() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Reached from the login screen's forgot link, so the Intent used is the one the app
		// itself built.
		login.findViewById(R.id.tv_login_forget).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		final ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class, intent).setup().get();
		final Button button = (Button) activity.findViewById(R.id.btn_forget_yzm);

		type(activity, R.id.et_forget_account, MOBILE);
		button.performClick();
		// After the code request the button shows the 60-second countdown and cannot be clicked.
		waitFor(() -> "(60)秒后重发".equals(button.getText().toString()));
		assertFalse(button.isClickable());
		// One second of looper time moves the countdown from 60 to 59.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("(59)秒后重发", button.getText().toString());

		// The server's code for the account is the only one the reset may accept.
		type(activity, R.id.et_forget_yzm, ApiServer.accounts.get(MOBILE).verifyCode);
		type(activity, R.id.et_forget_pwd, "abc123");
		activity.findViewById(R.id.btn_forget_confirm).performClick();
		waitFor(activity::isFinishing);
		// After the reset the old password is refused and the new one opens the home screen.
		assertNull(login(MOBILE, "123456"));
		assertEquals(MainActivity.class.getName(), login(MOBILE, "abc123").getComponent().getClassName());

		// 60 more seconds end the countdown: the button gets its label back and can be clicked
		// again.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());
	}

	@Test
	public void forgottenPasswordChecks() throws Exception {
		ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		final Button button = (Button) activity.findViewById(R.id.btn_forget_yzm);
		// The code button checks the phone first: empty and then 10 digits each give their own
		// toast and send nothing.
		button.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_forget_account, "1380013800");
		button.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

		// Rows are phone, code, new password and expected toast, all tried before any code was
		// requested; the last row shows that confirm needs a requested code first.
		String[][] cases = {
				{ MOBILE, "", "abc123", "手机号、验证码、密码不能为空" },
				{ "1380013800", "1", "abc123", "手机号格式不正确" },
				{ MOBILE, "1", "abc123", "请先获取验证码" } };
		for (String[] c : cases) {
			confirm(activity, c);
		}
		type(activity, R.id.et_forget_account, MOBILE);
		button.performClick();
		// The button becoming unclickable shows the code request went through and a code now
		// exists.
		waitFor(() -> !button.isClickable());
		String code = ApiServer.accounts.get(MOBILE).verifyCode;
		// After the request: a different phone, a wrong code and a 5-character password are each
		// refused. The wrong code is 111111 if the real one is 000000 and 000000 otherwise, so it
		// always differs.
		String[][] after = {
				{ "13912345678", code, "abc123", "手机号码不一致" },
				{ MOBILE, code.equals("000000") ? "111111" : "000000", "abc123", "验证码错误" },
				{ MOBILE, code, "abc12", "密码长度不能小于6位" } };
		for (String[] c : after) {
			confirm(activity, c);
		}
	}

	private static void confirm(ForgetActivity activity, String[] c) {
		type(activity, R.id.et_forget_account, c[0]);
		type(activity, R.id.et_forget_yzm, c[1]);
		type(activity, R.id.et_forget_pwd, c[2]);
		activity.findViewById(R.id.btn_forget_confirm).performClick();
		assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		// A refused confirm must keep the screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void launcherOpensLoginWithoutALoginElseTheMainScreen() throws Exception {
		// Calls onCreate again on the live application to replay app start with different
		// preferences.
		MApplication app = (MApplication) RuntimeEnvironment.getApplication();
		JPushInterface.stopped = false;
		app.onCreate();
		// With no login stored, app start stops push.
		waitFor(() -> JPushInterface.stopped);
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without isLogin, MainActivity finishes and starts LoginActivity in the same onCreate.
		assertTrue(first.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		PreferencesUtils.putBoolean(app, "isLogin", true);
		PreferencesUtils.putString(app, "user_id", "1");
		PreferencesUtils.putString(app, "token", "token-1");
		app.onCreate();
		// With a stored login and user id 1, app start sets the alias mzsq_1 and push runs.
		waitFor(() -> "mzsq_1".equals(JPushInterface.alias) && !JPushInterface.stopped);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(main.isFinishing());
		// The connect uses the stored token, and its success sets the connection status listener.
		assertEquals("token-1", RongIM.token);
		assertNotNull(RongIMClient.connectionStatusListener);
		// The two arrays are parallel: the i-th button must open the i-th screen through doClick.
		int[] ids = { R.id.btn_main_setting, R.id.btn_main_tuisong, R.id.btn_main_feedback, R.id.btn_main_message };
		Class<?>[] screens = { SettingActivity.class, TuiSongActivity.class, FeedbackActivity.class, MessageActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
