/*
 * Collects a callback request: a province, city, postal code and country, optional notes, and
 * three callback windows, each with a date, a start time, a derived end time, a phone number, a
 * phone type and a leave-message choice. Typing a postal code triggers a delayed lookup at
 * RetrieveCallBackWindow; its CallbackTime list fills the three start-time spinners and shows the
 * callback section. submitForm posts everything to PostCallBack. An error-free CallBackModel reply
 * triggers a submit to Save, and a reply carrying ActivityId opens OnlineToolsStep11Telephone with
 * the three rows as extras. The postalCode field is shared by the text watcher and
 * postalCodeUpdated and holds the last code acted on.
 */
package com.belnerix.morneau.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SelectItem;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;
import com.belnerix.morneau.util.ScreenUtil;
import com.belnerix.morneau.util.StringUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineToolsStep10Telephone extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {

    /**
     * Province choices: a placeholder followed by one item per entry of the incoming JSON array.
     */
    private List<SelectItem> list;
    /**
     * Province data parsed from the "data" intent extra; it stays null if parsing fails.
     */
    private JSONArray array;

    /**
     * Endpoint for submitForm; its reply is handled by the CallBackModel branch of taskComplete.
     */
    String URL = "https://api.service.example/OnlineService/PostCallBack";
    String URL_SAVE = "https://api.service.example/OnlineService/Save";
    /**
     * Lookup of the allowed callback start times for a postal code; its reply is handled by the
     * CallbackTime branch.
     */
    String URL_CALLBACK = "https://api.service.example/OnlineService/RetrieveCallBackWindow";

    /**
     * Last postal code acted on; compared case-insensitively so repeated or unchanged text does
     * not send another lookup.
     */
    private String postalCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.title = getResources().getString(R.string.online_access);
        this.enableBackButton = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.screen_online_tools_step10_telephone);

        // Expected to be a JSON array of objects with "Value" and "Text" keys; a parse failure is
        // swallowed here.
        String data = getIntent().getStringExtra("data");

        try {
            array = new JSONArray(data);
        } catch (Exception exception) {
            //Error Handling
        }
        list = new ArrayList<SelectItem>();
        list.add(new SelectItem(null, getResString(R.string.online_access_select)));
        // The bound is list.size(), which grows by one with each item added, so reading continues
        // until getJSONObject fails past the array's end. That JSONException is swallowed, nothing
        // is added and the loop stops. For example, 3 provinces give a list of 4, and the read at
        // index 3 ends it; an entry missing "Value" or "Text" also stops it early.
        for (int count = 0; count < list.size(); count++) {
            JSONObject json = null;
            try {
                json = array.getJSONObject(count);
                list.add(new SelectItem(json.getString("Value"), json.getString("Text")));
            } catch (JSONException ex) {
            }
        }
        loadSpinner(R.id.online_access_step10_province, list);

        EditText postCode = (EditText) findViewById(R.id.online_tools_step10_postalcode);
        // Records the starting text so the watcher reacts only to a real change.
        postalCode = postCode.getText().toString();
        postCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullorEmpty(s.toString())) {
                    // Only non-empty text that differs from the last code acted on schedules a
                    // lookup.
                    if (postalCode == null || !postalCode.equalsIgnoreCase(s.toString())) {
                        // Every qualifying keystroke starts its own thread that waits 500 ms and
                        // then calls postalCodeUpdated. If "K1A0B1" is typed within 500 ms, the
                        // first call to run sends one lookup and the rest find the code unchanged
                        // and return.
                        Thread t = new Thread() {
                            public void run() {
                                try {
                                    sleep(500);
                                } catch (Exception e) {

                                }
                                // Posted back to the UI thread because postalCodeUpdated reads a
                                // view and starts the submit task.
                                OnlineToolsStep10Telephone.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        postalCodeUpdated();
                                    }
                                });

                            }
                        };
                        t.start();
                    }

                }

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        });

        // Sets up each of the three callback rows the same way, using ids scoped to that row's
        // layout.
        int[] linearId = {R.id.online_tools_step10_callback1, R.id.online_tools_step10_callback2, R.id.online_tools_step10_callback3};
        for (int i = 0; i < 3; i++) {
            LinearLayout linearLayout = (LinearLayout) findViewById(linearId[i]);
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.infoImage);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayAlert(getResString(R.string.online_access_CallBackWindowHeader));
                }
            });
            loadUi(linearLayout);
            Spinner spinner = (Spinner) linearLayout.findViewById(R.id.online_access_startTime);
            // Choosing a start time fills the row's end-time field with the time three hours
            // later.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectItem item = (SelectItem) parent.getItemAtPosition(position);
                    String endTime = "";
                    // The placeholder has a null value, so choosing it clears the end time.
                    if (item.getValue() != null) {
                        endTime = calculateEndTime(item.getValue());
                    }
                    // The selected item's view has the spinner as its parent and the row layout as
                    // its grandparent, so only this row's end-time field is updated.
                    Spinner insideLin = (Spinner) view.getParent();
                    LinearLayout layout = (LinearLayout) insideLin.getParent();
                    EditText endEditTime = (EditText) layout.findViewById(R.id.online_tools_endTime);
                    endEditTime.setText(endTime);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Runs after loadUi so the phone-type spinners already hold their options when values are
        // preselected.
        loadOptmizationData();
        connectNavigationButtons();
        (new LoggingTask()).execute("CallbackForm", "OnlineAccess", LoggingTask.LOGGING_URL);
    }

    /**
     * Prefills rows from the stored phones in list order, at most three; extra phones are ignored
     * and rows without a phone keep their defaults.
     */
    public void loadOptmizationData() {
        List<OnlineAccessUser.PhoneIndividuals> phones = OnlineAccessUser.getInstance().getPhones();
        if (phones != null && phones.size() != 0) {
            int[] linearId = {R.id.online_tools_step10_callback1, R.id.online_tools_step10_callback2, R.id.online_tools_step10_callback3};
            for (int i = 0; i < 3 && i < phones.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) findViewById(linearId[i]);
                OnlineAccessUser.PhoneIndividuals individual = phones.get(i);
                populdateField(linearLayout, R.id.online_tools_telephone, individual.getPhoneNumber());
                //If there is an Office number available in the reg - set PhoneType as "WORK" on screen - Online Tools Phonetype
                String phoneType = "OFFICE".equalsIgnoreCase(individual.getPhoneType()) ? "WORK" : individual.getPhoneType();
                // The spinner's values are HOME, CELL and WORK, so a stored OFFICE type has no
                // match of its own and is mapped to WORK.
                populdateFieldByValue(linearLayout, R.id.online_tools_phoneType, phoneType);
                // Both radios are set explicitly so exactly one of them reads as checked, matching
                // isLeaveMsg.
                if (individual.isLeaveMsg()) {
                    RadioButton r = (RadioButton) linearLayout.findViewById(R.id.online_tools_leave_message_yes);
                    r.setChecked(true);
                    r = (RadioButton) linearLayout.findViewById(R.id.online_tools_leave_message_no);
                    r.setChecked(false);
                } else {
                    RadioButton r = (RadioButton) linearLayout.findViewById(R.id.online_tools_leave_message_yes);
                    r.setChecked(false);
                    r = (RadioButton) linearLayout.findViewById(R.id.online_tools_leave_message_no);
                    r.setChecked(true);
                }
            }
        }
    }

    /**
     * Reads the postal code field again when the delayed callback runs, so a value typed after the
     * thread started is used.
     */
    public synchronized void postalCodeUpdated() {

        EditText postCode = (EditText) findViewById(R.id.online_tools_step10_postalcode);
        // Returns when the text matches the last code acted on; this drops the later delayed calls
        // for the same text.
        if (postalCode != null && postalCode.equalsIgnoreCase(postCode.getText().toString())) {
            return;
        }
        // Stored before the length check, so a short code is remembered too; typing "K1A" records
        // it without a lookup, and "K1A0B1" later still differs and is sent.
        postalCode = postCode.getText().toString();
        // Codes shorter than 6 characters send no request.
        if (postalCode.length() < 6) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("PostalCode", postalCode);

            (new OnlineToolsGeneralSubmitTask(this, this, URL_CALLBACK)).execute(data);
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * Fills one row's phone-type spinner with a placeholder and the HOME, CELL and WORK values
     * that loadOptmizationData matches against.
     */
    private void loadUi(LinearLayout screen) {
        ArrayList<SelectItem> list = new ArrayList<SelectItem>(4);
        list.add(new SelectItem(null, getResString(R.string.online_access_select)));
        list.add(new SelectItem("HOME", getResString(R.string.online_access_phone_type_home)));
        list.add(new SelectItem("CELL", getResString(R.string.online_access_phone_type_cell)));
        list.add(new SelectItem("WORK", getResString(R.string.online_access_phone_type_office)));

        loadSpinner(screen, R.id.online_tools_phoneType, list);
    }

    @Override
    public void taskComplete(ResultData result) {
        if (result.getResult() != null && result.getResult() == ResultData.SUCCESSFUL) {
            if (result.getData() != null) {
                try {
                    JSONObject outputData = (JSONObject) result.getData();
                    // Reply to the PostCallBack submit: Status 1 with an empty Errors list moves
                    // on to the Save request, and any errors are joined with newlines and shown.
                    if (outputData.has("CallBackModel")) {
                        int status = outputData.getInt("Status");
                        if (status == 1) {
                            JSONArray errors = outputData.getJSONArray("Errors");
                            String errString = "";
                            if (errors != null && errors.length() > 0) {
                                for (int i = 0; i < errors.length(); i++) {
                                    if ("".equalsIgnoreCase(errString)) {
                                        errString = (String) errors.get(i);
                                    } else {
                                        errString = errString + "\n" + (String) errors.get(i);
                                    }
                                }
                                if (errors.length() > 0) {
                                    displayAlert(errString);
                                }
                            } else {
                                // Its reply comes back to this method and is handled by the
                                // ActivityId branch.
                                OnlineToolsGeneralSubmitTask task = new OnlineToolsGeneralSubmitTask(this, this, URL_SAVE, true);
                                task.execute();

                            }
                        } else {
                            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                        }
                    } else if (outputData.has("ActivityId")) {
                        Intent nextScreen = new Intent(this, OnlineToolsStep11Telephone.class);

                        int[] linearId = {R.id.online_tools_step10_callback1, R.id.online_tools_step10_callback2, R.id.online_tools_step10_callback3};
                        int count = 0;
                        for (int linId : linearId) {

                            // HashMap is Serializable, which lets putExtra carry it to the next
                            // activity.
                            HashMap<String, String> data = new HashMap<String, String>();
                            LinearLayout linearLayout = (LinearLayout) findViewById(linId);
                            data.put("date", getValue(linearLayout, R.id.online_tools_callback_date));
                            // Start time and phone type use the selected items' labels; date, end
                            // time and phone number come from getValue.
                            data.put("start", ((SelectItem) ((Spinner) linearLayout.findViewById(R.id.online_access_startTime)).getSelectedItem()).getText());
                            data.put("phoneType", ((SelectItem) ((Spinner) linearLayout.findViewById(R.id.online_tools_phoneType)).getSelectedItem()).getText());
                            data.put("end", getValue(linearLayout, R.id.online_tools_endTime));
                            data.put("phoneNumber", getValue(linearLayout, R.id.online_tools_telephone));

                            RadioButton leaveMessage = (RadioButton) linearLayout.findViewById(R.id.online_tools_leave_message_yes);
                            data.put("leaveMsg", leaveMessage.isChecked() ? getResString(R.string.yes) : getResString(R.string.no));
                            // Rows go to step 11 as extras "0", "1" and "2". Each is a HashMap
                            // of display texts, with leave-message as the localized yes/no.
                            nextScreen.putExtra(count + "", data);
                            count++;
                        }
                        startActivity(nextScreen);
                    } else if (outputData.has("CallbackTime")) {
                        int status = outputData.getInt("Status");
                        if (status == 1) {
                            JSONArray errors = outputData.getJSONArray("Errors");
                            String errString = "";
                            if (errors != null && errors.length() > 0) {
                                for (int i = 0; i < errors.length(); i++) {
                                    if ("".equalsIgnoreCase(errString)) {
                                        errString = (String) errors.get(i);
                                    } else {
                                        errString = errString + "\n" + (String) errors.get(i);
                                    }
                                }
                                if (errors.length() > 0) {
                                    displayAlert(errString);
                                    return;
                                }
                            }
                        } else {
                            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                            return;
                        }
                        JSONArray callbackTimes = outputData.getJSONArray("CallbackTime");

                        // Each row gets its own list, starting with the placeholder and using each
                        // time string as both value and label, e.g. "10:30 AM".
                        ArrayList<SelectItem> times1 = new ArrayList<SelectItem>();
                        ArrayList<SelectItem> times2 = new ArrayList<SelectItem>();
                        ArrayList<SelectItem> times3 = new ArrayList<SelectItem>();

                        times1.add(new SelectItem(null, getResString(R.string.online_access_select)));
                        times2.add(new SelectItem(null, getResString(R.string.online_access_select)));
                        times3.add(new SelectItem(null, getResString(R.string.online_access_select)));

                        // With no times returned, the spinners are left as they were and the
                        // callback section is not made visible here.
                        if (callbackTimes != null && callbackTimes.length() > 0) {
                            for (int count = 0; count < callbackTimes.length(); count++) {
                                String time = (String) callbackTimes.get(count);
                                times1.add(new SelectItem(time, time));
                                times2.add(new SelectItem(time, time));
                                times3.add(new SelectItem(time, time));
                            }
                            // Reloading a spinner replaces its items, so a start time picked
                            // before a new postal code lookup is not kept.
                            loadSpinner(findViewById(R.id.online_tools_step10_callback1), R.id.online_access_startTime, times1);
                            loadSpinner(findViewById(R.id.online_tools_step10_callback2), R.id.online_access_startTime, times2);
                            loadSpinner(findViewById(R.id.online_tools_step10_callback3), R.id.online_access_startTime, times3);

                            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.callback_layout);
                            linearLayout.setVisibility(LinearLayout.VISIBLE);
                        }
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

    /**
     * All three callback rows are required: each needs a phone number, a start time, a phone type
     * and a date that is not in the past.
     */
    @Override
    public boolean verifyFields() {

        int[] linearId = {R.id.online_tools_step10_callback1, R.id.online_tools_step10_callback2, R.id.online_tools_step10_callback3};
        int[] nonlayoutfields = {R.id.online_access_step10_province, R.id.online_tools_step10_city, R.id.online_tools_step10_postalcode};
        int[] layoutfields = {R.id.online_tools_telephone, R.id.online_access_startTime, R.id.online_tools_phoneType};
        boolean errors = false;
        boolean commonErrors = false;
        // Checks province, city and postal code, which sit outside the rows; each empty one sets
        // both flags.
        for (int id : nonlayoutfields) {
            if (!verifyField(id, R.string.online_access_required_field)) {
                errors = true;
                commonErrors = true;
            }
        }

        Calendar cal = Calendar.getInstance();
        // The current moment, including the time of day, used as the lower bound for every row's
        // date.
        Date days = new Date(cal.getTimeInMillis());
        boolean pastDayErrors = false;

        for (int linId : linearId) {

            LinearLayout linearLayout = (LinearLayout) findViewById(linId);
            DatePicker datePicket = (DatePicker) linearLayout.findViewById(R.id.online_tools_callback_date);
            java.util.Date date = ScreenUtil.getDateFromDatePicket(datePicket);
            // A row is flagged when the current moment's millisecond value is greater than that of
            // the date read from its picker.
            if (days.compareTo(new Date(date.getTime())) > 0) {
                errors = true;
                pastDayErrors = true;
            }
            for (int id : layoutfields) {
                if (!verifyField(linearLayout, id, R.string.online_access_required_field)) {
                    errors = true;
                    commonErrors = true;
                }
            }
        }
        // Only one alert is shown: the past-date message, with the required-field message on a new
        // line when fields are also missing, or the required-field message alone.
        if (pastDayErrors) {

            String message = getResString(R.string.callback_date_past);
            if (commonErrors) {
                message = message + "\n" + getResString(R.string.screen_reg_requiredField);
            }
            displayAlert(message);
            return false;
        } else {
            if (commonErrors) {
                displayAlert(getResString(R.string.screen_reg_requiredField));
                return false;
            }
        }
        // Reached only when no flag was set, so the form passes.
        return !errors;
    }

    @Override
    public boolean submitForm() throws Exception {
        JSONObject data = new JSONObject();
        data.put("City", getValue(R.id.online_tools_step10_city));
        data.put("Country", getValue(R.id.online_tools_step10_country));
        data.put("PostalCode", getValue(R.id.online_tools_step10_postalcode));
        data.put("Province", getValue(R.id.online_access_step10_province));
        String text = getValue(R.id.online_tools_step10_notes);
        // Notes are sent only when non-empty; otherwise the key is left out.
        if (!StringUtil.isNullorEmpty(text)) {
            data.put("CallBackNotes", text);
        }
        JSONArray array = new JSONArray();
        int[] linearId = {R.id.online_tools_step10_callback1, R.id.online_tools_step10_callback2, R.id.online_tools_step10_callback3};
        int count = 0;
        for (int linId : linearId) {
            LinearLayout linearLayout = (LinearLayout) findViewById(linId);
            JSONObject callbackWindowData = new JSONObject();

            callbackWindowData.put("CallBackDate", getValue(linearLayout, R.id.online_tools_callback_date));
            callbackWindowData.put("CallBackEndTime", getValue(linearLayout, R.id.online_tools_endTime));
            callbackWindowData.put("CallBackStartTime", getValue(linearLayout, R.id.online_access_startTime));

            callbackWindowData.put("PhoneNumber", getValue(linearLayout, R.id.online_tools_telephone));
            callbackWindowData.put("PhoneType", getValue(linearLayout, R.id.online_tools_phoneType));

            // Rows are sent in on-screen order with Index 0, 1 and 2.
            callbackWindowData.put("Index", count);

            RadioButton yesRadio = (RadioButton) linearLayout.findViewById(R.id.online_tools_leave_message_yes);
            // Sent as a JSON boolean, while step 11 receives the localized yes/no text.
            callbackWindowData.put("LeaveMessage", yesRadio.isChecked());
            array.put(callbackWindowData);
            count++;
        }
        data.put("CallbackWindows", array);
        (new OnlineToolsGeneralSubmitTask(this, this, URL)).execute(data);
        // Step 11 opens later from taskComplete, after the Save reply.
        return false;
    }

    protected void loadSpinner(int id, List<SelectItem> list) {
        loadSpinner(null, id, list);
    }

    /**
     * Fills a spinner found under parent, or in the whole activity when parent is null, and hides
     * the soft keyboard when it is touched.
     */
    protected void loadSpinner(View parent, int id, List<SelectItem> list) {

        Spinner spin = null;
        if (parent != null) {
            spin = (Spinner) parent.findViewById(id);
        } else {
            spin = (Spinner) findViewById(id);
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list.toArray());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setFocusable(true);
        spin.setAdapter(adapter);
        spin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Looks up the first telephone field in the activity only to get a window token;
                // any attached view in the window gives the same token.
                EditText email = (EditText) findViewById(R.id.online_tools_telephone);
                imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed so the dropdown still opens.
                return false;
            }
        });
    }

    /**
     * Adds three hours to a start time. The English path expects "h:mm" with an uppercase AM or PM
     * and swaps the meridiem when the hour reaches 12. For example, "10:30 AM" gives "1:30 PM",
     * "9:00 AM" gives "12:00 PM" and "12:30 PM" gives "3:30 PM". The other path expects a 24-hour time like "14h30": "14h30"
     * gives "17h30" and "22h00" gives "1h00". A time lacking ':' or 'h' respectively throws.
     */
    private String calculateEndTime(String time) {
        String endTime = "";
        if ("en".equalsIgnoreCase(getResString(R.string.online_access_lanugage_code))) {
            // The hour before ':' is reduced modulo 12, so 12 becomes 0; "12:05 AM" gives 0 + 3 =
            // 3 and ends as "3:05 AM" with the meridiem kept.
            int hour = Integer.parseInt(time.substring(0, time.indexOf(":"))) % 12;
            hour += 3;
            // Only start hours 10 and 11 get here (13 or 14), so the clock wraps and the meridiem
            // flips, e.g. "11:15 PM" gives "2:15 AM".
            if (hour > 12) {
                hour -= 12;
                endTime = hour + time.substring(time.indexOf(":"));
                if (time.toLowerCase().indexOf("am") != -1) {
                    //PM
                    endTime = endTime.replace('A', 'P');
                } else {
                    //Am
                    endTime = endTime.replace('P', 'A');
                }
            } else if (hour == 12) {
                endTime = hour + time.substring(time.indexOf(":"));
                if (time.toLowerCase().indexOf("am") != -1) {
                    //PM
                    endTime = endTime.replace('A', 'P');
                } else {
                    //Am
                    endTime = endTime.replace('P', 'A');
                }
            } else {
                // Start hours 12 and 1 to 8 stay within the same half of the day, e.g. "1:00 PM"
                // gives "4:00 PM".
                endTime = hour + time.substring(time.indexOf(":"));
            }
        } else {
            // The hour before 'h' is used as is, without a modulo.
            int hour = Integer.parseInt(time.substring(0, time.indexOf("h")));
            hour += 3;
            if (hour >= 24) {
                // Start hours 21 to 23 reach 24 or more. A sum of exactly 24 with no "30" anywhere
                // in the string stays at 24, so "21h00" gives "24h00", while "21h30" gives "0h30"
                // and "23h15" gives "2h15".
                if (hour == 24 && time.indexOf("30") == -1) {
                    //do nothing
                } else {
                    hour = hour - 24;
                }
            }
            // The minutes and the 'h' are copied unchanged from the start time.
            endTime = hour + time.substring(time.indexOf("h"));
        }
        return endTime;
    }

    /**
     * Left empty; step 11 is opened from taskComplete.
     */
    @Override
    public void startNextActivit() {

    }
}
