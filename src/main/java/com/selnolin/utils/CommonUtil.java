/*
 * Small helpers to show a short toast and to turn density-independent pixels into whole pixels.
 */
package com.selnolin.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
