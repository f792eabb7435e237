// Stand-in for the IM SDK (stubs/): its context, the application's.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context.getApplicationContext());
	}

	public static RongContext getInstance() {
		return instance;
	}
}
