/*
 * First step of the online access flow, where the user's location is checked. onCreate fills the
 * location field from UserCache and starts a new OnlineAccessUser session. After verifyFields
 * passes, submitForm posts {"Location": value} to the country check endpoint in the background.
 * When taskComplete sees Status 1, it saves the field to UserCache and calls startNextActivit.
 * That method stores the location on the session and goes to step 3 when the EC flow flag is set,
 * or to the step 2 disclaimer otherwise. Any other Status shows a not-in-country alert.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.UserCache;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import org.json.JSONObject;

public class OnlineToolsStep1Activity extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {
	
	/**
	 * This is the country check endpoint; it is public and static, so it is read without an
	 * instance.
	 */
	public static String URL =  "https://onlineaccess.myeapsupport.com/OnlineService/VerifyCountry";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		title = getResources().getString( R.string.online_access );
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.screen_online_tools_step1 );
		
		attachDoneNextAction( R.id.online_tools_step1_country );		
		connectNavigationButtons();
		
		UserCache cache = UserCache.getInstance(this);
		
		// The last saved location, if any, fills the field; a null value shows as empty.
		String loc = cache.getLocation();
		EditText country = ((EditText)findViewById(R.id.online_tools_step1_country));
		country.setText(loc);
		
		// start a fresh online access session
		OnlineAccessUser.getInstanceNew();
		
		
		new LoggingTask().execute( "Home", "OnlineAccess", LoggingTask.LOGGING_URL);
	
		
	}

	@Override
	public boolean verifyFields() {
		// The location field must be filled, and the message id passed here is what the user sees
		// when it is not.
		return verifyField(R.id.online_tools_step1_country , R.string.online_access_PleaseEnterCity);
	}
	
	@Override
	public boolean submitForm() throws Exception 
	{
		JSONObject postData = new JSONObject();
		postData.put("Location",getValue(R.id.online_tools_step1_country));
		
		OnlineToolsGeneralSubmitTask async = new OnlineToolsGeneralSubmitTask(OnlineToolsStep1Activity.this, OnlineToolsStep1Activity.this, URL);
		async.execute(postData);	
		
		// The result arrives later in taskComplete, so false is returned while the request runs.
		return false;
	}
	
	
	@Override
	public void taskComplete(ResultData resultData) {	
		// The method returns here, so the parsing below only runs on a successful result with
		// data.
		if (resultData.getResult() == null || resultData.getResult() != ResultData.SUCCESSFUL || resultData.getData() == null)
		{
			//aborted or error
			displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
			return;
		}
		try
		{
			JSONObject resultObject = (JSONObject)resultData.getData();
			
			int status = resultObject.getInt("Status");
			
			// Only Status 1 counts as an accepted location; for example, Status 0 shows the
			// not-in-country alert.
			if (status == 1)
			{
				UserCache cache = UserCache.getInstance(this);
				// The raw field text is cached for the next visit, while startNextActivit stores
				// getValue's result on the session.
				cache.setLocation(((EditText)findViewById(R.id.online_tools_step1_country)).getText().toString());
				// save is called after setLocation, so the new location is written out along with
				// the rest of the cache.
				cache.save(this);
				startNextActivit();
			}
			else
			{
				//user not in canada
				displayAlert(getResString(R.string.online_access_NotInCanada));
			}
		}
		catch (Exception e)
		{
			displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
		}


		
	}
	
	@Override
	public void startNextActivit() {
		OnlineAccessUser.getInstance().setLocation(getValue(R.id.online_tools_step1_country));
		
		// The EC flow skips the step 2 disclaimer and goes straight to step 3.
		if(OnlineAccessUser.getInstance().isEcFlow()){
		
			Intent intent = new Intent( this, OnlineToolsStep3Activity.class );
			startActivity( intent );
			
		} else {
			
			Intent intent = new Intent( this, OnlineToolsStep2Activity.class );
			startActivity( intent );
		}

		
		
	}

}
