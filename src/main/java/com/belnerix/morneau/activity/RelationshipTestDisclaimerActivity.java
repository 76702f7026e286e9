/*
 * Offers two ways out after the relationship test disclaimer: back to the main test screen, or on
 * to the online tools.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.belnerix.morneau.R;
import com.belnerix.morneau.util.LanguageUtil;

public class RelationshipTestDisclaimerActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_relationship_disclaimer);

		Button btn = (Button) findViewById(R.id.relationship_disclaimer_done_btm);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(RelationshipTestDisclaimerActivity.this, MyEAPTestActivity.class);
				// CLEAR_TOP closes any activities stacked above an existing MyEAPTestActivity. Tab
				// 2 picks the tab it shows.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tab", 2);
				startActivity(intent);
			}
		});

		ImageButton btnOnine = (ImageButton) findViewById(R.id.online_access_btm);
		btnOnine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For Spanish, the user is first told the service is not available. Continue opens
				// the online tools, and cancel only closes the dialog. Any other language goes
				// straight to the online tools.
				if(LanguageUtil.getLanguage().equalsIgnoreCase("es")) {
					AlertDialog alertDialog = new AlertDialog.Builder(RelationshipTestDisclaimerActivity.this).create();
					alertDialog.setCancelable(true);
					alertDialog.setMessage(getString(R.string.serviceNotAvailable));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.continueText), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							Intent onlineAccessIntent = new Intent(RelationshipTestDisclaimerActivity.this, OnlineToolsSplashActivity.class);
							// Marks the splash screen launch as coming from the test.
							onlineAccessIntent.putExtra("fromTest", true);
							startActivity(onlineAccessIntent);
						}
					});
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancelText), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					alertDialog.show();
				} else {
					Intent onlineAccessIntent = new Intent(RelationshipTestDisclaimerActivity.this, OnlineToolsSplashActivity.class);
					onlineAccessIntent.putExtra("fromTest", true);
					startActivity(onlineAccessIntent);
				}
			}
		});
	}
}
