package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SelectItem;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Step 10 mailed-package form: mailing address, city, province (from the ProvinceList JSON in the
 * "data" extra), postal code, country and whether the package may be left at the door. Submitting
 * posts the address; once the server accepts it, a save call follows, and its reply opens step 11
 * with the entered values as extras. Replies to every request come back through taskComplete.
 */
public class OnlineToolsStep10AddressActivity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {

    String URL = "https://api.service.example/OnlineService/PostAddress";
    String URL_SAVE = "https://api.service.example/OnlineService/Save";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.title = getResources().getString(R.string.online_access);
        this.enableBackButton = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_online_tools_step10_address);

        // The null-valued prompt stays first, so verifyField rejects an unchosen province.
        List<SelectItem> list = new ArrayList<SelectItem>();
        list.add(new SelectItem(null, getResString(R.string.online_access_select)));
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                list.add(new SelectItem(json.getString("Value"), json.getString("Text")));
            }
        } catch (Exception e) {
        }
        Spinner province = (Spinner) findViewById(R.id.online_access_step10_province);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list.toArray());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        province.setAdapter(adapter);

        connectNavigationButtons();
        (new LoggingTask()).execute("AddressForm", "OnlineAccess", LoggingTask.LOGGING_URL);
    }

    /**
     * Handles two reply shapes. "AddressModel" answers the form post: Status 1 with no errors
     * starts the save call, listed errors are shown one per line. "ActivityId" answers the save
     * and opens step 11. Anything else ends in the generic processing alert.
     */
    @Override
    public void taskComplete(ResultData result) {
        if (ResultData.SUCCESSFUL.equals(result.getResult()) && result.getData() != null) {
            try {
                JSONObject outputData = (JSONObject) result.getData();
                if (outputData.has("AddressModel")) {
                    if (outputData.getInt("Status") == 1) {
                        JSONArray errors = outputData.getJSONArray("Errors");
                        if (errors.length() > 0) {
                            String message = "";
                            for (int i = 0; i < errors.length(); i++) {
                                message = i == 0 ? errors.getString(i) : message + "\n" + errors.getString(i);
                            }
                            displayAlert(message);
                        } else {
                            new OnlineToolsGeneralSubmitTask(this, this, URL_SAVE, true).execute();
                        }
                    } else {
                        displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                    }
                } else if (outputData.has("ActivityId")) {
                    Intent nextScreen = new Intent(this, OnlineToolsStep11Address.class);
                    nextScreen.putExtra("mailingAddress", getValue(R.id.online_tools_step10_mailing_address));
                    nextScreen.putExtra("city", getValue(R.id.online_tools_step10_city));
                    nextScreen.putExtra("country", getValue(R.id.online_tools_step10_country));
                    // The displayed province name, not its value.
                    nextScreen.putExtra("province", getTextValue(null, R.id.online_access_step10_province));
                    nextScreen.putExtra("postalCode", getValue(R.id.online_tools_step10_postalcode));
                    RadioButton leavePackage = (RadioButton) findViewById(R.id.online_tools_leave_package_yes);
                    nextScreen.putExtra("leavePackage", leavePackage.isChecked() ? getResString(R.string.yes) : getResString(R.string.no));
                    startActivity(nextScreen);
                }
            } catch (Exception e) {
                displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            }
        } else {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }

    /**
     * Every field is checked, so all empty ones get marked, and one alert follows.
     */
    @Override
    public boolean verifyFields() {
        int[] fields = {R.id.online_tools_step10_mailing_address, R.id.online_tools_step10_city,
                R.id.online_access_step10_province, R.id.online_tools_step10_postalcode,
                R.id.online_tools_step10_country, R.id.online_tools_leave_package_rg};
        boolean errors = false;
        for (int id : fields) {
            if (!verifyField(id, R.string.online_access_required_field)) {
                errors = true;
            }
        }
        if (errors) {
            displayAlert(getResString(R.string.screen_reg_requiredField));
        }
        return !errors;
    }

    @Override
    public boolean submitForm() throws Exception {
        JSONObject data = new JSONObject();
        data.put("MailingAddress", getValue(R.id.online_tools_step10_mailing_address));
        data.put("City", getValue(R.id.online_tools_step10_city));
        data.put("Province", getValue(R.id.online_access_step10_province));
        data.put("PostalCode", getValue(R.id.online_tools_step10_postalcode));
        data.put("Country", getValue(R.id.online_tools_step10_country));
        data.put("LeavePackage", ((RadioButton) findViewById(R.id.online_tools_leave_package_yes)).isChecked());
        (new OnlineToolsGeneralSubmitTask(this, this, URL)).execute(data);
        // Navigation waits for taskComplete.
        return false;
    }

    /**
     * Left empty; step 11 opens from taskComplete.
     */
    @Override
    public void startNextActivit() {
    }
}
