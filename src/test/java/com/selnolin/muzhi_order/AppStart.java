/*
 * Walks the app's start chain under Robolectric and reports the screen it ends on. Each launched
 * activity is built and set up in turn, and its next started Intent drives the loop, so a screen
 * that hands on is followed until one starts nothing. The final screen's decor view is drawn to a
 * bitmap and saved as a PNG. Its visible texts are then printed by walking the view tree.
 */
package com.selnolin.muzhi_order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (mvn test -Dtest=AppStart): the API stand-in on loopback,
 * MApplication and the launcher activity from the manifest, then whatever screen it hands on to. It saves a
 * picture of that screen as target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server must be running before the first activity, because a screen may send requests
		// during setup.
		ApiServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		// The launcher Intent names a class, which is loaded by name. For a user who is not logged
		// in: MainActivity starts LoginActivity and finishes, then LoginActivity starts nothing
		// and the loop ends on it.
		while (intent != null) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		View root = activity.getWindow().getDecorView();
		// ARGB_8888 keeps full colour and alpha; native graphics mode lets the draw below produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("target/start.png"));
		// Quality 100 is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " (picture: target/start.png)");
		print(root);
	}

	private static void print(View view) {
		// isShown skips texts inside hidden parents, so only what a user could see is printed.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// An empty text prints its hint in brackets, so empty input fields still show what
			// they are for.
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		// The instanceof check in the loop condition stops plain views at once, so only groups are
		// walked into.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
