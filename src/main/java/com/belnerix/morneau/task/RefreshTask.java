/*
 * Reloads the member page with the stored session cookie and reports the outcome through the same
 * LoginAsyncDelegate callback and result codes as the login flow. No new login is posted. The
 * response is sorted by the URL it ends on and by page markers, and on success the mailbox is
 * parsed from the HTML.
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
import com.belnerix.morneau.util.StringUtil;

public class RefreshTask extends AsyncTask<Void, Void, ResultData> {

	public int USERNAME = 0;
	public int PASSWORD = 1;

	private final ProgressDialog dialog;
	private LoginAsyncDelegate delegate;
	private Context context;

	public RefreshTask(Context context, LoginAsyncDelegate delegate) {
		this.context = context;
		this.dialog = new ProgressDialog(context);
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		this.dialog.setMessage(context.getResources().getString(R.string.general_msg_connecting_to_server));
		this.dialog.show();
	}

	@Override
	protected ResultData doInBackground(Void... params) {
		ResultData resultData = new ResultData();
		try {

			// execute https request and get the result data
			// The final URL is checked afterwards: ending on the login page means the cookie did
			// not open the member page.
			ResponseData responseData = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(),
					"https://member-services.example/ec/member.asp");

			// An empty body or URL, and any exception, give ERROR_CONNECTING.
			if (StringUtil.isNullorEmpty(responseData.getData()) || StringUtil.isNullorEmpty(responseData.getUrl())) {
				resultData.setResult(ResultData.ERROR_CONNECTING);
				return resultData;
			}
			String htmlRawResponse = responseData.getData();

			// Landing on the login page means wrong credentials when the ec__HOME marker appears,
			// and registration required otherwise.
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
		// The dialog is dismissed before the shared login callback runs with the result.
		this.delegate.LoginTaskComplete(result);
	}
}
