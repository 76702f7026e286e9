/*
 * Shows a pre-chat survey in one of two layouts: an offline message form or an online queue form.
 * Both are prefilled from the user cache, validated, and sent as JSON by a background task.
 * onCreate starts a heartbeat task and picks the layout, and the submit button runs the matching
 * verify and submit methods. taskComplete then either rebuilds the screen from new chat data or
 * saves the entered values. Offline, it returns to the main tab screen; online, it opens a
 * progress dialog that heartBeatRun updates until an agent accepts. chatData, pd and
 * onlineSurveySubmitted are shared between taskComplete and heartBeatRun under a lock on this
 * activity.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.HeartBeatDelegate;
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.ChatData;
import com.belnerix.morneau.data.HeartBeatResult;
import com.belnerix.morneau.data.PreChatSurveyData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.UserCache;
import com.belnerix.morneau.task.DeletePreSurveyTask;
import com.belnerix.morneau.task.HeartBeatTask;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.PreSurveySubmitTask;
import com.belnerix.morneau.util.ScreenUtil;
import com.belnerix.morneau.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;

public class PreSurveyActivity extends BaseActivity implements GenericWithDataAsyncDelegate, HeartBeatDelegate{

	private HeartBeatTask hb;
	/**
	 * Stays null until an online submit succeeds; heartBeatRun does nothing while it is null.
	 */
	ProgressDialog pd = null;
	private AlertDialog backWarning;
	private PreChatSurveyData preSurvey;
	private ChatData chatData;
	/**Flag to determine if a user is currently in the queue or not*/
	private boolean onlineSurveySubmitted = false;
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Assigned before super.onCreate so the title is already set when the base class's
		// onCreate runs.
		title = getResources().getString(R.string.screen_name_pre_chat_survey);
		super.onCreate(savedInstanceState);
		Intent calledFrom = getIntent();
		calledFrom.getStringExtra("queue");
		chatData = (ChatData)calledFrom.getSerializableExtra("chatData");
		preSurvey = (PreChatSurveyData)calledFrom.getSerializableExtra("survey");
		// Passes this activity, which implements HeartBeatDelegate, so heartbeat results arrive in
		// heartBeatRun while the survey is shown.
		hb = HeartBeatTask.getInstance(chatData, this, true);
		hb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		LoggingTask logging = new LoggingTask();
		// The extra defaults to true, so an intent without "offline" gets the offline form.
		if (calledFrom.getBooleanExtra("offline", true)){
			logging.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]
					{ "OfflineSurvey", "FirstChat", LoggingTask.LOGGING_URL });
			setContentView(R.layout.screen_survey_offline);
			UserCache user = UserCache.getInstance(this);
			//Sync the fields on the screen with the valued stored in the cache if there are any
			((EditText)findViewById(R.id.chat_survey_offline_ef_first_name)).setText(user.getFirstName());
			((EditText)findViewById(R.id.chat_survey_offline_ef_last_name)).setText(user.getLastName());
			((EditText)findViewById(R.id.chat_survey_offline_ef_email)).setText(user.getEmail());
			((EditText)findViewById(R.id.chat_survey_offline_ef_company)).setText(user.getCompany());
			wireButtons(R.id.survey_offline_cancel_btm,R.id.survey_offline_submit_btm);
		}else{
			logging.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]
					{ "OnlineSurvey", "FirstChat", LoggingTask.LOGGING_URL });
			setContentView(R.layout.screen_survey_online);
			UserCache user = UserCache.getInstance(this);
			((EditText)findViewById(R.id.chat_survey_online_ef_first_name)).setText(user.getFirstName());
			((EditText)findViewById(R.id.chat_survey_online_ef_last_name)).setText(user.getLastName());
			((EditText)findViewById(R.id.chat_survey_online_ef_company_name)).setText(user.getCompany());
			wireButtons(R.id.survey_online_cancel_btm,R.id.survey_online_submit_btm);
			// Must run before the spinner selections below: setSelection needs the adapters in
			// place to find the positions.
			wireOnlineSurvey();
			//Check the lists to see if there is a stored value from the user cache - if there is set the spinners to the value
			if (user.getPhones() != null && user.getPhones().size() > 0){
				String[] optionValues = getResources().getStringArray(R.array.chat_survey_online_phone_type_options);
				// Only the first stored phone is used for prefilling.
				UserCache.PhoneIndividuals phones = user.getPhones().get(0);
				for (int x = 0;x < optionValues.length;++x){
					// The cache stores the spinner's display text, so it is matched
					// case-insensitively against the same string array; with no match the spinner
					// keeps its default selection.
					if (optionValues[x].equalsIgnoreCase(phones.getPhoneType())){
						((Spinner)findViewById(R.id.chat_survey_online_dd_phone_type)).setSelection(x);
						break;
					}
				}
				((EditText)findViewById(R.id.chat_survey_online_ef_phone_number)).setText(phones.getPhoneNumber());
			}
			if (!StringUtil.isNullorEmpty(user.getRequestorType())){
				String[] optionValues = getResources().getStringArray(R.array.chat_survey_online_employee_type_options);
				for (int x = 0;x < optionValues.length;++x){
					if (optionValues[x].equalsIgnoreCase(user.getRequestorType())){
						((Spinner)findViewById(R.id.chat_survey_online_dd_employee_type)).setSelection(x);
						break;
					}
				}
			}
			if (!StringUtil.isNullorEmpty(user.getSelectedGender())){
				String[] optionValues = getResources().getStringArray(R.array.chat_survey_online_gender_options);
				for (int x = 0;x < optionValues.length;++x){
					if (optionValues[x].equalsIgnoreCase(user.getSelectedGender())){
						((Spinner)findViewById(R.id.chat_survey_online_dd_gender)).setSelection(x);
						break;
					}
				}
			}
			if (user.getDob() != null){
				DatePicker dp = (DatePicker)findViewById(R.id.chat_survey_online_dp_date_of_birth);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(user.getDob());
				// Calendar.MONTH is zero-based, which is the month form that DatePicker.updateDate
				// takes, so no offset is needed.
				dp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			}
			// The disclaimer screen opens on top of the survey each time the online form is built.
			Intent chatDisclaimer = new Intent(PreSurveyActivity.this, ChatDisclaimerActivity.class);
			startActivity(chatDisclaimer);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the activity is not finished directly; the warning
		// dialog decides instead.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			ScreenUtil.backButtonDialog(this, this, R.string.back_warning, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Adds 14 years to the picked birth date and passes only if that moment is not after now. For
	 * example, a birth date exactly 14 years before today passes, while one a day later fails.
	 */
	private boolean checkBirthDate(){
		Date dob = ScreenUtil.getDateFromDatePicket((DatePicker)findViewById(R.id.chat_survey_online_dp_date_of_birth));
		Date today = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dob);
		calendar.add(Calendar.YEAR, 14);
		if (calendar.getTime().compareTo(today)<=0)
			return true;
		return false;
	}	
	
	/**
	 * The cancel button is handed to ScreenUtil, and the submit listener is built here. The
	 * listener reads chatData.isOffline() at click time, not the layout chosen in onCreate.
	 */
	private void wireButtons(int cancelButton,int submitButton){
		ScreenUtil.setCancelButton(this, this, cancelButton, true);
		((Button)findViewById(submitButton)).setOnClickListener(
			new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Online submits check required fields first and age second, each with its own
					// alert; nothing is sent unless both pass.
					if (chatData.isOffline())
						if (verifyOfflineSurvey())
							submitOfflineSurvey();
						else
							ScreenUtil.displayAlert(PreSurveyActivity.this, getResources().getString(R.string.chat_survey_required_fields));
					else
						if (verifyOnlineSurvey())
							if (checkBirthDate())
								submitOnlineSurvey();
							else
								ScreenUtil.displayAlert(PreSurveyActivity.this, getResources().getString(R.string.less_14));
						else
							ScreenUtil.displayAlert(PreSurveyActivity.this, getResources().getString(R.string.chat_survey_required_fields));
				}
			}
		);
	}
	
	/**
	 * Each of the six offline fields must be non-empty; the first empty one stops the check.
	 */
	public boolean verifyOfflineSurvey(){
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_offline_ef_first_name)))
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_offline_ef_last_name)))
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_offline_ef_company)))
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_offline_ef_email)))
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_offline_ef_subject)))
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_offline_ef_message)))
			return false;
		return true;
	}
	
	/**
	 * Copies the survey source JSON, overlays the escaped form values and sends it. The submit
	 * task gets this activity as delegate, so its result comes back through taskComplete.
	 */
	public void submitOfflineSurvey(){
		try{
			LoggingTask logging = new LoggingTask();
			// Logged before the JSON is parsed, so the attempt is recorded even if parsing fails.
			logging.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ "SubmitOfflineSurvey", "FirstChat", LoggingTask.LOGGING_URL });
			JSONObject source = new JSONObject(preSurvey.getPreSurveySource());
			source.put("FirstName", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_offline_ef_first_name));
			source.put("LastName", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_offline_ef_last_name));
			source.put("Company", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_offline_ef_company));
			source.put("EmailAddress", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_offline_ef_email));
			source.put("Subject", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_offline_ef_subject));
			source.put("Message", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_offline_ef_message));
			PreSurveySubmitTask task = new PreSurveySubmitTask(this, this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
		}catch (Exception e){
			ScreenUtil.displayAlert(this, getResources().getString(R.string.chat_survey_submiting_error));
		}
	}
	
	/**
	 * A spinner value of 0 is taken as "nothing chosen" for employee type, phone type and gender.
	 * The birth date is checked separately by checkBirthDate.
	 */
	public boolean verifyOnlineSurvey(){
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_online_ef_first_name)))
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_online_ef_last_name)))
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_online_ef_company_name)))
			return false;
		if (ScreenUtil.getDropDownValue(this,R.id.chat_survey_online_dd_employee_type)==0)
			return false;
		if (StringUtil.isNullorEmpty(ScreenUtil.getFieldValue(this, R.id.chat_survey_online_ef_phone_number)))
			return false;
		if (ScreenUtil.getDropDownValue(this,R.id.chat_survey_online_dd_phone_type)==0)
			return false;
		if (ScreenUtil.getDropDownValue(this,R.id.chat_survey_online_dd_gender)==0)
			return false;
		return true;
	}
	
	/**Attempts to submit the first chat survey and, on success, waits on acceptance to chat*/
	public void submitOnlineSurvey(){
		// Builds the online payload the same way as the offline one, but spinner indexes are
		// turned into fixed strings and the birth date is formatted.
		try{
			LoggingTask logging = new LoggingTask();
			logging.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ "SubmitOnlineSurvey", "FirstChat", LoggingTask.LOGGING_URL });
			JSONObject source = new JSONObject(preSurvey.getPreSurveySource());
			source.put("FirstName", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_online_ef_first_name));
			source.put("LastName", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_online_ef_last_name));
			source.put("Company", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_online_ef_company_name));
			int empType = ScreenUtil.getDropDownValue(this,R.id.chat_survey_online_dd_employee_type);
			String empTypeString = null;
			// The case numbers must follow the order of the employee-type array, index 0 being the
			// prompt. Any unmapped index leaves null, and JSONObject.put with a null value removes
			// the key instead of storing it.
			switch(empType){
				case 1: empTypeString = "FullTime"; break;
				case 2: empTypeString = "PartTime"; break;
				case 3: empTypeString = "Dependant"; break;
				case 4: empTypeString = "Other"; break;
			}
			source.put("EmployeeType",empTypeString);
			source.put("PhoneNumber", ScreenUtil.getFieldValueEscapeString(this, R.id.chat_survey_online_ef_phone_number));
			int phoneType = ScreenUtil.getDropDownValue(this,R.id.chat_survey_online_dd_phone_type);
			String phoneTypeString = null;
			// Same index mapping for phone type; indexes 1 to 3 map to values.
			switch(phoneType){
				case 1: phoneTypeString = "Home"; break;
				case 2: phoneTypeString = "Work"; break;
				case 3: phoneTypeString = "Cell"; break;
			}
			source.put("PhoneNumberType", phoneTypeString);
			Date dob = ScreenUtil.getDateFromDatePicket((DatePicker)findViewById(R.id.chat_survey_online_dp_date_of_birth));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dob);
			// Slash-separated two-digit month, two-digit day and four-digit year, formatted in the
			// device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			source.put("DateOfBirth", sdf.format(dob));
			int gender = ScreenUtil.getDropDownValue(this,R.id.chat_survey_online_dd_gender);
			String genderString = null;
			switch(gender){
				case 1: genderString="male"; break;
				case 2: genderString="female"; break;
				case 3: genderString="transgender"; break;
				case 4: genderString="unspecified"; break;
			}
			source.put("Gender", genderString);
			// Only the "yes" radio button is read for RiskQuestion, and DrugUse is always sent as
			// false.
			source.put("RiskQuestion", ScreenUtil.getRadioButtonValue(this, R.id.chat_survey_online_rb_risk_yes));
			source.put("DrugUse", false);
			PreSurveySubmitTask task = new PreSurveySubmitTask(this, this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
		}catch (Exception e){
			ScreenUtil.displayAlert(this, getResources().getString(R.string.chat_survey_submiting_error));
		}
	}
	
	/**
	 * The adapters use the same string arrays that onCreate matches cached values against, so
	 * spinner positions line up with the switch mappings in submitOnlineSurvey.
	 */
	public void wireOnlineSurvey(){
		//Fill the employee type spinner
	    Spinner employeeTypeSpinner = (Spinner) findViewById(R.id.chat_survey_online_dd_employee_type);
	    ArrayAdapter<CharSequence> employeeTypeAdapter = ArrayAdapter.createFromResource(this, R.array.chat_survey_online_employee_type_options, android.R.layout.simple_spinner_item);
	    employeeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    employeeTypeSpinner.setAdapter(employeeTypeAdapter);
	    //Fill the phone type spinner
	    Spinner phoneTypeSpinner = (Spinner) findViewById(R.id.chat_survey_online_dd_phone_type);
	    ArrayAdapter<CharSequence> phoneTypeAdapter = ArrayAdapter.createFromResource(this, R.array.chat_survey_online_phone_type_options, android.R.layout.simple_spinner_item);
	    phoneTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    phoneTypeSpinner.setAdapter(phoneTypeAdapter);
	    //Fill the gender spinner
	    Spinner genderSpinner = (Spinner) findViewById(R.id.chat_survey_online_dd_gender);
	    ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this, R.array.chat_survey_online_gender_options, android.R.layout.simple_spinner_item);
	    genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    genderSpinner.setAdapter(genderAdapter);
	}


	@Override
	/**
	 * Handles a finished survey task: reloads the survey screen with new chat data, or saves the entered values
	 * and moves on for offline/online chats
	 * @param result ResultData object that contains the result of the async task that has completed
	 */
	public void taskComplete(ResultData result) {
		// Serves both kinds of result. A Hashtable payload carries replacement chat and survey
		// data under DeletePreSurveyTask keys; any other successful payload means the survey was
		// accepted.
		if (result.getResult().equalsIgnoreCase(ResultData.SUCCESSFUL)){
			/*A hashtable result carries new chat and survey data*/
			if (result.getData() instanceof Hashtable){
				// Replaces the chat and survey data, starts a new heartbeat for them and rebuilds
				// the matching layout. Unlike onCreate, the new fields are not prefilled from the
				// cache.
				Hashtable data = (Hashtable)result.getData(); 
				this.chatData = (ChatData)data.get(DeletePreSurveyTask.RESULT_DATA_CHAT_DATA);
				this.preSurvey = (PreChatSurveyData)data.get(DeletePreSurveyTask.RESULT_DATA_SURVEY_DATA);
				hb = HeartBeatTask.getInstance(chatData, this, true);
				hb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
				if (chatData.isOffline()){
					setContentView(R.layout.screen_survey_offline);
					wireButtons(R.id.survey_offline_cancel_btm,R.id.survey_offline_submit_btm);
				}else{
					setContentView(R.layout.screen_survey_online);
					wireButtons(R.id.survey_online_cancel_btm,R.id.survey_online_submit_btm);
					wireOnlineSurvey();
					Intent chatDisclaimer = new Intent(PreSurveyActivity.this, ChatDisclaimerActivity.class);
					startActivity(chatDisclaimer);
				}
				// Leaves before the save path, since no survey was submitted.
				return;
			}
			// chatData here is the object in place when submit was pressed, so the branch matches
			// the form that was filled.
			if (chatData.isOffline()){
				/*This will set the user cache and then return to the main EAP screen*/
				UserCache user = UserCache.getInstance(this);
				user.setFirstName(((EditText)findViewById(R.id.chat_survey_offline_ef_first_name)).getText().toString());
				user.setLastName(((EditText)findViewById(R.id.chat_survey_offline_ef_last_name)).getText().toString());
				user.setEmail(((EditText)findViewById(R.id.chat_survey_offline_ef_email)).getText().toString());
				user.setCompany(((EditText)findViewById(R.id.chat_survey_offline_ef_company)).getText().toString());
				user.save(this);
				Intent i = new Intent(this, MyEAPTestActivity.class);
				i.putExtra("tab", 2);
				// If the main screen is already in the back stack, CLEAR_TOP finishes every
				// activity above it, including this one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}else{
				// Locked like heartBeatRun, so a heartbeat can never see onlineSurveySubmitted set
				// while pd is still unassigned.
				synchronized(this){
					UserCache user = UserCache.getInstance(this);
					user.setFirstName(((EditText)findViewById(R.id.chat_survey_online_ef_first_name)).getText().toString());
					user.setLastName(((EditText)findViewById(R.id.chat_survey_online_ef_last_name)).getText().toString());
					user.setCompany(((EditText)findViewById(R.id.chat_survey_online_ef_company_name)).getText().toString());
					// Stores the spinner's display text rather than its index; onCreate matches
					// this text back to a position.
					user.setRequestorType((String)((Spinner)findViewById(R.id.chat_survey_online_dd_employee_type)).getSelectedItem());
					user.setSelectedGender((String)((Spinner)findViewById(R.id.chat_survey_online_dd_gender)).getSelectedItem());
					UserCache.PhoneIndividuals phone = null;
					// Reuses the first cached phone or creates a one-element list, so the phone
					// below is never null.
					if (user.getPhones() != null && user.getPhones().size() > 0)
						phone = user.getPhones().get(0);
					else{
						ArrayList<UserCache.PhoneIndividuals> list = new ArrayList<UserCache.PhoneIndividuals>(1);
						phone = user.new PhoneIndividuals();
						list.add(phone);
						user.setPhones(list);
					}
					if (phone != null){
						phone.setPhoneNumber(((EditText)findViewById(R.id.chat_survey_online_ef_phone_number)).getText().toString());
						phone.setPhoneType((String)((Spinner)findViewById(R.id.chat_survey_online_dd_phone_type)).getSelectedItem());
					}
					user.setDob(ScreenUtil.getDateFromDatePicket((DatePicker)findViewById(R.id.chat_survey_online_dp_date_of_birth)));
					user.save(this);
					onlineSurveySubmitted = true;
					// The dialog stays open until heartBeatRun sees the chat accepted.
					pd = new ProgressDialog(this);
					pd.setMessage(getResources().getString(R.string.wait_for_chat_acceptance));
					pd.show();
				}
			}
		}else
			ScreenUtil.displayAlert(this, getResources().getString(R.string.chat_survey_connecting_error));
	}

	@Override
	/**Runs after the heart beat data has finished processing*/
	public void heartBeatRun(final HeartBeatResult hbData) {
		// May be called off the UI thread, so every view change is posted with runOnUiThread; the
		// lock pairs with the one in taskComplete.
		synchronized(this){
			/*Online survey has been submitted and the user is waiting for an agent*/
			if (onlineSurveySubmitted && pd != null){
				/*User has become connected to an agent*/
				if (hbData.isChatAccepted()){
					// Closes the dialog and uses the last-name field as sender name. The delegate
					// is cleared before ChatActivity starts with the chat data, so later beats no
					// longer reach this screen.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							pd.dismiss();
							chatData.setSenderName(ScreenUtil.getFieldValue(PreSurveyActivity.this, R.id.chat_survey_online_ef_last_name));
							hb.setHeartBeatDelegate(null);
							Intent chat = new Intent(PreSurveyActivity.this, ChatActivity.class);
							chat.putExtra("chatData", chatData);
							startActivity(chat);
						}
					});
				}else{//User has not yet connected to an agent
					// Appends the queue position to the waiting text, e.g. position 3 shows the
					// message followed by " 3".
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							pd.setMessage(getResources().getString(R.string.wait_for_chat_acceptance_position)+" "+hbData.getQueuePosition());
						}
					});
				}
			}
		}
	}

	/**
	 * The survey screen always reports that no one is typing.
	 */
	@Override
	public boolean isUserTyping() {
		return false;
	}

	@Override
	public boolean isAgentTyping() {
		return false;
	}
	
}
