/*
 * Runs the chat flow end to end: ServicesActivity is started with a queue extra and leads to the
 * pre-chat survey and its disclaimer, then to the chat screen and the post-chat survey, and a
 * finished flow starts the host on tab 2. The test plays the counsellor by posting to the stub's
 * accept, message, typing and end endpoints under /stub/chat, and reads back what the app sent
 * with GET /stub/chat. chatId carries the id returned by accept from openChat to the later stub
 * calls in the same test, and stopHeartBeat halts the shared heartbeat task after each test.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.nextStarted;
import static com.belnerix.morneau.TestSupport.stub;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.TestSupport.type;
import static com.belnerix.morneau.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerix.morneau.task.HeartBeatTask;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat screens, started from ServicesActivity's intent as the host would, against the stub's
 * chat service; the tests play the counsellor through the stub's /stub/chat controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	/**
	 * The six post-survey spinners in form order; the submit loop selects i % 5 + 1 for each,
	 * giving 1, 2, 3, 4, 5 and then 1 again for the sixth.
	 */
	private static final int[] QUESTIONS = {R.id.chat_survey_post_dd_question1, R.id.chat_survey_post_dd_question2,
			R.id.chat_survey_post_dd_question3, R.id.chat_survey_post_dd_question4, R.id.chat_survey_post_dd_question5,
			R.id.chat_survey_post_dd_question6};

	/**
	 * Set by openChat from the Id in the stub's accept reply; the message, typing and end controls
	 * address this chat by it.
	 */
	private int chatId;

	/**
	 * The heartbeat is a shared instance that outlives the test, so its delegate is cleared, its
	 * run flag turned off, and any thread waiting on its monitor woken so that it can see the
	 * flag.
	 */
	@After
	public void stopHeartBeat() {
		HeartBeatTask hb = HeartBeatTask.getInstance();
		if (hb != null) {
			hb.setHeartBeatDelegate(null);
			hb.setRunHeartBeat(false);
			// notifyAll must be called while holding hb's monitor, or it throws
			// IllegalMonitorStateException.
			synchronized (hb) {
				hb.notifyAll();
			}
		}
	}

	@Test
	public void onlineChatRunsFromTheSurveyToThePostSurvey() throws Exception {
		ChatActivity chat = openChat();
		type(chat, R.id.chat_message_input, "I feel \"stressed\"");
		shadowOf(chat).clickMenuItem(R.id.menu_chat_send);
		// The user's own message shows on the left, with Smith, the surname typed in the survey,
		// on the line below; the wait covers the round trip to the stub.
		waitFor(() -> rows(chat).contains("left: I feel \"stressed\" | Smith @ "));
		stub("POST", "/stub/chat/message/" + chatId, "Tell me more");
		// A message the counsellor posts through the stub shows on the right under Dana, the name
		// given when the chat was accepted.
		waitFor(() -> rows(chat).contains("right: Tell me more | Dana @ "));

		shadowOf(chat).clickMenuItem(R.id.menu_chat_logout);
		// Ending from the menu asks for confirmation and then reports the end; after both OKs the
		// app starts the post survey.
		click(dialogWith("Do you want to end this chat?"), DialogInterface.BUTTON_POSITIVE);
		click(dialogWith("Your chat has ended"), DialogInterface.BUTTON_POSITIVE);
		PostSurveyActivity post = follow(chat, PostSurveyActivity.class);
		for (int i = 0; i < QUESTIONS.length; i++) {
			((Spinner) post.findViewById(QUESTIONS[i])).setSelection(i % 5 + 1);
		}
		post.findViewById(R.id.survey_post_submit_btm).performClick();
		assertHome(post);

		// The stub's record of the chat shows who ended it, the survey fields that fill typed, and
		// a transcript in which the quoted words come through unchanged.
		JSONObject recorded = lastChat();
		assertEquals("user", recorded.getString("EndedBy"));
		assertEquals("Ann", recorded.getJSONObject("Survey").getString("FirstName"));
		assertEquals("Cell", recorded.getJSONObject("Survey").getString("PhoneNumberType"));
		JSONArray transcript = recorded.getJSONArray("Transcript");
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < transcript.length(); i++) {
			JSONObject m = transcript.getJSONObject(i);
			lines.append(m.getBoolean("FromUser")).append(' ').append(m.getString("Sender")).append(": ")
					.append(m.getString("Message")).append('\n');
		}
		assertEquals("true Smith: I feel \"stressed\"\nfalse Dana: Tell me more\n", lines.toString());
		JSONObject answers = recorded.getJSONObject("EndSurvey");
		// These checks sample the i % 5 + 1 selections made above, under the field names the stub
		// records.
		assertEquals(1, answers.getInt("Question1"));
		assertEquals(2, answers.getInt("Question2a"));
		assertEquals(5, answers.getInt("Question3"));
		assertEquals(1, answers.getInt("Question4"));
	}

	@Test
	public void aChatTheCounsellorEndsShowsTheTypingRowThenOffersTheSurvey() throws Exception {
		ChatActivity chat = openChat();
		stub("POST", "/stub/chat/typing/" + chatId, "true");
		// A typing signal with no message yet shows a single right-hand row of dots with no line
		// below.
		waitFor(() -> rows(chat).equals("right: ...\n"));
		stub("POST", "/stub/chat/message/" + chatId, "Our time is up");
		stub("POST", "/stub/chat/end/" + chatId, null);
		// The wait needs the counsellor's message to be the first row and the dots to be gone, so
		// the typing row must be cleared once the message arrives.
		waitFor(() -> rows(chat).startsWith("right: Our time is up | Dana @ ") && !rows(chat).contains("..."));
		click(dialogWith("Dana has ended the chat."), DialogInterface.BUTTON_NEGATIVE);
		assertHome(chat);
		assertEquals("counsellor", lastChat().getString("EndedBy"));
	}

	@Test
	public void theOnlineSurveyNeedsEveryFieldAndAnAgeOf14() {
		PreSurveyActivity survey = survey("eap");
		acceptDisclaimer(survey);
		survey.findViewById(R.id.survey_online_submit_btm).performClick();
		click(dialogWith("Please fill in all the required fields."), DialogInterface.BUTTON_POSITIVE);

		// A birth date 14 years ago plus one day is one day short of 14 and is refused; moving it
		// back a day makes the age exactly 14, which is accepted and puts the user in the queue.
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.YEAR, -14);
		dob.add(Calendar.DAY_OF_MONTH, 1);
		fill(survey, dob);
		survey.findViewById(R.id.survey_online_submit_btm).performClick();
		click(dialogWith("at least 14 years old"), DialogInterface.BUTTON_POSITIVE);

		dob.add(Calendar.DAY_OF_MONTH, -1);
		fill(survey, dob);
		survey.findViewById(R.id.survey_online_submit_btm).performClick();
		dialogWith("Your place in the queue:");
	}

	@Test
	public void theOfflineSurveyLeavesAMessageAndReturnsHome() throws Exception {
		// The eap_after_hours queue shows the offline form with the notice that no counsellor is
		// available.
		PreSurveyActivity survey = survey("eap_after_hours");
		assertTrue(text(survey).contains("No counsellor is available"));
		survey.findViewById(R.id.survey_offline_submit_btm).performClick();
		click(dialogWith("Please fill in all the required fields."), DialogInterface.BUTTON_POSITIVE);

		type(survey, R.id.chat_survey_offline_ef_first_name, "Ann");
		type(survey, R.id.chat_survey_offline_ef_last_name, "Smith");
		type(survey, R.id.chat_survey_offline_ef_company, "Acme");
		type(survey, R.id.chat_survey_offline_ef_email, "ann@example.com");
		type(survey, R.id.chat_survey_offline_ef_subject, "Call me back");
		type(survey, R.id.chat_survey_offline_ef_message, "Evenings are \"best\".");
		survey.findViewById(R.id.survey_offline_submit_btm).performClick();
		assertHome(survey);

		// The last offline survey the stub received carries queue 12, the typed email and the
		// message with its quotes intact.
		JSONArray offline = new JSONObject(stub("GET", "/stub/chat", null)).getJSONArray("OfflineSurveys");
		JSONObject sent = offline.getJSONObject(offline.length() - 1);
		assertEquals(12, sent.getInt("QueueId"));
		assertEquals("ann@example.com", sent.getString("EmailAddress"));
		assertEquals("Evenings are \"best\".", sent.getString("Message"));
	}

	@Test
	public void anUnknownQueueShowsTheConnectingError() {
		// A queue the chat service does not know ends in the connecting error instead of a survey.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicesActivity.class).putExtra("queue", "none");
		Robolectric.buildActivity(ServicesActivity.class, intent).setup();
		dialogWith("The chat service could not be reached.");
	}

	/** Starts the chat screens as the host does, with a queue, and waits for the survey. */
	private static PreSurveyActivity survey(String queue) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicesActivity.class).putExtra("queue", queue);
		return follow(Robolectric.buildActivity(ServicesActivity.class, intent).setup().get(), PreSurveyActivity.class);
	}

	/** The online survey filled and sent, the chat accepted by the counsellor Dana. */
	private ChatActivity openChat() throws Exception {
		PreSurveyActivity survey = survey("eap");
		acceptDisclaimer(survey);
		Calendar dob = Calendar.getInstance();
		// Thirty years back keeps the age well past the 14-year limit.
		dob.add(Calendar.YEAR, -30);
		fill(survey, dob);
		survey.findViewById(R.id.survey_online_submit_btm).performClick();
		dialogWith("Your place in the queue: 1");
		// Accepting through the stub as Dana moves the user from the queue to ChatActivity; the Id
		// in the reply is this chat's id.
		chatId = new JSONObject(stub("POST", "/stub/chat/accept/11", "Dana")).getInt("Id");
		return follow(survey, ChatActivity.class);
	}

	private static void acceptDisclaimer(PreSurveyActivity survey) {
		// The online survey opens the chat disclaimer first, and accepting it finishes that
		// screen.
		ChatDisclaimerActivity disclaimer = follow(survey, ChatDisclaimerActivity.class);
		disclaimer.findViewById(R.id.chat_disclaimer_accept_btm).performClick();
		assertTrue(disclaimer.isFinishing());
	}

	/**
	 * Fills every required online field; the spinners get indexes 1, 3 and 2 so that none stays at
	 * 0, and DatePicker takes zero-based months as Calendar.MONTH gives them.
	 */
	private static void fill(PreSurveyActivity survey, Calendar dob) {
		type(survey, R.id.chat_survey_online_ef_first_name, "Ann");
		type(survey, R.id.chat_survey_online_ef_last_name, "Smith");
		type(survey, R.id.chat_survey_online_ef_company_name, "Acme");
		type(survey, R.id.chat_survey_online_ef_phone_number, "5145550101");
		((Spinner) survey.findViewById(R.id.chat_survey_online_dd_employee_type)).setSelection(1);
		((Spinner) survey.findViewById(R.id.chat_survey_online_dd_phone_type)).setSelection(3);
		((Spinner) survey.findViewById(R.id.chat_survey_online_dd_gender)).setSelection(2);
		((DatePicker) survey.findViewById(R.id.chat_survey_online_dp_date_of_birth)).updateDate(dob.get(Calendar.YEAR),
				dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
	}

	/** The chat's rows as shown: side, text and the line below, one row a line. */
	private static String rows(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_messagesList);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// The side comes from the horizontal part of the wrapper's gravity: LEFT is written as
			// left, and any other value as right.
			int gravity = ((LinearLayout) row.findViewById(R.id.chat_wrapper)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			TextView below = (TextView) row.findViewById(R.id.chat_message_below);
			// The line below is added only when it is visible, so a typing row reads "right: ..."
			// with no bar.
			rows.append(gravity == Gravity.LEFT ? "left: " : "right: ")
					.append(((TextView) row.findViewById(R.id.chat_message)).getText())
					.append(below.getVisibility() == View.VISIBLE ? " | " + below.getText() : "").append('\n');
		}
		return rows.toString();
	}

	/** Waits for a dialog showing the words. */
	private static AlertDialog dialogWith(String words) {
		AlertDialog[] dialog = new AlertDialog[1];
		// The latest dialog is fetched again on each poll, so an alert that has since been
		// replaced by a newer one does not match.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& (dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing()
				&& text(dialog[0].getWindow().getDecorView()).contains(words));
		return dialog[0];
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A condition that is already true makes waitFor run the main looper once, so the click's
		// handlers run before the test goes on.
		waitFor(() -> true);
	}

	private static void assertHome(Activity from) {
		// Each finished flow starts MyEAPTestActivity on tab 2; the default of -1 makes a missing
		// tab extra fail the check.
		Intent home = nextStarted(from);
		assertEquals(MyEAPTestActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("tab", -1));
	}

	private static JSONObject lastChat() throws Exception {
		// The last entry in Chats is taken as the chat this test just ran.
		JSONArray chats = new JSONObject(stub("GET", "/stub/chat", null)).getJSONArray("Chats");
		return chats.getJSONObject(chats.length() - 1);
	}
}
