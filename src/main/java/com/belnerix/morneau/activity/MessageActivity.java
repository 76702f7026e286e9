/*
 * Shows one mailbox message, chosen by the "position" extra as an index into the shared
 * MailBoxStore message list. Replying, from either the button or the menu, opens the composer with
 * the same index. Logging out runs LogoutTask with this activity as the delegate, so taskComplete
 * then brings MyEAPTestActivity forward on tab 2.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnerix.morneau.GenericAsyncDelegate;
import com.belnerix.morneau.MailBoxStore;
import com.belnerix.morneau.data.Message;
import com.belnerix.morneau.task.LogoutTask;

public class MessageActivity extends Activity implements GenericAsyncDelegate{
	
	/**
	 * The index is kept in a field so that both reply paths pass the same message index on to the
	 * composer.
	 */
	private int position;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_e_counselling_message);
		
		//Set the data
		Intent intent = getIntent();
		// A value of -1 marks a missing extra.
		position = intent.getIntExtra("position", -1);
		
		// With position -1 the layout shows empty fields and the reply button gets no listener.
		// The menu reply item still works and passes -1 on.
		if (intent != null && position != -1){

			// The index must still be valid in the mailbox held now, since it comes from the inbox
			// list built from that store.
			Message msg = MailBoxStore.getInstance().getMailBox().getMessages().get(position);
			
			TextView from = (TextView)findViewById(R.id.e_counselling_message_from);
			from.setText(msg.getFrom());
			
			TextView subject = (TextView) findViewById(R.id.e_counselling_message_subject);
			subject.setText(msg.getSubject());
			
			TextView date = (TextView) findViewById(R.id.e_counselling_message_date);
			date.setText(msg.getDate());
			
			TextView body = (TextView) findViewById(R.id.e_counselling_message_body);
			body.setText(msg.getBody());
			// ScrollingMovementMethod lets a long body scroll inside its own TextView.
			body.setMovementMethod(new ScrollingMovementMethod());
			
			Button reply = (Button)findViewById(R.id.e_counselling_message_btm_reply);
			reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageActivity.this, MessageComposerActivity.class);
					intent.putExtra("position", position);
					startActivity(intent);
					
				}
			});			
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.e_counselling_message_viewer_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_e_counselling_message_viewer_reply:
	        	Intent intent = new Intent(MessageActivity.this, MessageComposerActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);	        	
	            return true;	
	        case R.id.menu_e_counselling_message_viewer_logout:
	        	// Passing this activity as the delegate is what makes taskComplete run when the
	        	// logout finishes.
	        	LogoutTask task = new LogoutTask(this, MessageActivity.this);
	            task.execute();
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
		// FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing MyEAPTestActivity in the
		// task, so Back does not return to this message.
		Intent intent = new Intent(this, MyEAPTestActivity.class);
		intent.putExtra("tab", 2);
		// Clear back stack
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}	


}
