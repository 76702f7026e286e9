/*
 * Runs the Online tools request wizard through three deliveries against the stub. Each test
 * reaches the search step with toSearch, picks an organisation and walks the choice steps with
 * choose up to the personal form. It then follows each started step activity through any survey
 * pages, the delivery step and the confirmation. Each test ends by comparing the JSON request the
 * stub saved with what was entered. The telephone test also checks that Done returns to Home's tab
 * 0, and the online test reopens step 8 to check the stored telephone.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.nextStarted;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.TestSupport.waitFor;
import static com.belnerix.morneau.activity.OnlineToolsSteps.answerSurvey;
import static com.belnerix.morneau.activity.OnlineToolsSteps.choose;
import static com.belnerix.morneau.activity.OnlineToolsSteps.chooseOrganization;
import static com.belnerix.morneau.activity.OnlineToolsSteps.date;
import static com.belnerix.morneau.activity.OnlineToolsSteps.fillPersonal;
import static com.belnerix.morneau.activity.OnlineToolsSteps.nextButton;
import static com.belnerix.morneau.activity.OnlineToolsSteps.pick;
import static com.belnerix.morneau.activity.OnlineToolsSteps.saved;
import static com.belnerix.morneau.activity.OnlineToolsSteps.splash;
import static com.belnerix.morneau.activity.OnlineToolsSteps.toSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.services.http.StandardHttpContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** A request from the city to the confirmation, on each of the three deliveries. */
@RunWith(RobolectricTestRunner.class)
public class OnlineToolsJobTest {

	/**
	 * View ids of the three callback windows on the telephone delivery step, in order; index i
	 * matches index i of CONFIRMED.
	 */
	private static final int[] WINDOWS = {R.id.online_tools_step10_callback1, R.id.online_tools_step10_callback2,
			R.id.online_tools_step10_callback3};
	/**
	 * The matching three windows on the telephone confirmation.
	 */
	private static final int[] CONFIRMED = {R.id.online_tools_step11_callback1, R.id.online_tools_step11_callback2,
			R.id.online_tools_step11_callback3};

	@Test
	public void callBackRequestFromHomeBookAService() throws Exception {
		// Only this test resets the HTTP context and starts from Home; the other two start the
		// wizard through splash().
		StandardHttpContext.resetContext();
		GeneralData data = new GeneralData();
		data.setCountry("ca");
		// Home is built directly from an intent carrying GeneralData, skipping the launcher; the
		// Done check at the end depends on the wizard having been started from Home.
		MyEAPTestActivity home = Robolectric.buildActivity(MyEAPTestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyEAPTestActivity.class).putExtra("data", data)).setup().get();
		click(home.findViewById(R.id.bookAServiceButton));
		OnlineToolsSplashActivity step1 = follow(home, OnlineToolsSplashActivity.class);

		OnlineToolsStep3Activity search = toSearch(step1, "Toronto");
		chooseOrganization(search, "north", "Northwind Logistics");
		// choose takes pairs of a step class and the option to pick on it and follows each step
		// until step 8; the second test passes a single pair starting at step 7.
		OnlineToolsStep8Activity form = choose(search, OnlineToolsStep4Activity.class, "Counselling",
				OnlineToolsStep5Activity.class, "Stress", OnlineToolsStep6Activity.class, "Telephone counselling",
				OnlineToolsStep7Activity.class, "Stress at work");
		// The location field carries the city given at the search step.
		assertEquals("Toronto", text(form, R.id.online_tools_location));
		fillPersonal(form, "dana.cole@example.com", "416 555 0100");
		pick(form, R.id.online_tools_branch, "Toronto head office");
		nextButton(form);

		// the survey comes in two pages
		OnlineToolsStep9Activity survey = follow(form, OnlineToolsStep9Activity.class);
		assertTrue(TestSupport.text(survey).contains("How long has this concern affected you?"));
		answerSurvey(survey);
		nextButton(survey);
		OnlineToolsStep9Activity page2 = follow(survey, OnlineToolsStep9Activity.class);
		assertTrue(TestSupport.text(page2).contains("How did you hear about the programme?"));
		answerSurvey(page2);
		nextButton(page2);

