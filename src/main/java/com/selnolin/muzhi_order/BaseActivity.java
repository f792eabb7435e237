/*
 * Base for screens that have a title bar. A subclass sets its layout, then calls init to find the
 * back icon, the title and the right-hand text. Only after that can it call changeTitle or
 * setOnBackListener, because both use those fields.
 */
package com.selnolin.muzhi_order;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带标题栏的页面基类
 */
public class BaseActivity extends Activity {

	protected ImageView ivBack;
	protected TextView tvTitle, tvRight;

	/**
	 * Must run after setContentView with a layout that holds these three ids; before that the
	 * fields are null.
	 */
	public void init() {
		ivBack = (ImageView) findViewById(R.id.iv_title_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvRight = (TextView) findViewById(R.id.tv_title_right);
	}

	public void changeTitle(String title, String right) {
		tvTitle.setText(title);
		// With a null right, tvRight is left as the layout made it, so screens with no right-hand
		// action keep it as laid out.
		if (right != null) {
			tvRight.setText(right);
			tvRight.setVisibility(View.VISIBLE);
		}
	}

	public void setOnBackListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only closes this screen, so the one beneath it shows again.
				finish();
			}
		});
	}
}
