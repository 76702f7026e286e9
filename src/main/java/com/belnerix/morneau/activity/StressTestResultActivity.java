/*
 * Scores a completed stress questionnaire and shows its result band. onCreate sums the answers in
 * the StressData from the "data" extra, scales the sum to a percentage and picks one of three
 * bands. It writes the band label and recommendation level back into that same object and fills
 * the views. For bands 2 and 3, Next forwards the updated object to the recommendation screen. For
 * band 1, Next goes to the disclaimer or the test list depending on country code. A "finish"
 * logging task starts each time the activity is created.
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

import com.belnerix.morneau.data.StressData;
import com.belnerix.morneau.data.UserSession;
import com.belnerix.morneau.task.LoggingTask;

public class StressTestResultActivity extends BaseActivity {
	
	/**
	 * These are inclusive upper bounds of the three bands: band 1 starts at 0, and each later band
	 * starts one above the previous end.
	 */
	private static int RANGE1_END=57;
	private static int RANGE2_END=74;
	private static int RANGE3_END=100;
	private StressData data;
	/**
	 * Set in onCreate and read later by the Next handler; it is true for bands 2 and 3.
	 */
	private boolean recommendation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title=getResources().getString(R.string.stress_test_stressTestResult);
		enableBackButton=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_stress_result);
		data=(StressData)getIntent().getSerializableExtra("data");
		int[] response=data.getResponse();
		int total=0;
		for(int i=0;i<data.getResponse().length;i++){
			total=total+response[i];
		}
		// scale the raw total (maximum 60) to a percentage
		int score=total*100/60;
		int range_level=0;
		String range=null;
		String summary=null;
		recommendation=false;
		// Integer division truncates the score. A total of 34 gives 3400/60 = 56, band 1. A total
		// of 35 gives 58, band 2, labelled "58 - 74". A total of 45 gives 75, band 3. Any score
		// above 74 lands in band 3, including one over 100.
		if(score<=RANGE1_END){
			range=0+" - "+RANGE1_END;
			summary=getResources().getString(R.string.stress_test_range1_summary);
			range_level=1;
		}else if(score >RANGE1_END && score<=RANGE2_END){
			range=(RANGE1_END+1)+" - "+RANGE2_END;
			summary=getResources().getString(R.string.stress_test_range2_summary);
			range_level=2;
			recommendation=true;
			data.setRecommendation(2); //recommend method for range 2
		}else{
			range=(RANGE2_END+1)+" - "+RANGE3_END;
			summary=getResources().getString(R.string.stress_test_range3_summary);
			range_level=3;
			recommendation=true;
			data.setRecommendation(3); //recommend method for range 3
		}
		// The label is stored on the same StressData object that Next later passes to the
		// recommendation screen.
		data.setRange(range);
		TextView heading=(TextView)findViewById(R.id.stress_result_heading);
		// replaceAll substitutes the band label, e.g. "58 - 74", for every 0 character in the
		// resource text.
		heading.setText(getResources().getString(R.string.stress_test_rangeHeading).replaceAll("0", range));
		TextView scoreText=(TextView)findViewById(R.id.stress_result_yourScore);
		scoreText.setText(getResources().getString(R.string.stress_test_yourScore).replaceAll("0", score+""));
		// Green marks the lowest band, and red marks either of the other two.
		if(range_level==1){
			scoreText.setTextColor(Color.GREEN);
		}else{
			scoreText.setTextColor(Color.RED);
		}
		TextView summaryText=(TextView)findViewById(R.id.stress_result_rangeSummary);
		summaryText.setText(summary);
		
		Button nextBtm=(Button)findViewById(R.id.stress_result_next_btm);
		nextBtm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Bands 2 and 3 pass the data on so the next screen can read the recommendation
				// level set above.
				if(recommendation){
					Intent intent=new Intent(StressTestResultActivity.this,StressTestRecommendationActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
				}else{
					if(UserSession.getInstance().getCountryCode()!=null && UserSession.getInstance().getCountryCode().equalsIgnoreCase("ca")){
						Intent intent=new Intent(StressTestResultActivity.this,StressTestDisclaimerActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(StressTestResultActivity.this,MyEAPTestActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("tab", 2);
						startActivity(intent);	
					}
					
				}
				
			}
		});
		Button cancelBtm=(Button)findViewById(R.id.stress_result_cancel_btm);
		cancelBtm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog dialog=new AlertDialog.Builder(StressTestResultActivity.this).create();
				dialog.setButton(getResources().getString(R.string.yes_es), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent intent=new Intent(StressTestResultActivity.this,MyEAPTestActivity.class);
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
		
		// Because this runs in onCreate, each recreation of the activity logs another finish
		// event.
		LoggingTask task=new LoggingTask();
		task.execute("finish","StressTest",LoggingTask.LOGGING_URL);
	}

}