		// Which delivery step follows depends on the modality chosen: telephone here, online and
		// mailed address in the other tests.
		OnlineToolsStep10Telephone callback = follow(page2, OnlineToolsStep10Telephone.class);
		pick(callback, R.id.online_access_step10_province, "Ontario");
		type(callback, R.id.online_tools_step10_city, "Toronto");
		type(callback, R.id.online_tools_step10_postalcode, "M5V 2T6");
		// The windows are touched only after waitFor sees the callback layout visible, which the
		// address fields above precede.
		waitFor(() -> callback.findViewById(R.id.callback_layout).getVisibility() == View.VISIBLE);
		// the first window has the telephone of step 8
		View first = callback.findViewById(WINDOWS[0]);
		assertEquals("416 555 0100", text(first, R.id.online_tools_telephone));
		String[] starts = {"8:30 AM", "9:00 AM", "1:30 PM"};
		// Uses tomorrow from the device clock; the date picker's month is zero-based, so March (3)
		// is passed as 2.
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		for (int i = 0; i < 3; i++) {
			View window = callback.findViewById(WINDOWS[i]);
			date(window, R.id.online_tools_callback_date, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
			pick(window, R.id.online_access_startTime, starts[i]);
			// Windows 2 and 3 get a cell phone, giving 647 555 0101 and 647 555 0102; window 1
			// keeps the home telephone from step 8.
			if (i > 0) {
				pick(window, R.id.online_tools_phoneType, "Cell");
				type(window, R.id.online_tools_telephone, "647 555 010" + i);
			}
		}
		nextButton(callback);

		OnlineToolsStep11Telephone confirmation = follow(callback, OnlineToolsStep11Telephone.class);
		// Each row gives start, end, phone type, number and leave-message answer; each end is
		// three hours after its start, e.g. 8:30 AM to 11:30 AM, and only window 1 answers Yes.
		String[][] expected = {{"8:30 AM", "11:30 AM", "Home", "416 555 0100", "Yes"},
				{"9:00 AM", "12:00 PM", "Cell", "647 555 0101", "No"}, {"1:30 PM", "4:30 PM", "Cell", "647 555 0102", "No"}};
		for (int i = 0; i < 3; i++) {
			View window = confirmation.findViewById(CONFIRMED[i]);
			// The confirmation shows the date as LocalDate's ISO form, year-month-day.
			assertEquals(tomorrow.toString(), text(window, R.id.online_tools_confirm_date));
			assertEquals(expected[i][0], text(window, R.id.online_tools_confirm_start_time));
			assertEquals(expected[i][1], text(window, R.id.online_tools_confirm_end_time));
			assertEquals(expected[i][2], text(window, R.id.online_tools_confirm_phone_type));
			assertEquals(expected[i][3], text(window, R.id.online_tools_confirm_phone_number));
			assertEquals(expected[i][4], text(window, R.id.online_tools_confirm_leave_msg));
		}

		// The ids and codes checked here are the values the stub saved for the choices made above;
		// the Survey length counts the answers it received over both pages.
		JSONObject request = saved();
		assertEquals(100, request.getInt("OrganizationId"));
		assertEquals("STRESS-PHONE", request.getString("Modality"));
		assertEquals("WORK", request.getString("SubIssue"));
		assertEquals("Cole", request.getJSONObject("PersonalInformation").getString("LastName"));
		assertEquals(12, request.getJSONObject("PersonalInformation").getInt("BranchId"));
		assertEquals(3, request.getJSONArray("Survey").length());
		assertEquals("M5V 2T6", request.getJSONObject("Delivery").getString("PostalCode"));
		// Index 2 is the third window, whose end time matches expected[2][1].
		assertEquals("4:30 PM", request.getJSONObject("Delivery").getJSONArray("CallbackWindows").getJSONObject(2).getString("CallBackEndTime"));

		click(confirmation.findViewById(R.id.online_tools_next_btm));
		// Done starts the host; getIntExtra's default of 2 makes a missing tab extra fail the
		// check for 0.
		Intent back = nextStarted(confirmation);
		assertEquals(MyEAPTestActivity.class.getName(), back.getComponent().getClassName());
		// started from Home, Done returns to Home
		assertEquals(0, back.getIntExtra("tab", 2));
	}

