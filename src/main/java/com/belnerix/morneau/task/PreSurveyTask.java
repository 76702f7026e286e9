/*
 * Fetches chat instance data and then the pre-chat survey through two HTTP GETs off the UI thread,
 * showing a progress dialog in the meantime. The first response's JSON fills a ChatData, and its
 * site, queue, account and queue type build the second URL. The second response is kept raw as the
 * survey source and also supplies the Offline flag. An empty body yields ERROR_PARSING_RESPONSE, a
 * thrown exception yields ERROR_CONNECTING, and success packs both objects into a Hashtable under
 * the two public keys. onPostExecute dismisses the dialog and hands the result to the delegate.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ChatData;
import com.belnerix.morneau.data.PreChatSurveyData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.Hashtable;

import org.json.JSONObject;

public class PreSurveyTask extends AsyncTask<Void, Void, ResultData> {
	
	public static String RESULT_DATA_SURVEY_DATA = "surveyData";
	public static String RESULT_DATA_CHAT_DATA = "chatData";
	
	GenericWithDataAsyncDelegate delegate;
	ProgressDialog pd;
	private String queueType;

	/**
	 * Builds the dialog up front so onPreExecute only has to show it; queueType becomes a path
	 * segment of the first URL.
	 */
	public PreSurveyTask(GenericWithDataAsyncDelegate delegate, Context context, String queueType){		
		this.delegate = delegate;
		pd = new ProgressDialog(context);
		pd.setMessage(context.getResources().getString(R.string.chat_survey_connecting));		
		this.queueType = queueType;
	}
		
	@Override
	protected void onPreExecute() {
		pd.show();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected ResultData doInBackground(Void... params) {
		
		// Log the chat start
		LoggingTask loggingTask = new LoggingTask();
		// Starts a separate LoggingTask without waiting for it, so its outcome never affects this
		// task's result.
		loggingTask.execute(new String[] {"init", "FirstChat", LoggingTask.LOGGING_URL});
		
		// determine current language
		String currentLanguage = LanguageUtil.getLanguageENorFR().toLowerCase();
		ResultData result = new ResultData();
		
		// For example, language "en" and queue type "sales" give .../GetInstanceData/en/sales/bb.
		String url = "https://mobilegateway.chatservice.example/ChatService/GetInstanceData/"+currentLanguage+"/"+queueType+"/bb";		
		ResponseData responseData;
		String data;		
		JSONObject chatDataJson;
		ChatData chatData;
		PreChatSurveyData surveyData;
		
		try {
			
			// connects and tries to get instance data
			responseData = HTTPServices.executeHttpGet(StandardHttpContext.getHttpContext(), url);
			data = responseData.getData();
			
			if(StringUtil.isNullorEmpty(data)) {
				result.setResult(ResultData.ERROR_PARSING_RESPONSE);
				return result;
			}
			
			// unmarshall chat data
			chatDataJson = new JSONObject(data);
			
			// create chat data
			chatData = new ChatData();
			// getInt and getString throw JSONException when a key is missing or has the wrong
			// type, and the catch below reports that as ERROR_CONNECTING rather than a parse
			// error.
			chatData.setSiteId(chatDataJson.getInt("SiteId"));
			chatData.setAccountId(chatDataJson.getInt("AccountId"));
			chatData.setQueueId(chatDataJson.getInt("QueueId"));
			chatData.setHeartBeatInterval(chatDataJson.getInt("Interval"));
			chatData.setQueueType(chatDataJson.getString("QueueType"));			
			
			// get survey
			url = "https://mobilegateway.chatservice.example/ChatService/GetSurvey/" + 
						chatData.getSiteId() + "/" +
						chatData.getQueueId() + "/" +
						chatData.getAccountId() + "/" +
						chatData.getQueueType();

			responseData = HTTPServices.executeHttpGet(StandardHttpContext.getHttpContext(), url);
			data = responseData.getData();
						
			if(StringUtil.isNullorEmpty(data)) {
				result.setResult(ResultData.ERROR_PARSING_RESPONSE);
				return result;
			}						
			
			surveyData = new PreChatSurveyData();
			// The raw body is stored before it is parsed, so a body that is not valid JSON still
			// fails the whole task through the catch.
			surveyData.setPreSurveySource(new String(data));
			
			chatDataJson = new JSONObject(data);
			chatData.setOffline(chatDataJson.getBoolean("Offline"));
			
		} catch (Exception e) {
			result.setResult(ResultData.ERROR_CONNECTING);
			return result;
		}			
				
		result.setResult(ResultData.SUCCESSFUL);
		
		@SuppressWarnings("rawtypes")
		Hashtable tb = new Hashtable(2);
		tb.put(RESULT_DATA_CHAT_DATA, chatData);
		tb.put(RESULT_DATA_SURVEY_DATA, surveyData);
		
		result.setData(tb);
		return result;
	}

	@Override
	protected void onPostExecute(ResultData result) {
		pd.dismiss();
		delegate.taskComplete(result);
	}
}
