/*
 * Single app-wide stack of open activities: screens are pushed as they open, and popAllActivities
 * finishes every one at once.
 */
package com.selnolin.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance;
	private Stack<Activity> activities = new Stack<Activity>();

	/**
	 * Created lazily on first call, and after that the same instance is always returned.
	 */
	public static ActivityStack getScreenManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public void popAllActivities() {
		while (!activities.isEmpty()) {
			// Pops before finishing, so the stack is empty at the end; popping the newest first
			// closes screens in reverse order of opening.
			activities.pop().finish();
		}
	}
}
