/*
 * Covers the personal-centre screen, reached the way a user does: log in, open home, tap settings.
 * Each test then drives one feature: showing the profile, avatar upload, name change, password
 * change or logout. Results are checked both on ApiServer's account and in the app's preferences
 * or the RongIM state.
 */
package com.selnolin.muzhi_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.selnolin.utils.PreferencesUtils;

import apistub.ApiServer;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal centre: profile, avatar, name, password and logout. */
public class SettingTest extends AppTest {

	private MainActivity main;
	private SettingActivity activity;

	@Before
	public void logIn() throws Exception {
		// Cleared so the wait below only ends on the alias set by this login.
		JPushInterface.alias = null;
		// login returns the Intent for MainActivity, and main is built from it.
		main = Robolectric.buildActivity(MainActivity.class, login(MOBILE, "123456")).setup().get();
		waitFor(() -> JPushInterface.alias != null);
		main.findViewById(R.id.btn_main_setting).performClick();
		// SettingActivity is built from the Intent that main's settings button started.
		activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void showsTheKeptNameAndTheMaskedPhone() {
		assertEquals("张师傅", ((TextView) activity.findViewById(R.id.tv_setting_name)).getText().toString());
		// The phone keeps its first 3 and last 4 digits, and 4 asterisks replace the middle:
		// 13800138000 becomes 138****8000.
		assertEquals("138****8000", ((TextView) activity.findViewById(R.id.tv_setting_tel)).getText().toString());
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndKept() throws Exception {
		activity.findViewById(R.id.ll_setting_photo).performClick();
		// The dialog's album entry starts a pick activity for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_account_dialog_xiangce).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/1");
		// The picked image's Uri comes back as the result data and starts the crop.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// The crop must be asked for the same Uri that was picked.
		assertEquals(picture, crop.getData());
		// The crop returns a 150x150 bitmap in the "data" extra, which is what gets uploaded.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		shadow.receiveResult(crop, Activity.RESULT_OK, cropped);

		final ApiServer.Account account = ApiServer.accounts.get(MOBILE);
		// The upload is done when the server's avatar path is non-empty and saved under the avatar
		// key.
		waitFor(() -> account.avatar.equals(pref("avatar")) && account.avatar.length() > 0);
		// The uploaded bytes start with the JPEG start marker, matching Tools.bitmapToBase64's
		// JPEG compression.
		assertEquals((byte) 0xFF, account.logo[0]);
		assertEquals((byte) 0xD8, account.logo[1]);
	}

	@Test
	public void nameChangeReachesTheServerAfterItsChecks() throws Exception {
		activity.findViewById(R.id.ll_setting_nicheng).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		final NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, intent).setup().get();
		// An empty name and a six-character name are each refused with their own toast.
		String[][] cases = { { "", "姓名不能为空" }, { "一二三四五六", "输入的内容过长" } };
		for (String[] c : cases) {
			type(nick, R.id.et_nickname_edit, c[0]);
			nick.tvRight.performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		type(nick, R.id.et_nickname_edit, "王师傅");
		nick.tvRight.performClick();
		waitFor(nick::isFinishing);
		assertEquals("王师傅", ApiServer.accounts.get(MOBILE).name);
		// The new name reaches the server and also the RongIM user info provider for this user id.
		assertEquals("王师傅", RongIM.userInfoProvider.getUserInfo(pref("user_id")).getName());
		// Result code 5 is returned to the settings screen, which then shows the new name.
		shadowOf(activity).receiveResult(intent, 5, null);
		assertEquals("王师傅", ((TextView) activity.findViewById(R.id.tv_setting_name)).getText().toString());
	}

	@Test
	public void passwordChangeReachesTheServerAfterItsChecks() throws Exception {
		activity.findViewById(R.id.ll_setting_pwd).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		final PasswordActivity pwd = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
		// Rows are current, new and confirm passwords, then the expected toast: empty new, too
		// short, and a confirm that does not match.
		String[][] cases = {
				{ "123456", "", "", "密码不能为空" },
				{ "123456", "abc12", "abc12", "密码长度不能小于6位" },
				{ "123456", "abc123", "abc124", "新密码不一致" } };
		for (String[] c : cases) {
			change(pwd, c);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		change(pwd, new String[] { "123456", "abc123", "abc123" });
		waitFor(pwd::isFinishing);
		// After the change the old password is refused and the new one accepted.
		assertNull(login(MOBILE, "123456"));
		assertNotNull(login(MOBILE, "abc123"));
	}

	private static void change(PasswordActivity activity, String[] c) {
		type(activity, R.id.et_pwd_dangqian, c[0]);
		type(activity, R.id.et_pwd_new, c[1]);
		type(activity, R.id.et_pwd_confirm, c[2]);
		activity.tvRight.performClick();
	}

	@Test
	public void logoutClearsTheLoginStopsPushAndOpensLogin() {
		activity.findViewById(R.id.btn_setting_quit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Before logout the IM connection holds this account's token.
		assertEquals(ApiServer.accounts.get(MOBILE).token, RongIM.token);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The logout work is posted to the main looper, so it is idled once before checking.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isLogin"));
		// Every login key read back as "" shows it was removed or cleared.
		for (String key : new String[] { "user_id", "token", "avatar", "real_name", "mobile" }) {
			assertEquals("", pref(key));
		}
		assertTrue(JPushInterface.stopped);
		assertNull(RongIM.token);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Both the settings screen and the home screen built in logIn must be finishing, which
		// shows every open screen was closed.
		assertTrue(activity.isFinishing() && main.isFinishing());
	}
}
