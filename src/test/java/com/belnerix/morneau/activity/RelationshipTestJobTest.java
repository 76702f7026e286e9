/*
 * Tests the relationship self-test: eleven questions answered by radio button, then a result
 * screen showing the score, its range, a summary and a colour, then the recommendation, with the
 * next screen decided by score and country. By the sums in these tests the score is the total of
 * the answers as a whole percentage of 55, cut down rather than rounded: 51 of 55 is 92.7 and
 * shows as 92. The result screen can also be built directly from a crafted RelationshipData, with
 * the country set on the UserSession singleton beforehand.
 */
package com.belnerix.morneau.activity;

import static com.belnerix.morneau.TestSupport.click;
import static com.belnerix.morneau.TestSupport.follow;
import static com.belnerix.morneau.TestSupport.start;
import static com.belnerix.morneau.TestSupport.text;
import static com.belnerix.morneau.activity.SelfTestSteps.answer;
import static com.belnerix.morneau.activity.SelfTestSteps.assessMe;
import static com.belnerix.morneau.activity.SelfTestSteps.backToTab2;
import static com.belnerix.morneau.activity.SelfTestSteps.inDialog;
import static com.belnerix.morneau.activity.SelfTestSteps.onlineTools;
import static com.belnerix.morneau.activity.SelfTestSteps.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class RelationshipTestJobTest {

	/**
	 * Indexed from answer 1 to answer 5; by the totals in these tests, answer n counts n points.
	 */
	private static final int[] ANSWERS = { R.id.relationship_questionAnswer1_RB, R.id.relationship_questionAnswer2_RB,
			R.id.relationship_questionAnswer3_RB, R.id.relationship_questionAnswer4_RB, R.id.relationship_questionAnswer5_RB };

	/** Checks that question n shows, answers it and returns the screen that follows. */
	private static Activity step(Activity question, int n, int answer) {
		// Each question screen must show the string resource named for its number.
		assertEquals(string("relationship_test_question" + n), text(question, R.id.relationship_questions));
		answer(question, ANSWERS, answer, R.id.relationship_question_next_btm);
		// Question 11 leads to the result screen; every other question leads to another question
		// screen.
		return n == 11 ? follow(question, RelationshipTestResultActivity.class) : follow(question, RelationshipTestQuestionActivity.class);
	}

	/**
	 * Gives the same answer to every question from "from" through 11; the last step returns the
	 * result screen, so the cast holds.
	 */
	private static RelationshipTestResultActivity answerRest(Activity question, int from, int answer) {
		for (int n = from; n <= 11; n++) {
			question = step(question, n, answer);
		}
		return (RelationshipTestResultActivity) question;
	}

	/** The result screen for eleven answers that sum to total, in a session of the given country. */
	private static RelationshipTestResultActivity result(int total, String country) {
		UserSession.getInstance().setCountryCode(country);
		RelationshipData data = new RelationshipData();
		data.populateSampleData(1);
		int[] response = data.getResponse();
		// Spreads total minus 11 over the responses, at most 4 per answer so none goes above 5;
		// for a total of 32, 21 is added as 4, 4, 4, 4, 4 and 1.
		for (int i = 0, left = total - 11; left > 0; left -= 4, i++) {
			response[i] += Math.min(4, left);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelationshipTestResultActivity.class);
		return start(RelationshipTestResultActivity.class, intent.putExtra("data", data));
	}

	private static void assertResult(RelationshipTestResultActivity result, String score, String range, String summary, int color) {
		assertEquals("Your score: " + score, text(result, R.id.relationship_result_yourScore));
		assertEquals("Your score is in the range " + range, text(result, R.id.relationship_result_heading));
		assertEquals(string(summary), text(result, R.id.relationship_result_rangeSummary));
		// Ranges 1 and 2 colour the score red, range 3 green.
		assertEquals(color, ((TextView) result.findViewById(R.id.relationship_result_yourScore)).getCurrentTextColor());
	}

	private static RelationshipTestRecommendationActivity recommendation(RelationshipTestResultActivity result, String title, String text) {
		click(result, R.id.relationship_result_next_btm);
		RelationshipTestRecommendationActivity recommendation = follow(result, RelationshipTestRecommendationActivity.class);
		assertEquals(title, text(recommendation, R.id.relationship_recommendation_heading));
		assertEquals(string(text), text(recommendation, R.id.relationship_recommendation_rangeSummary));
		return recommendation;
	}

	@Test
	public void canadianUserTakesTheRelationshipTestFromHome() {
		// Starts at the Assess Me tab of a Canadian user's home screen.
		ActivityController<MyEAPTestActivity> home = assessMe("ca");
		click(home.get(), R.id.assess_me_relationship);
		RelationshipTestIntroductionActivity intro = follow(home.get(), RelationshipTestIntroductionActivity.class);
		click(intro, R.id.relationship_intro_next_btm);
		// eleven answers of 3: 33 of 55
		RelationshipTestResultActivity result = answerRest(follow(intro, RelationshipTestQuestionActivity.class), 1, 3);
		// 33 of 55 is exactly 60 percent, which falls in range 2.
		assertResult(result, "60", "59 - 78", "relationship_test_range2Summary", Color.RED);

		RelationshipTestRecommendationActivity recommendation = recommendation(result,
				"Your relationship could be stronger", "relationship_test_recommendationRange2Recommendation");
		click(recommendation, R.id.relationship_recommendation_next_btm);
		RelationshipTestDisclaimerActivity disclaimer = follow(recommendation, RelationshipTestDisclaimerActivity.class);
		click(disclaimer, R.id.online_access_btm);
		// The online access button on the disclaimer opens online tools; the disclaimer stays open
		// so Done can be tapped afterwards.
		onlineTools(disclaimer);
		click(disclaimer, R.id.relationship_disclaimer_done_btm);
		backToTab2(disclaimer, home);
	}

	@Test
	public void anAnswerGivenAgainAfterUpLandsInItsSlot() {
		RelationshipTestIntroductionActivity intro = Robolectric.buildActivity(RelationshipTestIntroductionActivity.class).setup().get();
		click(intro, R.id.relationship_intro_next_btm);
		Activity question1 = follow(intro, RelationshipTestQuestionActivity.class);
		Activity question2 = step(question1, 1, 5);
		// Up finishes question 2; question 1 is still open and is answered again below.
		Shadows.shadowOf(question2).clickMenuItem(android.R.id.home);
		assertTrue(question2.isFinishing());
		// question 1 answered 1 instead: 1 + ten answers of 5, 51 of 55
		assertResult(answerRest(step(question1, 1, 1), 2, 5), "92", "79 - 100", "relationship_test_range3Summary", Color.GREEN);
	}

	@Test
	public void rangesSplitAt58And78OnThePercentage() {
		// 32 of 55 gives 58 and 33 gives 60; 43 gives 78 and 44 gives 80 (59 and 79 can't be reached)
		assertResult(result(32, null), "58", "0 - 58", "relationship_test_range1Summary", Color.RED);
		assertResult(result(33, null), "60", "59 - 78", "relationship_test_range2Summary", Color.RED);
		assertResult(result(43, null), "78", "59 - 78", "relationship_test_range2Summary", Color.RED);
		assertResult(result(44, null), "80", "79 - 100", "relationship_test_range3Summary", Color.GREEN);
	}

	@Test
	public void lowScoresGetTheFirstRecommendationHighOnesTheDisclaimerInCanadaElseTab2() {
		// 20 of 55 is 36 percent, range 1, which gets the first recommendation.
		RelationshipTestRecommendationActivity recommendation = recommendation(result(20, "us"),
				"Your relationship needs attention", "relationship_test_recommendationRange1Recommendation");
		click(recommendation, R.id.relationship_recommendation_cancel_btm);
		// Cancel asks for confirmation; Yes leaves for tab 2 without a home screen given.
		inDialog(string("screen_reg_confirmCancel"), AlertDialog.BUTTON_POSITIVE);
		backToTab2(recommendation, null);

		RelationshipTestResultActivity high = result(50, "CA");
		click(high, R.id.relationship_result_next_btm);
		// 50 of 55 is 90 percent; in Canada, Next on the result goes straight to the disclaimer
		// and skips the recommendation.
		follow(high, RelationshipTestDisclaimerActivity.class);
		high = result(50, "us");
		click(high, R.id.relationship_result_next_btm);
		// The same score outside Canada returns to tab 2 directly.
		backToTab2(high, null);
	}
}
