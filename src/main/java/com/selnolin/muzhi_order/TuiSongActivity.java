/*
 * Toggles push notifications with a single icon. The preference isTS is true when push is turned
 * off. Turning push on resumes JPush and sets the alias "mzsq_" plus the stored user_id. Turning
 * it off stops JPush. The icon always shows the action the next tap will take.
 */
package com.selnolin.muzhi_order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selnolin.utils.PreferencesUtils;

import java.util.Set;

public class TuiSongActivity extends BaseActivity {

    private ImageView iv_msg1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_song);
        init();
        changeTitle("推送设置", null);
        setOnBackListener();
    }

    @Override
    public void init() {
        super.init();

        iv_msg1 = (ImageView) findViewById(R.id.iv_tuisong_msg1);

        // isTS true means push is currently stopped, so the icon offers "open"; any other value
        // offers "close". This matches the images set in doClick.
        if (PreferencesUtils.getBoolean(this, "isTS", false)) {
            iv_msg1.setImageResource(R.drawable.close);
        } else {
            iv_msg1.setImageResource(R.drawable.open);
        }
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tuisong_msg1:
                if (PreferencesUtils.getBoolean(this, "isTS", false)) {
                    iv_msg1.setImageResource(R.drawable.open);
                    PreferencesUtils.putBoolean(this, "isTS", false);

                    // Resumes push before setting the alias so the alias applies to a running
                    // service.
                    JPushInterface.resumePush(getApplicationContext());

                    // The alias ties this device to the logged-in user_id; the callback only logs
                    // the response code and alias, so a failure here isn't shown to the user.
                    JPushInterface.setAlias(getApplicationContext(), "mzsq_" + PreferencesUtils.getString(getApplicationContext(), "user_id"), new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            Log.i("info", responseCode + ":" + alias);
                        }
                    });

                } else {
                    iv_msg1.setImageResource(R.drawable.close);
                    PreferencesUtils.putBoolean(this, "isTS", true);
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
        }
    }
}
