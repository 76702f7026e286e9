/*
 * Collects sign-up details for the organization named in the launching intent and posts them as
 * JSON to the registration service on a background task. The register button goes through
 * validateFields, builds the request and starts WHLRegisterTask, which turns the server reply into
 * a ResultData. registerComplete then either crossfades from the form to a result message, or
 * shows an error dialog and clears both password fields. The login button replaces this screen
 * with LoginActivity.
 */
package com.belnerix.morneau.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnerix.morneau.R;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.services.model.ResponseData;
import com.belnerix.morneau.util.LanguageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WHLRegisterActivity extends BaseActivity {

	private EditText mFirstname;
	private EditText mLastname;
	private EditText mEmail;
	private EditText mRetypeEmail;
	private EditText mPassword;
	private EditText mPasswordRetype;
	private CheckedTextView mRoles;
	private CheckedTextView mCommunication;
	private View mRegisterView;
	private View mRegisterResultView;
	private TextView mRegisterResultDesc;
	/**
	 * Animation length in milliseconds, read once in onCreate and used by both fades in
	 * registerComplete.
	 */
	private int mShortAnimationDuration;
	/**
	 * Shown at the top of the form and sent as OrganizationName; null when the intent has no such
	 * extra.
	 */
	private String orgName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_whlregister);
		
		// Retreive and cache the system's default "short" animation time.
		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		
		// Retrieve Organization Name
		orgName = getIntent().getStringExtra("organization_name");
		
		// Show Organization name
		TextView txtOrgName = (TextView) findViewById(R.id.organization);
		txtOrgName.setText(orgName);
		
		// Register views
		mRegisterView = findViewById(R.id.register_view);
		mRegisterResultView = findViewById(R.id.register_result_view);
		mRegisterResultDesc = (TextView) findViewById(R.id.register_result_desc);
		
		// Show the Sign-Up button view.
		mRegisterView.setVisibility(View.VISIBLE);
		mRegisterResultView.setVisibility(View.GONE);
		
		mFirstname = (EditText) findViewById(R.id.firstname);
		mLastname = (EditText) findViewById(R.id.lastname);
		mEmail = (EditText) findViewById(R.id.email);
		mRetypeEmail = (EditText) findViewById(R.id.retype_email);
		mPassword = (EditText) findViewById(R.id.password);
		mPasswordRetype = (EditText) findViewById(R.id.retype_password);
		
		// Assign event to Role checkbox
		mRoles = (CheckedTextView) findViewById(R.id.roles);
		mRoles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggle flips the checked state, then the check mark drawable is set to match it;
				// the state read at submit time is what is sent as IsManager.
				mRoles.toggle();
				if(mRoles.isChecked()){
					mRoles.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
				} else {
					mRoles.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
				}
			}
			
		});
		
		// Assign event to Communication checkbox
		mCommunication = (CheckedTextView) findViewById(R.id.communication);
		mCommunication.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same pattern as the role box; this state is sent as ContactCollectorConsent.
				mCommunication.toggle();
				if(mCommunication.isChecked()){
					mCommunication.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
				} else {
					mCommunication.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
				}
			}
			
		});
		
		Button svBtn = (Button) findViewById(R.id.register_btn);
		svBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// When a pair does not match nothing is sent, because validateFields has already
				// shown its dialog.
				if(validateFields()){
					try {
						JSONObject postData = new JSONObject();
						postData.put("ContactCollectorConsent", mCommunication.isChecked());
						postData.put("Email", mEmail.getText());
						postData.put("FirstName", mFirstname.getText());
						postData.put("IsManager", mRoles.isChecked());
						postData.put("LastName",  mLastname.getText());
						postData.put("Locale", LanguageUtil.getLanguage().toLowerCase());
						postData.put("OrganizationName", orgName);
						postData.put("Password", mPassword.getText());
						// The task runs the POST off the main thread and hands its result to
						// registerComplete, which calls removeProgress to end the showProgress
						// started here.
						new WHLRegisterTask(WHLRegisterActivity.this).execute(postData);
				        showProgress();
					} catch(Exception e){
						e.printStackTrace();
					}
				}		
			}
			
		});
		
		Button lgBtn = (Button) findViewById(R.id.login_btn);
		lgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish removes this screen, so Back from the login screen does not return here.
				startActivity(new Intent(WHLRegisterActivity.this, LoginActivity.class));
				finish();
			}
			
		});
	}

	private boolean validateFields(){
		if(!mEmail.getText().toString().equalsIgnoreCase(mRetypeEmail.getText().toString())){
			displayValidationnError(getResources().getString(R.string.screen_reg_step3_emailAddressMatch_msg));
			return false;
		}
		
		if(!mPassword.getText().toString().equals(mPasswordRetype.getText().toString())){
			displayValidationnError(getResources().getString(R.string.screen_reg_step3_passwordMatch_msg));
			return false;
		}
		return true;
	}
	
	/**
	 * The OK listener does nothing, so tapping it only closes the dialog.
	 */
	private void displayValidationnError(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ERROR));
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			builder.create().show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_whlregister, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs on the main thread from onPostExecute. A SUCCESSFUL result is only left in place after
	 * setData has run in doInBackground, so the cast in this switch reads the parsed register
	 * result.
	 */
	private void registerComplete(ResultData data){
		removeProgress();
		String msg = null;
		if(data.getResult().equals(ResultData.SUCCESSFUL)){
			
			switch((ResultData.RegisterResult) data.getData()){ 
				case REGISTERED_AND_VERIFIED:
					msg = getString(R.string.WHLREG_RESULT_REGISTERED_AND_VERIFIED);
					break;
				case REGISTERED_AND_NOT_VERIFIED:
					msg = getString(R.string.WHLREG_RESULT_REGISTERED_AND_NOT_VERIFIED);
					break;
				// A plain SUCCESSFUL register result lands here and shows the generic success
				// text.
				default:
					msg = getString(R.string.RegisterSuccess);
					break;
			}
			
			// Display result message to textview
			mRegisterResultDesc.setText(msg);
			// Show textview
			mRegisterResultView.setAlpha(0f);
			mRegisterResultView.setVisibility(View.VISIBLE);
			mRegisterResultView.animate()
				.alpha(1f)
				.setDuration(mShortAnimationDuration)
				.setListener(null);
			// The form fades out over the same duration and is set GONE only when its animation
			// ends, so the two fades overlap as a crossfade.
			mRegisterView.animate()
				.alpha(0f)
				.setDuration(mShortAnimationDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mRegisterView.setVisibility(View.GONE);
					}
				});
		} else {
			mRegisterView.setVisibility(View.VISIBLE);
			mRegisterResultView.setVisibility(View.GONE);
			
			// Both password fields are emptied after every failed attempt, while the other fields
			// keep their text.
			mPassword.setText("");
			mPasswordRetype.setText("");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.ERROR));
			
			// No register result is set when the request or parsing failed
			ResultData.RegisterResult registerResult = (ResultData.RegisterResult) data.getData();
			if(registerResult == null){
				msg = getString(R.string.ERROR);
			} else {
				// For example, a reply with Status 1 but RegisterResult BAD_PASSWORD becomes ERROR
				// in doInBackground and shows the password complexity text here.
				switch(registerResult){ 
					case INVALID_POST:
						msg = getString(R.string.WHLREG_RESULT_INVALID_POST);
						break;
					case FAILED:
						msg = getString(R.string.WHLREG_FAILED);
						break;
					case BAD_PASSWORD:
						msg = getString(R.string.WHLPasswordComplexity);
						break;
					default:
						msg = getString(R.string.ERROR);
						break;
				}
			}
			builder.setMessage(msg);
			builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});
			builder.create().show();
		}
	}
	
	/**
	 * Declared as an inner class, so onPostExecute can call the enclosing activity's isDestroyed
	 * and registerComplete.
	 */
	private class WHLRegisterTask extends AsyncTask<JSONObject, Void, ResultData> {

		private Context context;
		
		public WHLRegisterTask(Context context){
			this.context = context;
		}
		
		@Override
		protected ResultData doInBackground(JSONObject... jsonObjects) {
			// Every path below overwrites this starting value before returning.
			ResultData resultData = new ResultData();
			resultData.setResult(ResultData.SUCCESSFUL);
			
			ResponseData response = null;
			try {
				// Posts the first argument with the shared cookie; any failure other than JSON
				// parsing, including a null response, ends as ERROR_CONNECTING.
				response = HTTPServices.executeHttpPostJSON(
					StandardHttpContext.getCookie(), 
					"https://service.example/WHLService/Register",
					jsonObjects[0]
				);
				JSONObject jObjectResult = new JSONObject(response.getData());
				ResultData.RegisterResult resultRegister = ResultData.RegisterResult.valueOf(jObjectResult.getInt("RegisterResult"));
				resultData.setData(resultRegister);
				
				// Success needs both Status 1 and one of the three registered results; any other
				// combination is an ERROR that still carries its RegisterResult for the dialog.
				if(jObjectResult.getInt("Status") == 1 && (
						resultRegister == ResultData.RegisterResult.SUCCESSFUL
						|| resultRegister == ResultData.RegisterResult.REGISTERED_AND_VERIFIED
						|| resultRegister == ResultData.RegisterResult.REGISTERED_AND_NOT_VERIFIED)){
					resultData.setResult(ResultData.SUCCESSFUL);
				} else {
					resultData.setResult(ResultData.ERROR);
				}
			} catch (JSONException e) {
				resultData.setResult(ResultData.ERROR_PARSING_RESPONSE);
			} catch(Exception e){
				resultData.setResult(ResultData.ERROR_CONNECTING);
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			// A screen left while the request ran has no window to show the result on.
			if (!isDestroyed()) {
				registerComplete(result);
			}
		}
	}
}
