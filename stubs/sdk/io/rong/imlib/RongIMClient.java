// Stand-in for the IM SDK (stubs/): the client's listeners and connection status.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

	public static ConnectionStatusListener connectionStatusListener;

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	public static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
		if (connectionStatusListener != null) {
			connectionStatusListener.onChanged(status);
		}
	}

	public interface ConnectCallback {
		void onSuccess();

		void onError(String msg);
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			CONNECTED("connected"), DISCONNECTED("disconnected");

			private final String message;

			ConnectionStatus(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}
}
