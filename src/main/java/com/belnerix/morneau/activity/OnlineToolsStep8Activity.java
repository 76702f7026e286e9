/*
 * Builds and runs a personal-information form screen: it fills select lists from the form JSON
 * passed in the "data" extra, fills gaps in the shared OnlineAccessUser singleton from UserCache,
 * and writes those values into the views. The telephone and additional-individual sections are
 * lists of inflated row layouts that the user can grow and shrink with add and delete buttons. On
 * submit, field values are written into the received form JSON and posted by an async task. Every
 * reply comes back through taskComplete, which chains a survey request and then a select-form
 * request before choosing the next screen and caching the entered data.
 */
package com.belnerix.morneau.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SelectItem;
import com.belnerix.morneau.data.UserCache;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;
import com.belnerix.morneau.util.ScreenUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for every OnlineToolsGeneralSubmitTask it starts, so one taskComplete
 * callback handles submission, survey and select-form replies and tells them apart by their keys.
 */
public class OnlineToolsStep8Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {
    /**
     * Endpoint that receives the filled form JSON from submitForm.
     */
    public static String URL = "https://onlineaccess.example/OnlineService/SubmitPersonalInformation";
    /**
     * Requested from taskComplete once a survey reply reports SurveyComplete as true.
     */
    public static String URL_SELECT_FORM = "https://onlineaccess.example/OnlineService/GetSelectForm";
    /**
     * Requested from taskComplete after a submission reply with Status 1 and no errors.
     */
    public static String URL_SURVEY = "https://onlineaccess.example/OnlineService/GetSurveyQuestions";
    /**
     * Rows of the additional-individuals section in display order; replaced with a new list
     * whenever the request-type listener resets the section.
     */
    private List<LinearLayout> individualList;
    /**
     * Form JSON received from the previous screen; submitForm adds the entered values to this same
     * object and sends it.
     */
    private JSONObject formJson;
    /**
     * Telephone rows in display order; the first entry is the row from the layout, and later rows
     * come from addPhone.
     */
    private List<LinearLayout> phoneList;
    /**
     * True while the additional-individuals section is shown; keeps a repeated selection of
     * request type "2" from adding a second fresh row.
     */
    private boolean displayIndividuals = false;
    private OnlineAccessUser user = null;
    /**
     * True while the employee-details section is shown; verifyFields and submitForm only handle
     * the employee fields when it is set.
     */
    private boolean employeeDisplay = false;
    /**
     * View id given to the first additional-individual row; addIndividuals derives row tags from
     * row ids.
     */
    private int viewId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.title = getResources().getString(R.string.screen_reg_step4_title);
        this.enableBackButton = true;
        // Generated once per activity instance, before the base onCreate runs.
        this.viewId = View.generateViewId();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_online_tools_step8);
        // A missing or malformed extra is swallowed by the empty catch below and leaves formJson
        // null.
        String result = getIntent().getStringExtra("data");
        try {
            this.formJson = new JSONObject(result);
        } catch (Exception e) {
        }
        // Seeded with the layout's first telephone row; addPhone reads the last entry and the
        // delete button keeps at least one, so the list is not empty after this point.
        this.phoneList = new ArrayList<>();
        this.phoneList.add((LinearLayout) findViewById(R.id.online_tools_telphone0));
        this.individualList = new ArrayList<>();
        this.user = OnlineAccessUser.getInstance();
        // The select lists must be on the user before loadUI binds them to spinners, and the
        // spinners need adapters before populateUIFields can select values in them.
        loadOnlineAccessUserFromJSON(this.formJson, this.user);
        loadUI(this.user);
        wireTelephoneAddRemoveBtm(this.user);
        connectNavigationButtons();
        // Cached values only fill fields that are still empty on the singleton, so values from an
        // earlier pass through this screen take precedence over the cache.
        loadCachedDate();
        populateUIFields(this.user);
        // Starts a logging request for this screen; its result is not used here.
        new LoggingTask().execute("PersonalInfo", "OnlineAccess", LoggingTask.LOGGING_URL);
    }

    /**
     * Copies each cached field into the singleton only when that field is null or empty. For
     * example, a cached first name is used only if the user has no first name yet.
     */
    private void loadCachedDate() {
        UserCache cache = UserCache.getInstance(this);
        if (StringUtil.isNullorEmpty(this.user.getFirstName())) {
            this.user.setFirstName(cache.getFirstName());
        }
        if (StringUtil.isNullorEmpty(this.user.getLastName())) {
            this.user.setLastName(cache.getLastName());
        }
        if (StringUtil.isNullorEmpty(this.user.getLocation())) {
            this.user.setLocation(cache.getLocation());
        }
        if (this.user.getDob() == null) {
            this.user.setDob(cache.getDob());
        }
        if (StringUtil.isNullorEmpty(this.user.getRequestorType())) {
            this.user.setRequestorType(cache.getRequestorType());
        }
        if (StringUtil.isNullorEmpty(this.user.getRequestType())) {
            this.user.setRequestType(cache.getRequestType());
        }
        if (StringUtil.isNullorEmpty(this.user.getSelectedGender())) {
            this.user.setSelectedGender(cache.getSelectedGender());
        }
        if (StringUtil.isNullorEmpty(this.user.getSelectedPreferredLanguage())) {
            this.user.setSelectedPreferredLanguage(cache.getSelectedPreferredLanguage());
        }
        if (StringUtil.isNullorEmpty(this.user.getEmail())) {
            this.user.setEmail(cache.getEmail());
        }
        if (StringUtil.isNullorEmpty(this.user.getPreferredMethodContact())) {
            this.user.setPreferredMethodContact(cache.getPreferredMethodContact());
        }
        // Unlike the other fields, the email consent is always overwritten from the cache, even
        // when the user already has a value.
        this.user.setReceivePromotionEmail(cache.isReceivePromotionEmail());
        if (StringUtil.isNullorEmpty(this.user.getBranch())) {
            this.user.setBranch(cache.getBranch());
        }
        // The cached phone list is copied only when the user has no phones and the cache has a
        // list. Each entry is rebuilt as the user's own inner class with the same number, type and
        // leave-message flag.
        if ((this.user.getPhones() == null || this.user.getPhones().size() == 0) && cache.getPhones() != null) {
            this.user.setPhones(new ArrayList<>(cache.getPhones().size()));
            for (int j = 0; j < cache.getPhones().size(); j++) {
                UserCache.PhoneIndividuals individual = cache.getPhones().get(j);
                this.user.getPhones().add(this.user.new PhoneIndividuals(individual.getPhoneNumber(), individual.getPhoneType(), individual.isLeaveMsg()));
            }
        }
        // The same rule applies to individuals: they are copied only when the user has none and
        // the cache has a list.
        if ((this.user.getIndividuals() == null || this.user.getIndividuals().size() == 0) && cache.getIndividuals() != null) {
            this.user.setIndividuals(new ArrayList<>(cache.getIndividuals().size()));
            for (int j = 0; j < cache.getIndividuals().size(); j++) {
                UserCache.AdditionalIndividuals individual = cache.getIndividuals().get(j);
                this.user.getIndividuals().add(this.user.new AdditionalIndividuals(individual.getFirstName(), individual.getLastName(), individual.getDependentType(), individual.getDob()));
            }
        }
    }

    /**
     * Writes the current screen values into UserCache and persists them. It is called from
     * taskComplete before moving to another screen. Request type, email consent and the additional
     * individuals are not written here.
     */
    private void saveToCachedDate() {
        UserCache cache = UserCache.getInstance(this);
        cache.setFirstName(((EditText) findViewById(R.id.online_tools_firstName)).getText().toString());
        cache.setLastName(((EditText) findViewById(R.id.online_tools_lastName)).getText().toString());
        cache.setLocation(((EditText) findViewById(R.id.online_tools_location)).getText().toString());
        cache.setDob(ScreenUtil.getDateFromDatePicket((DatePicker) findViewById(R.id.online_tools_dateOfBirth)));
        // Spinners are cached by the selected item's display text, not its value.
        cache.setRequestorType(((SelectItem) ((Spinner) findViewById(R.id.online_tools_eligibility)).getSelectedItem()).getText());
        cache.setSelectedGender(((SelectItem) ((Spinner) findViewById(R.id.online_tools_gender)).getSelectedItem()).getText());
        cache.setSelectedPreferredLanguage(((SelectItem) ((Spinner) findViewById(R.id.online_tools_language)).getSelectedItem()).getText());
        cache.setPreferredMethodContact(((SelectItem) ((Spinner) findViewById(R.id.online_tools_preferred_method_contact)).getSelectedItem()).getText());
        cache.setBranch(((SelectItem) ((Spinner) findViewById(R.id.online_tools_branch)).getSelectedItem()).getText());
        cache.setEmail(((EditText) findViewById(R.id.online_tools_email)).getText().toString());
        // Phones come from the user's list, which submitForm rebuilds from the telephone rows
        // before posting. The cache therefore holds the phones from the last submission.
        cache.setPhones(new ArrayList<>(user.getPhones().size()));
        for (int i = 0; i < user.getPhones().size(); i++) {
            OnlineAccessUser.PhoneIndividuals individual = user.getPhones().get(i);
            cache.getPhones().add(cache.new PhoneIndividuals(individual.getPhoneNumber(), individual.getPhoneType(), individual.isLeaveMsg()));
        }
        // Nothing above is persisted until this call.
        cache.save(this);
    }

    /**
     * Fills the given user with fixed sample values for every field this screen shows, plus one
     * HOME phone.
     */
    public void populateSampleData(OnlineAccessUser user) {
        user.setLocation("Toronto");
        user.setFirstName("TesterDev01");
        user.setLastName("TesterLast");
        user.setDob(new Date(1982, 2, 14));
        user.addPhone("1231231231", "HOME", false);
        user.setReceivePromotionEmail(true);
        user.setEmail("tester@mail.example");
        user.setSelectedGender("M");
        user.setSelectedPreferredLanguage("en");
        user.setPreferredMethodContact("email");
        user.setRequestorType("FULLTIME");
        user.setRequestType("1");
        // Index 0 is the placeholder item, so index 1 is the first branch from the server. The
        // branch is set only when at least one real branch exists.
        if (user.getBranchList() != null && user.getBranchList().size() > 1) {
            user.setBranch(user.getBranchList().get(1).getValue());
        }
    }

    /**
     * Writes the user's values into the views. Phone and individual rows are added as needed so
     * that each entry has a row.
     */
    public void populateUIFields(OnlineAccessUser user) {
        populdateField(null, R.id.online_tools_location, user.getLocation());
        populdateField(null, R.id.online_tools_firstName, user.getFirstName());
        populdateField(null, R.id.online_tools_lastName, user.getLastName());
        populdateField(null, R.id.online_tools_eligibility, user.getRequestorType());
        populdateField(null, R.id.online_tools_requestType, user.getRequestType());
        populdateField(null, R.id.online_tools_gender, user.getSelectedGender());
        populdateField(null, R.id.online_tools_email, user.getEmail());
        // With no saved language, the spinner is set by value to the language code from string
        // resources.
        if (StringUtil.isNullorEmpty(user.getSelectedPreferredLanguage())) {
            populdateFieldByValue(null, R.id.online_tools_language, getString(R.string.online_access_lanugage_code));
        } else {
            populdateField(null, R.id.online_tools_language, user.getSelectedPreferredLanguage());
        }
        populdateField(null, R.id.online_tools_preferred_method_contact, user.getPreferredMethodContact());
        populdateField(null, R.id.online_tools_branch, user.getBranch());
        if (user.getPhones() != null) {
            for (int i = 0; i < user.getPhones().size(); i++) {
                OnlineAccessUser.PhoneIndividuals phone = user.getPhones().get(i);
                // Rows are added one at a time as the index passes the row count. For example,
                // three phones with one existing row reuse row 0, then call addPhone for index 1
                // and again for index 2.
                if (i + 1 > this.phoneList.size()) {
                    addPhone();
                }
                LinearLayout ll = this.phoneList.get(i);
                populdateField(ll, R.id.online_tools_phoneType, phone.getPhoneType());
                populdateField(ll, R.id.online_tools_telephone, phone.getPhoneNumber());
                // The two leave-message radio buttons are set as a pair, so exactly one of them
                // ends up checked.
                if (phone.isLeaveMsg()) {
                    ((RadioButton) ll.findViewById(R.id.online_tools_leave_message_yes)).setChecked(true);
                    ((RadioButton) ll.findViewById(R.id.online_tools_leave_message_no)).setChecked(false);
                } else {
                    ((RadioButton) ll.findViewById(R.id.online_tools_leave_message_yes)).setChecked(false);
                    ((RadioButton) ll.findViewById(R.id.online_tools_leave_message_no)).setChecked(true);
                }
            }
        }
        // One Calendar instance is reused for each date below; setTime resets it before each read.
        Calendar calendar = Calendar.getInstance();
        if (user.getIndividuals() != null) {
            for (int i = 0; i < user.getIndividuals().size(); i++) {
                OnlineAccessUser.AdditionalIndividuals individual = user.getIndividuals().get(i);
                // The individual list starts empty in onCreate, so every individual from the user
                // gets a new row from addIndividuals.
                if (i + 1 > this.individualList.size()) {
                    addIndividuals();
                }
                LinearLayout ll = this.individualList.get(i);
                populdateField(ll, R.id.online_tools_individual_first_name, individual.getFirstName());
                populdateField(ll, R.id.online_tools_individual_last_name, individual.getLastName());
                populdateField(ll, R.id.online_tools_individual_dependentType, individual.getDependentType());
                if (individual.getDob() != null) {
                    DatePicker dp = (DatePicker) ll.findViewById(R.id.online_tools_individual_dateOfBirth);
                    calendar.setTime(individual.getDob());
                    // MONTH is zero-based, as DatePicker.updateDate expects.
                    dp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
        if (user.getDob() != null) {
            DatePicker dp = (DatePicker) findViewById(R.id.online_tools_dateOfBirth);
            calendar.setTime(user.getDob());
            dp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        // Sets the consent radio pair. When consent is true it returns early, so the code after
        // the if only runs for false.
        if (user.isReceivePromotionEmail()) {
            ((RadioButton) findViewById(R.id.online_tools_email_consent_yes)).setChecked(true);
            ((RadioButton) findViewById(R.id.online_tools_email_consente_no)).setChecked(false);
            return;
        }
        ((RadioButton) findViewById(R.id.online_tools_email_consent_yes)).setChecked(false);
        ((RadioButton) findViewById(R.id.online_tools_email_consente_no)).setChecked(true);
    }

    /**
     * Handles every async reply, choosing the branch by which key the JSON holds. "ErrorFound"
     * marks a submission reply, "SurveyComplete" a survey reply, and "Form" a select-form reply.
     * Any other successful JSON caches the data and opens OnlineToolsStep11EC. The chain runs
     * submit, then survey, then either step 9 or select form, which leads to the next screen.
     */
    @Override
    public void taskComplete(ResultData resultData) {
        // A missing or unsuccessful result, or no data, shows the generic server error and stops
        // the chain.
        if (resultData.getResult() == null || resultData.getResult() != ResultData.SUCCESSFUL || resultData.getData() == null) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
            return;
        }
        try {
            JSONObject result = (JSONObject) resultData.getData();
            if (result.has("ErrorFound")) {
                // Only Status 1 counts as processed; any other status shows the generic error even
                // when ErrorFound is false.
                if (result.getInt("Status") == 1) {
                    if (result.getBoolean("ErrorFound")) {
                        JSONArray errors = result.getJSONArray("ErrorMessages");
                        String errorMsg = "";
                        // Joins the messages with newlines; for example, ["A", "B"] gives "A\nB".
                        for (int i = 0; i < errors.length(); i++) {
                            if ("".equalsIgnoreCase(errorMsg)) {
                                errorMsg = (String) errors.get(i);
                            } else {
                                errorMsg = errorMsg + "\n" + ((String) errors.get(i));
                            }
                        }
                        // With ErrorFound true but an empty message array, no alert is shown and
                        // no request is started.
                        if (errors.length() > 0) {
                            displayAlert(errorMsg);
                        }
                    } else {
                        // The submission succeeded, so the survey questions are requested next
                        // with no body.
                        new OnlineToolsGeneralSubmitTask(this, this, URL_SURVEY).execute();
                    }
                } else {
                    displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                }
            } else if (result.has("SurveyComplete")) {
                // A completed survey leads to the select-form request; an incomplete one caches
                // the data and hands the whole survey reply to step 9.
                if (result.getBoolean("SurveyComplete")) {
                    new OnlineToolsGeneralSubmitTask(this, this, URL_SELECT_FORM).execute();
                    return;
                }
                saveToCachedDate();
                Intent intent = new Intent(this, OnlineToolsStep9Activity.class);
                intent.putExtra("data", result.toString());
                startActivity(intent);
            } else if (result.has("Form")) {
                String form = result.getString("Form");
                // The cache is written before the form name is checked, so it is saved even when
                // the unknown-form branch only shows an error.
                saveToCachedDate();
                if ("address".equalsIgnoreCase(form)) {
                    Intent intent = new Intent(this, OnlineToolsStep10AddressActivity.class);
                    // Address and callback forms both pass the server's ProvinceList on as a JSON
                    // string; the onlinetools form passes nothing.
                    intent.putExtra("data", result.getJSONArray("ProvinceList").toString());
                    startActivity(intent);
                } else if ("onlinetools".equalsIgnoreCase(form)) {
                    Intent intent = new Intent(this, OnlineToolsStep10Online.class);
                    startActivity(intent);
                } else if ("callback".equalsIgnoreCase(form)) {
                    Intent intent = new Intent(this, OnlineToolsStep10Telephone.class);
                    intent.putExtra("data", result.getJSONArray("ProvinceList").toString());
                    startActivity(intent);
                } else if (!OnlineAccessUser.getInstance().isEcFlow()) {
                    displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
                } else {
                    Intent intent = new Intent(this, OnlineToolsStep11EC.class);
                    startActivity(intent);
                }
            } else {
                saveToCachedDate();
                Intent intent = new Intent(this, OnlineToolsStep11EC.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
        }
    }

    /**
     * Checks every required field, including those in each individual and telephone row. It shows
     * one alert if any check fails and returns true only when all pass.
     */
    @Override
    public boolean verifyFields() {
        boolean alertFlag = false;
        // The flag is set and the loops continue instead of returning, so every field is checked
        // even after the first failure.
        for (int assignedTo : new int[]{R.id.online_tools_location, R.id.online_tools_firstName, R.id.online_tools_lastName, R.id.online_tools_eligibility, R.id.online_tools_requestType, R.id.online_tools_gender, R.id.online_tools_language, R.id.online_tools_email, R.id.online_tools_preferred_method_contact}) {
            if (!verifyField(assignedTo, R.string.online_access_required_field)) {
                alertFlag = true;
            }
        }
        for (LinearLayout individual : this.individualList) {
            for (int assignedTo : new int[]{R.id.online_tools_individual_first_name, R.id.online_tools_individual_last_name, R.id.online_tools_individual_dependentType}) {
                if (!verifyField(individual, assignedTo, R.string.online_access_required_field)) {
                    alertFlag = true;
                }
            }
        }
        for (LinearLayout phone : this.phoneList) {
            for (int assignedTo : new int[]{R.id.online_tools_phoneType, R.id.online_tools_telephone}) {
                if (!verifyField(phone, assignedTo, R.string.online_access_required_field)) {
                    alertFlag = true;
                }
            }
        }
        // Branch is required only when the server sent at least one branch besides the
        // placeholder; this is the same size test submitForm uses before sending BranchId.
        if (this.user.getBranchList() != null && this.user.getBranchList().size() > 1) {
            if (!verifyField(R.id.online_tools_branch, R.string.online_access_required_field)) {
                alertFlag = true;
            }
        }
        // Only first and last name are checked here; the employee birth date is sent by submitForm
        // without a check.
        if (this.employeeDisplay) {
            for (int assignedTo : new int[]{R.id.online_tools_employee_firstName, R.id.online_tools_employee_lastName}) {
                if (!verifyField(assignedTo, R.string.online_access_required_field)) {
                    alertFlag = true;
                }
            }
        }
        if (alertFlag) {
            displayAlert(getResString(R.string.screen_reg_requiredField));
        }
        return !alertFlag;
    }

    /**
     * Left empty; this screen opens other screens only from taskComplete.
     */
    @Override
    public void startNextActivit() {
    }

    /**
     * Adds the entered values to the received form JSON, rebuilds the user's phone list from the
     * rows, and posts the JSON to URL. The server's answer arrives later through taskComplete.
     */
    @Override
    public boolean submitForm() throws Exception {
        // put replaces any value the incoming form already had under the same key; keys this
        // method does not set are sent back unchanged.
        this.formJson.put("FirstName", getValue(R.id.online_tools_firstName));
        this.formJson.put("EmailAddress", getValue(R.id.online_tools_email));
        this.formJson.put("LastName", getValue(R.id.online_tools_lastName));
        this.formJson.put("Gender", getValue(R.id.online_tools_gender));
        // Sent as an int only when a real branch exists; a selected value that is not numeric
        // makes parseInt throw out of submitForm.
        if (OnlineAccessUser.getInstance().getBranchList().size() > 1) {
            this.formJson.put("BranchId", Integer.parseInt(getValue(R.id.online_tools_branch)));
        }
        this.formJson.put("Location", getValue(R.id.online_tools_location));
        this.formJson.put("OrganizationId", OnlineAccessUser.getInstance().getOrganizationId());
        this.formJson.put("PreferredLanguage", getValue(R.id.online_tools_language));
        this.formJson.put("PreferredMethodContact", getValue(R.id.online_tools_preferred_method_contact));
        this.formJson.put("BirthDate", getValue(R.id.online_tools_dateOfBirth));
        this.formJson.put("PromotionalLiteratureEmailConsent", ((RadioButton) findViewById(R.id.online_tools_email_consent_yes)).isChecked());
        this.formJson.put("RequestType", getValue(R.id.online_tools_requestType));
        this.formJson.put("RequestorType", getValue(R.id.online_tools_eligibility));
        if (this.employeeDisplay) {
            this.formJson.put("EmployeeFirstName", getValue(R.id.online_tools_employee_firstName));
            this.formJson.put("EmployeeLastName", getValue(R.id.online_tools_employee_lastName));
            this.formJson.put("EmployeeBirthDate", getValue(R.id.online_tools_employee_dateOfBirth));
        }
        // AdditionalRequestors is always present, as an empty array when there are no rows, so the
        // key is not left out.
        if (this.individualList != null && this.individualList.size() > 0) {
            JSONArray array = new JSONArray();
            for (LinearLayout ll : this.individualList) {
                JSONObject obj = new JSONObject();
                obj.put("BirthDate", getValue(ll, R.id.online_tools_individual_dateOfBirth));
                obj.put("FirstName", getValue(ll, R.id.online_tools_individual_first_name));
                obj.put("LastName", getValue(ll, R.id.online_tools_individual_last_name));
                obj.put("RelationType", getValue(ll, R.id.online_tools_individual_dependentType));
                array.put(obj);
            }
            this.formJson.put("AdditionalRequestors", array);
        } else {
            this.formJson.put("AdditionalRequestors", new JSONArray());
        }
        // The selected language and email are stored on the singleton, so they are in place if
        // this screen is opened again.
        OnlineAccessUser user = OnlineAccessUser.getInstance();
        user.setSelectedPreferredLanguage(getValue(R.id.online_tools_language));
        user.setEmail(getValue(R.id.online_tools_email));
        List<OnlineAccessUser.PhoneIndividuals> phones = new ArrayList<>();
        if (this.phoneList != null && this.phoneList.size() > 0) {
            JSONArray array = new JSONArray();
            for (LinearLayout ll : this.phoneList) {
                JSONObject obj = new JSONObject();
                obj.put("PhoneType", getValue(ll, R.id.online_tools_phoneType));
                obj.put("PhoneNumber", getValue(ll, R.id.online_tools_telephone));
                obj.put("LeaveMessage", ((RadioButton) ll.findViewById(R.id.online_tools_leave_message_yes)).isChecked());
                array.put(obj);
                // The JSON uses getValue for each row, while the user's phone list uses
                // getTextValue for number and type. The constructor order is number, type, then
                // leave-message flag.
                phones.add(user.new PhoneIndividuals(getTextValue(ll, R.id.online_tools_telephone), getTextValue(ll, R.id.online_tools_phoneType), ((RadioButton) ll.findViewById(R.id.online_tools_leave_message_yes)).isChecked()));
            }
            this.formJson.put("PhoneInfoList", array);
        } else {
            this.formJson.put("PhoneInfoList", new JSONArray());
        }
        // The old phone list is replaced as a whole, so deleted rows do not stay in it.
        user.setPhones(phones);
        // The task calls back into taskComplete with the response.
        new OnlineToolsGeneralSubmitTask(this, this, URL).execute(this.formJson);
        return false;
    }

    /**
     * A key that is malformed in the form JSON leaves that list null; a missing one leaves the
     * placeholder alone.
     */
    private void loadOnlineAccessUserFromJSON(JSONObject formObject, OnlineAccessUser user) {
        // These four lists come from the server form; loadOnlineAccessUser then adds the fixed
        // local lists.
        user.setBranchList(getSelectItems(formObject, "BranchList"));
        user.setRelationTypes(getSelectItems(formObject, "RelationTypes"));
        user.setRequestorTypeList(getSelectItems(formObject, "RequestorTypeList"));
        user.setRequestTypeList(getSelectItems(formObject, "RequestTypeList"));
        loadOnlineAccessUser(user);
    }

    /**
     * Builds the fixed gender, language, contact-method and phone-type lists. Each starts with a
     * placeholder whose value is null, and the codes after it ("M", "en", "email", "HOME" and so
     * on) are what the spinners hold as values.
     */
    private void loadOnlineAccessUser(OnlineAccessUser user) {
        List<SelectItem> genders = new ArrayList<>(3);
        genders.add(new SelectItem(null, getResString(R.string.online_access_select)));
        genders.add(new SelectItem("M", getResString(R.string.online_access_male)));
        genders.add(new SelectItem("F", getResString(R.string.online_access_female)));
        user.setGender(genders);
        List<SelectItem> languages = new ArrayList<>(3);
        languages.add(new SelectItem(null, getResString(R.string.online_access_select)));
        languages.add(new SelectItem("en", getResString(R.string.online_access_preferred_english)));
        languages.add(new SelectItem("fr", getResString(R.string.online_access_preferred_french)));
        user.setPreferredLanguage(languages);
        List<SelectItem> contactMethods = new ArrayList<>(3);
        contactMethods.add(new SelectItem(null, getResString(R.string.online_access_select)));
        contactMethods.add(new SelectItem("email", getResString(R.string.online_access_preferred_method_email)));
        contactMethods.add(new SelectItem("phone", getResString(R.string.online_access_preferred_method_phone)));
        user.setPreferredContactMethod(contactMethods);
        List<SelectItem> phoneTypes = new ArrayList<>(4);
        phoneTypes.add(new SelectItem(null, getResString(R.string.online_access_select)));
        phoneTypes.add(new SelectItem("HOME", getResString(R.string.online_access_phone_type_home)));
        phoneTypes.add(new SelectItem("CELL", getResString(R.string.online_access_phone_type_cell)));
        phoneTypes.add(new SelectItem("OFFICE", getResString(R.string.online_access_phone_type_office)));
        user.setPhoneType(phoneTypes);
    }

    /**
     * Binds every top-level spinner to its list and attaches the listeners that show or hide the
     * employee and individuals sections.
     */
    private void loadUI(OnlineAccessUser user) {
        loadSpinner(R.id.online_tools_branch, user.getBranchList());
        loadSpinner(R.id.online_tools_eligibility, user.getRequestorTypeList());
        loadSpinner(R.id.online_tools_requestType, user.getRequestTypeList());
        loadSpinner(R.id.online_tools_gender, user.getGender());
        loadSpinner(R.id.online_tools_language, user.getPreferredLanguage());
        loadSpinner(R.id.online_tools_preferred_method_contact, user.getPreferredContactMethod());
        // Only the first telephone row from the layout is bound here; addPhone binds each later
        // row.
        loadSpinner(findViewById(R.id.online_tools_telphone0), R.id.online_tools_phoneType, user.getPhoneType());
        Spinner spnMS = (Spinner) findViewById(R.id.online_tools_eligibility);
        // Selecting DEPEND or SPOUSEPR shows the employee section and sets employeeDisplay. Any
        // other item hides it and clears the flag, which also drops the employee fields from
        // checks and submission.
        spnMS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SelectItem selectedItem = (SelectItem) parent.getItemAtPosition(pos);
                LinearLayout ll = (LinearLayout) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_employee_details_ll);
                if ("DEPEND".equalsIgnoreCase(selectedItem.getValue()) || "SPOUSEPR".equalsIgnoreCase(selectedItem.getValue())) {
                    OnlineToolsStep8Activity.this.employeeDisplay = true;
                    ll.setVisibility(View.VISIBLE);
                    return;
                }
                OnlineToolsStep8Activity.this.employeeDisplay = false;
                ll.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        Spinner spnRT = (Spinner) findViewById(R.id.online_tools_requestType);
        // Request type "1" clears and hides the individuals section if it is shown. Type "2" shows
        // it with one fresh row if it is hidden. Other values leave the section as it is.
        spnRT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SelectItem selectedItem = (SelectItem) parent.getItemAtPosition(pos);
                if ("1".equalsIgnoreCase(selectedItem.getValue())) {
                    if (OnlineToolsStep8Activity.this.displayIndividuals) {
                        RelativeLayout rl = (RelativeLayout) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_individuals_controls);
                        rl.setVisibility(View.GONE);
                        LinearLayout ll = (LinearLayout) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_individuals_list);
                        // The views and the list are both reset, so later checks and the
                        // submission see no individuals.
                        ll.removeAllViews();
                        OnlineToolsStep8Activity.this.individualList = new ArrayList<>();
                        ll.setVisibility(View.GONE);
                        OnlineToolsStep8Activity.this.displayIndividuals = false;
                    }
                } else if ("2".equalsIgnoreCase(selectedItem.getValue()) && !OnlineToolsStep8Activity.this.displayIndividuals) {
                    RelativeLayout rl = (RelativeLayout) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_individuals_controls);
                    rl.setVisibility(View.VISIBLE);
                    LinearLayout ll = (LinearLayout) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_individuals_list);
                    // Starts a new list holding one row, which replaces any earlier one.
                    OnlineToolsStep8Activity.this.individualList = new ArrayList<>();
                    LinearLayout individual = (LinearLayout) OnlineToolsStep8Activity.this.getLayoutInflater().inflate(R.layout.screen_online_tools_individual, null, true);
                    OnlineToolsStep8Activity.this.loadSpinner(individual, R.id.online_tools_individual_dependentType, user.getRelationTypes());
                    // The first row gets viewId as its id; addIndividuals later reads the last
                    // row's id to make the next tag.
                    individual.setId(OnlineToolsStep8Activity.this.viewId);
                    // Index 0 places the row at the top of the individuals container.
                    ll.addView(individual, 0);
                    OnlineToolsStep8Activity.this.individualList.add(individual);
                    ll.setVisibility(View.VISIBLE);
                    OnlineToolsStep8Activity.this.displayIndividuals = true;
                    // Called each time the section opens; setOnClickListener replaces the previous
                    // listeners, so clicks do not run twice.
                    OnlineToolsStep8Activity.this.wireAdditionalIndividualBtm();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Wires the telephone add and delete buttons. Add stops taking clicks at four rows, and delete
     * never removes the last remaining row.
     */
    private void wireTelephoneAddRemoveBtm(final OnlineAccessUser user) {
        ImageButton addBtm = (ImageButton) findViewById(R.id.online_tools_telephone_add);
        addBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineToolsStep8Activity.this.addPhone();
                // addPhone runs before the count check. Clicking with three rows makes four and
                // then disables the button.
                if (OnlineToolsStep8Activity.this.phoneList.size() >= 4) {
                    ImageButton addBtm2 = (ImageButton) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_telephone_add);
                    addBtm2.setClickable(false);
                }
            }
        });
        ImageButton deleteBtm = (ImageButton) findViewById(R.id.online_tools_telephone_delete);
        deleteBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnlineToolsStep8Activity.this.phoneList.size() > 1) {
                    LinearLayout ll = (LinearLayout) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_telephone_list);
                    // Only the last row is removed, from both the container and the list, so the
                    // two stay in the same order.
                    ll.removeView(OnlineToolsStep8Activity.this.phoneList.get(OnlineToolsStep8Activity.this.phoneList.size() - 1));
                    OnlineToolsStep8Activity.this.phoneList.remove(OnlineToolsStep8Activity.this.phoneList.size() - 1);
                    ImageButton addBtm2 = (ImageButton) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_telephone_add);
                    addBtm2.setClickable(true);
                }
            }
        });
    }

    /**
     * Inflates a telephone row, inserts it right after the current last row in the container,
     * binds its phone-type spinner and appends it to phoneList.
     */
    private void addPhone() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.online_tools_telephone_list);
        int idx = ll.indexOfChild(this.phoneList.get(this.phoneList.size() - 1));
        LinearLayout telephone = (LinearLayout) getLayoutInflater().inflate(R.layout.screen_online_tools_telephone, null, true);
        // The tag is the previous last row's id plus one.
        telephone.setTag(Integer.valueOf(this.phoneList.get(this.phoneList.size() - 1).getId() + 1));
        ll.addView(telephone, idx + 1);
        loadSpinner(telephone, R.id.online_tools_phoneType, this.user.getPhoneType());
        this.phoneList.add(telephone);
    }

    /**
     * Wires the individuals add and delete buttons; add stops taking clicks at six rows and delete
     * keeps at least one.
     */
    private void wireAdditionalIndividualBtm() {
        ImageButton addBtm = (ImageButton) findViewById(R.id.online_tools_individuals_add);
        addBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineToolsStep8Activity.this.addIndividuals();
                // With five rows, a click adds the sixth and then disables the button.
                if (OnlineToolsStep8Activity.this.individualList.size() >= 6) {
                    ImageButton addBtm2 = (ImageButton) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_individuals_add);
                    addBtm2.setClickable(false);
                }
            }
        });
        ImageButton deleteBtm = (ImageButton) findViewById(R.id.online_tools_individuals_delete);
        deleteBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnlineToolsStep8Activity.this.individualList.size() > 1) {
                    LinearLayout ll = (LinearLayout) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_individuals_list);
                    ll.removeView(OnlineToolsStep8Activity.this.individualList.get(OnlineToolsStep8Activity.this.individualList.size() - 1));
                    OnlineToolsStep8Activity.this.individualList.remove(OnlineToolsStep8Activity.this.individualList.size() - 1);
                    ImageButton addBtm2 = (ImageButton) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_individuals_add);
                    addBtm2.setClickable(true);
                }
            }
        });
    }

    /**
     * Inflates an individual row, inserts it after the current last row, tags it, binds its
     * relation-type spinner and appends it to individualList.
     */
    private void addIndividuals() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.online_tools_individuals_list);
        int idx = 0;
        int tagId = this.viewId;
        // With an empty list, the position stays 0, so the row goes to index 1 and is tagged with
        // viewId. Otherwise the tag is the last row's id plus one.
        if (this.individualList.size() != 0) {
            idx = ll.indexOfChild(this.individualList.get(this.individualList.size() - 1));
            tagId = this.individualList.get(this.individualList.size() - 1).getId() + 1;
        }
        LinearLayout individual = (LinearLayout) getLayoutInflater().inflate(R.layout.screen_online_tools_individual, null, true);
        individual.setTag(Integer.valueOf(tagId));
        ll.addView(individual, idx + 1);
        loadSpinner(individual, R.id.online_tools_individual_dependentType, this.user.getRelationTypes());
        this.individualList.add(individual);
    }

    /**
     * Returns the placeholder followed by the server entries, so 3 entries give 4 items. A missing
     * key gives the placeholder alone. Any entry lacking Value, Text or Selected gives null for the
     * whole list.
     */
    private List<SelectItem> getSelectItems(JSONObject jsonObject, String key) {
        if (!jsonObject.has(key)) {
            List<SelectItem> list = new ArrayList<>(1);
            list.add(new SelectItem(null, getResString(R.string.online_access_select)));
            return list;
        }
        try {
            JSONArray array = jsonObject.getJSONArray(key);
            // Capacity is one larger than the array to leave room for the placeholder.
            List<SelectItem> list = new ArrayList<>(array.length() + 1);
            list.add(new SelectItem(null, getResString(R.string.online_access_select)));
            for (int j = 0; j < array.length(); j++) {
                JSONObject obj = array.getJSONObject(j);
                list.add(new SelectItem(obj.getString("Value"), obj.getString("Text"), obj.getBoolean("Selected")));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    protected void loadSpinner(int assignedTo, List<SelectItem> list) {
        loadSpinner(null, assignedTo, list);
    }

    /**
     * With a parent, the spinner is looked up inside that row, so rows that reuse the same ids
     * each get their own spinner. With a null parent, it is looked up in the whole activity.
     */
    protected void loadSpinner(View parent, int assignedTo, List<SelectItem> list) {
        Spinner spinner;
        if (parent != null) {
            spinner = (Spinner) parent.findViewById(assignedTo);
        } else {
            spinner = (Spinner) findViewById(assignedTo);
        }
        // ArrayAdapter shows each SelectItem through its toString.
        ArrayAdapter<Object> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list.toArray());
        spinnerArrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
        spinner.setFocusable(true);
        spinner.setAdapter(spinnerArrayAdapter);
        // Hide the soft keyboard when a spinner is touched
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any view in the window would give the same window token; the last name field is
                // used to get it.
                EditText lastNameEditText = (EditText) OnlineToolsStep8Activity.this.findViewById(R.id.online_tools_lastName);
                InputMethodManager imm = (InputMethodManager) OnlineToolsStep8Activity.this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lastNameEditText.getWindowToken(), 0);
                // Returning false lets the spinner still handle the touch and open its drop-down.
                return false;
            }
        });
    }
}
