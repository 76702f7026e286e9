/*
 * Ends the session by calling the logout endpoint with the token in its path, then fetches
 * unauthenticated version information for this platform and language into the SessionStore's
 * VersionData. The result reflects only the version step. The logout reply is ignored, a parse
 * failure gives ERROR_PARSING_RESPONSE, and an exception in either request gives ERROR_CONNECTING.
 * onPostExecute passes the result to the delegate.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.LogoutAsyncDelegate;
import com.belnerix.morneau.VersionParser;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.VersionData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;

public class WHLLogoutTask extends AsyncTask<String, Void, ResultData> {

	private Context context;
	private LogoutAsyncDelegate delegate;
	
	public WHLLogoutTask(Context context, LogoutAsyncDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}
	
	@Override
	protected ResultData doInBackground(String... params) {
		
		// params[0] is the session token; it is appended to the URL path as it is, with no
		// encoding.
		String token = params[0];
		
		ResultData resultData = new ResultData();
		resultData.setResult( ResultData.SUCCESSFUL );
		
		StringBuffer url = new StringBuffer();
		url.append( "https://portal.example/WebPortalService/Logout/" );
		url.append( token );
		
		try {
			
			// The logout response is never read; only an exception thrown from this call changes
			// the result.
			HTTPServices.executeHttpGet(
				StandardHttpContext.getCookie(),
				url.toString());
			
				// After that, we do a version check.
				VersionData versionData = SessionStore.getInstance().getVersionData();

				StringBuffer versionUrl = new StringBuffer();
				versionUrl.append( "https://portal.example/WebPortalService/GetVersionUnAuthenicated/" )
					.append( context.getResources().getString(R.string.deviceType))
					.append( "/" )
					.append( LanguageUtil.getLanguage().toLowerCase() );

				// Finally, execute service
				ResponseData responseData = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), versionUrl.toString(), "UTF-8"); 

				String result = responseData.getData();

				// versionData is the SessionStore's own object, handed to the parser with the
				// reply text; only a PARSE_SUCCESS return leaves the result at SUCCESSFUL.
				int versionResult = VersionParser.parseJSON(versionData, result);
				
				if(versionResult == VersionParser.PARSE_SUCCESS) 
					resultData.setResult( ResultData.SUCCESSFUL );
				else
					resultData.setResult( ResultData.ERROR_PARSING_RESPONSE );
		} 
		catch (Exception e) {
			resultData.setResult( ResultData.ERROR_CONNECTING );
		}
		
		return resultData;
	}

	@Override
    protected void onPostExecute(ResultData resultData) {
		delegate.LogoutTaskComplete(resultData);
    }
}
