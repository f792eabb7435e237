/*
 * Holds one app-wide object that registers handlers with the RongIM chat SDK for location picking,
 * message clicks, incoming messages and push messages. Only the constructor that takes a Context
 * does this registration, so init or getInstance(Context) must run first. The no-argument
 * getInstance creates an instance with no Context and no listeners. Each incoming message becomes
 * a system notification that opens MessageActivity, and the NotificationManager saved at that
 * point is what clearNotification later cancels.
 */
package io.rong.app.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.selnolin.muzhi_order.MessageActivity;
import com.selnolin.muzhi_order.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import uk.co.senab.photoview.demo.ImagePagerActivity;

/**
 * 融云用户上下文
 * 
 */
public class UserContext {
	private static final String TAG = UserContext.class.getSimpleName();
	/**
	 * Replaced on every init call, so the most recent init decides which instance the handlers and
	 * callers see.
	 */
	private static UserContext instance;
	/**
	 * Null on an instance made by the no-argument getInstance; the message listener needs it to
	 * post notifications.
	 */
	private Context context;
	/**
	 * Set by onStartLocation so that code opened from there can fetch the SDK's callback through
	 * getLastLocationCallback.
	 */
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	/**
	 * Stays null until the first message arrives, so clearNotification does nothing before then.
	 */
	private NotificationManager manager;

	private UserContext() {
	}

	private UserContext(Context context) {
		this.context = context;
		// Assigned before the listeners below are registered, so handlers that call getInstance()
		// already get this object.
		instance = this;
		RongIM.setLocationProvider(new LocationProvider());
		RongIM.setConversationBehaviorListener(new ConversationBehaviorListener());
		RongIM.setOnReceiveMessageListener(new OnReceiveMessageListener());
		RongIM.setOnReceivePushMessageListener(new OnReceivePushMessageListener());
	}

	public static void init(Context context) {
		// Always builds a new instance and registers every listener again, even if an instance
		// already exists.
		instance = new UserContext(context);
	}

	public static UserContext getInstance() {
		// An instance created on this path has a null context and registers no SDK listeners.
		if (instance == null) {
			synchronized (UserContext.class) {
				instance = new UserContext();
			}
		}
		return instance;
	}

