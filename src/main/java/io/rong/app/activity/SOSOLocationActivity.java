/*
 * Location screen with two modes, chosen by whether the Intent carries a "location"
 * LocationMessage. With one, it only shows that message's coordinates. Without one, it takes the
 * last known position from the first enabled provider that has one. It then turns that into a
 * LocationMessage and offers a "send" action. That action gives the message to UserContext's last
 * location callback and closes the screen.
 */
package io.rong.app.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnolin.muzhi_order.BaseActivity;
import com.selnolin.muzhi_order.R;

import io.rong.message.LocationMessage;

/**
 * 位置：查看位置消息，或取当前位置发送
 */
public class SOSOLocationActivity extends BaseActivity {

	private LocationMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soso_location);
		init();
		setOnBackListener();
		TextView tvPlace = (TextView) findViewById(R.id.tv_location_place);

		// Null when opened without the extra, as when the app asks for the device position.
		message = getIntent().getParcelableExtra("location");
		if (message != null) {
			changeTitle("位置", null);
		} else {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			// getProviders(true) lists only enabled providers; the loop stops at the first one
			// with a last known fix, so provider order decides which fix is used.
			for (String provider : manager.getProviders(true)) {
				location = manager.getLastKnownLocation(provider);
				if (location != null) {
					break;
				}
			}
			// With no fix, the screen shows a message and no send action is wired up.
			if (location == null) {
				changeTitle("位置", null);
				tvPlace.setText("无法获取当前位置");
				return;
			}
			// The message holds only latitude and longitude, taken from the fix.
			message = new LocationMessage(location.getLatitude(), location.getLongitude());
			changeTitle("我的位置", "发送");
			tvRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message is handed to the callback that UserContext last stored, and the
					// screen then closes.
					UserContext.getInstance().getLastLocationCallback().onSuccess(message);
					finish();
				}
			});
		}
		// Both modes end here, with message set either from the Intent or from the fix.
		tvPlace.setText("纬度：" + message.getLat() + "\n经度：" + message.getLng());
	}
}
