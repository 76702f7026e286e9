/*
 * Drives the Home screen under Robolectric for a given country code, through HomeSteps helpers
 * that launch it, pick chooser entries, press dialog buttons and read the last started intent.
 * Tests that relaunch Home within one method call HomeSteps.reset again first, so the second
 * launch does not inherit the first one's choices. The checks cover how the call button text
 * follows the chosen number, the dialogs that stand between a button and the intent it starts, and
 * which layouts each country shows, hides or leaves invisible.
 */
package com.belnerix.morneau.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belnerix.morneau.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The rules of the Home tab: the number choice, the country branches, the buttons. */
@RunWith(RobolectricTestRunner.class)
public class DefaultActivityTest {

	@Before
	public void reset() {
		// Runs before every test so no test sees a sign-in or stored number choice left by
		// another.
		HomeSteps.reset();
	}

	@Test
	public void theChooserSetsTheNumberAndSigningInAddsTheOrganisation() throws Exception {
		MyEAPTestActivity home = HomeSteps.launch("CA").get();
		// choose returns the chooser dialog itself, so its list can still be counted after the
		// pick; signed out, it holds three entries.
		AlertDialog chooser = HomeSteps.choose(home, 1);
		assertEquals(3, chooser.getListView().getCount());
		// The button text is rebuilt on every pick: entry 1 shows its own number and label, and
		// picking entry 0 afterwards switches it back.
		assertEquals("Call +1-514-555-0142 (Outside North America)", TestSupport.text(home, R.id.callButton));
		HomeSteps.choose(home, 0);
		assertEquals("Call 1-800-555-0123 (North America)", TestSupport.text(home, R.id.callButton));

		// Resetting before signing in makes the second launch differ from the first only by the
		// sign-in, not by the number picked above.
		HomeSteps.reset();
		HomeSteps.signIn();
		home = HomeSteps.launch("CA").get();
		// Signed in, the organisation's number replaces the number, and is the fourth choice.
		assertEquals("Call 1-800-555-0100 (North America)", TestSupport.text(home, R.id.callButton));
		// Signed in, the chooser gains a fourth entry at index 3 named after the organisation, and
		// picking it keeps the organisation's number but relabels the button.
		chooser = HomeSteps.choose(home, 3);
		assertEquals("Northwind Logistics", chooser.getListView().getItemAtPosition(3));
		assertEquals("Call 1-800-555-0100 (Northwind Logistics)", TestSupport.text(home, R.id.callButton));
		// The sign-in pop-up stays hidden for a signed-in user, unlike the signed-out Canada case
		// below.
		assertEquals(View.GONE, home.findViewById(R.id.login_popup).getVisibility());
	}

