/*
 * Sixth step of the e-counselling registration wizard. It collects answers to questions 1, 2, 3
 * and 5, and the specify text fields for questions 3 and 5 are enabled only while their yes button
 * is checked. The Registration model arrives in the "data" extra. validate checks the fields,
 * updateSaveModel copies the screen into the model, and submitForm builds a form from the model
 * and hands it to RegistrationTask. The reply comes back in RegistrationTaskComplete, which moves
 * on to step 7 only when the reply body contains the expected markers; otherwise it shows an
 * alert.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnerix.morneau.data.Registration;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.RegistrationTask;

import java.util.HashMap;

public class ECounsellingRegistrationStep6 extends ECounsellingRegistrationBase {

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_e_counselling_register_step6);


        setCancelButton(R.id.reg_step6_cancel_btm);

        Button next = (Button) findViewById(R.id.reg_step6_next_btm);
        next.setOnClickListener(listener);

        // The model is the serialized object passed on by the previous step. updateSaveModel
        // writes into it and submitForm reads from it.
        model = (Registration) getIntent().getSerializableExtra("data");
        // Step 7 is recorded as this screen's next destination in the inherited nextIntent.
        nextIntent = new Intent(this, ECounsellingRegistrationStep7.class);


        // question 3 - if the yes radio button is selected then enable the specify text field.
        EditText question3Text = (EditText) findViewById(R.id.reg_step6_question3Yes);
        // Starts disabled. The listener below enables it only while the yes button is checked.
        question3Text.setEnabled(false);

        RadioButton question3 = (RadioButton) findViewById(R.id.reg_step6_question3_RB_1);
        question3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText question3Text = (EditText) findViewById(R.id.reg_step6_question3Yes);
                if (isChecked) {
                    question3Text.setEnabled(true);
                } else {
                    // Clearing before disabling means text typed under yes is not kept after
                    // switching away, so choosing yes again starts with an empty field.
                    question3Text.setText("");
                    question3Text.setEnabled(false);
                }
            }
        });

        // question 5 - if the yes radio button is selected then enable the specify text field.
        EditText question5Text = (EditText) findViewById(R.id.reg_step6_question5Yes);
        question5Text.setEnabled(false);

        RadioButton question5 = (RadioButton) findViewById(R.id.reg_step6_question5_RB_1);
        question5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText question5Text = (EditText) findViewById(R.id.reg_step6_question5Yes);
                if (isChecked) {
                    question5Text.setEnabled(true);
                } else {
                    // Same clear-then-disable rule as question 3, so stale question 5 text is
                    // dropped.
                    question5Text.setText("");
                    question5Text.setEnabled(false);
                }
            }
        });


        // The logging call is started and left to run; onCreate does not use its result.
        new LoggingTask().execute("step5", "EcounsellingRegistration", LoggingTask.LOGGING_URL);


    }

    @Override
    public boolean validate() {

        // Checks run in screen order and return false at the first field checkField rejects, so
        // later fields are not examined.
        if (!checkField(findViewById(R.id.reg_step6_question1))) {
            return false;
        }

        if (!checkField(findViewById(R.id.reg_step6_question2))) {
            return false;
        }

        // Question 3

        if (!checkField(findViewById(R.id.reg_step6_question3_RG))) {
            return false;
        }

        RadioGroup question3 = (RadioGroup) findViewById(R.id.reg_step6_question3_RG);
        int question3Id = question3.getCheckedRadioButtonId();

        // With yes checked, the specify field also has to pass checkField; any other choice skips
        // that check.
        if (question3Id == R.id.reg_step6_question3_RB_1) {

            if (!checkField(findViewById(R.id.reg_step6_question3Yes))) {
                return false;
            }
        }

        // Question 5

        if (!checkField(findViewById(R.id.reg_step6_question5_RG))) {
            return false;
        }

        RadioGroup question5 = (RadioGroup) findViewById(R.id.reg_step6_question5_RG);
        int question5Id = question5.getCheckedRadioButtonId();

        if (question5Id == R.id.reg_step6_question5_RB_1) {

            if (!checkField(findViewById(R.id.reg_step6_question5Yes))) {
                return false;
            }
        }

        // Reached only when every required check above has passed.
        return true;
    }

    @Override
    public boolean submitForm() {

        // Create form map
        HashMap<String, String> form = new HashMap<String, String>(2);

        // The 2 is only an initial capacity; the map grows to hold the twelve entries put below.
        form.put("action", "ec__STEP6");
        // Answers come from the model, not the widgets, so updateSaveModel must already have
        // copied the screen into it. q4, q6, q7 and the two ids are not set on this screen and are
        // sent as the model holds them.
        form.put("ec__q1", model.getWaysAddressYourIssue());
        form.put("ec__q2", model.getLifeChanged());
        form.put("ec__q3", model.isLastTwoWeeksFeelingDown() ? "Yes" : "No");
        String q3a = "";
        // q3a carries text only with a yes answer; a no sends an empty string even if the model
        // still holds text.
        if (model.isLastTwoWeeksFeelingDown()) {
            q3a = model.getWhyFeelingDown();
        }
        form.put("ec__q3a", q3a);
        form.put("ec__q4", model.getInterestsPleasures());
        String violence = "No";
        // Question 5 follows the same pattern: true gives "Yes" with the elaboration in q5a, and
        // false gives "No" with an empty q5a.
        if (model.isExperienceViolence()) {
            violence = "Yes";
        }
        form.put("ec__q5", violence);
        String violenceElaborate = "";
        if (model.isExperienceViolence()) {
            violenceElaborate = model.getElaborateViolence();
        }
        form.put("ec__q5a", violenceElaborate);
        form.put("ec__q6", model.getProfessionalHelpReceived());
        form.put("ec__q7", model.getPersonalHistory());
        form.put("ec__client_id", model.getClientId());
        form.put("ec__case_id", model.getCaseId());

        // Submit the form data
        RegistrationTask task = new RegistrationTask(this, this, form);
        // The task receives this activity and the form and runs against the model's URL; its
        // outcome comes back through RegistrationTaskComplete.
        task.execute(model.getUrl());

        // True only means the request was started. Success or failure is decided later in
        // RegistrationTaskComplete.
        return true;
    }

    @Override
    public void updateSaveModel() {
        model.setWaysAddressYourIssue(getFieldValue(R.id.reg_step6_question1));
        model.setLifeChanged(getFieldValue(R.id.reg_step6_question2));

        // Question 3
        boolean question3 = getRadioButtonValue(R.id.reg_step6_question3_RB_1);
        // A checked yes button stores true, and anything else stores false.
        model.setLastTwoWeeksFeelingDown(question3);

        String question3Elaborate = "";
        // The specify text is stored only with yes, so a no always leaves an empty string in the
        // model.
        if (question3) {
            question3Elaborate = getFieldValue(R.id.reg_step6_question3Yes);
        }
        model.setWhyFeelingDown(question3Elaborate);

        // Question 5
        boolean question5 = getRadioButtonValue(R.id.reg_step6_question5_RB_1);
        String elaborate = "";
        if (question5) {
            elaborate = getFieldValue(R.id.reg_step6_question5Yes);
        }

        model.setExperienceViolence(question5);
        model.setElaborateViolence(elaborate);
    }

    @Override
    public void RegistrationTaskComplete(ResultData result) {
        // There are three outcomes. A successful result whose body passes the check below moves
        // on, a connection error shows the connection message, and any other result shows the
        // processing-error message.
        if (ResultData.SUCCESSFUL.equalsIgnoreCase(result.getResult())) {
            String data = (String) result.getData();

            int index = data.indexOf("register.asp?s=");
            // Success needs "register.asp?s=" and, somewhere after it, 'ec__LOGIN' in quotes,
            // because the second search starts at the first marker's index. A body with
            // 'ec__LOGIN' only before the marker, or with no marker at all (index -1), shows the
            // processing error instead.
            if (index == -1 || data.indexOf("\'ec__LOGIN\'", index) == -1) {
                displayAlert(getResources().getString(R.string.general_msg_connecting_to_server_processing_error));
            } else {
                // This is the only path from this screen to step 7.
                nextActivity();
            }
        } else if (ResultData.ERROR_CONNECTING.equalsIgnoreCase(result.getResult())) {
            displayAlert(getResources().getString(R.string.general_msg_connecting_to_server_error));
        } else {
            displayAlert(getResources().getString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }
}
