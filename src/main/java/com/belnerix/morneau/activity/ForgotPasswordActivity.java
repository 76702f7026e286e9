/*
 * Lets a user request a password reset by email. A button click validates the entered address,
 * starts ForgotPasswordTask and shows progress. The task posts the locale and email as JSON on a
 * background thread and turns the reply's Status, or any failure, into a ResultData. It hands that
 * back on the UI thread to forgotPasswordComplete, which hides the progress and shows a success or
 * error dialog. Only the success dialog closes the screen.
 */
package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
	
	private EditText mEmail;
	private Button mForgotPasswordBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_forgot_password);
		
		mEmail = (EditText)findViewById(R.id.email);
		mForgotPasswordBtn = (Button)findViewById(R.id.forgot_password_btn);
		
		mForgotPasswordBtn.setOnClickListener(new View.OnClickListener(){

			// showProgress runs after execute, but onPostExecute is delivered on this same main
			// thread, so removeProgress cannot run before this click handler returns.
			@Override
			public void onClick(View v) {
				// validate entries
				if(validate()){
					// start task 
					new ForgotPasswordTask(ForgotPasswordActivity.this).execute(mEmail.getText().toString());
					
					// show progress
					showProgress();
				}
				
				
			}
			
		});
	}
	
	/**
	 * Rejects empty text or text not matching the platform email pattern; the error dialog's OK
	 * button only closes the dialog, leaving the field for correction.
	 */
	private boolean validate(){
		String email = mEmail.getText().toString();

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		if (TextUtils.isEmpty(email) || !emailPattern.matcher(email).matches()) {

			AlertDialog.Builder alertBldr = new AlertDialog.Builder(this);
			alertBldr.setTitle(getString(R.string.ERROR));
			alertBldr.setMessage(getString(R.string.InvalidEmailAddress));
			alertBldr.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
				}
			});

			AlertDialog alert = alertBldr.create();
			alert.show();

			return false;
		}
		
		return true;
	}

	/**
	 * Called from onPostExecute on the UI thread; any result other than SUCCESSFUL, whether a
	 * server error, parse error or connection error, shows the same failure message.
	 */
	private void forgotPasswordComplete(ResultData result){
		removeProgress();
		
		// if successful, tell them email has been sent
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(result.getResult().equals(ResultData.SUCCESSFUL)){
			builder.setTitle(getString(R.string.SUCCESS));
			builder.setMessage(getString(R.string.ForgotPasswordMessage));

			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface alert, int arg1) {
					// Success closes the whole screen once the user acknowledges the email notice.
					ForgotPasswordActivity.this.finish();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		else{
			builder.setTitle(getString(R.string.ERROR));
			builder.setMessage(getString(R.string.ForgotPasswordFailed));

			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface alert, int arg1) {
					
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	private class ForgotPasswordTask extends AsyncTask<String, Void, ResultData> {

		private Context context;

		public ForgotPasswordTask(Context context) {
			this.context = context;
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData data = new ResultData();
			data.setResult(ResultData.SUCCESSFUL);
			
			try {
				
				JSONObject requestJSON = new JSONObject();
				// The service receives the current language in lower case together with the
				// address as typed.
				requestJSON.put("Locale", LanguageUtil.getLanguage().toLowerCase());
				requestJSON.put("Email", params[0]);
				
				ResponseData fp = HTTPServices.executeHttpPostJSON(StandardHttpContext.getCookie(), "https://portal.example/WHLService/ForgotPassword",requestJSON);
				
				JSONObject obj = new JSONObject(fp.getData());
				// Status 1 means the reset was accepted; every other value maps to ERROR.
				int status = obj.getInt("Status");
				
				if(status == 1){
						data.setResult(ResultData.SUCCESSFUL);
				}
				else{
					data.setResult(ResultData.ERROR);
				}
				

			} catch (JSONException e) {
				data.setResult(ResultData.ERROR_PARSING_RESPONSE);
			} catch (Exception e) {
				data.setResult(ResultData.ERROR_CONNECTING);
			}

			return data;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			forgotPasswordComplete(result);
		}

	}

}
