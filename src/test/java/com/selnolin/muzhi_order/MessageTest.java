/*
 * Covers the IM side through the listeners the app registers on RongIM: incoming messages raise
 * notifications, and the messages screen clears them. Tapping a location or image message opens
 * its screen. A location request returns the device position through SOSOLocationActivity, and
 * push messages and connection changes are logged. Each test calls a registered listener directly,
 * in the way the IM library would.
 */
package com.selnolin.muzhi_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.app.activity.SOSOLocationActivity;
import io.rong.app.activity.UserContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import uk.co.senab.photoview.demo.ImagePagerActivity;

/** IM messages: the notification, the messages screen, the location and image screens. */
public class MessageTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void receivedMessagesNotifyAndTheMessagesScreenClearsThem() {
		// One text, one image and one voice message; the notification text must be the message
		// text, or a fixed label for image and voice.
		MessageContent[] contents = { new TextMessage("晚上八点到", null),
				new ImageMessage(Uri.parse("http://127.0.0.1/a.jpg")), new VoiceMessage(Uri.parse("file:///a.amr")) };
		String[] texts = { "晚上八点到", "[图片]", "[语音]" };
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < contents.length; i++) {
			// Message ids 1 to 3 are used, and each notification is looked up under the same id.
			RongIM.onReceiveMessageListener.onReceived(new Message(i + 1, "RC:Msg", contents[i]), 0);
			Notification notification = shadowOf(manager).getNotification(i + 1);
			assertEquals("对方消息", shadowOf(notification).getContentTitle().toString());
			assertEquals(texts[i], shadowOf(notification).getContentText().toString());
		}
		// The intent saved in the notification's PendingIntent is what a tap would start.
		Intent tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), tap.getComponent().getClassName());

		Robolectric.buildActivity(MessageActivity.class, tap).setup();
		// Creating MessageActivity clears every notification, not only the tapped one.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void tappedLocationAndImageMessagesOpenTheirScreens() {
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The location message is passed in the "location" extra, so the screen shows it and does
		// not look up the device.
		RongIM.conversationBehaviorListener.onMessageClick(screen, null, new Message(7, "RC:LBSMsg", new LocationMessage(31.5, 121.25)));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		SOSOLocationActivity location = Robolectric.buildActivity(SOSOLocationActivity.class, intent).setup().get();
		String place = ((TextView) location.findViewById(R.id.tv_location_place)).getText().toString();
		// 31.5 and 121.25 print in full as doubles, so contains can find them in the text.
		assertTrue(place, place.contains("31.5") && place.contains("121.25"));

		String url = "http://127.0.0.1/b.jpg";
		RongIM.conversationBehaviorListener.onMessageClick(screen, null, new Message(8, "RC:ImgMsg", new ImageMessage(Uri.parse(url))));
		intent = shadowOf(screen).getNextStartedActivity();
		// The image URL arrives as the first entry of the "image_urls" array.
		assertEquals(url, intent.getStringArrayExtra("image_urls")[0]);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		// The pager is the content frame's only child, because ImagePagerActivity sets it as the
		// content view.
		ViewPager images = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, images.getAdapter().getCount());
	}

	@Test
	public void locationRequestHandsTheDevicePositionBack() {
		// 22.5 and 114.0625 are exact in binary, so the checks below can use a delta of 0.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(114.0625);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		final LocationMessage[] sent = new LocationMessage[1];
		// The provider stores this callback and starts SOSOLocationActivity with no extra. The
		// activity is started from the application context, so it is read from the app's shadow.
		RongIM.locationProvider.onStartLocation(app, message -> sent[0] = message);
		Intent intent = shadowOf(app).getNextStartedActivity();
		SOSOLocationActivity activity = Robolectric.buildActivity(SOSOLocationActivity.class, intent).setup().get();
		// The title's right-hand text is the send action, which gives the message to the stored
		// callback.
		activity.findViewById(R.id.tv_title_right).performClick();

		assertEquals(22.5, sent[0].getLat(), 0);
		assertEquals(114.0625, sent[0].getLng(), 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushMessagesAndConnectionStatusAreLogged() {
		RongIM.onReceivePushMessageListener.onReceivePushMessage(new PushNotificationMessage("新订单"));
		UserContext.getInstance().setConnectionStatusListener();
		// Changes the status by hand, so the listener set just above logs the new one.
		RongIMClient.changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			log += item.msg + "\n";
		}
		// The failure message includes the whole log, for diagnosis.
		assertTrue(log, log.contains("新订单") && log.contains("onChanged:DISCONNECTED"));
	}
}
