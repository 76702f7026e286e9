package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.find;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.belnerix.morneau.TestSupport;
import com.belnerix.morneau.services.http.StandardHttpContext;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The steps a user takes through the online-tools request: the screens handed over as the system
 * hands them (extras parcelled), typing, choosing in spinners and lists, the Next button and the
 * alerts, up to the personal information form filled in.
 */
final class OnlineToolsSteps {

	private OnlineToolsSteps() {
	}

	/** Step 1 started as a self-test's disclaimer starts it (not from Home), with a new cookie session. */
	static OnlineToolsSplashActivity splash() {
		StandardHttpContext.resetContext();
		MyEAPTestActivity.launchedFromTab1 = false;
		return Robolectric.buildActivity(OnlineToolsSplashActivity.class).setup().get();
	}

	static void nextButton(Activity a) {
		click(a.findViewById(R.id.online_tools_next_btm));
	}

	/** Chooses the spinner entry showing this text; the screen's next layout tells the listener. */
	static void pick(Object parent, int id, String text) {
		Spinner spinner = (Spinner) find(parent, id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
				spinner.setSelection(i, false);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the spinner");
	}

	/** Taps the row of a list (ListView or UITableView) that shows this title. */
	static void tap(View list, String title) {
		if (list instanceof ListView) {
			ListView lv = (ListView) list;
			for (int i = 0; i < lv.getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				if (TestSupport.text(row).startsWith(title + "\n")) {
					lv.performItemClick(row, i, i);
					ShadowLooper.idleMainLooper();
					return;
				}
			}
		} else {
			for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
				if (TestSupport.text(((ViewGroup) list).getChildAt(i)).equals(title + "\n")) {
					click(((ViewGroup) list).getChildAt(i));
					return;
				}
			}
		}
		throw new AssertionError("no row " + title);
	}

	static void date(Object parent, int id, int year, int month, int day) {
		((DatePicker) find(parent, id)).updateDate(year, month, day);
	}

	/** Waits for an alert (not a progress dialog), returns its message and closes it. */
	static String alert() {
		Dialog[] d = new Dialog[1];
		waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && !(d[0] instanceof ProgressDialog));
		String message = String.valueOf(Shadows.shadowOf((AlertDialog) d[0]).getMessage());
		click(((AlertDialog) d[0]).getButton(AlertDialog.BUTTON_POSITIVE));
		return message;
	}

	/** Answers the risk question No. */
	static void noRisk() {
		Dialog risk = TestSupport.dialog();
		click(((AlertDialog) risk).getButton(AlertDialog.BUTTON_NEGATIVE));
	}

	/** From step 1 with the city to step 3, past the disclaimer and the risk question. */
	static OnlineToolsStep3Activity toSearch(Activity step1, String city) {
		type(step1, R.id.online_tools_step1_country, city);
		nextButton(step1);
		OnlineToolsStep2Activity disclaimer = follow(step1, OnlineToolsStep2Activity.class);
		nextButton(disclaimer);
		OnlineToolsStep3Activity search = follow(disclaimer, OnlineToolsStep3Activity.class);
		noRisk();
		return search;
	}

	/** Searches for the organisation, waits for it in the list and taps it. */
	static void chooseOrganization(OnlineToolsStep3Activity search, String query, String name) {
		type(search, R.id.online_access_step3_search, query);
		click(search.findViewById(R.id.online_access_search_icon));
		ListView list = (ListView) search.findViewById(R.id.online_access_step3_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		tap(list, name);
	}

	/** Picks each list's entry in turn (steps 4 to 6, or step 7's table), ending on step 8. */
	static OnlineToolsStep8Activity choose(Activity from, Object... steps) {
		Activity screen = from;
		for (int i = 0; i < steps.length; i += 2) {
			@SuppressWarnings("unchecked")
			Activity next = follow(screen, (Class<? extends Activity>) steps[i]);
			View list = next.findViewById(next instanceof OnlineToolsStep7Activity ? R.id.online_access_step_7_list : R.id.online_access_step_4_list);
			tap(list, (String) steps[i + 1]);
			screen = next;
		}
		return follow(screen, OnlineToolsStep8Activity.class);
	}

	/** Fills step 8 as an employee asking for themself, with one telephone. */
	static void fillPersonal(OnlineToolsStep8Activity form, String email, String phone) {
		type(form, R.id.online_tools_firstName, "Dana");
		type(form, R.id.online_tools_lastName, "Cole");
		date(form, R.id.online_tools_dateOfBirth, 1985, 4, 12);
		pick(form, R.id.online_tools_eligibility, "An employee");
		pick(form, R.id.online_tools_requestType, "Myself");
		pick(form, R.id.online_tools_gender, "Female");
		type(form, R.id.online_tools_email, email);
		pick(form, R.id.online_tools_preferred_method_contact, "Telephone");
		View phoneRow = form.findViewById(R.id.online_tools_telphone0);
		pick(phoneRow, R.id.online_tools_phoneType, "Home");
		type(phoneRow, R.id.online_tools_telephone, phone);
		click(phoneRow.findViewById(R.id.online_tools_leave_message_yes));
	}

	/** Answers every question of a survey page with its first answer. */
	static void answerSurvey(OnlineToolsStep9Activity survey) {
		ViewGroup questions = (ViewGroup) survey.findViewById(R.id.screen_online_tools_step9_ll);
		for (int i = 0; i < questions.getChildCount(); i++) {
			Spinner answer = (Spinner) questions.getChildAt(i).findViewById(R.id.online_tools_question_answer);
			if (answer != null) {
				answer.setSelection(1, false);
			}
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The last request the stub saved. */
	static JSONObject saved() throws Exception {
		JSONArray all = new JSONArray(TestSupport.stub("GET", "/stub/onlinetools/requests", null));
		return all.getJSONObject(all.length() - 1);
	}
}
