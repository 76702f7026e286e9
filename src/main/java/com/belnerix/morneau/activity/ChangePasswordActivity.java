package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the user's password: current, new and confirmation, posted to the portal service.
 * Opened from Profile (signed in: the token names the user) and from the CHANGE_PASSWORD login
 * result (not signed in: the "username" extra names the user).
 * <p>
 * Request: POST https://portal.example/WebPortalService/ChangePassword with the JSON body
 * {"Locale": lowercased language, "Token": the signed-in token, "Username": the extra,
 * "OldPassword": ..., "NewPassword": ...}; Token and Username are left out when null.
 * Answer: {"Status": 1} when the password was changed; any other Status (wrong current password,
 * unknown user or token) is a failure.
 */
public class ChangePasswordActivity extends BaseActivity {

	private EditText mOldPassword;
	private EditText mNewPassword;
	private EditText mConfirmPassword;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getResources().getString(R.string.change_password_title);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_change_password);

		userName = getIntent().getStringExtra("username");

		mOldPassword = (EditText) findViewById(R.id.change_password_old);
		mNewPassword = (EditText) findViewById(R.id.change_password_new);
		mConfirmPassword = (EditText) findViewById(R.id.change_password_confirm);

		Button changeBtn = (Button) findViewById(R.id.change_password_btn);
		changeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					new ChangePasswordTask().execute(mOldPassword.getText().toString(),
							mNewPassword.getText().toString());
					showProgress();
				}
			}
		});
	}

	/**
	 * All three fields must be filled in and the new password typed twice alike; otherwise an
	 * error dialog shows and nothing is sent.
	 */
	private boolean validate() {
		String oldPassword = mOldPassword.getText().toString();
		String newPassword = mNewPassword.getText().toString();
		String confirmPassword = mConfirmPassword.getText().toString();

		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
				|| TextUtils.isEmpty(confirmPassword)) {
			displayError(getString(R.string.change_password_empty));
			return false;
		}
		if (!newPassword.equals(confirmPassword)) {
			displayError(getString(R.string.change_password_mismatch));
			return false;
		}
		return true;
	}

	private void displayError(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ERROR));
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * SUCCESSFUL closes the screen when OK is pressed; any other result clears the fields and
	 * shows the failure message.
	 */
	private void changePasswordComplete(ResultData result) {
		removeProgress();

		if (ResultData.SUCCESSFUL.equals(result.getResult())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.SUCCESS));
			builder.setMessage(getString(R.string.change_password_success));
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ChangePasswordActivity.this.finish();
				}
			});
			builder.create().show();
		} else {
			mOldPassword.setText("");
			mNewPassword.setText("");
			mConfirmPassword.setText("");
			displayError(getString(R.string.change_password_failed));
		}
	}

	private class ChangePasswordTask extends AsyncTask<String, Void, ResultData> {

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData data = new ResultData();
			try {
				JSONObject requestJSON = new JSONObject();
				requestJSON.put("Locale", LanguageUtil.getLanguage().toLowerCase());
				requestJSON.put("Token", SessionStore.getInstance().getToken(ChangePasswordActivity.this));
				requestJSON.put("Username", userName);
				requestJSON.put("OldPassword", params[0]);
				requestJSON.put("NewPassword", params[1]);

				ResponseData response = HTTPServices.executeHttpPostJSON(StandardHttpContext.getCookie(),
						"https://portal.example/WebPortalService/ChangePassword", requestJSON);

				JSONObject obj = new JSONObject(response.getData());
				if (obj.getInt("Status") == 1) {
					data.setResult(ResultData.SUCCESSFUL);
				} else {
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
			changePasswordComplete(result);
		}
	}
}
