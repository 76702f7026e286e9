/*
 * Logs a user in off the UI thread and reports the outcome as a ResultData. doInBackground posts
 * the user name, password, locale and platform as JSON, then maps the reply's LoginResult code
 * onto the result. On a successful login it also fills the shared SessionStore with version data
 * and the authentication token. onPostExecute then hands the ResultData to the delegate.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.LoginAsyncDelegate;
import com.belnerix.morneau.VersionParser;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;

import org.json.JSONObject;

public class WHLLoginTask extends AsyncTask<String, Void, ResultData> {

	private Context context;
	private LoginAsyncDelegate delegate;
	
	public WHLLoginTask (Context context, LoginAsyncDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	protected ResultData doInBackground(String... creds) {
		
		// creds must hold at least two entries, user name first and password second; with fewer,
		// the index throws here, before the try block, so the catch below does not turn it into
		// ERROR_CONNECTING.
		String userName = creds[0];
		String password = creds[1];
		
		ResultData resultData = new ResultData();
		
		try {
		
			JSONObject postData = new JSONObject();

			postData.put("Locale", LanguageUtil.getLanguage().toLowerCase());
			postData.put("Username", userName);
			postData.put("Password", password);
			postData.put("Platform", context.getResources().getString(R.string.deviceType));

			// The reset happens before getCookie is read below, so the post carries the cookie as
			// it stands after the reset.
			StandardHttpContext.resetContext();

			ResponseData reponseData = HTTPServices.executeHttpPostJSON(
					StandardHttpContext.getCookie(),
					"https://portal.example/WebPortalService/Login", postData);
			
			JSONObject jsonActual = new JSONObject(reponseData.getData());

			// valueOf turns the server's integer code into the enum. A missing or non-integer
			// LoginResult makes getInt throw, and the catch reports that as ERROR_CONNECTING.
			ResultData.LoginResult loginResult = ResultData.LoginResult.valueOf(jsonActual.getInt("LoginResult"));

			resultData.setData(loginResult);
			
			//if LoginResult returned from server is successful, initialize session store
			if( loginResult == ResultData.LoginResult.SUCCESSFUL ) {

				// SUCCESSFUL is set first and lowered to ERROR_PARSING_RESPONSE only if
				// VersionInfo or the token is null. The two checks are independent, so a null
				// VersionInfo still lets the token be stored.
				resultData.setResult( ResultData.SUCCESSFUL );

				//Parse VersionInfo
				JSONObject versionInfo = null;

				if (jsonActual.isNull("VersionInfo")) 
					resultData.setResult( ResultData.ERROR_PARSING_RESPONSE);
				else {
					versionInfo = jsonActual.getJSONObject("VersionInfo");

					VersionParser.parseJSON(
							SessionStore.getInstance().getVersionData(),
							versionInfo.toString());
				}
					

				if (jsonActual.isNull("AuthenicationToken"))
					resultData.setResult( ResultData.ERROR_PARSING_RESPONSE);
				else {
					String authToken = jsonActual.getString("AuthenicationToken");  	

					SessionStore.getInstance().setToken(authToken, context);
				}
			}
			else {
				// Any LoginResult other than SUCCESSFUL gives ERROR; the exact code is still in
				// the data set above.
				resultData.setResult( ResultData.ERROR );
			}
		} 
		catch (Exception e) {
			// Every exception ends here, whether it comes from building the JSON, the HTTP call or
			// parsing the reply, so callers cannot tell a network failure from a malformed reply.
			resultData.setResult( ResultData.ERROR_CONNECTING );
		} 
		
		return resultData;
	}

	@Override
	protected void onPostExecute(ResultData resultData) {
		delegate.LoginTaskComplete(resultData);
	}
}
