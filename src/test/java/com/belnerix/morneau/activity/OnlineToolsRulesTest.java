/*
 * Robolectric tests that walk the online-tools request screens, using the helpers in
 * OnlineToolsSteps and TestSupport, and check each validation rule by the alert or field error it
 * produces and by which screen, if any, is started next. The checks cover the step 1 city, the
 * risk question on step 3, the step 8 personal form, the step 9 survey and the step 10 call-back
 * windows. Each walk starts from splash(), or builds a later step directly with its "data" extra,
 * so tests do not depend on one another. The only global state touched is the "morneau.server"
 * system property, which one test swaps and then restores.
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
import static com.belnerix.morneau.activity.OnlineToolsSteps.date;
import static com.belnerix.morneau.activity.OnlineToolsSteps.fillPersonal;
import static com.belnerix.morneau.activity.OnlineToolsSteps.nextButton;
import static com.belnerix.morneau.activity.OnlineToolsSteps.pick;
import static com.belnerix.morneau.activity.OnlineToolsSteps.splash;
import static com.belnerix.morneau.activity.OnlineToolsSteps.toSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.services.http.StandardHttpContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The rules the request rests on: the city, the risk question, step 8's checks, the survey and the call-back windows. */
@RunWith(RobolectricTestRunner.class)
public class OnlineToolsRulesTest {

	/**
	 * Used both as an alert message and as a field error, and also appended as the last line of a
	 * longer alert, so one constant keeps all three assertions in step.
	 */
	private static final String REQUIRED = "Please fill in the required fields.";

	/**
	 * Both ways out of the flow (cancel confirmed, risk confirmed) must start Assess Me on tab 2;
	 * the extra's default of 0 makes a missing "tab" extra fail the check.
	 */
	private static void assertReturnsToAssessMe(android.app.Activity from) {
		// nextStarted reads the intent the given screen started, so this must be called on the
		// screen that left, not on a new one.
		Intent home = nextStarted(from);
		assertEquals(MyEAPTestActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("tab", 0));
	}

