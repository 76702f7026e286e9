/*
 * Shows the start-up disclaimer. Agree shows the inherited progress dialog, builds a first-time
 * GeneralData with the current language and a disclaimer-viewed flag, stores it in the inherited
 * generalData field, and hands it to ValidateVersionTask with this activity passed twice and a
 * true flag. Disagree sends the user to the Android home screen without finishing this activity.
 */
package com.belnerix.morneau.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.task.ValidateVersionTask;
import com.belnerix.morneau.util.LanguageUtil;

public class DisclaimerActivity extends BaseStartUpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_disclaimer);

        // The progress dialog is created once here and shown again on each Agree tap, so it must
        // exist before the listener can fire.
        pd=  new ProgressDialog(this);

        Button btnAgree = (Button) findViewById(R.id.disclaimer_btm_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	pd.setMessage(getResources().getString(R.string.screen_splash_article));
            	pd.show();
            	
            	
                String language = LanguageUtil.getLanguage();

                // Create a new GeneralData record for validation
                generalData = new GeneralData();
                generalData.setFirstTime(true);
                generalData.setLanguage(language);
                generalData.setDisclaimerViewed(true);

                // Validate the new version data and continue
                new ValidateVersionTask(DisclaimerActivity.this, DisclaimerActivity.this, generalData, true).execute();
            }
        });

        Button btnDisagree = (Button) findViewById(R.id.disclaimer_btm_disagree);
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to the android home screen
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

}
