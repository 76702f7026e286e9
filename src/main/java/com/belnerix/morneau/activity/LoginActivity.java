package com.belnerix.morneau.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnerix.morneau.LoginAsyncDelegate;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.WHLLoginTask;

/**
 * Sign-in: the user name and password go to WHLLoginTask, which stores the token and the
 * signed-in VersionInfo in SessionStore on success; the screen then returns to Home (tab 0),
 * which shows the organisation's number. Each other LoginResult shows its message, and
 * CHANGE_PASSWORD opens ChangePasswordActivity for the user. Links lead to
 * ForgotPasswordActivity and to the organisation search that registers a new user.
 */
public class LoginActivity extends BaseActivity implements LoginAsyncDelegate {

	private EditText mUserName;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		title = getResources().getString(R.string.login_title);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_login);

		mUserName = (EditText) findViewById(R.id.login_username);
		mPassword = (EditText) findViewById(R.id.login_password);

		Button loginBtn = (Button) findViewById(R.id.login_submit_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = mUserName.getText().toString();
				String password = mPassword.getText().toString();
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
					displayMessage(getString(R.string.login_empty_fields));
					return;
				}
				showProgress();
				new WHLLoginTask(LoginActivity.this, LoginActivity.this).execute(userName, password);
			}
		});

		findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
			}
		});

		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, WHLOrgSearchActivity.class));
			}
		});
	}

	/**
	 * The task leaves its LoginResult in the data (null when the request failed before an answer)
	 * and sets the result to SUCCESSFUL only when the token and VersionInfo were stored.
	 */
	@Override
	public void LoginTaskComplete(ResultData result) {
		removeProgress();

		if (ResultData.SUCCESSFUL.equals(result.getResult())) {
			Intent intent = new Intent(this, MyEAPTestActivity.class);
			intent.putExtra("tab", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

		ResultData.LoginResult loginResult = (ResultData.LoginResult) result.getData();
		mPassword.setText("");

		if (loginResult == ResultData.LoginResult.CHANGE_PASSWORD) {
			// The user signs in again here with the new password.
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			intent.putExtra("username", mUserName.getText().toString());
			startActivity(intent);
			return;
		}

		String msg;
		if (loginResult == null || ResultData.ERROR_CONNECTING.equals(result.getResult())) {
			msg = getString(R.string.login_error_connecting);
		} else {
			switch (loginResult) {
				case USERNAME_PASSWORD_IS_NOT_VALID:
					msg = getString(R.string.login_invalid_credentials);
					break;
				case READ_DISCLAIMER:
					msg = getString(R.string.login_read_disclaimer);
					break;
				case LOCKED:
					msg = getString(R.string.login_locked);
					break;
				case DISABLED:
					msg = getString(R.string.login_disabled);
					break;
				default:
					msg = getString(R.string.login_failed);
					break;
			}
		}
		displayMessage(msg);
	}

	private void displayMessage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ERROR));
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
