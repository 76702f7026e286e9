/*
 * Intro screen of the financial test. It logs the start of the test, and its Next button opens the
 * first question screen.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnerix.morneau.data.RelationshipData;
import com.belnerix.morneau.task.LoggingTask;

public class FinancialTestIntroductionActivity extends BaseActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableBackButton = true;
        title = getString(R.string.financial_test);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_financial_introduction);

        // Financial test
        Button nextButton = (Button) findViewById(R.id.financial_next_btm);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent selectTest = new Intent(FinancialTestIntroductionActivity.this, FinancialTestQuestionActivity.class);
                // A new RelationshipData is made on every tap, so each run of the test starts from
                // a fresh record; the question screen reads its index and responses from it.
                selectTest.putExtra("data", new RelationshipData());
                startActivity(selectTest);
            }
        });

        // Log traffic
        LoggingTask task = new LoggingTask();
        task.execute("start", "FinancialTest", LoggingTask.LOGGING_URL);
    }
}