	@Test
	public void onlineToolsRequestOfAnOrganisationThatListsIssues() throws Exception {
		OnlineToolsStep3Activity search = toSearch(splash(), "Halifax, NS");
		chooseOrganization(search, "harbour", "Harbour Health Group");
		OnlineToolsStep8Activity form = choose(search, OnlineToolsStep7Activity.class, "Grief and loss");
		fillPersonal(form, "sam@example.org", "902-555-0199");
		nextButton(form);

		// no survey for this organisation: straight to its delivery
		OnlineToolsStep10Online online = follow(form, OnlineToolsStep10Online.class);
		// The online delivery step is prefilled with the e-mail entered at step 8.
		assertEquals("sam@example.org", text(online, R.id.online_tools_step10_online_email));
		pick(online, R.id.online_access_step10_online_lang, "French");
		nextButton(online);

		OnlineToolsStep11Online confirmation = follow(online, OnlineToolsStep11Online.class);
		assertEquals("sam@example.org", text(confirmation, R.id.online_tools_confirm_email));
		assertEquals("French", text(confirmation, R.id.online_tools_confirm_preferred_language));
		JSONObject request = saved();
		assertEquals(200, request.getInt("OrganizationId"));
		assertEquals("H-GRIEF", request.getString("Issue"));
		// The language shown as French is sent as the code fr.
		assertEquals("fr", request.getJSONObject("Delivery").getString("PreferredLanguage"));

		// step 8 opened again shows the telephone as entered, its leave-message answer included
		View phone = Robolectric.buildActivity(OnlineToolsStep8Activity.class, form.getIntent()).setup().get()
				.findViewById(R.id.online_tools_telphone0);
		assertEquals("902-555-0199", text(phone, R.id.online_tools_telephone));
		assertTrue(((RadioButton) phone.findViewById(R.id.online_tools_leave_message_yes)).isChecked());
	}

	@Test
	public void mailedPackageRequest() throws Exception {
		OnlineToolsStep3Activity search = toSearch(splash(), "Calgary");
		chooseOrganization(search, "Northwind", "Northwind Logistics");
		OnlineToolsStep8Activity form = choose(search, OnlineToolsStep4Activity.class, "Wellness resources",
				OnlineToolsStep5Activity.class, "Healthy living kit", OnlineToolsStep6Activity.class, "Mailed package");
		fillPersonal(form, "lee@example.com", "403 555 0142");
		pick(form, R.id.online_tools_branch, "Halifax depot");
		nextButton(form);
		OnlineToolsStep9Activity survey = follow(form, OnlineToolsStep9Activity.class);
		answerSurvey(survey);
		nextButton(survey);
		OnlineToolsStep9Activity page2 = follow(survey, OnlineToolsStep9Activity.class);
		answerSurvey(page2);
		nextButton(page2);

		OnlineToolsStep10AddressActivity address = follow(page2, OnlineToolsStep10AddressActivity.class);
		type(address, R.id.online_tools_step10_mailing_address, "12 Elm Street");
		type(address, R.id.online_tools_step10_city, "Calgary");
		pick(address, R.id.online_access_step10_province, "Alberta");
		type(address, R.id.online_tools_step10_postalcode, "T2P 1J9");
		type(address, R.id.online_tools_step10_country, "Canada");
		// Taps the Yes radio for leaving the package, which the confirmation then shows as Yes.
		click(address.findViewById(R.id.online_tools_leave_package_yes));
		nextButton(address);

		OnlineToolsStep11Address confirmation = follow(address, OnlineToolsStep11Address.class);
		// The header names the category chosen at step 4.
		assertEquals("Your request is saved. Your Wellness resources package will be mailed to:",
				text(confirmation, R.id.online_access_confirm_address_header));
		assertEquals("12 Elm Street", text(confirmation, R.id.online_tools_confirm_mailing_address));
		assertEquals("Alberta", text(confirmation, R.id.online_tools_confirm_province));
		assertEquals("T2P 1J9", text(confirmation, R.id.online_tools_confirm_potal_code));
		assertEquals("Yes", text(confirmation, R.id.online_tools_confirm_leave_package));
		JSONObject request = saved();
		assertEquals("KIT-MAIL", request.getString("Modality"));
		assertEquals("12 Elm Street", request.getJSONObject("Delivery").getString("MailingAddress"));
	}
}
