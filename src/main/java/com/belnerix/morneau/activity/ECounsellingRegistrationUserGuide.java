/*
 * Shows the registration user guide layout under its own title, with the back button enabled and
 * no actions of its own.
 */
package com.belnerix.morneau.activity;

import android.os.Bundle;

public class ECounsellingRegistrationUserGuide extends BaseActivity {

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getResources().getString(R.string.screen_reg_step3_userGuide_title);
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_e_counselling_register_user_guide);
	}
}
