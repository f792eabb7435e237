/*
 * Signs the user in with a phone number and password, then stores the returned profile and sets up
 * push delivery before opening MainActivity. doClick checks both fields locally and posts the
 * request through UpdateTask. In the callback, it parses the response with Gson into LoginData and
 * writes isLogin, user_id, token, avatar, real_name and mobile to preferences. Other screens read
 * user_id from there, and the push alias built from it is set on a background thread. The
 * forget-password link opens ForgetActivity.
 */
package com.selnolin.muzhi_order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.selnolin.model.LoginData;
import com.selnolin.share.HttpIP;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.MD5Utils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.utils.UpdateTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText et_name, et_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		changeTitle("登录", null);
	}

	
	@Override
	public void init() {
		super.init();
		et_name = (EditText) findViewById(R.id.et_login_name);
		et_pwd = (EditText) findViewById(R.id.et_login_pwd);
		
		// Hides the back arrow on this screen; INVISIBLE rather than GONE keeps its space in the
		// title layout.
		ivBack.setVisibility(View.INVISIBLE);
	}
	
	public void doClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login_denglu:
			StringBuilder str = new StringBuilder();
			String name = et_name.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			
			// Missing fields are merged into one message. With both empty, the toast reads the
			// name prompt followed by the password suffix; with only the password empty, it reads
			// the password prompt.
			if (TextUtils.isEmpty(name)) {
				str.append("请输入用户名");
			} 

			if (TextUtils.isEmpty(pwd)) {
				if (str.length() == 0) {
					str.append("请输入密码");
				} else {
					str.append("，密码");
				}
			} 

			if (TextUtils.isEmpty(str)) {
				if (!name.matches("^((1[3|5|8][0-9])|(14[5|7])|(17[0|1|6|7|8]))\\d{8}$")) {
					CommonUtil.showToast(this, "手机号格式不正确");
				} else {
					// Length is checked after trim, so " 12345 " counts as 5 characters and is
					// rejected; 6 to 16 characters pass.
					if (pwd.length() < 6 || pwd.length() > 16) {
						CommonUtil.showToast(this, "密码长度应为:6~16位");
					} else {
						Tools.showDialog(this, "正在提交...", getResources().getColor(R.color.blue));
						
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("mobile", name);
						params.put("password", MD5Utils.md5Password(pwd));
						params.put("terminal_type", 3);
						
						new UpdateTask(this, HttpIP.login, new UpdateTask.TaskCallBack() {
							
							@Override
							public void onFinally(JSONObject obj) {
								Tools.closeDialog();
								
								try {
									// Failures are reported here from the response code: any code
									// other than 0 shows the server's msg.
									if (obj != null && obj.getInt("code") != 0) {
										CommonUtil.showToast(LoginActivity.this, obj.getString("msg"));
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void doTask(JSONObject obj) {
								Gson gson = new Gson();
								LoginData data = gson.fromJson(obj.toString(), LoginData.class);
								PreferencesUtils.putBoolean(LoginActivity.this, "isLogin", true);
								PreferencesUtils.putString(LoginActivity.this, "user_id", data.getInfo().getId());
								PreferencesUtils.putString(LoginActivity.this, "token", data.getInfo().getToken());
								PreferencesUtils.putString(LoginActivity.this, "avatar", data.getInfo().getAvatar());
								PreferencesUtils.putString(LoginActivity.this, "real_name", data.getInfo().getReal_name());
								PreferencesUtils.putString(LoginActivity.this, "mobile", data.getInfo().getMobile());
								
								// Push calls run off the UI thread. If isTS is true, push stays
								// stopped; otherwise it is resumed. The alias is mzsq_ followed by
								// the user_id saved just above, so the preference writes must come
								// first.
								new Thread(){
									public void run() {
										if (PreferencesUtils.getBoolean(getApplicationContext(),"isTS", false)) {
											JPushInterface.stopPush(getApplicationContext());
										} else {
											JPushInterface.resumePush(getApplicationContext());
										}
										
										JPushInterface.setAlias(getApplicationContext(), "mzsq_" + PreferencesUtils.getString(getApplicationContext(), "user_id"), new TagAliasCallback(){

										    @Override
										    public void gotResult(int code, String alias, Set<String> tags) {
										    	Log.i("info", code + ":" + alias);
										    }});
									}
								}.start();
								
								Intent intent=new Intent(LoginActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
							}
						}).execute(params);
					}
				}
			} else {
				CommonUtil.showToast(LoginActivity.this, str.toString());
			}
			break;
		case R.id.tv_login_forget:
			intent = new Intent(LoginActivity.this, ForgetActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
