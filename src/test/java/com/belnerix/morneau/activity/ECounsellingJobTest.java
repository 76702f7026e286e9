/*
 * Exercises e-counselling end to end against a test server, moving screen to screen with
 * TestSupport.follow, which yields the screen of the given class that the previous one started.
 * setUp resets the server's data, the shared HTTP context and the stored token, so each test logs
 * in from nothing and inbox counts are exact. The helpers build on each other: loginScreen passes
 * the disclaimer, login fills and submits the form, inbox keeps a controller for the mailbox, and
 * the registration helpers run from an organisation login or the organisation search through to
 * step 7 and a login as the new user. Refusals are checked by the alert text each bad input
 * produces.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.nextStarted;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.TestSupport.waitFor;
import static com.belnerix.morneau.activity.OnlineToolsSteps.alert;
import static com.belnerix.morneau.activity.OnlineToolsSteps.choose;
import static com.belnerix.morneau.activity.OnlineToolsSteps.chooseOrganization;
import static com.belnerix.morneau.activity.OnlineToolsSteps.fillPersonal;
import static com.belnerix.morneau.activity.OnlineToolsSteps.nextButton;
import static com.belnerix.morneau.activity.OnlineToolsSteps.noRisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.services.http.StandardHttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * E-counselling from its disclaimer: login to the mailbox, reading, replying, refresh and logout;
 * the form registration that an organisation's login starts and the online-access registration
 * that Register starts, each to its end and a login of the new user; Register for a user signed
 * in to the app opens the case alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ECounsellingJobTest {

	/** A user name no run has registered yet. */
	private final String newUser = "user" + Long.toString(System.nanoTime(), 36);

	@Before
	public void setUp() throws Exception {
		// Resets the server's data first, so users and replies added by earlier tests are gone;
		// the exact row counts below depend on this.
		TestSupport.stub("POST", "/stub/ecounselling/reset", "");
		// Clearing the HTTP context and the stored token keeps one test's session from carrying
		// into the next.
		StandardHttpContext.resetContext();
		SessionStore.getInstance().removeToken(RuntimeEnvironment.getApplication());
	}

	private static ECounsellingLoginActivity loginScreen() {
		ECounsellingDisclaimerActivity disclaimer = Robolectric.buildActivity(ECounsellingDisclaimerActivity.class).setup().get();
		// The login screen is only reached through the disclaimer, whose first button starts it.
		click(disclaimer.findViewById(R.id.e_counselling_disclaimer_btm1));
		return follow(disclaimer, ECounsellingLoginActivity.class);
	}

	private static void login(ECounsellingLoginActivity login, String user, String password) {
		type(login, R.id.e_counselling_login_username, user);
		type(login, R.id.e_counselling_login_password, password);
		click(login.findViewById(R.id.e_counselling_login_btm));
	}

	/** Logs in and opens the inbox; its controller brings it back after another screen. */
	private static ActivityController<MessagesActivity> inbox(String user, String password) {
		ECounsellingLoginActivity login = loginScreen();
		login(login, user, password);
		// The started intent is checked and then used to build a fresh controller, which lets a
		// test pause and resume the inbox later.
		Intent intent = nextStarted(login);
		assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MessagesActivity.class, intent).setup();
	}

	/** The text of each inbox row: from, date, subject, preview. */
	private static List<String> rows(MessagesActivity inbox) {
		ListView list = (ListView) inbox.findViewById(R.id.eap_services_sr_list);
		List<String> rows = new ArrayList<>();
		// Each row is rendered through the adapter with no recycled view and flattened by text
		// into one newline-joined string, the form the startsWith checks expect.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static MessageActivity open(MessagesActivity inbox, int row) {
		ListView list = (ListView) inbox.findViewById(R.id.eap_services_sr_list);
		// performItemClick needs the row view, position and id; the position is passed as the id
		// as well.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return follow(inbox, MessageActivity.class);
	}

	@Test
	public void knownUserReadsBothMessages() {
		MessagesActivity inbox = inbox("jsmith", "counsel1").get();
		List<String> rows = rows(inbox);
		assertEquals(2, rows.size());
		// The counsellor's later reply sorts above the user's earlier message, so the newest row
		// comes first.
		assertTrue(rows.get(0).startsWith("Dana Lee, counsellor\n2024-03-04 14:20\nSome ideas for this week\nHello Jordan,"));
		assertTrue(rows.get(1).startsWith("Jordan Smith\n2024-03-01 09:05\nTrouble sleeping\n"));

		MessageActivity first = open(inbox, 0);
		// An opened message puts the subject first, then sender and date, a different order from
		// its inbox row.
		assertTrue(text(first).startsWith("Some ideas for this week\nDana Lee, counsellor\n2024-03-04 14:20\nHello Jordan,\n"
				+ "Thank you for writing."));
		MessageActivity second = open(inbox, 1);
		assertTrue(text(second).contains("Trouble sleeping\nJordan Smith\n2024-03-01 09:05\nHello,\nI have been sleeping badly"));
	}

	@Test
	public void replyShowsInTheInboxAfterRefresh() {
		ActivityController<MessagesActivity> controller = inbox("jsmith", "counsel1");
		MessageActivity message = open(controller.get(), 0);
		click(message.findViewById(R.id.e_counselling_message_btm_reply));
		MessageComposerActivity composer = follow(message, MessageComposerActivity.class);
		type(composer, R.id.e_counselling_messgage_composer_input, "Thanks, I will try \"the same bedtime\".");
		click(composer.findViewById(R.id.e_counselling_message_composer_btm_send));
		// The composer finishes only after the send completes, so the test waits for isFinishing
		// before going back to the inbox.
		waitFor(composer::isFinishing);

		// Pausing and resuming makes the inbox reload; the wait polls until the reply appears as a
		// third row, since the reload is not immediate.
		controller.pause().resume();
		waitFor(() -> rows(controller.get()).size() == 3);
		assertTrue(rows(controller.get()).get(0).startsWith("Jordan Smith\n"));
		// The reply is now the newest row, with a Re: subject and the typed text kept verbatim,
		// quotes included.
		assertTrue(rows(controller.get()).get(0).endsWith("\nRe: Some ideas for this week\nThanks, I will try \"the same bedtime\".\n"));
	}

	@Test
	public void logoutEndsTheSessionAndReturnsHome() {
		MessagesActivity inbox = inbox("jsmith", "counsel1").get();
		shadowOf(inbox).clickMenuItem(R.id.menu_e_counselling_inbox_logout);
		Intent home = nextStarted(inbox);
		assertEquals(MyEAPTestActivity.class.getName(), home.getComponent().getClassName());
		// The -1 default would show a missing extra; the logout asks Home for tab 2.
		assertEquals(2, home.getIntExtra("tab", -1));

		// the server no longer knows the session: a refresh asks for the login again
		shadowOf(inbox).clickMenuItem(R.id.menu_e_counselling_inbox_refresh);
		assertEquals(inbox.getString(R.string.screen_e_counselling_login_username_password_wrong), alert());
	}

	@Test
	public void loginRefusals() {
		ECounsellingLoginActivity login = loginScreen();
		// An empty password gets the required-field alert, a wrong one the wrong-credentials
		// alert, on the same screen in turn.
		login(login, "jsmith", "");
		assertEquals(login.getString(R.string.screen_reg_requiredField), alert());
		login(login, "jsmith", "wrong1");
		assertEquals(login.getString(R.string.screen_e_counselling_login_username_password_wrong), alert());
	}

	private static void fillAccount(Activity step3, String user, String password, String email) {
		// Password and confirmation get the same value, as do email and confirmation, so this
		// helper never trips the match checks itself; a test wanting a mismatch retypes one field
		// after calling it.
		type(step3, R.id.reg_step3_username, user);
		type(step3, R.id.reg_step3_password, password);
		type(step3, R.id.reg_step3_passwordAgain, password);
		((Spinner) step3.findViewById(R.id.reg_step3_securityQuestion)).setSelection(2);
		type(step3, R.id.reg_step3_Answer, "Rex");
		type(step3, R.id.reg_step3_emailAddress, email);
		type(step3, R.id.reg_step3_emailAddressConfirm, email);
	}

	/** After step 7: the new user logs in and finds the first message in the mailbox. */
	private static void loginAfterRegistration(ECounsellingRegistrationStep7 done, String user, String password, String firstMessage) {
		// Step 7 leads to the login screen rather than into the mailbox, so the new account is
		// proven by a real login.
		click(done.findViewById(R.id.reg_step7_next_btm));
		ECounsellingLoginActivity login = follow(done, ECounsellingLoginActivity.class);
		login(login, user, password);
		MessagesActivity inbox = follow(login, MessagesActivity.class);
		List<String> rows = rows(inbox);
		// A fresh account's mailbox holds exactly one row: the first message typed during
		// registration, under the subject First message.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).endsWith("\nFirst message\n" + firstMessage + "\n"));
	}

	@Test
	public void organisationLoginRegistersANewUser() {
		ECounsellingLoginActivity login = loginScreen();
		// Organisation credentials on the user login start registration at step 3 instead of
		// opening an inbox.
		login(login, "Northwind", "northwind-ec");
		ECounsellingRegistrationStep3 step3 = follow(login, ECounsellingRegistrationStep3.class);
		fillAccount(step3, newUser, "secret12", newUser + "@example.org");
		click(step3.findViewById(R.id.reg_step3_next_btm));

		ECounsellingRegistrationStep4 step4 = follow(step3, ECounsellingRegistrationStep4.class);
		type(step4, R.id.reg_step4_firstName, "Casey");
		type(step4, R.id.reg_step4_lastName, "Moore");
		type(step4, R.id.reg_step4_telephoneBus, "4165550100");
		type(step4, R.id.reg_step4_telephoneHome, "4165550101");
		type(step4, R.id.reg_step4_addresStreet, "1 King St");
		type(step4, R.id.reg_step4_addresCity, "Toronto");
		type(step4, R.id.reg_step4_addresPostalCode, "M5H 1A1");
		type(step4, R.id.reg_step4_addresProvince, "ON");
		type(step4, R.id.reg_step4_addresCountry, "Canada");
		type(step4, R.id.reg_step4_emergencyInformationName, "Sam Moore");
		type(step4, R.id.reg_step4_emergencyInformationTelephone, "4165550102");
		// Each of the four spinners is set to its second entry, position 1.
		for (int id : new int[]{R.id.reg_step4_gender, R.id.reg_step4_clientCategory, R.id.reg_step4_workStatus,
				R.id.reg_step4_yearsOfService}) {
			((Spinner) step4.findViewById(id)).setSelection(1);
		}
		type(step4, R.id.reg_step4_occuption, "Analyst");
		type(step4, R.id.reg_step4_location, "Head office");
		click(step4.findViewById(R.id.reg_step4_next_btm));

		ECounsellingRegistrationStep5 step5 = follow(step4, ECounsellingRegistrationStep5.class);
		click(step5.findViewById(R.id.reg_step5_question1_RB_2));
		click(step5.findViewById(R.id.reg_step5_question2_RB_2));
		// The first message typed here is what loginAfterRegistration later expects as the
		// mailbox's only row.
		type(step5, R.id.reg_step5_firstMsg, "I feel overwhelmed at work.");
		click(step5.findViewById(R.id.reg_step5_notifyMsg_RB_1));
		click(step5.findViewById(R.id.reg_step5_next_btm));

		ECounsellingRegistrationStep6 step6 = follow(step5, ECounsellingRegistrationStep6.class);
		type(step6, R.id.reg_step6_question1, "Long walks.");
		type(step6, R.id.reg_step6_question2, "I sleep less.");
		click(step6.findViewById(R.id.reg_step6_question3_RB_2));
		click(step6.findViewById(R.id.reg_step6_question5_RB_2));
		click(step6.findViewById(R.id.reg_step6_next_btm));

		loginAfterRegistration(follow(step6, ECounsellingRegistrationStep7.class), newUser, "secret12", "I feel overwhelmed at work.");
	}

	@Test
	public void formRegistrationRefusals() {
		ECounsellingLoginActivity login = loginScreen();
		login(login, "Northwind", "northwind-ec");
		ECounsellingRegistrationStep3 step3 = follow(login, ECounsellingRegistrationStep3.class);
		// Three refusals on the one screen, in order: a five-character user name, mismatched
		// passwords, then a name the server already has; each retry refills every field with
		// fillAccount.
		fillAccount(step3, "short", "secret12", "a@example.org");
		click(step3.findViewById(R.id.reg_step3_next_btm));
		assertEquals(step3.getString(R.string.passwordUsernameMinCharacter), alert());
		fillAccount(step3, "jsmith", "secret12", "a@example.org");
		// Retyping only the confirmation after fillAccount is what makes the two passwords differ.
		type(step3, R.id.reg_step3_passwordAgain, "secret13");
		click(step3.findViewById(R.id.reg_step3_next_btm));
		assertEquals(step3.getString(R.string.screen_reg_step3_passwordMatch_msg), alert());
		// the server's own refusal, read from the page it answers
		fillAccount(step3, "jsmith", "secret12", "a@example.org");
		click(step3.findViewById(R.id.reg_step3_next_btm));
		// This message comes from the server's page, so it is compared as literal text rather than
		// with a string resource.
		assertEquals("The user name jsmith is already taken.", alert());
	}

	/** Register on the login screen, then the organisation chosen in the search. */
	private static OnlineToolsStep3Activity registerWithOrganization() {
		ECounsellingLoginActivity login = loginScreen();
		click(login.findViewById(R.id.e_counselling_login_register_btm));
		OnlineToolsStep3Activity search = follow(login, OnlineToolsStep3Activity.class);
		noRisk();
		chooseOrganization(search, "harbour", "Harbour Health Group");
		return search;
	}

	private static ECounsellingRegistrationStep3OnlineAccess onlineAccessForm() {
		// For a signed-out user the chosen organisation leads to the online-access form; only the
		// names are filled here, leaving the account fields to the caller.
		ECounsellingRegistrationStep3OnlineAccess form = follow(registerWithOrganization(), ECounsellingRegistrationStep3OnlineAccess.class);
		type(form, R.id.reg_step3_first_name, "Robin");
		type(form, R.id.reg_step3_last_name, "Hale");
		return form;
	}

	/** From the screen before the issues (step 7) through the personal form and confirmation to the assessment. */
	private static OnlineToolsStep12EC assessment(Activity from, String email) {
		// Picks the issue on the step 7 screen, which opens the personal form; the confirmation
		// screen must echo the same issue.
		OnlineToolsStep8Activity personal = choose(from, OnlineToolsStep7Activity.class, "Grief and loss");
		fillPersonal(personal, email, "902-555-0199");
		type(personal, R.id.online_tools_location, "Halifax, NS");
		nextButton(personal);
		OnlineToolsStep11EC confirm = follow(personal, OnlineToolsStep11EC.class);
		assertEquals("Grief and loss", TestSupport.text(confirm, R.id.online_tools_confirm_you_selected));
		nextButton(confirm);
		return follow(confirm, OnlineToolsStep12EC.class);
	}

	@Test
	public void registerCreatesAnOnlineAccountAndOpensACase() {
		ECounsellingRegistrationStep3OnlineAccess form = onlineAccessForm();
		fillAccount(form, newUser, "secret12", newUser + "@example.org");
		click(form.findViewById(R.id.reg_step3_next_btm));

		OnlineToolsStep12EC assessment = assessment(form, newUser + "@example.org");
		// Answering yes to question 3 makes its explanation required: next is refused until
		// question3Yes is typed.
		click(assessment.findViewById(R.id.reg_step6_question3_RB_1));
		nextButton(assessment);
		assertEquals(assessment.getString(R.string.screen_reg_requiredField), alert());
		type(assessment, R.id.reg_step6_question3Yes, "Since my father died.");
		for (int id : new int[]{R.id.reg_step6_question2_RB_2, R.id.reg_step6_question6_RB_2, R.id.reg_step6_question4_RB_2,
				R.id.reg_step6_question5_RB_2, R.id.reg_step6_emailNotification_RB_1}) {
			click(assessment.findViewById(id));
		}
		type(assessment, R.id.online_tools_step12_firstMsg, "I miss my father.");
		nextButton(assessment);

		loginAfterRegistration(follow(assessment, ECounsellingRegistrationStep7.class), newUser, "secret12", "I miss my father.");
	}

	@Test
	public void registerRefusesATakenUserNameAndEmail() {
		ECounsellingRegistrationStep3OnlineAccess form = onlineAccessForm();
		fillAccount(form, "jsmith", "secret12", "demo@example.com");
		click(form.findViewById(R.id.reg_step3_next_btm));
		// Both conflicts come in one alert, the email line first and the user name line after,
		// joined by a newline.
		assertEquals(form.getString(R.string.online_access_email_taken) + "\n" + form.getString(R.string.online_access_username_taken),
				alert());
	}

	/** Register while signed in to the portal: the issues come at once and the case opens for that user. */
	@Test
	public void registerOpensACaseForTheSignedInUser() {
		// Signs in to the app first; the started Home intent confirms the sign-in took.
		LoginActivity portal = AccountSteps.start(LoginActivity.class);
		LoginActivityTest.signIn(portal, "demo", "demo1234");
		assertEquals(MyEAPTestActivity.class.getName(), nextStarted(portal).getComponent().getClassName());

		// Signed in, the organisation search leads straight to the issue choice with no
		// online-access form, so the assessment starts from the search screen.
		OnlineToolsStep12EC assessment = assessment(registerWithOrganization(), "demo@example.com");
		// Question 3 is answered no here, so its explanation field is not needed.
		for (int id : new int[]{R.id.reg_step6_question3_RB_2, R.id.reg_step6_question2_RB_2, R.id.reg_step6_question6_RB_2,
				R.id.reg_step6_question4_RB_2, R.id.reg_step6_question5_RB_2, R.id.reg_step6_emailNotification_RB_1}) {
			click(assessment.findViewById(id));
		}
		type(assessment, R.id.online_tools_step12_firstMsg, "I cannot focus at work.");
		nextButton(assessment);
		// The login uses the app account's own credentials, showing the case was opened for that
		// existing user.
		loginAfterRegistration(follow(assessment, ECounsellingRegistrationStep7.class), "demo", "demo1234", "I cannot focus at work.");
	}
}
