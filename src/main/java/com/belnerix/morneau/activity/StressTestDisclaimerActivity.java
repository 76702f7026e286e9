/*
 * Shows the stress test disclaimer layout with two ways out. Done returns to tab 2 of the tests
 * screen. The online-access button opens the online tools splash with the "fromTest" flag set, but
 * when the app language is "es" it first shows a confirmation dialog with a service-not-available
 * message.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.belnerix.morneau.util.LanguageUtil;

public class StressTestDisclaimerActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.title = getString(R.string.stress_test_recommendationTitle);
		this.enableBackButton = true;
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screen_stress_disclaimer);
		
		Button button = (Button)this.findViewById(R.id.stress_disclaimer_done_btm);
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent;
				
					// CLEAR_TOP closes the screens above an existing tests screen in the task, so
					// the test screens are no longer reachable with Back.
					intent = new Intent(StressTestDisclaimerActivity.this, MyEAPTestActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tab", 2);
					startActivity(intent);
				
			}
		});
		
		ImageButton onlineAccessBtm = (ImageButton)this.findViewById(R.id.online_access_btm);
		onlineAccessBtm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only Spanish gets the dialog; Continue dismisses it and opens the same splash as
				// the other branch, while Cancel only closes it, and setCancelable(true) also lets
				// Back close it.
				if(LanguageUtil.getLanguage().equalsIgnoreCase("es")){
					AlertDialog alert = (new AlertDialog.Builder(StressTestDisclaimerActivity.this)).create();
					alert.setCancelable(true);
					alert.setMessage(getString(R.string.serviceNotAvailable));
					alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.continueText), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(StressTestDisclaimerActivity.this, OnlineToolsSplashActivity.class);
							intent.putExtra("fromTest", true);
							startActivity(intent);
						}
					});
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancelText), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.show();
				}else{
					Intent intent = new Intent(StressTestDisclaimerActivity.this, OnlineToolsSplashActivity.class);
					intent.putExtra("fromTest", true);
					startActivity(intent);
				}
			}
			
		});
		
	}
}
