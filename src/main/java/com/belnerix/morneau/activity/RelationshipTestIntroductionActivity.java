/*
 * Introduces the relationship test, logs its start, and opens the first question when the button
 * is tapped.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnerix.morneau.R;
import com.belnerix.morneau.data.RelationshipData;
import com.belnerix.morneau.task.LoggingTask;

public class RelationshipTestIntroductionActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getString(R.string.relationship_test);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_relationship_introduction);

		Button btm = (Button) findViewById(R.id.relationship_intro_next_btm);
		btm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent intent = new Intent(RelationshipTestIntroductionActivity.this, RelationshipTestQuestionActivity.class);
				// Each tap passes a newly constructed RelationshipData, so a new run starts from a
				// fresh object instead of one left over from an earlier pass.
				intent.putExtra("data", new RelationshipData());
				startActivity(intent);
			}
		});

		//Logging
		new LoggingTask().execute("start", "RelationshipTest", LoggingTask.LOGGING_URL);
	}
}
