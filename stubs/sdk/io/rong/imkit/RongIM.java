// Stand-in for the IM SDK (stubs/): the IM service can't be had here. It keeps what the app registers, where the
// start and the tests reach it to play the service's part (deliver a message or a push, tap a message, ask for a
// location), and the token the client is connected with.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

	private static RongIM instance;
	public static String token;
	public static UserInfoProvider userInfoProvider;
	public static LocationProvider locationProvider;
	public static ConversationBehaviorListener conversationBehaviorListener;
	public static RongIMClient.OnReceiveMessageListener onReceiveMessageListener;
	public static RongIMClient.OnReceivePushMessageListener onReceivePushMessageListener;

	public static void init(Context context) {
		RongContext.init(context);
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (token == null || token.length() == 0) {
			callback.onError("token is empty");
			return;
		}
		RongIM.token = token;
		callback.onSuccess();
	}

	public void logout() {
		token = null;
		RongIMClient.changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		onReceiveMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		onReceivePushMessageListener = listener;
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);
		}
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo info);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo info);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}
}