	@Test
	public void aBlockedGlobalNumberShowsTheDisclaimerBeforeDialling() {
		// As the global numbers screen keeps a choice made from Home.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyEAPGeneralUserData", Context.MODE_PRIVATE).edit()
				.putString("mainPreferredCountry", "Japan").putBoolean("mainPreferredOther", true).commit();
		// The stored preference wins over the device country, so a FR launch starts on the stored
		// Japan number.
		MyEAPTestActivity home = HomeSteps.launch("FR").get();
		assertEquals("Call 0120 000 120 (Japan)", TestSupport.text(home, R.id.callButton));
		// Calling does not dial at once: the disclaimer opens and nothing starts until its neutral
		// button is pressed, which then starts a tel: intent for the shown number.
		home.findViewById(R.id.callButton).performClick();
		AlertDialog disclaimer = (AlertDialog) TestSupport.dialog();
		assertEquals(home.getString(R.string.contact_us_globalDisclaimer), Shadows.shadowOf(disclaimer).getMessage().toString());
		assertEquals(null, HomeSteps.started(home));
		HomeSteps.press(disclaimer, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("tel:0120 000 120", HomeSteps.started(home).getDataString());
	}

	@Test
	public void canadaBooksAServiceAndSeesTheChatNoticeAndTheLoginPopup() {
		MyEAPTestActivity home = HomeSteps.launch("CA").get();
		assertEquals(View.GONE, home.findViewById(R.id.contactUs_layout).getVisibility());
		home.findViewById(R.id.bookAServiceButton).performClick();
		// Book a service starts the online tools splash screen directly, with no dialog in
		// between.
		assertEquals(OnlineToolsSplashActivity.class.getName(), HomeSteps.started(home).getComponent().getClassName());

		// In Canada, chat shows a notice instead of starting anything; dismissing it leaves Home,
		// where the first-run pop-up is visible.
		home.findViewById(R.id.chatNowButton).performClick();
		AlertDialog notice = (AlertDialog) TestSupport.dialog();
		assertEquals(home.getString(R.string.chat_disabled), Shadows.shadowOf(notice).getMessage().toString());
		HomeSteps.press(notice, AlertDialog.BUTTON_POSITIVE);

		// First run, signed out, in Canada: the pop-up offers to sign in.
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_popup).getVisibility());
		home.findViewById(R.id.login_popup_btn).performClick();
		assertEquals(LoginActivity.class.getName(), HomeSteps.started(home).getComponent().getClassName());
	}

	@Test
	public void theUnitedStatesTextUsAndOtherCountriesChat() {
		MyEAPTestActivity home = HomeSteps.launch("US").get();
		// INVISIBLE rather than GONE keeps the book-a-service slot's space in the layout; chat and
		// the pop-up are removed entirely.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.bookServiceLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.chatNowLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.login_popup).getVisibility());
		// Contact us asks first; the dialog's neutral button starts an SMS intent to a short code
		// with a preset body.
		home.findViewById(R.id.contactUs).performClick();
		AlertDialog contact = (AlertDialog) TestSupport.dialog();
		assertEquals(home.getString(R.string.contact_us_title), Shadows.shadowOf(contact).getMessage().toString());
		HomeSteps.press(contact, AlertDialog.BUTTON_NEUTRAL);
		Intent sms = HomeSteps.started(home);
		assertEquals("sms:53342", sms.getDataString());
		assertEquals("MyEAP", sms.getStringExtra("sms_body"));

		HomeSteps.reset();
		// France shows chat and drops the contact-us row, the reverse of the United States.
		home = HomeSteps.launch("FR").get();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.bookServiceLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.chatNowLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.contactUs_layout).getVisibility());
	}

	@Test
	public void theButtonsOpenTheirScreens() {
		MyEAPTestActivity home = HomeSteps.launch("CA").get();
		// Three parallel arrays: index i pairs a button, the fragment class it must put in
		// content_frame, and a word that fragment's view must contain.
		int[] buttons = {R.id.assessMeButton, R.id.articlesButton, R.id.mobileProgramsButton};
		Class<?>[] shown = {AssessMeActivity.class, ArticlesAndResourcesActivity.class, MobileProgramsActivity.class};
		String[] text = {"Stress test", "Health", "E-Counselling"};
		for (int i = 0; i < buttons.length; i++) {
			// Returning to the Home tab each round brings the buttons back after the previous
			// round replaced the content; idling the main looper lets each fragment transaction
			// commit before the fragment is looked up.
			home.findViewById(R.id.my_eap_test_tab_home).performClick();
			ShadowLooper.idleMainLooper();
			home.findViewById(buttons[i]).performClick();
			ShadowLooper.idleMainLooper();
			Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(shown[i], fragment.getClass());
			// The whole screen text is the failure message, so a miss shows what was on screen.
			assertTrue(TestSupport.text(home), TestSupport.text(fragment.getView()).contains(text[i]));
		}
		home.findViewById(R.id.my_eap_test_tab_home).performClick();
		ShadowLooper.idleMainLooper();
		// My services starts its own activity instead of a fragment, so it is checked through the
		// started intent.
		home.findViewById(R.id.myservicesButton).performClick();
		assertEquals(MyServicesActivity.class.getName(), HomeSteps.started(home).getComponent().getClassName());
	}
}
