package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.GeneralData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The steps a user takes through the self-tests: Home of a user in a country, then Assess Me; the
 * screens a screen starts, handed over as the system hands them (the extras parcelled, so each
 * screen has its own copy of the test's data); answers, Back and the dialogs' buttons.
 */
final class SelfTestSteps {

	private SelfTestSteps() {
	}

	/** Home (tab 0) for a user in the given country, then its Assess Me button. */
	static ActivityController<MyEAPTestActivity> assessMe(String country) {
		GeneralData data = new GeneralData();
		data.setCountry(country);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEAPTestActivity.class);
		intent.putExtra("data", data);
		ActivityController<MyEAPTestActivity> home = Robolectric.buildActivity(MyEAPTestActivity.class, intent).setup();
		home.get().findViewById(R.id.assessMeButton).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** The string resource of the given name. */
	static String string(String name) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
	}

	/** Checks the answer (1 to 5) among the radio buttons and presses Next. */
	static void answer(Activity question, int[] answers, int answer, int nextId) {
		click(question, answers[answer - 1]);
		click(question, nextId);
	}

	/** The back key, pressed and released; the screen finishes. */
	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}

	/** Presses a button of the dialog now showing, whose message is checked first. */
	static void inDialog(String message, int button) {
		AlertDialog dialog = (AlertDialog) TestSupport.dialog();
		assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The screen opened the online tools' entry, marked as coming from a test. */
	static void onlineTools(Activity disclaimer) {
		Intent intent = nextStarted(disclaimer);
		assertEquals(OnlineToolsSplashActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("fromTest", false));
	}

	/** The screen asks the host for tab 2 over the test's screens; handed to it, the host shows Assess Me. */
	static void backToTab2(Activity from, ActivityController<MyEAPTestActivity> home) {
		Intent intent = nextStarted(from);
		assertEquals(MyEAPTestActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("tab", 0));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		if (home != null) {
			home.newIntent(intent);
			ShadowLooper.idleMainLooper();
			assertTrue(TestSupport.text(home.get()).contains(string("assess_me_stress")));
		}
	}
}
