/*
 * Exercises finding an organisation and registering with it against the stub server, starting
 * signed out each time. One helper types a search and waits for a non-empty list, another fills in
 * and submits the registration form. Tests cover a full register, sign-in and sign-out with a
 * rotation while the request runs, the empty search and a global contract's international and
 * per-country branches, and each registration result from the form's own checks to the server's
 * answers.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.TestSupport.waitFor;
import static com.belnerix.morneau.activity.AccountSteps.alert;
import static com.belnerix.morneau.activity.AccountSteps.answerAlert;
import static com.belnerix.morneau.activity.AccountSteps.pick;
import static com.belnerix.morneau.activity.AccountSteps.press;
import static com.belnerix.morneau.activity.AccountSteps.signedOut;
import static com.belnerix.morneau.activity.AccountSteps.start;
import static com.belnerix.morneau.activity.AccountSteps.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WHLOrgSearchActivityTest {

	@Before
	public void setUp() {
		// Each test begins with no session, so the session store shows the signed-out state until
		// a login.
		signedOut();
	}

	/** Searches for the name and waits for the list of organisations. */
	static ListView search(WHLOrgSearchActivity screen, String name) {
		type(screen, R.id.online_access_step3_search, name);
		click(screen, R.id.online_access_search_icon);
		ListView list = (ListView) screen.findViewById(R.id.online_access_step3_list);
		// The list fills once the search answers; waiting for at least one row keeps callers from
		// reading an empty adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Fills in the registration form and registers. */
	static void register(WHLRegisterActivity form, String email, String password) {
		// The names are typed on every call, so a form left with a blank first name is whole again
		// after it.
		type(form, R.id.firstname, "Ada");
		type(form, R.id.lastname, "Lovelace");
		type(form, R.id.email, email);
		type(form, R.id.retype_email, email);
		type(form, R.id.password, password);
		type(form, R.id.retype_password, password);
		click(form, R.id.register_btn);
	}

	@Test
	public void registeredUserSignsInAndOut() throws Exception {
		WHLOrgSearchActivity search = start(WHLOrgSearchActivity.class);
		ListView list = search(search, "harbour");
		assertEquals("Harbour Health Group", list.getAdapter().getItem(0));
		pick(list, 0);

		// The form is built from the intent the search started, with its controller kept so the
		// configuration can change later.
		ActivityController<WHLRegisterActivity> screen = Robolectric.buildActivity(WHLRegisterActivity.class,
				TestSupport.nextStarted(search)).setup();
		WHLRegisterActivity registering = screen.get();
		assertEquals("Harbour Health Group", ((TextView) registering.findViewById(R.id.organization)).getText().toString());
		// nanoTime makes the address unique, so a stub server that already holds earlier accounts
		// still sees a new one.
		String email = "ada" + System.nanoTime() + "@harbour.example";
		register(registering, email, "analytical1");
		// Turned while the request runs, the screen still shows the result.
		Configuration turned = new Configuration(registering.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The activity after the change may be a new instance, so the result view is looked up on
		// form, not on registering.
		WHLRegisterActivity form = screen.configurationChange(turned).get();
		View result = form.findViewById(R.id.register_result_view);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.RegisterSuccess), ((TextView) form.findViewById(R.id.register_result_desc)).getText().toString());

		click(form, R.id.login_btn);
		LoginActivity login = follow(form, LoginActivity.class);
		type(login, R.id.login_username, email);
		type(login, R.id.login_password, "analytical1");
		click(login, R.id.login_submit_btn);
		// A successful login leads to Home, whose call button then carries the organisation's
		// number.
		MyEAPTestActivity home = follow(login, MyEAPTestActivity.class);
		assertTrue(SessionStore.getInstance().isLoggedIn());
		String text = ((Button) home.findViewById(R.id.callButton)).getText().toString();
		assertTrue(text, text.contains("1-800-555-0200"));

		// The token is read before logout so the server can be asked about it afterwards.
		String token = SessionStore.getInstance().getToken(login);
		Shadows.shadowOf(home).clickMenuItem(R.id.menu_my_eap_test_logout);
		LogoutActivity logout = follow(home, LogoutActivity.class);
		// The logout screen finishes itself once sign-out is done; the session then holds no login
		// and an empty organisation name.
		waitFor(logout::isFinishing);
		assertFalse(SessionStore.getInstance().isLoggedIn());
		assertEquals("", SessionStore.getInstance().getVersionData().getOrganizationName());
		// Queries the stub server's version endpoint with the old token and expects Status 2 in
		// the reply.
		assertTrue(TestSupport.stub("GET", "/WebPortalService/GetVersion/android/en/" + token, null).contains("\"Status\":2"));
	}

	@Test
	public void emptySearchAndGlobalContractBranches() {
		WHLOrgSearchActivity search = start(WHLOrgSearchActivity.class);
		// Searching with an empty box raises the enter-organisation alert; answerAlert dismisses
		// it and returns its text.
		click(search, R.id.online_access_search_icon);
		assertEquals(string(R.string.onlne_access_enter_org), answerAlert());

		// A global contract: on an international assignment, its international service area.
		ListView list = search(search, "atlas");
		// The first alert offers to expand the contract; the second asks about an international
		// assignment, and yes lists its international service area.
		AlertDialog expand = alert();
		press(expand, AlertDialog.BUTTON_POSITIVE);
		AlertDialog international = alert();
		assertTrue(text(international.getWindow().getDecorView()).contains(string(R.string.interantional_assignment)));
		press(international, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getItem(0).toString().contains("international assignment"));

		// Not on one: the country, then a service area that another provider serves.
		search(search, "atlas");
		// Expanding again but answering no to the assignment brings a country list; picking
		// France, its second item, lists the French service area.
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		AlertDialog countries = alert();
		assertEquals("France", countries.getListView().getAdapter().getItem(1));
		Shadows.shadowOf(countries).clickOnItem(1);
		waitFor(() -> list.getAdapter().getItem(0).equals("Atlas Global Mining (France)"));
		pick(list, 0);
		// Picking that area shows the dedicated-site alert, and its negative button finishes the
		// search screen.
		AlertDialog provider = alert();
		assertTrue(text(provider.getWindow().getDecorView()).contains(string(R.string.DedicatedGlobalSite)));
		press(provider, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(search.isFinishing());
	}

	/** The registration form of an organisation found by the search. */
	private static WHLRegisterActivity form(String name) {
		WHLOrgSearchActivity search = start(WHLOrgSearchActivity.class);
		pick(search(search, name), 0);
		return follow(search, WHLRegisterActivity.class);
	}

	@Test
	public void registerResults() {
		// Form checks come first: a retyped email that differs gives the address-match alert.
		WHLRegisterActivity form = form("northwind");
		type(form, R.id.retype_email, "other@northwind.example");
		click(form, R.id.register_btn);
		assertEquals(string(R.string.screen_reg_step3_emailAddressMatch_msg), answerAlert());
		// With both email fields now empty they match, and the password a against an empty retype
		// gives the password-match alert.
		type(form, R.id.retype_email, "");
		type(form, R.id.password, "a");
		click(form, R.id.register_btn);
		assertEquals(string(R.string.screen_reg_step3_passwordMatch_msg), answerAlert());

		String email = "grace" + System.nanoTime() + "@northwind.example";
		// Matching but short passwords fail the complexity rule; a blank first name then gets the
		// invalid-post alert.
		register(form, email, "short");
		assertEquals(string(R.string.WHLPasswordComplexity), answerAlert());
		type(form, R.id.firstname, "");
		click(form, R.id.register_btn);
		assertEquals(string(R.string.WHLREG_RESULT_INVALID_POST), answerAlert());
		// register types the first name back, so the same address now registers and shows as
		// verified.
		register(form, email, "analytical1");
		waitFor(() -> form.findViewById(R.id.register_result_view).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.WHLREG_RESULT_REGISTERED_AND_VERIFIED), text(form.findViewById(R.id.register_result_desc)).trim());

		// A second form with the same address in upper case gets the failed alert, so the match
		// ignores case; an address on another domain registers but shows as not verified.
		WHLRegisterActivity again = form("northwind");
		register(again, email.toUpperCase(), "analytical1");
		assertEquals(string(R.string.WHLREG_FAILED), answerAlert());
		register(again, "grace" + System.nanoTime() + "@elsewhere.example", "analytical1");
		waitFor(() -> again.findViewById(R.id.register_result_view).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.WHLREG_RESULT_REGISTERED_AND_NOT_VERIFIED), text(again.findViewById(R.id.register_result_desc)).trim());
	}
}