	@Test
	public void cityRequiredAndInCanadaCancelAndRiskOfHarm() {
		OnlineToolsSplashActivity step1 = splash();
		// An empty city is reported on the field itself, not in an alert.
		type(step1, R.id.online_tools_step1_country, "");
		nextButton(step1);
		assertEquals("Please enter your city.", String.valueOf(((EditText) step1.findViewById(R.id.online_tools_step1_country)).getError()));

		// A city outside Canada gets an alert instead, and no next screen is started.
		type(step1, R.id.online_tools_step1_country, "Paris, France");
		nextButton(step1);
		assertEquals("Online access is only offered to people in Canada. Please call us for help.", alert());
		assertNull(Shadows.shadowOf(step1).getNextStartedActivity());

		// Cancel asks first; No stays, Yes leaves for Assess Me
		click(step1.findViewById(R.id.online_tools_cancel_btm));
		// No on the confirmation keeps the user on step 1, so nothing is started.
		click(((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
		assertNull(Shadows.shadowOf(step1).getNextStartedActivity());
		// The confirmation is opened a second time because the No answer closed the first one.
		click(step1.findViewById(R.id.online_tools_cancel_btm));
		click(((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertReturnsToAssessMe(step1);

		// Yes to the risk question, confirmed: the emergency advice, then back to Assess Me
		OnlineToolsSplashActivity again = splash();
		type(again, R.id.online_tools_step1_country, "Montreal");
		nextButton(again);
		OnlineToolsStep2Activity disclaimer = follow(again, OnlineToolsStep2Activity.class);
		nextButton(disclaimer);
		OnlineToolsStep3Activity search = follow(disclaimer, OnlineToolsStep3Activity.class);
		// TestSupport.dialog() is called again for each click, so the second click reaches the
		// confirmation shown after the first Yes.
		click(((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		click(((AlertDialog) TestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Please call your local emergency number or go to the nearest hospital now. You can also call us at any time, day or night.", alert());
		assertReturnsToAssessMe(search);
	}

	@Test
	public void personalInformationChecks() {
		// toSearch answers No to the risk question, so the search screen stays open.
		OnlineToolsStep3Activity search = toSearch(splash(), "Winnipeg");
		chooseOrganization(search, "harbour", "Harbour Health Group");
		// One class-and-row pair: step 7's table row "Stress", after which choose follows on to
		// step 8.
		OnlineToolsStep8Activity form = choose(search, OnlineToolsStep7Activity.class, "Stress");

		// With nothing filled in, the form shows an alert and also marks the first-name field with
		// the same text.
		nextButton(form);
		assertEquals(REQUIRED, alert());
		assertEquals("Please fill in the required fields.", String.valueOf(((EditText) form.findViewById(R.id.online_tools_firstName)).getError()));

		// Both bad values are reported in one alert, email line first, joined by a newline.
		fillPersonal(form, "dana@", "555-01");
		nextButton(form);
		assertEquals("The email address dana@ is not valid.\nThe telephone number 555-01 is not valid.", alert());

		// the server cannot be reached: one alert
		String server = System.getProperty("morneau.server");
		// Points the app at a local address where no server answers, so the submit fails on the
		// network.
		System.setProperty("morneau.server", "http://127.0.0.1:9");
		try {
			nextButton(form);
			String message = alert();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.general_msg_connecting_to_server_processing_error), message);
			// Once the error alert is closed, no dialog (the progress dialog included) may still
			// be showing.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d.isShowing());
			}
		} finally {
			// Restored in finally so the later steps of this test, and other tests, reach the stub
			// server again.
			System.setProperty("morneau.server", server);
		}

		// a dependant asking for themself and another person: the employee and the person are required
		fillPersonal(form, "dana@example.com", "204 555 0100");
		// Choosing the dependant eligibility reveals the employee details section checked below.
		pick(form, R.id.online_tools_eligibility, "A dependant of an employee");
		pick(form, R.id.online_tools_requestType, "Myself and others");
		assertEquals(View.VISIBLE, form.findViewById(R.id.online_tools_employee_details_ll).getVisibility());
		ViewGroup others = (ViewGroup) form.findViewById(R.id.online_tools_individuals_list);
		// Choosing "Myself and others" adds exactly one empty person row.
		assertEquals(1, others.getChildCount());
		nextButton(form);
		// The employee's names and the person's details are still empty, so the same alert
		// appears.
		assertEquals(REQUIRED, alert());

		type(form, R.id.online_tools_employee_firstName, "Chris");
		type(form, R.id.online_tools_employee_lastName, "Cole");
		View person = others.getChildAt(0);
		type(person, R.id.online_tools_individual_first_name, "Robin");
		type(person, R.id.online_tools_individual_last_name, "Cole");
		pick(person, R.id.online_tools_individual_dependentType, "Child");
		// DatePicker months count from 0, so 2 here is March: 3 March 2012.
		date(person, R.id.online_tools_individual_dateOfBirth, 2012, 2, 3);
		nextButton(form);
		// With every required field filled, Next leads to the online step 10 screen.
		follow(form, OnlineToolsStep10Online.class);
	}

	@Test
	public void everySurveyQuestionMustBeAnswered() {
		// One question set holding one question with two answers; nothing is answered yet.
		String page = "{\"Status\":1,\"SurveyComplete\":false,\"QuestionSet\":[{\"SetId\":1,\"QuestionAnswers\":["
				+ "{\"Question\":{\"Id\":\"Q1\",\"Text\":\"How are you?\"},\"Answers\":[{\"Id\":\"A\",\"Text\":\"Well\"},{\"Id\":\"B\",\"Text\":\"Not well\"}]}]}]}";
		OnlineToolsStep9Activity survey = Robolectric.buildActivity(OnlineToolsStep9Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), OnlineToolsStep9Activity.class).putExtra("data", page)).setup().get();
		// The button captions are removed so only the question rows are compared; "Select…" shows
		// that no answer is chosen.
		assertEquals("How are you?\nSelect…\n", TestSupport.text(survey.findViewById(R.id.screen_online_tools_step9_ll)).replace("Cancel\nNext\n", ""));
		nextButton(survey);
		assertEquals("Please answer all the questions.", alert());
		// The unanswered survey does not move on.
		assertNull(Shadows.shadowOf(survey).getNextStartedActivity());
	}

	@Test
	public void callBackWindowsFollowThePostalCode() {
		// This screen is built directly rather than through splash(), so the HTTP context is reset
		// here.
		StandardHttpContext.resetContext();
		String provinces = "[{\"Value\":\"BC\",\"Text\":\"British Columbia\"},{\"Value\":\"ON\",\"Text\":\"Ontario\"}]";
		OnlineToolsStep10Telephone callback = Robolectric.buildActivity(OnlineToolsStep10Telephone.class,
				new Intent(RuntimeEnvironment.getApplication(), OnlineToolsStep10Telephone.class).putExtra("data", provinces)).setup().get();
		View windows = callback.findViewById(R.id.callback_layout);
		// The call-back windows stay hidden until a valid postal code is entered.
		assertEquals(View.GONE, windows.getVisibility());

		type(callback, R.id.online_tools_step10_postalcode, "ZZZ 999");
		assertEquals("The postal code ZZZ 999 is not a valid Canadian postal code.", alert());
		assertEquals(View.GONE, windows.getVisibility());

		type(callback, R.id.online_tools_step10_postalcode, "V5K 0A1");
		// The windows appear asynchronously after the code is accepted, hence the wait.
		waitFor(() -> windows.getVisibility() == View.VISIBLE);
		View first = callback.findViewById(R.id.online_tools_step10_callback1);
		Spinner start = (Spinner) first.findViewById(R.id.online_access_startTime);
		// Five entries, with 6:30 AM at position 1.
		assertEquals(5, start.getCount());
		assertEquals("6:30 AM", String.valueOf(start.getItemAtPosition(1)));
		pick(first, R.id.online_access_startTime, "10:30 AM");
		// The end time follows the start time three hours later: 10:30 AM gives 1:30 PM.
		assertEquals("1:30 PM", text(first, R.id.online_tools_endTime));

		LocalDate yesterday = LocalDate.now().minusDays(1);
		// The month is reduced by 1 because DatePicker months count from 0.
		date(first, R.id.online_tools_callback_date, yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		nextButton(callback);
		// The past-date line and the required-fields line come in one alert, the past-date line
		// first.
		assertEquals("A call-back date is in the past. Please choose today or a later date.\n" + REQUIRED, alert());
	}
}
