// Stand-in for the IM SDK (stubs/): a message's content, with its sender.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	protected UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
