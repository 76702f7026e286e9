/*
 * Stand-in for the Android host: runs the app's launcher activity under Robolectric, lets the
 * start-up run against the stub server and prints each screen that it reaches (the activity's
 * name and the text on it). Run by start.sh; not a test.
 */
package com.belnerix.morneau;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnerix.morneau.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartHost {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(activity);
		for (int quiet = 0; quiet < 30; ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(200);
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				quiet++;
				continue;
			}
			quiet = 0;
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			show(activity);
		}
	}

	private static void show(Activity activity) {
		ShadowLooper.idleMainLooper();
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==" + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
