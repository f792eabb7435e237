/*
 * Collects free-text feedback and posts it to the feedback endpoint through UpdateTask, with a
 * progress dialog shown while the request runs. The click handler builds the request from the text
 * box and the stored user_id. The callback closes the dialog, toasts the server's msg and closes
 * the screen.
 */
package com.selnolin.muzhi_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnolin.share.HttpIP;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.utils.UpdateTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

	private EditText et;
	private Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
		changeTitle("意见反馈", null);
		setOnBackListener();

	}
	
	@Override
	public void init() {
		super.init();
		
		et = (EditText) findViewById(R.id.et_feedback_yijian);
		bt = (Button) findViewById(R.id.btn_feedback_submit);
		
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String content = et.getText().toString();
				
				// Only an empty string is rejected; the text is not trimmed, so input made only of
				// spaces is still sent.
				if (TextUtils.isEmpty(content)) {
					CommonUtil.showToast(FeedbackActivity.this, "请输入反馈意见");
				} else {
					Tools.showDialog(FeedbackActivity.this, "正在提交...", getResources().getColor(R.color.blue));
					
					Map<String, Object> params = new HashMap<String, Object>();
					// user_id is read from the preferences that LoginActivity fills after logging
					// in.
					params.put("user_id", PreferencesUtils.getString(FeedbackActivity.this, "user_id"));
					params.put("content", content);
					params.put("terminal_type", 3);
					
					new UpdateTask(FeedbackActivity.this, HttpIP.feedback, new UpdateTask.TaskCallBack() {
						
						@Override
						public void onFinally(JSONObject obj) {
							Tools.closeDialog();
						}
						
						@Override
						public void doTask(JSONObject obj) {
							try {
								CommonUtil.showToast(FeedbackActivity.this, obj.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// This sits outside the try, so the screen closes even when the
							// response has no msg field.
							FeedbackActivity.this.finish();
						}
					}).execute(params);
				}
			}
		});
	}
}
