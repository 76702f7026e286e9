package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.UserSession;
import com.belnerix.morneau.data.VersionData;
import com.belnerix.morneau.database.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The steps of a returning user of a country: the launcher, its version check and the host's,
 * then Home; signing in at the stub; the call-number chooser; the usage log the stub recorded.
 */
final class HomeSteps {

	private HomeSteps() {
	}

	/** Forgets the previous test's session (the singletons outlive a test). */
	static void reset() {
		SessionStore.getInstance().removeToken(null);
		SessionStore.getInstance().setVersionData(new VersionData());
		UserSession.getInstance().setCountryCode(null);
		MyEAPTestActivity.launchedFromTab1 = false;
	}

	/** A user who accepted the disclaimer and chose the country on an earlier run opens the app. */
	static ActivityController<MyEAPTestActivity> launch(String country) {
		GeneralData previous = new GeneralData();
		previous.setDisclaimerViewed(true);
		previous.setCountry(country);
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		db.updateInsertGeneral(previous);
		db.close();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ActivityController<MyEAPTestActivity> home =
				Robolectric.buildActivity(MyEAPTestActivity.class, TestSupport.nextStarted(splash)).setup();
		// The host checks the version itself and comes back to itself.
		home.newIntent(TestSupport.nextStarted(home.get()));
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Signs the demo user in at the stub and keeps the token, as the sign-in screen does. */
	static void signIn() throws Exception {
		JSONObject answer = new JSONObject(TestSupport.stub("POST", "/WebPortalService/Login",
				"{\"Username\":\"demo\",\"Password\":\"demo1234\"}"));
		SessionStore.getInstance().setToken(answer.getString("AuthenicationToken"), RuntimeEnvironment.getApplication());
	}

	/** Change → the chooser → the row at index. */
	static AlertDialog choose(MyEAPTestActivity home, int index) {
		home.findViewById(R.id.changeNumberButton).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(chooser).clickOnItem(index);
		ShadowLooper.idleMainLooper();
		return chooser;
	}

	/** Waits until the stub's logger has recorded a hit with this activity and section. */
	static void logged(String activity, String section) {
		String hit = "&activity=" + activity + "&section=" + section;
		TestSupport.waitFor(() -> {
			try {
				return new JSONArray(TestSupport.stub("GET", "/stub/log", null)).toString().contains(hit);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Presses a button of a dialog. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The last activity the screen started. */
	static Intent started(android.app.Activity screen) {
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}
}
