// Stand-in for the map SDK (stubs/): the map SDK can't be had here; initializing it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
