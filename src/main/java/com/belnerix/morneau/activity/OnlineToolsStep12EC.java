/*
 * Clinical assessment form in the counselling flow. It has five yes/no questions, each with a
 * description field shown only after "yes", plus an email-notification choice and a first message.
 * onCreate gives each question's radio group a listener that shows and enables its description and
 * label on "yes", and clears, disables and hides them otherwise. verifyFields checks the message,
 * the five groups and any visible descriptions. submitForm turns the answers into a JSON object
 * and posts it in the background. taskComplete opens ECounsellingRegistrationStep7 when the
 * reply's Status is 1.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.OnlineToolsGeneralSubmitTask;

import org.json.JSONObject;

public class OnlineToolsStep12EC extends OnlineToolsBaseActivity implements GenericWithDataAsyncDelegate {
	
	/**
	 * This static URL is the endpoint for every assessment post made from this screen.
	 */
	private static String URL = "https://onlineaccess.myeapsupport.com/OnlineService/ClinicalAssessment"; 
	
	@Override
	public boolean submitForm() throws Exception { 
		
		//:::time to build the submission object-----------
		
		JSONObject postData = new JSONObject();
		
		// The flag is true only when the group's first ("yes") button is checked, so both "no" and
		// no answer send false.
		postData.put("TwoWeeksBeenDown", ((RadioButton)findViewById(R.id.reg_step6_question3_RB_1)).isChecked());
		
		// The description key is added only after "yes"; for example, yes with "tired" gives
		// TwoWeeksBeenDown true and TwoWeeksBeenDownDescription "tired", while no gives only
		// TwoWeeksBeenDown false.
		if (((RadioButton)findViewById(R.id.reg_step6_question3_RB_1)).isChecked())
		{
			postData.put("TwoWeeksBeenDownDescription", getValue(R.id.reg_step6_question3Yes));
		}
		
		postData.put("ExperienceViolence", ((RadioButton)findViewById(R.id.reg_step6_question2_RB_1)).isChecked());
		if (((RadioButton)findViewById(R.id.reg_step6_question2_RB_1)).isChecked())
		{
			postData.put("ExperienceViolenceDescription", getValue(R.id.reg_step6_question2Yes));
		}
		
		// The question6 group feeds the ReceivedHelp keys, and its label in the layout is
		// step12_question3.
		postData.put("ReceivedHelp", ((RadioButton)findViewById(R.id.reg_step6_question6_RB_1)).isChecked());
		if (((RadioButton)findViewById(R.id.reg_step6_question6_RB_1)).isChecked())
		{
			postData.put("ReceivedHelpDescription", getValue(R.id.reg_step6_question6Yes));
		}
		
		
		postData.put("ResoucesHelpedInPast", ((RadioButton)findViewById(R.id.reg_step6_question4_RB_1)).isChecked());
		if (((RadioButton)findViewById(R.id.reg_step6_question4_RB_1)).isChecked())
		{
			postData.put("ResoucesHelpedInPastDescription", getValue(R.id.reg_step6_question4Yes));
		}
	
		postData.put("DoingDifferent", ((RadioButton)findViewById(R.id.reg_step6_question5_RB_1)).isChecked());
		if (((RadioButton)findViewById(R.id.reg_step6_question5_RB_1)).isChecked())
		{
			postData.put("DoingDifferentDescription", getValue(R.id.reg_step6_question5Yes));
		}
	
		// Unlike the five questions, this choice is not checked in verifyFields and has no
		// description.
		postData.put("ReceiveNotification", ((RadioButton)findViewById(R.id.reg_step6_emailNotification_RB_1)).isChecked());
		
	
		postData.put("Message", getValue(R.id.online_tools_step12_firstMsg));
		
		// This activity is both context and delegate, so the server reply reaches taskComplete
		// below.
		OnlineToolsGeneralSubmitTask async = new OnlineToolsGeneralSubmitTask(OnlineToolsStep12EC.this, OnlineToolsStep12EC.this, URL);
		async.execute(postData);	
		
		// The outcome arrives later in taskComplete, so false is returned while the request is
		// still running.
		return false;
	}	
	
	@Override
	public boolean verifyFields() { 
		//p1
		int fieldIds[] = {R.id.online_tools_step12_firstMsg, R.id.reg_step6_question3_RG,
				R.id.reg_step6_question2_RG, R.id.reg_step6_question6_RG,
				R.id.reg_step6_question4_RG, R.id.reg_step6_question5_RG };
		
		boolean error = false;
		for (int id : fieldIds)
		{
			// The loop does not stop at the first failure, so verifyField runs on every listed
			// field.
			if (!verifyField(id, R.string.online_access_required_field))
			{
				error = true;
			}
		}
		
		//p2: descriptions are only required while their "yes" answer shows them
	 
		fieldIds = new int[]{R.id.reg_step6_question3Yes, R.id.reg_step6_question2Yes,
				R.id.reg_step6_question6Yes,
				R.id.reg_step6_question4Yes, R.id.reg_step6_question5Yes };
		
		for (int id : fieldIds)
		{
		
			// Visibility is checked first, so descriptions hidden after a "no" answer are skipped
			// without calling verifyField.
			if (((EditText)findViewById(id)).getVisibility() == View.VISIBLE && !verifyField(id, R.string.online_access_required_field))
				error = true;
		}
		
		if (error)
		{
			// After all checks, a single summary alert is shown however many fields failed.
			displayAlert(getResString(R.string.screen_reg_requiredField));
		}
		
		// The form is valid only if no field in either pass failed.
		return !error; }
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState ) {
		title = getResources().getString( R.string.screen_name_assessment );
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_online_tools_step12_ec);
		//:: showCheckedState
		
		((RadioGroup)findViewById(R.id.reg_step6_question3_RG)).setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
		{

			// The "yes" button id enables and shows the description and its label. Any other id,
			// including -1 when the group's check is cleared, empties, disables and hides them.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
	
				
			
				EditText et = ((EditText)findViewById(R.id.reg_step6_question3Yes));
				TextView question_1 = ((TextView)findViewById(R.id.step12_question1));
				if (checkedId == R.id.reg_step6_question3_RB_1)
				{
					et.setEnabled(true);
					et.setVisibility(View.VISIBLE);
					question_1.setVisibility(View.VISIBLE);
				}
				else
				{
					// The text is cleared, so switching back to "yes" starts with an empty
					// description instead of the earlier answer.
					et.setText("");
					et.setEnabled(false);
					et.setVisibility(View.GONE);
					question_1.setVisibility(View.GONE);
				}
				
			}
		});
		
		((RadioGroup)findViewById(R.id.reg_step6_question2_RG)).setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
		{

			// This follows the same pattern for the question2 group, which feeds the
			// ExperienceViolence keys, with the label step12_question2.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				EditText et = ((EditText)findViewById(R.id.reg_step6_question2Yes));
				TextView question_2 = ((TextView)findViewById(R.id.step12_question2));
				if (checkedId == R.id.reg_step6_question2_RB_1)
				{
					et.setEnabled(true);
					et.setVisibility(View.VISIBLE);
					question_2.setVisibility(View.VISIBLE);
				}
				else
				{
					et.setText("");
					et.setVisibility(View.GONE);
					question_2.setVisibility(View.GONE);
					et.setEnabled(false);
				}
				
			}
		});
		
		
		((RadioGroup)findViewById(R.id.reg_step6_question6_RG)).setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
		{

			// This follows the same pattern for the question6 group, which feeds the ReceivedHelp
			// keys, with the label step12_question3.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				EditText et = ((EditText)findViewById(R.id.reg_step6_question6Yes));
				TextView question_3 = ((TextView)findViewById(R.id.step12_question3));
				if (checkedId == R.id.reg_step6_question6_RB_1)
				{
					et.setEnabled(true);
					et.setVisibility(View.VISIBLE);
					question_3.setVisibility(View.VISIBLE);
				}
				else
				{
					et.setText("");
					et.setEnabled(false);
					et.setVisibility(View.GONE);
					question_3.setVisibility(View.GONE);
				}
				
			}
		});
		
	
		
		((RadioGroup)findViewById(R.id.reg_step6_question4_RG)).setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
		{

			// This follows the same pattern for the question4 group, which feeds the
			// ResoucesHelpedInPast keys, with the label step12_question4.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			
				
				//question_4
				
				EditText et = ((EditText)findViewById(R.id.reg_step6_question4Yes));
				TextView question_4 = ((TextView)findViewById(R.id.step12_question4));
				if (checkedId == R.id.reg_step6_question4_RB_1)
				{
					et.setEnabled(true);
					et.setVisibility(View.VISIBLE);
					question_4.setVisibility(View.VISIBLE);
				}
				else
				{
					et.setText("");
					et.setEnabled(false);
					et.setVisibility(View.GONE);
					question_4.setVisibility(View.GONE);
				}
				
			}
		});
	
		((RadioGroup)findViewById(R.id.reg_step6_question5_RG)).setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
		{

			// This follows the same pattern for the question5 group, which feeds the
			// DoingDifferent keys, with the label step12_question5.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				EditText et = ((EditText)findViewById(R.id.reg_step6_question5Yes));
				TextView question_5 = ((TextView)findViewById(R.id.step12_question5));
				if (checkedId == R.id.reg_step6_question5_RB_1)
				{
					et.setEnabled(true);
					et.setVisibility(View.VISIBLE);
					question_5.setVisibility(View.VISIBLE);
				}
				else
				{
					et.setText("");
					et.setEnabled(false);
					et.setVisibility(View.GONE);
					question_5.setVisibility(View.GONE);
				}
				
			
			}
		});
		
		
		// The navigation buttons are wired after the listeners are in place.
		connectNavigationButtons();	
		
		
		new LoggingTask().execute( "ClinicalAssessment", "OAEcounsellingRegistration", LoggingTask.LOGGING_URL);

		
	}

	
	 @Override
	public void taskComplete(ResultData resultData) {
			// A null result, a result other than SUCCESSFUL, or null data all show the generic
			// error alert.
			if (resultData.getResult() == null || resultData.getResult() != ResultData.SUCCESSFUL || resultData.getData() == null)
			{
				//aborted or error
				displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
			}
			else
			{
				try
				{
					// A data object of the wrong type, or a missing or non-int Status, throws and
					// is caught below as the same error.
					JSONObject resultObject = (JSONObject)resultData.getData();

					int status = resultObject.getInt("Status");
				
					// Only Status 1 moves on; any other value keeps the user here with an alert.
					if (status == 1)
					{
						Intent intent = new Intent(this, ECounsellingRegistrationStep7.class);
						startActivity(intent);
					}
					else
					{
						displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
					}
				}
				catch (Exception e)
				{
					displayAlert(getResString(R.string.general_msg_connecting_to_server_processing_error));
				}
			}
	
		}
	
	
	/**********************************************************
	 * required overrides but pointless for this implementation
	 */
	@Override
	public void startNextActivit() { }
}
