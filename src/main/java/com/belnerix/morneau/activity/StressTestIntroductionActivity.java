/*
 * Intro screen of the stress test. It logs the test start when created, and its Next button opens
 * the first question with a new StressData, which the question screens then pass on as the "data"
 * extra.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnerix.morneau.data.StressData;
import com.belnerix.morneau.task.LoggingTask;

public class StressTestIntroductionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.enableBackButton = true;
		this.title = getResources().getString(R.string.stress_intro_title);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.screen_stress_introduction);
		
		Button button = (Button)this.findViewById(R.id.stress_intro_next_btm);
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(StressTestIntroductionActivity.this, StressTestQuestionActivity.class);
				// A new StressData is created on every click, so each run starts from a new object
				// rather than from earlier answers.
				intent.putExtra("data", new StressData());
				startActivity(intent);
			}
		});
		new LoggingTask().execute(new String[] { "start", "StressTest", LoggingTask.LOGGING_URL } );
	}
}
