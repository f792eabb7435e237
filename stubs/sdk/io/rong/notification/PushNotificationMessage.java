// Stand-in for the IM SDK (stubs/): a push message for when the app is not connected.
package io.rong.notification;

public class PushNotificationMessage {

	private final String pushContent;

	public PushNotificationMessage(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushContent() {
		return pushContent;
	}
}
