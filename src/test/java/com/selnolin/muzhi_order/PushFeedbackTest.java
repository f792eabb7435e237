/*
 * Covers the push toggle on TuiSongActivity and the feedback form. The toggle stores isTS, where
 * true means push is off. It swaps the icon, stops or resumes push, and on resume sets the alias
 * again from the stored user id. Feedback must be refused locally when empty and must otherwise
 * reach ApiServer.feedback.
 */
package com.selnolin.muzhi_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.selnolin.utils.PreferencesUtils;

import apistub.ApiServer;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push settings and feedback. */
public class PushFeedbackTest extends AppTest {

	@Test
	public void pushSwitchesOffAndOn() {
		// The user id decides the alias that is set again when push comes back on.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "user_id", "2");
		TuiSongActivity activity = Robolectric.buildActivity(TuiSongActivity.class).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.iv_tuisong_msg1);
		// Push starts on, shown by the open drawable.
		assertEquals(R.drawable.open, shadowOf(image.getDrawable()).getCreatedFromResId());

		image.performClick();
		assertTrue(PreferencesUtils.getBoolean(activity, "isTS"));
		assertEquals(R.drawable.close, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(JPushInterface.stopped);

		// Clearing the alias lets the check below show that turning push on set it again.
		JPushInterface.alias = null;
		image.performClick();
		// The default of true means this passes only if false was really written, not if the key
		// is missing.
		assertFalse(PreferencesUtils.getBoolean(activity, "isTS", true));
		assertEquals(R.drawable.open, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(JPushInterface.stopped);
		assertEquals("mzsq_2", JPushInterface.alias);
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "user_id", "1");
		final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		activity.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		// The empty submit must not send anything to the server.
		assertTrue(ApiServer.feedback.isEmpty());

		type(activity, R.id.et_feedback_yijian, "订单太少");
		activity.findViewById(R.id.btn_feedback_submit).performClick();
		waitFor(activity::isFinishing);
		// The text arrives unchanged; after that the screen closes with a thanks toast.
		assertEquals("订单太少", ApiServer.feedback.get(0));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
