/*
 * Confirms the issue the user picked in the counselling flow and saves the registration. The issue
 * text comes from the shared OnlineAccessUser instance. The next button starts an
 * OnlineToolsGeneralSubmitTask against the save endpoint with this activity as its delegate.
 * taskComplete then reads the reply and opens OnlineToolsStep12EC only when the result is
 * successful, the data is present and its Status is 1. Every other outcome shows the same generic
 * server-error alert.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import org.json.JSONObject;

public class OnlineToolsStep11EC extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {
	
	/**
	 * This instance field is read inside the click handler when the save request is built.
	 */
	String URL_SAVE = "https://onlineaccess.myeapsupport.com/OnlineService/Save";
	
	//..:: purposeful override of parents methods which do not use for this implementation
	@Override
	public boolean submitForm() throws Exception { return false; }
	@Override
	public boolean verifyFields() { return false; }
	
	@Override
	public void onCreate(Bundle savedInstanceState ) {
		title = getResources().getString( R.string.online_access );
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_online_tools_step11_ec);
		
		OnlineAccessUser oau = OnlineAccessUser.getInstance();
		String s = oau.getSelectedIssue();
		((TextView) findViewById(R.id.online_tools_confirm_you_selected)).setText(s);
		
		((Button)findViewById(R.id.online_tools_next_btm)).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String url = URL_SAVE;
				
				// This activity is passed for both of the first two arguments, so taskComplete
				// below receives the result. execute is called with no post data.
				OnlineToolsGeneralSubmitTask async = new OnlineToolsGeneralSubmitTask(OnlineToolsStep11EC.this, OnlineToolsStep11EC.this, url, true);
				async.execute();
			}
		});
		
		new LoggingTask().execute("Confirmation", "OAEcounsellingRegistration", LoggingTask.LOGGING_URL);

	}

	@Override
	public void taskComplete(ResultData resultData) {
		// A null result, a result other than SUCCESSFUL, or null data all lead to the same error
		// alert.
		if (resultData.getResult() == null || resultData.getResult() != ResultData.SUCCESSFUL || resultData.getData() == null)
		{
			//aborted or error
			displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
		}
		else
		{
			try
			{
				// If the data is not a JSONObject, or Status is missing or not an int, the
				// exception lands in the catch below and shows the same alert.
				JSONObject resultObject = (JSONObject)resultData.getData();
				
				int status = resultObject.getInt("Status");
				
				// Only Status 1 advances; for example, Status 0 shows the error alert and keeps
				// the user on this screen.
				if (status == 1)
				{
					// This screen is not finished, so it stays on the back stack behind step 12.
					Intent intent = new Intent(this, OnlineToolsStep12EC.class);
					startActivity(intent);
				}
				else
				{
					displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
				}
			}
			catch (Exception e)
			{
				displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
			}
		}

		
	}
	
	/**********************************************************
	 * required overrides but pointless for this implementation
	 */
	@Override
	public void startNextActivit() { }
}
