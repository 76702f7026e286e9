/*
 * Runs the online-access variant of registration step 3, where the user enters first and last
 * name, login, password, security question and answer, and email, which are sent as JSON to a web
 * service. verifyFields flags every missing required field in one pass, then checks the username
 * and password format and that the password and email pairs match. submitForm builds the request
 * with the organization id from the OnlineAccessUser singleton and hands it to an
 * OnlineToolsGeneralSubmitTask. taskComplete reads the JSON reply and reports a taken email or
 * username or a failed creation. On success it saves the user's email and names to the singleton
 * and opens OnlineToolsStep7Activity with the returned issue list.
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

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ECounsellingRegistrationStep3OnlineAccess extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate
{
    /**
     * Endpoint for the registration JSON; submitForm passes it to the submit task.
     */
    public static String URL = "https://portal.counselling.example/OnlineService/SaveECUser";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The title is assigned before super.onCreate, so it is already set when the base class's
        // onCreate runs.
        this.title = getResString(R.string.screen_reg_step3_title);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_e_counselling_register_step3_online_access);

        // Both buttons use listeners held by the base activity; this method only attaches them to
        // the views in this layout.
        Button b = (Button) findViewById(R.id.reg_step3_next_btm);
        b.setOnClickListener(nextListner);

        b = (Button) findViewById(R.id.reg_step3_cancel_btm);
        b.setOnClickListener(cancelListener);

        Spinner secQuestionView = (Spinner) findViewById(R.id.reg_step3_securityQuestion);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.screen_reg_step3_securityQuestionOptions,
                android.R.layout.simple_spinner_item);
        // Dropdown rows use an app layout rather than the platform's default dropdown item used
        // for the closed spinner.
        adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
        secQuestionView.setAdapter(adapter);

        // view guide
        TextView userGuideLink = (TextView) findViewById(R.id.reg_step3_userGuide);
        // Tapping the guide text starts the user guide as a separate activity on top of this form.
        userGuideLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Open the user guide
                Intent i = new Intent(ECounsellingRegistrationStep3OnlineAccess.this,
                        ECounsellingRegistrationUserGuide.class);
                ECounsellingRegistrationStep3OnlineAccess.this.startActivity(i);
            }
        });

        // Logging visited screen
        new LoggingTask().execute("Home", "OAEcounsellingRegistration", LoggingTask.LOGGING_URL);
    }

    /*
     * First and Last name are specific to just this screen
     */
    @Override
    public boolean verifyFields()
    {
        // Every required view is listed here, including the first and last name fields that only
        // this screen has; the spinner goes through the same verifyField call as the text fields.
        int[] fields = new int[] { R.id.reg_step3_username, R.id.reg_step3_password, R.id.reg_step3_passwordAgain,
                R.id.reg_step3_securityQuestion, R.id.reg_step3_Answer, R.id.reg_step3_emailAddress,
                R.id.reg_step3_emailAddressConfirm, R.id.reg_step3_first_name, R.id.reg_step3_last_name };

        boolean requiredFieldMissing = false;
        // The loop does not stop at the first miss, so verifyField runs on every field and a
        // single alert then covers them all.
        for (int i = 0; i < fields.length; i++)
        {
            if (!verifyField(fields[i], R.string.online_access_required_field))
            {
                requiredFieldMissing = true;
            }
        }
        if (requiredFieldMissing)
        {
            displayAlert(getResString(R.string.screen_reg_requiredField));
            // requiredFieldMissing is true at this point, so this returns false.
            return !requiredFieldMissing;
        }
        // Format checks run only once every field is present. The username comes first, then the
        // password pair must match before the password format is checked.
        if (!checkUsername(((EditText) findViewById(R.id.reg_step3_username)).getText().toString()))
        {
            return false;
        }
        // Compare password match

        if (!((EditText) findViewById(R.id.reg_step3_password)).getText().toString()
                .equals(((EditText) findViewById(R.id.reg_step3_passwordAgain)).getText().toString()))
        {
            displayAlert(getResources().getString(R.string.screen_reg_step3_passwordMatch_msg));
            return false;
        }
        if (!checkPassword(((EditText) findViewById(R.id.reg_step3_password)).getText().toString()))
        {
            return false;
        }

        // Email addresses must match ignoring case, so differing capitalisation between the two
        // fields is accepted.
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

    /**
     * check password
     * The password can use a-z, A-Z, 0-9, “.”, “-“, “_”, “@“ special characters (no space)
     * The password must be a minimum of 6 characters.
     */
    public boolean checkPassword(String value)
    {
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
    public boolean submitForm() throws Exception
    {
        // Values are read straight from the views at submit time. JSONObject.put can throw
        // JSONException, which the declared Exception lets propagate.
        JSONObject request = new JSONObject();
        request.put("Answer", getValue(R.id.reg_step3_Answer));
        request.put("EmailAddress", getValue(R.id.reg_step3_emailAddress));
        request.put("FirstName", getValue(R.id.reg_step3_first_name));
        request.put("Language", getResString(R.string.online_access_lanugage_code));
        request.put("LastName", getValue(R.id.reg_step3_last_name));
        request.put("Login", getValue(R.id.reg_step3_username));
        request.put("OrgId", OnlineAccessUser.getInstance().getOrganizationId());
        request.put("Password", getValue(R.id.reg_step3_password));
        // The security question is sent as the spinner's zero-based position, or -1 if the view is
        // not a Spinner.
        request.put("SelectedQuestionId", getDropDownValue(R.id.reg_step3_securityQuestion));

        OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(this, this, URL);
        task.execute(request);
        // The result is not known yet when this returns, so it returns false; the reply is handled
        // in taskComplete.
        return false;
    }

    /**
     * Helper function to get the selected position of combo boxes, or -1 if the view is not a Spinner
     */
    protected int getDropDownValue(int id)
    {
        // A missing view gives null, and null instanceof Spinner is false, so an unknown id also
        // yields -1.
        View view = findViewById(id);
        if (view instanceof Spinner)
        {
            Spinner spinner = (Spinner) view;
            return spinner.getSelectedItemPosition();
        }
        return -1;
    }

    /*
     * 1) First get status should be 1, if it isnt we sent the request incorrectly and show a generic error
     * 2) Look at EmailTaken and UsernameTake, both can be set. Show the user the matching errors
     * 3) Look at UserCreated. Should be true, if false there was an error creating user in the back end
     */
    @Override
    public void taskComplete(ResultData data)
    {
        // A null result and a connection error both fall to the generic processing-error alert at
        // the end, not to a connection-specific message.
        if (data != null && !ResultData.ERROR_CONNECTING.equalsIgnoreCase(data.getResult()))
        {
            try
            {
                JSONObject jResponse = (JSONObject) data.getData();
                // getInt and getBoolean throw when a key is missing or has the wrong type; the
                // catch below turns that into the generic error.
                int status = jResponse.getInt("Status");
                if (status != 1)
                {
                    displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                    return;
                }
                boolean emailTaken = jResponse.getBoolean("EmailTaken");
                boolean usernameTaken = jResponse.getBoolean("UsernameTake");
                boolean problemCreatingUser = false;
                String errorMsg = null;
                // Both flags can be set: with both true, the alert shows the email message, a
                // newline, then the username message.
                if (emailTaken)
                {
                    problemCreatingUser = true;
                    errorMsg = getResString(R.string.online_access_email_taken);
                }
                if (usernameTaken)
                {
                    problemCreatingUser = true;
                    if (errorMsg == null)
                    {
                        errorMsg = getResString(R.string.online_access_username_taken);
                    }
                    else
                    {
                        errorMsg = errorMsg + "\n" + getResString(R.string.online_access_username_taken);
                    }
                }
                if (problemCreatingUser)
                {
                    displayAlert(errorMsg);
                    return;
                }
                // UserCreated is read only after both taken checks pass, so a reply that flags a
                // taken email or username never reaches the creation handling.
                boolean created = jResponse.getBoolean("UserCreated");
                if (created)
                {
                    JSONObject jIssueModel = jResponse.getJSONObject("IssueModel");
                    JSONArray seIssues = jIssueModel.getJSONArray("IssuesForDisplay");
                    // The array is sized from the reply, so each issue's Description, Title and
                    // Key land at the same index as in IssuesForDisplay.
                    OnlineToolsListData[] Issues = new OnlineToolsListData[seIssues.length()];

                    for (int i = 0; i < seIssues.length(); i++)
                    {
                        JSONObject jSea = seIssues.getJSONObject(i);
                        OnlineToolsListData ilm = new OnlineToolsListData();
                        ilm.setDescription(jSea.getString("Description"));
                        ilm.setTitle(jSea.getString("Title"));
                        ilm.setKey(jSea.getString("Key"));
                        Issues[i] = ilm;
                    }
                    // Email and names are read again from the form fields and stored in the shared
                    // OnlineAccessUser instance before the next screen opens.
                    OnlineAccessUser.getInstance().setEmail(getValue(R.id.reg_step3_emailAddress));
                    OnlineAccessUser.getInstance().setFirstName(getValue(R.id.reg_step3_first_name));
                    OnlineAccessUser.getInstance().setLastName(getValue(R.id.reg_step3_last_name));
                    Intent i = new Intent(ECounsellingRegistrationStep3OnlineAccess.this,
                            OnlineToolsStep7Activity.class);
                    // The issue list goes to the step 7 screen under the "data" extra.
                    i.putExtra("data", Issues);
                    startActivity(i);
                }
                else
                {
                    displayAlert(getResString(R.string.online_access_error_creating_account));
                    return;
                }
            }
            catch (Exception e)
            {
                // Any JSON or cast failure ends here with the generic alert, including a reply
                // whose data is not a JSONObject.
                displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            }
        }
        else
        {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }

    @Override
    public void startNextActivit() {
        // not used here
    }
}
