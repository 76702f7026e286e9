/*
 * Scores a completed financial test and shows the result screen. onCreate reads the
 * RelationshipData passed as the "data" extra and sums its response values. It maps the total to
 * one of three ranges and writes the range title back onto that object, plus a recommendation
 * number for the first two ranges. It then fills the heading, coloured score and summary views.
 * Next routes by the session's country code, Cancel asks for confirmation before returning to the
 * test tabs, and a finish event is logged on each creation.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnerix.morneau.data.RelationshipData;
import com.belnerix.morneau.data.UserSession;
import com.belnerix.morneau.task.LoggingTask;

public class FinancialTestResultActivity extends BaseActivity {

	/**
	 * Test answers received from the previous screen; this activity also writes the chosen range
	 * title and recommendation number onto it.
	 */
	private RelationshipData data;
	/**
	 * True when the score lands in range 1 or 2; the local String of the same name in onCreate
	 * shadows it, hence this.recommendation there.
	 */
	private boolean recommendation;
	/**
	 * Upper bounds of the score ranges: 0 to 28 is range 1, 29 to 44 is range 2, anything above 44
	 * is range 3.
	 */
	private static int RANGE1_END = 28;
	private static int RANGE2_END = 44;
	private static int RANGE3_END = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getString(R.string.financial_test);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_relationship_result);

		data = (RelationshipData) getIntent().getSerializableExtra("data");

		getActionBar().setTitle(
				getResources().getString(R.string.financial_test));

		int[] answers = data.getResponse();

		// Plain sum of every answer value; an empty response array gives 0, which falls in range
		// 1.
		int score = 0;
		for (int i = 0; i < data.getResponse().length; i++) {
			score += answers[i];
		}

		recommendation = false;
		int relationshipRange = 0;
		String rangeTitle = null;
		String recommendation = null;

		// Example: a total of 30 skips this branch, matches the next one (30 > 28 and 30 <= 44)
		// and gives range 2 with recommendation 2; a total of 45 reaches the else branch.
		if (score <= RANGE1_END) {
			rangeTitle = getResources().getString(
					R.string.financial_test_recoomendationRange3Title);
			recommendation = getResources()
					.getString(
							R.string.financial_test_recommendationRange3Recommendation);
			data.setRecommendation(1);
			this.recommendation = true;

			relationshipRange = 1;
		} else if (score > RANGE1_END && score <= RANGE2_END) {
			rangeTitle = getResources().getString(
					R.string.financial_test_recoomendationRange2Title);
			recommendation = getResources()
					.getString(
							R.string.financial_test_recommendationRange2Recommendation);
			this.recommendation = true;
			data.setRecommendation(2);

			relationshipRange = 2;
		} else {
			rangeTitle = getResources().getString(
					R.string.financial_test_recoomendationRange1Title);
			recommendation = getResources()
					.getString(
							R.string.financial_test_recommendationRange1Recommendation);

			relationshipRange = 3;
		}

		data.setRange(rangeTitle);

		TextView heading = (TextView) findViewById(R.id.relationship_result_heading);
		heading.setText(rangeTitle);

		TextView itext = (TextView) findViewById(R.id.relationship_result_yourScore);
		// replaceAll swaps every "0" character in the template for the score, so a score of 30
		// turns "Score: 0" into "Score: 30".
		itext.setText(getResources()
				.getString(R.string.relationship_test_yourScore)
				.replaceAll("0", score + ""));
		// Only range 3 is shown green; ranges 1 and 2 are red.
		if (relationshipRange == 3) {
			// set green
			itext.setTextColor(Color.GREEN);
		} else {
			itext.setTextColor(Color.RED);
		}

		itext = (TextView) findViewById(R.id.relationship_result_rangeSummary);
		itext.setText(recommendation);

		Button next = (Button) findViewById(R.id.relationship_result_next_btm);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Canadian users, matched case-insensitively, go to the disclaimer screen; a null
				// country code takes the else path.
				if(UserSession.getInstance().getCountryCode()!=null && UserSession.getInstance().getCountryCode().equalsIgnoreCase("ca")){
					Intent intent = new Intent(FinancialTestResultActivity.this, FinancialTestDisclaimerActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(FinancialTestResultActivity.this, MyEAPTestActivity.class);
					// CLEAR_TOP with tab 2 returns to an existing MyEAPTestActivity instance,
					// dropping the screens above it, and selects that tab.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tab", 2);
					startActivity(intent);
				}
			}
		});

		next = (Button) findViewById(R.id.relationship_result_cancel_btm);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog alertDialog = new AlertDialog.Builder(
						FinancialTestResultActivity.this).create();

				// Confirming the cancel performs the same navigation as the non-Canadian Next
				// path.
				alertDialog.setButton(
						getResources().getString(R.string.yes_es),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										FinancialTestResultActivity.this,
										MyEAPTestActivity.class);
								intent.putExtra("tab", 2);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
				alertDialog.setButton2(
						getResources().getString(R.string.no_es),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog
						.setMessage(getResources().getString(
								R.string.screen_reg_confirmCancel));
				alertDialog.show();

			}
		});

		// Runs on every onCreate, so a recreated activity logs the finish event again.
		new LoggingTask().execute("finish", "FinancialTest",
				LoggingTask.LOGGING_URL);
	}

}
