/*
 * Shows the e-counselling disclaimer under a fixed "E-counselling" title. Its single button opens
 * ECounsellingLoginActivity and leaves this screen beneath it.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ECounsellingDisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_e_counselling_disclaimer);
		
		setTitle("E-counselling");
		
        Button disclaimer_btm1 = (Button) findViewById(R.id.e_counselling_disclaimer_btm1);
        disclaimer_btm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras or result request are passed to the login screen.
                startActivity(new Intent(ECounsellingDisclaimerActivity.this, ECounsellingLoginActivity.class));
            }
        });
	}

}
