/*
 * Runs DeletePreSurveyTask for the queue named in the "queue" extra, with this activity as its
 * delegate, and sets no layout of its own. When the task reports success, taskComplete unpacks the
 * chat data and the survey from the result map and opens the survey screen; on any other result it
 * shows a connection error.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.ChatData;
import com.belnerix.morneau.data.PreChatSurveyData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.DeletePreSurveyTask;
import com.belnerix.morneau.util.ScreenUtil;

import java.util.Hashtable;

public class ServicesActivity extends Activity implements GenericWithDataAsyncDelegate{
	  private String selectedQueue = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedQueue = getIntent().getStringExtra("queue");
		new DeletePreSurveyTask(this, this, selectedQueue).execute();
	}

	

	public void taskComplete(ResultData resultData) {
		if (resultData.getResult().equalsIgnoreCase(ResultData.SUCCESSFUL)) {
			// Intent next survey.
			
			Intent intent = new Intent(this, PreSurveyActivity.class);
  			// On success the data is a Hashtable keyed by the task's RESULT_DATA constants; the
  			// chat data's offline flag is also passed as a separate extra next to the two objects.
  			Hashtable<String , Object> resultMap = (Hashtable<String, Object>)resultData.getData();
  			ChatData chatData = (ChatData)resultMap.get(DeletePreSurveyTask.RESULT_DATA_CHAT_DATA);
  			PreChatSurveyData data = (PreChatSurveyData)resultMap.get(DeletePreSurveyTask.RESULT_DATA_SURVEY_DATA);
  			intent.putExtra("chatData", chatData);
			intent.putExtra("survey", data);
			intent.putExtra("offline", chatData.isOffline());
			startActivity(intent);
			
		} else {
			ScreenUtil.displayAlert(this, getResources().getString(R.string.chat_survey_connecting_error));
		}
	}
}
