/*
 * Helpers for activity screens. They read values from EditText, Spinner and RadioButton views by
 * id, check required fields and show an alert when one is empty, and build yes/no dialogs that
 * leave the current screen for MyEAPTestActivity. The check methods show the alert themselves and
 * return false, so callers only need to stop on false. displayMessage does not show anything
 * itself; it sends a broadcast for a receiver to display.
 */
package com.belnerix.morneau.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.belnerix.morneau.activity.MyEAPTestActivity;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.task.HeartBeatTask;

import java.util.Calendar;
import java.util.Date;

public class ScreenUtil {
	/**
	 * DatePicker months are zero-based, as Calendar's are, so they pass through unchanged. Only
	 * year, month and day are set, so the time of day stays at the current clock time.
	 */
	public static Date getDateFromDatePicket(DatePicker datePicker) {
	    int day = datePicker.getDayOfMonth();
	    int month = datePicker.getMonth();
	    int year = datePicker.getYear();

	    Calendar calendar = Calendar.getInstance();
	    calendar.set(year, month, day);

	    return calendar.getTime();
	}
	
	/**
	 * Passes null as the message, so the default required-field text is shown.
	 */
	public static boolean checkField(Activity activity, Object obj) {
		return checkField(activity, obj, null);
	}
	
	/**
	 * Only checks that an @ appears: "a@" passes, while "a.b.com" shows the alert. Unlike the
	 * static helpers, this method needs a ScreenUtil instance.
	 */
	public boolean checkEmailAddress(Context context, String email) {
		String BadEmail = context.getResources().getString(R.string.validEmailAddress);
		  if (email.indexOf("@")==-1)
		  {
			  displayAlert(context, BadEmail);
			  return false;
		  }
		  else return true;
	}
	
	/**
	 * Counts characters, not digits, so "555-123-45", which is ten characters, passes.
	 */
	public boolean checkTelephone(Context context, String Tel) {
		String BadTelephone = context.getResources().getString(R.string.validPhoneNumber);
		  if (Tel.length()<10)
		  {
			  displayAlert(context, BadTelephone);
			  return false;
		  }
		  else return true;
	}
	
