/*
 * Runs one HTTP GET on a background thread through NetUtils and hands the reply to a caller's
 * callback on the UI thread. doTask runs only when the reply parses as JSON with ret 200 and a
 * data object whose code is 0. Otherwise it shows a toast or stops silently. onFinally runs on
 * every path and gets the data object, or null if data was never read.
 */
package com.selnolin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTask extends AsyncTask<Map<String, Object>, Void, String> {

	private Context context;
	private JSONObject object;

	private String URL = "";
	private TaskCallBack taskCallBack;

	public UpdateTask(Context context, String URL,
			TaskCallBack taskCallBack) {
		this.context = context;
		this.URL = URL;
		this.taskCallBack = taskCallBack;
	}

	@Override
	protected String doInBackground(Map<String, Object>... param) {
		String json = "";
		try {
			// Only the first map is sent; calling execute with no arguments throws here, and the
			// catch turns that into an empty result.
			json = NetUtils.sendByGet(URL, param[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (TextUtils.isEmpty(result)) {
				CommonUtil.showToast(context, "服务器获取数据失败");
				return;
			}

			JSONObject obj = new JSONObject(result);
			if (obj.getInt("ret") != 200) {
				CommonUtil.showToast(context, obj.getString("msg"));
				return;
			}

			object = obj.getJSONObject("data");
			// A nonzero code ends silently with no toast, but onFinally still receives this data
			// object.
			if (object.getInt("code") != 0) {
				return;
			}

			taskCallBack.doTask(object);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			taskCallBack.onFinally(object);
		}
	}

	public interface TaskCallBack {
		public void doTask(JSONObject object);

		public void onFinally(JSONObject object);
	}

}
