// Stand-in for the push service's SDK (stubs/): the push service can't be had here. It keeps the alias and
// whether push is stopped, where tests can read them, and answers the alias callback.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static volatile String alias;
	public static volatile boolean stopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		stopped = false;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, null);
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
