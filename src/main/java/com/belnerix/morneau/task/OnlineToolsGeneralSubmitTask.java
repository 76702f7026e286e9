/*
 * Sends one request to a URL the caller gives, with the session cookie, and returns the reply
 * parsed as JSON in a ResultData. The constructor flags choose the request form and the parse
 * type. The non-cancelable progress dialog is created in onPreExecute, so it exists only once the
 * task is executed.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineToolsGeneralSubmitTask extends AsyncTask<JSONObject, Void, ResultData> {

	private ProgressDialog dialog;
	private Context context;
	private GenericWithDataAsyncDelegate delegate;
	private String url;
	/**
	 * Selects JSONArray over JSONObject parsing; it stays false with the first two constructors.
	 */
	private boolean responseIsArray;
	/**
	 * When true, a POST with no body is sent and any execute argument is ignored.
	 */
	private boolean emptyPost = false;

	public OnlineToolsGeneralSubmitTask(Context context, GenericWithDataAsyncDelegate delegate, String url) {
		this.delegate = delegate;
		this.context = context;
		this.url = url;
	}
	
	public OnlineToolsGeneralSubmitTask(Context context, GenericWithDataAsyncDelegate delegate, String url, boolean emptyPost) {
		this.delegate = delegate;
		this.url = url;
		this.emptyPost = emptyPost;
		this.context = context;
	}

	public OnlineToolsGeneralSubmitTask(Context context, GenericWithDataAsyncDelegate delegate, String url, boolean emptyPost,
			boolean responseIsArray) {
		this.delegate = delegate;
		this.url = url;
		this.responseIsArray = responseIsArray;
		this.context = context;
		this.emptyPost = emptyPost;
	}

	@Override
	protected void onPreExecute() {
		this.dialog = new ProgressDialog(context);
		this.dialog.setMessage(context.getResources().getString(R.string.general_msg_connecting_to_server));
		this.dialog.setCancelable(false);
		this.dialog.show();
	}

	@Override
	protected ResultData doInBackground(JSONObject... params) {
		ResultData resultData = new ResultData();
		try {
			ResponseData responseData;
			// The request is chosen in this order: an empty POST, then a JSON POST of the first
			// argument, then a GET when no argument is given.
			if(this.emptyPost){
				responseData = HTTPServices.executeHttpPostJSON(StandardHttpContext.getCookie(), this.url, null,"UTF-8");
				
			}
			else if (params != null && params.length > 0) {
				JSONObject requestData = params[0];
				responseData = HTTPServices.executeHttpPostJSON(StandardHttpContext.getCookie(), this.url, requestData,"UTF-8");
			} else {
				responseData = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), this.url,"UTF-8");
			}

			// An empty body counts as a parse error, not a connection error.
			if (StringUtil.isNullorEmpty(responseData.getData())) {
				resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
				return resultData;
			}
			String response = responseData.getData();

			// capture raw response
			resultData.setRawResponse(response);
			if (responseIsArray) {
				JSONArray data = new JSONArray(response);

				resultData.setData(data);
				resultData.setResult(ResultData.SUCCESSFUL);
			} else {
				JSONObject data = new JSONObject(response);

				resultData.setData(data);
				resultData.setResult(ResultData.SUCCESSFUL);
			}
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
