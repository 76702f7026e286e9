/*
 * Signs in by posting the login form with a freshly reset HTTP context and sorts the reply into a
 * ResultData code. The URL the response reports and markers in the HTML decide the outcome. If the
 * response is still on index1.asp, it means wrong credentials or that registration is needed.
 * Elsewhere, a page without the mailbox array marker means registration is needed; otherwise the
 * mailbox is parsed. A progress dialog is shown in onPreExecute and dismissed before the delegate
 * receives the result.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.LoginAsyncDelegate;
import com.belnerix.morneau.MailBoxParser;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.HashMap;

public class LoginTask extends AsyncTask<String, Void, ResultData> {

	/**
	 * Indexes into the execute arguments: callers pass the username first and the password second.
	 */
	public int USERNAME = 0;
	public int PASSWORD = 1;

	private final ProgressDialog dialog;
	private LoginAsyncDelegate delegate;
	private Context context;

	public LoginTask(Context context, LoginAsyncDelegate delegate) {
		this.context = context;
		this.dialog = new ProgressDialog(context);
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		this.dialog.setMessage(this.context.getResources().getString(R.string.general_msg_connecting_to_server));
		this.dialog.show();
	}

	@Override
	protected ResultData doInBackground(String... data) {
		ResultData resultData = new ResultData();

		// get the username and password
		String username = data[USERNAME];
		String password = data[PASSWORD];

		// if this isn't the first request, reset the context
		StandardHttpContext.resetContext();

		HashMap<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("action", "ec__LOGIN");
		requestParameters.put("ec__username", username);
		requestParameters.put("ec__password", password);
		requestParameters.put("EC_LANG", LanguageUtil.getLanguageENorFR());
		requestParameters.put("Submit", "Login+in");
		requestParameters.put("actionPREV", "");
		try {

			// execute https request and get the result data
			ResponseData responseData = HTTPServices.executeHttpPost(StandardHttpContext.getCookie(),
					"https://member-services.example/ec/index1.asp", requestParameters);

			// An empty body or missing URL is treated as a connection failure, as is any exception
			// thrown below.
			if (StringUtil.isNullorEmpty(responseData.getData()) || StringUtil.isNullorEmpty(responseData.getUrl())) {
				resultData.setResult(ResultData.ERROR_CONNECTING);
				return resultData;
			}
			String htmlRawResponse = responseData.getData();

			// Ending on the login page means sign-in did not get through. The ec__HOME marker
			// there is read as wrong credentials, and any other content as registration required.
			if (responseData.getUrl().equalsIgnoreCase("https://member-services.example/ec/index1.asp")) {
				// check for specific message
				if (htmlRawResponse.indexOf("ec__HOME") != -1) {
					resultData.setResult(ResultData.USERNAME_OR_PASSWORD_WRONG);
					return resultData;
				} else {
					resultData.setResult(ResultData.REGISTRATION_REQUIRED);
					return resultData;
				}
			} else {
				// see if it is the registration page
				if (htmlRawResponse.indexOf("new Array(\"") == -1) {
					resultData.setResult(ResultData.REGISTRATION_REQUIRED);
					return resultData;
				}

				// mail box
				resultData.setData(MailBoxParser.constructMailBox(htmlRawResponse));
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
		// The dialog is dismissed first, so it is gone before the delegate reacts, whatever the
		// result code.
		this.delegate.LoginTaskComplete(result);
	}
}
