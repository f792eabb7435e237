/*
 * Resets a forgotten password in two steps, both handled by doClick. The code button requests a
 * verification code for a phone number and starts a 60-second countdown. The confirm button checks
 * the inputs and posts the new password. The fields mobile and YZM carry state between the steps:
 * they hold the number the code was sent to and the code read from that response. The confirm step
 * refuses to submit until both match what the user typed. Both requests go through UpdateTask,
 * with a progress dialog that onFinally closes.
 */
package com.selnolin.muzhi_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnolin.share.HttpIP;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.MD5Utils;
import com.selnolin.utils.Tools;
import com.selnolin.utils.UpdateTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity {

	private EditText et_name,et_yzm,et_pwd;
	private Button bt_yzm;
	Map<String, Object> params;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		init();
		changeTitle("忘记密码", null);
		setOnBackListener();
	}
	
	@Override
	public void init() {
		super.init();
		et_name = (EditText) findViewById(R.id.et_forget_account);
		et_yzm = (EditText) findViewById(R.id.et_forget_yzm);
		et_pwd = (EditText) findViewById(R.id.et_forget_pwd);
		
		bt_yzm = (Button) findViewById(R.id.btn_forget_yzm);
		// Dims the button to alpha 220 while it is pressed and restores 255 on release or cancel.
		// Returning false leaves the event unconsumed, so the normal click still reaches doClick.
		bt_yzm.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getBackground().setAlpha(220);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.getBackground().setAlpha(255);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	private String mobile,YZM;
	private int time_count;
	private Runnable countdown;
	
	public void doClick(View v) {
		final String name =  et_name.getText().toString();
	
		switch (v.getId()) {
		case R.id.btn_forget_yzm:
			if (TextUtils.isEmpty(name)) {
				CommonUtil.showToast(this, "请输入手机号");
			} else {
				// Accepts exactly 11 digits: a three-digit prefix from the listed groups followed
				// by eight more digits.
				if (!name.matches("^((1[3|5|8][0-9])|(14[5|7])|(17[0|1|6|7|8]))\\d{8}$")) {
					CommonUtil.showToast(this, "手机号格式不正确");
				} else {
					
					time_count = 60;

					// Runs on the UI thread through the button's post calls and reschedules itself
					// each second. The label shows 60, 59 and so on down to 0, which is 61 updates
					// in total. After that the button is re-enabled and recoloured, and the
					// counter is reset to 60 for the next request.
					countdown=new Runnable(){
						public void run(){
							bt_yzm.setText("("+time_count+")秒后重发");

							if(time_count>0){
								bt_yzm.postDelayed(countdown,1000);
								time_count--;
							}else{
								bt_yzm.setText("获取验证码");
								bt_yzm.setBackgroundResource(R.color.red);
								bt_yzm.setClickable(true);
								time_count=60;
							}
						}};

					Tools.showDialog(this, "正在提交...", getResources().getColor(R.color.blue));

					params = new HashMap<String, Object>();
					params.put("mobile", name);
					params.put("type", 2);
					params.put("terminal_type", 3);

					new UpdateTask(ForgetActivity.this, HttpIP.getVerifyCode, new UpdateTask.TaskCallBack(){
						@Override
						public void onFinally(JSONObject obj) {
							Tools.closeDialog();
							try {
								// A response code other than 0 is shown to the user as its msg; a
								// null response is skipped.
								if (obj != null && obj.getInt("code") != 0) {
									CommonUtil.showToast(ForgetActivity.this, obj.getString("msg"));
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void doTask(JSONObject obj) {
							try {
								// The button is disabled and the countdown started in this
								// callback, not at tap time. Until the response arrives, repeated
								// taps each send another request.
								bt_yzm.setBackgroundResource(R.color.hui);
								bt_yzm.setClickable(false);
								bt_yzm.post(countdown);
								
								mobile = name;
								YZM = obj.getJSONObject("info").getString("verify_code");
							} catch (JSONException e) {
							}
						}
					}).execute(params);
				}
			}
			break;
		case R.id.btn_forget_confirm:
			final String yzm = et_yzm.getText().toString();
			String pwd = et_pwd.getText().toString();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(yzm) || TextUtils.isEmpty(pwd)) {
				CommonUtil.showToast(this, "手机号、验证码、密码不能为空");
			} else {
				if (!name.matches("^((1[3|5|8][0-9])|(14[5|7])|(17[0|1|6|7|8]))\\d{8}$")) {
					CommonUtil.showToast(this, "手机号格式不正确");
				} else {
					// mobile is set only once a code response has been handled, so confirming is
					// blocked until a code has been requested on this screen.
					if (TextUtils.isEmpty(mobile)) {
						CommonUtil.showToast(this, "请先获取验证码");
					} else {
						if (!name.equals(mobile)) {
							CommonUtil.showToast(this, "手机号码不一致");
						} else {
							if (!TextUtils.equals(YZM, yzm)) {
								CommonUtil.showToast(this, "验证码错误");
							} else {
								if (pwd.length() < 6) {
									CommonUtil.showToast(this, "密码长度不能小于6位");
								} else {
									Tools.showDialog(this, "正在提交...", getResources().getColor(R.color.blue));
									
									params = new HashMap<String, Object>();
									params.put("mobile", mobile);
									params.put("user_type", 3);
									params.put("login_pass", MD5Utils.md5Password(pwd));
									params.put("verify_code", yzm);
									
									new UpdateTask(ForgetActivity.this, HttpIP.forgetLoginPass, new UpdateTask.TaskCallBack(){

										@Override
										public void onFinally(JSONObject obj) {
											Tools.closeDialog();
										}

										@Override
										public void doTask(JSONObject obj) {
											finish();
										}
									}).execute(params);
								}
							}
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