	/**
	 * The OK button only dismisses the dialog; the check methods return their own result and do
	 * not wait for the user.
	 */
	public static void displayAlert(Context context, String message){
		AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	        }});
	    alertDialog.setMessage(message);
	    alertDialog.show();
	}

	public static boolean checkField(Context context, Object obj, String msg) {
		
		String defaultMessage = context.getResources().getString(R.string.screen_reg_requiredField);
		
		String message = (msg == null) ? defaultMessage : msg;
		
		if (obj instanceof EditText) {
			EditText item = ((EditText)obj);
			
			
			if (StringUtil.isNullorEmpty(item.getText().toString())) {
				displayAlert(context, message);
				return false;
			}
			else 
				return true;		
		}
		else if (obj instanceof Spinner) {
			Spinner item = ((Spinner) obj);
			// Position 0 counts as unselected, so the spinners checked here are expected to have a
			// placeholder as their first item.
			if (item.getSelectedItemPosition() == 0 || item.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
				displayAlert(context, message);
				return false;
			}
			else 
				return true;
		}
		
		else if (obj instanceof RadioGroup) {
			RadioGroup item = ((RadioGroup)obj);
			if (item.getCheckedRadioButtonId() == -1) {
				displayAlert(context, message);
				return false;
			}
			else 
				return true;
		}
		
		// Any other view type, and null, fails without an alert.
		return false;
	}
	
	/**
	 * Returns null when the id is not found or is not an EditText. Unlike
	 * getFieldValueEscapeString, the text is not trimmed.
	 */
	public static String  getFieldValue(Activity activity, int id) {
		Object obj = activity.findViewById(id);
		
		if (obj instanceof EditText) 
			return ((EditText)obj).getText().toString();
		
		return null;
	}
	
	/**
	 * The text trimmed. Its callers put it in a JSONObject, which escapes quotes and backslashes
	 * when it is written, so they are not escaped here as well.
	 */
	public static String getFieldValueEscapeString(Activity activity, int id) {
		Object obj = activity.findViewById(id);
		
		if (obj instanceof EditText) 
			return ((EditText)obj).getText().toString().trim();
		
		return null;
	}
	
	/**
	 * Returns the raw position, where 0 is the placeholder that checkField rejects, or
	 * INVALID_POSITION when the view is not a Spinner.
	 */
	public static int getDropDownValue(Activity activity, int id) {
		Object obj = activity.findViewById(id);
		
		if (obj instanceof Spinner) 
			return ((Spinner)obj).getSelectedItemPosition();
		
		return Spinner.INVALID_POSITION;
	}
	
	public static boolean getRadioButtonValue(Activity activity, int id) {
		Object obj = activity.findViewById(id);
		
		if (obj instanceof RadioButton) 
			return ((RadioButton) obj).isChecked();
		
		return false;
	}
	
	/**
	 * Yes stops the heartbeat when asked, then returns to MyEAPTestActivity on tab 0 if
	 * launchedFromTab1 was set, or on tab 2 otherwise; No only dismisses. The dialog is returned
	 * so the caller can hold on to it.
	 */
	public static AlertDialog backButtonDialog(Activity activity, Context context, int messageId, boolean stopHeartBeat) {
		
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				
		    	if(stopHeartBeat) {

			    	HeartBeatTask heartBeatTask = HeartBeatTask.getInstance();
					if(heartBeatTask != null) 
						heartBeatTask.setRunHeartBeat(false);
		    	}
				
				Intent intent = new Intent(context, MyEAPTestActivity.class);
				
				// launchedFromTab1 is a static flag on MyEAPTestActivity. It is cleared here so
				// that it applies to one return only.
				if (MyEAPTestActivity.launchedFromTab1) {
					MyEAPTestActivity.launchedFromTab1 = false;
					intent.putExtra("tab", 0);
				}
				else {
					intent.putExtra("tab", 2);
				}
				
				// CLEAR_TOP finishes the activities above an existing MyEAPTestActivity in the
				// task instead of stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				
            }
        });
		
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
            }
        });
		
		alertDialog.setMessage(context.getResources().getString(messageId));
		alertDialog.show();
		
		return alertDialog;
	}
	
	/**
	 * Runs the same confirm-and-return flow as backButtonDialog with a fixed cancel message,
	 * building a new dialog on each click. The id must name a Button in the current layout, or the
	 * cast or setOnClickListener fails.
	 */
	public static void setCancelButton(Activity activity, Context context, int buttonId, boolean stopHeartBeat) {
		Button cancel = (Button) activity.findViewById(buttonId);	
		
		cancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v){				
				AlertDialog alertDialog;
		        alertDialog = new AlertDialog.Builder(context).create();
		        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            	
		            	if(stopHeartBeat) {
	
			            	HeartBeatTask heartBeatTask = HeartBeatTask.getInstance();
							if(heartBeatTask != null) 
								heartBeatTask.setRunHeartBeat(false);
		            	}
						
						Intent intent = new Intent(context, MyEAPTestActivity.class);
						
						if (MyEAPTestActivity.launchedFromTab1) {
							MyEAPTestActivity.launchedFromTab1 = false;
							intent.putExtra("tab", 0);
						}
						else {
							intent.putExtra("tab", 2);
						}
						
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
		            	
		            }
		        });
		        
		        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        });
		        
		        alertDialog.setMessage(context.getResources().getString(R.string.screen_reg_confirmCancel));
		        alertDialog.show();			
			}
		});
	}
	
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
	 // Only a receiver registered for this exact action string gets the message; with none
	 // registered, the broadcast has no effect.
	 Intent intent = new Intent("com.belnerix.morneau.activity.DISPLAY_MESSAGE");
	 intent.putExtra("message", message);
	 context.sendBroadcast(intent);
	}
}
