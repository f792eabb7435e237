// Stand-in for the IM SDK (stubs/): a user's id, name and portrait; the app reads the name.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

	private final String name;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
