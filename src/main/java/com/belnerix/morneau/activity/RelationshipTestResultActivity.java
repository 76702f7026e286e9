/*
 * Scores the relationship test from the answers in the RelationshipData extra and shows which of
 * three result bands the score falls in. The answer total is scaled to 0–100 and compared with
 * three static bounds. The band picks the heading, the score colour and the summary text, and
 * bands 1 and 2 also write a recommendation number into the data. The Next button forwards the
 * data to the recommendation screen or, for band 3, leaves the test, while Cancel asks for
 * confirmation first.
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

public class RelationshipTestResultActivity extends BaseActivity {

	/**
	 * Inclusive upper bounds of bands 1 to 3, set to 58, 78 and 100 by the static block below;
	 * both the band tests and the range labels shown to the user are built from them.
	 */
	private static int RANGE1_END;
	private static int RANGE2_END;
	private static int RANGE3_END;

	private RelationshipData data;
	
	/**
	 * True only for bands 1 and 2; the Next button's listener reads it later to choose the next
	 * screen.
	 */
	private boolean recommendation;
	
	static {
		RANGE1_END = 58;
		RANGE2_END = 78;
		RANGE3_END = 100;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.enableBackButton = true;
		this.title = this.getString(R.string.relationship_test);
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screen_relationship_result);
		
		// This structure gets passed into each screen of the relationship test.
		data = (RelationshipData) getIntent().getSerializableExtra("data");
		int response[] = data.getResponse();
		
		int score = 0;
		for (int counter = 0; counter < data.getResponse().length; counter++) {
			score += response[counter];
		}
		
		// This percentage will let us know which recommendation the user will see.
		score = (score * 100) / 55;
		
		int range;
		String scoreRange;
		String recommendationText;

		recommendation = false;

		if (score <= RANGE1_END) {
			range = 1;
			scoreRange = "0 - " + RANGE1_END;
			recommendationText = getResources().getString(R.string.relationship_test_range1Summary);
			data.setRecommendation(1);
			recommendation = true;
		} else if (score > RANGE1_END && score <= RANGE2_END) {
			range = 2;
			scoreRange = (RANGE1_END + 1) + " - " + RANGE2_END;
			recommendationText = getResources().getString(R.string.relationship_test_range2Summary);
			recommendation = true;
			data.setRecommendation(2);
		} else {
			// Band 3 sets neither the recommendation number nor the flag, so Next skips the
			// recommendation screen.
			range = 3;
			scoreRange = (RANGE2_END + 1) + " - 100";
			recommendationText = getResources().getString(R.string.relationship_test_range3Summary);
		}
		
		// Kept on the data object so the range text travels with it when the data is passed to the
		// next screen as an extra.
		data.setRange(scoreRange);
		
		TextView heading = (TextView)findViewById(R.id.relationship_result_heading);
		
		// replaceAll replaces every 0 character in the heading resource with the range text, for
		// example "59 - 78".
		String rangeText = (getResources().getString(R.string.relationship_test_rangeHeading)).replaceAll("0", scoreRange);
		heading.setText(rangeText);
		
		heading = (TextView)findViewById(R.id.relationship_result_yourScore);
		
		String yourScore = (getResources().getString(R.string.relationship_test_yourScore)).replaceAll("0", score + "");
		heading.setText(yourScore);

		if (range == 3) {
			heading.setTextColor(Color.GREEN);
		} else {
			heading.setTextColor(Color.RED);
		}
		
		heading = (TextView)findViewById(R.id.relationship_result_rangeSummary);
		heading.setText(recommendationText);
		
		Button button = (Button)findViewById(R.id.relationship_result_next_btm);
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (recommendation) {
					Intent intent;
					intent = new Intent(RelationshipTestResultActivity.this, RelationshipTestRecommendationActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
				} else {
					// Only the country code "ca", in any letter case, goes to the disclaimer; any
					// other value, including null, returns to tab 2 of the tests screen with
					// CLEAR_TOP.
					if(UserSession.getInstance().getCountryCode()!=null
							&&UserSession.getInstance().getCountryCode().equalsIgnoreCase("ca")){
						Intent intent = new Intent(RelationshipTestResultActivity.this, RelationshipTestDisclaimerActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(RelationshipTestResultActivity.this, MyEAPTestActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("tab", 2);
						startActivity(intent);
					}
					
				}
			}
		});

		Button cancel = (Button)this.findViewById(R.id.relationship_result_cancel_btm);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Yes returns to tab 2 of the tests screen in the same way as Next does for band
				// 3; No only closes the dialog.
				AlertDialog alert = (new AlertDialog.Builder(RelationshipTestResultActivity.this)).create();

				alert.setButton(getResources().getString(R.string.yes_es), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RelationshipTestResultActivity.this, MyEAPTestActivity.class);
						intent.putExtra("tab", 2);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				
				alert.setButton2(getResources().getString(R.string.no_es), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.setMessage(getResources().getString(R.string.screen_reg_confirmCancel));
				alert.show();
			}
		});
		
		new LoggingTask().execute(new String[] { "finish", "RelationshipTest", LoggingTask.LOGGING_URL } );
	}
}
