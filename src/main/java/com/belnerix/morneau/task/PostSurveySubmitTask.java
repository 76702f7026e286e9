/*
 * Submits the end-of-chat survey as JSON to the chat gateway with the session cookie while a
 * progress dialog is shown. The result is SUCCESSFUL only when the reply is a JSON object with
 * ResultCode 1. An empty body or any other code gives ERROR_PARSING_RESPONSE, and any exception,
 * including a missing ResultCode key, gives ERROR_CONNECTING.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.StringUtil;

import org.json.JSONObject;

public class PostSurveySubmitTask extends AsyncTask<JSONObject, Void, ResultData> {

	private ProgressDialog dialog;
	private GenericWithDataAsyncDelegate delegate;

	public PostSurveySubmitTask(Context context, GenericWithDataAsyncDelegate delegate) {
		this.delegate = delegate;
		dialog = new ProgressDialog(context);
		// The message is set here, so onPreExecute only has to show the dialog.
		dialog.setMessage(context.getResources().getString(R.string.chat_survey_submitting_msg));
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected ResultData doInBackground(JSONObject... params) {
		ResultData resultData = new ResultData();
		// Callers pass the survey JSON as the first execute argument.
		JSONObject requestData = params[0];

		try {
			// execute https request and get the result data
			ResponseData responseData = HTTPServices.executeHttpPostJSON(StandardHttpContext.getCookie(),
					"https://chat-gateway.example/ChatService/SubmitEndSurvey", requestData);

			if (StringUtil.isNullorEmpty(responseData.getData())) {
				resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
				return resultData;
			}
			String response = responseData.getData();
			JSONObject data = new JSONObject(response);
			if (data.getInt("ResultCode") != 1) {
				resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
				return resultData;
			}
			// On success the data is just false; only the result code carries the outcome.
			resultData.setData(false);
			resultData.setResult(ResultData.SUCCESSFUL);
		} catch (Exception e) {
			resultData.setResult(ResultData.ERROR_CONNECTING);
		}
		return resultData;
	}

	@Override
	protected void onPostExecute(ResultData result) {
		this.dialog.dismiss();
		this.delegate.taskComplete(result);
	}
}
