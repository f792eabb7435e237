/*
 * Messages screen with a back-enabled title bar. Opening it clears the IM notifications through
 * UserContext, so tapping a notification and landing here removes them all.
 */
package com.selnolin.muzhi_order;

import android.os.Bundle;

import io.rong.app.activity.UserContext;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
		changeTitle("消息", null);
		setOnBackListener();
		// Runs on every creation, not only when reached from a notification.
		UserContext.getInstance().clearNotification();
	}
}
