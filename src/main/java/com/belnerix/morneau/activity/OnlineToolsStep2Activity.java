/*
 * Disclaimer step of the online access flow. It has no fields, so verifyFields always passes.
 * submitForm goes straight to step 3 and returns true, because no server call is involved.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belnerix.morneau.task.LoggingTask;

public class OnlineToolsStep2Activity extends OnlineToolsBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		title = getResources().getString( R.string.stress_test_disclaimer );
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		setContentView( R.layout.screen_online_tools_step2 );
		
		connectNavigationButtons();
		
		new LoggingTask().execute("Disclaimer", "OnlineAccess", LoggingTask.LOGGING_URL);

	}

	
	@Override
	public boolean verifyFields() { return true; }
	
	@Override
	public boolean submitForm() throws Exception 
	{
		startNextActivit();
		return true;
	}
	
	
	

	@Override
	public void startNextActivit() {
		Intent intent = new Intent( this, OnlineToolsStep3Activity.class );
		startActivity( intent );
		
	}

	

}
