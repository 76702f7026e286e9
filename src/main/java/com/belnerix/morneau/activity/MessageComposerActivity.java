/*
 * Sends the text typed in the input field as a message through SendMessageTask. The send button
 * and the send menu item follow the same path, each with the shared mailbox from MailBoxStore.
 * messageSent receives the result. On success it sets the mailbox's msgSent flag and finishes, so
 * MessagesActivity.onResume sees the flag and refreshes the inbox. On failure it shows an alert
 * and keeps the typed text. Logout works as in the message viewer, ending in taskComplete.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.belnerix.morneau.GenericAsyncDelegate;
import com.belnerix.morneau.MailBoxStore;
import com.belnerix.morneau.MessageSendDelegate;
import com.belnerix.morneau.data.MailBox;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LogoutTask;
import com.belnerix.morneau.task.SendMessageTask;

public class MessageComposerActivity extends Activity implements MessageSendDelegate, GenericAsyncDelegate{
	
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_e_counselling_message_composer);
		
		//Set the data
		Intent intent = getIntent();
		
		MailBoxStore.getInstance().getMailBox();
		// The position is stored here but plays no part in building or sending the message.
		position = intent.getIntExtra("position", -1);
		
		Button reply = (Button) findViewById(R.id.e_counselling_message_composer_btm_send);
		reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MailBox mailBox = MailBoxStore.getInstance().getMailBox();				
				AutoCompleteTextView body = (AutoCompleteTextView) findViewById(R.id.e_counselling_messgage_composer_input);
				// Every tap starts a new task, so tapping again before the result arrives sends
				// the text again.
				SendMessageTask task = new SendMessageTask(MessageComposerActivity.this, MessageComposerActivity.this, mailBox);
				task.execute(body.getText().toString());
				
			}
		});
		
	}
	
	@Override
	public void messageSent(ResultData res) {
		// The match is case-insensitive, so any casing of the success code counts as success.
		if (res.getResult().equalsIgnoreCase(ResultData.SUCCESSFUL)){
			// MessagesActivity.onResume reads this flag to decide whether to refresh the inbox
			// when it comes back into view.
			MailBoxStore.getInstance().getMailBox().setMsgSent(true);
			//go back to the inbox
			finish();
			
		} else {
			//error message
			
			 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			 alertDialog.setButton("OK", new DialogInterface.OnClickListener(){
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 // Dismissing only closes the dialog; the composer stays open with its text so the
				 // user can send again.
				 dialog.dismiss();
			 	}
			 });
			 
			 alertDialog.setMessage(getResources().getString(R.string.screen_e_counselling_message_composer_error_sending_msg));
			 alertDialog.show();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.e_counselling_message_composer_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_e_counselling_message_viewer_send:
	        	// This mirrors the send button's handler: the same mailbox, input field and task.
	        	MailBox mailBox = MailBoxStore.getInstance().getMailBox();				
				AutoCompleteTextView body = (AutoCompleteTextView) findViewById(R.id.e_counselling_messgage_composer_input);
				SendMessageTask task = new SendMessageTask(MessageComposerActivity.this, MessageComposerActivity.this, mailBox);
				task.execute(body.getText().toString());      
	            return true;
	        case R.id.menu_e_counselling_message_composer_logout:
	        	LogoutTask logtask = new LogoutTask(this, MessageComposerActivity.this);
	        	logtask.execute();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }

	}

	@Override
	/**
	 * Once something is sent to the server
	 */
	public void taskComplete() {
		// FLAG_ACTIVITY_CLEAR_TOP closes the composer and anything above an existing
		// MyEAPTestActivity, which then opens on tab 2.
		Intent intent = new Intent(this, MyEAPTestActivity.class);
		intent.putExtra("tab", 2);
		// Clear back stack
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
