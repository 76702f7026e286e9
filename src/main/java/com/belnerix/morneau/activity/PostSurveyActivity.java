/*
 * Shows a six-question post-chat survey and submits the answers. Every question must have a
 * nonzero answer before submit. The answers are merged into the end-survey JSON passed in by the
 * launching intent and sent with PostSurveySubmitTask. The activity registers as delegate of the
 * shared HeartBeatTask but ignores its ticks and reports nobody typing. On a successful
 * taskComplete it stops the heartbeat and returns to MyEAPTestActivity on tab 2; on failure it
 * shows an alert and leaves the form in place.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.HeartBeatDelegate;
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.ChatData;
import com.belnerix.morneau.data.HeartBeatResult;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.HeartBeatTask;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.task.PostSurveySubmitTask;
import com.belnerix.morneau.util.ScreenUtil;

import org.json.JSONObject;

public class PostSurveyActivity extends BaseActivity implements HeartBeatDelegate, GenericWithDataAsyncDelegate {

	/**
	 * Shared instance from HeartBeatTask.getInstance(); this activity becomes its delegate in
	 * onCreate and switches its heartbeat off only after a successful submit.
	 */
	private HeartBeatTask hb;
	/**
	 * JSON text from the "endSurvey" extra, used as the base object of the submitted payload, so
	 * it must parse as a JSON object for any submission to start.
	 */
	private String endSurveyJSON;
	private ChatData chatData;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// The title is assigned ahead of super.onCreate, so it is already set by the time the base
		// class's onCreate runs.
		this.title = getResources().getString(R.string.chat_title);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_survey_post);

        chatData = (ChatData) getIntent().getSerializableExtra("chatData");
        hb = HeartBeatTask.getInstance();
        endSurveyJSON = getIntent().getStringExtra("endSurvey");
        hb.setHeartBeatDelegate(this);
        
        
        // Initialize the drop down's
        Spinner dd1 = (Spinner) findViewById(R.id.chat_survey_post_dd_question1);
        // All six spinners share the same response array; verifyPostSurvey treats a
        // ScreenUtil.getDropDownValue result of 0 as unanswered.
        ArrayAdapter<CharSequence> dd1VL = ArrayAdapter.createFromResource(this, R.array.chat_survey_post_responses, android.R.layout.simple_spinner_item);
        dd1VL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dd1.setAdapter(dd1VL);
        
        Spinner dd2 = (Spinner) findViewById(R.id.chat_survey_post_dd_question2);
        ArrayAdapter<CharSequence> dd2VL = ArrayAdapter.createFromResource(this, R.array.chat_survey_post_responses, android.R.layout.simple_spinner_item);
        dd2VL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dd2.setAdapter(dd2VL);
        
        Spinner dd3 = (Spinner) findViewById(R.id.chat_survey_post_dd_question3);
        ArrayAdapter<CharSequence> dd3VL = ArrayAdapter.createFromResource(this, R.array.chat_survey_post_responses, android.R.layout.simple_spinner_item);
        dd3VL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dd3.setAdapter(dd3VL);
        
        
        Spinner dd4 = (Spinner) findViewById(R.id.chat_survey_post_dd_question4);
        ArrayAdapter<CharSequence> dd4VL = ArrayAdapter.createFromResource(this, R.array.chat_survey_post_responses, android.R.layout.simple_spinner_item);
        dd4VL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dd4.setAdapter(dd4VL);
        
        Spinner dd5 = (Spinner) findViewById(R.id.chat_survey_post_dd_question5);
        ArrayAdapter<CharSequence> dd5VL = ArrayAdapter.createFromResource(this, R.array.chat_survey_post_responses, android.R.layout.simple_spinner_item);
        dd5VL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dd5.setAdapter(dd5VL);
        
        Spinner dd6 = (Spinner) findViewById(R.id.chat_survey_post_dd_question6);
        ArrayAdapter<CharSequence> dd6VL = ArrayAdapter.createFromResource(this, R.array.chat_survey_post_responses, android.R.layout.simple_spinner_item);
        dd6VL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dd6.setAdapter(dd6VL);

    
        
        ScreenUtil.setCancelButton(this, this, R.id.survey_post_cancel_btm, true);
        Button submitNewCase = (Button) findViewById(R.id.survey_post_submit_btm);
        submitNewCase.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
    
            	// Submission starts only when all six answers pass validation; otherwise the
            	// required-fields alert is shown and nothing is sent.
            	if(verifyPostSurvey()){
            		submitPostSurvey();
            	} else {
            		ScreenUtil.displayAlert(PostSurveyActivity.this, getResources().getString(R.string.chat_survey_required_fields));
            	}
            }
        });
        // Records that the survey screen was shown, separately from the submit event logged in
        // submitPostSurvey.
        new LoggingTask().execute(new String[] {"PostChatSurvey", "FirstChat", LoggingTask.LOGGING_URL});
    }
    
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed by returning true, so the activity is not closed directly and the
        // warning dialog decides what happens.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            ScreenUtil.backButtonDialog(this, this, R.string.back_warning, true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	
	
	/**
	 * Checks in question order and stops at the first 0. For example, if questions 1 to 3 are
	 * answered and question 4 is 0, false is returned and questions 5 and 6 are never read.
	 */
	public boolean verifyPostSurvey(){

		if(ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question1) == 0)
		return false;
		
		if(ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question2) == 0)
		return false;
		
		if(ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question3) == 0)
		return false;
		
		if(ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question4) == 0)
		return false;
		
		if(ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question5) == 0)
		return false;
		
		if(ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question6) == 0)
		return false;
		
		
		return true;
		
	}
	

	public void submitPostSurvey(){
		
		// Logged before the payload is built, so the submit attempt is recorded even if parsing
		// endSurveyJSON fails.
		new LoggingTask().execute(new String[] {"SubmitPostChatSurvey", "FirstChat", LoggingTask.LOGGING_URL});
		
		try {
			
			// Dropdowns 2 to 4 map to Question2a, Question2b and Question2c, and dropdowns 5 and 6
			// to Question3 and Question4. Any exception here leaves no task started and no message
			// shown.
			JSONObject data = new JSONObject(this.endSurveyJSON);
			
			data.put("Question1", ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question1));
			data.put("Question2a", ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question2));
			data.put("Question2b", ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question3));
			data.put("Question2c", ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question4));
			data.put("Question3", ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question5));
			data.put("Question4", ScreenUtil.getDropDownValue(this, R.id.chat_survey_post_dd_question6));
	        // The activity is passed as both context and delegate, so the task's result comes back
	        // through taskComplete.
	        PostSurveySubmitTask postSurveyTask = new PostSurveySubmitTask(this, this);
	        postSurveyTask.execute(data);
		
		} catch (Exception e){}
		
	}
	
	
	/**
	 * Heartbeat results are ignored on this screen.
	 */
	@Override
	public void heartBeatRun(HeartBeatResult hr) {
		return;
	}

	/**
	 * Typing status is reported as false for both sides while the survey is open.
	 */
	@Override
	public boolean isUserTyping() {
		return false;
	}

	@Override
	public boolean isAgentTyping() {
		return false;
	}
	
	
	@Override
	public void taskComplete(ResultData result) {
		
        // The outcome is compared against ResultData.SUCCESSFUL ignoring case; any other value
        // takes the error branch.
        if (result.getResult().equalsIgnoreCase(ResultData.SUCCESSFUL)) {
        	hb.setRunHeartBeat(false);
    		
        	Intent intent = new Intent(PostSurveyActivity.this, MyEAPTestActivity.class);
            intent.putExtra("tab", 2);
            // CLEAR_TOP removes activities above an existing MyEAPTestActivity, including this
            // one, so back does not return to the survey.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
			
        	
        } else {
            ScreenUtil.displayAlert(this, getResources().getString(R.string.chat_survey_connecting_error));
        }
		
	}

}
