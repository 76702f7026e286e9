/*
 * Walks the stress self-test screen by screen. A helper checks and answers one question and
 * follows to the next screen, a loop answers the rest up to the result, and another helper builds
 * a result screen straight from a chosen total. Tests cover the full path from Home for a Canadian
 * user, re-answering after Back or Up, the score ranges and their colours, where Next leads by
 * range and country, and the alerts for a missing answer and for Cancel. Every expected score
 * matches the total over 60 as a percentage with the fraction dropped, so 48 gives 80.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.start;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.activity.SelfTestSteps.answer;
import static com.belnerix.morneau.activity.SelfTestSteps.assessMe;
import static com.belnerix.morneau.activity.SelfTestSteps.back;
import static com.belnerix.morneau.activity.SelfTestSteps.backToTab2;
import static com.belnerix.morneau.activity.SelfTestSteps.inDialog;
import static com.belnerix.morneau.activity.SelfTestSteps.onlineTools;
import static com.belnerix.morneau.activity.SelfTestSteps.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.belnerix.morneau.data.StressData;
import com.belnerix.morneau.data.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StressTestJobTest {

	/**
	 * The five radio buttons in answer order; answer value n clicks entry n - 1.
	 */
	private static final int[] ANSWERS = { R.id.stress_questionAnswer1_RB, R.id.stress_questionAnswer2_RB,
			R.id.stress_questionAnswer3_RB, R.id.stress_questionAnswer4_RB, R.id.stress_questionAnswer5_RB };

	/** Checks that question n shows, answers it and returns the screen that follows. */
	private static Activity step(Activity question, int n, int answer) {
		// The shown text must be question n's string, so a screen out of step fails here.
		assertEquals(string("stress_test_question" + n), text(question, R.id.stress_questions));
		answer(question, ANSWERS, answer, R.id.stress_question_next_btm);
		// Next on question 12 leads to the result screen, on any other question to a new question
		// screen.
		return n == 12 ? follow(question, StressTestResultActivity.class) : follow(question, StressTestQuestionActivity.class);
	}

	/** Answers questions from to 12 with the same answer; returns the result screen. */
	private static StressTestResultActivity answerRest(Activity question, int from, int answer) {
		// Each pass hands the screen just started to the next; the last one is the result screen,
		// so the cast holds.
		for (int n = from; n <= 12; n++) {
			question = step(question, n, answer);
		}
		return (StressTestResultActivity) question;
	}

	/**
	 * From a screen whose Stress choice has been clicked, opens the introduction and presses its
	 * Next to reach question 1.
	 */
	private static Activity firstQuestion(Activity from) {
		StressTestIntroductionActivity intro = follow(from, StressTestIntroductionActivity.class);
		click(intro, R.id.stress_intro_next_btm);
		return follow(intro, StressTestQuestionActivity.class);
	}

	/** The result screen for twelve answers that sum to total, in a session of the given country. */
	private static StressTestResultActivity result(int total, String country) {
		// The session's country code is set before the screen starts; the tests below show it
		// choosing where Next goes.
		UserSession.getInstance().setCountryCode(country);
		StressData data = new StressData();
		int[] response = data.getResponse();
		// Every slot starts at 1, covering 12 of the total; the rest is dealt out 4 at a time from
		// the first slot. For 34, 22 remain, giving 5, 5, 5, 5, 5, 3 and six answers of 1.
		Arrays.fill(response, 1);
		for (int i = 0, left = total - 12; left > 0; left -= 4, i++) {
			response[i] += Math.min(4, left);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StressTestResultActivity.class);
		return start(StressTestResultActivity.class, intent.putExtra("data", data));
	}

	/**
	 * Checks the score line, the range heading, the range's summary string and the score's text
	 * colour.
	 */
	private static void assertResult(StressTestResultActivity result, String score, String range, String summary, int color) {
		assertEquals("Your score: " + score, text(result, R.id.stress_result_yourScore));
		assertEquals("Your score is in the range " + range, text(result, R.id.stress_result_heading));
		assertEquals(string(summary), text(result, R.id.stress_result_rangeSummary));
		assertEquals(color, ((TextView) result.findViewById(R.id.stress_result_yourScore)).getCurrentTextColor());
	}

	@Test
	public void canadianUserTakesTheStressTestFromHome() {
		ActivityController<MyEAPTestActivity> home = assessMe("CA");
		click(home.get(), R.id.assess_me_stress);
		// twelve answers of 4: 48 of 60
		StressTestResultActivity result = answerRest(firstQuestion(home.get()), 1, 4);
		assertResult(result, "80", "75 - 100", "stress_test_range3_summary", Color.RED);

		click(result, R.id.stress_result_next_btm);
		StressTestRecommendationActivity recommendation = follow(result, StressTestRecommendationActivity.class);
		assertEquals("High stress", text(recommendation, R.id.stress_recommendation_heading));
		assertEquals(string("stress_test_recommendationRange3Recommendation"),
				text(recommendation, R.id.stress_recommendation_rangeSummary));

		// With CA the recommendation's Next leads to the disclaimer, while the moderate case
		// below, with no country, goes back to tab 2 instead.
		click(recommendation, R.id.stress_recommendation_next_btm);
		StressTestDisclaimerActivity disclaimer = follow(recommendation, StressTestDisclaimerActivity.class);
		// Online access opens the online tools; Done then sends Home's tab 2 request, which the
		// live Home controller receives.
		click(disclaimer, R.id.online_access_btm);
		onlineTools(disclaimer);
		click(disclaimer, R.id.stress_disclaimer_done_btm);
		backToTab2(disclaimer, home);
	}

	@Test
	public void anAnswerGivenAgainAfterBackOrUpLandsInItsSlot() {
		// Starts at the introduction itself, with no Home behind it.
		Activity intro = Robolectric.buildActivity(StressTestIntroductionActivity.class).setup().get();
		click(intro, R.id.stress_intro_next_btm);
		Activity question2 = step(follow(intro, StressTestQuestionActivity.class), 1, 1);
		// Question 3, reached with 1 for question 2, is left with Back, and question 2 is answered
		// again on the same screen, this time with 5.
		back(step(question2, 2, 1));
		Activity question3 = step(question2, 2, 5);
		Shadows.shadowOf(question3).clickMenuItem(android.R.id.home);
		// Had the first answer of 1 stayed in slot 2 the sum would be 12 and the score 20; 26
		// shows each later 5 replaced it.
		assertTrue(question3.isFinishing());
		// 1 + 5 + ten answers of 1: 16 of 60
		assertEquals("Your score: 26", text(answerRest(step(question2, 2, 5), 3, 1), R.id.stress_result_yourScore));
	}

	@Test
	public void rangesSplitAt57And74OnThePercentage() {
		// 34 of 60 gives 56 and 35 gives 58; 44 gives 73 and 45 gives 75 (57 and 74 can't be reached)
		assertResult(result(34, null), "56", "0 - 57", "stress_test_range1_summary", Color.GREEN);
		// The colour turns from green to red at the first boundary; the second and third ranges
		// share red.
		assertResult(result(35, null), "58", "58 - 74", "stress_test_range2_summary", Color.RED);
		assertResult(result(44, null), "73", "58 - 74", "stress_test_range2_summary", Color.RED);
		assertResult(result(45, null), "75", "75 - 100", "stress_test_range3_summary", Color.RED);
	}

	@Test
	public void nextLeadsToTheRecommendationOrTheDisclaimerInCanadaElseToTab2() {
		// Low range outside Canada: Next goes straight back to tab 2, while with ca it goes to the
		// disclaimer and skips a recommendation.
		StressTestResultActivity low = result(34, "us");
		click(low, R.id.stress_result_next_btm);
		backToTab2(low, null);
		low = result(34, "ca");
		click(low, R.id.stress_result_next_btm);
		follow(low, StressTestDisclaimerActivity.class);

		// A moderate score with no country gets a recommendation, whose Next returns to tab 2.
		StressTestResultActivity moderate = result(35, null);
		click(moderate, R.id.stress_result_next_btm);
		StressTestRecommendationActivity recommendation = follow(moderate, StressTestRecommendationActivity.class);
		assertEquals("Moderate stress", text(recommendation, R.id.stress_recommendation_heading));
		assertEquals(string("stress_test_recommendationRange2Recommendation"),
				text(recommendation, R.id.stress_recommendation_rangeSummary));
		click(recommendation, R.id.stress_recommendation_next_btm);
		backToTab2(recommendation, null);
	}

	@Test
	public void nextWithoutAnAnswerWarnsAndCancelAsksFirst() {
		ActivityController<MyEAPTestActivity> home = assessMe("US");
		click(home.get(), R.id.assess_me_stress);
		Activity question = firstQuestion(home.get());
		// Next with no radio checked shows the response-required alert and leaves the user on the
		// question.
		click(question, R.id.stress_question_next_btm);
		inDialog(string("stress_test_responseRequiredMsg"), AlertDialog.BUTTON_POSITIVE);
		click(question, R.id.stress_question_cancel_btm);
		// The neutral button of the cancel confirmation keeps the user on the question, so nothing
		// is started.
		inDialog(string("confirmCancel"), AlertDialog.BUTTON_NEUTRAL);
		assertNull(Shadows.shadowOf(question).getNextStartedActivity());
		click(question, R.id.stress_question_cancel_btm);
		// The positive button confirms the cancel and returns to Home's tab 2.
		inDialog(string("confirmCancel"), AlertDialog.BUTTON_POSITIVE);
		backToTab2(question, home);
	}
}
