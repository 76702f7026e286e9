/*
 * Final confirmation screen of the e-counselling registration. It shows the step 7 layout and logs
 * the visit, and its Next button opens the login screen. The wizard hooks do nothing here:
 * validate and submitForm return false, and the other two methods are empty.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;

public class ECounsellingRegistrationStep7 extends ECounsellingRegistrationBase {

    /**
     * Called when the activity is first created.
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is assigned before super.onCreate, so it is already in place when the
        // inherited setup runs.
        title = getString(R.string.screen_reg_step7_title);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_e_counselling_register_step7);

        Button next = (Button) findViewById(R.id.reg_step7_next_btm);

        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent accessIntent = new Intent(ECounsellingRegistrationStep7.this, ECounsellingLoginActivity.class);
                startActivity(accessIntent);
            }
        });

        new LoggingTask().execute("SaveConfirmation", "OAEcounsellingRegistration", LoggingTask.LOGGING_URL);

    }

    @Override
    public boolean validate() {
        // Nothing is entered on this screen, so there is nothing to validate or submit.
        return false;
    }

    @Override
    public boolean submitForm() {
        return false;
    }

    @Override
    public void updateSaveModel() {


    }

    @Override
    public void RegistrationTaskComplete(ResultData result) {

    }
}
