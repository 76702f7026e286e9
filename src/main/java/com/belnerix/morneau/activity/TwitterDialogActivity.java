/*
 * Lets the user edit a message and returns it to whichever activity started this one for a result.
 * Cancel finishes with RESULT_CANCELED. Next finishes with RESULT_OK and the text in the "message"
 * extra, but only when the text is not empty. An empty field shows an alert and keeps the screen
 * open.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnerix.morneau.util.ScreenUtil;

public class TwitterDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_twitter_dialog);
		
		EditText msgInput=(EditText)findViewById(R.id.twitter_dialog_tweet_msg);
		// Places the cursor after any text the layout already puts in the field.
		msgInput.setSelection(msgInput.getText().length());
		Button cancelButton=(Button)findViewById(R.id.twitter_dialog_cancel_btm);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		
		Button nextButton=(Button)findViewById(R.id.twitter_dialog_next_btm);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText msgInput=(EditText)findViewById(R.id.twitter_dialog_tweet_msg);
				// Only the length is checked, so text made only of whitespace is accepted.
				if(msgInput.getText().toString().length()>0){
					Intent intent=new Intent();
					intent.putExtra("message", msgInput.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					ScreenUtil.displayAlert(TwitterDialogActivity.this, getResources().getString(R.string.twitter_msg_empty));
				}
			}
		});
		
		
	}

}
