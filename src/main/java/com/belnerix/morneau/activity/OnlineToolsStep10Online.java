/*
 * Collects an email address and a preferred language for online access, then runs a two-request
 * exchange with the service. submitForm posts both values to the PostOnlineTools endpoint. When
 * taskComplete gets a reply holding OnlineToolsModel with Status 1 and no errors, it starts a
 * second submit to the Save endpoint with no data argument. A later reply holding ActivityId opens
 * OnlineToolsStep11Online with the typed email and the label of the chosen language. The local
 * loadSpinner overloads fill the language spinner and hide the soft keyboard when it is touched.
 */
package com.belnerix.morneau.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SelectItem;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;
import com.belnerix.morneau.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed as both constructor arguments to each OnlineToolsGeneralSubmitTask it starts;
 * taskComplete tells the replies apart by their top-level keys.
 */
public class OnlineToolsStep10Online extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {

    /**
     * Endpoint for submitForm; its reply is handled by the OnlineToolsModel branch of
     * taskComplete.
     */
    String URL = "https://api.service.example/OnlineService/PostOnlineTools";
    /**
     * Endpoint for the follow-up submit made after an error-free OnlineToolsModel reply.
     */
    String URL_SAVE = "https://api.service.example/OnlineService/Save";

    private JSONArray array;
    private List<SelectItem> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so they already hold these values while the base class's
        // onCreate runs.
        this.title = getResources().getString(R.string.online_access);
        this.enableBackButton = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.screen_online_tools_step10_onlne);

        list = new ArrayList<SelectItem>();

        // The placeholder sits at position 0 with a null value; verifyFields rejects position 0,
        // so the user must pick a real language.
        list.add(new SelectItem(null, getResString(R.string.online_access_select)));
        list.add(new SelectItem("en", getResString(R.string.online_access_preferred_english)));
        list.add(new SelectItem("fr", getResString(R.string.online_access_preferred_french)));
        loadSpinner(R.id.online_access_step10_online_lang, list);

        String languageCode = getString(R.string.online_access_lanugage_code);
        // Preselects the language stored on the shared OnlineAccessUser, falling back to the app's
        // own language-code resource when nothing is stored, e.g. an empty stored value with a
        // code of "fr" selects the French entry.
        populdateFieldByValue(null, R.id.online_access_step10_online_lang, !StringUtil.isNullorEmpty(OnlineAccessUser.getInstance().getSelectedPreferredLanguage()) ? OnlineAccessUser.getInstance().getSelectedPreferredLanguage() : languageCode);
        populdateField(null, R.id.online_tools_step10_online_email, OnlineAccessUser.getInstance().getEmail());

        connectNavigationButtons();
        (new LoggingTask()).execute("OnlineForm", "OnlineAccess", LoggingTask.LOGGING_URL);

    }

    @Override
    public void taskComplete(ResultData result) {
        // Anything other than a SUCCESSFUL result, or a missing payload, ends in the same generic
        // processing-error alert.
        if (result.getResult() != null && result.getResult() == ResultData.SUCCESSFUL) {
            if (result.getData() != null) {
                try {
                    JSONObject outputData = (JSONObject) result.getData();
                    // Reply to the PostOnlineTools submit: Status 1 means the request was
                    // processed, and any entries in Errors are validation messages to show.
                    if (outputData.has("OnlineToolsModel")) {
                        int status = outputData.getInt("Status");
                        if (status == 1) {
                            JSONArray errors = outputData.getJSONArray("Errors");
                            String message = "";
                            // Joins the messages with newlines, e.g. ["A", "B"] becomes "A\nB",
                            // and shows them in one alert instead of moving on.
                            if (errors != null && errors.length() > 0) {
                                for (int i = 0; i < errors.length(); i++) {
                                    if ("".equalsIgnoreCase(message)) {
                                        message = (String) errors.get(i);
                                    } else {
                                        message = message + "\n" + (String) errors.get(i);
                                    }
                                }
                                if (errors.length() > 0) {
                                    displayAlert(message);
                                }
                            } else {
                                // No errors, so the data is saved in a second request; its reply
                                // comes back to this same method through the ActivityId branch.
                                OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(this, this, URL_SAVE, true);
                                task.execute();
                            }
                        } else {
                            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                        }
                    } else if (outputData.has("ActivityId")) {
                        Intent nextScreen = new Intent(this, OnlineToolsStep11Online.class);
                        nextScreen.putExtra("email", getValue(R.id.online_tools_step10_online_email));
                        SelectItem language = (SelectItem) ((Spinner) findViewById(R.id.online_access_step10_online_lang)).getSelectedItem();
                        // Passes the display label of the chosen item, not its "en"/"fr" code.
                        nextScreen.putExtra("language", language.getText() != null ? language.getText() : "");
                        startActivity(nextScreen);
                    }
                } catch (Exception e) {
                    displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                }
            } else {
                displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            }
        } else {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }

    @Override
    public boolean verifyFields() {

        boolean errors = false;

        // Both checks run even when the first fails, so an empty email and an unselected language
        // are both reported.
        if (!verifyField(R.id.online_tools_step10_online_email, R.string.online_access_required_field)) errors = true;

        Spinner lang = (Spinner) findViewById(R.id.online_access_step10_online_lang);
        if (lang.getSelectedItemPosition() == 0) {
            displayAlert(getResString(R.string.online_access_preferred_language));
            errors = true;
        }

        return !errors;
    }

    @Override
    public boolean submitForm() throws Exception {
        JSONObject data = new JSONObject();

        data.put("EmailAddress", getValue(R.id.online_tools_step10_online_email));
        data.put("PreferredLanguage", getValue(R.id.online_access_step10_online_lang));

        (new OnlineToolsGeneralSubmitTask(this, this, URL)).execute(data);
        // The next screen is not opened from here; it opens from taskComplete once the Save reply
        // arrives.
        return false;
    }

    protected void loadSpinner(int id, List<SelectItem> list) {
        loadSpinner(null, id, list);
    }

    protected void loadSpinner(View parent, int id, List<SelectItem> list) {

        Spinner spin = null;
        // With a parent, the lookup is limited to that view's subtree; otherwise the whole
        // activity is searched.
        if (parent != null) {
            spin = (Spinner) parent.findViewById(id);
        } else {
            spin = (Spinner) findViewById(id);
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list.toArray());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setFocusable(true);
        spin.setAdapter(adapter);
        // Touching the spinner hides the soft keyboard, which may still be open from the email
        // field.
        spin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText email = (EditText) findViewById(R.id.online_tools_step10_online_email);
                imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });
    }

    /**
     * Left empty; navigation happens in taskComplete.
     */
    @Override
    public void startNextActivit() {

    }

}
