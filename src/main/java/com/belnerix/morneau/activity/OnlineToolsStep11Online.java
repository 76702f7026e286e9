/*
 * Confirms the online contact option by showing the email and preferred language passed as intent
 * extras. It wires the next button through the base class and logs the visit; the form hooks have
 * no work here.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belnerix.morneau.task.LoggingTask;

public class OnlineToolsStep11Online extends OnlineToolsBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState ) {
		title = getResources().getString( R.string.online_access );
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_online_tools_step11_online);
		Intent intent = getIntent();

		// A missing extra gives null, which the text view shows as empty.
		String email = intent.getStringExtra("email");
		String language = intent.getStringExtra("language");
		
		TextView tv_language = (TextView)findViewById(R.id.online_tools_confirm_preferred_language);
		tv_language.setText(language);
		
		TextView tv_confirmPerson = (TextView)findViewById(R.id.online_tools_confirm_email);
		tv_confirmPerson.setText(email);
		
		attachDoneNextButton(R.id.online_tools_next_btm);
		new LoggingTask().execute( "SaveConfirmation", "OnlineAccess", LoggingTask.LOGGING_URL);

	}
	
	
	/**********************************************************
	 * required overrides but pointless for this implementation
	 */
	@Override
	public boolean submitForm() throws Exception {
		return false;
	}
	@Override
	public boolean verifyFields() {
		return false;
	}
	@Override
	public void startNextActivit() {
		
	}
	

}
