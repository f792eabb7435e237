// Stand-in for the IM SDK (stubs/): a location message; it travels in an Intent.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {

	private final double lat;
	private final double lng;

	public LocationMessage(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {

		@Override
		public LocationMessage createFromParcel(Parcel source) {
			return new LocationMessage(source.readDouble(), source.readDouble());
		}

		@Override
		public LocationMessage[] newArray(int size) {
			return new LocationMessage[size];
		}
	};
}
