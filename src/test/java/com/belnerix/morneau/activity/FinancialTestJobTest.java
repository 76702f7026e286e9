/*
 * Covers the financial self-test: eleven questions answered one screen at a time, a result screen
 * that maps the sum onto one of three ranges, and the disclaimer and cancel paths that follow it.
 * step checks the question text for its number, answers it and follows to the next screen;
 * answerRest repeats it up to question 11. result skips the questions by building a
 * RelationshipData with a chosen total and starting the result screen directly, with the session
 * country set first because the next button depends on it.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.belnerix.morneau.data.RelationshipData;
import com.belnerix.morneau.data.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FinancialTestJobTest {

	/**
	 * The five answer buttons in order; answering 3 on every question scores 33, so each answer
	 * adds its own number.
	 */
	private static final int[] ANSWERS = { R.id.relationship_questionAnswer1_RB, R.id.relationship_questionAnswer2_RB,
			R.id.relationship_questionAnswer3_RB, R.id.relationship_questionAnswer4_RB, R.id.relationship_questionAnswer5_RB };

	/** Checks that question n shows, answers it and returns the screen that follows. */
	private static Activity step(Activity question, int n, int answer) {
		assertEquals(string("financial_test_question" + n), text(question, R.id.relationship_questions));
		answer(question, ANSWERS, answer, R.id.relationship_question_next_btm);
		// Question 11 is the last, so only it leads to the result screen.
		return n == 11 ? follow(question, FinancialTestResultActivity.class) : follow(question, FinancialTestQuestionActivity.class);
	}

	private static FinancialTestResultActivity answerRest(Activity question, int from, int answer) {
		for (int n = from; n <= 11; n++) {
			question = step(question, n, answer);
		}
		// The cast holds because the loop's last step, for question 11, returns the result screen.
		return (FinancialTestResultActivity) question;
	}

	/** The result screen for eleven answers that sum to total, in a session of the given country. */
	private static FinancialTestResultActivity result(int total, String country) {
		UserSession.getInstance().setCountryCode(country);
		RelationshipData data = new RelationshipData();
		int[] response = data.getResponse();
		// Every answer starts at 1, giving 11; the loop spreads total minus 11 over the answers at
		// most 4 at a time. For 28, 17 is left: five answers become 5, 5, 5, 5 and 2, summing to
		// 28. Totals from 11 to 55 fit the eleven slots.
		Arrays.fill(response, 1);
		for (int i = 0, left = total - 11; left > 0; left -= 4, i++) {
			response[i] += Math.min(4, left);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinancialTestResultActivity.class);
		// The result screen reads the answers from the data extra.
		return start(FinancialTestResultActivity.class, intent.putExtra("data", data));
	}

	private static void assertResult(FinancialTestResultActivity result, int score, String title, String text, int color) {
		assertEquals("Your score: " + score, text(result, R.id.relationship_result_yourScore));
		assertEquals(title, text(result, R.id.relationship_result_heading));
		assertEquals(string(text), text(result, R.id.relationship_result_rangeSummary));
		assertEquals(color, ((TextView) result.findViewById(R.id.relationship_result_yourScore)).getCurrentTextColor());
	}

	@Test
	public void canadianUserTakesTheFinancialTestFromHome() {
		ActivityController<MyEAPTestActivity> home = assessMe("ca");
		click(home.get(), R.id.assess_me_financial);
		FinancialTestIntroductionActivity intro = follow(home.get(), FinancialTestIntroductionActivity.class);
		click(intro, R.id.financial_next_btm);
		// eleven answers of 3: 33
		FinancialTestResultActivity result = answerRest(follow(intro, FinancialTestQuestionActivity.class), 1, 3);
		// 33 lies in the middle range, shown in red.
		assertResult(result, 33, "Your finances are fair", "financial_test_recommendationRange2Recommendation", Color.RED);

		click(result, R.id.relationship_result_next_btm);
		FinancialTestDisclaimerActivity disclaimer = follow(result, FinancialTestDisclaimerActivity.class);
		assertEquals(string("financial_disclaimer_get_help"), text(disclaimer, R.id.getHelpText));
		click(disclaimer, R.id.online_access_btm);
		onlineTools(disclaimer);
		click(disclaimer, R.id.stress_disclaimer_done_btm);
		backToTab2(disclaimer, home);
	}

	@Test
	public void anAnswerGivenAgainAfterBackLandsInItsSlot() {
		FinancialTestIntroductionActivity intro = Robolectric.buildActivity(FinancialTestIntroductionActivity.class).setup().get();
		click(intro, R.id.financial_next_btm);
		Activity question10 = follow(intro, FinancialTestQuestionActivity.class);
		// Answers questions 1 to 9 with 5, reassigning the variable each time so that afterwards
		// it holds the question 10 screen.
		for (int n = 1; n < 10; n++) {
			question10 = step(question10, n, 5);
		}
		// Going back from question 11 returns to question 10; answering 1 there must replace the
		// earlier 5, not add a twelfth answer.
		back(step(question10, 10, 5));
		// question 10 answered 1 instead: 9 x 5 + 1 + 5
		assertResult(answerRest(step(question10, 10, 1), 11, 5), 51, "Your finances are in good shape",
				"financial_test_recommendationRange1Recommendation", Color.GREEN);
	}

	@Test
	public void rangesSplitAt28And44OnTheSum() {
		// Boundaries on the sum: 28 and below is the lowest range, 29 to 44 the middle one, 45 and
		// above the highest; only the highest is green.
		assertResult(result(28, null), 28, "Your finances need attention", "financial_test_recommendationRange3Recommendation", Color.RED);
		assertResult(result(29, null), 29, "Your finances are fair", "financial_test_recommendationRange2Recommendation", Color.RED);
		assertResult(result(44, null), 44, "Your finances are fair", "financial_test_recommendationRange2Recommendation", Color.RED);
		assertResult(result(45, null), 45, "Your finances are in good shape", "financial_test_recommendationRange1Recommendation", Color.GREEN);
	}

	@Test
	public void outsideCanadaNextAndTheResultsCancelReturnToTab2() {
		// Outside Canada, next returns to tab 2 instead of opening the disclaimer; cancel asks
		// first, declining starts nothing, and accepting also returns to tab 2.
		FinancialTestResultActivity result = result(20, "us");
		click(result, R.id.relationship_result_next_btm);
		backToTab2(result, null);
		click(result, R.id.relationship_result_cancel_btm);
		inDialog(string("screen_reg_confirmCancel"), AlertDialog.BUTTON_NEGATIVE);
		assertNull(Shadows.shadowOf(result).getNextStartedActivity());
		click(result, R.id.relationship_result_cancel_btm);
		inDialog(string("screen_reg_confirmCancel"), AlertDialog.BUTTON_POSITIVE);
		backToTab2(result, null);
	}

	@Test
	public void inSpanishOnlineAccessSaysNotAvailableFirst() {
		// The default locale is saved and restored in finally so later tests keep their language
		// even if an assertion fails.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("es", "ES"));
			FinancialTestDisclaimerActivity disclaimer = Robolectric.buildActivity(FinancialTestDisclaimerActivity.class).setup().get();
			click(disclaimer, R.id.online_access_btm);
			// In Spanish, online access first warns the service is not available; declining starts
			// nothing, accepting goes on to online tools.
			inDialog(string("serviceNotAvailable"), AlertDialog.BUTTON_NEGATIVE);
			assertNull(Shadows.shadowOf(disclaimer).getNextStartedActivity());
			click(disclaimer, R.id.online_access_btm);
			inDialog(string("serviceNotAvailable"), AlertDialog.BUTTON_POSITIVE);
			onlineTools(disclaimer);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
