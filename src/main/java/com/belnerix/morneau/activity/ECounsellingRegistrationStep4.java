/*
 * Fourth screen of the e-counselling registration wizard: it collects the client's name, phones,
 * home address, emergency contact, birth date and employment choices, then posts them to the
 * server. The Registration model arrives in the launching intent's "data" extra. validate checks
 * the widgets, and updateSaveModel copies widget values into the model. submitForm reads only the
 * model, not the widgets, so it sends whatever updateSaveModel last stored, as an "ec__STEP4"
 * request run by a RegistrationTask against model.getUrl(). The task reports back through
 * RegistrationTaskComplete, which moves on to Step5 only when the reply contains the "ec__STEP5"
 * marker.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.belnerix.morneau.data.Registration;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.RegistrationTask;
import com.belnerix.morneau.util.ScreenUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Captures the client's personal, contact and employment information.
 */
public class ECounsellingRegistrationStep4 extends ECounsellingRegistrationBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_e_counselling_register_step4);

		setCancelButton(R.id.reg_step4_cancel_btm);

		// The model is taken from the previous screen's intent, and every later method
		// dereferences it without a null check, so this screen must be started with a "data"
		// extra.
		model = (Registration) getIntent().getSerializableExtra("data");

		Button b = (Button) findViewById(R.id.reg_step4_next_btm);
		b.setOnClickListener(listener);

		// Target for the next step; Step5 likewise reads its model from a "data" extra.
		nextIntent = new Intent(ECounsellingRegistrationStep4.this,
				ECounsellingRegistrationStep5.class);

		// privacy
		Spinner s = (Spinner) findViewById(R.id.reg_step4_followUpMethod);
		// Each spinner is filled from a string-array resource. The int read back from each
		// dropdown is later used in submitForm as an index into a matching *_CHOICES_HTML array,
		// so each resource and its array must keep the same order and length.
		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this,
				R.array.screen_reg_step4_privacyFollowOptions,
				android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		s.setAdapter(aa);
		// Preselects the fourth follow-up option (index 3); the other spinners start at their
		// first entry, which is the Spinner default.
		s.setSelection(3);

		// gender
		s = (Spinner) findViewById(R.id.reg_step4_gender);
		aa = ArrayAdapter.createFromResource(this,
				R.array.screen_reg_step4_genderOptions,
				android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		s.setAdapter(aa);

		// client category
		s = (Spinner) findViewById(R.id.reg_step4_clientCategory);
		aa = ArrayAdapter.createFromResource(this,
				R.array.screen_reg_step4_clientCategoryOptions,
				android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		s.setAdapter(aa);

		// work status category
		s = (Spinner) findViewById(R.id.reg_step4_workStatus);
		aa = ArrayAdapter.createFromResource(this,
				R.array.screen_reg_step4_workStatusOptions,
				android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		s.setAdapter(aa);

		// work experience category
		s = (Spinner) findViewById(R.id.reg_step4_yearsOfService);
		aa = ArrayAdapter.createFromResource(this,
				R.array.screen_reg_step4_yearsOfServiceOptions,
				android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		s.setAdapter(aa);

		// log the screen visit
		new LoggingTask().execute("step3", "EcounsellingRegistration",
				LoggingTask.LOGGING_URL);

	}

	@Override
	public boolean validate() {
		// Each check returns false at the first failing field, so later fields are not examined
		// and problems surface in the order below.
		boolean validateOK = true;

		// validate first name
		View v = findViewById(R.id.reg_step4_firstName);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validate last name
		v = findViewById(R.id.reg_step4_lastName);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validateion of telephone
		v = findViewById(R.id.reg_step4_telephoneBus);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// The business number must be present (checkField) and also pass checkTelephone;
		// submitForm later takes its first three characters as the area code.
		if (checkTelephone(((EditText) findViewById(R.id.reg_step4_telephoneBus))
				.getText().toString()) == false) {
			return false;
		}

		// validateion of home and mobile phone
		v = findViewById(R.id.reg_step4_telephoneHome);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		if (checkTelephone(((EditText) findViewById(R.id.reg_step4_telephoneHome))
				.getText().toString()) == false) {
			return false;
		}

		// mobile number is optional
		EditText mobile = ((EditText) findViewById(R.id.reg_step4_telephoneMobile));
		// Mobile is checked only when something was typed; an empty field passes and is later sent
		// as a blank area code and number.
		if (StringUtil.isNullorEmpty(mobile.getText().toString()) == false) {
			if (checkTelephone(mobile.getText().toString()) == false) {
				return false;
			}
		}

		// validate home address
		v = findViewById(R.id.reg_step4_addresStreet);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validate home address
		v = findViewById(R.id.reg_step4_addresCity);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validate home address
		v = findViewById(R.id.reg_step4_addresPostalCode);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validate home address
		v = findViewById(R.id.reg_step4_addresProvince);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validate home address
		v = findViewById(R.id.reg_step4_addresCountry);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validateion of emergency info
		v = findViewById(R.id.reg_step4_emergencyInformationName);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validateion of emergency info
		v = findViewById(R.id.reg_step4_emergencyInformationTelephone);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		if (checkTelephone(((EditText) findViewById(R.id.reg_step4_emergencyInformationTelephone))
				.getText().toString()) == false) {
			return false;
		}

		// validate options
		v = findViewById(R.id.reg_step4_gender);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		v = findViewById(R.id.reg_step4_clientCategory);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		v = findViewById(R.id.reg_step4_workStatus);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		v = findViewById(R.id.reg_step4_yearsOfService);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		v = findViewById(R.id.reg_step4_occuption);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// validate options
		v = findViewById(R.id.reg_step4_location);
		validateOK = checkField(v);
		if (validateOK == false)
			return false;

		// Reached only when every check above passed, so this is always true; division is never
		// checked here.
		return validateOK;
	}

	@Override
	public boolean submitForm() {
		// The capacity of 2 is only an initial size, and the HashMap grows as the entries below
		// are added. Keys are the server's form-field names, and "action" names the step being
		// submitted.
		HashMap<String, String> parametes = new HashMap<String, String>(2);
		parametes.put("action", "ec__STEP4");

		parametes.put("ec__fname", model.getFirstName());
		parametes.put("ec__lname", model.getLastName());
		parametes.put("ec__division", model.getDivison());

		String phoneParm = model.getPhoneBus();
		// Phones are stored as one string and split for the server: "6135551234" gives the area
		// code "613" and the number "5551234". A value shorter than three characters would make
		// substring throw.
		String areaCode = phoneParm.substring(0, 3);
		String number = phoneParm.substring(3);
		parametes.put("ec__telephone_business_ac", areaCode);
		parametes.put("ec__telephone_business", number);
		// Discreet-message flags are sent as the literal strings "Yes" or "No".
		parametes.put("ec__leave_msg_business",
				(model.isDiscreetMsgBus() ? "Yes" : "No"));

		phoneParm = model.getPhoneHome();
		areaCode = phoneParm.substring(0, 3);
		number = phoneParm.substring(3);
		parametes.put("ec__telephone_home_ac", areaCode);
		parametes.put("ec__telephone_home", number);
		parametes.put("ec__leave_msg_home",
				(model.isDiscreetMsgHome() ? "Yes" : "No"));

		// for mobile number, it is possible that it is not set
		phoneParm = model.getPhoneMobile();
		// updateSaveModel stores an empty string for an unset mobile, so this branch sends an
		// empty area code and number instead of calling substring on it.
		if (StringUtil.isNullorEmpty(phoneParm)) {
			areaCode = "";
			number = "";
		} else {
			areaCode = phoneParm.substring(0, 3);
			number = phoneParm.substring(3);
		}
		parametes.put("ec__telephone_mobile_ac", areaCode);
		parametes.put("ec__telephone_mobile", number);
		parametes.put("ec__leave_msg_mobile",
				(model.isDiscreetMsgMobile() ? "Yes" : "No"));

		parametes.put("ec__street", model.getHomeStreet());
		parametes.put("ec__city", model.getHomeCity());
		parametes.put("ec__province", model.getHomeProvince());
		parametes.put("ec__postalcode", model.getHomePostal());
		parametes.put("ec__country", model.getHomeCountry());

		String emergencyPhone = model.getEmergencyContactTelephone();
		areaCode = emergencyPhone.substring(0, 3);
		number = emergencyPhone.substring(3);
		parametes.put("ec__telephone_emergency_ac", areaCode);
		parametes.put("ec__telephone_emergency", number);

		parametes.put("ec__telephone_emergency_name",
				model.getEmergencyContactName());

		// Dropdown positions are translated to the server's option values by indexing the
		// *_CHOICES_HTML arrays; a position past an array's end would throw
		// ArrayIndexOutOfBoundsException.
		parametes.put("ec__satisfaction_followup",
				FOLLOW_UP_METHOD_CHOICES_HTML[model.getFollowUpMethod()]);

		parametes.put("ec__gender", GENDER_CHOICES_HTML[model.getGender()]);

		parametes.put("ec__client_category",
				CLIENT_CATEGORY_CHOICES_HTML[model.getClientCategory()]);

		// The birth date is stored as epoch milliseconds and broken into day, month and year in
		// the device's default time zone.
		Date d = new Date(model.getBirthDate());
		Calendar c = Calendar.getInstance();
		c.setTime(d);

		parametes.put("ec__dobDD", c.get(Calendar.DAY_OF_MONTH) + "");
		// Calendar.MONTH is zero-based, so March (2) is sent as "3".
		parametes.put("ec__dobMM", (c.get(Calendar.MONTH) + 1)+ "");
		parametes.put("ec__dobYYYY",c.get(Calendar.YEAR) + "");

		parametes.put("ec__work_status",
				WORK_STATUS_CHOICES_HTML[model.getWorkStatus()]);

		parametes.put("ec__years_of_service",
				YEARS_SERVICE_CHOICES_HTML[model.getYearsService()]);

		parametes.put("ec__occupation", model.getOccupation());

		parametes.put("ec__location", model.getLocation());

		parametes.put("ec__client_id", model.getClientId());
		parametes.put("ec__case_id", model.getCaseId());

		// The activity is passed to the task twice; the result comes back asynchronously through
		// RegistrationTaskComplete below.
		RegistrationTask pt = new RegistrationTask(ECounsellingRegistrationStep4.this,
				ECounsellingRegistrationStep4.this, parametes);
		pt.execute(model.getUrl());

		// Returns true as soon as the request is started; the outcome is only known later in
		// RegistrationTaskComplete.
		return true;
	}

	@Override
	public void updateSaveModel() {
		model.setFirstName(getFieldValue(R.id.reg_step4_firstName));
		model.setLastName(getFieldValue(R.id.reg_step4_lastName));
		String s = getFieldValue(R.id.reg_step4_division);
		// Division and mobile are optional, so a null from getFieldValue becomes an empty string;
		// the other fields are stored as returned.
		model.setDivison((s == null ? "" : s));

		model.setPhoneBus(getFieldValue(R.id.reg_step4_telephoneBus));
		model.setPhoneHome(getFieldValue(R.id.reg_step4_telephoneHome));
		s = getFieldValue(R.id.reg_step4_telephoneMobile);
		model.setPhoneMobile(s == null ? "" : s);

		model.setHomeStreet(getFieldValue(R.id.reg_step4_addresStreet));
		model.setHomeCity(getFieldValue(R.id.reg_step4_addresCity));
		model.setHomeProvince(getFieldValue(R.id.reg_step4_addresProvince));
		model.setHomePostal(getFieldValue(R.id.reg_step4_addresPostalCode));
		model.setHomeCountry(getFieldValue(R.id.reg_step4_addresCountry));

		// Each discreet-message flag is true when the first radio button of its pair is checked.
		model.setDiscreetMsgBus(getRadioButtonValue(R.id.screen_reg_step4_telephoneBusDiscrete_RB_1));
		model.setDiscreetMsgHome(getRadioButtonValue(R.id.screen_reg_step4_telephoneHomeDiscrete_RB_1));
		model.setDiscreetMsgMobile(getRadioButtonValue(R.id.screen_reg_step4_telephoneMobileDiscrete_RB_1));

		model.setEmergencyContactName(getFieldValue(R.id.reg_step4_emergencyInformationName));
		model.setEmergencyContactTelephone(getFieldValue(R.id.reg_step4_emergencyInformationTelephone));
		model.setFollowUpMethod(getDropDownValue(R.id.reg_step4_followUpMethod));
		model.setGender(getDropDownValue(R.id.reg_step4_gender));
		model.setClientCategory(getDropDownValue(R.id.reg_step4_clientCategory));
		model.setWorkStatus(getDropDownValue(R.id.reg_step4_workStatus));
		model.setYearsService(getDropDownValue(R.id.reg_step4_yearsOfService));
		model.setOccupation(getFieldValue(R.id.reg_step4_occuption));
		model.setLocation(getFieldValue(R.id.reg_step4_location));

		// Saved as epoch milliseconds, which submitForm turns back into day, month and year.
		DatePicker picker = (DatePicker) findViewById(R.id.reg_step3_dateOfBirth);
		Date d = ScreenUtil.getDateFromDatePicket(picker);
		model.setBirthDate(d.getTime());

	}

	@Override
	public void RegistrationTaskComplete(ResultData result) {

		// A successful result is not enough on its own: the returned page must contain the
		// "ec__STEP5" marker, and any other page shows the processing-error alert instead of
		// advancing.
		if (ResultData.SUCCESSFUL.equalsIgnoreCase(result.getResult()) == true) {
			// the response must lead to the next step
			String html = (String) result.getData();

			if (html.indexOf("ec__STEP5") != -1) {
				nextActivity();
			} else {
				displayAlert(getResources().getString(
						R.string.general_msg_connecting_to_server_processing_error));
			}

		} else {
			// Connection failures get their own message; every other non-success result falls back
			// to the processing-error text.
			if (ResultData.ERROR_CONNECTING.equalsIgnoreCase(result
					.getResult()) == true) {
				displayAlert(getResources().getString(
						R.string.general_msg_connecting_to_server_error));
			} else {
				displayAlert(getResources().getString(
						R.string.general_msg_connecting_to_server_processing_error));
			}
		}
	}

}
