/*
 * Shows the recommendation that matches the test result, then sends the user onward. The heading
 * and summary come from one of two string pairs. The next button goes to the disclaimer for Canada
 * and back to the main test tab everywhere else. Cancel asks for confirmation before returning
 * there.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnerix.morneau.R;
import com.belnerix.morneau.data.RelationshipData;
import com.belnerix.morneau.data.UserSession;

public class RelationshipTestRecommendationActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getString(R.string.relationship_test_recommendationTitle);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_relationship_recommendation);

		//Grab the  config info from the data object
		RelationshipData data = (RelationshipData) getIntent().getSerializableExtra("data");

		TextView heading = (TextView) findViewById(R.id.relationship_recommendation_heading);
		TextView summary = (TextView) findViewById(R.id.relationship_recommendation_rangeSummary);
		String head, sum;
		// Only a recommendation of exactly 2 picks the range 2 texts. Any other value, such as 1
		// or 0, shows range 1.
		if (data.getRecommendation() == 2) {
			head = getResources().getString(R.string.relationship_test_recoomendationRange2Title);
			sum = getResources().getString(R.string.relationship_test_recommendationRange2Recommendation);
		}
		else {
			head = getResources().getString(R.string.relationship_test_recoomendationRange1Title);
			sum = getResources().getString(R.string.relationship_test_recommendationRange1Recommendation);
		}

		heading.setText(head);
		summary.setText(sum);

		final Button btn = (Button) findViewById(R.id.relationship_recommendation_next_btm);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The null check keeps equalsIgnoreCase from running on a missing country code. A
				// code of "CA" or "ca" leads to the disclaimer. Null or any other code returns to
				// tab 2.
				if(UserSession.getInstance().getCountryCode() != null && UserSession.getInstance().getCountryCode().equalsIgnoreCase("ca")) {
					Intent intent;
					intent = new Intent(RelationshipTestRecommendationActivity.this, RelationshipTestDisclaimerActivity.class);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(RelationshipTestRecommendationActivity.this, MyEAPTestActivity.class);
					// If the main activity is already running, CLEAR_TOP drops the test screens
					// stacked above it, so Back does not reopen them.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tab", 2);
					startActivity(intent);
				}
			}
		});
		Button btn2 = (Button) findViewById(R.id.relationship_recommendation_cancel_btm);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog alertDialog = new AlertDialog.Builder(RelationshipTestRecommendationActivity.this).create();
				// Yes leaves the test the same way finishing it does. No only closes the dialog.
				alertDialog.setButton(getResources().getString(R.string.yes_es), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RelationshipTestRecommendationActivity.this, MyEAPTestActivity.class);
						intent.putExtra("tab", 2);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				alertDialog.setButton2(getResources().getString(R.string.no_es), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.setMessage(getResources().getString(R.string.screen_reg_confirmCancel));
				alertDialog.show();
			}
		});
	}
}
