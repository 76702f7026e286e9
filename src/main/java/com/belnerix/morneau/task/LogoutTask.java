/*
 * Logs the member out by posting the logoff action with the current session cookie while a
 * progress dialog is shown. The response and any exception are ignored, so the delegate's
 * taskComplete runs after every attempt, whether or not the server received it.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.GenericAsyncDelegate;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;

import java.util.HashMap;

public class LogoutTask extends AsyncTask<Void, Void, Void> {

	private final ProgressDialog dialog;
	private Context context;
	private DatabaseAdapter dbHelper;

	private GenericAsyncDelegate delegate;

	public LogoutTask(Context context, GenericAsyncDelegate delegate) {
		this.context = context;
		this.dialog = new ProgressDialog(context);
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		this.dialog.setMessage("Logging out");
		this.dialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {

		HashMap<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("action", "ec__MEM_LOGOFF");
		try {

			// logoff request
			HTTPServices.executeHttpPost(StandardHttpContext.getCookie(),
					"https://member-services.example/ec/member.asp", requestParameters);

		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		this.dialog.dismiss();
		// No result is passed, so callers cannot tell a failed logoff from a successful one.
		this.delegate.taskComplete();
	}

}