	public static UserContext getInstance(Context context) {
		// Unlike init, this keeps an existing instance and ignores the Context passed in.
		if (instance == null) {
			instance = new UserContext(context);
		}

		return instance;
	}

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		mLastLocationCallback = lastLocationCallback;
	}

	/**
	 * The constructor does not register the connection listener, so this call is a separate step.
	 */
	public void setConnectionStatusListener() {
		RongIMClient
				.setConnectionStatusListener(new ConnectionStatusListener());
	}

	// 获取图标
	public Bitmap getAppIcon() {
		// Assumes the application icon loads as a BitmapDrawable; any other drawable type makes
		// this cast throw ClassCastException.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext
				.getInstance()
				.getApplicationInfo()
				.loadIcon(RongContext.getInstance().getPackageManager());
		return bitmapDrawable.getBitmap();

	}

	/**
	 * Only logs the push content; returning false leaves the push to the SDK.
	 */
	class OnReceivePushMessageListener implements
			RongIMClient.OnReceivePushMessageListener {

		@Override
		public boolean onReceivePushMessage(
				PushNotificationMessage pushNotificationMessage) {
			Log.i("onReceivePushMessage",pushNotificationMessage.getPushContent());
			return false;
		}
	}

	class OnReceiveMessageListener implements
			RongIMClient.OnReceiveMessageListener {

		/**
		 * 收到消息的处理。
		 * 
		 * @param message
		 *            收到的消息实体。
		 * @param left
		 *            剩余未拉取消息数目。
		 * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
		 */
		@Override
		public boolean onReceived(Message message, int left) {
			// Stays empty for rich-content, grey-bar and unrecognized non-location messages, so
			// their notification shows a title but no text.
			String content = "";
			MessageContent messageContent = message.getContent();
			if (messageContent instanceof TextMessage) {// 文本消息
				TextMessage textMessage = (TextMessage) messageContent;
				textMessage.getExtra();
				Log.i(TAG, "onReceived-TextMessage:"+ textMessage.getContent());
				content = textMessage.getContent();
			} else if (messageContent instanceof ImageMessage) {// 图片消息
				ImageMessage imageMessage = (ImageMessage) messageContent;
				Log.i(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
				content = "[图片]";
			} else if (messageContent instanceof VoiceMessage) {// 语音消息
				VoiceMessage voiceMessage = (VoiceMessage) messageContent;
				Log.i(TAG, "onReceived-voiceMessage:"+ voiceMessage.getUri().toString());
				content = "[语音]";
			} else if (messageContent instanceof RichContentMessage) {// 图文消息
				RichContentMessage richContentMessage = (RichContentMessage) messageContent;
				Log.i(TAG, "onReceived-RichContentMessage:"+ richContentMessage.getContent());
			} else if (messageContent instanceof InformationNotificationMessage) {// 小灰条消息
				InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
				Log.i(TAG,"onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
			} else {
				Log.i(TAG, "onReceived-其他消息，自己来判断处理");
				// Location messages reach this branch and get a label; every other unmatched type
				// leaves the text empty.
				content = messageContent instanceof LocationMessage ? "[位置]" : "";
			}
			
			String contentTitle = "";
			// Falls back to a fixed title when the sender attached no user info.
			if (message.getContent().getUserInfo() == null) {
				contentTitle = "对方消息";
			} else {
				contentTitle = message.getContent().getUserInfo().getName();
			}
			
			// Kept in the field so that clearNotification can cancel what is posted here.
			manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
			NotificationCompat.Builder notify = new NotificationCompat.Builder(context)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
            .setSmallIcon(R.drawable.ic_launcher)
            .setTicker("您有一条消息")
            .setContentTitle(contentTitle)
            .setContentText(content)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL);
				    
			Intent intent = new Intent(context, MessageActivity.class);  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent, and each new one updates its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            notify.setContentIntent(pendingIntent);
            // Using the message id as the notification id gives each message its own entry instead
            // of replacing the previous one.
            manager.notify(message.getMessageId(), notify.build());

			return true;
		}
	}

	/**
	 * Intercepts only message clicks; every other handler returns false and leaves the event to
	 * the SDK.
	 */
	class ConversationBehaviorListener implements
			RongIM.ConversationBehaviorListener {
		@Override
		public boolean onUserPortraitClick(Context context,
				Conversation.ConversationType conversationType, UserInfo info) {
			return false;
		}

		@Override
		public boolean onUserPortraitLongClick(Context context,
				Conversation.ConversationType conversationType, UserInfo info) {
			return false;
		}

		@Override
		public boolean onMessageClick(Context context, View view,
				Message message) {
			// Each branch opens its own screen, yet the method still returns false afterward for
			// every message type.
			if (message.getContent() instanceof LocationMessage) {
				// 预览位置消息
				Intent intent = new Intent(context, SOSOLocationActivity.class);
				intent.putExtra("location", message.getContent());
				context.startActivity(intent);
			} else if (message.getContent() instanceof RichContentMessage) {
				// 单聊模板的点击
				RichContentMessage mRichContentMessage = (RichContentMessage) message
						.getContent();
				Log.i("onMessageClick", "extra:"
								+ mRichContentMessage.getExtra());
			}else if (message.getContent() instanceof ImageMessage) {
				ImageMessage mImageMessage = (ImageMessage) message.getContent();
				String uri = mImageMessage.getRemoteUri().toString();
				// The pager receives a single-element array holding only this message's image URL.
				String[] arr = {uri};
				Intent intent = new Intent(context, ImagePagerActivity.class);
		        // 图片资源
		        intent.putExtra("image_urls", arr);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.putExtra("image_index", 1);
		        context.startActivity(intent);
			}
			Log.i("onMessageClick", message.getObjectName() + ":"
					+ message.getMessageId());
			return false; // true : 走自己默认的处理方式； false :走融云默认处理方式。
		}

		@Override
		public boolean onMessageLinkClick(Context context, String link) {
			return false;
		}

		@Override
		public boolean onMessageLongClick(Context context, View view,
				Message message) {
			return false;
		}
	}

	/**
	 * Registered only by setConnectionStatusListener; every status change is logged.
	 */
	class ConnectionStatusListener implements
			RongIMClient.ConnectionStatusListener {
		@Override
		public void onChanged(ConnectionStatus connectionStatus) {
			Log.i("RongIMClient","onChanged:" + connectionStatus);
			if (connectionStatus.getMessage().equals(ConnectionStatus.DISCONNECTED.getMessage())) {
			}
		}
	}

	class LocationProvider implements RongIM.LocationProvider {
		@Override
		public void onStartLocation(Context context,
				LocationCallback locationCallback) {
			// Stores the callback through getInstance() rather than the enclosing object, so it
			// lands on whichever instance is current.
			UserContext.getInstance().setLastLocationCallback(locationCallback);
			Intent intent = new Intent(context, SOSOLocationActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start even when the given Context is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void clearNotification(){
		// Cancels every notification this app has posted, not only the message ones, once a
		// message has set manager.
		if(manager != null){
			manager.cancelAll();
		}
		
	}
}
