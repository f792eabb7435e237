/*
 * Changes the login password. Saving checks the three fields in order: all must be filled, all at
 * least 6 characters, and the new and confirmed values must match. The old and new passwords are
 * then MD5-hashed and posted through UpdateTask. On success the activity simply closes and stores
 * nothing locally.
 */
package com.selnolin.muzhi_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selnolin.share.HttpIP;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.MD5Utils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.utils.UpdateTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class PasswordActivity extends BaseActivity {
    /**
     * Current password, new password and confirmation, read only when the save button is tapped.
     */
    private EditText et_old, et_new, et_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        init();
        changeTitle("修改密码", "保存");
        setOnBackListener();
    }

    @Override
    public void init() {
        super.init();

        et_old = (EditText) findViewById(R.id.et_pwd_dangqian);
        et_new = (EditText) findViewById(R.id.et_pwd_new);
        et_confirm = (EditText) findViewById(R.id.et_pwd_confirm);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old_pwd = et_old.getText().toString();
                String new_pwd = et_new.getText().toString();
                String con_pwd = et_confirm.getText().toString();

                // The first failing rule wins. For example, new "abcdef" with confirm "abcdeg"
                // passes the emptiness and length checks and fails only the equality check.
                if (TextUtils.isEmpty(old_pwd) || TextUtils.isEmpty(new_pwd) || TextUtils.isEmpty(con_pwd)) {
                    CommonUtil.showToast(PasswordActivity.this, "密码不能为空");
                } else if (old_pwd.length() < 6 || new_pwd.length() < 6 || con_pwd.length() < 6) {
                    CommonUtil.showToast(PasswordActivity.this, "密码长度不能小于6位");
                } else if (!new_pwd.equals(con_pwd)) {
                    CommonUtil.showToast(PasswordActivity.this, "新密码不一致");
                } else {
                    Tools.showDialog(PasswordActivity.this, "正在提交...", getResources().getColor(R.color.blue));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("user_id", PreferencesUtils.getString(PasswordActivity.this, "user_id"));
                    // Only the MD5Utils.md5Password results go into the request, so the typed text
                    // is never placed in params.
                    params.put("old_login_pass", MD5Utils.md5Password(old_pwd));
                    params.put("new_login_pass", MD5Utils.md5Password(new_pwd));
                    new UpdateTask(PasswordActivity.this, HttpIP.modifyLoginPass, new UpdateTask.TaskCallBack() {
                        @Override
                        public void onFinally(JSONObject obj) {
                            Tools.closeDialog();
                        }

                        @Override
                        public void doTask(JSONObject obj) {
                            // A successful reply just closes the screen, with no toast and no
                            // change to stored preferences.
                            finish();
                        }
                    }).execute(params);
                }
            }
        });
    }
}
