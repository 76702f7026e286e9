package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnerix.morneau.LoginAsyncDelegate;
import com.belnerix.morneau.MailBoxStore;
import com.belnerix.morneau.data.MailBox;
import com.belnerix.morneau.data.Registration;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.task.LoginTask;
import com.belnerix.morneau.util.ScreenUtil;

/**
 * E-counselling sign-in. The user name and password go to LoginTask. A mailbox in the answer is
 * kept in MailBoxStore and the inbox (MessagesActivity) opens. When the server asks for
 * registration instead (the name given is the organisation's, not yet a personal account), the
 * registration steps start at ECounsellingRegistrationStep3 with a new Registration for that
 * organisation. Register starts the online-access registration instead: the online-tools
 * organisation search in its e-counselling flow (extra ec), which opens a case for the user signed
 * in to the app (extra openCase) or else creates the user's account first.
 */
public class ECounsellingLoginActivity extends BaseActivity implements LoginAsyncDelegate {

	/** Page of the e-counselling site that takes the registration steps' forms. */
	public static final String REGISTRATION_PATH = "index1.asp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getResources().getString(R.string.screen_e_counselling_login_title);
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_e_counselling_login);

		Button login = (Button) findViewById(R.id.e_counselling_login_btm);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText username = (EditText) findViewById(R.id.e_counselling_login_username);
				EditText password = (EditText) findViewById(R.id.e_counselling_login_password);
				if (!ScreenUtil.checkField(ECounsellingLoginActivity.this, username)
						|| !ScreenUtil.checkField(ECounsellingLoginActivity.this, password)) {
					return;
				}
				new LoginTask(ECounsellingLoginActivity.this, ECounsellingLoginActivity.this)
						.execute(username.getText().toString(), password.getText().toString());
			}
		});

		findViewById(R.id.e_counselling_login_register_btm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ECounsellingLoginActivity.this, OnlineToolsStep3Activity.class);
				intent.putExtra("ec", true);
				intent.putExtra("openCase", SessionStore.getInstance().isLoggedIn());
				startActivity(intent);
			}
		});
	}

	@Override
	public void LoginTaskComplete(ResultData result) {
		if (ResultData.SUCCESSFUL.equalsIgnoreCase(result.getResult())) {
			MailBoxStore.getInstance().setMailBox((MailBox) result.getData());
			startActivity(new Intent(this, MessagesActivity.class));
		} else if (ResultData.REGISTRATION_REQUIRED.equalsIgnoreCase(result.getResult())) {
			Registration model = new Registration();
			model.setCompanyName(((EditText) findViewById(R.id.e_counselling_login_username)).getText().toString());
			model.setUrl(REGISTRATION_PATH);
			Intent intent = new Intent(this, ECounsellingRegistrationStep3.class);
			intent.putExtra("data", model);
			startActivity(intent);
		} else if (ResultData.USERNAME_OR_PASSWORD_WRONG.equalsIgnoreCase(result.getResult())) {
			ScreenUtil.displayAlert(this, getResources().getString(R.string.screen_e_counselling_login_username_password_wrong));
		} else {
			// ERROR_CONNECTING, the task's only other result.
			ScreenUtil.displayAlert(this, getResources().getString(R.string.general_msg_connecting_to_server_error));
		}
	}
}
