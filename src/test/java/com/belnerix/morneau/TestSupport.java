package com.belnerix.morneau;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would under Robolectric: runs the main looper while background tasks
 * finish, follows the activities that the app starts, reads the text on screen and talks to the
 * stub server's own endpoints.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds (the background tasks answer meanwhile). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the app to start an activity and returns that intent. */
	public static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Waits for the app to start an activity of the given class and brings it up from a parcelled
	 * copy of the intent, as Android hands it over.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = nextStarted(from);
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		return start(type, intent);
	}

	/** Brings up an activity from a parcelled copy of the intent. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(type, copy).setup().get();
	}

	/** The view of this id in an activity or a view. */
	public static View find(Object parent, int id) {
		return parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
	}

	public static void type(Object parent, int id, String text) {
		((EditText) find(parent, id)).setText(text);
	}

	/** The text of the TextView of this id. */
	public static String text(Object parent, int id) {
		return ((TextView) find(parent, id)).getText().toString();
	}

	public static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	/** Waits for a dialog to show and returns it. */
	public static Dialog dialog() {
		Dialog[] d = new Dialog[1];
		waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
		return d[0];
	}

	/** All the visible text of a view tree, one line each. */
	public static String text(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	public static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Sends a request to the stub server (its own endpoints under /stub/) and returns the body. */
	public static String stub(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("morneau.server") + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
		}
		return bytes.toString("UTF-8");
	}
}
