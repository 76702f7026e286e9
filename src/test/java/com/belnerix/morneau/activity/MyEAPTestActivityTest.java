/*
 * Tests the host activity's tab switching and its options menu. shown reads the class of the
 * fragment in the content frame. back delivers a new intent with CLEAR_TOP and a tab extra, as a
 * returning screen would. The first test follows returns to Assess Me and Home and then the bar's
 * Help, Profile and Assess Me buttons. The second compares the menu for a signed-out and a
 * signed-in user, signs out through the menu and checks the call button after resume.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The host: its tabs, the returns that name a tab, the stored data, signing out. */
@RunWith(RobolectricTestRunner.class)
public class MyEAPTestActivityTest {

	@Before
	public void reset() {
		HomeSteps.reset();
	}

	private static Class<?> shown(MyEAPTestActivity home) {
		// Throws NullPointerException if content_frame holds no fragment yet, which is why callers
		// idle the looper first.
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
	}

	private static void back(ActivityController<MyEAPTestActivity> home, int tab) {
		Intent intent = new Intent(home.get(), MyEAPTestActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// As the assertions after each call show, tab 2 brings Assess Me and tab 0 brings Home.
		intent.putExtra("tab", tab);
		home.newIntent(intent);
		// Lets pending work from onNewIntent run before the shown fragment is read.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aReturnShowsTheTabItNamesAndTheBarReachesHelpAndProfile() {
		ActivityController<MyEAPTestActivity> controller = HomeSteps.launch("US");
		MyEAPTestActivity home = controller.get();
		// The host's version check came back to it: Home.
		assertEquals(DefaultActivity.class, shown(home));
		// The flag is static; reset clears it between tests, and the return to Assess Me below
		// clears it again.
		assertTrue(MyEAPTestActivity.launchedFromTab1);

		// A return without data takes the stored data back: the country's branches still hold.
		UserSession.getInstance().setCountryCode(null);
		back(controller, 2);
		assertEquals(AssessMeActivity.class, shown(home));
		assertEquals("Assess Me", home.getActionBar().getTitle());
		assertFalse(MyEAPTestActivity.launchedFromTab1);
		// The country comes back from the stored data even though it was nulled before the return.
		assertEquals("US", UserSession.getInstance().getCountryCode());
		back(controller, 0);
		assertEquals(DefaultActivity.class, shown(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.contactUs_layout).getVisibility());

		home.findViewById(R.id.my_eap_test_tab_help).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(HelpActivity.class, shown(home));
		home.findViewById(R.id.my_eap_test_tab_profile).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ProfileActivity.class, shown(home));
		home.findViewById(R.id.my_eap_test_tab_assess_me).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(AssessMeActivity.class, shown(home));
	}

	@Test
	public void onlyASignedInUserIsOfferedToSignOut() throws Exception {
		MyEAPTestActivity home = HomeSteps.launch("CA").get();
		Menu menu = Shadows.shadowOf(home).getOptionsMenu();
		assertFalse(menu.findItem(R.id.menu_my_eap_test_logout).isVisible());

		// The first host built its menu while signed out, so the session is cleared, a token
		// stored and a fresh host launched.
		HomeSteps.reset();
		HomeSteps.signIn();
		ActivityController<MyEAPTestActivity> controller = HomeSteps.launch("CA");
		home = controller.get();
		menu = Shadows.shadowOf(home).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_my_eap_test_logout).isVisible());
		// The signed-in number ends 0100, while the signed-out one, restored after sign-out, ends
		// 0123.
		assertEquals("Call 1-800-555-0100 (North America)", TestSupport.text(home, R.id.callButton));
		// Pausing first means the resume below runs Home's resume path again once the logout
		// screen has finished.
		controller.pause();
		assertTrue(Shadows.shadowOf(home).clickMenuItem(R.id.menu_my_eap_test_logout));
		LogoutActivity logout = TestSupport.follow(home, LogoutActivity.class);
		// The logout screen finishes on its own; waitFor polls until it has.
		TestSupport.waitFor(logout::isFinishing);

		// Back on Home, the call button follows the sign-out as the chooser does.
		controller.resume();
		assertEquals("Call 1-800-555-0123 (North America)", TestSupport.text(home, R.id.callButton));
	}
}
