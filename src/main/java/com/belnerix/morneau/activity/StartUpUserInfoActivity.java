/*
 * Collects the user's first name, last name, email, company and location, pre-filling all of them
 * except location from UserCache, and posts them through OnlineToolsGeneralSubmitTask; the reply
 * comes back to taskComplete. Remind Me Later and Don't Ask Again instead record a registration
 * status in the GeneralData extra and save it. The "fromProfile" extra turns the second button
 * into a plain cancel, hides the third and lets Back work. Without that extra, Back is swallowed,
 * so the user has to pick a button.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.UserCache;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;
import com.belnerix.morneau.task.SaveGeneralDataTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StartUpUserInfoActivity extends OnlineToolsBaseActivity implements
		GenericWithDataAsyncDelegate {

	/**
	 * Registration state received as the "data" extra; it is updated and saved by Remind Me Later,
	 * Don't Ask Again and a successful submit, but not by the profile cancel.
	 */
	GeneralData generalData;
	private boolean fromProfile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screen_start_up_user_info);
		UserCache cache = UserCache.getInstance(this);
		((EditText) findViewById(R.id.first_name))
				.setText(cache.getFirstName());
		((EditText) findViewById(R.id.last_name)).setText(cache.getLastName());
		((EditText) findViewById(R.id.emailAddress)).setText(cache.getEmail());
		((EditText) findViewById(R.id.company)).setText(cache.getCompany());
		Intent intent = this.getIntent();
		generalData = (GeneralData) intent.getSerializableExtra("data");
		fromProfile = intent.getBooleanExtra("fromProfile", false);
		// resize the layout when the keyboard is shown
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// I Agree Button
		Button iAgreeButn = (Button) findViewById(R.id.iAgree);
		iAgreeButn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// verify the fields
				// verifyFields returns true when a required field is empty, so the form is only
				// submitted on false.
				if (!verifyFields()) {
					// Any exception thrown by submitForm is caught here and ends the click with no
					// further action.
					try {
						new LoggingTask().execute(new String[] {
								"SubmitEmail", "EmailCapture",
								LoggingTask.LOGGING_URL });
						// submit the form
						submitForm();
					} catch (Exception e) {
						// the form errored out
					}
				}

			}
		});
		// Remind Me Later Button
		Button remindMeLaterButn = (Button) findViewById(R.id.remindMe);
		// When opened from the profile, the button is relabelled and only closes the screen,
		// leaving the stored registration status unchanged.
		if (fromProfile) {
			remindMeLaterButn.setText(getResString(R.string.cancel_all));
			remindMeLaterButn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					new LoggingTask().execute(new String[] { "Cancel",
							"EmailCapture", LoggingTask.LOGGING_URL });
					finish();
				}
			});
		} else {
			// update the user reg status
			remindMeLaterButn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					new LoggingTask().execute(new String[] { "RemindMeLater",
							"EmailCapture", LoggingTask.LOGGING_URL });
					// set the user reg count to 0
					generalData.setUserRegStatusCount(0);
					generalData
							.setUserRegStatus(GeneralData.USER_REG_STATUS_REMIND_ME);
					// save it
					new SaveGeneralDataTask(StartUpUserInfoActivity.this,
							generalData).execute();
					// finish the activity
					finish();
				}
			});
		}
		// Dont Ask Again Button
		Button dontAskAgainButn = (Button) findViewById(R.id.dontAskAgainBtm);
		if (fromProfile) {
			// INVISIBLE hides the button but keeps its space in the layout; its listener below is
			// still attached.
			dontAskAgainButn.setVisibility(View.INVISIBLE);
		}
		dontAskAgainButn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new LoggingTask().execute(new String[] { "DeclineEmail",
						"EmailCapture", LoggingTask.LOGGING_URL });
				// set the user reg count to 0
				generalData.setUserRegStatusCount(0);
				generalData
						.setUserRegStatus(GeneralData.USER_REG_STATUS_DECLINE);
				// save it
				new SaveGeneralDataTask(StartUpUserInfoActivity.this,
						generalData).execute();
				// finish the activity
				finish();

			}
		});
	}

	/**
	 * Checks first name, last name and email with verifyField; the loop does not stop at the first
	 * failure, so every required field is checked, while company and location are optional.
	 * Returns true, after showing one fill-in-fields alert, when any check fails, and false when
	 * all of them pass.
	 */
	@Override
	public boolean verifyFields() {
		boolean result = false;
		int requiredFields[] = { R.id.first_name, R.id.last_name,
				R.id.emailAddress };
		boolean validateFields[] = new boolean[requiredFields.length];
		boolean valid = true;
		for (int counter = 0; counter < requiredFields.length; counter++) {
			validateFields[counter] = this.verifyField(requiredFields[counter],
					R.string.field_required);

			if (!validateFields[counter]) {
				valid = false;
			}
		}

		if (!valid) {
			this.displayAlert(getResString(R.string.fill_in_fields));
			result = true;
		}
		return result;
	}

	/**
	 * Builds the JSON body from the five form fields plus the device model, OS release, the
	 * language code resource and fixed app version and OS name strings, then starts the submit
	 * task. The server's answer arrives later in taskComplete, so the true returned here only
	 * means the request was started.
	 */
	@Override
	public boolean submitForm() throws Exception {

		// Generate the json body.
		JSONObject requestData = new JSONObject();
		requestData.put("FirstName", this.getValue(R.id.first_name));
		requestData.put("EmailAddress", this.getValue(R.id.emailAddress));
		requestData.put("LastName", this.getValue(R.id.last_name));
		requestData.put("CompanyName", this.getValue(R.id.company));
		requestData.put("Location", this.getValue(R.id.location));
		
		requestData.put("devicetype", Build.MODEL.toString());
		requestData.put("appversion", "5.0");
		requestData.put("osversion", Build.VERSION.RELEASE);
		requestData.put("language", getString(R.string.online_access_lanugage_code));
		requestData.put("osname", "Android");
		
		
		OnlineToolsGeneralSubmitTask submitTask = new OnlineToolsGeneralSubmitTask(
				this, this, "https://push.app-service.example/dc/dc.php");
		submitTask.execute(requestData);

		return true;
	}

	/**
	 * Left empty; after a successful submit, taskComplete closes the screen itself.
	 */
	@Override
	public void startNextActivit() {
	}

	/**
	 * Back is consumed by returning true without the default handling, unless the screen was
	 * opened with fromProfile.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean doSuper = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!fromProfile) {
				doSuper = false;
			}
		}
		if (doSuper) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	/**
	 * A null result or ERROR_CONNECTING shows the server error alert and returns before the data
	 * is cast to a JSONObject. When "success" is true, the status becomes COMPLETED with a count
	 * of 0 and is saved, the four text fields are copied into UserCache, and the screen closes.
	 * Otherwise the "reason" inside "errors" is shown, and a missing key raises JSONException,
	 * which shows the generic server error.
	 */
	public void taskComplete(ResultData resultData) {
		JSONObject jsonObject = null;
		boolean success = false;
		if (resultData != null) {
			if (ResultData.ERROR_CONNECTING.equalsIgnoreCase(resultData
					.getResult())) {
				displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
				return;
			}
			jsonObject = (JSONObject) resultData.getData();
		} else {
			displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
			return;
		}
		try {
			success = jsonObject.getBoolean("success");
			if (success) {
				generalData.setUserRegStatusCount(0);
				generalData
						.setUserRegStatus(GeneralData.USER_REG_STATUS_COMPLETED);
				// save it
				new SaveGeneralDataTask(StartUpUserInfoActivity.this,
						generalData).execute();
				// save the information in the user cache
				UserCache cache = UserCache.getInstance(this);
				// Values are read from the fields when the reply arrives; location is sent to the
				// server but never cached.
				cache.setFirstName(((EditText) findViewById(R.id.first_name))
						.getText().toString());
				cache.setLastName(((EditText) findViewById(R.id.last_name))
						.getText().toString());
				cache.setEmail(((EditText) findViewById(R.id.emailAddress))
						.getText().toString());
				cache.setCompany(((EditText) findViewById(R.id.company))
						.getText().toString());
				cache.save(this);
				// finish it
				finish();
			} else {
				JSONObject errors = jsonObject.getJSONObject("errors");
				String errorMessage = null;
				if (errors != null) {
					errorMessage = errors.getString("reason");
				}
				this.displayAlert(errorMessage);
			}
		} catch (JSONException e) {
			this.displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
		}
	}
}
