/*
 * Shows a read-only confirmation of the mailing address the user entered in an earlier step. Each
 * field arrives as a string extra on the launching intent and is copied into its matching text
 * view. The header's layout text is used as a format template and filled with the selected
 * solution from the shared OnlineAccessUser instance. The next button is wired through the base
 * class, and the visit is logged in the background.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belnerix.morneau.data.OnlineAccessUser;
import com.belnerix.morneau.task.LoggingTask;

public class OnlineToolsStep11Address extends OnlineToolsBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState ) {
		// These are assigned before super.onCreate, so any use the base class makes of them during
		// creation sees these values.
		title = getResources().getString( R.string.screen_name_confirmation );
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or those lookups return null
		// and setText throws.
		setContentView(R.layout.screen_online_tools_step11_address);
		Intent intent = getIntent();
	
		
		// A missing extra gives null, which TextView shows as empty text.
		String mailingAddress = intent.getStringExtra("mailingAddress");
		String city = intent.getStringExtra("city");
		String country = intent.getStringExtra("country");
		String province = intent.getStringExtra("province");
		String portalCode = intent.getStringExtra("postalCode");
		String leavePackage = intent.getStringExtra("leavePackage");
		
		TextView tv_mailingAddress = (TextView)findViewById(R.id.online_tools_confirm_mailing_address);
		tv_mailingAddress.setText(mailingAddress);
		
		TextView tv_city = (TextView)findViewById(R.id.online_tools_confirm_city);
		tv_city.setText(city);
		
		TextView tv_country = (TextView)findViewById(R.id.online_tools_confirm_country);
		tv_country.setText(country);
	

		TextView tv_province = (TextView)findViewById(R.id.online_tools_confirm_province);
		tv_province.setText(province);
		
		TextView tv_portalCode = (TextView)findViewById(R.id.online_tools_confirm_potal_code);
		tv_portalCode.setText(portalCode);
		
		TextView tv_leavePackage = (TextView)findViewById(R.id.online_tools_confirm_leave_package);
		tv_leavePackage.setText(leavePackage);
		
		TextView tv_confirmAdress = (TextView) findViewById(R.id.online_access_confirm_address_header);
		// The header's own text is the format pattern, so a pattern such as "Confirm %s" with sub
		// "X" becomes "Confirm X".
		String temp = tv_confirmAdress.getText().toString();
		
		OnlineAccessUser oau = OnlineAccessUser.getInstance();
		
		String sub = oau.getSelectedSolution();
		
		// String.format prints a null %s argument as the word "null", so an unset solution becomes
		// an empty string instead.
		if (sub == null)
		{
			sub = "";
		}
		
		tv_confirmAdress.setText(String.format(temp, sub));
		
		attachDoneNextButton(R.id.online_tools_next_btm);
		
		new LoggingTask().execute(  "SaveConfirmation", "OnlineAccess", LoggingTask.LOGGING_URL);

	}
	
	
	/**********************************************************
	 * required overrides but pointless for this implementation
	 */
	@Override
	public boolean submitForm() throws Exception {
		// Nothing is submitted from this screen; the next button is wired by attachDoneNextButton
		// instead.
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
