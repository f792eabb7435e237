/*
 * Lets the user edit their stored real name and submit it to the server. Tapping the title's right
 * button runs the checks: the name must be non-empty and at most 15 UTF-8 bytes. The value is then
 * posted through UpdateTask. On success the name is saved to preferences and the RongIM user info
 * provider is registered again. The activity then finishes with result code 5.
 */
package com.selnolin.muzhi_order;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selnolin.share.HttpIP;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.utils.UpdateTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改名字
 */
public class NickNameActivity extends BaseActivity {

    private EditText et;
    /**
     * Holds the edited text from the moment of the tap, so the success callback stores exactly the
     * value that was sent.
     */
    private String name;
    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        init();
        changeTitle("修改名字", "保存");
        setOnBackListener();
    }

    @Override
    public void init() {
        super.init();

        et = (EditText) findViewById(R.id.et_nickname_edit);
        // Prefills the field with the locally stored name rather than fetching it from the server.
        name = PreferencesUtils.getString(this, "real_name");
        et.setText(name);
        // Puts the cursor after the existing text so typing appends instead of inserting at the
        // start.
        et.setSelection(et.getText().length());

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = et.getText().toString();

                if (TextUtils.isEmpty(et.getText().toString())) {
                    CommonUtil.showToast(NickNameActivity.this, "姓名不能为空");
                } else {

                    try {
                        // The limit counts bytes, not characters: five CJK characters at 3 bytes
                        // each give 15 and pass, six give 18 and are rejected. If the encoding
                        // lookup throws, the check is skipped and submission continues.
                        if (name.getBytes("utf-8").length > 15) {
                            CommonUtil.showToast(NickNameActivity.this, "输入的内容过长");
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Tools.showDialog(NickNameActivity.this, "正在提交...", getResources().getColor(R.color.blue));
                    params = new HashMap<String, Object>();
                    params.put("user_id", PreferencesUtils.getString(NickNameActivity.this, "user_id"));
                    params.put("real_name", name);
                    // onFinally closes the progress dialog. doTask holds the success path, so
                    // nothing is saved locally unless this callback runs.
                    new UpdateTask(NickNameActivity.this, HttpIP.modifyRealName, new UpdateTask.TaskCallBack() {
                        @Override
                        public void onFinally(JSONObject obj) {
                            Tools.closeDialog();
                        }

                        @Override
                        public void doTask(JSONObject obj) {
                            try {
                                CommonUtil.showToast(NickNameActivity.this, obj.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The name is saved only after the server replies, so the local value
                            // follows the server.
                            PreferencesUtils.putString(NickNameActivity.this, "real_name", name);
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                                @Override
                                public UserInfo getUserInfo(String userId) {
                                    // Ignores the requested userId and always builds the current
                                    // user from preferences, so the new real_name is picked up.
                                    return new UserInfo(PreferencesUtils.getString(NickNameActivity.this, "user_id"), PreferencesUtils.getString(NickNameActivity.this, "real_name"), Uri.parse(PreferencesUtils.getString(NickNameActivity.this, "avatar")));
                                }

                            }, true);
                            // SettingActivity's request-4 branch refreshes without checking this
                            // code.
                            setResult(5);
                            finish();
                        }
                    }).execute(params);
                }
            }
        });
    }

}
