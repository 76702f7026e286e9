package com.belnerix.morneau.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The chat disclaimer, shown over the online pre-chat survey each time that survey is built.
 * Accepting closes it and leaves the user on the survey.
 */
public class ChatDisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_disclaimer);

		findViewById(R.id.chat_disclaimer_accept_btm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
