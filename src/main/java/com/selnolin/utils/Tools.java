/*
 * Dialog and image helpers shared by screens. The progress dialog is held in a static field, so
 * only one shows at a time: showDialog with a colour replaces any open one, and closeDialog
 * dismisses it. The confirm dialog runs a MsgCallBack only on its positive button. bitmapToBase64
 * turns a bitmap into one-line Base64 JPEG text.
 */
package com.selnolin.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Tools {

	private static ProgressDialog dialog;

	public static void showDialog(Context context, String msg, int color) {
		// Closing first keeps only one progress dialog open and the static field pointing at it.
		closeDialog();
		SpannableString text = new SpannableString(msg);
		// The colour span covers the whole message, from 0 to its length.
		text.setSpan(new ForegroundColorSpan(color), 0, msg.length(), 0);
		dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		// Not cancelable, so back cannot dismiss it; only closeDialog does.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes a second closeDialog call do nothing.
			dialog = null;
		}
	}

	public static void showDialog(Context context, String msg, final MsgCallBack callBack) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button calls doTask; the negative button has no
						// listener, so it just dismisses the dialog.
						callBack.doTask();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; the bytes therefore begin with the JPEG start marker, which
		// SettingTest checks as 0xFF 0xD8.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// NO_WRAP leaves out line breaks, so the result is one line that can be sent as a form
		// value.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public interface MsgCallBack {
		public void doTask();
	}
}
