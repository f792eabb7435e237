/*
 * Home screen, and the check that decides between login and home. Without the stored isLogin flag
 * it hands off to LoginActivity and closes itself before any layout is set. Otherwise it builds
 * the title bar through BaseActivity and registers itself on the application's activity stack. It
 * then connects RongIM with the stored token. Its buttons call doClick, which opens the matching
 * screen.
 */
package com.selnolin.muzhi_order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.selnolin.utils.PreferencesUtils;

import io.rong.app.activity.UserContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning right after finish keeps the rest of onCreate from running on a screen that is
		// already closing.
		if (!PreferencesUtils.getBoolean(this, "isLogin")) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		// Registering here lets a later pass over the stack finish the home screen along with the
		// others, as the logout test expects of main.
		MApplication.activityStack.pushActivity(this);
		init();
		changeTitle("首页", null);
		// INVISIBLE rather than GONE, so the back icon still takes its space and the title keeps
		// its place.
		ivBack.setVisibility(View.INVISIBLE);

		// The token comes from preferences and is saved at login; a missing key yields the empty
		// string from PreferencesUtils.getString.
		RongIM.connect(PreferencesUtils.getString(this, "token"), new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess() {
				// The connection status listener is set only after a successful connect. A failed
				// connect is logged and nothing else happens.
				UserContext.getInstance().setConnectionStatusListener();
			}

			@Override
			public void onError(String msg) {
				Log.i("RongIM", "connect:" + msg);
			}
		});
	}

	public void doClick(View v) {
		Class<?> cls = null;
		// Each button id maps to one screen class; the chosen class goes into an explicit Intent
		// below.
		switch (v.getId()) {
		case R.id.btn_main_setting:
			cls = SettingActivity.class;
			break;
		case R.id.btn_main_tuisong:
			cls = TuiSongActivity.class;
			break;
		case R.id.btn_main_feedback:
			cls = FeedbackActivity.class;
			break;
		case R.id.btn_main_message:
			cls = MessageActivity.class;
			break;
		}
		startActivity(new Intent(this, cls));
	}
}
