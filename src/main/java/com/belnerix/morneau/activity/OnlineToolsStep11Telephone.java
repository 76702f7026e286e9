/*
 * Confirms three telephone callback slots chosen earlier. Each slot's details arrive as a
 * serialized HashMap extra keyed by the slot's index as a string ("0", "1", "2"). The slot values
 * are copied into text views inside the matching container layout. The next button is wired
 * through the base class and the visit is logged; the form hooks have no work here.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.morneau.task.LoggingTask;

import java.util.HashMap;

public class OnlineToolsStep11Telephone extends OnlineToolsBaseActivity {
	
	/**
	 * The suppression covers the unchecked cast of each serialized extra to HashMap<String,
	 * String>.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState ) {
		title = getResources().getString( R.string.online_access );
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_online_tools_step11_telephone);
		Intent intent = getIntent();

		// The order of this array decides which extra fills which container: callback1 gets key
		// "0", callback2 "1", callback3 "2".
		int callbackIds[] = {R.id.online_tools_step11_callback1, R.id.online_tools_step11_callback2, R.id.online_tools_step11_callback3};
		
		// count moves in step with i, so it supplies the extra key for the current slot.
		int count = 0;
		for (int i = 0; i < callbackIds.length; i++)
		{
			int id = callbackIds[i];
			LinearLayout container = (LinearLayout)findViewById(id);
			container = (LinearLayout)findViewById(id);
			// each callback slot is passed as a serialized map keyed by its index
			HashMap<String, String> callbacks = (HashMap<String, String>)intent.getSerializableExtra(count+"");
			
			// Children are looked up inside this slot's container, so all three containers can
			// reuse the same child ids. Each of the three extras must be present, or callbacks is
			// null and the get calls throw.
			TextView tv_date = (TextView)container.findViewById( R.id.online_tools_confirm_date );
			// The map keys read here are date, start, end, phoneType, phoneNumber and leaveMsg. An
			// absent key gives null, which shows as empty text.
			tv_date.setText(callbacks.get("date"));
			TextView tv_start_time = (TextView)container.findViewById( R.id.online_tools_confirm_start_time );
			tv_start_time.setText(callbacks.get("start"));
			TextView tv_phone_type = (TextView)container.findViewById( R.id.online_tools_confirm_phone_type );
			tv_phone_type.setText(callbacks.get("phoneType"));
			TextView tv_end_time = (TextView)container.findViewById( R.id.online_tools_confirm_end_time );
			tv_end_time.setText(callbacks.get("end"));
			
			TextView tv_phone_number = (TextView)container.findViewById( R.id.online_tools_confirm_phone_number );
			tv_phone_number.setText(callbacks.get("phoneNumber"));
			
			
			TextView tv_leave_msg = (TextView)container.findViewById( R.id.online_tools_confirm_leave_msg );
			String leaveMsg = callbacks.get("leaveMsg");
			
			
			tv_leave_msg.setText(leaveMsg);
		
			count++;
		}
		
		attachDoneNextButton(R.id.online_tools_next_btm);
		
		new LoggingTask().execute( "SaveConfirmation", "OnlineAccess", LoggingTask.LOGGING_URL);
		
	}

	
	/**********************************************************
	 * required overrides but pointless for this implementation
	 */
	@Override
	public boolean submitForm() throws Exception { return false; }	
	@Override
	public boolean verifyFields() { return false; }	
	@Override
	public void startNextActivit() { }
	

}
