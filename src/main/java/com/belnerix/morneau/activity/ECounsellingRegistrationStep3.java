/*
 * Drives the third screen of the e-counselling registration, where the user picks a username,
 * password, security question and answer, and email address. validate checks the on-screen fields
 * in a fixed order and stops at the first failure. updateSaveModel copies the fields into the
 * Registration model received from the previous screen, and submitForm posts that model to the
 * server through a RegistrationTask. RegistrationTaskComplete then scans the returned HTML page
 * for a next-step marker or an error field, and either stores the case and client ids and moves on
 * to step 4 or shows an alert.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerix.morneau.R;
import com.belnerix.morneau.data.Registration;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.RegistrationTask;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Step 3 of the ECounselling Registration form
 *
 * @see ECounsellingRegistrationStep4
 */
public class ECounsellingRegistrationStep3 extends ECounsellingRegistrationBase
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // model is stored as Serializable Object in the intent
        setContentView(R.layout.screen_e_counselling_register_step3);
        setCancelButton(R.id.reg_step3_cancel_btm);
        Button b = (Button) findViewById(R.id.reg_step3_next_btm);
        b.setOnClickListener(listener);

        // The Registration model built by earlier steps arrives under the "data" extra;
        // submitForm, updateSaveModel and RegistrationTaskComplete all dereference model, so they
        // depend on this extra being present.
        model = (Registration) getIntent().getSerializableExtra("data");
        // Step 4 is the screen this one leads to; the intent is prepared up front and kept in the
        // base class field.
        this.nextIntent = new Intent(this, ECounsellingRegistrationStep4.class);

        Spinner secQuestionView = (Spinner) findViewById(R.id.reg_step3_securityQuestion);
        // submitForm uses the stored secret-question value as an index into QUESTION_CHOICES_HTML,
        // so the order of this resource array has to line up with that table.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                                                                             R.array.screen_reg_step3_securityQuestionOptions,
                                                                             android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        secQuestionView.setAdapter(adapter);

        // view guide
        TextView userGuideLink = (TextView) findViewById(R.id.reg_step3_userGuide);
        // Tapping the guide text starts the user guide as a separate activity on top of this one;
        // the form is neither validated nor saved first.
        userGuideLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Open the user guide
                Intent i = new Intent(ECounsellingRegistrationStep3.this,
                                      ECounsellingRegistrationUserGuide.class);
                ECounsellingRegistrationStep3.this.startActivity(i);
            }
        });

        // Logging visited screen
        new LoggingTask().execute("step2", "EcounsellingRegistration", LoggingTask.LOGGING_URL);
    }


    /**
     * Checks run in the order shown and return false at the first failing one, so the user sees
     * one problem at a time. The password pair must match before the password's own format is
     * checked, so a mistyped confirmation is reported even when the password is also too short.
     */
    @Override
    public boolean validate()
    {
        if (!checkField(findViewById(R.id.reg_step3_username)))
        {
            return false;
        }
        if (!checkUsername(((EditText) findViewById(R.id.reg_step3_username)).getText().toString()))
        {
            return false;
        }
        if (!checkField(findViewById(R.id.reg_step3_password)))
        {
            return false;
        }
        if (!checkField(findViewById(R.id.reg_step3_passwordAgain)))
        {
            return false;
        }
        // Compare password match
        if (!((EditText) findViewById(R.id.reg_step3_password)).getText().toString()
                .equals(((EditText) findViewById(R.id.reg_step3_passwordAgain)).getText().toString()))
        {
            // Passwords are compared exactly, case included.
            displayAlert(getResources().getString(R.string.screen_reg_step3_passwordMatch_msg));
            return false;
        }
        if (!checkPassword(((EditText) findViewById(R.id.reg_step3_password)).getText().toString()))
        {
            return false;
        }
        if (!checkField(findViewById(R.id.reg_step3_securityQuestion)))
        {
            return false;
        }
        if (!checkField(findViewById(R.id.reg_step3_Answer)))
        {
            return false;
        }
        if (!checkField(findViewById(R.id.reg_step3_emailAddress)))
        {
            return false;
        }
        if (!checkEmailAddress(((EditText) findViewById(R.id.reg_step3_emailAddress)).getText().toString()))
        {
            return false;
        }
        if (!checkField(findViewById(R.id.reg_step3_emailAddressConfirm)))
        {
            return false;
        }
        if (!checkEmailAddress(((EditText) findViewById(R.id.reg_step3_emailAddressConfirm)).getText().toString()))
        {
            return false;
        }
        if (!((EditText) findViewById(R.id.reg_step3_emailAddress)).getText().toString()
                .equalsIgnoreCase(((EditText) findViewById(R.id.reg_step3_emailAddressConfirm)).getText().toString()))
        {
            displayAlert(getResources().getString(R.string.screen_reg_step3_emailAddressMatch_msg));
            return false;
        }

        return true;
    }

    /**
     * Check username
     * The username can use a-z, A-Z, 0-9, “.”, “-“, “_”, “@“ special characters (no space)
     * The username must be a minimum of 6 characters.
     */
    public boolean checkUsername(String value)
    {
        // Length is tested before the pattern, so a short value such as "ab" gets the
        // minimum-length message even if it also contains disallowed characters.
        if (value.length() < 6)
        {
            displayAlert(getResources().getString(R.string.passwordUsernameMinCharacter));
            return false;
        }
        // matches() requires the whole string to consist of letters, digits, '.', '-', '_' or '@';
        // "john.doe" passes, while "john doe" fails on the space and shows the syntax alert.
        String pattern = "[[a-z][A-Z][0-9][\\.\\-\\_\\@]&&[^\\^]]*";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(value);
        if (!m.matches())
        {
            displayAlert(getResources().getString(R.string.passwordIncorrectSyntax));
            return false;
        }
        return true;
    }

    /**
     * check password
     * The password can use a-z, A-Z, 0-9, “.”, “-“, “_”, “@“ special characters (no space)
     * The password must be a minimum of 6 characters.
     */
    public boolean checkPassword(String value)
    {
        // The same length-then-pattern rule as checkUsername applies. An alert is shown before
        // each false return, so callers only need to stop.
        if (value.length() < 6)
        {
            displayAlert(getResources().getString(R.string.passwordUsernameMinCharacter));
            return false;
        }
        String pattern = "[[a-z][A-Z][0-9][\\.\\-\\_\\@]&&[^\\^]]*";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(value);
        if (!m.matches())
        {
            displayAlert(getResources().getString(R.string.passwordIncorrectSyntax));
            return false;
        }
        return true;
    }

    @Override
    public boolean submitForm()
    {
        // The capacity is only an initial sizing hint; the map grows to hold all ten entries put
        // below.
        HashMap<String, String> postParams = new HashMap<String, String>(2);
        postParams.put("action", "ec__STEP3");
        // The organization name comes from the model filled by earlier steps and is sent
        // lower-cased.
        postParams.put("ec__org", model.getCompanyName().toLowerCase());
        postParams.put("ec__username", model.getLogin());
        postParams.put("ec__password", model.getPassword());
        postParams.put("ec__password1", model.getPasswordAgain());
        // The stored question value is used as an index into QUESTION_CHOICES_HTML, so a value
        // outside that array's bounds throws ArrayIndexOutOfBoundsException here. The empty-string
        // concatenation turns the entry into a String.
        postParams.put("ec__security_question", "" + ECounsellingRegistrationStep3.QUESTION_CHOICES_HTML[model
                .getSecretQuestion()]);
        postParams.put("ec__security_answer", model.getAnswer());
        postParams.put("ec__email", model.getEmailAddress());
        postParams.put("ec__email2", model.getEmailAddressAgain());
        postParams.put("ec__agree", "Yes");
        // The model's URL is passed to execute as the target of the post.
        RegistrationTask task = new RegistrationTask(this, this, postParams);
        task.execute(model.getUrl());

        return true; // wait for task to give a result then head to next activity
    }

    /**
     * All model should be updated with the all the current data
     * and saved to the registration object
     */
    @Override
    public void updateSaveModel()
    {
        // Only the login is trimmed; password, answer and email values are saved exactly as typed.
        model.setAnswer(getFieldValue(R.id.reg_step3_Answer));
        model.setSecretQuestion(getDropDownValue(R.id.reg_step3_securityQuestion));
        model.setEmailAddress(getFieldValue(R.id.reg_step3_emailAddress));
        model.setEmailAddressAgain(getFieldValue(R.id.reg_step3_emailAddressConfirm));
        model.setLogin(getFieldValue(R.id.reg_step3_username).trim());
        model.setPassword(getFieldValue(R.id.reg_step3_password));
        model.setPasswordAgain(getFieldValue(R.id.reg_step3_passwordAgain));
    }

    @Override
    public void RegistrationTaskComplete(ResultData data)
    {
        // A successful result only means the request went through. The page body still has to be
        // inspected, because the server reports both the next step and its own errors inside the
        // HTML.
        if (ResultData.SUCCESSFUL.equalsIgnoreCase(data.getResult()))
        {
            String myAccPage = (String) data.getData();
            // The step-4 marker is looked for before any error field, so a page containing both is
            // handled as a success.
            int statusCode = myAccPage.indexOf("ec__STEP4");
            if (statusCode != -1)
            {
                // need 2 values from page
                String case_id = ECounsellingRegistrationStep3.parseValueFromHiddenField("ec__case_id", myAccPage);
                // Both ids are read from hidden inputs in the returned page and stored on the
                // model before moving on to step 4.
                String client_id = ECounsellingRegistrationStep3.parseValueFromHiddenField("ec__client_id", myAccPage);

                model.setCaseId(case_id);
                model.setClientId(client_id);
                // Next page
                nextActivity();
            }
            else if (myAccPage.indexOf("msg_err") != -1)
            {
                // The error text is taken from the value attribute that follows the msg_err name.
                String error_msg = ECounsellingRegistrationStep3.parseValueFromHiddenFieldErrorMsg("msg_err", myAccPage);
                // Without a readable error message, tell the user the username is taken
                if (error_msg == null)
                {
                    error_msg = getResources().getString(R.string.username_already_taken);
                }
                displayAlert(error_msg);
            }
            else
            {
                // Neither marker is present, so the page has an unexpected shape and a generic
                // processing error is shown.
                displayAlert(getResources().getString(R.string.general_msg_connecting_to_server_processing_error));
            }

        }
        else if (ResultData.ERROR_CONNECTING.equalsIgnoreCase(data.getResult()))
        {
            // Connection failures get their own message, distinct from the processing error used
            // in the other two branches.
            displayAlert(getResources().getString(R.string.general_msg_connecting_to_server_error));
        }
        else
        {
            displayAlert(getResources().getString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }


    /***
     * This is used because the server returns the page with the value error message in it
     * So we want to find the correct value
     */
    protected static String parseValueFromHiddenFieldErrorMsg(String field, String linkPage)
    {
        // If the field name is absent, indexOf returns -1, so pos becomes field.length() - 1 and
        // the later searches run from near the start of the page.
        int pos = linkPage.indexOf(field) + field.length();
        int value = linkPage.indexOf("value", pos);
        // The value may be quoted with either kind of quote, and whichever comes first after
        // "value" marks the opening; for value='x"y' the single quote is chosen.
        int begMarker = linkPage.indexOf("\"", value);
        // check quotes
        int quoteValue = linkPage.indexOf("'", value);
        if (quoteValue != -1)
        {
            if (begMarker == -1)
            {
                begMarker = quoteValue;
            }
            else
            {
                begMarker = Math.min(begMarker, quoteValue);
            }
        }

        // Step past the opening quote; if no quote was found at all, begMarker goes from -1 to 0.
        begMarker += 1;
        // The closing is a quote followed by " />", again taking whichever kind appears first. For
        // <input name="msg_err" value="Bad login" />, begMarker lands on 'B', endMarker lands on
        // the quote after 'n', and "Bad login" is returned.
        int endMarker = linkPage.indexOf("\" />", begMarker);
        // check quotes
        quoteValue = linkPage.indexOf("' />", begMarker);
        if (quoteValue != -1)
        {
            if (endMarker == -1)
            {
                endMarker = quoteValue;
            }
            else
            {
                endMarker = Math.min(endMarker, quoteValue);
            }
        }
        // no closing quote found
        if (endMarker < begMarker)
        {
            // endMarker can only fall below begMarker when neither closing form was found (-1),
            // since both searches start at begMarker; an empty value="" yields an empty string
            // rather than null.
            return null;
        }
        return linkPage.substring(begMarker, endMarker);
    }


}
