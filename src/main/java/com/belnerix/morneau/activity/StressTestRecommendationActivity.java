/*
 * Shows the advice screen reached from the stress test result when the score fell outside the
 * lowest band. The StressData in the "data" extra selects one of two title and advice text pairs.
 * Next leaves the test: it goes to a disclaimer screen when the session country code is "ca" and
 * to the test list otherwise. Cancel asks for confirmation before returning to the test list.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnerix.morneau.data.StressData;
import com.belnerix.morneau.data.UserSession;

public class StressTestRecommendationActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Both are assigned before super.onCreate so the base class setup already sees these
		// values when it runs.
		title=getResources().getString(R.string.stress_test_recommendationTitle);
		enableBackButton=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_stress_recommendation);
		StressData data=(StressData)getIntent().getSerializableExtra("data");
		String range=null;
		String summary=null;
		// Only a level of 2 picks the range-2 texts; 3 and any other value fall to the range-3
		// texts.
		if(data.getRecommendation()==2){
			range=getResources().getString(R.string.stress_test_recoomendationRange2Title);
			summary=getResources().getString(R.string.stress_test_recommendationRange2Recommendation);
		}else{
			range=getResources().getString(R.string.stress_test_recommendationRange3Title);
			summary=getResources().getString(R.string.stress_test_recommendationRange3Recommendation);
		}
		TextView heading=(TextView)findViewById(R.id.stress_recommendation_heading);
		heading.setText(range);
		TextView rangeSummary=(TextView)findViewById(R.id.stress_recommendation_rangeSummary);
		rangeSummary.setText(summary);
		Button nextBtm=(Button)findViewById(R.id.stress_recommendation_next_btm);
		nextBtm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The null check comes first, so a session without a country code takes the else
				// branch instead of calling equalsIgnoreCase on null; case is ignored, so "CA"
				// matches too.
				if(UserSession.getInstance().getCountryCode()!=null && UserSession.getInstance().getCountryCode().equalsIgnoreCase("ca")){
					Intent intent=new Intent(StressTestRecommendationActivity.this,StressTestDisclaimerActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(StressTestRecommendationActivity.this,MyEAPTestActivity.class);
					// CLEAR_TOP brings back an existing MyEAPTestActivity in the task and removes
					// the test screens stacked above it; tab 2 tells that screen which tab to
					// open.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tab", 2);
					startActivity(intent);	
				}
			}
		});
		Button cancelBtm=(Button)findViewById(R.id.stress_recommendation_cancel_btm);
		cancelBtm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel does not leave at once. Yes navigates exactly like the non-"ca" Next
				// path, and No only dismisses the dialog.
				AlertDialog dialog=new AlertDialog.Builder(StressTestRecommendationActivity.this).create();
				dialog.setButton(getResources().getString(R.string.yes_es), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent intent=new Intent(StressTestRecommendationActivity.this,MyEAPTestActivity.class);
						intent.putExtra("tab", 2);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
					}
				});
				dialog.setButton2(getResources().getString(R.string.no_es), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setMessage(getResources().getString(R.string.screen_reg_confirmCancel));
				dialog.show();
			}
		});
	}

}
